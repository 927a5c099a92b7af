/*
 * Processor is a versioned description of processor hardware: speed, coprocessor, RAM, EEPROM size
 * and whether a hardware RNG is present. create builds a version mark from the bean header,
 * resolves scope and area, finds or creates the version trail, registers a new instance in the
 * unit of work and versions it off. populateFields and constructConfigBean copy the same five
 * values into and out of a ProcessorBean. Equality and hashing depend only on version identity.
 */
package com.evvalio.pma.platform;

import com.evvalio.pma.configbeans.ProcessorBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The Processor represents a Processor Type that can be used to build
 * a Product under the PMA system
 *
 * <P> This class implements the
 * {@link com.evvalio.standardinfrastructure.versioning.Versionable Versionable}
 * interface in order to meet the
 * {@link com.evvalio.standardinfrastructure.versioning.Configuration Configuration}
 * requirements of the Configuration Management mechanism.
 *
 */

public class Processor implements Versionable
{
    //---------------------------------------- Constants, variables ----------------------------------------

    /** Version Mark */
    private VersionMark mark = new VersionMark();
    /** Speed */
    private long speed;
    /** Coprocessor */
    private String coprocessor;
    /** RAM */
    private long ram;
    /** EEPROM */
    private long eeprom;
    /** HardwareRNG */
    private boolean hardwareRNG;
    /**
     * Of the code shown here, only toString reads this key.
     */
    private BigDecimal primaryKey;
    
    //------------------------ Accessor Methods For Version Mark and Object ID ------------------------

    /**
     * This method provides the configuration in order to meet the
     * {@link com.evvalio.standardinfrastructure.versioning.Versionable Versionable}
     * interface requirements.
     */
    public Configuration getConfigurationOwner()
    {
        return mark.getConfigurationOwner();
    }

    /**
     * This method provides the version in order to meet the
     * {@link com.evvalio.standardinfrastructure.versioning.Versionable Versionable}
     * interface requirements.
     */
    public String getVersion()
    {
        return mark.getVersion();
    }

    public String getId()
    {
        return mark.getId();
    }

    public Area getArea()
    {
        return mark.getArea();
    }
    
    public String getClassification()
    {
        return getVersionClassification();
    }

    /**
     * Unlike PlatformType, no field check is made before the mark versions the object off.
     */
    public void versionOff(UnitOfWork uow, VersionTrail trail, String newVersion, Area area) throws DuplicateVersionException
    {
        mark.versionOff(uow, trail, newVersion, area, this);
    }
    
    public boolean isVersionedOff()
    {
        return mark.isVersionedOff();
    }    
    
    public VersionTrail getTrail(UnitOfWork uow)
    {
        return mark.getTrail(uow, getClassification());
    }        

    //---------------------------------------------- Versionable ----------------------------------------------

    public static String getVersionClassification()
    {
        // This classification names the processor's trail in create and appears in hashCode.
        return "Processor";
    }
    
    //----------------------------- Alternative constructor for O/R Mapping -----------------------------
    public Processor()
    {
    }
    /**
     * Used only by create, so the new object takes the header-derived mark.
     */
    private Processor(VersionMark mark, ProcessorBean bean)
    {
        this.mark = mark;
        populateFields(bean);
    }


    //---------------------------------------------- Miscellaneous Methods ----------------------------------------------

    public static Processor create(UnitOfWork uow, ProcessorBean bean) throws IllegalConstructionException, DuplicateVersionException
    {
        // The mark is built from the header before scope and area are resolved, so header problems
        // surface first.
        VersionHeaderBean header = bean.getHeader();
        VersionMark mark = VersionMark.create(uow, header);
        
        Scope scope = null;
        Area area = null;
        try
        {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        }
        catch(ScopeNotFoundException ex)
        {
            // Scope and area lookup failures are both turned into IllegalConstructionException,
            // with the missing name in the message.
            throw new IllegalConstructionException("Cannot create Processor " + header.getName() + " scope not found:" + header.getScopeName());
        }
        catch(AreaNotFoundException ex)
        {
            throw new IllegalConstructionException("Cannot create Processor " + header.getName() + " area not found:" + header.getAreaName());
        }        
        
        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        // The working copy returned by registerObject is the one versioned off and returned, so
        // the unit of work tracks it.
        Processor processor = (Processor)uow.registerObject(new Processor(mark, bean));
        processor.versionOff(uow, trail, header.getVersion(), area);
        return processor;
    }

    /**
     * The mark's header edit runs before the five field values are overwritten from the bean.
     */
    public void emergencyEdit(UnitOfWork uow, ProcessorBean bean) throws IllegalConstructionException
    {
        mark.emergencyEdit(uow, bean.getHeader());
        populateFields(bean);
    }
    
    public void modifyInfoFields(ProcessorBean bean) throws IllegalConstructionException
    {
        mark.modifyInfoFields(bean.getHeader());
    }
    
    public void discontinueExisting(ProcessorBean bean) throws IllegalConstructionException
    {
        mark.discontinueExisting(bean.getHeader());
    }
    
    /**
     * Mirrors populateFields field for field, with the header taken from the mark.
     */
    public ProcessorBean constructConfigBean() throws IllegalConstructionException
    {
        ProcessorBean processorBean = new ProcessorBean();
        processorBean.setHeader(mark.constructConfigBean());
        
        processorBean.setCoprocessor(coprocessor);
        processorBean.setEeprom(eeprom);
        processorBean.setHardwareRNG(hardwareRNG);
        processorBean.setRam(ram);
        processorBean.setSpeed(speed);
        return processorBean;
    }

    /**
     * The five values are copied as they are, with no range check.
     */
    private void populateFields(ProcessorBean bean)
    {
        coprocessor = bean.getCoprocessor();
        eeprom = bean.getEeprom();
        hardwareRNG = bean.getHardwareRNG();
        ram = bean.getRam();
        speed = bean.getSpeed();
    }
    
    public long getEEProm()
    {
      return eeprom;
    }
    
    //----------------------------------------- Utility methods -----------------------------------------

    public String toString()
    {
        // Example: pk 7, speed 5, ram 2, eeprom 64, RNG true and coprocessor "C" give "Processor
        // (pk = 7):  speed = 5, ram = 2, eeprom = 64, RNG = true, coprocessor = C", followed by a
        // tab-indented line showing the mark.
        return "Processor (pk = " + primaryKey + "): " + " speed = " + speed + ", ram = " + ram + ", eeprom = " + eeprom + 
               ", RNG = " + hardwareRNG + ", coprocessor = " + coprocessor + "\n\t"+mark;
    }

    public int hashCode()
    {
        // Example: id "CPU1" and version "3" give the hash of "Processor.CPU1.3".
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }    
    
    public boolean equals(Object o)
    {
        if(o == null)  return false;
        if(!(o instanceof Processor)) return false;
        Processor other = (Processor)o;
        // Equal when both marks report the same version. Hardware values are not compared.
        return mark.isSameVersion(other.mark);
    }

}
