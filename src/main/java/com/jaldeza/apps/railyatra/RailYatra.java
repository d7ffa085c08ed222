/*
 * Runs the PNR enquiry screen. A 10-character-or-longer number typed by the user is recorded in
 * the local history table, shown in a confirmation dialog and sent by SMS to 139. A broadcast
 * receiver waits for the send result and, when a network is up, starts a background fetch of the
 * same PNR from the rail feed. The reply text is cut into train, date, stations, class, chart
 * status, departure and per-passenger status, which are stored in public static fields, listed in
 * the on-screen ListView and then shown on the details screen. The share, favourite and alarm
 * buttons are wired only after such a reply has been parsed.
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
import android.content.pm.ResolveInfo;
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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RailYatra extends Activity
{
	/**
	 * Set just before the SMS dialog opens. The send button and the SMS result receiver read it
	 * later to decide whether to show a progress dialog and whether to fetch from the web.
	 */
	private static boolean isInternerConnected = false;
	ProgressDialog prog_dial;
	private String PNRNumber = "";
	/**
	 * Holds the SMS text. showMessageDialog sets it to "PNR <number>" and the send handler
	 * rewrites it just before sending.
	 */
	private static String sending_message_str;
	/**
	 * The PNR of the current enquiry. It is cleared when the edit field is tapped and written back
	 * into that field on every onResume.
	 */
	public static String pnr_no_str;
	EditText pnr_edit_txt;
	public static String train_str;
	public static String train_date_str;
	public static String boarding_str;
	public static String destination_str;
	public static String passenger_str;
	public static String class_str;
	public static String chart_status_str;
	public static String schd_depart_str;
	public static String message_content;
	public static String[] passengers_arr;
	TextView chart_txtview;
	ListView lv;
	Button full_detail_btn,pnr_btn;
	AdView adView;
	/**
	 * These two lists run in parallel: index i holds passenger i's label in the first and that
	 * passenger's status in the second. Both are filled in the same loop of onPostExecute.
	 */
	public static ArrayList<String> passenger_alist;
	public static ArrayList<String> status_alist;
	Button call_btn,history_btn,message_btn,mail_btn,find_trains_btn,train_details_btn;
	Button alarm_btn;
	static BroadcastReceiver bReceiver;
	MyDatabaseManager dbManager;
	Button fav_btn;
	public static Handler star_handler;
	SharedPreferences pref;
	ConstantUrls consturl;
	TextView toast_txt;
	int toogle;
	RelativeLayout  pnr_status_rel_lay;
	Timer my_timer;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// setupUI must run after setContentView so that the whole inflated tree exists when it
		// walks the children of R.id.parent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rail_yatra);
		setupUI(findViewById(R.id.parent));
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Every static result field is reset to empty on each creation. A stale value from an
		// earlier instance therefore cannot reach the list or the share text before a new reply is
		// parsed.
		pnr_no_str = new String();
		train_str = new String();
		train_date_str = new String();
		boarding_str = new String();
		destination_str = new String();
		passenger_str = new String();
		class_str = new String();
		chart_status_str = new String();
		schd_depart_str = new String();
		passenger_alist = new ArrayList<String>();
		status_alist = new ArrayList<String>();
		message_content=new String();  
		sending_message_str=new String(); 

		adView=(AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		toast_txt=(TextView)findViewById(R.id.toast_txt);
		
		dbManager = new MyDatabaseManager(this);
			
		pnr_status_rel_lay=(RelativeLayout)findViewById(R.id.pnr_status_rel_lay);
		
		pnr_edit_txt = (EditText)findViewById(R.id.pnr_no_edit_txt);
		fav_btn = (Button)findViewById(R.id.fav_btn);
		
		// The two button ids are crossed: history_btn is bound to R.id.get_pnr_btn and opens the
		// history screen, while pnr_btn is bound to R.id.history_btn and starts the enquiry.
		history_btn = (Button)findViewById(R.id.get_pnr_btn);
		
		pnr_btn = (Button)findViewById(R.id.history_btn);
		pnr_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				getPnrDetails();
			}
		});

		pnr_edit_txt.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				toast_txt.setVisibility(View.GONE);
				
				// Clearing the field here means onResume will show an empty box on return unless
				// getPnrDetails sets the number again.
				pnr_no_str = "";
			}
		});

		pnr_edit_txt.setOnEditorActionListener(new OnEditorActionListener() 
		{
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	        {
	            if (actionId == EditorInfo.IME_ACTION_DONE) 
		    	{
			        getPnrDetails();
			    }
			    // Returning false lets the keyboard go on with its own handling of the Done action
			    // after the enquiry starts.
			    return false;
	        }
	    });
		
		Button help_btn = (Button)findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(RailYatra.this,HelpScreen.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
		
		Button home_btn = (Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(RailYatra.this,MenuScreen.class);
				startActivity(i);
			}
		});
		
		history_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				toast_txt.setVisibility(View.GONE);
				
				Intent i = new Intent(RailYatra.this, PNRNumberHistory.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
		
		train_details_btn = (Button)findViewById(R.id.train_details_btn);
		train_details_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(RailYatra.this,TrainTimeTable.class);
				startActivity(i);
			}
		});

		find_trains_btn = (Button)findViewById(R.id.find_trains_btn);
		find_trains_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(RailYatra.this,FindTrains.class);
				startActivity(i);
			}
		});
		
		call_btn = (Button)findViewById(R.id.call_btn);
		call_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				AlertDialog.Builder d = new AlertDialog.Builder(RailYatra.this);
				d.setMessage(getString(R.string.call_txt));
				d.setPositiveButton("Call", new DialogInterface.OnClickListener() 
				{
                    public void onClick(DialogInterface dialog, int which)
					{
                    	CallService cs = new CallService();
                		cs.tracking_railyatra(RailYatra.this, "call139");
                    	// ACTION_CALL places the call straight away rather than opening the
                    	// dialer, so the app needs the call permission. The tracking event is sent
                    	// before the call starts.
                    	Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:139"));
						startActivity(call);
                    }
                });

                d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int which)
					{
                    }
                });
				d.show();
			}
		});
	
		star_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(msg.obj.toString().equalsIgnoreCase("fav"))
				{
				}
				else if(msg.obj.toString().equalsIgnoreCase("notfav"))
				{
				}
			}
		};	
	}

	/**
	 * Validates the typed PNR, moves it to the newest slot of the history table, and then opens
	 * either the SMS dialog (online) or the no-internet alert (offline). Only the minimum length
	 * is checked; a string with 10 or more characters passes.
	 */
	private void getPnrDetails()
	{
		toast_txt.setVisibility(View.GONE);
		
		if(pnr_edit_txt.getText().toString().length() < 10)
		{
			AlertDialog.Builder d = new AlertDialog.Builder(RailYatra.this);
			d.setMessage("You need to enter a 10 digit PNR number.");
			d.setNegativeButton("Ok", new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int which)
				{
                }
            });
			d.show();
		}
		else 
		{
			pnr_no_str = pnr_edit_txt.getText().toString();

			try
			{
				ArrayList<String> temp = new ArrayList<String>();
				dbManager.open();
				// The cursor is read from last row to first, so temp lists history newest first.
				// An empty table yields one placeholder entry, which a typed number will not
				// equal.
				Cursor c = dbManager.getHistoryNo();
				if (c.moveToLast())
				{
					do
					{
						temp.add(c.getString(0));
					} while (c.moveToPrevious());
				}
				else
				{
					temp.add("No PNR's available");
				}
				c.close();
				dbManager.close();

				// Deleting and re-inserting an existing number moves it to the end of the table,
				// so repeating an enquiry brings it to the top of the history. The open/close pair
				// around each call keeps the manager closed between steps.
				if(temp.contains(pnr_no_str))
				{
					System.out.println("yes.....");
					dbManager.open();
					dbManager.deleteHistoryNo(pnr_no_str);
					dbManager.close();

					dbManager.open();
					dbManager.insertHistoryNo(pnr_no_str);
					dbManager.close();
				}
				else
				{
					dbManager.open();
					dbManager.insertHistoryNo(pnr_no_str);
					dbManager.close();
				}
			}
			catch(Exception e)
			{

			}
			if(checkConnection(RailYatra.this))
			{
				isInternerConnected = true;
				showMessageDialog();
			}
			else
			{
				isInternerConnected = false;
				showInternetAlert();
			}
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		pnr_edit_txt.setText(pnr_no_str);
		
		toast_txt.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not finish this activity; it starts the menu screen on top, leaving this
		// instance on the back stack.
		Intent i = new Intent(RailYatra.this,MenuScreen.class);
		startActivity(i);
	}
	/**
	 * Shown when no network is up. Pressing OK still opens the SMS dialog, because the SMS route
	 * does not need internet.
	 */
	private void showInternetAlert()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Internet connection is not available.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				showMessageDialog();
			}
		});
		alertDialog.show();

	}
	
	private void showMessageDialog()
	{
		final Dialog d = new Dialog(RailYatra.this);
		
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_sms_dialog);
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 

		EditText et = (EditText)d.findViewById(R.id.editText1);
		// For PNR 1234567890 the locked text reads "PNR 1234567890". The field is disabled so the
		// user cannot edit what is sent.
		sending_message_str= "PNR " +pnr_no_str;
		et.setText(sending_message_str);
		et.setEnabled(false);
		
		Button send = (Button)d.findViewById(R.id.send_btn);
		toogle =0 ;
		
		Button cancel_btn = (Button)d.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				d.dismiss();
			}
		});
		
		send.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				d.dismiss();
				
				// The progress dialog is shown only on the online path, because onPostExecute is
				// what dismisses it and the web fetch normally runs only when online. Both
				// branches post the same message to start the SMS send.
				if(isInternerConnected ==true)
				{
					prog_dial = ProgressDialog.show(RailYatra.this, "", "Please wait...", true);
					pnrstatusHandler.sendEmptyMessage(0);
				}
				else
				{
					pnrstatusHandler.sendEmptyMessage(0);
				}
			}
		});
		d.show();
	}
	
	/**
	 * Sends the enquiry SMS and registers a one-shot receiver for its send result. The receiver
	 * must be registered before sendTextMessage, or a quick result broadcast could arrive with
	 * nobody listening.
	 */
	private Handler pnrstatusHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			String SENT = "SMS_SENT";
			Intent sentSMS = new Intent(SENT);

			// The sent-status PendingIntent fires a broadcast with action SMS_SENT, which matches
			// the IntentFilter registered below.
			final PendingIntent sentPI = PendingIntent.getBroadcast(RailYatra.this, 0, sentSMS, 0);

			// A receiver still waiting for an earlier SMS would handle this one's result too.
			try
			{
				unregisterReceiver(bReceiver);
			}
			catch (Exception e)
			{
			}
				
			bReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context arg0, Intent arg1)
				{
					// Every handled result code unregisters this receiver, so it acts on one send
					// only. On success it starts the web fetch only if a network is up now; on the
					// send-failure codes it starts the fetch if a network was up when the dialog
					// opened.
					switch (getResultCode())
					{
						case Activity.RESULT_OK:
						String offlineMessage = "Please check your message inbox to know more about PNR Status.";
						
						if(checkConnection(RailYatra.this))
						{
							Toast.makeText(RailYatra.this, "Please check your message inbox to know more about PNR status.", Toast.LENGTH_LONG).show();
							
							new GetPnrStatusTask().execute();
						}
						else
						{
							Toast.makeText(RailYatra.this, offlineMessage, Toast.LENGTH_LONG).show();
						}
						
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;

						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						if (isInternerConnected)
						{
							new GetPnrStatusTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						Toast.makeText(RailYatra.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

						case SmsManager.RESULT_ERROR_NO_SERVICE:
						if (isInternerConnected)
						{
							new GetPnrStatusTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(RailYatra.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

						case SmsManager.RESULT_ERROR_NULL_PDU:
						if (isInternerConnected)
						{
							new GetPnrStatusTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(RailYatra.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

						case SmsManager.RESULT_ERROR_RADIO_OFF:
						if (isInternerConnected)
						{
							new GetPnrStatusTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(RailYatra.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;
						
						// RESULT_ERROR_LIMIT_EXCEEDED is reported to the user as a cancellation.
						// No web fetch starts, so the progress dialog shown on the online path is
						// cancelled here instead of by onPostExecute.
						case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
						System.out.println("Message cancelled........");
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(RailYatra.this, "Cancelled by user", Toast.LENGTH_LONG).show();
						try
						{
							if(isInternerConnected)
							{
								prog_dial.cancel();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
				}
			};

			registerReceiver(bReceiver, new IntentFilter(SENT));
			// The stored text is rewritten before sending: "PNR 1234567890" goes out as "PNRA
			// 1234567890". The dialog sets a fresh "PNR ..." string each time, so the replacement
			// is applied once per enquiry.
			if (sending_message_str.indexOf("PNR") != -1)
			{
				sending_message_str = sending_message_str.replace("PNR", "PNRA");
			}
			SmsManager sm = SmsManager.getDefault();
			// The message goes to 139 with no delivery report; only the sent-status intent is
			// requested.
			sm.sendTextMessage("139", null, sending_message_str, sentPI, null);
			Log.e("Message sent", "Successfuly");
			
		};
	};
	
	/**
	 * Returns true when the mobile network exists and is connected, or when wifi is connected.
	 * Because && binds tighter than ||, the null check guards only the mobile part.
	 */
	private boolean checkConnection(Context ctx) 
	{
        ConnectivityManager conMgr = (ConnectivityManager) ctx.
        				getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == 
        				NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo
        					(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
        {
                return true;
        } 
        else 
        {
            return false;
        }

    }
	
	@Override
	protected void onDestroy()
	{
		if(adView != null)
		{
			adView.destroy();
		}
		// A receiver whose SMS result never came is released with the screen.
		try
		{
			unregisterReceiver(bReceiver);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}
	
	/**
	 * Fetches the PNR reply over HTTP off the main thread, then parses it and updates the screen
	 * on the main thread. It reads pnr_no_str when it runs, so it uses whatever number is current
	 * at that moment.
	 */
	class GetPnrStatusTask extends AsyncTask<Object, Object, String>
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		protected String doInBackground(Object[] params)
		{
			String str = new String();
			
			// The PNR is URL-encoded and appended after "PNR%20", so the query carries the same
			// "PNR <number>" text as the SMS. The host comes from ConstantUrls.railFeed().
			str = ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=YOUR_USERNAME&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=PNR%20"+URLEncoder.encode(pnr_no_str);
			
			String temp = new String();

			try
			{
				URL url = new URL(str);
				InputStream io = url.openStream();
				int i;

				// Each byte is appended as one char, so the reply is taken one byte per character
				// with no charset decoding.
				while ((i = io.read()) != -1)
				{
					temp += (char) i;
				}
				io.close();
				return temp;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Any network or read error yields an empty string. That string has no "P1", so
			// onPostExecute shows the invalid-PNR message.
			return "";
		}
		
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
				
				// No dialog was shown when the SMS went out offline.
				if (prog_dial != null)
					prog_dial.dismiss();
				CallService cs = new CallService();
				cs.tracking_railyatra(RailYatra.this, "PNREnquiry");
				System.out.println("result........."+result);
			
				// "<br>" breaks become spaces so the field markers can be found in one line of
				// text. A reply counts as valid only if it contains "P1", the first passenger
				// marker.
				String s = result.replaceAll("<br>", " ");
				if(s.contains("P1"))
				{
					try
					{
						
						message_content = s;
						message_content = message_content.replaceAll("<br>", " ");
						
						Display display = getWindowManager().getDefaultDisplay(); 
						int width = display.getWidth();  // deprecated
						int height = display.getHeight();
						System.out.println("......"+width+".........."+height);
						
						try
						{
							// Each field is the text between its own marker and the next marker,
							// taken after the first colon and trimmed. For "Train: 12345 Dt: ..."
							// the result is "12345". If a marker is missing, indexOf returns -1,
							// substring throws, and the field falls back to an empty string.
							train_str = s.substring(s.indexOf("Train"),s.indexOf("Dt"));
							train_str = train_str.substring((train_str.indexOf(":")+1)).trim();
							System.out.println("train.............."+train_str);
						}
						catch(Exception e)
						{
							train_str = "";
							e.printStackTrace();
						}
						

						try
						{
							train_date_str = s.substring(s.indexOf("Dt"),s.indexOf("BoardingStn"));
							train_date_str = train_date_str.substring(train_date_str.indexOf(":")+1).trim();
							System.out.println("date............."+train_date_str);
						}
						catch(Exception e)
						{
							train_date_str = "";
							e.printStackTrace();
						}

						try
						{

							boarding_str = s.substring(s.indexOf("BoardingStn"),s.indexOf("ReservedUpTo"));
							// Unlike the other fields, the boarding station is not trimmed, so it
							// keeps any spaces around it.
							boarding_str = boarding_str.substring(boarding_str.indexOf(":")+1);
						}
						catch(Exception e)
						{
							boarding_str = "";
							e.printStackTrace();
						}
						System.out.println("boarding...length......."+boarding_str.length());

						try
						{
							destination_str = s.substring(s.indexOf("ReservedUpTo"), s.indexOf("CLASS"));
							destination_str = destination_str.substring(destination_str.indexOf(":")+1).trim();
						}
						catch(Exception e)
						{
							destination_str = "";
							e.printStackTrace();
						}
						System.out.println("destination............"+destination_str);

						try
						{
							// The passenger block runs from "P1" up to "ChartStatus" and keeps the
							// marker text. Removing "Cur Stat:" leaves "label:status" pieces
							// separated by semicolons.
							passenger_str = s.substring(s.indexOf("P1"), s.indexOf("ChartStatus"));
						}
						catch(Exception e)
						{
							passenger_str = "";
							e.printStackTrace();
						}
						System.out.println("passenger............"+passenger_str);

						if(passenger_str.contains("Cur Stat:"))
						{
							passenger_str = passenger_str.replaceAll("Cur Stat:", "");
						}
						System.out.println("passenger............"+passenger_str);

						// For "P1:CNF B2 14;P2:RAC 3; " the split gives three pieces. The loop
						// stops before the last piece, which is the text after the final
						// semicolon, so it yields labels P1 and P2 with statuses "Confirmed" and
						// "RAC 3".
						passengers_arr = passenger_str.split(";");

						passenger_alist.clear();
						status_alist.clear();

						System.out.println("passenger length........."+passengers_arr.length);
						
						for(int i = 0 ; i< (passengers_arr.length-1) ; i++)
						{
							System.out.println("passenger length....."+passengers_arr.length);
							System.out.println("inside for loop psngr ary........"+passengers_arr[i]);
							// Each piece needs a colon; without one, indexOf is -1 and substring
							// throws. That exception is caught by the outer catch, which skips the
							// rest of the screen setup, including the jump to the details screen.
							passenger_alist.add(passengers_arr[i].substring(0, passengers_arr[i].indexOf(":")).trim());
							System.out.println("pas......"+passenger_alist.get(i));

							// Any status containing "CNF" is shown as just "Confirmed", dropping
							// coach and berth. Other statuses are shown as received after the
							// colon.
							if((passengers_arr[i].substring(passengers_arr[i].indexOf(":")+1)).trim().contains("CNF"))
							{
								status_alist.add("Confirmed");
							}
							else
							{
								status_alist.add(passengers_arr[i].substring(passengers_arr[i].indexOf(":")+1).trim());
							}
							System.out.println("sta....."+status_alist.get(i));
						}

						try
						{
							class_str = s.substring(s.indexOf("CLASS"), s.indexOf("P1"));
							class_str = class_str.substring(class_str.indexOf(":")+1).trim();
						}
						catch(Exception e)
						{
							class_str = "";
							e.printStackTrace();
						}

						// Any class text containing "SL" becomes "Sleeper"; other class codes are
						// kept as they are.
						if(class_str.contains("SL"))
						{
							class_str = "Sleeper";
						}

						System.out.println("class............"+class_str);

						try
						{
							chart_status_str = s.substring(s.indexOf("ChartStatus"), s.indexOf("Schd"));
							chart_status_str = chart_status_str.substring(chart_status_str.indexOf(":")+1).trim();
						}
						catch(Exception e)
						{
							chart_status_str = "";
							e.printStackTrace();
						}
						System.out.println("chart............"+chart_status_str);
						
						try
						{
							// The departure field ends at the first "hrs" in the whole reply, so
							// the unit itself is cut off.
							schd_depart_str = s.substring(s.indexOf("Schd"), s.indexOf("hrs"));
							schd_depart_str = schd_depart_str.substring(schd_depart_str.indexOf(":")+1).trim();
						}
						catch(Exception e)
						{
							schd_depart_str = "";
							e.printStackTrace();
						}
						System.out.println("schd depart....."+schd_depart_str);

						chart_txtview = (TextView)findViewById(R.id.chart_status);
						lv = (ListView)findViewById(R.id.listView1);

						chart_txtview.setText("Chart Status : "+chart_status_str+" Scheduled Departure : "+schd_depart_str);

						lv.setAdapter(new CustomAdapter());
						
						full_detail_btn = (Button)findViewById(R.id.full_detail_btn);
						full_detail_btn.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View arg0)
							{
								Intent i = new Intent(RailYatra.this, PNRDetails.class);
								startActivity(i);
							}
						});
						// Toggles the current PNR in the starred table: it is removed if already
						// present and added otherwise. The placeholder added for an empty table
						// never equals a PNR, so the first press on an empty table inserts.
						fav_btn.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								ArrayList<String> temp = new ArrayList<String>();
								dbManager.open();
								Cursor c = dbManager.getStarredNo();
								if (c.moveToLast())
								{
									do
									{
										temp.add(c.getString(0));
									} while (c.moveToPrevious());
								}
								else
								{
									temp.add("No PNR's available");
								}
								c.close();
								dbManager.close();

								if(temp.contains(pnr_no_str))
								{
									dbManager.open();
									dbManager.deleteStarredNo(pnr_no_str);
									dbManager.close();
								}
								else
								{
									dbManager.open();
									dbManager.insertStarredNo(pnr_no_str);
									dbManager.close();
								}
							}
						});
						
						message_btn = (Button)findViewById(R.id.msg_btn);
						message_btn.setOnClickListener(new OnClickListener() 
						{
							@Override
							 public void onClick(View v) 
							 {
							  Intent sendIntent = new Intent(Intent.ACTION_VIEW);
							  sendIntent.setData(Uri.parse("sms:"));
							  // The SMS app opens with the parsed reply text plus a fixed download
							  // line as the draft body. Nothing is sent without the user.
							  sendIntent.putExtra("sms_body", (message_content + " Sent via Rail Yatra. Download for Android: http://app-download.example/android for iOS: http://app-download.example/ios"));
							  startActivity(sendIntent);
							  overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
							 }
						});

						mail_btn = (Button)findViewById(R.id.mail_btn);
						mail_btn.setOnClickListener(new OnClickListener() 
						{
							@Override
							 public void onClick(View v) 
							 {
								try
								{
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setType("text/plain");
									intent.putExtra(Intent.EXTRA_TEXT, (message_content + " Sent via Rail Yatra. Download for Android: http://app-download.example/android for iOS: http://app-download.example/ios"));
									// Among the apps that accept plain-text ACTION_SEND, the last
									// one whose package ends in ".gm" or whose activity name
									// contains "gmail" is targeted directly. With no match, the
									// system chooser handles the intent.
									List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
									ResolveInfo best = null;
									for (ResolveInfo info : matches)
									{
										if (info.activityInfo.packageName.endsWith(".gm")
												|| info.activityInfo.name.toLowerCase().contains("gmail"))
										{
											best = info;
										}
									}
									if (best != null)
									{
										intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
									}
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
								}
								catch(Exception e)
								{
									e.printStackTrace();
									
									// On any failure while picking a target, the same text is sent
									// through an untargeted ACTION_SEND.
									Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
									emailIntent.setType("text/plain");
									emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,(message_content + " Sent via Rail Yatra. Download for Android: http://app-download.example/android for iOS: http://app-download.example/ios"));
									startActivity(emailIntent);
									overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
								}
							 }
						});
						
						alarm_btn = (Button)findViewById(R.id.alarm_btn);
						alarm_btn.setOnClickListener(new OnClickListener() 
						{
							@Override
							public void onClick(View arg0) 
							{
								Intent i = new Intent(RailYatra.this,AlarmScreen.class);
								// The alarm screen gets three ready-made texts built from the
								// current PNR under the keys pnr_txt, status_txt and alarm_txt.
								i.putExtra("pnr_txt", ("PNR : " + pnr_no_str));
								i.putExtra("status_txt", ("Check the status of PNR: " +pnr_no_str));
								i.putExtra("alarm_txt", ("Check PNR status"));
								
								startActivity(i);
								overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
								
							}
						});

						// Each successful parse also opens the details screen at once; the
						// full-details button reopens it later.
						Intent i = new Intent(RailYatra.this, PNRDetails.class);
						startActivity(i);
					}
					catch(Exception e)
					{
						System.out.println("error in pnr.........."+e);
					}
				}
				else
				{
					// Shown for an empty reply, a failed fetch, or any reply without "P1".
					toast_txt.setVisibility(View.VISIBLE);
					toast_txt.setText("You have entered an invalid PNR number. Please try again.");					
				}
		};
	};
	
	/**
	 * Lists one row per passenger. Row i pairs passenger_alist[i] with status_alist[i], which have
	 * equal sizes because the parse loop adds to both together.
	 */
	class CustomAdapter extends BaseAdapter 
	{
		@Override
		public int getCount()
		{
			return passenger_alist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call and convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.custom_list, parent, false);
			TextView tv = (TextView)v.findViewById(R.id.textView1);
			tv.setText(passenger_alist.get(position));
			
			TextView tv2 = (TextView)v.findViewById(R.id.textView2);
			tv2.setText(status_alist.get(position));
			return v;
		}
	}

    /**
     * getCurrentFocus returns null when no view has focus, which makes this throw. The touch
     * listener in setupUI catches that.
     */
    public static void hideSoftKeyboard(Activity activity) 
	{
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}

    /**
     * Gives every view in the tree except EditTexts a touch listener that hides the keyboard, so
     * tapping outside a text field closes it. The listener returns false, so the views still get
     * their normal touch handling.
     */
    public void setupUI(View view) 
	{
		if(!(view instanceof EditText))
		{
	        view.setOnTouchListener(new OnTouchListener() 
	        {
	            public boolean onTouch(View v, MotionEvent event) 
	            {
	            	try
					{
	            		hideSoftKeyboard(RailYatra.this);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
	                return false;
	            }
	            
	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) 
		{
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	        {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}

	/**
	 * These readers use the preference file named after the package, not the default preferences
	 * loaded in onCreate. Missing string keys come back as "local".
	 */
	public String fetchURL()
	{
		SharedPreferences prefs=getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("url", "local");
		return value;
	}

	public String fetchDeviceID()
	{
		SharedPreferences prefs=getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("deviceId", "local");
		return value;
	}
	
	public String fetchID()
	{
		SharedPreferences prefs=getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = prefs.getString("id", "local");
		return value;
	}
	
	
	public boolean fetchShowAdd()
	{
		SharedPreferences prefs=getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		// A missing "ok" flag reads as false.
		boolean okcondition = prefs.getBoolean("ok", false);
		return okcondition;
	}

}
