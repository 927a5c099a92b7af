/*
 * Serves the stage-script search screens by reading scopes, products, applications and soft cards
 * through EclipseLink queries, and by storing and reading back search criteria. Each public query
 * method borrows either a DatabaseSession or a UnitOfWork from the shared session manager and
 * hands it back in a finally block, through returnSession or rollbackUnitOfWork. Product and
 * application lookups filter on names reached through the mark, area and scope paths. Soft card
 * lookups combine application, product and scope filters. getSoftCards feeds the fields of a
 * stored criteria object into getAvailableSoftCards.
 */
package net.cytelin.affina.esp;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.product.PlatformDependentPart;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.cytelin.affina.esp.model.EspStageScriptSearchCriteria;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.UnitOfWork;

public class StageScriptRequestServiceImpl implements StageScriptRequestService {
	
	private static Logger log = Logger.getLogger(StageScriptRequestServiceImpl.class);

	/**
	 * Source of every session and unit of work used here; the helper methods at the end call its
	 * release after each use.
	 */
	private AffinaTOPLinkSessionManager dbMgr;
	
	@SuppressWarnings("unused")
	private String serviceName;

	public StageScriptRequestServiceImpl(AffinaTOPLinkSessionManager mgr, String serviceName) {
		dbMgr = mgr;
		this.serviceName = serviceName;
	}

	/**
	 * Reads all scopes inside a unit of work that is released without a commit, since nothing is
	 * changed.
	 */
	public Iterator getAvailableScopes() {
		UnitOfWork uow = takeUnitOfWork();
		try {
			return Scope.locateAll(uow);
		} finally {
			rollbackUnitOfWork(uow);
		}
	}
	/**
	 * Returns possible list of Products for the provided scope.
	 * 
	 * @param scopeName
	 *            the scope whose Software Products are required
	 * @return List of Software Products
	 */
	public List<PMAProductSearchDetail> getAvailableProducts(String scopeName) {
		// Builds one PMAProductSearchDetail per product whose scope name equals scopeName, sorted
		// by product name ascending; for example, products P2 and P1 in scope A give [P1/A, P2/A].
		DatabaseSession session = takeSession();
		List<PMAProductSearchDetail> result = new ArrayList<PMAProductSearchDetail>(
				10);
		Vector results = null;
		ReportQueryResult[] reportQueryResult = null;
		try {
			ExpressionBuilder builder = new ExpressionBuilder();
			ReportQuery query = new ReportQuery();
			// A ReportQuery returns only the two named columns per row rather than whole product
			// objects; getByIndex(0) is ProductName and getByIndex(1) is ScopeName, in the order
			// they are added below.
			query.setReferenceClass(PMAProduct.class);
			query.addAttribute("ProductName", builder.get("mark").get("name"));
			query.addAttribute("ScopeName",builder.get("mark").get("area").get("scope").get("name"));
			Expression e1    = builder.get("mark").get("area").get("scope").get("name").equal(scopeName);
			query.setSelectionCriteria(e1);
			query.addOrdering(builder.get("mark").get("name").ascending());
			// Rows are not put into the session's identity cache, so each call reads fresh values
			// from the database.
			query.dontMaintainCache(); 
			results = (Vector)session.executeQuery(query);
			int size = results.size();
			reportQueryResult = new ReportQueryResult[size];
			reportQueryResult = (ReportQueryResult[])results.toArray(new ReportQueryResult[size]);
			for(int i =0; i<size ; i++){
				PMAProductSearchDetail product = new PMAProductSearchDetail();
				// Values are trimmed so padded database strings compare and display cleanly.
				product.setProductName(reportQueryResult[i].getByIndex(0).toString().trim());
				product.setScopeName(reportQueryResult[i].getByIndex(1).toString().trim());
				result.add(product);
			}
			
			return result;
		} finally {
			returnSession(session);
		}
	}

