/*
 * Checks when and how the splash screen hands over to the search form, using Robolectric's
 * shadowed location and connectivity services. The main looper is idled by set amounts to step
 * through the splash's delays. A network fix yields a MainActivity intent that carries the
 * coordinates as latstr and longstr, and the splash then finishes. With no active network the same
 * intent comes at the five-second mark with both strings empty.
 */
package valnoza.flygbiljetter.flyg.nu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	@Test
	public void firstFixOpensSearchFormWithCoordinates() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(57.7);
		fix.setLongitude(11.97);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("57.7", next.getStringExtra("latstr"));
		assertEquals("11.97", next.getStringExtra("longstr"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingBeforeTheRequestAndComingBackStillWaitsForAFix() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup().pause();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While paused, two seconds of delays register no listener. After resume the fix is sent
		// with no further idling, so the request is expected to be made on resume itself.
		assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());

		splash.resume();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(59.33);
		fix.setLongitude(18.07);
		shadowOf(locationManager).simulateLocation(fix);
		shadowOf(getMainLooper()).idle();
		assertEquals("59.33", shadowOf(splash.get()).getNextStartedActivity().getStringExtra("latstr"));
	}

	@Test
	public void withoutNetworkSearchFormOpensAfterFiveSeconds() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		// Idling 4900 ms and then 100 more pins the hand-over to the five-second mark: nothing has
		// started just before it, and the form has started right at it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// These empty strings are the same extras SearchTest gives MainActivity to try the GPS
		// button without a fix.
		assertEquals("", next.getStringExtra("latstr"));
		assertEquals("", next.getStringExtra("longstr"));
		assertTrue(splash.isFinishing());
	}
}
