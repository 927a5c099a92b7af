/*
 * Prepares and runs data gathering for a card request. It registers a listener on the soft card
 * and loads a DataGatheringEngine with primary and secondary sourced functions for each request
 * operation. It then either forks the engine as a child of the workflow or runs it in line. The
 * forked path reports SUCCESS at once, while the in-line path reports the engine's own success or
 * error codes, and any outcome that leaves the result false drops the soft card's scratch pad.
 * Resource names come from a fixed list or from a registry keyed by the installed product,
 * depending on a system property.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestOperation;
import com.evvalio.pma.datagathering.DataGatheringEngine;
import com.evvalio.pma.datagathering.DataGatheringError;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.NodeHelper;
import com.evvalio.pma.miscellaneous.ResourceNameRegistry;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.event.SoftCardEventInterpreter;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The purpose of the GatheringDataState is to instantiate a DataGatherEngine, and
 * add all functions which will use non-local sourced functions to it before calling
 * the engine itself.
 */
public class GatheringDataState extends CardRequestState
{
	private static Logger logger = Logger.getLogger(GatheringDataState.class.getName());
	
	public static final String STATENAME = "GATHERING_DATA";

	private SoftCard softcard = null;
	private CardRequest cardrequest= null;


	public GatheringDataState(){};
	
	public GatheringDataState(	String tracemessage,
								DataStore results,
								CardRequestListener listener,
								SoftCard sc,
								CardRequest cr)
	{
		super(tracemessage,results,listener);
		softcard = sc;
		cardrequest = cr;
	}
	
	public boolean process(WorkflowContext workflowContext)
	{	
		logger.trace("Enter process()");
		boolean result = false;
		
	    try 
	    {  	    
		    //Make this Requests Event Listener
		    softcard.setListener(new SoftCardEventInterpreter((BaseRequestWorkflow)cardrequest));
			DataGatheringEngine dge = new DataGatheringEngine(workflowContext,softcard,(Request)cardrequest);

			logger.debug("Populating the DGE with the primary sourced functions.");
			// First pass: each operation contributes its own function, located by its operation
			// point and the classifier of its node.
			Iterator ops = cardrequest.getProductPartDetails().getRequestOperations();
			while(ops.hasNext())
			{
				RequestOperation reqOp = (RequestOperation)ops.next();
				logger.debug("CardOp Id : " + reqOp.getCardOpId());
				OperationPoint point = reqOp.getOperationPoint();
				CardOperation operation = reqOp.getCardOperation();
				OperationExtension classifier = reqOp.getNode().getClassifier();
				dge.addPrimarySourcedFunction(operation, point, classifier);
			}
			
			NodeHelper nodes = new NodeHelper(softcard);	
			logger.debug("Populating the DGE with the secondary sourced functions.");
			// Second pass over a fresh iterator of the same operations, since the first is used
			// up; this time each operation gains its secondary sources.
			Iterator ops1 = cardrequest.getProductPartDetails().getRequestOperations();
			while(ops1.hasNext())
			{				
				RequestOperation reqOp = (RequestOperation)ops1.next();				
				logger.debug("CardOp Id : " + reqOp.getCardOpId());
				CardOperation operation = reqOp.getCardOperation();
				OperationExtension classifier = reqOp.getNode().getClassifier();

				if (reqOp.isApplicationOperation())
				{
					logger.debug("Application Operation");
					// For application operations, every non-root node in the classifier's scope is
					// added as a source, its classifier serving both as supplier and as
					// classifier.
					Iterator scope = nodes.getScope(classifier);
					while(scope.hasNext())
					{
						DataGatheringNode node = (DataGatheringNode)scope.next();
						if (!node.isRoot())
						{
							dge.addSecondarySourcedFunctions(operation,(OperationSupplier)node.getClassifier(),node.getClassifier());
						}
					}
				}
				
				// Every operation, application or not, also draws on the component specification
				// and the platform type, both under the soft card's classifier.
				dge.addSecondarySourcedFunctions(operation,softcard.getComponentSpecification(),softcard.getClassifier());
				dge.addSecondarySourcedFunctions(operation,softcard.getPlatformType(),softcard.getClassifier());
				
				logger.debug("Get Manifest Product" );
				ManifestProduct manProduct = softcard.getManifestProduct();
				// The manifest product may be absent, in which case no product source is added.
				if(manProduct!=null)
				{	
					dge.addSecondarySourcedFunctions(operation,manProduct.getProduct(),softcard.getClassifier());
				}
			}
			// When not running in line, the engine runs as a forked child and this state reports
			// SUCCESS without waiting for the gathering outcome.
			if(!DataGatheringEngine.runInLine())
			{
			 	workflowContext.getWorkflowData().forkChild(dge);
				setResult("SUCCESS",getProgressMessage());
				
				result = true;
			}
			else
			{	
				// Runs the engine on this thread; its outcome is then read back through
				// succeeded() and getDataGatheringError().
				dge.workflowMessage(null);		
				
				if(dge.succeeded())
				{
					setResult("SUCCESS",0,0,"DATA_GATHERING_COMPLETED");
					logger.info("Received data gathering completion event (success)");
					result = true;
				}
				else
				{ 
					
					DataGatheringError error = dge.getDataGatheringError();
										
					// A failure copies the engine's major code, minor code and description into
					// the result and leaves result false, so the scratch pad is dropped below.
					setResult("FAIL",error.getMajorCode(),error.getMinorCode(),error.getDescription());
					logger.error("Received data gathering completion event (error) : "+error.getDescription());
					((BaseRequestWorkflow)cardrequest).setState(65);
				}
			}		
	    }
	    finally
	    {
	    	// There is no catch, so an exception from building or populating the engine also
	    	// propagates, after the scratch pad is dropped.
	    	if (result == false) softcard.dropScratchPad();
	    }
        logger.trace("Exit process() :"+result);		
		return result;		
	}
	
	public boolean processPostConditions(WorkflowContext workflowContext,boolean completionstatus) throws WorkflowException
	{	
        // Passes the completion status through unchanged.
        return completionstatus;
	}	
	
	public String[] getRequiredResources()
	{
		String [] ca_resourcename;
		ca_resourcename =getRequiredCAResource();		
		// Built only for the trace line; names a, b and c give " :: a :: b :: c".
		String resourcename_string="";
		for(int i =0 ;i< ca_resourcename.length;i++)
		{
			resourcename_string= resourcename_string+" :: "+ ca_resourcename[i];
		}
		logger.trace(cardrequest.getCardRequestDetails().getTrackingId()+" : "+ getStateName()+" : Required Resources "+ resourcename_string);
		return ca_resourcename;		
	}	
	
	public String getStateName()
	{
		return STATENAME;
	}
	
	private String[] getRequiredCAResource()
	{
		// An unset property falls back to the fixed list. Any value other than false, ignoring
		// case (for example true), uses the registry instead.
		if (System.getProperty("UseResourceNameRegistry", "false").equalsIgnoreCase("false"))
		{		
			return new String[]{
				"ejb/com/platform7/pmaextension/datasources/ca/AMI",
				"ejb/com/platform7/pmaextension/datasources/ca/SNOWSTORM",
				"ejb/com/platform7/pmaextension/datasources/ca/ERNIE"
			};			
		}		
		else
		{
			PMAProduct product = cardrequest.getSoftCard().getInstalledPMAProduct();
			return ResourceNameRegistry.instance().getPMAProductResourceNames(product);
		}
	}
}
