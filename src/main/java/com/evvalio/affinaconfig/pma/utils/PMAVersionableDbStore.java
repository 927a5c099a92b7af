package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.CardOperationBean;
import com.evvalio.pma.configbeans.DataFunctionBean;
import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.configbeans.OSBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.pma.configbeans.ProcessorBean;
import com.evvalio.pma.configbeans.SourcedFunctionBean;
import com.evvalio.pma.datasource.DataFunction;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.OS;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.platform.Processor;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.VersionLink;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A DbStore implementation providing access to, and update of, a persistent
 * store of Versionable objects.
 */



public class PMAVersionableDbStore implements DbStore {

    /** Defines the log4j logging instance to use. **/
    private  static Logger logger = Logger.getLogger(PMAVersionableDbStore.class);

    /** Supplies the TopLink unit of work. **/
    private AffinaTOPLinkSessionManager  sessionManager;


    /**
     * Processes all of the ConfigObjects held within the supplied array, by
     * calling apply on each of them in turn. Any exceptions thrown from this
     * call should be used to indicate a serious problem with the supplied
     * array, whereby no rollback of previous statements is possible.
     *
     * @param configObjects
     *            An array of ConfigObjects that are to be applied to this
     *            DbStore.
     *
     * @throws IllegalConstructionException
     *             if one of the ConfigObjects is invalid, or if the apply
     *             corresponds to an illegal transition for the object given
     *             it's current state. This exception indicates an error in
     *             the supplied array.
     */
    public void apply(ConfigBean[] configObjects) throws IllegalConstructionException, DuplicateVersionException { 

        // Beans are applied in array order, each through the single-bean apply, so a later bean
        // can rely on an earlier one having been applied. The first bean that throws stops the
        // loop, and the beans already applied are not undone here.
        for(int i=0; i< configObjects.length; i++) {
            this.apply(configObjects[i]);
        }
    }


    /**
     * Processes one of the ConfigObjects corresponding to a single Versionable,
     * or a group of related Versionable objects, by applying its implied
     * transition to the current state of the corresponding model object.
     *
     * @param configObject
     *            The ConfigObject that is to be applied to this DbStore.
     *
     * @throws IllegalConstructionException
     *             if the ConfigObject is invalid, or if the apply corresponds
     *             to an illegal transition for the object given it's current
     *             state.
     */

    public void apply(ConfigBean configObject) throws IllegalConstructionException, DuplicateVersionException {

        // The guard keeps the version bean from being built just to make a trace string when
        // tracing is off.
        if (logger.isTraceEnabled())
            logger.trace("Enter apply(..) : "+VersionBeanHelper.createVersionBean(configObject).toString());

        // The header command picks the transition. 1 creates, 2 makes an emergency edit, 3
        // modifies the info fields and 4 discontinues. Any other value is logged and rejected,
        // with the scope, classification, id and version in the message.
        int cmd = configObject.getHeader().getCommand();
        switch (cmd) {
            case 1: // new
                createDbObject(configObject);
                break;
            case 2: // emergency edit
                emergencyEditDbObject(configObject);
                break;
            case 3: // modify info fields
                modifyInfoDbObject(configObject);
                break;
            case 4: // discontinue
                discontinueDbObject(configObject);
                break;
            default:
                StringBuffer sb = new StringBuffer();
                sb.append("ScopeName["+configObject.getScopeName()+"] ");
                sb.append("Classification["+configObject.getClassification()+"] ");
                sb.append("Id["+configObject.getId()+"] ");
                sb.append("Version["+configObject.getVersion()+"] ");
                String errorText = "Unknown command type ["+cmd+"] "+ sb.toString();
                logger.error(errorText);
                throw new IllegalConstructionException(errorText);
        }

        // This line is reached only for commands 1 to 4, because the default branch always throws.
        logger.trace("Exit apply()");
    }



