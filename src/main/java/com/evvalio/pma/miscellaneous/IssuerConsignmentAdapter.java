package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMonitor;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

import java.sql.Timestamp;
import java.util.Iterator;

/**
 * This class acts as a proxy class for instances of <CODE>IssuerConsignment</CODE>
 * requests. It adapts the <CODE>WorkflowStub</CODE> for the workflow acquired from the WorkflowMonitor by 
 * querying the workflow at hand, for certain runtime parameters of the
 * <CODE>IssuerConsignment</CODE> instances.
 */
class IssuerConsignmentAdapter extends ConsignmentWorkflowOperationsAdapter {

	/**
	 * Reference to the consignment, which is managed by this class.
	 */
	private final Consignment consignment;
	
	/**
	 * Reference to the workflow stub which was acquired by this adapter from the WorkflowMonitor.
	 */
	private final WorkflowStub workflowStub;

	/**
	 * All references are initiated using the wrkflow stub which is passed into the consignment adapter's constructor.
	 * @param stub <CODE>WorkflowStub</CODE> for the workflow acquired from the WorkflowMonitor
	 */
	protected IssuerConsignmentAdapter(WorkflowStub stub) {
		super(stub);
		this.workflowStub = stub;
		// The cast assumes the stub's workflow is a Consignment; any other workflow type fails
		// here with a ClassCastException, when the adapter is built.
		this.consignment = (Consignment)stub.getWorkflow();
	}
	
	/**
	 * Returns the filename of the uploaded consignment file.
	 * @return uploaded consignment filename
	 */
	public String getFilename() {
		if (this.consignment.getSourceFilename() != null) {
			return (this.consignment.getSourceFilename());
		}
		return (null);
	}
	
	/**
	 * Returns the request source ID (i.e. the issuer's code) for this consignment.
	 * @return issuer code
	 */
	public String getSourceID() {
		return this.consignment.getRequestSourceID();
	}
	
	/**
	 * Returns the destination ID (usually BUREAU ID)  for this consignment.
	 * @return destination ID
	 */
	public String getDestinationID() {
		// Unlike the getters that test with instanceof, this cast is unconditional, so calling it
		// on an UploadConsignment throws ClassCastException.
		IssuerConsignment ic = null;
	
		ic = (IssuerConsignment)this.consignment;
		
		return ic.getConsignmentData().getBureauId();
	}
	
	/**
	 * Returns the Current state of the Consignment
	 * @return Consignment State
	 */
	public int getConsignmentState(){
		if ( this.consignment instanceof IssuerConsignment ) {
			IssuerConsignment ic = (IssuerConsignment)this.consignment;
			return ic.getConsignmentState();
		}
		// Zero is returned for any consignment that is not an IssuerConsignment, so it cannot be
		// told apart from a real state of zero.
		return ( 0 );
	}
	
	/**
	 * Returns the start time of the issuance consignment.
	 * @return consignment start time timestamp
	 */
	public Timestamp getStartTime() {
		IssuerConsignment ic = null;
		UploadConsignment uc = null;
		
		if ( this.consignment instanceof IssuerConsignment ) {
			ic = (IssuerConsignment)this.consignment;
			return ic.getConsignmentData().getStartTime();
		}	
		
		// IssuerConsignment is tested first, so this branch is reached only for consignments that
		// are not IssuerConsignment.
		if ( this.consignment instanceof UploadConsignment ) {
			uc = (UploadConsignment)this.consignment;
			return uc.getUploadConsignmentData().getStartTime();
		}
		
		return (null);
	}
	
	/**
	 * Returns the total amount of requests in this consignment.
	 * @return total requests
	 */
	public int getRequestCount() {
		return this.consignment.getValidatedRequestsCount();
	}
	
	/**
	 * Returns the total amount of successful requests in this consignment.
	 * @return total successful requests
	 */
	public int getSuccessfulRequestCount() {
	return this.consignment.getSuccessfulRequestsCount();
	}
	
	/**
	 * For issuance consignment, this method returns
	 * the total amount of failed requests in the consignment.
	 * @return failed requests
	 */
	public int getFailedRequestCount() {
		return this.consignment.getFailedRequestsCount();
	}	
	
	/**
	 * Returns the total amount of failed requests that were unable to be output
	 * to the Data preparation file.
	 * @return failed requests
	 */
	public int getRequestsNotOutputInDPCount() {
		IssuerConsignment ic = null;
		UploadConsignment uc = null;
		
		if ( this.consignment instanceof IssuerConsignment ) {
			ic = (IssuerConsignment)this.consignment;
			return ic.getFailedRequestsCount();
		}
		
		if ( this.consignment instanceof UploadConsignment ) {
			uc = (UploadConsignment)this.consignment;
			return uc.getFailedRequestsCount();
		}
		
		// Minus one marks a consignment of neither known type, separating it from a real count of
		// zero.
		return ( -1 );
	}
	
