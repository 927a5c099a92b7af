/*
 * Finds the persisted consignment state machines that the workflow engine drives, either one by
 * primary key or every unfinished one assigned to this server. The consignment subtype to query is
 * fixed at construction, and each call builds an EclipseLink expression and hands it to
 * WorkflowTransaction. Call setServerId before findPendingWorkflows, because serverId is a plain
 * int that stays 0 until set.
 */
package com.evvalio.pma.consignment;

import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.Workflow;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;
import com.evvalio.standardinfrastructure.workflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.workflow.WorkflowTransaction;

import java.math.BigDecimal;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public class ConsignmentFinder implements WorkflowFinder{
    /**
     * Class passed to each WorkflowTransaction lookup; results are cast to
     * ConsignmentStateMachine, so the subtype must be one.
     */
    private Class consignmentClass = null;
    private int serverId;
    private int noOfServers;

    /**
     * Creates a new instance of a ConsignmentFinder and saves a reference to the class
     * of the consignment subtype in question.
     * 
     * @param consignmentClass - the class of the Consignment subtype that the finder will look for
     */
    public ConsignmentFinder(Class consignmentClass)
    {
        this.consignmentClass = consignmentClass;
    }

    public void setServerId(int serverId, int noOfServers) {
        this.serverId = serverId;
        this.noOfServers = noOfServers;
    }

    @Override
    public Workflow findInstance(String key) throws WorkflowException {
        ExpressionBuilder builder = new ExpressionBuilder();
        // The key is parsed with new BigDecimal, so a non-numeric key throws NumberFormatException
        // instead of WorkflowException.
        Expression expression = builder.get("primaryKey").equal(new BigDecimal(key));

        ConsignmentStateMachine consignmentWorkflow = ((ConsignmentStateMachine)WorkflowTransaction.findObject(this.consignmentClass, expression));

        // A null result becomes a WorkflowException that carries the key, so callers never receive
        // null.
        if (consignmentWorkflow != null) {
            return consignmentWorkflow;
        } else {
            throw new WorkflowException("Requested Consignment not found. Primary key: "+key.toString());
        }
    }

    @Override
    public Workflow[] findPendingWorkflows() throws WorkflowException {

        Message.trace( "ConsignmentFinder.findPendingWorkflows()");

        ExpressionBuilder builder = new ExpressionBuilder();
        Expression expr = builder.get("completed").equal(false);
        // Only consignments with completed false and serverId equal to this finder's id are
        // returned; for example, after setServerId(2, 4) a row stored with serverId 2 and
        // completed false matches.
        Expression expr2 = builder.get("serverId").equal(this.serverId);

        ConsignmentStateMachine[] consignmentWorkflows = ((ConsignmentStateMachine[])WorkflowTransaction.findCollection(this.consignmentClass, expr.and(expr2) ));
        
        for (int i = 0; i < consignmentWorkflows.length; i++) {
            Message.trace("ConsignmentFinder.findPendingWorkflows() found:"+consignmentWorkflows[i].getPrimaryKey());
        }
        
        return consignmentWorkflows;
    }
}
