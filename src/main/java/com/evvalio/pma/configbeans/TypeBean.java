package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * A name and a type, as listed by the deployment configuration for builders, packagers, data
 * functions, security data set templates and EMV definitions. Either may be an empty string.
 */
public class TypeBean
implements CloneableBean
{
    /** the name */
    private String name;

    /** the type */
    private String type;


    /**
     * Stores both values as given, without null or blank checks; the getters return exactly what
     * was passed.
     */
    public TypeBean(String name, String type)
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
