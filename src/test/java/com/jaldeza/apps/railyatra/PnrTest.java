/*
 * Drives the PNR enquiry under Robolectric, from the menu tile through the details screen, the
 * history and starred lists, the sharing intents and the alarm with its notification. A query runs
 * in a fixed order: ask fills in the number and submits it, Host.sendSms settles the outgoing SMS
 * with a result code, and only then is the details screen looked for with Host.opened. History and
 * starred numbers live in MyDatabaseManager's tables, which the tests both seed and read back
 * through column. A number picked from the lists reaches the asking screen through the static
 * RailYatra.pnr_no_str.
 */
package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PNR status, its history and starred numbers, sharing it and the alarm set from it. */
public class PnrTest extends AppTest {

	/**
	 * Each call opens a fresh menu and returns the RailYatra screen its PNR tile started, so two
	 * calls give two separate asking screens, as the Wi-Fi-only case needs.
	 */
	RailYatra pnrScreen() {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.pnr_btn).performClick();
		return Host.opened(menu, RailYatra.class);
	}

	/**
	 * Presses history_btn, which submits the query; it neither settles the SMS nor waits, so
	 * callers follow it with Host.sendSms when the number is valid.
	 */
	static void ask(RailYatra pnr, String number) {
		((EditText) pnr.findViewById(R.id.pnr_no_edit_txt)).setText(number);
		pnr.findViewById(R.id.history_btn).performClick();
	}

	/**
	 * Gathers column 0 of every row in cursor order; an empty cursor gives an empty list, which
	 * compares equal to List.of(). The cursor is left open.
	 */
	List<String> column(Cursor c) {
		List<String> values = new ArrayList<String>();
		for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
			values.add(c.getString(0));
		}
		return values;
	}

	@Test
	public void pnrStatusIsAskedBySmsFetchedAndShownInFull() throws Exception {
		RailYatra pnr = pnrScreen();
		ask(pnr, "4561237890");
		// The confirmation dialog shows PNR and the number, while the SMS actually sent, which
		// Host.sendSms returns, carries the PNRA prefix.
		assertEquals("PNR 4561237890", text(ShadowDialog.getLatestDialog().findViewById(R.id.editText1)));
		assertEquals("PNRA 4561237890", Host.sendSms(Activity.RESULT_OK));

		// The details screen is only looked for once the send result has been settled as OK.
		PNRDetails details = Host.opened(pnr, PNRDetails.class);
		// The chart status line is read from the asking screen, not from the details screen.
		assertEquals("Chart Status : Chart Not Prepared Scheduled Departure : 17:00", text(pnr, R.id.chart_status));
		assertEquals("PNR : 4561237890", text(details, R.id.pnr_txt));
		assertEquals("12951 MUMBAI RAJDHANI", text(details, R.id.train_txt));
		assertEquals("MUMBAI CENTRAL", text(details, R.id.boarding_txt));
		assertEquals("NEW DELHI", text(details, R.id.destination_txt));
		assertEquals("Class : 3A", text(details, R.id.class_txt));
		ListView passengers = details.findViewById(R.id.listView1);
		// Row index 1 is the second passenger, hence the label P2.
		View row = passengers.getAdapter().getView(1, null, passengers);
		assertEquals("P2", text(row.findViewById(R.id.textView1)));
		assertEquals("Confirmed", text(row.findViewById(R.id.textView2)));
		// The enquiry must also be reported; Host.request is given the fragment that report
		// carries.
		Host.request("Event=PNREnquiry");

		// the star follows the starred table, both ways
		Button star = details.findViewById(R.id.fav_btn);
		// favoritefocus2 is the unstarred look: the number is not in the starred table yet, and
		// one click stars it and switches to favorite2.
		assertEquals(R.drawable.favoritefocus2, shadowOf(star.getBackground()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.favorite2, shadowOf(star.getBackground()).getCreatedFromResId());
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		assertEquals(List.of("4561237890"), column(db.getStarredNo()));
		star.performClick();
		// A second click removes the number again; the same open database is queried both times.
		assertEquals(List.of(), column(db.getStarredNo()));
		db.close();
	}

	@Test
	public void pnrNumberRulesHistoryAndFailures() throws Exception {
		RailYatra pnr = pnrScreen();
		// Nine digits are refused before any SMS is sent.
		ask(pnr, "456123789");
		assertEquals("You need to enter a 10 digit PNR number.", message());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		// an unknown number: the feed's answer has no passengers, so the app says it is invalid
		ask(pnr, "1111111111");
		Host.sendSms(Activity.RESULT_OK);
		// The invalid-number text appears only after the fetch answers, so it is waited for rather
		// than read at once.
		Host.waitFor("the invalid PNR message", () -> pnr.findViewById(R.id.toast_txt).getVisibility() == View.VISIBLE);
		assertEquals("You have entered an invalid PNR number. Please try again.", text(pnr, R.id.toast_txt));

		// the SMS fails to go out: the status is still fetched online
		ask(pnr, "4561237890");
		// A failed send still shows the failure toast, and the status is fetched online, so the
		// details screen opens anyway.
		Host.sendSms(android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Message Sending Failed", ShadowToast.getTextOfLatestToast());
		Host.opened(pnr, PNRDetails.class);

		// a tablet with Wi-Fi only, offline when asking: the SMS still goes, and the status is fetched
		// once Wi-Fi is back
		RailYatra tablet = pnrScreen();
		// networks takes the mobile state first, then the Wi-Fi state; with both down the app
		// warns that it is offline.
		networks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		ask(tablet, "4561237890");
		assertEquals("Internet connection is not available.", message());
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// A null mobile state means no mobile radio; with Wi-Fi connected, the fetch goes ahead
		// after the SMS is settled.
		networks(null, NetworkInfo.State.CONNECTED);
		Host.sendSms(Activity.RESULT_OK);
		Host.opened(tablet, PNRDetails.class);

		// asked again, a number stays once in the history, as the newest
		ask(pnr, "1111111111");
		// No SMS is settled for this query, so the history row is written when the number is
		// submitted.
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// Each number appears once, and the cursor lists the oldest first, so the number just
		// asked again comes last.
		assertEquals(List.of("4561237890", "1111111111"), column(db.getHistoryNo()));
		db.close();
	}

	@Test
	public void historyAndStarredNumbersArePickedSwitchedAndDeleted() throws Exception {
		// The tables are seeded before the screen is built, so its lists load these rows.
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertHistoryNo("4561237890");
		db.insertHistoryNo("2134567890");
		db.insertStarredNo("8123456789");
		db.close();
		// The screen is built directly rather than from the menu, so that the controller stays at
		// hand for the pause and resume below.
		ActivityController<RailYatra> screen = Robolectric.buildActivity(RailYatra.class).setup();
		RailYatra pnr = screen.get();
		pnr.findViewById(R.id.get_pnr_btn).performClick();
		PNRNumberHistory history = Host.opened(pnr, PNRNumberHistory.class);
		ListView list = history.findViewById(R.id.listView1);
		// Row 0 is the last inserted history number: the screen lists the newest first, the
		// reverse of the cursor order that column reads.
		assertEquals("2134567890", text(list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)));

		// long-press, Delete: gone from the list and the table
		list.getAdapter().getView(0, null, list).findViewById(R.id.textView1).performLongClick();
		// The long press asks for confirmation; the positive button removes the row from both the
		// adapter and the history table.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		db.open();
		assertEquals(List.of("4561237890"), column(db.getHistoryNo()));
		db.close();

		// The toggle switches the list to the starred numbers and relabels itself History.
		history.findViewById(R.id.toggle_btn).performClick();
		assertEquals("Starred PNR Numbers", text(history, R.id.toggle_txt));
		assertEquals("History", text(history, R.id.toggle_btn));
		View starred = list.getAdapter().getView(0, null, list).findViewById(R.id.textView1);
		assertEquals("8123456789", text(starred));
		// Picking a starred number closes the list and leaves the number in the static
		// RailYatra.pnr_no_str.
		starred.performClick();
		assertTrue(history.isFinishing());
		assertEquals("8123456789", RailYatra.pnr_no_str);
		// The asking screen shows the picked number once it has been resumed.
		screen.pause().resume();
		assertEquals("8123456789", text(pnr, R.id.pnr_no_edit_txt));

		// the placeholder of an empty list is no number to pick
		db.open();
		db.deleteStarredNo("8123456789");
		db.close();
		// A fresh list screen loads the starred list from the now empty table.
		PNRNumberHistory again = open(PNRNumberHistory.class);
		again.findViewById(R.id.toggle_btn).performClick();
		ListView empty = again.findViewById(R.id.listView1);
		// An empty list still has one row, which holds the placeholder text.
		View placeholder = empty.getAdapter().getView(0, null, empty).findViewById(R.id.textView1);
		assertEquals("No PNR's available", text(placeholder));
		placeholder.performClick();
		assertFalse(again.isFinishing());
	}

	@Test
	public void pnrIsSharedAndAnAlarmSetFromIt() throws Exception {
		RailYatra pnr = pnrScreen();
		ask(pnr, "4561237890");
		Host.sendSms(Activity.RESULT_OK);
		PNRDetails details = Host.opened(pnr, PNRDetails.class);

		details.findViewById(R.id.msg_btn).performClick();
		Intent sms = Host.started(details);
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Train:12951 MUMBAI RAJDHANI Dt:20-12-2026"));
		details.findViewById(R.id.mail_btn).performClick();
		Intent mail = Host.started(details);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("P1:CNF/B2/33"));

		details.findViewById(R.id.alarm_btn).performClick();
		// The alarm intent is fed to a separately built AlarmScreen, so that its controller can
		// recreate it later.
		ActivityController<AlarmScreen> screen = Robolectric.buildActivity(AlarmScreen.class, Host.started(details)).setup();
		AlarmScreen alarm = screen.get();
		assertEquals("PNR : 4561237890", text(alarm, R.id.pnr_txt));
		alarm.findViewById(R.id.add_btn).performClick();
		assertEquals("Please enter valid date", ShadowToast.getTextOfLatestToast());

		alarm.findViewById(R.id.date_edit).performClick();
		// The picker is shown asynchronously, hence the wait.
		Host.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
		// the screen is turned while the picker is open: it comes back with a picker that fills it in
		Dialog before = ShadowDialog.getLatestDialog();
		// Recreating the activity simulates a rotation; the old picker must be replaced by a new
		// one that is showing, and its answer must reach the new activity's field.
		alarm = screen.recreate().get();
		Host.waitFor("the picker again", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from zero, so Calendar.MARCH is passed here and shows as month 3
		// in the field.
		date.updateDate(2027, Calendar.MARCH, 5);
		Host.tap(date, Dialog.BUTTON_POSITIVE);
		assertEquals("5-3-2027", text(alarm, R.id.date_edit));
		alarm.findViewById(R.id.add_btn).performClick();
		assertEquals("Please enter valid time", ShadowToast.getTextOfLatestToast());
		alarm.findViewById(R.id.time_edit).performClick();
		Host.waitFor("the time picker", () -> ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog);
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 45);
		Host.tap(time, Dialog.BUTTON_POSITIVE);
		alarm.findViewById(R.id.add_btn).performClick();
		// Once both the date and the time are set, the alarm is added, a toast confirms it, and
		// the screen finishes.
		assertEquals("Alarm set for date 5-3-2027 at 7:45", ShadowToast.getTextOfLatestToast());
		assertTrue(alarm.isFinishing());

		ShadowAlarmManager.ScheduledAlarm set = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Calendar when = Calendar.getInstance();
		// The trigger time is read back in the default time zone and compared field by field, down
		// to the minute.
		when.setTimeInMillis(set.getTriggerAtMs());
		assertEquals(List.of(2027, Calendar.MARCH, 5, 7, 45), List.of(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
		// the alarm goes off: the receiver shows the note
		set.operation.send();
		// Sending the scheduled PendingIntent fires the receiver as the alarm would, and the
		// notification is then waited for.
		Host.waitFor("the notification", () -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Check PNR status", shadowOf(note).getContentTitle());
		// it sounds once, and with the default lights
		assertEquals(0, note.flags & Notification.FLAG_INSISTENT);
		// Each flag is checked by masking a single bit, so other flags and defaults may be set
		// freely.
		assertEquals(Notification.DEFAULT_LIGHTS, note.defaults & Notification.DEFAULT_LIGHTS);
	}
}
