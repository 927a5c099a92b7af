/*
 * Tracks one application on a card manifest as an integer status taken from
 * ManifestApplicationStatus, and turns changes of that status into packager commands.
 * addToDeliveryPackage uses the reference count and the addOnly flag to choose between a load and
 * a delete, then moves status to a pending value. interpretDeliveryStatus later confirms that
 * pending value, and rollback reverts it. Loads and reperso operations first build a CardApplet
 * through a builder class picked by the application's area scope name, while deletes branch on the
 * application's builder name. Each instance registers with a ManifestApplicationWatcher when
 * constructed and acts as a leaf DataGatheringNode below its ManifestProductPart.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.ApplicationImage;
import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.platform.Packager;
import com.evvalio.pma.platform.PackagerException;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStore;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The class used for making delivery packages for applications.
 */
public class ManifestApplication implements DataGatheringNode {

    private static Logger logger = Logger.getLogger(ManifestApplication.class.getName());

    /**
     * Holds one of the ManifestApplicationStatus constants; it starts as created and is changed by
     * addToDeliveryPackage, interpretDeliveryStatus, rollback, setPreInstalled and
     * setStatustoCreated.
     */
    private int status;
    private Date dateCreated;
    /**
     * registerUsingPart raises this by one for the first part, and decrementReferenceCount lowers
     * it; zero or below makes isRemoveable true, which steers addToDeliveryPackage toward
     * deletion.
     */
    private int referenceCount;
    /**
     * Cached application; when it is null but applicationOID is set, getApplication looks it up
     * again through the workflow unit of work.
     */
    private Application application;
    private BigDecimal applicationOID;
    private BigDecimal primaryKey;
 
    private boolean isPreInstalled;
    private Object tl_owner;
    private ManifestProductPart part = null;
    /**
     * Both stores are created eagerly; after dropBOM, getBOM returns null, whereas getScratchPad
     * recreates an empty store after dropScratchPad.
     */
    private BOMDataStore billOfMaterials = new BOMDataStore();
    private ScratchPadDataStore scratchPad = new ScratchPadDataStore();
    private DataSourceRegistry dataSources = null;

   // Used for Build Engine Strategy
    private static final String APS_BUILDER_NAME = "APSBuilder";
    /**
     * Maps an area scope name to the fully qualified builder class name that executeBuildStrategy
     * passes to AppBuilderContext as a string.
     */
    private static final Map<String, String> buiderStrategyMap = new HashMap<String, String>();
    static {
      buiderStrategyMap.put("TLS", "com.evvalio.pma.card.manifestapplication.TLSNkamAppBuilder");
          buiderStrategyMap.put("OTHER", "com.evvalio.pma.card.manifestapplication.GenericAppBuilder");
    };


    /**
     * The application must not be null because its OID is read at once, and the fields must be set
     * before watcher.addElement because the watcher calls getVersionable, which reads application;
     * the watcher keeps this instance and sets tl_owner unless it already holds a non-removable
     * entry with the same id and version.
     */
    public ManifestApplication(Application application, ManifestApplicationWatcher watcher, Object tl_owner) {
        this.application = application;
        this.applicationOID = application.getOID();
        this.dateCreated = new java.sql.Date(new java.util.Date().getTime());
        this.status = ManifestApplicationStatus.created;
        watcher.addElement(this,tl_owner);
   
    }
    
	public void tl_setOwner(Object owner) {
	   this.tl_owner = owner;
	}  
	
    public int getManifestApplicationStatus() {
        return status;
    }

    /**
     * Plain concatenation with no separator; for example, id "APP" and version "12" give "APP12",
     * which is also the key passed with every packager command.
     */
    public String getUniqueIdentifier() {
        return getApplication().getId() + getApplication().getVersion();
    }

    public java.sql.Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Returns null when both the cached application and the OID are null.
     */
    public Application getApplication() {
        
        if (application == null && applicationOID != null) {
            application = Application.locate(WorkflowServices.getUnitOfWork(), applicationOID);
        }
        
        return application;
    }

