package com.evvalio.pma.configbeans;

/**
 * Holds groups and implements Cloneable, so super.clone() in clone can make the copy.
 */
public class ClassifiedSecurityDataSetGroupBean  implements Cloneable {
   private SecurityDataSetGroupBean[] dataSetGroups;

   public void setSecurityDataSetGroups(SecurityDataSetGroupBean[] dataSetGroups) {
      this.dataSetGroups = dataSetGroups;
   }

   public SecurityDataSetGroupBean[] getSecurityDataSetGroups() {
      return dataSetGroups;
   }


   /**
    * @algorithm Deep copy. Clone each individual element.  
    * @function Clone.
    */
   public Object clone() throws  CloneNotSupportedException {
      ClassifiedSecurityDataSetGroupBean clone = (ClassifiedSecurityDataSetGroupBean) super.clone();
      // A null dataSetGroups array throws NullPointerException, as does any null element in the
      // loop.
      SecurityDataSetGroupBean [] cloneGroups = new SecurityDataSetGroupBean[this.dataSetGroups.length]; 
      for (int x = 0; x <this.dataSetGroups.length; x++) { 
         cloneGroups[x] = (SecurityDataSetGroupBean) this.dataSetGroups[x].clone();
      }
      clone.setSecurityDataSetGroups(cloneGroups);
      return clone;
   }

}
