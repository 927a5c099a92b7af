package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a Product and all possible Full Component Specifications
 * that apply to that product. 
 */
public class ProductFCSDependency implements ConfigTypeDependency {
		
   /**
    * Retrieves all dependants of a Product Bean.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) 
   {
      // we only handle products
      if (!(bean instanceof PMAProductBean)) {
         // Other bean types give an empty array, never null.
         return new VersionBean[0];
      }
      // Despite its name, this variable holds the product itself, not a part.
      PMAProductBean partBean = (PMAProductBean)bean;
      
      // Return all FullComponentSpecification associated with the PMAProductBean.
      return partBean.getPossibleFullComponents();
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() {
      return "FullComponentSpecification";
   } // End getDependantClassification
}
