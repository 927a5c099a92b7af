package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneHelper;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Config bean whose version is pinned to DEFAULT_VERSION: the header is rewritten on set and
 * getVersion ignores the header.
 */
public class BusinessProductBean implements ConfigBean {
public static final String classification = "BusinessProduct";
public static final String DEFAULT_VERSION = "0";


   private VersionHeaderBean header;




   public VersionHeaderBean getHeader() {
      return header;
   }

   /**
    * Overwrites the version on the passed header itself, so a caller sharing that header object
    * sees it changed to "0". A null header throws NullPointerException here.
    */
   public void setHeader(VersionHeaderBean aHeader) {
      header = aHeader;
      header.setVersion(DEFAULT_VERSION);
   }





    private VersionBean   testProduct;

   /**
     * @param  testProduct
     * @algorithm Set the  testProduct.
     */
    public void setTestProduct(VersionBean testProduct)    {
        this.testProduct = testProduct;

    }

    /**
     * @return VersionBean
     * @algorithm Returns the testProduct.
     */
    public VersionBean getTestProduct()    {
        return testProduct;
    }



    private VersionBean   productTrail;

   /**
     * @param  productTrail
     * @algorithm Set the  productTrail.
     */
    public void setProductTrail(VersionBean productTrail)    {
        this.productTrail = productTrail;

    }

    /**
     * @return VersionBean
     * @algorithm Returns the   productTrail.
     */
    public VersionBean getProductTrail()    {
        return productTrail;
    }



/**
 * @algorithm Returns the id from the header.
 */
public String getId() {
   return getHeader().getId();
}

/**
 * @algorithm Returns version DEFAULT_VERSION, which is 0.  No other versions
 *            are allowed beside 0.
 */
public String getVersion() {
   return DEFAULT_VERSION;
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
      // Merging into a clone leaves this instance unchanged; the merged result is a separate bean.
      return MergeHelper.merge(cmd, (ConfigBean) this.clone());
   } catch (CloneNotSupportedException ex) {
      throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" +ex.getMessage());
   }
}





   public Object clone() throws CloneNotSupportedException
   {
      // cloneConfigBean is applied once to the shallow copy and again at the end, so the version
      // beans are cloned between the two passes.
      BusinessProductBean clone = (BusinessProductBean) CloneHelper.cloneConfigBean((ConfigBean) super.clone(), this);

      // Without these, the clone would share the same VersionBean objects with this bean after
      // super.clone().
      clone.setProductTrail( CloneHelper.cloneVersionBean(this.getProductTrail()));
      clone.setTestProduct( CloneHelper.cloneVersionBean(this.getTestProduct()));
      return CloneHelper.cloneConfigBean(clone, this);
   }






}
