package com.sydetix.api;

import android.content.Context;
import android.util.Log;

import com.sydetix.gcm.Utility;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Wraps one URL. Each call builds a new DefaultHttpClient, so connections are never reused between
 * calls.
 */
public class CallService {
	
	/**
	 * 450000 ms is 450 s (7.5 minutes). The same value is used for connecting, reading and waiting
	 * for a pooled connection.
	 */
	private static final int CONNECTION_TIMEOUT = 450000;
	private static final long MCC_TIMEOUT = 450000;
	private static final int SOCKET_TIMEOUT = 450000;
	
	
	
	Context context;
	String url;
	String responseText;
	HttpEntity entity;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CallService(String url) {
		this.url = url;
	}

	public CallService() {
	}

	/**
	 * Reports one use of an enquiry, such as "PNREnquiry" or "call139", to the app's usage-report
	 * server. Callers are on the main thread, so the request goes out on a thread of its own, and
	 * a failure is only logged.
	 */
	public void tracking_railyatra(final Context context, final String event) {
		new Thread() {
			public void run() {
				try {
					url = ConstantUrls.getTrackingUrl(new Utility(context).getMyDeviceId(), event);
					getResponceWithGet();
				} catch (Exception e) {
					Log.e("calling service", e.toString());
				}
			}
		}.start();
	}

	/**
	 * Returns the body only on a 200 response. On any other status, or after an IOException, it
	 * returns whatever an earlier call on this instance stored, which is null on first use.
	 */
	public String getResponseText() throws ClientProtocolException,
			IOException {

		try {

			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse rp = hc.execute(get);

			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseText = EntityUtils.toString(rp.getEntity());
				Log.e("Calling service", responseText);
				hc.getConnectionManager().shutdown();
				return responseText;
			}
			hc.getConnectionManager().shutdown();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseText;
	}

	
	
	
	/**
	 * Returns the status code of any response as is. It returns 0 only when the request threw,
	 * since every exception is caught.
	 */
	public int getResponceWithGet() {

		int code = 0;
		
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			setTimeouts(get.getParams());
			HttpResponse rp = hc.execute(get);
			code = rp.getStatusLine().getStatusCode();
			hc.getConnectionManager().shutdown();
		
		
		} catch (IOException e) {
			Log.e("calling service", e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("calling service", e.toString());
		}
		
		
		
		return code;
	}
	
	private static void setTimeouts(HttpParams httpParameters) {

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		// Timeout in milliseconds for obtaining a connection from the connection manager.
		httpParameters.setLongParameter(
				ConnManagerPNames.TIMEOUT, MCC_TIMEOUT);

	}
}
