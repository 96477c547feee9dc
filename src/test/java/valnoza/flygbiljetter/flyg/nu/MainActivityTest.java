/*
 * Opens MainActivity through open, with or without the latstr and longstr extras, and checks its
 * default form, its menus, and how saved routes fill the fields. text reads a TextView's text by
 * id and is shared by the other tests.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity open(boolean withExtras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (withExtras)
			intent.putExtra("latstr", "57.7").putExtra("longstr", "11.97");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDefaultsMenusAndDatesAWeekApart() {
		MainActivity main = open(true);

		assertEquals("STOCKHOLM, STO", text(main, R.id.tfrom));
		assertEquals("LONDON, LON", text(main, R.id.tto));
		assertEquals("1 vuxen", text(main, R.id.tantal));
		// By default the departure is a week from today and the return two weeks; a date reads as
		// "dd Mon" with an English short month, so day 5 of March gives "05 Mar".
		LocalDate from = LocalDate.now().plusDays(7), to = LocalDate.now().plusDays(14);
		assertEquals(String.format(Locale.US, "%02d %s", from.getDayOfMonth(), from.getMonth().getDisplayName(TextStyle.SHORT, Locale.US)), text(main, R.id.tcalfrom));
		assertEquals(from.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), text(main, R.id.dayfrom));
		assertEquals(to.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), text(main, R.id.dayto));
		assertEquals("Sök", text(main, R.id.first));
		assertEquals("Sökningar", text(main, R.id.second));
		// RoboMenu collects the inflated items, so their ids can be checked without a shown
		// options menu.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.knapp_search));
		assertNotNull(menu.findItem(R.id.knapp_searches));
		assertNotNull(menu.findItem(R.id.knapp_about));
	}

	@Test
	public void withExtrasShowsTheLastSavedRoute() throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.dat", Context.MODE_PRIVATE)) {
			// The second route is the last one saved, and it is the one the form picks up.
			out.write("STOCKHOLM, STO - LONDON, LON#1|GÖTEBORG, GOT - PARIS, PAR#2|".getBytes("UTF-8"));
		}
		MainActivity main = open(true);
		assertEquals("GÖTEBORG, GOT", text(main, R.id.tfrom));
		assertEquals("PARIS, PAR", text(main, R.id.tto));

		// Without the extras, the same file leaves the default from-city in place.
		MainActivity plain = open(false);
		assertEquals("STOCKHOLM, STO", text(plain, R.id.tfrom));
	}
}
