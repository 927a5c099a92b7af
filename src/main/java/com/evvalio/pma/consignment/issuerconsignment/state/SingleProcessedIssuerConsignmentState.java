package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.issuerconsignment.listener.FailedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.ParsingIssuerConsignmentEvent;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.pma.request.listener.CardRequestSDSDeliveryEvent;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

/*---------------------------------------------------------------------------------------------
* class: SingleProcessedIssuerConsignmentState extends IssuerConsignmentState
*---------------------------------------------------------------------------------------------*/

/**
 * <p>Instances of this class represent the state of the issuer consignment when it is being determined
 * by the creation of single requests.</p>
 */
class SingleProcessedIssuerConsignmentState extends IssuerConsignmentState {
	private static Logger logger = Logger.getLogger(SingleProcessedIssuerConsignmentState.class);

	/**
	 * <p>The IssuerConsignmentState is passed the IssuerConsignment needing to be processed and a shared WorkflowContext when it is constructed.
	 * This prevents it from being path dependent by coupling only with the IssuerConsignment itself.</p>
	 *
	 * @param consignment     the IssuerConsignment
	 * @param workflowContext the WorkflowContext of the parent workflow thread
	 */
	protected SingleProcessedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext) {

		super(consignment, workflowContext);
	}

	/**
	 * Cached by getRequestProvider and cleared by terminating; transient, so it is rebuilt lazily
	 * after deserialization rather than carried with the state.
	 */
	private transient RequestProvider provider = null;
	/*-----------------------------------------------------------------------------------------
	* interface: ConsignmentState
	*----------------------------------------------------------------------------------------*/

	/**
	 * Identifies this state within a particular consignment
	 */
	@Override
	public int getStateNumber() {
		return 8;
	}

	@Override
	public String getStateName() {
		return "ProcessingSingleConsignment";
	}

	/**
	 * Called when this consignment state becomes active. Must update the consignment until it is ready to move to the next state.
	 *
	 * @throws com.evvalio.standardinfrastructure.workflow.WorkflowException
	 */
	@Override
	public void enter() throws WorkflowException {
		if (!consignment.isCreationComplete()) {
			RequestProvider provider = getRequestProvider();

    	    /* Creation. The overall process is:
			 *
			 * begin	Lock consignment
			 * skip(N)	Skip N requests (this is the count of how many were previously created)
			 * hasNext
			 * 	next	Create request, add to UnitofWork
			 * hasNext
			 * 	next	Create request, add to UnitofWork
			 * hasNext
			 *	next	Create request, add to UnitofWork
			 * hasNext	All finished
			 * end		Commit transaction, all requests created flag set to true
			 *			|
			 * begin	(Second trip into provider), get next block
			 * skip(Ci)	Count is now N + Ci to move the starting position
			 * hasNext	Nothing left
			 * end		Commit transaction, set all requests created now true
			 */
			try {
				provider.begin();

				// Skip over requests that have been already created. Accounts for recovery processing.
				logger.trace("SingleProcessedIssuerConsignmentState.enter() Skipping first " + consignment.getProvidedRequestsCount() + " requests.");
				// Restarting at the provided-requests count keeps a resumed run from creating the
				// same requests twice; with a count of zero nothing is skipped.
				provider.skip(consignment.getProvidedRequestsCount());

				// A terminal error recorded by handleProviderException ends the loop, and control
				// then falls through to the completion steps below.
				while ( ! consignment.hasTerminalError()) {
					try {
						if (provider.hasNext() == true) {
							//------------------------------------------
							// create a request and add it to the unit of work.
							// a valid request is handled else must be invalid
							// and therefore needs to be recorded as an error
							//-------------------------------------------

							IssuerCardRequest request = (IssuerCardRequest)provider.next();  // throws ProviderException
							// The owner id is stored on the request as text, so an owner id of 42
							// becomes "42".
							request.setOwnerId(Integer.toString(consignment.getOwnerId()));

							consignment.requestCreated(request);

							// When a batch fills, the provider is ended and enter returns without
							// marking creation complete; the next entry skips past what has
							// already been provided and carries on.
							if (consignment.isBatchComplete() == true) {
								provider.end();
								return;
							}
						} else {
							break;
						}
					} catch (RetryableProviderException exception) {
						throw exception;
					} catch (ProviderException exception) {
						// A per-record failure is recorded and the loop goes on to the next
						// request unless the error is terminal.
						handleProviderException(exception);

						if (consignment.isBatchComplete() == true) {
							provider.end();
							return;
						}
					}
				}

				// Mark entire consignment as complete.
				provider.end();
				// Reached both when the provider runs dry and when the loop stops on a terminal
				// error, so creation is also flagged complete after a terminal failure.
				consignment.creationCompleted();
				IssuerConsignment is = (IssuerConsignment ) consignment.getConsignment();
				// The source message is cleared only once every request has been created, so an
				// interrupted run can still rebuild the provider from it.
				is.setRequestMessageToNull();

			} catch (RetryableProviderException exception) { // The provider hit an internal error that will allow future success
				// The provider is released and cached as null before the exception propagates, so
				// a retry builds a fresh provider and skips past the requests already created.
				terminating();
				throw new WorkflowException(exception.getMessage());

			} catch (ProviderException exception) { // Issue encountered, record the error
				// Reached for failures raised outside the per-request loop, such as from begin,
				// skip or end; creation then stays incomplete.
				terminating();
				handleProviderException(exception);
			}

		}
	}

	/**
	 * If the consignment has finished processing return the completed state,
	 * otherwise return this state.
	 *
	 * @return the next state of processing based on current state and the consignment and workflow context
	 */
	@Override
	public ConsignmentState next() {
		// The state stays active until every created request has been processed; isWaiting lets
		// the workflow sleep until then.
		if (consignment.isProcessingComplete()) {
			return completed(consignment, workflowContext);
		} else {
			return this;
		}
	}

	/**
	 * True if the consignment state is a final state which wraps up the work of the thread.
	 *
	 * @return true if this IssuerConsignmentState is a terminating state
	 */
	@Override
	public boolean isFinal() {
		return false;
	}

	/**
	 * Returns true when the workflow running this consignment should sleep until the next event.
	 *
	 * @return true once creation is complete but processing is not
	 */
	@Override
	public boolean isWaiting() {
		return consignment.isCreationComplete() && (! consignment.isProcessingComplete());
	}

	@Override
	public void issuerCardRequestEvent(CardRequestEvent event, WorkflowContext requestContext) throws WorkflowException {
		// Mainly interested in the actions of the request with regard to the reply mailer

		if (event.getEventType() == 4) {

			// Event type 4 is taken to be an SDS delivery event; any other event type carrying 4
			// would fail this cast.
			CardRequestSDSDeliveryEvent sdsdeliveryEvent = (CardRequestSDSDeliveryEvent) event;

			if (sdsdeliveryEvent.isSuccessful() == true) {
				WorkflowData stub = workflowContext.getWorkflowContext().getWorkflowData();
				// On successful delivery the request's workflow sends event -11 to this
				// consignment's workflow, identified by its primary key.
				requestContext.getWorkflowData().sendEvent(stub.getPrimaryKey(), -11, null);
			}
		}
	}

	/*------------------------------------------------------------------------------
	 *  private methods
	 *----------------------------------------------------------------------------*/

	private void handleProviderException(ProviderException exception) throws WorkflowException {

		// A failure can be both a record error and terminal; the two checks are independent and
		// both may fire.
		if (exception.isRecord() == true) {
			consignment.requestSourceError(exception);

			consignment.sendIssuerConsignmentEvent(

					new ParsingIssuerConsignmentEvent(

							consignment.getConsignment(),
							1,
							exception.getId(),
							0, 0,
							exception.getMessage()));
		}

		if (exception.isTerminal() == true) {

			consignment.terminalError();

			consignment.sendIssuerConsignmentEvent(

					new FailedIssuerConsignmentEvent(

							consignment.getConsignment(),
							exception));
		}
	}

	/**
	 * Built once per state instance from the consignment's type, source request and inbound
	 * filename.
	 */
	public RequestProvider getRequestProvider() {
		if (provider == null) {
			provider  =
					IssuerConsignmentFactory.getProviderInstance(consignment.getConsignmentType()).
							issuerConsignmentXMLRequestSource(
									consignment.getRequestSourceID(),
									consignment.getConsignment().getSourceRequest(),
									consignment.getInboundRecovery().getInboundFilename(),
									workflowContext
							);
		}
		return provider;
	}

	@Override
	public void terminating() {
		// Safe to call repeatedly; a failure while ending the provider is only logged, so
		// termination itself never throws.
		if (provider != null) {
			try {
				logger.trace ( "Terminating request provider" );
				provider.end();
			}
			catch ( ProviderException pe ) {
				logger.error ( "Provider Exception caught while terminating request provider", pe );
			}
			provider = null;
		}
	}

}
