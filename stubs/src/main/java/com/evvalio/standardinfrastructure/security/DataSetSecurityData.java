// Replacement for the outside type com.evvalio.standardinfrastructure.security.DataSetSecurityData,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.multiissuer.DataSet;

/**
 * Security data holding a DataSet.
 *
 * Persistent fields: those of SecurityData, and dataSet (DataSet, 1:1, privately owned).
 */
public class DataSetSecurityData extends SecurityData {

    private static final long serialVersionUID = 1L;

    private DataSet dataSet;

    /**
     * No-args constructor for EclipseLink.
     */
    public DataSetSecurityData() {
    }

    public DataSetSecurityData(String name, DataSet dataSet) {
        super(name);
        this.dataSet = dataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
