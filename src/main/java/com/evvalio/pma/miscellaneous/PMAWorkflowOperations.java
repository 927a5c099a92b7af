/*
 * Extends WorkflowOperations with lookups, reports and a few write actions over card consignments,
 * card requests, script requests and their workflow stubs. Each public method that reads the
 * database takes a pooled DatabaseSession with takeSession and hands it back with returnSession in
 * a finally block. Most file lookups try IssuerConsignment first, then UploadConsignment, and in
 * some methods EMVScriptRequest. They then turn the OID held in the match's workflow context into
 * a WorkflowStub through getWorkflowWithOID. Some finders also store counts of rejected and
 * still-processing child requests in the instance fields count and requestProcessingCount, which
 * callers read afterwards through the getters. Report methods build EclipseLink ReadAllQuery and
 * ReportQuery objects with partial attributes and dontMaintainCache, and page either by a
 * last-seen key or by row offsets.
 */
package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.CardHistory;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.helper.PMARecordNavigationHelper;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.accountdeletion.AccountDeletionConsignmentDTO;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.pma.request.operations.PurgeEMVScriptRequest;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.uploadrequest.CardEvent;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.distributedworkflow.PersistentWorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperations;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

public class PMAWorkflowOperations extends WorkflowOperations
{
    private static Logger log = Logger.getLogger(PMAWorkflowOperations.class);
	/**
	 * Number of child IssuerCardRequests in state 200 (labelled "Request has completed with a
	 * failure" by getRequestState) found by the last finder call that set it. It is mutable state
	 * on this instance, so concurrent callers sharing one instance see each other's values.
	 */
	int count = 0;
	/**
	 * Number of child requests counted as still processing by the last finder call that set it:
	 * issuer requests below state 100, upload manifest requests at or below state 50, or a fixed 1
	 * for a script request.
	 */
	int requestProcessingCount = 0;
	
	/**
	 * Passes the service name, session manager and messenger to WorkflowOperations. The inherited
	 * messenger is what cancelRequest and forceCancelRequests send reject messages on.
	 */
	public PMAWorkflowOperations(String serviceName, AffinaTOPLinkSessionManager dbManager, OperationsMessenger messenger)
	{
		super(serviceName, dbManager, messenger);
	}

