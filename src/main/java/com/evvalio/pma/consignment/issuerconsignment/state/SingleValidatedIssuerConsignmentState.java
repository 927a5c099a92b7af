/*
 * Validates every request of a single consignment in one pass when the state is entered, then
 * routes by the outcome. enter() stamps the start time on the consignment data and lazily obtains
 * a validating RequestProvider from the factory, keyed by consignment type. It then opens the
 * provider, skips the requests already validated so a resumed run carries on where it stopped, and
 * hands each request to the driver until the source runs dry or a terminal error is flagged.
 * Retryable provider failures close the provider and are rethrown as a WorkflowException; other
 * failures go through handleProviderException. next() then picks completed, the processed-single
 * state, or this state.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.issuerconsignment.listener.FailedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.ValidatedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class SingleValidatedIssuerConsignmentState
		extends IssuerConsignmentState {

	private static final Logger logger = Logger.getLogger(SingleValidatedIssuerConsignmentState.class);
	/**
	 * Created lazily by getRequestProvider and cleared by terminating, so an entry after
	 * termination builds a fresh provider.
	 */
	private RequestProvider validater;

	protected SingleValidatedIssuerConsignmentState(
			IssuerConsignmentDriver consignment,
			SharedWorkflowContext workflowContext) {
		super(consignment, workflowContext);
	}

	@Override
	public String getStateName() {
		return "ValidatedSingleConsignment";
	}

	@Override
	public int getStateNumber() {
		return 9;
	}

	@Override
	public void enter() throws
		            WorkflowException {

		// A missing consignment is reported as a WorkflowException before any of the casts and
		// calls below can run on it.
		if (consignment == null) {
			throw ( new WorkflowException ( "Unable to retrieve the consignment, hence parking the workflow after maximum retries")) ;
		}
		else {
			IssuerConsignment issuerconsignment = (IssuerConsignment) consignment.getConsignment();
			if (issuerconsignment.getConsignmentData() != null) // none when the context was not extracted
				issuerconsignment.getConsignmentData().setStartTime(new Timestamp(System.currentTimeMillis()));
			/* Validation. The overall process is:
			 *
			 * begin	Lock consignment
			 * skip(N)	Skip N requests (this is the count of how many were previously validated)
			 * hasNext
			 * 	next	Create request, process correspond with decision not to trap the errors rather propagate
			 * hasNext
			 *	next	Create request, process correspond with decision not to trap the errors rather propagate
			 * hasNext
			 * 	next	Create request, process correspond with decision not to trap the errors rather propagate
			 * hasNext	Nothing left
			 * end		Commit transaction, all requests validated set to true
			 */
			RequestProvider provider = getRequestProvider();
			// If a terminal error is already flagged, the provider is obtained but never opened,
			// and nothing is validated.
			if (!consignment.hasTerminalError()) {
				try {
					provider.begin();

					// Skip over requests that have been already validated. Accounts for recovery processing.
					logger.trace("SingleValidatedIssuerConsignmentState#enter() Skipping first " + consignment.getValidatedRequestsCount() + " requests.");
					// Example: with 40 requests validated before a restart, skip(40) makes the
					// next hasNext() look at the 41st request.
					provider.skip(consignment.getValidatedRequestsCount());

					// The condition is checked again on each pass. A terminal error raised by
					// handleProviderException for one request stops the loop, while a non-terminal
					// error is recorded and the next request is tried.
					while (!consignment.hasTerminalError()) {
						try {
							if (provider.hasNext() == true) {

								Request request = (Request) provider.next();

								consignment.requestValidated(request);
							} else {
								break;
							}
						} catch (RetryableProviderException exception) {
							// Passed through untouched so that the outer catch, not the
							// per-request handler, deals with a retryable failure.
							throw exception;
						} catch (ProviderException exception) {
							handleProviderException(exception);
						}
					}

					provider.end();
					// Validation is marked complete, and the validated event is sent, only when
					// the loop raised no terminal error; next() relies on this to move on to
					// processing.
					if (!consignment.hasTerminalError()) {
						consignment.validationCompleted();
						consignment.sendIssuerConsignmentEvent(
								new ValidatedIssuerConsignmentEvent(consignment.getConsignment()));
					}
				} catch (RetryableProviderException exception) {
					terminating();
					// The provider is closed before rethrowing, so the next entry reopens a fresh
					// one through getRequestProvider.
					throw (new WorkflowException(exception.getMessage()));
				} catch (ProviderException exception) {
					// Failures from begin, skip or end arrive here rather than in the per-request
					// catch.
					handleProviderException(exception);
				}
			}
		}
	}

	/**
	 * Every provider error is recorded on the driver, but only terminal ones fail the consignment.
	 */
	private void handleProviderException(ProviderException exception) throws WorkflowException {
		consignment.requestSourceError(exception);

		if (exception.isTerminal() == true) {
			IssuerConsignment issuerconsignment = (IssuerConsignment) consignment.getConsignment();
			IssuerConsignmentData consignmentData = (IssuerConsignmentData) issuerconsignment.getConsignmentData();
			// The consignment data is captured before revertAndResume and set back afterwards. The
			// reverted unit of work therefore still carries it, and the consignment plus a new
			// ProviderError are registered so both are saved with the failure.
			getUnitOfWork().revertAndResume();
			issuerconsignment.setConsignmentData(consignmentData);
			getUnitOfWork().registerObject(issuerconsignment);
			getUnitOfWork().registerNewObject(new ProviderError(issuerconsignment, exception.getType(), exception.getMessage()));
			consignment.terminalError();
			consignment.sendIssuerConsignmentEvent(
					new FailedIssuerConsignmentEvent(consignment.getConsignment(), exception));

			// Closes the provider so no further requests are read.
			terminating();
		}
	}

	@Override
	public ConsignmentState next() {
		// Terminal errors are checked first, so a failed consignment goes to completed even if
		// validation is also flagged complete.
		if (consignment.hasTerminalError() == true) {
			return completed(consignment, workflowContext);
		} else if (consignment.isValidationComplete() == true) {
			return (processedsingleconsignment(consignment, workflowContext));
		} else {
			return this;
		}
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isWaiting() {
		return false;
	}

	/**
	 * Built once from the consignment type, source ID, source request, inbound file name and
	 * shared context, then reused until terminating clears it.
	 */
	private RequestProvider getRequestProvider() {
		if (validater == null) {
			validater =
					IssuerConsignmentFactory.getValidaterInstance(consignment.getConsignmentType()).
							issuerConsignmentXMLRequestSource(
									consignment.getConsignment().getRequestSourceID(),
									consignment.getConsignment().getSourceRequest(),
									consignment.getInboundRecovery().getInboundFilename(),
									workflowContext);
		}
		return (validater);
	}

	/**
	 * A failure while ending the provider is only logged, so termination always finishes and the
	 * field is always reset to null.
	 */
	public void terminating() {
		if (validater != null) {
			try {
				logger.trace ( "Terminating request provider" );
				validater.end();
			}
			catch ( ProviderException pe ) {
				logger.error ( "Provider Exception caught while terminating request provider", pe );
			}
			validater = null;
		}
	}
}
