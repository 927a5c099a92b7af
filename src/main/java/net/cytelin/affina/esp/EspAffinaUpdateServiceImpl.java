/*
 * Copies ESP parameter values stored on a card into a scratch pad as seed values. It first builds
 * a map from each sourced-function input's trimmed alias name to its trimmed actual name. It then
 * walks the card's ESP parameters and, where a parameter's name is a map key and the mapped actual
 * name already has a value in the pad under the classifier, converts the parameter's string value
 * to bytes and sets it as the new seed value. Any exception along the way is logged and swallowed.
 */
package net.cytelin.affina.esp;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.datagathering.ScratchPad;
import com.evvalio.pma.datasource.ActualInputParameter;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EspAffinaUpdateServiceImpl  implements EspAffinaUpdateService{
    
    private static Logger log = Logger.getLogger(EspAffinaUpdateServiceImpl.class);    
    
    /**
    * Replaces scratch pad values with the card's ESP parameter values, matched through the
    * alias names of the sourced function's inputs.
    * @param softCard
    * @param sourcedFunction
    * @param scratchPad
    * @param classifier
    */
    public synchronized void updateAffinaEspScriptValues(SoftCard softCard,SourcedFunction sourcedFunction
                                                        ,ScratchPad scratchPad, OperationExtension classifier) {
        log.debug("--> enter updateAffinaEmvWithEspScriptValues()");
        // The map is built fresh on each call, so calls share no state apart from the logger; the
        // method is synchronized on this service instance.
        HashMap aliasNameToInputParameter = new HashMap();
        Vector espParameters = null;
        // Every exception from building the map, reading the card's parameters or updating the pad
        // is caught and only logged, so callers get no failure signal and the pad may be left
        // partly updated.
        try {
            populateMapData(aliasNameToInputParameter, sourcedFunction);
            espParameters = softCard.getEspParameters();
            updateScratchPad(scratchPad, espParameters,aliasNameToInputParameter, classifier);               
          
        } catch (Exception e) {
            log.error("Error while updating scratchpad with esp values" + e.getMessage());
            e.printStackTrace();
        } 
        
        log.debug("--> exit updateAffinaEmvWithEspScriptValues()");
    }
    
    /**
    * Maps the trimmed alias name of each input to its trimmed actual name
    * @param map
    * @param sourcedFunction     
    */
    private void populateMapData(Map map, SourcedFunction sourcedFunction){
        // A null sourced function leaves the map empty, so no pad value is replaced.
        if(sourcedFunction != null){
            Iterator parameters = sourcedFunction.getInputs();
            while(parameters.hasNext()){
                ActualInputParameter input = (ActualInputParameter)parameters.next();
                if(input.getAliasName()!= null) {
                    // Inputs without an alias are skipped; when two inputs share a trimmed alias,
                    // the later one overwrites the earlier.
                    map.put(input.getAliasName().trim(), input.getActualName().trim());
                }
            }
        }
    }

    /**
    * 
    * @param scratchPad
    * @param espParameters
    * @param aliasMap
    * @param classifier
    */
    private void updateScratchPad( ScratchPad scratchPad
                                  ,Vector espParameters ,Map aliasMap ,OperationExtension classifier){
        ESPParameter param = null;
        String actualName = null;
        if(espParameters !=null){
            log.debug("espParameters is not null");
            Iterator params = espParameters.iterator();
            while(params.hasNext()){
                param = (ESPParameter)params.next();
                String espParamName = param.getName();
                log.debug(" esp param name :"+ espParamName);
                // The ESP parameter name is looked up untrimmed, so it must equal a trimmed alias
                // exactly, including case.
                if(aliasMap.containsKey(espParamName)){
                    log.debug(" key found in map :"+ espParamName );
                    actualName =(String)aliasMap.get(espParamName);
                    log.debug(" actual name from map :" + actualName);
                    // Only names that already hold a value in the pad for this classifier are
                    // overwritten; no new entries are created here.
                    if(actualName !=null && scratchPad.hasValue(classifier, actualName)){
                        replaceValue(scratchPad, actualName, param,classifier);
                    }
                 }
            
            }
        }
    }
    
    /**
    * Replace actual emv parameter value with esp emv parameter value
    * @param pad
    * @param actualName
    * @param param
    * @param classifier
    */
    private void replaceValue(ScratchPad pad, String actualName , ESPParameter param
                              ,OperationExtension classifier){
        // A parameter with a null value leaves the existing pad value untouched.
        if(param.getValue() !=null){
            log.debug(" Replace "+ param.getName()+ "with script value from esp:"+ param.getValue());
            String temp = param.getValue();
            byte[] byteArrayValue = null;
            // Only a lowercase 0x prefix is stripped; for example "0x9F02" and "9F02" both reach
            // byteify as "9F02".
            if(temp.startsWith("0x")){
                    byteArrayValue = ByteArrayUtilities.byteify(temp.substring(2));
            }else{
                byteArrayValue = ByteArrayUtilities.byteify(temp);
            }
            // Assign new value
            Serializable newValue = byteArrayValue;
            // The converted bytes become the seed value stored under the actual name for this
            // classifier.
            pad.setSeedValue(classifier ,actualName, newValue);
        }
    }
}
