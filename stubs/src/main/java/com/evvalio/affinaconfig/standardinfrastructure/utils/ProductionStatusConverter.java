// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ProductionStatusConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Production status (VersionHeaderBean.STATUS_*) as its name: "Test", "Live", "Withdrawn".
 */
public class ProductionStatusConverter {

    private static final String[] NAMES = { "Test", "Live", "Withdrawn" };

    /** @return the name of the status, or "Unknown(n)" */
    public static String print(int status) {
        if (status >= VersionHeaderBean.STATUS_TEST && status <= VersionHeaderBean.STATUS_WITHDRAWN) {
            return NAMES[status];
        }
        return "Unknown(" + status + ")";
    }
}
