/*
 * Drives DetailActivity through the real launcher and feed list while offline, so each article
 * comes from a saved copy of RssActivityTest.FEED. It then checks the HTML page the activity
 * renders, the read-later toggle, sharing, night mode and the links to WebViewActivity. Each test
 * reaches the page by clicking through MainActivity and RssActivity rather than building the
 * intent by hand, so the extras are the ones those screens really send.
 */
package com.tellarix.journali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.tellarix.journali.db.UpdateDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Offline, each newspaper's feed comes from its saved copy. */
	@Before
	public void offlineWithCopies() throws Exception {
		// AsyncTasks run at once on the calling thread, so the feed is loaded before setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With no active network, Utils.isNetworkConnected is false and the feed list reads its
		// saved copy.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Files named by journal id, one for each newspaper these tests open.
		for (String id : new String[] {"2", "3"}) {
			FileOutputStream os = new FileOutputStream(context.getFileStreamPath(id));
			os.write(RssActivityTest.FEED.getBytes(StandardCharsets.UTF_8));
			os.close();
		}
	}

	/** A click on the first article of the newspaper at that place in the launcher's list. */
	static Intent articleIntent(int journal) {
		// journal is a list position, not an id; RssActivityTest shows that position 1 leads to
		// journal id 2.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(journal);
		RssActivity rss = Robolectric.buildActivity(RssActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf((ListView) rss.findViewById(R.id.listView1)).performItemClick(0);
		return shadowOf(rss).getNextStartedActivity();
	}

	private static DetailActivity open(Intent intent) {
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static String page(DetailActivity activity) {
		WebView wv = (WebView) activity.findViewById(R.id.webView);
		// The asset base URL lets the page's relative asset paths resolve inside the APK; the last
		// test checks that those files are packed.
		assertEquals("file:///android_asset/", shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void rendersTheArticlePage() {
		DetailActivity activity = open(articleIntent(1));
		assertEquals("Le Matin", activity.getSupportActionBar().getTitle());
		String page = page(activity);
		assertTrue(page.contains("<title>Le budget adopté</title>"));
		assertTrue(page.contains("http://www.lematin.example/"));
		assertTrue(page.contains("Date : 10/06/2025"));
		assertTrue(page.contains("<p>Le texte <b>voté</b>.</p>"));
		assertFalse(page.contains("widget.js")); // the feed's scripts are left out
		// With the default font size, the page's viewport scale is 1.
		assertTrue(page.contains("initial-scale=1"));
		assertFalse(page.contains("direction: rtl"));
	}

	@Test
	public void anArabicPageIsRightToLeftAndTheFontSizeSetsItsScale() {
		// commit writes the setting before the activity reads it in setup.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefFontSize", "3").commit();
		// The assertions take the newspaper at position 2 to be an Arabic one.
		String page = page(open(articleIntent(2)));
		assertTrue(page.contains("direction: rtl"));
		assertTrue(page.contains("initial-scale=2"));
	}

	@Test
	public void saveAddsTheArticleToReadLaterThenRemovesIt() {
		DetailActivity activity = open(articleIntent(1));
		// Robolectric gives each test a fresh application, so the read-later list starts empty.
		UpdateDataSource datasource = new UpdateDataSource(context);
		datasource.open();
		// The same save item adds and then removes the article, its title and toast following the
		// state.
		MainActivityTest.clickMenu(activity, R.id.save);
		assertEquals(1, datasource.fave_count());
		assertEquals("Le budget adopté", datasource.get_favorite().get(0).getItem().getTitle());
		assertEquals(context.getString(R.string.add_to_readlater_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(context.getString(R.string.action_remove_readlater), RssActivityTest.menuTitle(activity, R.id.save));

		MainActivityTest.clickMenu(activity, R.id.save);
		assertEquals(0, datasource.fave_count());
		assertEquals(context.getString(R.string.add_to_removereadlater_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(context.getString(R.string.action_add_readlater), RssActivityTest.menuTitle(activity, R.id.save));
	}

	@Test
	public void sendSharesTheTitleAndLink() {
		DetailActivity activity = open(articleIntent(1));
		MainActivityTest.clickMenu(activity, R.id.send);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Title, a space, the link and then the hashtag, all in EXTRA_TEXT.
		assertEquals("Le budget adopté http://www.lematin.example/budget #Journali", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void nightModeRendersThePageAgain() {
		DetailActivity activity = open(articleIntent(1));
		MainActivityTest.clickMenu(activity, R.id.mode);
		// The night page carries this colour and the day page does not; each click renders the
		// page again.
		assertTrue(page(activity).contains("#4A4949"));
		assertEquals(context.getString(R.string.action_day_mode), RssActivityTest.menuTitle(activity, R.id.mode));
		MainActivityTest.clickMenu(activity, R.id.mode);
		assertFalse(page(activity).contains("#4A4949"));
		assertEquals(context.getString(R.string.action_night_mode), RssActivityTest.menuTitle(activity, R.id.mode));
	}

	@Test
	public void fullArticleAndOriginalVersionOpenTheLink() {
		DetailActivity activity = open(articleIntent(1));
		MainActivityTest.clickMenu(activity, R.id.read);
		Intent read = shadowOf(activity).getNextStartedActivity();
		// read 1 is the text-only view, in which WebViewActivity turns off scripts and images.
		assertEquals(1, read.getIntExtra("read", -1));
		WebView reader = webView(Robolectric.buildActivity(WebViewActivity.class, read).setup().get());
		assertEquals("http://www.lematin.example/budget", shadowOf(reader).getLastLoadedUrl());
		assertFalse(reader.getSettings().getJavaScriptEnabled());
		assertFalse(reader.getSettings().getLoadsImagesAutomatically());

		MainActivityTest.clickMenu(activity, R.id.original);
		Intent original = shadowOf(activity).getNextStartedActivity();
		// read 0 is the page as published, with scripts on.
		assertEquals(0, original.getIntExtra("read", -1));
		WebView page = webView(Robolectric.buildActivity(WebViewActivity.class, original).setup().get());
		assertEquals("http://www.lematin.example/budget", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}

	private static WebView webView(WebViewActivity activity) {
		// WebViewActivity sets the WebView itself as its content, so it is the only child of
		// android.R.id.content.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theAssetsThatThePageNamesArePacked() throws Exception {
		for (String asset : new String[] {"recipe/js/jquery-1.10.1.min.js", "recipe/css/bootstrap.min.css",
				"recipe/js/bootstrap.min.js", "recipe/fonts/glyphicons-halflings-regular.woff"}) {
			// open throws IOException for a missing asset, which fails the test.
			context.getAssets().open(asset).close();
		}
	}
}
