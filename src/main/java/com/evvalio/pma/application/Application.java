/*
 * Keeps one versioned card application: its image, memory sizes, validity dates, builder name,
 * platform data and lazily held collections of business functions, building-data names, compatible
 * platforms and sourced functions. The static create method builds a VersionMark from the bean
 * header and finds the scope, area and trail. It registers a new instance with the unit of work,
 * fills it from the bean through populateFields and then versions it off. The build methods get a
 * BuildEngine from AppBuilderFactory by builderName, copy image fields into a new CardApplet and
 * let the engine fill it. constructConfigBean turns the same fields back into an ApplicationBean.
 * Identity, equality and hashing come from the mark, and locate finds stored instances by id and
 * version or by primary key.
 */
package com.evvalio.pma.application;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.DataElementNameBean;
import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.DataStoreHelper;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.pma.platform.DataElementName;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessParameter;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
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
import java.sql.Date;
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
 * Serves as a versioned object, a data source for seed values, a sink for platform data elements
 * through addElement, and an operation point whose data requirements and supply come from its
 * extension profile.
 */
public class Application implements Versionable, SimpleDataSource, OperationPoint, OperationSupplier {

    private static Logger log = Logger.getLogger(Application.class);

    public static final String AID_IDENTIFIER = "AID";

    private long minRAMNeeded;
    private long memorySize;
    /**
     * Holds id, version, name, area, configuration owner and production status, and most identity
     * getters read through it; create swaps in a mark built from the bean header before the object
     * is registered.
     */
    protected VersionMark mark = new VersionMark();
    /**
     * The OID query matches on the attribute name "primaryKey", so renaming this field breaks
     * createLocateByOIDQuery; getUniqueID, getOID and toString also read it.
     */
    private BigDecimal primaryKey;
    /**
     * validFrom and validTo must both be non-null before versionOff will proceed.
     */
    private Date validFrom;
    private Date validTo;

    /** Application Type */
    private String applicationType = "Unknown";

    /** Application Version */
    private String applicationVersion = "Unknown";

    /** Scriptable */
    private String scriptable = "false";

    /**
     * Starts with an empty Vector so getBusinessFunctions and addBusinessFunction work before any
     * functions are loaded.
     */
    private ValueHolderInterface businessFunctions = new ValueHolder(new Vector());

    private long buildTime;
    private long installTime;
    /**
     * Starts with no value; getAID, the build methods and constructConfigBean read through it, so
     * populateFields must set the image first.
     */
    private ValueHolderInterface appImage = new ValueHolder();
    private boolean newStyle;
    /**
     * After populateFields this holds the objects found through their version beans under the
     * PlatformType classification.
     */
    private ValueHolderInterface newPlatformsCompatibleWith = new ValueHolder(new Vector());
    /**
     * Holds DataElementName entries, each linked back to this application in populateFields.
     */
    private ValueHolderInterface newBuildingDataRequired = new ValueHolder(new Vector());
    private String builderName;
    /**
     * Starts as an empty SimpleDataStore; populateFields replaces it with the store built by
     * DataStoreHelper, and constructConfigBean reads it back as a SimpleDataStore.
     */
    private ValueHolderInterface platformData = new ValueHolder(new SimpleDataStore());
    private ValueHolderInterface sourcedFunctions = new ValueHolder(new Vector());
    /**
     * Empty until populateFields creates a profile; getDataRequirementsFor, getDataSupplyFor and
     * constructConfigBean all go through it.
     */
    private ValueHolderInterface extensionProfile = new ValueHolder();
    private String returnBlockName;

    public boolean getNewStyle() {
        return newStyle;
    }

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

    public String getName() {
        return mark.getName();
    }

    public String getClassification() {
        return getVersionClassification();
    }