	/**
	 * This method returns
	 * the total amount of requests that are waiting for DPA. Also known as BRF
	 * @return waiting requests
	 */
	public int getRequestsWaitingBRFCount() {
		IssuerConsignment ic = null;
		UploadConsignment uc = null;
		
		// The cast is unconditional, so only IssuerConsignment instances are supported here.
		ic = (IssuerConsignment)this.consignment;
			// Waiting equals created minus failed delivery minus successful; for example 100
			// created, 5 failed delivery and 80 successful gives 15.
			return  ic.getCreatedRequestsCount() - ic.getFailedDeliverytoCardRequestsCount() - ic.getSuccessfulRequestsCount();
	}
	
	/**
	 * Returns the total amount of parked requests in this consignment.
	 * @return total Parked requests
	 */
	public int getParkedRequestsCount(WorkflowMonitor workflowMonitor) throws WorkflowOperationsException {
		// A child that is suspended or parked, or both, is counted only once.
		int parkedCount = 0;
		// The stub field used here comes from the superclass rather than this class's own
		// workflowStub field; both are assigned from the same constructor argument.
		for (Iterator children = workflowMonitor.getChildrenOfWorkflowWithOID(
				stub.getPrimaryKey()); children.hasNext();) {
					WorkflowStub child = (WorkflowStub) children.next();
					if(child.isSuspended() || child.isParked()){
						parkedCount++;
					}
			  }
	
        return parkedCount;
	}
	
	/**
	 * Returns the issuer string for which this consignment has been uploaded.
	 * @return issuer used as a faceplate
	 */
	public String getIssuer() {
		IssuerConsignment ic = null;
		
		// The cast is unconditional; an UploadConsignment throws ClassCastException here.
		ic = (IssuerConsignment)this.consignment;
		
		return ic.getConsignmentData().getIssuer();
	}
	
	/**
	 * Returns the processing completion time of the issuance consignment.
	 * @return consignment processing completion time timestamp
	 */
	public Timestamp getProcessingCompletionTime() {
		IssuerConsignment ic = null;
		UploadConsignment uc = null;
		
		if ( this.consignment instanceof IssuerConsignment ) {
			ic = (IssuerConsignment)this.consignment;
			return ic.getConsignmentData().getCompletionTime();
		}	
		
		if ( this.consignment instanceof UploadConsignment ) {
			uc = (UploadConsignment)this.consignment;
			return uc.getUploadConsignmentData().getCompletionTime();
		}
		
		return (null);
	}
	
	/**
	 * Returns the delivery time of the issuance consignment.
	 * @return consignment delivery time timestamp
	 */
	public Timestamp getDeliveryTime() {
		IssuerConsignment ic = null;
		
		// The cast is unconditional; an UploadConsignment throws ClassCastException here.
		ic = (IssuerConsignment)this.consignment;
		
		return ic.getConsignmentData().getDeliveryTime();
	}
		
	/**
	 * Returns the input type of the issuance consignment.
	 * @return input type (i.e. batch request file / card file)
	 */
	public String getInputType() {
		
		if ( this.consignment instanceof IssuerConsignment )
			return "Batch Request File";
		if ( this.consignment instanceof UploadConsignment )
			return "Import Card File";
		
		return ( null );
	}
	
	/**
	 * Returns the status of the issuance consignment.
	 * @return consignment status (like Successful, Failed, etc.)
	 */
	public int getFileStatus() {
		
		// The checks run in priority order: a terminal error gives 2 even when requests failed,
		// any failed request gives 3 even when complete, and completion gives 1; anything else
		// gives 4.
		if ( this.consignment.hasTerminalError() )
			return ( 2 );
		if ( this.consignment.getFailedRequestsCount() > 0 )
			return ( 3 );
		if ( this.consignment.isComplete() )
			return ( 1 );
		
		return ( 4 );
	}
	
	/**
	 * Returns the start time of this consignment as a formated time string.
	 * @return start time of consignment.
	 */
	public String getStartTxnTime() {
		IssuerConsignment ic = null;
		UploadConsignment uc = null;
		
		if ( this.consignment instanceof IssuerConsignment ) {
			ic = (IssuerConsignment)this.consignment;
			
			// A terminal error falls back to "Consignment Failed" only when no start time is
			// recorded; without a terminal error and without a start time, the method falls
			// through and returns null.
			if ( ic.hasTerminalError() ) {
				if ( ic.getConsignmentData() != null && ic.getConsignmentData().getStartTime() != null )
					return ( ic.getConsignmentData().getStartTime().toString() );
				else
					return ( "Consignment Failed" );
			} else {
				if ( ic.getConsignmentData() != null && ic.getConsignmentData().getStartTime() != null )
					return ( ic.getConsignmentData().getStartTime().toString() );
			}
		}
		
		 
		if ( this.consignment instanceof UploadConsignment ) {
			uc = (UploadConsignment)this.consignment;
			
			if ( uc.hasTerminalError() ) {
				if ( uc.getUploadConsignmentData() != null && uc.getUploadConsignmentData().getStartTime() != null )
					return ( uc.getUploadConsignmentData().getStartTime().toString() );
				else 
					return ( "Consignment Failed" );
			} else {
				if ( uc.getUploadConsignmentData() != null && uc.getUploadConsignmentData().getStartTime() != null )
					return ( uc.getUploadConsignmentData().getStartTime().toString() );
			}
		}
		
		return ( null );
	}
}
