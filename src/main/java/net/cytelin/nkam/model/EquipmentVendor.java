package net.cytelin.nkam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * 
 * <p><b>Description</>
 * Encapsulates an Equipment Vendor.
 *
 */
public class EquipmentVendor implements Serializable
{
    private String name;
    private String vendorId;
    private Long sortOrder;
    private Long status;
    private Long version;
    private Long id;

    /**
     * The query name to use with the query that locates the EquipmentVendor by
     * its vendor ID.  
     */
    public static final String LocateByIDQueryName =
                                             "EquipmentVendor_LocateByID";

    /**
     * The query name to use with the query that locates all EquipmentVendors
     * ordered by name.  
     */
    public static final String LocateAllByNameQueryName =
                                             "EquipmentVendor_LocateAllByName";

    /**
     * Gets the sort order of the vendor.
     * @return Long The Sort Order
     */
    public Long getSortOrder()
    {
        return sortOrder;
    }

    /**
     * Sets the sort order of the vendor.
     * @param sort The Sort Order.
     */
    public void setSortOrder(Long sort)
    {
        this.sortOrder = sort;
    }

    /**
     * Gets the Name.
     * @return String The Name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the Name.
     * @param name The Name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the vendorId.
     * @return String The vendorId
     */
    public String getVendorId()
    {
        return vendorId;
    }

    /**
     * Set the VendorId.
     * @param vendorId The vendorId
     */
    public void setVendorId(String vendorId)
    {
        // Vendor IDs are stored in upper case, so lookups by ID need upper-case input; a null
        // argument throws NullPointerException.
        this.vendorId = vendorId.toUpperCase();
    }

    /**
     * Return the Status.
     * @return Long The Status
     */
    public Long getStatus()
    {
        return status;
    }

    /**
     * Set the Status.
     * @param status The Status
     */
    public void setStatus(Long status)
    {
        this.status = status;
    }

    /**
     * Gets the version.
     * @return Long The version
     */
    public Long getVersion()
    {
        return version;
    }

    /**
     * Sets the version.
     * @param version The version
     */
    public void setVersion(Long version)
    {
        this.version = version;
    }

    /**
     * Sets the persistent identity.
     * @param persistentId The persistent identity
     */
    public void setId(Long persistentId)
    {
        id = persistentId;
    }

    /**
     * Return the persistent identity.
     * @return Long The persistent identity
     */
    public Long getId()
    {
        return id;
    }

    /**
     * Create the LocateByID query.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByIDQuery()
    {
        ReadObjectQuery query = new ReadObjectQuery(EquipmentVendor.class);
        ExpressionBuilder eb = query.getExpressionBuilder();
        // The "id" parameter is compared with vendorId, not the persistent id.
        org.eclipse.persistence.expressions.Expression expression = eb
                .get("vendorId")
                .equal(eb.getParameter("id"));

        query.setSelectionCriteria(expression);
        // Must match the getParameter name "id" above.
        query.addArgument("id");
        // Bind variables keep the supplied ID out of the SQL text.
        query.bindAllParameters();

        return query;
    }

    /**
     * Locate the EquipmentVendor by its ID.
     * @param unitOfWork The Unit of Work for this execution pass
     * @param id The unique key
     * @return EquipmentVendor
     */
    public static EquipmentVendor locateByID(UnitOfWork unitOfWork,
                                             String id)
    {
        // One argument, matching the single "id" argument of the named query.
        List<Object> args = new ArrayList<Object>(1);
        args.add(id);
        // Because setVendorId upper-cases stored values, a lower-case id will not match; the
        // result is null when nothing matches.
        EquipmentVendor result =
                (EquipmentVendor) unitOfWork.executeQuery(
                                                        EquipmentVendor.LocateByIDQueryName,
                                                        EquipmentVendor.class,
                                                        args);
        return result;

    }

    /**
     * Return the LocateAllByName query.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllByNameQuery()
    {
        ReadAllQuery query = new ReadAllQuery(EquipmentVendor.class);
        // Results are sorted by the "name" attribute in ascending order.
        query.addAscendingOrdering("name");

        return query;
    }

    /**
     * Perform the LocateAllByName query and return all results.
     * @param unitOfWork The Unit of Work for this execution pass
     * @return List all results
     */
    public static List<EquipmentVendor> locateAllByName(UnitOfWork unitOfWork)
    {
        // The unchecked cast relies on the named query returning a List of EquipmentVendor.
        List<EquipmentVendor> results =
                                      (List<EquipmentVendor>)
                                      unitOfWork.executeQuery(
                                      EquipmentVendor.LocateAllByNameQueryName,
                                      EquipmentVendor.class);
        return results;
    }
}
