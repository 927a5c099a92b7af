/*
 * Final state of a card renewal request's workflow. process() builds a completion message from the
 * request's cancelled and success flags, unlocks the card account if one is found, and returns the
 * request's success flag. processPostConditions() then sends a completion event to the listener,
 * drops the soft card's scratch pad and scrubs cardholder, issuance and staged delivery data. Both
 * methods work on the RenewCardRequest held since construction, and the state names itself
 * FINALISING and needs no resources.
 */
package com.evvalio.pma.request.renewrequest;

import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.AccountLockException;
import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.request.listener.CardRequestCompletionEvent;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.utils.RequestInspector;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import org.apache.log4j.Logger;

/**
 * <b>Finalise uncompleted issuerworkflow</b>
 *
 */

public class FinalisingRequestState extends CardRequestState
{
   /** The request logging instance */
   private static Logger logger = Logger.getLogger(FinalisingRequestState.class.getName());

   /** The state name. */
   public static final String STATENAME = "FINALISING";
   /**
    * Request being finalised; it supplies the flags, result codes, account number, soft card and
    * state index that both methods read.
    */
   private RenewCardRequest renewrequest;
   public FinalisingRequestState(
      String tracemessage, 
      DataStore results,
      RenewCardRequest request)
   {
      super(tracemessage, results, request.getRequestListener());
      this.renewrequest = request;
   }

   public boolean process(WorkflowContext workflowContext)
   {
      logger.trace("Enter process()");
     
      String message = null;
      try
      { 
         Account account = null;
         
         // The account number is read from the request details and cast to String, so a non-String
         // value in that field fails the cast.
         String account_number = (String) renewrequest.getDetails().getField("CARDACCOUNTNUMBER");
            // A null account is allowed: the unlock step is then skipped and the outcome message
            // is still built.
            account = Account.locate(workflowContext, account_number);
            
            // Cancellation is tested first, so a cancelled delivery is reported as cancelled, with
            // its result codes, whatever the success flag says.
            if(renewrequest.isDeliveryCancelled())
            {
                message = "CARD RENEWAL CANCELLED " 
                + RequestInspector.getCardIdentityInformation(renewrequest)
                + "\n RESULT MAJOR CODE : " + renewrequest.getResultMajorCode()
                + "\n RESULT MINOR CODE : " + renewrequest.getResultMinorCode()
                + "\n RESULT MESSAGE : " + renewrequest.getResultMessage();
            } 
            else if(renewrequest.isSuccessful()) 
            {
                message = "CARD RENEWAL SUCCESSFUL " + RequestInspector.getCardIdentityInformation(renewrequest);
            } 
            else
            {
                // Only this failure branch names the request type: CREATION when there is no old
                // soft card, RENEWAL otherwise.
                message = "CARD " + getRequestTypeString() + " FAILED " 
                    + RequestInspector.getCardIdentityInformation(renewrequest)
                    + "\n RESULT MAJOR CODE : " + renewrequest.getResultMajorCode()
                    + "\n RESULT MINOR CODE : " + renewrequest.getResultMinorCode()
                    + "\n RESULT MESSAGE : " + renewrequest.getResultMessage();
            }
            
            // unlock the account
            if(account!=null) account.unlockAccount(renewrequest);
            setProgressMessage("COMPLETION STATUS : " + message);
            logger.info(getTraceHeader() + getProgressMessage());
            // The returned value is the request's own success flag; building the message and
            // unlocking the account do not change it.
            return renewrequest.isSuccessful();
      }
      catch(DuplicateAccountException daex)
      {
          // An account lookup failure is logged at error level with whatever outcome message had
          // been built, and the request's success flag is still returned.
          setProgressMessage("COMPLETION STATUS : " + message);
          logger.error(getTraceHeader() + getProgressMessage());
          
          return renewrequest.isSuccessful();
      }
      catch(AccountLockException alex)
      {
          // An unlock failure replaces the outcome message with a SUCCESSFUL note carrying the
          // lock error, while the returned value stays the request's own success flag.
          message = "CARD " + getRequestTypeString() + " SUCCESSFUL " +
          ": FAILURE UNLOCKING ACCOUNT : " + alex.getMessage() +
          " : " +
          RequestInspector.getCardIdentityInformation(renewrequest);
          setProgressMessage("COMPLETION STATUS : " + message);
          logger.error(getTraceHeader() + getProgressMessage());          
          
          return renewrequest.isSuccessful();
      }
   }
   
   
   /** 
    * Dispatch the final outcome via the listener, then make deletions from database.
    */
   public boolean processPostConditions(WorkflowContext workflowContext, boolean completionstatus) 
      throws WorkflowException
   {
       // Dispatch the final results to the Listener
       CardRequestCompletionEvent crce = new CardRequestCompletionEvent(
                                                 renewrequest, 
                                                 completionstatus
                                                 );
       // The completion event goes out before any cleanup and carries the completionstatus passed
       // in.
       sendRequestEvent(crce, workflowContext);
       
       // The scratch pad is dropped whether or not the request succeeded.
       renewrequest.getSoftCard().dropScratchPad();
       
       /* The request counts as successful if it completed in state 123,
        * or if it is in state 91 regardless of the completion status.
        */
       boolean success = completionstatus && (renewrequest.getState() == 123) || (renewrequest.getState() == 91);
       
       // If the request was successful, remove possibly sensitive data from the cardholder record.
       if ( success )
       {
           // Success, tidy up the cardholder record
           renewrequest.getDetails().removeCardHolderDetails(workflowContext.getUnitOfWork());
       }
       
       // and scrub the issuancerecorder of sensitive data
       IssuanceRecorder.deleteSensitiveData(renewrequest, success, workflowContext);
       // and scrub the staged delivery result
       renewrequest.dropStagedDeliveryResult(workflowContext.getUnitOfWork());
        
        // Returns true once cleanup has run; the success value above only decides whether
        // cardholder details are removed and how issuance data is scrubbed.
        return true;
   }
   
   
   /**
    * Returns "CREATION" when there is no old soft card, otherwise "RENEWAL".
    */
   private String getRequestTypeString()
    {
        if (renewrequest.getOldSoftCard() == null)
            return "CREATION";
        return "RENEWAL";
    }

    /**
     * No resources have to be held for this state.
     */
    public String[] getRequiredResources()
   {
      return new String[] {};
   }


   public String getStateName() {
      return STATENAME;
   }
}
