package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.DataFunctionBean;
import com.evvalio.pma.configbeans.FormalParameterBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A DataFunction is a virtual function that connects the PMA to the outside world
 * by mediating information on simple data values.
 * A DataFunction has input parameters, which is data transferred from the calling
 * program to the remote data source, and output parameters which are returned to the
 * calling program.
 * A DataFunction could have both inputs and outputs
 * and so represent both components of a Service Call.
 * 
 */
public class DataFunction implements Versionable 
{
    private BigDecimal primaryKey = null;
    private VersionMark mark = new VersionMark();

    /**
     * Parameters are keyed by name, so two parameters with the same name collapse into one and the
     * later one wins. Inputs and outputs are separate maps, so one name may appear in both.
     */
    private HashMap inputs = new HashMap();
    private HashMap outputs = new HashMap();
    private int timeOutInMinutes = 0;
    /**
     * When set, this name replaces the mark's id in getId, and so also in getFullIdentifier and
     * hashCode. Being transient, it is left out of Java serialization.
     */
    public transient String name = null;

    /**
     * WARNING: This returns an unpopulated version of the class
     */
    public DataFunction()
    {
    }

    /**
     * Leaves the mark as a fresh VersionMark and both parameter maps empty; only the timeout is
     * set.
     */
    DataFunction(int timeOut)
    {
		this.timeOutInMinutes = timeOut;
    }
    
    /**
     * The name is set so that getId answers "Example" without asking the empty mark.
     */
    static DataFunction createExample()
    {
    	DataFunction df = new DataFunction(0);
    	df.name = "Example";
    	return df;
    }
    
    DataFunction(VersionMark mark, DataFunctionBean bean) 
	{
    	this.mark = mark;
		populateFields(bean);
    }

    public int getTimeOutInMinutes()
    {
    	return timeOutInMinutes;
    }
    
    public boolean hasInputParameters()
    {
    	return (inputs.size() > 0);
    }
    public boolean hasOutputParameters()
    {
    	return (outputs.size() > 0);
    }
    
	public String toString()
	{
		return "DataFunction: " + name;
	}
	
    public boolean hasInputParameter(String name)
    {
    	return inputs.containsKey(name);
    }
    
    public boolean hasOutputParameter(String name)
    {
    	return outputs.containsKey(name);
    }
    
    /**
     * Returns null when no input of that name exists.
     */
    public FormalParameter getInputParameter(String name)
    {
    	if (hasInputParameter(name)) return (FormalParameter)inputs.get(name);
    	else return null;
    }

    public FormalParameter getOutputParameter(String name)
    {
    	if (hasOutputParameter(name)) return (FormalParameter)outputs.get(name);
    	else return null;
    }

    Iterator getInputs()
    {
    	return inputs.values().iterator();
    }
 
    /**
     * Array order follows HashMap iteration, not the order in which the parameters were declared.
     */
    public FormalParameter[] getInputFormalParArray()
    {
    	return (FormalParameter[])inputs.values().toArray(new FormalParameter[inputs.size()]);
    }
    
    Iterator getOutputs()
    {
    	return outputs.values().iterator();
    }
 
    public FormalParameter[] getOutputFormalParArray()
    {
    	return (FormalParameter[])outputs.values().toArray(new FormalParameter[outputs.size()]);
    }
    
    /**
     * Adds to the existing map without clearing it; a parameter with an already present name
     * replaces the old one.
     */
    void setInputs(FormalParameter[] inputs)
    {
    	for (int i=0;i<inputs.length;i++)
    	{
    		FormalParameter p = inputs[i];
    		this.inputs.put(p.getName(), p);
    	}
    }

    void setOutputs(FormalParameter[] outputs)
    {
    	for (int i=0;i<outputs.length;i++)
    	{
    		FormalParameter p = outputs[i];
    		this.outputs.put(p.getName(), p);
    	}
    }

    /**
     * Factory method
     * @param uow the UnitOfWork holding the session
     * @param bean the bean from which every detail is loaded
     * @return DataFunction the persistable object that was defined in config
     * @throws IllegalConstructionException if scope or area don't exist
     * @throws DuplicateVersionException if the version is already in the system
     */
    public static DataFunction createFromBean(UnitOfWork uow, DataFunctionBean bean)
        throws IllegalConstructionException, DuplicateVersionException
    {
		VersionHeaderBean header = bean.getHeader();

		// The mark is created before scope and area are resolved. The area is looked up inside the
		// scope, so the scope must resolve first.
		VersionMark mark = VersionMark.create(uow, header);

		Scope scope = null;
		Area area = null;
		try
		{
		    scope = Scope.locate(uow,header.getScopeName());
		    area = Area.locate(uow, scope, header.getAreaName()); 
		}
		catch (ScopeNotFoundException ex)
		{
		    throw new IllegalConstructionException(
			    "Cannot create DataFunction " + header.getName() + " scope not found:" + header.getScopeName());
		}
		catch (AreaNotFoundException ex)
		{
		    throw new IllegalConstructionException(
			    "Cannot create DataFunction " + header.getName() + " area not found:" + header.getAreaName()); 
		}

		// The trail is keyed by header id and the "DataFunction" classification within that scope
		// and area.
		VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);
		
