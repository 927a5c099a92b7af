/*
 * Groups the deployment configuration as one ValueTypeBean array for each kind of component (card
 * brokers, data sources, builders, packagers, card operations, data functions, security data set
 * templates), plus an array of Scriptable. Each getter and setter passes the array reference
 * straight through, with no copy or null check. A caller that writes into a returned array
 * therefore changes this bean as well.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.affinaconfig.generated.Scriptable;

/** 
* Deployment configuration.
*/

public class DeploymentConfigurationBean implements Cloneable
{
	private ValueTypeBean [] cardBroker;
	private ValueTypeBean [] dataSource;
	private ValueTypeBean [] builder;
	private ValueTypeBean [] packager;
	private ValueTypeBean [] cardOperation;
	private ValueTypeBean [] dataFunction;
	private ValueTypeBean [] securityDataSetTemplate;
	private Scriptable[] scriptable;

   public ValueTypeBean [] getDataSource() {
      return dataSource;
   }
   
   public ValueTypeBean [] getBuilder() {
      return builder;
   }
   
   public ValueTypeBean [] getCardBroker() {
      return cardBroker;
   }
   
   public ValueTypeBean [] getPackager() {
      return packager;
   }
   
   public ValueTypeBean [] getCardOperation() {
      return cardOperation;
   }
   
   public ValueTypeBean [] getDataFunction() {
      return dataFunction;
   }
   
   public ValueTypeBean [] getSecurityDataSetTemplate() 
   {
      return securityDataSetTemplate;
   }
   
   /**
    * Stores the caller's array itself, so later writes into that array show up here; null is
    * accepted.
    */
   public void setDataSource(ValueTypeBean [] aDataSource) {
      dataSource = aDataSource;
   }
   
   public void setBuilder(ValueTypeBean [] aBuilder) {
      builder = aBuilder;
   }
   
   public void setCardBroker(ValueTypeBean [] aCardBroker) {
      cardBroker = aCardBroker;
   }
   
   public void setPackager(ValueTypeBean [] aPackager) {
      packager = aPackager;
   }
   
   public void setCardOperation(ValueTypeBean [] aCardOperation) {
      cardOperation = aCardOperation;
   }

   public void setDataFunction(ValueTypeBean [] aDataFunction) {
      dataFunction = aDataFunction;
   }
   
   /**
    * Sets the security data set templates.
    */
   public void setSecurityDataSetTemplate(ValueTypeBean [] aSecurityDataSetTemplate) 
   {
      securityDataSetTemplate = aSecurityDataSetTemplate;
   }
   /**
    * Returns the Scriptables
    */
   public Scriptable[] getScriptable()
   {
      return scriptable;
   }
   /**
    * Sets the Scriptable.
    */
   public void setScriptable(Scriptable[] scriptable)
   {
      this.scriptable = scriptable;
   }
   /**
    * A shallow copy: the arrays are shared with this bean.
    */
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone copies only field references, so the original and the clone share all eight
      // arrays. Calling a setter on one replaces its own array and leaves the other unchanged, but
      // writing into an element of a shared array shows up in both.
      return super.clone();
   }
}
