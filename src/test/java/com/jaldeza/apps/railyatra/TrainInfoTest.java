/*
 * Checks the train enquiries that share the TrainTimeTable screen: running status, time table, and
 * arrival or departure at a station, along with sharing them. Each starts from a menu tile and
 * picks a train by its suggestion text. It then sends an SMS carrying the number that follows the
 * last hyphen and opens a result screen filled from the feed. Route and station rows in
 * MyDatabaseManager decide which stations are listed and which code goes into the SMS, so some
 * tests rewrite them before picking. The feed host property is put back in a finally block after
 * it is pointed at an unreachable address.
 */
package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A train's running status, time table, and arrival or departure at a station of its route, and
 * sharing them. The feed's present time is 16-12-2026 20:30.
 */
public class TrainInfoTest extends AppTest {

	/**
	 * Two-digit-year format that the time table request uses for its date.
	 */
	static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("dd-MM-yy");

	/**
	 * Several menu tiles open the same TrainTimeTable screen; the train is chosen from the
	 * suggestions by its name-and-number text.
	 */
	TrainTimeTable trainInfo(int tile, String train) {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(tile).performClick();
		TrainTimeTable info = Host.opened(menu, TrainTimeTable.class);
		Host.pick((AutoCompleteTextView) info.findViewById(R.id.train_no_edit_txt), train);
		return info;
	}

	/**
	 * Asks for the running status, checks the SMS text sent, and returns the status screen once
	 * the send is settled.
	 */
	WhereMyTrain whereIs(String train, String sms) throws Exception {
		TrainTimeTable info = trainInfo(R.id.current_status_btn, train);
		info.findViewById(R.id.where_is_my_train_btn).performClick();
		assertEquals(sms, Host.sendSms(Activity.RESULT_OK));
		return Host.opened(info, WhereMyTrain.class);
	}

	@Test
	public void runningStatusShowsWhereTheTrainIsAndWhetherItIsLate() throws Exception {
		// on a tablet with Wi-Fi only
		networks(null, NetworkInfo.State.CONNECTED);
		// The SMS is SPOTA followed by the number after the name.
		WhereMyTrain late = whereIs("MUMBAI RAJDHANI - 12951", "SPOTA 12951");
		assertEquals("Departed", text(late, R.id.depart_arriv_stn_heading_txt));
		assertEquals("SURAT", text(late, R.id.depart_arriv_stn_txt));
		assertEquals("20:13", text(late, R.id.at_time_txt));
		assertEquals("00:25", text(late, R.id.late_by_txt));
		assertEquals("VADODARA JN", text(late, R.id.next_stn_txt));
		assertEquals("Runing Late", text(late, R.id.time_txt));
		// A late train gets the sad icon, and an on-time one the plain smiley.
		assertEquals(R.drawable.icon_smiely_sad, shadowOf(late.findViewById(R.id.smiley_img).getBackground()).getCreatedFromResId());
		assertEquals("MMCT", text(late, R.id.source_btn));
		assertEquals("NDLS", text(late, R.id.dest_btn));
		Host.request("Event=LocateTrain");

		late.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sms_btn).performClick();
		Intent sms = Host.started(late);
		// The shared SMS text begins with the train and its source station.
		assertTrue(sms.getStringExtra("sms_body").startsWith("Train:12951 MUMBAI RAJDHANI From Stn:MUMBAI CENTRAL"));

		WhereMyTrain onTime = whereIs("AUGUST KRANTI RAJDHANI - 12953", "SPOTA 12953");
		assertEquals("On Time", text(onTime, R.id.time_txt));
		assertEquals(R.drawable.icon_smiely, shadowOf(onTime.findViewById(R.id.smiley_img).getBackground()).getCreatedFromResId());

