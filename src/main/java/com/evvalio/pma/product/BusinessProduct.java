/*
 * Persistent record naming a business product within an area and scope. It holds a version trail
 * of PMAProduct versions, one pinned test version and an optional owning configuration. create
 * builds an instance from a BusinessProductBean: it checks for a name clash in the scope, resolves
 * the area and configuration, resolves the trail and test version through setPMAProduct, and
 * registers the result in the unit of work. Lookups run on the reference session when
 * AffinaTOPLinkSessionManager selects it, and otherwise run the query builders in the caller's
 * unit of work. constructConfigBean turns an instance back into a bean, and getPMAProduct picks
 * the version to run.
 */
package com.evvalio.pma.product;

import com.evvalio.pma.configbeans.BusinessProductBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.VersionableHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class defines a BusinessProduct that is maintained by Affina PMA.
 */
public class BusinessProduct {

	private BigDecimal primaryKey;
	private String name;
	private String id;
	private String owner;
	private String description;
	private String notes;
	private int status;
	private String version;
	
	
	/**
	 * Configuration resolved in create from the header's configuration id and version; it stays
	 * null on a default-constructed instance, and constructConfigBean turns null into a
	 * placeholder VersionBean.
	 */
	private Configuration tl_configuration;
	/**
	 * Trail whose versions getPMAProduct scans for the in-production one; only setPMAProduct
	 * assigns it, and only after both of its lookups succeed.
	 */
	private VersionTrail productTrail;
	/**
	 * Specific version returned by getPMAProduct in test mode; it is located on its own, not
	 * picked from productTrail.
	 */
	private PMAProduct testProduct;
	/**
	 * Set only in create; constructConfigBean reads its name and its scope's name, so it must be
	 * non-null there.
	 */
	private Area area;
	/**
	 * Key passed to referenceSessionQuery for the name-and-scope lookup; the constant below is the
	 * key for the name-only lookup.
	 */
	public static final String LocateByScopeAndNameQueryName = "BusinessProduct_LocateByScopeAndName";
	public static final String LocateByNameQueryName = "BusinessProduct_LocateByName";
	

	/**
	 * Leaves every field at its default; create, through the private bean constructor, is the path
	 * that populates an instance.
	 */
	public BusinessProduct() {

	}

	

	
	/**
	 * Resolves the trail and the test version named by two beans and stores both on this instance;
	 * each lookup failure is reported as IllegalConstructionException.
	 */
	private void setPMAProduct(UnitOfWork uow, VersionBean trailBean,
			VersionBean testVersion)
			throws IllegalConstructionException {
		Scope scope;
		try {
			// The trail is looked up in the scope named by trailBean, so that scope name must
			// exist.
			scope = Scope.locate(uow, trailBean.getScopeName());
		} catch (ScopeNotFoundException ex) {
			throw new IllegalConstructionException(
					"BusinessProduct: Unable to modify BusinessProduct: "
							+ ex.getMessage());
		}

		// Only the trail bean's id is used, with the PMAProduct classification and the resolved
		// scope; its version field plays no part here.
		VersionTrail trail = VersionTrail.locate(uow, trailBean.getId(),PMAProduct.getVersionClassification(), scope);

		if (trail == null) {
			throw new IllegalConstructionException(
					"BusinessProduct: Cannot locate version trail for: "
							+ trailBean);
		}
	
		// testProduct is assigned before the null check, so a missing test version leaves this
		// field null while productTrail keeps its earlier value.
		testProduct = (PMAProduct) VersionTrail.locateViaVersionBean(uow, testVersion, "PMAProduct");	
		if (testProduct == null) {
			throw new IllegalConstructionException(
					"BusinessProduct: Cannot find version " + testVersion);
		}
		// Assigned last, so productTrail changes only when both lookups have succeeded.
		this.productTrail = trail;
	}

	/**
	 * This method is used to access the contents of a PMAProduct. The set of
	 * PMAProducts that have been defined for this BusinessProduct is iterated
	 * over to find one which is marked as having status equal to <b>in
	 * production</b>. The first one found will be returned. If no
	 * PMAProduct can be found, BusinessProductConfigurationException is thrown
	 * .
	 * 
	 * @return PMAProduct a PMAProduct which is tagged as being in
	 *         production for this BusinessProduct
	 * @exception BusinessProductConfigurationException
	 */

