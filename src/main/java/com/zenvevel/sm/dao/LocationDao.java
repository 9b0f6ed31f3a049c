/*
 * Looks up places by exact name, by id or by parent in the citymessagesqlite table of the bundled
 * geo database, and maps each row to a PositionInfo. Separately, it keeps a single
 * current-location row under id 1 in zenvevel.db. The geo queries all reuse the one connection
 * GeoDBHelper opened, which stays open until close is called. The first-location methods open and
 * close their own connection on each call. insertFirstLocation must run before
 * updateFirstLocation, because the update only changes an existing row with id 1.
 */
package com.zenvevel.sm.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvevel.sm.Common;
import com.zenvevel.sm.entity.LocationInfo;
import com.zenvevel.sm.entity.PositionInfo;

import java.util.ArrayList;

/**
 * Reads the place hierarchy from the bundled geo database. It also keeps one first-location row in
 * zenvevel.db through DBHelper.
 */
public class LocationDao {
	/**
	 * This table lives in the bundled geo database, not in zenvevel.db, so DBHelper never creates
	 * or drops it.
	 */
	private String TABLE = "citymessagesqlite";
    /**
     * Public so DBHelper.onUpgrade can drop this table by name.
     */
    public static String TABLE_FIRST_LOCATION = "firstLocation";
	private GeoDBHelper helper;
    private DBHelper dbHelper;
	
