/*
 * Persists public transport operators in PUBLIC_TRANSPORT_OPERATOR and supplies the EclipseLink
 * queries for reading them. Each static locate method runs, through a UnitOfWork, the named query
 * whose name constant sits beside it, passing arguments as a positional list that matches the
 * addArgument calls in the paired create...Query builder. Operators can be found by their
 * operatorId string or by the sequence-generated id, or they can be listed in full, with or
 * without ordering by name. The version column serves optimistic locking, so concurrent updates to
 * the same operator are detected at commit.
 */
package net.cytelin.nkam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Version;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A public transport operator.
 */

@Entity
@Table(name = "PUBLIC_TRANSPORT_OPERATOR")
public class TransportOperator implements Serializable {
    private String name;
    private String abbreviation;
    private String operatorId;
    private String cvmkPreference;
    private Long version;
    private Long id;

    @Column(name = "NAME")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    @Column(name = "ABBREVIATION")
    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String tla) {
        this.abbreviation = tla;
    }

    @Column(name = "OPERATOR_ID")
    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String ptoID) {
        this.operatorId = ptoID;
    }
    
    /**
     * Optimistic lock field: EclipseLink checks and increments it on each update, so a commit made
     * from a stale copy fails instead of overwriting a newer change.
     */
    @Version
    @Column(name = "VERSION")
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Usually left unset, because the NSAM_PTO_ sequence supplies the value when the operator is
     * first persisted.
     */
    public void setId(Long persistentId){
        this.id = persistentId;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NSAM_PTO_")
    @SequenceGenerator(name = "NSAM_PTO_", sequenceName = "NSAM_PTO_")
    public Long getId(){
        return this.id;
    }
    
    @Column(name = "CVMK_PREFERENCE")
	public String getCvmkPreference() {
		return cvmkPreference;
	}

	public void setCvmkPreference(String cvmkPreference) {
		this.cvmkPreference = cvmkPreference;
	}

	public static final String LocateByIDQueryName = "TransportOperator_LocateByID";
    /**
     * Looks up an operator by its operatorId string, not by the numeric key, and returns null when
     * none matches.
     */
    public static TransportOperator locateByID(UnitOfWork unitOfWork, String id) {
        List<String> args = new ArrayList<String>(1);
        args.add(id);
        return (TransportOperator) unitOfWork.executeQuery(LocateByIDQueryName, TransportOperator.class, args);
    }
    public static ReadObjectQuery createLocateByIDQuery() {
        ReadObjectQuery query = new ReadObjectQuery(TransportOperator.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        // The parameter is named id, but it is compared with the operatorId attribute.
        Expression expression = eb.get("operatorId").equal(eb.getParameter("id"));
        query.setSelectionCriteria(expression);
        query.addArgument("id");
        query.bindAllParameters();
        return query;        
    }

    public static final String LocateByOIDQueryName = "TransportOperator_LocateByOID";
    /**
     * Looks up an operator by the primary key generated from NSAM_PTO_, or returns null.
     */
    public static TransportOperator locateByOID(UnitOfWork unitOfWork, Long oid) {
        List<Long> args = new ArrayList<Long>(1);
        args.add(oid);
        return (TransportOperator) unitOfWork.executeQuery(LocateByOIDQueryName, TransportOperator.class, args);
    }

    public static ReadObjectQuery createLocateByOIDQuery() {
        ReadObjectQuery query = new ReadObjectQuery(TransportOperator.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("id").equal(eb.getParameter("id"));
        query.setSelectionCriteria(expression);
        query.addArgument("id");
        query.bindAllParameters();
        return query;
    }
    
    public static final String LocateAllByNameQueryName = "TransportOperator_LocateAllByName";
    public static ReadAllQuery createLocateAllByNameQuery() {
        ReadAllQuery query = new ReadAllQuery(TransportOperator.class);
        // Sorts by name, ascending; operators that share a name come back in whatever order the
        // database returns them.
        query.addAscendingOrdering("name");
        return query;
    }
    @SuppressWarnings("unchecked")
    public static List<TransportOperator> locateAllByName(UnitOfWork unitOfWork) {
        return (List<TransportOperator>)unitOfWork.executeQuery(LocateAllByNameQueryName, TransportOperator.class);
    }
    
    public static final String LocateAllQueryName = "TransportOperator_LocateAll";
    /**
     * With no selection criteria and no ordering, every operator is read, in whatever order the
     * database returns them.
     */
    public static ReadAllQuery createLocateAllQuery() {
        ReadAllQuery query = new ReadAllQuery(TransportOperator.class);
        return query;
    }
    @SuppressWarnings("unchecked")
    public static List<TransportOperator> locateAll(UnitOfWork unitOfWork) {
        return (List<TransportOperator>)unitOfWork.executeQuery(LocateAllQueryName, TransportOperator.class);
    }

}
