/*
 * Holds a type code, a sequence number, a request ID and an auto-retry count. It can be built only
 * through its package-private constructor, since no other constructor is declared.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class ScriptTypes implements Serializable
{
    /**
     * These codes are private instance fields that callers cannot name; here 2 is deleted and 3 is
     * delivery status. STAGED_SCRIPT only feeds the field initializer, which the constructor then
     * overwrites.
     */
    private int STAGED_SCRIPT       = 0;
    private int DELIVERED_SCRIPT    = 1;
    private int DELETED_SCRIPT      = 2;
    private int DELIVERY_STATUS_SCRIPT = 3;
    
    private int scriptType = STAGED_SCRIPT;
    private int scriptSequenceNumber = 0;
    private String requestID = null;
    private int autoRetryCount = 0;
    
    
    ScriptTypes( int scriptType, int scriptSequenceNumber, String requestID, int autoRetryCount )
    {
    	this.scriptType = scriptType;
    	this.scriptSequenceNumber = scriptSequenceNumber;
    	this.requestID = requestID;
    	this.autoRetryCount = autoRetryCount;
    }
    
    public int getScriptType() { return scriptType; }
    
    public String getRequestID() { return requestID; }
    
    public int getScriptSequenceNumber() { return scriptSequenceNumber; }
    
    public int getAutoRetryCount() { return autoRetryCount; }
    
    public void setScriptType( int iType ) { scriptType = iType; }
    
    public void setScriptSequenceNumber( int scriptSequenceNumber ) { this.scriptSequenceNumber = scriptSequenceNumber; }				
    
    public void setRequestID( String requestID ) { this.requestID = requestID; }
    
    public void setAutoRetryCount( int autoRetryCount ) { this.autoRetryCount = autoRetryCount; }
}
