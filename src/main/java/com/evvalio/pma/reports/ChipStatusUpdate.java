/*
 * Report row for a change in a card's chip status, holding the new and previous status codes,
 * tracking and product ids, and creation time. The constructor leaves primaryKey unset.
 */
package com.evvalio.pma.reports;

import java.math.BigDecimal;
import java.util.Date;

public class ChipStatusUpdate 
{
	private BigDecimal primaryKey;
	private String tracking_id;
	private String product_id;
	private Date created;
	private String card_id;
	private int chipStatus;
	private int prevChipStatus;
		
	public ChipStatusUpdate() 
	{
	}
	
	public ChipStatusUpdate(String tracking_id, String product_id,
			String card_id,
			int chipStatus,
			Date created,
			int prevChipStatus)
	{
		this.tracking_id = tracking_id;
		this.product_id = product_id;
		this.card_id = card_id;
		this.chipStatus = chipStatus;
		this.created = created;
		this.prevChipStatus = prevChipStatus;
	}
	
}
