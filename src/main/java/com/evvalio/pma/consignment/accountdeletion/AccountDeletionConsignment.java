/*
 * Runs an account deletion consignment as a distributed workflow. Each workflowMessage call
 * reloads the shared counters from the unit of work, moves the state machine on by one state, and
 * maps the outcome to a completed, failed, retrying or succeeded return. State objects from
 * AccountDeletionConsignmentState call back through the driver methods. Those methods count
 * validated and provided requests, register provider errors as new ProviderError objects, and mark
 * batch boundaries. The helpers that read the source file and write results are created lazily,
 * chosen by the NoConsignmentFTP system property. Listeners form a chain, and consignment events
 * go to the head of it.
 */
package com.evvalio.pma.consignment.accountdeletion;

import com.evvalio.pma.consignment.Consignment;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentEvent;
import com.evvalio.pma.consignment.accountdeletion.listener.AccountDeletionConsignmentListener;
import com.evvalio.pma.consignment.accountdeletion.state.AccountDeletionConsignmentState;
import com.evvalio.pma.consignment.provision.FTPInboundRecovery;
import com.evvalio.pma.consignment.provision.FTPOutgoingRecovery;
import com.evvalio.pma.consignment.provision.InboundRecovery;
import com.evvalio.pma.consignment.provision.NetworkInboundRecovery;
import com.evvalio.pma.consignment.provision.NetworkOutgoingRecovery;
import com.evvalio.pma.consignment.provision.OutgoingRecovery;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.statemachine.ConsignmentState;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.listener.CardRequestEvent;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;

/**
 * The Account Deletion Consignment is the main consignment class, a distributed workflow
 * that moves an account deletion consignment through its states.
 */
