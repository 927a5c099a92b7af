/*
 * Models an operation that can be performed on a card as a versioned object whose identity (id,
 * version, area, trail) lives entirely in its VersionMark. Static getters fetch the head version
 * of a fixed set of named operation trails within a scope, and the isX tests compare this object's
 * id against those same names. The create method builds a new version from a config bean: it makes
 * the mark, resolves scope and area, locates or creates the trail, registers the object in the
 * unit of work, and versions it off. The locate method loads an operation by OID from either the
 * reference session or the unit of work.
 */
package com.evvalio.pma.operation;

import com.evvalio.pma.configbeans.CardOperationBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Represents an action that may be taken on any target that is handled within PMA.
 **/
public class CardOperation implements Versionable {

    /**
     * Holds every piece of identity this class exposes; getId, getVersion, getArea, equals and
     * hashCode all read through it. The create method replaces this default mark with one built
     * from the bean header.
     */
    private VersionMark mark = new VersionMark();
    /**
     * Matched by the "primaryKey" attribute in createLocateByOIDQuery and returned by getOID.
     */
    private BigDecimal primaryKey;

    private static final String markProperty = "mark";
    private static final String idProperty = "id";

    /**
     * Trail ids for the known operations; getNamedOperation and the isX tests compare against them
     * with String.equals, so matching is exact and case sensitive.
     */
    private static final String loadName = "load";
    private static final String removeName = "remove";
    private static final String issueName = "issue";
    private static final String reportIssueName = "reportIssue";
    private static final String reportUpdateName = "reportUpdate";
    private static final String PILoadName = "PILoad";
    private static final String repersoName = "reperso";
    private static final String stockReferenceName = "stockReference";

    /**
     this class should not be constructable from outside
     **/
    private CardOperation() {
    }

    /**
     * Looks up the trail with this id and classification in the given scope and returns its head
     * version. It uses the unit of work held by WorkflowServices, not one supplied by the caller.
     */
    private static CardOperation getNamedOperation( String id, Scope scope ) {
        com.evvalio.standardinfrastructure.multiissuer.Scope ssc = (com.evvalio.standardinfrastructure.multiissuer.Scope)scope;
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        VersionTrail trail = VersionTrail.locate( uow, id, getVersionClassification(), ssc );
        CardOperation operation = (CardOperation)trail.getHeadVersionable();
        return operation;
    }

    public static CardOperation getStockReferenceOperation( Scope scope ) {
        return getNamedOperation( stockReferenceName, scope );
    }

    public static CardOperation getAddAppletOperation( Scope scope ) {
        return getNamedOperation( loadName, scope );
    }

    public static CardOperation getRemoveAppletOperation( Scope scope ) {
        return getNamedOperation( removeName, scope );
    }

    public static CardOperation getIssueOperation( Scope scope ) {
        return getNamedOperation( issueName, scope );
    }

    public static CardOperation getRepersoAppletOperation( Scope scope ) {
        return getNamedOperation( repersoName, scope );
    }


    /**
     boolean methods to test if a CardOperation represents the given operation
     **/

    public boolean isLoad() {
        // Also true for the report-update id: an operation whose getId() is "reportUpdate" is
        // treated as a load.
        return( (getId().equals( loadName ) || (getId().equals( reportUpdateName ))));
    }

    public boolean isRemove() {
        return( getId().equals( removeName ) );
    }

    public boolean isIssue() {
        return( getId().equals( issueName ) );
    }

    public boolean isReperso() {
        return( getId().equals( repersoName ) );
    }

    public boolean isReportIssue() {
        return( getId().equals( reportIssueName ) );
    }

    public static CardOperation getReportIssueOperation( Scope scope ) {
        return getNamedOperation( reportIssueName, scope );
    }

    public static CardOperation getReportUpdateOperation( Scope scope ) {
        return getNamedOperation( reportUpdateName, scope );
    }

    public static CardOperation getPILoadOperation( Scope scope ) {
        return getNamedOperation( PILoadName, scope );
    }

