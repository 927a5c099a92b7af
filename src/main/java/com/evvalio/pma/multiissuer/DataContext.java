package com.evvalio.pma.multiissuer;

import com.evvalio.pma.configbeans.DataContextBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeUniquenessException;

import java.io.Serializable;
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
 *
 * This class provides services for retrieving the Data Context object from the database. 
 * A data context encapsulates a collection of Scopes and Areas in which various PMA objects will 
 * be stored. Each data context has a name that is unique within its scope.
 *
 */
public class DataContext implements Serializable {

    /**
     * Database key; it is only read back through getOID.
     */
    private BigDecimal primaryKey = null;
    private String name = null;
    /**
     * Mapped attribute names used in query expressions; they must match the mapping or the queries
     * select nothing.
     */
    final static String nameAttributeName = "name";
    private Area area = null;
    final static String areaAttributeName = "area";
    private Scope productScope = null;
    private Area cardAndRequestArea = null;
    private Area accountArea = null;
    private Area slaArea = null;
    private Area cardholderArea = null;
    private Area billArea = null;
    private String SDS_scopeName = null;
    private String SDS_dataContextName = null;
    private Area securityDataArea = null;
    public final static String LocateByScopeAndNameQueryName = "DataContext_LocateByScopeAndName";
    public final static String LocateByOIDQueryName = "DataContext_LocateByOID";

    /**
     * Empty constructor.
     */
    public DataContext(){
        super();
    }

    /**
     * Takes the fields as given with no lookup or null check; only the create method with explicit
     * areas uses it.
     */
    private DataContext(Area area, String name, Scope productScope, Area cardAndRequestArea, Area accountArea, Area cardholderArea,
            Area slaArea, Area billArea, Area securityDataArea, String SDS_scopeName, String SDS_dataContextName){
        super();
        this.area = area;
        this.name = name;
        this.productScope = productScope;
        this.cardAndRequestArea = cardAndRequestArea;
        this.accountArea = accountArea;
        this.slaArea = slaArea;
        this.cardholderArea = cardholderArea;
        this.billArea = billArea;
        this.SDS_scopeName = SDS_scopeName;
        this.SDS_dataContextName = SDS_dataContextName;
        this.securityDataArea = securityDataArea;

    }

    /**
     * Returns a data context without scope or areas, named "&lt;Anonymous&gt;".
     */
    public static DataContext anonymousDataContext(){
        DataContext dc = new DataContext();
        dc.name = "<Anonymous>";
        return dc;
    }

