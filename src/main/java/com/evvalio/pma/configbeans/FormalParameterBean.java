package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * A formal input or output parameter of a data function: its name and the name of its type.
 */
public class FormalParameterBean
implements CloneableBean
{
    /** the parameter name */
    private String name;

    /** the type name */
    private String type;


    /**
     * Either argument may be null; nothing checks them, and with no setters the values are fixed
     * after construction.
     */
    public FormalParameterBean(String name, String type)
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
