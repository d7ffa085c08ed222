/*
 * Starts the app the way the launcher does and checks what the menu offers beyond the enquiry
 * screens, along with the requests the app sends to its servers. Server traffic is checked through
 * Host.request and Host.count, which look for requests by fragment. The registration id and its
 * on-server flag sit in the SharedPreferences that GCMRegistrar reads. Tests that point
 * railyatra.servers at an unreachable address restore it in a finally block, and Host.setClock
 * moves the clock to test the nightly pause.
 */
package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.sydetix.api.CallService;
import com.sydetix.gcm.ServerUtilities;
import com.sydetix.gcm.Utility;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, the menu and what it offers besides the enquiries, and the reports to the app's
 * servers.
 */
public class StartTest extends AppTest {

	/**
	 * Shown in place of every enquiry screen while the nightly pause is on.
	 */
	static final String PAUSE = "Enquiry services are not available between 11:30-12:30 pm. The inconvenience caused is regretted.";

	/** The launcher starts the app; returns the screen Splash opens. */
	MenuScreen start() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher activity must be Splash, so this start uses the real entry
		// point.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// Returns the menu that Splash goes on to open.
		return Host.opened(splash, MenuScreen.class);
	}

	@Test
	public void startCopiesTheTrainDatabaseAndOpensTheMenu() {
		// Deleting the database first makes the start build it anew from what the app ships.
		app.deleteDatabase(MyDatabaseManager.DB_NAME);
		// Push-server requests are counted before the start, so only those made by the start are
		// compared.
		int pushes = Host.count("/GPNS/");
		start();
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		// The shipped data holds 6 trains and 12 stations.
		assertEquals(6, db.getTrainData().getCount());
		assertEquals(12, db.getStationData().getCount());
		db.close();
		// no registration id yet: one is asked of GCM, and the app's push server is not told
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		// GCMRegistrar.register stores nothing, so the id stays empty and the push server is never
		// called.
		assertEquals(pushes, Host.count("/GPNS/"));
	}

	@Test
	public void laterStartsKeepTheUsersData() {
		start();
		MyDatabaseManager db = new MyDatabaseManager(app).open();
		db.insertHistoryNo("4561237890");
		db.close();
		// A second start must not replace the database, so the history row survives.
		start();
		db.open();
		Cursor history = db.getHistoryNo();
		assertEquals(1, history.getCount());
		assertEquals("4561237890", history.getString(0));
		db.close();
	}

	@Test
	public void aStoredRegistrationIsToldToThePushServerOrDropped() {
		// Writes an id under the preference file and key that GCMRegistrar reads, as if the device
		// had registered earlier.
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "APA91-device-7").commit();
		start();
		// The push server is told in the background; the on-server flag flips once it answers.
		Host.waitFor("the registration", () -> GCMRegistrar.isRegisteredOnServer(app));
		String device = new Utility(app).getMyDeviceId();
		// The register request must carry both the stored id and this device's id.
		assertTrue(Host.request("deviceregid=APA91-device-7").contains("deviceid=" + device + "&evenytype=register -> 200"));

		// the server refuses an empty id
		assertEquals(false, ServerUtilities.register(app, ""));

		// the server cannot be reached: the id is dropped
		GCMRegistrar.setRegisteredOnServer(app, false);
		// The current server address is kept so it can be put back afterwards.
		String servers = System.getProperty("railyatra.servers");
		// Port 1 on the loopback address is unreachable, so the registration fails and the stored
		// id is removed.
		System.setProperty("railyatra.servers", "127.0.0.1:1");
		try {
			start();
			Host.waitFor("the id to be dropped", () -> GCMRegistrar.getRegistrationId(app).equals(""));
		} finally {
			// Restored even when the wait fails, so later tests reach the server.
			System.setProperty("railyatra.servers", servers);
		}
		assertEquals(false, GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void launchIsReportedOncePerInstall() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		open(MenuScreen.class);
		// The first menu reports the launch with the device id that the TelephonyManager returns.
		Host.request("/MobileApps/AppLaunch?AppID=YOUR_APP_ID&DeviceID=356938035643809&src=ANDROID -> 200");
		open(MenuScreen.class);
		// The sleep and the idle give any second report time to go out before counting, so a count
		// of one means one report per install.
		Thread.sleep(500);
		Host.idle();
		assertEquals(1, Host.count("DeviceID=356938035643809"));
	}

	@Test
	public void usageReportsCarryTheEventAndTheDevice() {
		String device = new Utility(app).getMyDeviceId();
		// The event name goes out together with the app id and the device id from
		// Utility.getMyDeviceId.
		new CallService().tracking_railyatra(app, "findroute");
		Host.request("/MobileApps/AppTracking?AppID=YOUR_APP_ID&DeviceID=" + device + "&Event=findroute&src=ANDROID -> 200");
	}

	@Test
	public void enquiriesPauseFrom2330To0030() {
		int[] enquiries = { R.id.pnr_btn, R.id.current_status_btn, R.id.time_table_btn, R.id.arrival_depart_btn,
				R.id.train_fare_btn, R.id.seat_availability_btn };
		// These are the first and the last minute inside the pause, which runs from 23:30 up to
		// but not including 00:30.
		for (LocalDateTime time : List.of(TODAY.atTime(23, 30), TODAY.plusDays(1).atTime(0, 29))) {
			Host.setClock(time);
			MenuScreen menu = open(MenuScreen.class);
			for (int tile : enquiries) {
				menu.findViewById(tile).performClick();
				assertEquals(PAUSE, message());
				assertNull(shadowOf(menu).getNextStartedActivity());
			}
			// Route finding is not paused.
			menu.findViewById(R.id.find_route_btn).performClick();
			assertEquals(FindRoute.class.getName(), Host.started(menu).getComponent().getClassName());
		}
		// One minute either side of the pause, the enquiries open again.
		for (LocalDateTime time : List.of(TODAY.atTime(23, 29), TODAY.plusDays(1).atTime(0, 30))) {
			Host.setClock(time);
			MenuScreen menu = open(MenuScreen.class);
			menu.findViewById(R.id.pnr_btn).performClick();
			assertEquals(RailYatra.class.getName(), Host.started(menu).getComponent().getClassName());
		}
	}

	@Test
	public void leavingTheMenuOffersRatingFeedbackMoreAppsAndExit() {
		MenuScreen menu = open(MenuScreen.class);
		// Back on the menu shows the leave dialog instead of closing; each button is tried on a
		// fresh dialog.
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ratereview_btn).performClick();
		assertEquals("market://details?id=com.jaldeza.apps.railyatra", Host.started(menu).getDataString());
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.feedback_btn).performClick();
		Intent mail = Host.started(menu);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.moreapp_btn).performClick();
		assertEquals("https://play.google.com/store/search?q=sdlapps&c=apps", Host.started(menu).getDataString());

		// a tablet with Wi-Fi only and no mobile radio opens the store too
		networks(null, NetworkInfo.State.CONNECTED);
		// Wi-Fi alone, with no mobile radio, counts as online.
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ratereview_btn).performClick();
		assertEquals("market://details?id=com.jaldeza.apps.railyatra", Host.started(menu).getDataString());

		// offline, the store is not opened
		networks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		// With both networks down, the rating button only warns.
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ratereview_btn).performClick();
		assertEquals("Internet connection is not available.", message());
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void call139IsAskedDialledAndReported() {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.call_btn).performClick();
		assertEquals(app.getString(R.string.call_txt), message());
		// Cancel starts nothing; the positive button then dials 139 and reports the call.
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.findViewById(R.id.call_btn).performClick();
		Host.tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent call = Host.started(menu);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:139", call.getDataString());
		Host.request("Event=call139");
	}

	@Test
	public void helpOpensThePrivacyPolicyAndTheTerms() {
		MenuScreen menu = open(MenuScreen.class);
		menu.findViewById(R.id.help_btn).performClick();
		HelpScreen help = Host.opened(menu, HelpScreen.class);
		// Both pages load from the server address held in railyatra.servers.
		String servers = "http://" + System.getProperty("railyatra.servers");
		help.findViewById(R.id.privacy_btn).performClick();
		TermsAndPolicy page = Host.opened(help, TermsAndPolicy.class);
		assertEquals("Privacy Policy", text(page, R.id.textView1));
		assertEquals(servers + "/policy.jsp", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		help.findViewById(R.id.terms_btn).performClick();
		// The same screen class serves both pages; the button pressed sets the title and the
		// address.
		page = Host.opened(help, TermsAndPolicy.class);
		assertEquals("Terms and Conditions", text(page, R.id.textView1));
		assertEquals(servers + "/tnc.jsp", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
