package net.cytelin.nkam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * 
 * <p><b>Description</><br>
 * The purpose of this class is to represent a DeviceType database object.
 *
 */
@Entity
@Table(name="DEVICE_TYPE")
public class DeviceType implements Serializable
{
    private String name;

    private String abbreviation;
    private String deviceType;
    private String keyType;
    private Long id;
    private Long version;

    /**
     *
     * Mapping between alphanumeric key types and their integer equivalents.
     */
    private static final Map<String,String> keyTypeToIntMap =
                                               new HashMap<String,String>();

    /**
     * Query name for use with the LocateByID query.
     */
    public static final String LocateByIDQueryName =
                                                  "DeviceType_LocateByDeviceType";

    /**
     * Query name for use with the LocateByTLA query.
     */
    public static final String LocateByTLAQueryName =
                                                    "DeviceType_LocateByTLA";

    /**
     * Query name for use with the LocateAllByName query.
     */
    public static final String LocateAllByNameQueryName =
                                                    "DeviceType_LocateAllByName";

    /**
     * Query name for use with the LocateAllByTLA query.
     */
    public static final String LocateAllByTLAQueryName =
                                                    "DeviceType_LocateAllByTLA";

    /**
     * Key types are matched case-insensitively by getKeyTypeIntString, so keys differing only in
     * case would make the result depend on HashMap iteration order.
     */
    static
    {
        // "none" and "enquiry" share code "04", which is also the fallback for any unmapped or
        // null key type.
        keyTypeToIntMap.put ("none", "04");
        keyTypeToIntMap.put ("enquiry", "04");
        keyTypeToIntMap.put ("personalisation", "01");
        keyTypeToIntMap.put ("service", "02");
        keyTypeToIntMap.put ("validation", "03");
    }

    /**
     * Returns the KeyType.
     * @return String
     */
    @Column(name="KEY_TYPE")
    public String getKeyType()
    {
        return keyType;
    }

    /**
     * Sets the KeyType.
     * @param keyType The keyType to set
     */
    public void setKeyType(String keyType)
    {
        this.keyType = keyType;
    }

    /**
     * Returns the Name.
     * @return String
     */
    @Column(name="NAME")
    public String getName()
    {
        return name;
    }

    /**
     * Sets the Name.
     * @param name The name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the Abbreviation.
     * @return String
     */
    @Column(name="ABBREVIATION")
    public String getAbbreviation()
    {
        return abbreviation;
    }

    /**
     * Sets the Abbreviation.
     * @param tla The abbreviation to set
     */
    public void setAbbreviation(String tla)
    {
        this.abbreviation = tla;
    }
    
    /**
     * Gets the device Type.
     * @return String - the device Type
     */
    @Column(name="DEVICE_TYPE")
    public String getDeviceType()
    {
    	return deviceType;
    }
    
    /**
     * Sets the Device Type
     * @param type The device type to set
     */
    public void setDeviceType(String type)
    {
    	this.deviceType = type;
    }

    /**
     * Gets the version.
     * @return Long
     */
    @Version
    @Column(name="VERSION")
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
     * Return the Integer string representation of the keyType.
     * @return String
     */
    public String getKeyTypeIntString()
    {
        // A null or unknown keyType matches nothing (equalsIgnoreCase returns false for null), so
        // "04" is returned; for example "Service" yields "02".
        Set<String> keySet = keyTypeToIntMap.keySet();
        String retVal = "04";
        for (String keyItem : keySet)
        {
            // The whole map is scanned, not looked up directly, so that the comparison can ignore
            // case.
            if (keyItem.equalsIgnoreCase (keyType))
            {
                retVal = keyTypeToIntMap.get(keyItem);
            }
        }
        return retVal;
    }

