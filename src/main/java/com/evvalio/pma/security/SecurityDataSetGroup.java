/*
 * Holds an ordered list of SecurityDataSets and a classification name, kept in an EclipseLink
 * ValueHolder so the list can be persisted. Groups are built either from a config bean through
 * create, which resolves version beans into data sets via VersionTrail and registers the group in
 * a UnitOfWork, or in memory through createFromSecurityDataSets and intersect, which register
 * nothing. constructConfigBean turns the list back into version beans. locate reads groups by name
 * either from the reference session or through the caller's UnitOfWork. A name that is null or
 * "unclassified" counts as unclassified.
 */
package com.evvalio.pma.security;

import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.SecurityDataException;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class SecurityDataSetGroup implements DataStoreElementReferenceable, Serializable
{

//	Data member mapped to primary key column
    private BigDecimal primaryKey;    
    
    // grouping of security data sets
    protected ValueHolderInterface securityDataSets;
    private String name = null;
    // ownership releationship
    private ClassifiedSecurityDataSetGroup tl_ClassifiedSecurityDataSetGroup;
    
    /**
     * Name given when a bean supplies a null name, and the default name from
     * createFromSecurityDataSets.
     */
    private static String UNCLASSIFIED_NAME = "unclassified";


/**
 * For each local set, in order, scans list for the first equal set and adds that element from
 * list, not the local one. Example: this=[A,B,C] and list=[C,A] gives [A,C]. The break means one
 * local entry contributes at most one match, but a set repeated locally is added once per repeat.
 * The result is not registered, and its name stays null, so isClassified returns false for it.
 */
public SecurityDataSetGroup intersect(UnitOfWork uow,SecurityDataSetGroup list)
{
	Vector intersectedSets = new Vector();
	Iterator local = iterator();
	while(local.hasNext())
	{
		SecurityDataSet setToMatch = (SecurityDataSet)local.next();
		Iterator received = list.iterator();
		while(received.hasNext())
		{
			SecurityDataSet s = (SecurityDataSet)received.next();
			if(s.equals(setToMatch))
			{
				intersectedSets.addElement(s);
				break;
			}
		}
	}
	
	SecurityDataSetGroup ret = new SecurityDataSetGroup();

	for(int x=0;x<intersectedSets.size();x++)
	{
		ret.addSecurityDataSet((SecurityDataSet)intersectedSets.elementAt(x));
	}
	
	return ret;
	
}

/**
 * Keeps the vector's order and adds no duplicate check; any element that is not a SecurityDataSet
 * throws ClassCastException.
 */
public static SecurityDataSetGroup createFromSecurityDataSets(Vector securityDataSets)
throws SecurityDataException
{
	SecurityDataSetGroup ret = new SecurityDataSetGroup();
	Iterator itr = securityDataSets.iterator();
	while(itr.hasNext())
	{
		ret.addSecurityDataSet((SecurityDataSet)itr.next());
	}
	
	ret.setName(UNCLASSIFIED_NAME);
	return ret;
}

/**
 * The given name overwrites "unclassified"; passing null leaves the name null, which still counts
 * as unclassified.
 */
public static SecurityDataSetGroup createFromSecurityDataSets(Vector securityDataSets,String name)
throws SecurityDataException
{

	SecurityDataSetGroup ret  = createFromSecurityDataSets(securityDataSets);
	ret.setName(name);
	return ret;
}


public int size()
{
	return ((Vector)securityDataSets.getValue()).size();
}

/**
 * Returns an iterator over a copy, so calling remove on it never changes the stored list.
 */
public Iterator iterator()
{
	Vector sds = (Vector)securityDataSets.getValue();
	Vector ret = new Vector();
	for(int x=0;x<sds.size();x++)
	{
		SecurityDataSet element = (SecurityDataSet)sds.elementAt(x);
		ret.addElement(element);
	}
	return ret.iterator();
}

/*
* Default constructor
*/
private SecurityDataSetGroup()
{
	// Starts with an empty Vector, so addSecurityDataSet and size work before populateFields runs.
	securityDataSets = new ValueHolder(new Vector());
}

/**
 * Appends at the end without a duplicate check, changing the persisted list in place.
 */
public void addSecurityDataSet(SecurityDataSet dataSet)
{
	((Vector)securityDataSets.getValue()).addElement(dataSet);
}

/**
 * Fills the fields first, then registers the filled object as new in the UnitOfWork and returns
 * the result of registerNewObject.
 */
public static SecurityDataSetGroup create(UnitOfWork uow, SecurityDataSetGroupBean bean) throws IllegalConstructionException
{
//	Create the new object
	SecurityDataSetGroup list = new SecurityDataSetGroup();
	list.populateFields(uow, bean);

//	Register with the Database
	return (SecurityDataSetGroup)uow.registerNewObject(list);
}

public SecurityDataSetGroupBean constructConfigBean()
{
	Vector sds = (Vector)securityDataSets.getValue();
	SecurityDataSetGroupBean bean = new SecurityDataSetGroupBean();
	// Produces one version bean per data set, in list order; every element must be Versionable or
	// the array store fails.
	ArrayList dataSetVersions = VersionTrail.createVersionBeanArrayList
								((Versionable[])sds.toArray(new Versionable[sds.size()]));
	bean.setSecurityDataSets((VersionBean[])dataSetVersions.toArray(new VersionBean[dataSetVersions.size()]));
	bean.setName(name);	
	return bean;
}

/**
 * Clears the existing Vector in place and refills it, so emergencyEdit replaces the contents
 * rather than appending and keeps the same Vector object.
 */
private void populateFields(UnitOfWork uow, SecurityDataSetGroupBean bean) throws IllegalConstructionException
{
	Vector sds = (Vector)securityDataSets.getValue();
	sds.removeAllElements();
	// Resolves each version bean from the config bean into a data set under SecurityDataSet's
	// version classification.
	ArrayList dataSets = VersionTrail.createVersionableArrayList
												(
													uow,
													bean.getSecurityDataSets(),
													SecurityDataSet.getVersionClassification()
												);
	for(int x=0;x<dataSets.size();x++)
	{
		sds.add(dataSets.get(x));
	}
	// A bean with no name gives "unclassified", so a group built here never keeps a null name.
	name = bean.getName();
	if(name==null)
	{
		name = UNCLASSIFIED_NAME;
	}
}

public void emergencyEdit(UnitOfWork uow, SecurityDataSetGroupBean bean) throws IllegalConstructionException
{
	populateFields(uow, bean);
}

public String toString()
{
	StringBuffer s = new StringBuffer();
	s.append("SecurityDataSetGroup : Name="+name);
	Vector sds = (Vector)securityDataSets.getValue();
	
	for(int x=0;x<sds.size();x++)
	{
		SecurityDataSet element = (SecurityDataSet)sds.elementAt(x);
		s.append("\n\t"+element);
	}

	return s.toString();
}

public String getName()
{
	return name;
}

public void setName(String name)
{
	this.name = name;
}

// owner part of ownership relationship
public void tl_setOwner(ClassifiedSecurityDataSetGroup classificator)
{
	tl_ClassifiedSecurityDataSetGroup = classificator;
}

/**
 * Returns false when the name is null or equals "unclassified".
 */
public boolean isClassified()
{
	// Example: null gives false, "unclassified" gives false, "classificationA" gives true. The
	// comparison is case-sensitive.
	return !((name==null)||(name.equals(UNCLASSIFIED_NAME) == true));
}

/**
 * Builds a bean from data sets "1" and "2" in scope "AMEX" with no name, so the created group is
 * named "unclassified", then commits. Exceptions are only printed, and the session is released in
 * every case.
 */
public static void main (String [] args)
{
	UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
	try
	{
		Versionable[] ds =
		{
			SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"1"),
			SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"2")
		};
		
		ArrayList sdsb = VersionTrail.createVersionBeanArrayList(ds);
		
		SecurityDataSetGroupBean groupBean = new SecurityDataSetGroupBean();
		
		groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
		
		SecurityDataSetGroup.create(uow,groupBean);
		uow.commit();
	}
	catch(Exception e)
	{
		System.out.println("Exception encountered: "+e);
	}
	finally
	{
		SessionManagerNonTx.release();
	}
}

