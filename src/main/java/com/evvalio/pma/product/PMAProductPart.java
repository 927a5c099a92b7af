/*
 * A versioned, persisted product part that holds a per-platform set of applications, a list of
 * sourced functions, a platform-specific key/value store and an extension profile. create turns a
 * config bean into a part and constructConfigBean turns a part back into a bean. create locates
 * the scope, area and version trail, resolves the sourced functions, builds the platform parts,
 * registers the part with the unit of work, persists a PartAppOrder per application, links the
 * parts back and versions off last. emergencyEdit deletes and rebuilds the contents of an existing
 * part in place. Data lookups through getElement and getFields merge three fixed fields with the
 * platform-specific store.
 */
package com.evvalio.pma.product;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformDependentPartBean;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.DataStoreHelper;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistryDbStore;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;
import com.evvalio.standardinfrastructure.versioning.VersionedOffException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Equality is decided by the version mark, while hashCode is built from classification, id and
 * version. The mark also supplies name, id, area and configuration owner.
 */
public class PMAProductPart implements Versionable,
                                       SimpleDataSource,
                                       OperationPoint,
                                       OperationSupplier,
                                       DataStore 
{
    private static Logger logger = org.apache.log4j.Logger.getLogger(PMAProductPart.class);

    /**
     * Database OID, matched by createLocateByOIDQuery through the attribute name "primaryKey" and
     * printed by toString and getUniqueID.
     */
    private BigDecimal primaryKey;
    private String type;
    /**
     * Copied from the bean without checks; versionOff refuses any value of 0 or less.
     */
    private int daysValidFor;
    /**
     * The fresh mark is replaced by the private constructor; emergencyEdit, modifyInfoFields and
     * discontinueExisting all edit it in place.
     */
    private VersionMark mark = new VersionMark();
    /**
     * Map of PlatformDependentPart keyed by each part's getKey(). The getters cast those keys to
     * PlatformType and look parts up by platform, so getPlatformDependentParts re-keys the map
     * after a lazy load.
     */
    private ValueHolderInterface platformDependentParts = new ValueHolder(new HashMap());
    /**
     * Vector of SourcedFunction; getSourcedFunctions and constructConfigBean cast its elements to
     * that type.
     */
    private ValueHolderInterface sourcedFunctions = new ValueHolder(new Vector());
    /**
     * Holds a SimpleDataStore; constructConfigBean casts it to that type, and emergencyEdit
     * deletes it before populateFields loads a replacement.
     */
    private ValueHolderInterface platformSpecificData = new ValueHolder(new SimpleDataStore());
    private boolean newStyle;
    private boolean autoRenew;
    /**
     * Empty until populateFields sets an ExtensionProfile; getDataRequirementsFor,
     * getDataSupplyFor and constructConfigBean all dereference it.
     */
    private ValueHolderInterface operationExtension = new ValueHolder();
    private String returnBlockName;
    /**
     * Query name passed to the reference session by locate(uow, oid) when that session is in use.
     */
    public static final String LocateByOIDQueryName = "PMAProductPart_LocateByOID";

    public boolean getNewStyle()
    {
        return newStyle;
    }

    public boolean getAutoRenew()
    {
        return autoRenew;
    }

    /**
     * Reading the holder's value may trigger the lazy load of the store.
     */
    public DataStore getPlatformSpecificData()
    {
        return (DataStore)platformSpecificData.getValue();
    }

    public String getName()
    {
        return mark.getName();
    }

    public String getReturnBlockName()
    {
        return this.returnBlockName;
    }


    /**
     * The mutation check runs before the add, so a part that is already versioned off keeps its
     * data unchanged and the caller gets VersionedOffException.
     */
    private synchronized void addSpecificPlatformDataElement(DataStoreElement element) throws VersionedOffException
    {
        mark.checkForMutation("PMAProductPart.platformSpecificData");
        getPlatformSpecificData().addElement(element);
    }

    //VERSIONABLE METHODS
    public Configuration getConfigurationOwner()
    {
        return mark.getConfigurationOwner();
    }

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
     * Precondition: daysValidFor must be positive. For example, 0 throws UnfinishedObjectException
     * before the mark is touched, so no version is recorded.
     */
    public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) 
        throws DuplicateVersionException, UnfinishedObjectException
    {        
        if (daysValidFor <= 0)
            throw new UnfinishedObjectException("PMAProductPart.daysValidFor is " + daysValidFor + ", but must be > 0");

        mark.versionOff(uow, trail, version, area, this);
    }


    public boolean isVersionedOff() 
    {
        return mark.isVersionedOff();
    }


    /**
     * The trail is looked up by this class's classification string rather than the instance's own
     * type.
     */
    public VersionTrail getTrail(UnitOfWork uow) 
    {
        return mark.getTrail(uow, getClassification());
    }


    //END OF VERSIONABLE METHODS
    public synchronized Application[] getApplications(PlatformType platform)
    {
        logger.trace("Enter getApplications(PlatformType platform)");
        HashMap map = getPlatformDependentParts();
        if(map == null)
            return new Application[0];
        PlatformDependentPart parts = (PlatformDependentPart)map.get(platform);
        if (parts== null)
        {
            return new Application[0];
        }
        ArrayList applications = parts.getApplications();
        Application [] apps = new Application[applications.size()];

        for (int x = 0; x < applications.size(); x++)
        {
            apps[x] = (Application)applications.get(x);
        }

        logger.trace("Exit getApplications(PlatformType platform) : Apps found " + apps.length);
        return apps;
    }

    /**
     * Scans every platform part and returns true on the first technical group id equal to the
     * argument, false when none match or the map is empty.
     */
    public boolean containsTechnicalGroupId(String technicalGroupId)
    {

        Collection parts = getPlatformDependentParts().values();
        Iterator iter = parts.iterator();

        while(iter.hasNext())
        {
            PlatformDependentPart part = (PlatformDependentPart) iter.next();
            if(part.getTechnicalGroupId().equals(technicalGroupId))
            {
                logger.trace("Part contains technical group: " + technicalGroupId);
                return true;
            }
        }
        return false;

    }

    /**
     * A single constant shared by trail lookups, getClassification, hashCode and getPointType, so
     * all of them must stay in step.
     */
    public static String getVersionClassification()
    {
        return "PMAProductPart";
    }


    /**
     * Leaves the field defaults: empty holders and a fresh VersionMark. create builds through the
     * private constructor instead.
     */
    public PMAProductPart()
    {
    }

    /**
     * The result is not flattened: each element is one platform's ArrayList of applications. For
     * example, two platforms with 3 and 2 applications give a list of size 2. Parts that are null
     * or have a null list are skipped.
     */
    public ArrayList getApplications()
    {

        ArrayList appsList = new ArrayList();
        HashMap map = getPlatformDependentParts();
        for (Iterator i = map.keySet().iterator(); i.hasNext(); )
        {
            PlatformType key = (PlatformType)i.next();
            PlatformDependentPart part = (PlatformDependentPart)map.get(key);
            if(part != null)
            {
                ArrayList apps = part.getApplications();
                if(apps != null)
                {
                    appsList.add(apps);
                }
            }
        }

        return appsList;
    }


    public String toString()
    {
        // getFullIdentifier reads the area's scope, so this needs a mark that has an area.
        return new StringBuffer("PMAProductPart (pk = ").append(primaryKey).append(") ").append(
            getFullIdentifier()).toString();
    }

    /**
     * Builds a multi-line dump: the mark, then each platform with its part, then the count and
     * list of sourced functions, then the platform-specific store.
     */
    public String description()
    {
        StringBuffer desc = new StringBuffer("PMAProductPart (pk = ");
        desc.append(primaryKey).append("):  \n\t").append(mark).append("\nApplications:");

        HashMap map = getPlatformDependentParts();

        for (Iterator i = map.keySet().iterator(); i.hasNext(); )
        {
            desc.append("\nPlatform : ");
            PlatformType key = (PlatformType)i.next();
            desc.append(key.toString());
            desc.append("\n");
            PlatformDependentPart part = (PlatformDependentPart)map.get(key);
            desc.append(part);
            logger.debug(" applications :" + part.getApplications().size());
        }

        Vector fns = (Vector)sourcedFunctions.getValue();

        desc.append("\n\nSourcedFunctions: number = ").append(fns.size());
        
        Iterator iter = fns.iterator();
        while (iter.hasNext())
        {
            desc.append("\n");
            SourcedFunction fn = (SourcedFunction)iter.next();
            desc.append(fn);
        }

        desc.append("\n\nPlatform specific data:\n");
        desc.append(getPlatformSpecificData().toString());

        return desc.toString();
    }

    /**
     * Scope name, id and version joined by slashes; for example, scope S, id P1 and version 2 give
     * "S/P1/2".
     */
    public String getFullIdentifier()
    {
        return getArea().getScope().getName() + '/' + getId() + '/' + getVersion();
    }

    public String getType()
    {
        return type;
    }

    public int getDaysValidFor()
    {
        return daysValidFor;
    }

    /**
     * Sums the memory size of the platform's applications, giving 0 when the platform has none.
     * For example, apps of 100 and 250 give 350.
     */
    public long getSize(PlatformType platform)
    {
        long size = 0;
        Application [] apps = this.getApplications(platform);
        for(int i = 0; i < apps.length; i++) {
            size = size + apps[i].getMemorySize();
        }
        return size;
    }

    /**
     * Same summation as getSize, applied to build times; the accumulator keeps the name size.
     */
    public long getTimeToBuild(PlatformType platform)
    {
        long size = 0;
        Application [] apps = this.getApplications(platform);
        for(int i = 0; i < apps.length; i++) {
            size = size + apps[i].getBuildTime();
        }
        return size;
    }

    /**
     * Same summation again, applied to install times.
     */
    public long getTimeToInstall(PlatformType platform)
    {
        long size = 0;
        Application [] apps = this.getApplications(platform);
        for(int i = 0; i < apps.length; i++) {
            size = size + apps[i].getInstallTime();
        }
        return size;
    }


    /**
     * Returns a new array each call, so changing it leaves the stored Vector untouched.
     */
    public SourcedFunction[] getSourcedFunctions()
    {
        Vector sourced = (Vector)this.sourcedFunctions.getValue();
        return (SourcedFunction[])sourced.toArray(new SourcedFunction[0]);
    }

    /**
     * Prefix plus id, e.g. "PMAProductPart.P1"; the version is not part of the name.
     */
    public String getSimpleDataSourceName()
    {
        return "PMAProductPart."+this.getId();
    }

    /**
     * Asks the product whether this part's id is mandatory on the platform; any non-null match
     * counts as mandatory.
     */
    public boolean isMandatory(PMAProduct product, PlatformType platform)
    {
        return product.getMandatoryProductPart(getId(),platform)!=null;
    }

    /**
     * Writes the three fixed fields under the keys "type", "daysValidFor" and "partId", then every
     * element of the platform-specific store.
     */
    public void getFields(SeedValues seeds)
    {
        seeds.put("type", type);
        seeds.put("daysValidFor", new Integer(daysValidFor));
        seeds.put("partId", this.getId());
        seeds.addAll(getPlatformSpecificData());
    }
    /**
     * A new scratch store is filled on each call, so the iterator is a snapshot of the current
     * fields.
     */
    public Iterator getElements()
    {
        ScratchPadDataStore store = new ScratchPadDataStore();
        getFields(store);
        return store.getElements();
    }


    /**
     * The three fixed names are checked first, so they shadow any platform-specific element with
     * the same name. An unknown name returns null.
     */
    private Object retrieveField(String fieldName)
    {
        if (fieldName.equals("type"))
        {
            logger.trace("return type " + this.type);
            return this.type;
        }
        if (fieldName.equals("daysValidFor"))
        {
            logger.trace("return daysValidFor " + daysValidFor);
            return new Integer(daysValidFor);
        }
        if (fieldName.equals("partId"))
        {
            logger.trace("return partId " + this.getId());
            return this.getId();
        }

        DataStoreElement elem = getPlatformSpecificData().getElement(fieldName);
        if (elem == null)
            return null;
        return elem.getTrueValue();
    }

    /**
     * A null value is treated as not found, so a null type or a null platform value also gives
     * null rather than an element.
     */
    public DataStoreElement getElement(String elementName)
    {       
        Object elementValue = retrieveField(elementName);
        if (elementValue == null)
        {
            logger.trace(elementName + " not found");
            return null;
        }
        return new SimpleDataStoreElement(elementName, elementValue);
    }




    /**
     * A VersionedOffException is logged and its stack trace printed, but it is not thrown on;
     * callers cannot tell that the element was not added.
     */
    public void addElement(DataStoreElement element)
    {
        try
        {
            addSpecificPlatformDataElement(element);
        }
        catch (VersionedOffException exp)
        {
            logger.warn(exp.getMessage());
            exp.printStackTrace();
        }
    }


    /**
     * The mark is set before populateFields because populateFields links every platform part back
     * to this instance. A ScopeNotFoundException is rethrown as IllegalConstructionException.
     */
    private PMAProductPart(UnitOfWork uow,
                           VersionMark mark,
                           PMAProductPartBean bean,
                           Vector sourcedFunctions,
                           HashMap platformDependentParts)
        throws IllegalConstructionException
    {
        logger.trace("construct an instance of the PMAProductPart");
        try
        {
            this.mark = mark;

            populateFields(uow, bean, sourcedFunctions, platformDependentParts);
        }
        catch (ScopeNotFoundException ex)
        {
            String msg = "Unable to create Product Part, scope not found : " + ex.getMessage();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }

        logger.trace("Created");
    }


    /**
     * The order matters: the mark and trail come first, then the part is built and registered,
     * then PartAppOrder rows are written and the platform parts are linked to the registered copy.
     * versionOff runs last, so a daysValidFor of 0 or less fails only after registration, as
     * IllegalConstructionException.
     */
    public static PMAProductPart create(UnitOfWork uow,
                                        PMAProductPartBean bean)
        throws IllegalConstructionException, DuplicateVersionException
    {
        logger.trace("Enter create(..)");
        VersionHeaderBean header = bean.getHeader();
        // The mark is created from the header before the scope and area lookups; a missing scope
        // or area then aborts with IllegalConstructionException.
        VersionMark mark = VersionMark.create(uow,
                                              header);


        Scope scope;
        Area area;

        try
        {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        }
        catch (ScopeNotFoundException ex)
        {
            String msg = "Cannot create ProductPart " + header.getName() +
                " scope not found:" + header.getScopeName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }
        catch (AreaNotFoundException ex)
        {
            String msg = "Cannot create ProductPart " + header.getName() +
                " area not found:" + header.getAreaName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }

        // The trail groups all versions of this id under the classification, scope and area.
        VersionTrail trail = VersionTrail.locateOrCreate(uow,
                                                         header.getId(),
                                                         getVersionClassification(),
                                                         scope,
                                                         area);

        Vector sourcedFunctions = new Vector();
        // Each version bean is resolved to an existing SourcedFunction, and the bean's order is
        // kept in the Vector.
        for (int i = 0; i != bean.getSourcedFunctions().length; i++)
        {
            SourcedFunction fn =
                (SourcedFunction)VersionTrail.locateViaVersionBean(uow,
                                                                   bean.getSourcedFunctions()[i],
                                                                   SourcedFunction.getVersionClassification());
            sourcedFunctions.add(fn);
        }



        // Parts are keyed by part.getKey(), so a later bean with the same key replaces an earlier
        // one in the map.
        HashMap parts = new HashMap();
        for (int i = 0; i != bean.getPlatformDependentParts().length; i++)
        {

            PlatformDependentPartBean partBean = bean.getPlatformDependentParts()[i];
            PlatformDependentPart part = new PlatformDependentPart();
            part.loadFromConfigBean(uow, partBean);
            parts.put(part.getKey() ,part);
            if (logger.isTraceEnabled())
                logger.debug("Platform dependent part: " + part.toString());
        }

        PMAProductPart candidatePart = new PMAProductPart(uow,
                                                          mark,
                                                          bean,
                                                          sourcedFunctions,
                                                          parts);



        logger.trace("Register Part ");
        // EclipseLink's registerObject returns the unit-of-work working copy, so all later steps
        // use part rather than candidatePart.
        PMAProductPart part = (PMAProductPart)uow.registerObject(candidatePart);

        try
        {
            // Works only from the bean, so it registers one PartAppOrder per application whatever
            // was put in the map.
            setPartAppOrder(uow, bean);
        }

        catch (ScopeNotFoundException ex)
        {
            String msg = "Cannot create ProductPart " + header.getName() +
                " scope not found:" + header.getScopeName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }

        catch (AreaNotFoundException ex)
        {
            String msg = "Cannot create ProductPart " + header.getName() +
                " area not found:" + header.getAreaName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }

        // Link each platform dependent part back to the registered part
        Iterator platfParts = part.getPlatformDependentParts().values().iterator();
        // populateFields linked the parts to candidatePart, so they are linked again here to the
        // registered copy.
        while (platfParts.hasNext())
        {
            ((PlatformDependentPart)platfParts.next()).set_tl_pmaProductPart(part);
        }


        try
        {
            // Records the version on the trail and area from the header; a duplicate version
            // propagates as DuplicateVersionException.
            part.versionOff(uow, trail, header.getVersion(), area);
        }
        catch (UnfinishedObjectException ex)
        {
            logger.error(ex.getMessage());
            throw new IllegalConstructionException(ex.getMessage());
        }
        logger.trace("Exit create(..)");
        return part;
    }

    /**
     * Edits an existing part in place. The mark is updated first, then the old platform parts and
     * the platform-specific store are deleted in the unit of work. New sourced functions and parts
     * are built from the bean and applied through populateFields, and then new PartAppOrder rows
     * are registered.
     */
    public void emergencyEdit(UnitOfWork uow, PMAProductPartBean bean)
        throws IllegalConstructionException
    {

        if (logger.isTraceEnabled())
        {
          logger.trace("Enter emergencyEdit(..)");
          logger.debug("For PMAProductPartBean: " + bean.getId() + " : " + bean.getVersion());
        }

        try
        {
            mark.emergencyEdit(uow, bean.getHeader());

            // Delete old stuff
            for (Iterator it = getPlatformDependentParts().values().iterator(); it.hasNext(); )
            {
                uow.deleteObject(it.next());
            }
            // Empties the map still held by the holder after its parts are deleted; populateFields
            // then installs the new map.
            getPlatformDependentParts().clear();

            // Deletes the old store object; populateFields loads a fresh one from the bean.
            uow.deleteObject(platformSpecificData.getValue());

            Vector sourcedFunctions = new Vector();
            for (int i = 0; i != bean.getSourcedFunctions().length; i++)
            {
                SourcedFunction fn =
                    (SourcedFunction)VersionTrail.locateViaVersionBean(uow,
                                                                       bean.getSourcedFunctions()[i],
                                                                       SourcedFunction.getVersionClassification());
                sourcedFunctions.add(fn);
            }


            // Populate new stuff
            HashMap parts = new HashMap();
            for (int i = 0; i != bean.getPlatformDependentParts().length; i++)
            {
                PlatformDependentPartBean partBean = bean.getPlatformDependentParts()[i];
                PlatformDependentPart part = new PlatformDependentPart();
                part.loadFromConfigBean(uow, partBean);
                // Links directly to this, since the instance being edited is already the managed
                // object.
                part.set_tl_pmaProductPart(this);
                parts.put(part.getKey() ,part);
                if (logger.isTraceEnabled())
                    logger.debug("Platform dependent part: " + part.toString());
            }

            populateFields(uow, bean, sourcedFunctions, parts);
            setPartAppOrder(uow, bean);
        }
        catch (ScopeNotFoundException ex)
        {
            String msg = "Unable to edit Product Part, scope not found : " + ex.getMessage();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }
        catch (AreaNotFoundException ex)
        {
            String msg = "Unable to edit Product Part, scope not found : " + ex.getMessage();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }
        logger.trace("Exit emergencyEdit(..)");
    }

    /**
     * Static and bean-driven: for every application of every platform part bean, registers a new
     * PartAppOrder. Each row carries the part and application version keys, the application
     * image's AID, the order and the platform the part was added for.
     */
    private static void setPartAppOrder(UnitOfWork uow, PMAProductPartBean bean)
        throws
        ScopeNotFoundException,
        IllegalConstructionException,
        AreaNotFoundException
    {
        //persist a PartAppOrder object for each version bean (application)
        for (int partIndex = 0; partIndex < bean.getPlatformDependentParts().length; partIndex++)
        {
            PlatformDependentPartBean partBean = bean.getPlatformDependentParts()[partIndex];
            for (int appIndex = 0; appIndex < partBean.getApplications().length; appIndex++)
            {
                VersionBean app = partBean.getApplications()[appIndex];
                ConfigTypeRegistryDbStore cType = new ConfigTypeRegistryDbStore();
                // Looks up the full ApplicationBean so its image AID can be stored with the order
                // row.
                ApplicationBean appConfigBean = (ApplicationBean)cType.locateOne(app);

                // The order defaults to -1 when the bean's order is null or empty. For example,
                // "3" gives 3, while text that is not a number makes new Integer throw
                // NumberFormatException.
                int ord = -1;
                if (app.getOrder() != null && !app.getOrder().equals(""))
                {
                    ord = new Integer(app.getOrder()).intValue();
                }
                logger.trace("Register partAppOrder" + bean.getId());


                PartAppOrder partAppOrder = (PartAppOrder)uow.registerNewObject(
                    new PartAppOrder(bean.getClassification(),
                        bean.getScopeName(),
                        bean.getId(),
                        bean.getVersion(),
                        app.getClassification(),
                        app.getScopeName(),
                        app.getId(),
                        app.getVersion(),
                        appConfigBean.getImage().getAid(),
                        "null",
                        ord,
                        partBean.getPlatformAddedFor().getScopeName(),
                        partBean.getPlatformAddedFor().getId(),
                        partBean.getPlatformAddedFor().getVersion()));
                logger.trace("Registered: " + partAppOrder.getAid() + " in place " +
                    partAppOrder.getOrder());
            }
        }
    }




    /**
     * Delegates to the mark; only header information changes, not the contents.
     */
    public void modifyInfoFields(PMAProductPartBean bean)
        throws IllegalConstructionException
    {
        mark.modifyInfoFields(bean.getHeader());
    }


    /**
     * Delegates to the mark with the bean's header.
     */
    public void discontinueExisting(PMAProductPartBean bean)
        throws IllegalConstructionException
    {
        mark.discontinueExisting(bean.getHeader());
    }


    /**
     * The reverse of populateFields. Platform part beans come out in HashMap iteration order, not
     * in the order they were created, and each part gets its back-link set before it builds its
     * bean.
     */
    public PMAProductPartBean constructConfigBean()
        throws IllegalConstructionException
    {
        logger.trace("Enter constructConfigBean()");
        PMAProductPartBean bean = new PMAProductPartBean();
        bean.setHeader(mark.constructConfigBean());
        bean.setDaysValidFor(daysValidFor);
        Collection platformDepParts = getPlatformDependentParts().values();
        PlatformDependentPart [] partsArray = (PlatformDependentPart[]) platformDepParts.toArray(new PlatformDependentPart[0]);

        PlatformDependentPartBean [] partBeans = new PlatformDependentPartBean[partsArray.length];



        for (int i = 0; i != platformDepParts.size(); i++ )
        {
            PlatformDependentPart part = partsArray[i];
            part.set_tl_pmaProductPart(this);
            partBeans[i] = part.constructConfigBean();
        }
        bean.setPlatformDependentParts(partBeans);

        // Assumes the holder contains a SimpleDataStore, which populateFields guarantees only if
        // DataStoreHelper returns one.
        bean.setPlatformSpecificData(((SimpleDataStore)platformSpecificData.getValue()).constructConfigBean());

        Vector sourcedFns = (Vector)sourcedFunctions.getValue();
        VersionBean [] fns = new VersionBean[sourcedFns.size()];
        // Each sourced function becomes a VersionBean reference in Vector order, the form create
        // resolves again through locateViaVersionBean.
        for (int i = 0; i != sourcedFns.size(); i++)
        {
            fns[i] = VersionBeanHelper.createVersionBean((SourcedFunction)sourcedFns.get(i));
        }
        bean.setSourcedFunctions(fns);
        bean.setType(this.getType());
        bean.setNewStyle(this.newStyle);
        bean.setAutoRenew(this.autoRenew);
        bean.setExtensionProfile(getExtensionProfile().constructConfigBean());
        bean.setReturnBlockName(this.returnBlockName);
        logger.trace("Exit constructConfigBean()");
        return bean;
    }


    /**
     * Overwrites every content field from the bean and the prepared collections. It sets the
     * platform part map and links each part to this, stores the sourced functions, loads a new
     * platform-specific store and creates a new ExtensionProfile in the unit of work.
     */
    private void populateFields(UnitOfWork uow,
                                PMAProductPartBean bean,
                                Vector sourcedFunctions,
                                HashMap platformDependentParts
                                )
        throws  ScopeNotFoundException, 
                IllegalConstructionException

    {
        logger.trace("Enter populateFields(..)");
        // No range check here; versionOff enforces daysValidFor > 0.
        daysValidFor = bean.getDaysValidFor();

        this.platformDependentParts.setValue(platformDependentParts);
        for (Iterator it = platformDependentParts.values().iterator(); it.hasNext();)
        {
            PlatformDependentPart pdp = (PlatformDependentPart)it.next();
            pdp.set_tl_pmaProductPart(this);
        }

        this.sourcedFunctions.setValue(sourcedFunctions);

        this.platformSpecificData.setValue(DataStoreHelper.loadFromConfigBean(uow, bean.getPlatformSpecificData()));

        this.newStyle = bean.getNewStyle();
        this.autoRenew = bean.getAutoRenew();
        this.type = bean.getType();
        setExtensionProfile(ExtensionProfile.create(uow, bean.getExtensionProfile()));
        this.returnBlockName = bean.getReturnBlockName();
        logger.trace("Exit populateFields(..)");
    }

    public ExtensionProfile getExtensionProfile()
    {
        return (ExtensionProfile)this.operationExtension.getValue();
    }

    public void setExtensionProfile(ExtensionProfile profile)
    {
        this.operationExtension.setValue(profile);
    }    

    /**
     * Depends on the extension profile being set, which populateFields does.
     */
    public SourcedFunction getDataRequirementsFor(CardOperation operation)
    {
        return getExtensionProfile().getDataRequirementsFor(operation);
    }

    /**
     * Same dependency on the extension profile as getDataRequirementsFor.
     */
    public Iterator getDataSupplyFor(CardOperation operation)
    {
        return getExtensionProfile().getDataSupplyFor(operation);
    }    

    /**
     * While the holder has a value waiting to be loaded, getValue loads the map. Its values are
     * copied into a HashSet, the map is cleared and each part is put back under part.getKey(), so
     * lookups by platform work. After that the holder counts as instantiated and the re-keying is
     * skipped on later calls.
     */
    public HashMap getPlatformDependentParts()
    {
        if (!this.platformDependentParts.isInstantiated() )
        {
            // Re-key the loaded parts by their own keys
            HashMap original = (HashMap) platformDependentParts.getValue();
            Collection copy = new HashSet(original.values());
            original.clear();

            for(Iterator i = copy.iterator(); i.hasNext();) {
                PlatformDependentPart part = (PlatformDependentPart)i.next();
                original.put(part.getKey(), part);
            }
        }
        return (HashMap) platformDependentParts.getValue();
    }

    /**
     * Built from a string such as "PMAProductPart.P1.2" (classification, id, version).
     */
    public int hashCode()
    {
        String h = getVersionClassification() + '.' + getId()+ '.' + getVersion();
        return h.hashCode();
    }

    /**
     * Class name, '#' and the OID, e.g. "com.evvalio.pma.product.PMAProductPart#42"; it needs a
     * primary key that is set.
     */
    public String getUniqueID()
    {
        return getClass().getName() + '#' + primaryKey.longValue();
    }

    /**
     * Any two PMAProductPart instances whose marks report the same version are equal, whatever
     * their contents.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        if (!(o instanceof PMAProductPart))
            return false;

        PMAProductPart other = (PMAProductPart)o;
        return mark.isSameVersion(other.mark);
    }

    /**
     * Returns null when no trail exists for the id and scope; otherwise returns the trail's
     * versionable for the requested version.
     */
    public static PMAProductPart locate(UnitOfWork uow,
                                        String productId,
                                        String productVersion,
                                        String scope)
    {
        VersionTrail trail = VersionTrail.locate(uow,
                                                 productId,
                                                 getVersionClassification(),
                                                 scope);

        PMAProductPart product;
        if (trail == null)
        {
            product = null;
        }
        else
        {
            product = (PMAProductPart)trail.getSpecificVersionable(productVersion);
        }

        return product;
    }

    /**
     * Uses the named reference-session query when that session is enabled, otherwise a fresh OID
     * query in the unit of work. Unlike the other locate, this one throws RuntimeException when
     * nothing is found.
     */
    public static PMAProductPart locate(UnitOfWork uow,
                                        BigDecimal oid)
    {
        PMAProductPart part;
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
        {
            part = (PMAProductPart)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName,
                                                                                  PMAProductPart.class,
                                                                                  oid);
        }
        else
        {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming makes the query see objects registered or changed in this unit of work,
            // and not caching keeps this lookup out of the query-results cache.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            List args = new ArrayList(1);
            args.add(oid);
            part = (PMAProductPart)uow.executeQuery(query, args);
        }

        if (part == null)
        {
            throw new RuntimeException("PMAProductPart not found by OID: " + oid);
        }

        return part;
    }

    /**
     * Selects by primaryKey equal to the bound "oid" argument, checking the cache before the
     * database and caching results.
     */
    public static ReadObjectQuery createLocateByOIDQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(PMAProductPart.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }
    
    public BigDecimal getOID() {
        return this.primaryKey;
    }

    /**
     * The point type is the same classification string used for versioning.
     */
    public String getPointType() {
        return getVersionClassification();
    }


}
