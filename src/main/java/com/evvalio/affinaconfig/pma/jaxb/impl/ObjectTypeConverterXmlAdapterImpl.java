/*
 * JAXB adapter that turns the XML string form into an ObjectType and back, by delegating to
 * ObjectTypeConverter.parse and ObjectTypeConverter.print.
 */
package com.evvalio.affinaconfig.pma.jaxb.impl;

import com.evvalio.affinaconfig.pma.utils.ObjectTypeConverter;
import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ObjectTypeConverterXmlAdapterImpl extends XmlAdapter<String,ObjectType> {
	
	@Override
	public ObjectType unmarshal(String value) {
		return ObjectTypeConverter.parse(value);
	}	
	
	@Override
	public String marshal(ObjectType value) {
		return ObjectTypeConverter.print(value);
	}

}
