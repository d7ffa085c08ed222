/*
 * Main menu activity of the rail enquiry app. onCreate binds ten tile layouts to their screens,
 * and six enquiry tiles first check the clock and show showTimeAlert instead during the nightly
 * window. The chosen mode reaches the next screen through a default-preferences key, written
 * before startActivity, or through an intent extra. Back opens a custom exit dialog whose store,
 * feedback and more-apps buttons act only when connectionAlert reports a network. A first-run
 * AsyncTask reports the launch to a server, and saveData and the fetch methods share a separate
 * package-named preference file.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;
import com.sydetix.gcm.UserAccountDetail;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MenuScreen extends Activity {
	
	AdView adView;
	RelativeLayout pnr_btn , current_status_btn , time_table_btn ,arrival_depart_btn , 
	train_fare_btn ,seat_avail_btn ,call_btn, help_btn ,find_train_btn ,find_route_btn;
	
	/**
	 * Default shared preferences, assigned in onCreate; the tile listeners and getMyDeviceId read
	 * it, so they rely on onCreate having run first.
	 */
	SharedPreferences pref;
	
	String imgbannerURL="";
	String imgbannerClickURL="";
	String responceCode="";
	String imageID="";
	String dataServer="";
	int cellMNC=0;
	int cellMCC = 0;
	
	boolean checkDate = false;
	
	int dpPoint = 0;	
	MyDatabaseManager dbManager;
	
	UserAccountDetail user_acc;
	String operatorName;
	
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_screen);
		
		adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		adView.loadAd(new AdRequest());

		pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		pnr_btn = (RelativeLayout)findViewById(R.id.pnr_btn);
		current_status_btn = (RelativeLayout)findViewById(R.id.current_status_btn);
		time_table_btn = (RelativeLayout)findViewById(R.id.time_table_btn);
		arrival_depart_btn = (RelativeLayout)findViewById(R.id.arrival_depart_btn);
		train_fare_btn = (RelativeLayout)findViewById(R.id.train_fare_btn);
		seat_avail_btn = (RelativeLayout)findViewById(R.id.seat_availability_btn);
		call_btn = (RelativeLayout)findViewById(R.id.call_btn);
		help_btn = (RelativeLayout)findViewById(R.id.help_btn);
		find_train_btn = (RelativeLayout)findViewById(R.id.find_trains_btn);
		find_route_btn = (RelativeLayout)findViewById(R.id.find_route_btn);
		
		// Enquiry services are blocked between 23:30 and 00:30
		pnr_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				// Worked check: 23:45 gives hour 23, min 45 and is blocked; 00:10 is blocked;
				// 00:30 fails min < 30 and 23:29 fails min >= 30, so both open the screen.
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30))){
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}else{
					Intent i = new Intent(MenuScreen.this , RailYatra.class);
					startActivity(i);
				}
			}
		});
		
		current_status_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30))){
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}else{
					// Three tiles open the same TrainTimeTable screen and differ only in this
					// "traininfo" value ("spot", "time" or "arriv"); commit is synchronous, so the
					// value is stored before the next screen starts.
					Editor edit = pref.edit();
					edit.putString("traininfo", "spot");
					edit.commit();
					
					Intent i = new Intent(MenuScreen.this , TrainTimeTable.class);
					startActivity(i);
				}
				
				
			}
		});
		
		time_table_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30))){
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}else{
					Editor edit = pref.edit();
					edit.putString("traininfo", "time");
					edit.commit();
					
					Intent i = new Intent(MenuScreen.this , TrainTimeTable.class);
					startActivity(i);
				}
				
			}
		});
		
		
		arrival_depart_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30))){
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}else{
					Editor edit = pref.edit();
					edit.putString("traininfo", "arriv");
					edit.commit();
					
					Intent i = new Intent(MenuScreen.this , TrainTimeTable.class);
					startActivity(i);
				}
				
				
			}
		});
		
		
		train_fare_btn.setOnClickListener(new OnClickListener() {			
			
			public void onClick(View arg0) {
				
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30)))
				{
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}
				else
				{
					// Fare and seat tiles both open FindTrains; the "journey" preference picks
					// fare or seat mode, while the "find" extra picks searching by train or by
					// station.
					Editor edit = pref.edit();
					edit.putString("journey", "fare");
					edit.commit();
					
					Intent i = new Intent(MenuScreen.this , FindTrains.class);
					i.putExtra("find", "bytrain");										
					startActivity(i);
					
				}
			}
		});
		
		seat_avail_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				Calendar c = Calendar.getInstance(); 
				int hour =c.get(Calendar.HOUR_OF_DAY); 
				int min=c.get(Calendar.MINUTE);
				if((hour >= 23  && min >= 30)|| ((hour == 0)&&(min < 30)))
				{
					System.out.println("cancel button inside if in time limit");					
					showTimeAlert();
				}
				else
				{
					Editor edit = pref.edit();
					edit.putString("journey", "seat");
					edit.commit();
					
					Intent i = new Intent(MenuScreen.this , FindTrains.class);
					i.putExtra("find", "bystation");										
					startActivity(i);
				}
			}
		});
		
		
		call_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				AlertDialog.Builder d = new AlertDialog.Builder(MenuScreen.this);
				d.setMessage(getString(R.string.call_txt));
				
				d.setPositiveButton("Call", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						// The tracking call runs before the dial intent, so the event is logged
						// even if the call intent then fails.
						CallService cs= new CallService();
							cs.tracking_railyatra(MenuScreen.this,"call139");							
						
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+"139"));
						startActivity(intent);
					}
				});
				d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					// Left empty because an AlertDialog button dismisses the dialog by itself;
					// nothing else needs to happen on cancel.
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				d.show();
			}
		});
		
		help_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent(MenuScreen.this , HelpScreen.class);
				startActivity(i);
				// overridePendingTransition has to follow startActivity immediately to apply the
				// slide animation to this transition.
				overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up );
			}
		});
		
		find_train_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent(MenuScreen.this , FindTrainOnly.class);
				startActivity(i);
			}
		});
		
		find_route_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent(MenuScreen.this , FindRoute.class);
				startActivity(i);
			}
		});
		
		

		dbManager = new MyDatabaseManager(this);
		
		// Report the app launch only once
		SharedPreferences launcher_pref= getSharedPreferences("launch", MODE_PRIVATE);
        
        // The default "launch" marks a first run; once the flag is overwritten below, later runs
        // read "doesnotlaunch" and skip the report.
        String str2=launcher_pref.getString("launch", "launch");
        
        if(str2.equalsIgnoreCase("launch"))
        {
            // execute returns at once and the request runs on a background thread, so the flag
            // below is committed whether or not the request later succeeds.
            new LauncherUrl().execute(new Void[] {}); 
            
            Editor prefEditor2=launcher_pref.edit();
    		prefEditor2.putString("launch", "doesnotlaunch");
            prefEditor2.commit();
        }
		
	}
	
	/**
	 * Does not call super.onBackPressed, so back alone never closes the menu; the activity ends
	 * only through the dialog's exit button.
	 */
	@Override
	public void onBackPressed() {		
		
		final Dialog d = new Dialog(MenuScreen.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		d.setContentView(R.layout.custom_exit_dialog);		
	
		// A transparent window background lets the custom layout's own shape show instead of the
		// default dialog frame.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		Button review_btn = (Button)d.findViewById(R.id.ratereview_btn);
		review_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				d.dismiss();
				boolean net_con = connectionAlert(MenuScreen.this);
				if(net_con){
					try {
						// Tries the store app first; if no app handles the market URI,
						// startActivity throws and the catch opens the same listing as a web page.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.jaldeza.apps.railyatra")));
					} catch (Exception e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.jaldeza.apps.railyatra")));
					}					
				}
			}
		});
		
		Button feedback_btn = (Button)d.findViewById(R.id.feedback_btn);
		feedback_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				d.dismiss();
				// When connectionAlert returns false it has already shown its error dialog, and
				// the try block does nothing.
				boolean net_con = connectionAlert(MenuScreen.this);
				try {
					if(net_con ){
						Intent email = new Intent(Intent.ACTION_SEND);
						email.setType("text/plain");
						email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
						
						// Prefer the Gmail app when it is installed
						List matches = getPackageManager().queryIntentActivities(email, 0);
						ResolveInfo best = null;
						// Every resolver is checked and best is overwritten on each match, so if
						// several mail apps match, the last one in the list is used.
						for (Iterator it = matches.iterator(); it.hasNext();) {
							ResolveInfo info = (ResolveInfo) it.next();
							if (info.activityInfo.packageName.endsWith(".gm")
									|| info.activityInfo.name.toLowerCase().contains("gmail")) {
								best = info;
							}
						}
						// With no match the intent has no explicit class, and the system chooser
						// or the default handler picks the app.
						if (best != null) {
							email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						}
						startActivity(email);
						overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up );
					}
				} catch (Exception e) {
					// Fallback for any failure above: resends a plain text intent with no explicit
					// class so the system picks the handler.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("text/plain");
					email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@example.com"});
					
					startActivity(email);
					overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up );
				}
				
				
			}
		});
		
		Button moreapp_btn = (Button)d.findViewById(R.id.moreapp_btn);
		moreapp_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				d.dismiss();
				boolean net_con = connectionAlert(MenuScreen.this);
				if(net_con){
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/search?q=sdlapps&c=apps")));
				}
			}
		});
		
		Button exit_btn = (Button)d.findViewById(R.id.exit_btn);
		exit_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				d.dismiss();
				finish();
			}
		});
		
		d.show();
		
	}
	
	
	/**
	 * Returns true if the mobile or the Wi-Fi network is connected. Otherwise
	 * it shows an error dialog and returns false, so callers only need to check the result.
	 */
	public boolean connectionAlert(Context ctx) {
		boolean res = false;
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile state is read only after its NetworkInfo is checked for null; either network in
		// CONNECTED state is enough for true.
		if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
			res = true;
			
		}else{
			
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    	alertDialog.setTitle("Error");
	    	alertDialog.setMessage("Internet connection is not available.");
	    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				// The OK button only dismisses the dialog, and the result has already been decided
				// before it is shown.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	    	alertDialog.show();
			
		}
		
		return res;
	}
	
	 private boolean checkConnection(Context ctx){
		 ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Same test as connectionAlert without the null check on the mobile network and
	        // without any dialog, so it just returns the state.
	        if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
	        { 
	        	return true;
	        }	
				
			return false;
	 }
	 
	 @Override
	 protected void onDestroy() {
	  // The ad view is destroyed before super.onDestroy so its resources are freed while the
	  // activity still exists.
	  if (adView != null) {
	   adView.destroy();
	  }
	  super.onDestroy();
	 }
	 
	 
	 public String fetchURL() {
		 // Reads from the package-named preference file that saveData writes; "local" is returned
		 // until saveData has stored a url.
		 String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("url", "local");
	     return value;
	 }
	 
	 public String fetchID() {
		 String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("id", "local");
	     return value;
	 }
	 
	 public String fetchDeviceID() {
		 String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("deviceId", "local");
	     return value;
	 }
	 
	 public boolean fetchShowAdd() {
		 // Defaults to false, so nothing counts as allowed until saveData has stored an ok flag.
		 boolean okcondition = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getBoolean("ok", false);
	     return okcondition;
	 }
	 
	 public String changeid() {
		 // Returns "old" until saveData has stored a changeid value.
		 String changeid= getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("changeid", "old");
		 return changeid;
		}
	 
	 
	 
	// Save the data
	 public void saveData (String url,String id,String deviceId ,boolean okValue, String strary) {
		 // Writes all five keys in one commit, so the fetch methods read either all the old values
		 // or all the new ones.
		 SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	     SharedPreferences.Editor editor = prefs.edit();
	     editor.putString("url",url);
	     editor.putString("id",id);
	    
	    
	     editor.putString("changeid", strary);
	     editor.putString("deviceId",deviceId);
	     editor.putBoolean("ok", okValue);
	     editor.commit();
	 }
	
	 private String getMyDeviceId() {
		 String temp="";
		 // The device id is cached under "deviceid" in the default preferences; only the first
		 // call asks TelephonyManager, and later calls return the stored value.
		 if (pref.getString("deviceid", "").equals("")) {
		  try {
		   TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
			temp = tManager.getDeviceId();		
		  } catch (Exception e) {
		   e.printStackTrace();
		   System.out.println("ex...." + e);
		   // If reading the id throws (for example without phone permission), "0000" is stored and
		   // returned from then on.
		   temp = "0000";
		  }
		  Editor ed = pref.edit();
		  ed.putString("deviceid", temp);
		  ed.commit();
		 } else {
		  temp = pref.getString("deviceid", "");
		 }
		 return temp;
	 }
	 
	 public void showTimeAlert(){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// The dialog only informs the user; the caller has already skipped opening the enquiry
			// screen.
			alertDialog.setMessage("Enquiry services are not available between 11:30-12:30 pm. The inconvenience caused is regretted.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
	 }

    	/**
    	 * Sends one launch report to the server off the main thread; it has no progress or result,
    	 * and onCreate starts it only on first run.
    	 */
    	class LauncherUrl extends AsyncTask<Void, Void, Void> {

   		@Override
   		protected Void doInBackground(Void... params) {
   			try {
   				
   				TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
   				// The device id is read here directly rather than through getMyDeviceId, so the
   				// cached "deviceid" preference is neither used nor filled.
   				String uid = tManager.getDeviceId();	

   				String url= ConstantUrls.server("launch.example")+"/MobileApps/AppLaunch?AppID=YOUR_APP_ID&DeviceID="+uid+"&src=ANDROID";
   				
   			    CallService cs = new CallService(url);
   		     	
   		     	// The response is not read; only sending the GET request matters.
   		     	cs.getResponceWithGet();	     	
   		     	
   		      } catch(Exception ex) {
   			  	// Any failure, including a missing telephony permission or a network error, is
   			  	// printed and swallowed, so the task always ends quietly with null.
   			  	ex.printStackTrace();
   		   }
   			
   		   return null;
   		}
   	} // LauncherUrl TASK CLASS 
				
}