/**
 * Creates and registers three groups, without committing: classificationA holds set "1",
 * classificationB holds set "2", and classificationC holds both.
 */
public static SecurityDataSetGroup [] buildSomeGroup(UnitOfWork uow) throws Exception
{
	SecurityDataSetGroup [] group = new SecurityDataSetGroup[3];
	
	//SecurityDataSetGroup(s) assigned to classification(s).
	Versionable[] ds = 
	{     
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"1"),
	};
	
	ArrayList sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	SecurityDataSetGroupBean groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationA");
	
	group[0] = SecurityDataSetGroup.create(uow,groupBean);
	
	
	ds = 
	new Versionable[]
	{
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"2") 
	};
	
	sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationB");

	group[1] = SecurityDataSetGroup.create(uow,groupBean);
	
	ds = 
	new Versionable[]
	{
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"1"),
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"2") 
	};
	
	sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationC");

	group[2] = SecurityDataSetGroup.create(uow,groupBean);

	return group;
}

/**
 * Produces the same three named beans as buildSomeGroup but creates no groups;
 * ClassifiedSecurityDataSetGroup.main uses them as its input.
 */
public static SecurityDataSetGroupBean [] buildSomeGroupBean(UnitOfWork uow) throws Exception
{
	SecurityDataSetGroupBean [] group = new SecurityDataSetGroupBean[3];
	
	//SecurityDataSetGroup(s) assigned to classification(s).
	Versionable[] ds = 
	{     
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"1"),
	};
	
	ArrayList sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	SecurityDataSetGroupBean groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationA");
	
	group[0] = groupBean;
	
	
	ds = 
	new Versionable[]
	{
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"2") 
	};
	
	sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationB");

	group[1] = groupBean;
	
	ds = 
	new Versionable[]
	{
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"1"),
		  SecurityDataSet.locate(uow,Scope.locate(uow,"AMEX"),"2") 
	};
	
	sdsb = VersionTrail.createVersionBeanArrayList(ds);
	
	groupBean = new SecurityDataSetGroupBean();
	
	groupBean.setSecurityDataSets((VersionBean[])sdsb.toArray(new VersionBean[sdsb.size()]));
	
	groupBean.setName("classificationC");

	group[2] = groupBean;
	return group;
}


