package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.configbeans.OperationExtensionProfileBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Vector;

/**
 * A dependency between a configuration bean and the data requirements and
 * data supplies of the operation extension profiles contained in that
 * configuration bean.
 */
public class OperationExtensionProfileSourcedFunctionDependency implements ConfigTypeDependency
{
   /**
    * Retrieves all dependants of a configuration bean.
    *
    * @param bean The configuration bean for which the dependants should be
    * retrieved.
    */
   public VersionBean[] getDependants
   (
      ConfigBean bean
   ) {
      // we only handle products, product parts, full component specification,
      // applications, and platform types.
      if (
            !(bean instanceof PMAProductBean) &&
            !(bean instanceof PMAProductPartBean) &&
            !(bean instanceof FullComponentSpecificationBean) &&
            !(bean instanceof ApplicationBean) &&
            !(bean instanceof PlatformTypeBean)
         ) {
         // Any other bean type has no dependants here, so callers get an empty array rather than
         // null.
         return new VersionBean[0];
      }
      // Stays null only if the type check above and the branches below disagree; each accepted
      // type must have a branch here or the loop will fail.
      OperationExtensionProfileBean[] oEPBean = null;
      //get the operation extension profile beans of the configuration bean
      if (bean instanceof PMAProductBean) {
         PMAProductBean productBean = (PMAProductBean)bean;
         oEPBean = productBean.getExtensionProfile().getOperationExtensionProfiles();
      } else
      if (bean instanceof PMAProductPartBean) {
         PMAProductPartBean partBean = (PMAProductPartBean)bean;
         oEPBean = partBean.getExtensionProfile().getOperationExtensionProfiles();
      } else
      if (bean instanceof FullComponentSpecificationBean) {
         FullComponentSpecificationBean fcsBean = (FullComponentSpecificationBean)bean;
         oEPBean = fcsBean.getExtensionProfile().getOperationExtensionProfiles();
      } else
      if (bean instanceof ApplicationBean) {
         ApplicationBean appBean = (ApplicationBean)bean;
         oEPBean = appBean.getExtensionProfile().getOperationExtensionProfiles();
      } else
      if (bean instanceof PlatformTypeBean) {
         PlatformTypeBean platBean = (PlatformTypeBean)bean;
         oEPBean = platBean.getExtensionProfile().getOperationExtensionProfiles();
      }
      // Dependants of all profiles are gathered in profile order; duplicates across profiles are
      // kept, not merged.
      Vector tempVector = new Vector();
      //for each profile, collect its data requirements and data supplies as dependants
      for (int k = 0; k < oEPBean.length; k++) {
         //combine the information as a dependency
         VersionBean dataRequirements = oEPBean[k].getDataRequirements();
         // The supply array is read for its length in every case below, so it must not be null
         // even when a profile supplies nothing.
         VersionBean[] dataSupply = oEPBean[k].getDataSupply();
         // When a profile has neither requirements nor supplies, it contributes nothing.
         VersionBean[] ret = new VersionBean[0];
         // The requirements bean always comes first, followed by the supplies. For example, 1
         // requirement and 3 supplies give an array of 4 with the requirement at index 0.
         if (dataRequirements != null && dataSupply.length > 0)
         {
            ret = new VersionBean[dataSupply.length + 1];
            ret[0] = dataRequirements;
            System.arraycopy(dataSupply, 0, ret, 1, dataSupply.length);
         } else
         if (dataRequirements != null && dataSupply.length == 0)
         {
            ret = new VersionBean[1];
            ret[0] = dataRequirements;
         } else
         if (dataSupply.length > 0 && dataRequirements == null)
         {
            ret = new VersionBean[dataSupply.length];
            System.arraycopy(dataSupply, 0, ret, 0, dataSupply.length);
         }
      
         for (int z = 0; z < ret.length; z++) {
            tempVector.add(ret[z]);
         }
      }
      
      // Passing a typed array makes toArray return a VersionBean array, which keeps the cast
      // valid.
      VersionBean[] depends = (VersionBean[])tempVector.toArray(new VersionBean[]{});

      return depends;
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() 
   {
      // This must match the classification used by the other sourced-function dependency so both
      // feed the same kind of dependant.
      return "SourcedFunction";
   } // End getDependantClassification
}