    /**
     * There is no lower bound, so extra calls take the count below zero, which isRemoveable still
     * treats as removable.
     */
    public synchronized void decrementReferenceCount() {
        if (logger.isTraceEnabled()) {
            logger.trace("Enter decrementReferenceCount()");
            logger.trace(toString());
        }
        referenceCount--;
    }

    /**
     * The first part to register is stored and adds one reference; a later wrapper around an equal
     * underlying part replaces the stored one without changing the count; any other part is only
     * logged, and the stored part stays as it was.
     */
    public void registerUsingPart(ManifestProductPart partWhoUsesMe) {
        if (getPart() == null) {
            setPart(partWhoUsesMe);
            incrementReferenceCount();
        } else if (getPart().getPart().equals(partWhoUsesMe.getPart())) {
            setPart(partWhoUsesMe);
        } else {
            logger.error("It is assumed that Manifest Application can belong to only one Manifest Part."
             + " If this code block is reached, it means that assumption is wrong.");
            logger.info("Debug information follows...");
            logger.info("getPart()=" + getPart());            
            logger.info("partWhoUsesMe=" + partWhoUsesMe);
            if (getPart() != null) { 
                logger.info("getPart().hashCode()=" + getPart().getClass().getName() + "@" + getPart().hashCode());                
            }
            if (partWhoUsesMe != null) { 
                logger.info("partWhoUsesMe.hashCode()=" + partWhoUsesMe.getClass().getName() + "@" + partWhoUsesMe.hashCode());
            }
            logger.info("this=" + this);
            // The Throwable is created only so the logger prints the current call stack; nothing
            // is thrown.
            logger.info("Route here:", new Throwable());
        }
    }

    public synchronized void incrementReferenceCount() {
        logger.trace("Enter incrementReferenceCount()");
        referenceCount++;
    }

    public Versionable getVersionable() {
        return getApplication();
    }

    /**
     * Also true right after construction, before any part has registered.
     */
    public boolean isRemoveable() {
        return (referenceCount <= 0);
    }

    /**
     * pendingRemove still counts as installed because the delete is packaged but not yet confirmed
     * through interpretDeliveryStatus.
     */
    public boolean isInstalled() {
        return ((getStatus() == ManifestApplicationStatus.installed) 
            || (getStatus() == ManifestApplicationStatus.pendingRemove));
    }

    /**
     * Leaves application and applicationOID null and status at its default 0, which equals
     * created; getApplication then returns null until a field is set.
     */
    public ManifestApplication() {
    }
    
    /**
     * Calls getApplication, so logging can trigger a lookup through the workflow unit of work when
     * only the OID is held.
     */
    public String toString() {

        StringBuffer buf = new StringBuffer("Manifest Application: pk = " + primaryKey
            + ", id = " + getApplication().getId()
            + ", version = " + getApplication().getVersion() + "\n");
        buf.append("Created ").append(dateCreated).append(", status = ").append(status).append(", reference count = ").append(referenceCount).append("\n");

       return buf.toString();
    }


