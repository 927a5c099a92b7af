/*
 * PlatformType describes a versioned hardware platform built from a Processor, an OS, a packager
 * name, an SDS destination number, two lists of data element names, a store of platform-specific
 * data elements and an extension profile. The static create method turns a PlatformTypeBean into a
 * registered object: it builds the version mark, resolves scope, area, version trail, OS and
 * processor, and then versions the object off. populateFields fills every field from a bean, and
 * constructConfigBean turns those fields back into a bean. The object also supplies seed values
 * and per-operation data requirements, passing the operation lookups on to its extension profile.
 * Equality and hashing depend only on the version identity held in the mark.
 */
package com.evvalio.pma.platform;

import com.evvalio.pma.configbeans.DataElementNameBean;
import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.DataStoreHelper;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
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
 * The PlatformType represents a Platform Type that can be used to build
 * Products under the PMA system.
 *
 * <P> This class implements the
 * {@link com.evvalio.standardinfrastructure.versioning.Versionable Versionable}
 * interface in order to meet the
 * {@link com.evvalio.standardinfrastructure.versioning.Configuration Configuration}
 * requirements of the Configuration Management mechanism.
 *
 */

public class PlatformType implements Versionable, SimpleDataSource, OperationPoint, OperationSupplier
{
    //---------------------------------------- Constants, variables ----------------------------------------

    private static Logger logger = Logger.getLogger(PlatformType.class);


    /** Primary Key */
    private BigDecimal primaryKey;
    /** Version Mark */
    private VersionMark mark = new VersionMark();

    /** Platform Specific Data */
    private ValueHolderInterface platformSpecificData = 
        new ValueHolder(new SimpleDataStore());
        
    /**
     * The holder starts with an empty SimpleDataStore, and populateFields later replaces it, so
     * this cast always sees a SimpleDataStore.
     */
    private SimpleDataStore getPlatformSpecificData()
    {
        return (SimpleDataStore)platformSpecificData.getValue();
    }

    /**
     * The mutation check runs before the add, so the store stays unchanged when the mark refuses
     * changes with VersionedOffException.
     */
    private synchronized void addSpecificPlatformDataElement(DataStoreElement nextElement) throws VersionedOffException
    {
        mark.checkForMutation("PlatformType.platformSpecificData");
        getPlatformSpecificData().addElement(nextElement);
    }

    /** Packager Name */
    private String packagerName;
    /** Processor */
    private Processor processor;
    /** OS  */
    private OS operatingSystem;
    /** SDSDestinationType */
    private int sdsDestination = 1;
    /** new Style */
    private boolean newStyle;
    /** Data Requirements */
    private Vector newAddingDataRequirement;
    /**
     * Both requirement lists stay null until populateFields runs, and constructConfigBean reads
     * their sizes, so it needs populateFields to have run first.
     */
    private Vector newDeletingDataRequirement;

    /**
     * This one constant serves as both the version classification and the operation point type.
     */
    private static final String PLATFORM_TYPE = "PlatformType";

    /** Extension Profile */
    private ValueHolderInterface operationExtension = new ValueHolder();

    //---------------------------------------------- Get Methods ----------------------------------------------

    /**
     * Get SDS Destination Type.
     * @return int sdsDestination
     */
     public int getSDSDestinationType()
    {
        // Holds 1 until populateFields copies the bean's value.
        return sdsDestination;
    }


    //------------------------ Accessor Methods For Version Mark and Object ID ------------------------

