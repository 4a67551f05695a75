/*
 * Gives the rest of the app its database access. open() must be called first to get a writable
 * handle; every query method then uses that shared field, and close() releases it. The methods
 * cover the three tables from JournaliDBOpenHelper: per-id dates, the newspaper list seeded from a
 * bundled JSON resource with a favorite flag per row, and saved articles rebuilt as Favorite
 * objects wrapping RssItem. Each query closes its cursor before returning. Ids are written
 * straight into the SQL text as numbers.
 */
package com.tellarix.journali.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tellarix.journali.Favorite;
import com.tellarix.journali.Journal;
import com.tellarix.journali.R;
import com.tellarix.journali.Utils;
import com.tellarix.journali.rss.RssItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDataSource {

	private static final String LOGTAG = "Journali";
	SQLiteOpenHelper dbhelper;
	/**
	 * Null until open() runs. Every other method dereferences it, so close() throws if open() was
	 * never called.
	 */
	SQLiteDatabase database;

	public UpdateDataSource(Context context) {
		dbhelper = new JournaliDBOpenHelper(context);
	}

	public void open() {
		Log.i(LOGTAG, "database opened");
		database = dbhelper.getWritableDatabase();
	}

	public void close() {
		Log.i(LOGTAG, "database closed");
		database.close();
	}

	// /////////////////////////////////// FOR UPDATE TABLE
	// ///////////////////////////////////

	public void create_update(long id, String date) {

		// Deleting and then inserting keeps one row per id. Calling this twice with the same id
		// leaves only the latest date.
		database.execSQL("DELETE FROM " + JournaliDBOpenHelper.TABLE_UPDATE
				+ " WHERE " + JournaliDBOpenHelper.COLUMN_ID + " = " + id);

		ContentValues values = new ContentValues();
		values.put(JournaliDBOpenHelper.COLUMN_ID, id);
		values.put(JournaliDBOpenHelper.COLUMN_DATE, date);

		database.insert(JournaliDBOpenHelper.TABLE_UPDATE, null, values);
	}

	public void update_update(long id, String date) {
		ContentValues cv = new ContentValues();
		cv.put(JournaliDBOpenHelper.COLUMN_DATE, date);
		// Only changes an existing row. If create_update never ran for this id, nothing is
		// written.
		database.update(JournaliDBOpenHelper.TABLE_UPDATE, cv,
				JournaliDBOpenHelper.COLUMN_ID + " = " + String.valueOf(id),
				null);
	}

	public void delete_update() {
		database.execSQL("DELETE FROM " + JournaliDBOpenHelper.TABLE_UPDATE);
	}

	public String getDate_update(long id) {
		String date = null;
		Cursor c = database.query(JournaliDBOpenHelper.TABLE_UPDATE,
				new String[] { JournaliDBOpenHelper.COLUMN_DATE },
				JournaliDBOpenHelper.COLUMN_ID + " = " + String.valueOf(id),
				null, null, null, null);

		// Returns null when no row exists for this id. Because id is the primary key, the loop
		// reads at most one row.
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				date = c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_DATE));
			}
		}
		c.close();

		return date;
	}
	
	//*********************************************************
	// journaux
	//*********************************************************

	public void create_journaux(final Context context) {

		// Seeds the newspaper table from the bundled JSON array. The table is rebuilt only when
		// its row count differs from the array length. So edits to existing entries are not picked
		// up while the count stays the same.
		JSONArray journaux = Utils.getJSONArrayFromFile(context,
				R.raw.journali);

		// check if it is necessary to delete previous datas
		Cursor c = database.rawQuery("SELECT * FROM journaux", null);
		// A rebuild deletes every row first, so each favorite flag set through add_fave_journal is
		// lost.
		if (c.getCount() != journaux.length()) {
			database.execSQL("DELETE FROM " + JournaliDBOpenHelper.TABLE_JOURNAUX);

			// inserting datas one by one
			try {
				// A JSONException on any entry ends the loop. Entries already inserted stay and
				// the rest are skipped; the next call sees a count mismatch and rebuilds again.
				for (int i = 0; i < journaux.length(); i++) {

					JSONObject j = journaux.getJSONObject(i);

					ContentValues values = new ContentValues();
					// The JSON id becomes the row id, which JournalAdapter also uses as an index
					// into its logo array.
					values.put(JournaliDBOpenHelper.COLUMN_ID, j.getLong("id"));
					values.put(JournaliDBOpenHelper.COLUMN_NAME, j.getString("name"));
					values.put(JournaliDBOpenHelper.COLUMN_NOM, j.getString("nom"));
					values.put(JournaliDBOpenHelper.COLUMN_LINK, j.getString("link"));
					values.put(JournaliDBOpenHelper.COLUMN_RSSLINK, j.getString("rsslink"));
					values.put(JournaliDBOpenHelper.COLUMN_LOGO, j.getString("logo"));
					values.put(JournaliDBOpenHelper.COLUMN_LANG, j.getString("langue"));
					values.put(JournaliDBOpenHelper.COLUMN_FAVE, 0);

					database.insert(JournaliDBOpenHelper.TABLE_JOURNAUX, null, values);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This cursor is only used for its count, yet it stays open across all the inserts and is
		// closed only here.
		c.close();
	}

	public ArrayList<Journal> get_journaux() {

		ArrayList<Journal> journaux = new ArrayList<Journal>();

		// There is no ORDER BY, so the list comes back in whatever order SQLite returns.
		Cursor c = database.query(JournaliDBOpenHelper.TABLE_JOURNAUX, new String[] {
				JournaliDBOpenHelper.COLUMN_ID, JournaliDBOpenHelper.COLUMN_NAME,
				JournaliDBOpenHelper.COLUMN_NOM, JournaliDBOpenHelper.COLUMN_LINK,
				JournaliDBOpenHelper.COLUMN_RSSLINK, JournaliDBOpenHelper.COLUMN_LOGO,
				JournaliDBOpenHelper.COLUMN_LANG, JournaliDBOpenHelper.COLUMN_FAVE}
				, null, null, null, null, null);

		if (c.getCount() > 0) {

			while (c.moveToNext()) {

				Journal journal = new Journal(
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_ID)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_NAME)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_NOM)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LINK)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_RSSLINK)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LOGO)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LANG)),
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_FAVE))
				);

				journaux.add(journal);
			}
		}
		c.close();

		return journaux;
	}
	
	public long add_favorite(long idj, String langue, RssItem item, String savedate) {
    	
    	ContentValues values = new ContentValues();
		values.put(JournaliDBOpenHelper.COLUMN_IDJ, idj);
		values.put(JournaliDBOpenHelper.COLUMN_TITLE, item.getTitle());
		values.put(JournaliDBOpenHelper.COLUMN_LINK, item.getLink());
		// The publication date is stored as text in this pattern, in the default time zone.
		// get_favorite turns it back into a date through Utils.getItemDate.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	    String date = format.format(item.getPubDate());
		values.put(JournaliDBOpenHelper.COLUMN_PUBDATE, date);
		values.put(JournaliDBOpenHelper.COLUMN_DESC, item.getDescription());
		values.put(JournaliDBOpenHelper.COLUMN_CONTENT, item.getContent());
		values.put(JournaliDBOpenHelper.COLUMN_SAVEDATE, savedate);
		values.put(JournaliDBOpenHelper.COLUMN_LANG, langue);

		// Returns the new autoincrement row id, or -1 if the insert failed.
		long id = database.insert(JournaliDBOpenHelper.TABLE_FAVORITE, null, values);
		return id;
	}

	public ArrayList<Journal> get_fav_journaux() {

		ArrayList<Journal> journaux = new ArrayList<Journal>();

		// Same mapping as get_journaux, limited to rows whose flag is exactly 1.
		Cursor c = database.query(JournaliDBOpenHelper.TABLE_JOURNAUX, new String[] {
				JournaliDBOpenHelper.COLUMN_ID, JournaliDBOpenHelper.COLUMN_NAME,
				JournaliDBOpenHelper.COLUMN_NOM, JournaliDBOpenHelper.COLUMN_LINK,
				JournaliDBOpenHelper.COLUMN_RSSLINK, JournaliDBOpenHelper.COLUMN_LOGO,
				JournaliDBOpenHelper.COLUMN_LANG, JournaliDBOpenHelper.COLUMN_FAVE}
				, JournaliDBOpenHelper.COLUMN_FAVE + " = 1", null, null, null, null);

		if (c.getCount() > 0) {

			while (c.moveToNext()) {

				Journal journal = new Journal(
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_ID)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_NAME)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_NOM)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LINK)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_RSSLINK)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LOGO)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LANG)),
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_FAVE))
						);
				journaux.add(journal);
			}
		}
		c.close();
		
		return journaux;
	}
	
	public String get_journal_name(long id) {
		// Returns an empty string, not null, when no newspaper has this id.
		String name = new String();
		
		// get journal name
		Cursor j = database.query(JournaliDBOpenHelper.TABLE_JOURNAUX, new String[] {JournaliDBOpenHelper.COLUMN_NOM}
						, JournaliDBOpenHelper.COLUMN_ID + " = " + id, null, null, null, null);
		if(j.getCount() > 0) {
			while (j.moveToNext()) {
				name = j.getString(j.getColumnIndex(JournaliDBOpenHelper.COLUMN_NOM));
			}
		}
		j.close();
		
		return name;
	}
	
	public void add_fave_journal(long id) {
		// Sets the flag read by get_fav_journaux, journaux_fave_count and the star in
		// JournalAdapter. An unknown id changes no row.
		database.execSQL("UPDATE " + JournaliDBOpenHelper.TABLE_JOURNAUX + " SET " + JournaliDBOpenHelper.COLUMN_FAVE + 
				" = 1 WHERE " + JournaliDBOpenHelper.COLUMN_ID + " = " + id);		
	}
	
	public void remove_fave_journal(long id) {
		database.execSQL("UPDATE " + JournaliDBOpenHelper.TABLE_JOURNAUX + " SET " + JournaliDBOpenHelper.COLUMN_FAVE + 
				" = 0 WHERE " + JournaliDBOpenHelper.COLUMN_ID + " = " + id);
	}

	public ArrayList<Favorite> get_favorite() {

		ArrayList<Favorite> favorites = new ArrayList<Favorite>();

		// The newest saved articles come first: under AUTOINCREMENT ids only grow, so sorting by
		// id descending follows save order.
		Cursor c = database.query(JournaliDBOpenHelper.TABLE_FAVORITE, new String[] {
				JournaliDBOpenHelper.COLUMN_ID, JournaliDBOpenHelper.COLUMN_IDJ,
				JournaliDBOpenHelper.COLUMN_TITLE, JournaliDBOpenHelper.COLUMN_LINK,
				JournaliDBOpenHelper.COLUMN_PUBDATE, JournaliDBOpenHelper.COLUMN_DESC,
				JournaliDBOpenHelper.COLUMN_CONTENT, JournaliDBOpenHelper.COLUMN_SAVEDATE,
				JournaliDBOpenHelper.COLUMN_LANG }
				, null, null, null, null, JournaliDBOpenHelper.COLUMN_ID + " DESC");

		if (c.getCount() > 0) {
			
			while (c.moveToNext()) {
				
				// The stored text date is read on its own so it can be parsed back into the
				// RssItem's date.
				String pubdate = c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_PUBDATE));
				
				// get rss item
				RssItem item = new RssItem(
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_TITLE)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LINK)),
						Utils.getItemDate(pubdate),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_DESC)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_CONTENT))
				);

				// The saved-article row id and the newspaper id are both carried in the Favorite,
				// so remove_readlater can later target this exact row.
				Favorite fav = new Favorite(
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_ID)),
						c.getLong(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_IDJ)),
						item,
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_SAVEDATE)),
						c.getString(c.getColumnIndex(JournaliDBOpenHelper.COLUMN_LANG))
				);

				favorites.add(fav);
			}
		}
		c.close();

		return favorites;
	}

	public int journaux_count() {

		Cursor c = database.query(JournaliDBOpenHelper.TABLE_JOURNAUX, new String[] {
				JournaliDBOpenHelper.COLUMN_ID }
				, null, null, null, null, null);
		int count = c.getCount();
		c.close();

		return count;
	}

	public int journaux_fave_count() {

		// Counts flagged newspapers. fave_count, below, counts rows of the saved-article table
		// instead.
		Cursor c = database.query(JournaliDBOpenHelper.TABLE_JOURNAUX, new String[] {
				JournaliDBOpenHelper.COLUMN_ID }
				, JournaliDBOpenHelper.COLUMN_FAVE + " = 1", null, null, null, null);
		int count = c.getCount();
		c.close();

		return count;
	}

	public int fave_count() {

		Cursor c = database.query(JournaliDBOpenHelper.TABLE_FAVORITE, new String[] {
				JournaliDBOpenHelper.COLUMN_ID }
				, null, null, null, null, null);
		int count = c.getCount();
		c.close();

		return count;
	}

	public void deleteAllFave() {

		// Clears only the newspaper flags; saved articles are kept. deleteAllReadLater empties
		// those separately.
		database.execSQL("UPDATE " + JournaliDBOpenHelper.TABLE_JOURNAUX + " SET " 
                              + JournaliDBOpenHelper.COLUMN_FAVE + " = 0 WHERE " + JournaliDBOpenHelper.COLUMN_FAVE + " = 1");

	}
	
	public void deleteAllReadLater() {

		// Removes every saved article; the newspaper flags are untouched.
		database.execSQL("DELETE FROM " + JournaliDBOpenHelper.TABLE_FAVORITE);

	}
	
	public void remove_readlater(long id) {
		
		// Deletes one saved article by the id returned from add_favorite. AUTOINCREMENT means a
		// deleted id is never handed out again.
		database.execSQL("DELETE FROM " + JournaliDBOpenHelper.TABLE_FAVORITE + " WHERE " 
                               + JournaliDBOpenHelper.COLUMN_ID + " = " + id);
	}
}
