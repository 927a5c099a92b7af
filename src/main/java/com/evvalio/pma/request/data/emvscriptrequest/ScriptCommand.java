package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

/**
 * Plain holder for one command of a script: the data items it carries.
 */
public class ScriptCommand implements Serializable
{
    /**
     * The getter and setter pass this array by reference, so the caller and this object share it.
     */
    private DataItem dataItems[];

    public ScriptCommand()
    {
        super();
    }

    /**
     * Null until setDataItems is called, so callers must check before iterating.
     */
    public DataItem[] getDataItems() { return dataItems; }

    public void setDataItems( DataItem[] dataItems ) { this.dataItems = dataItems; }
}
