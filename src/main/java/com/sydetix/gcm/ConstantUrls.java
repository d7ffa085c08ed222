package com.sydetix.gcm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ConstantUrls {
	
	public static String getGcmRegisterUrl(String registerid,String deviceID){
		
		String url ="http://push.example/GPNS/pushNotification?appid=YOUR_APP_ID&deviceregid="+encodeParam(registerid)+"&appname=RailYatra&deviceid="+encodeParam(deviceID)+"&evenytype=register";
		System.out.println("reg url.........."+url);
		return url;
	}
	
	public static String getGcmUnRegisterUrl(String deviceID){
		
		String url = "http://push.example/GPNS/pushNotification?appid=YOUR_APP_ID&deviceid="+encodeParam(deviceID)+"&evenytype=unregister";
		return url;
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
