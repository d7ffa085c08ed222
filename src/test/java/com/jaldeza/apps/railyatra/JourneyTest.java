/*
 * Drives the app's screens through Robolectric the way a user would: open MenuScreen, tap a tile,
 * pick stations or trains among auto-complete suggestions, and follow each started activity with
 * Host.opened. Checks read rows back through list adapters, alert messages and dialog views, and
 * read the app's database through MyDatabaseManager. Some tests edit that database first to reach
 * rare cases. Host.request then confirms which event each screen sent to the rail feed.
 */
package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Trains between two stations, a train and two of its stops, recent searches, fares and seats,
 * the find-trains screen and a train's route.
 */
public class JourneyTest extends AppTest {

	/**
	 * These entries are written exactly as the suggestion rows show them, because Host.pick
	 * matches a row's text with equals.
	 */
	static final String MUMBAI = "MUMBAI CENTRAL - MMCT";
	static final String DELHI = "NEW DELHI - NDLS";

	/**
	 * The tile decides how FindTrains is laid out. The seat availability tile asks for two
	 * stations, and the fare tile asks for a train, as stopsOf checks.
	 */
	FindTrains findTrains(int tile) {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(tile).performClick();
		return Host.opened(menu, FindTrains.class);
	}

	/**
	 * Asks the adapter for each row's view with no recycled view. The values therefore come from
	 * the adapter's data and not from whatever rows the list happens to have laid out.
	 */
	static List<String> column(ListView list, int id) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			values.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
		}
		return values;
	}

	/**
	 * No search button is tapped here. Picking the destination suggestion is enough for FindTrains
	 * to start TrainsBetweenStation, and Host.opened waits for that start.
	 */
	TrainsBetweenStation mumbaiToDelhi() {
		FindTrains find = findTrains(R.id.seat_availability_btn);
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.source_stn_edit), MUMBAI);
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.destination_stn_edit), DELHI);
		return Host.opened(find, TrainsBetweenStation.class);
	}

	@Test
	public void trainsBetweenTwoStationsTakeInTheirCitysOtherStations() {
		// The rows keep the order asserted here, which follows neither departure time (17.00,
		// 17.40, 17.25, 11.25) nor train number. The station column shows that trains from BANDRA
		// TERMINUS and to H NIZAMUDDIN are included along with the exact pair searched for.
		ListView trains = mumbaiToDelhi().findViewById(R.id.listView1);
		assertEquals(List.of("12951", "12953", "12909", "12925"), column(trains, R.id.train_no_txt));
		assertEquals(List.of("MUMBAI CENTRAL to NEW DELHI", "MUMBAI CENTRAL to H NIZAMUDDIN",
				"BANDRA TERMINUS to H NIZAMUDDIN", "BANDRA TERMINUS to NEW DELHI"), column(trains, R.id.station_txt));
		assertEquals(List.of("17.00", "17.40", "17.25", "11.25"), column(trains, R.id.departure_time_txt));
		assertEquals(List.of("08.32", "10.55", "11.30", "10.05"), column(trains, R.id.arrival_time_txt));
		// The search is also saved as a recent pair. The cursor is read without moveToFirst, so it
		// comes back already on its row. Its columns are source code, source name, destination
		// code, destination name.
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		Cursor recent = db.getMostUsedStation();
		assertEquals(1, recent.getCount());
		assertEquals(List.of("MMCT", "MUMBAI CENTRAL", "NDLS", "NEW DELHI"),
				List.of(recent.getString(0), recent.getString(1), recent.getString(2), recent.getString(3)));
		db.close();
	}

	@Test
	public void stationSearchRulesAndAnEmptyResult() {
		FindTrains find = findTrains(R.id.seat_availability_btn);
		AutoCompleteTextView from = find.findViewById(R.id.source_stn_edit);
		AutoCompleteTextView to = find.findViewById(R.id.destination_stn_edit);
		find.findViewById(R.id.find_trains_btn).performClick();
		assertEquals("Please enter Source Station name first.", message());
		Host.pick(from, MUMBAI);
		find.findViewById(R.id.find_trains_btn).performClick();
		assertEquals("Please enter Destination Station name first.", message());
		Host.pick(to, MUMBAI);
		find.findViewById(R.id.find_trains_btn).performClick();
		assertEquals("Source and Destination station name can not be the same.", message());
		// None of the three rejected searches starts a screen.
		assertEquals(null, shadowOf(find).getNextStartedActivity());

		// no train runs from Agra to Mumbai
		Host.pick(from, "AGRA CANTT - AGC");
		Host.pick(to, MUMBAI);
		// An empty result still opens TrainsBetweenStation. That screen shows linearLayout4 and
		// hides the list.
		TrainsBetweenStation none = Host.opened(find, TrainsBetweenStation.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.linearLayout4).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.listView1).getVisibility());
	}

	/**
	 * Uses the fare tile so the train layout is shown. As with the stations, picking the train's
	 * suggestion is what starts StationSelection.
	 */
	StationSelection stopsOf(String train) {
		FindTrains find = findTrains(R.id.train_fare_btn);
		assertEquals(View.VISIBLE, find.findViewById(R.id.by_train_lauout).getVisibility());
		assertEquals(View.GONE, find.findViewById(R.id.by_station_lauout).getVisibility());
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.train_no_edit_txt), train);
		return Host.opened(find, StationSelection.class);
	}

	/**
	 * Builds a fresh row view and clicks it. The tick therefore has to reach the row's data,
	 * because this view is discarded right after the click.
	 */
	static void tick(ListView stops, int row) {
		stops.getAdapter().getView(row, null, stops).findViewById(R.id.relativeLayout1).performClick();
	}

	@Test
	public void aTrainAndTwoOfItsStopsOpenTheFareScreen() {
		StationSelection selection = stopsOf("MUMBAI RAJDHANI - 12951");
		ListView stops = selection.findViewById(R.id.listView1);
		assertEquals(List.of("MMCT", "BVI", "ST", "BRC", "KOTA", "NDLS"), column(stops, R.id.train_code_txt));
		selection.findViewById(R.id.continue_btn).performClick();
		assertEquals("Please select both Source and Destination stations to continue.", message());
		// Rows 3 and 2 are BRC and ST, ticked in that order. The third tick, on MMCT, is refused
		// with the alert below, and the two earlier ticks stay as they were.
		tick(stops, 3);
		tick(stops, 2);
		tick(stops, 0);
		assertEquals("Uncheck one of the existing stations first to change your source and destination.", message());
		selection.findViewById(R.id.continue_btn).performClick();
		// Source and destination follow route order, not tick order. ST comes before BRC on the
		// route, so it becomes the source even though BRC was ticked first.
		TrainFare fare = Host.opened(selection, TrainFare.class);
		// The fare screen labels stations as NAME-CODE. The times are those of the chosen stops,
		// not of the train's ends.
		assertEquals("SURAT-ST", text(fare, R.id.from_station_txt));
		assertEquals("VADODARA JN-BRC", text(fare, R.id.to_station_txt));
		assertEquals("19.48", text(fare, R.id.source_time_txt));
		assertEquals("21.06", text(fare, R.id.dest_time_txt));

		// Reaching the fare screen from a train also stores that train as a recent one.
		// getFavTrain returns it with the train number in column 0.
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		Cursor saved = db.getFavTrain();
		assertEquals(1, saved.getCount());
		assertEquals("12951", saved.getString(0));
		db.close();
	}

	@Test
	public void recentSearchesArePickedBackAndDeleted() {
		// Runs one search so that exactly one recent pair exists.
		mumbaiToDelhi();
		FindTrains find = findTrains(R.id.seat_availability_btn);
		find.findViewById(R.id.most_used_btn).performClick();
		MostUsedStations recent = Host.opened(find, MostUsedStations.class);
		ListView list = recent.findViewById(R.id.listView1);
		assertEquals(List.of("MMCT"), column(list, R.id.source_btn));
		// Tapping a recent pair fills both fields as NAME-CODE and finishes MostUsedStations. It
		// does not start a search; the button tap below is still needed.
		list.performItemClick(null, 0, 0);
		Host.idle();
		assertTrue(recent.isFinishing());
		assertEquals("MUMBAI CENTRAL-MMCT", text(find, R.id.source_stn_edit));
		assertEquals("NEW DELHI-NDLS", text(find, R.id.destination_stn_edit));
		find.findViewById(R.id.find_trains_btn).performClick();
		ListView trains = Host.opened(find, TrainsBetweenStation.class).findViewById(R.id.listView1);
		assertEquals(4, trains.getAdapter().getCount());
		// a source picked afterwards is checked against the recent destination
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.source_stn_edit), DELHI);
		find.findViewById(R.id.find_trains_btn).performClick();
		assertEquals("Source and Destination station name can not be the same.", message());

		find.findViewById(R.id.most_used_btn).performClick();
		recent = Host.opened(find, MostUsedStations.class);
		list = recent.findViewById(R.id.listView1);
		// A long click asks for confirmation, and the positive button deletes the pair. The list
		// then holds only a placeholder row, and the table is empty.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("No Most Used Stations"), column(list, R.id.textView1));
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		assertEquals(0, db.getMostUsedStation().getCount());
		db.close();
		// the placeholder that takes the last row's place is nothing to pick
		list.performItemClick(null, 0, 0);
		assertFalse(recent.isFinishing());

		// a recent train goes back into the train field
		stopsOf("TAJ EXPRESS - 12280");
		find = findTrains(R.id.train_fare_btn);
		find.findViewById(R.id.most_used_train_btn).performClick();
		recent = Host.opened(find, MostUsedStations.class);
		list = recent.findViewById(R.id.listView1);
		// The recent trains list comes from the train stored by the stopsOf call just above.
		assertEquals(List.of("12280"), column(list, R.id.train_no_txt));
		list.performItemClick(null, 0, 0);
		Host.idle();
		// The train comes back in the same "NAME - NUMBER" form its suggestion uses.
		assertEquals("TAJ EXPRESS - 12280", text(find, R.id.train_no_edit_txt));

		find.findViewById(R.id.most_used_train_btn).performClick();
		recent = Host.opened(find, MostUsedStations.class);
		list = recent.findViewById(R.id.listView1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("No Most Used Trains"), column(list, R.id.textView1));
		list.performItemClick(null, 0, 0);
		assertFalse(recent.isFinishing());
	}

	/**
	 * Row 0 of the Mumbai to Delhi list is train 12951, so the fare screen opens for MUMBAI
	 * RAJDHANI between MMCT and NDLS.
	 */
	TrainFare fareScreen() {
		TrainsBetweenStation trains = mumbaiToDelhi();
		((ListView) trains.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		return Host.opened(trains, TrainFare.class);
	}

	@Test
	public void fareOfAClassAndQuota() {
		TrainFare fare = fareScreen();
		assertEquals("MUMBAI RAJDHANI-12951", text(fare, R.id.train_name_no_txt));
		// These are the preselected class and quota before anything is chosen.
		assertEquals("AC 3 tier", text(fare, R.id.class_edit));
		assertEquals("General Quota", text(fare, R.id.quota_edit));
		fare.findViewById(R.id.train_fate_btn).performClick();
		// The fare arrives from a background request. Its dialog is waited on until the header
		// view exists, not just until some dialog is shown.
		Host.waitFor("the fare", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.header_txt) != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("Train Fare", text(shown.findViewById(R.id.header_txt)));
		// The dialog shows the class and quota as short codes, here AC 3 tier and General Quota.
		assertEquals("3A GN", text(shown.findViewById(R.id.class_txt)));
		assertEquals("\u20B91938", text(shown.findViewById(R.id.fare_txt)));
		Host.request("Event=TrainFare");
		shown.findViewById(R.id.sms_lay).performClick();
		// The SMS row starts an intent whose "sms_body" extra holds the fare text.
		assertTrue(Host.started(fare).getStringExtra("sms_body").startsWith("Fare Info"));
		shown.findViewById(R.id.cross_btn).performClick();

		// Tatkal adds its charge
		fare.findViewById(R.id.quota_edit).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		assertEquals("Tatkal Quota", text(fare, R.id.quota_edit));
		fare.findViewById(R.id.train_fate_btn).performClick();
		Host.waitFor("the Tatkal fare", () -> ShadowDialog.getLatestDialog().findViewById(R.id.fare_txt) != null
				&& text(ShadowDialog.getLatestDialog().findViewById(R.id.fare_txt)).equals("\u20B92238"));

		// a train with no class on record offers every class
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// Replaces the train's row with one whose class field holds only zeros, keeping its
		// number, name and running days.
		db.deleteTrainData("12951");
		db.insertTrainData("12951", "MUMBAI RAJDHANI", "00000000", "Daily");
		db.close();
		TrainFare any = fareScreen();
		// The preselected class stays AC 3 tier. The class picker, however, now lists eight
		// classes instead of the train's own.
		assertEquals("AC 3 tier", text(any, R.id.class_edit));
		any.findViewById(R.id.class_edit).performClick();
		assertEquals(8, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void seatAvailabilityOnAPickedDate() throws Exception {
		TrainFare fare = fareScreen();
		fare.findViewById(R.id.seat_availability_btn).performClick();
		Host.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picks 20 December 2026, four days after the feed's present day of 2026-12-16.
		date.updateDate(2026, Calendar.DECEMBER, 20);
		Host.tap(date, Dialog.BUTTON_POSITIVE);
		// The SMS to 139 writes the date as ddMMyy, so 20-12-2026 becomes 201226. It is followed
		// by the two station codes and the class and quota codes. Sending happens only once the
		// sent report comes back RESULT_OK.
		assertEquals("SEATA 12951 201226 MMCT NDLS 3A GN", Host.sendSms(Activity.RESULT_OK));
		// The seat count is fetched after the sent report and shown in the same dialog layout that
		// the fare uses.
		Host.waitFor("the seats", () -> ShadowDialog.getLatestDialog().findViewById(R.id.header_txt) != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("Seat Availability", text(shown.findViewById(R.id.header_txt)));
		assertEquals("3A", text(shown.findViewById(R.id.class_txt)));
		// two of the 320 berths are booked that day
		assertEquals("AVAILABLE 318", text(shown.findViewById(R.id.fare_txt)));
		// The picked date also stays on the fare screen as dd-MM-yyyy.
		assertEquals("20-12-2026", text(fare, R.id.seatavaildate_txt));
		Host.request("Event=SeatAvailability");

		// a line after the seats that is none of them is left out
		fare.new SeatAvailabilityTask().onPostExecute("Train:12951 MUMBAI RAJDHANI<br>20-12-2026<br>Seat 3A:AVAILABLE 318<br>Chart not prepared");
		assertEquals("AVAILABLE 318", text(ShadowDialog.getLatestDialog().findViewById(R.id.fare_txt)));

		// Mumbai Central has no STD code: no SMS goes out, and the seats are still looked up
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertStdCode("MMCT", "900022");
		db.close();
		// Clears the earlier SMS so that the null check at the end sees only what this second run
		// sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		TrainFare noStd = fareScreen();
		noStd.findViewById(R.id.seat_availability_btn).performClick();
		Host.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2026, Calendar.DECEMBER, 20);
		Host.tap(date, Dialog.BUTTON_POSITIVE);
		// Send is tapped directly rather than through Host.sendSms, because here there is no sent
		// SMS to report back.
		ShadowDialog.getLatestDialog().findViewById(R.id.send_btn).performClick();
		Host.waitFor("the seats", () -> ShadowDialog.getLatestDialog().findViewById(R.id.header_txt) != null);
		assertEquals("AVAILABLE 318", text(ShadowDialog.getLatestDialog().findViewById(R.id.fare_txt)));
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	/**
	 * FindTrainOnly shows its results in its own list instead of starting another screen. The
	 * search is finished once the dialog shown last has been closed.
	 */
	FindTrainOnly findTrainsOnly(String from, String to) {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.find_trains_btn).performClick();
		FindTrainOnly find = Host.opened(menu, FindTrainOnly.class);
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.source_stn_edit), from);
		Host.pick((AutoCompleteTextView) find.findViewById(R.id.destination_stn_edit), to);
		find.findViewById(R.id.find_trains_btn).performClick();
		Host.waitFor("the search", () -> !ShadowDialog.getLatestDialog().isShowing());
		return find;
	}

	@Test
	public void findTrainsListsTheTrainsInPlaceEachWithItsOwnTimes() {
		// The trains, their order and their own times match what TrainsBetweenStation lists for
		// the same pair.
		FindTrainOnly find = findTrainsOnly(MUMBAI, DELHI);
		ListView trains = find.findViewById(R.id.listView1);
		assertEquals(List.of("12951", "12953", "12909", "12925"), column(trains, R.id.train_no_txt));
		assertEquals(List.of("17.00", "17.40", "17.25", "11.25"), column(trains, R.id.departure_time_txt));
		assertEquals(List.of("08.32", "10.55", "11.30", "10.05"), column(trains, R.id.arrival_time_txt));
		// The no-trains layout is hidden whenever trains are found, and shown when none are (see
		// below).
		assertEquals(View.GONE, find.findViewById(R.id.linearLayout4).getVisibility());
		Host.request("Event=findtrain");

		FindTrainOnly none = findTrainsOnly("AGRA CANTT - AGC", MUMBAI);
		assertEquals(View.VISIBLE, none.findViewById(R.id.linearLayout4).getVisibility());
	}

	@Test
	public void routeOfATrain() {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.find_route_btn).performClick();
		FindRoute route = Host.opened(menu, FindRoute.class);
		// With the train field empty, the route search only shows the alert.
		route.findViewById(R.id.find_route_btn).performClick();
		assertEquals("Please enter Train Name/Number first.", message());
		Host.pick((AutoCompleteTextView) route.findViewById(R.id.train_no_edit_txt), "PASCHIM EXPRESS - 12925");
		route.findViewById(R.id.find_route_btn).performClick();
		ListView stops = route.findViewById(R.id.listView1);
		// The stops are listed by name in route order, from BANDRA TERMINUS to NEW DELHI.
		assertEquals(List.of("BANDRA TERMINUS", "BORIVALI", "SURAT", "VADODARA JN", "KOTA JN", "NEW DELHI"),
				column(stops, R.id.train_name_txt));
		Host.request("Event=findroute");

		// a train with no route on record has no stops to list
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// Removes train 12050's route while leaving the train itself available to pick.
		db.deleteRouteData("12050");
		db.close();
		Host.pick((AutoCompleteTextView) route.findViewById(R.id.train_no_edit_txt), "GATIMAAN EXPRESS - 12050");
		route.findViewById(R.id.find_route_btn).performClick();
		// The same ListView is read again. The earlier stops are gone, and no rows from the
		// previous route remain.
		assertEquals(0, stops.getAdapter().getCount());
	}
}
