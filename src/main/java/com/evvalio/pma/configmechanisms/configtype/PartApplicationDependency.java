package com.evvalio.pma.configmechanisms.configtype;

import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Vector;

/**
 * A dependency between a Product Part and Applications that are used on each Product Part. 
 */
public class PartApplicationDependency implements ConfigTypeDependency {
		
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
         // Beans that are not product parts yield an empty array, never null.
         return new VersionBean[0];
      }
      PMAProductPartBean partBean = (PMAProductPartBean)bean;

      // Gather all applications from all Platform Dependent Parts within the
      // Product Part.
      Vector apps = new Vector();
      // The platform dependent parts array is fetched again on every pass and by index, so each
      // call must return the same contents.
      for (int a = 0; a != partBean.getPlatformDependentParts().length; a++) {
    	  // A part without applications must return an empty array rather than null, or the inner
    	  // loop fails.
    	  VersionBean[] appBeans = partBean.getPlatformDependentParts()[a].getApplications();
    	  
    	  // Add the Application to the Vector
    	  for (int b = 0; b!= appBeans.length; b++) {
    		  // The same application used by several platform dependent parts is added once per
    		  // part, so duplicates remain.
    		  apps.add(appBeans[b]);
    	  }
      }      
      // The result is ordered by platform dependent part, then by application.
      return (VersionBean[])apps.toArray(new VersionBean[0]);
   } // End getDependants

   /**
    * Gets the type of dependants returned by this object.
    *
    * @return The type of dependants returned by this object.
    */
   public String getDependantClassification() {
      return "Application";
   } // End getDependantClassification
}
