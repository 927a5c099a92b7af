package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * The name and type of a data element that a platform or an application requires.
 */
public class DataElementNameBean
implements CloneableBean
{
    /** the data element name */
    private String name;

    /** the data element type */
    private String type;


    /**
     * Either argument may be null; nothing checks them, and with no setters the values are fixed
     * after construction.
     */
    public DataElementNameBean(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    /**
     * getName
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * getType
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * The copy is shallow; both fields are immutable Strings.
     */
    public Object clone()
    throws CloneNotSupportedException
    {
        return super.clone();
    }

}
