/*
 * PMAProduct is a versioned, persisted product configuration that is built from a PMAProductBean
 * and can be turned back into one. create resolves the header's scope and area, looks up the
 * referenced parts and component specifications through their version trails, and registers the
 * new product in the TopLink UnitOfWork. It then records a PartAppOrder row for each mandatory and
 * optional part and finally versions the product off. Most state sits in ValueHolders whose
 * contents are refilled in place, and the part setters check the VersionMark before changing
 * anything. constructConfigBean reverses the process and reads the stored part orders back, and
 * the static locate overloads find products by trail, version, scope name or OID.
 */
package com.evvalio.pma.product;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.TransportKeyBean;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.DataStoreHelper;
import com.evvalio.pma.datastorage.EditElementList;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.miscellaneous.FulfilmentData;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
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
import java.util.Collections;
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
 * Identity, name, version, area and production state all come from the VersionMark. Part lists,
 * components, transport keys, platform data, extension profile and retained items are held in
 * ValueHolders.
 */
public class PMAProduct implements Versionable, SimpleDataSource, OperationPoint, OperationSupplier
{
	private static Logger log = Logger.getLogger(PMAProduct.class);

	/**
	 * These three keys are answered from fields before the platform-specific data store is
	 * searched, so a platform element with the same name is never returned by getElement.
	 */
	private static final String VALID_FROM = "validFrom";
	private static final String VALID_TO = "validTo";
	private static final String PRODUCT_ID = "productId";

	/**
	 * Copied from the bean in populateFields and written back in constructConfigBean; the getter
	 * does nothing else with it.
	 */
	private boolean allowCreateFromRenewReplace;
	
	private boolean iinCheckingRequired;
        
	private boolean cardSecurityNotificationRequired;


	/**
	 * Primary key (unique object identifier OID) of object in the database.
	 */
	private BigDecimal primaryKey;

	/**
	 * The validity dates are copied from the bean and exposed through the getters and seed values.
	 * No ordering between the two dates is checked here.
	 */
	private Date validFrom;

	private Date validTo;
	
	/**
	 * Holds a TL_PartGrouper. getMandatoryParts filters its parts by platform, while
	 * getMandatoryPMAProductParts returns them unfiltered.
	 */
	private ValueHolderInterface mandatoryParts;
	
	private ValueHolderInterface optionalParts;
	
	/**
	 * Holds a Vector of FullComponentSpecification. versionOff refuses to proceed while it is
	 * empty.
	 */
	private ValueHolderInterface possibleComponents;
	
	/**
	 * The four fulfilment holders are created empty in the constructor and are only read in this
	 * class, by their getters and by description.
	 */
	private ValueHolderInterface creationFulfilment;
	
	private ValueHolderInterface renewalFulfilment;
	
	private ValueHolderInterface replacementFulfilment;

	private ValueHolderInterface updateFulfilment;	

	/**
	 * Replaced by the mark given to the private constructor. Every mutation-checked setter asks it
	 * whether a change is still allowed.
	 */
	private VersionMark mark;
	
	/**
	 * The constructor creates this holder with no value. It is filled only in populateFields, so
	 * getPlatformSpecificData, getFields and getElement depend on that having run.
	 */
	private ValueHolderInterface platformSpecificData;
	
    private EditElementList editElementList;
    
    /**
     * Both key vectors are cleared and refilled in place by their setters, which also link each
     * key back to this product.
     */
    private ValueHolderInterface issuerTransportKeys;
    
    private ValueHolderInterface uploadTransportKeys;
    
    /**
     * Holds the ExtensionProfile. getDataRequirementsFor and getDataSupplyFor delegate to it, so
     * both need it set.
     */
    private ValueHolderInterface operationExtension;
    
    /**
     * Holds a DataItemSet. It stays empty when the bean lists no retained items, and
     * constructConfigBean turns that into an empty array.
     */
    private ValueHolderInterface retainedPersoDataItems;
	
	/** the return block name */
	private String returnBlockName;

	/**
	 * The name of the TopLink query used to locate instances by OID.
	 */
	public static final String LocateByOIDQueryName = "PMAProduct_LocateByOID";

	
	/**
	 * Constructor, initialises some of the collections to be non-null types.
	 * 
	 */
	public PMAProduct ()
	{	
		// Every holder gets a real ValueHolder, so the getters never dereference a null holder.
		// Only some holders also get a value.
		this.mark = new VersionMark ();
		
		this.mandatoryParts = new ValueHolder ();
		this.optionalParts = new ValueHolder ();
		this.possibleComponents = new ValueHolder ();
		
		this.creationFulfilment = new ValueHolder();
		this.renewalFulfilment = new ValueHolder();
		this.replacementFulfilment = new ValueHolder();
		this.updateFulfilment = new ValueHolder();
		
		this.platformSpecificData = new ValueHolder();
		
		this.operationExtension = new ValueHolder();
		
		this.retainedPersoDataItems = new ValueHolder();
		
		// The groupers and vectors are created here so that the setters can refill them in place
		// rather than swap holder contents.
		this.optionalParts.setValue(new TL_PartGrouper());
		this.mandatoryParts.setValue(new TL_PartGrouper());
		
		this.possibleComponents.setValue(new Vector ());
		
		this.issuerTransportKeys = new ValueHolder();
		this.uploadTransportKeys = new ValueHolder();
		
		this.issuerTransportKeys.setValue(new Vector());
		this.uploadTransportKeys.setValue(new Vector());
	}
	
	/**
	 * Constructor
	 * @param uow TL UnitOfWork
	 * @param mark VersionMark
	 * @param bean the PMAProductBean used to create this product...
	 * @param mandParts array of mandatory PMAProductParts
	 * @param optParts array optional PMAProductParts
	 * @param fcss array of FullComponentSpecifications
	 * @throws IllegalConstructionException
	 */
	private PMAProduct (UnitOfWork uow,
			VersionMark mark, PMAProductBean bean,
			PMAProductPart[] mandParts, PMAProductPart[] optParts,
			FullComponentSpecification[] fcss)
	throws IllegalConstructionException
	{
		// Runs the no-argument constructor first so that the holders, groupers and vectors exist
		// before populateFields writes into them.
		this ();

		try
		{
			// The mark must be in place before populateFields, because setMandatoryParts and
			// setOptionalParts call mark.checkForMutation.
			this.mark = mark;
			populateFields (uow, bean,
					mandParts, optParts,
					fcss);
		}
		catch (ScopeNotFoundException ex)
		{
			// A scope failure from populateFields, for example while loading transport keys or the
			// extension profile, is reported as a construction failure.
			throw new IllegalConstructionException ("Unable to create Product, scope not found : " + ex.getMessage());
		}
	}

