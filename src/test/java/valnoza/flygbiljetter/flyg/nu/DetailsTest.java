/*
 * Follows one search result into its detail screen and checks it against the same detail text read
 * directly. It checks the outgoing and home legs, the airline logo, and one price row per agency,
 * each opening its booking link. Agency lines end in "@@@bolag" and split on "@@@" into name,
 * price, link and an image field, where "none" hides the row's image.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/**
	 * Reads a child view's text, for rows inflated from one layout where the ids repeat.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedTripShowsItsLegsAndBooksWithEachAgency() throws Exception {
		TestSupport.startBackend();
		showTrips trips = SearchTest.search(MainActivityTest.open(false));
		ListView list = trips.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(trips).getNextStartedActivity();
		// The detail screen is keyed by the trip's id, passed as "cid".
		assertEquals(trips.details.get(0).getId(), started.getStringExtra("cid"));

		List<String[]> agencies = new ArrayList<String[]>();
		// Keeps only the agency lines, in order, as the expected price rows.
		try (InputStream in = new URL("http://www.airfare.example/welcome/details/" + started.getStringExtra("cid")).openStream()) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
				if (line.endsWith("@@@bolag"))
					agencies.add(line.split("@@@"));
		}
		DetailsController details = Robolectric.buildActivity(DetailsController.class, started).setup().get();
		ViewGroup prices = details.findViewById(R.id.pricebox);
		// The rows arrive later, so the test waits until there is one per agency.
		TestSupport.waitFor(() -> prices.getChildCount() == agencies.size(), 10000);

		View out = ((ViewGroup) details.findViewById(R.id.utresa)).getChildAt(0);
		// The outward time must read as a two-digit day, a three-letter month, and then the trip's
		// departure time.
		assertTrue(text(out, R.id.outtime), text(out, R.id.outtime).matches("\\d\\d \\w{3} " + trips.details.get(0).odeptime));
		assertEquals("Stockholm, STO", text(out, R.id.outiata));
		assertEquals("London, LON", text(out, R.id.downiata));
		ImageView logo = out.findViewById(R.id.flightimg);
		// The logo loads later, so the test waits for a drawable before reading its bitmap.
		TestSupport.waitFor(() -> logo.getDrawable() != null, 10000);
		assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
		ViewGroup home = details.findViewById(R.id.hemresa);
		assertEquals(View.VISIBLE, home.getVisibility());
		// On the home leg, child 1 starts from London, the outward destination.
		assertEquals("London, LON", text(home.getChildAt(1), R.id.outiata));

		for (int i = 0; i < agencies.size(); i++) {
			View row = prices.getChildAt(i);
			assertEquals(agencies.get(i)[0], text(row, R.id.agency));
			assertEquals(agencies.get(i)[1], text(row, R.id.price));
			assertEquals(agencies.get(i)[3].equals("none") ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.flightimg).getVisibility());
			// Each price row holds a view whose id is its own index; clicking it starts an
			// ACTION_VIEW intent for the agency's link.
			row.findViewById(i).performClick();
			Intent book = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, book.getAction());
			assertEquals(agencies.get(i)[2], book.getDataString());
		}
	}
}
