/*
 * Shows a splash screen while it registers the device for GCM push messages, fills a static
 * operator-to-URL map and, on a worker thread, prepares the train database before opening
 * MenuScreen. Registration either starts with GCM directly or, when an id already exists,
 * registers that id with the server on an AsyncTask. The database is created and opened once, then
 * deleted and rebuilt one more time until a preference flag records that this was done.
 * mRegisterTask and the broadcast receiver are set up in onCreate and released in onDestroy.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.sydetix.gcm.ServerUtilities;

import java.io.IOException;
import java.util.HashMap;

public class Splash extends Activity{

	int splash_time;
	public static final String AppName="RailYatra_Android";
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Static, so it outlives this activity and is filled again on each onCreate; repeated puts
	 * overwrite the same keys instead of adding entries.
	 */
	public static HashMap<String, String> OperatorMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try 
		{
			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		setContentView(R.layout.splash);
				
		registerReceiver(mHandleMessageReceiver,
                new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		
		// An empty id means the device has no GCM registration yet, so registration starts there;
		// otherwise only the server-side registration is checked.
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.e("String id",""+regId);
		if (regId.equals(""))
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} 
		else 
		{
			if (!GCMRegistrar.isRegisteredOnServer(this))
			{
				final Context context = this;
				// The server call runs off the UI thread; if the server rejects the id, the
				// device's GCM registration is undone as well.
				mRegisterTask = new AsyncTask<Void, Void, Void>(){

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered =
								ServerUtilities.register(context, regId);
						if (!registered) 
						{
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing the field tells onDestroy there is no running task left to
						// cancel.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
		
		OperatorMap.put("Vodafone", "http://wap-a.example/msisdn");
		OperatorMap.put("BSNL", "http://wap-a.example/msisdn");
		OperatorMap.put("!dea", "http://wap-a.example/msisdn");

		OperatorMap.put("AirTel", "http://wap-b.example/msisdn");
		OperatorMap.put("rainbow", "http://wap-b.example:8000/msisdn");

		OperatorMap.put("DOCOMO", "http://203.0.113.5/getmsisdn/sandbox/lookup.aspx");
		OperatorMap.put("Reliance", "http://203.0.113.5/getmsisdn/sandbox/lookup.aspx");		
		
		// Minimum splash time in milliseconds.
		splash_time=1000;
		Thread t=new Thread()
		{
			public void run()
			{
		        super.run();
		        try
		        {
		        	int waite=0;

			          DataBaseHelper myDbHelper = new DataBaseHelper(Splash.this);
			          
			          DataBaseHelper myDbHelper2 = new DataBaseHelper(Splash.this);
			         
			          try {
								
					  				// An IOException becomes an Error, which the catch (Exception)
					  				// below does not take, but the finally block still opens the
					  				// menu screen before the thread ends.
					  				myDbHelper2.createDataBase();
								
								}catch (IOException ioe) {
									
									throw new Error("Unable to create database");
									
					    		} 

					          
					           try {
					        	   
					        	   		myDbHelper2.openDataBase();
					        
								}catch(SQLException sqle){
									
									throw sqle;
									
													}
					           // It opened; it is closed before its file may be deleted below.
					           myDbHelper2.close();
					          
					          SharedPreferences my_pref = getSharedPreferences("clear",Activity.MODE_PRIVATE);
					          
					          SharedPreferences.Editor pref_editor;
		        	  
					          // The default "clear4" applies when the key is missing, so a fresh
					          // install takes the rebuild branch; once "doesnotclear4" is stored,
					          // later launches skip it.
					          String my_value=my_pref.getString("clear4","clear4");
					          
					          // recreate the database once, until the flag is stored
					          if(my_value.equalsIgnoreCase("clear4"))
					          {
					        	  
					        	  // After the file is deleted, the same create, open and close
					        	  // steps as above run again on new helpers.
					        	  deleteDatabase("Train_Database");
					        	  
					        	  myDbHelper = new DataBaseHelper(Splash.this);
						          
						          myDbHelper2 = new DataBaseHelper(Splash.this);
						         
						          try {
											
						        	  		myDbHelper2.createDataBase();
						        	  		
						        	  }catch (IOException ioe) {
											
						        		  	throw new Error("Unable to create database");
											
						        	  } 

						          
						          try {
						        	   
						        	  myDbHelper2.openDataBase();
						        
						          		}catch(SQLException sqle){
											
						          			throw sqle;
											
						          }
						          myDbHelper2.close();
						          
						          pref_editor= my_pref.edit();  
			           		    
			           		      pref_editor.putString("clear4", "doesnotclear4");
					          
			           		      pref_editor.commit();
					          }
		             // With splash_time 1000 this loop sleeps ten times for 100 ms; time spent on
		             // the database work comes on top of that.
		             while(waite < splash_time)
		             {
		            	 sleep(100);
		            	 waite+=100;
		             }
		        }catch(Exception e){
		        	// the finally block still moves on to the menu screen
		        }finally{
		            // Runs whether the database steps succeed or throw, so the user reaches
		            // MenuScreen either way; finish removes the splash from the back stack.
		            Intent i=new Intent(Splash.this,MenuScreen.class);
		            startActivity(i);
		            finish();
		             try
		             {
		            	 interrupt();
		             }catch(Exception ex){
		            	 ex.printStackTrace();
		             }
		        }
			}
		};	
	t.start();
	
	}
			

	/**
	 * Throws a NullPointerException whose message names the missing setting, built from the
	 * error_config string resource.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
		}
	};

	@Override
	protected void onDestroy() {
		// A registration task still running when the activity is destroyed is cancelled, with
		// interruption allowed.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Pairs with the registerReceiver call in onCreate; the receiver must be unregistered
		// before the activity goes away.
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}
}
