/*
 * Holds a named value with an optional alias; the copy made by clone shares the same value object
 * with the original.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

public class DataElementBean implements CloneableBean
{
   private String name;
   private Object value;
   private String aliasName;

public DataElementBean(String name, Object value)
{
   this.name = name;
   this.value = value;
}


   public String getName()
{
   return name;
}

   public void setName(String aName)
{
   name = aName;
}


public Object getValue()
{
   return value;
}

   /**                                     
               * Sets or deletes an alias 
               */                     
   public void setAliasName(String aliasName)
   {
      this.aliasName = aliasName;
   }
   
   /**
    * Returns the alias name
    */
   public String getAliasName()
   {
      return aliasName;
   }
public void setValue(Object aValue)
{
   value = aValue;
}


   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * Matches only when compareTo returns 0, so the match is exact and case-sensitive: a bean named
    * "PIN" does not match "pin".
    */
   public boolean sameName(String name)
       {
          return this.name.compareTo(name) == 0;
   }

}
