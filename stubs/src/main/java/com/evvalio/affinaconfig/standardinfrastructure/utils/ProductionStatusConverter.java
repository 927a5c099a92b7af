// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ProductionStatusConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * Production status (VersionHeaderBean.STATUS_*) as its name: "Test", "Live", "Withdrawn".
 */
public class ProductionStatusConverter implements ObjectConverter {

    private static final String[] NAMES = { "Test", "Live", "Withdrawn" };

    /** @return the name of the status, or "Unknown(n)" */
    public static String print(int status) {
        if (status >= VersionHeaderBean.STATUS_TEST && status <= VersionHeaderBean.STATUS_WITHDRAWN) {
            return NAMES[status];
        }
        return "Unknown(" + status + ")";
    }

    /** @return the status of a name (ignoring case), or -1 */
    public static int parse(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name == null ? null : name.trim())) {
                return i;
            }
        }
        return -1;
    }

    /** Not registered for any value type: statuses are plain Integers. */
    public String[] getObjectTypes() {
        return new String[0];
    }

    public Object convertString(String input) throws ConversionException {
        int status = parse(input);
        if (status < 0) {
            throw new ConversionException(this, input);
        }
        return Integer.valueOf(status);
    }

    public String convertObject(Object input) throws ConversionException {
        if (!(input instanceof Integer)) {
            throw new ConversionException(this, input);
        }
        return print(((Integer) input).intValue());
    }
}