    /**
     * The checks run in a fixed order and throw on the first missing value (AID, validFrom,
     * validTo, builderName), so the mark is only versioned off once all four are present; getAID
     * needs the image to be set.
     */
    public synchronized void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) throws DuplicateVersionException,
            UnfinishedObjectException {
        if (getAID() == null) {
            throw new UnfinishedObjectException("Application has no AID set");
        }

        if (validFrom == null) {
            throw new UnfinishedObjectException("Application has no validFrom field");
        }

        if (validTo == null) {
            throw new UnfinishedObjectException("Application has no validTo field");
        }

        if (builderName == null) {
            throw new UnfinishedObjectException("Application has no builderName field");
        }

        // Passes this object so the mark can record it on the trail under the given version and
        // area.
        mark.versionOff(uow, trail, version, area, this);
    }

    public boolean isVersionedOff() {
        return mark.isVersionedOff();
    }

    public VersionTrail getTrail(UnitOfWork uow) {
        // Uses the fixed classification "Application", the same one create and locate use, so the
        // trail found here is the one those methods work with.
        return mark.getTrail(uow, getClassification());
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    /**
     * For example, id "APP1", builder "B" and version "2" give "APP1/B/2".
     */
    public String getFullIdentifier() {
        return getId() + "/" + getBuilderName() + "/" + getVersion();
    }

    /**
     * Static so that create and both locate methods can name the trail classification before any
     * instance exists.
     */
    public static String getVersionClassification() {
        return "Application";
    }

    public long getMinRAMNeeded() {
        return minRAMNeeded;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public synchronized void resetMemorySize(long aMemorySize) {
        memorySize = aMemorySize;
    }

    /**
     * The AID is not stored here; it is always read from the current application image.
     */
    public String getAID() {
        return getApplicationImage().getAid();
    }

    public long getBuildTime() {
        return buildTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public SourcedFunction[] getSourcedFunctions() {
        // Vector.toArray with a zero-length array allocates a new array of the right size, so
        // changing the returned array does not change the held vector.
        Vector sourced = (Vector) sourcedFunctions.getValue();
        return (SourcedFunction[])sourced.toArray(new SourcedFunction[0]);
    }

    public void addBusinessFunction(ESPBusinessFunction businessFunction) {
        // The back-reference is set after the add so the function and this application point at
        // each other; removeBusinessFunction only removes it from the vector.
        getBusinessFunctions().addElement(businessFunction);
        businessFunction.setApplication(this);
    }

    public void removeBusinessFunction(ESPBusinessFunction businessFunction) {
        getBusinessFunctions().removeElement(businessFunction);
    }

    public void setBusinessFunctions(Vector businessFunctions) {
        // Stores the given vector itself in the holder, replacing the current contents as a whole.
        this.businessFunctions.setValue(businessFunctions);
    }

    public Vector getBusinessFunctions() {
        return (Vector) this.businessFunctions.getValue();
    }

    /**
     * @param element
     *            DataStoreElement
     */
    private synchronized void addSpecificPlatformDataElement(DataStoreElement element) throws VersionedOffException {
        // The mutation check runs before the add, so when it throws the platform store is left
        // unchanged.
        mark.checkForMutation("Application.platformSpecificData");
        getPlatformStore().addElement(element);
    }

    /**
     * Resolves the engine by builderName; the factory signals an unknown name with
     * IllegalArgumentException, which is turned into a BuildEngineException, and the interpreter
     * then gets the engine, the data stores, this application and the three extensions.
     */
    public void saveBOMData(UnitOfWork uow, BOMDataInterpreter interpreter, BillOfMaterials bom, DataStore partData, DataStore personData,
            OperationExtension part, OperationExtension product, OperationExtension manifest) throws BuildEngineException {
        BuildEngine builder;
        AppBuilderFactory builders = AppBuilderFactory.getInstance();
        try {
            // The builder is looked up on every call rather than held in a field.
            builder = builders.getBuilder(builderName);
        } catch (IllegalArgumentException ex) {
            throw new BuildEngineException("saveManifestUploadBOMData: Builder called " + builderName + " not found in factory");
        }
        interpreter.interpretBOMData(uow, builder, bom, partData, personData, this, part, product, manifest);
    }

    public CardApplet build(UnitOfWork uow, DataStore dataStore) throws BuildEngineException {
        log.trace("Enter build()");
        BuildEngine builder;
        AppBuilderFactory builders = AppBuilderFactory.getInstance();
        try {
            log.trace("Get build engine");
            // The engine is resolved before any applet is made, so an unknown builder name fails
            // without doing any other work.
            builder = builders.getBuilder(builderName);
        } catch (IllegalArgumentException ex) {
            throw new BuildEngineException("Builder called " + builderName + " not found in factory");
        }

        // The applet starts as a copy of the image's AID, type, code and data blocks and flags;
        // the engine then fills it from the data store.
        CardApplet applet = new CardApplet();
        ApplicationImage image = getApplicationImage();
        applet.setAid(image.getAid());
        applet.setAppletType(image.getAppletType());
        applet.setCodeBlock(image.getCodeBlock());
        applet.setDataBlock(image.getDataBlock());
        applet.setPreloaded(image.getPreloaded());
        applet.setRemoveable(image.getRemoveable());

        // The engine gets the full image as well as the applet, so it can read image data beyond
        // the fields copied above.
        builder.buildPopulatedImage(uow, applet, getApplicationImage(), dataStore);
        return applet;
    }

    /** Builds the applet using the TLS code and data blocks of the image. */
    public CardApplet buildForTLSNkam(UnitOfWork uow, DataStore dataStore) throws BuildEngineException {
        log.trace("Enter build()");
        BuildEngine builder;
        AppBuilderFactory builders = AppBuilderFactory.getInstance();
        try {
            log.trace("Get build engine");
            builder = builders.getBuilder(builderName);
        } catch (IllegalArgumentException ex) {
            throw new BuildEngineException("Builder called " + builderName + " not found in factory");
        }

        // Apart from the two block setters, these steps and the trace messages match build.
        CardApplet applet = new CardApplet();
        ApplicationImage image = getApplicationImage();
        applet.setAid(image.getAid());
        applet.setAppletType(image.getAppletType());
        applet.setCodeBlock(image.getTLSCodeBlock());
        applet.setDataBlock(image.getTLSDataBlock());
        applet.setPreloaded(image.getPreloaded());
        applet.setRemoveable(image.getRemoveable());

        // The engine receives the same image as in build, so only the blocks placed in the applet
        // differ between the two methods.
        builder.buildPopulatedImage(uow, applet, getApplicationImage(), dataStore);
        return applet;
    }

    public ApplicationImage getApplicationImage() {
        // Returns null until populateFields has stored an image.
        return (ApplicationImage) appImage.getValue();
    }

    public DataStore getPlatformStore() {
        return (DataStore) platformData.getValue();
    }

    public String getBuilderName() {
        return builderName;
    }

    public String getSimpleDataSourceName() {
        // Fixed name under which this object appears as a simple data source.
        return "Application";
    }

    /**
     * One of the methods in the SimpleDataSource interface. This implementation simply adds the various fields to the seedValues.
     */
    public void getFields(SeedValues seeds) {
        // The production status is boxed as an Integer and the numeric fields as Long; null dates
        // and a null id are put as they are.
        seeds.put("applicationStatus", Integer.valueOf(mark.getProductionStatus()));
        seeds.put("minRAMNeeded", Long.valueOf(minRAMNeeded));
        seeds.put("memorySize", Long.valueOf(memorySize));
        seeds.put("validFrom", validFrom);
        seeds.put("validTo", validTo);
        seeds.put("buildTime", Long.valueOf(buildTime));
        seeds.put("installTime", Long.valueOf(installTime));
        seeds.put("applicationId", getId());
        seeds.put("AID", getAID());

        // The platform-specific entries are added after the fixed keys above.
        seeds.addAll(getPlatformStore());
    }

    public String getReturnBlockName() {
        return returnBlockName;
    }

    /**
     * Entry point for adding platform data; the element is stored only when the mark allows
     * mutation.
     */
    public void addElement(DataStoreElement element) {
        log.trace("addElement() " + element.getName());
        try {
            addSpecificPlatformDataElement(element);
        } catch (VersionedOffException exp) {
            exp.printStackTrace();
        }
    }

    public static Application create(UnitOfWork uow, ApplicationBean bean) throws IllegalConstructionException, DuplicateVersionException {
        log.debug("--> creating Application db bean");
        Application app;
        VersionTrail trail;
        VersionMark mark;
        Area area;
        Scope scope;

        VersionHeaderBean header = bean.getHeader();
        // The mark is built from the header first, so header errors surface before any scope or
        // area lookup.
        mark = VersionMark.create(uow, header);
        try {
            // The area is looked up inside the scope, so the scope must be found first; either
            // lookup failing becomes an IllegalConstructionException that names the missing scope
            // or area.
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create Application " + header.getName() + " scope not found:"
                    + header.getScopeName());
        } catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create Application " + header.getName() + " area not found:"
                    + header.getAreaName());
        }
        // Finds the trail for this id, classification, scope and area, or makes a new one if none
        // exists.
        trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        app = new Application();
        // The mark is set before registering so the registered copy carries it.
        app.mark = mark;

        try {
            // registerObject returns the unit of work's working copy, so app is reassigned and all
            // further changes go to that copy.
            app = (Application) uow.registerObject(app);
            app.populateFields(uow, bean);
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create Application " + header.getName() + " scope not found:"
                    + header.getScopeName());
        }

        try {
            // Versioning off comes last so its required-field checks see the populated values; a
            // missing field becomes an IllegalConstructionException with the same message.
            app.versionOff(uow, trail, header.getVersion(), area);
        } catch (UnfinishedObjectException ex) {
            throw new IllegalConstructionException(ex.getMessage());
        }

        return app;
    }

    public void emergencyEdit(UnitOfWork uow, ApplicationBean bean) throws IllegalConstructionException, ScopeNotFoundException {
        // The mark is updated from the header first, then every field is reloaded from the bean,
        // which replaces the image, collections and extension profile.
        mark.emergencyEdit(uow, bean.getHeader());
        populateFields(uow, bean);
    }

    public void modifyInfoFields(ApplicationBean bean) throws IllegalConstructionException {
        // Only the mark's info fields change; the application's own fields stay as they are.
        mark.modifyInfoFields(bean.getHeader());
    }

    public void discontinueExisting(ApplicationBean bean) throws IllegalConstructionException {
        mark.discontinueExisting(bean.getHeader());
    }

    /**
     * Mirrors populateFields, turning each related object into its config-bean form; the image and
     * extension profile must both be set.
     */
    public ApplicationBean constructConfigBean() throws IllegalConstructionException {
        ApplicationBean bean = new ApplicationBean();
        bean.setHeader(mark.constructConfigBean());
        bean.setMinRAMNeeded(minRAMNeeded);
        bean.setMemorySize(memorySize);
        bean.setValidFrom(validFrom);
        bean.setValidTo(validTo);
        bean.setBuildTime(buildTime);
        bean.setInstallTime(installTime);
        bean.setImage(((ApplicationImage) appImage.getValue()).constructConfigBean());

        Vector data = (Vector) newBuildingDataRequired.getValue();

        // An empty vector gives a zero-length array, so the bean always gets an array and never
        // null here.
        DataElementNameBean[] dataArray = new DataElementNameBean[data.size()];
        for (int i = 0; i != data.size(); i++) {
            DataElementName name = (DataElementName) data.get(i);
            dataArray[i] = name.constructConfigBean();
        }
        bean.setNewBuildingDataRequired(dataArray);

        Vector platforms = (Vector) newPlatformsCompatibleWith.getValue();

        VersionBean[] platformsArray = new VersionBean[platforms.size()];
        for (int i = 0; i != platforms.size(); i++) {
            // Each compatible platform is stored in the bean as a version reference built from its
            // Versionable identity, not as full platform data.
            platformsArray[i] = VersionBeanHelper.createVersionBean((Versionable) platforms.get(i));
        }
        bean.setNewPlatformsCompatibleWith(platformsArray);

        Vector sourcedFns = (Vector) sourcedFunctions.getValue();

        VersionBean[] fns = new VersionBean[sourcedFns.size()];
        for (int i = 0; i != sourcedFns.size(); i++) {
            // Sourced functions are written as version references too, so populateFields can find
            // them again through VersionTrail.
            fns[i] = VersionBeanHelper.createVersionBean((SourcedFunction) sourcedFns.get(i));
        }

        bean.setSourcedFunctions(fns);

        bean.setNewStyle(newStyle);
        bean.setBuilderName(builderName);
        bean.setPlatformSpecificData(((SimpleDataStore) platformData.getValue()).constructConfigBean());

        /** Application Type */
        bean.setApplicationType(getApplicationType());

        /** Application Version */
        bean.setApplicationVersion(getApplicationVersion());

        /** Scriptable */
        bean.setScriptable(getScriptable());

        bean.setExtensionProfile(getExtensionProfile().constructConfigBean());
        bean.setReturnBlockName(returnBlockName);
        return bean;
    }

    /**
     * Builds a new image from the bean, then copies scalar fields, and then replaces each held
     * collection with objects loaded or located through the unit of work.
     */
    protected void populateFields(UnitOfWork uow, ApplicationBean bean) throws ScopeNotFoundException, IllegalConstructionException {
        log.trace("Enter populateFields() " + bean.getId());
        ApplicationImage image = new ApplicationImage();
        // The image is loaded before anything else, so the AID and blocks are available as soon as
        // this step finishes.
        image.loadFromConfigBean(uow, bean.getImage());
        appImage.setValue(image);

        minRAMNeeded = bean.getMinRAMNeeded();
        memorySize = bean.getMemorySize();
        validFrom = bean.getValidFrom();
        validTo = bean.getValidTo();
        buildTime = bean.getBuildTime();
        installTime = bean.getInstallTime();
        appImage.setValue(image);
        /*
         * Adding the Business Function information
         */
        if (bean.getEspBusinessFunctions() != null && bean.getEspBusinessFunctions().size() > 0) {
            Vector busFunctions = (Vector) bean.getEspBusinessFunctions();
            // Back-references are set on each function and its parameters before the vector is
            // stored.
            setApplicationReference(busFunctions);
            setBusinessFunctions(busFunctions);
        }

        Vector buildData = new Vector();
        // The loop reads the array length directly; an empty array gives an empty vector.
        for (int i = 0; i != bean.getNewBuildingDataRequired().length; i++) {
            DataElementName name = new DataElementName();
            name.loadFromConfigBean(bean.getNewBuildingDataRequired()[i]);
            // Each name is linked back to this application before it is added.
            name.tl_setApplication(this);
            buildData.add(name);
        }
        newBuildingDataRequired.setValue(buildData);
        newStyle = bean.getNewStyle();
        builderName = bean.getBuilderName();

        /*
         * Loading application Type and application Version during creation
         */
        applicationType = bean.getApplicationType();
        log.trace("applicationType: " + applicationType);

        applicationVersion = bean.getApplicationVersion();
        log.trace("applicationVersion: " + applicationVersion);

        /** Scriptable */
        scriptable = bean.getScriptable();
        log.trace("scriptable: " + scriptable);

        // The platform store is replaced as a whole by what DataStoreHelper builds from the bean.
        platformData.setValue(DataStoreHelper.loadFromConfigBean(uow, bean.getPlatformSpecificData()));
        Vector sourcedFunctions = new Vector();

        VersionBean[] sfs = bean.getSourcedFunctions();
        // A null or empty array leaves sourcedFunctions as a new empty vector.
        if (sfs != null && sfs.length > 0) {
            for (int i = 0; i != bean.getSourcedFunctions().length; i++) {
                // Each function is located on its trail from the version bean and the
                // SourcedFunction classification, so the referenced version must already exist.
                SourcedFunction fn = (SourcedFunction) VersionTrail.locateViaVersionBean(uow, bean.getSourcedFunctions()[i],
                        SourcedFunction.getVersionClassification());
                sourcedFunctions.add(fn);
            }
        }

        this.sourcedFunctions.setValue(sourcedFunctions);

        Vector platforms = new Vector();
        // Compatible platforms are found the same way under the PlatformType classification;
        // unlike sourced functions, the array has no null guard.
        for (int i = 0; i != bean.getNewPlatformsCompatibleWith().length; i++) {
            platforms.add(VersionTrail.locateViaVersionBean(uow, bean.getNewPlatformsCompatibleWith()[i], PlatformType
                    .getVersionClassification()));
        }

        newPlatformsCompatibleWith.setValue(platforms);

        // A new extension profile is created from the bean on every populate rather than the
        // current one being updated.
        setExtensionProfile(ExtensionProfile.create(uow, bean.getExtensionProfile()));

        returnBlockName = bean.getReturnBlockName();
        log.trace("Exit populateFields()");
    }

    public ExtensionProfile getExtensionProfile() {
        return (ExtensionProfile) extensionProfile.getValue();
    }

    public void setExtensionProfile(ExtensionProfile profile) {
        extensionProfile.setValue(profile);
    }

    public SourcedFunction getDataRequirementsFor(CardOperation operation) {
        // Delegates to the extension profile, so the profile must be set first.
        return getExtensionProfile().getDataRequirementsFor(operation);
    }

    public Iterator getDataSupplyFor(CardOperation operation) {
        return getExtensionProfile().getDataSupplyFor(operation);
    }

    public boolean doesDependOnOtherApplication() {
        // Whether this application's code sits in another applet is decided by the image, which
        // also supplies that applet through getDependency.
        return getApplicationImage().isCodeOnOtherApplet();
    }

    public Application getDependency() {
        return getApplicationImage().getCodeApplet();
    }

    public boolean isRemoveable() {
        return getApplicationImage().getRemoveable();
    }

    public boolean isPreloaded() {
        return getApplicationImage().getPreloaded();
    }

    /**
     * Getter method for Application Type
     * 
     * @return String returns the Application Type
     */
    public String getApplicationType() {
        return applicationType;
    }

    /**
     * Setter method for Application Type
     * 
     * @param applicationType
     *            The Application Type
     */
    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    /**
     * Getter method for Application Version
     * 
     * @return String returns the Application Version
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * Setter method for Application Version
     * 
     * @param applicationVersion
     *            The Application Version
     */
    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    /**
     * Getter method for Scriptable
     * 
     * @return String returns the Value of Scriptable
     */
    public String getScriptable() {
        return scriptable;
    }

    /**
     * Setter method for Scriptable
     * 
     * @param scriptable
     *            The Value of Scriptable
     */
    public void setScriptable(String scriptable) {
        this.scriptable = scriptable;
    }

    @Override
    public int hashCode() {
        // For example, id "APP1" and version "2" give the hash of "Application.APP1.2".
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }

    public String getUniqueID() {
        // For example, primary key 42 gives "com.evvalio.pma.application.Application#42";
        // longValue drops any fractional part, and the key must be set.
        return getClass().getName() + "#" + primaryKey.longValue();
    }

    @Override
    public boolean equals(Object o) {
        // Tests if o is null or not an instance of Application
        if (o == null) {
            return false;
        } else if (!(o instanceof Application)) {
            return false;
        }

        Application other = (Application) o;
        return mark.isSameVersion(other.mark);
    }

    /**
     * This method is used for setting the reference of BusinessFunction in the BusinessParameter object
     * 
     * @param busFunctions
     *            Vector containing BusinessFunction
     */
    private void setApplicationReference(Vector busFunctions) {
        // Sets two levels of back-references: each function to this application and each of its
        // parameters to that function.
        for (Object busFunction : busFunctions) {
            ESPBusinessFunction fun = (ESPBusinessFunction) busFunction;
            fun.setApplication(this);
            List<ESPBusinessParameter> params = fun.getESPBusinessParameters();
            for (ESPBusinessParameter param : params) {
                param.setBusinessFunction(fun);
            }
        }
    }

    @Override
    public String toString() {
        // For example, key 42 and identifier "APP1/B/2" give "Application (pk = 42) APP1/B/2".
        StringBuffer desc = new StringBuffer("Application (pk = ").append(primaryKey).append(") ").append(getFullIdentifier());

        return desc.toString();
    }

    public String description() {

        // A multi-line dump that reads the AID through the image and includes the mark, the
        // platform store and the image.
        StringBuffer strBuffer = new StringBuffer("Application- ApplicationType:").append(applicationType)
                .append(" Application Version :").append(applicationVersion).append(" (pk = ").append(primaryKey).append("):").append(
                        "\n\tAID = ").append(getAID()).append("\n\tmin ram = ").append(minRAMNeeded).append("\n\tmemory size = ").append(
                        memorySize).append("\n\tvalid from = ").append(validFrom).append("\n\tvalid to = ").append(validTo).append(
                        "\n\tbuildTime = ").append(buildTime).append("\n\tinstallTime = ").append(installTime).append("\n\tbuilderName = ")
                .append(builderName).append("\n\t").append(mark).append("\n\n").append(getPlatformStore()).append("\n\t").append(
                        appImage.getValue());

        Vector fns = (Vector) sourcedFunctions.getValue();

        // The sourced-function count comes first, followed by each function on its own line.
        strBuffer.append("\n\nSourcedFunctions: number = ").append(fns.size());

        for (Object fn1 : fns) {
            strBuffer.append("\n");
            SourcedFunction fn = (SourcedFunction) fn1;
            strBuffer.append(fn);
        }

        return strBuffer.toString();
    }

    public static Application locate(UnitOfWork uow, String productId, String productVersion, String scope) {
        // Returns null when no trail exists for this id and scope; otherwise the trail picks the
        // requested version.
        VersionTrail trail = VersionTrail.locate(uow, productId, getVersionClassification(), scope);
        Application product;
        if (trail == null) {
            product = null;
        } else {
            product = (Application) trail.getSpecificVersionable(productVersion);
        }
        return product;
    }

    public static Application locate(UnitOfWork uow, java.math.BigDecimal oid) {
        Application application;
        // With a reference session, the named query is run there; otherwise a fresh query runs in
        // the unit of work.
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession()) {
            application = (Application) AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName, Application.class, oid);
        } else {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming in the unit of work makes objects registered there but not yet committed
            // match; results of this query are not cached.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // The single argument lines up with the "oid" argument declared in
            // createLocateByOIDQuery.
            List args = new ArrayList(1);
            args.add(oid);

            application = (Application) uow.executeQuery(query, args);
        }

        // This method never returns null; a missing object raises a RuntimeException that contains
        // the OID.
        if (application == null) {
            throw new RuntimeException("Application not found by OID: " + oid);
        }
        return application;
    }

    public static ReadObjectQuery createLocateByOIDQuery() {
        ReadObjectQuery query = new ReadObjectQuery(Application.class);
        ExpressionBuilder eb;
        Expression expression;
        eb = query.getExpressionBuilder();
        // Selects the application whose primaryKey equals the "oid" parameter.
        expression = eb.get("primaryKey").equal(eb.getParameter("oid"));

        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        // This query checks the cache before the database, caches its results and binds all
        // parameters; locate turns caching of results off on its own new copy.
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        query.bindAllParameters();
        return query;
    }

    /**
     * Name passed to the reference-session query in locate.
     */
    public static final String LocateByOIDQueryName = "Application_LocateByOID";

    public BigDecimal getOID() {
        return primaryKey;
    }

    public String getPointType() {
        return "Application";
    }

}