    /**
     * Returns an array of ConfigObjects corresponding to all versions of the
     * Versionable objects that match the given criteria.
     *
     * @param scopeName
     *            The name of the issuer Scope.
     *
     * @param classification
     *            The classification to find.
     *
     * @return An array of ConfigObjects, one for each version of each
     *         Versionable object matching the given criteria.
     *
     * @throws ScopeNotFoundException
     *             if the given Scope could not be found in the underlying
     *             persistence store, or the Scope cannot be determined from the
     *             given name.
     * @throws AreaNotFoundException
     *             if the required Area cannot be found.
     * @throws IllegalConstructionException
     *             if Scope name is invalid.
     */
    public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException,
                                                                   AreaNotFoundException,
                                                                   IllegalConstructionException {

        // Every area of the named scope is searched. Each trail is walked from its head back
        // through the previous links, so versions come out newest first within each trail.
        ArrayList al = new ArrayList();
        Scope scope = Scope.locate(getUnitOfWork(), scopeName);
        Iterator areaIt = Area.locate(getUnitOfWork(), scope).iterator();
        while (areaIt.hasNext()) {
            // The areas iterator is fully consumed one area at a time, and the trails of each area
            // are read inside that loop.
            Iterator allTrailsIt = VersionTrail.locate(getUnitOfWork(), (Area) areaIt.next(), classification);

            while (allTrailsIt.hasNext()) {
                VersionTrail vt = (VersionTrail)allTrailsIt.next();
                VersionLink link = vt.getHeadLink();

                // walk back from the head of the trail
                while (link!=null) {
                    ConfigBean bean = constructConfigBean( link.getVersionable());
                    al.add(bean);
                    link = link.getPrevious();
                }
        }
        }

        return (ConfigBean[]) ConfigBeanHelper.createConfigBeanArray(al);
    }


    /**
     * Returns an array of ConfigObjects corresponding to all
     * Versionable objects that match the given criteria.
     *
     * @param classification
     *            The classification to find.
     *
     * @return An array of ConfigObjects, one for each Versionable
     *         object matching the given criteria.
     *
     * @throws ScopeNotFoundException
     *             if the given Scope could not be found in the underlying
     *             persistence store, or the Scope cannot be determined from the
     *             given name.
     * @throws AreaNotFoundException
     *             if the required Area cannot be found.
     * @throws IllegalConstructionException
     *             if Scope name is invalid.
     */
    public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException,
                                                                   AreaNotFoundException,
                                                                   IllegalConstructionException {
         // stage 1
        logger.debug("stage1");
        // Unlike locate, this goes over every area in every scope and does not filter by scope.
        Iterator it = Area.locateAll(getUnitOfWork());
        ArrayList allBeansAL = new ArrayList();

        logger.debug("Iterator from Area ");

        while (it.hasNext()) {
            logger.debug("iterate thru Area :");
            Area area = (Area) it.next();
            //  stage 2
            Iterator trails = VersionTrail.locateVersion(getUnitOfWork(), area, classification);

            // This only logs. The loop below still dereferences trails, so a null iterator would
            // throw here.
            if (trails != null) logger.debug(" trails iterator is not null");

            // stage 3 - get each VTrail

            while (trails.hasNext()) {

                VersionTrail vt = (VersionTrail)trails.next();

                // stage 4 - get each version in the trail

                Iterator vers = vt.getVersionables();

                // The versionables come in whatever order the trail's iterator gives them, not the
                // head-to-previous walk used by locate.
                while (vers.hasNext()) {
                    ConfigBean bean = constructConfigBean( vers.next());
                    allBeansAL.add(bean);
                }
            }
        }

        return (ConfigBean[])ConfigBeanHelper.createConfigBeanArray(allBeansAL);
    }



