/*
 * Base for data sources whose data functions are public member classes of the concrete subclass.
 * findFunctions uses reflection to find the member interface named IDataFunction and each class
 * that implements exactly that interface. Each such class is stored by simple name with its
 * constructor, its version, description, timeout and ignore flag, and its i_ input and o_ output
 * fields. collect looks up a function by dataFunction.getId(), creates it, fills its i_ fields
 * from the input store, runs execute, and copies the o_ fields declared by the DataFunction into
 * the invocation's results. createOrCheckDataFunctions runs the same scan on a class and stores a
 * DataFunction version for each function version not yet on record.
 */
package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.DataFunctionBean;
import com.evvalio.pma.configbeans.FormalParameterBean;
import com.evvalio.pma.datagathering.DataFunctionInvocation;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.DuplicateTrailException;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 *
 * The BasicDataSource class
 * is an abstract base class that implements most of the functionality
 * required to be a data source.
 * All data source implementations may well want to extend this class.
 * By inheriting from this class any class automatically supports most
 * of the functionality required by the DataSource interface.
 * Specifically this class:
 * automatically finds the data functions supported by the derived class,
 * organizes calls on the data functions,
 * and provides getSupportedDataFunctions, getDataSourceName, and collect.
 *
 */
public abstract class BasicDataSource implements DataSource
{
    /**
     * Create and configure an instance of this class.
     * @param name the name of the new data source object
     * @throws DataSourceConfigurationException if the object cannot be constructed correctly.
     * Each public inner class of the derived class that implements IDataFunction represents a data function.
     * <ul>
     *  <li> Each data function class must have exactly one public constructor taking one parameter.
     *  <li> Each data function class must declare a static final String field named version.
     *  <li> Input fields are non-static non-final fields with names beginning with i_.
     *  <li> Output fields are non-static non-final fields with names beginning with o_.
     * </ul>
     */
    public BasicDataSource(String name) throws DataSourceConfigurationException
    {
        // getClass() is the runtime subclass, so its own member classes are scanned. A
        // configuration error here aborts construction.
        this.name = name;
        this.functions = findFunctions( getClass() );
    }

