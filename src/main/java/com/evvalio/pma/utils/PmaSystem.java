package com.evvalio.pma.utils;

import java.sql.Date;

/**
 * This class is a utility for the entire pma system
 * 
 *
 */
public class PmaSystem {
	/**
	 * This method returns the current system date
	 * @return the current system date
	 */
	public static Date getCurrentDate(){
		// java.sql.Date keeps the full millisecond time, even though it prints only as a date.
		Date result = new Date(System.currentTimeMillis());		
		return result;
	}
}
