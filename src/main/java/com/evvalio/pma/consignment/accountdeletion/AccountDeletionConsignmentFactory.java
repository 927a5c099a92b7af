/*
 * Supplies the request providers and context provider for account deletion consignments through
 * one replaceable instance. A concrete subclass is installed with setInstance, and callers fetch
 * it with getInstance. The two request-provider methods take the same arguments: source ID, source
 * and results file names, shared workflow context, batch size, request type and a recovery flag.
 * The context provider instead receives the consignment driver itself.
 */
package com.evvalio.pma.consignment.accountdeletion;

import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

abstract public class AccountDeletionConsignmentFactory
{
	/**
	 * Stays null until setInstance is called, so getInstance returns null before then. A later
	 * call to setInstance replaces the instance for every caller.
	 */
	private static AccountDeletionConsignmentFactory _instance = null;
		
    public static void setInstance( AccountDeletionConsignmentFactory factory ) { _instance = factory; }
    public static AccountDeletionConsignmentFactory getInstance() { return _instance; }

	abstract public RequestProvider accountDeletionConsignmentRequestSource( String requestSourceID,
													   			      String sourceFilename,
                                                                      String resultsFilename, 
                                                                      SharedWorkflowContext sharedWorkflowContext,
                                                                      int transactionSize ,
                                                                      String request_type,
                                                                      boolean inRecovery );

  /**
   * Takes exactly the same parameters as the source method above, including the recovery flag and
   * batch size.
   */
  abstract public RequestProvider accountDeletionConsignmentRequestValidater( String requestSourceID,
                                                                              String sourceFilename,
                                                                              String resultsFilename, 
                                                                              SharedWorkflowContext sharedWorkflowContext,
                                                                              int transactionSize ,
                                                                              String request_type,
                                                                              boolean inRecovery );

	/**
	 * Unlike the request providers, this receives the consignment driver rather than file names,
	 * along with the shared context and recovery flag.
	 */
	abstract public ContextProvider accountDeletionConsignmentContextSource( AccountDeletionConsignmentDriver consignment, 
																            SharedWorkflowContext sharedWorkflowContext,
                                                                            boolean inRecovery );
}
