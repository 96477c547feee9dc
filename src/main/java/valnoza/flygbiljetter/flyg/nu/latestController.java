/*
 * Shows a list of saved searches read from the app's private file settings.dat, with a sliding
 * side menu and an options menu for moving between screens. onCreate takes latstr and longstr from
 * the starting intent and passes them on whenever it opens MainActivity or a fresh copy of itself.
 * The file holds entries split by "|", each a label and a search time split by "#", and every
 * entry with both parts becomes an inflated row whose image opens showTrips with that time. Screen
 * changes finish this activity and turn off the transition animation.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class latestController extends Activity {
	
	/**
	 * Created in onCreate and attached to the whole window; the click handlers close it after
	 * starting another screen.
	 */
	private SlidingMenu menuS; 
	private ImageView reorder;
	private TextView first, second;
	private String latstr, longstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.latestcontroller);
		
		// Hämta värden från intent
		Bundle bundle = getIntent().getExtras();	
		// Without extras both strings stay null, and null is what gets forwarded to the next
		// screens.
		if (bundle != null) {
			latstr = bundle.getString("latstr");
			longstr = bundle.getString("longstr");
		}
		
		// Konfigurera sliding menu
		menuS = new SlidingMenu(this); 
    	menuS.setMode(SlidingMenu.LEFT_RIGHT);
        menuS.setMenu(R.layout.menucontroller);
        menuS.setSecondaryMenu(R.layout.menucontroller);
        menuS.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menuS.setShadowWidth(10);
        menuS.setFadeDegree(0f);
        menuS.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menuS.setBehindWidthRes(R.dimen.menuwidth);
        // The mode set last wins, so the menu ends up sliding in only from the left.
        menuS.setMode(SlidingMenu.LEFT);
		
		// Custom knapp - öppnar menyn
		reorder = (ImageView)findViewById(R.id.reorder);
		reorder.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				menuS.showMenu(true);
			}	
		});
		
		// Sök
		first = (TextView) findViewById(R.id.first);
		first.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(latestController.this, MainActivity.class);
		    	myIntent.putExtra("latstr", latstr);
    			myIntent.putExtra("longstr", longstr);
		    	latestController.this.startActivityForResult(myIntent, 0);
		    	// Finishing right after starting keeps a single screen on the back stack, the zero
		    	// transition makes the swap instant, and the toggle closes the menu without
		    	// animation.
		    	latestController.this.finish(); 
                latestController.this.overridePendingTransition(0, 0); 
                menuS.toggle(false); 
			}	
		});
		
		// Sökningar
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Restarts this same screen, which rereads the file and rebuilds the list.
				Intent myIntent = new Intent(latestController.this, latestController.class);
		    	myIntent.putExtra("latstr", latstr);
    			myIntent.putExtra("longstr", longstr);
		    	latestController.this.startActivityForResult(myIntent, 0);
		    	latestController.this.finish(); 
                latestController.this.overridePendingTransition(0, 0); 
                menuS.toggle(false); 
			}	
		});
		
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
	    LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    // SKAPA FILEN om den inte finns
		writeData("");
		String data = readSavedData();
		String[] newData;
	    // split takes a regex, so the pipe must be escaped; an empty file still yields one empty
	    // entry, which the length check below skips.
	    newData = data.split("\\|");
	    
	    String searchtime = "";
	    int num = newData.length;
	    Log.i("(num): ", Integer.toString(num));
	    Log.i("(data): ", data);
	    
	      
	    if(num > 0){
	    
	    	// Walks from the last entry to the first, so entries written last appear at the top:
	    	// for "A#1|B#2" the row B with tag 2 is added before A with tag 1.
	    	for (int i = num-1; i >= 0; i--){
				// Hämta android:tag - skicka till showTrips
				
				View row = vi.inflate(R.layout.single, null);
			 	
			 	TextView tv = (TextView)row.findViewById(R.id.mytext);
			 	View iv = row.findViewById(R.id.myimage);
			 	
			
				String[] complete; 
				complete = newData[i].split("#"); 
				
				if (complete.length > 1){
					tv.setText(complete[0]);
					
					if(complete[1] != null){
						searchtime = complete[1];
					}
					
					searchtime = searchtime.replace("|", "");
					// The time is kept on the view because searchtime is reused on every pass; the
					// listener reads the tag, so each row opens its own search.
					iv.setTag(searchtime); 
		
					iv.setOnClickListener(new OnClickListener(){
			
						@Override
						public void onClick(View v) {
							
							Intent myIntent = new Intent(latestController.this,showTrips.class); 
							myIntent.putExtra("searchtime", v.getTag().toString());
							myIntent.putExtra("sender", "latest"); 
							latestController.this.startActivityForResult(myIntent, 0); 		
						}	
					});
			
					parentLayout.addView(row);
		
					System.out.println(searchtime);
			    } 
	    	} 
	    
	    }
	 	
	}
	
	/**
	 * Append mode means each call adds to the end of the file; any failure is printed and ignored.
	 */
	public void writeData(String data) {
	    try {
	        FileOutputStream fOut = openFileOutput("settings.dat", Context.MODE_APPEND);
	        OutputStreamWriter osw = new OutputStreamWriter(fOut);

	        osw.write(data); 

	        osw.flush();
	        osw.close();
	    
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Joins all lines with nothing between them, since readLine drops line breaks; on an
	 * IOException, including a missing file, it returns what was read so far, possibly an empty
	 * string.
	 */
	public String readSavedData() {

	     String data = "";
	     try{
	          FileInputStream fIn = openFileInput("settings.dat");
	          InputStreamReader isr = new InputStreamReader(fIn);
	         BufferedReader buffreader = new BufferedReader(isr);
	         String readString = buffreader.readLine();
	         while (readString != null) {
	               data += readString;
	               readString = buffreader.readLine();
	         }
	         isr.close(); // close the stream


	    } catch (IOException ioe) {
	         ioe.printStackTrace();
	    }
	    return data;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		 // Inflate the menu; this adds items to the action bar if it is present.
		 getMenuInflater().inflate(R.menu.main, menu);
		 return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean performed = false;
    	int action = item.getItemId();
        // Each known item starts its screen and finishes this one; other ids go to the default
        // handling, whose answer is returned.
        switch (action){ 
            case R.id.knapp_search:
            	Intent i = new Intent(this, MainActivity.class); 
                startActivity(i); 
                this.finish(); 
                this.overridePendingTransition(0, 0); 

                performed = true;
                break;
            case R.id.knapp_searches:
            	Intent is = new Intent(this, latestController.class); 
                startActivity(is); 
                this.finish(); 
                this.overridePendingTransition(0, 0); 

                performed = true;
                break;
            case R.id.knapp_about:
            	Intent itt = new Intent(this, aboutController.class); 
                startActivity(itt); 
                this.finish(); 
                this.overridePendingTransition(0, 0); 

                performed = true;
                break;
            default:
                performed = super.onOptionsItemSelected(item);
        }
        return performed;
    }	
	
	@Override
	public void onBackPressed() 
	{ 
	     // The default back handling finishes this activity, and MainActivity is then started, so
	     // back leads there instead of to the previous screen.
	     super.onBackPressed(); 
	          
	     Intent i = new Intent(this, MainActivity.class); 
	     startActivity(i);
	 
	     this.finish(); 
	} 

}
