/*
 * Stores factory account rows in the factoryInfo table of zenvevel.db, using the same nine columns
 * as the agent, merchant and user tables. Each method gets a connection from its own DBHelper.
 * save and clear close that connection after their statement, while find and getAll close only
 * their cursor. FactoryInfo's id property is written to and read from the userid column.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevel.sm.entity.FactoryInfo;

import java.util.ArrayList;

public class FactoryDao {
    /**
     * Public so DBHelper.onUpgrade can drop this table by name.
     */
    public static String TABLE = "factoryInfo";
    private DBHelper helper;
    public FactoryDao(Context context){
        this.helper = new DBHelper(context);
    }

    /**
     * The entity's id is bound to the userid column, so find must be given that same id to get the
     * row back.
     */
    public void save(FactoryInfo factoryInfo){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        dbHelper.execSQL("insert into " + TABLE + " (userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc) values(?,?,?,?,?,?,?,?,?)",
                new Object[] { factoryInfo.getId(),
                        factoryInfo.getPhoneNum(),
                        factoryInfo.getPassword(),
                        factoryInfo.getLevel(),
                        factoryInfo.getLevelDesc(),
                        factoryInfo.getRegistDate(),
                        factoryInfo.getAutoLogin(),
                        factoryInfo.getRole(),
                        factoryInfo.getRoleDesc()});
        dbHelper.close();
    }

    public void clear(){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        dbHelper.execSQL("DELETE FROM " + TABLE);
        dbHelper.close();
    }

    /**
     * Reads the first row whose userid matches and copies each column by index into a new
     * FactoryInfo. Returns null when no row matches.
     */
    public FactoryInfo find(String userid){
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE + " where userid=?",
                new String[] { userid });
        if (cursor.moveToNext()) {
            FactoryInfo userInfo = new FactoryInfo();
            userInfo.setId(cursor.getString(0));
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
     * Builds one FactoryInfo per row, in whatever order SQLite returns them, since there is no
     * ORDER BY. An empty table yields an empty list, not null.
     */
    public ArrayList<FactoryInfo> getAll(){
        ArrayList<FactoryInfo> userInfos = new ArrayList<FactoryInfo>();
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE, null);
        while (cursor.moveToNext()) {
            FactoryInfo userInfo = new FactoryInfo();
            userInfo.setId(cursor.getString(0));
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
