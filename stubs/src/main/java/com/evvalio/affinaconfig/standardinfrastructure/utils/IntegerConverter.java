// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.IntegerConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

/**
 * Integers as decimal text.
 */
public class IntegerConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { Integer.class.getName() };
    }

    public Object convertString(String input) throws ConversionException {
        try {
            return Integer.valueOf(input.trim());
        } catch (RuntimeException e) {
            throw new ConversionException(this, input);
        }
    }

    public String convertObject(Object input) throws ConversionException {
        if (!(input instanceof Integer)) {
            throw new ConversionException(this, input);
        }
        return input.toString();
    }
}
