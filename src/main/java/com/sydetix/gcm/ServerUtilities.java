package com.sydetix.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.sydetix.api.CallService;
import com.sydetix.api.ConstantUrls;

import org.apache.http.HttpStatus;

/**
 * Talks to the app's push server.
 */
public final class ServerUtilities {

	/**
	 * Tells the push server this device's registration id. Only a 200 answer marks the device as
	 * registered on the server.
	 */
	public static boolean register(Context context, String regId) {
		String url = ConstantUrls.getGcmRegisterUrl(regId, new Utility(context).getMyDeviceId());
		CallService cs = new CallService(url);
		if (cs.getResponceWithGet() == HttpStatus.SC_OK) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		}
		return false;
	}
}
