/*
 * Compares two yyyy-MM-dd strings and returns true when the first date is on or before the second,
 * false when it is after.
 */
package com.jaldeza.apps.railyatra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CompareDate {
	/**
	 * Kept between calls, so a parse failure returns the previous result on this object, or false
	 * on a new one.
	 */
	boolean condition = false;

	public boolean checkDate(String todayDate, String tillDate) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = sdf.parse(todayDate);
			Date date2 = sdf.parse(tillDate);

			System.out.println(sdf.format(date1));
			System.out.println(sdf.format(date2));

			if (date1.after(date2)) {
				System.out.println("Date1 is after Date2");
				condition = false;
			}

			if (date1.before(date2)) {
				System.out.println("Date1 is before Date2");
				condition = true;
			}

			if (date1.equals(date2)) {
				System.out.println("Date1 is equal Date2");
				condition = true;
			}

		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		return condition;
	}

}
