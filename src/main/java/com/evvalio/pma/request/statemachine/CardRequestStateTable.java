/*
 * Holds the transition rules for card request states as static functions over the int codes from
 * CardRequestState. next picks the following code from the current one, the state's exit status
 * and its post-condition result. In several states the post-condition result selects a side path,
 * such as asynchronous gathering or an empty package. The remaining methods sort codes into
 * finished states, states waiting on an event, and a fixed list returned by notPendingTransition.
 * No state is kept, so callers hold the current code and feed each result back into next.
 */
package com.evvalio.pma.request.statemachine;

import com.evvalio.standardinfrastructure.systemlogging.Message;

public class CardRequestStateTable
{
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private CardRequestStateTable()
	{
	}
	
	/**
	 * Most cases branch on exitstatus alone. postconditionstatus matters only for VALIDATED,
	 * GATHERED_DATA, DELIVERY_PACKAGE_READY and SDS_RETURN_NOTIFICATION_RECIEVED.
	 * DELIVERY_PACKAGE_EMPTY, DELIVERY_PACKAGE_STORED_IN_SDS, DELIVERED_TO_CARD_FAILED and
	 * SDS_RETURN_NOTIFICATION_PROCESSING_FAILED ignore both flags.
	 */
	public static int next(int currentstate,boolean exitstatus,boolean postconditionstatus)
	{
		// The zero start value is always overwritten, since every case and the default assign
		// result.
		int result=0;
		switch(currentstate)
		{
			case CardRequestState.CREATED_STATE:			if (exitstatus)
															result = CardRequestState.VALIDATED_STATE;
														else
															result = CardRequestState.FAILED_END_STATE;
														break;
					
			case CardRequestState.CREATED_SCRIPT_STAGED_STATE:
															if (exitstatus)
																result = CardRequestState.SCRIPT_STAGED_VALIDATED_STATE;
															else
																result = CardRequestState.SCRIPT_STAGED_FAILED_STATE;
														break;
			case CardRequestState.CREATED_SCRIPT_SENT_STATE:
															if (exitstatus)
																result = CardRequestState.SCRIPT_SENT_VALIDATED_STATE;
															else
																result = CardRequestState.SCRIPT_SENT_FAILED_STATE;
														break;
			case CardRequestState.CREATED_SCRIPT_DELIVERYSTATUS_STATE:
															if (exitstatus)
																result = CardRequestState.SCRIPT_DELIVERYSTATUS_VALIDATED_STATE;
															else
																result = CardRequestState.SCRIPT_DELIVERYSTATUS_FAILED_STATE;
														break;
			case CardRequestState.CREATED_SCRIPT_DELETED_STATE:
															if (exitstatus)
																result = CardRequestState.SCRIPT_DELETED_VALIDATED_STATE;
															else
																result = CardRequestState.SCRIPT_DELETED_FAILED_STATE;
														break;												
																
			// A successful exit with a failed post-condition sends the request to the
			// substitute-create path (30 to 31); a passing one goes to MANIFEST_READY (30 to 50).
			case CardRequestState.VALIDATED_STATE:			if (exitstatus)
																if (!postconditionstatus)
																	result = CardRequestState.VALIDATED_SUBSTITUTE_CREATE_STATE;
																else
																	result = CardRequestState.MANIFEST_READY_STATE;
														else
															result = CardRequestState.FAILED_END_STATE;
														break;
			case CardRequestState.VALIDATED_SUBSTITUTE_CREATE_STATE:
															if (exitstatus)
																result = CardRequestState.MANIFEST_READY_SUBSTITUTE_CREATE_STATE;
															else
																result = CardRequestState.FAILED_END_STATE;
														break;											
			case CardRequestState.MANIFEST_READY_STATE: 	if (exitstatus)
																result = CardRequestState.GATHERED_DATA_STATE;
														else
															result = CardRequestState.MANIFEST_READY_FAILED_STATE;
														break;
			case CardRequestState.MANIFEST_READY_SUBSTITUTE_CREATE_STATE:
															if (exitstatus)
																result = CardRequestState.GATHERED_DATA_STATE;
															else
																result = CardRequestState.MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE;
													break;
			
			// Failure states with their own code go to FAILED_END when their exit status is true
			// and to FAILED_UNRECOVERABLE_END otherwise. The same pattern repeats below for
			// gathering, production, dispatching and SDS delivery failures.
			case CardRequestState.MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE:
			case CardRequestState.MANIFEST_READY_FAILED_STATE:
															if (exitstatus)
																result = CardRequestState.FAILED_END_STATE;
															else
																result = CardRequestState.FAILED_UNRECOVERABLE_END_STATE;
														break;
			case CardRequestState.GATHERING_DATA_FAILED_STATE:
															if (exitstatus)
																result = CardRequestState.FAILED_END_STATE;
															else
																result = CardRequestState.FAILED_UNRECOVERABLE_END_STATE;
																break;
			// For example, from 70 with exit true and post-condition false, the request moves to
			// 85 for asynchronous gathering, and a successful run there leads to 90; with
			// post-condition true, it goes straight to 90.
			case CardRequestState.GATHERED_DATA_STATE: 		if (exitstatus)
																if (!postconditionstatus)
																	result = CardRequestState.ASYNCH_GATHERED_DATA_STATE;
																else
																	result = CardRequestState.DELIVERY_PACKAGE_READY_STATE;
															else
																result = CardRequestState.GATHERING_DATA_FAILED_STATE;
														break;
			case CardRequestState.ASYNCH_GATHERED_DATA_STATE: 		
															if (exitstatus)
																result = CardRequestState.DELIVERY_PACKAGE_READY_STATE;
															else
																result = CardRequestState.GATHERING_DATA_FAILED_STATE;
														break;
														
			// An empty package (post-condition false) goes to 91, which reaches SUCCESS_END on the
			// next call whatever the flags; a full one goes to 100, one of the two awaiting codes.
			case CardRequestState.DELIVERY_PACKAGE_READY_STATE:	if (exitstatus)
						   										   if (!postconditionstatus)
																	  result=CardRequestState.DELIVERY_PACKAGE_EMPTY_STATE;
																	  else
																	  result=CardRequestState.SENT_DELIVERY_PACKAGE_TO_SDS_STATE;
						   										   else result=CardRequestState.DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE;
						   										   break;
			case CardRequestState.DELIVERY_PACKAGE_EMPTY_STATE: result=CardRequestState.SUCCESS_END_STATE;
																break;
			case CardRequestState.DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE:				   										   
															  if (exitstatus)
															  result=CardRequestState.FAILED_END_STATE;
															  else result=CardRequestState.FAILED_UNRECOVERABLE_END_STATE;
															 	   
															break;
	
			// Both exit statuses lead to AWAITING_DELIVERY_TO_CARD.
			case CardRequestState.DELIVERY_PACKAGE_STORED_IN_SDS_STATE:	if (exitstatus)
						   										   result=CardRequestState.AWAITING_DELIVERY_TO_CARD_STATE;
						   										   else result=CardRequestState.AWAITING_DELIVERY_TO_CARD_STATE;
			   															break;
			case CardRequestState.DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE:
							   						if (exitstatus)
														result=CardRequestState.FAILED_END_STATE;
													else result=CardRequestState.FAILED_UNRECOVERABLE_END_STATE;
													break;
			
			// Both flags count here. Exit true picks delivered success (123) or delivered failure
			// (124) by post-condition. Exit false gives 121 when the post-condition is false and
			// 125 when it is true.
			case CardRequestState.SDS_RETURN_NOTIFICATION_RECIEVED_STATE:
						   									if (exitstatus)
						   									{
																if (postconditionstatus)
																	result=CardRequestState.DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE;
																else
																	result=CardRequestState.DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE;
						   									}
						   										else 
						   										{
																	if (!postconditionstatus)
																		result=CardRequestState.DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE;
																	else
																		result=CardRequestState.SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE;
						   										}
			   															break;
			case CardRequestState.DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE:
						   												if (exitstatus)
						   													result=CardRequestState.FAILED_END_STATE;
						   												else result=CardRequestState.FAILED_UNRECOVERABLE_END_STATE;
						   												break;
			case CardRequestState.DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE:
						   												if (exitstatus)
																			result=CardRequestState.SUCCESS_END_STATE;
																		else result=CardRequestState.FAILED_END_STATE;
			   															break;
			case CardRequestState.DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE:
																	result=CardRequestState.FAILED_END_STATE;
		   															break;
			case CardRequestState.SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE:
																	result=CardRequestState.FAILED_END_STATE;
																	break;
			// Each validated script code moves to its running code on success and to its failure
			// code otherwise; delivery status takes one more step, 330 to 650 when it completes.
			case CardRequestState.SCRIPT_STAGED_VALIDATED_STATE:	if (exitstatus)
																      result = CardRequestState.SCRIPT_STAGED_STATE;
																else 
																      result = CardRequestState.SCRIPT_STAGED_FAILED_STATE;
																break;		
			case CardRequestState.SCRIPT_SENT_VALIDATED_STATE:	if (exitstatus)
																      result = CardRequestState.SCRIPT_SENT_STATE;
																else result = CardRequestState.SCRIPT_SENT_FAILED_STATE;
																break;		
			case CardRequestState.SCRIPT_DELIVERYSTATUS_VALIDATED_STATE:		if (exitstatus)
																				result = CardRequestState.SCRIPT_DELIVERYSTATUS_STATE;
																		else
																				result = CardRequestState.SCRIPT_DELIVERYSTATUS_FAILED_STATE;
																		break;			
			case CardRequestState.SCRIPT_DELIVERYSTATUS_STATE:			if (exitstatus)
																				result = CardRequestState.SCRIPT_COMPLETED_STATE;
																		else
																				result = CardRequestState.SCRIPT_DELIVERYSTATUS_FAILED_STATE;
																		break;			
			case CardRequestState.SCRIPT_DELETED_VALIDATED_STATE:		if (exitstatus)
																				result = CardRequestState.SCRIPT_DELETED_STATE;
																		else
																				result = CardRequestState.SCRIPT_DELETED_FAILED_STATE;
																		break;
			// Codes without a case, such as START_STATE, SENT_DELIVERY_PACKAGE_TO_SDS_STATE,
			// AWAITING_DELIVERY_TO_CARD_STATE or any end state, raise an alarm and yield -1, the
			// value of UNKNOWN_STATE.
			default:									{
														Message.alarm("SERIOUS!!! StateTable : Unknown Request state");
														result=-1;
														break;
														}										
		}
		return result;
	}
	
		
	/**
	 * A request is finished when it is in one of the three end states, in SCRIPT_FAILED_STATE, or
	 * in a script code that getScriptCompletionState accepts.
	 */
	public static boolean isComplete(int state)
	{
		return ((state == CardRequestState.FAILED_END_STATE) ||(state ==   CardRequestState.SUCCESS_END_STATE) || (state == CardRequestState.SCRIPT_FAILED_STATE) || getScriptCompletionState(state) || (state == CardRequestState.FAILED_UNRECOVERABLE_END_STATE));
	}
	
