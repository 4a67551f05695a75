/*
 * Robolectric tests of the three screens that MainActivity's menu opens: read later, settings and
 * About. Each test gets its start intent from fromMainMenu, so the target activity receives the
 * same extras the real menu click sends. The read-later test writes two saved articles through
 * UpdateDataSource before it builds FavoriteActivity. It then follows one article into
 * DetailActivity and back to the list. The settings test changes a preference and then reuses
 * DetailActivityTest's helpers to see the new value in an article intent.
 */
package com.tellarix.journali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.journali.db.UpdateDataSource;
import com.tellarix.journali.rss.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that the launcher's menu opens: read later, settings, About. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a resumed MainActivity, clicks the menu item and pops the newest started intent; if
	 * the click started nothing this is null and the caller's build fails.
	 */
	private static Intent fromMainMenu(int id) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MainActivityTest.clickMenu(main, id);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void readLaterListsTheSavedArticlesNewestFirstAndOpensThem() {
		Intent open = fromMainMenu(R.id.action_readlater);
		UpdateDataSource datasource = new UpdateDataSource(context);
		datasource.open();
		// The older save, for journal 2 in French, is saved on 01/06, and its item has no content
		// (null).
		datasource.add_favorite(2, "fr", new RssItem("Ancien", "http://www.lematin.example/a",
				Utils.getItemDate("01/06/2025 08:00:00"), "<p>a</p>", null), "01/06/2025 10:00:00");
		// The newer save, for journal 3 in Arabic, is saved a day later and has content distinct
		// from its description; the returned row id is checked against the "id" extra.
		long id = datasource.add_favorite(3, "ar", new RssItem("جديد", "http://www.alfajr.example/b",
				Utils.getItemDate("02/06/2025 09:00:00"), "<p>b</p>", "<p>c</p>"), "02/06/2025 10:00:00");

		ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class, open).setup();
		ListView lv = (ListView) controller.get().findViewById(R.id.listView1);
		// Both rows show, and position 0 is the later save date, so the list is ordered newest
		// saved first.
		assertEquals(2, lv.getAdapter().getCount());
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("جديد", ((TextView) newest.findViewById(R.id.rsstitle)).getText().toString());
		// The datesave view shows the save time (10:00), not the item's publication time (09:00).
		assertEquals("02/06/2025 10:00:00", ((TextView) newest.findViewById(R.id.datesave)).getText().toString());

		// Clicking row 0 opens the article from the stored row, so the extras below must match
		// what was passed to add_favorite.
		shadowOf(lv).performItemClick(0);
		Intent article = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(id, article.getLongExtra("id", 0));
		assertEquals(3, article.getLongExtra("idj", 0));
		assertEquals("ar", article.getStringExtra("langue"));
		assertTrue(article.getBooleanExtra("fromFave", false));
		// itemDate comes back in the same dd/MM/yyyy HH:mm:ss form given to Utils.getItemDate, and
		// itemContent carries the content, not the description.
		assertEquals("02/06/2025 09:00:00", article.getStringExtra("itemDate"));
		assertEquals("<p>c</p>", article.getStringExtra("itemContent"));

		// From the list, the page's first save press removes the article.
		controller.pause();
		// The list was paused above so that resume below, after the removal, shows the change on
		// the same ListView.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, article).setup().get();
		// The title is the newspaper's name for idj 3, not the article title.
		assertEquals("الفجر", detail.getSupportActionBar().getTitle());
		MainActivityTest.clickMenu(detail, R.id.save);
		assertEquals(context.getString(R.string.add_to_removereadlater_toast), ShadowToast.getTextOfLatestToast());
		controller.resume();
		// One row is left, so the removal reached the database and the resumed list read it again.
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void settingsSetWhatRssActivityReads() throws Exception {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, fromMainMenu(R.id.action_settings)).setup().get();
		@SuppressWarnings("deprecation")
		ListPreference update = (ListPreference) ((SettingsActivity) settings).findPreference("prefUpdateRss");
		@SuppressWarnings("deprecation")
		ListPreference size = (ListPreference) ((SettingsActivity) settings).findPreference("prefFontSize");
		// Update interval choices are 0, 1 and 30, and 30 is the default; font size choices are 0
		// to 3, with 1 as the default.
		assertArrayEquals(new CharSequence[] {"0", "1", "30"}, update.getEntryValues());
		assertEquals("30", update.getValue());
		assertArrayEquals(new CharSequence[] {"0", "1", "2", "3"}, size.getEntryValues());
		assertEquals("1", size.getValue());

		// The stored string "2" must reach the article intent as the int extra "size", which shows
		// the preference is read and parsed when that intent is built.
		size.setValue("2");
		new DetailActivityTest().offlineWithCopies();
		assertEquals(2, DetailActivityTest.articleIntent(1).getIntExtra("size", -1));
	}

	@Test
	public void aboutButtonsOpenTheirAddresses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, fromMainMenu(R.id.action_about)).setup().get();
		// The buttons are the siblings of textView2 in one parent; there must be exactly seven
		// children.
		ViewGroup buttons = (ViewGroup) about.findViewById(R.id.textView2).getParent();
		assertEquals(7, buttons.getChildCount());
		Intent intent = null;
		// Starting at 1 skips the first child; each of the other six must start an ACTION_VIEW
		// intent, and only the last one's address is checked.
		for (int i = 1; i < buttons.getChildCount(); i++) {
			buttons.getChildAt(i).performClick();
			intent = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
		}
		assertEquals(Uri.parse("http://news.author.example/"), intent.getData());
		// The action bar's home item must finish the screen.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
