package com.belrovia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseHandler class
 * It handles all sqlite database requests
 *
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	// All Static variables

	// Database Version
	private static final int DB_VERSION = 4;

	// Database Name
	private static final String DB_NAME = "BelroVia";

	// Table name
	private static final String TB_NAME = "userinfo";

	// Table columns
	private static final String KEY_ID = "id";
	private static final String KEY_LOGIN = "ulogin";
	private static final String KEY_PWD = "upwd";
	private static final String KEY_FKUSER = "fkuser";
	private static final String KEY_ISSAVE = "issave";
	private static final String KEY_HASH = "hash";
	private static final String KEY_DNAME = "dname";

	
	Context mContext;
	/**
	 * DatabaseHandler constructor
	 * @param context the context used to open the database
	 */
	public DatabaseHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TRANS_TB = "create table "+ TB_NAME + "(" + KEY_ID
				+ " integer primary key autoincrement," + KEY_LOGIN + " text, " + KEY_PWD + " text, "
				+ KEY_FKUSER + " integer," + KEY_ISSAVE + " integer,"+ KEY_HASH + " text, " 
				+ KEY_DNAME + " text" + " ); ";
		db.execSQL(CREATE_TRANS_TB);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
		// Create tables again
		onCreate(db);
		
	}
	
	/**
	 * Clean all table rows in the database; Then create table again
	 */
	public void dropDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
		String CREATE_TRANS_TB = "create table "+ TB_NAME + "(" + KEY_ID
				+ " integer primary key autoincrement," + KEY_LOGIN + " text, " + KEY_PWD + " text, "
				+ KEY_FKUSER + " integer," + KEY_ISSAVE + " integer,"+ KEY_HASH + " text, " 
				+ KEY_DNAME + " text" + " ); ";
		db.execSQL(CREATE_TRANS_TB);
		
	}

	/**
	 * Add a new row into the table
	 * @param row The UserInfo object to add new into table
	 */
	public void addRow(UserInfo row) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LOGIN, row.getLogin());
		values.put(KEY_PWD, row.getPwd());
		values.put(KEY_FKUSER, row.getFkuser()); 
		values.put(KEY_ISSAVE, row.getIsSave());
		values.put(KEY_HASH, row.getHash()); 
		values.put(KEY_DNAME, row.getDName());
		// Inserting Row
		db.insert(TB_NAME, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Get all rows in the table
	 * @return List<UserInfo> tran objects list of entire table
	 */
	public List<UserInfo> getAllRows() {
		List<UserInfo> allLst = new ArrayList<UserInfo>();
		if(checkDataBase()){
			// Select All Query
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.query(TB_NAME, new String[] {KEY_ID,KEY_LOGIN,KEY_PWD,KEY_FKUSER,KEY_ISSAVE,KEY_HASH,KEY_DNAME,}, null,null,null, null, KEY_ID+" desc ");
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserInfo tran = new UserInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),
							Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)), cursor.getString(5), 
							cursor.getString(6));
					allLst.add(tran);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return allLst;
	}

	/**
	 * This function updates specific Row related to the key; 
	 * @param row The UserInfo object which has the key we need to update row
	 * @return the number of rows updated
	 */
	public int updateRow(UserInfo row) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_LOGIN, row.getLogin());
		values.put(KEY_PWD, row.getPwd());
		values.put(KEY_FKUSER, row.getFkuser()); 
		values.put(KEY_ISSAVE, row.getIsSave());
		values.put(KEY_HASH, row.getHash()); 
		values.put(KEY_DNAME, row.getDName());
		
		// updating row
		return db.update(TB_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(row.getID()) });
	}

	/**
	 * This one deletes the row with the same primary key as the given object
	 * @param tran The UserInfo object whose ID is used for deleting
	 */
	public void deleteRow(UserInfo tran) {
	
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TB_NAME, KEY_ID + " =?",new String[] { String.valueOf(tran.getID()) });
		db.close();
	}

	/**
	 * This function gets counts of the table, then return counts
	 * @return integer counts of this table
	 */
	public int getRowsCounts() {
		String countQ = "SELECT * FROM "+TB_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQ, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Check if the database file exists and can be opened.
	 * @return true if exists, otherwise false
	 */
	public boolean checkDataBase() {
		boolean result = true;
        try 
        {
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY);
            
            checkDB.close();
            if ( null != checkDB )
            {
            	result = true;
            }
            else
            {
            	result= false;
            }
        } 
        catch (SQLiteException sq) 
        {
        	result= false;
        }
        return result;
	}
}
