/*
 * Runs the flight search form. It shows the origin, destination, outbound and return dates and
 * passenger counts, lets other screens pick each value, and writes their replies back in
 * onActivityResult. The shared field value, set by the row that was tapped, decides whether a
 * returned city or date goes to the first or the second side. On search it posts the form to a web
 * service on a background thread, opens the result list at once and appends the route to a private
 * history file. When started with coordinate extras it restores the origin and destination from
 * the last history entry, and the GPS button asks the same service for the nearest city.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity{
	private View vfrom;
	private View vto;
	private View vcalfrom;
	private View vcalto;
	private View vantal;
	private TextView tfrom;
	private TextView tto;
	private TextView tcalfrom;
	private TextView tcalto;
	private TextView tantal;
	private TextView dayfrom;
	private TextView dayto;
	private SlidingMenu menuS;
	private ImageView reorder;
	private ImageView gps;
	private ImageView cross;
	private TextView first;
	private TextView second;
	private View search;
	private String searchtime;
	private String fromdate;
	private String todate;
	/**
	 * Holds 0 for the origin or outbound side and 1 for the destination or return side, and is
	 * read in onActivityResult to route the returned city text or date.
	 */
	private int field;
	private String longstr;
	private String latstr;
	private String kids;
	/**
	 * Nine underscore-separated slots, each -1 by default, sent unchanged in the ages form field
	 * until the passenger screen returns a new value.
	 */
	private String ages;
	private String agestext;
	private String adults;
	private String adultstext;
	private String kidstext;
	/**
	 * Sent as searchtype. It starts as 1, the cross button sets it to 2 when it clears the return
	 * date, and picking a return date sets it back to 1.
	 */
	private String type;
	/**
	 * Epoch milliseconds of the chosen outbound date, handed to the calendar screen as its
	 * starting point; yourDateMillisto does the same for the return date.
	 */
	public long yourDateMillisfrom ;
	public long yourDateMillisto ;
	public String startfrom;
	public String startto;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset to the empty literal so the default-city check below applies whenever no saved
        // entry replaces it.
        startfrom = "";
        Bundle extras = getIntent().getExtras();
        // Extras are present when the side menu or another screen relaunches this activity with
        // coordinates, and only then is the last saved search restored.
        if (extras != null) {
        	 latstr = extras.getString("latstr");
        	 longstr = extras.getString("longstr");
        	 System.out.println("sätter koordinater i Main: "+latstr+" - "+ longstr); 
        	 
     		// For example, history "A - B#100|C - D#200|" splits into two entries, and the last
     		// one, "C - D#200", splits on # and then on " - " to give origin "C" and destination
     		// "D".
     		String data = readSavedData();
        	 String splitdata[] = data.split("\\|");
        	 int last = splitdata.length-1;
        	 // A file holding only separators splits into an empty array, which this check skips.
        	 if(last > -1){
        		 // last saved search: "FROM - TO#searchtime"
        		 String theline[] = splitdata[last].split("#");
        		 
        		 // An entry without a # part is ignored and leaves the defaults in place.
        		 if(theline.length > 1){
        			String cities[] = theline[0].split(" - ");
        			startfrom = cities[0]; startto = cities[1];
        			 
        			 System.out.println("startfrom: "+startfrom);
        			 System.out.println("startto: "+startto);
        		 }
        	 }
        	 
        }
        setContentView(R.layout.activity_main);
       // SlidingMenu parameters
        menuS = new SlidingMenu(this);
    	// Mode is LEFT_RIGHT while the secondary menu is attached, but it is set to LEFT again
    	// below, so only the left menu opens.
    	menuS.setMode(SlidingMenu.LEFT_RIGHT);
    	menuS.setMenu(R.layout.menucontroller);
    	menuS.setSecondaryMenu(R.layout.menucontroller);
        menuS.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    	menuS.setShadowWidth(10);
    	menuS.setFadeDegree(0.0f);
    	menuS.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    	menuS.setBehindWidthRes(R.dimen.menuwidth);
    	menuS.setMode(SlidingMenu.LEFT);
    	  reorder = (ImageView) findViewById(R.id.reorder);
 	       reorder.setOnClickListener(new View.OnClickListener() {
 	               public void onClick(View v) {
 		   menuS.showMenu(true);
 	               }
 	       });
    	
    	  cross = (ImageView) findViewById(R.id.cross);
   	       cross.setOnClickListener(new View.OnClickListener() {
   	               public void onClick(View v) {
   	            	   // Clearing the return date here makes the search one-way as far as the form
   	            	   // is concerned; the todate string itself keeps its old value.
   	            	   tcalto.setText("---");
   	       			dayto.setText("");
   	       			type = "2";
   	               }
   	       });
    	  gps = (ImageView) findViewById(R.id.gps);
    	  gps.setOnClickListener(new View.OnClickListener() {
 	               public void onClick(View v) {
 	            	  updateGps();
 	               }
 	       });
    	  first = (TextView) findViewById(R.id.first);
    	  first.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   
	            	    
	            	   // Relaunching this activity with the coordinates makes extras non-null, so
	            	   // the new instance restores the last saved route; finish with a zero
	            	   // transition swaps the screens without animation.
	            	   Intent newIntent = new Intent(MainActivity.this, MainActivity.class);
	       				newIntent.putExtra("latstr",latstr);
	       				newIntent.putExtra("longstr",longstr);
	       				startActivityForResult(newIntent, 0);
	       				finish();
	       				 overridePendingTransition(0, 0);
	            	   menuS.toggle(false);
	               }
	       });
     
    	  second = (TextView) findViewById(R.id.second);
       second.setOnClickListener(new View.OnClickListener() {
 	               public void onClick(View v) {
 	            	   
 	            	    
 	            	   // Opens the search history screen, again forwarding the coordinates and
 	            	   // replacing this activity.
 	            	   Intent newIntent = new Intent(MainActivity.this, latestController.class);
 	            	 newIntent.putExtra("latstr",latstr);
						newIntent.putExtra("longstr",longstr);
 	       				startActivityForResult(newIntent, 0);
 	       				finish();
 	       				 overridePendingTransition(0, 0);
 	            	   menuS.toggle(false);
 	               }
 	       });
       
    	// Starts with one adult and no children, and the summary text shown in tantal matches
    	// these counts.
    	adults = "1"; kids = "0"; adultstext = "1 vuxen"; kidstext = "0 barn"; ages = "-1_-1_-1_-1_-1_-1_-1_-1_-1"; agestext = "barnets ålder_barnets ålder_barnets ålder_barnets ålder_barnets ålder_barnets ålder_barnets ålder_barnets ålder_barnets ålder";
        type = "1";
        if(startfrom == ""){
        	startfrom = "STOCKHOLM, STO";startto = "LONDON, LON";
        }
		// The default dates are 7 and 14 days from now.
		yourDateMillisfrom = System.currentTimeMillis()+ DateUtils.DAY_IN_MILLIS*7;
		yourDateMillisto = System.currentTimeMillis()+ DateUtils.DAY_IN_MILLIS*14;

		// Dates are kept as yyyy-mm-dd strings because that is the form that getdateStr,
		// getdateDay and getMillis parse and that postData sends.
		Time yourDate = new Time();
		yourDate.set(yourDateMillisfrom);
		fromdate = yourDate.format("%Y-%m-%d");
		String fromdatestr = getdateStr(fromdate);
		String fromdateday = getdateDay(fromdate);
		yourDate.set(yourDateMillisto);
		 todate = yourDate.format("%Y-%m-%d");
		String todatestr = getdateStr(todate);
		String todateday = getdateDay(todate);
		
    	vfrom = findViewById(R.id.vfrom);
    	vfrom.setClickable(true);
    	tfrom = (TextView) findViewById(R.id.tfrom);
    	tfrom.setText(startfrom);
		vfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newIntent = new Intent(MainActivity.this, cityController.class);
   				// Field is set before the city picker starts, so onActivityResult knows the
   				// returned text is the origin.
   				field = 0;
   				newIntent.putExtra("field",field);
   				startActivityForResult(newIntent, 0);
   				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    	vto = findViewById(R.id.vto);
    	vto.setClickable(true);
    	tto = (TextView) findViewById(R.id.tto);
    	tto.setText(startto);
		vto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newIntent = new Intent(MainActivity.this, cityController.class);
  				field = 1;
  				newIntent.putExtra("field",field);
				startActivityForResult(newIntent, 0);
				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
		 dayfrom = (TextView) findViewById(R.id.dayfrom);
		
		dayfrom.setText(fromdateday);
	    vcalfrom = findViewById(R.id.vcalfrom);
    	vcalfrom.setClickable(true);
    	tcalfrom = (TextView) findViewById(R.id.tcalfrom);
    	tcalfrom.setText(fromdatestr);
		vcalfrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newIntent = new Intent(MainActivity.this, CaldroidSampleActivity.class);
            	newIntent.putExtra("yourDateMillisfrom",yourDateMillisfrom);
            	startActivityForResult(newIntent, 0);
				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_up);
				// Setting field after the calendar starts still works, because the result is only
				// delivered after this handler has returned.
				field = 0;
            }
        });
		 dayto = (TextView) findViewById(R.id.dayto);
			
		dayto.setText(todateday);
		vcalto = findViewById(R.id.vcalto);
    	vcalto.setClickable(true);
    	tcalto = (TextView) findViewById(R.id.tcalto);
    	tcalto.setText(todatestr);
		vcalto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newIntent = new Intent(MainActivity.this, CaldroidSampleActivity.class);
            	// The return date goes out under the same key as the outbound date, so the
            	// calendar screen reads one key for either side.
            	newIntent.putExtra("yourDateMillisfrom",yourDateMillisto);
            	startActivityForResult(newIntent, 0);
				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_up);
				field = 1;
            }
        });
		
		vantal = findViewById(R.id.vantal);
		vantal.setClickable(true);
    	tantal = (TextView) findViewById(R.id.tantal);
		if(kids == "0"){
			tantal.setText(adultstext);
		}else{
			tantal.setText(adultstext+", "+kidstext);
		}
		vantal.setOnClickListener(new View.OnClickListener() {
			 @Override
            public void onClick(View v) {
            	// Current counts and summary texts go to the passenger screen, and its reply,
            	// including ages, is applied in onActivityResult under the adultstext extra.
            	Intent newIntent = new Intent(MainActivity.this, antalController.class);
            	 newIntent.putExtra("adults", adults);
            	 newIntent.putExtra("kids", kids);
            	 newIntent.putExtra("adultstext", adultstext);
            	 newIntent.putExtra("kidstext", kidstext);
            	 newIntent.putExtra("agestext", agestext);
            	 
            	startActivityForResult(newIntent, 0);
				overridePendingTransition (R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
		
		search = findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Searchtime is in whole seconds since the epoch and identifies this search both
            	// in the posted form and in the showTrips launch.
            	long millistime = System.currentTimeMillis()/1000;
            	searchtime = String.valueOf(millistime);
            	// The post runs in the background while showTrips opens right away with the same
            	// searchtime.
            	searchtrip();
            	Intent newIntent = new Intent(MainActivity.this, showTrips.class);
            	newIntent.putExtra("searchtime", searchtime);
            	newIntent.putExtra("sender", "search");
        		startActivityForResult(newIntent, 0);
        		// Each history entry is "FROM - TO#searchtime|", the format onCreate splits when
        		// it restores the last route.
        		String writetext = tfrom.getText().toString()+" - "+tto.getText().toString();
        		writetext+="#"+searchtime+"|";
        		writeData(writetext);
        		String data = readSavedData();
        		System.out.println("_________________________");
        		System.out.println(data);
            }
        });
	}
	
	 /**
	  * Splits "yyyy-mm-dd" into year, month and day and passes them to Time.set in day, month,
	  * year order with the month made 0-based. For example, month field 03 becomes index 2. The
	  * result is formatted as the day number plus the abbreviated month name.
	  */
	 public String getdateStr(String mdate){

		 String[] separated = mdate.split("-");
		 Time t = new Time();
		 t.set(Integer.parseInt(separated[2]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[0]));
		 String newstr = t.format("%d %b");
		 return newstr;
	 }
	 
	 /**
	  * Same parse as getdateStr, returning epoch milliseconds; onActivityResult uses it to compare
	  * the two dates.
	  */
	 public long getMillis(String mdate){

		 String[] separated = mdate.split("-");
		 Time t = new Time();
		 t.set(Integer.parseInt(separated[2]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[0]));
		 return t.toMillis(true);
	 }
	/**
	 * Builds the weekday name for a yyyy-mm-dd string.
	 */
	public String getdateDay(String mdate){

		 String[] separated = mdate.split("-");
		 Time t = new Time();
		 t.set(Integer.parseInt(separated[2]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[0])); // 0-based month
		 // Setting the time again from its own milliseconds fills in the weekday field that
		 // format("%A") reads, which setting only day, month and year does not compute.
		 t.set(t.toMillis(true));
		 String newstr = t.format("%A");
		 System.out.println(t.toString());
		 System.out.println(newstr);
		 return newstr;
	 }
	 /**
	  * Opens the file in append mode, so every search adds to the history instead of replacing it.
	  * Any failure is only printed.
	  */
	 public void writeData(String data) {
		    try {
		        FileOutputStream fOut = openFileOutput("settings.dat", Context.MODE_APPEND);
		        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		        osw.write(data);
		        osw.flush();
		        osw.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}

		/**
		 * Joins all lines without separators, which is harmless because entries are delimited by
		 * the pipe character. A missing file raises an IOException here and the method returns the
		 * empty string.
		 */
		public String readSavedData() {
			String data = "";
		    try {
		        FileInputStream fIn = openFileInput("settings.dat");
		        InputStreamReader isr = new InputStreamReader(fIn);
		        BufferedReader buffreader = new BufferedReader(isr);

		        String readString = buffreader.readLine();
		        
		        while (readString != null) {
		        	data+= readString;
		            readString = buffreader.readLine();
		        }

		        isr.close();
		    } catch (IOException ioe) {
		        ioe.printStackTrace();
		    }
			return data;
		}
/**
 * Runs postData on a new thread so the network request does not block the UI thread; errors are
 * only printed.
 */
public void searchtrip(){
			Thread thread=  new Thread(new Runnable(){
			    @Override
			    public void run() {
			        try {
			            postData();
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
			    
			});
			thread.start(); 
}

/**
 * Runs getGpsData on a new thread for the same reason.
 */
public void updateGps(){
			Thread thread=  new Thread(new Runnable(){
			    @Override
			    public void run() {
			        try {
			            getGpsData();
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
			    
			});
			thread.start();  
}
/**
 * Sends latstr and longstr as path segments of a GET request and hands the response body to
 * readNearestCity. Protocol and I/O errors are printed and leave the origin unchanged.
 */
void getGpsData(){
        HttpClient httpclient = new DefaultHttpClient();
        
        HttpGet httpget = 
            new HttpGet("http://www.travelsite.example/welcome/getpos/"+latstr+"/"+longstr+"/");

        try {
		HttpResponse response = httpclient.execute(httpget);
                // get response entity
                HttpEntity entity = response.getEntity();
              
                if (entity != null) {
                    
                    // get entity content and convert it to string
                    InputStream instream = entity.getContent();
                   Log.d("length: ", Integer.toString(instream.toString().length()));
                   readNearestCity(instream);
                 
                    // Closing the input stream will trigger connection release
                    instream.close();
                }
        }catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
}
/**
 * Reads the response line by line and shows the part of each line before the first "@@@" as the
 * origin, so with several lines the last one shown wins.
 */
private void readNearestCity(InputStream is) {

	
	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	System.out.println("reader: "+reader.toString());

	String line = null;
	try {
		while ((line = reader.readLine()) != null) {
		 final String odeptime = line.split("@@@")[0];
			System.out.println("odeptime: "+odeptime);
		    // Views may only be changed on the UI thread, so each value is posted there from the
		    // network thread.
		    runOnUiThread(new Runnable() {
                public void run() {
                    // This gets executed on the UI thread so it can safely modify Views
                    
                    tfrom.setText(odeptime);
                }
            });
		
		}
	} catch (IOException e) {
		e.printStackTrace();
	} 
	
}
/**
 * Builds the search form from the current field values and view texts and posts it. The response
 * body is only logged, and I/O failures are printed.
 */
public void postData() {
	        // Create a new HttpClient and Post Header
	        HttpClient client = new DefaultHttpClient();
	        HttpPost post = new HttpPost(
	                "http://www.travelsite.example/welcome/form");

	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
	                    9);
	         
	            nameValuePairs.add(new BasicNameValuePair("searchtime", searchtime));
	            nameValuePairs.add(new BasicNameValuePair("searchfrom", tfrom.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("searchto",  tto.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("datepickerfrom_send",  fromdate));
	            nameValuePairs.add(new BasicNameValuePair("datepickerto_send",  todate));
	            nameValuePairs.add(new BasicNameValuePair("adults",  adults));
	            nameValuePairs.add(new BasicNameValuePair("kids", kids));
	            nameValuePairs.add(new BasicNameValuePair("searchtype", type));
	            nameValuePairs.add(new BasicNameValuePair("ages", ages));
	            // The nine pairs are sent URL-encoded as an HTML form would send them.
	            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	           
	            // Execute HTTP Post Request
	            HttpResponse response = client.execute(post);
	         	            
	            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

	            System.out.println("____________ert_____________");
		        String line = "";
		        // The local broadcast goes out as soon as the server has answered, before the body
		        // is read.
		        sendMessage();
		        
		        while ((line = rd.readLine()) != null) 
		        {
		        	System.out.println("ok: "+line);
		        	
		        }
				 runOnUiThread(new Runnable() {
		                public void run() {
		                }
		            });

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each menu entry starts its screen and finishes this one with no transition, so the chosen
	 * screen replaces the current one; unknown items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.knapp_search:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.knapp_searches:
			startActivity(new Intent(this, latestController.class));
			finish(); overridePendingTransition(0,0);
		
			break;
		case R.id.knapp_about:
			startActivity(new Intent(this, aboutController.class));
			finish(); overridePendingTransition(0,0);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	 /**
	  * Handles replies from the city, calendar, passenger and result screens. Each reply is
	  * recognized by the extra it carries, and several may apply to one reply.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	        if (resultCode == RESULT_OK) {
	        	// A returned city goes to the origin or destination according to the field set by
	        	// the row that was tapped.
	        	if(data.hasExtra("text")){
	        		if(field==0){
	        	tfrom.setText(data.getExtras().getString("text"));
	        		}else{
	        	tto.setText(data.getExtras().getString("text"));
	        		}
	        	}
	        	if(data.hasExtra("textcal")){

	        		if(field ==0){
	        			String fromdatestr = getdateStr(data.getExtras().getString("textcal"));
	        			String fromdateday = getdateDay(data.getExtras().getString("textcal"));
	        			// The outbound date string, its display text, its weekday and its
	        			// milliseconds are all updated together so they stay consistent.
	        			fromdate = data.getExtras().getString("textcal");
	        			tcalfrom.setText(fromdatestr);
	        			dayfrom.setText(fromdateday);
	        			yourDateMillisfrom = getMillis(fromdate);
	        		
	        			// If the new outbound date is after the return date, the return date is
	        			// moved to the same day, so the outbound date is never later than the
	        			// return date.
	        			if(getMillis(fromdate) > getMillis(todate)){
	        				todate = data.getExtras().getString("textcal");
	    	        		tcalto.setText(fromdatestr);
	    	        		dayto.setText(fromdateday);
	    	        		yourDateMillisto = getMillis(todate);
	    	        		}
	        		}else{
	        		String todatestr = getdateStr(data.getExtras().getString("textcal"));
        			String todateday = getdateDay(data.getExtras().getString("textcal"));
	        			todate = data.getExtras().getString("textcal");
	        			// Choosing a return date undoes the one-way state that the cross button
	        			// sets.
	        			type = "1";
	        		tcalto.setText(todatestr);
	        		dayto.setText(todateday);
	        		yourDateMillisto = getMillis(todate);
	        		
	        		// A return date earlier than the outbound date pulls the outbound date back to
	        		// match it.
	        		if(getMillis(fromdate) > getMillis(todate)){
	        		fromdate = data.getExtras().getString("textcal");
		        		tcalfrom.setText(todatestr);
		        		dayfrom.setText(todateday);
		        		yourDateMillisfrom = getMillis(fromdate);
		        		}
	        		}
	        	}
	        	// Reopens the result list with the searchtime of the last search made on this
	        	// screen.
	        	if(data.hasExtra("search")){
	        		Intent newIntent = new Intent(MainActivity.this, showTrips.class);
	        	newIntent.putExtra("searchtime", searchtime);
	        	newIntent.putExtra("sender", "search");
        		startActivityForResult(newIntent, 0);
	        	}if(data.hasExtra("adultstext")){
	        		adultstext = data.getExtras().getString("adultstext");
	        		kidstext = data.getExtras().getString("kidstext");
	        		adults = data.getExtras().getString("adults");
		        	kids = data.getExtras().getString("kids");
		        	ages= data.getExtras().getString("ages");
		        	agestext= data.getExtras().getString("agestext");
		        	// The children part of the summary is shown only when the returned child count
		        	// is not "0".
		        	if(kids.equals("0")){
		        		tantal.setText(adultstext);
		        	}else{
		        		tantal.setText(adultstext+", "+kidstext);
		        	}
	        	}
	        }
	    }
	 /**
	  * Sends a local broadcast with the action "custom-event-name", so receivers registered with
	  * LocalBroadcastManager for that action learn that the search post was answered.
	  */
	 private void sendMessage() {
		    Log.d("sender", "Broadcasting message");
		    Intent intent = new Intent("custom-event-name");
		    // You can also include some extra data.
		    intent.putExtra("message", "This is my message!");
		    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	
}
