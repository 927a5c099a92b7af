package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.CardStatus;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.reports.ChipStatusUpdate;
import com.evvalio.pma.request.NonUniqueTrackingNumberException;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.pma.request.listener.ChipStatusChangedEvent;
import com.evvalio.pma.request.listener.RequestEvent;
import com.evvalio.pma.request.listener.RequestListener;
import com.evvalio.pma.request.listener.RequestListenerException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.sql.Date;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Request that changes one card's status and reports the old and new status to an optional
 * listener, which may veto the change.
 */
public class SetCardStatusRequest extends Request
{
    /** The log. */
    private static Logger log = Logger.getLogger(SetCardStatusRequest.class);
   /** Constant to identify trace files corresponding to request class */
   public static final String TRACE_PATTERN = "SET CARD STATUS REQUEST";

   /** Request description */
   private RequestDescription requestdescription;
   
   /** Handle for listener to receive update completion events*/
   private RequestListener listener;

   /**
    * No-argument constructor; it sets no fields, so the description and listener stay null until
    * set.
    */
   public SetCardStatusRequest() {}
   
   /**
    * Creates a request with the given tracking id and description.
    */
   public SetCardStatusRequest(WorkflowContext context, String trid, String desc, long d)
   {
      super(context, trid);
      requestdescription = new RequestDescription(desc, d);
   }

   /**
    * Create and register a new request, after checking that the tracking number is unused.
    */
    public static SetCardStatusRequest create(WorkflowContext workflowContext, String trid)
        throws RequestCreationException 
    {
        // Every log line for this request starts with the pattern, the tracking id and the phase,
        // so one trace can be found by the tracking id.
        String progressheader =  TRACE_PATTERN + " : " + trid + " : CREATING : ";
        StringBuffer narrative = new StringBuffer();
        
        try
        {
            // Check for duplicate tracking numbers
            if (Request.locateReportable(workflowContext, trid) != null)
            {
                String message = "Tracking number " + trid + " already used";
                log.error(progressheader + message);
                throw new NonUniqueTrackingNumberException(message); 
            }
            
            // Create the request
            SetCardStatusRequest result = new SetCardStatusRequest(workflowContext, 
                                                                   trid,
                                                                   TRACE_PATTERN,
                                                                   System.currentTimeMillis());
            // Only the registered copy returned by the unit of work is tracked for commit, so it
            // replaces the local instance before any further use.
            result = (SetCardStatusRequest)workflowContext.getUnitOfWork().registerObject(result);
            String message = "Created";
            Message.event(progressheader + message);

            // A new request has no listener yet, so this broadcast returns true without calling
            // anything; a listener failure would surface as a creation error.
            result.broadcastEvent(new RequestEvent(result, true, 0), 
                                  workflowContext.getUnitOfWork(), narrative);

            return result;
        }
        catch(NonUniqueTrackingNumberException nute)
        {
            // Rethrown as is so the caller can tell a reused tracking number from other creation
            // failures.
            throw nute;
        }
        catch(RequestListenerException rle)
        {
            // A listener failure is reported as a creation failure carrying only the listener's
            // message.
            throw new RequestCreationException(rle.getMessage());
        }
        catch(RequestCreationException rce)
        {
            throw rce;
        }
    }
    
    /**
     * Dispatches to the reporter's set-card-status entry point.
     */
    public void report(RequestReporter reporter)
    {
        // The guard avoids building the trace string when tracing is off.
        if (log.isTraceEnabled())
        {
            log.trace(TRACE_PATTERN + " : " + getTrackingId() + " : Dispatching to Reporter");
        }
        
        reporter.reportSetCardStatusRequest(this);
    }

    /** Get RequestDescription */
    public RequestDescription getRequestDescription()
    {
        return requestdescription;
    }
 