	public PMAProduct getPMAProduct(boolean testMode) throws BusinessProductConfigurationException {
		// A missing trail fails even in test mode, because this check comes before the testMode
		// branch.
		if (productTrail == null) {
			throw new BusinessProductConfigurationException(
					"No PMAProduct configured for BusinessProduct: " + name);
		}
		// Test mode returns the pinned test version without looking at any production state.
		if (testMode) {
			if (testProduct == null) {
				throw new BusinessProductConfigurationException(
						"No test version configured for BusinessProduct: "
								+ name);
			} else {
				return testProduct;
			}
		}
		PMAProduct product = null;
		// Takes the first in-production candidate in the order getVersionables yields; for
		// versions v1 retired, v2 and v3 both in production, v2 is returned.
		Iterator productsList = productTrail.getVersionables();
		while (productsList.hasNext()) {
			PMAProduct candidate = (PMAProduct) productsList.next();
			if (candidate.isInProductionState()) {
				product = candidate;
				break;
			}			
		}
		


		// Reached when the trail has no versions or none of them is in production.
		if (product == null) {
			throw new BusinessProductConfigurationException(
					"No in product version found for PMAProduct: "+productTrail.getId());
		}

		return product;
	}

	
	/**
	 * This method returns the name of this BusinessProduct
	 * 
	 * @return String the name of this BusinessProduct
	 */
	public String getName() {
		return name;
	}

	
	/**
	 * This method returns the versionable unique id of this BusinessProduct
	 * 
	 * @return String the id of this BusinessProduct
	 */
	public String getId() {
		return id;
	}


	public String getOwner() {
		return owner;
	}



	public String getDescription() {
		return description;
	}



	public String getNotes() {
		return notes;
	}



	public int getStatus() {
		return status;
	}



	public String getVersion() {
		return version;
	}


	public Configuration getConfigurationOwner() {
		return tl_configuration;
	}
	

