/*
 * Lists the newspapers in a JournauxFragment, each with a logo looked up by name, and opens the
 * read-later list, the settings or the about page from the menu. onCreate opens the data source
 * and calls create_journaux. Each onResume reads the journals again and replaces the fragment, and
 * onPause closes the source.
 */
package com.tellarix.journali;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.tellarix.journali.db.UpdateDataSource;
import com.tellarix.journali.fragment.JournauxFragment;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {
	UpdateDataSource datasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datasource = new UpdateDataSource(this);
		datasource.open();
		datasource.create_journaux(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		datasource.open();
		// Read again on each return, so the list follows the favourite flags.
		ArrayList<Journal> journaux = datasource.get_journaux();
		// One slot per id up to the largest: ids 0 to 3 give 4 slots, and ids 2 and 5 give 6, with
		// the unused slots left 0.
		int size = 0;
		for (Journal journal : journaux) {
			size = Math.max(size, (int) journal.getId() + 1);
		}
		// JournalAdapter finds each logo at its journal's id.
		int[] images = new int[size];
		for (Journal journal : journaux) {
			// getIdentifier returns 0 when no drawable has that name.
			images[(int) journal.getId()] = getResources().getIdentifier(journal.getLogo(), "drawable", getPackageName());
		}
		// The fragment is replaced rather than added, so each resume leaves a single fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new JournauxFragment(this, journaux, images)).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		datasource.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_readlater:
			startActivity(new Intent(this, FavoriteActivity.class));
			break;
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