	/**
	 * Returns possible list of Applications for the provided scope and Product
	 * Id.
	 * 
	 * @param scopeName
	 *            the scope whose Software Products are required
	 * @param productName
	 *            the software product name
	 * @return List of Applications.
	 */
	public List<ApplicationSearchDetail> getAvailableApplications(String scopeName, String productName) {
		log.debug(" -> getAvailableApplications()");
		// Reads products matching both productName and scopeName, then walks each product's
		// possible components. For each component's platform it gathers applications from the
		// mandatory parts first and then the optional parts.
		DatabaseSession session = takeSession();
		List<ApplicationSearchDetail> result = new ArrayList<ApplicationSearchDetail>(10);
		List availableApplications = new ArrayList();
		Vector results = null;
		try {
			ExpressionBuilder builder = new ExpressionBuilder();
			ReadAllQuery readAllQuery = new ReadAllQuery();
			readAllQuery.setReferenceClass(PMAProduct.class);
			Expression prodName    = builder.get("mark").get("name").equal(productName);
			Expression scopeSearchName = builder.get("mark").get("area").get("scope").get("name").equal(scopeName);
			readAllQuery.setSelectionCriteria(prodName.and(scopeSearchName));
			readAllQuery.dontMaintainCache(); 
			results = (Vector)session.executeQuery(readAllQuery);
			log.debug(" No. of products :"+results.size());
			if (results == null) {
				return null;
			}
			Iterator it = results.iterator();
			while (it.hasNext()) {
				PMAProduct product = (PMAProduct) it.next();
				log.debug(" --> product details:"+product.getName());
				Iterator components = product.getPossibleComponents();
				while(components.hasNext()){
					FullComponentSpecification fcs = (FullComponentSpecification)components.next();
					PlatformType platform = fcs.getPlatformType();
					log.debug("--> platform :"+ platform.getPlatformName());
					PMAProductPart[] mandatoryParts = product.getMandatoryParts(platform);
					log.debug(" mandatoryParts size :"+mandatoryParts.length);
					PMAProductPart[] optionalParts = 
							product.getOptionalParts(platform);
					log.debug(" optionalparts size :"+optionalParts.length);
					List applsMandatory = getApplications(mandatoryParts);
					List applsOptional = getApplications(optionalParts);
					log.debug(" Mandatory applications size :"+applsMandatory.size());
					log.debug(" Optional applications size :"+applsOptional.size());
					// addAll keeps duplicates, so an application returned for two platforms or two
					// parts appears twice in the result.
					availableApplications.addAll(applsMandatory);
					availableApplications.addAll(applsOptional);
				}
				log.debug("Available applications in " + product.getName()
						+ "count :" + availableApplications.size());
				
			}
			// Each detail carries the requested scope and product names rather than values read
			// from the application; any field whose getter returns null is left unset on the
			// detail.
			for (int i=0; i<availableApplications.size();i++){
				Application app = (Application)availableApplications.get(i);
				ApplicationSearchDetail appl = new ApplicationSearchDetail();
				appl.setScopeName(scopeName);
				appl.setProductName(productName);
				String appVersion =app.getApplicationVersion();
				String appType = app.getApplicationType();
				String appName = app.getName();
				String appId = app.getId();
				if(appName!= null){
					appl.setAppName(appName);
					log.debug("App["+i+"] :"+appName);
				}
				if(appType!= null){
					appl.setAppType(appType);
					log.debug(" Appl type :"+appType);
				}
				if(appVersion != null){
					appl.setAppVersion(appVersion);
					log.debug(" Appl version :"+appVersion);
				}
				if(appId != null){
					appl.setAppId(appId);
					log.debug(" Appl ID :"+appId);
				}
				result.add(appl);
			}
			return result;
		} finally {
			returnSession(session);
		}
	}
	
	/**
	 * Flattens the applications of every platform-dependent part of every given part. The map key
	 * is only used to look up its value, so no platform filtering happens here. An empty array
	 * gives an empty list.
	 */
	private List getApplications(PMAProductPart[] parts) {
		List apps = new ArrayList();
		
		//Iterate over all the parts
		for (int i = 0; i < parts.length; i++) {
			PMAProductPart part = parts[i];
			Map platformDependentParts = part.getPlatformDependentParts();
			Iterator j = platformDependentParts.keySet().iterator();
			while(j.hasNext()){
				PlatformType key = (PlatformType)j.next();
				PlatformDependentPart platformPart = (PlatformDependentPart)platformDependentParts.get(key);
				List appls = platformPart.getApplications();
				apps.addAll(appls);
			}

		}
		return apps;
	}

	public List<SoftCard> getAvailableSoftCards(String scopeName, String productName, String applicationName){
		log.debug(" -> getSoftCards()");
		UnitOfWork uow = takeUnitOfWork();
		Vector results = null;
		try {
			ExpressionBuilder builder = new ExpressionBuilder();
			// These expressions are combined and passed to the query as its selection criteria.
			Expression appElement = builder.get("manifest").get("applicationView").anyOf("elements");
			// Because appExp and scriptExp both start from the same anyOf expression, the name
			// match and the scriptable flag must hold for the same application element.
			Expression appExp = appElement.get("application").get("mark").get("name").equal(applicationName);
			// The scriptable attribute is compared with the string "true", not with a boolean.
			Expression scriptExp = appElement.get("application").get("scriptable").equal("true");
			Expression prodExp = builder.get("manifest").get("productView").anyOf("elements").get("product").get("mark").get("name").equal(productName);
			Expression scopeExp = builder.get("area").get("scope").get("name").equal(scopeName);
			// Only soft cards matching all of the expressions above are read
			results = QueryUtils.readAllObjects(uow, SoftCard.class, appExp.and(scriptExp).and(prodExp).and(scopeExp));
			
			if (results == null) {
				return null;
			}
			log.debug(" results size :"+results.size());
			return results;
		
		}catch(Throwable e){
			throw e;
		}finally{
			// The unit of work is only read from, so it is released without a commit.
			rollbackUnitOfWork(uow);
		}
	}
	
