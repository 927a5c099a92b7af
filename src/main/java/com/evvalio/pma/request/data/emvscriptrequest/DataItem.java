package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

/**
 * One data item of a script command: its name, its value and its EMV tag; all null until set.
 */
public class DataItem implements Serializable
{
    private String name;
    private String value;
    private String tag;

    public DataItem()
    {
        super();
    }

    public String getName()  { return name;  }
    public String getValue() { return value; }
    public String getTag()   { return tag;   }

    public void setName ( String name  ) { this.name = name;   }
    public void setValue( String value ) { this.value = value; }
    /**
     * No format check is made on the tag, so any string, including null, is stored as given.
     */
    public void setTag  ( String tag   ) { this.tag = tag;     }
}
