/*
 * Describes one script: a business function ID and group, a script type string, valid devices,
 * priority, an auto-restage limit, its commands and a validity period, all set and read through
 * plain accessors. Numeric fields start at 0 and object fields at null, and nothing here checks
 * them or relates one to another.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class Script implements Serializable
{
    private String businessFunctionID;
    private long businessFunctionGroup;
    private String scriptType;
    private int validDevices;
    private int priority;
    private int autoRestageLimit;
    /**
     * The array is stored and returned as the same reference, so changing the array after
     * setScriptCommands, or changing the one from getScriptCommands, changes this Script's
     * commands too.
     */
    private ScriptCommand scriptCommands[];
    private ScriptValidPeriod validPeriod;

	public Script()
	{
        super();
	}

	public String getBusinessFunctionID() { return businessFunctionID; }
	public long   getBusinessFunctionGroup() { return businessFunctionGroup; }
    public String getScriptType() { return scriptType; }
	public int    getValidDevices() { return validDevices; }
	public int    getPriority() { return priority; }
	public int    getAutoRestageLimit() { return autoRestageLimit; }
	public ScriptValidPeriod getValidPeriod()	{ return validPeriod; }
	public ScriptCommand[] getScriptCommands() { return scriptCommands; }
	
	public void setBusinessFunctionID( String businessFunctionID ) { this.businessFunctionID = businessFunctionID; }
    public void setBusinessFunctionGroup( long businessFunctionGroup ) { this.businessFunctionGroup = businessFunctionGroup; }
    public void setScriptType( String scriptType ) { this.scriptType = scriptType; }
    public void setValidDevices( int validDevices) { this.validDevices = validDevices; }
    public void setPriority( int priority ) { this.priority = priority; }
    public void setAutoRestageLimit( int autoRestageLimit ) { this.autoRestageLimit = autoRestageLimit; }
    public void setValidPeriod( ScriptValidPeriod validPeriod ) { this.validPeriod = validPeriod; }
    public void setScriptCommands( ScriptCommand[] scriptCommands ) { this.scriptCommands = scriptCommands; }
}
