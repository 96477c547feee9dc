/*
 * Checks how picked dates reach the main screen. pickDate opens the calendar from a row, checks
 * that it opens on the date the main screen holds, and calls onSelectedDayChange directly as a tap
 * would. The main screen shows the day as "dd Mon" with its weekday, and it keeps the departure no
 * later than the return by moving the other date when one passes it. Cancel returns nothing and
 * leaves the date as it was.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static valnoza.flygbiljetter.flyg.nu.CityPickerTest.follow;
import static valnoza.flygbiljetter.flyg.nu.CityPickerTest.giveResult;
import static valnoza.flygbiljetter.flyg.nu.MainActivityTest.text;

import android.widget.CalendarView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	/** Opens the calendar from the view, checks the day it opens on, and picks another. */
	static void pickDate(MainActivity main, int view, long opensOn, int year, int month, int day) {
		CaldroidSampleActivity calendar = follow(main, view, CaldroidSampleActivity.class);
		CalendarView calendarView = calendar.findViewById(R.id.calendar1);
		// Compared as local days in the default zone, so only the day has to match, not the time
		// of day.
		assertEquals(day(opensOn), day(calendarView.getDate()));
		// The month given here is 1-based, so it is lowered to the 0-based month the listener
		// takes.
		calendar.onSelectedDayChange(calendarView, year, month - 1, day);
		giveResult(main, calendar);
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@Test
	public void pickedDatesShowWithWeekdayAndKeepDepartureFirst() {
		MainActivity main = MainActivityTest.open(false);
		// Next year, so every picked day lies in the future.
		int year = LocalDate.now().getYear() + 1;

		pickDate(main, R.id.vcalfrom, main.yourDateMillisfrom, year, 3, 5);
		assertEquals("05 Mar", text(main, R.id.tcalfrom));
		// The weekday is written in full in English, as LocalDate gives it for that year.
		assertEquals(LocalDate.of(year, 3, 5).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US), text(main, R.id.dayfrom));
		// The departure passed the return date, which moves to the same day.
		assertEquals("05 Mar", text(main, R.id.tcalto));
		assertEquals(LocalDate.of(year, 3, 5), day(main.yourDateMillisto));

		// The calendar must open on the return date that the departure just moved.
		pickDate(main, R.id.vcalto, main.yourDateMillisto, year, 3, 12);
		assertEquals("12 Mar", text(main, R.id.tcalto));
		assertEquals("05 Mar", text(main, R.id.tcalfrom));

		// A return before the departure moves the departure back to it.
		pickDate(main, R.id.vcalto, main.yourDateMillisto, year, 2, 20);
		assertEquals("20 Feb", text(main, R.id.tcalto));
		assertEquals("20 Feb", text(main, R.id.tcalfrom));
	}

	@Test
	public void cancelClosesTheCalendarWithNoDate() {
		MainActivity main = MainActivityTest.open(false);
		String before = text(main, R.id.tcalfrom);
		CaldroidSampleActivity calendar = follow(main, R.id.vcalfrom, CaldroidSampleActivity.class);
		calendar.findViewById(R.id.cancel).performClick();
		giveResult(main, calendar);
		assertNull(org.robolectric.Shadows.shadowOf(calendar).getResultIntent());
		assertEquals(before, text(main, R.id.tcalfrom));
	}
}