	/**
	 * Creates a new PMAProduct, register it into the TL UnitOfWork and return it...
	 * @param uow
	 * @param bean
	 * @return
	 * @throws IllegalConstructionException
	 * @throws DuplicateVersionException
	 */
	public static PMAProduct create (
			UnitOfWork uow,
			PMAProductBean bean) throws IllegalConstructionException, DuplicateVersionException
	{
		VersionHeaderBean header = bean.getHeader();
		// The version mark is created from the header before anything else is resolved, and it is
		// handed to the new product below.
		VersionMark mark = VersionMark.create (uow, header);

		String msg = "Cannot create Configuration " + header.getName();
		Scope scope; Area area;

		// If the scope name is "S" and cannot be found, the message becomes "Cannot create
		// Configuration <name> scope not found:S". The area case appends the area name in the same
		// way.
		try
		{
			scope = Scope.locate (uow, header.getScopeName());
			area = Area.locate (uow, scope, header.getAreaName());
		}
		catch (ScopeNotFoundException ex)
		{
			msg = msg.concat(" scope not found:" + header.getScopeName());
			throw new IllegalConstructionException(msg);
		}
		catch (AreaNotFoundException ex)
		{
			msg = msg.concat(" area not found:" + header.getAreaName());
			throw new IllegalConstructionException(msg);
		}

		// Finds the existing trail for this id, classification, scope and area, or makes a new
		// one. The product is added to it by versionOff at the end.
		VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

		// Each VersionBean is resolved to an existing versioned object, keeping the bean order,
		// and the result is then copied into a typed array.
		ArrayList<Versionable> mal = createVersionableArrayList(uow, bean.getMandatoryParts(), PMAProductPart
				.getVersionClassification());

		PMAProductPart[] mandParts = mal.toArray(new PMAProductPart[mal.size()]);

		ArrayList<Versionable> oal = createVersionableArrayList(uow, bean.getOptionalParts(), PMAProductPart.
				getVersionClassification());

		PMAProductPart[] optParts = oal.toArray(new PMAProductPart[oal.size()]);

		ArrayList<Versionable> cal =
			createVersionableArrayList(uow, bean.getPossibleFullComponents(), FullComponentSpecification
					.getVersionClassification());

		FullComponentSpecification[] fcss = cal.toArray(new FullComponentSpecification[cal.size()]);

		// The instance returned by registerNewObject is the one that later gets versioned off and
		// returned to the caller.
		PMAProduct product = (PMAProduct) uow.registerNewObject (new PMAProduct (uow, mark,
				bean,
				mandParts, optParts, fcss));


		// Writes one PartAppOrder row per mandatory part, keyed by parent classification, scope,
		// id and version plus the child's identity. A bean order of "3" is stored as 3, and a null
		// or "" order is stored as -1. A non-numeric order makes new Integer throw
		// NumberFormatException.
		VersionBean manVb[] = bean.getMandatoryParts();

		for(int manlen = 0; manlen < manVb.length ; manlen++){
			if(!"".equals(manVb[manlen].getOrder()) && manVb[manlen].getOrder()!=null ){
			uow.registerNewObject(new PartAppOrder(bean.getClassification(),bean.getScopeName() ,bean.getId() ,bean.getVersion() ,
					manVb[manlen].getClassification() ,manVb[manlen].getScopeName() ,manVb[manlen].getId() ,manVb[manlen].getVersion(),
					"","Mandatory", new Integer(manVb[manlen].getOrder()).intValue(),null,null,null));
			}else
			{	
				uow.registerNewObject(new PartAppOrder(bean.getClassification(),bean.getScopeName() ,bean.getId() ,bean.getVersion() ,
						manVb[manlen].getClassification() ,manVb[manlen].getScopeName() ,manVb[manlen].getId() ,manVb[manlen].getVersion(),
						"","Mandatory", -1,null,null,null));
			 }
		}

		// Does the same for optional parts with the kind "Optional". getOrder later reads these
		// rows back, matching on child and parent ids, scopes and parent version.
		VersionBean opVb[] = bean.getOptionalParts();

		for(int oplen = 0; oplen < opVb.length ; oplen++){
			if(!"".equals(opVb[oplen].getOrder()) && opVb[oplen].getOrder()!=null ){
			uow.registerNewObject(new PartAppOrder(bean.getClassification(),bean.getScopeName() ,bean.getId() ,bean.getVersion() ,
					opVb[oplen].getClassification() ,opVb[oplen].getScopeName() ,opVb[oplen].getId() ,opVb[oplen].getVersion(),
					"","Optional", new Integer(opVb[oplen].getOrder()).intValue(),null,null,null));
			}else
			{	
				uow.registerNewObject(new PartAppOrder(bean.getClassification(),bean.getScopeName() ,bean.getId() ,bean.getVersion() ,
						opVb[oplen].getClassification() ,opVb[oplen].getScopeName() ,opVb[oplen].getId() ,opVb[oplen].getVersion(),
						"","Optional", -1,null,null,null));
			 }
		}


		// Versioning off comes last, after parts, components and order rows exist. An empty
		// component list raises UnfinishedObjectException, which is rethrown as
		// IllegalConstructionException.
		try
		{
			product.versionOff (uow, trail, header.getVersion(), area);
		}
		catch (UnfinishedObjectException ex)
		{
			throw new IllegalConstructionException (ex.getMessage());
		}

		return product;
	}


