/*
 * Converter for ClassifiedSecurityDataSetGroupBean that works in one direction only: an object
 * becomes a fixed label, and a string can never be turned back into a bean.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;

/**
 * A converter for the Classified Security Data Set Group type
 *  
 */
public class ClassifiedSecurityDataSetGroupConverter implements ObjectConverter {

	public String[] getObjectTypes() {
		// The key is the bean's class name, which MultiTypeConverter.addConverter uses to register
		// this converter.
		return new String[]{new ClassifiedSecurityDataSetGroupBean().getClass().getName()};
	}

	/**
	 * Always throws, so a classified group cannot be rebuilt from text.
	 */
	public Object convertString(String input) throws ConversionException {
		throw new ConversionException(
			this,
			input
		);
	}

	/**
	 * The input is ignored, so every object gives the same label.
	 */
	public String convertObject(Object input) throws ConversionException {
		return "Classified Security Data Set Group";
	}
}
