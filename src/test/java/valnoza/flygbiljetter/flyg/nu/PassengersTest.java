/*
 * Walks through the passenger screen. choose opens a picker from a row, checks its label count,
 * taps the label given, and passes the result back. The screen shows one age row per child. Saving
 * returns the counts as strings and the ages as nine values joined by "_", with -1 for slots that
 * have no age. Cancel at either level changes nothing.
 */
package valnoza.flygbiljetter.flyg.nu;

import static org.junit.Assert.assertEquals;
import static valnoza.flygbiljetter.flyg.nu.CityPickerTest.follow;
import static valnoza.flygbiljetter.flyg.nu.CityPickerTest.giveResult;
import static valnoza.flygbiljetter.flyg.nu.MainActivityTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

	/** Opens the picker from the row, checks its labels, and chooses the one given. */
	static void choose(antalController antal, int row, Class<? extends vuxnaController> picker, int count, String label) {
		vuxnaController list = follow(antal, row, picker);
		ListView listView = list.findViewById(R.id.listview);
		// The age list has 17 labels, the adult list 9 and the child list 10.
		assertEquals(count, listView.getAdapter().getCount());
		for (int i = 0; i < count; i++)
			if (listView.getAdapter().getItem(i).equals(label))
				listView.performItemClick(null, i, i);
		giveResult(antal, list);
	}

	@Test
	public void chosenPassengersShowOnTheFormAndGoToTheSearch() {
		MainActivity main = MainActivityTest.open(false);
		antalController antal = follow(main, R.id.vantal, antalController.class);
		// With no children, even the first age row is hidden.
		assertEquals(View.INVISIBLE, antal.findViewById(R.id.vbarn0).getVisibility());

		choose(antal, R.id.vvuxna, vuxnaController.class, 9, "2 vuxna");
		choose(antal, R.id.vbarn, barnController.class, 10, "2 barn");
		// Two children show age rows 0 and 1 only.
		assertEquals(View.VISIBLE, antal.findViewById(R.id.vbarn1).getVisibility());
		assertEquals(View.INVISIBLE, antal.findViewById(R.id.vbarn2).getVisibility());
		choose(antal, R.id.vbarn0, alderController.class, 17, "5 år");
		choose(antal, R.id.vbarn1, alderController.class, 17, "0-23 mån");
		assertEquals("0-23 mån", text(antal, R.id.tbarn1));

		antal.findViewById(R.id.save).performClick();
		Intent result = giveResult(main, antal);
		assertEquals("2", result.getStringExtra("adults"));
		assertEquals("2", result.getStringExtra("kids"));
		// Example: child 0 at "5 år" gives 5, child 1 at "0-23 mån" gives 0, and the seven unused
		// slots give -1.
		assertEquals("5_0_-1_-1_-1_-1_-1_-1_-1", result.getStringExtra("ages"));
		assertEquals("2 vuxna, 2 barn", text(main, R.id.tantal));
	}

	@Test
	public void sixOrMoreChildrenKeepEveryAge() {
		MainActivity main = MainActivityTest.open(false);
		antalController antal = follow(main, R.id.vantal, antalController.class);
		choose(antal, R.id.vbarn, barnController.class, 10, "7 barn");
		assertEquals(View.VISIBLE, antal.findViewById(R.id.vbarn6).getVisibility());
		choose(antal, R.id.vbarn5, alderController.class, 17, "3 år");
		antal.findViewById(R.id.save).performClick();
		// Only slot 5, the sixth child, was set; the other shown rows had no age picked and give
		// -1 like the unused slots.
		assertEquals("-1_-1_-1_-1_-1_3_-1_-1_-1", giveResult(main, antal).getStringExtra("ages"));

		// Reopened with the saved texts, the screen shows the sixth child's age again.
		antal = follow(main, R.id.vantal, antalController.class);
		assertEquals("3 år", text(antal, R.id.tbarn5));
	}

	@Test
	public void cancelLeavesThePassengersAsTheyWere() {
		MainActivity main = MainActivityTest.open(false);
		antalController antal = follow(main, R.id.vantal, antalController.class);
		vuxnaController adults = follow(antal, R.id.vvuxna, vuxnaController.class);
		adults.findViewById(R.id.cancel).performClick();
		giveResult(antal, adults);
		assertEquals("1 vuxen", text(antal, R.id.tvuxna));

		antal.findViewById(R.id.cancel).performClick();
		giveResult(main, antal);
		// Cancel on the passenger screen leaves RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(antal).getResultCode());
		assertEquals("1 vuxen", text(main, R.id.tantal));
	}
}
