/*
 * Lets the user look for trains in two ways: between two stations, or by one train. Both use
 * suggestion lists read from the local database through MyDatabaseManager. Choosing a train opens
 * StationSelection and records that train as a favourite. Choosing both stations starts
 * FindTrainsTask, which scans every stored route for trains that reach the source before the
 * destination, counting stations that share a lookup code with either end, and passes the parallel
 * result lists to TrainsBetweenStation. source_str, destination_str and train_str hold the chosen
 * suggestion text, and text watchers blank them on every edit, so the checks pass only after a
 * suggestion is picked or the static handler fills them. Code outside this instance can set the
 * public static station and train fields and post a message to handler so the inputs are filled
 * from them.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;

import java.util.ArrayList;
import java.util.Timer;

public class FindTrains extends Activity {
	/**
	 * Name and code of the chosen source station, split from the picked suggestion; FindTrainsTask
	 * reads the code fields for its lookups and the name fields when it records the pair as most
	 * used.
	 */
	public static String source_stn_str;
	public static String source_stn_code_str;
	public static String destination_stn_str;
	public static String destination_stn_code_str;
	/**
	 * Built in onCreate; messages whose what is 100 and whose obj text is "updateboth" or
	 * "updatetrain" copy the static station or train fields into the inputs.
	 */
	public static Handler handler;
	/**
	 * Full suggestion text of the current selection, such as "Name - CODE"; an empty value means
	 * nothing valid is chosen, and every check before a search tests for that.
	 */
	private static String source_str;
	private static String destination_str;
	private static String train_str;
	AutoCompleteTextView source_stn_edit, destination_stn_edit, train_no_edit;
	Button cross_btn, cross_btn2, cross_train_btn, most_used_btn,
			most_used_train_btn, find_trains_btn, find_route_btn;
	AdView adView;

	private ArrayList<String> station_alist;
	ArrayList<String> train_alist;

	MyDatabaseManager dbManager;
	/**
	 * Result lists that FindTrainsTask appends to and onPostExecute sends on as extras; callers
	 * clear them before each run because the task only adds to them.
	 */
	public ArrayList<String> train_name_alist, train_no_alist, source_stn_name_alist,
			source_stn_code_alist, dest_stn_name_alist, dest_stn_code_alist,
			arr_alist, dep_alist;
	ProgressDialog dialog;
	Button by_stations_btn, by_train_btn, train_details_btn,call_btn,pnr_btn;
	LinearLayout by_stations_layout, by_train_layout;
	public static String train_name, train_no;
	ConstantUrls consturl;
	int cellMNC=0,cellMCC=0;
	Timer banner_timer;
	
