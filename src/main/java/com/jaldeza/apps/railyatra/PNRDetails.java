/*
 * Shows the PNR result held in RailYatra's static fields: station codes are swapped for names from
 * the database, the text views are filled, and a list shows each passenger with their status. The
 * favourite button reads the starred table on every click, toggles this PNR in or out of it, and
 * posts "fav" or "notfav" to RailYatra.star_handler. The message and mail buttons share
 * RailYatra.message_content with a fixed suffix. The alarm button opens AlarmScreen. The database
 * is opened and closed around each use rather than held open.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

//class to show details of PNR

public class PNRDetails extends Activity {

	TextView pnr_txt, train_txt, boarding_txt, destination_txt, date_txt,
			chart_txt, class_txt, schd_depart_txt;
	ListView lv;
	Button fav_btn, message_btn, mail_btn, alarm_btn;
	MyDatabaseManager dbManager;
	String boarding_str, destination_str;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_detail);

		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		boarding_str = new String();
		destination_str = new String();

		// get database
		dbManager = new MyDatabaseManager(this);
		dbManager.open();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		System.out.println("width........" + width);
		System.out.println("height......." + height);
		
		// Screens shorter than 480 pixels stop the ad request started above, so only taller
		// screens keep loading it.
		if(height < 480)
		adView.stopLoading();

		// Each lookup overwrites the code stored in RailYatra with the station name. The cursor is
		// walked from last to first, so with rows "A","B" it assigns "B" then "A", and the first
		// row's name is the one kept. If a lookup throws, the trace is printed and any field not
		// yet replaced keeps its code.
		try {
			System.out.println("....pnr boarding length....."
					+ RailYatra.boarding_str.length());
			Cursor c = dbManager.getStationNameFromCode(
					RailYatra.boarding_str.trim());
			if (c.moveToLast()) {
				do {
					RailYatra.boarding_str = c.getString(0);
				} while (c.moveToPrevious());
			}
			c.close();

			c = dbManager.getStationNameFromCode(RailYatra.destination_str);
			if (c.moveToLast()) {
				do {
					RailYatra.destination_str = c.getString(0);
				} while (c.moveToPrevious());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so the manager is closed whether or not a lookup failed.
		dbManager.close();

		// fetch text elements
		pnr_txt = (TextView) findViewById(R.id.pnr_txt);
		pnr_txt.setText("PNR : " + RailYatra.pnr_no_str);

		train_txt = (TextView) findViewById(R.id.train_txt);
		train_txt.setText(RailYatra.train_str);

		boarding_txt = (TextView) findViewById(R.id.boarding_txt);
		boarding_txt.setText(RailYatra.boarding_str);
		destination_txt = (TextView) findViewById(R.id.destination_txt);
		destination_txt.setText(RailYatra.destination_str);

		chart_txt = (TextView) findViewById(R.id.chart_status);
		chart_txt.setText(RailYatra.chart_status_str);

		schd_depart_txt = (TextView) findViewById(R.id.departure_txt);
		schd_depart_txt.setText(RailYatra.schd_depart_str.trim());

		date_txt = (TextView) findViewById(R.id.date_txt);
		date_txt.setText("Date : " + RailYatra.train_date_str);

		class_txt = (TextView) findViewById(R.id.class_txt);
		class_txt.setText("Class : " + RailYatra.class_str);

		lv = (ListView) findViewById(R.id.listView1);
		// The adapter reads RailYatra's lists directly, so they must already be filled when this
		// screen is created.
		lv.setAdapter(new CustomAdapter());

		// favorite button
		fav_btn = (Button) findViewById(R.id.fav_btn);

		// Sets the initial icon: favorite2 marks a starred PNR and favoritefocus2 an unstarred
		// one. The placeholder added on an empty table only matches if the PNR text equals it.
		ArrayList<String> temp = new ArrayList<String>();
		dbManager.open();
		Cursor c = dbManager.getStarredNo();
		if (c.moveToLast()) {
			do {
				temp.add(c.getString(0));

			} while (c.moveToPrevious());
		} else
			temp.add("No PNR's available");
		c.close();
		dbManager.close();
		if (temp.contains(RailYatra.pnr_no_str)) {
			fav_btn.setBackgroundResource(R.drawable.favorite2);
		} else
			fav_btn.setBackgroundResource(R.drawable.favoritefocus2);


		fav_btn.setOnClickListener(new OnClickListener() {

			// The starred table is re-read on each click instead of reusing the list built in
			// onCreate, so the toggle follows the table's current contents.
			public void onClick(View v) {

				ArrayList<String> temp = new ArrayList<String>();
				dbManager.open();
				Cursor c = dbManager.getStarredNo();
				if (c.moveToLast()) {
					do {
						temp.add(c.getString(0));

					} while (c.moveToPrevious());
				} else
					temp.add("No PNR's available");
				c.close();

				dbManager.close();

				// The message is obtained before the branch and its obj is set to "notfav" after a
				// removal or "fav" after an insert.
				Message msg = RailYatra.star_handler.obtainMessage();

				if (temp.contains(RailYatra.pnr_no_str)) {
					fav_btn.setBackgroundResource(R.drawable.favoritefocus2);
					dbManager.open();
					dbManager.deleteStarredNo(RailYatra.pnr_no_str);
					dbManager.close();
					msg.obj = "notfav";
				} else {
					fav_btn.setBackgroundResource(R.drawable.favorite2);
					dbManager.open();
					dbManager.insertStarredNo(RailYatra.pnr_no_str);
					dbManager.close();
					msg.obj = "fav";
				}
				RailYatra.star_handler.sendMessage(msg);

			}
		});

		// message button
		message_btn = (Button) findViewById(R.id.msg_btn);
		message_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A bare "sms:" URI leaves the recipient empty; the text travels in the "sms_body"
				// extra.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent.putExtra("sms_body", RailYatra.message_content
						+ " Sent via Rail Yatra. Download for Android: http://short.example/app-android for iOS: http://short.example/app-ios");
				startActivity(sendIntent);

				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);

			}
		});

		// mail button
		mail_btn = (Button) findViewById(R.id.mail_btn);
		mail_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {

					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_TEXT,
							RailYatra.message_content
									+ " Sent via Rail Yatra. Download for Android: http://short.example/app-android for iOS: http://short.example/app-ios");

					// Among the ACTION_SEND handlers, an activity whose package ends in ".gm" or
					// whose name contains "gmail" is chosen. The last match in the loop wins. With
					// no match the intent stays implicit and the system picks a handler.
					List<ResolveInfo> matches = getPackageManager()
							.queryIntentActivities(intent, 0);
					ResolveInfo best = null;
					for (ResolveInfo info : matches)
						if (info.activityInfo.packageName.endsWith(".gm")
								|| info.activityInfo.name.toLowerCase()
										.contains("gmail"))
							best = info;
					if (best != null)
						intent.setClassName(best.activityInfo.packageName,
								best.activityInfo.name);
					startActivity(intent);

					overridePendingTransition(R.anim.slide_in_up,
							R.anim.slide_out_up);

				} catch (Exception e) {
					// On any failure in the try, the code retries with a plain implicit
					// ACTION_SEND carrying the same text. An exception from this second
					// startActivity is not caught.
					e.printStackTrace();
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									RailYatra.message_content
											+ " Sent via Rail Yatra. Download for Android: http://short.example/app-android for iOS: http://short.example/app-ios");
					startActivity(emailIntent);
					overridePendingTransition(R.anim.slide_in_up,
							R.anim.slide_out_up);

				}
			}
		});

		// alarm button
		alarm_btn = (Button) findViewById(R.id.alarm_btn);
		alarm_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// AlarmScreen gets three display strings built from the current PNR: the header,
				// the status line and the alarm label.
				Intent i = new Intent(PNRDetails.this, AlarmScreen.class);
				i.putExtra("pnr_txt", "PNR : " + RailYatra.pnr_no_str);
				i.putExtra("status_txt", "Check the status of PNR: "
						+ RailYatra.pnr_no_str);
				i.putExtra("alarm_txt", "Check PNR status");
				startActivity(i);

				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);

			}
		});

	}

	/**
	 * Row count comes from passenger_alist, and getView indexes status_alist at the same position,
	 * so status_alist needs at least as many entries. getItem and getItemId return placeholders. A
	 * new row is inflated on every call, and convertView is ignored.
	 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return RailYatra.passenger_alist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			v = getLayoutInflater().inflate(R.layout.custom_list2, parent,
					false);

			TextView passenger = (TextView) v.findViewById(R.id.textView1);
			passenger.setText(RailYatra.passenger_alist.get(position));

			TextView tv2 = (TextView) v.findViewById(R.id.textView2);
			tv2.setText(RailYatra.status_alist.get(position));

			return v;
		}
	}

	@Override
	protected void onDestroy() {

		// The null check covers the case where onCreate stopped before assigning adView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	
	// fetch stored URL
		public String fetchURL() {
			// Reads "url" from the app's private preference file, returning "local" when the key
			// was never stored.
			String value;
			SharedPreferences sharedPrefs = getSharedPreferences(
					"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
			value = sharedPrefs.getString("url", "local");
			return value;
		}

		/**
		 * Same preference file, key "deviceId", with "local" as the default.
		 */
		public String fetchDeviceID() {
			String value;
			SharedPreferences sharedPrefs = getSharedPreferences(
					"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
			value = sharedPrefs.getString("deviceId", "local");
			return value;

		}

		// fetch stored ID
		public String fetchID() {
			// Same preference file, key "id", with "local" as the default.
			String value;
			SharedPreferences sharedPrefs = getSharedPreferences(
					"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
			value = sharedPrefs.getString("id", "local");
			return value;

		}

		public boolean fetchShowAdd() {
			// Reads the boolean "ok", false when absent; the Boolean is unboxed on return.
			Boolean okcondition;

			SharedPreferences sharedPrefs = getSharedPreferences(
					"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
			okcondition = sharedPrefs.getBoolean("ok", false);

			return okcondition;
		}


}
