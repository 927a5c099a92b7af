/*
 * Persists one device's request for SAMs in the REQUESTED_NSAM_DEVICES table and holds the
 * EclipseLink lookups used to find such requests. Each static locate method runs a named query
 * through a UnitOfWork, using the name constant beside it and a positional argument list that
 * matches the addArgument calls in the paired create...Query builder. Once loaded, the entity
 * tracks a pending TKF request through requestTKF and unsetTKFRequest, which change the flag and
 * the two generation fields together. The mapping annotations sit on the getters, and the id comes
 * from the REQUESTED_NSAM_ sequence.
 */
package net.cytelin.nkam.model;

import com.evvalio.pma.card.SoftCard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A Device requiring to receive SAMs from NKAM
 */
@Entity
@Table(name = "REQUESTED_NSAM_DEVICES")
public class RequestedNsam implements Serializable {
    
    /**
     * Shared by all instances; only requestTKF writes to it, and only when debug logging is
     * enabled.
     */
    private static Logger log = Logger.getLogger(RequestedNsam.class.getName());
    private Long id;
    private String deviceID;
    private String ncrsId;
    private String deviceType;
    private String operatorId;
    private String readerVendorId;
    private String equipmentVendorId;
    private Long version;
    /**
     * Read from the DEFAULT_NSAM_SECURE_CHANNEL_COUNT system property each time an instance is
     * constructed, falling back to -1 when the property is unset; a value that is not a whole
     * number makes Long.parseLong throw, so construction fails.
     */
    private Long secureChannelCounter = Long.parseLong(System.getProperty("DEFAULT_NSAM_SECURE_CHANNEL_COUNT", "-1"));
    private Long appVersion;
    /**
     * Holds the soft card's primary key; locateBySoftCard compares it with
     * SoftCard.getPrimaryKey().
     */
    private BigDecimal softcardID;
    private String apduCommandPosition;
    /**
     * These three fields start false and null, are set by requestTKF and are cleared together by
     * unsetTKFRequest.
     */
    private boolean tkfRequested;
    private String tkfKLKGeneration;
    private String tkfCVMKGeneration;

    @Column(name = "DEVICE_ID")
    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Both getOperatorID/setOperatorID and getOperatorId/setOperatorId read and write the same
     * operatorId field, so a value set through either pair is seen through both.
     */
    @Column(name = "OPERATOR_ID")
    public String getOperatorID() {
        return operatorId;
    }

    public void setOperatorID(String ptoID) {
        this.operatorId = ptoID;
    }

     @Column(name = "NCRS_ID")
    public String getNcrsId() {
        return ncrsId;
    }

    public void setNcrsId(String ncrsId) {
        this.ncrsId = ncrsId;
    }
    
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    
    @Column(name = "VERSION")
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Column(name = "SECURE_CHANNEL_COUNTER")
    public Long getSecureChannelCounter() {
        return secureChannelCounter;
    }

    public void setSecureChannelCounter(Long secureChannelCounter) {
        this.secureChannelCounter = secureChannelCounter;
    }

    public String getEquipmentVendorId() {
        return equipmentVendorId;
    }

    public void setEquipmentVendorId(String equipmentVendorId) {
        this.equipmentVendorId = equipmentVendorId;
    }

    public String getReaderVendorId() {
        return readerVendorId;
    }

