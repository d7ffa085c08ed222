/*
 * Shows a train's running status that the launching intent passes in as string extras. It fills
 * the text views and compares the scheduled and expected times at the next station to choose an
 * on-time or late indicator. It hides rows whose data is missing and looks up station codes for
 * the source and destination buttons in the local station database. A share button opens a dialog
 * that sends the intent's message text by email, preferring Gmail when it is installed, or by SMS.
 * Small getters read saved values from the app's private preferences file.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class WhereMyTrain extends Activity{
/**
 * Each string is copied from an intent extra and is null when that extra is absent, so the trim
 * and equalsIgnoreCase calls below can throw, and the surrounding try blocks catch that.
 */
String train_name_no_str,source_stn_str,dest_stn_str,departed_stn_str,departed_at_str,arrived_stn_str,arrived_at_str,late_by_str,next_stn_str,next_sch_str,next_exp_str,message_content;
TextView train_name_no_txt,source_stn_txt,dest_stn_txt,depart_arrive_stn_txt,depart_arrive_stn_heading_txt,at_time_txt,late_by_txt,next_stn_txt,sch_nxt_stn_txt,exp_nxt_stn_txt,timeText;
Button source_btn,dest_btn;
LinearLayout linearFirst,linearSec,linearThird;
ImageView smileyImage;
AdView adView;
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.where_my_train);
		
		// The ad is requested once here with an empty request, and onDestroy destroys the view.
		adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest();
	    
	    adView.loadAd(adRequest);
	
	train_name_no_txt =(TextView) findViewById(R.id.train_name_no_txt);
	source_stn_txt =(TextView) findViewById(R.id.source_stn_txt);
	dest_stn_txt =(TextView) findViewById(R.id.dest_stn_txt);
	depart_arrive_stn_txt =(TextView) findViewById(R.id.depart_arriv_stn_txt);
	depart_arrive_stn_heading_txt =(TextView) findViewById(R.id.depart_arriv_stn_heading_txt);
	at_time_txt =(TextView) findViewById(R.id.at_time_txt);
	late_by_txt =(TextView) findViewById(R.id.late_by_txt);
	next_stn_txt =(TextView) findViewById(R.id.next_stn_txt);
	sch_nxt_stn_txt =(TextView) findViewById(R.id.sch_next_stn);
	exp_nxt_stn_txt =(TextView) findViewById(R.id.exp_next_stn);
	timeText =(TextView) findViewById(R.id.time_txt);
	smileyImage =(ImageView) findViewById(R.id.smiley_img);
	
	source_btn =(Button)findViewById(R.id.source_btn);
	dest_btn =(Button)findViewById(R.id.dest_btn);
	
	linearFirst =(LinearLayout)findViewById(R.id.linear_first);
	linearSec =(LinearLayout)findViewById(R.id.linear_sec);
	linearThird =(LinearLayout)findViewById(R.id.linear_third);

