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
import org.eclipse.persistence.queries.UpdateAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * 
 * <p><b>Description</><br>
 * The purpose of this class is to represent an ImportedDeviceList database 
 * object.
 *
 */
@Entity
@Table(name="IMPORTED_DEVICE_LIST")
public class ImportedDeviceList implements Serializable
{
	/**
	 * Import status codes: UNVERIFIED marks rows awaiting re-import confirmation, and EXISTS is
	 * the default for new rows.
	 */
	public static final int UNVERIFIED = 0;
	public static final int EXISTS = 1;
	private String certificateSerialNo;
	private String chipID;
	private String deviceType;
	private String operatorId;
	private String samType;
	private int importStatus = EXISTS;
	
    private Long version;
    private Long id;
    
    /**
     * The query name to use with the Import List query that returns all 
     * entries.  
     */
    
    public static final String LocateAllQueryName =
            								"ImportedDeviceList_LocateAll";
    
    /**
     * The query name to use with the query that locates the ImportedDeviceList 
     * by the combination of SAM Type and Chip ID.  
     */
    public static final String LocateBySAMTypeAndCardIDQueryName =
            						"ImportedDeviceList_LocateBySAMTypeAndCardID";
    
    /**
     * The query name to use with the query that locates the ImportedDeviceList 
     * by the Import Status is UNVERIFIED 
     */
    public static final String LocateUnverifiedQueryName =
			"ImportedDeviceList_LocateUnverified";   
    

    /**
     * The default constructor.
     */
    public ImportedDeviceList()
    {
    	// This repeats the field initializer, so a new instance is EXISTS either way.
    	importStatus = ImportedDeviceList.EXISTS;
    }
    
    /**
     * Returns the certificateSerialNo.
     * @return String
     */
    @Column(name = "CERTIFICATE_SERIAL_NO")
    public String getCertificateSerialNo() {
        return certificateSerialNo;
    }

    /**
     * Sets the certificateSerialNo.
     * @param certificateSerialNo The certificateSerialNo to set
     */
    public void setCertificateSerialNo(String certificateSerialNo) {
        this.certificateSerialNo = certificateSerialNo;
    }
    

    /**
     * Returns the chipID.
     * @return String
     */
    @Column(name = "CHIP_ID")
    public String getChipID() {
        return chipID;
    }

    /**
     * Sets the chipID.
     * @param chipID The chipID to set
     */
    public void setChipID(String chipID) {
        this.chipID = chipID;
    }
    

    /**
     * Returns the deviceType.
     * @return String
     */
    @Column(name = "DEVICE_TYPE")
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Sets the Device Type.
     * @param deviceType The Device Type to set
     */
    public void setDeviceType(String deviceType) {
        // A null argument throws NullPointerException; stored values are always upper case.
        this.deviceType = deviceType.toUpperCase();
    }
    
    
    /**
     * Returns the OperatorId.
     * @return String
     */
    @Column(name = "OPERATOR_ID")
    public String getOperatorId() {
        return operatorId;
    }

    /**
     * Sets the Operator Id.
     * @param operatorId The operatorId to set
     */
    public void setOperatorId(String operatorId) {
        // Stored upper case; a null argument throws NullPointerException.
        this.operatorId = operatorId.toUpperCase();
    }
    
    
    /**
     * Returns the samType.
     * @return String
     */
    @Column(name = "SAM_TYPE")
    public String getSamType() {
        return samType;
    }

    /**
     * Sets the samType.
     * @param samType The samType to set
     */
    public void setSamType(String samType) {
        this.samType = samType;
    }
    
	    
    /**
     * Gets the version.
     * @return Long
     */
    @Version
    @Column(name = "VERSION")
    public Long getVersion()
    {
        return version;
    }
    
    /**
     * Sets the version.
     * @param version The version to set
     */
    public void setVersion(Long version)
    {
        this.version = version;
    }
    
    /**
     * Sets the persistent identifier.
     * @param persistentId The identifier
     */
    public void setId(Long persistentId)
    {
        id = persistentId;
    }

    /**
     * Return the object's persistent ID
     * @return Long persistent ID
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, 
	    			generator = "IMPORTED_DEVICELIST_")
    @SequenceGenerator(name = "IMPORTED_DEVICELIST_", 
					   sequenceName = "IMPORTED_DEVICELIST_")
    public Long getId()
    {
        return id;
    }

	public int getImportStatus() {
		return importStatus;
	}

	/**
	 * Any int is accepted; only 0 and 1 are recognised by isExists and isUnverified.
	 */
	public void setImportStatus(int importStatus) {
		this.importStatus = importStatus;
	}
	