	/**
	 * Returns the code unchanged, so a workflow event by itself never moves the request.
	 */
	public static int haveWorkflowEvent(int state)
	{
		return state;
		
	}
	
	/**
	 * True only for 100 and 102, the two codes that next has no case for and that also appear in
	 * notPendingTransition.
	 */
	public static boolean isAwaitingEvent(int state)
	{
		return ((state ==   CardRequestState.SENT_DELIVERY_PACKAGE_TO_SDS_STATE)
			   || (state ==   CardRequestState.AWAITING_DELIVERY_TO_CARD_STATE) );
	}

	/**
	 * Builds a new five-element array on each call, holding the three end states plus the two
	 * awaiting codes from isAwaitingEvent.
	 */
	public static int[] notPendingTransition()
	{
		int[] pendingstates = new int[] {
				CardRequestState.SUCCESS_END_STATE,
				CardRequestState.FAILED_END_STATE,
				CardRequestState.FAILED_UNRECOVERABLE_END_STATE,
				CardRequestState.SENT_DELIVERY_PACKAGE_TO_SDS_STATE,
				CardRequestState.AWAITING_DELIVERY_TO_CARD_STATE
		};
		return pendingstates;
	}
	/**
	 * Accepts the running and failed codes for staged, sent and deleted scripts, plus completed
	 * and delivery-status-failed; 330 itself is not finished, because next still moves it to 650
	 * or 530.
	 */
	private static boolean getScriptCompletionState(int state)
	{
		return((state == CardRequestState.SCRIPT_STAGED_STATE) 
				||(state == CardRequestState.SCRIPT_DELETED_STATE) 
				||(state == CardRequestState.SCRIPT_SENT_STATE) 
				||(state == CardRequestState.SCRIPT_COMPLETED_STATE)
				||(state == CardRequestState.SCRIPT_STAGED_FAILED_STATE) 
				||(state == CardRequestState.SCRIPT_DELETED_FAILED_STATE) 
				||(state ==	CardRequestState.SCRIPT_SENT_FAILED_STATE)
				||(state == CardRequestState.SCRIPT_DELIVERYSTATUS_FAILED_STATE));
	}

}
