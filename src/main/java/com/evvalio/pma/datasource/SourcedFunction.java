package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.ActualInputParameterBean;
import com.evvalio.pma.configbeans.ActualOutputParameterBean;
import com.evvalio.pma.configbeans.SourcedFunctionBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
* The SourcedFunction ties a data function to a named data source, together
* with the actual input and output parameters used with it.
* 
* <h3>Typed Persistence Attributes</h3> {@index
* com.evvalio.pma.configbeans.SourcedFunctionBean configuration beans
* pma/configbeans}.
* 
*/
public class SourcedFunction implements Versionable
{
    private static final Logger log = Logger.getLogger(SourcedFunction.class);

    /** primary key from a db perspective */
    private java.math.BigDecimal primaryKey;

    /** the logical name of the data source */
    private String dataSourceName = null;

    /** the data function must correspond to that interfaces advertised by the data source */
    private DataFunction dataFunction = null;

    /**
     * here we have a list of key name value pairs for parameters presented to
     * the object
     */
    private HashMap inputs = new HashMap();

    /** here we have a list of outputs and their assigned channels */
    private HashMap outputs = new HashMap();

    /** here we describe the object in a version fashion */
    private VersionMark mark = new VersionMark();

    /**
     * Constructs a new empty DS.
     */
    public SourcedFunction()
    {
    }

    /**
     *@param newDataFunction
     *@param newDataSourceName
     */
    public SourcedFunction(DataFunction newDataFunction, String newDataSourceName)
    {
    	// Neither value is checked here; a null data function is only rejected later, when
    	// versionOff is called.
    	this.dataFunction = newDataFunction;
    	this.dataSourceName = newDataSourceName;
    }

    /**
     * Typed persistence attribute.
     * Returns an example Sourced Function.
     **/
    static SourcedFunction createExample()
    {
        SourcedFunction sf = new SourcedFunction(DataFunction.createExample(), "DataSource");
        return sf;
    }

    /**
     * Typed persistence attribute.
     * Set the array of input parameters to the data source function, but convert the incoming array to a hash of the parameter name, value.
     *
     */
    void setInputs(ActualInputParameter[] params)
    {
        // Inputs are keyed by actual name, so a later parameter with the same name replaces an
        // earlier one. A null array throws NullPointerException.
        for (int lp = 0; lp < params.length; lp++)
        {
            ActualInputParameter param = params[lp];
            this.inputs.put(param.getActualName(), param);

        }
    }

    /**
     * Typed persistence attribute.
     * Set the array of output parameters to the data source function, but convert the incoming array to a hash of the parameter name, value.
     *
     */
    void setOutputs(ActualOutputParameter[] params)
    {
        // Same keying as the inputs: duplicate actual names keep only the last parameter, and a
        // null array throws.
        for (int lp = 0; lp < params.length; lp++)
        {
            ActualOutputParameter param = params[lp];
            log.trace("Adding output parameter " + param.getActualName() + ", parameter" + param);
            this.outputs.put(param.getActualName(), param);
        }

    }

    /**
     * Used by the UnitOfWork in the creation of a new SourcedFunction.
     * 
     * @param newMark
     * @param newBean
     * @param newDataFunction
     */
    SourcedFunction(VersionMark newMark, SourcedFunctionBean newBean, DataFunction newDataFunction)
    {
        // The mark must be set before populateFields, since the parameters are built with this
        // object as their owner.
        this.mark = newMark;
        populateFields(newBean, newDataFunction);
    }

    /**
     * Create a new SourcedFunction.
     * 
     * @param uow
     * @param bean
     * @return SourcedFunction
     * @throws IllegalConstructionException
     * @throws DuplicateVersionException
     */
    public static SourcedFunction create(UnitOfWork uow, SourcedFunctionBean bean)
            throws IllegalConstructionException,
            DuplicateVersionException
    {
        VersionHeaderBean header = bean.getHeader();

        // The version mark is created before scope and area are checked, so a bad scope or area
        // still fails after this call.
        VersionMark newMark = VersionMark.create(uow, header);

        Scope scope = null;
        Area area = null;
        try
        {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        }
        catch (ScopeNotFoundException ex)
        {
            // Both lookup failures become IllegalConstructionException and name the missing scope
            // or area, so callers handle one exception type.
            throw new IllegalConstructionException("Cannot create SourcedFunction " + header.getName()
                    + " scope not found:" + header.getScopeName());
        }
        catch (AreaNotFoundException ex)
        {
            throw new IllegalConstructionException("Cannot create SourcedFunction " + header.getName()
                    + " area not found:" + header.getAreaName());
        }

        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        // The data function is resolved through its own version trail, using the DataFunction
        // classification rather than this class's.
        DataFunction df = (DataFunction) VersionTrail.locateViaVersionBean(uow, bean.getDataFunction(),
                DataFunction.getVersionClassification());

        // Register the new SourcedFunction in the unit of work
        SourcedFunction sf = (SourcedFunction) uow.registerObject(new SourcedFunction(newMark, bean, df));

        try
        {
            // versionOff rejects a missing data function; that failure is rethrown as
            // IllegalConstructionException with the same message.
            sf.versionOff(uow, trail, header.getVersion(), area);
        }
        catch (UnfinishedObjectException ex)
        {
            throw new IllegalConstructionException(ex.getMessage());
        }

        return sf;
    }