	/**
	 * Used to carry out an emergency edit to the PMAProduct.  This is where the
	 * product version is versioned on, but problems have been identified and the
	 * product version needs fixing.
	 * 
	 * Mostly delegates to methods discussed elsewhere to achieve the end goal. 
	 * 
	 * @param uow TL UnitOfWork
	 * @param bean The PMAProductBean configuration object
	 * @throws IllegalConstructionException
	 */
		public void emergencyEdit(UnitOfWork uow, PMAProductBean bean) throws IllegalConstructionException
		{
			// The mark's emergencyEdit is called with the header before populateFields runs its
			// mutation-checked setters. Unlike create, this path writes no PartAppOrder rows, so
			// the stored orders stay as they were.
			try
			{
				this.mark.emergencyEdit(uow, bean.getHeader());
	
				ArrayList<Versionable> mal = 
					createVersionableArrayList(uow, bean.getMandatoryParts(),
						PMAProductPart.getVersionClassification());
	
				PMAProductPart[] mandParts = mal.toArray(new PMAProductPart[mal.size()]);
	
				ArrayList<Versionable> oal = 
					createVersionableArrayList(uow, bean.getOptionalParts(),
							PMAProductPart.getVersionClassification());
	
				PMAProductPart[] optParts = oal.toArray(new PMAProductPart[oal.size()]);
	
				ArrayList<Versionable> cal =
					createVersionableArrayList(uow, bean.getPossibleFullComponents(),
							FullComponentSpecification.getVersionClassification());
	
				FullComponentSpecification[] fcss = cal.toArray(new FullComponentSpecification[cal.size()]);
	
				populateFields(uow, bean, mandParts, optParts, fcss);
			}
			catch (ScopeNotFoundException ex)
			{
				throw new IllegalConstructionException ("Unable to emergency edit Product, scope not found : " + ex.getMessage());
			}
		}
		
        public SimpleDataStore getPlatformSpecificData ()
        {
			// Returns null until populateFields has set a data store, because the constructor
			// leaves this holder empty.
			return (SimpleDataStore) platformSpecificData.getValue();
		}

		private void addSpecificPlatformDataElement(DataStoreElement element)
				throws VersionedOffException
		{
			// checkForMutation is declared to throw VersionedOffException, which stops the element
			// from being added.
			mark.checkForMutation("PMAProduct.platformSpecificData");

			getPlatformSpecificData().addElement (element);
		}

	public boolean getAllowCreateFromRenewReplace ()
	{
		return allowCreateFromRenewReplace;
	}
    
    public boolean getIINCheckingRequired ()
    {
    	return iinCheckingRequired;
    }

    /**
     * Delegate method, delegates to same named method in the Version mark
     */
    public Configuration getConfigurationOwner ()
    {
        return mark.getConfigurationOwner();
    }

    /**
     * Method getId.
     * @return String
     */
    public String getId ()
    {
        return mark.getId();
    }
    
    /**
     * Method getArea.
     * @return Area
     */
    public Area getArea ()
    {
        return mark.getArea();
    }
    
    /**
     * Method getClassification.
     * @return String
     */
    public String getClassification ()
    {
        return getVersionClassification();
    }
    
    /**
     * Method versionOff.
     * @param uow 
     * @param trail
     * @param version
     * @param area
     * @throws DuplicateVersionException
     * @throws UnfinishedObjectException
     */
    public void versionOff (UnitOfWork uow,
            VersionTrail trail,
            String version,
            Area area)
    throws DuplicateVersionException, UnfinishedObjectException
    {
    	// Precondition: at least one possible component. The check runs before the mark is
    	// touched, so a failure leaves the mark unchanged.
    	if (!getPossibleComponents().hasNext())
    	{
    		throw new UnfinishedObjectException ("PMAProduct needs at least 1 possible component definition");
    	}
        mark.versionOff(uow, trail, version, area, this);
    }
    
    /**
     * Method isVersionedOff.
     * @return boolean
     */
    public boolean isVersionedOff ()
    {
        return mark.isVersionedOff();
    }
    
	public boolean isInProductionState()
	{
		return mark.isInProductionState();
	}

    /**
     * Method getVersion.
     * @return String
     */
    public String getVersion ()
    {
        return mark.getVersion();
    }
    
   /**
	 * Method getTrail.
	 * @param uow
	 * @return VersionTrail
	 */
	public VersionTrail getTrail(UnitOfWork uow)
	{
		// The trail is looked up with the fixed classification "PMAProduct".
		return mark.getTrail(uow, getClassification());
	}
    
	/**
	 * Method getValidFrom.
	 * @return Date
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * Method getValidTo.
	 * @return Date
	 */
	public Date getValidTo() {
		return validTo;
	}

	public boolean getCardSecurityNotificationRequired ()
	{
		return cardSecurityNotificationRequired;
	}


	public int getProductStatus ()
	{
		return mark.getProductionStatus ();
	}

	public FulfilmentData getCreationFulfilment ()
	{
		return (FulfilmentData)creationFulfilment.getValue ();
	}

	public FulfilmentData getRenewalFulfilment ()
	{
		return (FulfilmentData)renewalFulfilment.getValue ();
	}

	public FulfilmentData getReplacementFulfilment ()
	{
		return (FulfilmentData)replacementFulfilment.getValue ();
	}
	
	public FulfilmentData getUpdateFulfilment ()
	{
		return (FulfilmentData)updateFulfilment.getValue ();
	}	

	/**
	 * This literal is shared by the trail lookups, getClassification and hashCode, so changing it
	 * affects where products are found.
	 */
	public static String getVersionClassification() {
        return "PMAProduct";
    }
    

	
	/**
	 * Method getMandatoryParts.  This method will include parts with Applications
	 * that are compatible with the given platform.
	 * @return PMAProductPart[]
	 */
	public PMAProductPart[] getMandatoryParts (PlatformType platform)
	{
		
		// Keeps only the parts whose getApplications(platform) returns a non-null, non-empty
		// array, in grouper order. For parts A with 2 apps, B with 0 and C with null, the result
		// is [A].
		Vector<PMAProductPart> pv = new Vector<PMAProductPart>();
		
		TL_PartGrouper groupParts = (TL_PartGrouper) mandatoryParts.getValue ();
		
		PMAProductPart[] parts = groupParts.getParts();

		for (int x=0; x<parts.length; x++)
		{
			Application[] apps = parts[x].getApplications(platform);
			
			if (apps != null)
			{
				if (apps.length > 0)
				{
					pv.add(parts[x]);
				}
			}
		}
		
		PMAProductPart[] p_parts = new PMAProductPart[pv.size()];
		
		for (int x=0; x<pv.size(); x++)
		{
			p_parts[x] = pv.get(x);
		}
		
		return p_parts;
	}
	
