package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Calendar;

/**
 * Launch screen: waits for a location fix, then opens MainActivity with the coordinates as
 * "latstr"/"longstr" string extras and finishes itself.
 */
public class Splash extends Activity implements LocationListener{
	
	private String latstr;
	private String longstr;
	protected LocationManager locationManager;
	private int mseconds;
	/** The provider asked for updates, and whether the screen is paused, so that onResume asks again. */
	private String myProvider;
	private boolean paused;
	
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		// Both reads check the network provider. The location path runs only when this and
		// isOnline() are both true.
		boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		try{
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){
		}
		
		//If have network
		if(this.isOnline() && network_enabled){
			Calendar c = Calendar.getInstance();
            mseconds = c.get(Calendar.SECOND);

			Criteria myCriteria = new Criteria();
			myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			myCriteria.setPowerRequirement(Criteria.POWER_LOW);
			myProvider = locationManager.getBestProvider(myCriteria, true); 
			Calendar c2 = Calendar.getInstance();
            int mseconds2 = c2.get(Calendar.SECOND);
            if (mseconds2 - mseconds < 2)
            {
            	new Handler().postDelayed(new Runnable() {
                    public void run() {
                              
                    	// Updates come at most every 600000 ms (10 minutes) with a 0 m distance
                    	// filter, so the first fix delivered is what ends the splash. A paused screen
                    	// asks in onResume instead.
                    	if (!paused)
                    		locationManager.requestLocationUpdates(myProvider, 600000, 0, Splash.this);
                    }
                    }, 2000);
            }
            else
            {
            	locationManager.requestLocationUpdates(myProvider, 600000, 0, this);
            }

			Log.d("Latitude","onCreate");
		}
		else{
			Log.d("Latitude", "Inget internet");
		
			// Without network, MainActivity opens after 5000 ms with the same extras keys set to
			// empty strings.
			new Handler().postDelayed(new Runnable() {
			      public void run() {
			            		
			    	  Intent newIntent = new Intent(Splash.this, MainActivity.class);
			  		Log.d("Latitude", "starting");
			  		newIntent.putExtra("latstr","");
			  		newIntent.putExtra("longstr","");
			  		Splash.this.startActivityForResult(newIntent, 0);
		  			exit();
		  				
			      }
			 }, 5000);
		
		}
	}
	
	public void exit(){
		this.finish();
	}

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = 
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && 
			cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	/**
	 * Each fix starts MainActivity and finishes this activity. onPause removes the updates and
	 * onResume asks for them again.
	 */
	public void onLocationChanged(Location location){
		
	    latstr = String.valueOf(location.getLatitude());
	    longstr = String.valueOf(location.getLongitude());
		Log.d("Latitude", latstr);
		Log.d("Longitude", longstr);
	    Intent newIntent = new Intent(this, MainActivity.class);
  		Log.d("Latitude", "starting");
  		newIntent.putExtra("latstr",latstr);
  		newIntent.putExtra("longstr",longstr);
  		this.startActivityForResult(newIntent, 0);
		exit();
		
		
	}
	
	protected void onPause() {
		super.onPause();
		paused = true;
		locationManager.removeUpdates(this);
		Log.d("Latitude","onPause, done");
	}

	/**
	 * Coming back after onPause asks again for the updates it removed.
	 */
	protected void onResume() {
		super.onResume();
		if (paused && myProvider != null)
			locationManager.requestLocationUpdates(myProvider, 600000, 0, this);
		paused = false;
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
