/*
 * Lists the trains running between two stations from parallel string lists passed as Intent
 * extras; index i in every list describes the same train. An empty train-name list shows a
 * placeholder layout instead of the list. Tapping a row copies that index's values into an Intent
 * and opens TrainFare. CustomAdapter builds one row per train name, and the remaining methods are
 * helpers for network state and stored settings.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class TrainsBetweenStation extends Activity
{
	Intent intent;
	/**
	 * Parallel lists indexed by row position; the adapter count comes from train_name_alist, so
	 * every other list must be at least that long.
	 */
	ArrayList<String>		train_name_alist,train_no_alist,source_stn_name_alist,
									dest_stn_name_alist,source_stn_code_alist,dest_stn_code_alist,
									arr_alist,dep_alist;

	ListView lv;
	String train_no,train_name;

	private String days_of_run_str,scheduled_date_str,scheduled_source_time_str,
	scheduled_dest_time_str,arriv_or_depart;
	AdView adView;
	static Calendar cal;
	ProgressDialog dialog;
	int days_count,position;
	String buttonOption="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainsbetweenstation);
		
		

		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());	
		
		position=0;days_count=0;
		
		days_of_run_str=new String();
		scheduled_date_str=new String();
		scheduled_source_time_str=new String();
		scheduled_dest_time_str=new String();
		arriv_or_depart=new String();
		
		
		source_stn_code_alist=new ArrayList<String>();
		source_stn_name_alist=new ArrayList<String>();
		dest_stn_code_alist=new ArrayList<String>();
		dest_stn_name_alist=new ArrayList<String>();
		arr_alist=new ArrayList<String>();
		dep_alist=new ArrayList<String>();
		
		
		source_stn_code_alist=getIntent().getStringArrayListExtra("source_stn_code_alist");
		source_stn_name_alist=getIntent().getStringArrayListExtra("source_stn_name_alist");
		dest_stn_code_alist=getIntent().getStringArrayListExtra("dest_stn_code_alist");
		dest_stn_name_alist=getIntent().getStringArrayListExtra("dest_stn_name_alist");
		arr_alist=getIntent().getStringArrayListExtra("arr_alist");
		dep_alist=getIntent().getStringArrayListExtra("dep_alist");
		
		
		train_name_alist=new ArrayList<String>();
		train_no_alist=new ArrayList<String>();
		
		
		//fetch train names and no from Intents
		train_name_alist=getIntent().getStringArrayListExtra("train_name_alist");
		train_no_alist=getIntent().getStringArrayListExtra("train_no_alist");
		
		// A single Intent is reused for every tap; each tap overwrites the same keys, so values
		// from an earlier tap are replaced.
		intent=new Intent(TrainsBetweenStation.this, TrainFare.class);
		lv=(ListView) findViewById(R.id.listView1);

		// An empty result shows linearLayout4 and hides the list, and no click listener is set.
		if(train_name_alist.size()==0)
		{
			LinearLayout l=(LinearLayout)findViewById(R.id.linearLayout4);
			l.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		else
		{
			train_name=new String();
			train_no=new String();

			lv.setAdapter(new CustomAdapter());
			lv.setOnItemClickListener(new OnItemClickListener()
			{

				
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					train_name=train_name_alist.get(arg2);
					train_no=train_no_alist.get(arg2);
					position=arg2;

					intent.putExtra("source_stn_str", source_stn_name_alist.get(arg2));
					intent.putExtra("source_stn_code_str",source_stn_code_alist.get(arg2));
					intent.putExtra("destination_stn_str", dest_stn_name_alist.get(arg2));
					intent.putExtra("destination_stn_code_str", dest_stn_code_alist.get(arg2));
					intent.putExtra("train_name", train_name);
					intent.putExtra("train_no",train_no);
					// Running days are passed as an empty string, so the next screen receives no
					// day data from here.
					intent.putExtra("days_of_run_str", "");

					// The source time is the departure time and the destination time is the
					// arrival time at the same index.
					intent.putExtra("scheduled_source_time_str",dep_alist.get(arg2));
					intent.putExtra("scheduled_dest_time_str",arr_alist.get(arg2));

					startActivity(intent);

				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null)
        {
           adView.destroy();
        }	  
		super.onDestroy();
	}

	
	private class CustomAdapter extends BaseAdapter
	{

		
		/**
		 * One row per train name.
		 */
		public int getCount()
		{
			return train_name_alist.size();
		}

		
		/**
		 * Returns null and 0; the click handler uses the row position directly, so neither value
		 * is read there.
		 */
		public Object getItem(int arg0)
		{
			return null;
		}

		
		public long getItemId(int arg0)
		{
			return 0;
		}

		
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			// Inflates a new row on each call and fills it with the name, number, "source to
			// destination", departure time and arrival time at that position.
			View v=getLayoutInflater().inflate(R.layout.custom_train_between_station_list, arg2, false);

			TextView train_name=(TextView) v.findViewById(R.id.train_name_txt);
			TextView train_no=(TextView) v.findViewById(R.id.train_no_txt);

			train_name.setText(train_name_alist.get(arg0));
			train_no.setText(train_no_alist.get(arg0));

			TextView station_txt=(TextView) v.findViewById(R.id.station_txt);
			station_txt.setText(source_stn_name_alist.get(arg0)+" to "+dest_stn_name_alist.get(arg0));

			TextView departure_time_txt=(TextView) v.findViewById(R.id.departure_time_txt);
			TextView arrival_time_txt=(TextView) v.findViewById(R.id.arrival_time_txt);
			
			departure_time_txt.setText(dep_alist.get(arg0));
			arrival_time_txt.setText(arr_alist.get(arg0));


			return v;
		}
	}
	
	
	
	private boolean checkConnection(Context ctx)
	{
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);

		// Returns true only when either the mobile or the Wi-Fi network reports CONNECTED.
		if(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || 
				conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			return true;

		return false;
	}
	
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

	/**
	 * Reads the "ok" flag from the package's preferences file and returns false when it has never
	 * been stored.
	 */
	public boolean fetchShowAdd()
	{
		boolean okcondition;

		SharedPreferences settings = getSharedPreferences("com.jaldeza.apps.railyatra",
				MODE_PRIVATE);
		okcondition = settings.getBoolean("ok", false);

		return okcondition;
	}
	
}
