/*
 * Holds the settings for one transport key as a plain property bean: a data item name, a key name,
 * an integer type, a padding-side flag and a padding length. Each field is read and written
 * through its own getter and setter, with no checks.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * The TransportKeyBean contains all data to correctly define a transport key.
 */
public class TransportKeyBean
implements CloneableBean
{


    /** the data item name */
    private String dataItemName;

    /** the transport key name */
    private String tkName;
    /**
     * Until set, the ints are 0 and the flag is false, so a new bean reports type 0, no front
     * padding and padding length 0.
     */
    private int tkType;
    private boolean frontPadding;
    private int paddingLength;


    /**
     * getTkName
     *
     * @return tkName
     */
    public String getTkName() {
        return tkName;
    }

    /**
     * setTkName
     *
     * @param tkName - (mandatory)
     */
    public void setTkName(String tkName) {
        this.tkName = tkName;
    }

    public int getTkType() {
        return tkType;
    }

    public void setTkType(int tkType) {
        this.tkType = tkType;
    }

    public boolean getFrontPadding() {
        return frontPadding;
    }

    public void setFrontPadding(boolean frontPadding) {
        this.frontPadding = frontPadding;
    }

    public int getPaddingLength() {
        return paddingLength;
    }

    public void setPaddingLength(int paddingLength) {
        this.paddingLength = paddingLength;
    }

    public String getDataItemName() {
        return dataItemName;
    }

    public void setDataItemName(String dataItemName) {
        this.dataItemName = dataItemName;
    }

    /**
     * Object.clone copies each field as it is. All fields are primitives or Strings, so the copy
     * shares no mutable state with this bean, and a setter on one never changes the other.
     */
    public Object clone()
    throws CloneNotSupportedException
    {
        return super.clone();
    }

}
