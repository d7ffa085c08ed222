/*
 * Lets the user pick a train from a locally stored list and then ask for its timetable or its
 * current position, either over HTTP or by SMS. A dropdown pick splits the entry into the static
 * train_name and train_no, and the query buttons refuse to act while train_str is empty. An online
 * timetable request runs TimeTableOfTrainTask, which retries later dates when the train does not
 * run. Every other request goes through showMessageDialog and timetableHandler, which sends an SMS
 * and registers a receiver for its sent result; for a locate query that receiver may also start
 * WhereMyTrainTask. Both tasks cut labelled fields out of the reply text and pass them as extras
 * to a result screen, relying on msg_query, isInternerConnected, dialog and sending_message_str,
 * which the click handlers set beforehand.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

public class TrainTimeTable extends Activity  {
	/**
	 * Autocomplete box whose suggestions are the "name - number" entries in train_alist.
	 */
	AutoCompleteTextView train_no_edit;
	ArrayList<String> train_alist;
	/**
	 * Counts the later dates already tried after a "not running today" reply. Each timetable tap
	 * resets it to 0, and it stops at 2, so at most three dates are asked.
	 */
	int days_count;
	AdView adView;
	Button find_trains_btn;
	Button pnr_btn;
	Button arrival_depart_btn;
	Button call_btn,cross_btn;
	ConstantUrls consturl;
	/**
	 * Date sent with the timetable query; set to now on each timetable tap and moved forward one
	 * day per retry.
	 */
	static Calendar cal;
	Button where_is_my_train_btn,time_table_btn;
	int toogle;
     public String source_stn_str;
     public String dest_stn_str;
     public String departed_stn_str;
     public String departed_at_str;
     public String arrived_stn_str;
     public String arrived_at_str;
     public String late_by_str;
     public String next_stn_str;
     public String destination_stn_str;
     public String next_sch_str;
     public String next_exp_str;
     private String day_of_journey_str;
     private String departure_time_str;
     private String arrival_time_str;
     private String scheduled_platform_str;
     private String days_of_run_str;
     public String destination_sch_str;
     public String destination_exp_str;
	Timer banner_timer;
	public static String train_no;
	public static String train_name;
	/**
	 * Full text of the last dropdown pick. The text watcher clears it on every change and
	 * onItemClick sets it again, so a typed but unpicked name leaves it empty and the buttons show
	 * the prompt.
	 */
	private static String train_str;
	/**
	 * Result of the connectivity check made at the last button tap. It decides whether Send shows
	 * a progress dialog and whether the limit-exceeded branch cancels one.
	 */
	private static boolean isInternerConnected=false;
	private String message_content;
	public String train_name_no_str;
	/**
	 * Either "locate" or "time"; selects the SMS text and what the sent-result receiver does next.
	 */
	static String msg_query;
	/**
	 * SMS body built by showMessageDialog and read and rewritten by timetableHandler.
	 */
	private static String sending_message_str;
	MyDatabaseManager dbManager;
	/**
	 * Progress dialog shared by the click handlers and both tasks; whichever step finishes the
	 * request dismisses it.
	 */
	ProgressDialog dialog;
	/**
	 * Static, and the handler unregisters any previous receiver before creating a new one, so at
	 * most one of these waits for a sent result.
	 */
	static BroadcastReceiver bReceiver;
	SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default shared preferences, a different file from the named one that the fetch methods
		// read.
		pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.train_timetable);
		// Set up touch listener for non-text box views to hide keyboard.
	     setupUI(findViewById(R.id.parent));
		// The string fields start empty instead of null, so the later equals and substring calls
		// never run on null.
		train_str=new String();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		days_count=0;
		train_name_no_str=new String();
		source_stn_str=new String();
		dest_stn_str=new String();
		departed_stn_str=new String();
		departed_at_str=new String();
		late_by_str=new String();
		next_stn_str=new String();
		destination_stn_str=new String();
		departure_time_str=new String();
		arrival_time_str=new String();
		scheduled_platform_str=new String();
		days_of_run_str=new String();
		message_content=new String();
		sending_message_str=new String();
		
		cross_btn=(Button)findViewById(R.id.cross_btn);
		cross_btn.setVisibility(View.GONE);
		
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest=new AdRequest();
		adView.loadAd(adRequest);
		
		// The train list is read once per creation of this screen; the database is opened and
		// closed around the read.
		dbManager=new MyDatabaseManager(TrainTimeTable.this);
		// Retrieve Train List from Database
		train_alist=new ArrayList<String>();
		try {
			dbManager.open();
			Cursor c=dbManager.getTrainData();
			if (c.moveToFirst()) {
				do{
					// Each entry is column 1, " - ", then column 0; onItemClick splits it again at
					// the last hyphen.
					train_alist.add(c.getString(1)+" - "+c.getString(0));
				}while (c.moveToNext());
			}
			c.close();
			dbManager.close();
		}catch(Exception e){
			// On any failure the list keeps whatever rows were read before, possibly none, and the
			// screen still opens with fewer or no suggestions.
			e.printStackTrace();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(TrainTimeTable.this,R.layout.custom_simple_dropdown_item, train_alist);
		train_no_edit=(AutoCompleteTextView)findViewById(R.id.train_no_edit_txt);
		train_no_edit.setAdapter(adapter);
		// Suggestions appear after the first typed character.
		train_no_edit.setThreshold(1);
		train_no_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TrainTimeTable.train_str=train_no_edit.getText().toString();
				// "name - number": the number follows the last hyphen, as a name may hold one too.
				TrainTimeTable.train_name=TrainTimeTable.train_str.substring(0, TrainTimeTable.train_str.lastIndexOf("-")).trim();
				// For example "Night Mail - 12345" gives train_name "Night Mail" and train_no
				// "12345".
				TrainTimeTable.train_no=TrainTimeTable.train_str.substring(TrainTimeTable.train_str.lastIndexOf("-")+1).trim();
				try {
					// hideSoftKeyboard throws when no view has focus; the try keeps that from
					// ending the click handler.
					hideSoftKeyboard(TrainTimeTable.this);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		train_no_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				train_str="";
				// The clear button is shown only while the box holds text.
				if(train_no_edit.getText().toString().equalsIgnoreCase("")){
					cross_btn.setVisibility(View.GONE);
				}else{
					cross_btn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		cross_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				train_str="";
				train_no_edit.setText("");
			}
		});
		Button help_btn=(Button)findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(TrainTimeTable.this,HelpScreen.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
			}
		});
		Button home_btn=(Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(TrainTimeTable.this,MenuScreen.class);
				startActivity(i);
				
			}
		});
		
		
		where_is_my_train_btn=(Button)findViewById(R.id.where_is_my_train_btn);
		where_is_my_train_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(train_str.equals("")){
					showDialog();
				}else{
					// Even with a connection, a locate query goes through the SMS dialog first;
					// the online flag only changes what happens after sending.
					if(checkConnection(TrainTimeTable.this)==true){
						isInternerConnected=true;
						msg_query="locate";
						showMessageDialog();
					}else{
						isInternerConnected=false;
						msg_query="locate";
						showInternetAlert();
					}
				}
			}
		});
		
		time_table_btn=(Button)findViewById(R.id.time_table_btn);
		time_table_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(train_str.equals("")){
					showDialog();
				}else{
					if(checkConnection(TrainTimeTable.this)==true){
						isInternerConnected=true;
						days_count=0;
						// The progress dialog stays up through any date retries and is dismissed
						// in the task's onPostExecute.
						dialog=ProgressDialog.show(TrainTimeTable.this, "", "Please wait...",true);
						// The query date restarts from the current day on each tap.
						cal = Calendar.getInstance();
						 new TimeTableOfTrainTask().execute();
						 System.out.println("after task...........................");
					}else{
						isInternerConnected=false;
						// Offline, the timetable request falls back to SMS once the alert is
						// confirmed.
						msg_query="time";
						showInternetAlert();
					}
				}
			}
		});
		arrival_depart_btn=(Button)findViewById(R.id.arrival_depart);
		arrival_depart_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(train_str.equals("")){
					showDialog();
				}else{
					// StationsList is opened only after a train has been picked.
					Intent i=new Intent(TrainTimeTable.this,StationsList.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
				}
			}
		});	
		pnr_btn=(Button)findViewById(R.id.pnr_btn);
		pnr_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(TrainTimeTable.this,RailYatra.class);
				startActivity(i);				
			}
		});
		find_trains_btn=(Button)findViewById(R.id.find_trains_btn);
		find_trains_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(TrainTimeTable.this,FindTrains.class);
				startActivity(i);
			}
		});
		
		call_btn=(Button)findViewById(R.id.call_btn);
		call_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder d=new AlertDialog.Builder(TrainTimeTable.this);
				d.setMessage(getString(R.string.call_txt));
				d.setPositiveButton("Call", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {			
						// The tracking call runs before the dial. ACTION_CALL places the call
						// directly and needs the CALL_PHONE permission.
						CallService cs=new CallService();
						cs.tracking_railyatra(TrainTimeTable.this, "call139");
						startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:139")));
						
					}
				});
				d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				d.show();	
			}
		});
		  
		
	}
	
	 @Override
	 public void onBackPressed() {
	 
    	// Opens MenuScreen instead of finishing this screen, so this screen stays on the back
    	// stack below it.
    	Intent i=new Intent(TrainTimeTable.this,MenuScreen.class);
    	startActivity(i);
	 
	 }
 
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Pressing OK always continues to showMessageDialog, so a request made without a connection
	 * ends at the SMS composer.
	 */
	private void showInternetAlert(){
		AlertDialog alertDialog = new AlertDialog.Builder(TrainTimeTable.this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Internet connection is not available.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showMessageDialog();
			}
		});

		alertDialog.show();
	}
	
	/**
	 * Ignores the message's contents. Any message sends one SMS built from msg_query and
	 * sending_message_str, so showMessageDialog must have set both before sendEmptyMessage is
	 * called.
	 */
	private Handler timetableHandler=new Handler(){
	     
			@Override
			public void handleMessage(Message msg) {
				String SENT = "SMS_SENT";
				Intent sentSMS = new Intent(SENT);
				// The broadcast carries the "SMS_SENT" action and matches the filter the receiver
				// below is registered with; its result code tells which case runs.
				final PendingIntent sentPI = PendingIntent.getBroadcast(
						TrainTimeTable.this, 0, sentSMS, 0);

				// A receiver still waiting for an earlier SMS would handle this one's result too.
				try{
					unregisterReceiver(bReceiver);
				}catch(Exception e){
				}

				 bReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context arg0, Intent arg1) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							// On success with a connection, a locate query also fetches the status
							// over HTTP. A timetable query only shows the toast.
							if(checkConnection(TrainTimeTable.this)==true){
								if(msg_query.equalsIgnoreCase("time")){
									Toast.makeText(TrainTimeTable.this, "Please check your message inbox to know more about Time Table of Train.", Toast.LENGTH_LONG).show();	
								}else{
									new WhereMyTrainTask().execute();
									Toast.makeText(TrainTimeTable.this, "Please check your message inbox to know more about Current Status of Train.", Toast.LENGTH_LONG).show();
								}
							}else{
								String offlineMessage;
								if(msg_query.equalsIgnoreCase("time")){
									offlineMessage="Please check your message inbox to know more about Time Table of Train.";	
								}else{
									offlineMessage="Please check your message inbox to know more about Current Status of Train.";
								}
								Toast.makeText(TrainTimeTable.this, offlineMessage, Toast.LENGTH_LONG).show();
							}
							
							// The receiver unregisters itself after its first result, so each send
							// is handled once.
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							break;
						// For a locate query, even a failed send still fetches the status over
						// HTTP when a connection exists.
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
							if(checkConnection(TrainTimeTable.this)==true){
								if(msg_query.equalsIgnoreCase("locate")){
									new WhereMyTrainTask().execute();
								} 
							}
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
							}catch(Exception e){
								e.printStackTrace();
							}
							Toast.makeText(TrainTimeTable.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
							break;
						case SmsManager.RESULT_ERROR_RADIO_OFF:
							if(checkConnection(TrainTimeTable.this)==true){
								if(msg_query.equalsIgnoreCase("locate")){
									new WhereMyTrainTask().execute();
								}
							}
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
							}catch(Exception e){
								e.printStackTrace();
							}
							Toast.makeText(TrainTimeTable.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
							break;
						case SmsManager.RESULT_ERROR_NULL_PDU:
							
							if(checkConnection(TrainTimeTable.this)==true){
								if(msg_query.equalsIgnoreCase("locate")){
									new WhereMyTrainTask().execute();
								}
							}
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
							}catch(Exception e){
								e.printStackTrace();
							}
							Toast.makeText(TrainTimeTable.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
							break;
						case SmsManager.RESULT_ERROR_NO_SERVICE:
							
							if(checkConnection(TrainTimeTable.this)==true){
								if(msg_query.equalsIgnoreCase("locate")){
									new WhereMyTrainTask().execute();
								}
							}
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
							}catch(Exception e){
								e.printStackTrace();
							}
							Toast.makeText(TrainTimeTable.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
							break;
						// A progress dialog exists only when Send ran with the online flag set, so
						// it is cancelled only in that case.
						case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
							System.out.println("Message cancelled........");
							try{
								TrainTimeTable.this.unregisterReceiver(bReceiver);
								
							}catch(Exception e){
								e.printStackTrace();
							}
							try{
								if(isInternerConnected==true){
									dialog.cancel();
								}
								
							}catch(Exception e){
								e.printStackTrace();
							}
							 
							Toast.makeText(TrainTimeTable.this, "Cancelled by user", Toast.LENGTH_LONG).show();
							break;
						}
					}
				};
				// Registered before sending so that the sent result cannot arrive before a
				// receiver is listening.
				registerReceiver(bReceiver, new IntentFilter(SENT));
				
				
				try {

					SmsManager sm = SmsManager.getDefault();
					if (msg_query.equalsIgnoreCase("time"))	{
						
						// The dialog displayed "TIME <number>" and the sent body becomes "TIMEA
						// <number>". showMessageDialog rebuilds the body on every open, so the
						// suffix is added once per send.
						if (sending_message_str.indexOf("TIME")!=-1) {
							sending_message_str=sending_message_str.replace("TIME", "TIMEA");
						}
						// Sent to the number "139" with only a sent intent, so just the sent
						// result is reported, not delivery.
						sm.sendTextMessage("139", null, sending_message_str,
									 sentPI, null);	
						
					}else{
						if(sending_message_str.indexOf("SPOT")!=-1){
							sending_message_str=sending_message_str.replace("SPOT", "SPOTA");
						}
						sm.sendTextMessage("139", null, sending_message_str,
								 sentPI, null);
					 
					}
				
				} catch (Exception e) {
					// If sending throws, the receiver stays registered until the next send or
					// onDestroy unregisters it.
					e.printStackTrace();
				}


			}
	     };
	
	/**
	 * Builds the SMS body from msg_query and train_no and shows it in a disabled field, so the
	 * user can only send or cancel. A locate query always sends, with a progress dialog when
	 * online. A timetable query sends only when offline, because online timetables go through
	 * TimeTableOfTrainTask instead.
	 */
	private void showMessageDialog(){
		final Dialog d=new Dialog(TrainTimeTable.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_sms_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		EditText et=(EditText)d.findViewById(R.id.editText1);
		if(msg_query.equalsIgnoreCase("locate")){
			sending_message_str="SPOT "+train_no;
			et.setText(sending_message_str);
		}else{
			sending_message_str="TIME "+train_no;
			et.setText(sending_message_str);
		}
		
		
		et.setEnabled(false);
		Button send=(Button)d.findViewById(R.id.send_btn);
		toogle=0;
		Button cancel_btn=(Button)d.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				d.dismiss();
				
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				d.dismiss();
				if (msg_query.equalsIgnoreCase("locate")) {
					if(isInternerConnected==true){
						dialog=ProgressDialog.show(TrainTimeTable.this, "", "Please wait...",true);
						timetableHandler.sendEmptyMessage(0);
					}else{
						timetableHandler.sendEmptyMessage(0);
					}
					
				}else if(!isInternerConnected){
					//Time Table
					timetableHandler.sendEmptyMessage(0);
				}
			}
		});
		
		d.show();	
	}
	
	/**
	 * Fetches the live status over HTTP and, if the reply parses, opens WhereMyTrain with the
	 * extracted fields.
	 */
	private class WhereMyTrainTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Same query as the SMS body: "SPOT", an encoded space, then train_no.
			String url_string=ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=YOUR_USERNAME&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=SPOT%20"+train_no;
			System.out.println("spot url......."+url_string);
			String temp=new String();
			try{
				URL url=new URL(url_string);
				InputStream io;
				io = url.openStream();				
				int i;
				// Each byte read becomes one char, so the reply is read as single-byte text.
				while ((i = io.read()) != -1) {
					temp = temp + (char) i;
				}
				io.close();
				System.out.println("..........."+temp);
				return temp;
			}catch(Exception e){
				e.printStackTrace();
			   // This text holds no "From", so onPostExecute shows it as a toast.
			   return "Network Error";
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No dialog was shown when the SMS went out offline.
			if (dialog != null)
				dialog.dismiss();
			CallService cs=new CallService();
			cs.tracking_railyatra(TrainTimeTable.this, "LocateTrain");			
			// "<br>" tags become spaces, so each label and its value sit in one line of text for
			// the substring searches.
			String s=result.replaceAll("<br>", " ");
			try{
				 
				// A reply containing "From" is treated as a status report; anything else is shown
				// as a toast.
				if(s.contains("From")){
					message_content=s;
					try{
						 
						// Name and number are the text before the first "From" that follows its
						// first colon. For example "Train: 12345 Mail From Stn: ..." gives "12345
						// Mail".
						train_name_no_str=s.substring(0, s.indexOf("From"));
						train_name_no_str=train_name_no_str.substring(train_name_no_str.indexOf(":")+1).trim();
						System.out.println("train_name_no_str.............."+train_name_no_str);
					}catch(Exception e){
						train_name_no_str="";
						train_name_no_str="";
						e.printStackTrace();
					}
					// "Departed" picks the layout where the train has left a station; otherwise
					// the reply is read as an arrival.
					if(s.contains("Departed")){
						try{
							source_stn_str=s.substring(s.indexOf("From Stn"), s.indexOf("To Stn"));
							source_stn_str=source_stn_str.substring(source_stn_str.indexOf(":")+1).trim();
							dest_stn_str=s.substring(s.indexOf("To Stn"), s.indexOf("Start Date"));
							dest_stn_str=dest_stn_str.substring(dest_stn_str.indexOf(":")+1).trim();
						}catch(Exception e){
							source_stn_str="";
							source_stn_str="";
							dest_stn_str="";
							e.printStackTrace();
						}
						try{
							// With "Departed From: X at 10:30 Late By", the time is taken three
							// chars past " at " and trimmed to "10:30", and the station is the
							// text between the colon and " at ", giving "X".
							departed_stn_str=s.substring(s.indexOf("Departed From"), s.indexOf("Late By"));
							departed_at_str=departed_stn_str.substring(departed_stn_str.indexOf(" at ")+3).trim();
							departed_stn_str=departed_stn_str.substring(departed_stn_str.indexOf(":")+1, departed_stn_str.indexOf(" at ")).trim();
						}catch(Exception e){
							departed_stn_str="";
							departed_at_str="";
							departed_stn_str="";
							e.printStackTrace();
						}
						arrived_stn_str="";
					}else{
						//Not departed......
						try{
							source_stn_str=s.substring(s.indexOf("From Stn"), s.indexOf("To Stn"));
							source_stn_str=source_stn_str.substring(source_stn_str.indexOf(":")+1).trim();
						}catch(Exception e){
							source_stn_str="";
							source_stn_str="";
							e.printStackTrace();
						}
						try{
							// Parsed the same way as the departed case; the arrival station is
							// then also used as dest_stn_str.
							arrived_stn_str=s.substring(s.indexOf("Arrived At"), s.indexOf("Late By"));
							arrived_at_str=arrived_stn_str.substring(arrived_stn_str.indexOf(" at ")+3).trim();
							System.out.println("arrived_stn_str check ............"+arrived_stn_str);
							arrived_stn_str=arrived_stn_str.substring(arrived_stn_str.indexOf(":")+1, arrived_stn_str.indexOf(" at ")).trim();
							System.out.println("arrived_stn_str.............."+arrived_stn_str+".......at......."+arrived_at_str);
							dest_stn_str=arrived_stn_str;
							departed_stn_str="";
						}catch(Exception e){
							arrived_stn_str="";
							arrived_at_str="";
							arrived_stn_str="";
							e.printStackTrace();
						}
						
					}
					// A missing label gives indexOf -1, and substring then throws; each catch
					// empties just the fields its block was filling.
					if (s.contains("Next Stn")) {
						try{
							late_by_str=s.substring(s.indexOf("Late By"), s.indexOf("Next Stn"));
							late_by_str=late_by_str.substring(late_by_str.indexOf(":")+1).trim();
							System.out.println("late_by_str.............."+late_by_str);
						}catch(Exception e){
							late_by_str="";
							e.printStackTrace();
						}
						try{
							// The block runs from "Next Stn" to three chars past the first "Hrs.".
							// The scheduled and expected times are cut from it by the "Sch.
							// Arrival" and "Exp. Arrival" labels, and the station name is the text
							// before "Sch. Arrival".
							next_stn_str=s.substring(s.indexOf("Next Stn"), s.indexOf("Hrs.")+3);
							next_exp_str=next_stn_str.substring(next_stn_str.indexOf("Exp. Arrival")).trim();
							next_exp_str=next_exp_str.substring(next_exp_str.indexOf(":")+1, next_exp_str.indexOf("Hrs")+3).trim();
							next_sch_str=next_stn_str.substring(next_stn_str.indexOf("Sch. Arrival"), next_stn_str.indexOf("Exp. Arrival")).trim();
							next_sch_str=next_sch_str.substring(next_sch_str.indexOf(":")+1).trim();
							next_stn_str=next_stn_str.substring(next_stn_str.indexOf(":")+1, next_stn_str.indexOf("Sch. Arrival")).trim();
							System.out.println("next_stn_str.............."+next_stn_str+".......sch........"+next_sch_str+".....exp....."+next_exp_str);
						}catch(Exception e){
							next_stn_str="";
							next_exp_str="";
							next_sch_str="";
							next_stn_str="";
							e.printStackTrace();
						}
					} else if (s.contains("Next Stn") || s.contains("Arrived At")) {
						try{
							// Without a next-station block, the late time runs to the end of the
							// text and the next-station fields are emptied.
							late_by_str=s.substring(s.indexOf("Late By"));
							late_by_str=late_by_str.substring(late_by_str.indexOf(":")+1).trim();
							next_stn_str="";
							next_exp_str="";
							next_sch_str="";
							next_stn_str="";
						}catch(Exception e){
							late_by_str="";
							late_by_str="";
							e.printStackTrace();
						}
						
					}
					
					// The extra keys are the field names; the receiving screen must read them
					// under the same keys.
					Intent i=new Intent(TrainTimeTable.this,WhereMyTrain.class);
					i.putExtra("train_name_no_str", train_name_no_str);
					i.putExtra("source_stn_str", source_stn_str);
					i.putExtra("dest_stn_str", dest_stn_str);
					i.putExtra("departed_stn_str", departed_stn_str);
					i.putExtra("departed_at_str", departed_at_str);
					i.putExtra("arrived_stn_str", arrived_stn_str);
					i.putExtra("arrived_at_str", arrived_at_str);
					i.putExtra("late_by_str", late_by_str);
					i.putExtra("next_stn_str", next_stn_str);
					i.putExtra("next_exp_str", next_exp_str);
					i.putExtra("next_sch_str", next_sch_str);
					i.putExtra("message_content", message_content);
					System.out.println("train name....1...."+train_name_no_str);
					System.out.println("source_stn_str.....1..."+source_stn_str);
					System.out.println("dest_stn_str name.....1..."+dest_stn_str);
					System.out.println("departed_stn_str name..1......"+departed_stn_str);
					System.out.println("departed_at_str name..1......"+departed_at_str);
					System.out.println("arrived_stn_str name.1......."+arrived_stn_str);
					System.out.println("arrived_at_str name..1......"+arrived_at_str);
					System.out.println("late_by_str name....1...."+late_by_str);
					System.out.println("next_stn_str name....1...."+next_stn_str);
					System.out.println("next_exp_str name...1....."+next_exp_str);
					System.out.println("next_sch_str name....1...."+next_sch_str);
					startActivity(i);
				} else{
					Toast.makeText(TrainTimeTable.this, s, Toast.LENGTH_LONG).show();				
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Because && binds tighter than ||, this is true when mobile data is present and connected, or
	 * when Wi-Fi is connected.
	 */
	private boolean checkConnection(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Fetches the timetable for train_no on the date in cal. It moves cal forward and runs itself
	 * again when the reply says the train does not run that day.
	 */
	private class TimeTableOfTrainTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
		
			// Two-digit day, month and year separated by hyphens; this string is appended to the
			// query.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
			 
			String date = dateFormat.format(cal.getTime());
			System.out.println("date............"+date);
			// The query is "TIME", the train number and the date, separated by encoded spaces.
			String url_string=ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=YOUR_USERNAME&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=TIME%20"+train_no+"%20"+date;
			System.out.println("time url........."+url_string);
			String temp=new String();
			try{
				URL url=new URL(url_string);
				InputStream io;
				io = url.openStream();				
				int i;
				while ((i = io.read()) != -1) {
					temp = temp + (char) i;
				}
				io.close();
				System.out.println("..........."+temp);
				return temp;
			}catch(Exception e){
				e.printStackTrace();
			   return "Network Error";
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("time result......."+result);
			CallService cs=new CallService();
			cs.tracking_railyatra(TrainTimeTable.this, "TimeTable");
			String s=result.replaceAll("<br>", " ");
			try{			
				
				// A reply containing "From" is taken as a timetable. Each field is the text
				// between its label and the next one, taken after the label's first colon: From,
				// DeptTime, To Stn, ArrivalTime, Days of Run, then Available Class.
				if(s.contains("From")){
					//timetable received....
					
					try{
						dialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
					message_content=s;
					try{
						
						train_name_no_str=s.substring(0, s.indexOf("From"));
						train_name_no_str=train_name_no_str.substring(train_name_no_str.indexOf(":")+1).trim();
						System.out.println("train_name_no_str.............."+train_name_no_str);
					}catch(Exception e){
						train_name_no_str="";
						train_name_no_str="";
						e.printStackTrace();
					}
					try{
						source_stn_str=s.substring(s.indexOf("From"), s.indexOf("DeptTime")).trim();
						source_stn_str=source_stn_str.substring(source_stn_str.indexOf(":")+1).trim();
						System.out.println("source_stn_str.............."+source_stn_str);
					}catch(Exception e){
						source_stn_str="";
						e.printStackTrace();
					}
					try{
						departure_time_str=s.substring(s.indexOf("DeptTime"), s.indexOf("To Stn")).trim();
						departure_time_str=departure_time_str.substring(departure_time_str.indexOf(":")+1).trim();
					}catch(Exception e){
						departure_time_str="";
						e.printStackTrace();
					}
					System.out.println("departure_time_str.............."+departure_time_str);
					try{
						destination_stn_str=s.substring(s.indexOf("To Stn"), s.indexOf("ArrivalTime")).trim();
						destination_stn_str=destination_stn_str.substring(destination_stn_str.indexOf(":")+1).trim();
					}catch(Exception e){
						destination_stn_str="";
						e.printStackTrace();
					}
					System.out.println("destination_stn_str.............."+destination_stn_str);
					try{
						arrival_time_str=s.substring(s.indexOf("ArrivalTime"), s.indexOf("Days of Run")).trim();
						arrival_time_str=arrival_time_str.substring(arrival_time_str.indexOf(":")+1).trim();
					}catch(Exception e){
						arrival_time_str="";
						e.printStackTrace();
					}
					System.out.println("arrival_time_str.............."+arrival_time_str);
					try{
						days_of_run_str=s.substring(s.indexOf("Days of Run"), s.indexOf("Available Class")).trim();
						days_of_run_str=days_of_run_str.substring(days_of_run_str.indexOf(":")+1).trim();
					}catch(Exception e){
						days_of_run_str="";
						e.printStackTrace();
					}
					System.out.println("days_of_run_str.............."+days_of_run_str);
					Intent i=new Intent(TrainTimeTable.this,TimeTableOfTrain.class);
					i.putExtra("train_name_no_str", train_name_no_str);
					i.putExtra("source_stn_str", source_stn_str);
					i.putExtra("departure_time_str", departure_time_str);
					i.putExtra("destination_stn_str", destination_stn_str);
					i.putExtra("arrival_time_str", arrival_time_str);
					i.putExtra("days_of_run_str", days_of_run_str);
					i.putExtra("message_content", message_content);
					startActivity(i);
				} else if(s.contains("not running today") && days_count<2){
					days_count++;
					cal.add(Calendar.DATE, 1);
					new TimeTableOfTrainTask().execute();
				}else{
					try{
						// The progress dialog is dismissed only here or after a parsed reply,
						// which keeps it visible through the retries.
						dialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
					Toast.makeText(TrainTimeTable.this, s, Toast.LENGTH_LONG).show();				
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
	}

	/**
	 * Prompt shown when a query button is pressed before a train is picked.
	 */
	private void showDialog(){
		AlertDialog.Builder d=new AlertDialog.Builder(TrainTimeTable.this);
		d.setMessage("Please enter Train Name/Number first.");
		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		d.show();
	}
	@Override
	protected void onDestroy() {
		if (adView != null) {
			// The ad view is released with the screen.
			adView.destroy();
		}
		// A receiver whose SMS result never came is released with the screen.
		try{
			unregisterReceiver(bReceiver);
		}catch(Exception e){
		}
		super.onDestroy();
	}
	/**
	 * Hides the keyboard using the focused view's window token; throws when nothing has focus, so
	 * callers wrap it in try.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}
	/**
	 * Walks the view tree recursively. Every view other than an EditText or the clear button gets
	 * a touch listener that hides the keyboard. The listener returns false, so the touch is not
	 * consumed and the view still handles it as usual.
	 */
	public void setupUI(View view) {

	    // Set up touch listener for non-text box views to hide keyboard.
	  if(!(view instanceof EditText) && !view.equals(findViewById(R.id.cross_btn))) {

	        view.setOnTouchListener(new View.OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
	               try{
	            	   hideSoftKeyboard(TrainTimeTable.this);
	               }catch(Exception e){
	            	   e.printStackTrace();
	               }
	                return false;
	            }

	        });
	    }

	  //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {

	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	            View innerView = ((ViewGroup) view).getChildAt(i);

	            setupUI(innerView);
	        }
	    }
	}
	/**
	 * Reads the named preferences file; "local" is returned when the key is absent.
	 */
	public String fetchURL()
	{
		SharedPreferences prefs = this.getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("url","local");
		return value;
	}
	public String fetchDeviceID()
	{
		SharedPreferences prefs = this.getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("deviceId","local");
		return value;
	}
	public String fetchID()
	{
		SharedPreferences prefs = this.getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("id","local");
		return value;
	}
	/**
	 * Returns false when the "ok" key is absent.
	 */
	public boolean fetchShowAdd()
	{
		SharedPreferences prefs = this.getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		boolean okcondition = prefs.getBoolean("ok", false);
		return okcondition;
	}
	
	
	
}