public class AccountDeletionConsignment extends ConsignmentStateMachine
                                        implements AccountDeletionConsignmentDriver,
																								DistributedWorkflow
{
	// Class Fields
  private static final Logger logger = Logger.getLogger(AccountDeletionConsignment.class);
  /**
   * These values are compared with the NoConsignmentFTP system property, ignoring case, to choose
   * FTP or network-directory recovery helpers.
   */
  public static final String FTP_METHOD = "FTP";
  public static final String LOCAL_METHOD = "LOCAL";

	// Instance Fields.
	private String sourceFilename= null;  // name of full file path for consignment source request
	private String resultsFilename= null;  // name of full file path for consignment results
	private String requestSourceID= null;             // an identifier for this consignment
	/**
	 * Batch size for provision: requestSourceError ends a batch whenever the provided count
	 * reaches a positive multiple of it. With zero, the modulo in isTransactionBoundary throws
	 * ArithmeticException once a record has been counted.
	 */
	private int    transactionSize=0;
	private int    validationTransactionSize=5000;	  // batch size for validation
	private int    validatedRequestsCount=0;					// count of successfully validated requests
	private int    providedRequestsCount=0;					// count of provided requests
	private int    createdRequestsCount=0;					  // count of created request objects
	private int    successfulRequestsCount=0;					// count of successfully provided requests
	private int    failedRequestsCount=0;					    // count of failed requests
  /**
   * Head of the listener chain. Listeners added after the first are handed to this one rather than
   * stored here.
   */
  private AccountDeletionConsignmentListener consignmentListener = null;

  /**
   * Marked transient, so Java serialization skips both helpers. The getters rebuild them on demand
   * whenever the field is null.
   */
  private transient InboundRecovery inboundRecovery = null;
  private transient OutgoingRecovery outgoingRecovery = null;
  /**
   * Holds the successful and failed counters. refreshContext reloads it from the current unit of
   * work before each message and join, so the counts come from the persisted copy rather than a
   * stale in-memory one.
   */
  private AccountDeletionConsignmentContext context = new AccountDeletionConsignmentContext();
  /**
   * Stays null until setAccountDeletionConsignmentData is called.
   */
  private AccountDeletionConsignmentData  consignmentData = null;
  /**
   * Set only by the message-based constructor; it stays null when the file-based one is used.
   */
  private String requestMessage = null;

  /**
   * File-based factory method; it delegates unchanged to the seven-argument protected constructor.
   */
  public static AccountDeletionConsignment create( WorkflowContext workflowContext,
                                       String requestSourceID,
                                       String sourceFilename,
                                       String resultsFilename,
                                       int transactionSize,
                                       int serverId,
                                       int noOfServers )
  {
    return new AccountDeletionConsignment(workflowContext, requestSourceID, sourceFilename, resultsFilename, transactionSize, serverId, noOfServers);
  }

  /**
   * Message-based factory method; it passes every argument through to the nine-argument
   * constructor.
   */
  public static AccountDeletionConsignment create( WorkflowContext workflowContext,
                                       String requestSourceID,
                                       String fileName,
                                       String requestType,
                                       String msgText,
                                       String resultsFilename,
                                       int transactionSize,
                                       int serverId,
                                       int noOfServers )
  {
    return new AccountDeletionConsignment(workflowContext, requestSourceID, fileName, requestType, msgText, resultsFilename, transactionSize, serverId, noOfServers);
  }

  /**
   * Leaves every field at its default and sets no initial state, unlike the other constructors.
   */
  public AccountDeletionConsignment()
  {
  }

	
	// Constructor.
  protected AccountDeletionConsignment( WorkflowContext workflowContext,
                            String requestSourceID,
                            String sourceFilename,
                            String resultsFilename,
                            int transactionSize,
                            int serverId,
                            int noOfServers )
  {
		// The superclass must be set up first. The initial state at the end is built from this
		// consignment and its shared workflow context.
		super( workflowContext );
    this.sourceFilename  = sourceFilename;
    this.resultsFilename = sourceFilename;
		this.requestSourceID = requestSourceID;
		this.transactionSize = transactionSize;
    // serverId and noOfServers are inherited fields and are assigned here for the state machine.
    this.serverId = serverId;

    this.noOfServers = noOfServers;
    // The starting state is set last, after every field it might read has been assigned.
    setState(AccountDeletionConsignmentState.initial(this, getSharedWorkflowContext()));
	}
	
  protected AccountDeletionConsignment( WorkflowContext workflowContext,
                            String requestSourceID,
                            String fileName,
                            String requestType,
                            String msgText,
                            String resultsFilename,
                            int transactionSize,
                            int serverId,
                            int noOfServers )
  {
    super( workflowContext );
    this.sourceFilename = fileName;
    this.requestMessage = msgText;

    // Results use the same path as the input file. With no file, as for message-only input, the
    // results name becomes an empty string rather than null.
    if(fileName != null)
    {
      this.resultsFilename = fileName;	
    }
    else
    {
      this.resultsFilename = "";
    }
    this.requestSourceID = requestSourceID;
    this.transactionSize = transactionSize;
    this.serverId = serverId;
    this.noOfServers = noOfServers;
    setState(AccountDeletionConsignmentState.initial(this, getSharedWorkflowContext()));
  }
	/**
	 * Returns the sourceFilename.
	 * @return String
	 */
  public String getSourceFilename() { return sourceFilename; }
	
	/**
	 * Returns the resultsFilename.
	 * @return String
	 */
  public String getResultsFilename() { return resultsFilename; }

	/**
	 * Returns the Request source ID.
	 * @return String
	 */
  public String getRequestSourceID() { return requestSourceID; }
	
	/**
	 * Sets the Request source ID.
	 */
  public void setRequestSourceID( String id ) { this.requestSourceID = id; }

	/**
	 * Returns the Correlation ID.
     * NOTE: gets the correlationID from the workflow data of the workflow context
	 * @return String
	 */
  public String getCorrelationID() { return getWorkflowContext().getWorkflowData().getCorrelationID(); }
	
	/**
	 * Returns the transactionSize.
	 * @return int
	 */
  public int getTransactionSize() { return transactionSize;}

	/**
	 * Returns the number of validated requests.
	 * @return int
	 */
  public int getValidatedRequestsCount() { return validatedRequestsCount; }
	
	/**
	 * Returns the number of provided requests.
	 * @return int
	 */
  public int getProvidedRequestsCount() { return providedRequestsCount; }

	/**
	 * Returns the number of created request objects.
	 * @return int
	 */
  public int getCreatedRequestsCount() { return createdRequestsCount; }

	/**
	 * Sets the number of created request objects.
	 */
  public void setCreatedRequestsCount(int createdRequestsCount) { this.createdRequestsCount = createdRequestsCount; }

	/**
	 * Returns the number of successful requests.
	 * @return int
	 */
  public int getSuccessfulRequestsCount() { return context.getSuccessfulRequestsCount(); }

	/**
	 * Returns the number of failed requests.
	 * @return int
	 */
  public int getFailedRequestsCount() { return context.getFailedRequestsCount(); }
	
	/**
	 * Returns an iterator over the provider errors recorded for this consignment.
	 * @return Iterator
	 */
  public java.util.Iterator getProviderErrors()
  {
     // Builds an EclipseLink query for ProviderError rows whose CONSIGNMENT_OID column equals this
     // consignment's primary key. A cursored stream means large error lists are fetched a portion
     // at a time instead of all at once.
     ReadAllQuery query = new ReadAllQuery();
     ExpressionBuilder expressionBuilder = new ExpressionBuilder();
     query.setReferenceClass(com.evvalio.pma.consignment.ProviderError.class);
     query.useCursoredStream();
     query.setSelectionCriteria(expressionBuilder.getField("CONSIGNMENT_OID").equal(getPrimaryKey() ));
     // The query runs on the unit of work's parent session, not on the unit of work itself. The
     // returned iterator wraps the open stream, which the caller consumes.
     CursoredStream stream = (CursoredStream) getUnitOfWork().getParent().executeQuery(query);
     return new CursoredStreamIterator(stream);
  }
	
	/**
	 * Returns the State for the given state number.
	 */
  protected ConsignmentState stateForStateNumber( int stateNumber)
  {
		// Lets the superclass turn a stored state number back into a state object bound to this
		// consignment.
		return AccountDeletionConsignmentState.stateForStateNumber(stateNumber, this, getSharedWorkflowContext());
  }
	
	
	
	/**
	  * Return the consignment type as a string. 
	  */	
  protected String getConsignmentType(){ return "AccountDeletion"; }

	/**
	  * No resources are required.
	  */	
  public String[] getRequiredResources() { return null; }
  
  public void setAccountDeletionConsignmentData(AccountDeletionConsignmentData data) { this.consignmentData = data; }
	public AccountDeletionConsignmentData getAccountDeletionConsignmentData() { return this.consignmentData; }
	
	////////////////////////////////////
	// ConsignmentDriver Implementation
	////////////////////////////////////


	public void requestValidated(Request request)
	{
		// The count is incremented before the boundary check so the check includes this request.
		// With the batch size of 5000, the 5000th, 10000th and later multiples each end a batch.
		validatedRequestsCount++;
		
		trace( "requestValidated(): " + request.getTrackingId() );
		
		// Set batch completion when a validation complete boundary reached.
			if( isValidationTransactionBoundary( getValidatedRequestsCount() ) )
			setBatchComplete();
	}

	public void requestSourceError( ProviderException exception )
	{
		// Once a terminal error exists, later source errors are neither counted nor recorded.
		if( !hasTerminalError() )
		{
			// Only record-level errors count toward the provided total, and so toward the batch
			// boundary. Other errors are still stored as ProviderError.
			if( exception.isRecord() )
			{
				providedRequestsCount++;
			}
			
			trace( "requestSourceError(): " + exception.getMessage() );
			// Registering the error as a new object means it is stored when this unit of work
			// commits. getProviderErrors later reads these rows by consignment key. With a
			// transactionSize of 100, the 100th counted record ends a batch.
			getUnitOfWork().registerNewObject( new ProviderError( this, exception.getType(), exception.getMessage() ) );

			// Set batch completion when a provision complete boundary reached.
			if( isTransactionBoundary( getProvidedRequestsCount() ) )
				setBatchComplete();
		}
	}
	
  public Consignment getConsignment() { return this; }
  

  /**
   * Chooses the inbound helper once and caches it. It is FTP-based when the NoConsignmentFTP
   * property equals FTP and network-directory-based when it equals LOCAL, ignoring case. When the
   * property matches neither, the field stays null and null is returned. Both helpers are keyed by
   * the source file name and the primary key's string form.
   */
  public InboundRecovery getInboundRecovery() 
  {
    if (inboundRecovery == null)
    {
       if ( System.getProperty("NoConsignmentFTP").equalsIgnoreCase(FTP_METHOD))
       {
     	  inboundRecovery = new FTPInboundRecovery(this.getSourceFilename(), this.getPrimaryKey().toString());
       }
       else if (System.getProperty("NoConsignmentFTP").equalsIgnoreCase(LOCAL_METHOD))
       {
         logger.trace("Inside network directory mode");
         inboundRecovery = new NetworkInboundRecovery(this.getSourceFilename(), this.getPrimaryKey().toString());
       }
    }
	return inboundRecovery;
  }

  /**
   * Works the same way as getInboundRecovery, but the helper is keyed by the results file name
   * instead of the source file name.
   */
  public OutgoingRecovery getOutgoingRecovery() 
  {
    if (outgoingRecovery == null)
    {
       if ( System.getProperty("NoConsignmentFTP").equalsIgnoreCase(FTP_METHOD))
       {
     	  outgoingRecovery = new FTPOutgoingRecovery(this.getResultsFilename(), this.getPrimaryKey().toString());
       }
       else if (System.getProperty("NoConsignmentFTP").equalsIgnoreCase(LOCAL_METHOD))
       {
         logger.trace("Inside network directory mode");
         outgoingRecovery = new NetworkOutgoingRecovery(this.getResultsFilename(), this.getPrimaryKey().toString());
       }
    }
    return outgoingRecovery;
  }
  
  /**
   * The first listener is held directly. Later ones are passed to the head listener's own
   * setAccountDeletionConsignmentListener.
   */
  public void setAccountDeletionConsignmentListener( AccountDeletionConsignmentListener listener ) 
  {
    if( hasAccountDeletionConsignmentListener() )
      consignmentListener.setAccountDeletionConsignmentListener( listener );
    else
      consignmentListener = listener;
  }

  /**
   * If the head is the given listener (compared by identity), the head reference is cleared.
   * Otherwise the head is asked to remove the listener from its own chain.
   */
  public void unsetAccountDeletionConsignmentListener( AccountDeletionConsignmentListener listener ) 
  {
    if( consignmentListener == listener )
      consignmentListener = null;
    else if( hasAccountDeletionConsignmentListener() )
      consignmentListener.unsetAccountDeletionConsignmentListener( listener );
  }
  
  public boolean hasAccountDeletionConsignmentListener() { return (consignmentListener != null); }
  
  /**
   * When no listener is set, the event is traced and then dropped.
   */
  public void sendAccountDeletionConsignmentEvent( AccountDeletionConsignmentEvent event ) throws WorkflowException 
  {
    trace( "sendAccountDeletionConsignmentEvent(): " + event.getClass().getName() );
    
    if( hasAccountDeletionConsignmentListener() )
      consignmentListener.haveAccountDeletionConsignmentEvent( event, getWorkflowContext() );
  }

	/**
	 * An error is logged when the consignment is not yet complete, but the event is passed to
	 * sendRequestEvent in either case.
	 */
	public void haveRequestEvent(CardRequestEvent event, WorkflowContext workflowContext) throws WorkflowException
	{
		traceWithData( "haveAccountDeletionRequestEvent(): " + event.getEventType() );
		if( !isComplete() )
		    logger.error( "AccountDeletionConsignmentState.accountDeletionCardRequestEvent() unhandled event." );
		
		   sendRequestEvent( event, workflowContext);
	}

	// Helpers
	private boolean isValidationTransactionBoundary( int count ) { return (count > 0 && count % validationTransactionSize == 0); }
	/**
	 * Both boundary helpers return true only for positive multiples of their batch size. For
	 * example, a count of 10000 with size 5000 gives true, while 0 or 4999 gives false.
	 */
	private boolean isTransactionBoundary( int count ) { return (count > 0 && count % transactionSize == 0); }		

	
    /**
     * Reloads the counters, then advances one state. A WorkflowException asks the framework to
     * retry, with 0 as the first argument. Otherwise completion is checked before a terminal
     * error, so a completed consignment reports completed even if the error flag is also set. Any
     * other outcome reports succeeded.
     */
    public WorkflowReturn workflowMessage(WorkflowData workflow)
    {
      refreshContext();
      try {
	      moveToNextState();
	  }
	  catch (WorkflowException we)
	  {
		  we.printStackTrace();
		  return WorkflowReturn.createRetrying( 0, "Workflow exception caught", we);
	  }
	  	  
	  if (completed)
	  {
		 return WorkflowReturn.createCompleted(); 
	  }
	  else {
      if (terminalError)
		  return  WorkflowReturn.createFailed("AccountDeletionConsignment: encountered a terminal error", null);
		  	  
	      return WorkflowReturn.createSucceeded();
      }
    }
    
    /**
     * Events are acknowledged without changing any state.
     */
    public WorkflowReturn workflowEvent(WorkflowData workflow, int eventNumber, Serializable data) 
    {       
        return WorkflowReturn.createSucceeded();
    }

	/**
	 * A timeout ends the workflow as failed, whatever state it is in.
	 */
	public WorkflowReturn workflowTimedOut(WorkflowData workflow) 
    { 
        return WorkflowReturn.createFailed("AccountDeletionConsignment: workflow timed out", null);
    }
    
    /**
     * The counters are reloaded before processingCompleted, so it works from the persisted counts.
     */
    public WorkflowReturn workflowFullyJoined(WorkflowData workflow)
    {
      refreshContext();
      processingCompleted();
      
      return WorkflowReturn.createSucceeded();	    
    }
    
    /**
     * The result has to be assigned back because refreshObject returns the refreshed instance from
     * the unit of work.
     */
    private void refreshContext()
    {
      // reload the context from the current unit of work
      context = (AccountDeletionConsignmentContext)WorkflowServices.getUnitOfWork().refreshObject(context);
    }
    
    public WorkflowReturn workflowJoin(WorkflowData workflow, boolean succeeded, WorkflowData readOnlyChildData)
    {
      WorkflowReturn wr = null;
      return wr;
    }
    
    public void setWorkflowStubOID( BigDecimal stubOID )
    {
      getWorkflowContext().setWorkflowStubOID( stubOID );
    }
	    
	/**
	 * The profiling tag joins a short consignment label with the name of the current state.
	 */
	public String getProfilingContext(WorkflowData workflow)
	{
      return "AccDelCon " + AccountDeletionConsignmentState.stateNameForStateNumber(getStateNumber());
	}

	/**
	 * The logging tag includes the source file path, which may be null or the value set by the
	 * constructor.
	 */
	public String getLoggingContext(WorkflowData workflow)
	{
      return "AccDelCon["+sourceFilename+"]";
	}

	public Boolean shouldLockWorkflow()
	{
      return null;
	}

	public String getCurrentState() { 
	    return AccountDeletionConsignmentState.stateNameForStateNumber( getStateNumber() );
	}

	public String getTrackingId() { return null; }

	public String getSourceRequest() { return null; }

	public Iterator getRequests() { return null; }

	public String getRequestMessage() { return requestMessage; }
	
	public void setResultsFilename(String resultsFilename) {
		this.resultsFilename = resultsFilename;
	}
  
   /**
    * Both counters live in the context rather than in this class's own count fields, which is why
    * the count getters read them from the context.
    */
   public void addSuccessfulRequest()
   {
      context.addSuccessfulRequest();
   }


   public void addFailedRequest()
   {
     context.addFailedRequest();
   }

   /**
    * These setters let callers supply recovery helpers directly. A non-null value set here
    * bypasses the property-based choice in the getters.
    */
   public void setOutgoingRecovery( OutgoingRecovery outgoingRecovery )
   {
     this.outgoingRecovery = outgoingRecovery;
   }
   public void setInboundRecovery( InboundRecovery inboundRecovery )
   {
     this.inboundRecovery = inboundRecovery;
   }

}
