/*
 * Converts between DataElementBean arrays and data stores in both directions. Loading turns bean
 * values that refer to versioned objects or security data set groups into live objects in the
 * given unit of work, and constructConfigBean turns such live values back into bean form. Other
 * values pass through unchanged, and names and alias names are carried across both ways.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.pma.security.ClassifiedSecurityDataSetGroup;
import com.evvalio.pma.security.SecurityDataSetGroup;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

public class DataStoreHelper
{
	public static DataStore loadFromConfigBean(UnitOfWork uow, DataElementBean[] beans) throws ScopeNotFoundException, IllegalConstructionException
	{
		SimpleDataStore datastore = new SimpleDataStore();
		for (int lp = 0; lp < beans.length; lp++)
		{
			Object beanvalue = beans[lp].getValue();
			// A VersionBean names a versioned object by scope, id, classification and version and
			// is resolved through its version trail. A trail that cannot be found leaves the
			// element with a null value instead of failing, while a missing scope throws
			// ScopeNotFoundException.
			if (beanvalue instanceof VersionBean)
			{
				VersionBean versionbean = (VersionBean) beanvalue;
				Scope scope = Scope.locate(uow, versionbean.getScopeName());
				VersionTrail trail = VersionTrail.locate(uow, versionbean.getId(), versionbean.getClassification(), scope);
				if (trail == null)
					beanvalue = null;
				else
					beanvalue = trail.getSpecificVersionable(versionbean.getVersion());
			}
			else if (beanvalue instanceof SecurityDataSetGroupBean)
			{
				SecurityDataSetGroupBean uBean = (SecurityDataSetGroupBean) beanvalue;
				// Group beans become new group objects created in the same unit of work.
				beanvalue = SecurityDataSetGroup.create(uow, uBean);
			}
			else if (beanvalue instanceof ClassifiedSecurityDataSetGroupBean)
			{
				ClassifiedSecurityDataSetGroupBean cBean = (ClassifiedSecurityDataSetGroupBean) beanvalue;
				beanvalue = ClassifiedSecurityDataSetGroup.create(uow, cBean);
			}
			SimpleDataStoreElement element = null;
			String aliasName = beans[lp].getAliasName();
			// Only a non-null, non-empty alias gives the element an alias; otherwise the
			// two-argument constructor is used.
			if (aliasName != null && !aliasName.equals(""))
			{
				element = new SimpleDataStoreElement(beans[lp].getName(), beanvalue, aliasName);
			}
			else
			{
				element = new SimpleDataStoreElement(beans[lp].getName(), beanvalue);
			}
			datastore.addElement(element);
		}

		return datastore;
	}

	public static DataElementBean[] constructConfigBean(DataStore store)
	{
		// A null store yields an empty array, so callers always receive an array.
		if (store == null)
			return new DataElementBean[0];

		ArrayList elements = new ArrayList();

		Iterator iter = store.getElements();
		while (iter.hasNext())
		{
			DataStoreElement element = (DataStoreElement) iter.next();
			Object value = element.getValue();

			// The Versionable test comes first, so a value that is also a group type is written as
			// a version bean.
			if (value instanceof Versionable)
			{
				value = VersionBeanHelper.createVersionBean((Versionable) value);
			}
			else if (value instanceof SecurityDataSetGroup)
			{
				SecurityDataSetGroup group = (SecurityDataSetGroup) value;
				value = group.constructConfigBean();
			}
			else if (value instanceof ClassifiedSecurityDataSetGroup)
			{
				ClassifiedSecurityDataSetGroup group = (ClassifiedSecurityDataSetGroup) value;
				value = group.constructConfigBean();
			}

			DataElementBean bean = new DataElementBean(element.getName(), value);
			// A null alias is left unset on the bean, but an empty alias is still copied.
			if (element.getAliasName() != null)
				bean.setAliasName(element.getAliasName());
			elements.add(bean);
		}

		return (DataElementBean[]) elements.toArray(new DataElementBean[0]);
	}
}
