// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.SqlDateConverterXmlAdapterImpl,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import java.sql.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter between the text of an xs:date (yyyy-mm-dd; a time zone or time part after the
 * date is ignored) and a java.sql.Date; empty text is null.
 */
public class SqlDateConverterXmlAdapterImpl extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String s = value.trim();
        if (s.length() > 10) {
            s = s.substring(0, 10);
        }
        return Date.valueOf(s);
    }

    @Override
    public String marshal(Date value) {
        return value == null ? null : value.toString();
    }
}
