package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

/**
 * A dependency between a Product and all possible Product Parts
 * that can apply to that product. 
 */
public class ProductPartDependency implements ConfigTypeDependency {
		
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
      PMAProductBean partBean = (PMAProductBean)bean;
      
      // Return all parts associated with the PMAProductBean.
      VersionBean[] allParts = new VersionBean[partBean.getMandatoryParts().length + 
          partBean.getOptionalParts().length];
      
      // Mandatory parts fill the front of the array. For example, 2 mandatory and 3 optional parts
      // give mandatory at indexes 0 to 1 and optional at 2 to 4.
      System.arraycopy(partBean.getMandatoryParts(), 0, allParts, 0,
    		  partBean.getMandatoryParts().length);
      // The destination offset is the mandatory count, so both getters must return the same
      // lengths as when the array was sized.
      System.arraycopy(partBean.getOptionalParts(), 0, allParts, partBean.getMandatoryParts().length,
    		  partBean.getOptionalParts().length);      
      return allParts;
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() {
      // This label names product parts as dependants, not the product.
      return "PMAProductPart";
   } // End getDependantClassification
}
