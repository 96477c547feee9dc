/*
 * Lets the user pick a departure or arrival place and returns it as the "text" extra. The list
 * first shows places from earlier searches saved in settings.dat. After that, each edit of the
 * text field can start a background HTTP lookup, and its response lines replace the list. The
 * stillrunning flag stops a new lookup from starting while one is in flight. List changes are made
 * on the UI thread, and the adapter is then notified.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class cityController extends Activity {

	private ListView listView;
    private CustomAdapter arrayAdapter;
    private EditText textfield;
    private ImageView bcancel;
    /**
     * True from update until the lookup's UI-thread post or its IOException handler. While it is
     * set, edits start no lookup.
     */
    private boolean stillrunning;
    private ImageView fromimage;
	/**
	 * Backs arrayAdapter. It changes only on the UI thread, directly in onCreate and through
	 * runOnUiThread in postData.
	 */
	ArrayList<listDetails> details;
    private int field;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stillrunning=false;
        field=0;
        setContentView(R.layout.citycontroller);
        
		Bundle extras = getIntent().getExtras();
			
        fromimage = (ImageView) findViewById(R.id.fromimage);
		
		if (extras != null) {
			// 0 means the "from" side. Any other value switches the label to "Till" and the icon
			// to toicon, and makes saved searches use their second city.
			field = extras.getInt("field");
			TextView vfromstr = (TextView) findViewById(R.id.vfromstr);
			if (field==0)
				vfromstr.setText("Från");
			else{
				vfromstr.setText("Till");
				fromimage.setImageResource(R.drawable.toicon);
			}
		}

        bcancel = (ImageView) findViewById(R.id.cancel);
        bcancel.setClickable(true);
        bcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
              
        listView = (ListView) findViewById(R.id.listview);
        details = new ArrayList<listDetails>();
        arrayAdapter = new CustomAdapter(details, this);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// A row reading "A (B)" returns "A, B". Rows without parentheses return unchanged.
            	String text = details.get(position).iata.replace(" (", ", ").replace(")", "");
            	System.out.println(text);
            	textfield.setText(text);
			    Intent data = new Intent();
				data.putExtra("text",text);
				setResult(RESULT_OK,data);
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });
      
        textfield = (EditText) findViewById(R.id.textfield);
        textfield.setInputType(InputType.TYPE_CLASS_TEXT |
        	    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textfield.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            	// An edit made while a lookup runs starts none, so the list can reflect an earlier
            	// text until the user types again.
            	if (stillrunning==false)
            		update();
            }
         });

        // Saved searches are "from - to#..." entries separated by '|'; list the most recent first
        String[] lines;
        String[] text;
        int numberoflines;
        String data = readSavedData();
        // '|' is escaped because split takes a regular expression. For example, "A - B#x|C - D#y"
        // gives two entries.
        lines = data.split("\\|");
        String startfrom = "";
        String startfromlast = "";
        numberoflines = lines.length;
        if (numberoflines>-1){
            // Entries are walked from last to first. In the example above, field 0 lists C and
            // then A.
            for (int j=numberoflines-1;j>=0;j--){ 
            	text = lines[j].split("#");
            	// Entries without '#' are skipped. This includes the single empty string that
            	// split returns when nothing was read.
            	if (text.length>1){
                	String[] cities = text[0].split(" - ");
                	// For field other than 0, text[0] must contain " - ", or cities[1] is out of
                	// range.
                	if (field==0)
                		startfrom = cities[0];
                	else
                		startfrom = cities[1];
                	// Only adjacent repeats collapse: A, A, B lists A, B, but A, B, A lists all
                	// three.
                	if (startfrom.equals(startfromlast)==false){
        	        	  listDetails Detail = new listDetails();
        	        	  Detail.setIata(startfrom);
        	        	  Detail.setCity("");
       	                  details.add(Detail);
                	}
                	startfromlast = startfrom;
            	}
            }
            // onCreate already runs on the UI thread, so this runs at once and notifies the
            // adapter of the saved entries.
            runOnUiThread(new Runnable() {
                public void run() {
        		      arrayAdapter.notifyDataSetChanged();
        		      stillrunning=false;
                }
            });
        }
    }
   
    public void update(){
    	stillrunning=true;
    	Thread thread = new Thread(new Runnable() {
    		public void run() {
    			try{
    				// The field text is read when the worker thread runs, not when update was
    				// called.
    				postData(textfield.getText().toString());
    			} catch (Exception e){
    				e.printStackTrace();
    			}
    		}
    	});
    	thread.start();
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	   getMenuInflater().inflate(R.menu.main, menu);
	   return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed(); 
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
    
    /**
     * Concatenates every line of settings.dat with no separator. If the file can't be opened, the
     * result is ""; an error during reading returns what was read so far.
     */
    public String readSavedData()
    {
   	      String data="";
          try {             
             FileInputStream in = openFileInput("settings.dat");
             InputStreamReader isr = new InputStreamReader(in);
             BufferedReader buffreader = new BufferedReader(isr);
             String readString = buffreader.readLine();
             while (readString != null) {
            	 data = data + readString;
            	 readString = buffreader.readLine();
             }
        
             // Closing the reader also closes the underlying FileInputStream.
             isr.close();
          } catch (IOException ioe) {
             ioe.printStackTrace();
          }
          return data;
       }
    
   public void postData(String term) {
		System.out.println("posta: "+term);
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("http://www.travelsearch.example/welcome/namemobile");

	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        nameValuePairs.add(new BasicNameValuePair("term", term));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // The UTF-8 entity set last is the one sent, as form field "term".
	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	        httppost.setEntity(entity);
	        
	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

	        String line = "";
            
	  	    // The rows are gathered here and replace the old ones on the UI thread, so a response
	  	    // with no usable lines leaves the list empty.
	  	    final ArrayList<listDetails> rows = new ArrayList<listDetails>();
	        System.out.println("_________________________");
            // Each line is "city, iata, country"
            while ((line = rd.readLine()) != null) {
            	// Lines with fewer than three ", "-separated parts are skipped, and parts after
            	// the third are ignored.
            	String[] separated = line.split(", ");
            	if (separated.length < 3)
            		continue;
            	String iata = separated[1];
            	// The line "X, Y, Z" gives iata "Y" and city "X, Z".
            	String city = separated[0]+", "+separated[2];
	        	System.out.println(iata);
	        	listDetails Detail = new listDetails();
	        	Detail.setIata(iata);
	        	Detail.setCity(city);
 	            rows.add(Detail);
            }
            // The list and its adapter are changed on the UI thread. stillrunning is cleared there
            // too, so the next edit can start a new lookup.
            runOnUiThread(new Runnable() {
                public void run() {
   			      details.clear();
   			      details.addAll(rows);
   			      arrayAdapter.notifyDataSetChanged();
   			      stillrunning=false;
                }
            });

	    } catch (IOException e) {
	    	e.printStackTrace();
	    	// A failed lookup lets the next edit start another.
	    	stillrunning=false;
	    } finally {
	    	// Runs on success and on failure, so the client's connections are released after every
	    	// lookup.
	    	httpclient.getConnectionManager().shutdown();
	    }
     }
    
}
