/*
 * Renders one feed article in a WebView from data passed in the launching intent, and lets the
 * user save or unsave it, toggle a night theme, open the source link or share it. onCreate
 * rebuilds a Journal and an RssItem from intent extras, picks a zoom level and hands both to
 * Ratchet.buildNewsHTML. switchmode reuses the stored item, zoom, langue and date to rebuild the
 * same page in the other theme. fromFave tracks whether the article is currently saved and drives
 * the menu icon, while idReadlater holds the row id used to remove it.
 */
package com.tellarix.journali;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tellarix.journali.db.UpdateDataSource;
import com.tellarix.journali.rss.RssItem;
import com.tellarix.journali.utils.Ratchet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailActivity extends ActionBarActivity {
	private WebView wv;
	private int currentapiVersion = Build.VERSION.SDK_INT;
	private RssItem item;
	private Journal journal;
	private int zoom = 1;
	private boolean fromFave;
	private MenuItem readLater;
	private MenuItem modeMenuItem;
	private boolean nightMode = false;
	/**
	 * Row id of the saved copy: 0 unless the intent supplied one or addFavorite stored a new row.
	 */
	private long idReadlater;
	private String langue;
	private String date;
	UpdateDataSource datasource;
	private static final String LOGTAG = "Journali";
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		datasource = new UpdateDataSource(this);
		// Opened here as well as in onResume because the title lookup below needs it before the
		// first resume.
		datasource.open();
		journal = new Journal(intent.getLongExtra("idj", 1), intent.getStringExtra("name"), intent.getStringExtra("nom"), intent.getStringExtra("link"), 
				intent.getStringExtra("rsslink"), intent.getStringExtra("logo"), intent.getStringExtra("langue"), intent.getLongExtra("fave", 0));
		idReadlater = intent.getLongExtra("id", 0);
		fromFave = intent.getBooleanExtra("fromFave", false);
		// A non-zero id means the article came from the saved list, so the title is read from the
		// database by journal id instead of from the nom extra.
		if(idReadlater != 0){
			getSupportActionBar().setTitle(datasource.get_journal_name(journal.getId()));
		}
		else{
			getSupportActionBar().setTitle(journal.getNom());
		}
		date = intent.getStringExtra("itemDate");
		item = new RssItem(intent.getStringExtra("itemTitle"), intent.getStringExtra("itemLink"), Utils.getItemDate(date), intent.getStringExtra("itemDesc"), intent.getStringExtra("itemContent"));
		langue = "fr";
		if(fromFave){
			langue = intent.getStringExtra("langue");
		}else {
			langue = journal.getLangue();
		}
		wv = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setBuiltInZoomControls(true);
		// Sizes 0 to 3 map onto zoom 0 to 3, except that size 1 becomes 2 where the scale
		// dimension works out to 2; any other value keeps the default of 1. Example: size 1 with
		// scale 2 gives zoom 2.
		int size = intent.getIntExtra("size", 1);
		int scale = (int)(getResources().getDimension(R.dimen.scale) / getResources().getDisplayMetrics().density);
		switch (size){
			case 0:
				zoom = 0;
				if(langue.equals("ar")){
				}
				break;
			case 1:
				zoom = 1;
				if(scale == 2){
					zoom = 2;
				}
				break;
			case 2:
				zoom = 2;
		    	 	break;
			case 3:
				zoom = 3;
		    	 	break;
			}
		String html = Ratchet.buildNewsHTML(item, zoom, langue, date, journal, nightMode);
			
		// The asset base URL lets relative references in the generated HTML load from the app's
		// assets folder.
		wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    interstitial.loadAd(adRequest);
	    // The listener shows the interstitial as soon as loading finishes, so it appears without
	    // any user action.
	    interstitial.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLoaded(){
                displayInterstitial();
	    	}
	    });
	}
	
	public void displayInterstitial(){
		if(interstitial.isLoaded()){
			interstitial.show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.detail, menu);
		readLater = menu.findItem(R.id.save);
		modeMenuItem = menu.findItem(R.id.mode);
		if(fromFave){
			readLater.setIcon(R.drawable.ic_action_remove);
			readLater.setTitle(R.string.action_remove_readlater);
		}
		else{
			readLater.setIcon(R.drawable.ic_action_save);
			readLater.setTitle(R.string.action_add_readlater);
		}
		return super.onCreateOptionsMenu(menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
		case R.id.save:
		{
			// readlaterAction flips fromFave first, but the branch was already chosen from the old
			// value: a saved article is removed and an unsaved one is added.
			if(fromFave){
				readlaterAction();
				removeFavorite(null);
			}
			else{
				readlaterAction();
				addFavorite(null);
			}
		}
		break;
		
		case R.id.send:
		{
			send(null);
		}
		break;
		
		
		case android.R.id.home:
		{
			finish();
		}
		break;
		
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void addFavorite(View v){
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String saveDate = sdf.format(new Date());
		// The returned row id is kept so that a second tap on this screen removes exactly that
		// row.
		idReadlater = datasource.add_favorite(journal.getId(), journal.getLangue(), item, saveDate);
		Toast.makeText(this, R.string.add_to_readlater_toast, Toast.LENGTH_SHORT).show();
	}
	
	public void removeFavorite(View v){
		datasource.remove_readlater(idReadlater);
		Toast.makeText(this, R.string.add_to_removereadlater_toast, Toast.LENGTH_SHORT).show();
	}
	
	public void switchmode(MenuItem v){
		// The menu title always names the mode the next tap switches to, and the page is rebuilt
		// rather than restyled.
		if(!nightMode){
			modeMenuItem.setTitle(R.string.action_day_mode);
			nightMode = true;
			String html = Ratchet.buildNewsHTML(item, zoom, langue, date, journal, nightMode);
			wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
		}
		else{
			modeMenuItem.setTitle(R.string.action_night_mode);
			nightMode = false;
			String html = Ratchet.buildNewsHTML(item, zoom, langue, date, journal, nightMode);
			wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
		}
		
	}
	
	public void read(MenuItem v){
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("link", item.getLink());
		// The read extra tells WebViewActivity which of two views to show for the same link: 1
		// here, 0 in originalVersion.
		i.putExtra("read", 1);
		startActivity(i);
	}
	
	public void originalVersion(MenuItem v){
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("link", item.getLink());
		i.putExtra("read", 0);
		startActivity(i);
	}
	
	public void send(View v){
		Intent plainTextIntent = new Intent();
		plainTextIntent.setAction(Intent.ACTION_SEND);
		plainTextIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + " " + item.getLink() + " #Journali");
		plainTextIntent.setType("text/plain");	    
		startActivity(plainTextIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		datasource.open();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The database is closed on every pause and reopened on resume, so it is only held while
		// the screen is in front.
		datasource.close();
	}
	
	/**
	 * Swaps the save menu item between its add and remove forms and inverts fromFave; it uses
	 * readLater, so it only works after the options menu has been created.
	 */
	public void readlaterAction(){
		if(fromFave){
			readLater.setIcon(R.drawable.ic_action_save);
			readLater.setTitle(R.string.action_add_readlater);
			fromFave = false;
		}
		else{
			readLater.setIcon(R.drawable.ic_action_remove);
			readLater.setTitle(R.string.action_remove_readlater);
			fromFave = true;
		}
	}
}
