/*
 * Shows one train's timetable, which arrives entirely as Intent extras: name and number, source
 * and destination with times, and a seven-day strip of running days built as HTML. onCreate reads
 * the extras, turns empty values into "NA", and fills the text views. It then looks up a station
 * code for each station name through MyDatabaseManager, putting the codes on two buttons and
 * hiding that row when either code is empty. The share button opens a dialog that sends
 * message_content by email or SMS. The four fetch methods read settings from a private
 * SharedPreferences file, falling back to "local" or false.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class TimeTableOfTrain extends Activity
{
	AdView adView;
	String train_name_no_str,source_stn_str,departure_time_str,
	destination_stn_str,arrival_time_str,days_of_run_str,message_content;
	TextView train_name_no_txt,source_stn_txt,departure_time_txt,
	destination_stn_txt,arrival_time_txt,days_of_run_txt;
	LinearLayout linearFirst,linearSec;
	int cellMNC=0,cellMCC=0;
	Button source_btn,dest_btn;
	/**
	 * Holds exactly seven HTML fragments, Monday first through Sunday last; the days text below
	 * reads indexes 0 to 6.
	 */
	ArrayList<String> dayWise;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.time_table_of_train);
		
		dayWise=new ArrayList<String>();
	
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());	
		
		train_name_no_str=new String();
		source_stn_str=new String();
		departure_time_str=new String();
		destination_stn_str=new String();
		arrival_time_str=new String();
		days_of_run_str=new String();
		message_content=new String();
		
		train_name_no_str=getIntent().getStringExtra("train_name_no_str");
		source_stn_str=getIntent().getStringExtra("source_stn_str");
		departure_time_str=getIntent().getStringExtra("departure_time_str");
		destination_stn_str=getIntent().getStringExtra("destination_stn_str");
		arrival_time_str=getIntent().getStringExtra("arrival_time_str");
		days_of_run_str=getIntent().getStringExtra("days_of_run_str");
		message_content=getIntent().getStringExtra("message_content");
		
		// Empty extras are shown as "NA"; days_of_run_str is not part of this and is handled when
		// the day strip is built.
		if(train_name_no_str.equalsIgnoreCase(""))
			train_name_no_str="NA";
		if(source_stn_str.equalsIgnoreCase(""))
			source_stn_str="NA";
		if(departure_time_str.equalsIgnoreCase(""))
			departure_time_str="NA";
		if(destination_stn_str.equalsIgnoreCase(""))
			destination_stn_str="NA";
		if(arrival_time_str.equalsIgnoreCase(""))
			arrival_time_str="NA";
		
		train_name_no_txt=(TextView) findViewById(R.id.train_name_no_txt);
		source_stn_txt=(TextView) findViewById(R.id.source_stn_txt);
		departure_time_txt=(TextView) findViewById(R.id.departure_time_txt);
		destination_stn_txt=(TextView) findViewById(R.id.destination_stn_str);
		arrival_time_txt=(TextView) findViewById(R.id.arrival_time_txt);
		days_of_run_txt=(TextView) findViewById(R.id.days_of_run_txt);
		source_btn=(Button) findViewById(R.id.source_btn);
		dest_btn=(Button) findViewById(R.id.dest_btn);
		
		
		linearFirst=(LinearLayout) findViewById(R.id.linear_first);
		linearSec=(LinearLayout) findViewById(R.id.linear_sec);
		
		
		// Drawable alpha runs from 0 to 255, so 100 leaves both backgrounds about 39% opaque.
		linearFirst.getBackground().setAlpha(100);
		linearSec.getBackground().setAlpha(100);
		
		
		
		train_name_no_txt.setText(train_name_no_str);
		source_stn_txt.setText(source_stn_str);
		departure_time_txt.setText(departure_time_str);
		destination_stn_txt.setText(destination_stn_str);
		arrival_time_txt.setText(arrival_time_str);
		
		
		// Lowercasing lets the lowercase three-letter checks below match any casing; "MON WED FRI"
		// becomes "mon wed fri", so MON, WED and FRI come out black and underlined and the other
		// four grey.
		days_of_run_str=days_of_run_str.toLowerCase();
		System.out.println("train routine.........."+days_of_run_str);
		
		try
		{
			// "Daily", in any case, marks all seven days as running.
			if(days_of_run_str.equalsIgnoreCase("Daily"))
			{
				dayWise.clear();
				days_of_run_str="MON TUE WED THU FRI SAT SUN";
				dayWise.add("<b><u><font color=\"#000000\">MON</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">TUE</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">WED</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">THU</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">FRI</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">SAT</font></u></b>");
				dayWise.add("<b><u><font color=\"#000000\">SUN</font></u></b>");
			}
			else
			{
				dayWise.clear();
				
				// Each day adds exactly one fragment, black and underlined if running or grey if
				// not, so the list always ends with seven entries in weekday order. The match is
				// by substring, so "thursday" also counts as "thu".
				if(days_of_run_str.contains("mon"))
				{
					System.out.println("inside contain monday");
					dayWise.add("<b><u><font color=\"#000000\">MON</font></u></b>");
				}
				else
				{
					System.out.println("inside not contain monday");
					dayWise.add("<b><font color=\"#999999\">MON</font></b>");
				}
				
				if(days_of_run_str.contains("tue"))
					dayWise.add("<b><u><font color=\"#000000\">TUE</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">TUE</font></b>");
				
				if(days_of_run_str.contains("wed"))
					dayWise.add("<b><u><font color=\"#000000\">WED</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">WED</font></b>");
				
				if(days_of_run_str.contains("thu"))
					dayWise.add("<b><u><font color=\"#000000\">THU</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">THU</font></b>");

				if(days_of_run_str.contains("fri"))
					dayWise.add("<b><u><font color=\"#000000\">FRI</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">FRI</font></b>");

				if(days_of_run_str.contains("sat"))
					dayWise.add("<b><u><font color=\"#000000\">SAT</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">SAT</font></b>");

				if(days_of_run_str.contains("sun"))
					dayWise.add("<b><u><font color=\"#000000\">SUN</font></u></b>");
				else
					dayWise.add("<b><font color=\"#999999\">SUN</font></b>");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		
		// Joins the seven fragments with light grey bars and renders the markup through
		// Html.fromHtml; this relies on dayWise holding seven entries.
		days_of_run_txt.setText(Html.fromHtml(dayWise.get(0)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(1)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(2)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(3)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(4)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(5)+"<b><u><font color=\"#d3d3d3\">|</font></u></b>"+
		dayWise.get(6)));
		
		// Both codes stay empty when a lookup finds no row or throws.
		String sourceTemp="",destTemp="";
		
		MyDatabaseManager dbManager;
		dbManager=new MyDatabaseManager(TimeTableOfTrain.this);
		dbManager.open();
		
		try
		{
			// Takes the first column of the first matching row as the station code, looked up by
			// the trimmed station name.
			Cursor curSource=dbManager.getStationCodeFromName(source_stn_str.trim());
			if(curSource.moveToFirst())
			{
				sourceTemp=curSource.getString(0);
			}
			
			curSource.close();
			System.out.println("source btn text.........."+sourceTemp);
			System.out.println("dest btn text.........."+destTemp);
			
			Cursor curDest=dbManager.getStationCodeFromName(destination_stn_str.trim());
			if(curDest.moveToFirst())
			{
				destTemp=curDest.getString(0);
			}
			
			curDest.close();
			System.out.println("source btn text.........."+sourceTemp);
			System.out.println("dest btn text.........."+destTemp);
		}
		catch (Exception e)
		{
			System.out.println("error in get Name......"+e);
		}
		
		// Reached whether or not the lookups threw, because the catch above does not rethrow.
		dbManager.close();
		
		System.out.println("source btn text.........."+sourceTemp);
		System.out.println("dest btn text.........."+destTemp);
		
		source_btn.setText(sourceTemp);
		dest_btn.setText(destTemp);
		
		// The row is hidden when either code is missing, so one code is never shown alone.
		if(sourceTemp.equalsIgnoreCase("") || destTemp.equalsIgnoreCase(""))
		{
			findViewById(R.id.station_code_lay).setVisibility(View.GONE);
		}
		Button share=(Button) findViewById(R.id.share_btn);
		share.setOnClickListener(new OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				// A new dialog is built on each click, and each of its buttons dismisses it before
				// acting.
				final Dialog d=new Dialog(TimeTableOfTrain.this);
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				d.setContentView(R.layout.custom_share_dialog);
				
				Button email_btn=(Button) d.findViewById(R.id.email_btn);
				email_btn.setOnClickListener(new OnClickListener()
				{
					
					public void onClick(View arg0)
					{
						d.dismiss();
						try
						{
							// A plain-text send intent carrying message_content followed by a
							// fixed app promotion line.
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
						    intent.putExtra(Intent.EXTRA_TEXT,message_content+" Sent via Rail Yatra. Download for Android: http://links.example/android for iOS: http://links.example/ios");

						    // prefer the Gmail app when it is installed
						    final PackageManager pm = getPackageManager();
						    // Lists every activity that can take this intent; the loop keeps the
						    // last one whose package ends in ".gm" or whose activity name contains
						    // "gmail", and when none matches the intent is left for the system to
						    // resolve.
						    final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
						    ResolveInfo best = null;
						    for(final ResolveInfo info : matches)
						        if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
						            best = info;
						    if (best != null)
						        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
						    
						    startActivity(intent);
						    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
						catch (Exception e) {
							// Fallback if anything above throws: sends the same text with no
							// explicit target activity.
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						    intent.setType("text/plain");
						    intent.putExtra(android.content.Intent.EXTRA_TEXT, message_content+" Sent via Rail Yatra. Download for Android: http://links.example/android for iOS: http://links.example/ios");
						    startActivity(intent);
						    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						}
						
					}
				});

				Button sms_btn=(Button) d.findViewById(R.id.sms_btn);
				sms_btn.setOnClickListener(new OnClickListener()
				{
					
					public void onClick(View v)
					{
						d.dismiss();
						
						// ACTION_VIEW on a bare "sms:" URI with an "sms_body" extra opens the
						// messaging app with the text filled in and no recipient.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
						sendIntent.setData(Uri.parse("sms:"));
						sendIntent.putExtra("sms_body", message_content+" Sent via Rail Yatra. Download for Android: http://links.example/android for iOS: http://links.example/ios"); 
						startActivity(sendIntent);	
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
					}
				});
				
				Button cancel_btn=(Button) d.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new OnClickListener()
				{
					
					public void onClick(View v)
					{
						d.dismiss();					
					}
				});
				
				d.show();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the ad view before the activity is torn down.
		if (adView != null)
		{
			adView.destroy();
		}	
		super.onDestroy();
	}
	
	
	/**
	 * All four fetch methods read the same preferences file named after the package; missing keys
	 * yield "local", or false for the boolean.
	 */
	public String fetchURL()
	{
		String value;
		SharedPreferences settings = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		value = settings.getString("url", "local");
		return value;
	}
	
	public String fetchDeviceID()
	{
		String value;

		SharedPreferences settings = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		value = settings.getString("deviceId", "local");

		return value;
	}
	
	public String fetchID()
	{
		String value;
		SharedPreferences settings = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		value = settings.getString("id", "local");
		return value;
	}
	
	public boolean fetchShowAdd()
	{
		boolean okcondition;

		SharedPreferences settings = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		okcondition = settings.getBoolean("ok", false);

		return okcondition;
	}
	
}