    /**
     * Adds operations to packageHolder based on the present status and the
     * desired status, expressed by addOnly.
     *
     * @addOnly true if only additive operations are allowed, false if 
     * removal is allowed.
     */
    public void addToDeliveryPackage(WorkflowContext workflowContext, 
        Packager packager,DeliveryPackageHolder dpackholder,  DataStore buildData,
        DataStore packData,
        boolean addOnly, Deliverable staged) throws MakingException {

        if (logger.isTraceEnabled()) {
            logger.trace("Enter addToDeliveryPackage(..)");
            logger.trace("Packager: " + packager.getClass());
            logger.trace("addOnly: " + addOnly);
            logger.trace("isRemoveable(): " + isRemoveable());
            logger.trace(toString());
            logger.trace("Add the appropriate operation to the delivery package, and status = " + this.status);
        }

        // Removable means no part references the application, so only deletion is considered, and
        // only when addOnly is false; a referenced application is only loaded, and only when
        // addOnly is true, so the other two combinations leave status unchanged.
        if (isRemoveable()) {
            if (!addOnly) {
                // A delete packaged over an unconfirmed load gives pendingInstallPendingRemove;
                // confirmations then go to pendingRemove and, on a second call, to removed.
                if (status == ManifestApplicationStatus.pendingInstall) {
                    logger.trace("Removal requested, and status = " + this.status);
                    addDelete(workflowContext, packager, dpackholder, buildData,packData, staged);
                    status = ManifestApplicationStatus.pendingInstallPendingRemove;
                } else if (status == ManifestApplicationStatus.installed) {
                    logger.trace("Removal requested, and status = " + this.status);
                    addDelete(workflowContext, packager, dpackholder, buildData,packData, staged);
                    status = ManifestApplicationStatus.pendingRemove;
                }
                else if (status == ManifestApplicationStatus.created) {
                	// a newly created application is only deleted for update card requests
               	if(getManifestPartWhoInstalledMe().getManifestProductWhoInstalledMe().getRequest() instanceof UpdateCardRequest){
                		logger.trace("Removal requested, and status = " + this.status);
                		addDelete(workflowContext, packager, dpackholder, buildData, packData, staged);
                		// The created case goes straight to pendingRemove; reaching it needs a
                		// registered part, because the request is read through
                		// getManifestPartWhoInstalledMe, and other request types add nothing and
                		// keep created.
                		status = ManifestApplicationStatus.pendingRemove;
                		}
               }
            }
        } else if (addOnly) {
            // created, pendingInstallPendingRemove and removed all end in pendingInstall after the
            // load is packaged, while installed and pendingInstall add nothing.
            if (status == ManifestApplicationStatus.created) {
                addApplet(workflowContext, packager,dpackholder,buildData,  packData, staged);
                status = ManifestApplicationStatus.pendingInstall;
            } else if (status == ManifestApplicationStatus.pendingRemove) {
                // A load packaged over an unconfirmed delete returns status directly to installed,
                // so a later interpretDeliveryStatus leaves it there.
                addApplet(workflowContext, packager,dpackholder,buildData,  packData, staged);
                status = ManifestApplicationStatus.installed;
            } else if (status == ManifestApplicationStatus.pendingInstallPendingRemove) {
                addApplet(workflowContext, packager,dpackholder,buildData,  packData, staged);
                status = ManifestApplicationStatus.pendingInstall;
            } else if (status == ManifestApplicationStatus.removed) {
                addApplet(workflowContext, packager,dpackholder,buildData,  packData, staged);
                status = ManifestApplicationStatus.pendingInstall;
            }
        }
        logger.trace("Exit addToDeliveryPackage(..)");
    }


	/**
	 * Unlike addToDeliveryPackage, this ignores status, reference count and addOnly, and it leaves
	 * status unchanged on every call.
	 */
	public void addRepersoOpToDeliveryPackage(
		WorkflowContext workflowContext,
		Packager packager,
		DeliveryPackageHolder dpackholder,
		DataStore buildData,
		DataStore packData,
		Deliverable staged
		) throws MakingException {
		
       addReperso(workflowContext, packager, dpackholder, buildData,packData, staged);
	}

    /**
     * With knownState false, status stays as it is and only a warning is logged; the created,
     * installed and removed states are also left unchanged on a known state.
     */
    public void interpretDeliveryStatus(boolean knownState) {
       logger.trace("Enter interpretDeliveryStatus() Application Status: " + status);
       if (!knownState) {
          logger.warn("Failure Unknown");
          return;
       } 
       
       if (status == ManifestApplicationStatus.pendingInstall)  {
          status = ManifestApplicationStatus.installed;
       } else if (status == ManifestApplicationStatus.pendingInstallPendingRemove) {
          status = ManifestApplicationStatus.pendingRemove;
       } else if (status == ManifestApplicationStatus.pendingRemove) {
          status = ManifestApplicationStatus.removed;
       }
       logger.trace("Exit interpretDeliveryStatus() Application Status: " + status);
    }    
    
