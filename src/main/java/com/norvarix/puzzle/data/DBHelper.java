/*
 * Stores finished puzzle results in one SQLite table and reads them back for a given picture. The
 * constructor sets the static instance field, and the Const names fix both the table layout made
 * in onCreate and the columns read and written by the query and insert methods. Each public data
 * method opens the database itself and closes it before returning, so callers need no open or
 * close step. The record's source code decides whether rows are matched by image resource id or by
 * image URI.
 */
package com.norvarix.puzzle.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{
	public static DBHelper instance = null;
	private static final int DB_VERSION = 1;
	private SQLiteDatabase db = null;
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
		// The most recently built helper becomes the shared instance, so each new construction
		// replaces the previous one.
		instance = this;
	}
	
	public DBHelper(Context context, String name){
		this(context,name,null,DB_VERSION);
	}
	
	public DBHelper(Context context, String name,int version){
		this(context,name,null,version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("oncreate.............................");
		// The id column is declared "Integer primary key", so SQLite fills it with the row id when
		// an insert leaves it out.
		String strDb = "create table "+ Const.TABLE_NAME+"(" +
		Const.ID+" Integer primary key," +
		Const.FROM+" Integer," +
		Const.IMAGE_ID+" Integer," +
		Const.IMAGE_URI+" text," +
		Const.DATE+" text," +
		Const.TIMES+" text,"+
		Const.STEPS+" Integer"
		+");";
		db.execSQL(strDb);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Builds a Record for each stored row of the same picture as the argument, ordered by id and
	 * so by insertion order. Only the argument's source and image id or URI are read.
	 */
	public ArrayList<Record> getAccountListFromDB(Record account) {
	    ArrayList<Record> lists = new ArrayList<Record>();
	    db = getReadableDatabase();
	    
	    Cursor c = null;
	    if(account.getFrom() == Const.FROM_RES){
	    	// Resource images are matched on the numeric image id, which is concatenated straight
	    	// into the where clause.
	    	c = db.query(Const.TABLE_NAME, null, Const.IMAGE_ID +" = "+ account.getImageId(), null, null, null, Const.ID);
	    }else if(account.getFrom() == Const.FROM_LOCAL){
	    	// Local images are matched on the URI string as a bound parameter; String.valueOf
	    	// turns a null URI into the text "null".
	    	c = db.query(Const.TABLE_NAME, null, Const.IMAGE_URI +" = ?", new String[]{String.valueOf(account.getImageUri())}, null, null, Const.ID);
	    }else{
	    	db.close();
	    	return lists;
	    }
	    if(c.getCount() == 0){
	        c.close();
	        db.close();
	        return lists;
	    }
	    // The column indexes are looked up by name for every row, so the mapping does not depend
	    // on column order.
	    while(c.moveToNext()) {
	        Record r = new Record();
	        int id = c.getColumnIndex(Const.ID);
	        r.setId(c.getInt(id));
	        int image_from = c.getColumnIndex(Const.FROM);
	        r.setFrom(c.getInt(image_from));
	        int image_id = c.getColumnIndex(Const.IMAGE_ID);
	        r.setImageId(c.getInt(image_id));
	        int image_uri = c.getColumnIndex(Const.IMAGE_URI);
	        r.setImageUri(c.getString(image_uri));
	        int date = c.getColumnIndex(Const.DATE);
	        r.setDate(c.getString(date));
	        int times = c.getColumnIndex(Const.TIMES);
	        r.setTimes(c.getString(times));
	        int steps = c.getColumnIndex(Const.STEPS);
	        r.setSteps(c.getInt(steps));
	        
	        r.print();
	        lists.add(r);
	    }
	    c.close();
	    db.close();
	    return lists;
	}
	
	/**
	 * Inserts one row from the record's fields. The id is not put, so the database assigns it.
	 */
	public void addRecord(Record record){
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Const.FROM, record.getFrom());
		values.put(Const.IMAGE_ID, record.getImageId());
		values.put(Const.IMAGE_URI, record.getImageUri());
		values.put(Const.DATE, record.getDate());
		values.put(Const.TIMES, record.getTimes());
		values.put(Const.STEPS, record.getSteps());
		
		// Const.ID is passed as the null-column hack, which lets SQLite insert a row even if
		// values were empty.
		db.insert(Const.TABLE_NAME, Const.ID, values);
		db.close();
	}
}
