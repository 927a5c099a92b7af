// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

/**
 * Converts values of some types to and from their text in the configuration files.
 */
public interface ObjectConverter {

    /** @return the class names (ObjectType types) of the values this converter handles */
    String[] getObjectTypes();

    /** @return the value of the text */
    Object convertString(String input) throws ConversionException;

    /** @return the text of the value */
    String convertObject(Object input) throws ConversionException;
}
