package com.evvalio.pma.datastorage;

import java.io.Serializable;

/**
 * Child element for one data item of a script command, carrying the item's tag and a back-link to
 * its owning command element.
 */
public class ScriptBusinessCommandDataStoreItemElement extends SimpleDataStoreElement implements Serializable {

    /**
     * The data store element which owns this element.
     */
    private ScriptBusinessCommandDataStoreElement tl_encodingDataStoreElement;

    private String tag;

    /******************************************************************************************************/
    /**
     * default constructor
     */
    public ScriptBusinessCommandDataStoreItemElement() {
        super();
    } // end of ScriptBusinessCommandDataStoreItemElement constructor

    /******************************************************************************************************/
    /**
     * constructor
     * @param name the name of the element (which is usesd to access the element in the DataStore).
     * @param value the value of the data in the DataStore element.
     */
    public ScriptBusinessCommandDataStoreItemElement(String name, Object value) {
        super(name, value);
    } // end of ScriptBusinessCommandDataStoreItemElement constructor


    /******************************************************************************************************/
    /**
     * <p>Sets the {@link com.evvalio.standardinfrastructure.datastorage.DataStore} element which will contain this element.
     * N.B., this method is used by the framework, and should never be called by subclass.</p>
     *
     * @param encodingDataStoreElement the {@link com.evvalio.standardinfrastructure.datastorage.DataStore} element
     */
    public void tl_setOwner(ScriptBusinessCommandDataStoreElement encodingDataStoreElement) {
        // Set by the owning command element right after the item is put in its map.
        tl_encodingDataStoreElement = encodingDataStoreElement;
    }


    /******************************************************************************************************/
    public void setTag(String aTag) {
        tag = aTag;
    }

} // end of ScriptBusinessCommandDataStoreItemElement instance