    /**
     * Return the object's persistent ID
     * @return Long persistent ID
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, 
	    			generator = "NSAM_DEVICETYPE_")
    @SequenceGenerator(name = "NSAM_DEVICETYPE_", 
					   sequenceName = "NSAM_DEVICETYPE_")
    public Long getId()
    {
        return id;
    }

    /**
     * Create and return the LocateByID query.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByIDQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(DeviceType.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        
        // The parameter is named "id" but is compared against the deviceType column, not the
        // generated persistent id.
        org.eclipse.persistence.expressions.Expression expression = eb
                .get("deviceType")
                .equal(eb.getParameter("id"));

        query.setSelectionCriteria(expression);
        // The argument name must match the getParameter name above, or the bound value is not
        // substituted.
        query.addArgument("id");
        // Binding sends the value as a bind variable instead of inlining it into the SQL text.
        query.bindAllParameters();

        return query;
    }

    /**
     * Locate the DeviceType by its ID.
     * @param unitOfWork The Unit of Work for this execution pass
     * @param id The Device Type id
     * @return DeviceType
     */
    public static DeviceType locateByID(UnitOfWork unitOfWork,
                                               String id)
    {
    	// The list holds exactly one value, matching the single "id" argument of the named query.
    	List args = new ArrayList(1);
        args.add(id);
        // The query named here must have been registered with the session from
        // createLocateByIDQuery; a ReadObjectQuery yields null when no row matches.
        DeviceType result =
                (DeviceType) unitOfWork.executeQuery(
                                                        DeviceType.LocateByIDQueryName,
                                                        DeviceType.class,
                                                        args);
        return result;

    }

    /**
     * Create and return the LocateByTLA query.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByTLAQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(DeviceType.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        
        org.eclipse.persistence.expressions.Expression expression = eb
                .get("abbreviation")
                .equal(eb.getParameter("tla"));

        query.setSelectionCriteria(expression);
        // "tla" must match the getParameter name used in the expression above.
        query.addArgument("tla");
        query.bindAllParameters();

        return query;
    }

    /**
     * Locate the DeviceType by its TLA.
     * @param unitOfWork The Unit of Work for this execution pass
     * @param tla The abbreviation
     * @return DeviceType
     */
    public static DeviceType locateByTLA(UnitOfWork unitOfWork, String tla)
    {
    	List args = new ArrayList(1);
        args.add(tla);
        // Returns null when no row has this abbreviation; if several do, only one is returned.
        DeviceType result =
                (DeviceType) unitOfWork.executeQuery(
                                                        DeviceType.LocateByTLAQueryName,
                                                        DeviceType.class,
                                                        args);
        return result;
    }

    /**
     * Return the ReadAllQuery for use with the locateAllByName query.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllByNameQuery()
    {
        ReadAllQuery query = new ReadAllQuery(DeviceType.class);
        // The ordering uses the mapped attribute name "name", not the column name.
        query.addAscendingOrdering("name");

        return query;
    }

    /**
     * Perform the LocateAllByName query and return all results.
     * @param unitOfWork The Unit of Work for this execution pass
     * @return List all results
     */
    public static List<DeviceType> locateAllByName(UnitOfWork unitOfWork)
    {
        // The cast is unchecked; the named query must be registered as a ReadAllQuery for
        // DeviceType.
        List<DeviceType> results = (List) unitOfWork.executeQuery(
                                                LocateAllByNameQueryName,
                                                DeviceType.class);
        return results;
    }

    /**
     * Return the ReadAllQuery for use with the locateAllByTLA query.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllByTLAQuery()
    {
        ReadAllQuery query = new ReadAllQuery(DeviceType.class);
        query.addAscendingOrdering("abbreviation");

        return query;
    }

    /**
     * Perform the LocateAllByTLA query and return all results.
     * @param unitOfWork The Unit of Work for this execution pass
     * @return List all results
     */
    public static List<DeviceType> locateAllByTLA(UnitOfWork unitOfWork)
    {
        List<DeviceType> results = (List) unitOfWork.executeQuery(
                                                LocateAllByTLAQueryName,
                                                DeviceType.class);
        return results;
    }
}