    /**
     * Returns the single version named by the version bean, or null when the trail or that version
     * does not exist. An unknown scope throws ScopeNotFoundException rather than returning null.
     */
    public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException,AreaNotFoundException,IllegalConstructionException {

        ConfigBean bean  = null;

        Object obj = null;

        // stage 1 : Locate scope from versionBean
        Scope scope = Scope.locate(getUnitOfWork(), versionBean.getScopeName());

        VersionTrail vt = VersionTrail.locate(getUnitOfWork(),versionBean.getId(), versionBean.getClassification(), scope );

        // A missing trail gives null here, whereas locateTrail gives an empty array for the same
        // case.
        if (vt == null) return null;

        obj = vt.getSpecificVersionable(versionBean.getVersion());

        if (obj ==null) return null;

        bean = constructConfigBean(obj);

        return bean;
    }



    /**
     * Returns to an array of ConfigObjects corresponding to an entire
     * version trail. This includes all current and discontinued versions, as
     * well as any trails that have had their retirement date set.
     *
     * @param versionBean
     *            A VersionBean object that identifies the version trail
     *            required, as well as one of the versions in the trail.
     *
     * @return An array of ConfigObjects, each one corresponding to a version of
     *         the trail.
     *
     * @throws ScopeNotFoundException
     *             if the given Scope could not be found in the underlying
     *             persistence store, or the Scope cannot be determined from the
     *             given name.
     * @throws AreaNotFoundException
     *             if the required Area cannot be found.
     * @throws IllegalConstructionException
     *             if Scope name is invalid.
     */
    public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException,
                                        AreaNotFoundException,
                                        IllegalConstructionException {

        // Locate version Trail
        Scope scope = Scope.locate(getUnitOfWork(), versionBean.getScopeName());

        VersionTrail vt = VersionTrail.locate(getUnitOfWork(),versionBean.getId(), versionBean.getClassification(), scope);

        // An unknown trail yields an empty array, so callers can iterate without a null check.
        if (vt ==null) return new ConfigBean[0];

        Iterator it = vt.getVersionables();

        ArrayList allBeansAL = new ArrayList();

            while (it.hasNext()) {

                Object obj = it.next();

                ConfigBean bean = constructConfigBean(obj);
                allBeansAL.add(bean);
            }

        return (ConfigBean[])ConfigBeanHelper.createConfigBeanArray(allBeansAL);
    }



    /**
     * Gets the latest version for all version trails for a particular
     * classification, across all areas.
     *
     * @param classification
     *            The classification that the version trails are required for.
     *
     *
     * @return An array of ConfigObjects, each one corresponding to the head
     *         version of a trail.
     *
     * @throws ScopeNotFoundException
     *             if the given Scope could not be found in the underlying
     *             persistence store, or the Scope cannot be determined from the
     *             given name.
     * @throws AreaNotFoundException
     *             if the required Area cannot be found.
     * @throws IllegalConstructionException
     *             if Scope name is invalid.
     */


    public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {

        // stage 1
        Iterator it = Area.locateAll(getUnitOfWork());
        // One bean is built per trail, from its head versionable, across all areas. A trail whose
        // head cannot be converted makes the whole call fail.
        ArrayList allBeansAL = new ArrayList();

        while (it.hasNext()) {

            Area area = (Area) it.next();

            // stage 2

            Iterator trails = VersionTrail.locate(getUnitOfWork(), area, classification);

            // stage 3 - get each VTrail

            while (trails.hasNext()) {

                VersionTrail vt = (VersionTrail) trails.next();

                ConfigBean bean = constructConfigBean(vt.getHeadVersionable());
                allBeansAL.add(bean);
            }
        }

        return (ConfigBean[]) ConfigBeanHelper.createConfigBeanArray(allBeansAL);
    }



