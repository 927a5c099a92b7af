// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class of the JAXB classes of the configuration files. It holds no state and is not part
 * of the XML (XmlTransient).
 */
@XmlTransient
public abstract class AbstractJaxb1eaMarshallableObjectImpl implements Jaxb1eaMarshallableObject {
}