	public void setToExists() {
		this.importStatus = EXISTS;
	}
	
	public void setToUnverified() {
		this.importStatus = UNVERIFIED;
	}
	
	public boolean isExists() {
		return importStatus == EXISTS;
	}
	
	public boolean isUnverified() {
		return importStatus == UNVERIFIED;
	}




//Query Methods
    /**
     * Create the locate all query for use with ImportDeviceList objects.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllQuery()
    {
        ReadAllQuery query = new ReadAllQuery(ImportedDeviceList.class);

        return query;
    }
    
    /**
     * Execute the query to locate all ImportDeviceList objects.
     * @param unitOfWork The unit of work for this execution pass
     * @return List
     */
    public static List<ImportedDeviceList> locateAll(UnitOfWork unitOfWork)
    {
        List<ImportedDeviceList> result = (List) unitOfWork.executeQuery(
                LocateAllQueryName,
                ImportedDeviceList.class);

        return result;
    }
    
            
    /**
     * Create the LocateBySAMTypeAndCardID query.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateBySAMTypeAndCardIDQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(ImportedDeviceList.class);

        ExpressionBuilder eb = query.getExpressionBuilder();
        // The parameters are named chipID and samType in the expression, but arguments are
        // declared samType first.
        Expression expression =
            eb.get("chipID").equal(eb.getParameter("chipID")).and(
            eb.get("samType").equal(eb.getParameter("samType")));
        query.setSelectionCriteria(expression);
        // Argument order defines positional binding: callers must pass samType before chipID, as
        // locateBySAMTypeAndCardID does.
        query.addArgument("samType");
        query.addArgument("chipID");
        query.bindAllParameters();
        // Conforming lets the query see objects created or changed in the current unit of work
        // before they are committed.
        query.conformResultsInUnitOfWork();

        return query;
    }
    
    
    /**
     * Locate the ImportedDeviceList by its SAM type and chip ID.
     * @param unitOfWork The Unit of Work for this execution pass
     * @param samType The SAM type
     * @param id The chip ID
     * @return ImportedDeviceList
     */
    public static ImportedDeviceList 
    	locateBySAMTypeAndCardID(UnitOfWork unitOfWork, String samType, 
    								  String id)
    {
        // The order must be samType then chip ID to match the addArgument order in the query.
        List args = new ArrayList(2);
        args.add(samType);
        args.add(id);
        ImportedDeviceList result =
                (ImportedDeviceList) unitOfWork.executeQuery(
                							LocateBySAMTypeAndCardIDQueryName,
                							ImportedDeviceList.class, args);
        return result;
    }


	/**
	 * Mark all DeviceLists as UNVERIFIED and get them ready for Re-Import.
	 * @param unitOfWork The Unit of Work for this execution pass
	 */
	public static void markAllAsUnverified(UnitOfWork unitOfWork) {
       // This updates every row in the table in a single statement, with no selection criteria.
       UpdateAllQuery query = new UpdateAllQuery(ImportedDeviceList.class);
       ExpressionBuilder eb = query.getExpressionBuilder();
       // Attribute name "importStatus" must match the mapped property.
       query.addUpdate(eb.get("importStatus"), 
    		   			ImportedDeviceList.UNVERIFIED);
       // This runs within the given unit of work, so it takes effect when that unit of work
       // commits.
       unitOfWork.executeQuery(query);
	}
	
	/**
	 * Locate all ImportedDeviceList with status UNVERIFIED
	 * @param unitOfWork The Unit of Work for this execution pass
	 * @return List
	 */
    public static List<ImportedDeviceList> 
		locateUnverified(UnitOfWork unitOfWork)
	{
	    // The cast is unchecked and relies on the named query being registered from
	    // createLocateUnverifiedQuery.
	    List<ImportedDeviceList> result = (List) unitOfWork.executeQuery(
	            LocateUnverifiedQueryName,
	            ImportedDeviceList.class);
	
	    return result;
	}
	
   /**
     * Create the LocateUnverified query.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateUnverifiedQuery()
    {
        ReadAllQuery query = new ReadAllQuery(ImportedDeviceList.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        
        Expression expression = eb
                .get("importStatus")
                .equal(ImportedDeviceList.UNVERIFIED);

        query.setSelectionCriteria(expression);
        // At most 250 rows are returned per call, so callers must repeat it to process a larger
        // backlog.
        query.setMaxRows(250);

        return query;
    }
    

}
