/*
 * A versioned, persistable specification for one card platform, holding a platform-specific data
 * store, a platform type, an extension profile, a card broker name and two GP values. The static
 * create method builds the version mark and trail from a bean header, registers a new instance in
 * the unit of work, fills its fields and only then versions it off, because versionOff refuses an
 * object without a platform type. After that, the fields can be changed through emergencyEdit, and
 * the data-element methods check the version mark before any data element is added. Operation
 * lookups go to the extension profile, and getCardBroker turns the stored broker name into a new
 * broker through the shared CardBrokerFactory. Equality, hashCode and the locate methods identify
 * a specification by its id and version, or by its database key.
 */
package com.evvalio.pma.platform;

import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.DataStoreHelper;
import com.evvalio.pma.datastorage.EditElementList;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * FullComponentSpecification is a versionable whose purpose is to hold the data
 * which is specific to a particular card platform and therefore required to
 * personalise the card either in terms of operating system software (codelets
 * and DOPE files .CAP files, printer files etc. A FCS is linked to an emCard
 * profile version via a Card Product Specification object.
 * 
 */

public class FullComponentSpecification implements Versionable, SimpleDataSource, OperationPoint, OperationSupplier {
    /**
     * Not assigned in this class; it is the attribute the OID query selects on, and getOID and
     * getUniqueID return it.
     */
    private BigDecimal primaryKey;
    /**
     * Replaced in create by the mark built from the bean header, so a default-constructed mark
     * only survives for instances created some other way.
     */
    private VersionMark mark = new VersionMark();
    /**
     * Starts as an empty SimpleDataStore so getPlatformSpecificData and addElement work before any
     * bean has been loaded; populateFields swaps in the store built from the bean.
     */
    private ValueHolderInterface platformSpecificData = new ValueHolder(new SimpleDataStore());

    private com.evvalio.pma.platform.PlatformType platformType;
    private EditElementList editElementList;

    /**
     * Key used by getCardBroker to look up a registered broker class in CardBrokerFactory.
     */
    private String cardBrokerName = null;
    private String gpVersion = null;
    private String gpIIN = null;
    private static Logger logger = Logger.getLogger(FullComponentSpecification.class);

    /**
     * An EclipseLink ValueHolder with no value, so getExtensionProfile returns null until
     * setExtensionProfile is called, normally from populateFields.
     */
    private ValueHolderInterface operationExtension = new ValueHolder();

    public Configuration getConfigurationOwner() {
        return mark.getConfigurationOwner();
    }

    public String getVersion() {
        return mark.getVersion();
    }

    public String getId() {
        return mark.getId();
    }

    public Area getArea() {
        return mark.getArea();

    }

    public String getClassification() {
        return getVersionClassification();
    }

    public DataStore getPlatformSpecificData() {
        return (DataStore) platformSpecificData.getValue();
    }

    /**
     * Requires platformType, which only populateFields sets in the shown code; create therefore
     * calls populateFields before this method.
     */
    public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) throws DuplicateVersionException, UnfinishedObjectException {
        if (platformType == null) {
            throw new UnfinishedObjectException("Attempt to version FullComponentSpecification without a platformtype");
        }
        mark.versionOff(uow, trail, version, area, this);
    }

    public boolean isVersionedOff() {
        return mark.isVersionedOff();
    }

    public static String getVersionClassification() {
        return "FullComponentSpecification";
    }

    /**
     * Joins the area's scope name and the mark id with a colon; for example scope "BANK1" and id
     * "FCS7" give "BANK1:FCS7".
     */
    public String getStockReference() {
        return mark.getArea().getScope().getName() + ":" + mark.getId();
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public VersionTrail getTrail(UnitOfWork uow) {
        return mark.getTrail(uow, getVersionClassification());
    }

    public String toString() {

        return "FullComponentSpecification: " + mark + "\n" + "\tstock reference = " + mark.getId() + "\n" + "\tplatform = " + platformType;
    }


    /**
     * Returns null when no trail matches; otherwise it returns the trail's head version, not a
     * particular version.
     */
    public static FullComponentSpecification locateByStockReference(UnitOfWork uow, String stockReference, Scope scope) {
        VersionTrail trail = VersionTrail.locate(uow, stockReference, getVersionClassification(), scope);
        if (trail == null) {
            return null;
        } else {
            Versionable head = trail.getHeadVersionable();
            return (FullComponentSpecification) head;
        }
    }

    public String getSimpleDataSourceName() {
        return "FullComponentSpecification";
    }

//-------------------TL data element methods------------------------------------
    public void addElement(DataStoreElement element) {
        // A VersionedOffException from the mutation check is caught and its stack trace printed
        // rather than rethrown, and the element is not added.
        try {
            addSpecificPlatformDataElement(element);
        } catch (VersionedOffException exp) {
            exp.printStackTrace();
        }

    }

    private void addSpecificPlatformDataElement(DataStoreElement element) throws VersionedOffException {
        // The mutation check runs before the data store is touched, so a versioned-off
        // specification's data stays unchanged.
        mark.checkForMutation("FullComponentSpecification.platformSpecificData");
        getPlatformSpecificData().addElement(element);
    }


    /**
     * Puts the id under the key "fullComponentSpecificationId" and then adds every element of the
     * platform-specific data store to the seeds.
     */
    public void getFields(SeedValues seeds) {
        seeds.put("fullComponentSpecificationId", getId());
        seeds.addAll(this.getPlatformSpecificData());
    }

//-------------------TL data element methods end--------------------------------

    /***************************************************************************
     * Give a FullComponentSpecificationBean object, create a new
     * FullComponentSpecificationobject.
     * <p>
     * The version number of the new component specification is checked to ensure
     * it is unique. This uniqueness check is limited to other fcs objects in the
     * same version trail.
     * <p>
     * 
     * @param uow
     *            (UnitOfWork) used for uow.registerObject.
     * @param bean
     *            (FullComponentSpecificationBean) containing all necessary
     *            variables.
     * @return the newly created FullComponentSpecification
     * @throws IllegalConstructionException
     * @throws DuplicateVersionException
     **************************************************************************/

    public static FullComponentSpecification create(UnitOfWork uow, FullComponentSpecificationBean bean) throws IllegalConstructionException, DuplicateVersionException {
        VersionHeaderBean header = bean.getHeader();

        // The mark is built from the header first so that it can be attached to the new instance
        // before the instance is registered.
        VersionMark mark = VersionMark.create(uow, header);
        com.evvalio.standardinfrastructure.multiissuer.Scope scope = null;
        Area area = null;
        try {

            // The scope must be found before the area, since the area lookup is made within that
            // scope; each failure becomes an IllegalConstructionException that names the missing
            // scope or area.
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create FCS " + header.getName() + " scope not found:" + header.getScopeName());
        } catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create FCS " + header.getName() + " area not found:" + header.getAreaName());
        }

        // Finds the trail for this id and classification in the scope, or creates one, so that a
        // new specification joins any existing versions of the same id.
        com.evvalio.standardinfrastructure.versioning.VersionTrail trail = com.evvalio.standardinfrastructure.versioning.VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        FullComponentSpecification fcs = new FullComponentSpecification();
        fcs.mark = mark;

        try {
            // registerObject returns the unit of work's working copy, so fcs is reassigned and the
            // fields are set on that copy, where the unit of work can track the changes.
            fcs = (FullComponentSpecification) uow.registerObject(fcs);
            fcs.populateFields(uow, bean);
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create FullComponentSpecification " + header.getName() + " scope not found:" + header.getScopeName());
        }

        try {
            // Versioning off comes last because it fails with UnfinishedObjectException when
            // platformType is still null; that exception is passed on as
            // IllegalConstructionException with the same message.
            fcs.versionOff(uow, trail, header.getVersion(), area);
        } catch (UnfinishedObjectException ex) {
            throw new IllegalConstructionException(ex.getMessage());
        }
        return fcs;
    }

    /**
     * Edits the header through the mark, then deletes the current platform data store from the
     * unit of work before populateFields installs the store from the bean, so the old store is not
     * kept alongside the new one.
     */
    public void emergencyEdit(UnitOfWork uow, FullComponentSpecificationBean bean) throws IllegalConstructionException {
        try {
            mark.emergencyEdit(uow, bean.getHeader());
            uow.deleteObject(platformSpecificData.getValue());
            populateFields(uow, bean);

        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Unable to edit Full Component Specification, scope not found : " + ex.getMessage());
        }

    }

    public void modifyInfoFields(FullComponentSpecificationBean bean) throws IllegalConstructionException {
        mark.modifyInfoFields(bean.getHeader());
    }

    public void discontinueExisting(FullComponentSpecificationBean bean) throws IllegalConstructionException {
        mark.discontinueExisting(bean.getHeader());
    }

    /**
     * Requires an extension profile to be set, since getExtensionProfile is dereferenced; the
     * platform type is written as a version reference bean, not as a full copy.
     */
    public FullComponentSpecificationBean constructConfigBean() throws IllegalConstructionException {
        FullComponentSpecificationBean bean = new FullComponentSpecificationBean();

        bean.setHeader(mark.constructConfigBean());
        bean.setPlatformType(VersionBeanHelper.createVersionBean(platformType));
        bean.setPlatformSpecificData(((SimpleDataStore) platformSpecificData.getValue()).constructConfigBean());
        bean.setExtensionProfile(getExtensionProfile().constructConfigBean());
        bean.setCardBrokerName(cardBrokerName);
        bean.setGPVersion(gpVersion);
        bean.setGPIIN(gpIIN);
        return bean;

    }

    /**
     * Replaces all of the bean-derived state, so calling it again overwrites the previous data
     * store, platform type, profile, broker name and GP values.
     */
    private void populateFields(UnitOfWork uow, FullComponentSpecificationBean bean) throws ScopeNotFoundException, IllegalConstructionException {
        platformSpecificData.setValue(DataStoreHelper.loadFromConfigBean(uow,bean.getPlatformSpecificData()));

        // The platform type is resolved from the bean's version reference in the PlatformType
        // classification, which ties this specification to an existing versioned PlatformType
        // object.
        platformType = (PlatformType) VersionTrail.locateViaVersionBean(uow, bean.getPlatformType(), PlatformType.getVersionClassification());
        // A new ExtensionProfile is created from the bean on every call, even when the
        // specification already has one.
        setExtensionProfile(ExtensionProfile.create(uow,bean.getExtensionProfile()));
        cardBrokerName = bean.getCardBrokerName();
        gpVersion      = bean.getGPVersion();
        gpIIN          = bean.getGPIIN();

    }

    public ExtensionProfile getExtensionProfile() {
        return (ExtensionProfile) operationExtension.getValue();
    }

    public void setExtensionProfile(ExtensionProfile profile) {
        this.operationExtension.setValue(profile);
    }

    /**
     * Passes the question on to the extension profile, so a profile must have been set first.
     */
    public SourcedFunction getDataRequirementsFor(CardOperation operation) {
        return getExtensionProfile().getDataRequirementsFor(operation);
    }

    public Iterator getDataSupplyFor(CardOperation operation) {
        return getExtensionProfile().getDataSupplyFor(operation);
    }

    /**
     * Each call asks the factory for a new broker instance of the class registered under
     * cardBrokerName; an unregistered name ends in an ExtensionException from the factory.
     */
    public CardBroker getCardBroker() throws ExtensionException {
        CardBrokerFactory factory = CardBrokerFactory.getInstance();
        CardBroker builder = factory.getCardBroker(this.cardBrokerName);

        return builder;
    }

    public String getCardBrokerName() {
        return this.cardBrokerName;
    }

    public String getGPVersion() {
        return this.gpVersion;
    }

    public String getGPIIN() {
        return this.gpIIN;
    }

    /*
     * For the comparison methods to work correctly, this must return a hashcode
     * which only depends on objects in the same version trail. This method uses
     * the classification, id and version.
     */
    public int hashCode() {
        // Built from classification, id and version only, for example
        // "FullComponentSpecification.FCS7.1.0", so objects with the same id and version get the
        // same hash code.
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }

    /**
     * For example, a primary key of 42 gives
     * "com.evvalio.pma.platform.FullComponentSpecification#42".
     */
    public String getUniqueID() {
        return this.getClass().getName() + "#" + primaryKey.longValue();
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof FullComponentSpecification)) {
            return false;
        }

        FullComponentSpecification other = (FullComponentSpecification) o;
        // Equality is whatever the version marks report through isSameVersion; no other field of
        // the specification is compared.
        return mark.isSameVersion(other.mark);
    }

    /**
     * Compares the id and version of the two specifications.
     */

    public boolean isSameAs(FullComponentSpecification fcs) {
        // Compares the id first and then the version using String.compareTo; it returns true only
        // when both are equal, and it logs which one differs.
        logger.debug("Enter isSameAs()");
        if (mark.getId().compareTo(fcs.mark.getId()) != 0) {
            logger.debug("Card Profile ID is different");
            return false;
        }
        if (mark.getVersion().compareTo(fcs.mark.getVersion()) != 0) {
            logger.debug("Card Profile Version is different");
            return false;
        }
        return true;
    }

    public static FullComponentSpecification locate(UnitOfWork uow, String productId, String productVersion, String scope) {
        // Looks up the trail by id and scope name, then takes the requested version from that
        // trail; it returns null when no trail matches.
        VersionTrail trail = VersionTrail.locate(uow, productId, getVersionClassification(), scope);
        FullComponentSpecification product;
        if (trail == null) {
            product = null;
        } else {
            product = (FullComponentSpecification) trail.getSpecificVersionable(productVersion);
        }

        return product;
    }


