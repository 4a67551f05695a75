/*
 * Checks the launcher's newspaper list: how many rows it shows, a row's site and star, that the
 * star follows the favourite flag after a resume, and the language filters in the menu.
 */
package com.tellarix.journali;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.journali.db.UpdateDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static void clickMenu(android.app.Activity activity, int id) {
		// The menu belongs to the appcompat Toolbar that carries the action bar's id.
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// Runs the item as a tap would.
		bar.getMenu().performIdentifierAction(id, 0);
	}

	private static ListAdapter list(MainActivity activity) {
		return ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
	}

	private static View row(ListAdapter adapter, String nom) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, whether or not it is on screen.
			View row = adapter.getView(i, null, null);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(nom)) {
				return row;
			}
		}
		// No row with that title fails the test.
		throw new AssertionError(nom + " not listed");
	}

	@Test
	public void listsTheNewspapersOfTheRawFileWithTheirStar() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(4, list(controller.get()).getCount());
		View row = row(list(controller.get()), "Le Matin");
		assertEquals("lematin.example", ((TextView) row.findViewById(R.id.website)).getText().toString());
		// The newspaper is not yet a favourite, so its star is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.fave).getVisibility());

		UpdateDataSource datasource = new UpdateDataSource(controller.get());
		datasource.open();
		// Its id is 2, the idj that RssActivityTest sees for the same row.
		datasource.add_fave_journal(2);
		// Pause and then resume make MainActivity read the journals again and rebuild the list.
		controller.pause().resume();
		assertEquals(View.VISIBLE, row(list(controller.get()), "Le Matin").findViewById(R.id.fave).getVisibility());
	}

	@Test
	public void filtersByLanguage() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Two newspapers in each language, four in all.
		clickMenu(activity, R.id.action_arabic);
		assertEquals(2, list(activity).getCount());
		row(list(activity), "الفجر");
		clickMenu(activity, R.id.action_french);
		assertEquals(2, list(activity).getCount());
		row(list(activity), "Le Quotidien");
		clickMenu(activity, R.id.action_all);
		assertEquals(4, list(activity).getCount());
	}
}
