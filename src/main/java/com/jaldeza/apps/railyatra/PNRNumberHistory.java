/*
 * Shows the PNR numbers from the history and starred tables in one ListView, and a toggle button
 * swaps between two adapters. Both lists are loaded once in onCreate and then edited in memory
 * alongside the tables. Tapping a number stores it in RailYatra.pnr_no_str and finishes the
 * screen. Long-pressing a number offers to delete it from its table and its list. An empty list
 * holds the placeholder "No PNR's available", and rows whose text contains "No" are ignored by
 * both tap and long-press.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

//class to show PNR history and Starred PNR list

public class PNRNumberHistory extends Activity {

	/**
	 * Counts toggle clicks: while even, history is shown and the next click switches to starred;
	 * while odd, the reverse.
	 */
	int toggle;
	MyDatabaseManager dbManager;
	ArrayList<String> history_alist, starred_alist;
	CustomHistoryAdapter history_adapter;
	CustomStarredAdapter starred_adapter;
	ListView lv;
	Button toggle_btn, cancel_btn;
	TextView toggle_txt;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_no_history);
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		history_alist = new ArrayList<String>();
		starred_alist = new ArrayList<String>();
		toggle_txt = (TextView) findViewById(R.id.toggle_txt);

		// get pnr numbers from database
		dbManager = new MyDatabaseManager(this);

		// Rows are added from the cursor's last row to its first, so the list shows them in
		// reverse cursor order. Exceptions are swallowed, so a failed query can leave the list
		// empty and without a placeholder.
		try {
			dbManager.open();
			Cursor c = dbManager.getHistoryNo();
			if (c.moveToLast()) {
				do {
					history_alist.add(c.getString(0));

				} while (c.moveToPrevious());
			} else
				history_alist.add("No PNR's available");
			c.close();

			dbManager.close();

		} catch (Exception e) {
		}

		try {
			dbManager.open();
			Cursor c = dbManager.getStarredNo();
			if (c.moveToLast()) {
				do {
					starred_alist.add(c.getString(0));

				} while (c.moveToPrevious());
			} else
				starred_alist.add("No PNR's available");
			c.close();
			

			dbManager.close();

		} catch (Exception e) {
		}

		// Both adapters are built up front, so switching only swaps adapters and never reloads
		// from the database.
		history_adapter = new CustomHistoryAdapter();
		starred_adapter = new CustomStarredAdapter();
		lv = (ListView) findViewById(R.id.listView1);
		
		//set pnr history adapter
		lv.setAdapter(history_adapter);

		//cancel button
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		// Finishing before overridePendingTransition makes the close use the slide-out/slide-in
		// pair.
		cancel_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.slide_out_up,
						R.anim.slide_in_down);
			}
		});

		// toggle the list view
		toggle = 0;
		toggle_btn = (Button) findViewById(R.id.toggle_btn);
		toggle_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Example: the first click sees 0 and shows starred, and toggle becomes 1; the
				// second click sees 1 and shows history again. The button label always names the
				// list the next click will show.
				if (toggle % 2 == 0) {
					//set starred adapter
					lv.setAdapter(starred_adapter);
					toggle_txt.setText("Starred PNR Numbers");
					toggle_btn.setBackgroundResource(R.drawable.button_blue_bg);
					toggle_btn.setText("History");
				} else {
					//set pnr history adapter
					lv.setAdapter(history_adapter);
					toggle_txt.setText("PNR Numbers History");
					toggle_btn.setBackgroundResource(R.drawable.button_blue_bg);
					toggle_btn.setText("Starred");
				}
				toggle++;
			}
		});

	}
	
	/**
	 * Back behaves the same as the cancel button, including its exit animation.
	 */
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_out_up,
				R.anim.slide_in_down);
	}

	/**
	 * A new row is inflated on every call, and its click listeners capture that row's position.
	 */
	class CustomHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return history_alist.size();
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			View v = null;
			v = getLayoutInflater().inflate(R.layout.custom_pnrno_list, parent,
					false);

			final TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(history_alist.get(position));
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The placeholder, and any row containing "No", is skipped, so tapping it
					// neither selects it nor closes the screen.
					if (!history_alist.get(position).contains("No")) {
						tv.setTextColor(Color.RED);
						// The choice goes back through the static RailYatra.pnr_no_str rather than
						// a result Intent.
						RailYatra.pnr_no_str = history_alist.get(position);
						finish();
						overridePendingTransition(R.anim.slide_out_up,
								R.anim.slide_in_down);
					}
				}
			});
			
			tv.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					System.out.println("long pressed........................");
					final AlertDialog.Builder alert = new AlertDialog.Builder(PNRNumberHistory.this);

					alert.setTitle("Rail Yatra");
					alert.setMessage("Would you like to delete this PNR number from History?");

					alert.setPositiveButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									//delete pnr no
									dbManager.open();
									// The table row is deleted first, then the list entry at the
									// captured position. notifyDataSetChanged rebuilds the rows,
									// so the new listeners capture shifted positions. Example:
									// deleting the only entry leaves size 0, so the placeholder is
									// added back and the list is never empty.
									dbManager.deleteHistoryNo(history_alist.get(position));
									dbManager.close();
									
									
									history_alist.remove(position);
									if (history_alist.size()==0) {
										history_alist
												.add("No PNR's available");
									}
									history_adapter.notifyDataSetChanged();
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// The placeholder row is no PNR to delete, as it is no PNR to pick.
					if (!history_alist.get(position).contains("No"))
						alert.show();

					return true;
				}
			});

			return v;
		}

	}

	
	/**
	 * Mirrors the history adapter over starred_alist, and a deletion here removes the number from
	 * the starred table.
	 */
	class CustomStarredAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return starred_alist.size();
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			View v = null;
			v = getLayoutInflater().inflate(R.layout.custom_pnrno_list, parent,
					false);

			final TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(starred_alist.get(position));
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (!starred_alist.get(position).contains("No")) {

						tv.setTextColor(Color.RED);
						RailYatra.pnr_no_str = starred_alist.get(position);
						finish();
						overridePendingTransition(R.anim.slide_out_up,
								R.anim.slide_in_down);
					}
				}
			});

			tv.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					System.out.println("long pressed........................");
					final AlertDialog.Builder alert = new AlertDialog.Builder(PNRNumberHistory.this);

					alert.setTitle("Rail Yatra");
					alert.setMessage("Would you like to delete this PNR number from Starred?");

					alert.setPositiveButton("Delete",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									//delete pnr no
									dbManager.open();
									// Same order as in history: table first, then list, then
									// placeholder if empty, then refresh.
									dbManager.deleteStarredNo(starred_alist.get(position));
									dbManager.close();
									
									starred_alist.remove(position);
									if (starred_alist.size()==0) {
										starred_alist
												.add("No PNR's available");
									}
									starred_adapter.notifyDataSetChanged();
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// As in history, the placeholder row is not offered for deletion.
					if (!starred_alist.get(position).contains("No"))
						alert.show();

					return true;
				}
			});

			return v;

		}
	}
	
	@Override
	protected void onDestroy() {
		
		// The null check covers the case where onCreate stopped before assigning adView.
		if(adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	// fetch stored URL
			public String fetchURL() {
				// Reads "url" from the app's private preferences, with "local" as the default.
				String value;
				SharedPreferences sharedPrefs = getSharedPreferences(
						"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
				value = sharedPrefs.getString("url", "local");
				return value;
			}

			/**
			 * Key "deviceId" in the same file, with "local" as the default.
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
				// Key "id" in the same file, with "local" as the default.
				String value;
				SharedPreferences sharedPrefs = getSharedPreferences(
						"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
				value = sharedPrefs.getString("id", "local");
				return value;

			}

			public boolean fetchShowAdd() {
				// Boolean "ok", false when it was never stored.
				Boolean okcondition;

				SharedPreferences sharedPrefs = getSharedPreferences(
						"com.jaldeza.apps.railyatra", Context.MODE_PRIVATE);
				okcondition = sharedPrefs.getBoolean("ok", false);

				return okcondition;
			}
}
