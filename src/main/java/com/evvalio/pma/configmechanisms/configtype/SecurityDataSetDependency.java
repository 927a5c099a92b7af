package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.pma.configbeans.PlatformStore;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Collection;
import java.util.Vector;

/**
 * A dependency between a <CODE>PlatformStore</CODE> bean,
 * and the security data sets of the DataSetGroups referenced in that
 * PlatformStore's platformSpecificData
 */
public class SecurityDataSetDependency implements ConfigTypeDependency
{
   /**
    * Retrieves all dependants of a PlatformStore.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) 
   {
      // we only handle platform stores
      if (!(bean instanceof PlatformStore)) {
         // Other bean types give an empty array, never null.
         return new VersionBean[0];
      }
      PlatformStore store = (PlatformStore)bean;

      // Only the platform specific data is searched; other data held by the store is not
      // considered.
      return getDataSetVersions(store.getPlatformSpecificData());
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() 
   {
      // Callers group dependants by this label.
      return "SecurityDataSet";
   } // End getDependantClassification
   
   // Collects the security data sets of all (classified) data set groups held
   // as values of the given data elements.
   private static VersionBean[] getDataSetVersions
   (
      DataElementBean[] deBeans
   ) 
   {
      // Sets reached through several groups are added once per group, so duplicates remain.
      Vector sets = new Vector();
      for (int x = 0; x < deBeans.length; x++) {
         DataElementBean deBean = deBeans[x];
         // Values of any other type, including null, are skipped without error.
         Object obj = deBean.getValue();
         if (obj instanceof SecurityDataSetGroupBean) {
            addAll(sets, (SecurityDataSetGroupBean)obj);
         } else
         if (obj instanceof ClassifiedSecurityDataSetGroupBean) {
            // A classified group is only a container of groups, and its sets are added group by
            // group in order.
            ClassifiedSecurityDataSetGroupBean csdslBean = (ClassifiedSecurityDataSetGroupBean)obj;
            SecurityDataSetGroupBean[] beans = csdslBean.getSecurityDataSetGroups();
            for (int z = 0; z < beans.length; z++) {
               addAll(sets, beans[z]);
            }               
         }
      }
      // The typed array argument makes the cast to VersionBean array valid.
      return (VersionBean[])sets.toArray(new VersionBean[0]);
   }
   
   private static void addAll
   (
      Collection coll,
      SecurityDataSetGroupBean bean
   ) 
   {
      // The sets array is fetched again on each pass, so the bean must return the same contents on
      // every call.
      for (int a = 0; a != bean.getSecurityDataSets().length; a++) {
         coll.add(bean.getSecurityDataSets()[a]);
      }
   }
}