/**
 * Name under which the reference-session path looks up its query; it is passed to
 * referenceSessionQuery together with this class and the name.
 */
public static final String LocateByNameQueryName = "SecurityDataSetGroup_LocateByName";
    	
/**
 * Takes one of two paths, depending on shouldUseReferenceSession: a named query on the reference
 * session, or a fresh read-all query run in the caller's UnitOfWork so changed rows are seen. A
 * lookup can match several groups, hence the List.
 */
public static java.util.List<SecurityDataSetGroup> locate(UnitOfWork unitOfWork, String name)
{
    List<SecurityDataSetGroup> sdsGroup = null;
    
    if(AffinaTOPLinkSessionManager.shouldUseReferenceSession())
    {
//		Use the named query with the given name, returning a Collection of results in a
//		named descriptor read-only, global read cache-supporting read-only session
        sdsGroup =
        (List)AffinaTOPLinkSessionManager.referenceSessionQuery
                ( 
                                LocateByNameQueryName,
                                SecurityDataSetGroup.class, 
                                name
                ); 
    }
    else
    {
//		For update, we must go to the DB (since the data may have changed)...
        //	1.	Create a Read All Query selecting by name
                        ObjectLevelReadQuery query = createLocateByNameQuery();
        
        //	Ensure that the results from the query will be shared with the
        //	Unit of Work that is executing the query
        query.conformResultsInUnitOfWork();
        
        //	Ensure that the results will particularly *NOT* be cached query
        //	result in the DB Session
        query.doNotCacheQueryResults();
        
        //  2. 	Use the Unit of Work passed in to execute the query 
        List args = new ArrayList(1);
        args.add(name);
        // The single value in args is matched by position to the "name" argument declared in
        // createLocateByNameQuery.
        sdsGroup = 
            (List) unitOfWork.executeQuery(query,args);
    }
    
    return sdsGroup;    
}

    /**
     * Selects every group whose name equals the "name" parameter. The cacheQueryResults set here
     * is overridden on the UnitOfWork path, because locate calls doNotCacheQueryResults
     * afterwards.
     */
    public static ReadAllQuery createLocateByNameQuery() 
{
    	ReadAllQuery query = new ReadAllQuery(SecurityDataSetGroup.class);
    	
		ExpressionBuilder eb = query.getExpressionBuilder();
    	
		Expression expression = eb.get("name").equal(eb.getParameter("name"));
    	    		
		query.setSelectionCriteria(expression);
    	// The argument name must match the parameter name used in the expression, or the value
    	// passed in args does not reach the selection.
    	query.addArgument("name"); 
    	query.cacheQueryResults();
    	// Binds the name as a statement parameter instead of writing its value into the SQL text.
    	query.bindAllParameters();
    	return query;
    }

}
