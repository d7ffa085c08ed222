/*
 * Lets the user pick a source and a destination station from a train's route, then hands them to
 * TrainFare. onCreate reads the route string for FindTrains.train_no through MyDatabaseManager. It
 * turns each route entry into a "name(code)" label plus arrival and departure values, kept in
 * index-aligned lists. CustomListAdapter draws one checkable row per label, and its click handlers
 * keep count_arr and check_box_count in step so no more than two rows are ticked. The continue
 * button reads those two fields, parses the ticked labels and starts TrainFare with station, train
 * and time extras.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class StationSelection extends Activity {
	private String source_stn_code_str,dest_stn_code_str,train_str,source_stn_name_str,dest_stn_name_str;
	private String train_name_str,train_no_str,scheduled_source_time_str,scheduled_dest_time_str;
	private String scheduled_date_str;
	/**
	 * One slot per route row: 1 when ticked, 0 otherwise. It outlives the row views, so the
	 * selection survives the list being redrawn.
	 */
	int[] count_arr;
	/**
	 * Number of ones in count_arr; the click handlers refuse any tick that would take it past 2.
	 */
	int check_box_count;
	ProgressDialog dialog;
	ListView lv;
	Button continue_btn,cancel_btn;
	AdView adView;
	static Calendar cal;
	/**
	 * Index-aligned: position i in all three lists describes the same route stop.
	 */
	ArrayList<String> route_alist,arr_alist,dep_alist;
	Intent intent;
	MyDatabaseManager dbManager;
	int days_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.station_selection);
	    adView = (AdView) this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    dbManager = new MyDatabaseManager(this);

	    route_alist=new ArrayList<String>();
	    check_box_count=0;
	    days_count=0;
	    arr_alist=new ArrayList<String>();
	    dep_alist=new ArrayList<String>();
	    train_str=getIntent().getStringExtra("train_str");
	    // train_str must contain "-": the part before the last "-" is the name and the rest is
	    // the number, both trimmed.
	    train_name_str=train_str.substring(0, train_str.lastIndexOf("-")).trim();
	    train_no_str=train_str.substring(train_str.lastIndexOf("-")+1).trim();
	         
	    scheduled_date_str=new String();
	    scheduled_source_time_str=new String();
	    scheduled_dest_time_str=new String();
	    
	    dbManager.open();
	    // Only the first column of the cursor's last row is used as the route string.
	    Cursor c=dbManager.getRouteData(FindTrains.train_no);
	    String temp="";
	    if(c.moveToLast())
	    {
	    	temp=c.getString(0);
	    }
	    c.close();
	    dbManager.close();
		// Entries are separated by "#", and each entry splits on ":" into station code, arrival
		// and departure; e.g. three entries give three list rows.
		String[]temp_arr=temp.split("#");
		// The database is reopened for the per-station name lookups and closed after the loop.
		dbManager.open();
	    String temp_name="";

	    for(int i=0;i<temp_arr.length;i++)
		{
			String[] stn_arr=temp_arr[i].split(":");
			arr_alist.add(stn_arr[1]);
			dep_alist.add(stn_arr[2]);
			temp=stn_arr[0]; // station code
	        c=dbManager.getStationNameFromCode(temp);
	        // If no name is found for a code, temp_name is "".
	        if(c.moveToLast())
	        {
	        	temp_name=c.getString(0); // station name
	        }
	        else
	        {
	        	temp_name="";
	        }
	        c.close();
			// The "name(code)" label is what getView and the continue handler parse back, using
			// the first "(" and ")".
			temp_arr[i]=temp_name+"("+temp+")";
		}
	    dbManager.close();
	    for(int i=0;i<temp_arr.length;i++)
		{
	    	route_alist.add(temp_arr[i]);	    		
		}
	    // Java zero-fills new int arrays, so the loop below restates the all-unticked start.
	    count_arr=new int[route_alist.size()];
	    for(int i=0;i<route_alist.size();i++)
	    {
	    	count_arr[i]=0;
	    }
	    cancel_btn=(Button)findViewById(R.id.cancel_btn);
	    cancel_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
	    	
	    });
	     lv=(ListView)findViewById(R.id.listView1);
	     lv.setAdapter(new CustomListAdapter());
	     intent=new Intent(StationSelection.this,TrainFare.class);
	     continue_btn=(Button)findViewById(R.id.continue_btn);
	     continue_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					// Two ticks are required; with fewer, the "less" dialog is shown instead.
					if(check_box_count>=2)	
					{
						ArrayList<String> temp_alist=new ArrayList<String>();
						ArrayList<String> temp_arr_alist=new ArrayList<String>();
						ArrayList<String> temp_dep_alist=new ArrayList<String>();
						// Scanning in route order makes the earlier ticked stop the source and the
						// later one the destination, whatever order they were ticked in. For
						// example, ticking row 5 and then row 2 gives source row 2.
						for(int i=0;i<count_arr.length;i++)
						{
							if(count_arr[i]==1)	
							{
								temp_alist.add(route_alist.get(i));
								temp_arr_alist.add(arr_alist.get(i));
								temp_dep_alist.add(dep_alist.get(i));
							}
						}
			    	    // For a label "Abc(ABC)", the name is "Abc" and the code is "ABC".
			    	    source_stn_code_str=temp_alist.get(0);
			    	    source_stn_name_str=source_stn_code_str.substring(0, source_stn_code_str.indexOf("("));
		        	    source_stn_code_str=source_stn_code_str.substring(source_stn_code_str.indexOf("(")+1, source_stn_code_str.indexOf(")"));
			    	    dest_stn_code_str=temp_alist.get(1);
			    	    dest_stn_name_str=dest_stn_code_str.substring(0, dest_stn_code_str.indexOf("("));
		        	    dest_stn_code_str=dest_stn_code_str.substring(dest_stn_code_str.indexOf("(")+1, dest_stn_code_str.indexOf(")"));
			    	    intent.putExtra("source_stn_str", source_stn_name_str);
			    	    intent.putExtra("source_stn_code_str", source_stn_code_str);
			    	    intent.putExtra("destination_stn_str", dest_stn_name_str);
			    	    intent.putExtra("destination_stn_code_str", dest_stn_code_str);
			    	    intent.putExtra("train_name", train_name_str);
			    	    intent.putExtra("train_no", train_no_str);
			    	    intent.putExtra("days_of_run_str", "");
			    	    // Source time is the first stop's departure; destination time is the
			    	    // second stop's arrival.
			    	    intent.putExtra("scheduled_source_time_str", temp_dep_alist.get(0));
			    	    intent.putExtra("scheduled_dest_time_str", temp_arr_alist.get(1));
			        	startActivity(intent);	
		        }
					else
					{
					 showDialog("less");
					}
				
					
				}
	    	 
	     });
	} 
	
	 /**
	  * Only "more" and "less" set a message; any other type shows a dialog with just the Ok
	  * button, whose listener adds nothing to the default dismiss.
	  */
	 private void showDialog(String type) {
		    AlertDialog.Builder d = new AlertDialog.Builder(this);
		    if(type.equals("more"))
		    	d.setMessage("Uncheck one of the existing stations first to change your source and destination.");
		    else if(type.equals("less"))
		    	d.setMessage("Please select both Source and Destination stations to continue.");
		    d.setNegativeButton("Ok",new DialogInterface.OnClickListener() {

													            public void onClick(DialogInterface dialog, int which) {
														            	              
													            }
													        });
		    d.show();
		    }
	 
	@Override
	protected void onDestroy() {
		// The ad view is released before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}	
	
	 /**
	  * getItem and getItemId return placeholders; rows are addressed by position into route_alist
	  * and count_arr.
	  */
	 class CustomListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return route_alist.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the tick state
			// has to be restored from count_arr below.
			View v=getLayoutInflater().inflate(R.layout.custom_station_selection, parent,false);
			TextView stn_name=(TextView)v.findViewById(R.id.train_name_txt);
			TextView stn_code=(TextView)v.findViewById(R.id.train_code_txt);
			
			String temp=route_alist.get(position);
						
			stn_name.setText(temp.substring(0, temp.indexOf("(")));
			stn_code.setText(temp.substring(temp.indexOf("(")+1, temp.indexOf(")")));
			final CheckBox cb=(CheckBox)v.findViewById(R.id.checkBox1);
			RelativeLayout rel_lay=(RelativeLayout)v.findViewById(R.id.relativeLayout1);
			// Tapping anywhere on the row toggles the box too, with the same two-tick limit and
			// "more" dialog as the box's own listener.
			rel_lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(cb.isChecked())
					{
						cb.setChecked(false);
						count_arr[position]=0;
						check_box_count--;
					}
					else
					{
						if(check_box_count>=2)	
						{
							showDialog("more");
						}
						else
						{
							cb.setChecked(true);
							count_arr[position]=1;
							check_box_count++;
						}
					}
				}
				
			});
			// Restores the tick before the listener is attached; setChecked does not fire an
			// OnClickListener.
			if(count_arr[position]==1)
			{
				cb.setChecked(true);
			}
			else
				cb.setChecked(false);
			cb.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
				
					// The box has already flipped when onClick runs, so a tick over the limit is
					// undone here.
					if(cb.isChecked())
					{
						if(check_box_count>=2)	
						{
							showDialog("more");
							cb.setChecked(false);
						}
						else
						{
							count_arr[position]=1;
							check_box_count++;
						}
					}
					else
					{
						count_arr[position]=0;
						check_box_count--;
					}
				}
				
			});
			
			return v;
		}
	}
	 /**
	  * True when either the mobile or the Wi-Fi network reports CONNECTED.
	  */
	 private boolean checkConnection(Context ctx) {
			ConnectivityManager conMgr = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return conMgr.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState() ==
					NetworkInfo.State.CONNECTED
					|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
					NetworkInfo.State.CONNECTED;
			}
	 public String fetchURL(){
			// These values are read from the "com.jaldeza.apps.railyatra" preferences. Unset strings
			// return "local", and fetchShowAdd returns false when unset.
			String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("url","local");
			return value;
		}
		public String fetchDeviceID(){
			String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("deviceId","local");
			return value;
		}
		public String fetchID(){
			String value = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getString("id","local");
			return value;
		}
		public boolean fetchShowAdd(){
			boolean okcondition = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE).getBoolean("ok",false);
			return okcondition;
		}
		    
	

}
