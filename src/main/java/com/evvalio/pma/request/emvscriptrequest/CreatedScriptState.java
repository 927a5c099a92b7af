package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.listener.CardRequestValidationEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 This implements the behaviour to perform when an update request state is successfully created.

 */
public class CreatedScriptState extends CardRequestState
{
    public static final String STATENAME = "Creating";


    private EMVScriptRequest emvrequest;
// Constructors

    public CreatedScriptState()
    {

    }

    public CreatedScriptState(String tracemessage, DataStore results,EMVScriptRequest request)
    {
         // The listener comes from the static slot last set by create, so a state built before any
         // create call gets null here.
         super(tracemessage,results,request.getCardRequestListenerifNull());
         this.emvrequest = request;
     }


// RequestStateAction Implementation
    /**
     Marks the script as created and records a successful result on the request.
     @param workflowContext the workflow context containing the persistence objects
     @return true if the result was recorded, false otherwise.

     **/

   public boolean process(WorkflowContext workflowContext)
    {
        boolean result = false;

             try
        {
            setProgressMessage("Script created ");
              emvrequest.setResult("SUCCESS", 0, getProgressMessage());
              Message.event(getTraceHeader() + getProgressMessage());
                result = true;

        }
        catch (Exception dce)
        {
             // Every failure is reported as a card id that already exists, whatever the exception
             // was.
             emvrequest.getReportWriter().reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(emvrequest, emvrequest.getPan());

            Message.progressMessage(getTraceHeader() + emvrequest.getResultMessage());
            setProgressMessage(emvrequest.getResultMessage());
            Message.error(getTraceHeader() + getProgressMessage());
                result = false;


        }
        return result;
    }

    /**
     Checks the post conditions. If processing failed, validation and completion events are sent to the
     request listener. The state change is always allowed.
     @return true to allow the state change to occur.
     @throws WorkflowException if sending an event fails.

     **/

    public boolean processPostConditions(WorkflowContext workflowContext,boolean completionstatus) throws WorkflowException
    {

        // Events go out only on failure; a successful creation leaves notification to later
        // states.
        if( !completionstatus)
        {
            sendRequestEvent(new CardRequestValidationEvent(emvrequest, completionstatus), workflowContext);
            sendRequestEvent(new CardRequestCompletionEvent(emvrequest, completionstatus), workflowContext);
        }
        // The transition is allowed even when processing failed, so the table's failure path is
        // taken.
        return true;
    }


     // No Resources required by this state
    public String[] getRequiredResources()
    {
        return new String[0];
    }

     // Assign the state name to this state
    public String getStateName()
    {
            return STATENAME;
    }
}
