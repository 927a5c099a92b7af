/*
 * Report row recording one operation on one application of a card: card id, update date,
 * destination, application name, operation and product name. The constructor fills every field
 * except primaryKey.
 */
package com.evvalio.pma.reports;

import java.math.BigDecimal;
import java.sql.Date;

public class ApplicationUpdate 
{
	private BigDecimal primaryKey;
	private String cardId;
    private Date cardUpdatedDate;
    private String appName;
    private String cardOpr;
    private String destinationId;
    private String productName;
		
	public ApplicationUpdate() 
	{
	}
	
	public ApplicationUpdate(String cardId, Date cardUpdatedDate, String destinationId, String appName, String cardOpr, String productName)
	{
		this.destinationId = destinationId;
		this.cardUpdatedDate = cardUpdatedDate;
		this.cardId = cardId;
		this.appName = appName;
		this.cardOpr = cardOpr;
		this.productName = productName;
	}
	
}
