/*
 * Describes a script's stage with an int type code, a sequence number, a request ID and an
 * auto-retry count. These are set through the package-private constructor or through the setters.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class ScriptType implements Serializable
{
    /**
     * The public codes are 0 for staged, 1 for delivered, 2 for delivery status and 3 for deleted.
     */
    public final static int STAGED_SCRIPT   		= 0;
    public final static int DELIVERED_SCRIPT 		= 1;
    public final static int DELETED_SCRIPT  		= 3;
    public final static int DELIVERY_STATUS_SCRIPT = 2;
    
    private int scriptType = STAGED_SCRIPT;
    private int scriptSequenceNumber = 0;
    private String requestID = null;
    private int autoRetryCount = 0;
    
    
    /**
     * Leaves the type at STAGED_SCRIPT, both counts at 0 and the request ID null.
     */
    public ScriptType(){}
    ScriptType( int scriptType, int scriptSequenceNumber, String requestID, int autoRetryCount )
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
    
    /**
     * Accepts any int; nothing limits it to the four codes above.
     */
    public void setScriptType( int iType ) { scriptType = iType; }
    
    public void setScriptSequenceNumber( int scriptSequenceNumber ) { this.scriptSequenceNumber = scriptSequenceNumber; }				
    
    public void setRequestID( String requestID ) { this.requestID = requestID; }
    
    public void setAutoRetryCount( int autoRetryCount ) { this.autoRetryCount = autoRetryCount; }
}
