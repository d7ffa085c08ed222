/*
 * Calls app methods directly, outside any user flow, and pins what they return. Covered are stored
 * settings shared between screens, date comparison, ticks on list rows, device details and the
 * device id, and the URLs the app builds. Screens are built with open only so that their
 * Context-based methods run inside a live activity.
 */
package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sydetix.api.ConstantUrls;
import com.sydetix.gcm.UserAccountDetail;
import com.sydetix.gcm.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** What the app offers that nothing in it calls yet. */
public class OfferedCallsTest extends AppTest {

	@Test
	public void storedSettingsAreSavedAndFetchedByEveryScreen() {
		MenuScreen menu = open(MenuScreen.class);
		// Before anything is saved, three settings read "local", changeid reads "old", and ads are
		// off.
		assertEquals(List.of("local", "local", "local", "old"),
				List.of(menu.fetchURL(), menu.fetchID(), menu.fetchDeviceID(), menu.changeid()));
		assertFalse(menu.fetchShowAdd());
		menu.saveData("http://ads.example/banner", "17", "356938035643809", true, "new");
		assertEquals(List.of("http://ads.example/banner", "17", "356938035643809", "new"),
				List.of(menu.fetchURL(), menu.fetchID(), menu.fetchDeviceID(), menu.changeid()));
		assertTrue(menu.fetchShowAdd());
		// A different screen reads back what MenuScreen saved. The settings are therefore kept
		// outside any one activity.
		FindRoute route = open(FindRoute.class);
		assertEquals(List.of("http://ads.example/banner", "17", "356938035643809"),
				List.of(route.fetchURL(), route.fetchID(), route.fetchDeviceID()));
		assertTrue(route.fetchShowAdd());
	}

	@Test
	public void compareDateTellsWhetherADateIsStillDue() {
		CompareDate compare = new CompareDate();
		// checkDate(a, b) is true when date a falls on or before date b, in yyyy-MM-dd form.
		assertFalse(compare.checkDate("2026-12-18", "2026-12-17"));
		assertTrue(compare.checkDate("2026-12-17", "2026-12-17"));
		assertTrue(compare.checkDate("2026-12-16", "2026-12-17"));
		// an unreadable date leaves the last answer
		assertTrue(compare.checkDate("18/12/2026", "2026-12-17"));
	}

	@Test
	public void myAdapterKeepsEachRowsTickOnItsModel() {
		MenuScreen menu = open(MenuScreen.class);
		List<Model> stations = new ArrayList<Model>(List.of(new Model("SURAT(ST)"), new Model("KOTA JN(KOTA)")));
		MyAdapter adapter = new MyAdapter(menu, stations);
		ListView parent = new ListView(menu);
		View row = adapter.getView(1, null, parent);
		// The row splits "KOTA JN(KOTA)" at the parenthesis into a name and a code.
		assertEquals("KOTA JN", text(row.findViewById(R.id.train_name_txt)));
		assertEquals("KOTA", text(row.findViewById(R.id.train_code_txt)));
		row.findViewById(R.id.checkBox1).performClick();
		assertTrue(stations.get(1).isSelected());
		// the row reused for another station shows that station's tick and keeps the first one's
		View reused = adapter.getView(0, row, parent);
		assertFalse(((CheckBox) reused.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(stations.get(1).isSelected());
		assertFalse(stations.get(0).isSelected());
	}

	@Test
	public void deviceDetailsFallBackToNAAndTheDeviceIdIsKept() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty SIM serial or operator name comes back as N/A, and phone type CDMA is named
		// "CDMA".
		shadowOf(phone).setSimSerialNumber("");
		shadowOf(phone).setSimOperatorName("");
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		UserAccountDetail user = new UserAccountDetail(app);
		assertEquals("N/A", user.getDeviceSimSerialNumber());
		assertEquals("N/A", user.getDeviceOperatorName());
		assertEquals("CDMA", user.getUser_NetWorkType());
		assertEquals("N/A", user.getUserGmail());
		assertEquals("N/A", user.getCellLocation());
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(12, 34);
		shadowOf(phone).setCellLocation(cell);
		// Once a cell location exists, it is returned as that location's toString.
		assertEquals(cell.toString(), user.getCellLocation());

		// a short id gets a random tail, once; the phone is not asked again
		shadowOf(phone).setDeviceId("1234");
		String id = new Utility(app).getMyDeviceId();
		assertTrue(id.startsWith("1234") && id.length() > 4);
		shadowOf(phone).setDeviceId("356938035643809");
		// A new Utility facing a different phone id still returns the first id, so the id is
		// stored beyond a single instance.
		assertEquals(id, new Utility(app).getMyDeviceId());
	}

	@Test
	public void urlsEncodeTheirValuesAndFollowTheSettings() {
		String servers = "http://" + System.getProperty("railyatra.servers");
		// The registration id is form-encoded, so a space becomes + and & becomes %26. A null
		// device id is written out as "null".
		assertEquals(servers + "/GPNS/pushNotification?appid=YOUR_APP_ID&deviceregid=a+b%26c&appname=RailYatra&deviceid=null&evenytype=register",
				ConstantUrls.getGcmRegisterUrl("a b&c", null));
		assertEquals(servers + "/GPNS/pushNotification?appid=YOUR_APP_ID&deviceid=42&evenytype=unregister",
				ConstantUrls.getGcmUnRegisterUrl("42"));
		String feed = System.getProperty("railfeed.host");
		// Without the railfeed.host property, railFeed falls back to a fixed host. The property is
		// restored in finally so that later tests still reach the feed.
		System.clearProperty("railfeed.host");
		try {
			assertEquals("http://203.0.113.18", ConstantUrls.railFeed());
		} finally {
			System.setProperty("railfeed.host", feed);
		}
	}
}
