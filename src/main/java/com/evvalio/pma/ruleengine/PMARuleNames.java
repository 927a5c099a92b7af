/*
 * Holds the string names that PMA rules and rule lists pass to their base classes; per the check
 * methods' own docs, callers list such names in ruleNames to have those rules skipped.
 */
package com.evvalio.pma.ruleengine;

/**
 * Class containing name constants for the PMA rules
 */
public class PMARuleNames {
    public static final String PRODUCT="product";
    public static final String MANDATORY_PARTS_EXIST="mandatoryParts";
    public static final String OPTIONAL_PARTS_EXIST="optionalParts";
    public static final String PARTS_ARE_UNIQUE="partsUnique";
    public static final String FCS_EXIST="fcs";
    public static final String FCS_ARE_UNIQUE="fcsUnique";
    public static final String VALID_VALIDITY_PERIOD="validityPeriod";
    public static final String TRANSPORT_KEY_VALID="transportKeys";
    public static final String INSTALLED_PARTS_VALID="installedParts";
    /**
     * Names the Java and Multos rule lists, so each platform's six data checks can be skipped as
     * one group.
     */
    public static final String JAVA_LEGACY_DATA_VALID="javaLegacyData";
    public static final String MULTOS_LEGACY_DATA_VALID="multosLegacyData";
    
    /**
     * Names the application rule list, kept apart from the product names above.
     */
    public static final String APPLICATION="application";
}