    /**
     * Constructs a ConfigObject representation of the state of a Versionable
     * object at the point when it was found in the underlying persistent store.
     * This can be used to express the current persistent state of the
     * Versionable object, independently of any attempts to manipulate it's
     * state.
     *
     * @return A ConfigObject representation of the state of this versionable.
     * @throws IllegalConstructionException
     *             if the object is not of a supported Versionable type.
     */
    public ConfigBean constructConfigBean(Object obj) throws IllegalConstructionException  {

        // The instanceof checks are tested in order, and the first match wins. If any of these
        // types is a subtype of a later one, it must stay above that type.
        ConfigBean bean = null;

        if (obj instanceof OS) {
            bean = ((OS) obj).constructConfigBean();
        }
        else if (obj instanceof Processor) {
            bean = ((Processor ) obj ).constructConfigBean();
        }
        else if (obj instanceof PlatformType) {
            bean = ((PlatformType) obj).constructConfigBean();
        }
        else if (obj instanceof FullComponentSpecification) {
            bean = ((FullComponentSpecification) obj).constructConfigBean();
       }
        else if (obj instanceof DataFunction) {
            bean = ((DataFunction) obj).constructConfigBean();
        }
        else if (obj instanceof SourcedFunction) {
            bean = ((SourcedFunction) obj).constructConfigBean();
        }
        else if (obj instanceof Application) {
            bean = ((Application) obj).constructConfigBean();
        }
        else if (obj instanceof PMAProductPart) {
            bean = ((PMAProductPart) obj).constructConfigBean();
        }
        else if (obj instanceof PMAProduct) {
            bean = ((PMAProduct) obj).constructConfigBean();
        }
        else if (obj instanceof CardOperation) {
            bean = ((CardOperation) obj).constructConfigBean();
        }

        // A null object, an unsupported type, or a type whose own constructConfigBean returns null
        // all end in this exception.
        if (bean == null)
            throw new IllegalConstructionException("Cannot determine bean from located object in PMADbStore");

        return bean;
    }



    /**
     * Obtain hold of the UnitOfWork from TopLink using AffinaTOPLinkSessionManager.
     * @return unitofwork
     */
    private UnitOfWork getUnitOfWork() {
        // Each call asks the session manager again, so the unit of work can change between calls.
        // setSessionManager must run before any store method, or this throws NullPointerException.
        return sessionManager.getUnitOfWork();
    }

    /**
     * Commit the current work and resume the UOW.
     */
    public void commitWork() {
         // Changes are committed while the unit of work stays open for more work. Nothing in apply
         // commits by itself, so the caller has to call this.
         getUnitOfWork().commitAndResume();
         System.out.println("committed uow for DbStore");
    }


    private Versionable createDbObject(ConfigBean bean) throws IllegalConstructionException,DuplicateVersionException {
//      Execute it : Create from Bean object
        Versionable vers = null;
        // Dispatch is on the classification string, and the bean is cast to the matching bean
        // class. A bean whose class does not fit its classification throws ClassCastException.
        String type = bean.getClassification();
        if (type.equals("OS")) vers = (Versionable)OS.create(getUnitOfWork(), (OSBean)bean);
        else if  (type.equals("Processor")) vers = (Versionable)Processor.create(getUnitOfWork(), (ProcessorBean)bean);
        else if  (type.equals("PlatformType")) vers = (Versionable)PlatformType.create(getUnitOfWork(), (PlatformTypeBean)bean);
        else if  (type.equals("DataFunction")) vers = (Versionable)DataFunction.createFromBean(getUnitOfWork(),(DataFunctionBean)bean);
        else if  (type.equals("SourcedFunction")) vers = (Versionable)SourcedFunction.create(getUnitOfWork(),(SourcedFunctionBean)bean);
        else if  (type.equals("Application")) vers = (Versionable)Application.create(getUnitOfWork(),  (ApplicationBean) bean);
        else if  (type.equals("PMAProductPart")) vers = (Versionable)PMAProductPart.create(getUnitOfWork(),  (PMAProductPartBean) bean);
        else if  (type.equals("FullComponentSpecification")) vers = (Versionable)FullComponentSpecification.create(getUnitOfWork(),  (FullComponentSpecificationBean) bean);
        else if  (type.equals("PMAProduct")) vers = (Versionable)PMAProduct.create(getUnitOfWork(),  (PMAProductBean) bean);
        else if  (type.equals("CardOperation")) vers = (Versionable)CardOperation.create(getUnitOfWork(),  (CardOperationBean) bean);


            // An unrecognised classification leaves vers as null, and that null is passed on to
            // registerObject. The object that is returned is the registered copy from the unit of
            // work, not the one create returned.
            return (Versionable)getUnitOfWork().registerObject(vers);

    }

