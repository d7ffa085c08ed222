/*
 * Lets the user pick a source and a destination station from an autocomplete list built from the
 * station table, then searches stored train routes in a background task for trains that reach a
 * station sharing the source's STD code before one sharing the destination's. The task appends
 * matches to parallel lists that CustomAdapter reads by row position. The chosen pair is also
 * saved to the most-used-stations table. source_str and destination_str are empty until a
 * suggestion has been picked, and the find button refuses to search until both are set.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sydetix.api.CallService;

import java.util.ArrayList;

public class FindTrainOnly extends Activity {

	/**
	 * Parallel result lists filled by FindTrainsTask and read by CustomAdapter at the same
	 * position, with the row count taken from train_name_alist. Entries for one train are
	 * therefore expected to sit at the same index in every list.
	 */
	public ArrayList<String> source_stn_code_alist,dest_stn_code_alist,train_name_alist,train_no_alist,arr_alist,dep_alist;
	public ArrayList<String> source_stn_name_alist,dest_stn_name_alist;
	ListView lv;
    /**
     * Name and code parsed from the picked suggestion; the codes drive every database lookup in
     * the search.
     */
    private String source_stn_str,source_stn_code_str,destination_stn_str,destination_stn_code_str;
	/**
	 * Full text of the picked suggestion. Every edit of a field resets it to empty, so it is only
	 * non-empty after a dropdown pick that has not been edited since.
	 */
	private String source_str,destination_str;
	ProgressDialog dialog;
	MyDatabaseManager dbManager;
	ArrayList<String> station_alist;
    AutoCompleteTextView source_stn_edit,destination_stn_edit;
    RelativeLayout find_trains_btn;
    Button cross_btn,cross_btn2;
    AdView adView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.find_train_only);
	    setupUI(findViewById(R.id.parent));
     // Look up the AdView as a resource and load a request.
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		Button help_btn = (Button)findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(FindTrainOnly.this,HelpScreen.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
			}
		});
		
		Button home_btn = (Button)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(FindTrainOnly.this,MenuScreen.class);
				startActivity(i);				
			}
		});
		
		//Initializations.
		dbManager=new MyDatabaseManager(this);
		source_stn_str=new String();
		source_stn_code_str=new String();
		destination_stn_str=new String();
		destination_stn_code_str=new String();
		source_str=new String();
		destination_str=new String();
		
		train_name_alist=new ArrayList<String>();
		train_no_alist=new ArrayList<String>();
		arr_alist=new ArrayList<String>();
		dep_alist=new ArrayList<String>();
		source_stn_name_alist=new ArrayList<String>();
		source_stn_code_alist=new ArrayList<String>();
		dest_stn_name_alist=new ArrayList<String>();
		dest_stn_code_alist=new ArrayList<String>();
		
		//used in autocomplete text view.
		station_alist=new ArrayList<String>();
		
		//used for string autocompletetextview suggestions.
		try
		{
		  // Each suggestion is built as column 1, then " - ", then column 0. The item-click
		  // handlers later split it at the first '-' into name and code.
		  Cursor c;
		  dbManager.open();
          c=dbManager.getStationData();	
          if(c.moveToFirst())
          {
        	  do
        	  {
        	    station_alist.add(c.getString(1)+" - "+c.getString(0));
        	  } while(c.moveToNext());
          }
          c.close();
          dbManager.close();
		}
		catch(Exception e)	
		{
			// A failure here only leaves the suggestion list empty or partial; the screen still
			// opens.
			e.printStackTrace();
		}
		
		//used in listView.
		lv=(ListView)findViewById(R.id.listView1);
		// The adapter starts over empty lists, so no rows show until a search finishes.
		lv.setAdapter(new CustomAdapter());
		
		//hiding cross btns.
		cross_btn=(Button)findViewById(R.id.cross_btn);
		cross_btn.setVisibility(View.GONE);
				
		cross_btn2=(Button)findViewById(R.id.cross_btn2);
		cross_btn2.setVisibility(View.GONE);
		
		source_stn_edit =(AutoCompleteTextView)findViewById(R.id.source_stn_edit);
		destination_stn_edit = (AutoCompleteTextView)findViewById(R.id.destination_stn_edit);
		find_trains_btn=(RelativeLayout)findViewById(R.id.find_trains_btn);
					
		//Sets the station_alist list to a new arrayAdapter
		ArrayAdapter<String> adapter = new ArrayAdapter <String>(this,R.layout.custom_simple_dropdown_item,station_alist);
		
		//Sets the adapter for this AutoCompleteTextView.
		source_stn_edit.setAdapter(adapter);
		
		//Sets the number of input characters needed to trigger autocomplete down.
		source_stn_edit.setThreshold(1);
		destination_stn_edit.setAdapter(adapter);
		destination_stn_edit.setThreshold(1);
		
		//Set up a listener for the user to click an item in the list.
		source_stn_edit.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> av, View view, final int pos, long id) {
					source_str=source_stn_edit.getText().toString();
					// Text before the first '-' becomes the name and text after it the code, each
					// trimmed. For example, "Pune Jn - PUNE" gives "Pune Jn" and "PUNE".
					source_stn_str=source_str.substring(0,source_str.indexOf("-")).trim();
					source_stn_code_str=source_str.substring(source_str.indexOf("-")+1).trim();
					// Moves the cursor to the destination field so it can be filled next.
					destination_stn_edit.requestFocus();
				}
		});
		
		source_stn_edit.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing on any change means text typed by hand never counts as a chosen
				// station; only a dropdown pick sets source_str again.
				source_str="";
				if(source_stn_edit.getText().toString().equalsIgnoreCase(""))
				{
				  cross_btn.setVisibility(View.GONE);
				}
				else
				{
		          cross_btn.setVisibility(View.VISIBLE);
				}
				
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}			
		});
		
		cross_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				source_str="";
				source_stn_edit.setText("");
				
			}
		});
		
		//Set up a listener for the user to click an item in the list.
		destination_stn_edit.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		
		public void onItemClick(AdapterView<?> av, View view, final int pos, long id) {
		destination_str=destination_stn_edit.getText().toString();
		destination_stn_str=destination_str.substring(0,destination_str.indexOf("-")).trim();
		destination_stn_code_str=destination_str.substring(destination_str.indexOf("-")+1).trim();	
		try {
			// hideSoftKeyboard throws if no view has focus; the catch keeps the already stored
			// destination selection intact.
			FindTrainOnly.hideSoftKeyboard(FindTrainOnly.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		}				
		});
		
		destination_stn_edit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				destination_str="";
				if(destination_stn_edit.getText().toString().equalsIgnoreCase(""))
				{
				  cross_btn2.setVisibility(View.GONE);
				}
				else
				{
		          cross_btn2.setVisibility(View.VISIBLE);
				}		
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		cross_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				destination_str="";
				destination_stn_edit.setText("");
			}
		});
		
		//On click of find trains button.
		find_trains_btn.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) {
				System.out.println("inside find train click ");
				// Checks run in order: missing source, then missing destination, then the same
				// suggestion text on both sides (compared ignoring case).
				if(source_str.equals(""))
				{
					showDialog("source");
				}
				else if(destination_str.equals(""))
				{
					showDialog("dest");
				}						
				else if(source_str.equalsIgnoreCase(destination_str))
				{
					showDialog("same");
				}
				else
				{
					//clearing all alists when user click on find trains button.
					train_name_alist.clear();
					train_no_alist.clear();
					arr_alist.clear();
					dep_alist.clear();
					source_stn_name_alist.clear();
					source_stn_code_alist.clear();
					dest_stn_name_alist.clear();
					dest_stn_code_alist.clear();
					// The list lets go of the lists while the task refills them off the UI thread.
					lv.setAdapter(null);
					
					// The task runs asynchronously, so the tracking call below goes out straight
					// away on the UI thread, whatever the search finds; its failures are only
					// logged.
					new FindTrainsTask().execute();
					try {						
							CallService  cs=new CallService();
							cs.tracking_railyatra(FindTrainOnly.this, "findtrain");
							
						} catch (Exception e) {
							e.printStackTrace();
						}						
				}
			}			
		});		
	}
	
	/**
	 * Any type other than "source", "dest" or "train" falls through to the same-station message,
	 * which is how the "same" case gets its text.
	 */
	private void showDialog(String type) {
		AlertDialog.Builder d=new AlertDialog.Builder(this);
		if(type.equals("source"))
		{
		    d.setMessage("Please enter Source Station name first.");
		}
		else if(type.equals("dest"))
		{
		    d.setMessage("Please enter Destination Station name first.");
		}
		else if(type.equals("train"))
		{
			d.setMessage("Please enter Train Name/Number first.");
		}
		else
		{
			d.setMessage("Source and Destination station name can not be the same.");
		}
		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		d.show();
	}
	
	//Arraylist adapter class
	private class CustomAdapter extends BaseAdapter
	{
		/**
		 * Rows come only from train_name_alist's size; getView inflates a fresh row each time and
		 * indexes every other list with the same position.
		 */
		@Override
		public int getCount() 
		{
			return train_name_alist.size();
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v=getLayoutInflater().inflate(R.layout.custom_train_between_station_list2, parent, false);
			TextView train_name=(TextView)v.findViewById(R.id.train_name_txt);
			TextView train_no=(TextView)v.findViewById(R.id.train_no_txt);
			train_name.setText(train_name_alist.get(position));
			train_no.setText(train_no_alist.get(position));
			TextView station_txt=(TextView)v.findViewById(R.id.station_txt);
			
			// Shows the matched stations, which can be stations sharing the chosen ones' STD codes
			// rather than the exact picks.
			station_txt.setText(source_stn_name_alist.get(position)+" to "+dest_stn_name_alist.get(position));
			
			TextView departure_time_txt=(TextView)v.findViewById(R.id.departure_time_txt);
			TextView arrival_time_txt=(TextView)v.findViewById(R.id.arrival_time_txt);
			departure_time_txt.setText(dep_alist.get(position));
			arrival_time_txt.setText(arr_alist.get(position));

			return v;
		}
	}
	
	//Async task class
	private class FindTrainsTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the activity field so onPostExecute can dismiss it.
			dialog=ProgressDialog.show(FindTrainOnly.this, "", "Please wait...");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The search builds two candidate lists: every station sharing the source's STD code
			// and every station sharing the destination's. It then scans each route for the first
			// candidate pair that appears in travel order.
			try
			{
			   dbManager.open();
			   ArrayList<String> temp_source_alist=new ArrayList<String>();
			   ArrayList<String> temp_dest_alist=new ArrayList<String>();
			   // Stay empty if a station code has no STD row; the lookups below then run with that
			   // empty value.
			   String temp_source_std="",temp_dest_std="";
			   
			   //Getting std code for source station.
			   System.out.println("source........."+source_stn_code_str);
			   Cursor std_cur=dbManager.getStationSTDCodeFromStnCode(source_stn_code_str);
			   if(std_cur.moveToFirst())
			   {
				 temp_source_std=std_cur.getString(0);				 
			   }
			   std_cur.close();
			   //Getting std code for destination station.
			   std_cur=dbManager.getStationSTDCodeFromStnCode(destination_stn_code_str);
			   if(std_cur.moveToFirst())
			   {
				 temp_dest_std=std_cur.getString(0);	   
			   }
			   std_cur.close();
			   
			   //Getting all station codes from std code for source station.
			   std_cur=dbManager.getStationCodesFromSTDCode(temp_source_std);
			   if(std_cur.moveToFirst())
			   {
				   do
				   {
					 temp_source_alist.add(std_cur.getString(0));   
				   }while(std_cur.moveToNext());
			   }
			   std_cur.close();
				     		   
			    //Getting all station codes from std code for destination station.
			    std_cur=dbManager.getStationCodesFromSTDCode(temp_dest_std);
			    if(std_cur.moveToFirst())
			    {
				    do
				    { 
					  temp_dest_alist.add(std_cur.getString(0));
					} while(std_cur.moveToNext());
			    }
			    std_cur.close();
			    
			    //removing the source station from arraylist.
			    temp_source_alist.remove(source_stn_code_str);
			    //add source station in the first position of arraylist.
			    temp_source_alist.add(0,source_stn_code_str);
			    //removing the destination station from arraylist.
			    temp_dest_alist.remove(destination_stn_code_str);
			    //add destination station in the first position of arraylist.
			    temp_dest_alist.add(0,destination_stn_code_str);
			   
			    System.out.println("temp source alist............."+temp_source_alist);			     
			    System.out.println("temp destination alist............."+temp_dest_alist);
			   
			   
			    Cursor c=dbManager.getAllRoutes();
			    String train_no,train_route;
				if(c.moveToFirst())
				{
					do
					{
						  train_no=c.getString(0);		
						  String temp_source_code,temp_dest_code;
						  train_route=c.getString(1);
						  // Adding a leading '#' lets the first stop match the "#CODE:" pattern
						  // like every other stop. The trailing ':' stops one code from matching a
						  // longer one; for example, "#PUN:" does not match "#PUNE:".
						  train_route="#"+train_route;
						  for(int i=0;i<temp_source_alist.size();i++)
						  {
							  temp_source_code=temp_source_alist.get(i);
							  for(int j=0;j<temp_dest_alist.size();j++)
							  {
								 temp_dest_code = temp_dest_alist.get(j);
								 if(train_route.contains("#"+temp_source_code+":") && train_route.contains("#"+temp_dest_code+":"))
								 if(train_route.indexOf("#"+temp_source_code+":")<train_route.indexOf("#"+temp_dest_code+":"))
								 {
									 // Only the first matching pair per train is recorded; later
									 // pairs for the same train number are skipped.
									 if(!train_no_alist.contains(train_no)){
									 train_no_alist.add(train_no);
									 source_stn_code_alist.add(temp_source_code);
									 dest_stn_code_alist.add(temp_dest_code);							 
									 Cursor c2=dbManager.getTrainNameFromNumber(train_no);
									 // Reads the cursor from its last row back to the first; every
									 // row returned is appended, so the name list grows by the row
									 // count.
									 if(c2.moveToLast())
									 {
										 do
										 {
											 train_name_alist.add(c2.getString(0)); 
										 } while(c2.moveToPrevious());
									 }
									 c2.close();
									 
									 c2=dbManager.getStationNameFromCode(temp_source_code);
									 if(c2.moveToLast())
									 {
										 do
										 {
											 source_stn_name_alist.add(c2.getString(0)); 
										 } while(c2.moveToPrevious());
									 }
									 c2.close();
									 
									 c2=dbManager.getStationNameFromCode(temp_dest_code);
									 if(c2.moveToLast())
									 {
										 do
										 {
											 dest_stn_name_alist.add(c2.getString(0)); 
										 } while(c2.moveToPrevious());
									 }	
									 c2.close();
									 
									 
								 // Strips the added '#' so the split below does not yield an empty
								 // first element.
								 train_route = train_route.substring(1);
								 
								 //Route entries look like code:arrival:departure, separated by '#'.
								 String[] stn_data = train_route.split("#");
								 for(int k=0;k<stn_data.length;k++)
								 {
									 String[] temp_stn = stn_data[k].split(":");
									 // Takes the departure (field 2) from the source's entry and
									 // the arrival (field 1) from the destination's entry. For
									 // "A:x:y#B:p:q" with source A and destination B, it records
									 // departure y and arrival p.
									 if(temp_stn[0].equalsIgnoreCase(temp_source_code))
									 {
										 dep_alist.add(temp_stn[2]);
									 }
									 else if(temp_stn[0].equalsIgnoreCase(temp_dest_code))
									 {
										 arr_alist.add(temp_stn[1]);
									 }									 
								} 
								 }
								}
								 
							  }
						  }
						  
						  
						  
					} while(c.moveToNext());
				} //end of moveToFirst();
				c.close();
				
					// Column 0 is read as the stored source code and column 2 as the destination
					// code, matching the argument order passed to insertMostUsedStation below.
					ArrayList<String> from_temp = new ArrayList<String>();
				    ArrayList<String> to_temp = new ArrayList<String>();
					Cursor cur=dbManager.getMostUsedStation();
					if(cur.moveToLast())
					{
						do
						{
							from_temp.add(cur.getString(0));
							to_temp.add(cur.getString(2));
						}while(cur.moveToPrevious());
					}
					cur.close();
					// The two codes are checked in separate lists, so this branch runs whenever
					// the source appears in any row and the destination in any row. The delete
					// then the insert moves an existing pair to a fresh row instead of adding a
					// duplicate.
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
			}
			catch(Exception e)
			{
				// Any exception ends the search with whatever was appended so far; onPostExecute
				// still runs and shows those partial results.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the background work. It shows the no-trains layout when
			// nothing matched, and otherwise attaches a new adapter, since the list's adapter was
			// removed before the search started.
			dialog.dismiss();
			System.out.println("post....source station code alist.........."+source_stn_code_alist);
			System.out.println("post....source station name alist.........."+source_stn_name_alist);
			System.out.println("post....destination station code alist.........."+dest_stn_code_alist);
			System.out.println("post....destination station name alist.........."+dest_stn_name_alist);
			System.out.println("post....train name alist.........."+train_name_alist);
			System.out.println("post....train no alist.........."+train_no_alist);
			
			LinearLayout l=(LinearLayout)findViewById(R.id.linearLayout4);
			if(train_name_alist.size()==0)
			{
				l.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			else
			{
				l.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				lv.setAdapter(new CustomAdapter());
			}
		}		
	}
	
	@Override
	protected void onDestroy() 
	{
		// Destroy the AdView.
		if (adView != null) {
			// Releases the ad view's resources before the activity is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}
	

    /**
     * Uses the window token of the currently focused view. It throws a NullPointerException when
     * nothing has focus, which is why every caller here wraps it in try/catch.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    
    /**
     * Walks the view tree depth-first from the given root. Every view that is not an EditText gets
     * a touch listener that hides the keyboard. The listener returns false, so the touch still
     * reaches the view's normal click handling.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
        	
        	// The two clear buttons get no listener, so tapping one empties its field without
        	// closing the keyboard.
        	if(!view.equals(findViewById(R.id.cross_btn))&&!view.equals(findViewById(R.id.cross_btn2)))
        	{
            view.setOnTouchListener(new View.OnTouchListener() {
        		@Override
        		public boolean onTouch(View v, MotionEvent event) {
        			try {
        				FindTrainOnly.hideSoftKeyboard(FindTrainOnly.this);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			return false;
                }
            });
        	}
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
    
    /**
     * Reads the "url" key from the app's private preferences file, returning "local" when the key
     * is absent.
     */
    public String fetchURL() {
   	 SharedPreferences urlPref=getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
   	 String value = urlPref.getString("url", "local");
   	return value;
       }
	
	/**
	 * Same preferences file; returns "local" when "deviceId" has never been stored.
	 */
	public String fetchDeviceID() {
	 SharedPreferences idPref=getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
   	 String value = idPref.getString("deviceId", "local");
   	return value;
    }
	
	/**
	 * Same preferences file; returns "local" when "id" has never been stored.
	 */
	public String fetchID() {
		 SharedPreferences idPref=getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	   	 String value = idPref.getString("id", "local");
	   	return value;
	    }
	
	/**
	 * Returns the stored "ok" flag, or false when it was never written.
	 */
	public boolean fetchShowAdd() {
		 SharedPreferences okPref=getSharedPreferences("com.jaldeza.apps.railyatra", MODE_PRIVATE);
	   	 boolean okcondition = okPref.getBoolean("ok", false);
	   	return okcondition;
	  
	}
}