	/**
	 * Returns the first application whose mark name equals appName, or null when none match. No
	 * ordering is set, so with several matches the row the database returns first wins.
	 */
	public Application getApplicationDetails(String appName){
		DatabaseSession session = takeSession();
		Vector results = null;
		try{
			ExpressionBuilder builder = new ExpressionBuilder();
			ReadAllQuery readAllQuery = new ReadAllQuery();
			readAllQuery.setReferenceClass(Application.class);
			Expression appl   = builder.get("mark").get("name").equal(appName);
			
			readAllQuery.setSelectionCriteria(appl);
			readAllQuery.dontMaintainCache(); 
			results = (Vector)session.executeQuery(readAllQuery);
			// The translated SQL is only logged, for debugging the generated query.
			String s = readAllQuery.getTranslatedSQLString(session,readAllQuery.getTranslationRow());
			log.debug("translated query: "+ s); 
			if (results == null || results.isEmpty()) {
				return null;
			}
			log.debug(" results size :"+results.size());
			return (Application)results.get(0);
		}finally{
			returnSession(session);
		}
	}
	
	/**
	 * Registers the criteria as a new object and commits it. The finally block releases the unit
	 * of work even when the commit throws.
	 */
	public void storeSearchCriteria(EspStageScriptSearchCriteria searchCriteria){
		log.debug(" storeSearchCriteria ()");
		UnitOfWork uow = takeUnitOfWork();
		try{
			uow.registerNewObject(searchCriteria);
			commitUnitOfWork(uow);
		}finally{
			rollbackUnitOfWork(uow);
		}
	}
	
	/**
	 * Runs the soft card search with the scope, product and application names taken from the
	 * criteria; businessFunctionName plays no part in the search.
	 */
	public List<SoftCard> getSoftCards(EspStageScriptSearchCriteria criteria){
		List<SoftCard> cards = new ArrayList<SoftCard>();
		cards = getAvailableSoftCards(criteria.getScopeName(), criteria.getProductName(), criteria.getApplicationName());
		return cards;
	}
	
	/**
	 * Reads every stored criteria row ordered by dateCreated ascending and returns the first, so
	 * the earliest-created criteria wins. Returns null when the table is empty.
	 */
	public EspStageScriptSearchCriteria getSearchCriteria(){
		log.debug(" - getSearchCriteria()");
		DatabaseSession session = takeSession();
		Vector results = null;
		try{
			ExpressionBuilder builder = new ExpressionBuilder();
			ReadAllQuery readAllQuery = new ReadAllQuery();
			readAllQuery.setReferenceClass(EspStageScriptSearchCriteria.class);
			readAllQuery.addOrdering(builder.get("dateCreated").ascending());
			readAllQuery.dontMaintainCache(); 
			String s = readAllQuery.getTranslatedSQLString(session,readAllQuery.getTranslationRow());
			log.debug("translated query: "+ s); 
			results = (Vector)session.executeQuery(readAllQuery);
			if (results == null || results.isEmpty()) {
				return null;
			}
			log.debug(" results size :"+results.size());
			return (EspStageScriptSearchCriteria)results.get(0);
		}finally{
			returnSession(session);
		}
	}
	public UnitOfWork takeUnitOfWork() {
		return dbMgr.getUnitOfWork();
	}

	public DatabaseSession takeSession() {
		return dbMgr.getSession();
	}

	/**
	 * The session argument is ignored; release is done on the manager alone.
	 */
	public void returnSession(DatabaseSession session) {
		dbMgr.release();
	}

	/**
	 * Commits the unit of work's changes and then releases the manager; the unit of work itself is
	 * not released here.
	 */
	public void commitUnitOfWork(UnitOfWork uow) {
		uow.commit();
		dbMgr.release();
	}

	/**
	 * Releasing the unit of work discards any uncommitted changes before the manager is released.
	 */
	public void rollbackUnitOfWork(UnitOfWork uow) {
		uow.release();
		dbMgr.release();
	}
}
