/*
 * Runs a screen for one train between two stations where the user picks a date, class and quota
 * and then asks for the fare or for seat availability. onCreate reads the train and stations from
 * the launching intent, loads the stations' STD codes and the train's class flags from the local
 * database, and fills in a default date, class and quota. Online, a fare request runs
 * TrainFareTask. Offline, or for any seat request, showMessageDialog builds a text query and its
 * send button posts to trainFareHandler. That handler sends the query by SMS when both STD codes
 * are present, and SeatAvailabilityTask runs from the SMS result receiver or directly. The string
 * msg_query ("fare" or "seat") and the static fields date_str, quota_str, std_source, std_dest,
 * sending_message_str and isInternerConnected carry state between these steps.
 */
package com.jaldeza.apps.railyatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.List;

/**
 * The activity's fields hold the current selection for the listeners, the two AsyncTasks and the
 * SMS handler. date_str and isInternerConnected are static so that the static DatePickerFragment
 * can write them.
 */
public class TrainFare extends FragmentActivity {

	TextView train_fare_txt;
	Button train_fare_btn;
	Gallery gal;
	String[] train_class_arr;
	/**
	 * Set once a date, class or quota has a value. Both lookup buttons check them in this order
	 * and prompt for the first one that is unset. onCreate sets all three to true through its
	 * defaults.
	 */
	boolean date_boolean, class_boolean, quota_boolean;
	MyDatabaseManager dbManager;
	TextView train_name_no_txt;
	Button source_btn, dest_btn;
	Button date_btn, class_btn, quota_btn;
	Button mail_btn, mail_btn2, msg_btn, msg_btn2;
	SharedPreferences pref;
	TextView from_station_txt;
	TextView to_station_txt;
	/**
	 * date_str holds the query form of the date, ddMMyy. quota_str holds the code from quota_arr
	 * that matches the chosen quota. train_fare_str holds the fare block cut from the last fare
	 * response.
	 */
	public static String date_str, quota_str, train_fare_str;

	String source_stn_str, source_stn_code_str, destination_stn_str,
			destination_stn_code_str;
	String train_name, train_no;
	ArrayList<String> train_class_alist;
	ArrayList<String> date_alist, seat_alist;
	private static Handler button_handler;
	ArrayList<String> quota_alist;
	RelativeLayout rel_lay, rel_lay2;
	/**
	 * Maps each class label to the code written into queries and SMS text. A button label missing
	 * from this map would be concatenated as the text "null".
	 */
	HashMap<String, String> class_map;
	private String scheduled_dest_time_str;
	private String scheduled_source_time_str;
	TextView days_of_run_txt;
	String days_of_run_str;
	Button seat_availability_btn;
	TextView seat_avail_date, seat_avail_content;
	String train_class_str;
	String QuotaString = "";

