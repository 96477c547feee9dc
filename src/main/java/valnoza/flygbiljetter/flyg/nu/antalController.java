/*
 * Lets the user set adult and child counts and up to nine child ages, then returns them to the
 * caller. Tapping a row opens a picker activity for a result. onActivityResult writes the picker's
 * text into the matching label, choosing the label by the extra key the picker sends back and, for
 * ages, by the slot index in field. setkids shows one age slot per child and refills those slots
 * from agestext. The save button reads the labels back, turns them into counts and an age string,
 * and returns both those values and the raw label texts.
 */
package valnoza.flygbiljetter.flyg.nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class antalController extends Activity {

	private ImageView bcancel;
	private ImageView bsave;
	private TextView tvuxna;
	private TextView tbarn;
	private TextView tbarn0;
	private TextView tbarn1;
	private TextView tbarn2;
	private TextView tbarn3;
	private TextView tbarn4;
	private TextView tbarn5;
	private TextView tbarn6;
	private TextView tbarn7;
	private TextView tbarn8;
	private String adults;
	private String kids;
	private String ages;
	private String adultstext;
	private String kidstext;
	/**
	 * Nine age texts joined with "_". It is filled only from the launching intent and by the save
	 * button, and setkids indexes into it.
	 */
	private String agestext;
	private View vvuxna;
	private View vbarn;
	private View vbarn0;
	private View vbarn1;
	private View vbarn2;
	private View vbarn3;
	private View vbarn4;
	private View vbarn5;
	private View vbarn6;
	private View vbarn7;
	private View vbarn8;
	/**
	 * Index 0–8 of the age slot whose picker was opened last. Each slot's click handler sets it
	 * before startActivityForResult, because the age result itself carries no slot number.
	 */
	private int field;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antalcontroller);
        
        bcancel = (ImageView) findViewById(R.id.cancel);
        bcancel.setClickable(true);
        bcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No setResult is called here, so the caller receives RESULT_CANCELED and keeps
				// its previous values.
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});
        
        bsave = (ImageView) findViewById(R.id.save);
        bsave.setClickable(true);
        bsave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				
				// These keys match the ones onCreate reads from its extras, so passing them back
				// on the next launch restores the same labels.
				adultstext = tvuxna.getText().toString();
				kidstext = tbarn.getText().toString();
				data.putExtra("adultstext",adultstext);
				data.putExtra("kidstext",kidstext);
				
				// Only the first space-separated token is returned, so a label that starts "2 "
				// gives "2".
				String[] adultsParts = tvuxna.getText().toString().split(" ");
				String adults = adultsParts[0];
				String[] kidsParts = tbarn.getText().toString().split(" ");
				String kids = kidsParts[0];

				// All nine slots go into ages and agestext, joined with "_". agestext keeps the
				// display form, which setkids later splits on "_".
				ages = tbarn0.getText().toString()+"_"+tbarn1.getText().toString()+"_"+tbarn2.getText().toString()+"_"+tbarn3.getText().toString()+"_"+tbarn4.getText().toString()
						+"_"+tbarn5.getText().toString()+"_"+tbarn6.getText().toString()+"_"+tbarn7.getText().toString()+"_"+tbarn8.getText().toString();
				agestext = ages;
				// The replacements run in order on all nine slots, hidden ones included. A slot
				// reading "7 år" becomes "7", an untouched "barnets ålder" slot becomes "-1", and
				// any "-23 mån" suffix is removed.
				ages = ages.replace(" år", "");
				ages = ages.replace("barnets ålder", "-1");
				ages = ages.replace("-23 mån", "");
				
				data.putExtra("adults",adults);
				data.putExtra("kids",kids);
				data.putExtra("ages",ages);
				data.putExtra("agestext",agestext);
				
				// finish comes after setResult, so the result intent is what the caller receives.
				setResult(RESULT_OK,data);
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
			}
		});

        vvuxna = findViewById(R.id.vvuxna);
        vvuxna.setClickable(true);
        tvuxna = (TextView) findViewById(R.id.tvuxna);
		vvuxna.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, vuxnaController.class);
    			// Every picker uses the same request code. onActivityResult therefore tells the
    			// pickers apart only by the extra key in the returned data.
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn = findViewById(R.id.vbarn);
        vbarn.setClickable(true);
        tbarn = (TextView) findViewById(R.id.tbarn);
		vbarn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, barnController.class);
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn0 = findViewById(R.id.vbarn0);
        vbarn0.setClickable(true);
        tbarn0 = (TextView) findViewById(R.id.tbarn0);
        // Each slot starts with this text. The save button turns it into "-1" in ages, and setkids
        // may overwrite it right after.
        tbarn0.setText("barnets ålder");
		vbarn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			// Must be set before the picker starts. onActivityResult reads it when the age
    			// comes back.
    			field = 0;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn1 = findViewById(R.id.vbarn1);
        vbarn1.setClickable(true);
        tbarn1 = (TextView) findViewById(R.id.tbarn1);
        tbarn1.setText("barnets ålder");
		vbarn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 1;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
        
        vbarn2 = findViewById(R.id.vbarn2);
        vbarn2.setClickable(true);
        tbarn2 = (TextView) findViewById(R.id.tbarn2);
        tbarn2.setText("barnets ålder");
		vbarn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 2;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
        
        vbarn3 = findViewById(R.id.vbarn3);
        vbarn3.setClickable(true);
        tbarn3 = (TextView) findViewById(R.id.tbarn3);
        tbarn3.setText("barnets ålder");
		vbarn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 3;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
        
        vbarn4 = findViewById(R.id.vbarn4);
        vbarn4.setClickable(true);
        tbarn4 = (TextView) findViewById(R.id.tbarn4);
        tbarn4.setText("barnets ålder");
		vbarn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 4;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn5 = findViewById(R.id.vbarn5);
        vbarn5.setClickable(true);
        tbarn5 = (TextView) findViewById(R.id.tbarn5);
        tbarn5.setText("barnets ålder");
		vbarn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 5;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn6 = findViewById(R.id.vbarn6);
        vbarn6.setClickable(true);
        tbarn6 = (TextView) findViewById(R.id.tbarn6);
        tbarn6.setText("barnets ålder");
		vbarn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 6;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn7 = findViewById(R.id.vbarn7);
        vbarn7.setClickable(true);
        tbarn7 = (TextView) findViewById(R.id.tbarn7);
        tbarn7.setText("barnets ålder");
		vbarn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 7;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
        vbarn8 = findViewById(R.id.vbarn8);
        vbarn8.setClickable(true);
        tbarn8 = (TextView) findViewById(R.id.tbarn8);
        tbarn8.setText("barnets ålder");
		vbarn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Intent newIntent;
    			newIntent = new Intent(antalController.this, alderController.class);
    			field = 8;
    			startActivityForResult(newIntent, 0);
    			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
          });
		
		// agestext gets its value only from here before setkids first uses it. setkids needs it to
		// be non-null.
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			adults = extras.getString("adults");
			kids = extras.getString("kids");
			adultstext = extras.getString("adultstext");
			kidstext = extras.getString("kidstext");
			agestext = extras.getString("agestext");
			// The labels are restored before setkids runs, because setkids parses the child count
			// from tbarn.
			tvuxna.setText(adultstext);
			tbarn.setText(kidstext);
		}
		setkids();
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
     * Every picker uses request code 0. A cancelled picker leaves every label as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        if(resultCode == RESULT_OK){
        	
            // Because of the else, a result that carries "text_vuxna" never reaches the
            // "text_barn" branch. "text_alder" is checked separately.
            if(data.hasExtra("text_vuxna")){
                tvuxna.setText(data.getExtras().getString("text_vuxna"));
            }
            else
            if(data.hasExtra("text_barn")){
                tbarn.setText(data.getExtras().getString("text_barn"));
                // After a new child count, setkids shows the new number of slots and refills them
                // from agestext. Any age picked since launch is replaced by the value passed in at
                // launch.
                setkids();
            }
            if(data.hasExtra("text_alder")){
            	// field still holds the index stored when the age picker was opened, so only that
            	// slot's label changes.
            	if (field==0)
                    tbarn0.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==1)
                    tbarn1.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==2)
                    tbarn2.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==3)
                    tbarn3.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==4)
                    tbarn4.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==5)
                    tbarn5.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==6)
                    tbarn6.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==7)
                    tbarn7.setText(data.getExtras().getString("text_alder"));
            	else
            	if (field==8)
                    tbarn8.setText(data.getExtras().getString("text_alder"));
            }
        }
    }
    
    /**
     * Shows the first N age slots, where N is the leading integer of the child-count label, and
     * fills each one from the matching "_" part of agestext.
     */
    void setkids(){
		String[] separated = tbarn.getText().toString().split(" ");
		String[] separatedtext = agestext.split("_");
		String antal = separated[0];
		// The first token of tbarn's text must be an integer, or parseInt throws
		// NumberFormatException.
		int iantal=Integer.parseInt(antal);
		// All slots are hidden first, so lowering the count hides slots left visible by an
		// earlier, higher count. INVISIBLE keeps their layout space.
		vbarn0.setVisibility(View.INVISIBLE);
		tbarn0.setVisibility(View.INVISIBLE);
		vbarn1.setVisibility(View.INVISIBLE);
		tbarn1.setVisibility(View.INVISIBLE);
		vbarn2.setVisibility(View.INVISIBLE);
		tbarn2.setVisibility(View.INVISIBLE);
		vbarn3.setVisibility(View.INVISIBLE);
		tbarn3.setVisibility(View.INVISIBLE);
		vbarn4.setVisibility(View.INVISIBLE);
		tbarn4.setVisibility(View.INVISIBLE);
		vbarn5.setVisibility(View.INVISIBLE);
		tbarn5.setVisibility(View.INVISIBLE);
		vbarn6.setVisibility(View.INVISIBLE);
		tbarn6.setVisibility(View.INVISIBLE);
		vbarn7.setVisibility(View.INVISIBLE);
		tbarn7.setVisibility(View.INVISIBLE);
		vbarn8.setVisibility(View.INVISIBLE);
		tbarn8.setVisibility(View.INVISIBLE);

		// With a count of 2, slots 0 and 1 are shown and get agestext parts 0 and 1. agestext
		// needs at least that many parts. Counts above nine show all nine slots, and parts after
		// the ninth are never read.
		for (int i=0;i<iantal;i++){
			if (i==0){
				vbarn0.setVisibility(View.VISIBLE);
				tbarn0.setVisibility(View.VISIBLE);
				tbarn0.setText(separatedtext[i]);
			}
			if (i==1){
				vbarn1.setVisibility(View.VISIBLE);
				tbarn1.setVisibility(View.VISIBLE);
				tbarn1.setText(separatedtext[i]);
			}
			if (i==2){
				vbarn2.setVisibility(View.VISIBLE);
				tbarn2.setVisibility(View.VISIBLE);
				tbarn2.setText(separatedtext[i]);
			}
			if (i==3){
				vbarn3.setVisibility(View.VISIBLE);
				tbarn3.setVisibility(View.VISIBLE);
				tbarn3.setText(separatedtext[i]);
			}
			if (i==4){
				vbarn4.setVisibility(View.VISIBLE);
				tbarn4.setVisibility(View.VISIBLE);
				tbarn4.setText(separatedtext[i]);
			}
			if (i==5){
				vbarn5.setVisibility(View.VISIBLE);
				tbarn5.setVisibility(View.VISIBLE);
				tbarn5.setText(separatedtext[i]);
			}
			if (i==6){
				vbarn6.setVisibility(View.VISIBLE);
				tbarn6.setVisibility(View.VISIBLE);
				tbarn6.setText(separatedtext[i]);
			}
			if (i==7){
				vbarn7.setVisibility(View.VISIBLE);
				tbarn7.setVisibility(View.VISIBLE);
				tbarn7.setText(separatedtext[i]);
			}
			if (i==8){
				vbarn8.setVisibility(View.VISIBLE);
				tbarn8.setVisibility(View.VISIBLE);
				tbarn8.setText(separatedtext[i]);
			}
		}
    }
}
