package com.jaldeza.apps.railyatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests do in the host's place: run the rail enquiry feed stand-in (stubs/railfeed) on a
 * free port of this machine and point the app at it, set the device's clock, let the main looper
 * and the background tasks run, and report an SMS as sent the way the radio would.
 */
final class Host {

	/** The present time the feed stand-in works from. */
	static final String FEED_NOW = "2026-12-16T20:30";

	/** Every request the stand-in served, as it printed them. */
	static final List<String> served = Collections.synchronizedList(new ArrayList<String>());

	private static Process feed;

	static synchronized void startFeed() throws Exception {
		if (feed != null) {
			return;
		}
		feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/railfeed/RailFeed.java", "0", FEED_NOW)
				.redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(feed.getInputStream()));
		String first = out.readLine();
		String address = "127.0.0.1:" + first.substring(first.lastIndexOf(' ') + 1);
		System.setProperty("railfeed.host", address);
		System.setProperty("railyatra.servers", address);
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					System.out.println("[railfeed] " + line);
					served.add(line);
				}
			} catch (Exception e) {
				// the stand-in has stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(feed::destroy));
	}

	/** Sets the device's clock so that its local time now is the given one. */
	static void setClock(LocalDateTime local) {
		long offset = local.toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis();
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Device"));
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the stand-in to have served a request holding the given text; returns its line. */
	static String request(String part) {
		final String[] line = new String[1];
		waitFor("a request with " + part, () -> {
			synchronized (served) {
				for (String l : served) {
					if (l.contains(part)) {
						line[0] = l;
						return true;
					}
				}
			}
			return false;
		});
		return line[0];
	}

	static int count(String part) {
		synchronized (served) {
			return (int) served.stream().filter(l -> l.contains(part)).count();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps one of an alert dialog's buttons, such as AlertDialog.BUTTON_POSITIVE. */
	static void tap(android.app.AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Opens the screen the given one started, as the system would. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent[] next = new Intent[1];
		waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** The next intent the screen started, whatever it is. */
	static Intent started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		return next;
	}

	/** Types an entry into an auto-complete field and taps it among the suggestions. */
	static void pick(AutoCompleteTextView edit, String entry) {
		edit.setText(entry);
		int[] at = new int[1];
		waitFor("the suggestion " + entry, () -> {
			for (at[0] = 0; at[0] < edit.getAdapter().getCount(); at[0]++) {
				View row = edit.getAdapter().getView(at[0], null, null);
				if (((TextView) row).getText().toString().equals(entry)) {
					return true;
				}
			}
			return false;
		});
		edit.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
	}

	/** Taps the Send button of the SMS dialog, then reports the SMS to 139 as sent (or failed). */
	static String sendSms(int result) throws Exception {
		Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.send_btn).performClick();
		idle();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("139", sent.getDestinationAddress());
		sent.getSentIntent().send(result);
		idle();
		return sent.getText();
	}

}
