/*
 * Shows a waiting screen of 18 logos, all dimmed, and lights one more each second from a
 * background thread. The thread runs for at most TIMER_RUNTIME milliseconds or until mbActive is
 * cleared. Then onContinue returns RESULT_OK with the extra search set to done and closes the
 * screen, so the caller gets its result after about 20 seconds, or sooner if the screen is
 * destroyed.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class progressController extends Activity{
	/**
	 * Set true when the thread starts; clearing it stops both the waiting loop and further logo
	 * updates.
	 */
	protected boolean mbActive;
    protected static final int TIMER_RUNTIME = 20000; 
    protected ImageView[] IMGS;
    @Override
    public void onCreate(Bundle savedInstanceState) {
   
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.progresscontroller);
       
       IMGS = new ImageView[18];
	   IMGS[0] = (ImageView)findViewById(R.id.aobtravel);
       IMGS[1] = (ImageView)findViewById(R.id.bravofly);
       IMGS[2] = (ImageView)findViewById(R.id.budjet);
       IMGS[3] = (ImageView)findViewById(R.id.expedia);
       IMGS[4] = (ImageView)findViewById(R.id.flygcity);
       IMGS[5] = (ImageView)findViewById(R.id.flygstolen);
       IMGS[6] = (ImageView)findViewById(R.id.flygvaruhuset);
       IMGS[7] = (ImageView)findViewById(R.id.flyhi);
       IMGS[8] = (ImageView)findViewById(R.id.opodo);
       IMGS[9] = (ImageView)findViewById(R.id.resfeber);
       IMGS[10] = (ImageView)findViewById(R.id.seat24);
       IMGS[11] = (ImageView)findViewById(R.id.sembo);
       IMGS[12] = (ImageView)findViewById(R.id.supersaver);
       IMGS[13] = (ImageView)findViewById(R.id.ticket);
       IMGS[14] = (ImageView)findViewById(R.id.travelfinder);
       IMGS[15] = (ImageView)findViewById(R.id.travellink);
       IMGS[16] = (ImageView)findViewById(R.id.travelpartner);
       IMGS[17] = (ImageView)findViewById(R.id.travelstart);
       
       for(int i = 0; i < IMGS.length; i++){
    	   // An alpha of 40 out of 255 leaves each logo faint until its second comes.
    	   IMGS[i].setAlpha(40);
       }
 
        
        // Thread with a runnable implementation.
        Thread t = new Thread(){
           
            @Override
            public void run(){
                mbActive = true;
                int waited = 0;
                try{
                    // While we are still active, and we haven't waited the max amount,
                    // loop, sleeping for 1000ms at a time.
                    while(mbActive && (waited < TIMER_RUNTIME)){
                        sleep(1000);
                        if(mbActive){
                            waited += 1000;
                            updateProgress(waited);
                        }
                    }
                }catch(InterruptedException e){
                    return;
                }
                finally{
                    // Runs when the timer ends, when the loop exits because mbActive was cleared,
                    // and after an interrupt too, since finally still executes on the return
                    // above.
                    onContinue();
                }
            }
        };
        t.start();
    }
 
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ends the timer thread within a second, so it no longer holds this screen.
        mbActive = false;
    }
    public void updateProgress(final int timePassed){
       
        // One logo per second.
        final int num = (timePassed / 1000)-1;  
       
        if(num < IMGS.length){
        	// Show the logo at full opacity.
        	runOnUiThread(new Runnable() {
        	     @Override
        	     public void run() {  
        	        	
        	IMGS[num].setAlpha(255);
        	}
        	});
        }
    }
    public void onContinue(){
       
        // Called from the timer thread; the result is set before finish so that it is delivered
        // when the screen closes.
        Intent mIntent = new Intent();
        mIntent.putExtra("search", "done");
        setResult(RESULT_OK, mIntent);
        finish();
    	
    }
	
	
	
}