    /** 
     * Process a request to set the status of the card with id <code>cardID</code>
     * to <code>stat</code>.
     * 
     * This method establishes the softcard corresponding to the cardid, 
     * sets its status and notifies the listener.
     * <p/>
     * If the listener throws an exception, the status of the Soft Card is
     * set back to its previous value. The status update, the card history and
     * the request description are recorded in either case; if the listener did not
     * report success a RequestProcessingException is thrown afterwards.
     * @param workflowContext the workflow context of the request
     * @param cardID The id of the card to update
     * @param stat A valid card status
     * @param description Optional text appended to the request description
     *
     * @throws DuplicateCardException if the cardid does not identify a unique SoftCard
     * @throws InvalidCardStatusException If a card's status cannot be updated to newstatus specified.
     * @throws RequestProcessingException if the card is not found or the listener did not report success
     */ 
    public void process(WorkflowContext workflowContext, String cardID, int stat, String description) 
        throws DuplicateCardException,
               InvalidCardStatusException, 
               RequestProcessingException 
    {
        // Messages start with an empty string and are built by appending, so each outcome writes
        // one full description.
        String progressheader =  TRACE_PATTERN + " : " + getTrackingId() + " : PROCESSING : ";
        String message = "";
            
        try
        {
            // Check that the required card exists
            SoftCard softcard = SoftCard.locateByCardId(workflowContext,cardID);
            if (softcard == null)
            {
                message = message + "Card Id '" + cardID +"' not found, request failed";
                // The caller's description is appended only when it is not blank; a null
                // description throws NullPointerException here and in the later checks.
                if (!description.trim().equals("")) {
                    message = message + " (" + description + ").";
                }
                requestdescription.setDescription(message);
                log.error(progressheader + requestdescription.getDescription());
                // The request description gets the detailed text, while the exception carries a
                // shorter message.
                throw new RequestProcessingException("Card id " + cardID + " not found in the database");    
            }
            
            // Keep a copy of the previous cardStatus
            int prev_status = softcard.getCardStatus();
            // Update the card status
            softcard.setCardStatus(stat);
            
            // Build the status change event
            ChipStatusChangedEvent event = new ChipStatusChangedEvent(this, true, 2);
            // The event carries both statuses, so the listener sees the change it is asked to
            // accept.
            event.setSoftCard(softcard);
            event.setNewStatus(stat);
            event.setPreviousStatus(prev_status);
            event.setSuccess(true);
            
            boolean returnSuccess = false;
            StringBuffer narrative = new StringBuffer();
            
            // Send the event
            try
            {
                // The status is already set on the card when the listener is called, so the
                // listener sees the new value.
                returnSuccess = broadcastEvent(event, workflowContext.getUnitOfWork(), narrative);
            }
            catch(RequestListenerException e) 
            {
                // If unable to notify the external application, change the status back and declare a failure
                softcard.setCardStatus(prev_status);
                // Only this path restores the old status; a listener that returns false without
                // throwing leaves the new status on the card.
                String eMsg = e.getMessage();
                log.error(progressheader + requestdescription.getDescription() + ":" + eMsg);
            }
            
            // Record the status change for reporting
            workflowContext.getUnitOfWork().registerObject(
                    new ChipStatusUpdate(
                            getTrackingId(), softcard.getInstalledPMAProduct().getName(), cardID, stat, 
                            new Date(getRequestDescription().getDate()), prev_status));

            // Add request to Softcard card history
            softcard.getCardHistory().addRequest(this);
            
            // The broadcast outcome is only checked once the changes above have been registered.
            
            message = message + narrative.toString() + " Card '" + cardID + "' status updated to " + CardStatus.getDescription(stat);             
            // The description says the status was updated even when the listener failed, with the
            // listener's narrative put in front of it.
            if (!description.trim().equals("")) 
            {
                message = message + " (" + description + ").";
            }
            requestdescription.setDescription(message);
            
            RequestEvent endEvent = new RequestEvent(this, true, 1);
            endEvent.setSuccess(false);
            
            Message.event(progressheader + message);
            
            if ( ! returnSuccess ) 
            {
                // The exception carries only the listener's narrative, which may be empty if the
                // listener threw.
                throw new RequestProcessingException(narrative.toString());
            }
        }
        catch(DuplicateCardException dce)
        {
            // The card lookup found more than one card for this id; the description is recorded
            // and the same exception is rethrown.
            message = message + "Duplicate Card Id '" + cardID +"' found";
            if (!description.trim().equals("")) {
                message = message +  " (" + description + ").";
            }
            requestdescription.setDescription(message);
            
            log.error(progressheader + requestdescription.getDescription());
            throw dce;
        }
        catch(InvalidCardStatusException ice)
        {
            // Raised by setCardStatus when the requested transition is not allowed; the card keeps
            // its previous status.
            message = message + "Card '" + cardID + "' Unable to update status to " + CardStatus.getDescription( stat);
            if (!description.trim().equals("")) {
                message = message + " (" + description + ").";
            }
            requestdescription.setDescription(message);
            log.error(progressheader + requestdescription.getDescription());
            throw ice;
        }
    }

    /**
     * Same as the four-argument form with no extra description text.
     */
    public void process(WorkflowContext workflowContext, String cardid, int stat) 
        throws DuplicateCardException,
               InvalidCardStatusException, 
               RequestProcessingException 
    {
        process(workflowContext, cardid, stat, "");
    }
    
    public RequestListener getListener() { return listener; }
    /**
     * If a listener is already set, the new one is passed to it to chain instead of replacing it;
     * the first listener set stays on this request.
     */
    public void setListener(RequestListener listener) 
    {
        if (log.isTraceEnabled()) log.trace("setListener(): this.listener = " + this.listener + ", listener = " + listener);
        if (getListener() != null)
        {
            getListener().setRequestListener(listener);
        }
        else
        {
            this.listener = listener;
        }
    }
    
    /**
     * Broadcast the Result
     */
    private boolean broadcastEvent(RequestEvent event, UnitOfWork unitOfWork, StringBuffer narrative) 
        throws RequestListenerException
    {
        if ( log.isTraceEnabled() )
            log.trace ("broadcastEvent(): event = "+event.getEventType()+", listener = "+getListener());
        // Use listener to return result (if listener not null)
        if (getListener() != null)
        {
            return getListener().haveRequestEvent(event, unitOfWork, narrative);
        }
        
        return true;
    }
}
