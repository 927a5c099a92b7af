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
 * 
 * <p><b>Description</>
 * The purpose of this class is to represent a Ncrs database object.
 *
 */
@Entity
@Table(name="NCRS")
public class Ncrs implements Serializable
{
    private String name;
    private String ncrsId;
    private String wsdlUrl;
    private int sortOrder;
    private boolean active;
    private Long version;
    private Long id;

    /**
     * The query name to use with the locate all by name query on the Ncrs.
     */
    public static final String LocateAllByNameQueryName = "NCRS_LocateAllByName";

    /**
     * The query name to use with the query to locate all Ncrs.
     */
    public static final String LocateAllQueryName = "NCRS_LocateAll";

    /**
     * The query name to use in the query to locate the Ncr by the ObjectID.
     */
    public static final String LocateByOIDQueryName = "NCRS_LocateByOID";

    /**
     * The query name to use in the query to locate the Ncr by the ncrid field.
     */
    public static final String LocateByIDQueryName = "NCRS_LocateByID";

    /**
     * Returns the sortOrder.
     * @return int
     */
    @Column(name="SORT_ORDER")
    public int getSortOrder()
    {
        return sortOrder;
    }

    /**
     * Sets the sortOrder.
     * @param sort The sortOrder to set
     */
    public void setSortOrder(int sort)
    {
        this.sortOrder = sort;
    }

    /**
     * Returns the name.
     * @return String
     */
    @Column(name="NAME")
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the NCRS id.
     * @return String
     */
    @Column(name="NCRS_ID")
    public String getNcrsId()
    {
        return ncrsId;
    }

    /**
     * Sets the NCRS id.
     * @param ncrsId The ncrsId to set
     */
    public void setNcrsId(String ncrsId)
    {
        // IDs are stored upper case; a null argument throws NullPointerException.
        this.ncrsId = ncrsId.toUpperCase();
    }

    /**
     * Returns the wsdlUrl.
     * @return String
     */
    @Column(name="WSDL_URL")
    public String getWsdlUrl()
    {
        return wsdlUrl;
    }

    /**
     * Sets the wsdlUrl.
     * @param url The url to set
     */
    public void setWsdlUrl(String url)
    {
        this.wsdlUrl = url;
    }

    /**
     * Returns the Version.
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
     * Sets the ID.
     * @param persistentId The id to set
     */
    public void setId(Long persistentId)
    {
        id = persistentId;
    }

    /**
     * Return the ID.
     * @return Long
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NSAM_NCRS_")
    @SequenceGenerator(name = "NSAM_NCRS_", sequenceName = "NSAM_NCRS_")
    public Long getId()
    {
        return id;
    }

    /**
     * Getter for the active flag.
     * @return Returns the active.
     */
    public boolean isActive()
    {
        return active;
    }
    /**
     * Setter for the active flag.
     * @param active The active to set.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Return a String representation of the object for debugging/logging purposes.
     * @return String
     */
    @Override
    public String toString()
    {
        final StringBuilder buf = new StringBuilder();

        // Null fields are appended as the text "null".
        buf.append(getName())
           .append(", ID = ")
           .append(getNcrsId())
           .append(", URL = ")
           .append(getWsdlUrl())
           .append(", OID=")
           .append(getId());

        return buf.toString();
    }


    /**
     * Create and return the LocateAllByName query.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllByNameQuery()
    {
        ReadAllQuery query = new ReadAllQuery(Ncrs.class);

        // Sorting is by name in ascending order.
        query.addAscendingOrdering("name");

        return query;
    }

    /**
     * Locate all Ncrs by name.
     * @param unitOfWork The Unit of Work supplying context for this execution.
     * @return List
     */
    public static List<Ncrs> locateAllByName(UnitOfWork unitOfWork)
    {
        final List<Ncrs> result = (List) unitOfWork.executeQuery(LocateAllByNameQueryName, Ncrs.class);
        return result;
    }

    /**
     * Create the LocateAllQuery and return it.
     * @return ReadAllQuery
     */
    public static ReadAllQuery createLocateAllQuery()
    {
        final ReadAllQuery query = new ReadAllQuery(Ncrs.class);
        return query;
    }

    /**
     * Locate all Ncrs.
     * @param unitOfWork The Unit of Work supplying context.
     * @return List
     */
    public static List<Ncrs> locateAll(UnitOfWork unitOfWork)
    {
        final List<Ncrs> result = (List) unitOfWork.executeQuery(LocateAllQueryName, Ncrs.class);
        return result;
    }

    /**
     * Create and return the query to locate by the ID (of the Ncrs) provided
     * as a parameter.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByOIDQuery()
    {
        final ReadObjectQuery query = new ReadObjectQuery(Ncrs.class);
        final ExpressionBuilder eb = query.getExpressionBuilder();

        // Compares the persistent object ID.
        final Expression expression = eb.get("id").equal(eb.getParameter("id"));

        query.setSelectionCriteria(expression);
        query.addArgument("id");
        query.bindAllParameters();

        return query;
    }

    /**
     * Locate the Ncrs by the identifier provided as a parameter.
     * @param unitOfWork The Unit of Work supplying context
     * @param id The unique identifier for the NCRS
     * @return Ncrs
     */
    public static Ncrs locateByOID(UnitOfWork unitOfWork, Long id)
    {
        // The Long argument is bound against the persistent id attribute.
        final List args = new ArrayList(1);
        args.add(id);
        // The result is null when nothing matches.
        final Ncrs result = (Ncrs) unitOfWork.executeQuery(LocateByOIDQueryName, Ncrs.class, args);

        return result;
    }

    /**
     * Creates the locate by id query for use with Ncrs objects.
     * @return ReadObjectQuery
     */
    public static ReadObjectQuery createLocateByIDQuery()
    {
        final ReadObjectQuery query = new ReadObjectQuery(Ncrs.class);
        final ExpressionBuilder eb = query.getExpressionBuilder();

        // The "id" parameter is compared with the ncrsId column.
        final Expression expression = eb.get("ncrsId").equal(eb.getParameter("id"));

        query.setSelectionCriteria(expression);
        // Must match the getParameter name "id" above.
        query.addArgument("id");
        query.bindAllParameters();

        return query;
    }

    /**
     * Locate the Ncrs by the ID parameter.
     * @param unitOfWork The Unit of Work supplying context
     * @param id The ID of the NCRS
     * @return Ncrs
     */
    public static Ncrs locateByID(UnitOfWork unitOfWork, String id)
    {
        final List args = new ArrayList(1);
        args.add(id);
        // Because setNcrsId upper-cases stored values, the id must be upper case to match.
        final Ncrs result = (Ncrs) unitOfWork.executeQuery(LocateByIDQueryName, Ncrs.class, args);

        return result;
    }
}