  /**
   * Retrieves the Versionable object from the db and discontinues it.
   *
   * @param bean
   *            To be discontinued
   *
   * @throws IllegalConstructionException
   *             if the scope cannot be found.
   */
  private Versionable discontinueDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {

      Versionable instance= null;
        try {
            // Scope.locate is called only to check that the scope exists. A missing scope becomes
            // an IllegalConstructionException that names the version.
            Scope.locate(getUnitOfWork(), bean.getScopeName() );
        // Find this object instance using vt
        instance = (Versionable)VersionTrail.locateViaVersionBean(getUnitOfWork(), VersionBeanHelper.createVersionBean(bean), bean.getClassification());

        // discontinue the located instance from the bean
            Versionable vers = null;
            String type = bean.getClassification();
            // An unrecognised classification skips every branch, and the located instance is
            // returned unchanged.
            if (type.equals("OS")) ((OS)instance).discontinueExisting((OSBean)bean);
            else if  (type.equals("Processor")) ((Processor)instance).discontinueExisting((ProcessorBean)bean);
            else if  (type.equals("PlatformType")) ((PlatformType)instance).discontinueExisting((PlatformTypeBean)bean);
            else if  (type.equals("DataFunction")) ((DataFunction)instance).discontinueExisting((DataFunctionBean)bean);
            else if  (type.equals("SourcedFunction")) ((SourcedFunction)instance).discontinueExisting((SourcedFunctionBean)bean);
            else if  (type.equals("Application")) ((Application)instance).discontinueExisting((ApplicationBean)bean);
            else if  (type.equals("PMAProductPart")) ((PMAProductPart)instance).discontinueExisting((PMAProductPartBean)bean);
            else if  (type.equals("FullComponentSpecification")) ((FullComponentSpecification)instance).discontinueExisting((FullComponentSpecificationBean)bean);

            else if  (type.equals("PMAProduct")) ((PMAProduct)instance).discontinueExisting((PMAProductBean)bean);
            else if  (type.equals("CardOperation")) ((CardOperation)instance).discontinueExisting((CardOperationBean)bean);
        return instance;
        } catch (ScopeNotFoundException ex ) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
        }
  }


  /**
   * Retrieves the Versionable object from the db and applies an emergency
   * edit to it from the supplied ConfigObject.
   *
   * @param bean
   *            The ConfigObject that is to be applied to this DbStore.
   *
   * @throws IllegalConstructionException
   *             if the scope cannot be found.
   */
  private Object emergencyEditDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
    // The check is for trace, but the messages are written at debug level, so they show up only
    // when trace is enabled.
    if (logger.isTraceEnabled())
    {
        logger.debug("Enter emergencyEditDbObject( "+ bean.getId() +" )");
        logger.debug("Type: " + bean.getClassification());
        logger.debug("Version: " + bean.getVersion());
    }

      Versionable instance= null;
      // Same scope check, lookup and dispatch as the discontinue path. Each edit also receives the
      // current unit of work.
      try {
        Scope.locate(getUnitOfWork(), bean.getScopeName() );
      // Find this object instance using vt
        instance = VersionTrail.locateViaVersionBean(getUnitOfWork(), VersionBeanHelper.createVersionBean(bean), bean.getClassification());

      // edit the located instance from the bean
        String type = bean.getClassification();
        if (type.equals("OS"))
        {
            logger.trace("OSBean");
            ((OS)instance).emergencyEdit(getUnitOfWork(), (OSBean)bean);
        }
        else if  (type.equals("Processor"))
        {
            logger.trace("ProcessorBean");
            ((Processor)instance).emergencyEdit(getUnitOfWork(), (ProcessorBean)bean);
        }
        else if  (type.equals("PlatformType"))
        {
            logger.trace("PlatformTypeBean");
            ((PlatformType)instance).emergencyEdit(getUnitOfWork(), (PlatformTypeBean)bean);
        }
        else if  (type.equals("DataFunction"))
        {
            logger.trace("DataFunctionBean");
            ((DataFunction)instance).emergencyEdit(getUnitOfWork(),(DataFunctionBean)bean);
        }
        else if  (type.equals("SourcedFunction"))
        {
            logger.trace("SourcedFunctionBean");
            ((SourcedFunction)instance).emergencyEdit(getUnitOfWork(), (SourcedFunctionBean)bean);
        }
        else if  (type.equals("Application"))
        {
            logger.trace("ApplicationBean");
            ((Application)instance).emergencyEdit(getUnitOfWork(), (ApplicationBean)bean);
        }
        else if  (type.equals("PMAProductPart"))
        {
            logger.trace("PMAProductPartBean");
            ((PMAProductPart)instance).emergencyEdit(getUnitOfWork(),  (PMAProductPartBean)bean);
        }
        else if  (type.equals("FullComponentSpecification"))
        {
            logger.trace("FullComponentSpecificationBean");
            ((FullComponentSpecification)instance).emergencyEdit(getUnitOfWork(), (FullComponentSpecificationBean)bean);
        }
        else if  (type.equals("PMAProduct"))
        {
            logger.trace("PMAProductBean");
            ((PMAProduct)instance).emergencyEdit(getUnitOfWork(), (PMAProductBean)bean);
        }
        else if  (type.equals("CardOperation"))
        {
            logger.trace("CardOperationBean");
            ((CardOperation)instance).emergencyEdit(getUnitOfWork(), (CardOperationBean)bean);
        }
        return instance;

    } catch (ScopeNotFoundException ex ) {
            throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
    }

}

    private Object modifyInfoDbObject(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {

          Versionable instance= null;
          try {
            // Same scope check and lookup as the other edits. Only the info fields are changed,
            // through each type's own modifyInfoFields.
            Scope.locate(getUnitOfWork(), bean.getScopeName() );
          // Find this object instance using vt
          instance = VersionTrail.locateViaVersionBean(getUnitOfWork(), VersionBeanHelper.createVersionBean(bean), bean.getClassification());

          // modify the info fields of the located instance from the bean
              Versionable vers = null;
              String type = bean.getClassification();
              if (type.equals("OS")) ((OS)instance).modifyInfoFields((OSBean)bean);
              else if  (type.equals("Processor")) ((Processor)instance).modifyInfoFields((ProcessorBean)bean);
              else if  (type.equals("PlatformType")) ((PlatformType)instance).modifyInfoFields((PlatformTypeBean)bean);
              else if  (type.equals("DataFunction")) ((DataFunction)instance).modifyInfoFields((DataFunctionBean)bean);
              else if  (type.equals("SourcedFunction")) ((SourcedFunction)instance).modifyInfoFields((SourcedFunctionBean)bean);
              else if  (type.equals("Application")) ((Application)instance).modifyInfoFields((ApplicationBean)bean);
              else if  (type.equals("PMAProductPart")) ((PMAProductPart)instance).modifyInfoFields((PMAProductPartBean)bean);
              else if  (type.equals("FullComponentSpecification")) ((FullComponentSpecification)instance).modifyInfoFields((FullComponentSpecificationBean)bean);
              else if  (type.equals("PMAProduct")) ((PMAProduct)instance).modifyInfoFields((PMAProductBean)bean);
              else if  (type.equals("CardOperation")) ((CardOperation)instance).modifyInfoFields((CardOperationBean)bean);

          return instance;

      } catch (ScopeNotFoundException ex ) {
              throw new IllegalConstructionException("Unable to find scope:" + ex.getScopeName() + " whilst trying to edit " + VersionBeanHelper.createVersionBean(bean));
      }

  }


    /**
     * @param pmaSessionManager The sessionManager to set.
     */
    public void setSessionManager(AffinaTOPLinkSessionManager pmaSessionManager) {
        sessionManager = pmaSessionManager;
    }
}
