/*
 * Checks the saved-searches screen. Two searches made from the main screen appear newest first,
 * and tapping one's image reopens its results from the stored search time, with sender "latest".
 * next checks and takes the activity a screen started. The second test covers the empty list, the
 * reorder menu leading back to the main screen, the back key, and the main screen's menu entry for
 * saved searches.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnoza.flygbiljetter.flyg.nu.DetailsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatestTest {

	/** The next activity the screen started, which must be of the class given. */
	static Intent next(Activity from, Class<?> expected) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void savedSearchesListNewestFirstAndReopenTheirTrips() throws Exception {
		TestSupport.startBackend();
		MainActivity main = MainActivityTest.open(false);
		main.findViewById(R.id.search).performClick();
		next(main, showTrips.class);
		// Without the pause, both searches could share one searchtime.
		Thread.sleep(1100); // a search is named by its second
		((TextView) main.findViewById(R.id.tto)).setText("PARIS, PAR");
		main.findViewById(R.id.search).performClick();
		// The second search's time is the one the reopened results must carry.
		String searchtime = next(main, showTrips.class).getStringExtra("searchtime");

		main.findViewById(R.id.second).performClick();
		latestController latest = Robolectric.buildActivity(latestController.class, next(main, latestController.class)).setup().get();
		ViewGroup rows = latest.findViewById(R.id.parentlayout);
		// Both searches are saved, the later one in row 0.
		assertEquals(2, rows.getChildCount());
		assertEquals("STOCKHOLM, STO - PARIS, PAR", text(rows.getChildAt(0), R.id.mytext));
		assertEquals("STOCKHOLM, STO - LONDON, LON", text(rows.getChildAt(1), R.id.mytext));

		Thread.sleep(18 * Long.parseLong(TestSupport.PAUSE_MS) + 1000); // the stand-in finishes both searches
		rows.getChildAt(0).findViewById(R.id.myimage).performClick();
		Intent started = next(latest, showTrips.class);
		assertEquals(searchtime, started.getStringExtra("searchtime"));
		assertEquals("latest", started.getStringExtra("sender"));
		showTrips trips = Robolectric.buildActivity(showTrips.class, started).setup().get();
		ListView list = trips.findViewById(R.id.listview);
		// Loading counts as done when the list has rows and the indicator is gone.
		TestSupport.waitFor(() -> list.getCount() > 0 && trips.findViewById(R.id.indicator).getVisibility() == View.GONE, 10000);

		int all;
		// Counts the lines stored for that search time, one trip per line, to compare with the
		// list.
		try (InputStream in = new URL("http://www.travelsite.example/welcome/sitemobile/" + searchtime).openStream()) {
			all = new String(in.readAllBytes(), "UTF-8").split("\n").length;
		}
		assertEquals("the whole list in one fetch", all, trips.details.size());
		// Every row arrives at PAR, so the reopened list is the Paris search and not the London
		// one, and mbActive is false once loading ends.
		for (listDetailsShow row : trips.details)
			assertEquals("PAR", row.oarriata);
		assertFalse(trips.mbActive);
	}

	@Test
	public void withoutSearchesTheListIsEmptyAndMenusLeadBetweenScreens() {
		latestController latest = Robolectric.buildActivity(latestController.class).setup().get();
		assertEquals(0, ((ViewGroup) latest.findViewById(R.id.parentlayout)).getChildCount());
		latest.findViewById(R.id.reorder).performClick();
		// The reorder button shows the menu that holds first.
		assertEquals(View.VISIBLE, ((View) latest.findViewById(R.id.first).getParent()).getVisibility());
		latest.findViewById(R.id.first).performClick();
		next(latest, MainActivity.class);
		// Going to the main screen also finishes the list screen.
		assertTrue(latest.isFinishing());

		latestController again = Robolectric.buildActivity(latestController.class).setup().get();
		// Back opens the main screen as well, rather than only closing.
		again.onBackPressed();
		next(again, MainActivity.class);

		MainActivity main = MainActivityTest.open(false);
		shadowOf(main).clickMenuItem(R.id.knapp_searches);
		next(main, latestController.class);
	}
}
