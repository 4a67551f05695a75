/*
 * Shows the saved articles from UpdateDataSource.get_favorite in a list and opens DetailActivity
 * for the one tapped. The data source is opened in onResume and closed in onPause. The list is
 * read again and its adapter replaced on every resume, so the click listener's positions always
 * index the same favorites list that the adapter shows. The font size is read once in onCreate and
 * goes both to the adapter and, as an extra, to the article page.
 */
package com.tellarix.journali;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellarix.journali.adapters.FavoriteAdapter;
import com.tellarix.journali.db.UpdateDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The read-later list: the saved articles, newest first.
 */
public class FavoriteActivity extends ActionBarActivity {
	private ListView lv;
	private ArrayList<Favorite> favorites;
	/**
	 * From prefFontSize, which is stored as a string; Integer.parseInt throws on any non-numeric
	 * value, and "1" is used when the key is unset.
	 */
	private int size;
	UpdateDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lv = (ListView) findViewById(R.id.listView1);
		datasource = new UpdateDataSource(this);
		size = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("prefFontSize", "1"));
		lv.setOnItemClickListener(new ListClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened before get_favorite is read and closed again in onPause.
		datasource.open();
		// Read again on each return, so an article removed from its page is gone.
		favorites = datasource.get_favorite();
		lv.setAdapter(new FavoriteAdapter(this, R.layout.adapter_favorite, favorites, size));
	}

	@Override
	protected void onPause() {
		super.onPause();
		datasource.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Favorite favorite = favorites.get(position);
			Intent intent = new Intent(FavoriteActivity.this, DetailActivity.class);
			intent.putExtra("id", favorite.getId());
			intent.putExtra("idj", favorite.getIdj());
			intent.putExtra("langue", favorite.getLangue());
			intent.putExtra("fromFave", true);
			intent.putExtra("size", size);
			intent.putExtra("itemTitle", favorite.getItem().getTitle());
			intent.putExtra("itemLink", favorite.getItem().getLink());
			// Written in the pattern that Utils.getItemDate reads back.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			intent.putExtra("itemDate", sdf.format(favorite.getItem().getPubDate()));
			intent.putExtra("itemDesc", favorite.getItem().getDescription());
			intent.putExtra("itemContent", favorite.getItem().getContent());
			startActivity(intent);
		}
	}
}
