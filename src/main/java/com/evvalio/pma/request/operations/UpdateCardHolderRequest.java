package com.evvalio.pma.request.operations;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.NonUniqueTrackingNumberException;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.List;

/**
 * This Class provides a facility to update the email address 
 * of the cardholders of one or more cards.
 *
 */
public class UpdateCardHolderRequest extends Request implements ReportableRequest
{
   /** Constant to identify trace files corresponding to request class */
   public static final String TRACE_PATTERN = "UPDATE CARD HOLDER REQUEST";

   /** Request description */
   private RequestDescription requestdescription;
   
   /**
    * No-argument constructor; it sets no fields.
    */
   public UpdateCardHolderRequest() { }
   
   /**
    * Creates a request with the given tracking id and description.
    */
   public UpdateCardHolderRequest(WorkflowContext context,
                               String trid,
                               String desc,
                               long d)
   {
      super(context, trid);
      requestdescription = new RequestDescription(desc, d);
   }

   /**
    * This method simply creates a  UpdateCardHolderRequest object
    * and registers it with the unit of work.
    * <p/>
    * <b>Precondition</b> :<br>
    * trid does not already exist as a tracking number <br>
    * @param workflowContext the workflow context of the request
    * @param trid A unique tracking identifier
    * @throws RequestCreationException  If a used tracking number is specified.
    *
    */
    public static UpdateCardHolderRequest create(WorkflowContext workflowContext, String trid)
        throws RequestCreationException 
    {
        // The duplicate tracking-number check must come before registering, so a reused number
        // never creates a second request.
        String progressheader =  TRACE_PATTERN + " : " + trid + " : CREATING : ";
            // Check for duplicate tracking numbers
            if (Request.locateReportable(workflowContext, trid) != null)
            {
                String message = "Tracking number already used";
                Message.error(progressheader + message);
                // NonUniqueTrackingNumberException is declared here as a RequestCreationException,
                // which keeps the throws clause valid.
                throw new NonUniqueTrackingNumberException(message); 
            }
            // Create the request
            UpdateCardHolderRequest result = new UpdateCardHolderRequest(workflowContext, 
                                                                  trid, 
                                                                  TRACE_PATTERN,
                                                                  System.currentTimeMillis());
            // Only the registered copy is tracked by the unit of work, so it is the one returned.
            result = (UpdateCardHolderRequest)workflowContext.getUnitOfWork().registerObject(result);
            String message = "Created";
            Message.event(progressheader + message);
            return result;
    }

    public void report(RequestReporter reporter)
    {
        Message.trace(TRACE_PATTERN + " : " + getTrackingId() + " : Dispatching to Reporter");
        // Uses the reporter's set-card-status entry point, the same one SetCardStatusRequest uses.
        reporter.reportSetCardStatusRequest(this);
    }

    /** Get RequestDescription */
    public RequestDescription getRequestDescription()
    {
        return requestdescription;
    }

    /**
     * @param workflowContext the workflow context
     * @param cardList the cards that have to get the new email address
     * @param emailaddress The new email address to be attached to the cards in the list
     * @throws RequestProcessingException If the email address is invalid
     */ 
    public void process(WorkflowContext workflowContext, 
                        List<SoftCard> cardList,
            String emailaddress)
        throws RequestProcessingException 
    {
        String progressheader =  TRACE_PATTERN + " : " + getTrackingId() + " : PROCESSING : ";
            
        // One builder collects the text for all cards, so the description lists every card updated
        // before any failure.
        final StringBuilder messageBuilder = new StringBuilder(150);
        
        try
        {
            // An empty list updates nothing and leaves an empty description.
            for (SoftCard card:cardList)
            {
                // Attempt to set the email address so that we can catch and throw it.
                card.setEmail(emailaddress);

                messageBuilder.append("Card ");
                messageBuilder.append(card.getCardId());
                messageBuilder.append(" email address updated to ");
                messageBuilder.append(emailaddress);
                messageBuilder.append(" successfully ");            
            }
            
            requestdescription.setDescription(messageBuilder.toString());            
        }
        catch ( InvalidEmailException invEmailEx )
        {
            // The invalid-address text is added after the entries for cards already updated.
            messageBuilder.append("Invalid email address : ");
            messageBuilder.append(invEmailEx.getMessage());
            requestdescription.setDescription(messageBuilder.toString());
            Message.error(progressheader + requestdescription.getDescription());
            // The exception message is the full builder text, including the cards already updated.
            throw new RequestProcessingException(messageBuilder.toString());
        }
    }
}