	private void setMandatoryParts (PMAProductPart[] parts)
			throws VersionedOffException
	{
		// The mark is checked first. If the product is versioned off, the grouper is left
		// untouched and VersionedOffException propagates.
		mark.checkForMutation ("PMAProduct.MandatoryParts");
		
		TL_PartGrouper groupedParts = (TL_PartGrouper) mandatoryParts.getValue ();
		
		groupedParts.setParts(parts);
	}

	/**
	 * Method getOptionalParts.  This method will include parts with Applications
	 * that are compatible with the given platform.
	 * 
	 * @return PMAProductPart[]
	 */
	public PMAProductPart[] getOptionalParts (PlatformType platform)
	{
	    // Uses the same platform filter as getMandatoryParts, with trace logging on entry and exit
	    // that reports how many parts were kept.
	    if (log.isTraceEnabled())
	    {
	      log.trace ("Enter getOptionalParts()");
	    }
	    
		Vector<PMAProductPart> v = new Vector<PMAProductPart>();
		
		TL_PartGrouper groupParts = (TL_PartGrouper) optionalParts.getValue ();
		
		PMAProductPart[] parts = groupParts.getParts();

		for (int x=0; x<parts.length; x++)
		{
			Application[] apps = parts[x].getApplications(platform);
			
			if (apps != null)
			{
				if (apps.length > 0)
				{
					v.add(parts[x]);
				}
			}
		}
		
		PMAProductPart[] p_parts = new PMAProductPart[v.size()];
		
		for (int x=0; x<v.size(); x++)
		{
			p_parts[x] = v.get(x);
		}

	    if (log.isTraceEnabled())
	    {	    
	      log.trace ("Exit getOptionalParts() " + v.size() + " parts found.");
	    }	    
	    
		return p_parts;
	}
	
	private void setOptionalParts (PMAProductPart[] parts) throws VersionedOffException
	{
		// The grouper is updated in place, so the holder keeps the same TL_PartGrouper instance.
		mark.checkForMutation ("PMAProduct.optionalParts");
		
		TL_PartGrouper groupedParts = (TL_PartGrouper) optionalParts.getValue ();
				
		groupedParts.setParts(parts);
	}
	
	public PMAProductPart getProductPart (String partId, PlatformType platform)
	{
		// The optional parts are searched first, so an id that appears in both groups resolves to
		// the optional part. null means neither group has the id for this platform.
		PMAProductPart part = getOptionalProductPart (partId, platform);
		
		if (part != null)
		{
			return part;
		}
		
		return getMandatoryProductPart (partId, platform);
	}
	
	public PMAProductPart getMandatoryProductPart (String partId, PlatformType platform)
	{
		return getProductPartInList (getMandatoryParts (platform),
				partId);
	}
	
	public PMAProductPart getOptionalProductPart (String partId, PlatformType platform)
	{
		return getProductPartInList (getOptionalParts (platform),
				partId);
	}
	
	private PMAProductPart getProductPartInList (PMAProductPart[] list, 
			String partId)
	{
		// Returns the first part whose id equals partId, or null. A null partId never matches
		// because equals(null) is false.
		for (int lp=0; lp<list.length; lp++)
		{
			if (list[lp].getId().equals(partId))
			{
				return list[lp];
			}
		}
		
		return null;
	}

	/**
	 * Clears and refills the same Vector that is held in the holder, and adds the specifications
	 * in array order.
	 */
	private void setPossibleComponents (FullComponentSpecification[] specifications)
	{
		Vector specs = (Vector) possibleComponents.getValue ();
		
		specs.removeAllElements();
		
		for (int lp=0; lp<specifications.length; lp++)
		{
			specs.add(specifications[lp]);
		}
	}

	public Iterator getPossibleComponents ()
	{
	    if (log.isDebugEnabled())
	    {
	        log.debug ("Enter getPossibleComponents()");
	      
	        Vector v = (Vector) possibleComponents.getValue();
	        log.debug ("Size of possibleComponents: " + v.size());
	    }	    
	    
		// Returns a read-only view, so calling remove on the iterator throws
		// UnsupportedOperationException instead of changing the stored list.
		return Collections.unmodifiableList ((Vector) possibleComponents.getValue()).iterator();
	}

