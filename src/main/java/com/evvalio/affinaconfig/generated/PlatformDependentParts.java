/*
 * Binds the PlatformDependentParts element. It groups a technical group id with the platform
 * version it was added for, its applications, and the sourced functions a new platform adds and
 * deletes. Each child is a single object read and replaced through plain accessors, with no checks
 * or defaults. JAXB reads and writes the fields directly because access is by field.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the order the children are written: TechnicalGroupId, PlatformAddedFor,
 * Applications, then the adding and deleting sourced functions. A new mapped field must be listed
 * here too, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"technicalGroupId", "platformAddedFor", "applications", "newPlatformAddingSourcedFns", "newPlatformDeletingSourcedFns"})
@XmlRootElement(name = "PlatformDependentParts")
public class PlatformDependentParts extends AbstractJaxb1eaMarshallableObjectImpl
{
    // type = String.class names the adapter's XML-side type. The id is read and written as text,
    // and IntConverterXmlAdapterImpl converts it to and from this Integer field.
    @XmlElement(name = "TechnicalGroupId", required = true, type = String.class)
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    protected Integer technicalGroupId;

    @XmlElement(name = "PlatformAddedFor", required = true)
    protected PlatformAddedFor platformAddedFor;

    @XmlElement(name = "Applications", required = true)
    protected Applications applications;

    @XmlElement(name = "NewPlatformAddingSourcedFns", required = true)
    protected NewPlatformAddingSourcedFns newPlatformAddingSourcedFns;

    @XmlElement(name = "NewPlatformDeletingSourcedFns", required = true)
    protected NewPlatformDeletingSourcedFns newPlatformDeletingSourcedFns;

    public Integer getTechnicalGroupId()
    {
        return technicalGroupId;
    }

    public void setTechnicalGroupId(Integer value)
    {
        technicalGroupId = value;
    }

    public PlatformAddedFor getPlatformAddedFor()
    {
        return platformAddedFor;
    }

    public void setPlatformAddedFor(PlatformAddedFor value)
    {
        this.platformAddedFor = value;
    }

    public Applications getApplications()
    {
        return applications;
    }

    public void setApplications(Applications value)
    {
        this.applications = value;
    }

    public NewPlatformAddingSourcedFns getNewPlatformAddingSourcedFns()
    {
        return newPlatformAddingSourcedFns;
    }

    public void setNewPlatformAddingSourcedFns(NewPlatformAddingSourcedFns value)
    {
        this.newPlatformAddingSourcedFns = value;
    }

    public NewPlatformDeletingSourcedFns getNewPlatformDeletingSourcedFns()
    {
        return newPlatformDeletingSourcedFns;
    }

    public void setNewPlatformDeletingSourcedFns(NewPlatformDeletingSourcedFns value)
    {
        this.newPlatformDeletingSourcedFns = value;
    }
}
