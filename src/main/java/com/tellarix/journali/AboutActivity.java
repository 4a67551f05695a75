/*
 * Shows the about screen, enlarging its body text where the scale dimension works out to 2, and
 * turns each link button tap into a view intent. The go* methods take a View, which is the
 * signature a layout onClick attribute needs. Each one builds an ACTION_VIEW intent for a fixed
 * web address and lets the system pick the app that opens it.
 */
package com.tellarix.journali;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends ActionBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView aboutText = (TextView) findViewById(R.id.textView2);
		// Dividing the pixel size of R.dimen.scale by screen density turns it back into its
		// declared dp value, so the check does not depend on density; for example, 3px on a
		// density-1.5 screen gives 2.
		int scale = (int)(getResources().getDimension(R.dimen.scale) / getResources().getDisplayMetrics().density);
		if(scale == 2){
			aboutText.setTextAppearance(this, android.R.style.TextAppearance_Large);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		
			// The Up arrow finishes the activity; every item, including this one, still goes on to
			// the superclass handler.
			case android.R.id.home:
			{
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void goWebsite(View v){
		String webpage = "http://author.example";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
	
	public void goTwitter(View v){
		String webpage = "http://twitter.com/author";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
	
	public void goFB(View v){
		String webpage = "http://www.facebook.com/exampleapp";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
	
	public void goTW(View v){
		String webpage = "http://twitter.com/exampleapp";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
	
	public void goGPlus(View v){
		String webpage = "http://plus.google.com/u/0/b/000000000000000000000/000000000000000000000/posts";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
	
	public void goJournaliWebsite(View v){
		String webpage = "http://news.author.example/";
		Intent webpageIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(webpage));
		startActivity(webpageIntent);
	}
}