    /**
     * Chooses commands by the platform's packager name: "MultOSPackager" gets a delete by AID
     * followed by a load, and any other name gets the packager's reperso load followed by its
     * reperso delete. The request is read through the registered part, so a part must be set.
     */
    private void addReperso(WorkflowContext workflowContext, Packager packager, DeliveryPackageHolder dpackholder,
    		DataStore buildData, DataStore packageData, Deliverable staged)
    throws MakingException
   	{
    	
    	//Keeps track of command sequence number(used for Delete commands only) incase of Reperso.
    	int cmdSeqNum = 0;
    	   	
    	UnitOfWork uow = workflowContext.getUnitOfWork();
    	CardApplet applet; 
    	   	
    	try {
    		applet = executeBuildStrategy(this, uow, buildData);
    	} catch (BuildEngineException ex) {
    		// Build errors are rewrapped with the same error code and message, so callers only see
    		// MakingException.
    		throw new MakingException(ex.getErrorCode(), ex.getMessage());
    	}
    	
    	try {
    		if (this.getManifestPartWhoInstalledMe().getManifestProductWhoInstalledMe().getRequest().getSoftCard().getPlatformType()
    				.getPackagerName().equals("MultOSPackager")) {
    		// The post-increment gives suffix "#0" to this first delete, so its key, for example
    		// "APP12#0", differs from the load key "APP12" that follows.
    		packager.addDeleteAppletCommand(uow, dpackholder,
    				getApplication().getAID(), getUniqueIdentifier()+"#"+cmdSeqNum++,
    				packageData);
    		packager.addLoadAppletCommand(uow, dpackholder, applet, getUniqueIdentifier(), packageData);		
    		} else {			
    		packager.addRePersoLoadAppletCommand(uow, dpackholder, applet, getUniqueIdentifier(), packageData);
    		packager.addRePersoDeleteAppletCommand(uow, dpackholder, applet, getApplication().getAID(),
    				 getUniqueIdentifier(), packageData);
    			}
    		} catch (PackagerException ex) {
    		throw new MakingException(ex.getErrorCode(), ex.getMessage());
    	}
    	
    	if (logger.isTraceEnabled()) {
    		logger.trace (getClass().getName()+" : Added applet reperso (id = " + 
    				getApplication().getId() + ") to delivery package");
    	}
    	
    	// Recorded in staged only after both commands were added; an exception before this point
    	// leaves staged untouched.
    	staged.addRepersoApplication( this );

    }
    
    private CardApplet executeBuildStrategy(
        ManifestApplication manApp,
        UnitOfWork uow,
    	DataStore buildData) throws BuildEngineException {
    	
      //pick the builder for the application's area scope, falling back to OTHER
      String builderStrategy = getApplication().getArea().getScope().getName();
      // For example, scope name "TLS" selects TLSNkamAppBuilder, while a name such as "ABC" has no
      // entry and gets the OTHER class.
      String strategyClass = buiderStrategyMap.get(builderStrategy) != null ? buiderStrategyMap.get(builderStrategy) : 
          buiderStrategyMap.get("OTHER"); 
      AppBuilderContext builderContext = new AppBuilderContext(strategyClass);
      CardApplet applet = builderContext.execute(this, uow, buildData);	
      return applet;
  }   
    
    
    private void addApplet(
        WorkflowContext workflowContext, 
        Packager packager, 
        DeliveryPackageHolder dpackholder,
        DataStore buildData, 
        DataStore packageData, 
        Deliverable staged)
        throws MakingException {
    
          logger.trace("Enter addApplet(..)");
          UnitOfWork uow = workflowContext.getUnitOfWork();
          CardApplet applet; 
    
          try {
              applet = executeBuildStrategy(this, uow, buildData);
          } catch (BuildEngineException ex) {
              logger.error(ex.getMessage());
              throw new MakingException(ex.getErrorCode(), ex.getMessage());
          }
    
          try {
              logger.trace("About to add applet to delivery package");
              // The packager gets one combined store holding packageData and then buildData,
              // whereas addReperso passes packageData alone.
              SimpleTransDataStore inputDataStore = new SimpleTransDataStore();
              inputDataStore.addDataStore(packageData);
              inputDataStore.addDataStore(buildData);
              packager.addLoadAppletCommand(uow, dpackholder, applet, getUniqueIdentifier(), inputDataStore);	
          } catch (PackagerException ex) {
              logger.error(ex.getMessage());
              throw new MakingException(ex.getErrorCode(), ex.getMessage());
          }	
    
          logger.trace ("Added applet load (id = " + 
                  getApplication().getId() + ") to delivery package");
          
          // As in addReperso, staged is updated only after the packager accepted the command.
          staged.addLoadedApplication( this );
    }
    
