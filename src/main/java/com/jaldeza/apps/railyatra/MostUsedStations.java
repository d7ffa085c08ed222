/*
 * Shows either saved source/destination station pairs or saved trains, chosen by the "mostused"
 * intent extra, so the user can pick one for the FindTrains search screen. onCreate reads database
 * rows in reverse cursor order into parallel lists, and the adapters read those same lists and the
 * mode string. Tapping a row writes the values into FindTrains static fields, posts a message with
 * what 100 to FindTrains.handler, and closes the screen with a slide animation. Long-pressing a
 * row asks for confirmation, then deletes it from both the database and the lists. When a list is
 * empty, a one-row placeholder adapter replaces the real one.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class MostUsedStations extends Activity
{

	/**
	 * sourceBtn and destBtn are never assigned here; the row views use the TextViews in ViewHolder
	 * instead.
	 */
	Button cancel_btn, sourceBtn, destBtn;
	/**
	 * These are parallel lists: index i of the four station lists describes one pair, and index i
	 * of train_no and train_name one train, so every add and remove must touch all lists of a
	 * group at the same index.
	 */
	ArrayList<String> from_st_code, from_st_name, to_st_code, to_st_name, train_name, train_no;
	MyDatabaseManager dbManager;
	ListView lv;
	CustomListAdapter adapter1;
	CustomListAdapter2 adapter2;
	/**
	 * The value "Stations" selects station pairs and any other value selects trains; both adapters
	 * re-check this string on every call.
	 */
	String most_used;

	public static class ViewHolder
	{
		public TextView tv, tv2;
		public TextView sourceBtn, destBtn, train_no, train_name;
		public RelativeLayout relcustom;
		public LinearLayout linearBtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.most_used_stations);

		// adView is declared at the end of the class.
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		dbManager=new MyDatabaseManager(this);

		from_st_code=new ArrayList<String>();
		from_st_name=new ArrayList<String>();
		to_st_code=new ArrayList<String>();
		to_st_name=new ArrayList<String>();
		train_name=new ArrayList<String>();
		train_no=new ArrayList<String>();
		
		most_used=new String();
		// This replaces the empty string from the line above with the intent extra.
		most_used=getIntent().getStringExtra("mostused");
		if(most_used.equals("Stations"))
		{
			// An exception here is ignored, so the screen goes on with whatever rows were
			// collected before the failure, or shows the placeholder if there were none.
			try{				
				dbManager.open();
				Cursor c=dbManager.getMostUsedStation();			
				// Read rows from last to first so the newest entries come first
				if(c.moveToLast())
				{
					do{
						from_st_code.add(c.getString(0));
						from_st_name.add(c.getString(1));
						to_st_code.add(c.getString(2));
						to_st_name.add(c.getString(3));
					}while(c.moveToPrevious());
				}
				c.close();
				dbManager.close();
			}catch(Exception e)
			{
				
			}
				
			adapter1=new CustomListAdapter();
			adapter2=new CustomListAdapter2();
			lv=(ListView) findViewById(R.id.listView1);
			
			// With no rows, only the placeholder is set and no listeners are attached, so its
			// single message row does nothing when tapped.
			if(from_st_code.size()==0)
				lv.setAdapter(adapter2);
			else
			{
				lv.setAdapter(adapter1);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						
						// arg2 is the row position, which maps straight to a list index because
						// CustomListAdapter shows the lists in order.
						FindTrains.source_stn_str = from_st_name.get(arg2);
						FindTrains.source_stn_code_str = from_st_code.get(arg2);
						FindTrains.destination_stn_str= to_st_name.get(arg2);
						FindTrains.destination_stn_code_str= to_st_code.get(arg2);
						
						// The static fields are set before the message is sent, so they already
						// hold the chosen pair when the handler receives "updateboth".
						Message msg = FindTrains.handler.obtainMessage();
						msg.what = 100;
						msg.obj = "updateboth";
						FindTrains.handler.sendMessage(msg);
						
						finish();
						// Calling this right after finish replaces the default exit animation with
						// the slide.
						overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
					}
				});
				
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,	View arg1, final int arg2, long arg3) {
						
						AlertDialog.Builder alert=new AlertDialog.Builder(MostUsedStations.this);
						alert.setTitle("Rail Yatra");
						alert.setMessage("Would you like to delete these Stations from your searches?");

						alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dbManager.open();

								// The codes are read before the lists are shortened, because the
								// removals below shift every later index down by one.
								dbManager.deleteMostUsedStations(from_st_code.get(arg2), to_st_code.get(arg2));

								dbManager.close();

								// All four lists drop the same index so that they stay aligned.
								from_st_code.remove(arg2);
								from_st_name.remove(arg2);
								to_st_code.remove(arg2);
								to_st_name.remove(arg2);

								// When the last row goes, the placeholder takes over and, as at
								// start, cannot be picked.
								if(from_st_code.size()==0)
								{
									lv.setAdapter(adapter2);
									lv.setOnItemClickListener(null);
								}
								adapter1.notifyDataSetChanged();
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {                  		  
							}
						});

						// The dialog only opens while rows remain, so a long press never targets
						// an index that is out of range.
						if(from_st_code.size()!=0)
							alert.show();
						
						// Returning true consumes the long press, so a short-click event is not
						// also delivered for the same touch.
						return true;
					}
				});
			}
		}
		else
		{
			try
			{			
				dbManager.open();
				Cursor c=dbManager.getFavTrain();
				if(c.moveToLast())
				{
					do
					{
						train_no.add(c.getString(0));
						train_name.add(c.getString(1));
					}
					while(c.moveToPrevious());
				}
				c.close();
				dbManager.close();			
			}catch(Exception e)
			{

			}

			adapter1=new CustomListAdapter();
			adapter2=new CustomListAdapter2();
			lv=(ListView) findViewById(R.id.listView1);
			
			if(train_no.size()==0)
				lv.setAdapter(adapter2);
			else
			{
				lv.setAdapter(adapter1);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						FindTrains.train_name = train_name.get(arg2);
						FindTrains.train_no = train_no.get(arg2);
						
						Message msg = FindTrains.handler.obtainMessage();
						msg.what = 100;
						// "updatetrain" tells the handler that only the train fields changed.
						msg.obj = "updatetrain";
						FindTrains.handler.sendMessage(msg);
						
						finish();
						overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
					}
				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,	View arg1, final int arg2, long arg3) {
						AlertDialog.Builder alert=new AlertDialog.Builder(MostUsedStations.this);
						alert.setTitle("Rail Yatra");
						alert.setMessage("Would you like to delete this Train from your searches?");

						alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dbManager.open();

								// The train number is read before the removals below shift the
								// lists.
								dbManager.deleteFavTrain(train_no.get(arg2));

								dbManager.close();

								train_name.remove(arg2);
								train_no.remove(arg2);

								// When the last train goes, the placeholder takes over and tapping
								// is switched off, as for stations.
								if(train_no.size()==0)
								{
									lv.setAdapter(adapter2);
									lv.setOnItemClickListener(null);
								}
								adapter1.notifyDataSetChanged();
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {                  		  
							}
						});

						if(train_no.size()!=0)
							alert.show();
						return true;
					}
				});
			}
		}

		// The cancel button, the back key and a row pick all leave the screen the same way: finish
		// plus the slide animation.
		cancel_btn=(Button) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_out_up,R.anim.slide_in_down);
	}
	
	public String fetchURL()
	{
		// Each fetch method reads one key from the same private preferences file and returns
		// "local" when a string key is absent; fetchShowAdd returns false when "ok" is absent.
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
		String value = prefs.getString("url", "local");
		return value;
	}
	
	public String fetchDeviceID()
	{
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
		String value = prefs.getString("deviceId", "local");
		return value;
	}
	
	public String fetchID()
	{
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
		String value = prefs.getString("id", "local");
		return value;
	}
	
	public boolean fetchShowAdd()
	{
		SharedPreferences prefs = getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
		boolean okcondition = prefs.getBoolean("ok", false);
		return okcondition;
	}
	
	/**
	 * getItem returns null and getItemId returns 0, so the click handlers index the lists by
	 * position instead of using the adapter's items.
	 */
	private class CustomListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return ((most_used.equalsIgnoreCase("Stations")) ? from_st_code.size() : train_no.size());
		}

		@Override
		public Object getItem(int arg0) 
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
			ViewHolder holder;

			View v = convertView;

			// A row layout is inflated only when there is no view to recycle; its child views are
			// cached in a ViewHolder stored as the tag, so recycled rows skip the findViewById
			// calls.
			if (v == null) 
			{
				v = getLayoutInflater().inflate(R.layout.custom_most_used_list_2, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) v.findViewById(R.id.textView1);
				holder.tv2 = (TextView) v.findViewById(R.id.textView2);
				holder.sourceBtn = (TextView) v.findViewById(R.id.source_btn);
				holder.destBtn = (TextView) v.findViewById(R.id.dest_btn);
				holder.linearBtn = (LinearLayout) v.findViewById(R.id.linearLayout2);
				holder.relcustom = (RelativeLayout) v.findViewById(R.id.rel_custom2);
				holder.train_no = (TextView) v.findViewById(R.id.train_no_txt);
				holder.train_name = (TextView) v.findViewById(R.id.train_name_txt);
				v.setTag(holder);
			} 
			
			else
			{
				holder = (ViewHolder) v.getTag();
			}
			
			// Both modes share one row layout: the station block or the train block is shown, and
			// the other is hidden, on every bind because a recycled row may carry either state.
			if(most_used.equalsIgnoreCase("Stations"))
			{
				holder.relcustom.setVisibility(View.GONE);
				holder.linearBtn.setVisibility(View.VISIBLE);
				holder.sourceBtn.setText(from_st_code.get(position));
				holder.destBtn.setText(to_st_code.get(position));
				holder.tv.setText(from_st_name.get(position));
				holder.tv2.setText(to_st_name.get(position));
			}
			else
			{
				holder.relcustom.setVisibility(View.VISIBLE);
				holder.linearBtn.setVisibility(View.GONE);
				holder.train_no.setText(train_no.get(position));
				holder.train_name.setText(train_name.get(position));
			}
			return v;
		}
	}
	
	/**
	 * This placeholder always reports exactly one row and inflates a fresh view each time,
	 * ignoring convertView.
	 */
	private class CustomListAdapter2 extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return 1;
		}

		@Override
		public Object getItem(int arg0) 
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

			View v = getLayoutInflater().inflate(R.layout.custom_most_used_list, parent, false);
			TextView tv=(TextView) v.findViewById(R.id.textView1);

			tv.setText(most_used.equalsIgnoreCase("Stations") ? "No Most Used Stations" : "No Most Used Trains");
			return v;
		}
	}
	
	AdView adView;
}
