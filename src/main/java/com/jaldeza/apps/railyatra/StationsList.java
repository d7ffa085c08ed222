/*
 * Lists the stops of the train in TrainTimeTable.train_no and, when one is tapped, asks for that
 * train's arrival or departure status there. onCreate turns the stored route row into "Name(CODE)"
 * entries, which the adapter and the click handler both split again at the parentheses. A tap
 * looks up the station's STD code and shows a fixed read-only query. Pressing Send posts to
 * arrivalDepartureHandler, which may text the query to 139 and registers a receiver for the send
 * result. That receiver, or the handler itself, starts ArrivalDepartureTask, which fetches the
 * status over HTTP for the day in cal, tries later days while the train is not running, parses the
 * reply and passes the fields to ArrivalOrDeparture.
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
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class StationsList extends Activity
{

	ListView lv ;

	/**
	 * Opened and closed around each group of queries rather than held open for the life of the
	 * screen.
	 */
	MyDatabaseManager dbManager ;

	/**
	 * Each entry has the form "Name(CODE)", and the code is always read back from between the
	 * first "(" and the first ")".
	 */
	ArrayList<String> route_alist ;

	int cellMNC = 0 ;
	int cellMCC = 0 ;

	/**
	 * These are static, so they are shared by every instance of this screen: the click handler
	 * fills them, and the handler and the task read them later.
	 */
	private static String sending_message_str ;
	private static String station_code ;
	/**
	 * Holds the tapped station's STD code, or empty when there is none or it starts with "900";
	 * the handler sends an SMS only when this is not empty.
	 */
	private static String std_source = "" ;

	/**
	 * The day sent in the online query. It is set to now when Send is pressed in the online
	 * dialog, and each retry moves it forward one day.
	 */
	static Calendar cal ;

	AdView adView; 

	/**
	 * Progress dialog kept open while a lookup runs; the task closes it, or the limit-exceeded
	 * result cancels it.
	 */
	ProgressDialog dialog ;

	/**
	 * The single receiver for SMS send results. The handler replaces it on each send, and every
	 * handled result unregisters it.
	 */
	BroadcastReceiver bReceiver ;
	int toogle ;
	Button cancel_btn;

	/**
	 * Fields parsed from the reply by onPostExecute and passed as extras to ArrivalOrDeparture.
	 */
	public String train_name_no_str ;
	public String station_name_str ;
	public String platform_no_str ;
	public String scheduled_time_str ;
	public String scheduled_date_str ;
	public String expected_time_str ;
	public String expected_date_str ;
	public String arriv_or_depart ;
	public String message_content ;

	/**
	 * Counts next-day retries. It is reset on each online send and capped at 2, so at most three
	 * days are tried.
	 */
	int days_count ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_list);

		sending_message_str = new String() ;

		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		days_count = 0 ;

		dbManager = new MyDatabaseManager(this) ;	
		route_alist = new ArrayList<String>() ;

		station_code = new String() ;

		train_name_no_str = new String() ;
		station_name_str = new String() ;
		platform_no_str = new String() ;
		scheduled_time_str = new String() ;
		scheduled_date_str = new String() ;
		expected_time_str = new String() ;
		expected_date_str = new String() ;
		arriv_or_depart = new String() ;
		message_content = new String() ;

		// The route is the first column of the last row, a "#"-separated list whose items begin
		// with a station code before ":", e.g. "ABC:rest#XYZ:rest" gives the codes ABC and XYZ.
		dbManager.open();
		Cursor c = dbManager.getRouteData(TrainTimeTable.train_no);
		String temp = "";
		if (c.moveToLast())
		{
			temp = c.getString(0);
		}
		c.close();

		dbManager.close();

		String temp_arr[] = temp.split("#");

		String temp_name = "";
		dbManager.open();
		for(int i =0; i < temp_arr.length ; i++)
		{
			// Text up to the first ":" is the code; the rest of the item is dropped.
			String temp_code = temp_arr[i].substring(0, temp_arr[i].indexOf(":"));
			// One name query runs for each stop while the database stays open for the whole loop.
			c = dbManager.getStationNameFromCode(temp_code);
			if (c.moveToLast())
			{
				temp_name = c.getString(0) ;
			}
			// A code with no name entry shows no name, not the previous station's.
			else
			{
				temp_name = "" ;
			}
			c.close();

			// Replaces the raw item in place, e.g. code XYZ named Foo becomes "Foo(XYZ)", and a
			// code with no name becomes "(XYZ)".
			temp_arr[i] = temp_name + "(" + temp_code + ")" ;
		}
		dbManager.close();

		for (int i = 0; i < temp_arr.length; i++)
		{
			route_alist.add(temp_arr[i]);
		}

		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new CustomListAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id)
			{
				// Both branches find the station and its STD code the same way. Online opens the
				// query dialog directly; offline first shows an alert whose OK button opens it.
				if (checkConnection(StationsList.this))
				{
					String temp = route_alist.get(position);
					// The code sits between the parentheses of the "Name(CODE)" entry.
					station_code = temp.substring(temp.indexOf("(") + 1, temp.indexOf(")"));

					dbManager.open();
			          try
			          {
			        	  Cursor std_cur = dbManager.getStationSTDCodeFromStnCode(station_code);
			        	  // A station with no STD row has none, whatever the last one had.
			        	  std_source = "";
			        	  if (std_cur.moveToFirst())
			        	  {
			        		  std_source = std_cur.getString(0);
			        	  }  
			        	  std_cur.close();
					  }
					  catch (Exception e)
					  {
						  e.printStackTrace();
						  System.out.println("ex........" + e);
						  std_source = "";
					  }
					dbManager.close();
					
					try
			          {
			        	  // An STD code beginning with "900" is treated as none, which later stops
			        	  // the handler from sending the SMS.
			        	  if (std_source.startsWith("900"))
			        	  {
			        		  std_source = "" ;
			        	  }
					  }
					  catch (Exception e)
					  {
						  e.printStackTrace();
						  std_source = "";
					  }	

					final Dialog d = new Dialog(StationsList.this);
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d.setContentView(R.layout.custom_sms_dialog);
					d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					EditText et = (EditText) d.findViewById(R.id.editText1);
					try
					{
						// The query is shown read-only, e.g. train 12345 at XYZ gives "AD 12345
						// XYZ". It is rebuilt each time the dialog opens, and the handler changes
						// it to "ADA ..." just before sending.
						sending_message_str = "AD " + TrainTimeTable.train_no + " " + station_code.trim() ;
					}
					catch (Exception e)
					{
						sending_message_str = "";
						e.printStackTrace();
					}

					et.setText(sending_message_str);
					et.setEnabled(false);

					Button send = (Button) d.findViewById(R.id.send_btn);
					toogle = 0;

					Button cancel_btn = (Button) d.findViewById(R.id.cancel_btn);
					cancel_btn.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							d.dismiss();
						}
					});

					send.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							d.dismiss();
							// Resetting the count and the date here makes every online send start
							// from today.
							days_count = 0 ;
							cal = Calendar.getInstance();

							// Shown before the message is posted so that the task, or the
							// limit-exceeded result, can close it later.
							dialog = ProgressDialog.show(StationsList.this, "", "Please wait...",true);
							arrivalDepartureHandler.sendEmptyMessage(0);
						}
					});

					d.show();
				}	
				else
				{
					// Repeats the online lookup so that an SMS sent from the alert's dialog uses
					// this station's code and STD value.
					String temp = route_alist.get(position);
					station_code = temp.substring(temp.indexOf("(") + 1, temp.indexOf(")"));

					dbManager.open();
			          try
			          {
			        	  Cursor std_cur = dbManager.getStationSTDCodeFromStnCode(station_code);
			        	  // A station with no STD row has none, whatever the last one had.
			        	  std_source = "";
			        	  if (std_cur.moveToFirst())
			        	  {
			        		  std_source = std_cur.getString(0);
			        	  }  
			        	  std_cur.close();
					  }
					  catch (Exception e)
					  {
						  e.printStackTrace();
						  System.out.println("ex........" + e);
						  std_source = "";
					  }
					dbManager.close();
					
					try
			          {
			        	  if (std_source.startsWith("900"))
			        	  {
			        		  std_source = "" ;
			        	  }
					  }
					  catch (Exception e)
					  {
						  e.printStackTrace();
						  std_source = "";
					  }	

					showInternetAlert();
				}
			}	  
		});
	}

	@Override
	public void onBackPressed()
	{
		// The slide animation is applied after finish so it plays as this screen closes.
		finish() ;
		StationsList.this.overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
	}

	/**
	 * After the user acknowledges the missing connection, opens the same read-only query dialog so
	 * the request can still go out by SMS.
	 */
	private void showInternetAlert()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(StationsList.this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Internet connection is not available.");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				final Dialog d = new Dialog(StationsList.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.custom_sms_dialog);
				d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				EditText et = (EditText) d.findViewById(R.id.editText1);
				try
				{
					sending_message_str = "AD " + TrainTimeTable.train_no + " " + station_code.trim() ;
				}
				catch (Exception e)
				{
					sending_message_str = "";
					e.printStackTrace();
				}

				et.setText(sending_message_str);
				et.setEnabled(false);

				Button send = (Button) d.findViewById(R.id.send_btn);
				toogle = 0;

				Button cancel_btn = (Button) d.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						d.dismiss();
					}
				});

				send.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Unlike the online dialog, this one shows no progress dialog and leaves
						// days_count and cal as they were.
						d.dismiss();

						arrivalDepartureHandler.sendEmptyMessage(0);
					}
				});

				d.show();
			}
		});

		alertDialog.show();
	}

	/**
	 * True when the mobile network exists and is connected, or when Wi-Fi is connected. Because &&
	 * binds before ||, the null check and the mobile state test form one pair.
	 */
	private boolean checkConnection(Context ctx)
	{
		ConnectivityManager conMgr  = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE) ;
		return conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || 
				conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * Draws each route entry as a name view and a code view by splitting "Name(CODE)" at its
	 * parentheses. getItem and getItemId carry no data, so only the position is used.
	 */
	private class CustomListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return route_alist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null ;
		}

		@Override
		public long getItemId(int position)
		{
			return 0 ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v	=	null;
			v	= getLayoutInflater().inflate(R.layout.custom_station_list, parent, false);

			TextView train_name = (TextView)v.findViewById(R.id.train_name_txt);
			TextView train_code = (TextView)v.findViewById(R.id.train_code_txt);

			String temp = route_alist.get(position) ;
			// Text before "(" is the name, which is empty when the station had no name entry.
			train_name.setText(temp.substring(0, temp.indexOf("(")));
			train_code.setText(temp.substring(temp.indexOf("(") + 1, temp.indexOf(")")));

			return v ;
		}  	
	}

	@Override
	protected void onDestroy()
	{
		if (adView != null)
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
	 * Each of these fetch methods reads one key from the app's private preferences file and
	 * returns "local" when the key is absent; the "ok" flag returns false instead.
	 */
	public String fetchURL()
	{
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("url", "local");

		return value;
	}

	public String fetchDeviceID()
	{
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("deviceId", "local");

		return value;
	}

	public String fetchID()
	{
		String value = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getString("id", "local");

		return value;
	}
	public boolean fetchShowAdd()
	{
		boolean okcondition = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE).getBoolean("ok", false);

		return okcondition;

	}
		
	/**
	 * Each message starts one send. It swaps in a fresh result receiver and rewrites the query.
	 * Then it either texts the query to 139 or, when there is no STD code, goes straight to the
	 * online lookup.
	 */
	private Handler arrivalDepartureHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String SENT = "SMS_SENT" ;

			Intent sentSMS = new Intent(SENT) ;

			// Fires the "SMS_SENT" broadcast that bReceiver listens for once the radio reports the
			// result of the send.
			PendingIntent sentPI = PendingIntent.getBroadcast(StationsList.this, 0,sentSMS, 0);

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
				public void onReceive(Context context, Intent arg1)
				{
					// Every handled result code unregisters the receiver so a later send's
					// broadcast is not seen twice; any other code leaves it registered.
					switch (getResultCode())
					{          
					case Activity.RESULT_OK:
						if(checkConnection(StationsList.this))
						{
							// On success the online lookup also runs, so the user gets both the
							// SMS reply and the in-app screen; offline, only the inbox hint is
							// shown.
							new ArrivalDepartureTask().execute();
							Toast.makeText(StationsList.this, "Please check your message inbox to know more about Arrival/Departure.", Toast.LENGTH_LONG).show();
						}
						else
						{
							String offlineMessage = "Please check your message inbox to know more about Arrival/Departure." ;
							Toast.makeText(StationsList.this, offlineMessage, Toast.LENGTH_LONG).show();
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
						// Each send failure still tries the online lookup when a connection
						// exists, then reports the failure.
						if(checkConnection(StationsList.this))
						{
							new ArrivalDepartureTask().execute();
						}

						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(StationsList.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

					case SmsManager.RESULT_ERROR_RADIO_OFF:
						if(checkConnection(StationsList.this))
						{
							new ArrivalDepartureTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(StationsList.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

					case SmsManager.RESULT_ERROR_NULL_PDU:
						if(checkConnection(StationsList.this))
						{
							new ArrivalDepartureTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(StationsList.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

					case SmsManager.RESULT_ERROR_NO_SERVICE:
						if(checkConnection(StationsList.this))
						{
							new ArrivalDepartureTask().execute();
						}
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(StationsList.this, "Message Sending Failed", Toast.LENGTH_LONG).show();
						break;

					case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
						// No lookup runs in this case, so the progress dialog is cancelled
						// instead, and only when online; any error doing so is caught and logged.
						try
						{
							if(checkConnection(StationsList.this))
							{
								dialog.cancel();
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}

						System.out.println("Message cancelled........");
						try
						{
							unregisterReceiver(bReceiver);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						Toast.makeText(StationsList.this, "Cancelled by user", Toast.LENGTH_LONG).show();
						break;

					default:
						break;
					}                
				}	         

			};
			registerReceiver(bReceiver, new IntentFilter(SENT));

			try
			{
				// Only the first "AD" changes, e.g. "AD 12345 XYZ" becomes "ADA 12345 XYZ".
				// Because the dialog rebuilds the text each time it opens, a later send starts
				// again from "AD".
				if (sending_message_str.indexOf("AD") != -1)
				{
					sending_message_str = sending_message_str.replaceFirst("AD", "ADA");
				}
				
				if (!std_source.equalsIgnoreCase(""))
				{
					SmsManager sm = SmsManager.getDefault();
					// The text goes to 139 with no delivery intent. Only the sent-result broadcast
					// reaches the receiver above.
					sm.sendTextMessage("139", null,sending_message_str, sentPI, null);
				}
				// No SMS goes out, so no result comes to the receiver: online, the lookup starts here.
				else
				{
					unregisterReceiver(bReceiver);
					if (checkConnection(StationsList.this))
					{
						new ArrivalDepartureTask().execute();
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	/**
	 * Fetches the status for TrainTimeTable.train_no at station_code on the day in cal, then
	 * parses the reply on the main thread. It may start a new copy of itself for the next day.
	 */
	class ArrivalDepartureTask extends AsyncTask<Object, Object, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();   
		}

		@Override
		protected String doInBackground(Object... params)
		{
			// The day goes into the query as a two-digit day, month and year joined by hyphens.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
			String date = dateFormat.format(cal.getTime());
			System.out.println("date............" + date);
			
			// The query repeats the SMS form with the date added and spaces encoded as %20: AD,
			// train number, date, station code.
			String	str = ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=YOUR_USERNAME&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=AD%20" + TrainTimeTable.train_no + "%20" + date + "%20" + station_code ;
			CallService cs = new CallService(str);
			String temp = new String() ;
			try
			{
				temp = cs.getResponseText();
				// null: the request failed or was answered with an error
				if (temp == null)
				{
					temp = "";
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				temp = "";
			}

			// Line breaks in the reply become spaces so the label searches in onPostExecute work
			// on one line.
			temp = temp.replaceAll("<br>", " ");
			return temp ;
			
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				System.out.println("ad result ....." + result);	

				CallService cs = new CallService();
				// Every reply is recorded under "TrainEnquiry" before parsing, whether or not it
				// matches.
				cs.tracking_railyatra(StationsList.this,"TrainEnquiry");
				// "Stn Name" marks a status reply; anything else is either shown as a message or
				// treated as a reason to retry.
				if (result.contains("Stn Name"))
				{
					try
					{
						dialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					message_content = result ;

					System.out.println("message_content........." + message_content);

					//train name and number

					train_name_no_str = result.substring(0, result.indexOf("Stn Name")).trim();
					// Keeps what follows the first ":" before "Stn Name", e.g. "Train: 12345 Foo
					// Exp Stn Name: ..." gives "12345 Foo Exp".
					train_name_no_str = train_name_no_str.substring(train_name_no_str.indexOf(":") + 1).trim();
					System.out.println("train_name_no_str........" + train_name_no_str);

					// "Stn To Start" marks a departure; otherwise the labels "Schd Arrival" and
					// "Exp Arrival" are used. Each field is cut from one label to the next, so a
					// missing label makes indexOf return -1, substring throws, and the catch
					// blanks that field.
					if (result.contains("Stn To Start"))
					{
						System.out.println("inside station to start");
						arriv_or_depart = "depart";

						try
						{
							//station name
							station_name_str = result.substring(result.indexOf("Stn Name"),result.indexOf("Stn To Start")).trim();
							station_name_str = station_name_str.substring(station_name_str.indexOf(":") + 1).trim();
							System.out.println("station_name_str........" + station_name_str);
						}
						catch (Exception e)
						{
							station_name_str = "";
							e.printStackTrace();
						}

						try
						{
							//schedule date with time
							scheduled_date_str = result.substring(result.indexOf("Stn To Start"),result.indexOf("Exp Dept")).trim();
							// In the slice "Stn To Start: d, 14:30", the time is what follows the
							// first "," and the date lies between ":" and ",", giving "14:30" and
							// "d".
							scheduled_time_str = scheduled_date_str.substring(scheduled_date_str.indexOf(",") + 1).trim();
							scheduled_date_str = scheduled_date_str.substring(scheduled_date_str.indexOf(":") + 1, scheduled_date_str.indexOf(",")).trim();
						}
						catch (Exception e)
						{
							scheduled_time_str = "";
							scheduled_date_str = "";
							e.printStackTrace();
						}

						System.out.println("scheduled_date_str........" + scheduled_date_str + "........time....." + scheduled_time_str);

						try
						{
							//expected date with time 
							expected_date_str = result.substring(result.indexOf("Exp Dept"),result.indexOf("Late by")).trim();
							expected_time_str = expected_date_str.substring(expected_date_str.indexOf(",") + 1).trim();
							expected_date_str = expected_date_str.substring(expected_date_str.indexOf(":") + 1, expected_date_str.indexOf(",")).trim();
						}
						catch (Exception e)
						{
							expected_date_str = "";
							expected_time_str = "";
							e.printStackTrace();
						}
						// A stray "Hrs" is moved off the date, and the time gets a " Hrs" suffix
						// unless it already contains one.
						if (expected_date_str.contains("Hrs"))
						{
							expected_date_str = expected_date_str.replace("Hrs", "").trim();
						}
						if (!expected_time_str.contains("Hrs"))
						{
							expected_time_str += " Hrs" ;
						}
						System.out.println("expected_date_str........" + expected_date_str + "........expected_time_str....." + expected_time_str);
					}
					else
					{
						System.out.println("inside station to start else part");
						arriv_or_depart = "arriv";

						try
						{
							//station name
							station_name_str = result.substring(result.indexOf("Stn Name"),result.indexOf("Schd Arrival")).trim();
							station_name_str = station_name_str.substring(station_name_str.indexOf(":") + 1).trim();
							System.out.println("station_name_str........" + station_name_str);
						}
						catch (Exception e)
						{
							station_name_str = "";
							e.printStackTrace();
						}

						try
						{
							//schedule date with time
							scheduled_date_str = result.substring(result.indexOf("Schd Arrival"),result.indexOf("Exp Arrival")).trim();
							// In this branch " Hrs" is always appended to the scheduled time; the
							// departure branch leaves that time as parsed.
							scheduled_time_str = scheduled_date_str.substring(scheduled_date_str.indexOf(",") + 1).trim() + " Hrs";
							System.out.println("time str......" + scheduled_time_str);
							scheduled_date_str = scheduled_date_str.substring(scheduled_date_str.indexOf(":") + 1, scheduled_date_str.indexOf(",")).trim();
						}
						catch (Exception e)
						{
							scheduled_date_str = "";
							scheduled_time_str = "";
							e.printStackTrace();
						}

						System.out.println("scheduled_date_str........" + scheduled_date_str + "........scheduled_time_str....." + scheduled_time_str);

						try
						{
							//expected date with time 
							expected_date_str = result.substring(result.indexOf("Exp Arrival"),result.indexOf("Late by")).trim();
							System.out.println("expected date str.............." + expected_date_str);
							// The suffix added here makes the later contains check skip adding a
							// second one.
							expected_time_str = expected_date_str.substring(expected_date_str.indexOf(",") + 1).trim() + " Hrs";
							System.out.println("expected time str.............." + expected_time_str);
							expected_date_str = expected_date_str.substring(expected_date_str.indexOf(":") + 1, expected_date_str.indexOf(",")).trim();
						}
						catch (Exception e)
						{
							expected_date_str = "";
							expected_time_str = "";
							e.printStackTrace();
						}
						if (expected_date_str.contains("Hrs"))
						{
							expected_date_str = expected_date_str.replace("Hrs", "").trim();
						}
						if (!expected_time_str.contains("Hrs"))
						{
							expected_time_str += " Hrs" ;
						}
						System.out.println("expected_date_str........" + expected_date_str + "........expected_time_str....." + expected_time_str);
					}

					try
					{
						//platform no
						platform_no_str = result.substring(result.indexOf("Schd Platform"));
						// The platform is everything after the first ":" that follows "Schd
						// Platform", up to the end of the reply. Without that label, substring(-1)
						// throws and the field is left blank.
						platform_no_str = platform_no_str.substring(platform_no_str.indexOf(":") + 1);
						System.out.println("platform.........." + platform_no_str);
					}
					catch (Exception e)
					{
						platform_no_str = "";
						e.printStackTrace();
					}

					// This screen closes before ArrivalOrDeparture opens, so pressing back on the
					// result does not return here.
					finish() ;
					Intent i = new Intent(StationsList.this, ArrivalOrDeparture.class) ;
					i.putExtra("message_content", message_content);
					i.putExtra("train_name_no_str", train_name_no_str);
					i.putExtra("station_name_str", station_name_str);
					i.putExtra("scheduled_date_str", scheduled_date_str);
					i.putExtra("scheduled_time_str", scheduled_time_str);
					i.putExtra("expected_date_str", expected_date_str);
					i.putExtra("expected_time_str", expected_time_str);
					i.putExtra("platform_no_str", platform_no_str);
					i.putExtra("arriv_or_depart", arriv_or_depart);

					startActivity(i);
					StationsList.this.overridePendingTransition(R.anim.slide_out_up, R.anim.slide_in_down);
				}
				else
				{
					// Retry with the next day while the train is not running today
					if (result.contains("not running today") && days_count < 2)
					{
						// days_count starts at 0, so with the < 2 test the request runs for today
						// and then one and two days later. The progress dialog stays up
						// throughout, and a third "not running today" falls through to the toast.
						days_count++ ;
						cal.add(Calendar.DATE, 1);
						new ArrivalDepartureTask().execute();
					}
					else
					{
						try
						{
							dialog.dismiss();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// Any other reply, including the last "not running today", is shown as raw
						// text and the screen closes.
						Toast.makeText(StationsList.this, result, Toast.LENGTH_LONG).show();
						finish() ;
						StationsList.this.overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("error in ad........." + e);
			}
		}
	} ;
}
