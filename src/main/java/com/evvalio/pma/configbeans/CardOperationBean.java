package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Unlike BusinessProductBean, the version comes from the header and setHeader leaves it untouched.
 */
public class CardOperationBean implements ConfigBean {
public static final String classification = "CardOperation";


   private VersionHeaderBean header;
   private VersionBean supportedOperation;
   private VersionBean dataRequirements[];


   public VersionHeaderBean getHeader() {
      return header;
   }

   public void setHeader(VersionHeaderBean aHeader) {
      header = aHeader;
   }








/**
 * @algorithm Returns the id from the header.
 */
public String getId() {
   return getHeader().getId();
}

/**
 * @algorithm Returns the version.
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
 * @algorithm Returns the order.
 */
public String getOrder() {
   return header.getOrder();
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
      // The clone absorbs cmd; this bean keeps its state.
      return MergeHelper.merge(cmd, (ConfigBean) this.clone());
   } catch (CloneNotSupportedException ex) {
      throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" +ex.getMessage());
   }
}






   /**
    * Only the shallow copy plus PMACloneHelper.cloneConfigBean; supportedOperation and
    * dataRequirements are not copied here, so the clone shares them with this bean.
    */
   public Object clone() throws CloneNotSupportedException {
      CardOperationBean clone = (CardOperationBean) super.clone();


      clone = (CardOperationBean) PMACloneHelper.cloneConfigBean(clone, this);

      return clone;

   }


}