	/**
	 * Find the workflow stub associated with a consignment identified by its file name.
	 */
	public WorkflowStub getConsignmentWorkflowWithFilename(String scopeName, String filename)
															throws WorkflowOperationsException, Exception
	{
		// The session is taken before the try, so the finally block only ever returns a session
		// that was actually obtained.
		DatabaseSession session = takeSession();
		try
		{
			// getScope may throw ScopeNotFoundException, which the catch below rewraps as
			// WorkflowOperationsException. A null scope is handled separately with a plain
			// Exception carrying the same text.
			Scope scope = getScope(session, scopeName);
			if(scope == null)
				throw new Exception("Cannot find scope " + scopeName);
			ExpressionBuilder builder = new ExpressionBuilder();
			// Both tests come from one ExpressionBuilder, so the same combined criteria can be run
			// first against IssuerConsignment and then against UploadConsignment.
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			Expression scopeTest = builder.get("area").get("scope").equal(scope);
			
			// Issuer consignments are tried first, and the upload table is read only when no
			// issuer match exists. A file name present in both therefore resolves to the issuer
			// consignment.
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest.and(scopeTest));
			if(iCon == null)
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest.and(scopeTest));
			if(iCon == null)
				return null;
			// A consignment in terminal error is reported by throwing rather than by returning its
			// stub. The exception text is the ProviderError message stored under the consignment's
			// primary key, or "Unknown Rejection Message" when no such error row exists.
			if(iCon.hasTerminalError())
			{
				Expression providerErrorExp = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
				ProviderError providerError = (ProviderError)session.readObject(ProviderError.class, providerErrorExp);
				if(providerError == null)
					throw new Exception("Unknown Rejection Message");
				throw new Exception(providerError.getMessage());
			}
			// The consignment stores only the stub OID in its workflow context, and
			// getWorkflowWithOID loads the matching WorkflowStub.
			return getWorkflowWithOID(iCon.getWorkflowContext().getWorkflowStubOID());
		}
		catch(ScopeNotFoundException snfe)
		{
			// Keeps the original ScopeNotFoundException as the cause, so callers can inspect it.
			throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Find the workflow stub associated with a consignment identified by its file name.
	 */
	public WorkflowStub getConsignmentWorkflowWithFilename(String filename)
													throws WorkflowOperationsException, Exception
	{
		// Unlike the scoped overload, nothing here filters by scope, so the first consignment
		// found with this file name in any scope is used.
		DatabaseSession session = takeSession();
        Vector response = null;
        // These flags record which table matched. issuerConsignment turns false for both the
        // upload case and the script-request case. isEMVScriptRequest turns true whenever the
        // script table is consulted, even if that read finds nothing.
        boolean issuerConsignment = true;
        boolean isEMVScriptRequest = false;
        EMVScriptRequest scriptRequest = null;
		try
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			
			
			// Lookup order is issuer consignment, then upload consignment, then script request.
			// Each later read happens only when the earlier one returned null.
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest);
			if(iCon == null)
            {
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest);
                if(iCon == null)
                {
                    // Script requests are matched by file name alone. The result may be null,
                    // which is why the final branch checks scriptRequest as well as the flag.
                    scriptRequest = (EMVScriptRequest)session.readObject(EMVScriptRequest.class, fileTest);
                    isEMVScriptRequest = true; 
                }
                // Set for both the upload and script-request paths, so false here means only "not
                // an issuer consignment".
                issuerConsignment = false;
            }
            if(iCon != null)
            {
                if(iCon.hasTerminalError())
                {
                    Expression providerErrorExp = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
                    ProviderError providerError = (ProviderError)session.readObject(ProviderError.class, providerErrorExp);
                    if(providerError == null)
                        throw new Exception("Unknown Rejection Message");
                    throw new Exception(providerError.getMessage());
                }
                if(issuerConsignment)
                {    
                    // For an issuer consignment, two counts are taken over its child
                    // IssuerCardRequests, matched by consignmentPrimaryKey. Requests in state 200
                    // go to setRejectedRequestCount, and requests below 100 go to
                    // setRequestProcessingCount. A consignment with no children gives 0 for both.
                    Expression rejectedRequest = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
			        ReadAllQuery readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(IssuerCardRequest.class);
			        // Only _state is fetched and the cache is bypassed, because only the size of
			        // each result vector is used.
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").equal(200))); 
			        readAllQuery.dontMaintainCache();
			        response=(Vector)session.executeQuery(readAllQuery);
                    setRejectedRequestCount(response.size());
			        /* a current state below 100 indicates
			         * that the request processing is in progress
			         * */
			        readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(IssuerCardRequest.class);
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").lessThan(100))); 
			        readAllQuery.dontMaintainCache();
			        response=(Vector)session.executeQuery(readAllQuery);
                    setRequestProcessingCount(response.size());
                }
                else if(!isEMVScriptRequest && !issuerConsignment) //means consignment is Import file
                {    

                    // This branch is the upload consignment case. Child UploadManifestRequests at
                    // or below state 50 are counted as still processing, while the rejected count
                    // keeps whatever value an earlier call left.
                    Expression rejectedRequest = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
			        ReadAllQuery readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(UploadManifestRequest.class);
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").lessThanEqual(50))); 
			        readAllQuery.dontMaintainCache();
			        response=(Vector)session.executeQuery(readAllQuery);
                    setRequestProcessingCount(response.size());
                }
            
                
                // Both consignment kinds return their stub only after the counters are set, so
                // callers can read the getters right after this call.
                return getWorkflowWithOID(iCon.getWorkflowContext().getWorkflowStubOID());
            }
            else if(isEMVScriptRequest && scriptRequest != null)
            {
                // A script request is treated as one unit of work: the processing count is fixed
                // at 1 and the rejected count is left unchanged.
                setRequestProcessingCount(1);
	            Message.trace("Workflow oid "+scriptRequest.getWorkflowStubOID());
                return getWorkflowWithOID(scriptRequest.getWorkflowStubOID());
            }
            // Reached when no table matched. Both counters keep the values from the previous call
            // on this instance.
            return null;
		}
		finally
		{
			returnSession(session);
		}
	}
    /**
     * Suspends requests associated with a consignment
     * 
     * @param filename name of the consignment whose requests are to be suspended
     * 
     * @return ArrayList with the details of each request and its suspension status
     * @throws Exception
     */
    public ArrayList suspendRequestsAssociatedWithConsignment(String filename, String txnTime) throws Exception
    {
    
        DatabaseSession session = null;
        WorkflowStub[] requestWorklows = null;
        Vector requestWorkflowStubs = null;
        int size = 0;
        UnitOfWork uow = null;
        RequestWorkflowOperationsAdapter requestWorkflowOperationsAdapter = null;
		ArrayList suspendedWorkflowDetails = null;
		boolean flag = false;
		String suspendStatus = null;
        
		try
	    {
		    // The consignment is chosen by file name plus exact processing start time, and this
		    // lookup also overwrites both counters as a side effect. If it returns null, the
		    // instanceof call below throws, and the outer catch traces and rethrows that
		    // exception.
		    WorkflowStub consignmentWorkflowStub = getConsignmentWorkflowWithFilenameBasedTxnTime(filename,txnTime);
   	    	// flag is true for upload consignments. It selects the adaptor variant and removes the
   	    	// state limit on suspending requests.
   	    	if(consignmentWorkflowStub.getWorkflow() instanceof UploadConsignment)
                        flag = true;
                        
			// Taken only after the lookup, which manages its own session. session stays null until
			// this point, so the finally block returns it only once it has been taken.
			session = takeSession();
			ExpressionBuilder builder = new ExpressionBuilder();	
			// The consignment's request stubs are the WorkflowStub rows whose parent is the
			// consignment stub.
			Expression expression = builder.get("parent").equal(consignmentWorkflowStub);
			ReadAllQuery readAllQuery  = new ReadAllQuery();
			readAllQuery.setReferenceClass(WorkflowStub.class);
			readAllQuery.setSelectionCriteria(expression);
			requestWorkflowStubs  = (Vector)session.executeQuery(readAllQuery);   	   
			size = requestWorkflowStubs.size();        
			requestWorklows = new WorkflowStub[size];
			// Results form a flat list with five entries per request: tracking id, request type
			// label, state description, suspension status and stub primary key. Callers must read
			// it in groups of five.
			suspendedWorkflowDetails = new ArrayList(4*size +4);
			
			requestWorklows = (WorkflowStub[])requestWorkflowStubs.toArray(new WorkflowStub[size]);
		    for(int i = 0; i < size; i++)
		    {
		        requestWorkflowOperationsAdapter = RequestWorkflowOperationsAdapter.makeIssuerRequestAdaptor(requestWorklows[i],flag);
		        
		        try{
			        // For issuer consignments, a request is suspended only while its state number
			        // is below 90, which getRequestState labels "Smartcard Image Built". Requests
			        // at or past that state are reported as not suspendable. Requests of upload
			        // consignments are always attempted.
			        if (!flag && requestWorkflowOperationsAdapter.getStateNumber(flag) < 90)
					{
					    suspendWorkflowStub(requestWorklows[i]);
					    suspendStatus = "Request suspended";
					}
					else if(flag)
					{
					    suspendWorkflowStub(requestWorklows[i]);
					    suspendStatus = "Request suspended";
					}
					else 
					{
					    suspendStatus = " Request cannot be suspended";
					}
					}
				catch(Exception ex)
				{
				   // A failure while suspending one request is recorded as that request's status,
				   // and the loop goes on to the next request instead of stopping.
				   suspendStatus =  " Error while suspending request";
				}    
					// The type label comes from the concrete class of the stub's workflow. Any
					// class other than the four listed gets "Unavailable".
					suspendedWorkflowDetails.add(requestWorkflowOperationsAdapter.getTrackingId());
					if(requestWorklows[i].getWorkflow() instanceof CreateCardRequest)
						suspendedWorkflowDetails.add("Create Request");
					else if(requestWorklows[i].getWorkflow() instanceof RenewCardRequest)
					    suspendedWorkflowDetails.add("Renew Request");
					else if(requestWorklows[i].getWorkflow() instanceof ReplaceCardRequest)
					    suspendedWorkflowDetails.add("Replace Request");
					else if(requestWorklows[i].getWorkflow() instanceof UploadManifestRequest)
					    suspendedWorkflowDetails.add("Upload Request");
					else 
					    suspendedWorkflowDetails.add("Unavailable");
					// getRequestState turns the number into text; any number it does not list
					// reads as "Request waiting for processing to start".
					suspendedWorkflowDetails.add(getRequestState(requestWorkflowOperationsAdapter.getStateNumber()));
					suspendedWorkflowDetails.add(suspendStatus);
					suspendedWorkflowDetails.add(requestWorklows[i].getPrimaryKey());
	        	}
	        	return suspendedWorkflowDetails;
		    }
		    catch(Exception e)
		    {
                                    // Any failure, including one from the initial lookup, is
                                    // traced and rethrown unchanged.
                                    Message.trace("Exception in suspendRequestsAssociatedWithConsignment-->" + e.getMessage());
						    throw e;
		    }
		    finally
		    {
			    if(session != null)
			        returnSession(session);
		    }
    }

	/**
	 * Find out whether the stub associated with a consignment identified by its file name has a terminal error.
	 */
	public boolean hasTerminalError(String filename)
		throws WorkflowOperationsException, Exception
	{
		DatabaseSession session = takeSession();
		try
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			
			// Issuer consignment first, then upload. A file name that matches neither returns
			// false, so "no such file" and "no terminal error" look the same to the caller.
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest);
			if(iCon == null)
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest);
			if(iCon == null)
				return false;
			return iCon.hasTerminalError();
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Find out whether the stub associated with a consignment identified by its file name has a terminal error.
	 */
	public boolean hasTerminalError(String filename, String txnTime)
		throws WorkflowOperationsException, Exception
	{
		DatabaseSession session = takeSession();
		try
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			
			// txnTime must use the JDBC timestamp format that Timestamp.valueOf accepts,
			// yyyy-mm-dd hh:mm:ss with optional fractional seconds. Surrounding spaces are
			// trimmed, any other shape throws IllegalArgumentException, and null throws
			// NullPointerException.
			fileTest = fileTest.and(builder.get("consignmentdata").get("processing_start_time").equal(Timestamp.valueOf(txnTime.trim())));
			
			
			// The start time must match processing_start_time exactly. This separates repeated
			// runs of the same file name that the file-name-only overload cannot tell apart.
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest);
			if(iCon == null)
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest);
			if(iCon == null)
				return false;
			return iCon.hasTerminalError();
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Find the workflow stub associated with a consignment identified by its file name.
	 */
	public WorkflowStub getConsignmentWorkflowWithFilename(String scopeName, String filename, String txnTime)
		throws WorkflowOperationsException, Exception
	{
		DatabaseSession session = takeSession();
		try
		{
			Scope scope = getScope(session, scopeName);
			if(scope == null)
				throw new Exception("Cannot find scope " + scopeName);
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			Expression scopeTest = builder.get("area").get("scope").equal(scope);
			
			// File name, scope and exact start time together select one run of a file. The time
			// string follows the Timestamp.valueOf format rules described for hasTerminalError.
			Expression transactionTime = builder.get("consignmentdata").get("processing_start_time").equal(Timestamp.valueOf(txnTime.trim()));
			
			// Unlike the two-argument overload, a consignment in terminal error still returns its
			// stub, and no counters are updated.
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest.and(scopeTest.and(transactionTime)));
			
			// The upload consignment lookup filters by filename, scope and txnTime.
			if(iCon == null)
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest.and(scopeTest.and(transactionTime)));
			if(iCon == null)
				return null;
			return getWorkflowWithOID(iCon.getWorkflowContext().getWorkflowStubOID());
		}
		catch(ScopeNotFoundException snfe)
		{
			throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}
	}
	
    /**
     * Finds a consignment by file name and exact processing start time, as IssuerConsignment and
     * then as UploadConsignment, and otherwise falls back to a script request matched by file name
     * only. It returns the matching workflow stub, or null when nothing matches. Along the way it
     * sets the rejected and processing counters by the same rules as
     * getConsignmentWorkflowWithFilename(String). Unlike that method, it never throws for a
     * terminal error.
     */
    public WorkflowStub getConsignmentWorkflowWithFilenameBasedTxnTime(String filename, String txnTime) throws WorkflowOperationsException, Exception
	{
		DatabaseSession session = takeSession();
		boolean issuerConsignment = true;
        EMVScriptRequest emvRequest = null;
		try
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression fileTest = builder.get("sourceFilename").equal(filename);
			
		    Expression transactionTime = builder.get("consignmentdata").get("processing_start_time").equal(Timestamp.valueOf(txnTime.trim()));
			
			ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest.and(transactionTime));
			
			if(iCon == null)
            {
				iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest.and(transactionTime));
                // Set before the upload read, so it is false for both the upload and
                // script-request outcomes.
                issuerConsignment = false;
                if(iCon == null)
			        emvRequest = (EMVScriptRequest)session.readObject(EMVScriptRequest.class, fileTest);
            }
            if(iCon != null)
            {
                if(issuerConsignment)
                {    
                    // Issuer case: the rejected count is the number of child requests in state
                    // 200, and the processing count is the number below 100. Both are matched
                    // through the consignment primary key.
                    Expression rejectedRequest = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
			        ReadAllQuery readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(IssuerCardRequest.class);
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").equal(200))); 
			        readAllQuery.dontMaintainCache();
			        Vector response=(Vector)session.executeQuery(readAllQuery);
                    setRejectedRequestCount(response.size());
			        /* a current state below 100 indicates
			         * that the request processing is in progress
			         * */
			        readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(IssuerCardRequest.class);
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").lessThan(100))); 
			        readAllQuery.dontMaintainCache();
			        response=(Vector)session.executeQuery(readAllQuery);
                    setRequestProcessingCount(response.size());
                }
                else //means consignment is Import file
                {    

                    // Upload case: manifest requests at or below state 50 count as still
                    // processing, and the rejected count keeps its previous value.
                    Expression rejectedRequest = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
			        ReadAllQuery readAllQuery  = new ReadAllQuery();
			        readAllQuery.setReferenceClass(UploadManifestRequest.class);
			        readAllQuery.addPartialAttribute("_state");
			        readAllQuery.setSelectionCriteria(rejectedRequest.and(builder.get("_state").lessThanEqual(50))); 
			        readAllQuery.dontMaintainCache();
			        Vector response=(Vector)session.executeQuery(readAllQuery);
                    setRequestProcessingCount(response.size());
                }

                
                return getWorkflowWithOID(iCon.getWorkflowContext().getWorkflowStubOID());
            }
            else if(emvRequest != null)
            {    
                // A script request counts as a single request in progress.
                setRequestProcessingCount(1);
	            Message.trace("Workflw id "+emvRequest.getWorkflowStubOID());
                return getWorkflowWithOID(emvRequest.getWorkflowStubOID());
            }
            	// Nothing matched, so both counters keep the values from the previous call.
            	return null;
	        }
	        finally
	        {
		        returnSession(session);
	        }
        }
	
	/**
	 * Find the workflow stub associated with a request defined by the tracking reference number.
	 */
	public WorkflowStub getRequestWorkflowWithTRN(String scopeName, String trackingRefNo)
														throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		try
		{
			// A ScopeNotFoundException from getScope becomes the WorkflowOperationsException
			// thrown below.
			Scope scope = getScope(session, scopeName);
			// Matches a CardRequest by tracking id limited to the scope. A request with no match
			// returns null instead of throwing.
			CardRequest r = (CardRequest)getRequest(session, scope, trackingRefNo);
			if(r == null)
				return null;
			return getWorkflowWithOID(r.getWorkflowStubOID());
		}
		catch(ScopeNotFoundException snfe)
		{
			throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Find the workflow stub associated with a request defined by the tracking reference number.
	 */
	public Object getRequestWorkflowWithTRN(String trackingRefNo)
														throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		try
		{
			// Tries a CardRequest first and returns its WorkflowStub. Otherwise it falls back to
			// any Request with this tracking id and returns that Request object itself, not a
			// stub, so callers must check the runtime type of the result.
			CardRequest r = (CardRequest)getRequest(session, trackingRefNo);
			if(r != null)
				return getWorkflowWithOID(r.getWorkflowStubOID());
			// getExternalRequest reads against the base Request class, so it can find request
			// types that are not CardRequests.
			Request request = (Request)getExternalRequest(session, trackingRefNo);
			if(request == null)
				return null;
			return request;				
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Returns the CardEvent whose trackingid equals eventRefNo, read through a pooled session that
	 * is handed back before returning.
	 */
	public CardEvent getCardEventRequestWorkflowWithTRN(String eventRefNo)
											throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		try
		{
			return getCardEvent(session, eventRefNo);
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Reads a single CardEvent by tracking id through the caller's session; the caller owns that
	 * session and returns it.
	 */
	private CardEvent getCardEvent(Session session, String eventRefNo)
	{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression trnTest = builder.get("trackingid").equal(eventRefNo);
			return (CardEvent)session.readObject(CardEvent.class, trnTest);
	}


	/**
	 * Returns an iterator over workflow stubs of issuer and upload consignments whose last
	 * transition time lies between start and stop (both ends included) and whose consignment area
	 * belongs to the named scope. Rows are read from a cursored stream as the iterator advances.
	 */
	public Iterator getAllConsignmentWorkflowsInPeriod(String scopeName, Timestamp start, Timestamp stop)
											throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		try
		{
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression typeTest1 = 
				builder.getField("WORKFLOW_TYPE").equal("IssuerConsignment");
			Expression typeTest2 = 
				builder.getField("WORKFLOW_TYPE").equal("UploadConsignment");
			Expression timeTest = builder.getField("LAST_TXN_TIME").between(start, stop);
			// Only the stubs of the consignments whose area is in the scope.
			ReportQuery inScope = new ReportQuery(ConsignmentStateMachine.class, new ExpressionBuilder());
			inScope.addAttribute("primaryKey");
			inScope.setSelectionCriteria(inScope.getExpressionBuilder().get("area").get("scope").equal(getScope(session, scopeName)));
			// The scope test is a subquery: it selects primary keys of ConsignmentStateMachine
			// rows whose area is in the scope, and the stub's workflowOID must be one of them.
			Expression scopeTest = builder.get("workflowOID").in(builder.subQuery(inScope));
			ReadAllQuery query = new ReadAllQuery();
			query.setReferenceClass(WorkflowStub.class);
			// A cursored stream fetches rows on demand instead of loading the whole result into
			// memory.
			query.useCursoredStream();
			query.setSelectionCriteria(typeTest1.or(typeTest2).and(timeTest).and(scopeTest));
			CursoredStream stream = (CursoredStream)session.executeQuery(query);
			return new CursoredStreamIterator(stream);
		}
		catch(ScopeNotFoundException snfe)
		{
			throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}
	}
	
    /**
     * Builds the shared paging query for consignments whose processing start time lies in a
     * window. It has no reference class, so the caller sets IssuerConsignment or UploadConsignment
     * and the first row. Rows come back ordered by start time ascending and partially loaded.
     */
    private ReadAllQuery makeAllConsignmentWorkflowsInPeriodQuery(Timestamp start, Timestamp stop, String pmaoId, int noofRec)
    {
        ExpressionBuilder builder = new ExpressionBuilder();
        ReadAllQuery icquery = new ReadAllQuery();
        Expression typeTest1 = null;
        
        // Without pmaoId the window starts at start. With pmaoId, its value is parsed with
        // Timestamp.valueOf and replaces start as the lower bound.
        if(pmaoId == null)
            typeTest1 = builder.get("consignmentdata").get("processing_start_time").between(start, stop);
        else
            //pmaoId holds the processing start time to continue from
            typeTest1 = builder.get("consignmentdata").get("processing_start_time").between(Timestamp.valueOf(pmaoId), stop);
        
        icquery.setSelectionCriteria(typeTest1);

        //Add partial attributes to help reduce contention in the parent table
        //and improve retrieval times.
        icquery.addPartialAttribute("completed");
        icquery.addPartialAttribute("primaryKey");
        icquery.addPartialAttribute("sourceFilename");
        icquery.addPartialAttribute("terminalError");
        icquery.addPartialAttribute("consignmentdata");
        icquery.addPartialAttribute("providedRequestsCount");
        icquery.addPartialAttribute("context");
        icquery.addPartialAttribute("workflowContext");
        
        // Ordering by start time makes row offsets stable between page requests for the same
        // window.
        icquery.addOrdering(builder.get("consignmentdata").get("processing_start_time").ascending()); 
        
        // EclipseLink treats max rows as the end row when a first result is also set. With
        // setFirstResult(n - 10) and setMaxRows(n), a page therefore holds at most ten rows, n -
        // 10 through n - 1.
        icquery.setMaxRows(noofRec);
    	
        //partial atributes query should not maintain cache
        icquery.dontMaintainCache();
        return icquery;
    }	
	
	/**
	 * Returns one page of input files started between start and stop as a map keyed "Issuer
	 * Consignments", "Upload Consignments", "EMVScript Requests", "RecordCount" and "FetchSDS".
	 * noofRec is the end row over the combined sequence of issuer, then upload, then script
	 * records, and the page begins ten rows earlier. Example: noofRec 30 with 15 issuer records
	 * asks for issuer rows 20 to 29, gets none, and then asks for upload rows 5 to 14.
	 */
	public Map getAllConsignmentWorkflowsInPeriod(Timestamp start, Timestamp stop, String pmaoId, int noofRec) throws Exception
	{
        DatabaseSession session = takeSession();
		HashMap consignments = new HashMap(5);
        // The page size is fixed at ten, so each query starts ten rows before its end row.
        int startRowToFetch = noofRec-10;
        int recCount = 0; 
        // Defaults returned when nothing overrides them: RecordCount 0 and FetchSDS false. Any
        // failure is passed on to the caller as an Exception.
        consignments.put("RecordCount",recCount);
        consignments.put("FetchSDS",Boolean.FALSE);
        try
        {
            // The issuer page is read first, and it decides whether the later tables are read at
            // all.
            ReadAllQuery icquery = makeAllConsignmentWorkflowsInPeriodQuery(start, stop, pmaoId, noofRec);
            icquery.setFirstResult(startRowToFetch);
            icquery.setReferenceClass(IssuerConsignment.class);
            Object icResults = session.executeQuery(icquery);
            Vector iCon = new Vector();
            if(icResults != null) 
            {
                iCon = (Vector)icResults;
                consignments.put("Issuer Consignments",iCon);
            }
            else
                consignments.put("Issuer Consignments",iCon);
                    
            //Subtract the issuer consignment count for the period
            //to find the record boundaries of the upload consignments.

            Object ucResults = null;
            Vector uCon = new Vector();
            // Ten or more issuer rows fill the page, so upload consignments are not read and an
            // empty vector is stored for them.
            if(icResults != null && ((Vector)icResults).size() >= 10)
            {
                consignments.put("Upload Consignments",uCon);
            }
            else
            {
               // Otherwise the issuer total in the window is subtracted to turn the overall end
               // row into an end row within the upload results. Math.abs keeps that value from
               // going negative.
               recCount=PMARecordNavigationHelper.getICRecordCount(start, stop, "ICRecCount", takeSession());
               noofRec = Math.abs(noofRec-recCount);
               startRowToFetch = noofRec-10;
               ReadAllQuery ucquery = makeAllConsignmentWorkflowsInPeriodQuery(start, stop, pmaoId, noofRec);
               ucquery.setFirstResult(startRowToFetch);
               ucquery.setReferenceClass(UploadConsignment.class);
               ucResults=session.executeQuery(ucquery);
               if(ucResults != null)
               {     
                    uCon=(Vector)ucResults;
                    consignments.put("Upload Consignments",uCon);
               }
               else
                    consignments.put("Upload Consignments",uCon);
            }
        
           Vector emvRequests=new Vector();
           Object emvResults=null;
           // The same ten-row rule applies here: a full upload page skips the script query and
           // stores an empty vector.
           if(ucResults != null && ((Vector)ucResults).size() >= 10)
           {
                consignments.put("EMVScript Requests",emvRequests);
           }  
            else
            {    
               //Skip past the issuer and upload consignment records.
               recCount=PMARecordNavigationHelper.getUCRecordCount(start, stop, "UCRecCount", takeSession());
               recCount = recCount + PMARecordNavigationHelper.getICRecordCount(start, stop, "ICRecCount", takeSession());

               // Subtracting the issuer and upload totals gives the end row within the script
               // results. Example: noofRec 40 with 15 issuer and 12 upload records gives end row
               // 13 and start row 3.
               noofRec = Math.abs(noofRec-recCount);
               startRowToFetch = noofRec-10;
               
               ExpressionBuilder builder = new ExpressionBuilder();
               
                // A script request is in the window when any of its four script sequence dates
                // falls between start and stop.
                Expression exp1 = builder.get("scriptSequence_1_Date").between(start, stop);
                Expression exp2 = builder.get("scriptSequence_2_Date").between(start, stop);
                Expression exp3 = builder.get("scriptSequence_3_Date").between(start, stop);
                Expression exp4 = builder.get("scriptSequence_4_Date").between(start, stop);
              
                ReadAllQuery emvscriptfilesquery = new ReadAllQuery();
                emvscriptfilesquery.setSelectionCriteria(exp1.or(exp2.or(exp3.or(exp4))));
                // Ordering by file name and then by each sequence date gives a stable row order
                // for offset paging.
                emvscriptfilesquery.addAscendingOrdering("sourceFilename");
                emvscriptfilesquery.addAscendingOrdering("scriptSequence_1_Date");
                emvscriptfilesquery.addAscendingOrdering("scriptSequence_2_Date");
                emvscriptfilesquery.addAscendingOrdering("scriptSequence_3_Date");
                emvscriptfilesquery.addAscendingOrdering("scriptSequence_4_Date");
                emvscriptfilesquery.setMaxRows(noofRec);
                emvscriptfilesquery.setFirstResult(startRowToFetch);
                
                emvscriptfilesquery.dontMaintainCache();
                emvscriptfilesquery.setReferenceClass(EMVScriptRequest.class);
                
                emvResults = session.executeQuery(emvscriptfilesquery);
                if(emvResults != null)
                {    
                    emvRequests=((Vector)emvResults);
                    consignments.put("EMVScript Requests",emvRequests);
                }
                else
                    consignments.put("EMVScript Requests",emvRequests);
            }  
                //The total record count is only computed once the last page is reached.
                if(emvResults == null || ((Vector)emvResults).size() < 10)
                {
                                // The total across all three tables is computed only on the last
                                // page, a short or missing script page. Then FetchSDS is set to
                                // TRUE; on earlier pages the defaults put before the try stay in
                                // the map.
                                recCount=PMARecordNavigationHelper.getUCRecordCount(start, stop, "UCRecCount", takeSession());
                                recCount = recCount + PMARecordNavigationHelper.getICRecordCount(start, stop, "ICRecCount", takeSession());
                                recCount = recCount + PMARecordNavigationHelper.getEMVRecordCount(start, stop, "EMVScriptRequest",takeSession());
                                consignments.put("FetchSDS",Boolean.TRUE);
                                consignments.put("RecordCount",recCount);
                }
        }
        catch (Throwable e)
        {
            // Any Throwable, errors included, is printed and rethrown as an Exception that keeps
            // the original as its cause.
            e.printStackTrace();
            throw new Exception(e.getMessage(), e);
        }
        finally
        {
            returnSession(session);
        }
        return consignments; 
	}
    
	
	/**
	 * Returns the source file names of every IssuerConsignment whose area is in the named scope,
	 * in query order. Upload consignments are not included.
	 */
	public String[] getConsignmentWorkflowFilenames(String scopeName)
		throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		String result[] = null;
		int tempIndex = 0;
		try
		{
			Scope scope = getScope(session, scopeName);
			ExpressionBuilder builder = new ExpressionBuilder();
			Expression scopeTest = builder.get("area").get("scope").equal(scope);
			Vector iCon = session.readAllObjects(IssuerConsignment.class, scopeTest);
			// The array is sized from the result vector, so each slot is filled exactly once by
			// the loop below.
			result = new String[iCon.size()];
			for(Enumeration e = iCon.elements() ; e.hasMoreElements() ;)
			{
				result[tempIndex++] = ((IssuerConsignment)e.nextElement()).getSourceFilename();
			}
			return result;
		}
		catch(ScopeNotFoundException snfe)
		{
			throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}
	}

	/**
	 * Same as the scoped overload, but reads every IssuerConsignment in all scopes as full
	 * objects.
	 */
	public String[] getConsignmentWorkflowFilenames()
		throws WorkflowOperationsException
	{
		DatabaseSession session = takeSession();
		String result[] = null;
		int tempIndex = 0;
		try
		{
			Vector iCon = session.readAllObjects(IssuerConsignment.class);
			result = new String[iCon.size()];
			for(Enumeration e = iCon.elements() ; e.hasMoreElements() ;)
			{
				result[tempIndex++] = ((IssuerConsignment)e.nextElement()).getSourceFilename();
			}
			return result;
		}
		finally
		{
			returnSession(session);
		}
	}
	
	/**
	 * Reads one CardRequest by tracking id limited to the scope through the caller's session;
	 * returns null when none matches.
	 */
	private Request getRequest(Session session, Scope scope, String trid)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression trnTest = builder.get("trackingid").equal(trid);
		Expression scopeTest = builder.get("area").get("scope").equal(scope);
		return (Request)session.readObject(CardRequest.class, trnTest.and(scopeTest));
	}

	/**
	 * Same lookup without a scope filter, so the first CardRequest with this tracking id in any
	 * scope is returned.
	 */
	private Request getRequest(Session session, String trid)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression trnTest = builder.get("trackingid").equal(trid);
		return (Request)session.readObject(CardRequest.class, trnTest);
	}

	/**
	 * Reads against the base Request class, so it can return request types that getRequest, which
	 * reads CardRequest only, cannot.
	 */
	private Request getExternalRequest(Session session, String trid)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression trnTest = builder.get("trackingid").equal(trid);
		return (Request)session.readObject(Request.class, trnTest);
	}

	/**
	 * Prints the consignment adaptor's fields to standard output one per line, or "Stub: null" for
	 * a missing stub.
	 */
	private void showConsignment(WorkflowStub stub)
		throws WorkflowOperationsException
	{
		if(stub == null)
		{
			System.out.println("Stub: null");
		}else
			
		{
			// getParkedRequestsCount is given this operations object so the adaptor can run its
			// own query through it.
			ConsignmentWorkflowOperationsAdapter wa = ConsignmentWorkflowOperationsAdapter.makeIssuerConsignmentAdaptor(stub);
			System.out.println("Destination ID: " + wa.getDestinationID());
			System.out.println("Filename: " + wa.getFilename());
			System.out.println("Parked Requests Count: " + wa.getParkedRequestsCount(this));
			System.out.println("Request Count: " + wa.getRequestCount());
			System.out.println("getRequestsNotOutputInDPCount: " + wa.getRequestsNotOutputInDPCount());
			System.out.println("Source ID: " + wa.getSourceID());
			System.out.println("getSuccessfulRequestCount: " + wa.getSuccessfulRequestCount());
			System.out.println("Workflow State: " + wa.getWorkflowState());
			System.out.println("Last txn time: " + wa.getLastStateTransitionTime());
			System.out.println("Start time: " + wa.getStartTime());
			System.out.println("Stub OID: " + wa.getWorkflowStubOID());
		}
	}

	/**
	 * Prints the request adaptor's file name, states, last transition time and stub OID to
	 * standard output, or "Stub: null".
	 */
	private void showRequest(WorkflowStub stub)
	{
		if(stub == null)
		{
			System.out.println("Stub: null");
		}else
		{
			RequestWorkflowOperationsAdapter ra = RequestWorkflowOperationsAdapter.makeIssuerRequestAdaptor(stub);
			System.out.println("Consignment filename: " + ra.getConsignmentFilename());
			System.out.println("State: " + ra.getState());
			System.out.println("Workflow State: " + ra.getWorkflowState());
			System.out.println("Last txn time: " + ra.getLastStateTransitionTime());
			System.out.println("Stub OID: " + ra.getWorkflowStubOID());
		}
	}
	
	
	/**
	* Returns the cards of the account that the request's soft card belongs to, latest issued first.
	*/
	public  Iterator getRelatedCardRequests(WorkflowStub stub, String trackingRef) throws Exception
	{
	
        Iterator softcardsItr = null;
		IssuerCardRequest icr = null;
		EMVScriptRequest emvRequest = null;
		UploadManifestRequest umr = null;
		SoftCard sc = null;
		String reqDetail = null;
		Request req = null;
		CardHistory ch = null;
		Vector previousReqDetail = null;
		UnitOfWork uow = null;
		previousReqDetail = new Vector();
        
        Account account = null;
        List softCardRequests = null;
		boolean flag = false;
		Vector relatedRequests = null;
		
		log.trace("Enter-PMAWorkflowOperations.getRelatedCardRequests...");

		try
		{	

			// The unit of work is used only to read the account's cards and is always rolled back
			// in finally, so nothing is written.
			uow = takeUnitOfWork(); 
			// The soft card comes from whichever of the three request types the stub's workflow
			// is. For any other workflow type sc stays null and the method returns null.
			if(stub.getWorkflow() instanceof IssuerCardRequest) 
			{
				log.trace("PMAWorkflowOperations.getRelatedCardRequests : instanceof IssuerCardRequest");
				icr = (IssuerCardRequest) stub.getWorkflow();
				if(icr != null)
					   sc  = icr.getSoftCard();		
			}
			else if(stub.getWorkflow() instanceof UploadManifestRequest)
			{
				log.trace("PMAWorkflowOperations.getRelatedCardRequests : instanceof UploadManifestRequest");
				umr = (UploadManifestRequest) stub.getWorkflow();
				// This trace reads the soft card's id before the null check on the next line, so
				// umr and its soft card must both be present at this point.
				log.trace("PMAWorkflowOperations.getRelatedCardRequests : umr" +umr.getSoftCard().getCardId());
				if(umr != null)
				{
					   sc  = umr.getSoftCard();		
				}
			}
			else if(stub.getWorkflow() instanceof EMVScriptRequest)
			{
				log.trace("PMAWorkflowOperations.getRelatedCardRequests :instanceof EMVScriptRequest");
				emvRequest = (EMVScriptRequest) stub.getWorkflow();
				if(emvRequest != null)
					   sc  = emvRequest.getSoftCard();
			}
			// Only the account assignment is guarded by the sc check. When sc is null, account
			// stays null, so the block below is skipped and null is returned.
			if(sc != null)
			   account = sc.get_t1Account();			
				if (account!= null ) 
				{	
                    // Cards are read through the unit of work and sorted latest issued first by
                    // sortedIssuedCards.
                    SoftCard[] cards = getAllCardsForCardAccount(uow, account);
                    softcardsItr = sortedIssuedCards(cards);
				}
            
            
         return softcardsItr;   
			
		}
		catch(Exception e)
		{
			// Any failure is printed and logged, then rethrown as a new Exception that carries
			// only the message.
			e.printStackTrace();
			Message.error(e.getMessage());
			throw new Exception(e.getMessage());
		}
		finally
		{
			if(uow != null)
				rollbackUnitOfWork(uow);						
			log.trace("Exit-PMAWorkflowOperations.getRelatedCardRequests...");
		}
	}
    
    /**
     * Turns a soft card's status code into a label: 3 is CANCELLED, 2 is SUSPENDED, and 0 or any
     * unlisted code is UNKNOWN.
     */
    private String getSoftCardStatusDescription(SoftCard softCard)
    {
		// For status 1 the checks run in order: Expired, then Pending, then "Not Available" when
		// the card has no id, else Active.
		int cardStatus = softCard.getCardStatus();
		if(cardStatus == 3)
			return "CANCELLED";
		else  if(cardStatus == 2)
			return "SUSPENDED";
		else if(cardStatus == 0)
			return "UNKNOWN";
		else if(cardStatus == 1)
		{
			if(softCard.isExpired())
				return "Expired";
			else if(softCard.isPending())
				return "Pending";
			else if (softCard.getCardId() == null)
				return "Not Available";
			else
				return "Active";
		}
        return "UNKNOWN";
	}	
	
	
	/**
	 * Builds the session manager from the application configuration bean and constructs an
	 * instance with a new messenger, then only prints two lines; no query is run.
	 */
	public static void main(String args[])
	 throws Exception
	{
	    String scopeName = "PRHP";
	    AffinaTOPLinkSessionManager pmaDB = (AffinaTOPLinkSessionManager)AppConfig.getBean("sessionManager_pma");
	
	    OperationsMessenger pmaPIKAmsg = new OperationsMessenger("PMA.WORK.PMA.PR", null);
	    new PMAWorkflowOperations("PR", pmaDB, pmaPIKAmsg);
	    System.out.println("Testing PMAWorkflowOperations");
	    System.out.println("Testing getAllConsignmentWorkflowsInPeriod");
	}
 	
    /**
     * Returns the ProviderError message stored for the consignment with this file name in the
     * scope, tried as IssuerConsignment and then as UploadConsignment.
     */
    public String getConsignmentFailedDetails1(String consignmentFileName, String scopeName) throws Exception
    {
        DatabaseSession session = takeSession();
        try
        {
           Scope scope = getScope(session, scopeName);
			if(scope == null)
				throw new Exception("Cannot find scope " + scopeName);
	       ExpressionBuilder builder = new ExpressionBuilder();
	       Expression fileTest = builder.get("sourceFilename").equal(consignmentFileName);
	       Expression scopeTest = builder.get("area").get("scope").equal(scope);
			
	       ConsignmentStateMachine iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest.and(scopeTest));
	       if(iCon == null)
	       {
	            iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest.and(scopeTest));
	       }    
		   // A missing consignment returns the text "Unknown Rejection Message" as a value, while
		   // a consignment with no ProviderError row throws an Exception with that same text.
		   if(iCon == null)
			    return "Unknown Rejection Message";
           Expression providerErrorExp = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
                  ProviderError providerError = (ProviderError)session.readObject(ProviderError.class, providerErrorExp);
                  if(providerError == null)
                    throw new Exception("Unknown Rejection Message");
           return providerError.getMessage(); 		                
           	 		
	     }
		catch(ScopeNotFoundException snfe)
	    {
			    throw new WorkflowOperationsException("Cannot find scope " + scopeName, snfe);
		}
		finally
		{
			returnSession(session);
		}                        

    }

    /**
     * Builds a flat list describing one input file: its name, a type label, its state and a
     * rejection message.
     */
    public List getConsignmentFailedDetails(String consignmentFileName, String txnTime) throws Exception
    {
        DatabaseSession session = takeSession();
        ArrayList consignmentFailedDetails=new ArrayList();
        Expression providerErrorExp;
        ProviderError providerError;
        IssuerConsignment ic=null;
        UploadConsignment uc=null;
        EMVScriptRequest emvRequest=null;
        
        ConsignmentStateMachine iCon = null;
        try
        {
           ExpressionBuilder builder = new ExpressionBuilder();
	       // With a null txnTime the first match by file name alone is used. Otherwise issuer and
	       // upload consignments must also match the processing start time exactly, while script
	       // requests are always matched by file name only.
	       if( txnTime == null)
	       {
	            //Here, we are sure that only one unique file maps to one entry in IC or UC.
	            Expression fileTest = builder.get("sourceFilename").equal(consignmentFileName);
	            iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest);
	            if(iCon == null)
	            {
	                iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest);
	                if(iCon == null)
		                emvRequest = (EMVScriptRequest)session.readObject(EMVScriptRequest.class, fileTest);
                }
            }    
            else 
            {
                Expression fileTest = builder.get("sourceFilename").equal(consignmentFileName);
                Expression transactionTime = builder.get("consignmentdata").get("processing_start_time").equal(Timestamp.valueOf(txnTime.trim()));
		        iCon = (IssuerConsignment)session.readObject(IssuerConsignment.class, fileTest.and(transactionTime));
		        if(iCon == null)
		        {
		            iCon = (UploadConsignment)session.readObject(UploadConsignment.class, fileTest.and(transactionTime));
 		            if(iCon == null)
 		                emvRequest = (EMVScriptRequest)session.readObject(EMVScriptRequest.class, fileTest);
                }
            }
            
            // The file name is added even when nothing matches, so a one-element list means
            // neither a consignment nor a script request was found.
            consignmentFailedDetails.add(consignmentFileName);
            // A script request gives four entries: the name, "Script Request File", its state as
            // an Integer and a fixed message. No ProviderError is looked up for it.
            if(emvRequest  != null)
            { 
                consignmentFailedDetails.add("Script Request File");
                consignmentFailedDetails.add(new Integer(emvRequest.getState()));    
                consignmentFailedDetails.add("Rejection Message Not Known");
           }
            
             
            // At most one of these two instanceof tests holds. Each adds the type label and the
            // current state, so a found consignment also gives four entries once the message is
            // added below.
            if(iCon instanceof  IssuerConsignment)
            {    
                ic = (IssuerConsignment)iCon;
                consignmentFailedDetails.add("Batch Request File");
                consignmentFailedDetails.add(ic.getCurrentState());
                
                
            }  
            if(iCon instanceof UploadConsignment) 
            {   
                uc = (UploadConsignment)iCon;
                consignmentFailedDetails.add("Import Card File");
                consignmentFailedDetails.add(uc.getCurrentState());
            }
            if(iCon != null)
            {
                    // The ProviderError is matched by the consignment primary key, and a missing
                    // row becomes "Rejection Message Not Known" instead of an exception.
                    providerErrorExp = builder.get("consignmentPrimaryKey").equal(iCon.getPrimaryKey());
                    providerError = (ProviderError)session.readObject(ProviderError.class, providerErrorExp);
                    if(providerError == null)
                            consignmentFailedDetails.add("Rejection Message Not Known");
                    else
                        consignmentFailedDetails.add(providerError.getMessage());
                }     
            


             return consignmentFailedDetails;
	  }
	
	  finally{
              returnSession(session);
      }
   }
   
    


    
   /**
    * Collects the workflow stubs of every issuer consignment, upload consignment and script
    * request that share this file name, reading each table through a cursored stream.
    */
   public Iterator getAllDuplicateConsignmentWorkflows(String fileName) throws Exception
   {
       DatabaseSession session = takeSession();
       // The HashSet drops stubs that compare equal, and its iterator gives them in no particular
       // order.
       Set workflowStubSet = new HashSet();
       ReadAllQuery query = null;
       IssuerConsignment ic = null;
       UploadConsignment uc = null;
       EMVScriptRequest emvRequest = null;
       CursoredStreamIterator cursoredStreamIterator = null;
       CursoredStream stream = null;

       
       try
       {
            ExpressionBuilder builder = new ExpressionBuilder();
            Expression fileTest = builder.get("sourceFilename").equal(fileName);
            
            
            query = new ReadAllQuery();
			query.setReferenceClass(IssuerConsignment.class);
			query.useCursoredStream();
			query.setSelectionCriteria(fileTest);
			stream = (CursoredStream)session.executeQuery(query);
			cursoredStreamIterator = new CursoredStreamIterator(stream);

 			// Each consignment holds only the stub OID, so every row costs a separate
 			// getWorkflowWithOID lookup.
 			while(cursoredStreamIterator.hasNext())
			{
			    ic = (IssuerConsignment)cursoredStreamIterator.next();
                workflowStubSet.add(getWorkflowWithOID(ic.getWorkflowContext().getWorkflowStubOID()));

			 }
            
            query = new ReadAllQuery();
			query.setReferenceClass(UploadConsignment.class);
			query.useCursoredStream();
			query.setSelectionCriteria(fileTest);
			stream = (CursoredStream)session.executeQuery(query);
			cursoredStreamIterator = new CursoredStreamIterator(stream);

 			while(cursoredStreamIterator.hasNext())
			{
			    uc = (UploadConsignment)cursoredStreamIterator.next();
                workflowStubSet.add(getWorkflowWithOID(uc.getWorkflowContext().getWorkflowStubOID()));

			 }
            query = new ReadAllQuery();
			query.setReferenceClass(EMVScriptRequest.class);
			query.useCursoredStream();
			query.setSelectionCriteria(fileTest);
			stream = (CursoredStream)session.executeQuery(query);
			cursoredStreamIterator = new CursoredStreamIterator(stream);

 			while(cursoredStreamIterator.hasNext())
			{
			    emvRequest = (EMVScriptRequest)cursoredStreamIterator.next();
                workflowStubSet.add(getWorkflowWithOID(emvRequest.getWorkflowStubOID()));

			 }
             return workflowStubSet.iterator();
	     }
        finally
        {
            returnSession(session);
        }   
    }
    
    
    /**
     * Returns an iterator over every Scope row, fetched on demand from a cursored stream.
     */
    public Iterator getAllAvailableScopes() throws Exception
    {
        DatabaseSession session = takeSession();
        ReadAllQuery query;
        CursoredStream stream;
        try
		{
			query = new ReadAllQuery();
			query.setReferenceClass(Scope.class);
			query.useCursoredStream();
			stream = (CursoredStream)session.executeQuery(query);
			return new CursoredStreamIterator(stream);
		}
		finally
		{
			returnSession(session);
		}
    }




    /**
     * Returns the distinct service names found in WORKFLOW_STUBS, read with raw SQL rather than
     * through mapped classes.
     */
    public List getAllAvailableServices() throws Exception
    {
        DatabaseSession session = takeSession();
        ReadAllQuery query = null;
        Vector stream = null;
        DatabaseRecord dr;
        ArrayList services = new ArrayList();
        
        try
		{
			// Each row comes back as a DatabaseRecord keyed by the upper-case column name, which
			// is why SERVICE_NAME is read below.
			stream = (Vector)session.executeSQL("Select distinct service_name from WORKFLOW_STUBS");
			for(int i=0;i<stream.size();i++)
			{
			    dr = (DatabaseRecord)stream.get(i);
			    services.add(dr.get("SERVICE_NAME"));
			} 
            return services;
		}
		finally
		{
			returnSession(session);
		}
    }
    

   /**
   * Retrieves the SoftCard objects for a given Account.
   */
    private SoftCard[] getAllCardsForCardAccount(UnitOfWork uow, Account account) 
    {
            // Reads the account's associated soft cards through the given unit of work and copies
            // them into an array; an empty vector gives an empty array.
            return (SoftCard[]) Account.getAssociatedSoftcardsVector(uow, account).toArray(new SoftCard[0]);
    }

    /**
    * Sort SoftCard objects based on the Card Issued time.
    */

    private Iterator sortedIssuedCards(SoftCard[] cards) 
    {

            Iterator result = null;
            // Collects the cards in the final order; a null cards array leaves it empty, so an
            // empty iterator is returned.
            Vector sortedcards = new Vector();
            HashMap scHashMap = null;
            Object[] scPk = null;
            Object temp = null;
            try
            {
              if(cards != null)
              {
                  int len = cards.length;
                  log.trace("sortedIssuedCards > cards.length:"+len);
                  scHashMap = new HashMap(len);
                  int i;
                  for (i = 0; i < len; i++)
                  {
                      SoftCard sc = cards[i];
                      // Cards are keyed by issue time in milliseconds wrapped as BigDecimal, so
                      // the keys can be compared with compareTo during the sort.
                      scHashMap.put(new BigDecimal(sc.getTimeofIssue().getTime()), sc);
                      log.trace("sortedIssuedCards > cards getTimeofIssue(long):"+sc.getTimeofIssue().getTime());
                   }
                  scPk = new BigDecimal[len];

                  Set s = scHashMap.keySet();
                  scPk = s.toArray();
                  //Sorting on the basis of Issued TimeStamp.
                  for(i=len-1; i>=0; i--)
                  {
                      // A bubble sort that moves the larger key toward the front on each pass,
                      // leaving the keys in descending order so the latest issued card comes
                      // first. Example: keys 100, 300, 200 end as 300, 200, 100.
                      for(int j=1; j<=i; j++)
                      {
                          //Time stored as long value.
                          if(((BigDecimal)scPk[j-1]).compareTo((BigDecimal)scPk[j]) < 0)
                          {
                              temp = scPk[j-1];
                              scPk[j-1] = scPk[j];
                              scPk[j] = temp;
                          }
                      }	
                  }

                  for (i = 0; i < len; i++ )
                  {
                      // Each sorted key is mapped back to its card through the map built above.
                      sortedcards.add(scHashMap.get((BigDecimal)scPk[i]));		
                  }
            }
		}catch (Exception e)
		{
               e.printStackTrace();
		}
		// Exceptions during sorting are printed and not rethrown, so the caller always gets an
		// iterator, possibly over fewer cards.
		return sortedcards.iterator();
    }
    
   /**
   * This method is used to get the Scope for the Bureau Name
   */
    public String getScope(String bureauName) throws Exception
    {
           DatabaseSession session = takeSession();
           Vector scopeVector = null;
	   String scopeName = null;
	   DatabaseRecord dr;
	   // #DESTINATION_ID is a named parameter bound from the argument vector, so the bureau name
	   // is never spliced into the SQL text.
	   String query = "SELECT SCOPE FROM BUREAUS WHERE DESTINATION_ID = #DESTINATION_ID";
	   try
	   {
	   	   DataReadQuery scopeQuery = new DataReadQuery(new SQLCall(query));
	   	   scopeQuery.addArgument("DESTINATION_ID");
	   	   Vector arguments = new Vector(1);
	   	   arguments.add(bureauName);
	   	   scopeVector = (Vector)session.executeQuery(scopeQuery, arguments);
	   	   // Exactly one row is required: no row and several rows both throw. The catch rewraps
	   	   // any exception as a new Exception that carries only the message.
	   	   if(scopeVector.size()==0)
	   	   {
       	  	  //No Scope Found
			   throw new Exception("Scope not found");
       	       }
       	       else if(scopeVector.size()>1)
	   	   {
		  //multiple Scopes Found
		   throw new Exception("Multiple Scopes found");
	   	   }
       	else
       	{
          // With the size checks above, this loop runs exactly once and takes the SCOPE column of
          // the single row.
          for(int i=0;i<scopeVector.size();i++)
	   	   {
		       	dr = (DatabaseRecord)scopeVector.get(i);
		       	scopeName = (String)dr.get("SCOPE");
	        }
       	}
	   } catch(Exception e)
	   {
		throw new Exception(e.getMessage());
	   }
	   finally
	   {
		returnSession(session);
	    }
	return scopeName;

   }


    /**
     * Returns up to noofrec issuer consignments and up to noofrec upload consignments whose
     * stateNumber is not 3, as arrays ordered by primary key. The map keys are "Issuer
     * Consignments" and "Upload Consignments".
     */
    public Map getPMAIncompleteInputFiles(String pmaoid , int noofrec) throws Exception
    {
	DatabaseSession session = takeSession();
        HashMap consignments = new HashMap(2);
        Vector iCon=null,uCon = null;
	try
	{
	    ReadAllQuery icquery = new ReadAllQuery();
	    icquery.setReferenceClass(IssuerConsignment.class);
            ExpressionBuilder builder = new ExpressionBuilder();
	    Expression processStartTxn = builder.get("stateNumber").notEqual(3);
    
        // pmaoid, when given, is the last primary key already seen, so only larger keys are read;
        // this is how callers page.
        if(pmaoid != null)
			processStartTxn = processStartTxn.and(builder.get("primaryKey").greaterThan(new BigDecimal(pmaoid)));

	    icquery.setSelectionCriteria(processStartTxn);
	    // Issuer rows are partial objects carrying only these four attributes, while the upload
	    // query below loads full objects.
	    icquery.addPartialAttribute("primaryKey");
	    icquery.addPartialAttribute("sourceFilename");
            icquery.addPartialAttribute("consignmentdata");
            icquery.addPartialAttribute("providedRequestsCount");

	    icquery.addAscendingOrdering("primaryKey");
        icquery.setMaxRows(noofrec);
        icquery.dontMaintainCache();
	    iCon=(Vector)session.executeQuery(icquery);
	    consignments.put("Issuer Consignments", iCon.toArray(new IssuerConsignment[iCon.size()]));
	   	
	    ReadAllQuery ucquery = new ReadAllQuery();
            ucquery.setReferenceClass(UploadConsignment.class);
            // The same expression is reused on the upload table, so both queries apply the state
            // filter and the key filter.
            ucquery.setSelectionCriteria(processStartTxn);
            ucquery.addAscendingOrdering("primaryKey");
            ucquery.setMaxRows(noofrec);
            ucquery.dontMaintainCache();
            uCon = (Vector)session.executeQuery(ucquery);
            consignments.put("Upload Consignments", uCon.toArray(new UploadConsignment[uCon.size()]));
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	    throw new Exception(e.getMessage());
	}
	finally
	{
	    returnSession(session);
	}
	return consignments;
    }

  /**
   * Returns every IssuerCardRequest in state 100, which getRequestState labels "Delivery Package
   * dispatched for delivery", as full objects. The query does not limit rows by pmaoid or noofrec.
   */
  public Vector getPMAIncompleteTrackingIDs(String pmaoid, int noofrec) throws Exception
  {
	 DatabaseSession session = takeSession();
         Vector iCon = null, uCon = null;
	 try
     {
         ReadAllQuery query = new ReadAllQuery();
	     ExpressionBuilder expressionBuilder = new ExpressionBuilder();
         query.setReferenceClass(IssuerCardRequest.class);
	     Expression exp = expressionBuilder.get("_state").equal(new Integer(100));
	     query.setSelectionCriteria(exp);
	     return (Vector)session.executeQuery(query);
     }
	 catch(Exception e)
	 {
	 	e.printStackTrace();
	 	throw new Exception(e.getMessage());
	 }
	 finally
	 {
	 	returnSession(session);
	 }
   }
   
   /**
    * Builds a report of input files started between start and stop that have failed, parked or
    * suspended child requests, or that ended in terminal error. The map holds "Issuer
    * Consignments" and "Upload Consignments", each a list of seven-entry lists. Each entry list
    * holds the file name, type label, start time, provided request count, parked sum, suspended
    * sum and failed count.
    */
   public HashMap getFilesWithParkedSuspendedRejectedRequests(Timestamp start, Timestamp stop) throws Exception
   {
        log.trace("enter getFilesWithParkedSuspendedRejectedRequests");
		DatabaseSession session = takeSession();
		HashMap consignments = new HashMap(2);
		Vector iCon = null;
		Vector uCon = null;
		ArrayList issuerCon = null;
		ArrayList uploadCons = null;
		int size = 0;
		int j = 0;
		int k = 0;
		ArrayList temp = null;
		IssuerConsignment tempIc = null;
		IssuerConsignment tempICArr[] = null;
		UploadConsignment tempUc = null;
		UploadConsignment tempUCArr[] = null;
		BigDecimal wfsoid[] = null;
		BigDecimal ucwfsoid[] = null;
		String cnt = null;
		DatabaseRecord databaseRow = null;
		Vector wfstubs = null;
		try
		{
		    ReadAllQuery icquery = new ReadAllQuery();
			icquery.setReferenceClass(IssuerConsignment.class);
            ExpressionBuilder builder = new ExpressionBuilder();
		    // Both ends of the window are included, and the same window is reused by the
		    // terminal-error passes further down.
		    Expression processStartTxn = builder.get("consignmentdata").get("processing_start_time").between(start, stop);
		    icquery.setSelectionCriteria(processStartTxn);	    
			icquery.addPartialAttribute("sourceFilename");	    
            icquery.addPartialAttribute("consignmentdata");
            icquery.addPartialAttribute("providedRequestsCount");
		    icquery.addPartialAttribute("context");
		    icquery.addPartialAttribute("workflowContext");
			icquery.dontMaintainCache();
             
	        iCon=(Vector)session.executeQuery(icquery);
            size = iCon.size();
            int i = 0;
            // Maps each workflow stub OID to its consignment, so a stub fetched in a batch can be
            // joined back to its file; upload consignments are added to the same map later.
            HashMap wsoidFilenameMap = new HashMap(size);
            if( size > 0)
            {    
            	tempICArr = (IssuerConsignment[])iCon.toArray(new IssuerConsignment[iCon.size()]);
                //workflow stubs are read in batches of 800 oids
                wfsoid = new BigDecimal[800];
        	    ReadAllQuery query = new ReadAllQuery();
        	    query.setReferenceClass(WorkflowStub.class);
                ExpressionBuilder stubBuilder = new ExpressionBuilder();
                int upperlimit = 0;
                int count = 1;
            	int index = 0;
                ArrayList alWfstubs = new ArrayList();
                for ( i = 0; i < size; i++ )
                {
        		    // index is the slot within the current batch: i minus the first position of
        		    // that batch. Example: at i 805, upperlimit is 800 and index is 5.
        		    index = i - upperlimit;
           		    if(index < 0)
                        index = - index;
		            wfsoid[index] = tempICArr[i].getWorkflowContext().getWorkflowStubOID();
                    wsoidFilenameMap.put(tempICArr[i].getWorkflowContext().getWorkflowStubOID(),tempICArr[i]);
        		    // When i reaches the last slot of a batch (799, 1599, and so on), the 800 OIDs
        		    // are read with one IN query and a fresh array starts the next batch.
        		    if(i==800*count-1)
        			{
        		        query.setSelectionCriteria(stubBuilder.get("primaryKey").in(wfsoid));
        	            query.dontMaintainCache();
        	    	    wfstubs = (Vector)session.executeQuery(query);
        			    alWfstubs.add(wfstubs);
        	    		wfsoid = new BigDecimal[800];
        			    upperlimit = 800*count;
        			    count++;
        			}      
    		    }
                // A partial last batch is read with its unused slots left null. Example: 1000
                // consignments give one full batch of 800 and then this batch of 200.
                if(size%800>0)
                {    
                   query.setSelectionCriteria(stubBuilder.get("primaryKey").in(wfsoid));
                   query.dontMaintainCache();
                   wfstubs = (Vector)session.executeQuery(query);
                   alWfstubs.add(wfstubs);
                }
                ExpressionBuilder wfs = new ExpressionBuilder();
                // Sums the parked and suspended columns of all stubs whose parent is the
                // consignment stub; the parent criterion is set anew for each stub in the loop.
                ReportQuery reportQuery = new ReportQuery(wfs);
		        reportQuery.setReferenceClass( WorkflowStub.class );
                reportQuery.addSum( "sum-parked", wfs.get("parked"));
    	        reportQuery.addSum( "sum-suspended", wfs.get("suspended"));
                // Sizes the result list from the last batch read, with a minimum capacity of 2.
                size = wfstubs.size();
                if(  size < 4)
                	issuerCon = new ArrayList(2);
                else
					issuerCon = new ArrayList(size/2);    
            	for(int x = 0; x < alWfstubs.size() ; x++ )
            	{
                    wfstubs = (Vector)alWfstubs.get(x);
                    for( j = 0; j < wfstubs.size() ; j++ )
					{    
				    int parked = 0;
			    	int suspended = 0;
    				int failed = 0;
    				tempIc = null;
    				WorkflowStub w1 = null;
					w1 =(WorkflowStub)wfstubs.get(j);
					reportQuery.setSelectionCriteria( wfs.get( "parent" ).equal( wfstubs.get(j)));
                    Vector resultParkedSuspended = (Vector)session.executeQuery( reportQuery );
    				// A SUM without grouping returns a single row, so index 0 always exists,
    				// though its values may be null for a stub with no children.
    				ReportQueryResult reportQueryResult = (ReportQueryResult)resultParkedSuspended.get( 0 );
    				tempIc = (IssuerConsignment)wsoidFilenameMap.get(w1.getPrimaryKey());
					// Null sums leave parked and suspended at 0.
					if(reportQueryResult.getByIndex(0)!=null)
						parked=Integer.parseInt(reportQueryResult.getByIndex(0).toString());
    				if(reportQueryResult.getByIndex(1)!=null)
    					suspended=Integer.parseInt(reportQueryResult.getByIndex(1).toString());
    				failed = tempIc.getFailedRequestsCount();			
                    // Only files with at least one failed, parked or suspended request are listed.
                    if( failed >0 || parked >0 || suspended > 0)
                    {    
        				temp = new ArrayList(7);
                        if(tempIc.getSourceFilename() == null)
	                    	temp.add("File Name Not Available");
        				else
        				    temp.add(tempIc.getSourceFilename());
        				temp.add("Batch Request File");
        				temp.add(tempIc.getConsignmentData().getStartTime());
    					temp.add(new Integer(tempIc.getProvidedRequestsCount()));
    					temp.add(reportQueryResult.getByIndex(0).toString());
    					temp.add(reportQueryResult.getByIndex(1).toString());
    					temp.add(new Integer(failed));
        				issuerCon.add(temp);
                    }             
                }
				}
                icquery = new ReadAllQuery();
    			icquery.setReferenceClass(IssuerConsignment.class);
    	        // Second issuer pass: consignments in the window with terminalError equal to 1 are
    	        // listed with zero counts and "0" sums.
    	        icquery.setSelectionCriteria(builder.get("consignmentdata").get("processing_start_time").between(start,stop).and((builder.get("terminalError").equal(1))));	    
    			icquery.addPartialAttribute("sourceFilename");	    
                icquery.addPartialAttribute("consignmentdata");
                icquery.addPartialAttribute("providedRequestsCount");
		        icquery.dontMaintainCache();
		        iCon=(Vector)session.executeQuery(icquery);
                size = iCon.size();
                if(size > 0)
                {    
           		    tempICArr = (IssuerConsignment[])iCon.toArray(new IssuerConsignment[iCon.size()]);
       				for(int l = 0; l < size; l++)
       				{    
    					tempIc = (IssuerConsignment)tempICArr[l];
        				temp = new ArrayList(7);
                        if(tempIc.getSourceFilename() == null)
	                    	temp.add("File Name Not Available");
        				else
    	        			temp.add(tempIc.getSourceFilename());
        				temp.add("Batch Request File");
        				temp.add(tempIc.getConsignmentData().getStartTime());
    					temp.add(new Integer(tempIc.getProvidedRequestsCount()));
    					temp.add("0");
    					temp.add("0");
    					temp.add(new Integer(0));
	        			issuerCon.add(temp);
                    }
                }
				consignments.put("Issuer Consignments", issuerCon);
		    }
		    else
		    {
		    	// No issuer consignment in the window gives an empty list and skips the
		    	// terminal-error pass for issuers.
		    	consignments.put("Issuer Consignments", new ArrayList(1));
		    }
		    // Upload consignments go through the same steps, except that their stub OIDs are read
		    // in one IN query without batching.
		    ReadAllQuery ucquery = new ReadAllQuery();
			ExpressionBuilder builder2 = new ExpressionBuilder();
		    Expression processStartTxn2 = builder2.get("consignmentdata").get("processing_start_time").between(start, stop);
            ucquery.setReferenceClass(UploadConsignment.class);
            ucquery.setSelectionCriteria(processStartTxn2);
		    ucquery.addPartialAttribute("sourceFilename");
            ucquery.addPartialAttribute("providedRequestsCount");
            ucquery.addPartialAttribute("consignmentdata");
		    ucquery.addPartialAttribute("context");
		    ucquery.addPartialAttribute("workflowContext");
            ucquery.dontMaintainCache();
            uCon = (Vector)session.executeQuery(ucquery);
            size = uCon.size();
            if(size > 0)
			{	    
                tempUCArr = (UploadConsignment[])uCon.toArray(new UploadConsignment[uCon.size()]);
				    ucwfsoid = new BigDecimal[size];
        	    for(int l = 0; l < size; l++)
    			{    
    				ucwfsoid[l] = tempUCArr[l].getWorkflowContext().getWorkflowStubOID();
                    wsoidFilenameMap.put(tempUCArr[l].getWorkflowContext().getWorkflowStubOID(),tempUCArr[l]);
	    		}
        	    ReadAllQuery query = new ReadAllQuery();
        	    query.setReferenceClass(WorkflowStub.class);
        	    query.setSelectionCriteria(new ExpressionBuilder().get("primaryKey").in(ucwfsoid));
    	        query.dontMaintainCache();
    	        wfstubs = (Vector)session.executeQuery(query);
                ExpressionBuilder wfs = new ExpressionBuilder();
	    	    ReportQuery reportQuery = new ReportQuery(wfs);
			    reportQuery.setReferenceClass( WorkflowStub.class );
    	        reportQuery.addSum( "sum-parked", wfs.get("parked"));
        	    reportQuery.addSum( "sum-suspended", wfs.get("suspended"));
                // List capacity follows the number of upload stubs, with a minimum of 2.
                size = wfstubs.size();
	    	    if(  size < 4)
                	uploadCons = new ArrayList(2);
            	else
	    			uploadCons = new ArrayList(size/2);    
		        for(int l = 0; l < size ; l++ )
			    {    
    					int parked = 0;
    					int suspended = 0;
		            	int failed = 0;
	    	    		tempIc = null;
	    	    		WorkflowStub w1 = null;
				    w1 =(WorkflowStub)wfstubs.get(l);
					reportQuery.setSelectionCriteria( wfs.get( "parent" ).equal( wfstubs.get(l)));
                    Vector resultParkedSuspended = (Vector)session.executeQuery( reportQuery );
           			ReportQueryResult reportQueryResult = (ReportQueryResult)resultParkedSuspended.get( 0 );
           			tempUc = (UploadConsignment)wsoidFilenameMap.get(w1.getPrimaryKey());
     				if(reportQueryResult.getByIndex(0)!=null)
    	    				parked=Integer.parseInt(reportQueryResult.getByIndex(0).toString());
    					if(reportQueryResult.getByIndex(1)!=null)
				    		suspended=Integer.parseInt(reportQueryResult.getByIndex(1).toString());
    					failed = tempUc.getFailedRequestsCount();
    					if( failed >0 || parked >0 || suspended > 0)
    					{        				    
        	    			temp = new ArrayList(7);
    				        if(tempUc.getSourceFilename() == null)
    	        				temp.add("File Name Not Available");
                            else
                        		temp.add(tempUc.getSourceFilename());
    				        temp.add("Import Card File");
    					    temp.add(tempUc.getUploadConsignmentData().getStartTime());
    				        temp.add(new Integer(tempUc.getProvidedRequestsCount()));
        		            temp.add(reportQueryResult.getByIndex(0).toString());
    						temp.add(reportQueryResult.getByIndex(1).toString());
    						temp.add(new Integer(failed));
        				    uploadCons.add(temp);
                        }
				}
            	// Terminal-error pass for upload consignments in the window, listed with zero
            	// counts as for issuer files.
            	ucquery = new ReadAllQuery();
    			ucquery.setReferenceClass(UploadConsignment.class);
    	        ucquery.setSelectionCriteria(builder.get("consignmentdata").get("processing_start_time").between(start,stop).and((builder.get("terminalError").equal(1))));	    
    			ucquery.addPartialAttribute("sourceFilename");	    
                ucquery.addPartialAttribute("consignmentdata");
                ucquery.addPartialAttribute("providedRequestsCount");
		        ucquery.dontMaintainCache();
		        uCon=(Vector)session.executeQuery(ucquery);
                size = uCon.size();
                if(size > 0)
                {    
           		    tempUCArr = (UploadConsignment[])uCon.toArray(new UploadConsignment[uCon.size()]);
       				for(int m = 0; m < size; m++)
       				{    
    					tempUc = (UploadConsignment)tempUCArr[m];
        				temp = new ArrayList(7);
                        if(tempUc.getSourceFilename() == null)
	                    	temp.add("File Name Not Available");
        				else
    	        			temp.add(tempUc.getSourceFilename());
        				temp.add("Import Card File");
        				temp.add(tempUc.getUploadConsignmentData().getStartTime());
    					temp.add(new Integer(tempUc.getProvidedRequestsCount()));
    					temp.add("0");
    					temp.add("0");
    					temp.add(new Integer(0));
	        			uploadCons.add(temp);
                    }
                }
				consignments.put("Upload Consignments", uploadCons);
    		}
		    else
		    {
		    	consignments.put("Upload Consignments", new ArrayList(1));
		    }
        }
	    catch(Exception e)
	    {
		    e.printStackTrace();
    		throw new Exception(e.getMessage());
    	}
		finally
		{
	    	returnSession(session);
    	}
        log.trace("exit getFilesWithParkedSuspendedRejectedRequests");
    	return consignments;
  }

    /**
     * Returns the workflow stubs of up to numberOfRequestToBeFetched issuer card requests that are
     * still moving through processing, ordered by tracking id. trackingReference, when given, is
     * the last tracking id already returned, so only later ids are read.
     */
    public WorkflowStub[] getRequestsInProcessingState(int numberOfRequestToBeFetched, String trackingReference) throws Exception
    {
        //By default, ascending  order by trackingreference
        DatabaseSession session = takeSession();
        WorkflowStub[] wfstemp = null;
        Vector icrs=null;
        try
	{
        ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(IssuerCardRequest.class);

        ExpressionBuilder builder = new ExpressionBuilder();
	    // Seventeen states are excluded: -1 plus the states getRequestState labels as failures,
	    // completions, delivery package and bureau stages, and an image built with no data.
	    Expression unknownState = builder.get("_state").notEqual(-1);
	    Expression mrfState = builder.get("_state").notEqual(52);
	    Expression mrscfState = builder.get("_state").notEqual(53);
	    Expression  adcState = builder.get("_state").notEqual(102);
	    Expression dpdtcfState = builder.get("_state").notEqual(124);
	    Expression srnpfState = builder.get("_state").notEqual(125);
	    Expression gdfState = builder.get("_state").notEqual(65);
	    Expression dppfState = builder.get("_state").notEqual(95);
	    Expression dpdfState = builder.get("_state").notEqual(105);
	    Expression feState = builder.get("_state").notEqual(200);
	    Expression fueState = builder.get("_state").notEqual(300);
	    Expression comState = builder.get("_state").notEqual(140);
	    Expression dpEmptyState = builder.get("_state").notEqual(91);
	    Expression dpSentState = builder.get("_state").notEqual(100);
	    Expression dpStoredState = builder.get("_state").notEqual(101);
	    Expression dpSDSRecState = builder.get("_state").notEqual(115);
	    Expression dpSuccessState = builder.get("_state").notEqual(123);
        
        // Both branches must carry the same chain of excluded states, because the paging branch
        // only adds the tracking id test in front.
        if ( trackingReference != null )
		{
			Expression pk = builder.get("trackingid").greaterThan(trackingReference);
			query.setSelectionCriteria(pk.and(unknownState.and(mrfState.and(mrscfState.and(adcState.and(dpdtcfState.and(srnpfState.and(gdfState.and(dppfState.and(dpdfState.and(feState.and(fueState.and(comState.and(dpEmptyState.and(dpSentState.and(dpStoredState.and(dpSDSRecState.and(dpSuccessState))))))))))))))))));
		}
		else	    
	    	query.setSelectionCriteria(unknownState.and(mrfState.and(mrscfState.and(adcState.and(dpdtcfState.and(srnpfState.and(gdfState.and(dppfState.and(dpdfState.and(feState.and(fueState.and(comState.and(dpEmptyState.and(dpSentState.and(dpStoredState.and(dpSDSRecState.and(dpSuccessState)))))))))))))))));
        	// Ascending tracking id order is what makes trackingReference usable as a paging key.
        	query.addAscendingOrdering("trackingid");
    	query.addPartialAttribute("_state");
    	query.addPartialAttribute("workflowContext");
        query.setMaxRows(numberOfRequestToBeFetched);
    	query.dontMaintainCache();
        icrs=(Vector)session.executeQuery(query);
	
	    IssuerCardRequest icr[] = new IssuerCardRequest[ icrs.size() ];
        icr = (IssuerCardRequest[])icrs.toArray(new IssuerCardRequest[ icrs.size()]);
        WorkflowStub wfs[] = new WorkflowStub[icr.length];
        for(int i=0;i< icr.length;i++)
        {
        	// Each request's stub is fetched separately through getWorkflowWithOID, one lookup per
        	// row.
        	wfs[i] = getWorkflowWithOID(icr[i].getWorkflowStubOID());
        }
        
	    return wfs;
	    
	}   
    catch(Exception e)
    {
		Message.trace("Exception in-->"+e.getMessage());
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
    finally
    {
	    returnSession(session);
	}

  }
  

  /**
   * Returns issuer card requests now in state 100 whose state history has an event dated between
   * start and stop and has a transition into state 100, ordered by tracking id.
   */
  public Vector getRequestsWaitingForBRF(Timestamp start, Timestamp stop) throws Exception
  {
	DatabaseSession session = takeSession();
    try
    {    	
        
        ReadAllQuery query = new ReadAllQuery();
	    query.setReferenceClass(IssuerCardRequest.class);
        ExpressionBuilder builder = new ExpressionBuilder();
        Expression wfbrfState = builder.get("_state").equal(100);
        // anyOf tests the history collection, so a request matches when some history entries meet
        // these conditions.
        wfbrfState = wfbrfState.and(builder.get("requeststatehistory").anyOf("m_history").get("m_eventdate").between(start,stop));
		wfbrfState = wfbrfState.and(builder.get("requeststatehistory").anyOf("m_history").get("m_tostate").equal(100));
        
	    query.setSelectionCriteria(wfbrfState);	    
        query.addAscendingOrdering("trackingid");
    	query.addPartialAttribute("_state");
        query.addPartialAttribute("trackingid");		
        query.addPartialAttribute("cardrequestdetails");
		query.addPartialAttribute("issuerrequestdetails");
        query.addPartialAttribute("requeststatehistory");
        query.dontMaintainCache();
        return(Vector)session.executeQuery(query);	
    }   
    catch(Exception e)
    {
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
    finally
    {
	    returnSession(session);
	}
  }      

	/**
	 * Splits start to stop into one-day windows and reads the issuer and upload consignments whose
	 * processing start time falls in each window. The response maps each window's start, formatted
	 * yyyy-MM-dd, to a map of the two vectors.
	 */
	public HashMap getInputFileCountInPeriod(Timestamp start, Timestamp stop) throws Exception
	{
		DatabaseSession session = takeSession();
		HashMap response = new HashMap();
		HashMap consignments = null;
		ExpressionBuilder builder = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			builder = new ExpressionBuilder();
			// One issuer query object is reused for every day, with its reference class and
			// criteria set again inside the loop.
			ReadAllQuery icquery = new ReadAllQuery();
			Calendar from = Calendar.getInstance();
			Calendar to = Calendar.getInstance();
			Calendar tempCal = null;
			from.setTime(start);
			to.setTime(stop);
			// Runs while from is before or equal to stop. Example: start at midnight and stop at
			// midnight two days later gives three windows, the last running one day past stop.
			while(from.before(to)  || from.equals(to))
			{
				consignments = new HashMap(2);
				tempCal =  Calendar.getInstance();
				tempCal.setTime(from.getTime());
				// The day is advanced before the window is built, so tempCal holds the window
				// start and from holds its end.
				from.add(Calendar.DATE, 1);
				
				Expression typeTest1 = 
					builder.get("consignmentdata").get("processing_start_time").between(tempCal.getTime(), from.getTime());

				//Issuer Consignments
				icquery.setReferenceClass(IssuerConsignment.class);
				icquery.setSelectionCriteria(typeTest1);
				// Issuer rows carry only consignmentType and upload rows only sourceFilename, so
				// callers can rely on the vector sizes and these fields alone.
				icquery.addPartialAttribute("consignmentType");
				icquery.dontMaintainCache();
				Vector iCon = (Vector)session.executeQuery(icquery);				
  			    consignments.put("Issuer Consignments", iCon);
				
				//Upload Consignments
				ReadAllQuery ucquery = new ReadAllQuery();
				ucquery.setSelectionCriteria(typeTest1);
				ucquery.addPartialAttribute("sourceFilename");
				ucquery.dontMaintainCache();
				ucquery.setReferenceClass(UploadConsignment.class);
				Vector uCon = (Vector)session.executeQuery(ucquery);				 			    
				consignments.put("Upload Consignments", uCon );
				
				// Keys use day precision, so windows that start on the same calendar day would
				// share one key.
				response.put(sdf.format(tempCal.getTime()),consignments);
			}
			
		} catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		finally
		{
			returnSession(session);
		}
		return response;
	}


	/**
	* Deletes the unclaimed messages of the workflow stub, stores the reject message
	* and sends it to the reject queue.
	**/
	public boolean cancelRequest(WorkflowMessage wm,WorkflowStub stub,Request req) throws Exception
	{
                    UnitOfWork uow = null;
                    try
                    {
						uow = takeUnitOfWork();
                   		ExpressionBuilder builder = new ExpressionBuilder();
                   		// Only messages not yet claimed and addressed to this stub's OID through
                   		// the TARGET_WORKFLOW_OID column are deleted.
                   		Expression unclaimed = builder.get("claimed").equal(false);
                		    Expression this_stub = builder.getField("TARGET_WORKFLOW_OID").equal(stub.getPrimaryKey());
						uow.deleteAllObjects(uow.readAllObjects(PersistentWorkflowMessage.class,this_stub.and(unclaimed)));
						// The reject message is persisted against the stub's parent, receives its
						// sequence number inside the unit of work, and its primary key is copied
						// into wm before commit.
						PersistentWorkflowMessage pwm = PersistentWorkflowMessage.createPersistentMessage(wm,(WorkflowStub)stub.getReadOnlyParentData());
						pwm = (PersistentWorkflowMessage)uow.registerObject(pwm);
						uow.assignSequenceNumber(pwm);
				    	wm.setMessageOID(pwm.getPrimaryKey());
						commitUnitOfWork(uow);
						// The JMS send happens after commit. A failed send is rethrown, but the
						// deletes and the new message stay committed, and uow is no longer active,
						// so the rollback is skipped.
						messenger.sendObjectMessage(wm,"NewCardRejectRecord","rejectRecord"+System.currentTimeMillis());
					return true;
                  }
                  catch(Exception e)
                  {
		                e.printStackTrace();
						if(uow != null && uow.isActive())
		                	       rollbackUnitOfWork(uow);
						throw new Exception(e.getMessage());
 				  }
	}

	/**
	 * Sends the reject message on the messenger with no database change, then returns true; any
	 * send failure is rethrown as a new Exception carrying only the message.
	 */
	public boolean forceCancelRequests(WorkflowMessage wm,WorkflowStub stub,Request req) throws Exception
	{
		try
		{
			messenger.sendObjectMessage(wm,"NewCardRejectRecord","rejectRecord"+System.currentTimeMillis());
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Called by the finder methods; a caller must read getRejectedRequestCount on the same
	 * instance after the lookup and before another finder call overwrites it.
	 */
	public void setRejectedRequestCount(int count)
	{
		this.count = count;
	}
	
	public int getRejectedRequestCount()
	{
		return this.count;
	}

	/**
	 * Written by the finder methods under the same rules as the rejected count.
	 */
	public void setRequestProcessingCount(int count)
	{
		this.requestProcessingCount = count;
	}
	
    public int getRequestProcessingCount()
    {
		return this.requestProcessingCount;
	}


    /**
     * Returns up to noofrec reissued soft cards, ordered by primary key, that match the products,
     * the statuses and the issue-date limit. softCardOID, when given, is the last primary key
     * already returned, so only larger keys are read.
     */
    public Vector getSuspersededCards(String[] productScopeNames, String[] cardStatus,String ipDate, String softCardOID, int noofrec)throws Exception
    {
    	DatabaseSession session = takeSession();
    	int size = 0;
    	ExpressionBuilder builder = null;
		Expression expression = null;
		Expression expression1 = null;
    	boolean expired = false;
    	Vector status = new Vector(2);
    	String[] productNames = null;
    	String[] scopeNames = null;
    	int maxIn = 999;
    	int thousand = 999;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	    try
	    {
            // Each productScopeNames entry has the form "product|scope", split at the first bar,
            // the same format getAvailableProductNames produces.
            productNames = new String[productScopeNames.length];
            scopeNames = new String[productScopeNames.length];
            for(int i = 0 ; i<productScopeNames.length ;i++ )
            {
			    productScopeNames[i] = productScopeNames[i].trim();
            	// An entry with no bar makes indexOf return -1, so substring throws
            	// StringIndexOutOfBoundsException.
            	productNames[i] = productScopeNames[i].substring(0,productScopeNames[i].indexOf("|"));
				scopeNames[i] = productScopeNames[i].substring(productScopeNames[i].indexOf("|")+1,productScopeNames[i].length());
            }

		    // Status words are compared ignoring case, and unrecognised words are skipped.
		    for (int l = 0 ; l < cardStatus.length; l++)
		    {
			if (cardStatus[l].equalsIgnoreCase("Expired"))
			{
				expired = true;
			}
			else if(cardStatus[l].equalsIgnoreCase("Suspended"))
			{
				status.add(new Integer(2));
			}
			else if(cardStatus[l].equalsIgnoreCase("Cancelled"))
			{
				status.add(new Integer(3));
			}
		   }
		   // ipDate must be yyyy-mm-dd. Appending 23:59:59 makes the limit the end of that day, so
		   // cards issued or expiring any time on it are included.
		   Date inputDate = new Date(Timestamp.valueOf(ipDate.trim() + " 23:59:59" ).getTime());
		   
			   builder = new ExpressionBuilder();
	       	   // Product name and scope name are each tested through anyOf on the manifest's
	       	   // product view elements.
	       	   expression = builder.get("manifest").get("productView").anyOf("elements").get("product").get("mark").get("name").in(productNames).and(builder.get("manifest").get("productView").anyOf("elements").get("product").get("mark").get("area").get("scope").get("name").in(scopeNames));
	    			   	   
			   if (expired)
		    {
			    // "Expired" means validTo on or before the input date with cardStatus not 4.
			    expression1 = builder.get("validTo").lessThanEqual(inputDate);
			    //cards with card status 4 are left out
			    expression1 = expression1.and(builder.get("cardStatus").notEqual(4));
		    }
		    // Requested status codes are ORed with the expiry test, so a card qualifies by expiry
		    // or by status.
		    if (status.size() > 0)
		    {
			    if (expression1 != null)
				    expression1 = expression1.or(builder.get("cardStatus").in(status));
			    else
				    expression1 = builder.get("cardStatus").in(status);
		    }
		    
		    if(softCardOID != null)
		    	expression = expression.and(builder.get("primaryKey").greaterThan(new BigDecimal(softCardOID)));
		    expression = expression.and(builder.get("timeofIssue").notNull());
		    expression = expression.and(builder.get("timeofIssue").lessThanEqual(inputDate)); 
		    // Only reissued cards with a recorded issue time on or before the input date are
		    // returned.
		    expression = expression.and(builder.get("reissued").equal(true));
		    ReadAllQuery readAllQuery  = new ReadAllQuery();		
			readAllQuery.setReferenceClass(SoftCard.class);
			readAllQuery.setSelectionCriteria(expression.and(expression1));
			readAllQuery.dontMaintainCache();
			readAllQuery.addOrdering(builder.get("primaryKey").ascending());
			readAllQuery.setMaxRows(noofrec);
		    return(Vector)session.executeQuery(readAllQuery);	    
	    }catch(Exception e)
	    {
		    e.printStackTrace();
    		throw e;
    	}
		finally
		{
			returnSession(session);
		}	        	
    }

    /**
     * Returns the distinct "productName|scopeName" strings over all PMAProduct rows, trimmed.
     */
    public String[] getAvailableProductNames()throws Exception
    {
	    DatabaseSession session = takeSession();
	    Vector queryOutput = null;
        ReportQuery reportQuery = null;
        ReportQueryResult reportQueryResult[] = null;
		Set productNameSet = null;
		ExpressionBuilder builder = null;
	    try
	    {
		    builder = new ExpressionBuilder();
			reportQuery = new ReportQuery();
			reportQuery.setReferenceClass(PMAProduct.class);
		
			reportQuery.addAttribute("ProductName", builder.get("mark").get("name"));
			reportQuery.addAttribute("ScopeName", builder.get("mark").get("area").get("scope").get("name"));
		    reportQuery.addOrdering(builder.get("mark").get("name").ascending());			
			reportQuery.dontMaintainCache();
			queryOutput = (Vector)session.executeQuery(reportQuery);
			int size = queryOutput.size();
		    reportQueryResult = new ReportQueryResult[size];
			reportQueryResult = (ReportQueryResult[])queryOutput.toArray(new ReportQueryResult[size]);
			productNameSet = new HashSet(size);
			for (int m = 0; m < size; m++)
			{
				// The HashSet removes duplicate pairs, so the returned array does not keep the
				// name ordering of the query.
				productNameSet.add(reportQueryResult[m].getByIndex(0).toString().trim() +"|" +reportQueryResult[m].getByIndex(1).toString().trim());
			}		
			String temp[] = (String[])productNameSet.toArray(new String[productNameSet.size()]);			
			return temp;
	    }
	    finally
	    {
		    returnSession(session);
    	}
    }
    
    /**
     * Returns parked plus suspended summed over the child stubs whose parent has primary key OID.
     */
    public int getParkedSuspendedRequest(BigDecimal OID) throws Exception
    {
        int parked = 0,suspended = 0;
     	DatabaseSession session = takeSession();
	    try
        {
        	ExpressionBuilder wfs = new ExpressionBuilder();
    		ReportQuery reportQuery = new ReportQuery();
    				reportQuery.setReferenceClass( WorkflowStub.class );
                    reportQuery.addSum( "sum-parked", wfs.get("parked"));
        	        reportQuery.addSum( "sum-suspended", wfs.get("suspended"));
                    // Without children the sums are null and both values stay 0, so the method
                    // returns 0.
                    reportQuery.setSelectionCriteria( wfs.get( "parent" ).get("primaryKey").equal(OID));
                    Vector resultParkedSuspended = (Vector)session.executeQuery( reportQuery );
        			ReportQueryResult reportQueryResult = (ReportQueryResult)resultParkedSuspended.get( 0 );
					if( reportQueryResult.getByIndex( 0 ) != null )
				    	parked = Integer.parseInt( reportQueryResult.getByIndex( 0 ).toString() );
            	    if( reportQueryResult.getByIndex(1) != null )
    				    suspended = Integer.parseInt( reportQueryResult.getByIndex( 1 ).toString() );
    		}
    		catch( Exception e )
    		{
    			throw e;
    		}
	    	finally
    		{
    			returnSession( session );
    		}
    		return parked + suspended;
    	}
	
    /**
     * Returns true when the stub with this primary key is suspended or parked.
     */
    public boolean isConsignmentParkedOrSuspended(BigDecimal OID) throws Exception
    {
        DatabaseSession session = takeSession();
	    try
        {
            ExpressionBuilder builder = new ExpressionBuilder();
	        Expression fileTest = builder.get("primaryKey").equal(OID);
			WorkflowStub ws = (WorkflowStub)session.readObject(WorkflowStub.class, fileTest);
    		// No stub with that key leaves ws null, and this call then throws
    		// NullPointerException.
    		if (ws.isSuspended())
    		{
    		    return true;
    		}
    		else if (ws.isParked())
    		{
    		    return true;
    		}
    		return false;
        }catch(Exception e)
        {
            throw e;
        }
        finally
        {
            returnSession(session);
        }
    }
    
    /**
     * Maps a request state number to its display text. Any number not listed, including -1, falls
     * through to "Request waiting for processing to start".
     */
    private String getRequestState(int stateNumber)
    {
		if(stateNumber==10)
		    return "Request processing starting" ;
		if(stateNumber==20)
		 return "Request created" ;  
		if(stateNumber==30)
		 return "Request Validated" ;  
		if(stateNumber==31)
		 return "Renew/Replace request transformed into a create request" ;  
		if(stateNumber==50)
		 return "Card manifest created" ;  
		if(stateNumber==52)
		 return "Card manifest creation failed" ;  
		if(stateNumber==51)
		 return "Card manifest created for transformed request" ;  
		if(stateNumber==53)
		 return "Card manifest creation failed for transformed request   " ;  
		if(stateNumber==60)
		 return "Data gathered for one application" ;  
		if(stateNumber==70)
		 return "Data gathered for all applications" ;  
		if(stateNumber==85)
		 return "Waiting for external data sources" ;  
		if(stateNumber==90)
		 return "Smartcard Image Built" ;  
		if(stateNumber==91)
		 return "Smartcard image built state, but no data" ;  
		if(stateNumber==100)
		 return "Delivery Package dispatched for delivery" ;  
		if(stateNumber==101)
		 return "Delivery Package available for delivery" ;  
		if(stateNumber==102)
		 return "Delivery Package created" ;  
		if(stateNumber==115)
		 return "Bureau response received" ;  
		if(stateNumber==121)
		 return "Delivery Package delivery failed" ;  
		if(stateNumber==123)
		 return "Card created by bureau" ;  
		if(stateNumber==124)
		 return "Bureau failed to create a card" ;  
		if(stateNumber==125)
		 return "Bureau response invalid" ;  
		if(stateNumber==65)
		 return "Data gathering failed" ;  
		if(stateNumber==95)
		 return "Smartcard image build failure" ;  
		if(stateNumber==105)
		 return "Delivery Package dispatch failed" ;  
		if(stateNumber==140)
		 return "Request has completed successfully" ;  
		if(stateNumber==200)
		 return "Request has completed with a failure" ;  
		if(stateNumber==300)
		 return "Request has completed with a failure and has been unable to recover" ;  
		else 
		 return "Request waiting for processing to start" ; 
    }

    /**
     * Returns up to noofrec child stubs of the stub with OID oid, in primary key order.
     */
    public Iterator getInputFileDetails(BigDecimal oid,String nextOid, int noofrec)throws Exception
    {
	DatabaseSession session = takeSession();
	try
	{
	    WorkflowStub stub = WorkflowFinder.findWorkflow(session, oid);
	    ExpressionBuilder builder = new ExpressionBuilder();
	    // WorkflowFinder resolves the parent stub first. nextOid, when given, is the last key
	    // already returned, so only larger keys are read.
	    Expression this_stub = builder.get("parent").equal(stub);
            if (nextOid!=null)
			this_stub = this_stub.and(builder.get("primaryKey").greaterThan(new BigDecimal(nextOid)));

	    ReadAllQuery query = new ReadAllQuery();
	    query.setReferenceClass(WorkflowStub.class);
	    query.addAscendingOrdering("primaryKey");
	    query.setMaxRows(noofrec);
		query.setSelectionCriteria(this_stub);
	    Iterator result = (((Vector)session.executeQuery(query)).iterator());
	    return result;
	}catch(Exception e)
	{
	       throw e;
	}
	finally
	{
	    returnSession(session);
	}
    } 

    /**
     * Purges the script request with this tracking id inside a unit of work from the
     * non-transactional session manager, after locating the scope and the named data context.
     */
    public boolean purgeRequest(String trackingid, String scopeName, String datacontextname)throws Exception
    {
	boolean result=false;
	UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
	Scope scope=null;
	DataContext dataContext = null;
	try
	{
	    // A missing scope or data context is logged and thrown before any purge runs.
	    scope = Scope.locate(uow,scopeName);
	    if(scope == null) 
	    {
		Message.error(" scope is null ");
		throw new Exception("Scope is null");
	    }
	    dataContext = DataContext.locate(uow,scope,datacontextname);
	    if(dataContext == null) 
	    {
		Message.error("Datacontext is null ");
		throw new Exception("Datacontext is null");
	    }

             WorkflowContext workflowcontext = new WorkflowContext(dataContext);
	    // The purge runs under a workflow context built from the located data context.
	    result = new PurgeEMVScriptRequest(workflowcontext).purgeRequest(trackingid,scopeName);
	    Message.trace("Request for tracking id "+ trackingid+ "has been purged.");
		
	}catch(Exception ex)
	{
	    try
	    {
		if(uow != null)
		{
		    uow.release();
		    SessionManagerNonTx.release();
		}
	    }catch(Exception e)
	    {
		Message.error("Exception while rollback " + e.getMessage());
		throw ex;
	    }
	    // On failure the exception is rethrown after the unit of work is released.
	    throw ex;
	}
	finally
	{
	    try
	    {
		// The unit of work is committed only when the purge returned true, and released otherwise.
		// Errors here are only logged, so the return value reflects the purge result, not whether
		// the commit succeeded.
		if(uow != null && result)
		{
		    uow.commit(); 
		    SessionManagerNonTx.release();
		}else
		{
		    uow.release();
		    SessionManagerNonTx.release();
		}
	    }catch(Exception e)
	    {
		Message.error("Exception " + e.getMessage());
	    }
	}
	return result;
				
    }
	
	/**
	 * Returns one DTO per AccountDeletionConsignment that created at least one request and started
	 * between fromDate and toDate.
	 */
	public ArrayList<AccountDeletionConsignmentDTO> getAccountDeletionRequests(Timestamp fromDate, Timestamp toDate) throws Exception {
		
		log.trace("Enter PMAWorkflowOperations.getAccountDeletionRequests()...");

		   DatabaseSession session 							 = takeSession();
		   ArrayList<AccountDeletionConsignmentDTO> consignmentList  = new ArrayList<AccountDeletionConsignmentDTO>();
		   
		try {
			      ExpressionBuilder builder 		    = new ExpressionBuilder();
			      Expression createdExpression 			= builder.get("createdRequestsCount").greaterThan(0);
			     
			      // Both ends of the date range are included.
			      createdExpression 					= createdExpression.and(builder.get("consignmentData").get("processing_start_time").between(fromDate, toDate));
			        
			      ReadAllQuery query  						= new ReadAllQuery();
					  query.setReferenceClass(AccountDeletionConsignment.class);
					  query.setSelectionCriteria(createdExpression);
			          
			      Vector<AccountDeletionConsignment> temp =  (Vector<AccountDeletionConsignment>) session.executeQuery(query); 
			      
			      for (AccountDeletionConsignment adc: temp) {
			    	  
			    	  AccountDeletionConsignmentDTO dto = new AccountDeletionConsignmentDTO();
			    	  dto.setConsignmentOid(adc.getPrimaryKey());
			    	  
			    	  // A consignment is shown as a file only when its source id is
			    	  // "accountDeletionFileRequest" and it has no request message. Otherwise it
			    	  // is a message, and ".xml" is removed from the file name to give the
			    	  // tracking reference.
			    	  if (adc.getRequestSourceID().equals("accountDeletionFileRequest") && adc.getRequestMessage() == null) {
			    		  dto.setRequestType("File");
			    		  dto.setSourceFileOrTrackingRef(adc.getSourceFilename());
			    	  } else {
			    		  dto.setRequestType("Message");
			    		  dto.setSourceFileOrTrackingRef(adc.getSourceFilename().replace(".xml",""));
			    	  }
			    	  dto.setCreatedRequestCount(adc.getCreatedRequestsCount());
			    	  dto.setSuccessfulRequestCount(adc.getSuccessfulRequestsCount());
			    	  dto.setFailedRequestCount(adc.getFailedRequestsCount());
			    	  
			    	  if (adc.getAccountDeletionConsignmentData().getStartTime() != null) {
			    		  // Start and completion times are converted to java.sql.Date from their
			    		  // millisecond values; a null time leaves the DTO field unset.
			    		  dto.setProcessStartTime(new Date(adc.getAccountDeletionConsignmentData().getStartTime().getTime()));
			    	  }
			    	  
			    	  if (adc.getAccountDeletionConsignmentData().getCompletionTime() != null) {
			    		  dto.setProcessCompleteTime(new Date(adc.getAccountDeletionConsignmentData().getCompletionTime().getTime()));
			    	  }
		    		  
					  // Each consignment's stub is loaded through WorkflowFinder to fill the
					  // workflow OID, service name and status.
					  WorkflowStub workflowStub = WorkflowFinder.findWorkflow(session, adc.getWorkflowContext().getWorkflowStubOID());
		    		  dto.setWorkflowOid(workflowStub.getPrimaryKey());
			    	  dto.setServiceName(workflowStub.getServiceName());
			    		  
						// Flags are tested in this order, so a complete stub shows Complete even
						// when another flag is set. Parked shows as Suspended with a Resume
						// action, and an unmatched stub gets "Unknown" with no action.
						if (workflowStub.isComplete()) {
							dto.setStatus("Complete");
						} else if (workflowStub.isSuspended()) {
							dto.setStatus("Suspended");
							dto.setAction("Resume");
						} else if (workflowStub.isParked()) {
							dto.setStatus("Suspended");
							dto.setAction("Resume");
						} else if (workflowStub.isTimingOut()) {
							dto.setStatus("Timing Out");
							dto.setAction("Resume");
						} else if (workflowStub.isActive()) {
							dto.setStatus("Active");
							dto.setAction("Stop");
						} else {
							dto.setStatus("Unknown");
						}
								    	  
					  consignmentList.add(dto);
					  
			      }
			      
		} catch (Exception e) {
		log.error("getAccountDeletionRequests()"+e);
		e.printStackTrace();
		throw new Exception(e.getMessage());
	}
		finally
		{
			returnSession(session);
			log.trace("Exit PMAWorkflowOperations.getAccountDeletionRequests()...");
		}
		return consignmentList;
	}
		
}
