// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter between the decimal text of an xs:int and an Integer; empty text is null.
 */
public class IntConverterXmlAdapterImpl extends XmlAdapter<String, Integer> {

    @Override
    public Integer unmarshal(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return Integer.valueOf(value.trim());
    }

    @Override
    public String marshal(Integer value) {
        return value == null ? null : value.toString();
    }
}