	/**
	 * Sets up the whole screen in one pass: intent extras, STD code lookup, days-of-run text, the
	 * class list from database flags, defaults for date, class and quota, and every click
	 * listener. The later flows only read the fields filled in here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_fare);

		// Add AdView Code
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		sending_message_str = new String();

		Display display = this.getWindowManager().getDefaultDisplay();
		int height = display.getHeight(); // deprecated

		// On displays under 480 pixels tall, the ad load started just above is stopped.
		if (height < 480) {
			adView.stopLoading();
		}

		dbManager = new MyDatabaseManager(TrainFare.this);
		source_stn_str = getIntent().getStringExtra("source_stn_str");
		source_stn_code_str = getIntent()
				.getStringExtra("source_stn_code_str");

		destination_stn_str = getIntent().getStringExtra("destination_stn_str");
		destination_stn_code_str = getIntent().getStringExtra(
				"destination_stn_code_str");

		train_name = getIntent().getStringExtra("train_name");
		train_no = getIntent().getStringExtra("train_no");
		days_of_run_str = getIntent().getStringExtra("days_of_run_str");
		scheduled_source_time_str = getIntent().getStringExtra(
				"scheduled_source_time_str");
		scheduled_dest_time_str = getIntent().getStringExtra(
				"scheduled_dest_time_str");

		source_btn = (Button) findViewById(R.id.source_btn);
		dest_btn = (Button) findViewById(R.id.dest_btn);

		source_btn.setText(source_stn_code_str);
		dest_btn.setText(destination_stn_code_str);

		seat_avail_date = (TextView) findViewById(R.id.seatavaildate_txt);
		seat_avail_content = (TextView) findViewById(R.id.seatavail_data_txt);

		// A station with no STD row has none, whatever the last train's had.
		std_source = std_dest = "";
		// Each cursor is read only at its first row; a station with no row keeps the empty code
		// set just above. The database is closed whether or not a lookup succeeds.
		dbManager.open();
		try {
			Cursor std_cur = dbManager
					.getStationSTDCodeFromStnCode(source_stn_code_str);
			if (std_cur.moveToFirst())
				std_source = std_cur.getString(0);
			std_cur.close();

			std_cur = dbManager
					.getStationSTDCodeFromStnCode(destination_stn_code_str);
			if (std_cur.moveToFirst())
				std_dest = std_cur.getString(0);
			std_cur.close();
		} catch (Exception e) {
			e.printStackTrace();
			std_source = "";
			std_dest = "";
		}
		dbManager.close();

		// An STD code beginning with 900 is cleared, so such a station counts the same as one with
		// no code.
		try {
			if (std_source.startsWith("900"))
				std_source = "";
			if (std_dest.startsWith("900"))
				std_dest = "";
		} catch (Exception e) {
			e.printStackTrace();
			std_source = "";
			std_dest = "";
		}

		days_of_run_txt = (TextView) findViewById(R.id.days_of_run_txt);

		// Any value containing "Daily" is shown as just "Daily". Otherwise semicolons become
		// spaces, commas are dropped and the text is upper-cased, so "Mon;Wed;Fri" shows as "MON
		// WED FRI". A null extra throws inside this try and is only logged.
		try {
			if (days_of_run_str.equals("")) {
				days_of_run_txt.setVisibility(View.GONE);
			} else {
				if (days_of_run_str.contains("Daily"))
					days_of_run_str = "Daily";
				else {
					days_of_run_str = days_of_run_str.replaceAll(";", " ");
					days_of_run_str = days_of_run_str.replaceAll(",", "");
					days_of_run_str = days_of_run_str.toUpperCase();
				}
			}
			days_of_run_txt.setText("Days of Run : " + days_of_run_str);

		} catch (Exception e) {
			e.printStackTrace();
		}

		source_time_txt = (TextView) findViewById(R.id.source_time_txt);
		dest_time_txt = (TextView) findViewById(R.id.dest_time_txt);
		// Both time extras must be non-null for these equals calls. An empty time leaves its view
		// blank.
		if (!scheduled_source_time_str.equals("")) {
			source_time_txt.setText(scheduled_source_time_str);
		} else
			source_time_txt.setText("");
		if (!scheduled_dest_time_str.equals("")) {
			dest_time_txt.setText(scheduled_dest_time_str);
		} else
			dest_time_txt.setText("");

		date_boolean = class_boolean = quota_boolean = false;

		// The order matters: character i of the class-flag string from the database selects entry
		// i here. The labels must also match the keys of class_map.
		train_class_arr = new String[] { "AC First Class", "AC 2 tier",
				"AC 3 tier", "AC Chair Car", "First Class", "Sleeper",
				"Second Sitting", "AC Executive Chair Class" };
		train_class_str = new String();
		date_str = new String();
		quota_str = new String();
		train_fare_str = new String();

		date_alist = new ArrayList<String>();
		seat_alist = new ArrayList<String>();

		rel_lay = (RelativeLayout) findViewById(R.id.relativeLayout4);
		rel_lay2 = (RelativeLayout) findViewById(R.id.relativeLayout5);

		class_map = new HashMap<String, String>();
		class_map.put("AC First Class", "1A");
		class_map.put("AC 2 tier", "2A");
		class_map.put("AC 3 tier", "3A");
		class_map.put("AC Chair Car", "CC");
		class_map.put("First Class", "FC");
		class_map.put("Sleeper", "SL");
		class_map.put("Second Sitting", "2S");
		class_map.put("AC Executive Chair Class", "ECC");

		train_class_alist = new ArrayList<String>();
		quota_alist = new ArrayList<String>();
		dbManager.open();
		// The loop walks from the last row back to the first, so train_class_str ends up holding
		// the first row's value. An empty cursor gives "".
		Cursor c = dbManager.getTrainClass(train_no);
		if (c.moveToLast()) {
			do {
				train_class_str = c.getString(0);
			} while (c.moveToPrevious());
		} else
			train_class_str = "";
		c.close();
		dbManager.close();
		// each '1' in the class string marks the class at the same index; with none marked, every
		// class is offered
		if (!train_class_str.equalsIgnoreCase("null") && train_class_str.contains("1")) {
			// For example, flags "01100000" add "AC 2 tier" and "AC 3 tier". A '1' beyond index 7
			// would index past the eight entries of train_class_arr.
			for (int i = 0; i < train_class_str.length(); i++) {
				if (String.valueOf(train_class_str.charAt(i))
						.equalsIgnoreCase("1"))
					train_class_alist.add(train_class_arr[i]);
			}
		} else {
			train_class_alist.add("AC First Class");
			train_class_alist.add("AC 2 tier");
			train_class_alist.add("AC 3 tier");
			train_class_alist.add("AC Chair Car");
			train_class_alist.add("First Class");
			train_class_alist.add("Sleeper");
			train_class_alist.add("Second Sitting");
			train_class_alist.add("AC Executive Chair Class");
		}

		// The first list entry becomes the default class at the class_btn setup below. "AC 3 tier"
		// is moved to the front when offered, otherwise "AC Chair Car" is. So ["AC 2 tier", "AC 3
		// tier"] becomes ["AC 3 tier", "AC 2 tier"].
		if (train_class_alist.contains("AC 3 tier")) {
			train_class_alist.remove("AC 3 tier");
			train_class_alist.add(0, "AC 3 tier");
		} else if (train_class_alist.contains("AC Chair Car")) {
			train_class_alist.remove("AC Chair Car");
			train_class_alist.add(0, "AC Chair Car");
		}

		// These labels run parallel to quota_arr: the index picked in the quota dialog is used
		// directly in both lists. Their orders must stay aligned, with eight entries each.
		quota_alist.add("General Quota");
		quota_alist.add("Tatkal Quota");
		quota_alist.add("Ladies Quota");
		quota_alist.add("Defense Quota");
		quota_alist.add("Foreign Tourist Quota");
		quota_alist.add("Physically Handicapped Quota");
		quota_alist.add("High Official Quota");
		quota_alist.add("Parliament House Quota");

		quota_arr = new String[] { "GN", "CK", "LD", "DF", "FT", "HP", "HO",
				"PH" };

		train_name_no_txt = (TextView) findViewById(R.id.train_name_no_txt);
		from_station_txt = (TextView) findViewById(R.id.from_station_txt);
		to_station_txt = (TextView) findViewById(R.id.to_station_txt);

		date_btn = (Button) findViewById(R.id.date_edit);
		class_btn = (Button) findViewById(R.id.class_edit);
		quota_btn = (Button) findViewById(R.id.quota_edit);

		train_name_no_txt.setText(train_name + "-" + train_no);
		from_station_txt.setText(source_stn_str + "-" + source_stn_code_str);
		to_station_txt.setText(destination_stn_str + "-"
				+ destination_stn_code_str);

		// Must run after date_btn is found, because it writes the button's label. It also sets
		// date_boolean.
		set_default_date();

		// The same date picker serves the seat button. Picking a date here therefore also starts
		// the seat query flow in onDateSet.
		date_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");

			}
		});

		// Each click builds a fresh untitled dialog listing the offered classes. The chosen label
		// goes onto class_btn, and the queries later read that label back through class_map.
		class_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Dialog d = new Dialog(TrainFare.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.custom_dialog);

				ListView lv = (ListView) d.findViewById(R.id.listView1);
				lv.setAdapter(new ArrayAdapter<String>(TrainFare.this,
						android.R.layout.simple_list_item_1, train_class_alist));

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						class_btn.setText(train_class_alist.get(arg2));
						d.dismiss();
						class_boolean = true;
						button_handler.sendEmptyMessage(0);
					}
				});

				d.show();
			}
		});

		// The list always has at least one entry here. A flag string containing a '1' adds that
		// class, and otherwise all eight classes are added.
		class_btn.setText(train_class_alist.get(0));
		class_boolean = true;

		quota_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Dialog d = new Dialog(TrainFare.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.custom_dialog);

				ListView lv = (ListView) d.findViewById(R.id.listView1);
				lv.setAdapter(new ArrayAdapter<String>(TrainFare.this,
						android.R.layout.simple_list_item_1, quota_alist));

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The same row index arg2 picks both the shown label and its code.
						quota_btn.setText(quota_alist.get(arg2));
						quota_str = quota_arr[arg2];

						d.dismiss();
						quota_boolean = true;
						button_handler.sendEmptyMessage(0);
					}
				});

				d.show();
			}
		});

		quota_btn.setText(quota_alist.get(0));
		quota_str = quota_arr[0];
		quota_boolean = true;

		train_fare_txt = (TextView) findViewById(R.id.fare_txt);
		train_fare_btn = (Button) findViewById(R.id.train_fate_btn);
		// Prompts for the first missing selection. Otherwise it records the connection state, then
		// runs TrainFareTask when online. When offline, it shows the alert whose OK button leads
		// to the SMS query dialog.
		train_fare_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				if (!date_boolean)
					showDialog("date");
				else if (!class_boolean)
					showDialog("class");
				else if (!quota_boolean)
					showDialog("quota");
				else {
					// msg_query decides whether showMessageDialog builds FARE or SEAT text and
					// which branches the SMS handler and its receiver take.
					msg_query = "fare";

					if (checkConnection(TrainFare.this)) {
						isInternerConnected = true;
						new TrainFareTask().execute();
					} else {
						isInternerConnected = false;
						showInternetAlert();
					}
				}
			}
		});

		seat_availability_btn = (Button) findViewById(R.id.seat_availability_btn);
		// After the checks, this only opens the date picker. The seat query starts from onDateSet
		// once the user sets a date there.
		seat_availability_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				if (!date_boolean)
					showDialog("date");
				else if (!class_boolean)
					showDialog("class");
				else if (!quota_boolean)
					showDialog("quota");
				else {
					DialogFragment newFragment = new DatePickerFragment();
					newFragment.show(getSupportFragmentManager(), "datePicker");
				}

			}
		});

		// The class and quota dialogs post an empty message here after each pick.
		button_handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (date_boolean && class_boolean) {

				}

			}
		};

	}

	/**
	 * Builds the same two date forms as onDateSet, using today's date. Calendar months start at 0,
	 * so month < 9 covers indexes 0 to 8 and pads months 1 to 9. For example, day 7 and month
	 * index 10 give "07" and "11"; date_str is "0711" followed by the year's last two digits, and
	 * the button shows 07-11- followed by the full year.
	 */
	private void set_default_date() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		String Day;
		if (day < 10)
			Day = "0" + String.valueOf(day);
		else
			Day = day + "";

