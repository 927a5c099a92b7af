package com.evvalio.pma.request.workflow;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public class RequestWorkflowFinder {

	private RequestWorkflowFinder() {
		// will not used as a instance, constructor hidden
	}

	/**
	 * Find all the workflows that are not complete
	 * 
	 * @return
	 */
	public static Expression  findAllNotComplete() {
		
		ExpressionBuilder builder = new ExpressionBuilder(); 
	
		// The states 140, 200, 300 and 100 are left out, and everything else counts as not
		// complete. This list must stay in line with the one in findByOwnerAllNotComplete.
		Expression expr5 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(140);
		Expression expr6 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(200);
		Expression expr7 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(300);
		Expression expr8 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(100);
			
		return expr5.and(expr6).and(expr7).and(expr8);
	}
	
	/**
	 * Find the workflows for an owner that are not complete
	 * 
     * @param ownerid
     * @return
     */
    public static Expression findByOwnerAllNotComplete(String ownerid) {
		ExpressionBuilder builder = new ExpressionBuilder(); 
		
		Expression expr5 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(140);
		Expression expr6 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(200);
		Expression expr7 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(300);
		Expression expr8 = builder.get(BaseRequestWorkflow.STATE_PROPERTY_NAME).notEqual(100);
		
		//Get the owner matches and that state as not complete
		Expression expr10 = builder.get(BaseRequestWorkflow.OWNER_PROPERTY_NAME).equal(ownerid);

		return expr5.and(expr6).and(expr7).and(expr8).and(expr10);
	}

		
}
