/*
 * Caches address records in a local SQLite table behind a lazily created singleton. replaceAll
 * wipes the table and reinserts every AddressJson with the given user id. getById and getDefault
 * read back the first matching row as an AddressJson. The inner helper builds the table from a
 * column list, and on a version change it drops and recreates the table, discarding cached rows.
 */
package com.galvetor.Address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvetor.ui.MyApplication;
import com.galvetor.json.AddressListJson;
import com.galvetor.json.AddressListJson.AddressJson;

public class AddressDb {
	
	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String PHONE = "phone";
	public final static String AREA_ID = "areaid";
	public final static String ADDRESS = "address";
	public final static String IS_DEFAULT = "isdefalut";
	public final static String ADD_TIME = "addtime";
	public final static String AREA_NAME = "area_name";
	public final static String USER_ID = "userid";
	
	private static final String TABLE_NAME = "addressTable";
	
	/** 数据库管理对象 */
	private AddressDbHelper dbHelper;
	/** 数据库 */
	private SQLiteDatabase database;
    
    /** 当前版本 */
    private final int DB_VERSION = 1;
    /** 单例实例 */
    private static AddressDb instance;
	
	private AddressDb() {
	}
	
	public void replaceAll(AddressJson[] list,String userId){
		open();
		// The delete runs before beginTransaction, so it is committed on its own and is not part
		// of the batch of inserts.
		database.execSQL("delete from " + TABLE_NAME);
		database.beginTransaction();
		for (AddressJson address : list) {
			ContentValues values = new ContentValues();
			values.put(ID, address.id);
			values.put(NAME, address.name);
			values.put(PHONE, address.phone);
			values.put(AREA_ID, address.area_id);
			values.put(ADDRESS, address.address);
			// Every row gets the userId argument; the JSON's own fields supply the rest.
			values.put(USER_ID, userId);
			values.put(IS_DEFAULT, address.is_default);
			values.put(ADD_TIME, address.time);
			values.put(AREA_NAME, address.area_name);
			database.insert(TABLE_NAME, null, values);
		}
		// Marking success before endTransaction commits all inserts together; without it
		// endTransaction would roll them back.
		database.setTransactionSuccessful();
		database.endTransaction();
		
	}
	
	/**
	 * Synchronized so that concurrent callers share one instance; the new instance opens its
	 * database at once, which getDefault relies on because it does not call open itself.
	 */
	public static synchronized AddressDb getInstance() {
        if (instance == null) {
			instance = new AddressDb();
			instance.open();
		}
        return instance;
	}

	// 打开或创建数据库
	private void open() {
		// open only creates what is missing, so repeated calls reuse the same helper and database.
		if (dbHelper == null) {
			dbHelper = new AddressDbHelper(MyApplication.getContext(), "address.db", null, DB_VERSION);
		}
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Returns null when no row has this id; if several do, the break keeps only the first cursor
	 * row.
	 */
	public AddressJson getById(String id) {
		AddressJson a = null;
		open();
		String sql = "select * from  "+TABLE_NAME+ " where " + ID +" = ?";
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(id) });
		while (c.moveToNext()) {
			a = (new AddressListJson()).new AddressJson();
			a.address = c.getString(c.getColumnIndex(ADDRESS));
			a.area_id = c.getString(c.getColumnIndex(AREA_ID));
			a.area_name = c.getString(c.getColumnIndex(AREA_NAME));
			a.id = c.getString(c.getColumnIndex(ID));
			a.is_default = c.getString(c.getColumnIndex(IS_DEFAULT));
			a.name = c.getString(c.getColumnIndex(NAME));
			a.phone = c.getString(c.getColumnIndex(PHONE));
			a.time = c.getString(c.getColumnIndex(ADD_TIME));
			break;
		}
		c.close();
		return a;
	}
	
	/**
	 * The userId argument is not used in the query; the first row whose text default flag equals 1
	 * is returned, or null when none does.
	 */
	public AddressJson getDefault(String userId) {
		AddressJson a = null;
		String sql = "select * from "+TABLE_NAME+ " where " + IS_DEFAULT +" = 1";
		Cursor c = database.rawQuery(sql, null);
		while (c.moveToNext()) {
			a = (new AddressListJson()).new AddressJson();
			a.address = c.getString(c.getColumnIndex(ADDRESS));
			a.area_id = c.getString(c.getColumnIndex(AREA_ID));
			a.area_name = c.getString(c.getColumnIndex(AREA_NAME));
			a.id = c.getString(c.getColumnIndex(ID));
			a.is_default = c.getString(c.getColumnIndex(IS_DEFAULT));
			a.name = c.getString(c.getColumnIndex(NAME));
			a.phone = c.getString(c.getColumnIndex(PHONE));
			a.time = c.getString(c.getColumnIndex(ADD_TIME));
			break;
		}
		c.close();
		return a;
	}
	
	
	
	/**
	 * 数据库管理类
	 */
	class AddressDbHelper extends SQLiteOpenHelper {

		public AddressDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each pair is a column name and its type clause, joined below into "create table
			// addressTable (_id INTEGER PRIMARY KEY AUTOINCREMENT ,id INTEGER ,...)".
			String[][] appTable = new String[][] {
					{ "_id", " INTEGER PRIMARY KEY AUTOINCREMENT " },
					{ ID, " INTEGER "},
					{ USER_ID, " INTEGER "},
					{ NAME, " TEXT "},
					{ PHONE, " TEXT "},
					{ AREA_ID, " INTEGER "},
					{ ADDRESS, " TEXT "},
					{ IS_DEFAULT, " TEXT "},
					{ ADD_TIME, " TEXT "},
					{ AREA_NAME, " TEXT "},};
			
			String newSql = "create table " + TABLE_NAME + " (";
			for (int i = 0; i < appTable.length; i++) {
				// The first column gets no leading comma, and each later one is prefixed with one.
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
			// A version change throws away all cached addresses and recreates an empty table.
			db.execSQL("drop table  if exists " + TABLE_NAME);
			onCreate(db);
		}
	}
}