		// the Garib Rath has reached its last station: no next station to show
		WhereMyTrain arrived = whereIs("GARIB RATH EXPRESS - 12909", "SPOTA 12909");
		// With no next station, the lateness row and the next-station section are hidden.
		assertEquals("Arrived", text(arrived, R.id.depart_arriv_stn_heading_txt));
		assertEquals("H NIZAMUDDIN", text(arrived, R.id.depart_arriv_stn_txt));
		assertEquals(View.GONE, arrived.findViewById(R.id.late_lay).getVisibility());
		assertEquals(View.GONE, arrived.findViewById(R.id.linear_sec).getVisibility());
	}

	@Test
	public void timeTableIsAskedForTheNextDayWhenTheTrainDoesNotRunToday() throws Exception {
		TrainTimeTable info = trainInfo(R.id.time_table_btn, "GARIB RATH EXPRESS - 12909");
		info.findViewById(R.id.time_table_btn).performClick();
		TimeTableOfTrain table = Host.opened(info, TimeTableOfTrain.class);
		// it runs on Tuesdays, Thursdays and Sundays: today is a Wednesday
		assertTrue(Host.request("TIME%2012909%20" + SHORT.format(TODAY)).contains("not running today"));
		Host.request("TIME%2012909%20" + SHORT.format(TODAY.plusDays(1)));
		assertEquals("BANDRA TERMINUS", text(table, R.id.source_stn_txt));
		assertEquals("17:25", text(table, R.id.departure_time_txt));
		assertEquals("H NIZAMUDDIN", text(table, R.id.destination_stn_str));
		assertEquals("11:30", text(table, R.id.arrival_time_txt));
		assertEquals("BDTS", text(table, R.id.source_btn));
		assertEquals("NZM", text(table, R.id.dest_btn));
		// The screen's days field lists all seven days, while the shared text names only the
		// running days.
		assertEquals("MON|TUE|WED|THU|FRI|SAT|SUN", text(table, R.id.days_of_run_txt));
		Host.request("Event=TimeTable");

		table.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.email_btn).performClick();
		Intent mail = Host.started(table);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Days of Run:TUE,THU,SUN"));
	}

	@Test
	public void trainInfoNeedsAPickedTrain() throws Exception {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.time_table_btn).performClick();
		TrainTimeTable info = Host.opened(menu, TrainTimeTable.class);
		AutoCompleteTextView train = info.findViewById(R.id.train_no_edit_txt);
		Host.pick(train, "TAJ EXPRESS - 12280");
		// Editing the text after the pick drops the picked train, so each button that needs a
		// train only warns.
		train.setText("TAJ EXPRESS - 1228");
		for (int button : new int[] { R.id.where_is_my_train_btn, R.id.time_table_btn, R.id.arrival_depart }) {
			info.findViewById(button).performClick();
			assertEquals("Please enter Train Name/Number first.", message());
			// Dismissed so that the next warning is a fresh dialog.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals(null, shadowOf(info).getNextStartedActivity());

		// a name with a hyphen in it: the number is what follows the last one
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.deleteTrainData("12951");
		// The train is rewritten with a hyphen inside its name; the SMS must still carry only what
		// follows the last hyphen.
		db.insertTrainData("12951", "MUMBAI-DELHI RAJDHANI", "11100000", "Daily");
		db.close();
		trainInfo(R.id.current_status_btn, "MUMBAI-DELHI RAJDHANI - 12951").findViewById(R.id.where_is_my_train_btn).performClick();
		assertEquals("SPOTA 12951", Host.sendSms(Activity.RESULT_OK));
	}

	/** Opens the train's stations and picks the one at the given row. */
	static StationsList stationPicked(TrainTimeTable info, int row) {
		// Returns the list screen, so callers can open what it started or wait for it to close.
		info.findViewById(R.id.arrival_depart).performClick();
		StationsList stations = Host.opened(info, StationsList.class);
		((ListView) stations.findViewById(R.id.listView1)).performItemClick(null, row, 0);
		return stations;
	}

	@Test
	public void arrivalAndDepartureAtAStationOfTheRoute() throws Exception {
		// on a tablet with Wi-Fi only
		networks(null, NetworkInfo.State.CONNECTED);
		TrainTimeTable info = trainInfo(R.id.arrival_depart_btn, "MUMBAI RAJDHANI - 12951");
		info.findViewById(R.id.arrival_depart).performClick();
		StationsList stations = Host.opened(info, StationsList.class);
		ListView list = stations.findViewById(R.id.listView1);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("KOTA JN", text(list.getAdapter().getView(4, null, list).findViewById(R.id.train_name_txt)));
		// Row 4 of the six route stations is KOTA JN; its SMS carries the station code.
		list.performItemClick(null, 4, 0);
		assertEquals("ADA 12951 KOTA", Host.sendSms(Activity.RESULT_OK));
		ArrivalOrDeparture kota = Host.opened(stations, ArrivalOrDeparture.class);
		assertEquals("12951 MUMBAI RAJDHANI", text(kota, R.id.train_name_no_txt));
		assertEquals("KOTA JN", text(kota, R.id.station_name_txt));
		assertEquals("Scheduled Arrival", text(kota, R.id.scheduled_txt));
		assertEquals("03:15 Hrs", text(kota, R.id.scheduled_time_txt));
		// The scheduled arrival falls on the day after TODAY.
		assertEquals(DATE.format(TODAY.plusDays(1)), text(kota, R.id.scheduled_date_txt));
		assertEquals("03:40 Hrs", text(kota, R.id.expected_time_txt));
		assertEquals("1", text(kota, R.id.platform_number_txt));
		Host.request("Event=TrainEnquiry");

		// at its first station the train departs
		stations = stationPicked(info, 0);
		// Row 0 is the first station, where departure times are shown instead of arrival.
		Host.sendSms(Activity.RESULT_OK);
		ArrivalOrDeparture mumbai = Host.opened(stations, ArrivalOrDeparture.class);
		assertEquals("Scheduled Departure", text(mumbai, R.id.scheduled_txt));
		assertEquals("17:00 Hrs", text(mumbai, R.id.scheduled_time_txt));
		assertEquals("17:25 Hrs", text(mumbai, R.id.expected_time_txt));

		mumbai.findViewById(R.id.share_btn).performClick();
		// The share dialog's alarm button opens the alarm screen labelled with the train.
		ShadowDialog.getLatestDialog().findViewById(R.id.setalarm_btn).performClick();
		AlarmScreen alarm = Host.opened(mumbai, AlarmScreen.class);
		assertEquals("Train: MUMBAI RAJDHANI - 12951", text(alarm, R.id.pnr_txt));

		// a station with no STD code gets no SMS, and is still looked up
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertStdCode("KOTA", "900744");
		// a station code holding "AD" goes into the SMS whole
		db.insertStationData("ADI", "AHMEDABAD JN");
		db.insertStdCode("ADI", "079");
		// The route becomes four stations separated by #, each led by its code, so rows 1 and 2
		// are now ADI and KOTA.
		db.updateRouteData("12951", "MMCT:--:17.00#ADI:22.00:22.10#KOTA:03.15:03.25#NDLS:08.32:--");
		db.close();
		stationPicked(info, 1);
		// A code containing AD is sent whole.
		assertEquals("ADA 12951 ADI", Host.sendSms(Activity.RESULT_OK));
		// The feed request carries the code after an encoded space.
		Host.request("%20ADI");

		// Cleared so that the null check below reflects only the KOTA pick.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		stations = stationPicked(info, 2);
		// For KOTA a dialog comes up first; its send button opens the result screen, and no SMS is
		// sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.send_btn).performClick();
		assertEquals("KOTA JN", text(Host.opened(stations, ArrivalOrDeparture.class), R.id.station_name_txt));
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// the feed cannot be reached: the lookup still ends, and the list closes
		String feed = System.getProperty("railfeed.host");
		// Port 1 on loopback cannot be reached; the lookup must still end and close the list.
		System.setProperty("railfeed.host", "127.0.0.1:1");
		try {
			StationsList unreached = stationPicked(info, 0);
			Host.sendSms(Activity.RESULT_OK);
			Host.waitFor("the list to close", unreached::isFinishing);
		} finally {
			// Restored even when the wait fails, so later tests reach the feed.
			System.setProperty("railfeed.host", feed);
		}
	}
}