		// registerObject returns the unit of work's working copy, and versioning is applied to
		// that copy, not to the new object.
		DataFunction dataFunction = (DataFunction) uow.registerObject(new DataFunction(mark, bean));
		try
		{
		    dataFunction.versionOff(uow, trail, header.getVersion(), area);
		    return dataFunction; 
		}
		catch (UnfinishedObjectException ex)
		{
		    // Only UnfinishedObjectException is converted here, keeping its message;
		    // DuplicateVersionException from versionOff propagates as is.
		    throw new IllegalConstructionException(ex.getMessage()); 
		}
    }
    
    /** 
     * Applies an emergency edit to the version header and reloads all fields from the bean
     */
    public void emergencyEdit(UnitOfWork uow, DataFunctionBean bean) throws IllegalConstructionException
    {
		// The header is edited first; populateFields then rebuilds both maps, so parameters absent
		// from the bean are dropped.
		mark.emergencyEdit(uow,bean.getHeader());
		populateFields(bean);
	}
    
    public void modifyInfoFields(DataFunctionBean bean) throws IllegalConstructionException
    {
		// Only the header changes; parameters and timeout stay as they are.
		mark.modifyInfoFields(bean.getHeader());
    }
    
    public void discontinueExisting(DataFunctionBean bean) throws IllegalConstructionException
    {
		mark.discontinueExisting(bean.getHeader());
    }

    private FormalParameterBean[] parametersToArray(HashMap parameters) throws IllegalConstructionException
    {
    	// Sized from the map, so an empty map gives an empty array. Element order follows map
    	// iteration.
    	FormalParameterBean[] beans = new FormalParameterBean[parameters.size()];
    	Iterator iterator = parameters.values().iterator();
    	int index =0;
    	while (iterator.hasNext())
    	{
    		FormalParameter param = (FormalParameter)iterator.next();
    		beans[index] = param.constructConfigBean();
    		index++;
    	}
    	return beans;    	
    }
    
    /**
     * Creating XML representation.
     * @return representation of the object in XML terms
     * @throws IllegalConstructionException
     */
    public DataFunctionBean constructConfigBean() throws IllegalConstructionException
    {
		DataFunctionBean bean = new DataFunctionBean();
		bean.setHeader(mark.constructConfigBean());
		populateConfigBean(bean);	
		return bean;
    }

    void populateConfigBean(DataFunctionBean bean) throws IllegalConstructionException
    {
    	bean.setInputs(parametersToArray(inputs));
    	bean.setOutputs(parametersToArray(outputs));
    	bean.setTimeoutInMinutes(timeOutInMinutes);
    }
    
    /**
     * Populates all the fields of the new object according to the XML received
     * @param bean the XML data
     */
    private void populateFields(DataFunctionBean bean) 
    {
    	// Fresh maps discard every earlier parameter. The bean must supply non-null arrays,
    	// because Arrays.asList throws on null; empty arrays are fine.
    	inputs = new HashMap();
    	outputs = new HashMap();
    	
    	List inputBeans = Arrays.asList(bean.getInputs());
    	List outputBeans = Arrays.asList(bean.getOutputs());

    	Iterator i = inputBeans.iterator();
    	while (i.hasNext())
    	{
        	FormalParameter parameter = FormalParameter.createInputFromBean((FormalParameterBean)i.next(), this);
        	inputs.put(parameter.getName(), parameter);
    	}

    	Iterator i2 = outputBeans.iterator();
    	while (i2.hasNext())
    	{
        	FormalParameter parameter = FormalParameter.createOutputFromBean((FormalParameterBean)i2.next(), this);
        	outputs.put(parameter.getName(), parameter);
    	}

    	
		// Timeout is taken straight from the bean; zero is accepted as is.
		timeOutInMinutes = bean.getTimeoutInMinutes();
    }

    
    /** Implementing {@link Versionable} */
    public Configuration getConfigurationOwner()
    {
        return mark.getConfigurationOwner();
    }

    public String getVersion()
    {
        return mark.getVersion();
    }

    public String getFullIdentifier()
    {
        // Id "X" with version "2" gives "X/2".
        return getId() + "/" + getVersion();
    }

    public String getId()
    {
        // A set name takes precedence over the mark's id.
        if (name != null) return name;
        return mark.getId();
    }

    public Area getArea()
    {
        return mark.getArea();
    }

    public String getName() {
        return mark.getName();
    }

    public String getClassification()
    {
        return getVersionClassification();
    }

    /** Part of {@link Versionable} */
    public void versionOff(UnitOfWork oUOW, VersionTrail oTrail, String sVersion, Area areaWhereSeen)
	        throws DuplicateVersionException, UnfinishedObjectException
	{
	    // Passes this so the mark is versioned off together with its owning object.
	    mark.versionOff(oUOW, oTrail, sVersion, areaWhereSeen, this);	    
	}


    /** Part of {@link Versionable} */
    public boolean isVersionedOff()
    {
        return mark.isVersionedOff();
    }
    
    /** Part of {@link Versionable} */
    public VersionTrail getTrail(UnitOfWork oUOW)
    {
        return mark.getTrail(oUOW, getClassification());
    }
    
    /** Part of {@link Versionable} */
    public static String getVersionClassification()
    {
        return "DataFunction";
    }
    

    /**
     * A version is uniquely identified within a scope by Classification + Id + Version
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Id "X" and version "2" hash the string "DataFunction.X.2". A set name enters through
        // getId, while equals compares only the marks.
        String h = DataFunction.getVersionClassification() + "." + getId() + "." + getVersion();
        return h.hashCode();
    }
    
    /**
     * The object is the same if the version marks denote the same version
     */
    public boolean equals(Object o)
    {
        if (o == null) return false;
        if (! (o instanceof DataFunction)) return false;
        DataFunction other = (DataFunction)o;

        // Parameters, timeout and name play no part in equality.
        return this.mark.isSameVersion(other.mark);
    }



}