    /**
     * Returns a DataContext object with the specified name contained in the specified scope.
     * @param unitOfWork
     * @param scope
     * @param dataContextName
     * @throws DataContextNotFoundException if no such data context exists
     */
    public static DataContext locate(UnitOfWork unitOfWork, Scope scope, String dataContextName) throws DataContextNotFoundException{
        DataContext context;
        // With a reference session the named query runs there and the unit of work is not used.
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession()){
            context =(DataContext)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByScopeAndNameQueryName,DataContext.class, dataContextName, scope);
        } else {
            // Conforming lets objects registered but not yet committed in this unit of work be
            // found. This matters because create relies on it to spot duplicates in the same
            // transaction.
            ObjectLevelReadQuery query = createLocateByScopeAndNameQuery();
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // Arguments must be in the order the query declares them: name first, then scope.
            List args = new ArrayList(2);
            args.add(dataContextName);
            args.add(scope);
            context = (DataContext)unitOfWork.executeQuery(query, args);
        }
        
        // A missing context is reported as a checked exception. Callers such as create use it as
        // the "not found, go ahead" signal.
        if (context == null){
            throw new DataContextNotFoundException(scope.getName(), dataContextName);
        }
        return context;
    }
    /**
     * Matches on the scope of each context's own area, so contexts in every area of that scope are
     * returned.
     */
    public static Vector locateAll(UnitOfWork unitOfWork, Scope scope){
        // Expression to select DataContexts within the same scope (using Area)
        ExpressionBuilder builder = new ExpressionBuilder();

        Expression e1 =  builder.get(areaAttributeName).get("scope").equal(scope);
        Vector list  = QueryUtils.readAllObjects(unitOfWork, DataContext.class, e1);
        return list;
    }
    /**
     * Streams all contexts through a cursor rather than loading them into one list.
     */
    public static Iterator locateAll(UnitOfWork uow){
        ReadAllQuery query = new ReadAllQuery();
        query.setReferenceClass(DataContext.class);
        query.useCursoredStream();

        CursoredStream stream = (CursoredStream) uow.executeQuery(query);
        
        return new CursoredStreamIterator(stream);
    }
    /**
     * Create a query to locate a DataContext object by scope and name.
     * The query takes the parameters 'name' and 'scope'.
     */
    public static ReadObjectQuery createLocateByScopeAndNameQuery(){
        ReadObjectQuery query = new ReadObjectQuery(DataContext.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression e1 = eb.get(nameAttributeName).equal(eb.getParameter("name"));
        Expression e2 = eb.get("area").get("scope").equal(eb.getParameter("scope"));
        query.setSelectionCriteria(e1.and(e2));
        // The argument order here fixes the order of values in locate's argument list.
        query.addArgument("name");
        query.addArgument("scope");
        // use cache first
        query.cacheQueryResults();
        query.checkCacheThenDatabase();      
        return query;
    }

    /**
     * Locates a DataContext by the primary key of the record.
     * @param dataContextOID
     */
    public static DataContext locate(UnitOfWork unitOfWork, BigDecimal dataContextOID){
        DataContext context;
        if (AffinaTOPLinkSessionManager.shouldUseReferenceSession()){
            context =(DataContext)AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName,DataContext.class, dataContextOID);
        } else {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            List args = new ArrayList(1);
            args.add(dataContextOID);
            context = (DataContext)unitOfWork.executeQuery(query, args);
        }
        
        if (context == null){
            throw new RuntimeException("DataContext not found by OID: " +dataContextOID);
        }
        return context;
    }

    /**
     * Create a query to retrieve the DataContext object by its primary key. One query parameter is needed, of the name 'oid'
     * @return A query to retrieve the DataContext object.
     */
    public static ReadObjectQuery createLocateByOIDQuery(){
        ReadObjectQuery query = new ReadObjectQuery(DataContext.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
        query.setSelectionCriteria(expression);
        query.addArgument("oid");
        query.checkCacheThenDatabase();
        query.cacheQueryResults();
        return query;
    }

    /**
     * Constructor for creating a DataContext from a configuration bean
     * @param uow
     * @param area
     * @param bean
     */
    private DataContext(UnitOfWork uow, Area area, DataContextBean bean) throws IllegalConstructionException{
        super();

        this.area = area;
        populateFields(uow,  bean);
    }

    /**
     * Create a new DataContext from a configuration bean 
     * @param uow
     * @param bean
     * @throws IllegalConstructionException
     * @throws DuplicateVersionException
     */
    public static DataContext create(UnitOfWork uow, DataContextBean  bean) 
            throws IllegalConstructionException, DuplicateVersionException{
        // Duplicate detection runs through exceptions. A found context leads to the explicit
        // throw, and only DataContextNotFoundException leads to creation. Area is always located
        // by the time that catch runs.
        Area area = null;
        try {
            Scope scope = Scope.locate(uow,bean.getScopeName());
            area = Area.locate(uow, scope ,bean.getHeader().getAreaName());                  
            // The bean id is the context name, and it must be unique within the scope.
            DataContext.locate(uow, scope, bean.getId());
            // if we have found the dataContext it is a duplicate. 
            throw new IllegalConstructionException("Cannot create DataContext. Already found a data context with name:"  +
                    bean.getId() + " in scope:" + bean.getScopeName() + " use EmergencyEdit.");
        }
        catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create DataContext " + bean.getId() + " scope not found:" +bean.getScopeName()); 
        }
        catch(AreaNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create DataContext " + bean.getId() + " area not found:" +bean.getHeader().getAreaName());
        } 
        catch (DataContextNotFoundException snfe) {
            // OK - now create the DataContext
            DataContext App = (DataContext)uow.registerObject(new DataContext(uow,area, bean));    
            return App;
        }
    }

    /**
     * Create and register a new DataContext, unless one with the same name already exists in the area's scope.
     * @throws ScopeUniquenessException if the name is already used in the scope
     */
    public static DataContext create(UnitOfWork unitOfWork, Area area, String name, Scope productScope, Area cardAndRequestArea, 
            Area accountArea, Area cardholderArea, Area slaArea, Area billArea,  Area securityDataArea, String SDS_scopeName, String SDS_dataContextName) 
                        throws ScopeUniquenessException{
        // Uniqueness is checked in the scope of the given area, not in productScope or the other
        // areas.
        Scope scope = area.getScope();
        try{
            // Reaching the next line means a context with this name already exists.
            locate(unitOfWork, scope, name);
            throw new ScopeUniquenessException(scope.getName(), DataContext.class.getName(), name);
        } catch (DataContextNotFoundException dcnfe){
            // Created only on the not-found path; the new object is registered as new in the unit
            // of work.
            DataContext context = new DataContext(area, name, productScope, cardAndRequestArea, accountArea, cardholderArea, slaArea, billArea, securityDataArea, SDS_scopeName, SDS_dataContextName);
            context = (DataContext)unitOfWork.registerNewObject(context);        
            return context;
        }
    }

    public String getSDSScope() {
        return SDS_scopeName;
    }

    /**
     * Get the SDS data context used for this DataContext. This is where users and roles are maintained.
     */
    public String getSDSDataContext() {
        return SDS_dataContextName;
    }

    Area getArea() {
        return area;
    }

    /**
     * Throws NullPointerException when no area is set, as on the anonymous context.
     */
    public Scope getScope() {
        return area.getScope();
    }

    public String getName() {
        return name;
    }

    /**
     * Get the SLA creation area used for this DataContext. An SLA may be create in this area.
     */
    public Area getSLACreationArea() {
        return slaArea;
    }

    /**
     * The Location scope getters below dereference their area and throw if it was never set.
     */
    public Scope getSLALocationScope() {
        return slaArea.getScope();
    }

    /**
     * Get the Bill creation area used for this DataContext. A Bill may be create in this area.
     */
    public Area getBillCreationArea() {
        return billArea;
    }

    /**
     * Get the Bill creation scope used for this DataContext. A Bill may be create in this scope.
     */
    public Scope getBillLocationScope() {
        return billArea.getScope();
    }

    /**
     * Get the Cardholder creation area used for this DataContext. A cardholder may be created in this area.
     */
    public Area getCardholderCreationArea() {
        return cardholderArea;
    }

    /**
     * Get the Cardholder creation scope(area?) used for this DataContext. A cardholder may be created in this scope.
     */
    public Scope getCardholderLocationScope() {
        return cardholderArea.getScope();
    }

    /**
     * Get the location scope for Product Configurations for this DataContext. 
     */
    public Scope getProductLocationScope() {
        return productScope;
    }

    /**
     * Get the Card and request creation area used for this DataContext. A Card and request may be create in this area.
     */
    public Area getCardAndRequestCreationArea() {
        return cardAndRequestArea;
    }

    /**
     * Get the Card and request creation scope used for this DataContext. A Card and request may be create in this scope.
     */
    public Scope getCardAndRequestLocationScope() {
        return cardAndRequestArea.getScope();
    }

    /**
     * Get the Account creation area used for this DataContext. An Account may be created in this area.
     */
    public Area getAccountCreationArea() {
        return accountArea;
    }

    /**
     * Get the Account creation scope(area?) used for this DataContext. An Account may be created in this scope.
     */
    public Scope getAccountLocationScope() {
        return accountArea.getScope();
    }

    public Area getSecurityDataArea() {
        return securityDataArea;
    }

    /**
     * securityDataArea is optional, so this throws NullPointerException when it is absent.
     */
    public Scope getSecurityDataScope() {
        return securityDataArea.getScope();
    }

    @Override
    public String toString() {
        // Uses a single backslash as separator; scope "S" and name "N" give "S\N".
        return getScope().getName() +"\\" + getName();
    }

    /**
     * Re-reads every field from the bean as create does, but leaves the area unchanged.
     */
    public void emergencyEdit(UnitOfWork uow,DataContextBean dataContextBean) throws IllegalConstructionException {
        populateFields(uow, dataContextBean); //same as create
	}

    public void modifyInfoFields(DataContextBean dataContextBean) throws IllegalConstructionException {
        //No actions here
	}

    /**
     * Always throws; a data context cannot be discontinued.
     */
    public void discontinueExisting(DataContextBean dataContextBean) throws IllegalConstructionException {
        throw new IllegalConstructionException("Scopes cannot be discontinued. Only versionable items can be discontinued");
    }

    /**
     * Every area and productScope except securityDataArea must be set, or this throws
     * NullPointerException.
     */
    public DataContextBean constructConfigBean() throws IllegalConstructionException {
        DataContextBean bean = new DataContextBean();
        VersionHeaderBean header = new VersionHeaderBean();
        bean.setHeader(header);
        header.setName(name);
        // Name and id are both the context name, matching create, which reads the name from the
        // bean id.
        header.setId(name);
        // Takes the version from the freshly made bean, so it is whatever DataContextBean defaults
        // to.
        header.setVersion(bean.getVersion());
        header.setDescription("");
        header.setNotes("");
        header.setOwner("");
        header.setCommand(0);
        header.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
        header.setConfiguration(new VersionBean("","", "", ""));
        header.setScopeName(area.getScope().getName());
        header.setAreaName(area.getName());
        bean.setName(getName());
        bean.setAccountArea(VersionBeanHelper.createVersionBean(accountArea.constructConfigBean()));
        bean.setBillArea(VersionBeanHelper.createVersionBean(billArea.constructConfigBean()));
        bean.setCardAndRequestArea(VersionBeanHelper.createVersionBean(cardAndRequestArea.constructConfigBean()));
        bean.setCardholderArea(VersionBeanHelper.createVersionBean(cardholderArea.constructConfigBean()));
        bean.setProductScope(VersionBeanHelper.createVersionBean(productScope.constructConfigBean()));
        bean.setSDSDataContextName(SDS_dataContextName);
        bean.setSDSScopeName(SDS_scopeName);
        bean.setSLAArea(VersionBeanHelper.createVersionBean(slaArea.constructConfigBean()));
        // The security data area is optional and is left unset in the bean when absent.
        if(securityDataArea!=null){
            bean.setSecurityDataArea(VersionBeanHelper.createVersionBean(securityDataArea.constructConfigBean()));
        }
        return bean;
    }

    /**
     * Fields are assigned one by one. If a lookup fails midway, the fields set before it keep
     * their new values while the later ones keep their old ones.
     */
    private void populateFields(UnitOfWork unitOfWork, DataContextBean  bean) throws IllegalConstructionException {
        try {
            name = bean.getId();
            accountArea = locateArea(unitOfWork,bean.getAccountArea());
            billArea = locateArea(unitOfWork, bean.getBillArea());
            cardAndRequestArea = locateArea(unitOfWork, bean.getCardAndRequestArea());
            cardholderArea = locateArea(unitOfWork, bean.getCardholderArea());
            // The product reference names a scope only, with no area.
            productScope = Scope.locate(unitOfWork,bean.getProductScope().getScopeName());
            slaArea = locateArea(unitOfWork, bean.getSLAArea());
            // not mandatory
            VersionBean securityDataVersion = bean.getSecurityDataArea();
            // A missing security data version clears any previous securityDataArea.
            securityDataArea = securityDataVersion == null ? null : locateArea(unitOfWork, securityDataVersion);
            // no checks required
            SDS_scopeName = bean.getSDSScopeName();
            SDS_dataContextName = bean.getSDSDataContextName();
        }
        catch (ScopeNotFoundException ex) {
            // Both not-found cases become IllegalConstructionException, and the message names only
            // the missing scope or area.
            throw new IllegalConstructionException("DataContext Scope:" +ex.getScopeName()+ " not found creating or editing DataContext:");
        }
        catch(AreaNotFoundException ex) {
            throw new IllegalConstructionException("DataContext Scope:" +ex.getAreaName() + " not found creating or editing DataContext:");
        }            
    }
     
    /**
     * Resolves the version's scope name first, then the area named by its id within that scope.
     */
    private static Area locateArea(UnitOfWork unitOfWork,VersionBean version) throws ScopeNotFoundException, AreaNotFoundException {
        Scope scope = Scope.locate(unitOfWork,version.getScopeName());
        return Area.locate(unitOfWork,scope,version.getId());
    }
    
    public BigDecimal getOID(){ return primaryKey; }
 }
