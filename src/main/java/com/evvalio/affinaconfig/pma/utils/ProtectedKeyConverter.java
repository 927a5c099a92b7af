package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.securecrypto.ProtectedKey;

/**
 * Converter registered for ProtectedKey values.
 */
public class ProtectedKeyConverter implements ObjectConverter {
    /**
     * @return String array of the name(s) of the types supported by this extension.
     */
    public String[] getObjectTypes() {
        return new String[] {ProtectedKey.class.getName()};
    }

    /**
     * Convert the specified String into an Object.
     * 
     * @param stringValue the String to be converted.
     * @return Object the converted object.
     * @throws ConversionException the conversion cannot be performed.
     */
    public Object convertString(String stringValue) throws ConversionException {
        // A null string becomes an empty string. Any other string is returned as it is and is
        // never turned into a ProtectedKey.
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
        // Null gives an empty string. A value that is not a ProtectedKey is rejected with a
        // ConversionException before the cast.
        if (objectValue == null)
            return "";
        if (!(objectValue instanceof ProtectedKey))
            throw new ConversionException(this, objectValue);
        return objectValue.toString();
    }
}
