/*
 * Listens to both the GPS and network providers from onCreate until onDestroy, logging each fix's
 * latitude and longitude as strings and putting them into an Intent under the keys "latstr" and
 * "longstr".
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class Test extends Activity implements LocationListener{

	protected LocationManager locationManager;
    protected LocationListener locationListener;
    protected Context context;
    TextView txtLat;
    String lat;
    String provider;
    protected String latitude,longitude; 
    protected boolean gps_enabled,network_enabled;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Latitude","ok");	
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A minimum interval of 1 ms and a distance of 1 m let nearly every fix from either
        // provider reach onLocationChanged, and both registrations share this one listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, this);
	
	}
	
	protected void onDestroy() {
		// Both providers stop sending fixes to this screen once it is gone.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	
	public void onLocationChanged(Location location){
		
		// String.valueOf gives the double's full text, so a latitude of 59.33 becomes "59.33".
		String latstr = String.valueOf(location.getLatitude());
		String longstr = String.valueOf(location.getLongitude());
		Log.d("Latitude", latstr);
		Log.d("Longitude", longstr);
		// These keys match the extras Splash puts on its MainActivity intent.
		Intent data = new Intent();
		data.putExtra("latstr",latstr);
	    data.putExtra("longstr",longstr);
		
		
	}
	
	public void onProviderDisabled(String provider){
		Log.d("Latitude", "disable");
	}

	public void onProviderEnabled(String provider){
		Log.d("Latitude", "enable");
	}

	public void onStatusChanged(String provider, int status, Bundle extras){
		Log.d("Latitude", "status");
	}
	

}
