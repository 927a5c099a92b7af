package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Function config with formal input and output parameters and a timeout counted in minutes,
 * default 0.
 */
public class DataFunctionBean implements ConfigBean {

   public static final String classification = "DataFunction";

   private VersionHeaderBean header=null;
   private int timeout=0;
   private FormalParameterBean inputs[] = null;
   private FormalParameterBean outputs[] = null;

/**
 * @algorithm Return the event header.
 */
public VersionHeaderBean getHeader() {
   return header;
}

public void setHeader(VersionHeaderBean aHeader) {
   header = aHeader;
}


/**
 * @algorithm Return the timeout value in minutes.
 */
public int getTimeoutInMinutes() {
   return timeout;
}

public void setTimeoutInMinutes(int aTimeout) {
   timeout = aTimeout;
}





   public FormalParameterBean[] getInputs() {
      return inputs;
   }

   public void setInputs(FormalParameterBean[] aInputs) {
      inputs = aInputs;
   }



   public FormalParameterBean[] getOutputs() {
      return outputs;
   }

   public void setOutputs(FormalParameterBean[] aOutputs) {
      outputs = aOutputs;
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
      // The clone receives cmd; this bean is not modified.
      return MergeHelper.merge(cmd, (ConfigBean) this.clone());
   } catch (CloneNotSupportedException ex) {
      throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" +ex.getMessage());
   }
}


   /**
    * The parameter arrays are deep copied so a merge into the clone cannot change this bean's
    * inputs or outputs.
    */
   public Object clone() throws CloneNotSupportedException {
      DataFunctionBean clone = (DataFunctionBean) super.clone();
      clone = (DataFunctionBean) PMACloneHelper.cloneConfigBean(clone, this);

      // The empty array passed in only gives the element type for the copy.
      clone.setInputs( (FormalParameterBean[]) PMACloneHelper.cloneCloneableBeanArray(this.getInputs(), new FormalParameterBean[0]));
      clone.setOutputs((FormalParameterBean[]) PMACloneHelper.cloneCloneableBeanArray(this.getOutputs(), new FormalParameterBean[0]));
      return clone;
   }



}