		String Month;
		if (month < 9)
			Month = "0" + (month + 1);
		else
			Month = (month + 1) + "";

		date_str = String.valueOf(Day) + String.valueOf(Month)
				+ String.valueOf(year).substring(2);
		date_btn.setText(Day + "-" + Month + "-" + String.valueOf(year));
		Log.e("Date Formate", date_str);

		date_boolean = true;
	}

	/**
	 * Shows date_alist and seat_alist side by side, one pair per gallery item. The count comes
	 * from date_alist, so seat_alist needs at least as many entries.
	 */
	class CustomGalleryAdapter extends BaseAdapter {

		public int getCount() {

			return date_alist.size();

		}

		public Object getItem(int arg0) {
			return null;

		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View v = getLayoutInflater().inflate(R.layout.custom_gallery,
					arg2, false);

			TextView date_txt = (TextView) v.findViewById(R.id.date_txt);
			TextView seat_availability_txt = (TextView) v
					.findViewById(R.id.seat_availability_txt);

			date_txt.setText(date_alist.get(arg0));
			seat_availability_txt.setText(seat_alist.get(arg0));

			return v;

		}
	}

	/**
	 * The OK button opens the SMS query dialog, so without internet the query can still go out as
	 * a text message.
	 */
	private void showInternetAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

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
	 * Builds the query text into the static sending_message_str: keyword, train number, date_str,
	 * source and destination codes, class code and quota code, joined by single spaces. For
	 * example, class "AC 3 tier" with the first quota ends the text with "3A GN". trainFareHandler
	 * later sends that static string, not the EditText's content.
	 */
	private void showMessageDialog() {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_sms_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		EditText et = (EditText) d.findViewById(R.id.editText1);
		if (msg_query.equalsIgnoreCase("fare"))
			try {
				sending_message_str = "FARE "
						+ train_no
						+ " "
						+ date_str
						+ " "
						+ source_stn_code_str
						+ " "
						+ destination_stn_code_str
						+ " "
						+ class_map
								.get(class_btn.getText().toString())
						+ " " + quota_str;
				et.setText(sending_message_str);
			} catch (Exception e) {
				e.printStackTrace();
			}

		else {
			try {
				sending_message_str = "SEAT "
						+ train_no
						+ " "
						+ date_str
						+ " "
						+ source_stn_code_str
						+ " "
						+ destination_stn_code_str
						+ " "
						+ class_map
								.get(class_btn.getText().toString())
						+ " " + quota_str;
				et.setText(sending_message_str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The text is shown read-only, so what is sent always matches the current selection.
		et.setEnabled(false);

		Button send = (Button) d.findViewById(R.id.send_btn);
		toogle = 0;

		Button cancel_btn = (Button) d.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		// For a fare, the handler is posted only when offline. For a seat query, an online send
		// first shows the progress dialog that SeatAvailabilityTask or the receiver's
		// LIMIT_EXCEEDED case later closes.
		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				d.dismiss();

				if (msg_query.equalsIgnoreCase("fare")) {
					if (isInternerConnected == false) {

						trainFareHandler.sendEmptyMessage(0);
					}

				} else {
					if (isInternerConnected) {
						dialog = ProgressDialog
								.show(TrainFare.this, "",
										"Please wait...", true);
						trainFareHandler.sendEmptyMessage(0);
					} else {
						trainFareHandler.sendEmptyMessage(0);
					}

				}
			}
		});

		d.show();
	}

	/**
	 * class_str and fare_str are matching columns, with each line of one pairing with the same
	 * line of the other. result is the whole response text used for sharing. A heading of "Fare"
	 * labels the dialog for fares, and any other value labels it for seats.
	 */
	private void showTrainFareDialog(String class_str, String fare_str,
			final String result, String heading) {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_train_fare_dialog);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView heading_txt = (TextView) d.findViewById(R.id.header_txt);
		TextView heading_txt2 = (TextView) d.findViewById(R.id.header_txt2);

		if (heading.equalsIgnoreCase("Fare")) {
			heading_txt.setText("Train Fare");
			heading_txt2.setText("Fare");
		} else {
			heading_txt.setText("Seat Availability");
			heading_txt2.setText("Seat");
		}

		TextView tv1 = (TextView) d.findViewById(R.id.class_txt);
		TextView tv2 = (TextView) d.findViewById(R.id.fare_txt);

		tv1.setText(class_str);
		tv2.setText(fare_str);

		d.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				d.dismiss();
			}
		});

		// Opens a messaging app with no recipient and a body prefilled with the full result plus a
		// fixed sign-off.
		d.findViewById(R.id.sms_lay).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent
						.putExtra(
								"sms_body",
								result
										+ " "
										+ "Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios");
				startActivity(sendIntent);

				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		});

		d.findViewById(R.id.email_lay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						result
								+ " "
								+ "Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios");

				// prefer the Gmail app when it is installed
				List<ResolveInfo> matches = getPackageManager()
						.queryIntentActivities(intent, 0);
				ResolveInfo best = null;
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.endsWith(".gm")
							|| info.activityInfo.name.toLowerCase().contains(
									"gmail"))
						best = info;
				if (best != null)
					intent.setClassName(best.activityInfo.packageName,
							best.activityInfo.name);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
				catch(Exception e){

					// If the targeted send throws, the same text is sent again as a plain
					// ACTION_SEND with no explicit class.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							   result
								+ " "
								+ "Sent via Rail Yatra. Download for Android: http://download.example/android for iOS: http://download.example/ios");
					startActivity(emailIntent);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
				}
		});

		d.show();
	}

	/**
	 * Fetches seat availability over HTTP with a SEAT query, then shows the class and availability
	 * columns or a toast. It runs online from the SMS handler and from the SMS result receiver.
	 */
	class SeatAvailabilityTask extends AsyncTask<Object, Object, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(Object... params) {
			// The query words are joined with %20, the URL-encoded space, in the same order as the
			// SMS text.
			String str=ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=appuser&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=SEAT%20"+train_no+"%20"+date_str+"%20"+source_stn_code_str+"%20"
					+destination_stn_code_str+"%20"+class_map.get(class_btn.getText().toString())+"%20"+quota_str;

			Log.e("Seat Avail", train_no + "  " + date_str + " "
					+ source_stn_code_str + " " + destination_stn_code_str
					+ " " + class_map.get(class_btn.getText().toString()) + " "
					+ quota_str);

			String temp = new String();
			try {
				URL url = new URL(str);
				InputStream io = url.openStream();
				// Each byte is appended as one char, so only single-byte characters come through
				// unchanged. Any failure returns "", which onPostExecute reports as a network
				// error.
				int i;
				while ((i = io.read()) != -1) {
					temp += (char) i;
				}
				io.close();
			} catch (Exception e) {
				e.printStackTrace();

				return "";
			}

			return temp;
		}

		/**
		 * Rebuilds the chosen date in the "d-MM-yyyy" form that the response is searched for. For
		 * example, a label starting "05-03-" becomes "5-03-" followed by the year. The matching
		 * part is then split into lines and fills the dialog.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			CallService cs = new CallService();
			cs.tracking_railyatra(TrainFare.this,"SeatAvailability");
			String date = date_btn.getText().toString();

			 Calendar cal = Calendar.getInstance();
			 // The label is "dd-MM-yyyy", so day, month and year are cut at the first and last
			 // dash. One is subtracted from the month because Calendar months start at 0.
			 cal.set(Calendar.DATE, Integer.parseInt(date.substring(0,date.indexOf("-"))));
			 cal.set(Calendar.MONTH, Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")))-1);
			 cal.set(Calendar.YEAR, Integer.parseInt(date.substring(date.lastIndexOf("-")+1)));
			SimpleDateFormat sdf=null;
			if((Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")))-1) < 10){
				sdf = new SimpleDateFormat("dd-MM-yyyy");
			}
			else{
				sdf = new SimpleDateFormat("dd-MM-yyyy");
			}

			date = sdf.format(cal.getTime());

			// Only the day's leading zero is removed; a zero-padded month is kept.
			if(date.startsWith("0"))
				date = date.substring(1);

			// The response is read as text after its <br> tags become line breaks.
			result = result.replaceAll("<br>", "\n").trim();
			if (result.contains(date)) {
				seat_avail_date.setText(date);
				String dataSeatAvail = result
						.substring(result.indexOf(date)).replaceAll(date, "");
				seat_avail_content.setText(dataSeatAvail.replaceAll("<br>",
						"\n").trim());

				System.out.println("dataSeatAvail......" + dataSeatAvail);
				String[] seat_arr = dataSeatAvail.split("\n");
				String temp_class = "", temp_seat = "";
				for (int i = 1; i < seat_arr.length; i++) {
					// For example, "Seat 3A: AVAILABLE 12." loses its dots, its ':' sits at index
					// 7, so class "3A" comes from characters 5 to 6 and "AVAILABLE 12" from after
					// the colon. A line with no ':' gives index -1 and is skipped too.
					String temp = seat_arr[i].replace(".", "");
					// only "Seat <class>:<availability>" lines are listed
					if (temp.indexOf(":") < 5)
						continue;
					temp_class = temp_class + temp.substring(5,temp.indexOf(":")).trim() + "\n\n";
					temp_seat = temp_seat+ temp.substring(temp.indexOf(":") + 1).trim() + "\n\n";

				}

				temp_seat = temp_seat.trim();
				System.out.println("temp_seat......." + temp_seat);

				showTrainFareDialog(temp_class.trim(), temp_seat, result, "Seat");
			} else if (result.contains("Dear"))
				Toast.makeText(TrainFare.this, result, Toast.LENGTH_LONG).show();
			else if(result.equals("")){
				Toast.makeText(TrainFare.this, "Network error", Toast.LENGTH_LONG).show();
			}
				else
				Toast.makeText(TrainFare.this,
						"Train is not running for queried date",
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens on today's date. Its cast of getActivity() requires it to be hosted by TrainFare.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * Formats the picked date exactly as set_default_date does, stores it on the activity,
		 * switches the query to "seat" and opens the SMS query dialog, going through the internet
		 * alert when offline.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {

			String Day;
			if (day < 10)
				Day = "0" + String.valueOf(day);
			else
				Day = day + "";

			String Month;
			if (month < 9)
				Month = "0" + (month + 1);
			else
				Month = (month + 1) + "";

			TrainFare fare = (TrainFare) getActivity();
			date_str = String.valueOf(Day) + String.valueOf(Month)
					+ String.valueOf(year).substring(2);
			fare.date_btn.setText(Day + "-" + Month + "-" + String.valueOf(year));
			Log.e("Date Formate", date_str);

			fare.date_boolean = true;
			fare.msg_query = "seat";
			if (fare.checkConnection(fare)) {
				isInternerConnected = true;
				fare.showMessageDialog();
			} else{
				isInternerConnected = false;
				fare.showInternetAlert();
			}
		}
	}

	/**
	 * Recorded just before a query dialog is shown and read by the send button and the SMS
	 * receiver. Being static, it is shared with DatePickerFragment.
	 */
	private static boolean isInternerConnected = false;

	/**
	 * Fetches the fare over HTTP. onPreExecute shows the progress dialog that onPostExecute
	 * dismisses, so the two must run as a pair.
	 */
	class TrainFareTask extends AsyncTask<Object, Object, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog
					.show(TrainFare.this, "", "Please wait...", true);
		}

		protected String doInBackground(Object... params) {
			String str=ConstantUrls.railFeed()+"/Railfeed/GetRailInfoOperator?username=appuser&password=YOUR_PASSWORD&TransId=234234&Operator=Airtel&msisdn=910000000000&message=FARE%20"+train_no+"%20"+date_str+"%20"+source_stn_code_str+"%20"
					+destination_stn_code_str+"%20"+class_map.get(class_btn.getText().toString())+"%20"+quota_str;

			// log only the query part, not the credentials
			Log.e("Train fare", str.substring(str.indexOf("message=")));

			String temp = new String();
			try {
				URL url = new URL(str);
				InputStream io = url.openStream();
				int i;
				while ((i = io.read()) != -1) {
					temp += (char) i;
				}
				io.close();
			} catch (Exception e) {
				e.printStackTrace();

				return "";
			}

			return temp;
		}

		/**
		 * Keeps the text from "Fare Info" onward and shows it in fare_txt. Each later line is
		 * split at its first '-' into class and fare for the dialog.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			CallService cs = new CallService();
			cs.tracking_railyatra(TrainFare.this,"TrainFare");
			result = result.replaceAll("<br>", "\n").trim();
			if (result.contains("Fare Info")) {
				try {
					train_fare_str = result
							.substring(result.indexOf("Fare Info"));

					train_fare_txt.setText(train_fare_str);
					System.out.println("train_fare_str......" + train_fare_str);

					String[] fare_arr = train_fare_str.split("\n");
					String temp_class = "", temp_fare = "";
					for (int i = 1; i < fare_arr.length; i++) {
						String temp = fare_arr[i].replace(".", "")
								.replace("RS:", "\u20B9");
						temp_class = temp_class
								+ temp.substring(0, temp.indexOf("-")).trim()
								+ "\n\n";
						temp_fare = temp_fare
								+ temp.substring(temp.indexOf("-") + 1).trim()
								+ "\n\n";
					}

					temp_fare = temp_fare.trim();
					System.out.println("temp_fare......." + temp_fare);

					showTrainFareDialog(temp_class.trim(), temp_fare, result, "Fare");

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (result.contains("Dear"))
				Toast.makeText(TrainFare.this, result, Toast.LENGTH_LONG)
						.show();
			else if (result.equalsIgnoreCase(""))
				Toast.makeText(TrainFare.this, "Network error",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(TrainFare.this, "Please enter valid entries",
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Either "fare" or "seat". It is set before any query dialog opens and read again when the SMS
	 * result arrives.
	 */
	String msg_query;
	ProgressDialog dialog;

	/**
	 * Sends the prepared query by SMS and handles its sent result through a broadcast receiver.
	 * When no SMS can go out, it falls back to the online seat lookup.
	 */
	private Handler trainFareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String SENT = "SMS_SENT";

			Intent sentSMS = new Intent(SENT);

			// The PendingIntent fires the SMS_SENT broadcast once the send finishes, and that
			// result code drives the receiver's switch.
			PendingIntent sentPI = PendingIntent.getBroadcast(TrainFare.this, 0,
					sentSMS, 0);

			// A receiver still waiting for an earlier SMS would handle this one's result too.
			try {
				unregisterReceiver(bReceiver);
			} catch (Exception e) {
			}

			bReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {

					switch (getResultCode()) {
					// A sent seat query also starts the online lookup. Each branch unregisters the
					// receiver so it handles only one result.
					case Activity.RESULT_OK:
						if (msg_query.equals("fare")) {
							String offlineMessage = "Please check your message inbox to know more about Train Fare.";
							Toast.makeText(TrainFare.this, offlineMessage,
									Toast.LENGTH_LONG).show();
						} else {
							new SeatAvailabilityTask()
									.execute();
							String offlineMessage = "Please check your message inbox to know more about Seat Availability.";
							Toast.makeText(TrainFare.this, offlineMessage,
									Toast.LENGTH_LONG).show();
						}
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// For these send failures, a seat query is still looked up online when a
					// connection exists; a fare query only gets the failure toast.
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						if (checkConnection(TrainFare.this)) {
							if (msg_query.equalsIgnoreCase("seat"))
								new SeatAvailabilityTask().execute();
						}
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(TrainFare.this, "Message Sending Failed",
								Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						if (checkConnection(TrainFare.this)) {
							if (msg_query.equalsIgnoreCase("seat"))
								new SeatAvailabilityTask().execute();
						}
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(TrainFare.this, "Message Sending Failed",
								Toast.LENGTH_LONG).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						if (checkConnection(TrainFare.this)) {
							if (msg_query.equalsIgnoreCase("seat"))
								new SeatAvailabilityTask().execute();
						}
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(TrainFare.this, "Message Sending Failed",
								Toast.LENGTH_LONG).show();
						break;

					case SmsManager.RESULT_ERROR_RADIO_OFF:
						if (checkConnection(TrainFare.this)) {
							if (msg_query.equalsIgnoreCase("seat"))
								new SeatAvailabilityTask().execute();
						}
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(TrainFare.this, "Message Sending Failed",
								Toast.LENGTH_LONG).show();
						break;

					// Besides unregistering, this case closes the progress dialog shown by an
					// online seat send.
					case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
						try {
							unregisterReceiver(bReceiver);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if(isInternerConnected)
								dialog.cancel();

						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(TrainFare.this, "Cancelled by user",
								Toast.LENGTH_LONG).show();

						break;

					}
				}

			};
			// Registered before sending so that the result broadcast cannot arrive with no
			// receiver.
			registerReceiver(bReceiver, new IntentFilter(SENT));

			if(!std_source.equalsIgnoreCase("") && !std_dest.equalsIgnoreCase("")){
				SmsManager sm = SmsManager.getDefault();
				// The keyword gets an "A" added before sending, so "FARE 12345 ..." goes out as
				// "FAREA 12345 ...". The message is sent with sentPI and no delivery intent.
				if (msg_query.equals("fare")) {
					if (sending_message_str.indexOf("FARE") != -1)
						sending_message_str = sending_message_str.replace("FARE", "FAREA");
					sm.sendTextMessage("139", null, sending_message_str, sentPI, null);
				} else {
					if (sending_message_str.indexOf("SEAT") != -1)
						sending_message_str = sending_message_str.replace("SEAT", "SEATA");
					sm.sendTextMessage("139", null, sending_message_str, sentPI, null);
				}
			} else {
				// No SMS goes out, so no result comes to the receiver: online, the seats are
				// looked up here.
				unregisterReceiver(bReceiver);
				if (isInternerConnected)
					new SeatAvailabilityTask().execute();
			}
		}
	};

	/**
	 * Shows one prompt naming the missing selection. An unknown type gives a dialog with no
	 * message. The Ok button does nothing beyond closing it.
	 */
	private void showDialog(String type) {

		android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(
				TrainFare.this);
		if (type.equals("date"))
			d.setMessage("Please select Date.");
		else if (type.equals("class"))
			d.setMessage("Please select Class.");
		else if (type.equals("quota"))
			d.setMessage("Please select Quota.");

		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		d.show();
	}

	BroadcastReceiver bReceiver;
	private static String sending_message_str;

	/**
	 * Returns true only when the mobile or Wi-Fi network reports CONNECTED. Other network types
	 * count as offline, and a null NetworkInfo is treated as not connected.
	 */
	private boolean checkConnection(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)

				|| (wifiInfo != null && wifiInfo
						.getState() == NetworkInfo.State.CONNECTED))
			return true;
		else
			return false;
	}

	int toogle;

	/**
	 * Reset in each onCreate and read by trainFareHandler. The SMS is sent only when both are
	 * non-empty.
	 */
	private static String std_source = "", std_dest = "";

	@Override
	protected void onDestroy() {
		// Any exception from unregistering a receiver that was never created, or is already
		// unregistered, is ignored below.
		if (adView != null)
			adView.destroy();
		// A receiver whose SMS result never came is released with the screen.
		try {
			unregisterReceiver(bReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	AdView adView;
	/**
	 * Quota codes in the same order as quota_alist.
	 */
	String[] quota_arr;
	TextView source_time_txt;
	TextView dest_time_txt;

}
