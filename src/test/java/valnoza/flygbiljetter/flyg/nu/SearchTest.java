/*
 * Runs the flight search end to end under Robolectric against the local flight server, which setUp
 * makes sure is running. Most tests go through search(), which clicks the form's search button,
 * builds the results screen from the intent that click recorded, and pumps the main looper until
 * rows show and the progress indicator is gone. The tests then check the GPS departure field, the
 * saved search and its rows, one-way searches, the range bar's limits and the filter menu. drag()
 * feeds the bar synthetic touches and minutes() reads row durations.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnoza.flygbiljetter.flyg.nu.MainActivityTest.text;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		// This is cheap after the first test: startBackend returns at once when port 80 already
		// answers, so one server serves the whole run.
		TestSupport.startBackend();
	}

	/** Searches from the form and waits until the results screen has stopped polling. */
	static showTrips search(MainActivity main) throws Exception {
		main.findViewById(R.id.search).performClick();
		// Robolectric only records activities that are started, so the intent is taken here and
		// the results screen is built from it by hand.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(showTrips.class.getName(), started.getComponent().getClassName());
		assertEquals("search", started.getStringExtra("sender"));
		showTrips trips = Robolectric.buildActivity(showTrips.class, started).setup().get();
		ListView list = trips.findViewById(R.id.listview);
		// The 30 s limit leaves room for the server's search, which sleeps 400 ms before each of
		// its 18 agencies, about 7.2 s in all. The indicator going GONE marks that polling has
		// ended.
		TestSupport.waitFor(() -> list.getCount() > 0 && trips.findViewById(R.id.indicator).getVisibility() == View.GONE, 30000);
		return trips;
	}

	/**
	 * Turns a row duration into minutes: "1h 45m" loses its h and m to become "1 45", which splits
	 * on the space into 60 + 45 = 105. Any other shape throws.
	 */
	static int minutes(String duration) {
		String[] hm = duration.replace("h", "").replace("m", "").split(" ");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	@Test
	public void gpsPutsTheNearestAirportInTheDepartureField() throws Exception {
		MainActivity main = MainActivityTest.open(true);
		main.findViewById(R.id.gps).performClick();
		TestSupport.waitFor(() -> text(main, R.id.tfrom).equals("GÖTEBORG, GOT"), 10000);

		// Empty coordinates are the extras the splash passes when it has no network. The server
		// answers such a lookup with an empty body, so the field is expected to keep STOCKHOLM,
		// STO.
		Intent noFix = new Intent(main, MainActivity.class).putExtra("latstr", "").putExtra("longstr", "");
		MainActivity withoutFix = Robolectric.buildActivity(MainActivity.class, noFix).setup().get();
		withoutFix.findViewById(R.id.gps).performClick();
		// A fixed pause is used instead of waitFor because the check is that nothing changes. The
		// pause gives the background lookup time to finish before the looper runs whatever it
		// posted.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals("STOCKHOLM, STO", text(withoutFix, R.id.tfrom));
	}

	@Test
	public void returnSearchIsSavedAndListsTripsFromSeveralAgencies() throws Exception {
		MainActivity main = MainActivityTest.open(false);
		showTrips trips = search(main);

		String searchtime = trips.getIntent().getStringExtra("searchtime");
		assertTrue(main.readSavedData().endsWith("STOCKHOLM, STO - LONDON, LON#" + searchtime + "|"));
		assertFalse("polling stopped on the broadcast", trips.mbActive);
		Set<String> agencies = new HashSet<String>();
		for (listDetailsShow row : trips.details) {
			agencies.add(row.agency);
			assertEquals("STO", row.odepiata);
			assertEquals("LON", row.idepiata);
			assertTrue(row.price, row.price.matches("\\d+ kr"));
		}
		// The server sells a trip through every agency where (agency + trip) % 3 != 0. Trip 0, for
		// example, goes through agencies 1, 2, 4, 5 and so on, so any non-empty result spans
		// several agencies.
		assertTrue(agencies.size() > 1);
		assertNotNull("airline logo", trips.details.get(0).obm);
		assertNotNull("airline logo", trips.details.get(0).ibm);
		ListView list = trips.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(trips.details.get(0).odeptime, ((TextView) row.findViewById(R.id.iata)).getText().toString());
		assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.iiata).getParent()).getVisibility());

		// A later fetch's rows reach the list on the UI thread only.
		int shown = list.getCount();
		trips.update();
		// During the 1.5 s sleep the fetch can finish while the main looper stands still, so
		// details must not have grown yet. Only waitFor, which idles the looper, may let the new
		// rows in. Once the server's search is done it answers with every offer under the filter,
		// up to 50, so the count rises.
		Thread.sleep(1500);
		assertEquals(shown, trips.details.size());
		TestSupport.waitFor(() -> list.getCount() > shown, 10000);

		trips.findViewById(R.id.cancel).performClick();
		assertTrue(trips.isFinishing());
	}

	@Test
	public void crossMakesTheSearchOneWay() throws Exception {
		MainActivity main = MainActivityTest.open(false);
		main.findViewById(R.id.cross).performClick();
		assertEquals("---", text(main, R.id.tcalto));
		// Backing out of the return calendar picks no date, so the search stays one-way.
		CaldroidSampleActivity calendar = CityPickerTest.follow(main, R.id.vcalto, CaldroidSampleActivity.class);
		calendar.onBackPressed();
		CityPickerTest.giveResult(main, calendar);
		assertEquals("---", text(main, R.id.tcalto));
		showTrips trips = search(main);

		for (listDetailsShow row : trips.details)
			assertEquals("", row.ideptime);
		ListView list = trips.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, ((View) row.findViewById(R.id.iiata).getParent()).getVisibility());
		assertEquals(View.INVISIBLE, trips.findViewById(R.id.filterlayout2).getVisibility());
	}

	/** Drags the bar's thumb from one value to another, as a finger would. */
	static void drag(RangeSeekBar<?> bar, int from, int to) {
		// Half the thumb bitmap's width is a margin at each end of the track, so a value maps
		// linearly onto [half, width - half]. With the 500 px width set below, 0 sits at x = half,
		// 1439 at 500 - half and 720 at about 250 for any thumb size.
		float half = BitmapFactory.decodeResource(bar.getResources(), R.drawable.seek_thumb_normal).getWidth() / 2f;
		float y = bar.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] values = { from, to, to };
		for (int i = 0; i < 3; i++) {
			float x = half + values[i] / 1439f * (bar.getWidth() - 2 * half);
			long now = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], x, y, 0));
		}
	}

	@Test
	public void timeLabelsAndThumbsKeepTheirBounds() {
		showTrips trips = new showTrips();
		assertEquals("00:00", trips.mintotime(0));
		assertEquals("10:05", trips.mintotime(605));
		assertEquals("23:59", trips.mintotime(1439));

		RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(0, 1439, RuntimeEnvironment.getApplication());
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
		bar.layout(0, 0, 500, 40);
		List<Integer> range = new ArrayList<Integer>();
		bar.setOnRangeSeekBarChangeListener((changed, min, max) -> {
			range.clear();
			range.add(min);
			range.add(max);
		});
		drag(bar, 1439, 600);
		drag(bar, 0, 1200);
		assertEquals("the lower thumb stops at the upper one", Arrays.asList(600, 600), range);
	}

	@Test
	public void filterKeepsDirectFlightsInTheWindowFastestFirst() throws Exception {
		showTrips trips = search(MainActivityTest.open(false));
		trips.findViewById(R.id.reorder).performClick();
		View menu = trips.findViewById(R.id.filterlayout);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		shadowOf(trips.getMainLooper()).idleFor(Duration.ofMillis(100));

		trips.findViewById(R.id.checkboxunchecked).performClick();
		assertEquals(View.VISIBLE, trips.findViewById(R.id.checkboxchecked).getVisibility());
		trips.findViewById(R.id.radiounchecked).performClick();
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) menu).getChildAt(0);
		// Dragging 1439 to 720 puts the upper thumb at 12:00, and 0 to 420 puts the lower one at
		// 07:00, since 420 minutes is 7 h. Label children 1 and 2 show both values.
		drag(bar, 1439, 720);
		drag(bar, 0, 420);
		ViewGroup labels = trips.findViewById(R.id.filtertimeone);
		assertEquals("07:00", ((TextView) labels.getChildAt(1)).getText().toString());
		assertEquals("12:00", ((TextView) labels.getChildAt(2)).getText().toString());

		// This is an identity check: applying the filter is expected to replace the details list
		// rather than change it in place, so a new object means the answer arrived.
		Object before = trips.details;
		trips.findViewById(R.id.activate).performClick();
		ListView list = trips.findViewById(R.id.listview);
		TestSupport.waitFor(() -> trips.details != before && list.getCount() > 0, 10000);

		int last = 0;
		for (listDetailsShow row : trips.details) {
			assertEquals("Direkt", row.ostops);
			assertEquals("Direkt", row.istops);
			// Plain string comparison works because departure times are zero-padded HH:mm, as
			// LocalTime.toString writes them when seconds are zero.
			assertTrue(row.odeptime, row.odeptime.compareTo("07:00") >= 0 && row.odeptime.compareTo("12:00") <= 0);
			// Under "Snabbaste" the server sorts by the sum of both legs' minutes, breaking ties
			// by price, so this total must never fall from one row to the next.
			int total = minutes(row.odur) + minutes(row.idur);
			assertTrue(total >= last);
			last = total;
		}
		assertEquals("07:10", trips.details.get(0).odeptime);
		assertEquals("09:45", trips.details.get(trips.details.size() - 1).odeptime);
	}
}
