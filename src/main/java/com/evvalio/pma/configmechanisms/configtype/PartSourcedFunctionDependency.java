package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a Product Part and the Sourced Functions that are related
 * to that Product Part. 
 */
public class PartSourcedFunctionDependency implements ConfigTypeDependency {
	
   /**
    * Retrieves all dependants of a Product Part.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) 
   {
      // we only handle product parts
      if (!(bean instanceof PMAProductPartBean)) {
         // Other bean types give an empty array, never null.
         return new VersionBean[0];
      }
      // The cast is safe only because of the instanceof check just above.
      PMAProductPartBean partBean = (PMAProductPartBean)bean;
      
      // Return all Sourced Functions of the Product Part.
      return partBean.getSourcedFunctions();
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() {
      return "SourcedFunction";
   } // End getDependantClassification
}
