package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;

import java.security.Key;

/**
 * A converter for Key values
 *  
 */
public class KeyConverter implements ObjectConverter {

	/**
	 * Registered under java.security.Key's class name.
	 */
	public String[] getObjectTypes() {
		return new String[]{Key.class.getName()};
	}

	/**
	 * Null becomes ""; any other input is returned unchanged as a String, not as a Key.
	 */
	public Object convertString(String input) throws ConversionException {
		if (input==null) {
			return "";
		}
		
		return input;
	}

	/**
	 * Null gives "", and a non-Key input throws. A Key gives its text form.
	 */
	public String convertObject(Object input) throws ConversionException {
		if (input==null) {
			return "";
		} else if (!(input instanceof Key)) {
			throw new ConversionException(this,input);
		}
		
		return input.toString();
	}
}
