/*
 * Stores agent account rows in the agentInfo table of zenvevel.db through a DBHelper created in
 * the constructor. Each method opens a connection from that helper, runs one statement and closes
 * the connection before returning, so no connection or cursor is held between calls and the
 * methods can be called in any order. save writes the nine account columns from an AgentInfo, find
 * and getAll read the same nine columns back by position, and delete and clear remove one row or
 * every row.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevel.sm.entity.AgentInfo;

import java.util.ArrayList;

public class AgentDao {
    /**
     * Public so DBHelper.onUpgrade can drop this table by name; the same name is also concatenated
     * into every statement below.
     */
    public static String TABLE = "agentInfo";
    private DBHelper helper;
    public AgentDao(Context context){
        this.helper = new DBHelper(context);
    }

    /**
     * Removes each row whose userid equals the argument; if no row matches, nothing is deleted and
     * no error is raised.
     */
    public void delete(int userid){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        dbHelper.execSQL("delete from " + TABLE + " where userid = ?",
                new Object[] { userid });
        dbHelper.close();
    }

    public void save(AgentInfo userInfo){
        final SQLiteDatabase dbHelper = helper.getWritableDatabase();
        // The column list, the bound array and the read indexes in find and getAll must stay in
        // the same order, because reads go by position; index 6 (autoLogin) is the only column
        // read with getInt.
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
     * Returns only the first matching row, or null when none exists; both paths close the cursor
     * and the connection before returning.
     */
    public AgentInfo find(String userid){
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE
                        + " where userid=?",
                new String[] { userid });
        // moveToNext is called once, so any further rows with the same userid are ignored.
        if (cursor.moveToNext()) {
            AgentInfo userInfo = new AgentInfo();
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
            dbHelper.close();
            return userInfo;
        }
        cursor.close();
        dbHelper.close();
        return null;
    }

    /**
     * Returns an empty list, never null, when the table has no rows; rows come in whatever order
     * SQLite yields, since the query has no ORDER BY.
     */
    public ArrayList<AgentInfo> getAll(){
        ArrayList<AgentInfo> userInfos = new ArrayList<AgentInfo>();
        final SQLiteDatabase dbHelper = helper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select userid,phoneNum,password,level,levelDesc,registDate,autoLogin,"
                        + "role,roleDesc" + " from " + TABLE, null);
        while (cursor.moveToNext()) {
            AgentInfo userInfo = new AgentInfo();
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
        dbHelper.close();
        return userInfos;
    }
}
