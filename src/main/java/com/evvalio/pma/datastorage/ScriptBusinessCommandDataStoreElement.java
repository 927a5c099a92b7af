package com.evvalio.pma.datastorage;

import com.evvalio.pma.request.data.emvscriptrequest.DataItem;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptCommand;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Element for one script command; it holds a map of child item elements, keyed by item name, built
 * from the command's data items.
 */
public class ScriptBusinessCommandDataStoreElement extends SimpleDataStoreElement implements Serializable {

    /******************************************************************************************************/

    /**
     * The hashmap of elements in the DataStore.
     */
    private ValueHolderInterface dseElements = new ValueHolder(new HashMap());

    private String command;

    private ScriptCommand scriptCommand = null;

    /******************************************************************************************************/
    /**
     * default constructor
     */
    public ScriptBusinessCommandDataStoreElement() {
        super();
    } // end of ScriptBusinessCommandDataStoreElement constructor

    /******************************************************************************************************/
    /**
     * constructor
     * @param name the name of the element (which is usesd to access the element in the DataStore).
     * @param value the value of the data in the DataStore element.
     */
    public ScriptBusinessCommandDataStoreElement(String name, Object value) {
        super(name, value);

        // value must not be null, or toString throws NullPointerException.
        this.command = value.toString();
    } // end of ScriptBusinessCommandDataStoreElement constructor


    /**
     * A null command stores null and adds no elements; a non-null one adds its data items to the
     * existing map without clearing it first.
     */
    public void setScriptCommand(ScriptCommand aScriptCommand) {
        this.scriptCommand = aScriptCommand;

        if (this.scriptCommand != null) {
            addElements();
        }
    }

    /******************************************************************************************************/
    /**
     * method called to add elements from the current script command into a DataStoreElement
     */
    public final void addElements() {
        DataItem[] cmdDataItemsArray = getScriptCommand().getDataItems();
        createCommandDataItemElements(cmdDataItemsArray);
    } // end of method addElements

    /******************************************************************************************************/
    /**
     * method to get an Iterator of the elements in the DataStore. Note that the order of the elements is not defined.
     * @return an Iterator of the elements.
     */
    public final Iterator getElements() {
        // Writes the element count to standard output on every call.
        System.out.println("encoding Data Store getMap()).elements "+getMap().size());
        // The view is read-only, so remove through this iterator fails; iteration order follows
        // the HashMap and is undefined.
        return Collections.unmodifiableMap(getMap()).values().iterator();
    }

    public String getCommand() {
    	return command;
    }

    public void setCommand(String command) {
    	this.command = command;
    }


    /******************************************************************************************************/
    /**
     * Gets datavalue pairs
     *
     * @return The map containing the elements.
     */
    final protected Map getMap() {
        return (Map) dseElements.getValue();
    }

    /**
     * Each item becomes a child element keyed by name and owned by this element; an empty array
     * still yields one item.
     */
    private void createCommandDataItemElements( DataItem[] dataItemArray) {

        if (dataItemArray.length > 0) {
            //processed in reverse order, so for duplicate names the earliest item's value is kept
            for (int i=dataItemArray.length; i > 0; i--) {
                // i runs from length down to 1, so i-1 covers every index from last to first.
                DataItem aDataItem = dataItemArray[i-1];

                ScriptBusinessCommandDataStoreItemElement newElement = new ScriptBusinessCommandDataStoreItemElement(aDataItem.getName(),
                                                                                             aDataItem.getValue());
                newElement.setTag(aDataItem.getTag());

                // A later put under the same name replaces the earlier entry, which is why the
                // reverse order lets the earliest item win.
                this.getMap().put(newElement.getName(), newElement);
                newElement.tl_setOwner(this);
            }

        }
        else {

            //no elements, so add a Pin Try Data item
            ScriptBusinessCommandDataStoreItemElement newElement = new ScriptBusinessCommandDataStoreItemElement("emv.PIN Try Count", new Integer(0));
            this.getMap().put(newElement.getName(), newElement);
            newElement.tl_setOwner(this);
        }

    }



    private ScriptCommand getScriptCommand() {
        return this.scriptCommand;
    }



}
