/*
 * Shows trip search results in a list and lets the user narrow them from a sliding filter menu. At
 * startup it either fetches once (sender "latest") or starts a timer thread that fetches every 5
 * seconds for up to 35 seconds. Each fetch runs on a background thread: getData streams the server
 * response into readTrips, which parses the "@@@"-separated lines and posts the new rows to the
 * front of the list on the UI thread. The counter num decides when the progress spinner is hidden,
 * and mbActive stops the timer. The filter's activate button posts the chosen settings through
 * postData, then swaps in an empty list and adapter and fetches again.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class showTrips extends Activity {

	private static final String TAG = "Something";
	private ListView listView;
	/**
	 * Backs arrayAdapter; postData replaces it with a fresh list, and row click handlers and
	 * readTrips read the field at run time, so they always see the current list.
	 */
	ArrayList<listDetailsShow> details;
	private CustomShowAdapter arrayAdapter;
	private SlidingMenu menuS;
	private ProgressBar progressBar;
	private ImageView reorder;
	private ImageView checkboxunchecked;
	private ImageView checkboxchecked;
	private ImageView radiochecked;
	private ImageView radiounchecked;
	private TextView activate;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private ImageView bcancel;
	/**
	 * Counts responses that held at least one row. The timer starts it at 0, so the spinner stays
	 * until the fifth such response. A single fetch or filter sets it to 1000, and the broadcast
	 * sets it to 10, so the next response with rows pushes it past 4 and hides the spinner.
	 */
	private int num;
	private String searchtime;
	private RelativeLayout rLayouttwo;
	private LinearLayout rLayout2;
	/**
	 * Loop condition for the timer thread; cleared by the broadcast receiver and onDestroy.
	 */
	protected boolean mbActive;
	/**
	 * With 5000 ms per step this allows seven fetches, at 5, 10, …, 35 seconds.
	 */
	protected static final int TIMER_RUNTIME = 35000;
	private ImageLoader imageLoader;
	private LinearLayout companies;
	/**
	 * Sent as the "direkt" form field: "1" while the checkbox is shown checked, otherwise "0".
	 */
	private String direkt;
	/**
	 * Sent as the "sortorder" field; the two radio images switch it between "Billigaste" and
	 * "Snabbaste".
	 */
	private String sortordervalue;
	private String sender;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showcontroller);

		
		listView = (ListView) findViewById(R.id.listview);
		details = new ArrayList<listDetailsShow>();
		arrayAdapter = new CustomShowAdapter(details, this);
		listView.setAdapter(arrayAdapter);
		
		// Opens the details screen with the id of the tapped row, taken from the current details
		// list so the position matches the adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String id_search = details.get(position).getId();
				Intent newIntent = new Intent(showTrips.this, DetailsController.class);
				newIntent.putExtra("cid", id_search);
                startActivityForResult(newIntent, 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); //right to left
            
			}
		});
	
		// The receiver lets another component stop polling early; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
		
		Bundle extras = getIntent().getExtras(); 
		// Starts empty so the equals checks below have a string to compare when the intent has no
		// extras.
		this.sender="";
		if (extras != null) {
			searchtime = extras.getString("searchtime");
			sender=extras.getString("sender");
		}
		System.out.println("sök#"+searchtime+"#");
		
		this.direkt="0";
		this.num=0;
		this.sortordervalue="Billigaste";
		
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
				
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.defaultDisplayImageOptions(defaultOptions)
		.build();
				
		// readTrips calls loadImageSync, so the loader must be initialized here before the first
		// fetch thread starts.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

	
		menuS = new SlidingMenu(this);
		menuS.setMode(SlidingMenu.LEFT_RIGHT);
		menuS.setMenu(R.layout.filtercontroller);
		menuS.setSecondaryMenu(R.layout.filtercontroller);
        menuS.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menuS.setShadowWidth(10);
		menuS.setFadeDegree(0f);
		menuS.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menuS.setBehindWidthRes(R.dimen.menuwidth);

		// Only this last setMode call is in effect once onCreate returns.
		menuS.setMode(SlidingMenu.RIGHT);	

		
		 // Create the SeekBar
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 1439, getApplicationContext());
		 
		// Add Listener
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
		 
		    @Override
		    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		        Log.i(TAG, "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
		        // tv1 and tv2 are assigned further down in onCreate; this listener only runs when
		        // the user drags, after onCreate has finished. postData later reads these label
		        // texts as the outbound window.
		        tv1.setText(mintotime(minValue));
		        tv2.setText(mintotime(maxValue));
		        
		        Log.d(TAG,"test:"+tv1.getText().toString());
		    }
		});
		
		
		// Create the SeekBar2
		RangeSeekBar<Integer> seekBar2 = new RangeSeekBar<Integer>(0, 1439, getApplicationContext());
		 
		// Add Listener2
		seekBar2.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
		 
		    @Override
		    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		        Log.i(TAG, "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
		        tv3.setText(mintotime(minValue));
		        tv4.setText(mintotime(maxValue));
		    }
		});
		
		
		companies=(LinearLayout) findViewById(R.id.companies);
		LinearLayout rLayout = (LinearLayout) findViewById(R.id.filterlayout);
		LinearLayout.LayoutParams lprams = new LinearLayout. LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout rLayoutone = (RelativeLayout) findViewById(R.id.filtertimeone);
		
		// Starts at "00:00" so an untouched seekbar sends the full-day window.
		tv1 = new TextView(this);
		tv1.setText("00:00");
		tv1.setTextColor(Color.WHITE);
		tv1.setLayoutParams(lprams);
		tv1.setId(1);
		
		rLayoutone.addView(tv1); 
		
		tv2 = new TextView(this);
		tv2.setText("23:59");
		tv2.setTextColor(Color.WHITE);
		
		// The same params object also places tv4, pinning both end labels to the right edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    rLayoutone.addView(tv2, lp);

	    // Add the SeekBar to the LinearLayout
		rLayout.addView(seekBar);
	    
		progressBar = (ProgressBar) findViewById(R.id.indicator);
		reorder = (ImageView) findViewById(R.id.reorder);
		// This listener is replaced by the one set on the same view further down.
		reorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuS.showMenu(true);
				
			}
		});
		
	    
		rLayout2 = (LinearLayout) findViewById(R.id.filterlayout2);
	
		rLayouttwo = (RelativeLayout) findViewById(R.id.filtertimetwo);
		tv3= new TextView(this);
		tv3.setText("00:00");
		tv3.setTextColor(Color.WHITE);
		tv3.setLayoutParams(lprams);
		tv3.setId(1);
		
		rLayouttwo.addView(tv3); 
		
		tv4 = new TextView(this);
		tv4.setText("23:59");
		tv4.setTextColor(Color.WHITE);
		
	    rLayouttwo.addView(tv4, lp);

	    // Add the SeekBar to the LinearLayout
	    rLayout2.addView(seekBar2);
	    
		// Looks up the same views again and reassigns the same fields.
		progressBar = (ProgressBar) findViewById(R.id.indicator);
		reorder = (ImageView) findViewById(R.id.reorder);
		
		reorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuS.showMenu(true);
				
			}
				});
		
		checkboxunchecked=(ImageView) findViewById(R.id.checkboxunchecked);
		checkboxchecked=(ImageView) findViewById(R.id.checkboxchecked);
		
		// The checkbox is two image views; swapping their visibility shows the state, and direkt
		// holds the value that is sent.
		checkboxunchecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxunchecked.setVisibility(View.GONE);
				checkboxchecked.setVisibility(View.VISIBLE);
				direkt="1";

			}
				});
		
		checkboxchecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxchecked.setVisibility(View.GONE);
				checkboxunchecked.setVisibility(View.VISIBLE);
				direkt="0";
				
			}
				});
		
		radiochecked=(ImageView) findViewById(R.id.radiochecked);
		radiounchecked=(ImageView) findViewById(R.id.radiounchecked);
		
		radiochecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("checked");
				
				radiochecked.setBackgroundResource(R.drawable.radiochecked);
				radiounchecked.setBackgroundResource(R.drawable.radiounchecked);
				sortordervalue="Billigaste";
			}
				});
		
		radiounchecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			System.out.println("unchecked");
				
				// Clears the foreground image and swaps the two backgrounds so the second image
				// appears selected.
				radiochecked.setImageResource(android.R.color.transparent);
				radiochecked.setBackgroundResource(R.drawable.radiounchecked);
				radiounchecked.setBackgroundResource(R.drawable.radiochecked);
				sortordervalue="Snabbaste";
				}
				});
		
		
		activate = (TextView) findViewById(R.id.activate);
		// Closes the menu and sets num to 1000 before posting the filter, so the refetch that
		// postData starts hides the spinner on its first response with rows.
		activate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuS.toggle();
				//check if we have to fetch the data
				if (arrayAdapter!=null){
					num=1000;
				
					setFilter();
				
					progressBar.setVisibility(View.VISIBLE);
					reorder.setVisibility(View.GONE);
			}	
			}
				});
		
		bcancel = (ImageView) findViewById(R.id.cancel);
		bcancel.setClickable(true);
		
		// Called from a click on the UI thread, so runOnUiThread runs the clearing at once, before
		// finish.
		bcancel.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(null);						
						details.clear();
						arrayAdapter.notifyDataSetChanged();
					}
				});
				
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //left to right
				}
				});	
	
		
		// The spinner stays until the timer ends, a response pushes num past 4, or an empty
		// response arrives.
		progressBar.setVisibility(View.VISIBLE);
		reorder.setVisibility(View.GONE);
			
			
			// "latest" means a single fetch with no timer, so num is set high enough for that one
			// response to end the spinner.
			if (this.sender.equals("latest")){
				
				this.num=1000;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						update();
					}
				});
			}
			else{
			startTimer();
			}
	}
	
	/**
	 * Resets num to 0 and polls on a new thread. Each step sleeps, checks mbActive again so that a
	 * stop during the sleep skips the fetch, and adds 5000 to waited. Trace: waited goes 5000,
	 * 10000, …, 35000, and the loop exits after the seventh fetch.
	 */
	public void startTimer(){
		this.num=0;
		Thread timerThread = new Thread() {  
		        public void run() {  
		        mbActive = true; 
		        int waited = 0;
		        try {  
		            while (mbActive && (waited < (TIMER_RUNTIME ))) {  
		                sleep(5000);  
		                if(mbActive){  

		                    waited += 5000;  
		                    Log.d(TAG,"UPDATE:");
		                    runOnUiThread(new Runnable() {
		    					@Override
		    					public void run() {
		    						update();
		    					}
		    				});
		                }  
		            }  
		        } catch (InterruptedException e) {  
		            // do nothing  
		        } finally {
		        	Log.d(TAG,"DONE:");
		        	runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                            arrayAdapter.notifyDataSetChanged();
	                            progressBar.setVisibility(View.GONE);
	            				reorder.setVisibility(View.VISIBLE);
	            				companies.setVisibility(View.GONE);

	                    }
	            });
		        }  
		    }   
		 };  
		timerThread.start();
	}
	
	/**
	 * Turns minutes of the day into "HH:MM". Example: 605 gives minute 5 and hour 10, padded to
	 * "10:05"; 1439 gives "23:59".
	 */
	public String mintotime(Integer min){
		String hourmin;
		Integer minute=min%60;
		// min/60 is already integer division, so floor leaves the value unchanged.
		Integer hour=(int) Math.floor(min/60);
		String sMinute=minute.toString();
		String sHour=hour.toString();
		if (sMinute.length()==1){
			sMinute="0"+sMinute;
		}
		if (sHour.length()==1){
			sHour="0"+sHour;
		}	
		hourmin=sHour+":"+sMinute;
		return hourmin;
	}
	
	/**
	 * Runs the network fetch off the UI thread; any exception from getData, including parsing
	 * errors in readTrips, is only printed.
	 */
	public void update() {
		Thread t = new Thread(new Runnable() {
			    public void run() {
			      try {
			    	  
			    	  getData(searchtime);
			      }catch (Exception e) {
							  e.printStackTrace();
				}
				}
				});
			    t.start();
		}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
	        super.onBackPressed();         
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); //left to right
	    }
	
	/**
	 * Stops the polling loop at its next check. num becomes 10, so the next response with rows
	 * makes it 11 and hides the spinner.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    String message = intent.getStringExtra("message");
	    Log.d("receiver", "Got message: " + message);
		showTrips.this.mbActive = false;
		showTrips.this.num=10;
	  }
	};
	
	@Override
	  protected void onDestroy() {
		// Unregister since the activity is about to be closed, and end the polling timer.
		  LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		  mbActive = false;
		  super.onDestroy();
	  }
	
	/**
	 * Fetches the results for searchtime with a GET and hands the body stream to readTrips. With
	 * no entity nothing is parsed and nothing is posted to the UI.
	 */
	void getData(String id) {

                HttpClient httpclient = new DefaultHttpClient();
                
                HttpGet httpget = new HttpGet("http://www.travelsite.example/welcome/sitemobile/"+id);
                System.out.println("http://www.travelsite.example/welcome/sitemobile/"+id);
                try {
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entity = response.getEntity();

                    if (entity != null) 
                    {
                      InputStream instream = entity.getContent();
                      Log.d("length: ",Integer.toString(instream.toString().length()));
                      readTrips(instream);
                      instream.close();
                    }
                  } catch (ClientProtocolException e)  {
                	  	e.printStackTrace();
                
                  } catch (IOException e) {
                		e.printStackTrace();
                		// The single fetch for "latest" has no timer to end its spinner.
                		if (sender.equals("latest")) {
                			runOnUiThread(new Runnable() {
                				@Override
                				public void run() {
                					progressBar.setVisibility(View.GONE);
                					reorder.setVisibility(View.VISIBLE);
                					companies.setVisibility(View.GONE);
                				}
                			});
                		}
                  }
	}
    
    /**
     * Posts the filter on a background thread; postData then triggers the refetch itself.
     */
    public void setFilter(){
    	Thread t = new Thread(new Runnable() {
		    public void run() {
		      try {
		            postData();
		      }catch (Exception e) {
		                  e.printStackTrace();
		              }
		        }
		    });
		    t.start();   
    }
    
    
	 /**
	  * Sends the filter settings as a URL-encoded form POST. On success, it replaces the list and
	  * adapter on the UI thread and starts a new fetch.
	  */
	 public void postData() {
	        // Create a new HttpClient and Post Header
		 	BufferedReader rd2;

	        HttpClient client = new DefaultHttpClient();
	        HttpPost post = new HttpPost("http://www.travelsite.example/welcome/setfilter");

	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(13);
	            nameValuePairs.add(new BasicNameValuePair("searchtime", searchtime));
	            nameValuePairs.add(new BasicNameValuePair("nrlimit","50"));
	            nameValuePairs.add(new BasicNameValuePair("direkt", direkt));
	            nameValuePairs.add(new BasicNameValuePair("accepted_time","48"));
	            nameValuePairs.add(new BasicNameValuePair("sortorder",sortordervalue));
	            
	            // The departure windows come from the seekbar labels in "HH:MM" form; the arrival
	            // windows are always the full day.
	            nameValuePairs.add(new BasicNameValuePair("outbound_departure_from", tv1.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("outbound_departure_to",tv2.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("outbound_arrival_from","00:00"));
	            nameValuePairs.add(new BasicNameValuePair("outbound_arrival_to","23:59"));
	            
	            nameValuePairs.add(new BasicNameValuePair("inbound_departure_from", tv3.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("inbound_departure_to",tv4.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("inbound_arrival_from","00:00"));
	            nameValuePairs.add(new BasicNameValuePair("inbound_arrival_to","23:59"));
	            
	            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            
	            // Execute HTTP Post Request
	            HttpResponse response = client.execute(post);

	            rd2 = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	            	
	            
	            String line = "";

	           
	            
	            System.out.println("___________dd______________");
				// The response body is only logged, not parsed.
				while ((line = rd2.readLine()) != null) {
					System.out.println("ok: "+line);
				}
	            
	            
	            
	            // Posted before the finally block's runnable, so the notify there reaches the new
	            // adapter. update() then refills the new list from the server.
	            runOnUiThread(new Runnable() {
					@Override
					public void run() {
							listView.setAdapter(null);
							 details = new ArrayList<listDetailsShow>();
							 arrayAdapter = new CustomShowAdapter(details, showTrips.this);
							 listView.setAdapter(arrayAdapter);
							 update();
					        return;
					}
			});
	        } catch (IOException e) {
	        	e.printStackTrace();
	            return;
	        } finally{
	        	
	        	System.out.println("klar: filter");
	        	Log.d("ok","kör");
	        	runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            arrayAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
            				reorder.setVisibility(View.VISIBLE);
            				companies.setVisibility(View.GONE);
                    }
            });
	        }
	    }
	
	 
	 
	 /**
	  * Downloads and decodes an image from src on the calling thread; returns null when the
	  * connection or read fails.
	  */
	 public  Bitmap getBitmapFromURL(String src) {
		    try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		    } catch (IOException e) {
			e.printStackTrace();
			return null;
		    }
	}
	 // Parses each "@@@"-separated line of the response into a list entry
	 private void readTrips(InputStream is) {
		 // i counts parsed rows; flagga becomes 1 once any row is parsed, so it is 1 exactly when
		 // i is above 0.
		 int i = 0;
		 int flagga=0;
		 String line;
		 // Rows are collected locally and only handed to details on the UI thread, so the
		 // adapter's list is never changed from this background thread.
		 final ArrayList<listDetailsShow> rows = new ArrayList<listDetailsShow>();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		    System.out.println("reader: "+reader.toString());
		    
		    try {
		        while ((line = reader.readLine()) != null) {
		        	// Each line needs at least 23 fields. Indexes 0 to 8 describe the outbound leg
		        	// and 9 to 17 the inbound leg. After that come 18 agency url, 19 price, 20
		        	// agency, 21 type, 22 id, and an optional 23. A shorter line throws
		        	// ArrayIndexOutOfBoundsException, which the IOException catch does not handle,
		        	// though the finally block still runs.
		        	String[] separated = line.split("@@@");
			        
			        String odeptime=separated[1];
			        String odepiata=separated[3];
			        String odur=separated[4];
			        String ostops=separated[5];
			        String oarrtime=separated[6];
			        String oarriata=separated[8];
			        String ideptime=separated[10];
			        String idepiata=separated[12];
			        String idur=separated[13];
			        String istops=separated[14];
			        String iarrtime=separated[15];
			        String iarriata=separated[17];
			        String agency=separated[20];
			        // The price field gets a " kr" suffix, so "1299" is shown as "1299 kr".
			        String price=separated[19]+" kr";
			        String id=separated[22];
			        String andmore="";
			        // An optional 24th field is appended to the agency text after a space.
			        if (separated.length>23){
			        	andmore=" "+separated[23];
			        }
			        
			        String agencyurl=separated[18];
			        
			        // Fields 0 and 9 name the leg images; spaces become hyphens, so "Blue Sky"
			        // gives ".../styles/Blue-Sky.png".
			        String url = "http://www.travelsite.example/styles/" +separated[0]+".png";
					url=url.replace(" ", "-");
					String iurl = "http://www.travelsite.example/styles/" +separated[9]+".png";
					iurl=iurl.replace(" ", "-");
					
					
					// Type "2" blanks every inbound field and hides the inbound time filter.
					String type=separated[21];		
					if(type.equals("2")){
						ideptime="";
						idepiata="";
						idur="";
						istops="";
						iarrtime="";
						iarriata="";
						// This runs on the fetch thread, so the views are hidden on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rLayout2.setVisibility(View.INVISIBLE);
								rLayouttwo.setVisibility(View.INVISIBLE);
							}
						});
					}
					
					
					listDetailsShow Detail;
					Detail = new listDetailsShow();
					Detail.setOdeptime(odeptime);
					Detail.setOdepiata(odepiata);
					Detail.setOdur(odur);
					Detail.setOstops(ostops);
					Detail.setOarrtime(oarrtime);
					Detail.setOarriata(oarriata);
					Detail.setIdeptime(ideptime);
					Detail.setIdepiata(idepiata);
					Detail.setIdur(idur);
					Detail.setIstops(istops);
					Detail.setIarrtime(iarrtime);
					Detail.setIarriata(iarriata);
					Detail.setAgency(agency+andmore);
					Detail.setPrice(price);
					Detail.setId(id);
					Detail.setAgencyurl(agencyurl);
					// Loads the image synchronously, which blocks this fetch thread until it
					// arrives.
					Bitmap bmp = imageLoader.loadImageSync(url);
					Detail.setObm(bmp);
					// Only type "1" loads the inbound image; other types leave it unset.
					if (type.equals("1")){
					bmp = imageLoader.loadImageSync(iurl);
					Detail.setIbm(bmp);
					}
					
					Log.i("agency:",agency+":");
			        // This response's rows go to the front in response order, ahead of rows kept
			        // from earlier responses, on the UI thread (see finally).
			        rows.add(Detail);
			        flagga=1;
			        i++;
		        }
		        Log.i("antal (i): ",Integer.toString(i));
		        // An empty response ends the spinner at once, whatever num holds.
		        if (i == 0){
		        	runOnUiThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			arrayAdapter.notifyDataSetChanged();
		        			progressBar.setVisibility(View.GONE);
		        			reorder.setVisibility(View.VISIBLE);
		        			companies.setVisibility(View.GONE);
		        		}
		        	});
		        }
		    } catch (IOException e) {
		    	e.printStackTrace();
		    } finally {
		    	// The list is changed on the UI thread only, before its adapter is notified below.
		    	runOnUiThread(new Runnable() {
		    		@Override
		    		public void run() {
		    			// Prepends this response's rows in their response order. Example: details
		    			// [A, B] and rows [C, D] become [C, D, A, B].
		    			details.addAll(0, rows);
		    		}
		    	});
		    	// num only advances for responses that produced rows.
		    	if (flagga==1){
			    	num++;
					// The first response with rows hides the companies view.
					if (num==1){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								companies.setVisibility(View.GONE);

							}
						});	
						
					}
			        // With the timer, num starts at 0, so the fifth response with rows makes it 5
			        // and ends the spinner. Earlier responses only refresh the list.
			        if (num>4){
			        	runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                            arrayAdapter.notifyDataSetChanged();
		                            progressBar.setVisibility(View.GONE);
		            				reorder.setVisibility(View.VISIBLE);
		            				companies.setVisibility(View.GONE);

		                    }
		            });	
			        }
					else{
						runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                            arrayAdapter.notifyDataSetChanged();
		                    }
		            });
					}
				}
		        // Closes the stream in every case once parsing ends.
		        try {
		            is.close();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
		    }
}
}
