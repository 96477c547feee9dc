package valnoza.flygbiljetter.flyg.nu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once for the whole run, and waits for the app's own threads. */
final class TestSupport {

	/** The stand-in's pause between agencies: the whole search spans about 7 s, past the app's first 5 s poll. */
	static final String PAUSE_MS = "400";
	private static Process backend;

	static synchronized void startBackend() throws Exception {
		if (listening())
			return;
		backend = new ProcessBuilder("java", "stubs/FlightServer.java", PAUSE_MS)
				.redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
		waitFor(TestSupport::listening, 30000);
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper's tasks until the condition holds, failing after the given time. */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first runs whatever other threads posted to the looper, so a condition set by
			// a posted task becomes visible before it is checked.
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
