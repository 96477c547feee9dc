/*
 * Shows the details of one search result, named by the "cid" extra of the starting intent.
 * onCreate sets up the layout and the image loader, then update starts a background thread whose
 * getData fetches the details over HTTP and passes the body to readDetails. For each line,
 * readDetails posts a runnable to the UI thread that adds an outbound row, a return row or a
 * booking-agency row. Agency rows share the list and id fields, so that a tap on a row's book view
 * opens that row's link in a browser.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DetailsController extends Activity {


    /**
     * Key appended to the details request path; stays "" when there are no extras, and a missing
     * key gives null, which string concatenation writes as "null".
     */
    private String cid;
    private ImageLoader imageLoader;
    /**
     * Index for the next agency row: set to 0 at the start of readDetails and raised by one after
     * each agency row is added, so it matches that row's index in list.
     */
    private int id;
    private ImageView bcancel;
    /**
     * Agency links in the order their rows were added; index n belongs to the book view whose id
     * is n.
     */
    ArrayList<String> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        list = new ArrayList<String>();
        setContentView(R.layout.detailscontroller);

        // The cancel image closes the screen and slides it out to the right.
        bcancel = (ImageView) findViewById(R.id.cancel);
        bcancel.setClickable(true);
        bcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


            }
        });



        Bundle extras = getIntent().getExtras();

        cid="";
        if(extras !=null)
        {
            cid= extras.getString("cid");
        }

        System.out.println("cid: " + cid);

        // Initialize the universal image loader
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();


        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        // imageLoader is the shared loader that the rows posted by readDetails use for airline
        // logos.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(DetailsController.this));



        // Runs after the image loader is set up, since the rows posted later call displayImage on
        // it.
        update();

    }

    /**
     * Turns a year-month-day string with a time into day, short month and time: "2014-05-03 14:30"
     * gives time "14:30" and parts 2014, 05, 03, then Time.set(3, 4, 2014) with a zero-based
     * month, formatted as "03 May 14:30" in an English locale. Strings of ten characters or fewer
     * come back unchanged. Strings of 11 to 15 characters throw from substring, and non-numeric
     * parts throw NumberFormatException, which ends reading in readDetails.
     */
    public String getdateStr(String str)
    {

        String newstr;
        if(str.length()>10)
        {
            String time = str.substring(11, 16);
            String[] separated = str.substring(0,10).split("-");

            Time t = new Time();
            t.set(Integer.parseInt(separated[2]),Integer.parseInt(separated[1])-1,Integer.parseInt(separated[0]));
            newstr= t.format("%d %b");
            newstr=newstr + " " + time;
        }
        else
        {newstr=str;}

        return newstr;
    }

    /**
     * The network request runs off the main thread; any exception from getData, including parse
     * errors thrown out of readDetails, is printed and the thread ends.
     */
    public void update()
    {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {


                    getData();



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        thread.start();

    }

    void getData()
    {

        // create HttpClient
        HttpClient httpclient = new DefaultHttpClient();


        // cid goes into the path as it is, without encoding.
        HttpGet httpget = new HttpGet("http://www.airfare.example/welcome/details/" + cid);
        System.out.println("http://www.airfare.example/welcome/details/" + cid);

        // Send a GET request to the specified URL
        try {
            HttpResponse response = httpclient.execute(httpget);

            // inputstream contain the response
            final HttpEntity entity = response.getEntity();
            // With no entity, nothing is read and no rows are added.
            if (entity != null) {


                InputStream instream = entity.getContent();
                Log.d("length: ",Integer.toString(instream.toString().length()));
                // readDetails reads the whole body and closes the stream itself.
                this.readDetails(instream);



                instream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shuts the connection manager down whether the request succeeded or failed.
            httpclient.getConnectionManager().shutdown();
        }
    }


    /**
     * Each line is one record of fields split by "@@@", and field 9 decides where it shows:
     * "utresa" adds to the outbound section, "inresa" to the return section, and "bolag" adds a
     * price row; any other value is ignored. Views are only touched inside runOnUiThread, and the
     * values they need are copied into final locals first, because the runnables run later.
     */
    private void readDetails(InputStream is) {

        BufferedReader reader = new BufferedReader( new InputStreamReader(is));

        System.out.println("reader: " + reader.toString());

        try {
            // The price rows' ids count up from 0 on the UI thread, in the order the rows are added.
            id = 0;
            for(String line; (line = reader.readLine()) != null;){


                // A line like "SAS@@@2014-05-03 14:30@@@...@@@utresa" needs at least ten fields;
                // any fields past index 9 are ignored.
                String[] separated = line.split("@@@");
                // A line with too few fields is skipped, so the rows after it still show.
                if (separated.length < 10)
                    continue;

                final String airline = separated[0];
                String outtime = separated[1];
                final String url = separated[2];
                // Built from fields 3 and 2, while downiata joins fields 7 and 6.
                final String outiata = separated[3] + ", " + separated[2];
                final String mobile = separated[3];
                String downtime = separated[5];
                final String downiata = separated[7] + ", " + separated[6];
                final String traveltime = separated[8];
                String type = separated[9];

                // Both times are converted on this thread, so a bad date ends the loop before any
                // runnable is posted for that line.
                final String fouttime = getdateStr(outtime);
                final String fdowntime = getdateStr(downtime);

                if(type.equals("utresa")){
                    System.out.println("utresa: " + airline);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.utresa);
                            View v = vi.inflate(R.layout.flightpost, null);

                            parentLayout.addView(v);

                            ImageView imageView = (ImageView) v.findViewById(R.id.flightimg);
                            TextView textView = (TextView) v.findViewById(R.id.outtime);
                            TextView voutiata = (TextView) v.findViewById(R.id.outiata);
                            TextView vdowntime = (TextView) v.findViewById(R.id.downtime);
                            TextView vdowniata = (TextView) v.findViewById(R.id.downiata);
                            TextView vtraveltime = (TextView) v.findViewById(R.id.traveltime);


                            // The logo address replaces spaces in the airline name with hyphens,
                            // so "Air Baltic" loads Air-Baltic.png.
                            imageLoader.displayImage("http://www.airfare.example/styles/" + airline.replace(" ", "-") + ".png", imageView);
                            textView.setText(fouttime);
                            voutiata.setText(outiata);
                            vdowntime.setText(fdowntime);
                            vdowniata.setText(downiata);
                            vtraveltime.setText(traveltime);
                        }
                    });
                }
                else if(type.equals("inresa")){
                    System.out.println("hemresa: " + airline);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.hemresa);
                            // The return section is made visible only when a return leg arrives,
                            // so for one-way results it keeps the visibility the layout gives it.
                            parentLayout.setVisibility(View.VISIBLE);
                            View v = vi.inflate(R.layout.flightpost, null);
                            parentLayout.addView(v);


                            ImageView imageView = (ImageView) v.findViewById(R.id.flightimg);
                            TextView textView = (TextView) v.findViewById(R.id.outtime);
                            TextView voutiata = (TextView) v.findViewById(R.id.outiata);
                            TextView vdowntime = (TextView) v.findViewById(R.id.downtime);
                            TextView vdowniata = (TextView) v.findViewById(R.id.downiata);
                            TextView vtraveltime = (TextView) v.findViewById(R.id.traveltime);

                            imageLoader.displayImage("http://www.airfare.example/styles/" + airline.replace(" ", "-") + ".png", imageView);
                            textView.setText(fouttime);
                            voutiata.setText(outiata);
                            vdowntime.setText(fdowntime);
                            vdowniata.setText(downiata);
                            vtraveltime.setText(traveltime);
                        }
                    });
                }
                else if(type.equals("bolag")){
                    System.out.println("bolag: " + airline);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // The link is added in the same runnable that sets the book view's id,
                            // which keeps the list index and the id in step, since runnables run
                            // in the order they were posted.
                            list.add(url);

                            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.pricebox);
                            View v = vi.inflate(R.layout.prices, null);
                            parentLayout.addView(v);

                            TextView textView = (TextView) v.findViewById(R.id.agency);
                            textView.setText(airline);

                            TextView priceView = (TextView) v.findViewById(R.id.price);
                            // The price text comes from field 1 passed through getdateStr, which
                            // returns it unchanged when it is ten characters or fewer.
                            priceView.setText(fouttime);

                            TextView bookView = (TextView) v.findViewById(R.id.book);
                            bookView.setId(id);

                            bookView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The clicked view's id is the index into list set when the
                                    // row was made: the third agency row has id 2 and opens
                                    // list.get(2).
                                    int tempid = v.getId();
                                    Log.i("(tempid): ", Integer.toString(tempid));


                                    String agencyurl = list.get(tempid);
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(agencyurl));
                                    startActivity(browserIntent);

                                }
                            });

                            ImageView mobView = (ImageView) v.findViewById(R.id.flightimg);
                            // Field 3 equal to "none" hides the row's image but keeps its space in
                            // the layout.
                            if (mobile.equals("none")) {
                                mobView.setVisibility(View.INVISIBLE); }
                            id = id + 1;


                        }
                    });
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading ends normally or with an IOException.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

     // MENU
     @Override
      public boolean onCreateOptionsMenu(Menu menu) {
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.main, menu);
          return true;

      }


      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          // Each menu choice opens its screen and finishes this one with no transition animation,
          // so pressing back does not return to these details.
          switch (item.getItemId()) {
              case R.id.knapp_search:
                  startActivity(new Intent(this, MainActivity.class));

                  finish();
                  overridePendingTransition(0, 0);
                  return true;
              case R.id.knapp_searches:
                  startActivity(new Intent(this, latestController.class));

                  finish();
                  overridePendingTransition(0, 0);
                  return true;
              case R.id.knapp_about:
                  startActivity(new Intent(this, aboutController.class));

                  finish();
                  overridePendingTransition(0, 0);
                  return true;
              default:
                  return super.onOptionsItemSelected(item);

          }
      }

    @Override
    public void onBackPressed() {
        // Back keeps the default behaviour, without the slide animation used by the cancel image.
        super.onBackPressed();
    }

}