	public boolean canBeInstalledOnComponent (FullComponentSpecification specification)
	{
	    if (log.isTraceEnabled())
	    {
	        log.trace ("Enter canBeInstalledOnComponent(..)" + specification.toString());
	    }
		// Scans the components in order and uses FullComponentSpecification.equals, returning true
		// on the first match.
		Iterator iter = getPossibleComponents();
		
		while (iter.hasNext())
		{
			FullComponentSpecification spec = (FullComponentSpecification) iter.next();
			
			if (spec.equals(specification))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public String getSimpleDataSourceName ()
	{
		return "PMAProduct";
	}

	public String translateTechnicalGroupIdIntoProductPartId (
			String technicalGroupId)
	{
		// Unlike getProductPart, this searches the unfiltered parts and checks the mandatory group
		// first. The id of the first part that contains the technical group id is returned, or
		// null if none does.
		PMAProductPart[] mandatory = ((TL_PartGrouper) mandatoryParts.getValue ()).getParts();
		
		String partId = translateTechnicalGroupId (mandatory, technicalGroupId);
		
		if (partId == null)
		{
			PMAProductPart[] optional = ((TL_PartGrouper) optionalParts.getValue ()).getParts();
			partId = translateTechnicalGroupId (optional, technicalGroupId);
		}

		return partId;
	}

	/**
	 * Both of these return the grouper's parts without any platform filtering.
	 */
	public PMAProductPart[] getMandatoryPMAProductParts ()
	{
		return ((TL_PartGrouper) mandatoryParts.getValue ()).getParts();
	}
	

	public PMAProductPart[] getOptionalPMAProductParts ()
	{
		return ((TL_PartGrouper) optionalParts.getValue ()).getParts();
	}
	
	private String translateTechnicalGroupId (PMAProductPart[] parts,
			String technicalGroupId)
	{
		for (int lp=0; lp<parts.length; lp++)
		{
			if (parts[lp].containsTechnicalGroupId(technicalGroupId))
			{
				return parts[lp].getId();
			}
		}
		
		return null;
	}

	public void getFields (SeedValues seeds)
	{
		// Puts the three fixed keys and then every element of the platform data store. The store
		// must be set, since addAll receives it directly.
		seeds.put(VALID_FROM, validFrom);
		seeds.put(VALID_TO, validTo);
		seeds.put(PRODUCT_ID, getId());
		
		SimpleDataStore sds = getPlatformSpecificData();
		
		seeds.addAll(sds);
	}
	
	private Object retrieveField (String fieldName)
	{
		// Checked in the order validFrom, validTo, productId, and only then the platform store. An
		// absent element gives null, and otherwise its true value is returned.
		if (fieldName.equals(VALID_FROM))
		{
			return validFrom;
		}
		
		if (fieldName.equals(VALID_TO))
		{
			return validTo;
		}
		
		if (fieldName.equals(PRODUCT_ID))
		{
			return getId();
		}
		
		DataStoreElement elem = getPlatformSpecificData().getElement(fieldName);
		
		if(elem == null)
		{
			return null;
		}
		else
		{
			return elem.getTrueValue ();
		}
	}
	
	public DataStoreElement getElement (String elementName)
	{
		// A field whose value is null is reported as absent, not as an element with a null value.
		Object elementValue = retrieveField(elementName);
		
		if (elementValue == null)
		{
			return null;
		}

		// Returns a new element built from the name and resolved value, not the stored element
		// itself.
		return new SimpleDataStoreElement (elementName, elementValue);
	}

	public void addElement (DataStoreElement element)
	{
		try
		{
		// A VersionedOffException is printed and not rethrown, so the caller gets no sign that the
		// element was not added.
		addSpecificPlatformDataElement (element);
		}
		catch (VersionedOffException exp)
		{
		    exp.printStackTrace();
		}
	}

	
  private void setIssuerTransportKeys(Vector<TransportKey> issuerTKs)
  {
    // The held vector is cleared first, so the caller must not pass that same vector, or it would
    // be emptied before the copy. Each key is linked back to this product before it is added.
    Vector<TransportKey> oldKeys = getIssuerTransportKeys();
    oldKeys.removeAllElements();
    
    for(int i=0; i<issuerTKs.size(); i++)
    {
      TransportKey key = issuerTKs.get(i);
      key.set_tlIssuerProduct(this);
      oldKeys.add(key);
    }
  }

	/**
	 * Returns the value of the issuer return block name, or blank if
	 * none is set.
	 * 
	 * @return String The returnBlock name or blank
	 */
	public String getReturnBlockName ()
	{
		// A null name is mapped to "", so callers can rely on getting a non-null string.
		return this.returnBlockName == null ? "" : this.returnBlockName;
	}

  public Vector<TransportKey> getIssuerTransportKeys()
  {
    return (Vector<TransportKey>) issuerTransportKeys.getValue();
  }
  
  
  private void setUploadTransportKeys(Vector<TransportKey> uploadTKs)
  {
    // Works like setIssuerTransportKeys but links each key as an upload key through
    // set_tlUploadProduct.
    Vector<TransportKey> oldKeys = getUploadTransportKeys();
    oldKeys.removeAllElements();
    
    for(int i=0; i<uploadTKs.size(); i++)
    {
      TransportKey key = uploadTKs.get(i);
      key.set_tlUploadProduct(this);
      oldKeys.add(key);
    }
  }
  
  public Vector<TransportKey> getUploadTransportKeys()
  {
    return (Vector<TransportKey>) uploadTransportKeys.getValue();
  }
	
	public void modifyInfoFields (PMAProductBean bean)
      throws IllegalConstructionException
    {
      // Only the header-level information in the mark changes. Parts, keys and platform data are
      // not touched.
      mark.modifyInfoFields(bean.getHeader());
    }

    public void discontinueExisting(PMAProductBean bean)
      throws IllegalConstructionException
    {
      mark.discontinueExisting(bean.getHeader());
    }

	public PMAProductBean constructConfigBean()
	  	throws IllegalConstructionException
	  {
	  	// Rebuilds the bean from the current state. The part orders come from PartAppOrder rows
	  	// read through a separate non-transactional UnitOfWork, not from the one that loaded this
	  	// product.
	  	PMAProductBean bean = new PMAProductBean();
	  	
	  	bean.setHeader(mark.constructConfigBean());
	  	
	  	bean.setAllowCreateFromRenewReplace(allowCreateFromRenewReplace);
	  	
	  	bean.setIINCheckingRequired(iinCheckingRequired);
	  	
	  	// TL_PartGrouper mandatoryParts
	  	TL_PartGrouper mpg = (TL_PartGrouper) mandatoryParts.getValue();
	  	// mpArr and parts both come from getParts on the same grouper, so setStoredOrders can
	  	// match them by index.
	  	ArrayList<VersionBean> mpal = 
	  		createVersionBeanArrayList(mpg.getParts());
	  	VersionBean[] mpArr = mpal.toArray(new VersionBean[mpal.size()]);
			PMAProductPart[] parts = mpg.getParts ();
			String strParent_ProductId = getId();
			// The parent scope used for the order lookup is the name of the scope that owns this
			// product's area.
			String strParent_Product_owner =  getArea ().getScope ().getName();
			 
			
		  //query db get order
				UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
				
				setStoredOrders(uow, mpArr, parts, strParent_ProductId, strParent_Product_owner);
		
	  	bean.setMandatoryParts(mpArr);
	  	// TL_PartGrouper optionalParts 
	  	TL_PartGrouper opg = (TL_PartGrouper) optionalParts.getValue();
	  	ArrayList<VersionBean> opal = 
	  		createVersionBeanArrayList(opg.getParts());
	  	VersionBean[] opArr = opal.toArray(new VersionBean[opal.size()]);
				setStoredOrders(uow, opArr, opg.getParts (), strParent_ProductId, strParent_Product_owner);
				// The non-transactional unit of work is committed and released only after both
				// mandatory and optional orders have been read.
				uow.commit();
				SessionManagerNonTx.release();
	  	bean.setOptionalParts(opArr);
	  	// Vector possibleComponents 
	  	Vector fcsv = (Vector) possibleComponents.getValue();
	  	// FullComponentSpecification
	  		VersionBean[] fcsArr = new VersionBean[fcsv.size()];
	  		// Each possible component is turned into a VersionBean, keeping the order of the
	  		// vector.
	  		for (int i = 0; i < fcsv.size(); i++)
	  		{
	  			fcsArr[i] = VersionBeanHelper.createVersionBean(
	  				(Versionable) fcsv.get(i));
	  		}
	  	bean.setPossibleFullComponents(fcsArr);
	
	  	// Transport Keys Vector issuerTransportKeys 
	  	
	  	Vector<TransportKeyBean> issuerTransportKeys = new Vector<TransportKeyBean> ();
	  		
	  	// Each key builds its own bean, preserving the order of the vector. The same is done for
	  	// upload keys below.
	  	for (int a = 0; a != getIssuerTransportKeys().size(); a ++)
	  		issuerTransportKeys.add(getIssuerTransportKeys().get(a).constructConfigBean());
	  	
	  	bean.setIssuerTransportKey(issuerTransportKeys.toArray(new TransportKeyBean[0]));
	  	
    	// Vector uploadTransportKeys 
	  	
	  	Vector<TransportKeyBean> uploadTransportKeys = new Vector<TransportKeyBean> ();
	  		
	  	for (int a = 0; a != getUploadTransportKeys().size(); a ++)
	  		uploadTransportKeys.add(getUploadTransportKeys().get(a).constructConfigBean());
	  	
	  	bean.setUploadTransportKey(uploadTransportKeys.toArray(new TransportKeyBean[0]));

        // SimpleDataStore platformSpecificData
	  	bean.setPlatformSpecificData(getPlatformSpecificData().constructConfigBean());
	
	  	bean.setCardSecurityNotificationRequired(cardSecurityNotificationRequired);
	
	  	bean.setValidFrom(validFrom);
	  	bean.setValidTo(validTo);

        // This dereferences the extension profile, so it must have been set, as populateFields
        // does.
        bean.setExtensionProfile(getExtensionProfile().constructConfigBean());
        
        bean.setReturnBlockName(getReturnBlockName());
        
        String[] retainedPersoDataItems;
        // A missing DataItemSet becomes an empty array, which matches populateFields leaving the
        // holder unset when the bean has no items.
        if (getRetainedPersoDataItems() != null)
        	retainedPersoDataItems = getRetainedPersoDataItems().getNamesAsArray();
        else
        	retainedPersoDataItems = new String[0];
        bean.setRetainedPersoDataItems(retainedPersoDataItems);
	
	  	return bean;
	  }



	private void populateFields (UnitOfWork uow, PMAProductBean bean,
	      PMAProductPart[] mandParts,
	      PMAProductPart[] optParts,
	      FullComponentSpecification[] fcss)
	    throws IllegalConstructionException, ScopeNotFoundException
	  {
	    // Simple fields are copied first. When the bean's key arrays are null, the existing
	    // transport keys are kept.
	    cardSecurityNotificationRequired = bean.getCardSecurityNotificationRequired();
	    validFrom = bean.getValidFrom();
	    validTo =  bean.getValidTo();
	    
	    
		//	 get array from bean
		Vector<TransportKey> issuerTransportKeys  = new Vector<TransportKey>();
		
		if (bean.getIssuerTransportKey() != null)
		{
			// Each key bean is loaded through the unit of work before the vector replaces the
			// current issuer keys.
			for (int a = 0; a != bean.getIssuerTransportKey().length; a ++)
			{
				TransportKey trans = new TransportKey ();
				
			    trans.loadFromConfigBean(uow, bean.getIssuerTransportKey()[a]);
			    
			    issuerTransportKeys.add(trans);
			}
			
			setIssuerTransportKeys(issuerTransportKeys);
		}
		
		Vector<TransportKey> uploadTransportKeys  = new Vector<TransportKey>();
		
		if (bean.getUploadTransportKey() != null)
		{
			for (int a = 0; a != bean.getUploadTransportKey().length; a ++)
			{
				TransportKey trans = new TransportKey ();
				
			    trans.loadFromConfigBean(uow, bean.getUploadTransportKey()[a]);
			    
			    uploadTransportKeys.add(trans);
			}
			
			setUploadTransportKeys(uploadTransportKeys);
		}
	    
	    
	    
	    // All three setters share one try. If setMandatoryParts throws VersionedOffException, the
	    // optional parts and components are skipped, the error is only logged, and the remaining
	    // fields are still overwritten.
	    try{
	    setMandatoryParts(mandParts);
	    setOptionalParts(optParts);
	    setPossibleComponents (fcss);
	    }
	    catch(VersionedOffException ex)
	    {
	        log.error(ex.getMessage());
	    }
	    // The platform data store is replaced by a new store loaded from the bean, not merged with
	    // the old one.
	    platformSpecificData.setValue(
	        DataStoreHelper.loadFromConfigBean (uow, bean.getPlatformSpecificData()));
	    allowCreateFromRenewReplace = bean.getAllowCreateFromRenewReplace();
	    iinCheckingRequired = bean.getIINCheckingRequired();
	    
	    // A new ExtensionProfile is created from the bean's profile and replaces the current one.
	    setExtensionProfile(ExtensionProfile.create(uow, bean.getExtensionProfile()));
	    
	    returnBlockName = bean.getReturnBlockName();
	    // The bean's retained-item array must not be null. An empty array leaves the previous
	    // value in place.
	    if (bean.getRetainedPersoDataItems().length > 0)
	    {
	    	DataItemSet retainedItems = new DataItemSet();
	    	for (String item : bean.getRetainedPersoDataItems())
				retainedItems.addItem(item);
	    	setRetainedPersoDataItems(retainedItems);
	    }
	  }
	  
	  public String getName() {
		  return mark.getName();
	  }

	  /**
	   * For example, id "P1", name "Gold" and version "2" give "P1/Gold/2".
	   */
	  public String getFullIdentifier() {
		  return getId() + "/" + getName() + "/" + getVersion();
	  }

	  private static ArrayList<Versionable> createVersionableArrayList(UnitOfWork uow,
		      VersionBean[] arr,
		      String classification)
		    throws IllegalConstructionException
		  {
		    // The result keeps the bean order. Any lookup failure from locateViaVersionBean
		    // propagates and stops the whole list.
		    ArrayList<Versionable> al = new ArrayList<Versionable>();
		    for (int i=0; i<arr.length; i++)
		    {
		      Versionable obj = VersionTrail.locateViaVersionBean(uow, arr[i], classification);
		      al.add(obj);
		    }
		    return al;
		  }

		  private static ArrayList<VersionBean> createVersionBeanArrayList(Versionable[] arr)
		  {
		    ArrayList<VersionBean> al = new ArrayList<VersionBean>();
		    for (int i=0; i<arr.length; i++)
		    {
		      al.add(VersionBeanHelper.createVersionBean(arr[i]));
		    }
		    return al;
		  }

	public static PMAProduct locate (WorkflowContext context, String productId)
	{
		// Uses the context's unit of work and product location scope.
		return locate (context.getUnitOfWork(),
				context.getProductLocationScope(),
				productId);
	}

	public static PMAProduct locate (UnitOfWork uow,
	        Scope productLocationScope, String productId)
	{
	    PMAProduct product = null;

	    // Returns null when no trail exists for the id in this scope.
	    VersionTrail trail = VersionTrail.locate(
		  		uow, productId, getVersionClassification(), productLocationScope);

	    if (trail == null)
	    {
	    	product = null;
	    }
	    else
	    {
	        if( trail.getVersionables() != null )
	        {
	            Iterator productsList = trail.getVersionables();
	            
	            // Returns the first version in production state in trail order. For v1 (not
	            // production), v2 (production) and v3, the result is v2. If none is in production,
	            // the last one iterated is returned, which for v1..v3 is v3, or null when the
	            // iterator is empty.
	            while( productsList.hasNext() )
	            {
	                product = (PMAProduct)productsList.next();
	                
	                if( product.isInProductionState() )
	                {
	                    if( log.isTraceEnabled() )
	                        log.trace("PMAProduct locate(): "+product.mark.toString() );
	                    
	                    //we have a Product so break out of while()
	                    return product;
	                }
	            }
	            // none in production: the last version iterated is returned
	        }
	        else
	        {
	        	// When the trail reports no versionables collection, the trail's head versionable
	        	// is used instead.
	        	product = (PMAProduct) trail.getHeadVersionable();
	        }
	    }

	    return product;

	}

	public static PMAProduct locate (WorkflowContext context,
			String productId, String productVersion)
	{
	    log.debug ("Enter locate( " + productId + " , " + productVersion + " )" );
	    
		VersionTrail trail = VersionTrail.locate(
				context.getUnitOfWork(),
				productId, getVersionClassification(), 
				context.getProductLocationScope());

	    PMAProduct product;
	    
	    if (trail == null)
	    {
	      log.debug("trail == null!!");
	      product = null;
	    }
	    else
	    {
	      // Returns the exact version asked for, whatever its production state.
	      product = (PMAProduct) trail.getSpecificVersionable (productVersion);
	    }
	    
	    log.debug ("Exit locate(..) ");
	        
	    return product;
	}

	public static PMAProduct locate (WorkflowContext context,
			String productId, String productVersion, String scope)
	{
		return locate (context.getUnitOfWork(), productId, 
				productVersion, scope);
	}

	static public PMAProduct locate (UnitOfWork uow,
			String productId, String productVersion, String scope)
	{
		// The scope is given here by name rather than as a Scope object.
		VersionTrail trail = VersionTrail.locate(
				uow,
				productId, getVersionClassification(), scope);

		PMAProduct product;

		if (trail == null)
		{
			product = null;
		}
		else
		{
			product = (PMAProduct) trail.getSpecificVersionable (productVersion);
		}

		return product;
	}
	
    
    public ExtensionProfile getExtensionProfile()
    {
      return (ExtensionProfile) operationExtension.getValue();
    }
    
    public void setExtensionProfile(ExtensionProfile profile)
    {
      this.operationExtension.setValue(profile);
    }
    
    public SourcedFunction getDataRequirementsFor(CardOperation operation)
    {
      // Both operation lookups delegate to the extension profile, so they need it set.
      return getExtensionProfile().getDataRequirementsFor(operation);
    }
    
    public Iterator getDataSupplyFor(CardOperation operation)
    {
      return getExtensionProfile().getDataSupplyFor(operation);
    }

	private void setStoredOrders(UnitOfWork uow, VersionBean[] beans, PMAProductPart[] parts, String parent_id, String parent_owner){
		// An order is copied onto the bean only when it is non-empty and greater than zero. Rows
		// stored as -1 for a blank order at create leave the bean's order untouched. A non-numeric
		// stored value would make parseInt throw.
		for (int x=0; x<beans.length; x++)
		{
			// The parts array and the beans are both built from the grouper's getParts(),
			// so index x refers to the same part in each.
			String order = getOrder(uow,parts[x],parent_id,parent_owner);
			if(order!=null && order.length()>0){
			if(Integer.parseInt(order)>0){
			beans[x].setOrder(order);
			}
			}
		}
	}

	/**
	 * Method getOrder.
	 * This method is used to get the order from db.
	 * 
	 * @param uow
	 * @param aPart
	 * @param parent_id
	 * @param parent_owner
	 * @return String
	 */	
	
	private String getOrder(UnitOfWork uow, PMAProductPart aPart, String parent_id, String parent_owner){
		
		// An empty string is returned when no PartAppOrder row matches the child and parent ids
		// and scopes and this product's version.
		String order ="";
		Vector orders;

					
		// The child key uses the part's id and the name of its owning scope. The parent key uses
		// the product id, scope name and this product's version.
		String strChild_productPartId = aPart.getId();
		String strChild_productPart_owner_name = aPart.getArea().getScope().getName();
					
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("childId").equal(strChild_productPartId);
		Expression e2 = builder.get("childScope").equal(strChild_productPart_owner_name);
		Expression e3 = builder.get("parentId").equal(parent_id);
		Expression e4 = builder.get("parentScope").equal(parent_owner);
		Expression e5 = builder.get("parentVn").equal(getVersion());
					
		// readAllObjects returns a Vector here, and only the first matching row's order is used.
		Object obj = uow.readAllObjects(PartAppOrder.class,(e1.and(e2).and(e3).and(e4).and(e5)));
					
		if (obj!= null){	
			orders = (Vector) obj;
			if(orders.size()>0){
				order = String.valueOf(((PartAppOrder)orders.elementAt(0)).getOrder());
				// A single matching row with order 2 produces the string "2".
				Message.trace("Order "+order);
			}
		}
		return order;
	}

    public int hashCode() 
    {
        // Hashes "classification.id.version", for example "PMAProduct.P1.2".
        String h = getVersionClassification() 
        		+ '.' + getId()
        		+ '.' + getVersion();
        
        return h.hashCode();
    }
    
    public String getUniqueID()
    {
      // Produces, for example, "com.evvalio.pma.product.PMAProduct#42" for key 42. This needs
      // primaryKey to be set.
      return getClass().getName() + "#" + primaryKey.longValue();
    }
    
    public boolean equals(Object o)
    {
      if (o == null)
      {
        return Boolean.FALSE.booleanValue();
      }
      
      if (! (o instanceof PMAProduct))
      {
        return Boolean.FALSE.booleanValue();
      }
      
      PMAProduct other = (PMAProduct) o;
      
      // Two products are equal when their version marks report the same version. Other fields are
      // not compared.
      return mark.isSameVersion(other.mark);
    }
    
    public String toString()
    {
      StringBuffer desc = new StringBuffer("PMAProduct (pk = ").append(primaryKey)
          .append(") ").append(getFullIdentifier());
      return desc.toString();
    }
    
    public String description()
    {
      // Writes the header fields first, then lists every possible component, then for each
      // component's platform the filtered mandatory and optional parts, and ends with the platform
      // data.
      StringBuffer desc = new StringBuffer("PMAProduct (pk = " + primaryKey + "):\n\t" + mark);
      desc.append("\nsecurity required = " + cardSecurityNotificationRequired);
      desc.append("\nvalid from = " + validFrom);
      desc.append("\nvalid to = " + validTo + "\n");
            
      desc.append("\ncreation fulfilment:");
      desc.append("\n" + getCreationFulfilment());
      desc.append("\nrenewal fulfilment:");
      desc.append("\n" + getRenewalFulfilment());
      desc.append("\nreplacement fulfilment:");
      desc.append("\n" + getReplacementFulfilment());
      desc.append("\nupdate fulfilment:");
      desc.append("\n" + getUpdateFulfilment() + "\n");

      desc.append("\n\n");
      
      Iterator i = getPossibleComponents();
      while (i.hasNext())
      {
        FullComponentSpecification fcs = (FullComponentSpecification) i.next();
        desc.append("Possible component is " + fcs);
      }
      
      // A second pass over the components, because the first iterator has been used up. Parts are
      // listed per platform, so a part that suits several platforms appears more than once.
      Iterator i1 = getPossibleComponents();
      while (i1.hasNext())
      {
        FullComponentSpecification fcs = (FullComponentSpecification) i1.next();
        
        PlatformType platform = fcs.getPlatformType();
        
        PMAProductPart[] mandatoryParts = getMandatoryParts(platform);
        PMAProductPart[] optionalParts = getOptionalParts(platform);
        
        desc.append (platform.toString());
        
        addPartsDescription (desc, "Mandatory",
            mandatoryParts);
        
        addPartsDescription (desc, "Optional",
            optionalParts);      
      }
      
      desc.append ("\n\nPlatform specific data:\n");
      desc.append (getPlatformSpecificData().toString());
      
	  return desc.toString();
    }
    
    private void addPartsDescription (StringBuffer desc, String name,
        PMAProductPart[] parts)
    {
      // Each part is written with its toString, followed by a blank line.
      desc.append(name + " parts:\n");
      
      for (int lp=0; lp<parts.length; lp++)
      {
        desc.append(parts[lp]);
        desc.append("\n\n");
      }      
    }
    
    public static PMAProduct locate(UnitOfWork uow, BigDecimal oid)
    {
      PMAProduct product;

      // Uses the named reference-session query when configured. Otherwise it runs a fresh OID
      // query in the unit of work, conforming to uncommitted changes and not caching the results.
      if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
      {
      	product = (PMAProduct) AffinaTOPLinkSessionManager.referenceSessionQuery(
      		LocateByOIDQueryName, PMAProduct.class, oid);
      }
      else
      {
        ObjectLevelReadQuery query;

        query = createLocateByOIDQuery();
        query.conformResultsInUnitOfWork();
        // This overrides the cacheQueryResults set in createLocateByOIDQuery, so this call does
        // not cache its results.
        query.doNotCacheQueryResults();

        List args = new ArrayList(1);
        args.add(oid);
                
        product = (PMAProduct) uow.executeQuery(query, args);
      }
      
      if (product == null)
      {
        // Unlike the other locate methods, a missing product is an unchecked exception here rather
        // than a null return.
        throw new RuntimeException ("PMAProduct not found by OID: " + oid);
      }

      return product;
    }
    
    public static ReadObjectQuery createLocateByOIDQuery()
	{
		// Selects by primaryKey using the bound "oid" parameter. The cache is checked before the
		// database, and query results are cached unless the caller turns that off.
		ReadObjectQuery query = new ReadObjectQuery(PMAProduct.class);
		ExpressionBuilder eb = query.getExpressionBuilder();
		Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
		query.setSelectionCriteria(expression);
		
		query.addArgument("oid");
		query.checkCacheThenDatabase();

		query.cacheQueryResults();
		query.bindAllParameters();
		return query;
    }
    
    public BigDecimal getOID()
    {
      return primaryKey;
    }
    
// OperationPoint methods

    public String getPointType()
    {
      // Uses the same literal as the version classification and the data source name.
      return "PMAProduct";
    }

	/**
	 * Method getRetainedPersoDataItems.
	 */
	public DataItemSet getRetainedPersoDataItems()
	{
		// May return null when no retained items were ever set.
		return (DataItemSet) retainedPersoDataItems.getValue();
	}

	/**
	 * Method setRetainedPersoDataItems.
	 * @param retainedPersoDataItems
	 */
	public void setRetainedPersoDataItems(DataItemSet retainedPersoDataItems)
	{
		if (log.isTraceEnabled())
			log.trace("Setting retainedPersoDataItems for " + this + " to " + retainedPersoDataItems);
		
		// Replaces the holder's value; the DataItemSet is not copied.
		this.retainedPersoDataItems.setValue(retainedPersoDataItems);
	}
      
}
