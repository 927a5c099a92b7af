/*
 * Keeps a persistent map from classification name to SecurityDataSetGroup inside an EclipseLink
 * ValueHolder. create builds each group from its bean through SecurityDataSetGroup.create, marks
 * this object as the group's owner, and then registers this object as new in the UnitOfWork.
 * constructConfigBean turns the map back into a bean. getSecurityDataSetGroup and isClassifiedBy
 * both work on the map's keys, which are the group names.
 */
package com.evvalio.pma.security;

import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

public class ClassifiedSecurityDataSetGroup implements DataStoreElementReferenceable, Serializable
{

//	Data member mapped to primary key column
    private BigDecimal primaryKey;    
    
    // grouping of SecurityDataSetGroups held in a map indexed by ClassificationName
    protected ValueHolderInterface dsGroups;
    
    /*
    * Default constructor
    */
   private ClassifiedSecurityDataSetGroup()
   {
    // The empty map lets size and iterator work before populateFields runs; the constructor is
    // private, so instances come only from create.
    dsGroups = new ValueHolder(new HashMap());
   }
    
private Map getDSGroups()
{
	return (Map )dsGroups.getValue();
}

public int size()
{
	return getDSGroups().size();
}

/**
 * Copies the map's values into a new Vector, so the returned iterator never changes the map. Its
 * order follows HashMap iteration, not the order of the beans.
 */
public Iterator iterator()
{
	Vector ret = new Vector();
	Iterator itr = getDSGroups().values().iterator();
	while(itr.hasNext())
	{
		SecurityDataSetGroup element = (SecurityDataSetGroup)itr.next();
		ret.addElement(element);
	}
	return ret.iterator();
}

/**
 * populateFields runs before registerNewObject, so the child groups and their owner links exist
 * before this object is registered.
 */
public static ClassifiedSecurityDataSetGroup create(UnitOfWork uow, ClassifiedSecurityDataSetGroupBean bean) throws IllegalConstructionException
{
//	Create the new object
	ClassifiedSecurityDataSetGroup list = new ClassifiedSecurityDataSetGroup();
	list.populateFields(uow, bean);

//	Register with the Database
	return (ClassifiedSecurityDataSetGroup)uow.registerNewObject(list);
}

public ClassifiedSecurityDataSetGroupBean constructConfigBean()
{
	ClassifiedSecurityDataSetGroupBean bean = new ClassifiedSecurityDataSetGroupBean();
	Vector groupBeans = new Vector();
	Iterator iter = iterator();
	while( iter.hasNext() )
	{
		SecurityDataSetGroup group = (SecurityDataSetGroup)iter.next();
		groupBeans.add(group.constructConfigBean());
	}
	// The group beans come out in map iteration order, which can differ from the order in the bean
	// that built this object.
	SecurityDataSetGroupBean [] groups = (SecurityDataSetGroupBean[])
	groupBeans.toArray(new SecurityDataSetGroupBean[0]);
	bean.setSecurityDataSetGroups(groups);
	return bean;
}

private void populateFields(UnitOfWork uow, ClassifiedSecurityDataSetGroupBean bean) throws IllegalConstructionException
{
	SecurityDataSetGroupBean [] groupBeans = bean.getSecurityDataSetGroups();
	SecurityDataSetGroup group = null;
	// Groups are keyed by bean name; if two beans share a name, the later group replaces the
	// earlier one in the map, although both were created and registered.
	HashMap groups = new HashMap();
	for(int x=0;x<groupBeans.length;x++)
	{
		group = SecurityDataSetGroup.create(uow,groupBeans[x]);
		groups.put(groupBeans[x].getName(),group);
		group.tl_setOwner(this);
	}
	// The whole map is replaced. emergencyEdit relies on this, so groups from a previous populate
	// are dropped from the map but are not deleted here.
	dsGroups.setValue(groups);
}


public void emergencyEdit(UnitOfWork uow, ClassifiedSecurityDataSetGroupBean bean) throws IllegalConstructionException
{
	populateFields(uow, bean);
}

public String toString()
{
	StringBuffer s = new StringBuffer();
	s.append("SecurityDataSetGroup : ");
	Iterator itr = getDSGroups().values().iterator();
	while(itr.hasNext())
	{
		SecurityDataSetGroup element = (SecurityDataSetGroup)itr.next();
		s.append("\n\t"+element);
	}
	return s.toString();
}

public SecurityDataSetGroup getSecurityDataSetGroup(String name)
{
	return (SecurityDataSetGroup)getDSGroups().get(name);
}

public boolean isClassifiedBy(String classification)
{
	return getDSGroups().containsKey(classification);
}

/**
 * Creates a classified group from the three sample beans built by SecurityDataSetGroup and commits
 * it. Any exception is only printed, and the session is released in every case.
 */
public static void main (String [] args)
{
	UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
	try
	{
		ClassifiedSecurityDataSetGroupBean groupBean = new ClassifiedSecurityDataSetGroupBean();
		SecurityDataSetGroupBean[] dsGroup = SecurityDataSetGroup.buildSomeGroupBean(uow);
		groupBean.setSecurityDataSetGroups(dsGroup);
		ClassifiedSecurityDataSetGroup.create(uow,groupBean);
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

}
