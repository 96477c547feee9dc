/*
 * Drives the city picker from the main screen's from and to rows. follow clicks a view and builds
 * the activity it asked for, giveResult hands the finished screen's result back to its starter,
 * and row reads a row's first line. setUp writes two saved routes before each test so the picker
 * has saved cities to show. The departure list shows the saved from-cities and the arrival list
 * the to-cities, the later route first, and typing replaces them with matches.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnoza.flygbiljetter.flyg.nu.MainActivityTest.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.dat", Context.MODE_PRIVATE)) {
			// Two routes, each written as "from - to#n" and ended by "|"; the pickers list their
			// from or to halves, the second route first.
			out.write("STOCKHOLM, STO - LONDON, LON#1|GÖTEBORG, GOT - PARIS, PAR#2|".getBytes("UTF-8"));
		}
	}

	/** Clicks the view and starts the activity it asks for, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, int view, Class<T> expected) {
		from.findViewById(view).performClick();
		// peek leaves the request queued, so giveResult can later take it with
		// getNextStartedActivityForResult.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume, so the built screen is ready for clicks.
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	static Intent giveResult(Activity from, Activity finished) {
		// Only a finishing screen has a final result to pass back.
		assertTrue(finished.isFinishing());
		Intent result = shadowOf(finished).getResultIntent();
		// Pairs the result with the request intent the starter sent, which is how Robolectric
		// routes it to the starter's onActivityResult.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(finished).getResultCode(), result);
		return result;
	}

	static String row(ListView list, int position) {
		return ((listDetails) list.getAdapter().getItem(position)).iata;
	}

	@Test
	public void departurePickerListsSavedCitiesThenMatchesAndFillsTheField() throws Exception {
		MainActivity main = MainActivityTest.open(false);
		cityController picker = follow(main, R.id.vfrom, cityController.class);
		ListView list = picker.findViewById(R.id.listview);
		assertEquals("Från", text(picker, R.id.vfromstr));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("GÖTEBORG, GOT", row(list, 0));
		assertEquals("STOCKHOLM, STO", row(list, 1));

		((EditText) picker.findViewById(R.id.textfield)).setText("lond");
		Thread.sleep(1500); // the answer has come, and the rows change on the UI thread only
		assertEquals(2, list.getAdapter().getCount());
		// Matches read "NAME (CODE)", unlike the saved rows' "NAME, CODE", yet the chosen city
		// goes back in the "NAME, CODE" form.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).equals("LONDON (LON)"), 10000);
		assertEquals("London, Storbritannien", ((listDetails) list.getAdapter().getItem(0)).city);
		// Clicking position 0 ends the picker with that city as "text".
		list.performItemClick(null, 0, 0);

		assertEquals("LONDON, LON", giveResult(main, picker).getStringExtra("text"));
		assertEquals("LONDON, LON", text(main, R.id.tfrom));
	}

	@Test
	public void arrivalPickerListsSavedArrivalsAndCancelLeavesTheField() throws Exception {
		MainActivity main = MainActivityTest.open(false);
		cityController picker = follow(main, R.id.vto, cityController.class);
		ListView list = picker.findViewById(R.id.listview);
		assertEquals("Till", text(picker, R.id.vfromstr));
		// The to-picker swaps its heading and icon, checked here by resource id.
		assertEquals(R.drawable.toicon, shadowOf(((ImageView) picker.findViewById(R.id.fromimage)).getDrawable()).getCreatedFromResId());
		assertEquals("PARIS, PAR", row(list, 0));
		assertEquals("LONDON, LON", row(list, 1));

		((EditText) picker.findViewById(R.id.textfield)).setText("xyz");
		// A query with no match empties the list rather than bringing back the saved rows.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0, 10000);

		picker.findViewById(R.id.cancel).performClick();
		giveResult(main, picker);
		// Cancel sets no result intent, so the main screen keeps its to-field.
		assertNull(shadowOf(picker).getResultIntent());
		assertEquals("LONDON, LON", text(main, R.id.tto));
	}
}
