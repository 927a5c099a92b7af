package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * @dmg.class style="NUCLEUS"
 *
 * @assocation 1 -- 0..1 ExtensionProfileBean
 */
public class FullComponentSpecificationBean implements ConfigBean,PlatformStore
{
   public boolean supportsUnclassifiedDataSets(){ return true; }
   public boolean supportsClassifiedDataSets(){ return false; }

   public static final String classification = "FullComponentSpecification";

   private String cardBrokerName = null;

   private String gpVersion = null;

   private String gpIIN = null;

   private VersionHeaderBean   header;
   private DataElementBean [] platformSpecificData;
   private VersionBean  platformType;
   private ExtensionProfileBean extensionProfile;



   public VersionHeaderBean getHeader() {
      return header;
   }

   public void setHeader(VersionHeaderBean aHeader) {
      header = aHeader;
   }





   public DataElementBean [] getPlatformSpecificData() {
      return platformSpecificData;
   }

   /**
    * @param  aPlatformSpecificData
    * @algorithm Set the platform specific data elements.
    */
   public void setPlatformSpecificData(DataElementBean [] aPlatformSpecificData) {
      platformSpecificData = aPlatformSpecificData;
   }




   public VersionBean getPlatformType() {
      return platformType;
   }

   public void setPlatformType(VersionBean aPlatformType) {
      platformType = aPlatformType;
   }

   public void setExtensionProfile(ExtensionProfileBean extensionProfile) {
      this.extensionProfile = extensionProfile;
   }







   /**
    * @algorithm Returns the id from the header.
    */

   public String getId() {
      return getHeader().getId();
   }

   /**
    * @algorithm Returns the version from the header.
    */
   public String getVersion() {
      return getHeader().getVersion();
   }

   /**
    * @algorithm Returns the scope name from the header.
    */
   public String getScopeName() {
      return getHeader().getScopeName();
   }

   /**
    * @algorithm Returns the bean classification.
    */
   public String getClassification() {
      return classification;
   }
   /**
    * @algorithm Returns the command, which is used for merging.
    */
   public int getCommand() {
      return getHeader().getCommand();
   }





   /**
    * @algorithm Merges the passed in argument (cmd) into a clone of this bean.
    *            Throws an exception if CloneNotSupportedException is caught calling the method clone()
    *            (see the clone method for description).
    */
   public com.evvalio.standardinfrastructure.configbeans.ConfigBean merge(com.evvalio.standardinfrastructure.configbeans.ConfigBean cmd) throws IllegalConstructionException {
      // First clone the current instance, calling the clone() method
      // and then merge the results with the new parameter, cmd.
      try {
         // Merge runs against a copy, so this spec is unchanged.
         return MergeHelper.merge(cmd, (ConfigBean) this.clone());
      } catch (CloneNotSupportedException ex) {
         throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" +ex.getMessage());
      }
   }

   public ExtensionProfileBean getExtensionProfile()
   {
      return extensionProfile;
   }


    /**
    * Returns the card broker name
    */
   public String getCardBrokerName(){
        return cardBrokerName;
   }

    /**
   * Sets the card broker name
    */
    public void setCardBrokerName(String cardBrokerName){
        this.cardBrokerName = cardBrokerName;
    }

	public String getGPVersion() {
		return gpVersion;
	}

	public void setGPVersion(String s) {
		gpVersion = s;
	}

	public String getGPIIN() {
		return gpIIN;
	}

	public void setGPIIN(String s) {
		gpIIN = s;
	}



   public String getOrder() {
      return header.getOrder();
   }
   


   /**
    * gpVersion, gpIIN and cardBrokerName are Strings and stay shared; data elements, platform type
    * and extension profile are copied.
    */
   public Object clone() throws CloneNotSupportedException {


      FullComponentSpecificationBean clone = (FullComponentSpecificationBean) super.clone();

      clone = (FullComponentSpecificationBean) PMACloneHelper.cloneConfigBean(clone,  this );

      clone.setPlatformSpecificData( PMACloneHelper.cloneDataElementBeanArray(this.getPlatformSpecificData()));
      clone.setPlatformType( PMACloneHelper.cloneVersionBean(this.getPlatformType()));
      // The extension profile is optional (0..1); it is copied only when set.
      if (this.getExtensionProfile() != null) {
         clone.setExtensionProfile ( (ExtensionProfileBean) this.getExtensionProfile().clone());
      }


      return clone;

   }


}