    /**
     * @return DataFunction
     */
    public DataFunction getDataFunction()
    {
        return this.dataFunction;
    }

    /**
     * @return dataSourceName
     */
    public String getDataSourceName()
    {
        return this.dataSourceName;
    }

    /**
     * @return Parameters::Iterator
     */
    public Iterator getInputs()
    {
        return this.inputs.values().iterator();
    }

    /**
     * @return Parameters::Iterator
     */
    public Iterator getOutputs()
    {
        return this.outputs.values().iterator();
    }

    /**
     * Populate our fields from one of our ConfigBeans
     * 
     * @param bean
     *            The bean to populate from
     * @param newDataFunction
     *            The versionable from our function
     */
    private void populateFields(SourcedFunctionBean bean, DataFunction newDataFunction)
    {
        this.dataFunction = newDataFunction;
        this.dataSourceName = bean.getDataSourceName();

        // The bean arrays must be non-null. Entries are keyed by actual name, so duplicates in the
        // bean collapse to the last one.
        for (int lp = 0; lp != bean.getInputs().length; lp++)
        {
            ActualInputParameter newInput = ActualInputParameter.createFromBean(bean.getInputs()[lp], this);
            this.inputs.put(newInput.getActualName(), newInput);
        }

        for (int lp = 0; lp != bean.getOutputs().length; lp++)
        {
            ActualOutputParameter newOutput = ActualOutputParameter.createFromBean(bean.getOutputs()[lp], this);
            this.outputs.put(newOutput.getActualName(), newOutput);
        }

    }

    /**
     * @return SourcedFunctionBean
     * @throws IllegalConstructionException 
     */
    public SourcedFunctionBean constructConfigBean() throws IllegalConstructionException
    {

        SourcedFunctionBean bean = new SourcedFunctionBean();

        bean.setHeader(mark.constructConfigBean());

        bean.setDataFunction(VersionBeanHelper.createVersionBean(dataFunction));

        bean.setDataSourceName(dataSourceName);

        // Output order follows the map's iteration order, not the order in the original bean.
        ActualInputParameterBean[] inputBeans = new ActualInputParameterBean[inputs.size()];

        Iterator params = getInputs();
        // The loop runs inputs.size() times, matching the array length, so the iterator never runs
        // past its last entry.
        for (int lp = 0; lp != inputs.size(); lp++)
        {
            inputBeans[lp] = ((ActualInputParameter) params.next()).constructConfigBean();
        }
        bean.setInputs(inputBeans);

        ActualOutputParameterBean[] outputBeans = new ActualOutputParameterBean[outputs.size()];

        params = getOutputs();
        for (int lp = 0; lp != outputs.size(); lp++)
        {
            outputBeans[lp] = ((ActualOutputParameter) params.next()).constructConfigBean();
        }
        bean.setOutputs(outputBeans);

        return bean;
    }

    /**
     * @param inputName
     * @return boolean
     */
    public boolean hasInput(String inputName)
    {
        return inputs.containsKey(inputName);
    }

    /**
     * @param outputName
     * @return boolean
     */
    public boolean hasOutput(String outputName)
    {
        return outputs.containsKey(outputName);
    }

    /**
     * @param inputName
     * @return null if non existent input is called
     */
    public ActualInputParameter getInput(String inputName)
    {
        // Returns null both for an unknown name and for a name mapped to null.
        if (hasInput(inputName))
            return (ActualInputParameter) inputs.get(inputName);
        else
            return null;
    }

    /**
     * @param outputName
     * @return null if non existent output is requested.
     */
    public ActualOutputParameter getOutput(String outputName)
    {
        if (hasOutput(outputName))
            return (ActualOutputParameter) outputs.get(outputName);
        else
            return null;
    }

    /**
     * @return int
     */
    public int getTimeOutInMinutes()
    {
        // Throws NullPointerException if no data function has been set.
        return dataFunction.getTimeOutInMinutes();
    }

    /**
     * @return Configuration
     */
    public Configuration getConfigurationOwner()
    {
        return mark.getConfigurationOwner();
    }

