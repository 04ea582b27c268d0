/*
 * Stores the region hierarchy as flat rows of region id, name and parent id in a lazily opened
 * SQLite singleton. replaceAll swaps in a whole new set of rows, and the queries select by parent
 * id, returning Regions, the first child's id or raw cursors. Top-level rows use parent id 1.
 */
package com.galvetor.Address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvetor.ui.MyApplication;

import java.util.ArrayList;

public class CityDb {
	
	public final static String REGION_ID = "region_id";
	public final static String REGION_NAME = "region_name";
	public final static String PARENT_ID = "parent_id";
	
	private static final String TABLE_NAME = "citytable";
	
	/** 数据库管理对象 */
	private CityDbHelper dbHelper;
	/** 数据库 */
	private SQLiteDatabase database;
    
    /** 当前版本 */
    private final int DB_VERSION = 1;
    /** 单例实例 */
    private static CityDb instance;
	
	private CityDb() {
	}
	
	/**
	 * Old rows are deleted outside the transaction, and the new rows are inserted together and
	 * committed at endTransaction.
	 */
	public void replaceAll(Region[] list){
		open();
		database.execSQL("delete from " + TABLE_NAME);
		database.beginTransaction();
		for (Region r : list) {
			ContentValues values = new ContentValues();
			values.put(PARENT_ID, r.parentId);
			values.put(REGION_ID, r.regionId);
			values.put(REGION_NAME, r.regionName);
			database.insert(TABLE_NAME, null, values);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		
	}
	
	/**
	 * The instance does not open its database here; each data method calls open first.
	 */
	public static synchronized CityDb getInstance() {
        if (instance == null) {
			instance = new CityDb();
		}
        return instance;
	}

	// 打开或创建数据库
	private void open() {
		if (dbHelper == null) {
			dbHelper = new CityDbHelper(MyApplication.getContext(), "city.db", null, DB_VERSION);
		}
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryProvinces() {
		open(); //参数中 1 为省级查询
		return database.rawQuery("select * from  "+TABLE_NAME+ " where " +PARENT_ID+" = 1", null);
	}

	/**
	 * Returns an empty list when the parent has no children; each Region gets the parentId
	 * argument rather than the stored column value.
	 */
	public ArrayList<Region> listByParent(String parentId) {
		open();
		ArrayList<Region> rs = new ArrayList<Region>();
		String sql = "select * from  "+TABLE_NAME+ " where " + PARENT_ID +" = ?";
		// The id is bound as text, and SQLite converts it for comparison with the INTEGER column,
		// so "12" matches a stored 12.
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(parentId) });
		while (c.moveToNext()) {
			String regionId = c.getString(c.getColumnIndex(REGION_ID));
			Region r = new Region();
			r.parentId = parentId;
			r.regionId = regionId;
			r.regionName = c.getString(c.getColumnIndex(REGION_NAME));
			rs.add(r);
		}
		c.close();
		return rs;
	}
	
	/**
	 * Returns "" when the parent has no children; otherwise returns the first row's region id.
	 */
	public String getFirstRegionId(String parentId) {
		open();
		String sql = "select * from  "+TABLE_NAME+ " where " + PARENT_ID +" = ?";
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(parentId) });
		String rs = "";
		while (c.moveToNext()) {
			rs = c.getString(c.getColumnIndex(REGION_ID));
			break;
		}
		c.close();
		return rs;
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryByParent(String parentId) {
		open();
		String sql = "select * from  "+TABLE_NAME+ " where " + PARENT_ID +" = ?";
		return database.rawQuery(sql, new String[] { String.valueOf(parentId) });
	}
	
	/**
	 * 数据库管理类
	 */
	class CityDbHelper extends SQLiteOpenHelper {

		public CityDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Ids are declared INTEGER though Region holds strings; numeric text from replaceAll
			// is converted on insert.
			String[][] appTable = new String[][] {
					{ "_id", " INTEGER PRIMARY KEY AUTOINCREMENT " },
					{ REGION_ID, " INTEGER "},
					{ REGION_NAME, " TEXT "},
					{ PARENT_ID, " INTEGER "},};
			
			String newSql = "create table " + TABLE_NAME + " (";
			for (int i = 0; i < appTable.length; i++) {
				if (i == 0) {
					newSql = newSql + appTable[i][0] + " " + appTable[i][1];
				} else {
					newSql = newSql + "," + appTable[i][0] + " " + appTable[i][1];
				}
			}
			newSql = newSql + ")";
			db.execSQL(newSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change discards all region rows until the next download refills them.
			db.execSQL("drop table  if exists " + TABLE_NAME);
			onCreate(db);
		}
	}
}
