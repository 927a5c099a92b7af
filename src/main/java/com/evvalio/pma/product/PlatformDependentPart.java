/*
 * Holds, for one platform, the applications of a product part plus a technical group id and two
 * lists of sourced functions, and converts this state to and from a PlatformDependentPartBean.
 * loadFromConfigBean resolves each version bean into a persistent object in the caller's unit of
 * work. constructConfigBean works the other way and opens its own non-transactional unit of work
 * to read each application's stored order from PartAppOrder rows. The owning part must be set
 * through set_tl_pmaProductPart before constructConfigBean, because the order lookup reads that
 * part's id.
 */
package com.evvalio.pma.product;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.configbeans.PlatformDependentPartBean;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

public class PlatformDependentPart 
{
    private PlatformType platform;
    private String technicalGroupId;
    /**
     * addApplications appends to this list and loadFromConfigBean replaces it; getApplications
     * returns the live list, so changes made by callers show up here.
     */
    private ArrayList applications = new ArrayList();

    private PMAProductPart tl_pmaProductPart;

    /**
     * When set, this platform takes precedence over platform both in the bean's platform-added-for
     * entry and in the order lookup.
     */
    private PlatformType platformAddedFor;
    
    /**
     * Both holders start with empty Vectors of SourcedFunction, so constructConfigBean can run
     * before any load and still produce empty arrays.
     */
    private ValueHolderInterface newPlatformAddingSourcedFunctions = new ValueHolder(new Vector());
    private ValueHolderInterface newPlatformDeletingSourcedFunctions = new ValueHolder(new Vector());
    
    private BigDecimal	primaryKey;
    
    private static Logger logger = Logger.getLogger(PlatformDependentPart.class);

    public PlatformDependentPart()
    {
    }
    
    public PlatformDependentPart(PlatformType platform, String technicalGroupId)
    {
        this.platform = platform;
        this.technicalGroupId = technicalGroupId;
    }
    
    public void set_tl_pmaProductPart(PMAProductPart part)
    {
        tl_pmaProductPart = part;
    }
    
    /**
     * The loop casts every element first, so a non-Application element throws ClassCastException
     * before anything is appended.
     */
    public void addApplications(Vector apps)
    {
        for (int x=0; x < apps.size(); x++) 
        {
            Application a = (Application)apps.elementAt(x);
        }

        // Elements are appended as they are, so an application already in the list is added a
        // second time.
        Collection c = Collections.unmodifiableCollection(apps);
        applications.addAll(c);
    }
    
    public ArrayList getApplications()
    {
        return applications;
    }
    
    /**
     * The platform serves as this object's key.
     */
    public Object getKey()
    {
        return platform;
    }
   
   public String getTechnicalGroupId()
   {
       return technicalGroupId;
   }
    
    /**
     * Gives one line per application, or an empty string when there are none.
     */
    public String toString()
    {
        logger.trace("toString()");
        
        String s = "";
        Iterator it = applications.iterator();
        
        while (it.hasNext())
        {
            Application a = (Application)it.next();
            s += a.toString() + "\n";
        }
        
        return s;
    }
    
    public void loadFromConfigBean(UnitOfWork uow, PlatformDependentPartBean bean) 
                            throws IllegalConstructionException
    {
        logger.trace("Enter loadFromConfigBean()");
        
        VersionBean[] apps = bean.getApplications();
        
        // Starting a new list discards any applications added earlier, rather than merging with
        // them.
        applications = new ArrayList();
        
        for (int a=0;a!=apps.length;a++)
        {
            Application app = (Application)VersionTrail.locateViaVersionBean
                    (uow,apps[a],Application.getVersionClassification());
        
            applications.add(app);
        }
        
        platform = (PlatformType)VersionTrail.locateViaVersionBean
                (uow,bean.getPlatformAddedFor(),PlatformType.getVersionClassification());

        platformAddedFor = (PlatformType)VersionTrail.locateViaVersionBean
                (uow,bean.getPlatformAddedFor(),PlatformType.getVersionClassification());

        Vector adding = new Vector();
        
        // Sourced functions are resolved in bean order, and the new Vector replaces the holder's
        // previous contents.
        for (int a=0;a!=bean.getNewPlatformAddingSourcedFns().length;a++)
        {
            adding.add(VersionTrail.locateViaVersionBean
                    (uow,bean.getNewPlatformAddingSourcedFns()[a],SourcedFunction.getVersionClassification()));
        }

        newPlatformAddingSourcedFunctions.setValue(adding);

        Vector deleting = new Vector();
        
        for (int a=0;a!=bean.getNewPlatformDeletingSourcedFns().length;a++)
        {
            deleting.add(VersionTrail.locateViaVersionBean
                    (uow,bean.getNewPlatformDeletingSourcedFns()[a],SourcedFunction.getVersionClassification()));
        }

        newPlatformDeletingSourcedFunctions.setValue(deleting);

        // Concatenating with an empty string turns the int id into text; for example, 7 becomes
        // "7".
        technicalGroupId = "" + bean.getTechnicalGroupId();
        
        logger.trace("Exit loadFromConfigBean()");
    }
    
