package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;

/**
 * Converter registered for SCIKey values.
 */
public class SCIConverter implements ObjectConverter {
    /**
     * @return String array of the name(s) of the types supported by this extension.
     */
    public String[] getObjectTypes() {
        return new String[] {SCIKey.class.getName()};
    }

    /**
     * Convert the specified String into an Object.
     * 
     * @param stringValue the String to be converted.
     * @return Object the converted object.
     * @throws ConversionException the conversion cannot be performed.
     */
    public Object convertString(String stringValue) throws ConversionException {
        // A null string becomes an empty string. Any other string is returned unchanged.
        if (stringValue == null)
            return "";
        return stringValue;
    }

    /**
     * Convert the Object to a String.
     * 
     * @param objectValue The Object to be converted.
     * 
     * @return String the converted String.
     * @throws ConversionException the conversion cannot be performed.
     */
    public String convertObject(Object objectValue) throws ConversionException {
        // Null gives an empty string. A value that is not an SCIKey is rejected; an SCIKey gives its
        // text form.
        if (objectValue == null)
            return "";
        if (!(objectValue instanceof SCIKey))
            throw new ConversionException(this, objectValue);
        return objectValue.toString();
    }
}
