/*
 * Gathers what belongs to one script update: a tracking reference and order, the ScriptType, Card,
 * Application, Script and a ScriptCommand, transaction, device and deletion details, a publish
 * timestamp with a date-format string, and a ScriptDeliveryStatus. Each part has a matching setter
 * and getter and is stored by reference, so later changes to a shared part show here. Nothing
 * checks that the parts are present or consistent; until set, object fields read as null and
 * scriptOrder as 0.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;
import java.sql.Timestamp;

public class ScriptUpdate implements Serializable
{
    private String trackingReference;

    /**
     * Kept as an int exactly as given; this class does not sort or compare updates by it.
     */
    private int scriptOrder;

    private ScriptType scriptType;
    private Card card;
    private Application application;
    private Script script;
    private ScriptCommand scriptCommand;
    private TransactionDetails transDetails;
    private DeviceDetails deviceDetails;
    private DeletionDetails deletedDetails;
    
    /**
     * The Timestamp and the format string are kept separately; nothing here formats or parses one
     * with the other.
     */
    private Timestamp   datePublished;
    private String dateFormat;
    
    /**
     * Holds the status object itself, whose int code comes from the string passed to that object's
     * setDeliveryStatus.
     */
    private ScriptDeliveryStatus deliveryStatus;
    
    
    public ScriptUpdate() { super();	}

    
	public void setScriptType( ScriptType scriptType ) { this.scriptType = scriptType; }
	public void setCard( Card card ) { this.card = card; }
	public void setApplication( Application application ) { this.application = application; }
	public void setScript( Script script ) { this.script = script; }
	public void setScriptCommand() { this.scriptCommand = scriptCommand; }
	public void setScriptCommand( ScriptCommand scriptCommand ) { this.scriptCommand = scriptCommand; }

	public void setTransactionDetails( TransactionDetails transDetails ) { this.transDetails = transDetails; }

	public void setDeviceDetails( DeviceDetails deviceDetails ) { this.deviceDetails = deviceDetails; }

	public void setDeletionDetails( DeletionDetails deletedDetails ) { this.deletedDetails = deletedDetails; }
	
	public void setDatePublished( Timestamp datePublished )		{ this.datePublished = datePublished; }
	
	public void setDateFormat( String dateFormat )		{ this.dateFormat = dateFormat; }
	
	public void setScriptDeliveryStatus( ScriptDeliveryStatus deliveryStatus )		{ this.deliveryStatus = deliveryStatus; }
	
	public Script getScript() 		{ return script;    }
	public ScriptType getScriptType() { return scriptType; }
	public Card getCard() { return card; }
	public Application getApplication() { return application; }
	public ScriptCommand getScriptCommand() { return scriptCommand; }
	public TransactionDetails getTransactionDetails() { return transDetails; }
	public DeviceDetails getDeviceDetails() { return deviceDetails; }
	public DeletionDetails getDeletionDetails() { return deletedDetails; }
	public Timestamp getDatePublished()	 { return datePublished; }
	public String getDateFormat() { return dateFormat; }
	public ScriptDeliveryStatus getScriptDeliveryStatus() { return deliveryStatus; }


	/**
	 * @return Returns the trackingReference.
	 */
	public String getTrackingReference() {
		return trackingReference;
	}
	/**
	 * @param trackingReference The trackingReference to set.
	 */
	public void setTrackingReference(String trackingReference) {
		this.trackingReference = trackingReference;
	}


	/**
	 * @return Returns the scriptOrder.
	 */
	public int getScriptOrder()
	{
		return scriptOrder;
	}


	/**
	 * @param scriptOrder The scriptOrder to set.
	 */
	public void setScriptOrder(int scriptOrder)
	{
		this.scriptOrder = scriptOrder;
	}
}
