/*
 * Tracks one product part on a manifest: the products that brought it in, the manifest
 * applications it installs, a reference count, BOM and scratch-pad stores, and links to the part
 * it upgraded or that superseded it. installApplications orders the part's applications for a
 * platform so that each dependency comes before its dependent, and checks validity dates against
 * the part's creation date. It then locates or creates a ManifestApplication for each, registers
 * this part on it, and adds references for dependencies. Reference-count changes cascade to the
 * applications when the count crosses zero. As a DataGatheringNode, its parents are its products,
 * its children are its applications, and most queries run through visitApplications.
 */
package com.evvalio.pma.card.manifestproductpart;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.card.exceptions.ApplicationActionException;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationWatcher;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.BillOfMaterials;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

public class ManifestProductPart implements DataGatheringNode
{
	private static Logger logger = Logger.getLogger(ManifestProductPart.class.getName());
	
	private static final String TRACE_PATTERN = "MANIFEST PRODUCT PART";
	
	private int manifestProductPartStatus;
	private Date dateCreated;
	private boolean preInstalled;
	/**
	 * Counts installs. isRemoveable is true only at exactly zero, and a count of zero or below
	 * sends getSimpleDataSources down the removal path.
	 */
	private int referenceCount;
	private ValueHolderInterface applications = new ValueHolder();
	private ValueHolderInterface products = new ValueHolder();
	/**
	 * This is resolved lazily from partOID by getPart when it is null.
	 */
	private PMAProductPart part;
	private BigDecimal partOID;
	private ValueHolderInterface partThisUpgraded = new ValueHolder();
	private ValueHolderInterface partThatSupersededThis = new ValueHolder();
	private BigDecimal primaryKey;
	/**
	 * dropBOM and dropScratchPad can set these to null. getScratchPad recreates the scratch pad,
	 * but getBOM returns null after dropBOM.
	 */
	private BOMDataStore billOfMaterials = new BOMDataStore();
	private ScratchPadDataStore scratchPad = new ScratchPadDataStore();
	private DataSourceRegistry dataSources = null;

	public ManifestProductPart()
	{
	}

	/**
	 * Starts with an empty application list, a single product and status UNMADE. dateCreated is
	 * taken from the current time and later serves as the reference date for validity checks.
	 * referenceCount stays 0 until installApplications runs.
	 */
	public ManifestProductPart(final PMAProductPart part, ManifestProduct product)
	{
		logger.trace("Enter Constructor of ManifestProductPart");
		this.applications.setValue(new ArrayList<ManifestApplication>());
		this.products.setValue(new ArrayList<ManifestProduct>(1));
		this.getProducts().add(product);
		this.manifestProductPartStatus = ManifestProductPartStatus.UNMADE;
		this.part = part;
		this.partOID = part.getOID();
		this.dateCreated = new Date(new java.util.Date().getTime());
	}

