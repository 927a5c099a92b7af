/*
 * State 5 of the upload consignment workflow; it checks the inbound consignment file when recovery
 * is in use. A successful copy is followed by retrieving the file. A failed copy sends a
 * FailedUploadConsignmentEvent, gives the driver fresh upload data with a start time, marks a
 * terminal error and registers a ProviderError in the unit of work. With recovery off, entering
 * does nothing, and next goes to the completed state after a terminal error and to the assigned
 * state otherwise.
 */
package com.evvalio.pma.consignment.uploadconsignment.state;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.listener.FailedUploadConsignmentEvent;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.sql.Timestamp;

public class RetrievedUploadConsignmentState extends UploadConsignmentState {
	
	protected RetrievedUploadConsignmentState(UploadConsignmentDriver consignment, SharedWorkflowContext workflowContext) {
        super(consignment, workflowContext);
    }

	public String getStateName() {
		return "Retrieved";
	}

	public int getStateNumber() {
		return 5;
	}

	public void enter() throws WorkflowException {
		boolean copiedInbound = false;
		InboundRecovery recovery = consignment.getInboundRecovery();
		if(recovery.useRecovery()) {
		    try	{
		    	copiedInbound = recovery.copyInbound();
		    	// copyInbound returning false is reported as a missing consignment file; the
		    	// report writer supplies the same code and message for the event and for the
		    	// ProviderError.
		    	if (!copiedInbound) {
		    		consignment.sendUploadConsignmentEvent(new FailedUploadConsignmentEvent(
		    				consignment.getConsignment(),
		    				ProviderException.createTerminal(
		    						getReportWriter().errorcode_CONSIGNMENT_FILE_NOT_FOUND(),
		    						getReportWriter().reporterror_CONSIGNMENT_FILE_NOT_FOUND(recovery.getInboundFilename()))
		    				));
		    		// Fresh upload data with a start time is set, so the completed state reached
		    		// through the terminal error has data to stamp with a completion time.
		    		UploadConsignmentData uploadConsignmentData = new UploadConsignmentData();
	    			uploadConsignmentData.setStartTime(new Timestamp(System.currentTimeMillis()));
	    			consignment.setUploadConsignmentData(uploadConsignmentData);
		    		consignment.terminalError();
		    		// The error is registered as a new object with the unit of work rather than
		    		// written directly.
		    		getUnitOfWork().registerNewObject(new ProviderError(
		    				consignment, 
		    				getReportWriter().errorcode_CONSIGNMENT_FILE_NOT_FOUND(),
		    				getReportWriter().reporterror_CONSIGNMENT_FILE_NOT_FOUND(recovery.getInboundFilename())));
		    	} else {
		    		recovery.retrieveInbound();
		    	}
		    	
		    } catch(FTPConnectionClosedException ftpConnectionClosedException) {
		    	Message.trace(" Workflow re-trying due to problem in FTP server connection.");
		    	// Pauses 30 seconds (30000 ms) before rethrowing; any exception from the sleep,
		    	// including an interrupt, is swallowed.
		    	try {    Thread.currentThread().sleep(30000); } catch(Exception ex) {};
		    	throw new WorkflowException(ftpConnectionClosedException.getMessage());
		    } catch (WorkflowException io) {
		    	throw io;	
		    }
		}
	}

	public ConsignmentState next() {
		if (consignment.hasTerminalError()) {
			return completed(consignment, workflowContext);
		}
		else {
			return assigned(consignment, workflowContext);
		}
	}

	public boolean isFinal() {
		return false;
	}

	public boolean isWaiting() {
		return false;
	}

	public String[] getRequiredResources() {
		return new String[] {};
	}

	public void terminating() {
	}
}
