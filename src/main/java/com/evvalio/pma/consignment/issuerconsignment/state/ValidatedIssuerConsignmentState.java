package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.issuerconsignment.listener.FailedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.issuerconsignment.listener.ValidatedIssuerConsignmentEvent;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

/*---------------------------------------------------------------------------------------------
 * class: ValidatedIssuerConsignmentState extends IssuerConsignmentState
 *---------------------------------------------------------------------------------------------*/

/**
 * <p>Instances of this class represent the state of the issuer consignment when it is in the process of validating requests.</p>
 */
public class ValidatedIssuerConsignmentState extends IssuerConsignmentState {
	private static Logger logger = Logger.getLogger(ValidatedIssuerConsignmentState.class);
	private RequestProvider validater;

	/**
	 * <p>The IssuerConsignmentState is passed the IssuerConsignment needing to be processed and a shared WorkflowContext when it is constructed. 
	 * This prevents it from being path dependent by coupling only with the IssuerConsignment itself.</p>
	 * 
	 * @param consignment the IssuerConsignment
	 * @param workflowContext the WorkflowContext of the parent workflow thread
	 */
	protected ValidatedIssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
		super(consignment, workflowContext);
	}


	/*-----------------------------------------------------------------------------------------
	 * interface: ConsignmentState
	 *----------------------------------------------------------------------------------------*/

	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateName()
	 */
	@Override
	public String getStateName() {
		return "Validated";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#getStateNumber()
	 */
	@Override
	public int getStateNumber() {
		return 4;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#enter()
	 */
	@Override
	public void enter() throws WorkflowException {
		logger.trace("Enter enter()");

		IssuerConsignment issuerconsignment = (IssuerConsignment)consignment.getConsignment();
		// The start time is set only when consignment data exists; otherwise this step is skipped
		// without error.
		if (issuerconsignment.getConsignmentData() != null) {
			issuerconsignment.getConsignmentData().setStartTime(new Timestamp(System.currentTimeMillis()));
		}


    	/* Validation. The overall process is:
		 *
		 * begin
		 * skip(N)	Skip N requests (this is the count of how many were previously validated)
		 * hasNext
		 * 	next	Create request, process correspond with decision not to trap the errors rather propagate
		 * hasNext
		 * 	next	Create request, process correspond with decision not to trap the errors rather propagate
		 * hasNext
		 *	next	Create request, process correspond with decision not to trap the errors rather propagate
		 * hasNext
		 * 	next	Create request, process correspond with decision not to trap the errors rather propagate
		 * hasNext	Nothing left
		 * end		Commit transaction
		 */

		RequestProvider provider = getRequestProvider();

		if (consignment.hasTerminalError() == false) {
			try {
				// Only have the the locks when we are in recovery or we are re-running
				if (consignment.isInRecovery() == true) {
					provider.begin();

					// Skip over requests that have been already validated. Accounts for recovery processing.
					logger.trace("Skipping first " + consignment.getValidatedRequestsCount() + " requests.");
					provider.skip(consignment.getValidatedRequestsCount());

				}

				// No per-request catch here, so any ProviderException ends the whole loop and is
				// handled once below.
				while ((consignment.hasTerminalError() == false) && (provider.hasNext() == true)) {
					Request request = (Request)provider.next();

					consignment.requestValidated(request);
				}

				provider.end();

				// Validation is completed only without a terminal error; a non-terminal exception
				// leaves it incomplete, and next returns this state.
				if (consignment.hasTerminalError() == false) {
					consignment.validationCompleted();

					consignment.sendIssuerConsignmentEvent(
							new ValidatedIssuerConsignmentEvent(consignment.getConsignment()));
				}
			} catch (RetryableProviderException exception) {
				// The validater is released so the retry starts from a freshly built provider.
				terminating();
				throw (new WorkflowException(exception.getMessage()));
			} catch (ProviderException exception) {
				handleProviderException(exception);
			}
		}
	}

	private void handleProviderException(ProviderException exception) throws WorkflowException {
		consignment.requestSourceError(exception);

		if (exception.isTerminal() == true) {
			IssuerConsignment issuerconsignment = (IssuerConsignment)consignment.getConsignment();
			IssuerConsignmentData consignmentData = (IssuerConsignmentData)issuerconsignment.getConsignmentData();
			// A rollback would drop uncommitted consignment changes, so the data is reattached and
			// the consignment is re-registered afterwards.
			getUnitOfWork().revertAndResume();
			issuerconsignment.setConsignmentData(consignmentData);
			getUnitOfWork().registerObject(issuerconsignment);
			getUnitOfWork().registerNewObject(new ProviderError(issuerconsignment, exception.getType(), exception.getMessage()));
			consignment.terminalError();
			consignment.sendIssuerConsignmentEvent(
					new FailedIssuerConsignmentEvent(consignment.getConsignment(), exception));

			terminating();
		}
	}


	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#next()
	 */
	@Override
	public ConsignmentState next() {
		if (consignment.hasTerminalError() == true) {
			return completed(consignment, workflowContext);
		} else if (consignment.isValidationComplete() == true) {
			return (processed(consignment, workflowContext));
		} else {
			return this;
		}
	}

	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#isFinal()
	 */
	@Override
	public boolean isFinal() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.pma.consignment.statemachine.ConsignmentState#isWaiting()
	 */
	@Override
	public boolean isWaiting() {
		return false;
	}

	private RequestProvider getRequestProvider() {

		logger.trace("Enter getRequestProvider()");

		if (validater == null) {
			validater =
					IssuerConsignmentFactory.getValidaterInstance(consignment.getConsignmentType()).
							issuerConsignmentFileRequestSource(
									consignment.getRequestSourceID(),
									consignment.getInboundRecovery().getFTPInboundDirectory(),
									consignment.getInboundRecovery().getInboundFilename(),
									getSource(),
									workflowContext
							);
		}

		logger.trace("Exit getRequestProvider() : " + validater.getClass());

		return validater;
	}

	// Source code handed to the provider: 2 for FTP inbound, 0 otherwise
	private int getSource(){
		// Only the inbound recovery type decides the code; every other recovery type maps to 0.
		if(consignment.getInboundRecovery() instanceof FTPInboundRecovery)
			return 2;
		else
		    return  0;
	}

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
