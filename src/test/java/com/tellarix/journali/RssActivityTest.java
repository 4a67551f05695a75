/*
 * Runs RssActivity against a local HTTP server that serves FEED and counts requests, so each test
 * can tell a network read from a read of the saved copy. Tests reach the activity through the
 * launcher's real click, then point its rsslink extra at the server. Offline cases turn the
 * network off through the ConnectivityManager shadow. The tests check the rows, the coloured
 * last-update label and toast, the kept copy, the update setting, a load cut short by a pause, and
 * the menu actions.
 */
package com.tellarix.journali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tellarix.journali.db.UpdateDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RssActivityTest {

	/**
	 * Two items: the first has a pubDate, HTML in CDATA with a script, and content:encoded; the
	 * second is Arabic and has no pubDate, so RssReader gives it the epoch.
	 */
	public static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
			+ "<title>Le Matin</title>"
			+ "<item><title>Le budget adopté</title><link>http://www.lematin.example/budget</link>"
			+ "<pubDate>Tue, 10 Jun 2025 14:30:00 +0100</pubDate>"
			+ "<description><![CDATA[<p>Le texte <b>voté</b>.</p><script src=\"http://www.lematin.example/widget.js\"></script>]]></description>"
			+ "<content:encoded><![CDATA[<p>Tout le texte.</p>]]></content:encoded></item>"
			+ "<item><title>الميزانية</title><link>http://www.lematin.example/ar</link>"
			+ "<description>نص</description></item>"
			+ "</channel></rss>";

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Incremented on the server's own thread, hence atomic.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void serveFeed() throws Exception {
		// Each AsyncTask runs at once on the thread that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 takes any free port; journalIntent reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			requests.incrementAndGet();
			byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent as the Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The intent that a click on Le Matin in the launcher's list sends, its feed served here. */
	Intent journalIntent() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Position 1 of the launcher's list, the newspaper named in the asserts below.
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RssActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Le Matin", intent.getStringExtra("nom"));
		// Only the feed address changes; the other extras are the ones MainActivity sent.
		return intent.putExtra("rsslink", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
	}

	private RssActivity open(Intent intent) {
		return Robolectric.buildActivity(RssActivity.class, intent).setup().get();
	}

	private static int labelColor(RssActivity activity) {
		// The label's background colour shows which source was used: green, yellow or red in the
		// tests below.
		return ((ColorDrawable) activity.findViewById(R.id.lastupdate).getBackground()).getColor();
	}

	private void setUpdate(long id, Date date) {
		UpdateDataSource datasource = new UpdateDataSource(context);
		datasource.open();
		// Written in the pattern that Utils.getItemDate reads.
		datasource.create_update(id, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date));
	}

	private void setPref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	private void keepCopy(long id) throws Exception {
		// The copy is the file named by the journal's id, the name the online test finds after a
		// read.
		OutputStream os = new FileOutputStream(context.getFileStreamPath(String.valueOf(id)));
		os.write(FEED.getBytes(StandardCharsets.UTF_8));
		os.close();
	}

	@Test
	public void readsTheFeedOnlineKeepsACopyAndOpensAnArticle() {
		RssActivity activity = open(journalIntent());
		ListView lv = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(2, lv.getChildCount()); // shown, the ad banner beside it taking no room
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Le budget adopté", ((TextView) first.findViewById(R.id.rsstitle)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.rssdate).getVisibility());
		// The Arabic item has no date: its date line is hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.rssdate).getVisibility());
		assertEquals(context.getColor(R.color.vert), labelColor(activity));
		assertEquals(context.getString(R.string.updated_now_toast), ShadowToast.getTextOfLatestToast());
		// The online read left a copy under the journal's id, 2.
		assertTrue(context.getFileStreamPath("2").exists());

		shadowOf(lv).performItemClick(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The article intent carries the journal's id and the item's full text from
		// content:encoded.
		assertEquals(2, detail.getLongExtra("idj", 0));
		assertEquals("http://www.lematin.example/budget", detail.getStringExtra("itemLink"));
		assertEquals("<p>Tout le texte.</p>", detail.getStringExtra("itemContent"));
	}

	@Test
	public void aLoadCutShortByLeavingRunsAgainOnReturn() {
		Intent intent = journalIntent();
		List<Runnable> tasks = new ArrayList<>();
		// Tasks are held instead of run, so the first load is still pending when the activity
		// pauses.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<RssActivity> controller = Robolectric.buildActivity(RssActivity.class, intent).setup();
		controller.pause().resume();
		// An index loop, since running a task may append more tasks, and an iterator over a
		// changed ArrayList throws.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
		}
		// Runs the results posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) controller.get().findViewById(R.id.listView1)).getAdapter().getCount());
		// No dialog that the loads showed is left open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void offlineReadsTheCopyOrSaysThereIsNone() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, RssActivity must use the copy or report that there is none.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = journalIntent();

		RssActivity none = open(intent);
		// With no copy yet: a red label saying there is no internet, and the no-data toast.
		assertEquals(context.getColor(R.color.rouge), labelColor(none));
		assertEquals(context.getString(R.string.no_internet), ((TextView) none.findViewById(R.id.lastupdate)).getText().toString());
		assertEquals(context.getString(R.string.no_data_toast), ShadowToast.getTextOfLatestToast());

		keepCopy(2);
		RssActivity copy = open(intent);
		assertEquals(2, ((ListView) copy.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals(context.getColor(R.color.jaune), labelColor(copy));
		assertEquals(context.getString(R.string.offline_toast), ShadowToast.getTextOfLatestToast());
		// No request at all while offline, even with the copy in place.
		assertEquals(0, requests.get());
	}

	@Test
	public void theUpdateSettingPicksTheCopyOrTheFeed() throws Exception {
		Intent intent = journalIntent();
		keepCopy(2);
		// Marks journal 2 as updated now.
		setUpdate(2, new Date());

		open(intent); // "30", updated just now: the copy
		// The copy was served, and the server was never asked.
		assertEquals(0, requests.get());
		// With "1", the same fresh update still fetches the feed.
		setPref("prefUpdateRss", "1");
		open(intent);
		assertTrue(requests.get() > 0);

		requests.set(0);
		setPref("prefUpdateRss", "0");
		setUpdate(2, new Date(0));
		open(intent);
		// With "0", even an update at the epoch keeps the copy.
		assertEquals(0, requests.get());
		setPref("prefUpdateRss", "30");
		open(intent); // updated long ago
		// With "30", the old update makes the feed be fetched.
		assertTrue(requests.get() > 0);
	}

	@Test
	public void refreshFetchesTheFeedAgain() {
		RssActivity activity = open(journalIntent());
		int before = requests.get();
		// The refresh item asks the server again, even right after a load.
		MainActivityTest.clickMenu(activity, R.id.refrech_rss);
		assertTrue(requests.get() > before);
	}

	@Test
	public void addFaveSetsAndClearsTheFlag() {
		RssActivity activity = open(journalIntent());
		UpdateDataSource datasource = new UpdateDataSource(context);
		datasource.open();
		// The same item sets and clears the favourite flag, changing its own title.
		MainActivityTest.clickMenu(activity, R.id.add_fave);
		assertEquals(1, datasource.get_fav_journaux().size());
		assertEquals(context.getString(R.string.add_to_addfave_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(context.getString(R.string.action_remove_fave), menuTitle(activity, R.id.add_fave));

		MainActivityTest.clickMenu(activity, R.id.add_fave);
		assertEquals(0, datasource.get_fav_journaux().size());
		assertEquals(context.getString(R.string.action_add_fave), menuTitle(activity, R.id.add_fave));
	}

	static String menuTitle(android.app.Activity activity, int id) {
		// The same Toolbar lookup as MainActivityTest.clickMenu, reading an item's current title.
		android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) activity
				.findViewById(android.support.v7.appcompat.R.id.action_bar);
		return bar.getMenu().findItem(id).getTitle().toString();
	}

	@Test
	public void goWebsiteOpensTheNewspapersLink() {
		RssActivity activity = open(journalIntent());
		MainActivityTest.clickMenu(activity, R.id.go_website);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.lematin.example/"), intent.getData());
		// Opening the site leaves the feed list running.
		assertFalse(activity.isFinishing());
	}
}
