/*
 * Covers three screens. The about page is reached from the menus of the main, saved-searches and
 * detail screens. The waiting screen lights one logo after a second and then returns "done", so
 * the results reopen. The Test screen writes each fix from the GPS and network providers to the
 * log and stops listening when destroyed.
 */
package valnoza.flygbiljetter.flyg.nu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valnoza.flygbiljetter.flyg.nu.LatestTest.next;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aboutOpensFromTheOptionsMenus() throws Exception {
		// DetailsController is built without an intent, since only its menu is used.
		Activity[] screens = { MainActivityTest.open(false), Robolectric.buildActivity(latestController.class).setup().get(),
				Robolectric.buildActivity(DetailsController.class).setup().get() };
		for (Activity screen : screens) {
			shadowOf(screen).clickMenuItem(R.id.knapp_about);
			Activity about = Robolectric.buildActivity(aboutController.class, next(screen, aboutController.class)).setup().get();
			// The about layout's first child holds the app name.
			TextView name = (TextView) ((ViewGroup) shadowOf(about).getContentView()).getChildAt(0);
			assertEquals("Flygbiljetter", name.getText().toString());
		}
	}

	@Test
	public void waitingScreenLightsALogoASecondThenReopensTheResults() throws Exception {
		TestSupport.startBackend();
		MainActivity main = MainActivityTest.open(false);
		main.findViewById(R.id.search).performClick();
		// The stand-in answers that search later: the test waits for it, so that its broadcast
		// reaches no other test's results screen.
		boolean[] answered = { false };
		// The flag lets the test wait until a broadcast with this action has arrived.
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answered[0] = true;
			}
		}, new IntentFilter("custom-event-name"));
		String searchtime = next(main, showTrips.class).getStringExtra("searchtime");
		// Takes away any for-result start queued by the search click, so that giveResult later
		// pairs the result with the start made here.
		shadowOf(main).getNextStartedActivityForResult();

		main.startActivityForResult(new Intent(main, progressController.class), 0);
		progressController progress = Robolectric.buildActivity(progressController.class, shadowOf(main).peekNextStartedActivity()).setup().get();
		for (int i = 0; i < 18; i++)
			assertEquals(40, progress.IMGS[i].getImageAlpha());
		Thread.sleep(1500);
		// Runs the UI-thread work queued during the sleep, so the alpha changes are applied.
		shadowOf(getMainLooper()).idle();
		assertEquals(255, progress.IMGS[0].getImageAlpha());
		assertEquals(40, progress.IMGS[2].getImageAlpha());

		progress.mbActive = false; // ends the wait early, as its own flag does
		TestSupport.waitFor(progress::isFinishing, 5000);
		// The waiting screen returns "done" under "search", and the main screen answers by opening
		// the results again with sender "search".
		assertEquals("done", shadowOf(progress).getResultIntent().getStringExtra("search"));
		CityPickerTest.giveResult(main, progress);
		Intent results = next(main, showTrips.class);
		assertEquals(searchtime, results.getStringExtra("searchtime"));
		assertEquals("search", results.getStringExtra("sender"));
		TestSupport.waitFor(() -> answered[0], 20000);
	}

	@Test
	public void locationLogRecordsEachFixOfBothProviders() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled before setup, so the screen's registration for both is in
		// place when the fixes arrive.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<valnoza.flygbiljetter.flyg.nu.Test> log = Robolectric.buildActivity(valnoza.flygbiljetter.flyg.nu.Test.class).setup();

		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(59.33);
		gps.setLongitude(18.07);
		shadowOf(locationManager).simulateLocation(gps);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(57.7);
		network.setLongitude(11.97);
		shadowOf(locationManager).simulateLocation(network);
		// Delivers the simulated fixes on the main looper.
		shadowOf(getMainLooper()).idle();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			logged.add(item.tag + " " + item.msg);
		assertTrue(logged.toString(), logged.contains("Latitude 59.33") && logged.contains("Longitude 18.07"));
		assertTrue(logged.toString(), logged.contains("Latitude 57.7") && logged.contains("Longitude 11.97"));
		log.pause().stop().destroy();
		// Destroying the screen must remove every location listener it registered.
		assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());
	}
}
