/*
 * Three-step contract run against a workflow context, where each step reports success as a
 * boolean.
 */
package com.evvalio.pma.request.adaptor;

import com.evvalio.pma.multiissuer.WorkflowContext;

public interface RequestStateTransitionAdaptor
{
	public boolean validate( WorkflowContext context );
	
	public boolean prepare( WorkflowContext context );
	
	public boolean finalise( WorkflowContext context );
	
}
