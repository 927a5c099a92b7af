// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecurityData,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A named item of a SecurityDataSet. Its kinds: BlobSecurityData (binary value),
 * KeySecurityData (an encrypted key) and DataSetSecurityData (a DataSet).
 *
 * Persistent fields (root of a single-table inheritance over BlobSecurityData, KeySecurityData
 * and DataSetSecurityData, with a class-indicator column): primaryKey (BigDecimal, sequenced id),
 * name (String), tl_securityDataSet (SecurityDataSet, 1:1 back-pointer, the foreign key of
 * SecurityDataSet.securityData).
 */
public abstract class SecurityData implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String name;
    private SecurityDataSet tl_securityDataSet;

    protected SecurityData() {
    }

    protected SecurityData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void tl_setSecurityDataSet(SecurityDataSet set) {
        tl_securityDataSet = set;
    }

    public String toString() {
        return getClass().getName() + "[" + name + "]";
    }
}
