/*
 * Holds the outcome of one delivery package and turns it into a ResultOfStagedDelivery for the
 * card layer. The outcome comes either from a DeliveryPackageResult or from a package id plus
 * status values built locally. The first constructor copies every field and derives the return
 * source. The other two take the source directly and leave client, date, destination, operation
 * results and result data unset. getStagedDeliveryResult maps the fields across and turns each
 * OperationResult into a ResultOfDeliveryOperation. toString writes a multi-line log dump whose
 * middle block depends on whether the delivery was cancelled, failed or succeeded.
 */
package com.evvalio.pma.delivery;

import com.evvalio.pma.card.stageddelivery.ResultOfDeliveryOperation;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.destinationdelivery.DeliveryPackageResult;
import com.evvalio.stdsds.ejb.destinationdelivery.OperationResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DeliveryPackageReturnHolder{

	private static Logger logger = Logger.getLogger(DeliveryPackageReturnHolder.class);	
	
	/** Values for the Source Indicator */
	public static final int BUREAU_RETURN = 1;
	public static final int DELIVERY_SERVICE = 2;
	public static final int BUREAU_DELIVERY_SERVICE = 3;
	public static final int ONLINE_RETURN = 4;
	public static final int MOBILE_RETURN = 5;
	public static final int NKAM_RETURN = 6;

	/**
	 * Always one of the Source Indicator constants for the first constructor; the other
	 * constructors store whatever src they are given.
	 */
	private int return_source_indicator;
	private int client;	
	private String packageId;
	private String packageScope;
	private boolean successful;
	/**
	 * Kept as a long but narrowed to int wherever it is handed on.
	 */
	private long resultcode;
	private Date dateapplied;
	private OperationResult[] sdsoperationresults;
	private NVData[] resultdata;
	private String resultmessage;
	private boolean cancelled;
	private String destinationId;
	
	public DeliveryPackageReturnHolder(DeliveryPackageResult result)
	{
		this.client = result.client; 

		this.packageId   = result.packageId.id;
		this.packageScope = result.packageId.scope;
		this.successful = result.successful;
		this.resultcode = result.resultCode;
		this.resultmessage = result.resultMessage;
		this.sdsoperationresults = result.operationResults;
		this.resultdata = result.resultData;
		this.dateapplied = result.dateApplied;
		this.destinationId = result.destinationId;
		this.cancelled = false;	
		// Must run after the fields above are set; it reads only result, not the copied fields.
		setReturnSourceIndicator(result);
	}
	
	private void setReturnSourceIndicator(DeliveryPackageResult result) {
		
		String destinationId = result.destinationId;
		
		// The order of tests sets precedence. A destination id containing "online" in any case
		// wins first, so "MyOnlineDest" gives 4 even when result.returnSourceIndicator is 5. After
		// that come 5 and 6 from the result, then the bureau flag giving 1. Everything else gives
		// 3, so 2 is never chosen here.
		if (destinationId != null && destinationId.length() > 0 && destinationId.toLowerCase().contains("online")) {
			return_source_indicator = ONLINE_RETURN;
		} else if (result.returnSourceIndicator == MOBILE_RETURN) {
			return_source_indicator = MOBILE_RETURN;
		} else if (result.returnSourceIndicator == NKAM_RETURN) {
			return_source_indicator = NKAM_RETURN;
		} else if (result.bureauresult) {
			/* bureau return */
			return_source_indicator = BUREAU_RETURN;
		} else {
			/* sds return */
			return_source_indicator = BUREAU_DELIVERY_SERVICE;
		}
	}

	/**
	 * Leaves client 0 and dateapplied, destinationId, operation results and result data null. As a
	 * result, getOperationResults yields an empty list and getDate yields null.
	 */
	public DeliveryPackageReturnHolder(PackageId packId, int src, boolean s, int r, String m){
		
		this.packageId   = packId.id;
		this.packageScope = packId.scope;
		this.successful = s;
		this.resultcode = r;
		this.resultmessage = m;
		this.cancelled = false;	
		this.return_source_indicator = src;
	}

	/**
	 * Same as the constructor above, but the caller decides the cancelled flag.
	 */
	public DeliveryPackageReturnHolder(PackageId packId,int src, boolean s, int r, String m, boolean c){
		
		this.packageId   = packId.id;
		this.packageScope = packId.scope;
		this.successful = s;
		this.resultcode = r;
		this.resultmessage = m;
		this.cancelled = c;	
		this.return_source_indicator = src;
	}
		
	public ResultOfStagedDelivery getStagedDeliveryResult()
	{
		ResultOfStagedDelivery stagedDeliverResult = new ResultOfStagedDelivery();
		stagedDeliverResult.setResultSource(this.return_source_indicator);
		stagedDeliverResult.setSuccessful(successful);
		stagedDeliverResult.setResultMessage(resultmessage);
		// intValue keeps only the low 32 bits; for example 4294967297L becomes 1.
		stagedDeliverResult.setResultCode(new Long(resultcode).intValue());

		if(dateapplied != null)
			stagedDeliverResult.setDateApplied(new Timestamp(dateapplied.getTime()));
		
		// A cancelled delivery also passes its result message on as the cancellation text.
		if(cancelled)
		{
			stagedDeliverResult.setDeliveryCancelled(resultmessage);
		}		
		
		stagedDeliverResult.setDeliveryOperationResults(getOperationResults());
		stagedDeliverResult.setResultdata(DeliveryPackageHelper.DVData_to_TXNDataStore(resultdata));		
		
		return stagedDeliverResult;
	}

	public String getPackageId()
	{
		return packageId;
	}	

	public String getDestinationId()
	{
		return destinationId;	
	}
	
	public String getPackageScope()
	{
		return packageScope;
	}

	
	/**
	 * Never returns null; with no operation results it returns an empty list. Each entry gets its
	 * array index as its sequence, so the first operation is 0.
	 */
	private List<ResultOfDeliveryOperation> getOperationResults()
	{
		List result = null;
		
		if(sdsoperationresults != null)
		{
			result = new ArrayList(sdsoperationresults.length);
			
			for(int i = 0; i < sdsoperationresults.length; i++)
			{
				ResultOfDeliveryOperation operationResult = new ResultOfDeliveryOperation(	
						 													sdsoperationresults[i].operationId,
						 													sdsoperationresults[i].successful,
						 													new Long(sdsoperationresults[i].resultCode).intValue(),
						 													sdsoperationresults[i].resultMessage,
						                                                    i);
				result.add(i,operationResult);
			}
		}
		else
			result = new ArrayList();
		
		return result;	
	}
	
	/**
	 * Cancelled is tested before success, so a cancelled holder prints the cancel block whatever
	 * its successful flag is.
	 */
	public String toString()
	{
		StringBuffer dpReturnContents = new StringBuffer();

		dpReturnContents.append("\n -------------- Delivery Return Start ------------------");
		dpReturnContents.append("\n Return Source\t\t\t      = " + this.return_source_indicator);
		dpReturnContents.append("\n Package Id \t\t\t          = " + packageId);	
		dpReturnContents.append("\n Package Scope \t\t\t      = " + packageScope);
		dpReturnContents.append("\n Client Id \t\t\t\t      = " + client);
		
		if(cancelled)
		{
			dpReturnContents.append("\n Delivery Cancelled\t\t      = " + cancelled);
			dpReturnContents.append("\n Result Message     \t          = " + resultmessage);
		}
		else if(successful == false)
		{
			dpReturnContents.append("\n Delivery Failed\t              = " + successful);
			dpReturnContents.append("\n Result Message     \t          = " + resultmessage);
			dpReturnContents.append("\n Result Code     \t          = " + resultcode);
		}
		else
		{
			dpReturnContents.append("\n Delivery Successful           = " + successful);
			dpReturnContents.append("\n Delivery Date\t\t          = " + dateapplied);	
			dpReturnContents.append("\n Delivery Operation Results    = " + DeliveryPackageHelper.printOperationResultArray(sdsoperationresults));
			dpReturnContents.append("\n Delivery Result Data          = " + DeliveryPackageHelper.printNVData(resultdata));
		}
		
		dpReturnContents.append("\n -------------- Delivery Return End ------------------");
		
		return dpReturnContents.toString();		
	}
	
	
	public String toShortString()
	{
		// For example, scope "S1" and id "42" give "Package Scope/Id = S1/42".
		return new String("Package Scope/Id = " + this.packageScope + "/" + this.packageId);
	}
	
	/**
	 * Returns the stored array reference as it is, so changes by a caller are seen by this holder.
	 */
	public OperationResult[] getDPOperationResults()
	{
		return this.sdsoperationresults;
	}
	
	/**
	 * The cast succeeds only when the stored Date is a java.sql.Date or null.
	 */
	public java.sql.Date getDate()
	{
		return (java.sql.Date)this.dateapplied;
	}
	
}