    /**
     * @return String
     */
    public String getVersion()
    {
        return mark.getVersion();
    }

    /**
     * @return String
     */
    public String getId()
    {
        return mark.getId();
    }

    /**
     * @return Area
     */
    public Area getArea()
    {
        return mark.getArea();
    }

    /**
     * @param uow
     * @param trail
     * @param newVersion
     * @param scribeInkArea
     * @throws DuplicateVersionException
     * @throws UnfinishedObjectException
     */
    public void versionOff(UnitOfWork uow, VersionTrail trail, String newVersion, Area scribeInkArea)
            throws DuplicateVersionException,
            UnfinishedObjectException
    {
        // Versioning a SourcedFunction without a data function is refused before the mark is
        // touched.
        if (this.dataFunction == null)
            throw new UnfinishedObjectException("Attempt to version a SourcedFunction with no data function defined");

        mark.versionOff(uow, trail, newVersion, scribeInkArea, this);
    }

    /**
     * @return boolean
     */
    public boolean isVersionedOff()
    {
        return mark.isVersionedOff();
    }

    /**
     * @param UOW
     * @return VersionTrail
     */
    public VersionTrail getTrail(UnitOfWork UOW)
    {
        return mark.getTrail(UOW, getClassification());
    }

    /**
     * @return String
     */
    public static String getVersionClassification()
    {
        return "SourcedFunction";
    }

    /**
     * @return String
     */
    public String getClassification()
    {
        return getVersionClassification();
    }

    /**
     * ToString
     * 
     * @return String
     */
    @Override
    public String toString()
    {
        return "Sourced Function '" + getId() + "' version: " + getVersion();
    }

    /**
     * @param uow
     * @param bean
     * @throws IllegalConstructionException
     */
    public void emergencyEdit(UnitOfWork uow, SourcedFunctionBean bean) throws IllegalConstructionException
    {
        mark.emergencyEdit(uow, bean.getHeader());

        DataFunction df = (DataFunction) VersionTrail.locateViaVersionBean(uow, bean.getDataFunction(),
                DataFunction.getVersionClassification());

        // The maps are replaced rather than added to, so parameters missing from the new bean are
        // dropped.
        this.inputs = new HashMap();
        this.outputs = new HashMap();

        populateFields(bean, df);
    }

    /**
     * @param bean
     * @throws IllegalConstructionException
     */
    public void modifyInfoFields(SourcedFunctionBean bean) throws IllegalConstructionException
    {
        mark.modifyInfoFields(bean.getHeader());
    }

    /**
     * @param bean
     * @throws IllegalConstructionException
     */
    public void discontinueExisting(SourcedFunctionBean bean) throws IllegalConstructionException
    {
        mark.discontinueExisting(bean.getHeader());
    }

    /**
     * @return int
     */
    @Override
    public int hashCode()
    {
        // Built from classification, id and version, for example "SourcedFunction.F1.2", so equal
        // objects hash alike as long as isSameVersion compares id and version.
        String h = getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }

    /**
     * @param obj
     * @return boolean
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (!(obj instanceof SourcedFunction))
            return false;

        SourcedFunction comp = (SourcedFunction) obj;

        // Equality depends only on the version mark; the parameters and data source name are
        // ignored.
        return mark.isSameVersion(comp.mark);
    }

    public static final String LocateByOIDQueryName = "SourcedFunction_LocateByOID";
    
	public static SourcedFunction locate(UnitOfWork uow, BigDecimal oid)
	{
		SourcedFunction operation;

		// Either path gives the same result: null becomes a RuntimeException, so callers never get
		// null back.
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			operation = (SourcedFunction) AffinaTOPLinkSessionManager.referenceSessionQuery(LocateByOIDQueryName, SourcedFunction.class, oid);
		}
		else
		{
			ObjectLevelReadQuery query = createLocateByOIDQuery();
			// Conforming lets objects registered but not yet committed in this unit of work be
			// found.
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			List args = new ArrayList(1);
			args.add(oid);
			operation = (SourcedFunction) uow.executeQuery(query, args);
		}

		if (operation == null)
			throw new RuntimeException("SourcedFunction not found by OID: " + oid);

		return operation;
	}

	public static ReadObjectQuery createLocateByOIDQuery()
	{
		ReadObjectQuery query = new ReadObjectQuery(SourcedFunction.class);
		ExpressionBuilder eb = query.getExpressionBuilder();
		// "primaryKey" is the mapped attribute name and must match the field declared above.
		Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
		query.setSelectionCriteria(expression);

		query.addArgument("oid");
		query.checkCacheThenDatabase();
		query.cacheQueryResults();
		query.bindAllParameters();
		return query;
	}
    
	public java.math.BigDecimal getOID()
	{
		return primaryKey;
	}
}
