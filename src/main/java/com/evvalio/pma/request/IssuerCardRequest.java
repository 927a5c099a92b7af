/*
 * Base workflow for card requests on the issuer side, holding the card request details and the
 * issuer request details that subclasses fill in. Data source callers read request values by fixed
 * field names; names not handled here go to the issuer details. Workflow events 115, 101 and 200
 * move the state through CardRequestStateTable. States below 100 mean the request has not reached
 * the bureau side, so SDS notifications arriving then are retried. Staged delivery results are
 * kept for issuance reporting, and helpers delete results and per-part personal data stores within
 * a given unit of work.
 */
package com.evvalio.pma.request;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.application.BOMIssuerDataInterpreter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.PlatformSpecificBureauDataInterpreter;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.platform.PlatformSpecificIssuerDataInterpreter;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.statemachine.CardRequestStateTable;
import com.evvalio.pma.request.statemachine.RequestStateAction;
import com.evvalio.pma.request.utils.DeleteDPNotifier;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.stdsds.ejb.common.DestinationId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public abstract class IssuerCardRequest extends BaseRequestWorkflow implements SimpleDataSource, CardRequest, ReportableRequest, Workflow
{

	private static Logger logger = Logger.getLogger(IssuerCardRequest.class);

	public static final String PART_ID = "part id";
	private CardRequestDetails cardrequestdetails;
	private IssuerRequestDetails issuerrequestdetails;
	protected SoftCard softcard;
	protected transient DeliveryPackageHolder deliverypackage;
	protected boolean deliverycancelled;
	protected transient String message;
	protected transient int errorcode;
	/**
	 * Only the consignment's key is kept, not the consignment object.
	 */
	private BigDecimal consignmentPrimaryKey;

	public IssuerCardRequest()
	{
	}

	/**
	 * Leaves both details fields null, so getFields, getField and getDetails callers fail until
	 * they are set.
	 */
	public IssuerCardRequest(WorkflowContext context, String trackingid)
	{
		super(context, trackingid);
		setState(20);

	}

	/**
	 * The tracking id and cardrequestdetails both come from the issuer details' own card request
	 * details.
	 */
	public IssuerCardRequest(WorkflowContext context, IssuerRequestDetails details)
	{
		super(context, details.getCardRequestDetails().getTrackingId());
		this.issuerrequestdetails = details;
		this.cardrequestdetails = issuerrequestdetails.getCardRequestDetails();
		setState(20);
	}

	/**
	 * Here cardrequestdetails may differ from the one inside details, but the tracking id is still
	 * taken from details, not from requestdetails.
	 */
	public IssuerCardRequest(WorkflowContext context, CardRequestDetails requestdetails, IssuerRequestDetails details)
	{
		super(context, details.getCardRequestDetails().getTrackingId());
		this.issuerrequestdetails = details;
		this.cardrequestdetails = requestdetails;
		setState(20);
	}

	public IssuerRequestDetails getDetails()
	{
		return issuerrequestdetails;
	}

	/**
	 * Seeds the same five names that getField answers directly, then lets the issuer details add
	 * their own fields.
	 */
	public void getFields(SeedValues seeds)
	{
		seeds.put("REQUEST_TYPE_ID", getRequestTypeId());
		seeds.put("TRACKINGID", getTrackingId());
		seeds.put("SOURCEID", cardrequestdetails.getSourceId());
		seeds.put("DESTINATIONID", cardrequestdetails.getDestinationId());
		seeds.put("FORCED", new Boolean(cardrequestdetails.getForced()));
		getDetails().getFields(seeds);
	}

	public abstract String getRequestTypeId();

	/**
	 * Accepts a result only when none is stored yet, or when DeleteDPNotifier.isTRFPresent is true
	 * for the new result's message; otherwise it throws and the stored result is kept. The
	 * cancelled flag is copied from whichever result is accepted.
	 */
	public synchronized void setCardDeliveryResults(com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery result) throws RequestDeliveryResultException
	{
		if (getCardDeliveryResults() != null
				&& !com.evvalio.pma.request.utils.DeleteDPNotifier.isTRFPresent(result.getResultMessage()))
			throw new RequestDeliveryResultException("Processing the received card record");

		stagedDeliveryResult = result;
		deliverycancelled = result.isDeliveryCancelled();
		Message.event(getTraceHeader() + " Set Card Delivery Results");
	}

	protected com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery getCardDeliveryResults()
	{
		com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery newSDR = getStagedDeliveryResult();
		return newSDR;
	}

	public BigDecimal getWorkflowStubOID()
	{
		return getWorkflowContext().getWorkflowStubOID();
	}

	public abstract RequestStateAction getCurrentState(int state);

	public abstract void report(com.evvalio.pma.card.cardhistory.RequestReporter reporter);

	public CardRequestDetails getCardRequestDetails()
	{
		return cardrequestdetails;
	}

	public Iterator getRequestStateTransitions()
	{
		return getWorkflow().getHistory();
	}

	public RequestParts getProductPartDetails()
	{
		return getDetails().getProductPartData();
	}

	public BOMDataInterpreter getBOMDataInterpreter()
	{
		return new BOMIssuerDataInterpreter();
	}

	/**
	 * A new interpreter is built on each call; state exactly 100 already counts as bureau side.
	 */
	public PlatformSpecificDataInterpreter getPlatformSpecificDataInterpreter()
	{
		// states below 100 are on the issuer side
		if (getState() < 100)
		{
			return new PlatformSpecificIssuerDataInterpreter();
		} else
		{
			return new PlatformSpecificBureauDataInterpreter();
		}
	}

	public SoftCard getSoftCard()
	{
		return softcard;
	}

	public void setSoftCard(SoftCard card)
	{
		softcard = card;
	}

	/**
	 * Builds a new DestinationId on each call from the card request details' destination scope
	 * name and id.
	 */
	public DestinationId getDestinationId()
	{
		DestinationId destination_id = new DestinationId();
		destination_id.scope = getCardRequestDetails().getDestinationScopeName();
		destination_id.id = getCardRequestDetails().getDestinationId();
		return destination_id;
	}

	/**
	 * Returns milliseconds since the epoch from the result's applied date; with no result stored
	 * it throws NullPointerException.
	 */
	public long getIssuedDate()
	{
		ResultOfStagedDelivery sdr = (ResultOfStagedDelivery) getCardDeliveryResults();

		return sdr.getDateApplied().getTime();
	}

	public String getSimpleDataSourceName()
	{
		return "Request";
	}

	protected RequestPartDetails getRequestPartDetails(String partId)
	{
		return getDetails().getProductPartData().getSingleRequestPartDetails(partId);
	}

	/**
	 * Names are matched case-sensitively. Five are answered here, and any other name, including a
	 * lowercase variant, is passed to the issuer details.
	 */
	public Object getField(String name)
	{
		if (name.equals("REQUEST_TYPE_ID"))
		{
			return getRequestTypeId();
		} else if (name.equals("TRACKINGID"))
		{
			return getTrackingId();
		} else if (name.equals("SOURCEID"))
		{
			return cardrequestdetails.getSourceId();
		} else if (name.equals("DESTINATIONID"))
		{
			return cardrequestdetails.getDestinationId();
		} else if (name.equals("FORCED"))
		{
			return new Boolean(cardrequestdetails.getForced());
		}
		return getDetails().getField(name);
	}

	/**
	 * A missing field and a field whose value is null both give null here.
	 */
	public DataStoreElement getElement(String elementName)
	{
		Object elementValue = getField(elementName);

		if (null == elementValue)
		{
			return null;
		} else
		{
			return new SimpleDataStoreElement(elementName, elementValue);
		}
	}

	/**
	 * The request is a read-only data source, so elements cannot be added.
	 */
	public void addElement(DataStoreElement element)
	{
		throw new UnsupportedOperationException(getTraceHeader() + " addElement.");
	}

	public void setConsignment(Consignment consignment)
	{
		this.consignmentPrimaryKey = consignment.getPrimaryKey();
	}

	/**
	 * Subclass checks run in the order shown. The fallback text carries no tracking id or trailing
	 * separator.
	 */
	public String getTraceHeader()
	{
		if (this instanceof RenewCardRequest) return "RENEW CARD REQUEST : " + getTrackingId() + " : ";
		else if (this instanceof ReplaceCardRequest) return "REPLACE CARD REQUEST : " + getTrackingId() + " : ";
		else if (this instanceof CreateCardRequest) return "CREATE CARD REQUEST : " + getTrackingId() + " : ";
		else return "UNKNOWN REQUEST";

	}

	public boolean isDeliveryCancelled()
	{
		return deliverycancelled;
	}

	/**
	 * Events 115 and 101 are retried while state is below 100. Event 115 stores the delivery
	 * result and then advances the state; if the result is rejected, control falls through to the
	 * null return. Event 101 acts only at state exactly 100, for example state 110 also falls
	 * through. In mega-transaction mode when not listening, the next workflow step runs in the
	 * same call.
	 */
	public WorkflowReturn workflowEvent(WorkflowData workflow, int eventNumber, Serializable data)
	{
		if (eventNumber == 115)
		{
			if (getState() < 100)
			{
				String message = getTraceHeader()
						+ " SDS delivery notification received, but request not ready. Will retry.";
				Message.event(message);
				return WorkflowReturn.createRetrying(1, message);
			}
			try
			{
				setCardDeliveryResults((ResultOfStagedDelivery) data);
				setState(CardRequestStateTable.haveWorkflowEvent(eventNumber));
				if (megaTransactions && !isListening()) return workflowMessage(workflow);
				else return WorkflowReturn.createSucceeded();
			} catch (RequestDeliveryResultException e)
			{
				Message.trace(getTraceHeader() + " " + e.getMessage());
			}
		} else if (eventNumber == 101)
		{
			if (getState() < 100)
			{
				String message = getTraceHeader()
						+ " SDS acceptance notification received, but request not ready. Will retry.";
				Message.event(message);
				return WorkflowReturn.createRetrying(1, message);
			}
			if (getState() == 100)
			{
				setState(CardRequestStateTable.haveWorkflowEvent(eventNumber));
				if (megaTransactions && !isListening()) return workflowMessage(workflow);
				else return WorkflowReturn.createSucceeded();
			}
		} else if (eventNumber == 200) // forced request failure for disaster recovery
		{
			Message.trace("CardRequest State -->" + getState());
			// The state moves before the account is touched, so account errors, which are only
			// traced, still end in the failure report and a failed return.
			setState(CardRequestStateTable.haveWorkflowEvent(eventNumber));
			Account account;
			String account_number = (String) getDetails().getField("CARDACCOUNTNUMBER");
			try
			{
				account = Account.locate(getWorkflowContext(), account_number);
				if (account != null)
				{
					account.unlockAccount(this);
				}
			} catch (DuplicateAccountException dupAcc)
			{
				Message.trace("DuplicateAccountException :" + dupAcc.getMessage());
			} catch (AccountLockException accLockEx)
			{
				Message.trace("Account Lock Exception :" + accLockEx.getMessage());
			} catch (Exception e)
			{
				Message.trace("Exception in Setting state :" + e.getMessage());
			}
			getReportWriter().reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(this, "Force request failure for disaster recovery");
			return WorkflowReturn.createFailed();
		}

		// Reached for any other event number and for handled events that made no change.
		return WorkflowReturn.createNull("Unexpected event received");
	}

	/**
	 * Only state 90 counts as a checkpoint.
	 */
	protected boolean isCheckpoint()
	{
		return getState() == 90;
	}

	public Boolean shouldLockWorkflow()
	{
		return null;
	}

	public CardRequestListener getCardRequestListenerifNull()
	{
		return null;
	}

	public DataStore getCardPersonalisationData()
	{
		return getDetails().getCardPersonalisationData();
	}
	
    /**
     * Deletes the stored result object, if there is one, in the given unit of work, then empties
     * the holder.
     */
    public void dropResults(UnitOfWork uow)
    {
        if (result.getValue() != null)
            uow.deleteObject(result.getValue());
        result.setValue(null);
    }
    
    /**
     * Drops the personal data store of every product part in the given unit of work.
     */
    public void dropPersonalDataStores(UnitOfWork uow)
    {
        RequestParts parts = getProductPartDetails();
        Iterator<RequestPartDetails> details = parts.getRequestPartDetails();
        RequestPartDetails detail;
        while(details.hasNext())
        {
            detail = details.next();
            detail.dropPersonalDataStore(uow);
        }
    }

}
