// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

/**
 * Thrown when a value or a text cannot be converted. It is an IllegalConstructionException,
 * because conversions happen while config beans are built (XMLPMAConverter lets it through as
 * one).
 */
public class ConversionException extends IllegalConstructionException {

    private static final long serialVersionUID = 1L;

    /**
     * @param converter the converter that failed (null when there is no converter for the type)
     * @param input the value or text that could not be converted
     */
    public ConversionException(ObjectConverter converter, Object input) {
        super("Cannot convert " + describe(input) + (converter == null ? ": no converter for its type"
                : " with " + converter.getClass().getName()));
    }

    private static String describe(Object input) {
        if (input == null) {
            return "null";
        }
        String s = input instanceof String ? "\"" + input + "\"" : input.getClass().getName() + " " + input;
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}
