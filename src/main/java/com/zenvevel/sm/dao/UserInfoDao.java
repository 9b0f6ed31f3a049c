/*
 * Stores user account rows in the userInfo table of zenvevel.db. save inserts a row, update
 * rewrites a row by userid, find and getAll read rows back, and delete and clear remove one row or
 * every row. Each method gets a connection from its own DBHelper for a single statement. The
 * writes close that connection afterwards, while the reads close only their cursor. Rows are
 * mapped onto objects from UserInfo.getUserInfo() rather than from a constructor.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevel.sm.entity.UserInfo;

import java.util.ArrayList;

public class UserInfoDao {
    /**
     * Public so DBHelper.onUpgrade can drop this table by name.
     */
    public static String TABLE = "userInfo";
    private DBHelper helper;
    public UserInfoDao(Context context){
        this.helper = new DBHelper(context);
    }

    /**
     * Removes each row whose userid equals the argument; if nothing matches, nothing is deleted.
     */
    public void delete(int userid){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        dbHelper.execSQL("delete from " + TABLE + " where userid = ?",
                new Object[] { userid });
        dbHelper.close();
    }

    public void save(UserInfo userInfo){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        // The column list, the bound array and the read indexes in find and getAll must stay in
        // the same order, because reads go by position; autoLogin at index 6 is read back with
        // getInt.
        dbHelper.execSQL("insert into " + TABLE + " (userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc) values(?,?,?,?,?,?,?,?,?)",
                new Object[] { userInfo.getUserid(),
                        userInfo.getPhoneNum(),
                        userInfo.getPassword(),
                        userInfo.getLevel(),
                        userInfo.getLevelDesc(),
                        userInfo.getRegistDate(),
                        userInfo.getAutoLogin(),
                        userInfo.getRole(),
                        userInfo.getRoleDesc()});
        dbHelper.close();
    }

    public void clear(){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        dbHelper.execSQL("DELETE FROM " + TABLE);
        dbHelper.close();
    }

    /**
     * Returns the first row whose userid matches, or null. Both paths close the cursor before
     * returning.
     */
    public UserInfo find(String userid){
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE
                        + " where userid=?",
                new String[] { userid });
        if (cursor.moveToNext()) {
            // Values are set on whatever object UserInfo.getUserInfo() returns, so if that is a
            // shared instance, earlier results change too.
            UserInfo userInfo = UserInfo.getUserInfo();
            userInfo.setUserid(cursor.getString(0));
            userInfo.setPhoneNum(cursor.getString(1));
            userInfo.setPassword(cursor.getString(2));
            userInfo.setLevel(cursor.getString(3));
            userInfo.setLevelDesc(cursor.getString(4));
            userInfo.setRegistDate(cursor.getString(5));
            userInfo.setAutoLogin(cursor.getInt(6));
            userInfo.setRole(cursor.getString(7));
            userInfo.setRoleDesc(cursor.getString(8));
            cursor.close();
            return userInfo;
        }
        cursor.close();
        return null;
    }

    /**
     * Rewrites the row whose userid matches. A userid with no row updates nothing and inserts
     * nothing.
     */
    public void update(UserInfo userInfo){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        // A null or empty password means the stored one is kept. For example, an object with
        // password "" updates the phone, level and other columns but leaves the saved password as
        // it was.
        if(userInfo.getPassword() != null && !userInfo.getPassword().equals("")){
            dbHelper.execSQL("update " + TABLE + " SET phoneNum=?,password=?,level=?,levelDesc=?,registDate=?,"
                            + "autoLogin=?,role=?,roleDesc=? WHERE userid=?",
                    new Object[] { userInfo.getPhoneNum(),
                            userInfo.getPassword(),
                            userInfo.getLevel(),
                            userInfo.getLevelDesc(),
                            userInfo.getRegistDate(),
                            userInfo.getAutoLogin(),
                            userInfo.getRole(),
                            userInfo.getRoleDesc(),
                            userInfo.getUserid() });
        }else{
            // The same statement without password. The bound array has eight values to match its
            // eight placeholders, with userid last for the WHERE clause.
            dbHelper.execSQL("update " + TABLE + " SET phoneNum=?,level=?,levelDesc=?,registDate=?,"
                            + "autoLogin=?,role=?,roleDesc=? WHERE userid=?",
                    new Object[] { userInfo.getPhoneNum(), userInfo.getLevel(),
                            userInfo.getLevelDesc(),
                            userInfo.getRegistDate(),
                            userInfo.getAutoLogin(),
                            userInfo.getRole(),
                            userInfo.getRoleDesc(),
                            userInfo.getUserid() });
        }
        dbHelper.close();
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public ArrayList<UserInfo> getAll(){
        ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE, null);
        while (cursor.moveToNext()) {
            // Each row is written into the object from getUserInfo(), so the list holds distinct
            // records only if that call returns a new object every time.
            UserInfo userInfo = UserInfo.getUserInfo();
            userInfo.setUserid(cursor.getString(0));
            userInfo.setPhoneNum(cursor.getString(1));
            userInfo.setPassword(cursor.getString(2));
            userInfo.setLevel(cursor.getString(3));
            userInfo.setLevelDesc(cursor.getString(4));
            userInfo.setRegistDate(cursor.getString(5));
            userInfo.setAutoLogin(cursor.getInt(6));
            userInfo.setRole(cursor.getString(7));
            userInfo.setRoleDesc(cursor.getString(8));
            userInfos.add(userInfo);
        }
        cursor.close();
        return userInfos;
    }
}
