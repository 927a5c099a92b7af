/*
 * Holds the identifying values of one issuer consignment together with three processing
 * timestamps. The identity strings are fixed by whichever constructor is used and can only be read
 * afterwards. The timestamps start unset and are filled in through their setters as processing
 * moves on.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class IssuerConsignmentData
{
	private BigDecimal primaryKey;
	
	private String type = null;
	private String issuer = null;
	private String datacontext_id = null;
	private String datacontext_scope = null;
	private String businessproduct = null;
	private String cardprofile_id = null;
	private String cardprofile_version = null;
	private String bureau_id = null;
    private String bureau_scope = null;	
	
	/**
	 * Null until setStartTime is called. The three timestamps are independent, and no order
	 * between start, delivery and completion is checked.
	 */
	private Timestamp processing_start_time;
	private Timestamp packages_delivered_time;
	private Timestamp processing_completion_time;
	
	/**
	 * Leaves every field null, so each getter returns null and only the three timestamps can be
	 * filled in later.
	 */
	public IssuerConsignmentData()
	{
	}

	/**
	 * Card-profile form: businessproduct is not assigned here and stays null, so
	 * getBusinessProduct returns null for an object built this way.
	 */
	public IssuerConsignmentData(String type,String issuer,String dc_id,String dc_scope,String cardprofile_id,String cardprofile_version,
	                                                                                                    String bur_id,String bur_scope)
	{
		this.type = type;
		this.issuer = issuer;
		this.datacontext_id = dc_id;
		this.datacontext_scope = dc_scope;
		this.cardprofile_id = cardprofile_id;
		this.cardprofile_version = cardprofile_version;
		this.bureau_id = bur_id;
		this.bureau_scope = bur_scope;
	}

	/**
	 * Business-product form: the card profile id and version stay null. Both forms take the shared
	 * strings in the same order, so a caller picks one by passing either a profile id and version
	 * or a single product string.
	 */
	public IssuerConsignmentData(String type,String issuer,String dc_id,String dc_scope,String busprod,String bur_id,String bur_scope)
	{
		this.type = type;
		this.issuer = issuer;
		this.datacontext_id = dc_id;
		this.datacontext_scope = dc_scope;
		this.businessproduct = busprod;
		this.bureau_id = bur_id;
		this.bureau_scope = bur_scope;
	}

	public BigDecimal getPrimaryKey()
	{
		return primaryKey;
	}
	
	public String getType()
	{
		return type;
	}

	public String getIssuer()
	{
		return issuer;
	}

	public String getDataContextId()
	{
		return datacontext_id;
	}

	public String getDataContextScope()
	{
		return datacontext_scope;
	}

	public String getBusinessProduct()
	{
		return businessproduct;
	}
	
    public String getCardProfileId()
    {
        return cardprofile_id;
    }
	
    public String getCardProfileVersion()
    {
        return cardprofile_version;
    }

    public String getBureauId()
    {
        return bureau_id;
    }
    
    public String getBureauScope()
    {
        return bureau_scope;
    }
	
	public Timestamp getStartTime()
	{
		return this.processing_start_time;
	}
	
	public void setStartTime(Timestamp time)
	{
		this.processing_start_time = time;
	}

	public Timestamp getDeliveryTime()
	{
		return this.packages_delivered_time;
	}
	
	public void setDeliveryTime(Timestamp time)
	{
		this.packages_delivered_time = time;
	}

	public Timestamp getCompletionTime()
	{
		return this.processing_completion_time;
	}
	
	public void setCompletionTime(Timestamp time)
	{
		this.processing_completion_time = time;
	}
	
}