    /*
        Version System Fulfillment
      */
    public static CardOperation create( UnitOfWork uow, com.evvalio.pma.configbeans.CardOperationBean bean ) throws IllegalConstructionException, DuplicateVersionException {
        VersionHeaderBean header=bean.getHeader();
        // The mark is created first so that duplicate-version problems surface before any scope,
        // area or trail work is done.
        VersionMark mark = VersionMark.create( uow, header );
        //now we can grab the necessary area and scope objects
        Scope scope = null;
        com.evvalio.standardinfrastructure.multiissuer.Area area=null;
        try{
            // The area is searched within the located scope. A missing scope or area becomes an
            // IllegalConstructionException that names the missing value.
            scope = (Scope)Scope.locate( uow, header.getScopeName() );
            area = (com.evvalio.standardinfrastructure.multiissuer.Area)Area.locate( uow, (com.evvalio.standardinfrastructure.multiissuer.Scope)scope, header.getAreaName() );
        }catch( ScopeNotFoundException ex ) {
            throw new IllegalConstructionException( "Cannot create CardOperation " + header.getName() + " scope not found:" + header.getScopeName() );
        }catch( com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException ex ) {
            throw new IllegalConstructionException( "Cannot create CardOperation " + header.getName() + " area not found:" + header.getAreaName() );
        }
        //we need to create/locate the VersionTrail that will parent us
        VersionTrail trail = VersionTrail.locateOrCreate( uow, header.getId(), getVersionClassification(), (com.evvalio.standardinfrastructure.multiissuer.Scope)scope, (com.evvalio.standardinfrastructure.multiissuer.Area)area );
        //now we create the naked CardOperation object
        CardOperation cardOp = new CardOperation();
        //bring the object through the unitofwork for locking and tracking
        CardOperation opClone = (CardOperation) uow.registerObject( cardOp );
        //must set the incomplete mark into the object now, before we get done
        opClone.mark = mark;
        //get the object to populate itself now that we are registered
        opClone.populateFields( uow, bean );
        //version the object off onto its trail
        try {
            // The mark must already be on the registered clone, because versionOff delegates to
            // opClone.mark, which also receives the clone itself. The returned object is the
            // registered clone, not the instance built with new. An UnfinishedObjectException is
            // rethrown as IllegalConstructionException with the same message.
            opClone.versionOff( uow,
                                       trail,
                                       header.getVersion(),
                                       (com.evvalio.standardinfrastructure.multiissuer.Area)area );
            return(opClone);
        } catch( UnfinishedObjectException ex ) {
            throw new IllegalConstructionException( ex.getMessage() );
        }

    }

    /**
     * This classification keys every trail lookup: getNamedOperation, create and getTrail all pass
     * it, so creation and retrieval use the same kind of trail.
     */
    public static String getVersionClassification() {
        return "CardOperation";
    }

    /**
     * Only the header is filled in, because the mark is the only state this class carries.
     */
    public com.evvalio.pma.configbeans.CardOperationBean constructConfigBean() throws IllegalConstructionException {
        com.evvalio.pma.configbeans.CardOperationBean bean = new com.evvalio.pma.configbeans.CardOperationBean();
        bean.setHeader( mark.constructConfigBean() );
        return( bean );
    }

    public String getClassification() {
        return(getVersionClassification());
    }

    public Area getArea() {
        return( mark.getArea() );
    }

    public VersionTrail getTrail( UnitOfWork uow ) {
        // The trail is resolved by the mark in the caller's unit of work, using this class's
        // classification.
        return( mark.getTrail( uow, getClassification() ) );
    }

    /**
     Delegates versioning of this object to its VersionMark.
     **/
    public synchronized void versionOff( UnitOfWork uow, VersionTrail trail, String version, Area area ) throws DuplicateVersionException, UnfinishedObjectException {
        // Synchronized on this instance, so two versionOff calls on the same object cannot run at
        // once.
        mark.versionOff( uow, trail, version, area, this );
    }

