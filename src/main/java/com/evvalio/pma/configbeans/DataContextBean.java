package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Version is fixed at "0" through defaultVersion, whatever the header holds.
 */
public class DataContextBean implements ConfigBean, Cloneable {

private VersionHeaderBean header;

private VersionBean productScope = null;

public static final String classification = "DataContext";


private VersionBean cardAndRequestArea = null;
private VersionBean accountArea        = null;
private VersionBean SLAArea            = null;
private VersionBean cardholderArea     = null;
private VersionBean billArea           = null;
private VersionBean securityDataArea   = null;

private String SDSScopeName            = null;
private String SDSDataContextName      = null;


/**
 * @algorithm Name is the same as the ID
 */
public void setName(String name)
{
   header.setId(name);
   header.setName(name);
}


/**
 * @algorithm Returns the event header.
 */
public VersionHeaderBean getHeader() {
   return header;
}


/**
 * @param  aHeader  an event header.
 * @algorithm Set the header.
 */
public void setHeader(VersionHeaderBean aHeader) {
   header = aHeader;
}

/**
 * @algorithm Returns the scope name from the header.
 */
public String getScopeName() {
   return header.getScopeName();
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
   return header.getCommand();
}

/**
 * @algorithm Returns the ID
 */
public String getId() {
   return header.getId();
}

/**
 * @algorithm Returns the default version, which is 0.
 */
private static final String   defaultVersion="0";
public String getVersion() {
   return defaultVersion;
}

/**
 * @algorithm Returns the SDS scope name.
 */
public String getSDSScopeName(){
   return SDSScopeName;
}

public void setSDSScopeName(String scopeName){
   SDSScopeName = scopeName;
}


/**
 * @algorithm Returns the SDS DataContextBean Name.
 */
public String getSDSDataContextName() {
   return SDSDataContextName;
}



public void setSDSDataContextName(String scopeName){
   SDSDataContextName = scopeName;
}


/**
 * @algorithm Get the SLA (Service Level Agreement) Area data.
 */
public VersionBean getSLAArea(){
   return SLAArea;
}


/**
 * @algorithm Set the SLA (Service Level Agreement) Area data.
 */
public void  setSLAArea(VersionBean area ){
   SLAArea = area;
}


/**
 * @algorithm Get the product scope.
 * @return productScope
 */
public VersionBean getProductScope() {
   return productScope;
}


/**
 * @param scope
 * @algorithm Set the product scope.
 */
public void setProductScope(VersionBean scope) {
    this.productScope = scope;
}

/**
 * @algorithm Get the bill area definition.
 */
public VersionBean getBillArea(){
   return billArea;
}

/**
 * @algorithm Set the bill area definition.
 */
public void  setBillArea(VersionBean area ){
   billArea = area;
}



/**
 * @algorithm Set the Security Data Area data.
 */
public void  setSecurityDataArea(VersionBean area ){
   securityDataArea  = area;
}


/**
 * @algorithm Get the Security Data Area data.
 */
public VersionBean  getSecurityDataArea (){
   return securityDataArea;
}



/**
 * @algorithm Get the Cardholder Area data.
 */
public VersionBean getCardholderArea(){
   return cardholderArea;
}

/**
 * @algorithm Set the Cardholder Area data.
 */
public void  setCardholderArea(VersionBean area ){
   cardholderArea = area;
}


/**
 * @algorithm Get the CardAndRequest Area data.
 */
public VersionBean getCardAndRequestArea(){
   return cardAndRequestArea;
}

/**
 * @algorithm Set the CardAndRequest Area data.
 */
public void  setCardAndRequestArea(VersionBean area ){
   cardAndRequestArea = area;
}

/**
 * @algorithm Get the Account Area data.
 */
public VersionBean getAccountArea(){
   return accountArea;
}

/**
 * @algorithm Set the Account Area data.
 */
public void  setAccountArea(VersionBean account ){
   accountArea = account;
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
      // Merge works on a copy, so this context stays as it was.
      return MergeHelper.merge(cmd, (ConfigBean) this.clone());
   } catch (CloneNotSupportedException ex) {
      throw new IllegalConstructionException("DataContext.merge: CloneNotSupportedException message:" +ex.getMessage());
   }
}



   /**
    * SDSScopeName and SDSDataContextName are Strings, so sharing them after the shallow copy is
    * harmless; every VersionBean area is deep copied so the clone and original can be merged
    * independently.
    */
   public Object clone() throws CloneNotSupportedException {

      DataContextBean clone = (DataContextBean) PMACloneHelper.cloneConfigBean((ConfigBean) super.clone(), this);

      clone.productScope  = PMACloneHelper.cloneVersionBean( this.productScope );
      clone.cardAndRequestArea  = PMACloneHelper.cloneVersionBean( this.cardAndRequestArea );
      clone.accountArea  = PMACloneHelper.cloneVersionBean( this.accountArea );
      clone.SLAArea  = PMACloneHelper.cloneVersionBean( this.SLAArea );
      clone.cardholderArea  = PMACloneHelper.cloneVersionBean( this.cardholderArea );
      clone.billArea  = PMACloneHelper.cloneVersionBean( this.billArea );
      clone.securityDataArea  = PMACloneHelper.cloneVersionBean( this.securityDataArea );

      return clone;
   }

}