    /**
     * This method provides the configuration owner in order to meet the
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

    public String getPlatformName()
    {
        return mark.getName();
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
     * Versioning off is refused unless processor, OS and packager name are all set, so an
     * incomplete platform never reaches the version trail.
     */
    public synchronized void versionOff(UnitOfWork uow, VersionTrail trail, String newVersion, Area area) throws DuplicateVersionException, UnfinishedObjectException
    {
        if (processor == null || operatingSystem == null || packagerName == null)
        {
            String msg = "PlatformType needs a processor, an OS and the name of a packager";
            logger.error(msg);
            throw new UnfinishedObjectException(msg);
        }         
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

    //---------------------------- Internal Methods ----------------------------
    

    public Packager getPackager() throws ExtensionException 
    {
      Packager packager = null;

      // The packager is looked up by name through the factory singleton on every call and is not
      // kept on this object.
      packager = PackagerFactory.getInstance().getPackager(packagerName);

      return packager;
    }

    //---------------------------------------------- Versionable ----------------------------------------------

    public static String getVersionClassification()
    {
        return PLATFORM_TYPE;
    }
    //---------------------------------------------- Generic Access Methods ----------------------------------------------
    /**
     * Get Processor
     * @return Processor processor
     */
    public Processor getProcessor()
    {
        return processor;
    }
    /**
     * Get OS
     * @return OS operatingSystem
     */
    public OS getOS()
    {
        return operatingSystem;
    }
    /**
     * Get Packager Name
     * @return String packagerName
     */
    public String getPackagerName()
    {
        return packagerName;
    }

    public String getSimpleDataSourceName()
    {
        // Returns the same literal as getName and PLATFORM_TYPE.
        return "PlatformType";
    }

    public String getName()
    {
        return "PlatformType";
    }

    /**
     * Adds OSName and platformTypeId, then every platform-specific element. It needs
     * operatingSystem to be set, which populateFields does.
     */
    public void getFields(SeedValues seeds)
    {
        seeds.put("OSName", operatingSystem.getId());
        seeds.put("platformTypeId", getId());
        seeds.addAll(getPlatformSpecificData());
    }
    
    /**
     * If the mark refuses the change, the element is dropped and the caller is not told, because
     * the exception is only logged and its stack trace printed.
     */
    public void addElement(DataStoreElement nextElement)
    {
        try
        {
            addSpecificPlatformDataElement(nextElement);
        }
        catch(VersionedOffException exp)
        {
            //Fail soft: just log the exception and continue.
            logger.warn("Ignore " + exp.getMessage());
            exp.printStackTrace();
        }
    }
    
    
    //---------------------------------------- Versionable interface ----------------------------------------
    /**
     * Alternative constructor for O/R Mapping
     */
    public PlatformType()
    {
    }
    
    /**
     * Used only by create, which passes in the freshly built mark so this object takes that mark
     * in place of the default one.
     */
    private PlatformType(UnitOfWork uow, VersionMark mark, PlatformTypeBean bean, OS os, Processor processor) throws ScopeNotFoundException, IllegalConstructionException
    {
        this.mark = mark;
        populateFields(uow, bean, os, processor);        
    }


    /**
     * The steps run in this order: mark, then scope and area, then trail, then OS and processor,
     * then registration, then version-off. A missing scope or area, a ScopeNotFoundException
     * during population, or an incomplete platform each becomes an IllegalConstructionException.
     */
    public static PlatformType create(UnitOfWork uow, PlatformTypeBean bean) throws IllegalConstructionException, DuplicateVersionException
    {
        logger.trace("Enter create(..)");
        VersionHeaderBean header = bean.getHeader();
        // The mark is built from the header before the scope and area are checked, so a header
        // that VersionMark.create rejects fails before any lookup runs.
        VersionMark mark = VersionMark.create(uow, header);

        Scope scope = null;
        Area area = null;
        try
        {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
            logger.trace("Got Scope : " + scope.getName() + " and Area: " + area.getName());
        }
        catch(ScopeNotFoundException ex)
        {
            String msg = "Cannot create PlatformType " + header.getName() + " scope not found:" + header.getScopeName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }
        catch(AreaNotFoundException ex)
        {
            String msg = "Cannot create PlatformType " + header.getName() + " area not found:" + header.getAreaName();
            logger.error(msg);
            throw new IllegalConstructionException(msg);
        }

        // The trail is found, or created, by header id and the PlatformType classification inside
        // the resolved scope and area.
        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), PlatformType.getVersionClassification(), scope, area);

        // OS and processor are resolved by their version beans against their own classifications'
        // trails.
        OS os  = (OS)VersionTrail.locateViaVersionBean(uow, bean.getOS(), OS.getVersionClassification());
        Processor processor = (Processor)VersionTrail.locateViaVersionBean(uow, bean.getProcessor(), Processor.getVersionClassification());

        PlatformType platform = null;
        try
        {
            logger.trace("Register Platform");
            // registerObject returns the unit of work's working copy, and that copy is versioned
            // off below, so the unit of work tracks the changes.
            platform = (PlatformType)uow.registerObject(new PlatformType(uow, mark, bean, os, processor));
        }
        catch(ScopeNotFoundException ex)
        {
            logger.error(ex.getMessage());
            throw new IllegalConstructionException(ex.toString());
        }

