/*
 * One-way converter for SecurityDataSetGroup values: every object, null or any other type
 * included, becomes the same fixed label, and every request to parse a string throws
 * ConversionException.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.pma.security.SecurityDataSetGroup;

public class SecurityDataGroupConverter implements ObjectConverter
{
    public String[] getObjectTypes()
    {        
        return new String[]{ SecurityDataSetGroup.class.getName()};
    }
 
    public Object convertString(String attrString) throws ConversionException
    {
        throw new ConversionException(this, attrString);
    }

    public String convertObject(Object attr) throws ConversionException
    {
        // The argument is never read, so no type check or null check happens here.
        return "Security Data Set Group";
    }
        
}
