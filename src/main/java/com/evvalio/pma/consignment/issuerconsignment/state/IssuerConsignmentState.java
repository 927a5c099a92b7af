/*
 * Base class and factory for the issuer consignment state machine. It holds the driver and the
 * shared workflow context that every concrete state reads, and gives each state a number. Its
 * static factory methods build a new state instance for each transition. stateForStateNumber turns
 * a stored number back into a state object and stateNameForStateNumber turns it into a label.
 * issuerCardRequestEvent gives states a default handler that only logs unhandled card request
 * events. Two parallel sets of numbers exist: batch states 1 to 6 and single consignment states 7
 * to 11.
 */
package com.evvalio.pma.consignment.issuerconsignment.state;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.eclipse.persistence.sessions.UnitOfWork;

abstract public class IssuerConsignmentState implements ConsignmentState
{
    /**
     * These numbers are what getStateNumber returns and are the keys used by stateForStateNumber
     * and stateNameForStateNumber, so each value must stay unique. The values do not follow the
     * transition order shown by next(): Initial (1) leads to Retrieved (5), then Assigned (6),
     * then Validated (4).
     */
    protected static final int INITIAL = 1;
    protected static final int PROCESSED = 2;
    protected static final int COMPLETED = 3;
    protected static final int VALIDATED = 4;
    protected static final int RETRIEVED = 5;
    protected static final int ASSIGNED = 6;
    protected static final int SINGLEINITIAL = 7;
    protected static final int SINGLEPROCESSED = 8;
    protected static final int SINGLEVALIDATED = 9;
    protected static final int SINGLERETRIEVED = 10;
    protected static final int SINGLEASSIGNED = 11;

    /**
     * Both fields are set by the constructor. The next() methods shown here hand them unchanged to
     * each successor, so one driver and one context follow the consignment from state to state.
     */
    protected IssuerConsignmentDriver consignment = null;
    protected SharedWorkflowContext workflowContext = null;
    
    protected IssuerConsignmentState(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        this.consignment = consignment;
        this.workflowContext = workflowContext;
    }

    /**
     * Replaces the driver after construction. The argument must be an IssuerConsignmentDriver, or
     * the cast throws ClassCastException.
     */
    public void setConsignment(ConsignmentStateMachine consignment)
    {
        this.consignment = (IssuerConsignmentDriver) consignment;
    }
    
    /**
     * Each factory call creates a new instance, so per-state caches such as providers start empty
     * after every transition.
     */
    public static ConsignmentState initial(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new InitialIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState retrieved(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new RetrievedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState assigned(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new AssignedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState validated(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new ValidatedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState processed(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new ProcessedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState completed(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new CompletedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState initialsingleconsignment(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new SingleInitialIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState retrievedsingleconsignment(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new SingleRetrievedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState assignedsingleconsignment(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new SingleAssignedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState validatedsingleconsignment(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new SingleValidatedIssuerConsignmentState(consignment, workflowContext);
    }
    
    public static ConsignmentState processedsingleconsignment(IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        return new SingleProcessedIssuerConsignmentState(consignment, workflowContext);
    }
    
    /**
     * Rebuilds a state from its number. COMPLETED (3) has no case of its own and falls to the
     * default like any unknown number. Both stateForStateNumber(3, ...) and
     * stateForStateNumber(42, ...) return a Completed state.
     */
    public static ConsignmentState stateForStateNumber(int stateNumber, IssuerConsignmentDriver consignment, SharedWorkflowContext workflowContext)
    {
        switch( stateNumber )
        {
            case IssuerConsignmentState.INITIAL           : return IssuerConsignmentState.initial(consignment, workflowContext);
            case IssuerConsignmentState.VALIDATED         : return IssuerConsignmentState.validated(consignment, workflowContext);
            case IssuerConsignmentState.RETRIEVED         : return IssuerConsignmentState.retrieved(consignment, workflowContext);
            case IssuerConsignmentState.ASSIGNED          : return IssuerConsignmentState.assigned(consignment, workflowContext);
            case IssuerConsignmentState.PROCESSED         : return IssuerConsignmentState.processed(consignment, workflowContext);
            case IssuerConsignmentState.SINGLEINITIAL     : return IssuerConsignmentState.initialsingleconsignment(consignment, workflowContext);
            case IssuerConsignmentState.SINGLERETRIEVED   : return IssuerConsignmentState.retrievedsingleconsignment(consignment, workflowContext);
            case IssuerConsignmentState.SINGLEASSIGNED    : return IssuerConsignmentState.assignedsingleconsignment(consignment, workflowContext);
            case IssuerConsignmentState.SINGLEVALIDATED   : return IssuerConsignmentState.validatedsingleconsignment(consignment, workflowContext);
            case IssuerConsignmentState.SINGLEPROCESSED   : return IssuerConsignmentState.processedsingleconsignment(consignment, workflowContext);
            default : 
                return IssuerConsignmentState.completed(consignment, workflowContext);
        }
        
    }
    
    /**
     * Several labels here use the -ing form, so they do not always match getStateName(). RETRIEVED
     * (5) gives Retrieving here, while the Retrieved state's getStateName returns Retrieved.
     * Numbers outside 1 to 11 give Unknown.
     */
    public static String stateNameForStateNumber(int stateNumber)
    {
        switch( stateNumber )
        {
            case IssuerConsignmentState.INITIAL           : return "Initial";
            case IssuerConsignmentState.VALIDATED         : return "Validating";
            case IssuerConsignmentState.RETRIEVED         : return "Retrieving";
            case IssuerConsignmentState.ASSIGNED          : return "Assigning";
            case IssuerConsignmentState.PROCESSED         : return "Processing";
            case IssuerConsignmentState.COMPLETED         : return "Completed";
            case IssuerConsignmentState.SINGLEINITIAL     : return "InitialSingleConsignment";
            case IssuerConsignmentState.SINGLERETRIEVED   : return "RetrievingSingleConsignment";
            case IssuerConsignmentState.SINGLEASSIGNED    : return "AssigningSingleConsignment";
            case IssuerConsignmentState.SINGLEVALIDATED   : return "ValidatingSingleConsignment";
            case IssuerConsignmentState.SINGLEPROCESSED   : return "ProcessingSingleConsignment";
            default : 
                return "Unknown";
        }
        
    }
    
    /**
     * Default for states that do not expect card request events. It only logs an error and does
     * not throw, so the event is dropped. ProcessedIssuerConsignmentState overrides it.
     */
    public void issuerCardRequestEvent(CardRequestEvent event, WorkflowContext requestContext) throws WorkflowException
    {
        Message.error("IssuerConsignmentState.issuerCardRequestEvent() unhandled event.");
    }
    
    /**
     * Looks the unit of work up through the shared context on every call rather than caching it in
     * the state.
     */
    protected UnitOfWork getUnitOfWork()
    {
        return this.workflowContext.getWorkflowContext().getUnitOfWork();
    }
    
    public CustomerSpecificReporterFactory getReportWriter()
    {
    	return CustomerSpecificReporterFactory.getInstance();
    }
    
}