    /**
     * For an APSBuilder application, the applet comes from Application.build and goes to
     * addLoadAppletCommand; otherwise a CardApplet is filled from the AID, image applet type,
     * preload and removable flags, and a delete by AID is added.
     */
    private void addDeleteApplet(
            WorkflowContext workflowContext, 
            Packager packager, 
            DeliveryPackageHolder dpackholder,
            DataStore buildData, 
            DataStore packageData, 
            Deliverable staged)
            throws MakingException {
        
              logger.trace("Enter addDeleteApplet(..)");
              UnitOfWork uow = workflowContext.getUnitOfWork();
              Application app = getApplication();
              CardApplet applet; 
        
              try {
                    applet = new CardApplet();
                    
                    if (app.getBuilderName().equals(APS_BUILDER_NAME)) {
                        applet = app.build(uow, buildData);
                    } else {
                        ApplicationImage image = null; 
                        applet.setAid(app.getAID());
                        applet.setAppletType(app.getApplicationImage().getAppletType());
                        applet.setPreloaded(app.isPreloaded());
                        applet.setRemoveable(app.isRemoveable());
                    }
              } catch (Exception ex) {
                  logger.error(ex.getMessage());
                  throw new MakingException(0, ex.getMessage());
              }
        
              try {
                  logger.trace("About to add delete applet to delivery package");
                  if (app.getBuilderName().equals(APS_BUILDER_NAME)) {
                      packager.addLoadAppletCommand(uow, dpackholder, applet, getUniqueIdentifier(), packageData);
                  } else {
                      packager.addDeleteAppletCommand(uow, dpackholder, app.getAID(), getUniqueIdentifier(), packageData);
                  }
              } catch (PackagerException ex) {
                  logger.error(ex.getMessage());
                  throw new MakingException(ex.getErrorCode(), ex.getMessage());
              }	
        
              logger.trace ("Added applet remove (id = " + 
                      getApplication().getId() + ") to delivery package");
              
              staged.addDeletedApplication( this );
        }
    
    /**
     * compareTo(...) == 0 is the same test as equals here: APSBuilder applications go through
     * addDeleteApplet, and all others get a delete by AID using the package and build data
     * combined.
     */
    private void addDelete(
            WorkflowContext workflowContext, 
            Packager packager, 
            DeliveryPackageHolder dpackholder,
            DataStore buildData, 
            DataStore packData, 
            Deliverable staged)
            throws MakingException {
        logger.trace("Enter addDelete(..)");

        if (getApplication().getBuilderName().compareTo(APS_BUILDER_NAME) == 0) {
            addDeleteApplet(workflowContext, packager, dpackholder, buildData, packData, staged);
        } else {
            UnitOfWork uow = workflowContext.getUnitOfWork();
            try {
                SimpleTransDataStore inputDataStore = new SimpleTransDataStore();
                inputDataStore.addDataStore(packData);
                inputDataStore.addDataStore(buildData);
                packager.addDeleteAppletCommand(uow, dpackholder, getApplication().getAID(), getUniqueIdentifier(), inputDataStore);
            } catch (PackagerException ex) {
                String msg = "PackagerException Detected Adding Delete Command : " + ex.getMessage();
                logger.error(msg);
                throw new MakingException(ex.getErrorCode(), msg);
            }
        
            logger.trace ("Added applet deletion (id = " + 
                getApplication().getId() + ") to delivery package");
            
            staged.addDeletedApplication( this );
    
        }
        
    }