    public void setReaderVendorId(String readerVendorId) {
        this.readerVendorId = readerVendorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
    
        
    public BigDecimal getSoftcardID() {
    	return softcardID;
    }
    
    public void setSoftcardID(BigDecimal softcardID) {
    	this.softcardID = softcardID;
    }
    
    @Column(name = "APP_VERSION")
	public Long getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(Long appVersion) {
		this.appVersion = appVersion;
	}

	public String getApduCommandPosition() {
		return apduCommandPosition;
	}

	public void setApduCommandPosition(String apduCommandPosition) {
		this.apduCommandPosition = apduCommandPosition;
	}

	/**
	 * Filled from the REQUESTED_NSAM_ database sequence when the entity is first persisted, so it
	 * is null on a new instance until then.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REQUESTED_NSAM_")
    @SequenceGenerator(name = "REQUESTED_NSAM_", sequenceName = "REQUESTED_NSAM_")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    
	public String getTkfCVMKGeneration() {
		return tkfCVMKGeneration;
	}

	public void setTkfCVMKGeneration(String tkfCVMKGeneration) {
		this.tkfCVMKGeneration = tkfCVMKGeneration;
	}

	public String getTkfKLKGeneration() {
		return tkfKLKGeneration;
	}

	public void setTkfKLKGeneration(String tkfKLKGeneration) {
		this.tkfKLKGeneration = tkfKLKGeneration;
	}

	public boolean isTkfRequested() {
		return tkfRequested;
	}

	public void setTkfRequested(boolean tkfRequested) {
		this.tkfRequested = tkfRequested;
	}

	/**
	 * Marks a TKF as requested; a null generation argument keeps the stored value instead of
	 * clearing it. For example, with KLK generation "2" stored, requestTKF(null, "5") leaves KLK
	 * at "2" and sets CVMK to "5".
	 */
	public void requestTKF(String klkGen, String cvmkGen) {
    	if (log.isDebugEnabled()) {
    		log.debug("requestTKF() "+getDeviceID()+", klkGen="+klkGen+", cvmkGen="+cvmkGen);
    		log.debug("Current state is: TKFRequested = "+isTkfRequested()+", klkGen = "+getTkfKLKGeneration()+", cvmkGen="+getTkfCVMKGeneration());
    	}
    	setTkfRequested(true);
    	if (klkGen != null) {
    		setTkfKLKGeneration(klkGen);
    	}
    	if (cvmkGen != null) {
    		setTkfCVMKGeneration(cvmkGen);
    	}
    	if (log.isDebugEnabled()) {
    		log.debug("State is now: TKFRequested = "+isTkfRequested()+", klkGen = "+getTkfKLKGeneration()+", cvmkGen="+getTkfCVMKGeneration());
    	}
    }
    /**
     * Clears the flag and both generations, so a later requestTKF(null, null) sets the flag with
     * no generations at all.
     */
    public void unsetTKFRequest() {
    	setTkfRequested(false);
    	setTkfKLKGeneration(null);
    	setTkfCVMKGeneration(null);
    }
    
    
    /**
     * Returns every request whose operatorId equals beID; the one-element list supplies the
     * query's single beID argument by position.
     */
    public static final String LocateAllForBEQueryName = "RequestedNsam_locateAllForBE";
    public static Collection<RequestedNsam> locateAllForBE(UnitOfWork unitOfWork, String beID) {
        List<String> args = new ArrayList<String>(1);
        args.add(beID);
        return (Collection<RequestedNsam>) unitOfWork.executeQuery(LocateAllForBEQueryName, RequestedNsam.class, args);
    }
    /**
     * bindAllParameters sends beID to the database as a bind variable rather than writing it into
     * the SQL text.
     */
    public static ReadAllQuery createLocateAllForBEQuery() {
        ReadAllQuery query = new ReadAllQuery(RequestedNsam.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("operatorId").equal(eb.getParameter("beID"));
        query.setSelectionCriteria(expression);
        query.addArgument("beID");
        query.bindAllParameters();
        return query;
    }
    
    public static final String LocateByOIDQueryName = "RequestedNsam_locateByOID";
    /**
     * Returns the request with this generated id, or null when none matches.
     */
    public static RequestedNsam locateByOID(UnitOfWork unitOfWork, Long id) {
        List<Long> args = new ArrayList<Long>(1);
        args.add(id);
        return (RequestedNsam) unitOfWork.executeQuery(LocateByOIDQueryName, RequestedNsam.class, args);
    }
    public static ReadObjectQuery createLocateByOIDQuery() {
        ReadObjectQuery query = new ReadObjectQuery(RequestedNsam.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("id").equal(eb.getParameter("id"));
        query.setSelectionCriteria(expression);
        query.addArgument("id");
        query.bindAllParameters();
        return query;
    }
    
    public static final String LocateBySoftCardQueryName = "RequestedNsam_locateBySoftCard";
    /**
     * The card must not be null, because its primary key is read to fill the query's id argument.
     */
    public static RequestedNsam locateBySoftCard(UnitOfWork unitOfWork,SoftCard card) {
        List<Object> args = new ArrayList<Object>(1);
        args.add(card.getPrimaryKey());
        return (RequestedNsam) unitOfWork.executeQuery(LocateBySoftCardQueryName, RequestedNsam.class, args);
    }
    public static ReadObjectQuery createLocateBySoftCardQuery() {
        ReadObjectQuery query = new ReadObjectQuery(RequestedNsam.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("softcardID").equal(eb.getParameter("id"));
        // Makes the lookup also see requests registered or changed in the current unit of work but
        // not yet committed, so a request created earlier in the same transaction is found.
        query.conformResultsInUnitOfWork();
        query.setSelectionCriteria(expression);
        query.addArgument("id");
        query.bindAllParameters();
        return query;
    }
    
    public static final String LocateByDeviceIDQueryName = "RequestedNsam_locateByDeviceID";
    /**
     * Returns one request with this deviceID, or null when none exists.
     */
    public static RequestedNsam locateByDeviceID(UnitOfWork unitOfWork, String deviceID) {
        List<String> args = new ArrayList<String>(1);
        args.add(deviceID);
        return (RequestedNsam) unitOfWork.executeQuery(LocateByDeviceIDQueryName, RequestedNsam.class, args);
    }
    public static ReadObjectQuery createLocateByDeviceIDQuery() {
        ReadObjectQuery query = new ReadObjectQuery(RequestedNsam.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        Expression expression = eb.get("deviceID").equal(eb.getParameter("deviceID"));
        query.conformResultsInUnitOfWork();
        query.setSelectionCriteria(expression);
        query.addArgument("deviceID");
        query.bindAllParameters();
        return query;
    }
    
    public static final String LocateLowestDeviceIDQueryName = "RequestedNsam_locateLowestDeviceID";
    /**
     * Builds a report query that computes MIN(deviceID) over the rows of one deviceType and
     * reports it under the key deviceID, which getLowestDeviceIDForDeviceType reads back.
     */
    public static ReportQuery createLocateLowestDeviceID() {
		ExpressionBuilder eb = new ExpressionBuilder();
		ReportQuery query = new ReportQuery(RequestedNsam.class, eb);

		Expression exp = eb.get("deviceType").equal(
				eb.getParameter("deviceType"));
		query.addArgument("deviceType");
		query.setSelectionCriteria(exp);
		query.addMinimum("deviceID", eb.get("deviceID"));
		query.bindAllParameters();

		return query;
    
    }
    /**
     * The minimum is taken by the database on a text column, so it follows character order, not
     * numeric order: "100" comes before "99".
     */
    public static String getLowestDeviceIDForDeviceType(UnitOfWork unitOfWork, String deviceType) {
        List<Object> args = new ArrayList<Object>(1);
        args.add(deviceType);
        @SuppressWarnings("unchecked")
		List<ReportQueryResult> res = (List<ReportQueryResult>)unitOfWork.executeQuery(LocateLowestDeviceIDQueryName, RequestedNsam.class, args);
        // An aggregate over no matching rows normally yields one row holding null, so null is
        // returned both for an empty list and for a deviceType with no requests.
        if (res != null && !res.isEmpty()) {
      		ReportQueryResult record = res.get(0);
       		return (String)record.get("deviceID");
        }
        return null;
    }

}
