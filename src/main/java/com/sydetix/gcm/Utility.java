package com.sydetix.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Random;

public class Utility {
	
	public Context context;
	public Utility(Context context){
		this.context = context;
	}

	/**
	 * The id is computed once and cached under "deviceid". Later calls return the stored value
	 * without querying the phone.
	 */
	public String getMyDeviceId(){
			//store device id
		Random ran = new Random();
		String duid =new String();
		
		String temp;
	    SharedPreferences pref = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE); 
	    
	    temp = pref.getString("deviceid", "");
	    if(temp.equals("")){
	    	
	    	TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			temp = tManager.getDeviceId();
			if(temp == null){
				temp = "";
			}
			
			// An id under 8 characters, including a null device id, gets a random suffix from 0 to
			// 99999. For example, "" becomes "48213". The stored value is therefore never empty,
			// so the cache check above holds.
			if(temp.length() < 8){
				temp=temp+""+ran.nextInt(100000);
			}
		
	    SharedPreferences.Editor ed = pref.edit();
	    ed.putString("deviceid", temp);
	    ed.commit();
	    }
	    System.out.println("device id.........."+temp);
	    return temp;
	    }
	

	
	
	
	
}
