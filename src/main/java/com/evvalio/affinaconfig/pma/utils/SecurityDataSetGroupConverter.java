/*
 * Formats values as a fixed label for display only; parsing text back is unsupported, so
 * convertString always throws ConversionException.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ConversionException;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectConverter;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;

/**
 * Format the SecurityDataSetGroupBean.
 */
public class SecurityDataSetGroupConverter implements ObjectConverter
{
    public String[] getObjectTypes()
    {        
        // The type name comes from a newly built bean, so this call needs SecurityDataSetGroupBean
        // to have a working no-argument constructor.
        return new String[]{ new SecurityDataSetGroupBean().getClass().getName()};
    }
 
    public Object convertString(String attrString) throws ConversionException
    {
        throw new ConversionException(this, attrString);
    }

    public String convertObject(Object attr) throws ConversionException
    {
        return "Security Data Set Group";
    }
        
}
