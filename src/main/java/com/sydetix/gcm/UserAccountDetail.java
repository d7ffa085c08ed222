package com.sydetix.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Getters return "N/A" instead of null or empty, and catch failures such as a missing permission.
 */
public class UserAccountDetail {

	Context context;
	TelephonyManager tManager;

	public UserAccountDetail(Context context) {
		this.context = context;
		tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Returns "N/A" when the lookup throws.
	 */
	public String getDeviceId() {

		String deviceID = "N/A";

		try {
			// get unique device id...
			deviceID = tManager.getDeviceId();

			Log.e("Method Device Id", deviceID);

		} catch (Exception e) {
			deviceID = "N/A";
		}

		return deviceID;

	}

	public String getCellLocation() {
		// get Location of User

		String cellLocation = "N/A";

		try {
			cellLocation = tManager.getCellLocation().toString();

			Log.e("Cell Loacation", cellLocation);

		} catch (Exception e) {
			cellLocation = "N/A";
		}
		return cellLocation;

	}

	public String getDeviceSimSerialNumber() {

		String deviceSimSerialNo = "N/A";

		try {
			deviceSimSerialNo = tManager.getSimSerialNumber();
			
			// A null serial makes equalsIgnoreCase throw, and the catch below yields "N/A", so
			// null and empty both end as "N/A".
			if(deviceSimSerialNo.equalsIgnoreCase("")){
				
				deviceSimSerialNo = "N/A";
			}

		} catch (Exception e) {
			e.printStackTrace();
			deviceSimSerialNo = "N/A";
		}
		return deviceSimSerialNo;

	}

	public String getDeviceOperatorName() {

		String deviceOperatorName = "N/A";

		try {
			deviceOperatorName = tManager.getSimOperatorName();

			
			// Same null and empty handling as the SIM serial.
			if(deviceOperatorName.equalsIgnoreCase("")){
				
				deviceOperatorName = "N/A";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			deviceOperatorName = "N/A";
		}
		return deviceOperatorName;

	}

	public String getDevice_Mcc_MncCode() {

		String Mcc_mnc_Code = "N/A";

		try {
			Mcc_mnc_Code = tManager.getSimOperator();

			if(Mcc_mnc_Code.equalsIgnoreCase("")){
				
				Mcc_mnc_Code = "N/A";
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Mcc_mnc_Code = "N/A";
		}
		return Mcc_mnc_Code;

	}

	public String getUser_Subscribe_ID() {

		String subscribeId = "N/A";

		try {
			subscribeId = tManager.getSubscriberId();

			
			if(subscribeId.equalsIgnoreCase("")){
				
				subscribeId = "N/A";
			}

			
		} catch (Exception e) {
			e.printStackTrace();
			subscribeId = "N/A";
		}
		return subscribeId;
	}

	public String getUser_SimCOunty_ISO() {

		String simCountryIso = "N/A";

		try {
			simCountryIso = tManager.getSimCountryIso();

			
			if(simCountryIso.equalsIgnoreCase("")){
				
				simCountryIso = "N/A";
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			simCountryIso = "N/A";
		}
		return simCountryIso;

	}

	// Maps the phone type to "GSM", "CDMA" or "UNKNOWN".
	public String getUser_NetWorkType() {

		String networkType = "N/A";

		try {

			// Types other than GSM and CDMA become "UNKNOWN". "N/A" means the call threw.
			int value = tManager.getPhoneType();

			if (value == TelephonyManager.PHONE_TYPE_NONE) {

				networkType = "UNKNOWN";
			} else if (value == TelephonyManager.PHONE_TYPE_GSM) {

				networkType = "GSM";
			} else if (value == TelephonyManager.PHONE_TYPE_CDMA) {

				networkType = "CDMA";
			} else {
				networkType = "UNKNOWN";
			}

		} catch (Exception e) {
			e.printStackTrace();
			networkType = "N/A";
		}
		return networkType;

	}

	/**
	 * Returns the text "true" or "false", or "N/A" if the call throws.
	 */
	public String isRoaming() {

		String isRoaming = "N/A";

		try {

			boolean isroaming = tManager.isNetworkRoaming();

			if (isroaming) {

				isRoaming = "true";
			} else {

				isRoaming = "false";
			}

		} catch (Exception e) {

		}
		return isRoaming;

	}

	/**
	 * Logs every account, then returns the name of the first "com.google" account, or "N/A" when
	 * there is none.
	 */
	public String getUserGmail() {

		String emailId = "N/A";

		AccountManager manager = AccountManager.get(context);
		Account[] myaccounts = manager.getAccounts();

		for (int i = 0; i < myaccounts.length; i++) {

			Log.e("Account", "" + myaccounts[i].name + " -- "+"Descp" + myaccounts[i].type);

		}

		Account[] accounts = manager.getAccountsByType("com.google");

		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			// TODO: Check possibleEmail against an email regex or
			// treat
			// account.name as an email address only for certain
			// account.type values.
			possibleEmails.add(account.name);

		}

		Log.e("Size of List", "" + possibleEmails.size());
		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			emailId = possibleEmails.get(0);

		}
		return emailId;

	}

	/**
	 * Unlike the Twitter lookup, this method has no catch, so AccountManager exceptions reach the
	 * caller.
	 */
	public String getUserFacebokLoginId() {

		String emailId = "N/A";

		AccountManager manager = AccountManager.get(context);
		manager.getAccounts();
		Account[] accounts1 = manager
				.getAccountsByType("com.facebook.auth.login");

		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts1) {
			possibleEmails.add(account.name);
		}

		Log.e("Size of List", "" + possibleEmails.size());
		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			emailId = possibleEmails.get(0);

		}
		return emailId;
	}

	/**
	 * Any exception still returns "N/A".
	 */
	public String getUserTwitterLoginId() {

		String emailId = "N/A";

		try {
			AccountManager manager = AccountManager.get(context);

			Account[] accounts1 = manager
					.getAccountsByType("com.twitter.auth.login");

			List<String> possibleEmails = new LinkedList<String>();

			for (Account account : accounts1) {
				possibleEmails.add(account.name);
			}

			Log.e("Size of List", "" + possibleEmails.size());
			if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
				emailId = possibleEmails.get(0);

			}
			return emailId;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return emailId;

	}
}