	public PMAProduct getTestProduct() {
		return testProduct;
	}

	
	
	
	

	
	/**
	 * Returns the product with this name whose area belongs to scope, or null when none matches;
	 * the reference-session path runs the query keyed by LocateByScopeAndNameQueryName.
	 */
	@SuppressWarnings("unchecked")
	public static BusinessProduct locate(UnitOfWork uow, 
			String name, Scope scope) throws DuplicateVersionException
	{
		BusinessProduct product;
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			product = (BusinessProduct) 
				AffinaTOPLinkSessionManager.referenceSessionQuery
				(LocateByScopeAndNameQueryName,BusinessProduct.class,name,scope);
		}
		else
		{
			ObjectLevelReadQuery query = createLocateByScopeAndNameQuery();
			// Conforming makes objects registered in this unit of work but not yet committed
			// visible to the query, so a product registered earlier in the same unit of work is
			// found by create's duplicate check.
			query.conformResultsInUnitOfWork();
			// Replaces the result caching set by the builder for this per-unit-of-work run.
			query.doNotCacheQueryResults();
			// Arguments bind by position to the builder's addArgument order: name first, then
			// scope.
			List args = new ArrayList(2);
			args.add(name);
			args.add(scope);
			product = (BusinessProduct)uow.executeQuery(query,args);
		}
		return product;
	}



	/**
	 * Builds the name-and-scope query; it checks the identity cache before the database and binds
	 * both arguments as parameters.
	 */
	public static ReadObjectQuery createLocateByScopeAndNameQuery() 
	{
			ReadObjectQuery query = new ReadObjectQuery(BusinessProduct.class);  

			ExpressionBuilder eb = query.getExpressionBuilder();
			// Both the name and the scope of the product's area must match

			Expression expression = eb.get("name").equal(eb.getParameter("name")).
			and(eb.get("area").get("scope").equal(eb.getParameter("scope"))  );
			query.setSelectionCriteria(expression);
			query.addArgument("name");
			query.addArgument("scope");
			query.checkCacheThenDatabase();
			query.cacheQueryResults();
			query.bindAllParameters();
			return query;
	}
	
	
	
	/**
	 * Returns every product with this name across all scopes, as a Vector that is empty when none
	 * match.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<BusinessProduct> locate(UnitOfWork uow,
			String name) 
	{
		Vector<BusinessProduct> products;
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			products = (Vector<BusinessProduct>) 
				AffinaTOPLinkSessionManager.referenceSessionQuery
					(LocateByNameQueryName,BusinessProduct.class,name);
		}
		else
		{
			ObjectLevelReadQuery query = createLocateByNameQuery();
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			// The single positional value matches the builder's one argument, name.
			List args = new ArrayList(1);
			args.add(name);
			products = (Vector<BusinessProduct>)uow.executeQuery(query,args);
		}
		return products;
	}


	
	/**
	 * Name-only read; unlike the scoped builder it sets no cache-check policy and returns all
	 * matches.
	 */
	public static ReadAllQuery createLocateByNameQuery()
	{
		ReadAllQuery query = new ReadAllQuery(BusinessProduct.class);  

		ExpressionBuilder eb = query.getExpressionBuilder();
		Expression expression = 
			eb.get("name").equal(eb.getParameter("name"));	
		query.setSelectionCriteria(expression);
		query.addArgument("name");
		query.cacheQueryResults();
		query.bindAllParameters();
	
		return query;
	}
	
	

	/**
	 * Reads all products whose area lies in scope; the scope is compared as a literal value, not a
	 * bound parameter.
	 */
	public static Vector locate(UnitOfWork uow, Scope scope)
	{

		 ExpressionBuilder builder = new ExpressionBuilder();
		 Expression scopeExpression = builder.get("area").get("scope").equal(scope);
		
		 Vector products = QueryUtils.readAllObjects(uow,BusinessProduct.class,
                 scopeExpression);

		return products;
	}



	/**
	 * Applies the same area-scope criteria as locate(UnitOfWork, Scope) and returns the same kind
	 * of Vector.
	 */
	public static Vector locateAll(UnitOfWork unitOfWork, Scope scope)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression scopeExpression = builder.get("area").get("scope").equal(scope);

		Vector list = QueryUtils.readAllObjects(unitOfWork,BusinessProduct.class,
				scopeExpression);
		return list;
	}


	/**
	 * Reads every product in all scopes through a cursored stream, so rows are fetched as the
	 * returned iterator advances rather than all at once.
	 */
	public static Iterator locateAll(UnitOfWork uow)
	{
		ReadAllQuery query = new ReadAllQuery();
		ExpressionBuilder builder = new ExpressionBuilder();
		query.setReferenceClass(BusinessProduct.class);
		query.useCursoredStream();
		CursoredStream stream = (CursoredStream)uow.executeQuery(query);
		return new CursoredStreamIterator(stream);
	}


	/**
	 * Copies the header fields only; create sets the trail, test version, area and configuration
	 * afterwards.
	 */
	private BusinessProduct(BusinessProductBean bean)
	{
		populateFields(bean);
	}


	/**
	 * Order matters: the scope must resolve before the duplicate check and the area lookup, and
	 * the trail lookups run only after the name is known to be free in that scope.
	 */
	public static BusinessProduct create(UnitOfWork uow, BusinessProductBean bean) 
	throws IllegalConstructionException, DuplicateVersionException
	{
		VersionHeaderBean header = bean.getHeader();
	
		Area area = null;
		Configuration configuration = null;
		try 
		{
			Scope scope = Scope.locate(uow, header.getScopeName());
			// A DuplicateVersionException raised by this lookup is not caught here, so it reaches
			// the caller unchanged.
			BusinessProduct oldProduct = BusinessProduct.locate(uow, bean.getHeader().getName(),scope);
			if (oldProduct != null)
			{
				throw new DuplicateVersionException("Cannot create BusinessProduct " +header.getName() +" already exists in scope:" +header.getScopeName());
			}
			area = Area.locate(uow, scope, header.getAreaName());
			configuration = Configuration.locate(uow, header.getConfiguration().getId(), header.getConfiguration().getVersion(), scope);

		} catch (ScopeNotFoundException ex)
		{
			throw new IllegalConstructionException("Cannot create BusinessProduct " +header.getName() +" scope not found:" +header.getScopeName());
		} catch (AreaNotFoundException ex)
		{
			throw new IllegalConstructionException("Cannot create BusinessProduct " +header.getName() +" area not found:" +header.getAreaName());
		}


		BusinessProduct product = new BusinessProduct(bean);
		// A failure here throws before registerObject, so nothing is registered for a bad trail or
		// test version.
		product.setPMAProduct(uow, bean.getProductTrail(), bean.getTestProduct());
		
		product.area = area;
		product.tl_configuration = configuration;

		// registerObject returns the unit of work's working copy; further edits must go to the
		// returned object for them to be committed.
		BusinessProduct data = (BusinessProduct) uow.registerObject(product);
		
		
		return data;
	}
	
	/**
	 * Re-resolves the trail and test version, then overwrites the header fields; area and
	 * configuration stay as they were, and populateFields is not reached if a lookup fails.
	 */
	public void emergencyEdit(UnitOfWork uow, BusinessProductBean bean) throws IllegalConstructionException
	{
		setPMAProduct(uow, bean.getProductTrail(), bean.getTestProduct());
		populateFields(bean);
	}
	
	public void modifyInfoFields(BusinessProductBean bean) throws IllegalConstructionException
	{

	}

	public void discontinueExisting(BusinessProductBean bean) throws IllegalConstructionException
	{
	
	}


	/**
	 * Rebuilds a bean from this instance; area, productTrail and testProduct are all dereferenced,
	 * so all three must be set.
	 */
	public BusinessProductBean constructConfigBean() throws IllegalConstructionException
	{
		BusinessProductBean bean = new BusinessProductBean();
		VersionHeaderBean header = new VersionHeaderBean();
	
		header.setAreaName(area.getName());
		header.setScopeName(area.getScope().getName());
		header.setId(id);
		header.setName(name);
		// Command and production status are fixed here and do not come from the stored status
		// field.
		header.setCommand(0);
		header.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
		header.setDescription(description);
		header.setNotes(notes);
		header.setOwner(owner);


		Configuration config = getConfigurationOwner();
		// A product without a configuration gets a placeholder bean with empty scope, id and
		// version, keeping only the configuration classification.
		if (config == null)
		{
			header.setConfiguration(new VersionBean("", "", "", Configuration.getVersionClassification()));
		} else
		{
			header.setConfiguration(VersionableHelper.createVersionBean(config));
		}	
		
			
		bean.setHeader(header);
		// The trail bean carries the head version's number, which need not be the in-production
		// version that getPMAProduct returns.
		bean.setProductTrail( new VersionBean(
				productTrail.getArea().getScope().getName(),
				productTrail.getId(),
				productTrail.getHeadVersionable().getVersion(),
				productTrail.getClassification()));
		bean.setTestProduct(new VersionBean( testProduct.getArea().getScope().getName(),
				testProduct.getId(),
				testProduct.getVersion(),
				testProduct.getClassification()));

		return bean;
	}
	
	/**
	 * Copies only header values; area, configuration, trail and test version are left untouched,
	 * so emergencyEdit can call it without disturbing them.
	 */
	private void populateFields(BusinessProductBean bean)
	{
		this.name = bean.getHeader().getName();
		this.id = bean.getHeader().getId();
		this.owner = bean.getHeader().getOwner();
		this.description = bean.getHeader().getDescription();
		this.notes = bean.getHeader().getNotes();
		this.version = bean.getHeader().getVersion();
		this.status = bean.getHeader().getProductionStatus();
	}


	/**
	 * A null trail or test version is shown as "unknown" instead of failing, so this works on a
	 * partly built instance.
	 */
	@Override
	public String toString()
	{
		String pmaProductId = "unknown";
		String testVersion = "unknown";
		if (productTrail != null)
		{
			pmaProductId = productTrail.getArea().getScope().getName()+":"+productTrail.getId();
		}
		if (testProduct !=null)
		{
			testVersion = testProduct.getArea().getScope().getName()+":"+testProduct.getId()+" "+testProduct.getVersion();
		}
		return "BusinessProduct : "+name+", PMAProduct Id= "+pmaProductId+", Test PMAProduct Id = "+testVersion;
	}



}
