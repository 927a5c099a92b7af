package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * @assocation 1 -- 0..n OperationExtensionProfileBean
 */
public class ExtensionProfileBean implements CloneableBean
{
   public static final String classification = "ExtensionProfile";

   private OperationExtensionProfileBean[] opExtProfiles;
   private VersionBean[]                   commonDataSupply;

   
   public OperationExtensionProfileBean[] getOperationExtensionProfiles()
   {
      return opExtProfiles;
   }
   
   public void setOperationExtensionProfiles(OperationExtensionProfileBean[] opExtProfiles)
   {
      this.opExtProfiles = opExtProfiles;
   }


   public VersionBean[] getCommonDataSupply()
   {
      return commonDataSupply;
   }

   public void setCommonDataSupply(VersionBean[] commonDataSupply)
   {
      this.commonDataSupply = commonDataSupply;
   }





   /**
    * @algorithm Deep copy. Clone each individual element.
    * @function Clone.
    */
   public Object clone() throws  CloneNotSupportedException {
      ExtensionProfileBean clone = (ExtensionProfileBean) super.clone();
      clone.setCommonDataSupply( PMACloneHelper.cloneVersionBeanArray(this.getCommonDataSupply()));
      // The size argument reads the array length, so it is only built when
      // opExtProfiles is set; a null array stays null in the clone.
      if (this.getOperationExtensionProfiles() != null) {
         clone.setOperationExtensionProfiles((OperationExtensionProfileBean[]) 
                 PMACloneHelper.cloneCloneableBeanArray(this.getOperationExtensionProfiles(), 
                                   new OperationExtensionProfileBean[this.getOperationExtensionProfiles().length]));
      }
      return clone;
   }

}
