// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.SqlDateConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as yyyy-mm-dd; the text reads as a java.sql.Date.
 */
public class SqlDateConverter implements ObjectConverter {

    public String[] getObjectTypes() {
        return new String[] { java.sql.Date.class.getName(), Date.class.getName() };
    }

    public Object convertString(String input) throws ConversionException {
        try {
            return java.sql.Date.valueOf(input.trim());
        } catch (RuntimeException e) {
            throw new ConversionException(this, input);
        }
    }

    public String convertObject(Object input) throws ConversionException {
        if (input instanceof java.sql.Date) {
            return input.toString();
        }
        if (input instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) input);
        }
        throw new ConversionException(this, input);
    }
}
