/*
 * Receives the alarm broadcast scheduled by AlarmScreen, reads its "title" and "note" extras, and
 * posts a notification with lights, vibration and sound that opens MenuScreen when tapped and
 * clears itself.
 */
package com.jaldeza.apps.railyatra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Bumped after each post, so each notification gets its own id and none replaces another until
	 * the process restarts.
	 */
	public static int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = new Notification(R.drawable.launcher_icon,
				"Rail Yatra", System.currentTimeMillis());
		Intent i = new Intent(context, MenuScreen.class);

		PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID,
				i, 0);

		Bundle b = intent.getExtras();

		String title = b.getString("title");
		String text = b.getString("note");

		// The "note" text fills the title slot and the "title" extra fills the body.
		note.setLatestEventInfo(context, text, title, pi);
		note.defaults |= Notification.DEFAULT_LIGHTS;
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_SOUND;

		manager.notify(NOTIFICATION_ID++, note);
	}
}