    /**
     * Class.getClasses returns public member classes and interfaces, inherited ones included, so
     * the public IDataFunction declared below is found for every subclass.
     */
    private static HashMap findFunctions(Class derivedClass) throws DataSourceConfigurationException
    {
        Class dataFunctionInterface = null;
        HashMap supportedFunctions = new HashMap();
            Class[] memberClasses = derivedClass.getClasses();

            try
            {
                // find the inner interface IDataFunction
                for (int i = 0; i < memberClasses.length; i++)
                {
                    Class memberClass = memberClasses[i];
                    // The binary name ends in "$IDataFunction", so the suffix test matches it; the
                    // first match ends the search.
                    if (memberClass.isInterface() && memberClass.getName().endsWith(DATAFUNCTION_INTERFACE_NAME))
                    {
                        dataFunctionInterface = memberClass;
                        break;
                    }
                }

                // Thrown unchecked; it is not one of the declared exceptions.
                if (dataFunctionInterface == null)
                    throw new RuntimeException("Internal error - can't find member interface IDataFunction");
                // hash-map the member classes that implement the interface
                for (int j = 0; j < memberClasses.length; j++)
                {
                    Class memberClass = memberClasses[j];
                    if (!memberClass.isInterface())
                    {
                        Class[] interfaces = memberClass.getInterfaces();
                        // getInterfaces lists only directly implemented interfaces. A class that
                        // implements a second interface, or gets IDataFunction only through a
                        // superclass, is not registered.
                        if (interfaces.length == 1 && interfaces[0].equals(dataFunctionInterface))
                        {
                            String fullClassName = memberClass.getName();
                            // Takes the simple name after the last '$', e.g.
                            // "pkg.MySource$GetRate" becomes "GetRate". This key must equal
                            // dataFunction.getId() in collect and is used as the version trail id.
                            int lastDot = fullClassName.lastIndexOf('$');
                            String className = fullClassName.substring(lastDot + 1);
                            // Defaults that stay in place when the matching static final fields
                            // are absent; a missing version is rejected below.
                            ReflectionDataFunction rdf = new ReflectionDataFunction();
                            rdf.cls = memberClass;
                            rdf.version = null;
                            rdf.description = null;
                            rdf.timeOut = 0;
                            rdf.ignoreDfGen = false;

                            Constructor[] constructors = memberClass.getConstructors();
                            // collect calls this constructor with the data source instance as its
                            // one argument.
                            if ( constructors.length != 1 || constructors[0].getParameterTypes().length != 1)
                                throw new DataSourceConfigurationException("Inner class must have only one implicit constructor");
                            rdf.constructor = constructors[0];

                            // get the field contents of the DataFunction wrapper class
                            Field[] fields = memberClass.getFields();
                            Vector v_iParamFields = new Vector();
                            Vector v_oParamFields = new Vector();

                            for (int i = 0; i < fields.length; i++)
                            {
                                int modifiers = fields[i].getModifiers();

                                // Non-static non-final fields carry parameters; static final
                                // fields carry metadata; anything else is only traced.
                                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) )
                                {
                                    if( fields[i].getName().startsWith(INPUT_PARAM_FIELD_PREFIX) )
                                        v_iParamFields.addElement(fields[i]);
                                    else if( fields[i].getName().startsWith(OUTPUT_PARAM_FIELD_PREFIX) )
                                        v_oParamFields.addElement(fields[i]);
                                    else
                                        Message.trace("Unexpected non-static non-final field "+fields[i].getName());
                                }
                                else if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) )
                                {
                                    if( fields[i].getName().equals(VERSION_FIELD_NAME)
                                        && fields[i].getType().equals(String.class) )
                                    {
                                        rdf.version = (String) fields[i].get(null);
                                    }
                                    else if( fields[i].getName().equals(DESCRIPTION_FIELD_NAME)
                                        && fields[i].getType().equals(String.class) )
                                    {
                                        rdf.description = (String) fields[i].get(null);
                                    }
                                    else if( fields[i].getName().equals(TIMEOUT_FIELD_NAME)
                                        && fields[i].getType().equals(long.class) )
                                    {
                                        // The long value is cast to int, so values outside int
                                        // range wrap.
                                        rdf.timeOut = (int) fields[i].getLong(null);
                                    }
                                    else if( fields[i].getName().equals(IGNORE_DF_GENERATION)
                                        && fields[i].getType().equals(boolean.class) )
                                    {
                                        rdf.ignoreDfGen = (boolean) fields[i].getBoolean(null);
                                    }

                                    else
                                        Message.trace("Unexpected static final field "+fields[i].getName());
                                }
                                else
                                    Message.trace("Unexpected field "+fields[i].getName());
                            }

                            // version is the only required metadata field.
                            if (rdf.version == null)
                                throw new DataSourceConfigurationException( "Datafunction error: Missing version");
                            rdf.inputParamFields = (Field[]) v_iParamFields.toArray(new Field[0]);
                            rdf.outputParamFields = (Field[]) v_oParamFields.toArray(new Field[0]);

                            // Stored only after every check passes; an exception leaves the
                            // function unregistered and ends the whole scan.
                            supportedFunctions.put(className, rdf);
                        }
                    }
                }

            }
            catch (IllegalAccessException excp) { }
        return supportedFunctions;
    }

    /**
     * For each registered function name, reads the DataFunction records whose sName equals it from
     * the workflow unit of work and keeps the first one.
     */
    public java.util.Iterator getSupportedDataFunctions()
	{
		Vector proformas = new Vector();	

		Iterator i = functions.keySet().iterator();
		
		while( i.hasNext() ){
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression expression = builder.get("sName").equal( (String)i.next());
			Vector v_proformas = WorkflowServices.getUnitOfWork().readAllObjects(DataFunction.class, expression);
			proformas.add( v_proformas.elementAt(0) );
		}

	return proformas.iterator();
	}

    public String getDataSourceName()
    {
        return name;
    }

    public void collect(WorkflowContext workflowContext, DataFunction dataFunction, SimpleDataStore inputs,  DataFunctionInvocation invocation) throws DataSourceModeException, DataCollectionException
	{
		try
		{
            // Looked up by the id that findFunctions derived from the class's simple name.
            ReflectionDataFunction rdf = (ReflectionDataFunction) functions.get(dataFunction.getId());
            String shouldFetchFromSDS = "false";

			if (rdf == null)
				throw new DataCollectionException("DataFunction " + dataFunction.getId() + " does not exist in datasource " + name);

			SimpleDataStore outputs = new SimpleDataStore();

			// A fresh instance is built for each call, so field values never carry over between
			// invocations.
			IDataFunction idf = (IDataFunction) rdf.constructor.newInstance(this);

			// assign input values to the datafunction
			for (int fieldNumber = 0; fieldNumber < rdf.inputParamFields.length; fieldNumber++)
			{
				Field field = rdf.inputParamFields[fieldNumber];
				String fieldName = field.getName();
				if (INPUT_PARAM_FIELD_PREFIX.equals(fieldName.substring(0, INPUT_PARAM_FIELD_PREFIX.length())))
				{
					// Strips the prefix to get the store key, e.g. field i_rate reads element
					// "rate".
					DataStoreElement element = inputs.getElement(fieldName.substring(INPUT_PARAM_FIELD_PREFIX.length()));

					// Every i_ field needs a value; a missing one fails before execute runs.
					if( element == null )
						throw new DataCollectionException("Missing input value: "+fieldName + " for data function: " + dataFunction.getId() + " v " + dataFunction.getVersion() + " on data source " + name);
					try{
					// Field.set throws an unchecked exception on a type mismatch; it is rethrown
					// with the field type and value type named.
					field.set(idf, element.getValue());
			      }catch( java.lang.RuntimeException ex)
			      {
					throw new java.lang.RuntimeException("Problem setting field " +fieldName + ":"+
								"\n  type of parameter = " + field.getType().getName() +
								"\n  type of value = " + element.getValue().getClass().getName());
			      }
					// Matched case-insensitively, and the element's value is cast to String.
					if( fieldName.equalsIgnoreCase("i_fetchFromSDS" ) )
						shouldFetchFromSDS = (String) element.getValue();
					
				}
			}
			// invoke the data function
			
			idf.execute(workflowContext.getUnitOfWork());

			// get the output values
			for (int fieldNumber = 0; fieldNumber < rdf.outputParamFields.length; fieldNumber++)
			{
				// Reached only after execute has returned without an exception.
				Field field = rdf.outputParamFields[fieldNumber];
				String fieldName = field.getName();
				if (OUTPUT_PARAM_FIELD_PREFIX.equals(fieldName.substring(0, OUTPUT_PARAM_FIELD_PREFIX.length())))
				{
					Object value = null;
					// Only o_ fields that the DataFunction declares as output parameters are read;
					// others are dropped without notice.
					FormalParameter output = dataFunction.getOutputParameter(fieldName.substring(OUTPUT_PARAM_FIELD_PREFIX.length()));

					if( output != null )
					{
						value = field.get(idf);
						
						outputs.addElement(new SimpleDataStoreElement(fieldName.substring(OUTPUT_PARAM_FIELD_PREFIX.length()), value));
						
					}
				}
			}
			// Results are handed over only after every output is read, so a failure part way
			// leaves the invocation without results.
			invocation.setResults(outputs);
		}
		catch (IllegalAccessException excp) { throw new DataCollectionException(excp.toString()); }
		catch (InstantiationException excp) { throw new DataCollectionException(excp.toString()); }
		catch (InvocationTargetException excp)
		{
			// Rethrows the real exception from the constructor or execute: a
			// DataCollectionException passes through as is, and anything else is printed and
			// wrapped.
			try { throw excp.getTargetException(); }
			catch (DataCollectionException excp1) { throw excp1; }
			catch (Throwable excp1) { excp1.printStackTrace(); throw new DataCollectionException("Unexpected exception: " + excp1.toString()); }
		}
	}	

    /**
     * Static, so functions can be registered from a class without creating an instance. Each
     * function found is checked against its version trail, and a new version is created only when
     * that exact version is not yet stored.
     */
    public static void createOrCheckDataFunctions(UnitOfWork uow, Class derivedClass, Area area) throws DataSourceConfigurationException
	{
		HashMap supportedFunctions =  findFunctions( derivedClass );
		Iterator iter = supportedFunctions.keySet().iterator();

		while( iter.hasNext() )
		{
			try
			{
				Object key = iter.next();
				ReflectionDataFunction rdf = (ReflectionDataFunction) supportedFunctions.get(key);
				// Functions that set ignoreDfGen to true are never registered here.
				if (rdf.ignoreDfGen)
					continue;
				// Formal parameters use the name without its prefix and the Java type name, e.g.
				// field i_count of type int becomes ("count", "int").
				FormalParameterBean[] iParams = new FormalParameterBean[rdf.inputParamFields.length];
				FormalParameterBean[] oParams = new FormalParameterBean[rdf.outputParamFields.length];
            // build the formal input parameters from the i_ fields
            for (int i = 0; i <  rdf.inputParamFields.length; i++)
				{	iParams[i] = new FormalParameterBean( rdf.inputParamFields[i].getName().substring(INPUT_PARAM_FIELD_PREFIX.length()), rdf.inputParamFields[i].getType().getName());

				}

            // build the formal output parameters from the o_ fields
            for (int i = 0; i < rdf.outputParamFields.length; i++)
				{
					oParams[i] = new FormalParameterBean( rdf.outputParamFields[i].getName().substring(OUTPUT_PARAM_FIELD_PREFIX.length()), rdf.outputParamFields[i].getType().getName());
				}
				String classification = DataFunction.getVersionClassification();
				String fullClassName = rdf.cls.getName();
				int lastDot = fullClassName.lastIndexOf('$');
				String id = fullClassName.substring(lastDot + 1);
				String version = rdf.version;
				int timeOut = rdf.timeOut;

				// The trail is looked up within the area's scope and created in the area when
				// absent, with a description naming the source class.
				VersionTrail trail = VersionTrail.locate( uow, id, classification, area.getScope() );

				if (trail == null)
				{
					try
					{
						trail = VersionTrail.create(uow, id, classification, area);
						trail.setDescription("Created automatically by DataSourceFunctionMaker run on class "+fullClassName);
					}
					catch (DuplicateTrailException excp) { throw new RuntimeException("Unexpected exception: " + excp.toString()); }
				}

				// An existing version ends the work for this function, so reruns only add versions
				// not already stored; changed fields under the same version are not recorded.
				Versionable versionable = trail.getSpecificVersionable(version);

				if (versionable != null)
					continue;

				// Header for the new version: id and name are the simple class name, and the
				// description comes from the function's description field.
				VersionHeaderBean markBean = new VersionHeaderBean();

				markBean.setCommand(1);
				markBean.setId(id);
				markBean.setVersion(version);
				markBean.setOwner("");
				markBean.setName(id);
				markBean.setNotes("");
				markBean.setProductionStatus(1);
				markBean.setDescription( rdf.description);
				markBean.setConfiguration( VersionBeanHelper.createVersionBean(Configuration.getCurrentConfiguration()) );
				markBean.setAreaName( area.getName());
				markBean.setScopeName( area.getScope().getName());

				DataFunctionBean dfBean = new DataFunctionBean();

				dfBean.setHeader(markBean);
				dfBean.setInputs(iParams);
				dfBean.setOutputs(oParams);
				dfBean.setTimeoutInMinutes(0);
				// The stored timeout ends up as the function's timeOut field, or 0 when it
				// declares none.
				dfBean.setTimeoutInMinutes(timeOut);

				DataFunction.createFromBean( uow, dfBean);
				Message.trace("DataFunction = \n" + versionable + "successfully versioned");
			}
			catch( IllegalConstructionException excp)
			{
				// Bean construction failures surface as configuration errors; a duplicate version
				// is rethrown unchecked.
				throw new DataSourceConfigurationException( excp.toString());
			}
			catch ( DuplicateVersionException excp )
			{
				throw new RuntimeException("Unexpected exception :" + excp.toString());
			}
		}
	}

	/**
	 * Metadata gathered by findFunctions for one data function class; the constructor and field
	 * arrays are what collect uses to run it.
	 */
	static class ReflectionDataFunction
	{
		public String version;
		public String description;	
		public Class cls;
		public IDataFunction method;	
		public Constructor constructor;
		public Field[] inputParamFields;
		public Field[] outputParamFields;
		public int timeOut;
		public boolean ignoreDfGen;
	}

    private String name;
	private static final String VERSION_FIELD_NAME = "version";
	private static final String DESCRIPTION_FIELD_NAME = "description";
	private static final String OUTPUT_PARAM_FIELD_PREFIX = "o_";
	private static final String INPUT_PARAM_FIELD_PREFIX = "i_";
	private static final String DATAFUNCTION_INTERFACE_NAME = "IDataFunction";
	private static final String TIMEOUT_FIELD_NAME = "timeOut";
	private static final String IGNORE_DF_GENERATION = "ignoreDfGen";
	/**
	 * Maps the simple class name to its ReflectionDataFunction; filled once, in the constructor.
	 */
	private  HashMap functions;

	/**
	 * DataFunction built from a timeout and input and output parameter arrays; getId returns the
	 * inherited name.
	 */
	public static class tempDF extends DataFunction
	{
		public tempDF(String sFuncName, String sFuncDescr, boolean boRefresh, int lFuncTimeout, FormalParameter[] aoInput, FormalParameter[] aoOutput)
		{
			super(lFuncTimeout) ;
			setInputs(aoInput);
			setOutputs(aoOutput);
		}

		public tempDF( int lFuncTimeout, FormalParameter[] aoInput, FormalParameter[] aoOutput)
		{
			super(lFuncTimeout) ;
			setInputs(aoInput);
			setOutputs(aoOutput);
		}

		public String getId()
		{
			return super.getName();
		}
	}

    /**
	 * The data functions must implement this interface.
	 */
    public interface IDataFunction
    {
        /**
         * collect sets every i_ field before calling this and reads the o_ fields after it
         * returns. The UnitOfWork comes from the workflow context, and a DataCollectionException
         * thrown here reaches collect's caller unchanged.
         */
        void execute(UnitOfWork uow) throws DataCollectionException;
    }
}
