/*
 * Defines the SQLite schema: a table of dates keyed by id, a table of newspapers with a favorite
 * flag, and an autoincrementing table of saved articles. The column-name constants are
 * package-visible, so UpdateDataSource builds its queries from them. COLUMN_LINK and COLUMN_LANG
 * are shared by the newspaper and saved-article tables.
 */
package com.tellarix.journali.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class JournaliDBOpenHelper  extends SQLiteOpenHelper {

	private static final String LOGTAG = "Journali";
	
	// Database and table names
	private static final String DATABASE_NAME = "journali.db";
	/**
	 * Raising this value makes onUpgrade run on existing installs, and that drops every table.
	 */
	private static final int DATABASE_VERSION = 2;
	static final String TABLE_JOURNAUX = "journaux";
	static final String TABLE_UPDATE = "jupdate";
	static final String TABLE_FAVORITE = "favorite";

	// Main Table Columns
	static final String COLUMN_ID = "id";
	static final String COLUMN_NAME = "name";
	static final String COLUMN_NOM = "nom";
	static final String COLUMN_LINK = "link";
	static final String COLUMN_RSSLINK = "rsslink";
	static final String COLUMN_LOGO = "logo";
	static final String COLUMN_LANG = "langue";
	static final String COLUMN_FAVE = "fave";
	
	// Favorite Table Columns
	static final String COLUMN_IDJ = "idj";
	static final String COLUMN_TITLE = "title";
	static final String COLUMN_PUBDATE = "pubdate";
	static final String COLUMN_DESC = "description";
	static final String COLUMN_CONTENT = "content";
	static final String COLUMN_SAVEDATE = "savedate";
	
	// update columns
	static final String COLUMN_DATE = "date";

	// Database creation sql statement
	private static final String TABLE_UPDATE_CREATE = "CREATE TABLE "
			+ TABLE_UPDATE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
			+ COLUMN_DATE + " TEXT )";

	// Database creation sql statement
	private static final String TABLE_JOURNAUX_CREATE = "CREATE TABLE "
			+ TABLE_JOURNAUX + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
			+ COLUMN_NAME + " TEXT, " + COLUMN_NOM + " TEXT, " + COLUMN_LINK 
			+ " TEXT, " + COLUMN_RSSLINK + " TEXT, "+ COLUMN_LOGO + " TEXT, " + COLUMN_LANG + " TEXT, "  + COLUMN_FAVE + " INTEGER )";
	
	// Database creation sql statement
	private static final String TABLE_FAVORITE_CREATE = "CREATE TABLE "
			+ TABLE_FAVORITE	+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_IDJ + " INTEGER, "	+ COLUMN_TITLE 
			+ " TEXT, " + COLUMN_LINK + " TEXT, " + COLUMN_PUBDATE 
			+ " TEXT, " + COLUMN_DESC +	" TEXT, " + COLUMN_CONTENT + " TEXT, " + COLUMN_SAVEDATE
			+ " TEXT, " + COLUMN_LANG +	" TEXT )";
	

	// Constructor
	public JournaliDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Data base creation
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. The order of these statements does
		// not matter, since no table references another.
		db.execSQL(TABLE_UPDATE_CREATE);
		db.execSQL(TABLE_JOURNAUX_CREATE);
		db.execSQL(TABLE_FAVORITE_CREATE);

		Log.i(LOGTAG, "TABLES have been created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades ignore oldVersion and newVersion: all three tables are dropped. Saved articles,
		// favorite flags and stored dates are lost, and the newspaper table stays empty until
		// create_journaux refills it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JOURNAUX);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		
		// Recreates the empty tables with the current schema.
		onCreate(db);
	}
}