	public void installApplications(PlatformType platform,final ManifestApplicationWatcher appWatcher, Object tl_owner) throws ApplicationActionException
	{
		logger.trace("installApplications(..)");
		
		Application[] partApps = this.getPart().getApplications(platform);
		// Maintain a collection of apps. When adding an app, remove from vector.
		Vector<Application> toBeInstalledApps = new Vector<Application>(Arrays.asList(partApps));
		// Add the apps to this array in the order in which they should be installed.
		// An app should not be added without it's dependency being added before it's self.
		ArrayList<Application> orderedToBeInstalledApps = new ArrayList<Application>();
		List<ManifestApplication> appManifests = getApplications();

		try
		{
			// The loop ends early once every application has been removed from the pending vector.
			for(int x=0;x<partApps.length && !toBeInstalledApps.isEmpty();x++)
			{
				Application application = partApps[x];
				Application dependency = application.getDependency();
				if(dependency != null)
				{
					// An application that depends on itself is rejected.
					if(application.equals(dependency))
						throw new ApplicationActionException("Application "+application.getFullIdentifier()+" on part "+
							getPart().getFullIdentifier()+" has a dependency on itself");
					// A dependency must be one of this part's applications for the platform, or
					// one already placed in the ordered list.
					if(toBeInstalledApps.contains(dependency)==false && orderedToBeInstalledApps.contains(dependency)==false)
						throw new ApplicationActionException("Application "+application.getFullIdentifier()+" on part "+
							getPart().getFullIdentifier()+" has a dependency on Application "+dependency.getFullIdentifier()+
							" but this dependency is not allowed for platform "+platform.getFullIdentifier());
					// The dependency goes in first. addApplication skips entries already listed,
					// so for apps [B,A] where B depends on A, x=0 gives [A,B] and x=1 adds
					// nothing.
					addApplication(application.getDependency(), orderedToBeInstalledApps);
					toBeInstalledApps.remove(application);
				}
				addApplication(application, orderedToBeInstalledApps);
				toBeInstalledApps.remove(application);
			}
		}
		catch (ApplicationActionException e)
		{
			// Every failure raised inside the loop, including the date checks in addApplication,
			// is rethrown with the platform appended.
			throw new ApplicationActionException(e.getMessage()+" on platform: "+platform.getFullIdentifier());
		}

		Iterator<Application> appsToLoad = orderedToBeInstalledApps.listIterator();
		ManifestProductPart me = this;
		while(appsToLoad.hasNext())
		{
			Application app = appsToLoad.next();
			// An existing manifest application is reused from the watcher; otherwise a new one is
			// built with the watcher and owner.
			ManifestApplication manifest = locateOrCreateManifestApplication(app,appWatcher, tl_owner);
			manifest.registerUsingPart(me);
			appManifests.add(manifest);
			if(app.getDependency()!=null)
			{
				// The dependency is looked up through the watcher again, created if it is not
				// found, and given one extra reference for this dependent.
				locateOrCreateManifestApplication(app.getDependency(),appWatcher, tl_owner).incrementReferenceCount();
			}
		}
		// The count goes up once per call, however many applications were installed.
		referenceCount++;
		
		if(logger.isTraceEnabled())
			logger.trace("Exit installApplications(..) : referenceCount = "+ referenceCount);
	}

	private void addApplication(Application application, ArrayList<Application> installedApps) throws ApplicationActionException
	{
		logger.trace("Enter addApplication(..)");
		// The validity checks run only for applications not yet listed. They compare against
		// dateCreated, not the current time, and a date equal to dateCreated passes.
		if(installedApps.contains(application) == false)
		{
			if(application.getValidTo().before(dateCreated))
				throw new ApplicationActionException("Application "+application.getFullIdentifier()+
						" validity period has expired (Valid From : "+application.getValidFrom()+
						" Valid To : "+application.getValidTo()+")");
			if(application.getValidFrom().after(dateCreated))
				throw new ApplicationActionException("Application "+application.getFullIdentifier()+
						" validity period not yet commenced (Valid From : "+application.getValidFrom()+
						" Valid To : "+application.getValidTo()+")");
			installedApps.add(application);
		}

		logger.trace("Exit addApplication(..)");
	}

	private ManifestApplication locateOrCreateManifestApplication(Application application, ManifestApplicationWatcher appWatcher, Object tl_owner)
	{
		ManifestApplication manifestApplication = appWatcher.findElement(application);
		if(manifestApplication != null)
			return manifestApplication;
		return new ManifestApplication(application, appWatcher, tl_owner);
	}

	// Looks up the manifest application without creating it
	private ManifestApplication locateManifestApplication(Application application, ManifestApplicationWatcher appWatcher)
	{
		return appWatcher.findElement(application);
	}

	public int getManifestProductPartStatus()
	{
		return this.manifestProductPartStatus;
	}

	public Date getDateCreated()
	{
		return this.dateCreated;
	}

