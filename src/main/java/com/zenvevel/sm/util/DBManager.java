package com.zenvevel.sm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvevel.sm.dao.GeoDBHelper;

import java.io.File;
import java.nio.charset.Charset;

/**
 * The province / city / district lists behind the area filters of the stocking and customer
 * maps, in region.db:
 * <pre>
 * province(id, code, name)        city(id, code, name, pcode)        district(id, code, name, pcode)
 * </pre>
 * code is the region id, pcode the code of the parent region and name (column 2) the GBK
 * encoded name as a blob, which is how the screens read it. The database is built once from the
 * bundled region tree (citymessagesqlite, see GeoDBHelper: nodetype 1 province, 2 city,
 * 3 district).
 * <p>
 * Use: new DBManager(ctx), openDatabase(), getDatabase() for the queries, closeDatabase().
 */
public class DBManager {

	private static final String TAG = "DBManager";
	private static final String DB_NAME = "region.db";
	private static final Charset GBK = Charset.forName("GBK");

	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void openDatabase() {
		if (database != null && database.isOpen()) {
			return;
		}
		File file = context.getDatabasePath(DB_NAME);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (!isBuilt(database)) {
			build(database);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/** Built means the tables exist and hold the provinces; an empty build is retried. */
	private static boolean isBuilt(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
				new String[] { "district" });
		try {
			if (!cursor.moveToFirst() || cursor.getInt(0) == 0) {
				return false;
			}
		} finally {
			cursor.close();
		}
		cursor = db.rawQuery("select count(*) from province", null);
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	/** Copies the three levels of the bundled region tree into the three tables. */
	private void build(SQLiteDatabase db) {
		SQLiteDatabase geo = null;
		GeoDBHelper geoHelper = null;
		try {
			geoHelper = new GeoDBHelper(context);
			geo = geoHelper.getDatabase();
		} catch (Exception e) {
			Log.e(TAG, "region tree not available", e);
		}
		db.beginTransaction();
		try {
			db.execSQL("drop table if exists province");
			db.execSQL("drop table if exists city");
			db.execSQL("drop table if exists district");
			db.execSQL("create table province (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name BLOB)");
			db.execSQL("create table city (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name BLOB, pcode TEXT)");
			db.execSQL("create table district (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name BLOB, pcode TEXT)");
			if (geo != null) {
				copyLevel(geo, db, 1, "province", false);
				copyLevel(geo, db, 2, "city", true);
				copyLevel(geo, db, 3, "district", true);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (geoHelper != null && geo != null) {
				geoHelper.close();
			}
		}
	}

	private static void copyLevel(SQLiteDatabase geo, SQLiteDatabase db, int nodeType, String table,
			boolean withParent) {
		Cursor cursor = geo.rawQuery("select id,title,parentid from citymessagesqlite where nodetype=? order by id",
				new String[] { String.valueOf(nodeType) });
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("code", String.valueOf(cursor.getInt(0)));
				String title = cursor.getString(1);
				values.put("name", (title == null ? "" : title.trim()).getBytes(GBK));
				if (withParent) {
					values.put("pcode", String.valueOf(cursor.getInt(2)));
				}
				db.insert(table, null, values);
			}
		} finally {
			cursor.close();
		}
	}
}