    public String getVersion() {
        return( mark.getVersion() );
    }

    public boolean isVersionedOff() {
        return( mark.isVersionedOff() );
    }

    public Configuration getConfigurationOwner() {
        return( mark.getConfigurationOwner() );
    }

    public String getId() {
        return( mark.getId() );
    }

    /**
     CardOperation has no fields beyond its mark to populate.
     **/
    private void populateFields( UnitOfWork uow, com.evvalio.pma.configbeans.CardOperationBean bean ) throws IllegalConstructionException {
    }

    /**
     * this method is called where the exact same object exists in the system, so we simply adjust this info to indicate that
     * it has been discontinued.
     **/
    public void discontinueExisting( com.evvalio.pma.configbeans.CardOperationBean bean ) throws IllegalConstructionException {
        // Only the mark is updated. The bean's header describes the version being discontinued.
        mark.discontinueExisting( bean.getHeader() );
    }

    public void emergencyEdit( UnitOfWork uow, com.evvalio.pma.configbeans.CardOperationBean bean ) throws IllegalConstructionException  {
        // The mark is edited first, then populateFields runs; populateFields currently adds
        // nothing beyond the mark.
        mark.emergencyEdit( uow, bean.getHeader() );
        this.populateFields( uow, bean );
    }

    public void modifyInfoFields( com.evvalio.pma.configbeans.CardOperationBean bean ) throws IllegalConstructionException {
        mark.modifyInfoFields( bean.getHeader() );
    }

    @Override
    public int hashCode() {
        // Built from classification, id and version. For example, id "issue" at version "1.0"
        // hashes the string "CardOperation.issue.1.0".
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return( h.hashCode() );
    }

    @Override
    public boolean equals( Object o ) {
        if( o==null ) {
            return( false );
        }
        if( ! (o instanceof CardOperation )) {
            return( false );
        }
        CardOperation other = (CardOperation)o;
        // Equality is by version identity as judged by the two marks, not by OID.
        return( mark.isSameVersion( other.mark ) );
    }

    /**
     * Name passed to the reference session when locate takes that path.
     */
    public static final String LocateByOIDQueryName = "CardOperation_LocateByOID";

    public static CardOperation locate(UnitOfWork uow, BigDecimal oid) {
        CardOperation operation;
        // When a reference session is in use, the named query is run there instead of through the
        // unit of work.
        if ( AffinaTOPLinkSessionManager.shouldUseReferenceSession() ) {
            operation = (CardOperation) AffinaTOPLinkSessionManager.referenceSessionQuery( LocateByOIDQueryName,
                    CardOperation.class, oid );
        } else {
            ObjectLevelReadQuery query = createLocateByOIDQuery();
            // Conforming lets the query see objects registered or changed in this unit of work but
            // not yet committed. Not caching here overrides the cacheQueryResults setting made in
            // createLocateByOIDQuery.
            query.conformResultsInUnitOfWork();
            query.doNotCacheQueryResults();
            // Positional arguments: the single value binds to the "oid" argument declared on the
            // query.
            List args = new ArrayList(1);
            args.add(oid);
            operation = (CardOperation) uow.executeQuery(query, args);
        }

        // A missing row raises an unchecked exception, so callers never receive null.
        if ( operation == null ) {
            throw new RuntimeException("CardOperation not found by OID: " + oid );
        }
        return operation;
    }

    public static ReadObjectQuery createLocateByOIDQuery() {
        // Selects the one CardOperation whose primaryKey equals the "oid" parameter. The identity
        // cache is checked before the database, and all parameters are bound rather than inlined.
        ReadObjectQuery query = new ReadObjectQuery(CardOperation.class);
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
		return primaryKey;
	}


    @Override
    public String toString() {
        // Produces "CardOperation=" followed by the mark's own text.
        StringBuilder buf=new StringBuilder( );
        buf.append( "CardOperation=" );
        buf.append( mark.toString() );
        return( buf.toString() );
    }

}