// An alpha of 100 out of 255 draws the three panel backgrounds at about 39% opacity, so the screen
// behind shows through.
linearFirst.getBackground().setAlpha(100);
linearSec.getBackground().setAlpha(100);
linearThird.getBackground().setAlpha(100);
	
	// The getStringExtra calls below replace these empty strings, so a missing extra still leaves
	// its field null.
	train_name_no_str = new String();
	source_stn_str = new String();
	dest_stn_str = new String();
	departed_stn_str = new String();
	departed_at_str = new String();
	arrived_stn_str= new String();
	arrived_at_str = new String();
	late_by_str= new String();
	next_stn_str = new String();
	next_exp_str = new String();
	next_sch_str  = new String();
	message_content  = new String();
	
	train_name_no_str = getIntent().getStringExtra("train_name_no_str");
	source_stn_str = getIntent().getStringExtra("source_stn_str");
	dest_stn_str =getIntent().getStringExtra("dest_stn_str");
	departed_stn_str =getIntent().getStringExtra("departed_stn_str");
	departed_at_str =getIntent().getStringExtra("departed_at_str");
	arrived_stn_str = getIntent().getStringExtra("arrived_stn_str");
	arrived_at_str =getIntent().getStringExtra("arrived_at_str");
	late_by_str =getIntent().getStringExtra("late_by_str");
	next_stn_str =getIntent().getStringExtra("next_stn_str");
	next_exp_str =getIntent().getStringExtra("next_exp_str");
	next_sch_str =getIntent().getStringExtra("next_sch_str");
	message_content =getIntent().getStringExtra("message_content");
	
	System.out.println("train name........"+train_name_no_str);
	System.out.println("source_stn_str........"+source_stn_str);
	System.out.println("dest_stn_str name........"+dest_stn_str);
	System.out.println("departed_stn_str name........"+departed_stn_str);
	System.out.println("departed_at_str name........"+departed_at_str);
	System.out.println("arrived_stn_str name........"+arrived_stn_str);
	System.out.println("arrived_at_str name........"+arrived_at_str);
	System.out.println("late_by_str name........"+late_by_str);
	System.out.println("next_stn_str name........"+next_stn_str);
	System.out.println("next_exp_str name........"+next_exp_str);
	System.out.println("next_sch_str name........"+next_sch_str);
	
	
	try{
		// Punctuality is judged only when both next-station times are non-empty; equal strings
		// such as "14:05" and "14:05" give On Time, while "14:05" and "14:20" give the late
		// message, and no time arithmetic is done.
		if(!next_sch_str.equalsIgnoreCase("") && (!next_exp_str.equalsIgnoreCase("") )){
			//on time only when expected time equals scheduled time
		if((next_exp_str.equalsIgnoreCase(next_sch_str))){
			System.out.println("inside contains part");
			timeText.setText("On Time");
			smileyImage.setBackgroundResource(R.drawable.icon_smiely);
			timeText.setTextColor(Color.parseColor("#336600"));
			
		}else{
			System.out.println("inside else contain part");
			timeText.setText("Runing Late");
			smileyImage.setBackgroundResource(R.drawable.icon_smiely_sad);
			timeText.setTextColor(Color.parseColor("#9e2216"));
		}
		}else{
			// The row also gives up its space in the layout.
			findViewById(R.id.late_lay).setVisibility(View.GONE);
			// The second panel is hidden only when the next station name is empty as well; if only
			// the times are missing, the panel stays up to show the station name.
			if((next_sch_str.equalsIgnoreCase("") && (next_exp_str.equalsIgnoreCase(""))&& (next_stn_str.equalsIgnoreCase("")))){
				
				findViewById(R.id.linear_sec).setVisibility(View.GONE);
			}
			
		}
		
	}catch(Exception e){
		System.out.println("error in time comparison ......"+e);
	}
	
	try{
		// If any value here is null, the exception skips every later setText in this block, so
		// those views keep their layout defaults.
		train_name_no_txt.setText(train_name_no_str.trim());
		source_stn_txt.setText(""+source_stn_str.trim());
		dest_stn_txt.setText(""+dest_stn_str.trim());
		// An empty departed station means the train's last event was an arrival, so the heading,
		// station and time come from the arrived fields; otherwise they come from the departed
		// fields.
		if(departed_stn_str.equalsIgnoreCase("")){
			depart_arrive_stn_heading_txt.setText("Arrived");
			depart_arrive_stn_txt.setText(""+arrived_stn_str.trim());
			at_time_txt.setText(arrived_at_str);
		}else{
			depart_arrive_stn_heading_txt.setText("Departed");
			depart_arrive_stn_txt.setText(""+departed_stn_str.trim());
			at_time_txt.setText(departed_at_str);
		}
		late_by_txt.setText(late_by_str);
		next_stn_txt.setText(next_stn_str);
		sch_nxt_stn_txt.setText(next_sch_str);
		exp_nxt_stn_txt.setText(next_exp_str);
		
		
	}catch(Exception e){
		System.out.println("error in data."+e);
	}
	
	String srcbtntxt = "" ,destbtntxt="";
	// The database is opened before both lookups and closed after the try block, so it is closed
	// whether or not a lookup throws.
	MyDatabaseManager dbHelper = new MyDatabaseManager(this);
   	 	dbHelper.open();
   	 	Cursor curSource;
        
        try{
        	//code for getting source code
       	 
        curSource = dbHelper.getStationCodeFromName(source_stn_str.trim());
    		
           if (curSource.moveToFirst()){
           	 srcbtntxt = curSource.getString(0);
           	}
           curSource.close();
         System.out.println("source btn text.........."+srcbtntxt);
         System.out.println("dest btn text.........."+destbtntxt);
        
        //code for getting dest code
        curSource = dbHelper.getStationCodeFromName(dest_stn_str.trim());
    		
           if (curSource.moveToFirst()){
           	destbtntxt = curSource.getString(0);
           	}
           curSource.close();
           
           System.out.println("source btn text.........."+srcbtntxt);
           System.out.println("dest btn text.........."+destbtntxt);
           
        }catch(Exception e){
       	 System.out.println("error in get Name......"+e);
        }
        dbHelper.close();
    	
      
        System.out.println("source btn text.........."+srcbtntxt);
        System.out.println("dest btn text.........."+destbtntxt);
        
        //if found empty don't display layout
        
        source_btn.setText(srcbtntxt);
        dest_btn.setText(destbtntxt);
        // If either code is missing, the whole station code row is hidden rather than showing one
        // button alone.
        if(srcbtntxt.equalsIgnoreCase("")||destbtntxt.equalsIgnoreCase("")){
        	findViewById(R.id.station_code_lay).setVisibility(View.GONE);
        	
        }
	
	Button share=(Button)findViewById(R.id.share_btn);
	
	share.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {		
			// A new dialog is built on each tap of share, and its three button listeners close
			// over it so each can dismiss it.
			final Dialog d=new Dialog(WhereMyTrain.this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.custom_share_dialog);
			Button email_btn=(Button)d.findViewById(R.id.email_btn);		
			email_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the email app is launched, so it is gone when
					// the user returns.
					d.dismiss();
					try{
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,message_content+" Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios");
						
						// prefer the Gmail app when it is installed
						List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(emailIntent, 0);
            			ResolveInfo best = null;
            			
			            for (final ResolveInfo info : resInfos) 
			                if (info.activityInfo.packageName.endsWith(".gm") || 
 			                           info.activityInfo.name.toLowerCase().contains("gmail")) best = info;

 			            if (best != null)
 			                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
 			           
 			        startActivity(emailIntent);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

					}catch(Exception e){
						
						// When the targeted launch throws, the intent is rebuilt without a class
						// name and launched again so the system can choose a handler.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						  emailIntent.setType("text/plain");
						  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,message_content+" Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios");
						  startActivity(emailIntent);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

					}
					
				}
			});
			
			Button sms_btn=(Button)d.findViewById(R.id.sms_btn);
								
			sms_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					
					// An "sms:" URI with no number opens the messaging app with no recipient, and
					// the text is passed in the "sms_body" extra.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body",message_content+" Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios"); 
					startActivity(sendIntent);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

				}
			});
			
			// Cancel only closes the dialog and sends nothing.
			Button cancel_btn=(Button)d.findViewById(R.id.cancel_btn);
			
			cancel_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
			
			
			d.show();
			
	}});

}
@Override
protected void onDestroy() {
// The ad view's resources are released before the activity's own teardown runs.
if (adView != null) {
	adView.destroy();
}
super.onDestroy();
}
/**
 * Reads the "url" value from the app's private preferences file and returns "local" when it has
 * not been saved.
 */
public String fetchURL() {
	SharedPreferences app_preferences = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	String value = app_preferences.getString("url", "local");
	return value;
}
/**
 * Reads the "deviceId" value from the same preferences file, with "local" as the default.
 */
public String fetchDeviceID() {
	SharedPreferences app_preferences = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	String value = app_preferences.getString("deviceId", "local");
	return value;
}
/**
 * Reads the "id" value from the same preferences file, with "local" as the default.
 */
public String fetchID() {
	SharedPreferences app_preferences = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	String value = app_preferences.getString("id", "local");
	return value;
}

/**
 * Reads the "ok" flag from the same preferences file and returns false when it has not been saved.
 */
public boolean fetchShowAdd() {
	SharedPreferences app_preferences = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	boolean okcondition = app_preferences.getBoolean("ok", false);
	return okcondition;
}


    
}
