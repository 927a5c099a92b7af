/*
 * Maps applet type codes to display names and back, using each name's position in the names array
 * as its code.
 */
package com.evvalio.pma.application;

public class AppletTypes {
    public static final int UNKNOWN = 0;
    public static final int MULTOS = 1;
    public static final int GP_LOAD = 2;
    public static final int GP_INSTALL = 3;
    public static final int TLV = 4;

    /**
     * Order must match the constants above, e.g. names[2] is "GP Load" for GP_LOAD.
     */
    private static String[] names = {"UNKNOWN", "MultOS", "GP Load", "GP Install", "TLV"};

    public static String translate(int appletType) {
        String ret;
        if (appletType < 0 || appletType >= names.length)
            ret = "Invalid SCI Key Algorithm " + appletType;
        else
            ret = names[appletType];

        return ret;
    }

    public static int translate(String appletType) {
        int ret = -1;

        for (int x = 0; x < names.length; x++) {
            // Matching is exact and case-sensitive, so "gp load" matches nothing and yields
            // UNKNOWN.
            if (appletType.equals(names[x])) {
                ret = x;
                break;
            }
        }



        // -1 indicates not found. Let's convert this to unknown.
        if (ret < 0)        ret = 0;

        return ret;
    }
}
