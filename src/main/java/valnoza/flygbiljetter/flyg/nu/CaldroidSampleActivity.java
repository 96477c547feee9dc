/*
 * Shows a calendar opened on the day passed in, and the first day tapped ends the screen with that
 * day as a string result. The cancel image and the back key end it with no result, so the caller
 * keeps its date. All three exits play the same slide-down animation, set right after finish so
 * that it replaces the default transition.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Date picker. Opens on the date passed as "yourDateMillisfrom" and returns the chosen day as
 * "textcal" in the yyyy-MM-dd form that MainActivity's getdateStr, getdateDay and getMillis read.
 */
public class CaldroidSampleActivity extends Activity implements CalendarView.OnDateChangeListener {

	private ImageView bcancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calcontroller);

		CalendarView calendar = (CalendarView) findViewById(R.id.calendar1);
		Bundle extras = getIntent().getExtras();
		// If extras exist but lack the key, getLong yields 0 and the calendar is set to that
		// instant.
		if (extras != null) {
			calendar.setDate(extras.getLong("yourDateMillisfrom"));
		}
		calendar.setOnDateChangeListener(this);

		bcancel = (ImageView) findViewById(R.id.cancel);
		bcancel.setClickable(true);
		bcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
	}

	/** month is 0-based, as CalendarView gives it. */
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Intent data = new Intent();
		// Example: month 2 and day 5 give the suffix "-03-05". Locale.US keeps ASCII digits
		// whatever the device locale.
		data.putExtra("textcal", String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
}