    /**
     * Does nothing when personData is null; otherwise it forwards every argument to the
     * application's saveBOMData, with bom moved ahead of partData.
     */
    public void saveBOMData(UnitOfWork uow,
        BOMDataInterpreter interpreter,
        DataStore partData,
        DataStore personData,
        BillOfMaterials bom,
        OperationExtension part,
        OperationExtension product,
        OperationExtension manifest)
        throws BuildEngineException {

        logger.trace("Enter saveBOMData() " + getApplication().getId());
        if (personData != null) {
            getApplication().saveBOMData(
			    uow,
			    interpreter,
			    bom,
			    partData, 
			    personData,
			    part,
			    product,
			    manifest);
        }
    }

    /**
     * Sets installed without packaging anything and without touching the reference count.
     */
    public void setPreInstalled() {
        status = ManifestApplicationStatus.installed;
    }

    /**
     * pendingInstall reverts to removed rather than created, pendingInstallPendingRemove to
     * pendingInstall and pendingRemove to installed; created and removed fall into the error log
     * and keep their status.
     */
    public void rollback() {
        logger.trace("Enter rollback() Application Status: " + status);
        if (ManifestApplicationStatus.pendingInstall == status) {
            status = ManifestApplicationStatus.removed;
        } else if (ManifestApplicationStatus.pendingInstallPendingRemove == status) {
            status = ManifestApplicationStatus.pendingInstall;
        } else if (ManifestApplicationStatus.pendingRemove == status) {
            status = ManifestApplicationStatus.installed;
        } else if (ManifestApplicationStatus.installed == status) {
            logger.trace("Status is INSTALLED, leaving it as such.");
        } else {
            logger.error("Unknown status");
        }
        logger.trace("Exit rollback() Application Status: " + status);

    }

    int getStatus() {
       return status;
    }

    /**
     * After this reset, the next addToDeliveryPackage call with addOnly true on a referenced
     * application packages a fresh load, whatever the earlier state.
     */
    public void setStatustoCreated() {
       status = ManifestApplicationStatus.created;
    }

    public ManifestProductPart getManifestPartWhoInstalledMe() {
        return getPart();
    }

    public ManifestProductPart getPart() {
        return part;
    }

    public void setPart(ManifestProductPart part) {
        this.part = part;
    }

    /**
     * One-element iterator holding the registered part, which is null before any part registers.
     */
    public Iterator<ManifestProductPart> getParentNodes() {
        ArrayList<ManifestProductPart> l = new ArrayList<ManifestProductPart>(1);
        l.add(getPart());

        return l.iterator();
    }

    /**
     * Together with hasChildren and isRoot returning false, this empty iterator makes the object a
     * leaf node below its part.
     */
    public Iterator getChildNodes() {
        return Collections.EMPTY_LIST.iterator();
    }

    public BOMDataStore getBOM() {
        return billOfMaterials;
    }

    /**
     * Recreates an empty store after dropScratchPad, so this method does not return null.
     */
    public ScratchPadDataStore getScratchPad() {
        if (scratchPad == null) {
            putScratchPad();
        }

        return scratchPad;
    }

    public void putScratchPad() {
        if (scratchPad == null) {
            scratchPad = new ScratchPadDataStore();
        }
    }

    public DataSourceRegistry getDataSourceRegistry() {
        return dataSources;
    }

    /**
     * Clearing before dropping the reference means any other holder of the same store also sees it
     * empty.
     */
    public void dropScratchPad() {
        if (scratchPad != null) {
            scratchPad.clear();
            scratchPad = null;
        }
    }

    public void dropBOM() {
        if (billOfMaterials != null) {
            billOfMaterials.clear();
            billOfMaterials = null;
        }
    }

    /**
     * The application itself is the one data source, and the list is built anew on each call.
     */
    public Iterator<SimpleDataSource> getSimpleDataSources() {
        ArrayList<SimpleDataSource> dsList = new ArrayList<SimpleDataSource>(1);
        dsList.add(getApplication());

        return dsList.iterator();
    }

    public boolean hasChildren() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    public OperationExtension getClassifier() {
        return getApplication();
    }


}
