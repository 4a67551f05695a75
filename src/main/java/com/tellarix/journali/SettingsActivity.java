/*
 * Shows the preference screen from R.xml.preferences; Android keeps each value in the default
 * shared preferences under its key.
 */
package com.tellarix.journali;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that RssActivity reads: prefUpdateRss and prefFontSize.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
