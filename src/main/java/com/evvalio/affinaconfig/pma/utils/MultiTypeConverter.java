package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ByteArrayConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.IntegerConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.NullConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;
import com.evvalio.affinaconfig.standardinfrastructure.utils.SqlDateConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.StringArrayConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.StringConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.VersionableConverter;

import java.util.HashMap;
import java.util.Set;

/**
 * A generic converter that will switch through to the appropriate
 * ObjectConverter as determined by the object type.
 *  
 */
public class MultiTypeConverter {
	/**
	 * Maps a type name string to its converter. When a name is registered twice, the later
	 * converter replaces the earlier one.
	 */
	protected HashMap converters=new HashMap();
	
	private static MultiTypeConverter instance;
	
	
	/**
	 * Get the singleton instance of MultiTypeConverter
	 */
	public static MultiTypeConverter getInstance() {
		if (instance==null) {
			instance=new MultiTypeConverter();
			instance.addConverter(new ByteArrayConverter());
			instance.addConverter(new IntegerConverter());
			instance.addConverter(new NullConverter());
			instance.addConverter(new SqlDateConverter());
			instance.addConverter(new StringArrayConverter());
			instance.addConverter(new StringConverter());
			instance.addConverter(new VersionableConverter());
			// Registration order matters only where two converters claim the same type name; the
			// later one wins.
			instance.addConverter(new SecurityDataSetGroupConverter());
			instance.addConverter(new ClassifiedSecurityDataSetGroupConverter());			
		}
		
		return instance;
	}
	
	/**
	 * Get the currently available types
	 */
	public Set getTypes() {
		// Returns the live key set, so changes to converters show through it.
		return converters.keySet();
	}
	
	/**
	 * Convert a string
	 * @param classType
	 * @param input
	 * @throws ConversionException
	 */
	public Object convertString(ObjectType classType,String input) throws ConversionException {
		ObjectConverter converter=getConverter(classType);
		
		if (converter==null) {
			// An unregistered type throws, with no converter attached to the exception.
			throw new ConversionException(
				null,
				input
			);
		}
		
		return converter.convertString(input);
	}
	
	/**
	 * Get the type of the supplied object.
	 * @param input
	 * @throws ConversionException
	 */
	public ObjectType getObjectType(Object input) throws ConversionException {
		return new ObjectType(input);
	}
	
	/**
	 * Convert an object into a string
	 * @param input
	 * @throws ConversionException
	 */
	public String convertObject(Object input) throws ConversionException {
		
		// The lookup uses the type ObjectType derives from the input, so the input must map to a
		// registered type name.
		ObjectConverter converter=getConverter(getObjectType(input));
		
		if (converter==null) {
			throw new ConversionException(
				null,
				input
			);
		}
		
		return converter.convertObject(input);
	}
	
	
	/**
	 * Get the converter for the supplied type
	 * @param classType
	 */
	protected ObjectConverter getConverter(ObjectType classType) {
		return (ObjectConverter)converters.get(classType.getType());
	}
	
	/**
	 * Add a new converter
	 * @param converter
	 */
	public void addConverter(ObjectConverter converter) {
		// getObjectTypes() is called on each pass, so it should return the same array length every
		// time.
		for (int a=0; a!=converter.getObjectTypes().length; a++) {
			converters.put(
				converter.getObjectTypes()[a],
				converter
			);
		}
	}
}
