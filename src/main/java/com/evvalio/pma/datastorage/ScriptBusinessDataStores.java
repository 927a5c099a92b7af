/*
 * Builds script command elements from a Script. setScriptDetails records the business function ID
 * and the command array. After that, each makeNewElement call pairs the new element with the
 * command at the current index and then advances the index. So the n-th element created after
 * construction or removeExistingElements gets command n. setScriptDetails must therefore run
 * before elements are created, or the elements receive no data items.
 */
package com.evvalio.pma.datastorage;

import com.evvalio.pma.request.data.emvscriptrequest.Script;
import com.evvalio.pma.request.data.emvscriptrequest.ScriptCommand;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;

import java.io.Serializable;

public class ScriptBusinessDataStores extends SimpleDataStore implements Serializable {

    private String businessFunctionId;

    private ScriptCommand[] scriptCommands = null;

    private int commandIndex = 0;


    protected EncodingDataStoreElement makeNewElement(String name, Object value) {

        ScriptCommand aScriptCommand = getScriptCommandForThisElement(commandIndex);

        ScriptBusinessCommandDataStoreElement commandElement = new ScriptBusinessCommandDataStoreElement(name,
                                                               value);

        commandElement.setScriptCommand(aScriptCommand);

        // The index is reset by removeExistingElements, so the next element starts again from
        // the first command.
        commandIndex++;

        return commandElement;
    }

    public void setScriptDetails(Script script) {
        // A null script leaves the business function ID and commands from any earlier call
        // unchanged.
        if (script != null) {
            this.businessFunctionId = script.getBusinessFunctionID();
            this.scriptCommands = script.getScriptCommands();
        }
    }


    /**
     * With a null or empty command list this returns null, and setScriptCommand then skips adding
     * data items to the element.
     */
    private ScriptCommand getScriptCommandForThisElement(int commandIdx) {
        ScriptCommand aScriptCommand = null;

        if ( (scriptCommands != null) && (scriptCommands.length > 0) ) {
            aScriptCommand = scriptCommands[commandIdx];
        }

        return aScriptCommand;
    }



    public String getBusinessFunctionID() {
        return businessFunctionId;
    }


    public void removeExistingElements() {
        // Clears the elements and restarts commandIndex; the command list is kept.
        getMap().clear();
        commandIndex = 0;
    }

}
