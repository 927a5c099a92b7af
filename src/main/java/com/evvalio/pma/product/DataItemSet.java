/*
 * Persistent set of data item names, each stored as a DataItemName linked back to its owning set,
 * with helpers to add, test and list names. setNames can replace the set with null, so every
 * helper treats null as empty.
 */
package com.evvalio.pma.product;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DataItemSet
{
    private BigDecimal primaryKey;
        private Set<DataItemName> names = new HashSet<DataItemName>();


    /**
     * @return Returns the names.
     */
    public Set<DataItemName> getNames()
    {
        return names;
    }


    /**
     * @param names The names to set.
     */
    public void setNames(Set<DataItemName> names)
    {
        this.names = names;
    }


    /**
     * @return Returns the primaryKey.
     */
    public BigDecimal getPrimaryKey()
    {
        return primaryKey;
    }


    /**
     * @param primaryKey The primaryKey to set.
     */
    public void setPrimaryKey(BigDecimal primaryKey)
    {
        this.primaryKey = primaryKey;
    }
    
    public void addItem(String name)
    {
        if (names == null)
        {
            names = new HashSet<DataItemName>();
        }
        // Each name is wrapped with a back-reference to this set; whether a repeated name adds a
        // second entry depends on DataItemName's equals and hashCode.
        names.add(new DataItemName(this, name));
    }
    
    /**
     * Linear scan comparing plain names; a null name or a null set gives false.
     */
    public boolean hasName(String name)
    {
        boolean res = false;
        if (names != null && name != null)
        {
            for (DataItemName item : names)
            {
                if (name.equals(item.getName()))
                {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }
    
    /**
     * Element order follows HashSet iteration, so it is unspecified and can differ between sets
     * holding the same names.
     */
    public String[] getNamesAsArray()
    {
        String[] array;
        if (names == null || names.size() <= 0)
        {
            array = new String[0];
        } else
        {
            array = new String[names.size()];
            int i = 0;
            for (DataItemName item : names)
            {
                array[i++] = item.getName();
            }
        }
        return array;
    }
    
    
    /**
     * Yields, for example, DataItemSet[a,b], with no trailing comma; a null or empty set gives
     * DataItemSet[].
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DataItemSet[");
        if (names != null)
        {
            for (Iterator<DataItemName> items = names.iterator(); items.hasNext();)
            {
                DataItemName item = items.next();
                sb.append(item.getName());
                if (items.hasNext())
                    sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
