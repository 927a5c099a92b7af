package com.evvalio.pma.product;

import java.math.BigDecimal;

/**
 * One name in a DataItemSet. Two names are equal when their name strings are equal, so a set
 * holds each name once.
 *
 * Persistent fields: primaryKey, name; tl_owner (-> DataItemSet, the set holding this name).
 */
public class DataItemName
{
    private BigDecimal primaryKey;
    private String name;
    private DataItemSet tl_owner;


    public DataItemName()
    {
        super();
    }

    /**
     * Sets only the owner and the name; primaryKey stays null until it is assigned.
     */
    public DataItemName(DataItemSet owner, String name)
    {
        this.tl_owner = owner;
        this.name = name;
    }


    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DataItemName))
        {
            return false;
        }
        String other = ((DataItemName) o).name;
        // Two null names count as equal, so a set can hold only one unnamed item.
        return (name == null) ? other == null : name.equals(other);
    }


    @Override
    public int hashCode()
    {
        // Hashes by name alone to match equals; a null name hashes to 0.
        return (name == null) ? 0 : name.hashCode();
    }
}
