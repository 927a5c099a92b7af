/*
 * Base for the states a card request passes through. Each subclass supplies a state name, its
 * required resources and a process step, and shares a trace header, a progress message, an
 * optional listener and a result store set at construction. The setResult overloads write the
 * outcome as elements of that store: a success indicator and message, plus major and minor codes
 * where given. The int constants are the codes the workflow moves between. CardRequestStateTable
 * maps one code to the next, and StatetoString turns a code into a display name through the
 * customer-specific report writer.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.utils.PmaErrorCode;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

public abstract class CardRequestState implements RequestStateAction
{
	private static final Logger log = Logger.getLogger(CardRequestState.class);
	/**
	 * These values are only compared for equality, in switch cases and tests. UNKNOWN_STATE's
	 * value of -1 is also what CardRequestStateTable.next returns for a code it has no case for.
	 */
	public final static int UNKNOWN_STATE=-1;	
	public final static int START_STATE=10;
	public final static int CREATED_STATE=20;
	public final static int SCRIPT_CREATED_STATE=25;
	public final static int VALIDATED_STATE=30;
	public final static int SCRIPT_VALIDATED_STATE=35;
	public final static int SCRIPT_FAILED_STATE=40;
	/**
	 * Script codes come in families for staged, sent, delivery status and deleted: created at 305
	 * to 308, running at 310 to 340, failed at 510 to 540 and validated at 610 to 640, with
	 * completed at 650.
	 */
	public final static int SCRIPT_COMPLETED_STATE=650; 
	public final static int SCRIPT_STAGED_VALIDATED_STATE=610; 
	public final static int SCRIPT_SENT_VALIDATED_STATE=620; 
	public final static int SCRIPT_DELIVERYSTATUS_VALIDATED_STATE=630; 
	public final static int SCRIPT_DELETED_VALIDATED_STATE=640;
	public final static int SCRIPT_STAGED_FAILED_STATE=510; 
	public final static int SCRIPT_SENT_FAILED_STATE=520; 
	public final static int SCRIPT_DELIVERYSTATUS_FAILED_STATE=530; 
	public final static int SCRIPT_DELETED_FAILED_STATE=540;
	public final static int CREATED_SCRIPT_STAGED_STATE=305; 
	public final static int CREATED_SCRIPT_SENT_STATE=306; 
	public final static int CREATED_SCRIPT_DELIVERYSTATUS_STATE=307; 
	public final static int CREATED_SCRIPT_DELETED_STATE=308;
	public final static int SCRIPT_STAGED_STATE=310; 
	public final static int SCRIPT_SENT_STATE=320; 
	public final static int SCRIPT_DELIVERYSTATUS_STATE=330; 
	public final static int SCRIPT_DELETED_STATE=340;
	
	public final static int VALIDATED_SUBSTITUTE_CREATE_STATE=31;
	
	public final static int MANIFEST_READY_STATE=50;
	public final static int MANIFEST_READY_FAILED_STATE=52;
	
	public final static int MANIFEST_READY_SUBSTITUTE_CREATE_STATE=51;
	public final static int MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE=53;	
	
	public final static int GATHERING_DATA_STATE=60;
	public final static int GATHERED_DATA_STATE=70;
	public final static int ASYNCH_GATHERED_DATA_STATE=85;
	public final static int DELIVERY_PACKAGE_READY_STATE=90;
	public final static int DELIVERY_PACKAGE_EMPTY_STATE=91;
	public final static int SENT_DELIVERY_PACKAGE_TO_SDS_STATE=100;
	public final static int DELIVERY_PACKAGE_STORED_IN_SDS_STATE=101;
	public final static int AWAITING_DELIVERY_TO_CARD_STATE=102;
	public final static int SDS_RETURN_NOTIFICATION_RECIEVED_STATE=115;
	public final static int DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE=121;
	public final static int DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE=123;
	public final static int DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE=124;	
	public final static int SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE=125;
	
	public final static int GATHERING_DATA_FAILED_STATE=65;
	public final static int DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE=95;
	public final static int DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE=105;
	
	
	public final static int SUCCESS_END_STATE=140;
	public final static int FAILED_END_STATE=200;
	public final static int FAILED_UNRECOVERABLE_END_STATE=300;
	
	/**
	 * Only the constructors set these, except progressmessage, which setProgressMessage replaces;
	 * resultsstore and listener stay null under some constructors.
	 */
	private String traceheader;
	private DataStore resultsstore;
	private String progressmessage;
	private CardRequestListener listener;
	
	/**
	 * Leaves every field null; setResult writes to resultsstore and so needs a store, while
	 * sendRequestEvent just skips a missing listener.
	 */
	public CardRequestState()
	{
	}
	public CardRequestState(String th)
	{
		traceheader=th;
	}
	/**
	 * The only constructor that seeds the progress message; it sets no listener, so
	 * sendRequestEvent sends nothing.
	 */
	public CardRequestState(String th,String progmsg,DataStore results)
	{
		traceheader=th;
		resultsstore=results;
		progressmessage=progmsg;
	}
	
	public CardRequestState(String th,DataStore results,CardRequestListener ltr)
	{
		traceheader=th;
		resultsstore=results;
		listener = ltr;
	}
	
	/**
	 * Writes four elements; the major code is derived from the minor one by PmaErrorCode.getType,
	 * so callers pass only the minor code.
	 */
	protected void setResult(String sucessindicator,int resultminorcode,String message)
	{
		
			resultsstore.addElement(new SimpleDataStoreElement("SUCCESS_INDICATOR",sucessindicator));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MINOR_CODE",new Integer(resultminorcode)));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MAJOR_CODE",new Integer(PmaErrorCode.getType(resultminorcode))));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MESSAGE",message));		
	}
	/**
	 * Writes the same four elements as the overload above, but takes the major code from the
	 * caller instead of deriving it.
	 */
	protected void  setResult(String sucessindicator,int resultmajorcode,int resultminorcode,String message)
	{
		
			resultsstore.addElement(new SimpleDataStoreElement("SUCCESS_INDICATOR",sucessindicator));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MAJOR_CODE",new Integer(resultmajorcode)));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MINOR_CODE",new Integer(resultminorcode)));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MESSAGE",message));		
	}

	/**
	 * Writes only the indicator and the message, with no codes; AsynchGatheringDataState and
	 * BuildingDeliveryPackageState use this form with SUCCESS or FAIL.
	 */
	protected void setResult(String sucessindicator,String message)
	{
		
			resultsstore.addElement(new SimpleDataStoreElement("SUCCESS_INDICATOR",sucessindicator));
			resultsstore.addElement(new SimpleDataStoreElement("RESULT_MESSAGE",message));		
	}
	
	public String getTraceHeader()
	{
		return traceheader;
	}
	
	protected DataStore getResult()
	{
		return resultsstore;	
	}
	
	public void setProgressMessage(String msg)
	{
		progressmessage=msg;
	}
	
	/**
	 * Prefixes the stored text with the subclass's state name, giving for example
	 * "BUILDING_DELIVERY_PACKAGE : Building and Packaging Complete "; before any message is set,
	 * the suffix is the text null.
	 */
	public String getProgressMessage()
	{
		String result;
		result= getStateName() +" : "+ progressmessage;
		return result;
	}
	
	public abstract boolean process(WorkflowContext workflowContext);
	
	public abstract String getStateName();
	
	public abstract String[] getRequiredResources();
	
	public CardRequestListener getListener()
	{
		return listener;
	}

	/**
	 * Without a listener the event is dropped silently; with one, any WorkflowException it throws
	 * passes straight to the caller.
	 */
	public void sendRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException 
	{
		log.trace("sendRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) - enter");
		if (listener!=null)
		{
			log.trace("sending event " + event.getEventType() + " to listener: " + listener);
			listener.haveRequestEvent(event, workflowContext);
		}
		log.trace("sendRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) - exit");
	}
	
	/**
	 * Builds a display name for a code by asking the report writer for the matching text. Several
	 * script codes share one name; for example, 305, 310, 510 and 610 all give the staged-script
	 * name. Codes with no case, such as UNKNOWN_STATE, SCRIPT_CREATED_STATE or
	 * SCRIPT_FAILED_STATE, return UNKNOWN STATE.
	 */
	public static String StatetoString(int state)
	{
		String statename="UNKNOWN STATE";
		
		switch (state)
		{
			case START_STATE:			statename=getReportWriter().statename_START_STATE();	break;
			case CREATED_STATE:			statename=getReportWriter().statename_CREATED_STATE();	break;
			case VALIDATED_STATE:		statename=getReportWriter().statename_VALIDATED_STATE();break;
			case VALIDATED_SUBSTITUTE_CREATE_STATE: statename=getReportWriter().statename_VALIDATED_SUBSTITUTE_CREATE_STATE();break;
			
			case MANIFEST_READY_STATE:statename=getReportWriter().statename_MANIFEST_READY_STATE();	break;
			case MANIFEST_READY_SUBSTITUTE_CREATE_STATE: statename=getReportWriter().statename_MANIFEST_READY_SUBSTITUTE_CREATE_STATE();	break;
			case MANIFEST_READY_FAILED_STATE: statename=getReportWriter().statename_MANIFEST_READY_FAILED_STATE();	break;
			case MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE: statename=getReportWriter().statename_MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE();	break;
			
			case GATHERING_DATA_STATE:	statename=getReportWriter().statename_GATHERING_DATA_STATE();	break;
			case GATHERING_DATA_FAILED_STATE:	statename=getReportWriter().statename_GATHERING_DATA_FAILED_STATE();	break;
			case GATHERED_DATA_STATE:	statename=getReportWriter().statename_GATHERED_DATA_STATE();	break;
			case ASYNCH_GATHERED_DATA_STATE:	statename=getReportWriter().statename_ASYNCH_GATHERED_DATA_STATE();	break;
			case DELIVERY_PACKAGE_READY_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_READY_STATE();	break;
			case DELIVERY_PACKAGE_EMPTY_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_EMPTY_STATE();	break;
			case DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE();	break;			
			case SENT_DELIVERY_PACKAGE_TO_SDS_STATE:	statename=getReportWriter().statename_SENT_DELIVERY_PACKAGE_TO_SDS_STATE();	break;
			case DELIVERY_PACKAGE_STORED_IN_SDS_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_STORED_IN_SDS_STATE_STATE();	break;
			case AWAITING_DELIVERY_TO_CARD_STATE:		statename=getReportWriter().statename_AWAITING_DELIVERY_TO_CARD_STATE();	break;
			case DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE: statename=getReportWriter().statename_DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE();	break;
			case SDS_RETURN_NOTIFICATION_RECIEVED_STATE:		statename=getReportWriter().statename_SDS_RETURN_NOTIFICATION_RECIEVED_STATE();	break;
			case DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE();	break;
			case DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE();	break;
			case DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE:	statename=getReportWriter().statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE();	break;
			case SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE: statename=getReportWriter().statename_SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE(); break;
			case SUCCESS_END_STATE:		statename=getReportWriter().statename_SUCCESS_END_STATE();	 break; 
			case FAILED_END_STATE:		statename=getReportWriter().statename_FAILED_END_STATE();  break;
			case FAILED_UNRECOVERABLE_END_STATE:	statename=getReportWriter().statename_FAILED_UNRECOVERABLE_END_STATE();  break;
			
			case CREATED_SCRIPT_STAGED_STATE:
			case SCRIPT_STAGED_VALIDATED_STATE:
			case SCRIPT_STAGED_STATE:
			case SCRIPT_STAGED_FAILED_STATE:
				statename=getReportWriter().statename_STAGED_SCRIPT();  break;

			case CREATED_SCRIPT_SENT_STATE:
			case SCRIPT_SENT_VALIDATED_STATE:
			case SCRIPT_SENT_STATE:
			case SCRIPT_SENT_FAILED_STATE:
				statename=getReportWriter().statename_SENT_SCRIPT();  break;

			case CREATED_SCRIPT_DELIVERYSTATUS_STATE:
			case SCRIPT_DELIVERYSTATUS_VALIDATED_STATE:
			case SCRIPT_COMPLETED_STATE:
			case SCRIPT_DELIVERYSTATUS_FAILED_STATE:
			case SCRIPT_DELIVERYSTATUS_STATE:
				statename=getReportWriter().statename_DELIVERY_SCRIPT();  break;
			
			case CREATED_SCRIPT_DELETED_STATE:
			case SCRIPT_DELETED_FAILED_STATE:
			case SCRIPT_DELETED_STATE:
			case SCRIPT_DELETED_VALIDATED_STATE:
				statename=getReportWriter().statename_DELETED_SCRIPT();  break;
			
			
		}
		
		return statename;
	}
	/**
	 * Looks up the factory instance on every call instead of holding it, so each case in
	 * StatetoString fetches it afresh.
	 */
	private static CustomerSpecificReporterFactory getReportWriter() {
		return CustomerSpecificReporterFactory.getInstance();
	}
}
