/*
 * Robolectric tests of UpdateDataSource against its SQLite tables. Each test opens a new data
 * source and fills the newspaper table with create_journaux first. The tests cover favourite
 * newspapers, saved articles and per-newspaper update dates.
 */
package com.tellarix.journali.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;

import com.tellarix.journali.Favorite;
import com.tellarix.journali.rss.RssItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataSourceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private UpdateDataSource datasource;

	@Before
	public void open() {
		datasource = new UpdateDataSource(context);
		datasource.open();
		datasource.create_journaux(context);
	}

	@Test
	public void favouriteNewspapersKeepTheirFlagUntilCleared() {
		// create_journaux writes four newspapers.
		assertEquals(4, datasource.journaux_count());
		datasource.add_fave_journal(1);
		datasource.add_fave_journal(3);
		// Running create_journaux again keeps the favourite flags, since both stay counted.
		datasource.create_journaux(context);
		assertEquals(2, datasource.journaux_fave_count());
		// The favourites list is ordered by id here: with ids 1 and 3 flagged, index 1 is id 3.
		assertEquals(3, datasource.get_fav_journaux().get(1).getId());
		datasource.remove_fave_journal(1);
		assertEquals(1, datasource.journaux_fave_count());
		datasource.deleteAllFave();
		assertEquals(0, datasource.get_fav_journaux().size());
	}

	@Test
	public void savedArticlesComeNewestFirstUntilRemoved() {
		// The item's pubDate of Date(0) must come back as 0 ms, as checked below.
		long first = datasource.add_favorite(1, "fr", new RssItem("un", "l1", new Date(0), "d", null), "01/06/2025 10:00:00");
		datasource.add_favorite(3, "ar", new RssItem("deux", "l2", new Date(0), "d", null), "02/06/2025 10:00:00");
		List<Favorite> favorites = datasource.get_favorite();
		// The article saved on 02/06 comes before the one saved on 01/06.
		assertEquals("deux", favorites.get(0).getItem().getTitle());
		assertEquals(first, favorites.get(1).getId());
		assertEquals(0, favorites.get(1).getItem().getPubDate().getTime());
		// remove_readlater takes the row id that add_favorite returned.
		datasource.remove_readlater(first);
		assertEquals(1, datasource.fave_count());
		datasource.deleteAllReadLater();
		assertEquals(0, datasource.fave_count());
	}

	@Test
	public void eachNewspaperKeepsOneUpdateDate() {
		assertNull(datasource.getDate_update(2));
		// A second create_update for the same newspaper replaces the date instead of adding a row,
		// so the table holds one row with the later date.
		datasource.create_update(2, "01/06/2025 10:00:00");
		datasource.create_update(2, "02/06/2025 10:00:00");
		// The database field is read directly to count raw rows.
		assertEquals(1, DatabaseUtils.queryNumEntries(datasource.database, JournaliDBOpenHelper.TABLE_UPDATE));
		assertEquals("02/06/2025 10:00:00", datasource.getDate_update(2));
		datasource.update_update(2, "03/06/2025 10:00:00");
		assertEquals("03/06/2025 10:00:00", datasource.getDate_update(2));
		// delete_update empties the table, so the lookup falls back to null again.
		datasource.delete_update();
		assertNull(datasource.getDate_update(2));
	}
}
