/*
 * Creates the five app tables from the SQL held in Common the first time zenvevel.db is opened.
 * When the stored version differs from VERSION, it drops all five tables and runs the same
 * creation again.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvevel.sm.Common;

/**
 * Owns the schema of zenvevel.db. Each DAO here builds its own instance against this same file.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zenvevel.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, so all stored user,
     * merchant, agent, factory and first-location rows are lost.
     */
    private static final int VERSION = 4;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Common.SQL_CREATE_FIRST_LOCATION);
        db.execSQL(Common.SQL_CREATE_USER);
        db.execSQL(Common.SQL_CREATE_MERCHANT);
        db.execSQL(Common.SQL_CREATE_AGENT);
        db.execSQL(Common.SQL_CREATE_FACTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade succeed even when an older database lacks some of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + LocationDao.TABLE_FIRST_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + UserInfoDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MerchantDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + AgentDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FactoryDao.TABLE);
        onCreate(db);
    }
}
