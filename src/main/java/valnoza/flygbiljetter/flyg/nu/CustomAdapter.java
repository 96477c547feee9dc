/*
 * Feeds the city picker's list with listDetails rows, drawing each as two text lines: iata on top
 * and city below. The list is held rather than copied, so changes to the caller's list show up
 * once the adapter is told of them.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/* adapter class for the city picker */
public class CustomAdapter extends BaseAdapter {

	private ArrayList<listDetails> _data;
	Context _c;

	CustomAdapter (ArrayList<listDetails> data, Context c){
		_data = data;
		_c = c;
	}

	public int getCount() {
		return _data.size();
	}

	public Object getItem(int position) {
		return _data.get(position);
	}

	/**
	 * The position doubles as the id, so ids do not stay with a row when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused when the list passes one; only a null convertView inflates a
		// new list_item.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item, null);
		}
		listDetails msg = _data.get(position);
		TextView iataView = (TextView) v.findViewById(R.id.iata);
		TextView cityView = (TextView) v.findViewById(R.id.city);
		iataView.setText(msg.iata);
		cityView.setText(msg.city);
		return v;
	}

}