	public Date getDateValidTo()
	{
		// Date(0) marks the value as not yet set. The first application replaces it, and after
		// that the earliest validTo wins: validTo values 30, 10, 20 give 10. With no applications
		// the result is Date(0).
		final Date[] earliestDate = new Date[1];
		earliestDate[0] = new Date(0);

		visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					if(earliestDate[0].getTime()==0)
						earliestDate[0] = app.getApplication().getValidTo();
					if(earliestDate[0].after(app.getApplication().getValidTo()))
						earliestDate[0] = app.getApplication().getValidTo();
				}
			});

		return earliestDate[0];
	}

	public Date getDateValidFrom()
	{
		// The same Date(0) scheme applies, keeping the earliest validFrom, so validFrom values 5,
		// 2, 8 give 2.
		final Date[] earliestDate = new Date[1];
		earliestDate[0] = new Date(0);

		visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					if(earliestDate[0].getTime()==0)
						earliestDate[0] = app.getApplication().getValidFrom();
					if(earliestDate[0].after(app.getApplication().getValidFrom()))
						earliestDate[0] = app.getApplication().getValidFrom();
				}
			});

		return earliestDate[0];
	}

	public String getFullIdentifier()
	{
		return this.getPart().getId()+"/"+this.getPart().getName()+"/"+this.getPart().getVersion();
	}

	public PMAProductPart getPart()
	{
		// The part is looked up with the workflow services' unit of work and then cached in the
		// field.
		if(part == null && partOID != null)
			part = PMAProductPart.locate(WorkflowServices.getUnitOfWork(),partOID);
		return part;
	}
	
	public PMAProductPart getPart(UnitOfWork uow)
	{
		// Once part is cached, the unit of work passed in is ignored.
		if(part == null && partOID != null)
			part = PMAProductPart.locate(uow,partOID);
		return part;
	}

	public Iterator<ManifestApplication> getManifestApplications()
	{
		List<ManifestApplication> manifestappls = getApplications();
		// The list is wrapped in an unmodifiable view, so calling remove on the iterator throws
		// instead of changing the list.
		return Collections.unmodifiableList(manifestappls).iterator();
	}

	public Iterator<ManifestApplication> getManifestApplicationsReversed()
	{
		List<ManifestApplication> availableApps = getApplications();
		// The copy is reversed, so the stored order is left as it is.
		ArrayList<ManifestApplication> reversedApps = new ArrayList<ManifestApplication>(availableApps.size());
		reversedApps.addAll(availableApps);
		Collections.reverse(reversedApps);		
		return Collections.unmodifiableList(reversedApps).iterator();
	}

	private List<ManifestApplication> getApplications()
	{
		return (List<ManifestApplication>) this.applications.getValue();
	}

	public void decrementReferenceCount(final ManifestApplicationWatcher appWatcher)
	{
		// A count of zero is ignored. The cascade runs only when the count moves from positive to
		// zero: 2→1 does nothing, and 1→0 releases the applications.
		if(referenceCount>0)
		{
			referenceCount--;
			if(referenceCount<=0)
				decrementApplications(appWatcher);
		}
	}

	public void incrementReferenceCount()
	{
		// This acts only when the count is zero or below, bringing a released part back to 1. A
		// part that already has references is left unchanged.
		if(referenceCount<=0)
		{
			incrementApplications();
			referenceCount++;
		}
	}

	private void decrementApplications(final ManifestApplicationWatcher appWatcher)
	{
		logger.trace("Enter decrementApplications()");
		this.visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					// Each application releases one reference, and its dependency, found through
					// the watcher, releases another, matching the extra reference taken in
					// installApplications.
					app.decrementReferenceCount();
					if(app.getApplication().getDependency()!=null)
					{
						ManifestApplication dependent = locateManifestApplication(app.getApplication().getDependency(),appWatcher);
						if(dependent != null)
							dependent.decrementReferenceCount();
					}
				}
			});
		logger.trace("Exit decrementApplications()");
	}

	private void incrementApplications()
	{
		logger.trace("Enter incrementApplications()");
		final ManifestProductPart me = this;
		this.visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					// registerUsingPart counts only a first registration, so a registered
					// application gets back here the reference that decrementApplications released
					if(app.getPart()!=null)
						app.incrementReferenceCount();
					app.registerUsingPart(me);
					if(app.getApplication().getDependency()!=null)
					{
						// The dependency is looked up only among this part's own applications, not
						// through the watcher. If it is absent from this list, nothing is
						// incremented.
						ManifestApplication dependent = findOwnManifestApplication(app.getApplication().getDependency());
						if(dependent != null)
							dependent.incrementReferenceCount();
					}
				}
			});
		logger.trace("Exit incrementApplications()");
	}

	// Finds the manifest application for the given application among this part's applications
	private ManifestApplication findOwnManifestApplication(Application application)
	{
		Iterator<ManifestApplication> iter = getApplications().iterator();
		while(iter.hasNext())
		{
			ManifestApplication manifestApplication = iter.next();
			if(manifestApplication.getApplication().equals(application))
				return manifestApplication;
		}
		return null;
	}

	public Versionable getVersionable()
	{
		return getPart();
	}

	public boolean isRemoveable()
	{
		return referenceCount==0;
	}

	public String toString()
	{
		// getPart here may trigger a lookup of the part.
		final StringBuffer buf = new StringBuffer("Manifest Part: pk = "+this.primaryKey+", id = "+this.getPart().getId()+", version = "+this.getPart().getVersion()+"\n");
		buf.append("Created ").append(this.dateCreated).append(", status = ").append(this.manifestProductPartStatus).append(", reference count = ").append(this.referenceCount).append("\n");
		buf.append("Manifest applications:\n");
		this.visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					buf.append(app);
					buf.append("\n");
				}
			});
		return buf.toString();
	}


	public ManifestProductPart getPartThatSupersededThis()
	{
		return (ManifestProductPart)partThatSupersededThis.getValue();
	}

	public ManifestProductPart getPartThisUpgraded()
	{
		return (ManifestProductPart)partThisUpgraded.getValue();
	}

	void setPartThisUpgraded(ManifestProductPart oldPart)
	{
		partThisUpgraded.setValue(oldPart);
	}

	void setPartThatSupersededThis(ManifestProductPart newPart)
	{
		partThatSupersededThis.setValue(newPart);
	}

	public boolean isSynchronized()
	{
		// Always reported as not synchronized
		return false;
	}

	public void saveBOMData(final UnitOfWork uow, final BOMDataInterpreter interpreter, final DataStore personalisationData, final BillOfMaterials bom, final OperationExtension product, final OperationExtension manifest) throws BuildEngineException
	{
		final DataStore partStore = this.getPart();
		// Single-element arrays let the anonymous visitor write back results.
		final BuildEngineException[] exceptions = new BuildEngineException[1];
		final OperationExtension classifier = getClassifier();
		logger.trace("Enter saveBOMData(..)");
		this.visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					try
					{
						app.saveBOMData(uow,interpreter,partStore,personalisationData,bom, classifier, product, manifest);
					}
					catch(BuildEngineException ex)
					{
						// Visiting goes on after a failure. Only the first exception is kept, and
						// it is thrown after every application has been processed.
						if(exceptions[0] == null)
							exceptions[0] = ex;
					}
				}
			});
		if(exceptions[0] != null)
			throw exceptions[0];
	}

	public void setPreInstalled()
	{
		// The flag is set on this part and then on each of its manifest applications.
		this.preInstalled = true;
		this.visitApplications(new ManifestApplicationVisitor()
			{
				public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
				{
					app.setPreInstalled();
				}
			});
	}

	private void setManifestProductPartStatus(int manifestProductPartStatus)
	{
		this.manifestProductPartStatus = manifestProductPartStatus;
	}

	public boolean areAllManifestApplicationsInstalled()
	{
		final boolean[] returnValue = new boolean[1];
		// With no applications this stays true.
		returnValue[0] = true;
		this.visitApplications(new ManifestApplicationVisitor()
		{
			public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
			{
				if(isInstalled==false)
				{
					returnValue[0] = false;
				}
			}
		});
		return returnValue[0];
	}


	public boolean areAllManifestApplicationsBuildable()
	{
		final boolean[] returnValue = new boolean[1];
		returnValue[0] = true;
		this.visitApplications(new ManifestApplicationVisitor()
		{
			public void visitApplications(ManifestApplication app, boolean isRemovable, boolean isInstalled)
			{
				// An application passes only when isInstalled differs from isRemovable. Both false
				// or both true makes the part unbuildable, and an empty list counts as buildable.
				if(isInstalled==false && isRemovable==false || isInstalled==true && isRemovable==true)
				{
					returnValue[0] = false;
				}
			}
		});
		return returnValue[0];
	}

	public boolean isMandatory(PMAProduct inManifestProduct, PlatformType platform)
	{
		return getPart().isMandatory(inManifestProduct,platform);
	}

	public void visitApplications(ManifestApplicationVisitor visitor)
	{
		List<ManifestApplication> apps = getApplications();
		Iterator<ManifestApplication> iter = apps.iterator();
		while(iter.hasNext())
		{
			ManifestApplication manifestApplication = iter.next();
			// The removable and installed flags are read fresh from each application as it is
			// visited.
			visitor.visitApplications(manifestApplication,manifestApplication.isRemoveable(),manifestApplication.isInstalled());
		}
	}

	public void removeApplications()
	{
		logger.trace("Enter removeApplications");
		// Only this part's list is emptied. The reference counts on the manifest applications are
		// not changed.
		this.getApplications().clear();
	}

	public ManifestProduct getManifestProductWhoInstalledMe()
	{
		ManifestProduct earliestProduct = null;

		Iterator<ManifestProduct> products = getProducts().iterator();
		while(products.hasNext())
		{
			ManifestProduct product = products.next();

			// The earliest creation time wins. Because the comparison is strict, a tie keeps the
			// product that comes first in the list, and an empty list gives null.
			if(earliestProduct == null || earliestProduct.getDateCreated().getTime() > product.getDateCreated().getTime())
				earliestProduct = product;
		}

		return earliestProduct;
	}

	private ManifestProduct getLatestManifestProduct()
	{
		ManifestProduct latestProduct = null;

		Iterator<ManifestProduct> products = getProducts().iterator();
		while(products.hasNext())
		{
			ManifestProduct product = products.next();

			// The latest creation time wins. Because the comparison uses <=, a tie picks the
			// product that comes last in the list.
			if(latestProduct == null || latestProduct.getDateCreated().getTime() <= product.getDateCreated().getTime())
				latestProduct = product;
		}

		return latestProduct;
	}

	private List<ManifestProduct> getProducts()
	{
		return (List<ManifestProduct>) products.getValue();
	}

	public Iterator getParentNodes()
	{
		return getProducts().iterator();
	}

	public Iterator getChildNodes()
	{
		return getManifestApplications();
	}

	public BOMDataStore getBOM()
	{
		return billOfMaterials;
	}

	public ScratchPadDataStore getScratchPad()
	{
		// A scratch pad dropped by dropScratchPad is recreated empty on demand.
		if(scratchPad == null)
			putScratchPad();
		return scratchPad;
	}

	public void putScratchPad()
	{
		if(scratchPad == null)
		{
			scratchPad = new ScratchPadDataStore();
		}
	}
	
	public DataSourceRegistry getDataSourceRegistry()
	{
		return dataSources;
	}
	
	public void dropScratchPad()
	{
		// The children's scratch pads are dropped before this part's own.
		if(hasChildren())
		{
			Iterator<DataGatheringNode> kids = getChildNodes();
			while(kids.hasNext())
			{
				DataGatheringNode node = kids.next();
				node.dropScratchPad();
			}
		}

		if(scratchPad != null)
		{
			scratchPad.clear();
			scratchPad = null;
		}
	}

	public void dropBOM()
	{
		if(billOfMaterials != null)
		{
			billOfMaterials.clear();
			billOfMaterials = null;
		}
	}
	
	// Data sources are the part itself and, when the request holds them, the part's request details.
	public Iterator<SimpleDataSource> getSimpleDataSources()
	{
		final List<SimpleDataSource> dataSourceSet = new LinkedList<SimpleDataSource>();

		dataSourceSet.add(this.getPart());
		CardRequest request;

		// A count of zero or below means removal, so the request comes from the latest product.
		// Otherwise the request comes from the product that installed this part first.
		if(referenceCount<=0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Part " + getFullIdentifier()+ " already present so assume it is being removed.");
			}
			ManifestProduct latestManifestProduct = getLatestManifestProduct();
			request = latestManifestProduct.getRequest();
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Part " + getFullIdentifier() + " not already present so assume it is being added.");
			}
			ManifestProduct manifestProduct = getManifestProductWhoInstalledMe();
			request = manifestProduct.getRequest();
		}

		final RequestParts requestPartCollection = request.getProductPartDetails();
		// The request's details for this part are added only when the request's part collection
		// contains the part's id.
		RequestPartDetails requestPart = requestPartCollection.getSingleRequestPartDetails(this.getPart().getId());
		if(requestPartCollection.contains(this.getPart().getId()))
			dataSourceSet.add(requestPart);

		return dataSourceSet.iterator();
	}


	public void addManifestProduct(ManifestProduct product)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("addManifestProduct()" + product.toString());
		}
		// The product is appended without a check for duplicates.
		this.getProducts().add(product);
	}
	public boolean hasChildren()
	{
		// This is true when the part has at least one manifest application.
		return getManifestApplications().hasNext();
	}

	public boolean isRoot() { return false; }

	public OperationExtension getClassifier()
	{
		return this.getPart();
	}

}
