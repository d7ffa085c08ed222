/*
 * Shows a train's arrival or departure details, all passed in as intent extras, with empty values
 * shown as "NA" and headings worded by the "arriv_or_depart" extra. The share button opens a
 * dialog with email, SMS, set-alarm and cancel buttons, and each handler dismisses the dialog
 * first. Email and SMS send message_content with a fixed suffix. Set-alarm opens AlarmScreen with
 * texts built from TrainTimeTable's static train_name and train_no.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class ArrivalOrDeparture extends Activity {

	TextView train_name_no_txt, station_name_txt, platform_number_txt,
			scheduled_time_txt, scheduled_date_txt, expected_time_txt,
			expected_date_txt;
	String train_name_no_str, station_name_str, scheduled_date_str,
			scheduled_time_str, expected_date_str, expected_time_str,
			platform_no_str, arriv_or_depart;
	LinearLayout linearFirst, linearSec;
	/**
	 * The full text shared by email and SMS, taken from the "message_content" extra.
	 */
	String message_content;
	TextView scheduled_txt, expected_txt;

	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrival_or_departure);

		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		train_name_no_txt = (TextView) findViewById(R.id.train_name_no_txt);
		station_name_txt = (TextView) findViewById(R.id.station_name_txt);
		platform_number_txt = (TextView) findViewById(R.id.platform_number_txt);
		scheduled_time_txt = (TextView) findViewById(R.id.scheduled_time_txt);
		scheduled_date_txt = (TextView) findViewById(R.id.scheduled_date_txt);
		expected_time_txt = (TextView) findViewById(R.id.expected_time_txt);
		expected_date_txt = (TextView) findViewById(R.id.expected_date_txt);

		linearFirst = (LinearLayout) findViewById(R.id.arrival_first);
		linearSec = (LinearLayout) findViewById(R.id.arrival_sec);

		message_content = new String();

		train_name_no_str = new String();
		station_name_str = new String();
		scheduled_date_str = new String();
		scheduled_time_str = new String();
		expected_date_str = new String();
		expected_time_str = new String();
		platform_no_str = new String();
		arriv_or_depart = new String();

		message_content = getIntent().getStringExtra("message_content");

		// Each extra read from here on is dereferenced below, so the caller must supply all of
		// them; getStringExtra gives null for a missing one.
		train_name_no_str = getIntent().getStringExtra("train_name_no_str");
		station_name_str = getIntent().getStringExtra("station_name_str");
		scheduled_date_str = getIntent().getStringExtra("scheduled_date_str");
		scheduled_time_str = getIntent().getStringExtra("scheduled_time_str");
		expected_date_str = getIntent().getStringExtra("expected_date_str");
		expected_time_str = getIntent().getStringExtra("expected_time_str");
		platform_no_str = getIntent().getStringExtra("platform_no_str");
		arriv_or_depart = getIntent().getStringExtra("arriv_or_depart");

		// Empty values become "NA" for display; arriv_or_depart and message_content get no
		// default.
		if (train_name_no_str.equalsIgnoreCase("")) {
			train_name_no_str = "NA";
		}

		if (station_name_str.equalsIgnoreCase("")) {
			station_name_str = "NA";
		}

		if (platform_no_str.equalsIgnoreCase("")) {
			platform_no_str = "NA";
		}

		if (scheduled_time_str.equalsIgnoreCase("")) {
			scheduled_time_str = "NA";
		}

		if (scheduled_date_str.equalsIgnoreCase("")) {
			scheduled_date_str = "NA";
		}

		if (expected_time_str.equalsIgnoreCase("")) {
			expected_time_str = "NA";
		}

		if (expected_date_str.equalsIgnoreCase("")) {
			expected_date_str = "NA";
		}

		train_name_no_txt.setText(train_name_no_str);
		station_name_txt.setText(station_name_str);
		platform_number_txt.setText(platform_no_str);

		scheduled_time_txt.setText(scheduled_time_str);
		scheduled_date_txt.setText(scheduled_date_str);

		expected_time_txt.setText(expected_time_str);
		expected_date_txt.setText(expected_date_str);

		// Alpha 100 of 255 leaves the panel backgrounds about 39% opaque; both layouts must define
		// a background, since getBackground is dereferenced.
		linearFirst.getBackground().setAlpha(100);
		linearSec.getBackground().setAlpha(100);

		scheduled_txt = (TextView) findViewById(R.id.scheduled_txt);
		expected_txt = (TextView) findViewById(R.id.expected_txt);

		// Any other value, such as "depart" or "", gives the departure headings; "ARRIV" also
		// matches because the test ignores case.
		if (arriv_or_depart.equalsIgnoreCase("arriv")) {
			scheduled_txt.setText("Scheduled Arrival");
			expected_txt.setText("Expected Arrival");
		} else {
			scheduled_txt.setText("Scheduled Departure");
			expected_txt.setText("Expected Departure");
		}

		Button share = (Button) findViewById(R.id.share_btn);

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {

				// A new dialog is built on each tap, and every button handler captures this d so
				// it dismisses its own dialog.
				final Dialog d = new Dialog(ArrivalOrDeparture.this);

				d.requestWindowFeature(Window.FEATURE_NO_TITLE);

				d.setContentView(R.layout.custom_share_dialog2);

				Button email_btn = (Button) d.findViewById(R.id.email_btn);
				email_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						d.dismiss();

						try {
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);

							// Plain text with the fixed suffix appended; no recipient or subject
							// is set.
							emailIntent.setType("text/plain");
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											message_content
													+ " Sent via Rail Yatra. Download for Android: http://app.example/android for iOS: http://app.example/ios");

							// prefer a Gmail client if one is installed
							List<ResolveInfo> matches = ArrivalOrDeparture.this
									.getPackageManager()
									.queryIntentActivities(emailIntent, 0);
							// Scans every activity that can handle the send: a package ending in
							// ".gm" or an activity name containing "gmail" qualifies, and the last
							// qualifying one in the list wins.
							ResolveInfo best = null;
							for (final ResolveInfo info : matches)
								if (info.activityInfo.packageName
										.endsWith(".gm")
										|| info.activityInfo.name
												.toLowerCase().contains("gmail"))
									best = info;
							// With a match the intent is pinned to that activity; without one it
							// stays implicit and the system resolves it as usual.
							if (best != null)
								emailIntent.setClassName(
										best.activityInfo.packageName,
										best.activityInfo.name);
							startActivity(emailIntent);
							overridePendingTransition(R.anim.slide_in_up,
									R.anim.slide_out_up);

						} catch (Exception e) {
							// Any exception from the attempt above lands here, and the same plain
							// intent is sent without the package scan; an exception thrown here is
							// not caught.
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);

							emailIntent.setType("text/plain");
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											message_content
													+ " Sent via Rail Yatra. Download for Android: http://app.example/android for iOS: http://app.example/ios");

							startActivity(emailIntent);
							overridePendingTransition(R.anim.slide_in_up,
									R.anim.slide_out_up);
						}

					}
				});

				Button sms_btn = (Button) d.findViewById(R.id.sms_btn);
				sms_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						d.dismiss();

						// The bare "sms:" URI opens a messaging app with no recipient, and
						// "sms_body" prefills the text.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setData(Uri.parse("sms:"));
						// Same suffix as the email text, so both channels send identical wording.
						sendIntent.putExtra("sms_body", message_content
								+ " Sent via Rail Yatra. Download for Android: http://app.example/android for iOS: http://app.example/ios");
						startActivity(sendIntent);
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_up);
					}
				});

				Button setalarm_btn = (Button) d.findViewById(R.id.setalarm_btn);
				setalarm_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						d.dismiss();

						// AlarmScreen puts pnr_txt and status_txt in its header and passes
						// alarm_txt on to the alarm, where AlarmReceiver shows it in the
						// notification's title slot.
						Intent i = new Intent(ArrivalOrDeparture.this,
								AlarmScreen.class);

						// TrainTimeTable's static train_name and train_no are read at tap time, so
						// the texts name whatever train those fields hold then.
						i.putExtra("pnr_txt", "Train: "+TrainTimeTable.train_name + " - " + TrainTimeTable.train_no);
						i.putExtra("status_txt", "Check the arrival/departure of Train: "+TrainTimeTable.train_name+" - "+ TrainTimeTable.train_no);

						i.putExtra("alarm_txt", "Check train arrival/departure status");

						startActivity(i);
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_up);
					}
				});

				Button cancel_btn = (Button) d.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						d.dismiss();
					}
				});

				d.show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Same preference helpers as AlarmScreen: each reads one key from the private preferences
	 * file, defaulting to "local".
	 */
	public String fetchURL() {
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		String value = prefs.getString("url", "local");
		return value;
	}
	
	public String fetchDeviceID() {
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		String value = prefs.getString("deviceId", "local");
		return value;
	}
	
	public String fetchID() {
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		String value = prefs.getString("id", "local");
		return value;
	}
	
	/**
	 * The "ok" flag defaults to false when never stored.
	 */
	public boolean fetchShowAdd() {
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);

		boolean okcondition = prefs.getBoolean("ok",
				false);
		return okcondition;
	}
}
