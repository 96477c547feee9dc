/*
 * Feeds a list view with flight result rows, each a listDetailsShow holding outbound and inbound
 * times, codes, durations, stops, airline images, agency and price. The list given to the
 * constructor drives getCount and is read again on every getView call. A new row uses the one-way
 * layout when the inbound departure time is an empty string, and the round-trip layout otherwise.
 * Every text and image view in the row is then filled from the item.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/* adapter class */
public class CustomShowAdapter extends BaseAdapter {

	/**
	 * Held as given, not copied, so changes to the caller's list show up on the next getCount or
	 * getView.
	 */
	private ArrayList<listDetailsShow> _data;
	Context _c;

	CustomShowAdapter (ArrayList<listDetailsShow> data, Context c){
		_data = data;
		_c = c;
	}

	public int getCount() {
		return _data.size();
	}

	public Object getItem(int position) {
		return _data.get(position);
	}

	public long getItemId(int position) {
		// The position itself serves as the id, so an id follows the row's place in the list
		// rather than the item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (_data != null) {
			listDetailsShow msg = _data.get(position);
			v = convertView;

			// Only a fresh view is inflated; a recycled convertView is refilled as it is,
			// whichever layout it was made from.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// An empty ideptime marks a one-way trip, so ideptime "" inflates
				// list_item_show_oneway.
				if (msg.ideptime.equals("")) {
					v = vi.inflate(R.layout.list_item_show_oneway, null);
				} else {
					v= vi.inflate(R.layout.list_item_show, null);
				}
			}

			TextView odeptimeView = (TextView) v.findViewById(R.id.iata);
			TextView odepiataView = (TextView) v.findViewById(R.id.city);
			ImageView obmView = (ImageView) v.findViewById(R.id.out_img);
			TextView odurView = (TextView) v.findViewById(R.id.odur);
			TextView ostopsView = (TextView) v.findViewById(R.id.ostops);
			TextView oarrtimeView = (TextView) v.findViewById(R.id.oarrtime);
			TextView oarriataView = (TextView) v.findViewById(R.id.oarriata);

			TextView ideptimeView = (TextView) v.findViewById(R.id.iiata);
			TextView idepiataView = (TextView) v.findViewById(R.id.icity);
			ImageView ibmView = (ImageView) v.findViewById(R.id.iout_img);
			TextView idurView = (TextView) v.findViewById(R.id.idur);
			TextView istopsView = (TextView) v.findViewById(R.id.istops);
			TextView iarrtimeView = (TextView) v.findViewById(R.id.iarrtime);
			TextView iarriataView = (TextView) v.findViewById(R.id.iarriata);
			TextView agencyView = (TextView) v.findViewById(R.id.agency);
			TextView priceView = (TextView) v.findViewById(R.id.price);

			odeptimeView.setText(msg.odeptime);
			odepiataView.setText(msg.odepiata);
			obmView.setImageBitmap(msg.obm);
			odurView.setText(msg.odur);
			ostopsView.setText(msg.ostops);
			oarrtimeView.setText(msg.oarrtime);
			oarriataView.setText(msg.oarriata);

			ideptimeView.setText(msg.ideptime);
			idepiataView.setText(msg.idepiata);
			ibmView.setImageBitmap(msg.ibm);
			idurView.setText(msg.idur);
			istopsView.setText(msg.istops);
			iarrtimeView.setText(msg.iarrtime);
			iarriataView.setText(msg.iarriata);
			agencyView.setText(msg.agency);
			priceView.setText(msg.price);
		}
		// Stays null when _data is null.
		return v;
	}


}