/****************static locate methods and their queries***********************/
public static final String LocateByOIDQueryName = "FullComponentSpecification_LocateByOID";

    public static FullComponentSpecification locate(UnitOfWork uow, BigDecimal oid)
    {
        FullComponentSpecification product;
        // When a reference session is in use, the named query is run through the session manager;
        // otherwise a fresh query is built and run in the given unit of work.
        if(AffinaTOPLinkSessionManager.shouldUseReferenceSession())
        {
            product = (FullComponentSpecification) AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName, FullComponentSpecification.class, oid);
        }
        else
        {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming makes the query also see objects that are new or changed in this unit of
            // work; doNotCacheQueryResults overrides the cacheQueryResults setting made in
            // createLocateByOIDQuery.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // The argument list has to line up with the single "oid" argument declared on the
            // query.
            List args = new ArrayList(1);
            args.add(oid);

            product =  (FullComponentSpecification) uow.executeQuery(query, args);
        }
        
        // Unlike the other locate methods, a missing object is reported with a RuntimeException,
        // so callers never get null back from this method.
        if (product == null)
        {
            throw new RuntimeException("FullComponentSpecification not found by OID: " + oid);
        }

        return product;
    }


    public static ReadObjectQuery createLocateByOIDQuery()
    {
        // Selects by the primaryKey attribute against a parameter named "oid". The cache is
        // checked before the database, and parameters are bound rather than written into the SQL.
        ReadObjectQuery query = new ReadObjectQuery(FullComponentSpecification.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }
//OperationPoint:OperationSupplier
    public BigDecimal getOID() {
        // Gives OperationPoint and OperationSupplier callers the same primary key that the OID
        // query selects on.
        return primaryKey;
    }

    public String getPointType() {
        return "FullComponentSpecification";
    }
    
}
