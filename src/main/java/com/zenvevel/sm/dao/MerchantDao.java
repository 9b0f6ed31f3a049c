/*
 * Stores merchant account rows in the merchantInfo table of zenvevel.db, using the same nine
 * columns as the agent and user tables. Each method gets a connection from its own DBHelper. save,
 * delete and clear close that connection after their statement, while find and getAll close only
 * their cursor. Rows are mapped onto objects obtained from MerchantInfo.getMerchantInfo() rather
 * than from a constructor.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevel.sm.entity.MerchantInfo;

import java.util.ArrayList;

public class MerchantDao {
    /**
     * Public so DBHelper.onUpgrade can drop this table by name.
     */
    public static String TABLE = "merchantInfo";
    private DBHelper helper;
    public MerchantDao(Context context){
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

    public void save(MerchantInfo userInfo){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        // The column list, the bound array and the read indexes in find and getAll must stay in
        // the same order, because reads go by position.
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

    public MerchantInfo find(String userid){
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE
                        + " where userid=?",
                new String[] { userid });
        if (cursor.moveToNext()) {
            // Values are set on whatever object MerchantInfo.getMerchantInfo() returns, so if that
            // is a shared instance, holders of an earlier result see these values too.
            MerchantInfo userInfo = MerchantInfo.getMerchantInfo();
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
     * Returns an empty list, never null, when the table has no rows.
     */
    public ArrayList<MerchantInfo> getAll(){
        ArrayList<MerchantInfo> userInfos = new ArrayList<MerchantInfo>();
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE, null);
        while (cursor.moveToNext()) {
            // Each row is written into the object from getMerchantInfo(), so the list holds
            // distinct records only if that call returns a new object every time.
            MerchantInfo userInfo = MerchantInfo.getMerchantInfo();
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