    public PlatformDependentPartBean constructConfigBean() throws IllegalConstructionException
    {
        logger.trace("constructConfigBean()");

        PlatformDependentPartBean bean = new PlatformDependentPartBean();
     
        VersionBean[] apps = new VersionBean[applications.size()];
        
        // This unit of work is used only for the order lookups and is committed and released once
        // every application has been converted.
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        
        for (int a=0;a!=apps.length;a++)
        {
            Application anApplication = (Application)applications.get(a);
            // A stored order of 3 yields "3" and is set on the version bean; when no row exists
            // the result is "" and the bean keeps no order.
            String application_order = getApplicationOrder(uow, anApplication, tl_pmaProductPart);            
            apps[a] = VersionBeanHelper.createVersionBean(anApplication);
            
            // Only a positive stored order is carried over to the bean
            if (application_order != null && !application_order.equals("") && Integer.parseInt(application_order)>0 )
            {
                apps[a].setOrder(application_order);
            }
        }
        
        uow.commit();
        SessionManagerNonTx.release();
        
        bean.setApplications(apps);
        
        // The stored id must parse as an integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        bean.setTechnicalGroupId(Integer.parseInt(technicalGroupId));
        
        // platformAddedFor is preferred and platform is the fallback, the same choice
        // getApplicationOrder makes, so the bean and the order lookup name the same platform.
        if (platformAddedFor == null)
            bean.setPlatformAddedFor(VersionBeanHelper.createVersionBean(platform));        
        else
            bean.setPlatformAddedFor(VersionBeanHelper.createVersionBean(platformAddedFor));
        
        // Each array keeps the Vector's order, one version bean per sourced function.
        Vector addingVect = (Vector)newPlatformAddingSourcedFunctions.getValue();
        VersionBean[] adding = new VersionBean[addingVect.size()];
        
        for (int a=0;a!=addingVect.size();a++)
        {
            adding[a] = VersionBeanHelper.createVersionBean((SourcedFunction)addingVect.get(a));
        }
        
        bean.setNewPlatformAddingSourcedFns(adding);
            
        Vector deletingVect = (Vector)newPlatformDeletingSourcedFunctions.getValue();
        VersionBean[] deleting = new VersionBean[deletingVect.size()];
        
        for (int a=0;a!=deletingVect.size();a++)
        {
            deleting[a] = VersionBeanHelper.createVersionBean((SourcedFunction)deletingVect.get(a));
        }
            
        bean.setNewPlatformDeletingSourcedFns(deleting);        

        logger.trace("Exit constructConfigBean()");
        
        return bean;
    }
    
    // Looks up the stored order of the application within the part for this platform, "" if none
    private String getApplicationOrder(UnitOfWork uow, Application anApplication, PMAProductPart part)
    {
    	String strOrder = "";
    	String platform_id = null;
    	if (platformAddedFor == null)
    		platform_id = platform.getId();
        else 
        	platform_id = platformAddedFor.getId();
    	
    	ExpressionBuilder builder = new ExpressionBuilder();
    	Expression e1 = builder.get("childId").equal(anApplication.getId());
    	Expression e2 = builder.get("parentId").equal(part.getId());
    	Expression e3 = builder.get("platId").equal(platform_id);
        // The row is matched on application id, owning part id and platform id together.
        Object obj = uow.readAllObjects(PartAppOrder.class,e1.and(e2).and(e3));
        
        if (obj != null)
        {
        	Vector vOrder = (Vector) obj; // Convert to a Vector
            // When several rows match, only the first one's order is used.
            if (vOrder.size() > 0)
            	strOrder = String.valueOf(((PartAppOrder)vOrder.elementAt(0)).getOrder());
        }

    	return strOrder;
    }
}
