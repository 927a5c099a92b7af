/*
 * Stores DataContext and BusinessProduct configuration beans without versioning, applying them to
 * and reading them from the database through a unit of work taken from the session manager. apply
 * uses the bean's classification and command number to create or locate the domain object and then
 * run the change for that command. The locate methods rebuild beans from stored objects by scope,
 * across all scopes, or for a single version. setSessionManager must be called before any other
 * method, because each database step gets its unit of work from that manager, and commitWork
 * commits the changes made so far.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.pma.configbeans.BusinessProductBean;
import com.evvalio.pma.configbeans.DataContextBean;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.DataContextNotFoundException;
import com.evvalio.pma.product.BusinessProduct;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public class PMANonVersionableDbStore implements DbStore
{
    private static final Logger logger = Logger.getLogger(PMANonVersionableDbStore.class);
    /**
     * Set only through setSessionManager; every database access goes through getUnitOfWork, which
     * needs this to be non-null.
     */
    private AffinaTOPLinkSessionManager sessionManager = null;

    public PMANonVersionableDbStore()
    {
    }

    /**
     * Beans are applied one at a time in array order, and the first failure stops the loop,
     * leaving any beans before it already applied to the unit of work.
     */
    public void apply(final ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException
    {
        for (int i = 0; i < beans.length; i++)
        {
            apply(beans[i]);
        }
    }


    /**
     * Classifications other than "DataContext" and "BusinessProduct" are ignored without error.
     * Command 1 creates the object, while every other command first locates the existing one by
     * scope, so a missing scope or object is reported before an unknown command number is.
     */
    public void apply(final ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException
    {
        logger.trace("Applying " + VersionBeanHelper.createVersionBean(bean));

        try
        {
            final String type = bean.getClassification();
            final int cmd = bean.getCommand();

            if (type.equals("DataContext"))
            {
                DataContext nonVers = null;

                // Only command 1 builds a new DataContext from the bean; for every other command
                // nonVers comes from the lookup below.
                if ( cmd == 1)
                {
                    nonVers = DataContext.create(getUnitOfWork(), (DataContextBean) bean);
                }
                else
                {
                    final Scope scope = Scope.locate(getUnitOfWork(), bean.getScopeName());
                    nonVers = DataContext.locate(getUnitOfWork(), scope, bean.getId());
                }
                // Case 1 does nothing further because create has already built the object from the
                // bean.
                switch (cmd)
                    {
                    case 1 :
                        break;

                    case 2 :
                        nonVers.emergencyEdit(getUnitOfWork(), (DataContextBean) bean);
                        break;

                    case 3 :
                        nonVers.modifyInfoFields((DataContextBean) bean);
                        break;

                    case 4 :
                        nonVers.discontinueExisting((DataContextBean) bean);
                        break;

                    default :
                        throw new IllegalConstructionException("Unknown command type: " + cmd + " whilst trying to apply DataContext Bean");
                }

                // Registration follows every successful DataContext command, so both new and
                // edited contexts become part of the unit of work.
                getUnitOfWork().registerObject(nonVers);
            }
            else if (type.equals("BusinessProduct"))
            {
                BusinessProduct product = null;
                final BusinessProductBean businessproductBean = (BusinessProductBean) bean;

                if (cmd == 1)
                {
                    product = BusinessProduct.create(getUnitOfWork(), businessproductBean);

                    // Unlike DataContext, a BusinessProduct is registered only on creation; the
                    // other commands change the located product without a further registerObject
                    // call here.
                    getUnitOfWork().registerObject(product);
                }
                else
                {
                    final Scope scope = Scope.locate(getUnitOfWork(), bean.getScopeName());
                    // Products are found by the name in the bean header within the scope, not by
                    // bean id as DataContext is.
                    product = BusinessProduct.locate(getUnitOfWork(), bean.getHeader().getName(), scope);
                }

                switch (cmd)
                    {
                    case 1 :
                        break;

                    case 2 :
                        product.emergencyEdit(getUnitOfWork(), businessproductBean);
                        break;

                    case 3 :
                        product.modifyInfoFields(businessproductBean);
                        break;

                    case 4 :
                        product.discontinueExisting(businessproductBean);
                        break;

                    default :
                        throw new IllegalConstructionException("Unknown command type:" + cmd + " whilst trying to apply BusinessProduct Bean");
                }
            }
        }
        catch (DataContextNotFoundException ex)
        {
            throw new IllegalConstructionException("Unable to find datacontext:" + VersionBeanHelper.createVersionBean(bean) + " whilst trying to edit ");
        }
        catch (ScopeNotFoundException ex)
        {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
    }


    /**
     * Only objects in the named scope are returned. The array's element type matches the
     * classification, and any other classification gives an empty ConfigBean array. Scope.locate
     * runs first, so an unknown scope fails even for an unsupported classification.
     */
    public ConfigBean[] locate(final String scopeName, final String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
    {
        final Vector allBeans = new Vector();

        final Scope scope = Scope.locate(getUnitOfWork(), scopeName);
        ConfigBean[] ret;

        if (classification.equals("DataContext"))
        {
            final Vector versions = DataContext.locateAll(getUnitOfWork(), scope);

            for (final Iterator iter = versions.iterator(); iter.hasNext();)
            {
                allBeans.add(((DataContext) iter.next()).constructConfigBean());
            }

            ret = (DataContextBean[]) allBeans.toArray(new DataContextBean[0]);
        }
        else if (classification.equals("BusinessProduct"))
        {
            final Vector versions = BusinessProduct.locateAll(getUnitOfWork(), scope);

            for (final Iterator iter = versions.iterator(); iter.hasNext();)
            {
                allBeans.add(((BusinessProduct) iter.next()).constructConfigBean());
            }

            ret = (BusinessProductBean[]) allBeans.toArray(new BusinessProductBean[0]);
        }
        else
        {
            ret = new ConfigBean[0];
        }

        return ret;
    }


    /**
     * Reads across all scopes; an unsupported classification leaves the list empty before the
     * helper builds the array.
     */
    public ConfigBean[] locateAll(final String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
    {
        // it is never assigned or read.
        Iterator it = null;
        final ArrayList allBeans = new ArrayList();

        if (classification.equals("DataContext"))
        {
            for (final Iterator iter = DataContext.locateAll(getUnitOfWork()); iter.hasNext();)
            {
                allBeans.add(((DataContext) iter.next()).constructConfigBean());
            }
        }
        else if (classification.equals("BusinessProduct"))
        {
            for (final Iterator iter = BusinessProduct.locateAll(getUnitOfWork()); iter.hasNext();)
            {
                allBeans.add(((BusinessProduct) iter.next()).constructConfigBean());
            }
        }

        return ConfigBeanHelper.createConfigBeanArray(allBeans);
    }

    /**
     * Only DataContext is supported, so any other classification returns null. A missing
     * DataContext also gives null, but a missing scope still throws ScopeNotFoundException.
     */
    public ConfigBean locateOne(final VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
    {
        Object obj = null;
        ConfigBean bean = null;

        if ("DataContext".equals(versionBean.getClassification()))
        {
            try
            {
                final Scope scope = Scope.locate(getUnitOfWork(), versionBean.getScopeName());
                obj = DataContext.locate(getUnitOfWork(), scope, versionBean.getId());
                bean = ((DataContext) obj).constructConfigBean();
            }
            catch (DataContextNotFoundException ex)
            {
                bean = null;
            }
        }

        return bean;
    }

    /**
     * Without version history the trail holds at most one bean, the one locateOne finds, or is
     * empty when that lookup returns null.
     */
    public ConfigBean[] locateTrail(final VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
    {
        final ConfigBean bean = locateOne(versionBean);
        if (bean != null)
        {
            return new ConfigBean[] {bean};
        }
        return new ConfigBean[] {};
    }

    /**
     * Without versions, every stored object is its own head, so this returns the same beans as
     * locateAll.
     */
    public ConfigBean[] locateHeads(final String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
    {
        return locateAll(classification);
    }


    /**
     * The assert runs only when Java assertions are enabled; otherwise a null manager leads to a
     * NullPointerException on the call below.
     */
    private UnitOfWork getUnitOfWork()
    {
        assert sessionManager != null : "Object is not properly initialized: SessionManager is null";

        return sessionManager.getUnitOfWork();
    }

    public void commitWork()
    {
        // commitAndResume commits the pending changes and keeps the unit of work open, so the
        // session manager can go on serving later apply and locate calls.
        getUnitOfWork().commitAndResume();
        System.out.println("committed uow for DbStore");
    }

    public void setSessionManager(AffinaTOPLinkSessionManager pmaSessionManager)
    {
        this.sessionManager = pmaSessionManager;
    }
}
