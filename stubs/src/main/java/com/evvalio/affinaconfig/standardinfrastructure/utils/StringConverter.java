// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.StringConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

/**
 * Strings are their own text; a null value is written as "".
 */
public class StringConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { String.class.getName() };
    }

    public Object convertString(String input) {
        return input == null ? "" : input;
    }

    public String convertObject(Object input) throws ConversionException {
        if (input == null) {
            return "";
        }
        if (!(input instanceof String)) {
            throw new ConversionException(this, input);
        }
        return (String) input;
    }
}
