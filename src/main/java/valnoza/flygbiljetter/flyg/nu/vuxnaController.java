/*
 * Lists the labels from addLabels, one row each. A tap returns the tapped label under key and
 * finishes; cancel and back finish with no result. Subclasses set layout and key in instance
 * initializers, which run before onCreate reads them, and override addLabels to fill labels.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Picks the number of adults for antalController. The chosen label goes back as "text_vuxna".
 * barnController and alderController are the same list screen with their own labels and key.
 */
public class vuxnaController extends Activity {

	private ListView listView;
	private ImageView bcancel;
	/** The screen's layout, the result key antalController looks for, and the labels listed. */
	protected int layout = R.layout.vuxnacontroller;
	protected String key = "text_vuxna";
	protected ArrayList<String> labels = new ArrayList<String>();

	protected void addLabels() {
		labels.add("1 vuxen");
		for (int i = 2; i <= 9; i++)
			labels.add(i + " vuxna");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout must already hold the subclass's value here, which its initializer ensures.
		setContentView(layout);
		// Runs once per instance on a fresh list, so the labels are never doubled.
		addLabels();

		bcancel = (ImageView) findViewById(R.id.cancel);
		bcancel.setClickable(true);
		bcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		// The adapter shows labels itself, so the position a tap gives also indexes labels.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_simple, R.id.text_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent data = new Intent();
				// Sends the label text itself, for example "2 vuxna", and leaves reading it to the
				// receiver.
				data.putExtra(key, labels.get(position));
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
}