SharedPreferences pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_trains);
		
		setupUI(findViewById(R.id.parent));
		
		adView = (AdView) this.findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		
		pref=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	
		dbManager = new MyDatabaseManager(FindTrains.this);
	
		train_name_alist = new ArrayList<String>();
		train_no_alist = new ArrayList<String>();
		arr_alist = new ArrayList<String>();
		dep_alist = new ArrayList<String>();
		source_stn_name_alist = new ArrayList<String>();
		source_stn_code_alist = new ArrayList<String>();
		dest_stn_name_alist = new ArrayList<String>();
		dest_stn_code_alist = new ArrayList<String>();

		// The static fields outlive this instance, so they are reset to empty here so that a new
		// screen starts with no selection.
		source_stn_str = new String();
		source_stn_code_str = new String();
		destination_stn_str = new String();
		destination_stn_code_str = new String();
		source_str = new String();
		destination_str = new String();
		train_str = new String();

		cross_train_btn = (Button) findViewById(R.id.cross_train_btn);
		// Hidden at first; the train text watcher shows it while the box has text and hides it
		// when the box is empty.
		cross_train_btn.setVisibility(View.GONE);

		cross_train_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				train_str = "";
				train_no_edit.setText("");
			}
		});

		by_stations_btn = (Button) findViewById(R.id.by_stations_btn);
		by_train_btn = (Button) findViewById(R.id.by_train_btn);
		by_stations_layout = (LinearLayout) findViewById(R.id.by_station_lauout);
		by_train_layout = (LinearLayout) findViewById(R.id.by_train_lauout);

		by_train_btn.setBackgroundResource(Color.parseColor("#00000000"));
		by_stations_btn.setBackgroundResource(R.drawable.tab_button_bg);

		by_train_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				by_train_layout.setVisibility(View.VISIBLE);
				by_stations_layout.setVisibility(View.GONE);
				by_train_btn.setBackgroundResource(R.drawable.tab_button_bg);
				by_stations_btn.setBackgroundResource(Color.parseColor("#00000000"));
			}
		});

		by_stations_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				by_train_layout.setVisibility(View.GONE);
				by_stations_layout.setVisibility(View.VISIBLE);
				by_train_btn.setBackgroundResource(Color.parseColor("#00000000"));
				by_stations_btn.setBackgroundResource(R.drawable.tab_button_bg);
			}
		});

		// The Train Fare tile asks for search by train.
		if ("bytrain".equalsIgnoreCase(getIntent().getStringExtra("find"))) {
			// performClick runs the listener set just above, so this has to come after
			// setOnClickListener to switch to the by-train tab.
			by_train_btn.performClick();
		}

		// Train layout Coding //

		train_alist = new ArrayList<String>();

		// Builds the train suggestions as "column1 - column0" from getTrainData; any failure is
		// only printed, which can leave the list partly filled or empty.
		try {
			dbManager.open();

			Cursor c = dbManager.getTrainData();
			if (c.moveToFirst()) {
				do {
					train_alist.add(c.getString(1) + " - " + c.getString(0));
				} while (c.moveToNext());
			}
			c.close();

			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter_train = new ArrayAdapter<String>(FindTrains.this,R.layout.custom_simple_dropdown_item, train_alist);

		train_no_edit = (AutoCompleteTextView) findViewById(R.id.train_no_edit_txt);
		train_no_edit.setAdapter(adapter_train);
		// Suggestions appear after a single typed character.
		train_no_edit.setThreshold(1);

		train_no_edit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// AutoCompleteTextView replaces the text with the picked entry before calling this
				// listener, so the watcher's clearing has already run and the text here is the
				// full suggestion.
				train_str = train_no_edit.getText().toString();
				
				// Adapter entries are "a - b", so the part before the last '-' is the name and
				// the part after is the number. For example, "X - 1" gives name "X" and number
				// "1", and "X-Y - 1" gives name "X-Y".
				train_name = train_str.substring(0,
						train_str.lastIndexOf("-")).trim();
				train_no = train_str.substring(
						train_str.lastIndexOf("-") + 1).trim();
				
				try {
					hideSoftKeyboard(FindTrains.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (train_str.equals("")) {
					showDialog("train");
				} else {
					
					try {
						
						// Reads column 0 of every favourite row; if train_no is already there, its
						// row is deleted and inserted again, otherwise a new row is inserted. The
						// "" added for an empty cursor only matches an empty train_no. Errors are
						// swallowed so the screen still opens.
						ArrayList<String> temp=new ArrayList<String>();
						dbManager.open();
						Cursor c=dbManager.getFavTrain();
						if(c.moveToLast())
						{
			 				do {
								temp.add(c.getString(0));
			 				} while (c.moveToPrevious());
						}
						else
						{
							temp.add("");
						}
						c.close();
						
						if(temp.contains(train_no))
						{
							System.out.println("yes.....");
							dbManager.deleteFavTrain(train_no);
							dbManager.insertFavTrain(train_no, train_name);
						}
						else
							{
							dbManager.insertFavTrain(train_no, train_name);
						}
						dbManager.close();
						
					} catch (Exception e) {
					}
					
					// StationSelection receives the whole "name - number" text, not the split
					// parts.
					Intent i = new Intent(FindTrains.this,
							StationSelection.class);
					i.putExtra("train_str", train_str);
					startActivity(i);
				}
			}
		});

		train_no_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any edit, including a setText from code, blanks train_str, so typed text that
				// was not picked from the list makes the route button show the "train" dialog.
				train_str = "";
				if (train_no_edit.getText().toString().equalsIgnoreCase("")) {
					cross_train_btn.setVisibility(View.GONE);
				} else {
					cross_train_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		find_route_btn = (Button) findViewById(R.id.find_route_btn);

		find_route_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-empty train_str means a suggestion pick or an "updatetrain" message has
				// run, and both of these also set train_name and train_no, which the favourite
				// update below uses.
				if (train_str.equals("")) {
					showDialog("train");
				} else {

					try {
						
						ArrayList<String> temp=new ArrayList<String>();
						dbManager.open();
						Cursor c=dbManager.getFavTrain();
						if(c.moveToLast())
						{
			 				do {
								temp.add(c.getString(0));
			 				} while (c.moveToPrevious());
						}
						else
						{
							temp.add("");
						}
						c.close();
						
						if(temp.contains(train_no))
						{
							System.out.println("yes.....");
							dbManager.deleteFavTrain(train_no);
							dbManager.insertFavTrain(train_no, train_name);
						}
						else
							{
							dbManager.insertFavTrain(train_no, train_name);
						}
						dbManager.close();
						
					} catch (Exception e) {
					}

					Intent i = new Intent(FindTrains.this,
							StationSelection.class);
					i.putExtra("train_str", train_str);
					startActivity(i);
				}
			}
		});

		// Station layout coding //
		station_alist = new ArrayList<String>();
		
		try {
			dbManager.open();
			Cursor c = dbManager.getStationData();
			if (c.moveToFirst()) {
				do {
					// Station suggestions use the same "column1 - column0" form that the item
					// listeners below split at the first '-'.
					station_alist.add(c.getString(1) + " - "
							+ c.getString(0));
				} while (c.moveToNext());
			}
			c.close();

			dbManager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		cross_btn = (Button) findViewById(R.id.cross_btn);
		cross_btn.setVisibility(View.GONE);
		cross_btn2 = (Button) findViewById(R.id.cross_btn2);
		cross_btn2.setVisibility(View.GONE);

		most_used_btn = (Button) findViewById(R.id.most_used_btn);

		source_stn_edit = (AutoCompleteTextView) findViewById(R.id.source_stn_edit);
		destination_stn_edit = (AutoCompleteTextView) findViewById(R.id.destination_stn_edit);
		find_trains_btn = (Button) findViewById(R.id.find_trains_btn);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(FindTrains.this,
				R.layout.custom_simple_dropdown_item,
				station_alist);

		// The source and destination boxes share one adapter over the same station list.
		source_stn_edit.setAdapter(adapter);
		source_stn_edit.setThreshold(1);

		destination_stn_edit.setAdapter(adapter);
		destination_stn_edit.setThreshold(1);

		
		source_stn_edit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Splits at the first '-', not the last as the train picker does: "Alpha Junction
				// - AJ" gives name "Alpha Junction" and code "AJ".
				source_str = source_stn_edit.getText().toString();
				source_stn_str = source_str.substring(0,
						source_str.indexOf("-")).trim();
				source_stn_code_str = source_str.substring(
						source_str.indexOf("-") + 1).trim();
				// Moves the cursor to the destination box so both stations can be entered one
				// after the other.
				destination_stn_edit.requestFocus();
			}
		});

		source_stn_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Blanking source_str on every edit means a source counts as chosen only after a
				// suggestion is picked; the cross button below clears it the same way.
				source_str = "";
				if (source_stn_edit.getText().toString().equalsIgnoreCase("")) {
					cross_btn.setVisibility(View.GONE);
				} else {
					cross_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		cross_btn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				source_str = "";
				source_stn_edit.setText("");
			}
		});

		destination_stn_edit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				destination_str = destination_stn_edit.getText().toString();
				destination_stn_str = destination_str.substring(0,
						destination_str.indexOf("-")).trim();
				destination_stn_code_str = destination_str.substring(
						destination_str.indexOf("-") + 1).trim();
				
				try {
					hideSoftKeyboard(FindTrains.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Picking a destination starts a search at once, but only when a source is already
				// chosen and the two suggestion texts differ, compared without regard to case;
				// otherwise nothing runs and find_trains_btn gives the dialogs.
				if (!source_str.equalsIgnoreCase("")
						&& !source_str.equalsIgnoreCase(destination_str)) {
					
					// The task appends to these shared lists, so they are emptied first; otherwise
					// results from an earlier search would be mixed in.
					train_name_alist.clear();
					train_no_alist.clear();
					arr_alist.clear();
					dep_alist.clear();
					source_stn_name_alist.clear();
					source_stn_code_alist.clear();
					dest_stn_name_alist.clear();
					dest_stn_code_alist.clear();

					new FindTrainsTask().execute(new Object[] {});
				}
			}
		});

		destination_stn_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				destination_str = "";
				if (destination_stn_edit.getText().toString()
						.equalsIgnoreCase("")) {
					cross_btn2.setVisibility(View.GONE);
				} else {
					cross_btn2.setVisibility(View.VISIBLE);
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

		cross_btn2.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				destination_str = "";
				destination_stn_edit.setText("");
			}
		});

		most_used_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(FindTrains.this, MostUsedStations.class);
				// MostUsedStations gets "Stations" here and "Trains" from most_used_train_btn
				// below, under the same "mostused" key.
				i.putExtra("mostused", "Stations");
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});

		most_used_train_btn = (Button) findViewById(R.id.most_used_train_btn);

		most_used_train_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(FindTrains.this, MostUsedStations.class);
				i.putExtra("mostused", "Trains");
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
		
		Button help_btn=(Button)findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(FindTrains.this,HelpScreen.class);
				startActivity(i);		
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		});
		
		Button home_btn=(Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i=new Intent(FindTrains.this,MenuScreen.class);
				startActivity(i);
				
			}
		});

		find_trains_btn = (Button) findViewById(R.id.find_trains_btn);
		find_trains_btn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, so one dialog shows: a missing source first, then a missing
				// destination, then identical texts; the search runs only when all three pass.
				if (source_str.equals("")) {
					showDialog("source");
				} else if (destination_str.equals("")) {
					showDialog("dest");
				} else if (source_str.equalsIgnoreCase(destination_str)) {
					showDialog("same");
				} else
					{
				
					train_name_alist.clear();
					train_no_alist.clear();
					arr_alist.clear();
					dep_alist.clear();
					source_stn_name_alist.clear();
					source_stn_code_alist.clear();
					dest_stn_name_alist.clear();
					dest_stn_code_alist.clear();

					new FindTrainsTask().execute(new Object[] {});
				}
			}
		});

		// Messages with any other what or obj text fall through all branches and do nothing.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (msg.what == 100
						&& msg.obj.toString().equalsIgnoreCase("updatesource")) {

					// No action for a single-station update.

				} else if (msg.what == 100
						&& msg.obj.toString().equalsIgnoreCase(
								"updatedestination")) {

					// No action for a single-station update.

				} else if (msg.what == 100
						&& msg.obj.toString().equalsIgnoreCase("updateboth")) {
					// The watchers clear source_str and destination_str on setText, so they are
					// reassigned after it, in the " - " form the suggestions give.
					source_stn_edit.setText(source_stn_str + "-"
							+ source_stn_code_str);
					source_str = source_stn_str + " - "
							+ source_stn_code_str;
					destination_stn_edit.setText(destination_stn_str + "-"
							+ destination_stn_code_str);
					destination_str = destination_stn_str + " - "
							+ destination_stn_code_str;
				} 
				else if (msg.what == 100
						&& msg.obj.toString().equalsIgnoreCase("updatetrain")) {
					// The watcher blanks train_str on setText, so it is set again after it in the
					// same "name - number" form that the train suggestions use.
					train_no_edit.setText(train_name + " - " + train_no);
					train_str = train_name + " - " + train_no;
				}

			}
		};

		train_details_btn = (Button) findViewById(R.id.train_details_btn);
		train_details_btn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(FindTrains.this, TrainTimeTable.class);
				startActivity(i);
				
			}
		});
		
		pnr_btn=(Button)findViewById(R.id.pnr_btn);
		pnr_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(FindTrains.this,RailYatra.class);
				startActivity(i);	
			}
		});
		
		call_btn=(Button)findViewById(R.id.call_btn);
		call_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Asks before calling; "Call" first runs the CallService tracking call and then
				// starts ACTION_CALL on the tel: URI, while "Cancel" only closes the dialog.
				AlertDialog.Builder d=new AlertDialog.Builder(FindTrains.this);
				d.setMessage(getString(R.string.call_txt));
				d.setPositiveButton("Call", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
													
						CallService cs=new CallService();
						cs.tracking_railyatra(FindTrains.this, "call139");
							
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + 139)));	
					}
				});
				d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				d.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Back opens MenuScreen instead of only closing this screen.
		Intent i = new Intent(this, MenuScreen.class);
		startActivity(i);
	}
	
	@Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down; the null check covers an
        // onCreate that ended before adView was set.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
	
	/**
	 * Any type other than "source", "dest" or "train" shows the same-station message;
	 * find_trains_btn passes "same" for that.
	 */
	private void showDialog(String type) {
		AlertDialog.Builder d = new AlertDialog.Builder(FindTrains.this);
		if (type.equals("source")) {
			d.setMessage("Please enter Source Station name first.");
		} else if (type.equals("dest")) {
			d.setMessage("Please enter Destination Station name first.");
		} else if (type.equals("train")) {
			d.setMessage("Please enter Train Name/Number first.");
		}
		 else {
			d.setMessage("Source and Destination station name can not be the same.");
		}

		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		d.show();
	}
	
	/**
	 * Hides the keyboard using the window token of the focused view; getCurrentFocus returns null
	 * when no view has focus, so every caller here wraps this call in try/catch.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Walks the view tree depth first from the given root and adds a keyboard-hiding touch
	 * listener to each view that is not an EditText and not one of the two station cross buttons.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText) && !view.equals(findViewById(R.id.cross_btn)) && !view.equals(findViewById(R.id.cross_btn2))) {

			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						hideSoftKeyboard(FindTrains.this);		
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// view still work.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Each child gets the same treatment, so nested layouts are covered to any depth.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}
	
	/**
	 * The background search: onPreExecute shows a progress dialog, doInBackground fills the
	 * activity's result lists from the database, and onPostExecute opens TrainsBetweenStation with
	 * whatever the lists hold, even if they are empty.
	 */
	private class FindTrainsTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can dismiss it.
			dialog = ProgressDialog.show(FindTrains.this, "",
					"Please wait...");
		}

		

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
					
				// One open covers every query below, including the most-used update, and close is
				// called at the end of the try block.
				dbManager.open();
				
				ArrayList<String> temp_source_alist = new ArrayList<String>();
				ArrayList<String> temp_dest_alist = new ArrayList<String>();
				String temp_source_std = "";
				String temp_dest_std = "";
				
				System.out.println("source........." + source_stn_code_str);
				
				// Reads the value that getStationSTDCodeFromStnCode returns for each chosen
				// station; if no row is found, the value stays empty.
				Cursor std_cur = dbManager.getStationSTDCodeFromStnCode(source_stn_code_str);
				if(std_cur.moveToFirst())
				{
					temp_source_std = std_cur.getString(0);
				}
				std_cur.close();
				
				std_cur = dbManager.getStationSTDCodeFromStnCode(destination_stn_code_str);
				
				if(std_cur.moveToFirst())
				{
					temp_dest_std = std_cur.getString(0);
				}
				std_cur.close();
				
				// Collects every station code that shares that value with the source, and below
				// with the destination, so nearby stations also count as ends of the trip.
				std_cur = dbManager.getStationCodesFromSTDCode(temp_source_std);
				
				if(std_cur.moveToFirst())
				{
					do 
					{
						temp_source_alist.add(std_cur.getString(0));
					} while (std_cur.moveToNext());	
				}
				std_cur.close();
				
				std_cur = dbManager.getStationCodesFromSTDCode(temp_dest_std);
				
				if(std_cur.moveToFirst())
				{
					do 
					{
						temp_dest_alist.add(std_cur.getString(0));
					} while (std_cur.moveToNext());	
				}
				std_cur.close();
				
				// Puts the chosen code at index 0. With source list [S, S2] and destination list
				// [D, D2], the pairs are tried as (S,D), (S,D2), (S2,D), (S2,D2), so the exact
				// stations win for a train that serves both.
				temp_source_alist.remove(source_stn_code_str);
				temp_source_alist.add(0,source_stn_code_str);
				
				temp_dest_alist.remove(destination_stn_code_str);
				temp_dest_alist.add(0,destination_stn_code_str);
				
				System.out.println("temp source alist............."+temp_source_alist);
				System.out.println("temp destination alist............."+temp_dest_alist);
				
				// Each route row is read as train number in column 0 and a route string in column
				// 1. The route string is "code:arrival:departure" entries joined by '#', as the
				// split below shows.
				Cursor c = dbManager.getAllRoutes();
				if (c.moveToFirst()) {
					
					do {
	 					String train_no = c.getString(0);	 					
						String train_route = c.getString(1);						
						// The leading '#' lets the first station match the "#CODE:" pattern as
						// well. The colon after the code stops a prefix match: code "A" searches
						// "#A:" and so does not match "#AB:".
						train_route = "#" + train_route;
						
						for (int i = 0; i < temp_source_alist.size(); i++) {
							String temp_source_code;
							temp_source_code = temp_source_alist.get(i);
							
							for (int j = 0; j < temp_dest_alist.size(); j++) {
								String temp_dest_code;
								temp_dest_code = temp_dest_alist.get(j);
								
								// A train matches when both codes appear in its route and the
								// source entry comes first. A train that already matched is
								// skipped, so each train is added once, for the first matching
								// pair.
								if (train_route.contains("#" + temp_source_code + ":")
										&& train_route.contains("#" + temp_dest_code + ":")
										&& train_route.indexOf("#" + temp_source_code + ":") < train_route.indexOf("#" + temp_dest_code + ":")
										&& !train_no_alist.contains(train_no)) {

									// The train number and the two codes are added together, one
									// entry each, so these three lists stay aligned by index.
									train_no_alist.add(train_no);
									source_stn_code_alist.add(temp_source_code);
									dest_stn_code_alist.add(temp_dest_code);

									// The name lookups add one entry per returned row, so the name
									// lists stay aligned with train_no_alist only when each lookup
									// returns exactly one row.
									Cursor c2 = dbManager.getTrainNameFromNumber(train_no);
									if (c2.moveToLast()) {
										do {
											train_name_alist.add(c2.getString(0));
										} while (c2.moveToPrevious());
									}
									c2.close();

									c2 = dbManager.getStationNameFromCode(temp_source_code);
									if (c2.moveToLast()) {
										do {
											source_stn_name_alist.add(c2.getString(0));
										} while (c2.moveToPrevious());
									}
									c2.close();

									c2 = dbManager.getStationNameFromCode(temp_dest_code);
									if (c2.moveToLast()) {
										do {
											dest_stn_name_alist.add(c2.getString(0));
										} while (c2.moveToPrevious());
									}
									c2.close();

									// The '#' is stripped again so the split below yields no empty
									// first element.
									train_route = train_route.substring(1);
									
									String[] stn_data = train_route.split("#");
									for (int k = 0; k < stn_data.length; k++) {
										// Each entry splits into [code, arrival, departure]. For
										// route "A:10:11#B:12:13#C:14:15" with source B and
										// destination C, dep_alist gets "13" and arr_alist gets
										// "14".
										String[] temp_stn = stn_data[k].split(":");
										if (temp_stn[0].equalsIgnoreCase(temp_source_code)) {
											dep_alist.add(temp_stn[2]);
										} else if (temp_stn[0].equalsIgnoreCase(temp_dest_code)) {
											arr_alist.add(temp_stn[1]);
										}
									}
								}
							}
						}						
	 				} while (c.moveToNext());
				}
				c.close();

				// Columns 0 and 2 of the most-used rows are taken as the from and to codes.
				ArrayList<String> from_temp=new ArrayList<String>();
				ArrayList<String> to_temp=new ArrayList<String>();
				
				Cursor cur=dbManager.getMostUsedStation();
				
				if(cur.moveToLast())
				{
	 				do {
	 				
	 					from_temp.add(cur.getString(0));
						to_temp.add(cur.getString(2));
	 				} while (cur.moveToPrevious());
				}
				cur.close();

				// If both codes appear, even in different rows, the pair is deleted and inserted
				// again; otherwise it is simply inserted, so each search adds a most-used row.
				if(from_temp.contains(source_stn_code_str) && to_temp.contains(destination_stn_code_str))
				{
					System.out.println("in if..........");
					dbManager.deleteMostUsedStations(source_stn_code_str, destination_stn_code_str);
					dbManager.insertMostUsedStation(source_stn_code_str, source_stn_str, destination_stn_code_str, destination_stn_str);
				}
				else
					{
					System.out.println("in else.........");
					dbManager.insertMostUsedStation(source_stn_code_str, source_stn_str, destination_stn_code_str, destination_stn_str);
				}

				
				dbManager.close();
				
			
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// The progress dialog closes before the next screen opens.
			dialog.dismiss();

			System.out.println("post....source station code alist.........."+ source_stn_code_alist);
			System.out.println("post....source station name alist.........."+ source_stn_name_alist);
			System.out.println("post....destination station code alist.........."+ dest_stn_code_alist);
			System.out.println("post....destination station name alist.........."+ dest_stn_name_alist);
			System.out.println("post....train name alist.........."+ train_name_alist);
			System.out.println("post....train no alist.........."+ train_no_alist);

			// The receiving screen reads the eight lists under these keys.
			Intent i = new Intent(FindTrains.this, TrainsBetweenStation.class);

			i.putStringArrayListExtra("source_stn_code_alist",source_stn_code_alist);
			i.putStringArrayListExtra("source_stn_name_alist",source_stn_name_alist);
			i.putStringArrayListExtra("dest_stn_code_alist",dest_stn_code_alist);
			i.putStringArrayListExtra("dest_stn_name_alist",dest_stn_name_alist);
			i.putStringArrayListExtra("train_name_alist", train_name_alist);
			i.putStringArrayListExtra("train_no_alist", train_no_alist);
			i.putStringArrayListExtra("arr_alist", arr_alist);
			i.putStringArrayListExtra("dep_alist", dep_alist);

			startActivity(i);
		}

		
	}
	
	 /**
	  * This and the next three methods read a preferences file named after the package, not the
	  * default preferences held in pref; missing strings return "local" and a missing "ok" returns
	  * false.
	  */
	 public String fetchURL() {
			String value = getSharedPreferences("com.jaldeza.apps.railyatra",Activity.MODE_PRIVATE).getString("url","local");
			return value;
		}	
	
	 public String fetchDeviceID() {
			String value = getSharedPreferences("com.jaldeza.apps.railyatra",Activity.MODE_PRIVATE).getString("deviceId","local");
			return value;
		}
	 
	 public String fetchID() {
			String value = getSharedPreferences("com.jaldeza.apps.railyatra",Activity.MODE_PRIVATE).getString("id","local");
			return value;
		}
	public boolean fetchShowAdd() {
		boolean okcondition=getSharedPreferences("com.jaldeza.apps.railyatra",Activity.MODE_PRIVATE).getBoolean("ok", false);
		return okcondition;
	}
	 
	 
}
