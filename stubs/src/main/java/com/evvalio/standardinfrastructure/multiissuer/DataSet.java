// Replacement for the outside type com.evvalio.standardinfrastructure.multiissuer.DataSet,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.multiissuer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A named set of String values kept per issuer, held by a DataSetSecurityData.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), name (String), values (Hashtable of
 * String to String; serialized into one column).
 */
public class DataSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String name;
    private Hashtable values = new Hashtable();

    /**
     * No-args constructor for EclipseLink.
     */
    public DataSet() {
    }

    public DataSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the value stored under the key, or null
     */
    public String getValue(String key) {
        return (String) values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /**
     * @return the keys of the values
     */
    public Enumeration getKeys() {
        return values.keys();
    }

    public String toString() {
        return "DataSet " + name + " " + values;
    }
}
