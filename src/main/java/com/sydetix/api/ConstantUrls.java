package com.sydetix.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConstantUrls {

	/**
	 * The rail enquiry feed's address. The system property railfeed.host (host[:port]) points it
	 * elsewhere, such as at a stand-in on this machine.
	 */
	public static String railFeed() {
		return "http://" + System.getProperty("railfeed.host", "203.0.113.18");
	}

	/**
	 * The address of one of the app's own servers. The system property railyatra.servers
	 * (host[:port]) points all of them elsewhere.
	 */
	public static String server(String host) {
		return "http://" + System.getProperty("railyatra.servers", host);
	}
	
	public static String getGcmRegisterUrl(String registerid,String deviceID){
		
		String url =server("push.example")+"/GPNS/pushNotification?appid=YOUR_APP_ID&deviceregid="+encodeParam(registerid)+"&appname=RailYatra&deviceid="+encodeParam(deviceID)+"&evenytype=register";
		System.out.println("reg url.........."+url);
		return url;
	}
	
	public static String getGcmUnRegisterUrl(String deviceID){
		
		String url = server("push.example")+"/GPNS/pushNotification?appid=YOUR_APP_ID&deviceid="+encodeParam(deviceID)+"&evenytype=unregister";
		return url;
	}

	public static String getTrackingUrl(String deviceID, String event) {
		return server("launch.example")+"/MobileApps/AppTracking?AppID=YOUR_APP_ID&DeviceID="+encodeParam(deviceID)+"&Event="+encodeParam(event)+"&src=ANDROID";
	}

	/**
	 * String.valueOf turns a null id into the text "null", which is sent as is. For example, "a
	 * b&c" encodes to "a+b%26c". UTF-8 is always supported, so the catch is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