        try
        {
            logger.trace("Version Off");
            
            // The registered copy gets the header's version in the resolved area. An
            // UnfinishedObjectException raised by the null-field guard is turned into an
            // IllegalConstructionException.
            platform.versionOff(uow, trail, header.getVersion(), area);
        }
        catch(UnfinishedObjectException ex)
        {
            logger.error(ex.getMessage());
            throw new IllegalConstructionException(ex.getMessage());
        }
        return platform;
    }
    
    /**
     * The header edit on the mark runs first, then OS and processor are resolved again from the
     * bean, and populateFields replaces every field, including both requirement lists, the data
     * store and the extension profile.
     */
    public void emergencyEdit(UnitOfWork uow, PlatformTypeBean bean)throws IllegalConstructionException
    {
        mark.emergencyEdit(uow, bean.getHeader());
        
        VersionBean osBean = bean.getOS();
        OS oldOs = operatingSystem;
        OS newOs = (OS)VersionTrail.locateViaVersionBean(uow, osBean, OS.getVersionClassification());


        Processor processor = (Processor)VersionTrail.locateViaVersionBean(uow, bean.getProcessor(), Processor.getVersionClassification());

        // These debug lines are written only when trace is enabled.
        if(logger.isTraceEnabled())
        {
            logger.debug("Performing  emergencyEdit");
            logger.debug("Platform : " + bean.getId() + " : " + bean.getVersion());
            logger.debug("OS: " + newOs.getId() + " : " + newOs.getVersion());
            logger.debug("Processor: " + processor.getId() + " : " + processor.getVersion());
        }        

        try
        {
            populateFields(uow, bean, newOs, processor);
        }
        catch(ScopeNotFoundException ex)
        {
            throw new IllegalConstructionException(ex.toString());
        }
    }
    
    public void modifyInfoFields(PlatformTypeBean bean) throws IllegalConstructionException
    {
        mark.modifyInfoFields(bean.getHeader());
    }
    
    public void discontinueExisting(PlatformTypeBean bean) throws IllegalConstructionException
    {
        mark.discontinueExisting(bean.getHeader());
    }
    
    /**
     * Mirrors populateFields: each scalar field is copied, OS and processor become version beans,
     * and each requirement list becomes an array of the same length. An empty list gives an empty
     * array.
     */
    public PlatformTypeBean constructConfigBean() throws IllegalConstructionException
    {
        logger.trace("constructConfigBean()");
        PlatformTypeBean bean = new PlatformTypeBean();
        
        bean.setHeader(mark.constructConfigBean());
        bean.setPackagerName(packagerName);
        bean.setSdsDestination(sdsDestination);
        
        bean.setOS(VersionBeanHelper.createVersionBean(operatingSystem));
        bean.setProcessor(VersionBeanHelper.createVersionBean(processor));
        bean.setNewStyle(newStyle);
        
        // Element i of the list maps to slot i of the array, so the bean keeps the list order.
        DataElementNameBean[] adding = new DataElementNameBean[newAddingDataRequirement.size()];
        for(int i=0;i!=newAddingDataRequirement.size();i++)
            adding[i] = ((DataElementName)newAddingDataRequirement.get(i)).constructConfigBean();
        bean.setNewAddingDataRequired(adding);

        DataElementNameBean[] deleting = new DataElementNameBean[newDeletingDataRequirement.size()];
        for(int i=0;i!=newDeletingDataRequirement.size();i++)
            deleting[i] = ((DataElementName)newDeletingDataRequirement.get(i)).constructConfigBean();
        bean.setNewDeletingDataRequired(deleting);
        
        bean.setPlatformSpecificData(getPlatformSpecificData().constructConfigBean());
        // getExtensionProfile must be non-null here. The holder is empty until populateFields sets
        // a profile.
        bean.setExtensionProfile(getExtensionProfile().constructConfigBean());
        logger.trace("Exit constructConfigBean()");
        return bean;
    }
    
    /**
     * Create data fields from the BEANs
     */
    private void populateFields(UnitOfWork uow, PlatformTypeBean bean, OS os, Processor processor) throws ScopeNotFoundException, IllegalConstructionException
    {
        // Fresh vectors are built on each call, so earlier requirement entries are dropped and not
        // merged.
        logger.trace("populateFields(..)");
        packagerName = bean.getPackagerName();
        sdsDestination = bean.getSdsDestination();
        
        this.operatingSystem = os;
        this.processor = processor;
        
        newStyle = bean.getNewStyle();
        newAddingDataRequirement = new Vector();
        for(int i=0;i!=bean.getNewAddingDataRequired().length;i++)
        {
            DataElementName name = new DataElementName();
            name.loadFromConfigBean(bean.getNewAddingDataRequired()[i]);
            // Each adding entry is linked back to this platform so it knows which list holds it.
            name.tl_setPlatformTypeAdding(this);
            newAddingDataRequirement.add(name);            
        }
        
        newDeletingDataRequirement = new Vector();
        for(int i=0;i!=bean.getNewDeletingDataRequired().length;i++)
        {
            DataElementName name = new DataElementName();
            name.loadFromConfigBean(bean.getNewDeletingDataRequired()[i]);
            // Deleting entries get the matching back link for the deleting list.
            name.tl_setPlatformTypeDeleting(this);
            newDeletingDataRequirement.add(name);            
        }
        
        // The whole platform-specific store is replaced by one loaded from the bean, not merged
        // with the old one.
        platformSpecificData.setValue(DataStoreHelper.loadFromConfigBean(uow, bean.getPlatformSpecificData()));
        

        // A new ExtensionProfile is created from the bean every time, replacing the previous one.
        setExtensionProfile(ExtensionProfile.create(uow, bean.getExtensionProfile()));
        logger.trace("populateFields(..)");
    }
    
    public ExtensionProfile getExtensionProfile()
    {
        return (ExtensionProfile)operationExtension.getValue();
    }
    
    public void setExtensionProfile(ExtensionProfile profile)
    {
        operationExtension.setValue(profile);
    }
    
    /**
     * Forwards to the extension profile, so a profile must already be set.
     */
    public SourcedFunction getDataRequirementsFor(CardOperation operation)
    {
        return getExtensionProfile().getDataRequirementsFor(operation);
    }
    
    public Iterator getDataSupplyFor(CardOperation operation)
    {
        return getExtensionProfile().getDataSupplyFor(operation);
    }

    /**
     * Example: scope "S", id "P1", version "2" gives "S/P1/2".
     */
    public String getFullIdentifier()
    {
        return getArea().getScope().getName() + "/" + getId() + "/" + getVersion();
    }
    
    public int hashCode()
    {
        // Example: id "P1" and version "2" give the hash of "PlatformType.P1.2", so objects with
        // the same id and version hash the same.
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }    
    
    public String getUniqueID()
    {
        // Example: primary key 42 gives "com.evvalio.pma.platform.PlatformType#42". primaryKey
        // must be set before this is called.
        return getClass().getName() + "#" + primaryKey.longValue();
    }    
    
    public boolean equals(Object o)
    {
        if(o == null)
            return false;
        
        if(!(o instanceof PlatformType))
            return false;
            
        PlatformType other = (PlatformType)o;
        // Two platforms are equal when their marks report the same version, whatever their other
        // fields hold.
        return mark.isSameVersion(other.mark);
    }
    
    /**
     * Returns null when no trail exists for the id and scope. Otherwise the trail's version lookup
     * decides the result.
     */
    public static PlatformType locate(UnitOfWork uow, String productId, String productVersion, String scope)
    {
        VersionTrail trail = VersionTrail.locate(uow, productId, getVersionClassification(), scope);
        PlatformType product;
        if(trail == null)
        {
            product = null;
        }
        else
        {
            product = (PlatformType)trail.getSpecificVersionable(productVersion);
        }
        return product;
    }
    
    public static PlatformType locate(UnitOfWork uow, BigDecimal oid)
    {
        PlatformType application;
        // When the reference session is used, the named query is run there, and the unit of work
        // is not consulted.
        if(AffinaTOPLinkSessionManager.shouldUseReferenceSession())
        {
            application = (PlatformType)AffinaTOPLinkSessionManager.referenceSessionQuery("PlatformType_LocateByOID", PlatformType.class, oid);
        }
        else
        {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming lets the query find objects registered in this unit of work but not yet
            // committed, and doNotCacheQueryResults turns off the result caching that
            // createLocateByOIDQuery sets.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            List<BigDecimal> args = new ArrayList<BigDecimal>(1);
            args.add(oid);
            application = (PlatformType)uow.executeQuery(query, args);
        }
        // A missing OID raises a RuntimeException, so callers never receive null from this
        // overload.
        if(application == null)
            throw new RuntimeException("PlatformType not found by OID: " + oid);
        else
            return application;
    }

    /**
     * This name matches the literal passed to referenceSessionQuery above.
     */
    public static final String LocateByOIDQueryName = "PlatformType_LocateByOID";
    public static ReadObjectQuery createLocateByOIDQuery()
    {        
        ReadObjectQuery query = new ReadObjectQuery(PlatformType.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        // Selects the row whose primaryKey equals the single "oid" argument.
        Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        // The identity cache is checked first, and the database is read only on a miss.
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        return query;
    }

    public BigDecimal getOID()
    {
        return primaryKey;
    }
    
    /**
     * The operation point type is the same string as the version classification.
     */
    public String getPointType()
    {
        return PLATFORM_TYPE;
    }
}
