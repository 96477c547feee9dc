/*
 * Shows the aboutcontroller layout and nothing else, with no state, result or handlers of its own.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen: names the app and says what it does.
 */
public class aboutController extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcontroller);
	}

}
