/*
 * Lets the user pick a date and a time, then schedules a one-shot wake-up alarm whose broadcast
 * reaches AlarmReceiver with the caller's "alarm_txt" extra as the note. The caller also supplies
 * "pnr_txt" and "status_txt" for the header texts. The two nested picker fragments write their
 * choices into the static strings and into the date and time button labels. The add button checks
 * those labels and only then parses the strings into a Calendar, so both pickers must be used
 * before adding.
 */
package com.jaldeza.apps.railyatra;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;

public class AlarmScreen extends FragmentActivity {

	TextView pnr_txt, status_txt;
	Button cancel_btn, add_btn;
	Button date_btn, time_btn;

	/**
	 * Static so the static picker fragments can write them; month_str holds Calendar's zero-based
	 * month, e.g. "2" for March.
	 */
	public static String day_str, month_str, year_str, min_str, hour_str;

	AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_screen);

		pnr_txt = (TextView) findViewById(R.id.pnr_txt);
		status_txt = (TextView) findViewById(R.id.status_txt);

		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		add_btn = (Button) findViewById(R.id.add_btn);

		date_btn = (Button) findViewById(R.id.date_edit);
		time_btn = (Button) findViewById(R.id.time_edit);

		// Static fields outlive the activity, so they are emptied on each creation.
		day_str = new String();
		month_str = new String();
		year_str = new String();

		hour_str = new String();
		min_str = new String();
		
		adView = (AdView) findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    

		pnr_txt.setText(getIntent().getStringExtra("pnr_txt"));
		status_txt.setText(getIntent().getStringExtra("status_txt"));

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
				
			}
		});

		date_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getSupportFragmentManager(), "datePicker");
			}
		});

		time_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogFragment newFragment = new TimePickerFragment();
				newFragment.show(getSupportFragmentManager(), "timePicker");
			}
		});

		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pickers set each label together with its strings, so a non-empty label
				// stands for filled strings.
				if (date_btn.getText().toString().equals("")) {
					Toast.makeText(AlarmScreen.this,
							"Please enter valid date", Toast.LENGTH_LONG)
							.show();
				} else if (time_btn.getText().toString().equals("")) {
					Toast.makeText(AlarmScreen.this,
							"Please enter valid time", Toast.LENGTH_LONG)
							.show();
				} else {
					// Starts from now and overwrites each field; only seconds are zeroed, so the
					// current milliseconds remain.
					Calendar cal = Calendar.getInstance();

					cal.set(Calendar.DAY_OF_MONTH,
							Integer.parseInt(day_str));
					
					cal.set(Calendar.MONTH,
							Integer.parseInt(month_str));

					cal.set(Calendar.YEAR,
							Integer.parseInt(year_str));

					cal.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(hour_str));

					cal.set(Calendar.MINUTE,
							Integer.parseInt(min_str));

					cal.set(Calendar.SECOND, 0);

					Intent alarmintent = new Intent(AlarmScreen.this,
							AlarmReceiver.class);
					alarmintent.putExtra("title", "Rail Yatra");
					alarmintent.putExtra("note", getIntent()
							.getStringExtra("alarm_txt"));

					// Same request code and target each time, so FLAG_UPDATE_CURRENT reuses one
					// PendingIntent with the new note, and the next set() replaces any pending
					// alarm rather than adding one.
					PendingIntent sender = PendingIntent.getBroadcast(
							AlarmScreen.this, 1, alarmintent,
							PendingIntent.FLAG_UPDATE_CURRENT + Intent.FILL_IN_DATA);

					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

					// Wall-clock time that wakes the device; a time already past fires right away.
					am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
							sender);

					// Month gets 1 added back for display ("2" shows as 3); minutes aren't padded,
					// so 9:05 shows as 9:5.
					Toast.makeText(
							AlarmScreen.this,
							"Alarm set for date " + day_str + "-"
									+ (Integer.parseInt(month_str) + 1) + "-"
									+ year_str + " at " + hour_str + ":"
									+ min_str, Toast.LENGTH_LONG).show();

					finish();
					overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
					
				}
			}
		});

	}
	
	/**
	 * Closes with the same slide animation as the cancel and add paths.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Opens on today's date; onDateSet stores the zero-based month as given and shows it plus one
	 * in the label.
	 */
	public static class DatePickerFragment extends DialogFragment implements
	OnDateSetListener {

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
	Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	return new DatePickerDialog(getActivity(), this, year, month, day);
}

@Override
public void onDateSet(DatePicker view, int year, int month, int day) {
	// The cast below needs this fragment to be shown from AlarmScreen.
	day_str = String.valueOf(day);
	month_str = String.valueOf(month);
	year_str = String.valueOf(year);
	((AlarmScreen) getActivity()).date_btn.setText(new StringBuilder().append(day).append("-")
			.append(month + 1).append("-").append(year).toString());
	
	
}
}

public static class TimePickerFragment extends DialogFragment implements
OnTimeSetListener {

@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {

	Calendar c = Calendar.getInstance();
	int hour = c.get(Calendar.HOUR_OF_DAY);
	int minute = c.get(Calendar.MINUTE);

	// The dialog picks 12 or 24-hour display from the device setting; onTimeSet still gets
	// hourOfDay as 0 to 23, which suits HOUR_OF_DAY.
	return new TimePickerDialog(getActivity(), this, hour, minute,
			DateFormat.is24HourFormat(getActivity()));
}

@Override
public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	
	System.out.println("hour....."+hourOfDay);
	System.out.println("min......."+minute);
	hour_str = String.valueOf(hourOfDay);
	min_str = String.valueOf(minute);
	((AlarmScreen) getActivity()).time_btn.setText(new StringBuilder().append(hourOfDay).append(":")
			.append(minute).toString());
}

}
	
	
	/**
	 * Each fetch helper reads one key from the app's private preferences file, returning "local"
	 * when the key is absent.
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
	 * Returns the stored "ok" flag, false when it was never written.
	 */
	public boolean fetchShowAdd() {
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);

		boolean okcondition = prefs.getBoolean("ok",
				false);
		return okcondition;
	}
}
