/*
 * Loads the URL from the "link" extra in a full-screen WebView with zoom controls, turning scripts
 * and images off when the "read" extra is 1.
 */
package com.tellarix.journali;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the article's own page: with read 1, the text without scripts and images; with read 0,
 * the page as published.
 */
public class WebViewActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv = new WebView(this);
		setContentView(wv);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A missing extra counts as 0, which gives the page as published.
		boolean read = getIntent().getIntExtra("read", 0) == 1;
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(!read);
		webSettings.setLoadsImagesAutomatically(!read);
		webSettings.setBuiltInZoomControls(true);
		// With a WebViewClient set, links followed in the page load in this view rather than going
		// to another app.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("link"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
