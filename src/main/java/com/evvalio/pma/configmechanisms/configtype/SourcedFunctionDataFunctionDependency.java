package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.SourcedFunctionBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a SourcedFunction and a
 * DataFunction.
 */
public class SourcedFunctionDataFunctionDependency implements ConfigTypeDependency
{
   /**
    * Retrieves the DataFunction of a SourcedFunction.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) 
   {
      // we only handle sourced functions
      if (!(bean instanceof SourcedFunctionBean)) {
         return new VersionBean[0];
      }
      SourcedFunctionBean sfBean = (SourcedFunctionBean)bean;

      return new VersionBean[]{sfBean.getDataFunction()};
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() 
   {
      return "DataFunction";
   } // End getDependantClassification
}
