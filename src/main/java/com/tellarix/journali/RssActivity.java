/*
 * Shows one journal's RSS items in a list, loading them from the network or from a private cache
 * file named after the journal id. The journal is rebuilt from the intent extras, and two
 * preferences are read: the update mode and the font size. getData uses the update mode to pick
 * cache, network, or network-when-stale. GetFeed tries the feed server, then the journal's own RSS
 * link; it caches the raw stream, records the update date, and falls back to ReadFromFile when
 * nothing parsed. Both tasks share rssItems and the progress dialog, and they build the adapter on
 * the UI thread.
 */
package com.tellarix.journali;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellarix.journali.adapters.RssItemAdapter;
import com.tellarix.journali.db.UpdateDataSource;
import com.tellarix.journali.rss.RssFeed;
import com.tellarix.journali.rss.RssItem;
import com.tellarix.journali.rss.RssReader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RssActivity extends ActionBarActivity {
	private ListView lv;
	private TextView last_update;
	/**
	 * Written by whichever background task last parsed a feed; onPostExecute treats null as "no
	 * data", and the click listener indexes it by list position, so it must be the same list the
	 * adapter shows.
	 */
	private ArrayList<RssItem> rssItems;
	private RssItemAdapter adapter = null;
	/**
	 * Task handles are kept so onPause and onDestroy can cancel them and onResume can detect a
	 * load that was cancelled.
	 */
	private AsyncTask<Void, Void, Void> readFromFile;
	private AsyncTask<Void, Void, Void> getFeed;
	/**
	 * A single dialog is shared by every load path; each path creates a new one before executing a
	 * task, because onPreExecute shows it and onPostExecute dismisses it.
	 */
	private ProgressDialog progress;
	private Journal journal;
	/**
	 * Stores the per-journal last update date and favourite flag; it is opened in onCreate and
	 * onResume and closed in onPause.
	 */
	UpdateDataSource datasource;
	private static final String LOGTAG = "Journali";
	private MenuItem menuItem;
	/**
	 * Update mode from prefUpdateRss: 0 reads only the cache, 1 always refreshes, and 30 refreshes
	 * only when the last update is over 30 minutes old.
	 */
	private int time = 30;
	/**
	 * Font-size level from 0 to 3, passed to the adapter and to DetailActivity.
	 */
	private int size = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lv = (ListView) findViewById(R.id.listView1);
		last_update = (TextView) findViewById(R.id.lastupdate);
		datasource = new UpdateDataSource(this);
		// Opened before the getDate_update reads below and before any loader writes an update
		// date.
		datasource.open();
		getPrefs();
		Log.i(LOGTAG, "Pref time is : " + time);
		Intent intent = getIntent();
		// A missing id extra defaults to 1 and a missing fave extra defaults to 0.
		journal = new Journal(intent.getLongExtra("id", 1),
				(intent.getStringExtra("name")),
				(intent.getStringExtra("nom")),
				(intent.getStringExtra("link")),
				(intent.getStringExtra("rsslink")),
				(intent.getStringExtra("logo")),
				(intent.getStringExtra("langue")),
				(intent.getLongExtra("fave", 0)));
		getSupportActionBar().setTitle(journal.getNom());
		// No recorded date means this journal was never fetched, so the label is hidden until a
		// load sets it.
		if (datasource.getDate_update(journal.getId()) != null) {
			last_update.setText(getResources().getString(R.string.last_update)
					+ datasource.getDate_update(journal.getId()));
		} else {
			last_update.setVisibility(View.GONE);
		}
		File f = this.getFilesDir();
		f.getAbsolutePath();
		// Must run after journal is built, because every loader keys its cache file and update
		// date on journal.getId().
		getData();
		lv.setOnItemClickListener(new ListClickListener());
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rss, menu);
		// Kept so favoriteAction can swap icon and title; favoriteAction needs it non-null, so it
		// only works once the menu exists.
		menuItem = menu.findItem(R.id.add_fave);
		favoriteAction();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			break;
		case R.id.refrech_rss:
			refresh();
			break;
		case R.id.add_fave:
			// Toggles fave between 0 and 1, writing the database first and then the in-memory
			// journal so favoriteAction reflects the new state.
			if (journal.getFave() == 0) {
				datasource.add_fave_journal(journal.getId());
				Toast.makeText(this, R.string.add_to_addfave_toast,
						Toast.LENGTH_SHORT).show();
				journal.setFave(1);

			} else {
				datasource.remove_fave_journal(journal.getId());
				Toast.makeText(this, R.string.add_to_removefave_toast,
						Toast.LENGTH_SHORT).show();
				journal.setFave(0);
			}
			favoriteAction();
			break;
		case R.id.go_website:
			goWebsite();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void goWebsite() {
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(journal
				.getLink()));
		startActivity(webpageIntent);
	}

	private class ListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The detail screen gets the whole journal plus the tapped item, with the publication
			// date flattened to a dd/MM/yyyy HH:mm:ss string.
			Intent intent = new Intent(RssActivity.this, DetailActivity.class);
			RssItem item = rssItems.get(position);
			intent.putExtra("idj", journal.getId());
			intent.putExtra("name", journal.getName());
			intent.putExtra("nom", journal.getNom());
			intent.putExtra("link", journal.getLink());
			intent.putExtra("rsslink", journal.getRsslink());
			intent.putExtra("logo", journal.getLogo());
			intent.putExtra("langue", journal.getLangue());
			intent.putExtra("fave", journal.getFave());
			intent.putExtra("fromFave", false);
			intent.putExtra("size", size);
			intent.putExtra("itemTitle", item.getTitle());
			intent.putExtra("itemLink", item.getLink());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String date = sdf.format(item.getPubDate());
			intent.putExtra("itemDate", date);
			intent.putExtra("itemDesc", item.getDescription());
			intent.putExtra("itemContent", item.getContent());
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopened because onPause closes it.
		datasource.open();
		// A load that onPause cancelled left its progress dialog up: load again.
		if (progress != null && progress.isShowing()
				&& ((getFeed != null && getFeed.isCancelled()) || (readFromFile != null && readFromFile.isCancelled()))) {
			progress.dismiss();
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getFeed != null) {
			// A cancelled AsyncTask skips onPostExecute, so its dialog is left showing; onResume
			// relies on that to restart the load.
			getFeed.cancel(true);
		}
		if (readFromFile != null) {
			readFromFile.cancel(true);
		}

		datasource.close();
	}

	@Override
	protected void onDestroy() {
		if (getFeed != null) {
			getFeed.cancel(true);
		}
		if (readFromFile != null) {
			readFromFile.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Network availability picks the source: GetFeed when connected, otherwise ReadFromFile; each
	 * gets a fresh dialog.
	 */
	private void refresh() {
		if (Utils.isNetworkConnected(this)) {
			progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loading));
			getFeed = new GetFeed().execute();

		} else {

			progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loading));
			readFromFile = new ReadFromFile().execute();

		}
	}

	private void getData() {
		// getPrefs only ever sets 0, 1 or 30, so one of these cases always starts a load.
		switch (time) {
		case (0):
			progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loading));
			new ReadFromFile().execute();
			break;
		case (1):
			refresh();
			break;
		case (30):
			// Only fetch again if the last update is older than 30 minutes
			if (checkTime()) {
				refresh();
			} else {
				progress = new ProgressDialog(this);
				progress.setMessage(getResources().getString(R.string.loading));
				readFromFile = new ReadFromFile();
				readFromFile.execute();
			}
			break;

		}
	}

	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Unrecognised values leave time and size at their field defaults of 30 and 1, since this
		// runs once in onCreate.
		String pref_time = prefs.getString("prefUpdateRss", "30");
		if (pref_time.equals("30")) {
			time = 30;
		}

		if (pref_time.equals("0")) {
			time = 0;
		}
		if (pref_time.equals("1")) {
			time = 1;
		}
		String pref_size = prefs.getString("prefFontSize", "1");
		if (pref_size.equals("0")) {
			size = 0;
		}

		if (pref_size.equals("1")) {
			size = 1;
		}
		if (pref_size.equals("2")) {
			size = 2;
		}
		if (pref_size.equals("3")) {
			size = 3;
		}
	}

	/**
	 * Returns true when a refresh is due. With a last update at 10:00 and now 10:31 the difference
	 * is 31, so it returns true; at 10:30 the difference is 30, so it returns false. A missing
	 * date also returns true.
	 */
	private boolean checkTime() {
		String date = datasource.getDate_update(journal.getId());
		if (date != null) {
			Date olddate = Utils.getItemDate(date);
			Date newdate = new Date();
			if (Utils.minutesDiff(olddate, newdate) <= 30) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	public void favoriteAction() {
		if (journal.getFave() == 1) {
			menuItem.setIcon(R.drawable.ic_action_important);
			menuItem.setTitle(R.string.action_remove_fave);
		} else {
			menuItem.setIcon(R.drawable.ic_action_not_important);
			menuItem.setTitle(R.string.action_add_fave);
		}

	}

	/**
	 * Network loader: fills rssItems, copies the feed into the cache file, and records the update
	 * time.
	 */
	private class GetFeed extends AsyncTask<Void, Void, Void> {
		private InputStream is = null;

		@Override
		protected Void doInBackground(Void... arg) {
			RssFeed feed;

			// try main api
			try {
				// The feed is parsed from the URL first; the URL is then opened again so the raw
				// bytes can be saved as the cache file named after the journal id.
				URL url = new URL("http://rss.feeds-server.example/android/dz/rss.php?id="
						+ journal.getId()
						+ "&name="
						+ journal.getName() + "&t=YOUR_API_TOKEN");
				feed = RssReader.read(url);
				rssItems = feed.getRssItems();
				is = url.openStream();
				// A non-null stream marks success; the backup below runs only when the main
				// attempt threw before openStream returned.
				if (is != null) {
					Log.i(LOGTAG, "feed server is available");
					Utils.createFileFromIS(RssActivity.this, is,
							String.valueOf(journal.getId()), MODE_PRIVATE);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm:ss");
					String date = sdf.format(new Date());
					// Records now as the last update, in the dd/MM/yyyy HH:mm:ss format that
					// checkTime later reads back through Utils.getItemDate.
					datasource.create_update(journal.getId(), date);
					// doInBackground runs off the UI thread, so the label change is posted; the
					// green background marks a fresh fetch.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							last_update.setText(getResources().getString(
									R.string.last_update)
									+ datasource.getDate_update(journal.getId()));
							last_update.setVisibility(View.VISIBLE);
							last_update.setBackgroundColor(getResources()
									.getColor(R.color.vert));
							Toast.makeText(RssActivity.this,R.string.updated_now_toast, Toast.LENGTH_SHORT).show();
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			// try backup
			if (is == null) {
				try {
					Log.i(LOGTAG, "feed server not available");
					// Falls back to the journal's own RSS link, repeating the same parse, cache
					// and record steps.
					URL url = new URL(journal.getRsslink());
					feed = RssReader.read(url);
					rssItems = feed.getRssItems();
					is = url.openStream();
					if (is != null) {
						Utils.createFileFromIS(RssActivity.this, is,
								String.valueOf(journal.getId()),
								MODE_PRIVATE);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd/MM/yyyy HH:mm:ss");
						String date = sdf.format(new Date());
						datasource.create_update(journal.getId(), date);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								last_update.setText(getResources().getString(
										R.string.last_update)
										+ datasource.getDate_update(journal
												.getId()));
								last_update.setVisibility(View.VISIBLE);

								last_update.setBackgroundColor(getResources()
										.getColor(R.color.vert));
								Toast.makeText(RssActivity.this,R.string.updated_now_toast, Toast.LENGTH_SHORT).show();
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Null means neither source produced items, so the cached file is tried before giving
			// up.
			if (rssItems != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter = new RssItemAdapter(RssActivity.this,
								R.layout.adapter_rssitem, rssItems,
								journal.getLangue(), size);
						lv.setAdapter(adapter);
						progress.dismiss();
					}
				});

			} else {
				progress.dismiss();
				readFromFile = new ReadFromFile();
				readFromFile.execute();

			}
		}
	}

	/**
	 * Cache loader: parses the file saved by GetFeed; it also serves as the fallback when no
	 * network is available or the fetch failed.
	 */
	private class ReadFromFile extends AsyncTask<Void, Void, Void> {
		private boolean fileExists = false;

		@Override
		protected Void doInBackground(Void... arg) {

			try {
				File file = getFileStreamPath(String.valueOf(journal.getId()));
				// A missing cache file leaves rssItems unchanged and reaches onPostExecute without
				// an exception.
				if (file.exists()) {
					InputStream is = openFileInput(String.valueOf(journal
							.getId()));
					RssFeed feed;
					try {
						feed = RssReader.read(is);
					} finally {
						// Closing in finally releases the file even when parsing throws.
						is.close();
					}
					rssItems = feed.getRssItems();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progress.show();
		}

		@Override
		protected void onPostExecute(Void result) {

			// A yellow label with the offline toast marks cached data; the branch below shows red
			// with the no-internet text when nothing could be loaded.
			if (rssItems != null) {
				fileExists = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter = new RssItemAdapter(RssActivity.this,
								R.layout.adapter_rssitem, rssItems,
								journal.getLangue(), size);
						lv.setAdapter(adapter);
						progress.dismiss();
						last_update.setText(getResources().getString(
								R.string.last_update)
								+ datasource.getDate_update(journal.getId()));
						last_update.setVisibility(View.VISIBLE);
						last_update.setBackgroundColor(getResources().getColor(
								R.color.jaune));
						Toast.makeText(RssActivity.this,R.string.offline_toast, Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				progress.dismiss();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						last_update.setBackgroundColor(getResources().getColor(
								R.color.rouge));
						last_update
								.setText(getResources().getString(R.string.no_internet));
						last_update.setVisibility(View.VISIBLE);
						Toast.makeText(RssActivity.this,R.string.no_data_toast, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}
}
