/*
 * Lets the user pick a train from suggestions built from the local database and lists the stations
 * on its route. Picking a suggestion fills train_str, train_name and train_no. The find button
 * reads the route string for train_no, looks up a name for each station code, and fills
 * route_alist. CustomListAdapter reads route_alist to draw the rows. Typing in the train field
 * clears train_str, so a search needs a fresh pick.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;

import java.util.ArrayList;

public class FindRoute extends Activity {

	/**
	 * train_str is empty until a suggestion is picked, and the find button treats empty as "no
	 * train chosen"; train_no is the number passed to the route query.
	 */
	private String train_name, train_no, train_str;
	AdView adView ;
	ArrayList<String>train_alist;
	/**
	 * Holds one "name(code)" entry per station, in route order, for CustomListAdapter.
	 */
	ArrayList<String> route_alist;
	Button find_route_btn;
	AutoCompleteTextView train_no_edit;
	MyDatabaseManager dbManager;
	ListView lv;
	Button cross_train_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_route);
		setupUI(findViewById(R.id.parent));
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());	
		// The helper is opened and closed around each group of reads below, not held open.
		dbManager = new MyDatabaseManager(this);

		Button help_btn = (Button) findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindRoute.this, HelpScreen.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});

		Button home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindRoute.this, MenuScreen.class);
				startActivity(i);
			}
		});

		route_alist = new ArrayList<String>();
		train_str = new String();
		train_name = new String();
		train_no = new String();

		train_alist = new ArrayList<String>();

		try
		{
			// If any read here throws, the suggestions keep whatever rows were added before the
			// failure.
			dbManager.open();

			Cursor c = dbManager.getTrainData();
			if (c.moveToFirst()) {
				do {
					// Each suggestion reads "name - number". Column 1 comes first, then column 0,
					// so the item click handler splits the text at the last hyphen.
					train_alist.add(c.getString(1)+" - "+c.getString(0));
				} while (c.moveToNext());
			}
			c.close();

			dbManager.close();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter_train = new ArrayAdapter<String>(FindRoute.this, R.layout.custom_simple_dropdown_item, train_alist);

		train_no_edit = (AutoCompleteTextView) findViewById(R.id.train_no_edit_txt);
		train_no_edit.setAdapter(adapter_train);
		// Suggestions appear after a single typed character.
		train_no_edit.setThreshold(1);
		train_no_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The field now holds the chosen suggestion, e.g. "Some Express - 12345", which
				// gives the name "Some Express" and the number "12345".
				train_str = train_no_edit.getText().toString();

				// The text before the last hyphen becomes the name and the text after it becomes
				// the number used for the route lookup, so a name may hold a hyphen.
				train_name = train_str.substring(0, train_str.lastIndexOf("-")).trim();

				train_no = train_str.substring(train_str.lastIndexOf("-")+1).trim();
				
				try
				{
					// Any failure while hiding the keyboard is only logged, so the pick still
					// stands.
					hideSoftKeyboard(FindRoute.this);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		train_no_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any edit drops the earlier pick, so edited text can't be searched with a number
				// that no longer matches it.
				train_str = "";
				if(train_no_edit.getText().toString().equalsIgnoreCase(""))
				{
					// cross_train_btn is assigned further down in onCreate; this runs only on
					// later edits, by which time it is set.
					cross_train_btn.setVisibility(View.GONE);
				}
				else
				{
					cross_train_btn.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		cross_train_btn = (Button) findViewById(R.id.cross_train_btn);
		// Hidden at start because the field starts empty; the watcher shows it once there is text.
		cross_train_btn.setVisibility(View.GONE);
		cross_train_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				train_str = "";
				// Clearing the text also fires the watcher, which hides this button again.
				train_no_edit.setText("");

			}
		});
		

		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new CustomListAdapter());

		find_route_btn = (Button) findViewById(R.id.find_route_btn);
		find_route_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// train_str is set only by picking a suggestion, so typed text alone shows the
				// "train" dialog.
				if(!train_str.equals("")){

					route_alist.clear();

					String str = new String();

					dbManager.open();

					Cursor c = dbManager.getRouteData(train_no);

					// If the query returns several rows, the last one is used.
					if (c.moveToLast()) {
						str = c.getString(0);
					}
					else
						str = "";
					c.close();

					dbManager.close();

					// A train with no route row lists no stations.
					String temp_arr[] = str.equals("") ? new String[0] : str.split("#");

					// The station names are read in a second open and close of the database.
					dbManager.open();
					String temp_name, temp_code;
					temp_name="";
					for(int i=0;i<temp_arr.length;i++)
					{
						// Each route part holds a station code before its first colon, e.g.
						// "ABC:1" gives the code "ABC", which becomes "Name(ABC)".
						temp_code = temp_arr[i].substring(0,temp_arr[i].indexOf(":"));
						c = dbManager.getStationNameFromCode(temp_code);
						if (c.moveToLast()) {
							temp_name = c.getString(0);
						}
						// A code with no name entry shows no name, not the previous station's.
						else
							temp_name = "";
						c.close();
						temp_arr[i] = temp_name+"("+temp_code+")";
					}
					dbManager.close();

					for(int i=0;i<temp_arr.length;i++)
						route_alist.add(temp_arr[i]);

					// A new adapter makes the list read the refilled route_alist.
					lv.setAdapter(new CustomListAdapter());
					
					try
					{
						// Tracking runs only after the list is shown, and its errors are only
						// logged.
						CallService cs = new CallService();
	        			cs.tracking_railyatra(FindRoute.this, "findroute");
					}
					catch(Exception e)
	        		{
	        			e.printStackTrace();
	        		}
				}
				else
				{
					showDialog("train");
				}
			}
		});
	}

	/**
	 * Sets the message from the key ("source", "dest" or "train"), and any other key gets the
	 * same-station message; "Ok" just closes the dialog.
	 */
	private void showDialog(String str) {
		AlertDialog.Builder d = new AlertDialog.Builder(this);

		if(str.equals("source"))
			d.setMessage("Please enter Source Station name first.");
		else if(str.equals("dest"))
			d.setMessage("Please enter Destination Station name first.");
		else if(str.equals("train"))
			d.setMessage("Please enter Train Name/Number first.");
		else			
			d.setMessage("Source and Destination station name can not be the same.");

		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		d.show();
	}

	@Override
	protected void onDestroy()
	{
		// The ad view is released before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Draws route_alist as rows; getItem and getItemId return fixed values, and only the position
	 * is used.
	 */
	private class CustomListAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated for every call, and convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.custom_station_list, parent, false);

			TextView train_name = (TextView)v.findViewById(R.id.train_name_txt);
			TextView train_code = (TextView)v.findViewById(R.id.train_code_txt);
		
			String temp = route_alist.get(position);
			// Splits "Name(ABC)" at the first "(" and the first ")" into the name "Name" and the
			// code "ABC".
			train_name.setText(temp.substring(0,temp.indexOf("(")));
			train_code.setText(temp.substring(temp.indexOf("(")+1,temp.indexOf(")")));

			return v;
		}
	}

	/**
	 * Hides the keyboard for the focused view's window; callers wrap it in try/catch so a failure
	 * only logs.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = 
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	public void setupUI(View view) {

		// Every view except text fields and the two cross buttons hides the keyboard when touched,
		// so a tap outside a field closes it.
		if(!(view instanceof EditText) && !(view.equals(findViewById(R.id.cross_btn))) && !(view.equals(findViewById(R.id.cross_btn2)))) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					try
					{
						hideSoftKeyboard(FindRoute.this);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// Returning false leaves the touch unconsumed, so clicks and scrolling still
					// reach the view.
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {

			// Walks the whole view tree from the root passed in onCreate, so nested views get the
			// listener too.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}
	
	public String fetchURL()
	{
		// Reads the app's private preferences file, and "local" is returned when no url has been
		// saved.
		SharedPreferences p = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = p.getString("url","local");
		return value;
	}
	
	public String fetchDeviceID()
	{
		SharedPreferences p = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = p.getString("deviceId","local");
		return value;
	}
	
	/**
	 * Same preferences file as the other fetch methods, with "local" as the default id.
	 */
	public String fetchID()
	{
		SharedPreferences p = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		String value = p.getString("id","local");
		return value;
	}
	
	public boolean fetchShowAdd()
	{
		// Returns false unless "ok" has been stored as true.
		SharedPreferences p = getSharedPreferences("com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
		boolean okcondition = p.getBoolean("ok",false);
		return okcondition;
	}
	
}
