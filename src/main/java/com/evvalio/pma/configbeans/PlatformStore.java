package com.evvalio.pma.configbeans;

/**
 * Implemented by ConfigBeans which need access to some or all of the "platform store"
 * flavour of area data.  We try to restrict these functions to ConfigBean implementations
 * which are concerned with delivering the data of the Part being personalised to real Card Data.
 *
 */
public interface PlatformStore {

    /**
     * True if the implementing bean accepts data sets that carry no classification.
     */
    public boolean supportsUnclassifiedDataSets();

    /**
     * True if the implementing bean accepts classified data sets.
     */
    public boolean supportsClassifiedDataSets();

    /**
     * Platform-specific data elements held by the implementing bean; may be null.
     */
    public DataElementBean[] getPlatformSpecificData();

    public void setPlatformSpecificData(DataElementBean[] aPlatformSpecificData);

}
