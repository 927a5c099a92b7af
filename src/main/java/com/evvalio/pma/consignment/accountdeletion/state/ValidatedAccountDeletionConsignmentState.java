/*
 * Runs the validation step of an account-deletion consignment. enter() stamps a start time,
 * chooses where the request XML comes from, then pulls requests from a cached provider and passes
 * each to the driver until the batch is complete, the source runs out, or a terminal error is set.
 * Provider errors go through handleProviderException, which on a terminal error rolls back the
 * unit of work, keeps the start time, records a ProviderError and sends a failure event. next()
 * then moves to the completed or processed state, or stays here, and terminating() ends and drops
 * the provider.
 */
package com.evvalio.pma.consignment.accountdeletion.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentFactory;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentEvent;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.provision.RetryableProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class ValidatedAccountDeletionConsignmentState extends AccountDeletionConsignmentState {
	private static final Logger logger = Logger.getLogger(ValidatedAccountDeletionConsignmentState.class);

	protected ValidatedAccountDeletionConsignmentState(
			AccountDeletionConsignmentDriver consignment,
			SharedWorkflowContext workflowContext) {
		super(consignment, workflowContext);
	}

	@Override
	public String getStateName() {
		return "Validated";
	}

	@Override
	public int getStateNumber() {
		return 2;
	}

	/**
	 * Created lazily by getRequestProvider and reset to null by terminating, so one provider
	 * serves each run of enter().
	 */
	private RequestProvider validater;
	// 1 when the request XML is carried in the consignment's request message, 0 otherwise
	private int xmlSource = 0;
	/**
	 * Passed to the factory; cleared when the XML is carried inline in the request message.
	 */
	private boolean validateXML = true;
	/**
	 * Holds either the inline request message or, failing that, the request source ID.
	 */
	private String xml;
	@Override
	public void enter() throws WorkflowException {
		logger.trace("Validation starting...");
		AccountDeletionConsignment mc = (AccountDeletionConsignment) consignment.getConsignment();
		mc.getAccountDeletionConsignmentData().setStartTime(new Timestamp(System.currentTimeMillis()));
		
		// A null or empty request message means the XML is not inline, so xmlSource stays 0 and
		// the source ID is used instead.
		if(mc.getRequestMessage()!=null && mc.getRequestMessage().length()>0) {
			xmlSource = 1;
			validateXML = false;
			xml = mc.getRequestMessage();
		} else {
			xml = mc.getRequestSourceID();
		}
		
		// Must follow the source selection above, because the provider is built once from xml,
		// xmlSource and validateXML.
		RequestProvider provider = getRequestProvider();
		if (!consignment.hasTerminalError()) {
			try {
				// On restart, requests already counted as validated are skipped. For example, with
				// a count of 40, skip(40) resumes at the 41st request. Only non-inline sources may
				// first re-fetch the inbound file.
				if (consignment.isInRecovery() && xmlSource != 1) {
					logger.trace("Consignment is in recovery...");
					InboundRecovery recovery = consignment.getInboundRecovery();
					if (recovery.useRecovery()) {
						recovery.retrieveInbound();
					}
					provider.begin();
					logger.trace("ValidatedAccountDeletionConsignmentState#enter() Skipping first "
							+consignment.getValidatedRequestsCount()+" requests.");
					provider.skip(consignment.getValidatedRequestsCount());
				} else {
					if (xmlSource == 1) {
						provider.begin();
						logger.trace("ValidatedAccountDeletionConsignmentState#enter() Skipping first "
								+consignment.getValidatedRequestsCount()+" requests.");
						provider.skip(consignment.getValidatedRequestsCount());
					}
				}
				// A per-request ProviderException is handled inside the loop, so non-terminal
				// errors let validation continue with the next request.
				while (!consignment.hasTerminalError()) {
					try {
						if (provider.hasNext()) {
							Request request = provider.next();
							logger.trace("Consignment is validating trackingID :"+request.getTrackingId());
							consignment.requestValidated(request);
							// Returns without calling validationCompleted or sending the validated
							// event.
							if(consignment.isBatchComplete()) {
								provider.end();
								return;
							}
						} else {
							break;
						}
					} catch (ProviderException e) {
						handleProviderException(e);
					}

				}
				
				provider.end();
				
				if (!consignment.hasTerminalError()) {
					consignment.validationCompleted();
					consignment.sendAccountDeletionConsignmentEvent(new AccountDeletionConsignmentEvent(this.consignment.getConsignment()
							,AccountDeletionConsignmentEvent.VALIDATED_ACCOUNT_DELETION_CONSIGNMENT_EVENT));
				}
				logger.trace("Validation state complete...");
			} catch (FTPConnectionClosedException cce) {
				terminating();
				throw new WorkflowException(cce.getMessage());
			} catch (RetryableProviderException e) {
				terminating();
				throw new WorkflowException(e.getMessage());
			} catch (ProviderException e) {
				handleProviderException(e);
			}
		}
	}
	private void handleProviderException(ProviderException e) {
		this.consignment.requestSourceError(e);
		if (e.isTerminal()) {
			AccountDeletionConsignment accountDeletionConsignment = (AccountDeletionConsignment) this.consignment.getConsignment();
			AccountDeletionConsignmentData mcd = accountDeletionConsignment.getAccountDeletionConsignmentData();
			// revertAndResume rolls back pending changes, so the start time set in enter() is
			// saved here and restored afterwards.
			Timestamp temp = mcd.getStartTime();
			this.getUnitOfWork().revertAndResume();
			mcd.setStartTime(temp);
			accountDeletionConsignment.setAccountDeletionConsignmentData(mcd);
			
			this.getUnitOfWork().registerObject(accountDeletionConsignment);
	    	this.getUnitOfWork().registerNewObject(new ProviderError(accountDeletionConsignment
					,e.getType(), e.getMessage()));
	    	
			// The provider is ended before the failure event is sent. A failure while sending is
			// only logged, so this handler never throws.
			consignment.terminalError();
			terminating();
			try {
				this.consignment.sendAccountDeletionConsignmentEvent(new AccountDeletionConsignmentEvent(this.consignment.getConsignment(),e,
						AccountDeletionConsignmentEvent.FAILED_ACCOUNT_DELETION_CONSIGNMENT_EVENT));
			} catch(WorkflowException we) {
				logger.error("Exception caught while handling Provider Exception", we);
			}
		}
	}

	/**
	 * A terminal error takes precedence over completed validation.
	 */
	public ConsignmentState next() {
		if (this.consignment.hasTerminalError()) {
			return completed(this.consignment,this.workflowContext);
		} else if (consignment.isValidationComplete()) {
			return processed(this.consignment, this.workflowContext);
		}
		return this;
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isWaiting() {
		return false;
	}

	public String[] getRequiredResources() {
		return new String[]{};
	}

	private RequestProvider getRequestProvider() {
		if (validater == null) {
			AccountDeletionConsignment adConsignment = (AccountDeletionConsignment) this.consignment.getConsignment();
			// The factory receives both the chosen XML and the source ID, along with the local and
			// remote inbound filenames.
			validater = AccountDeletionConsignmentFactory.getInstance().accountDeletionConsignmentRequestValidater(
					xml, adConsignment.getRequestSourceID()
					,this.consignment.getInboundRecovery().getLocalInboundFilename(), this.workflowContext, xmlSource,
					consignment.getInboundRecovery().getInboundFilename(), validateXML);
		}
		return validater;
	}

	/**
	 * Safe to call repeatedly. Errors from end() are logged, and the provider is cleared so the
	 * next call to getRequestProvider builds a new one.
	 */
	public void terminating() {
		if (validater != null) {
			try {
				logger.trace("Terminating request provider");
				validater.end();
			} catch (ProviderException pe) {
				logger.error("Provider Exception caught while terminating request provider",pe);
			}
			validater = null;
		}
	}
}
