// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.NullConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

/**
 * The null value (type null): written as "", and any text reads as null.
 */
public class NullConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { null };
    }

    public Object convertString(String input) {
        return null;
    }

    public String convertObject(Object input) throws ConversionException {
        if (input != null) {
            throw new ConversionException(this, input);
        }
        return "";
    }
}