	/**
	 * dbHelper is created after helper, so if the GeoDBHelper constructor threw, both fields would
	 * stay null and later calls would fail on them.
	 */
	public LocationDao(Context context) {
		try {
			helper = new GeoDBHelper(context);
            dbHelper = new DBHelper(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches the title exactly and returns the first row or null. Unlike findById, it leaves the
	 * expanded and child/parent flags unset.
	 */
	public PositionInfo findCityByName(String cityName){
        SQLiteDatabase db = helper.getDatabase();
        PositionInfo info = null;
		Cursor cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where title=?",
				new String[] { cityName });
		if(cursor.moveToNext()) {
			info = new PositionInfo();
			info.setId(String.valueOf(cursor.getInt(0)));
			info.setPositionName(cursor.getString(1));
			info.setParentId(cursor.getInt(2));
            info.setPositionType(cursor.getInt(3));
		}
		cursor.close();
		return info;
	}

    /**
     * 同时按照city和position进行查询，返回其中之一
     * @param city
     * @param position
     * @return
     */
    public PositionInfo findByName(String city, String position){
        SQLiteDatabase db = helper.getDatabase();
        PositionInfo info = null;
        Cursor cursor = null;
        // An empty city searches by position only, and an empty position searches by city only. If
        // both are empty, the first branch runs with position. When both are given, the OR query
        // returns whichever matching row SQLite yields first, which may be either place.
        if(Common.isEmpty(city)){
            cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where title=?",
                    new String[] { position });
        }else if(Common.isEmpty(position)){
            cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where title=?",
                    new String[] { city });
        }else{
            cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where title=? or title=?",
                    new String[] { city, position });
        }
        if(cursor.moveToNext()) {
            info = new PositionInfo();
            info.setId(String.valueOf(cursor.getInt(0)));
            info.setPositionName(cursor.getString(1));
            info.setParentId(cursor.getInt(2));
            info.setPositionType(cursor.getInt(3));
        }
        cursor.close();
        return info;
    }

    /**
     * The int id is bound as text. Returns null when no row has that id.
     */
    public PositionInfo findById(int id){
        SQLiteDatabase db = helper.getDatabase();
        PositionInfo info = null;
        Cursor cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where id=?",
                new String[] { String.valueOf(id) });
        if(cursor.moveToNext()) {
            info = new PositionInfo();
            info.setId(String.valueOf(cursor.getInt(0)));
            info.setPositionName(cursor.getString(1));
            info.setParentId(cursor.getInt(2));
            info.setPositionType(cursor.getInt(3));
            info.setExpanded(false);
            // nodetype sets the tree flags: 1 has children but no parent, 2 has both, and 3 has a
            // parent but no children. Any other value leaves both flags as PositionInfo already
            // holds them.
            switch (info.getPositionType()){
                case 1:
                    info.setMhasChild(true);
                    info.setMhasParent(false);
                    break;
                case 2:
                    info.setMhasChild(true);
                    info.setMhasParent(true);
                    break;
                case 3:
                    info.setMhasChild(false);
                    info.setMhasParent(true);
                    break;
            }
        }
        cursor.close();
        return info;
    }

    /**
     * Returns the direct children of the given id, each collapsed and flagged from nodetype as in
     * findById. A leaf or unknown id yields an empty list.
     */
    public ArrayList<PositionInfo> findByChildrens(int id){
        ArrayList<PositionInfo> infos = new ArrayList<PositionInfo>();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select id,title,parentid,nodetype from " + TABLE + " where parentid=?",
                new String[] { String.valueOf(id) });
        while(cursor.moveToNext()) {
            PositionInfo position = new PositionInfo();
            position.setId(String.valueOf(cursor.getInt(0)));
            position.setPositionName(cursor.getString(1));
            position.setParentId(cursor.getInt(2));
            position.setPositionType(cursor.getInt(3));
            position.setExpanded(false);
            switch (position.getPositionType()){
                case 1:
                    position.setMhasChild(true);
                    position.setMhasParent(false);
                    break;
                case 2:
                    position.setMhasChild(true);
                    position.setMhasParent(true);
                    break;
                case 3:
                    position.setMhasChild(false);
                    position.setMhasParent(true);
                    break;
            }
            infos.add(position);
        }
        cursor.close();
        return infos;
    }
	
	/**
	 * Closes only the geo database. The zenvevel.db connections are already closed after each call.
	 */
	public void close(){
		helper.close();
	}

    /**
     * The id is fixed at "1", so findFirstLocation and updateFirstLocation both address this
     * single row. Coordinates are stored as the strings given.
     */
    public void insertFirstLocation(String longitude, String latitude, String address, String city, String district){
        final SQLiteDatabase dbHelper = this.dbHelper.getWritableDatabase();
        dbHelper.execSQL("insert into " + TABLE_FIRST_LOCATION
                        + " (id, longitude, latitude, address, city, district) values(?,?,?,?,?,?) ",
                new Object[] {"1", longitude, latitude, address, city, district});
        dbHelper.close();
    }

    /**
     * Updates nothing if no row with id 1 exists yet, so the first location has to be inserted
     * once before it can be updated.
     */
    public void updateFirstLocation(String longitude, String latitude, String address, String city, String district){
        final SQLiteDatabase dbHelper = this.dbHelper.getWritableDatabase();
        dbHelper.execSQL("update " + TABLE_FIRST_LOCATION + " set longitude = ?,"
                        + "latitude = ?, address = ?, city = ?, district = ? where id = '1'",
                new Object[] {longitude, latitude, address, city, district});
        dbHelper.close();
    }

    public LocationInfo findFirstLocation(){
        final SQLiteDatabase dbHelper = this.dbHelper.getReadableDatabase();
        Cursor cursor = dbHelper.rawQuery("select longitude,latitude,address,city,district"
                        + " from " + TABLE_FIRST_LOCATION + " where id = ?",
                new String[] { "1" });
        try {
            if (cursor.moveToNext()) {
                LocationInfo info = new LocationInfo();
                // The stored strings are parsed back into Doubles, e.g. "116.40" becomes 116.4. A
                // string that is not a number throws NumberFormatException.
                info.setLongitude(new Double(cursor.getString(0)));
                info.setLatitude(new Double(cursor.getString(1)));
                info.setAddress(cursor.getString(2));
                info.setCity(cursor.getString(3));
                info.setDistrict(cursor.getString(4));
                return info;
            }
            return null;
        } finally {
            cursor.close();
            dbHelper.close();
        }
    }
}
