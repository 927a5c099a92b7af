/*
 * Static, read-only helpers that inspect requests and soft cards. They find where a workflow
 * history failed, build tracking-id labels based on the concrete request type, and find a card's
 * issue time from its own field or else from its request history. Each helper walks the iterators
 * it is given at most once and does not change the objects it inspects.
 */
package com.evvalio.pma.request.utils;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pma.request.workflow.RequestStateTransition;

import java.sql.Timestamp;
import java.util.Iterator;

public class RequestInspector
{
	private RequestInspector()
	{}

	/**
	 * Returns the transition where the scan stopped: the first transition into a failure state,
	 * otherwise the last transition in the history, or null if the history is empty. Callers must
	 * check the states of the result themselves. For example, a history of 10→20 then 20→200
	 * returns 20→200.
	 */
	public static RequestStateTransition getFailedStateTransition(BaseRequestWorkflow request)
	{
		Iterator requeststatetransitions;
		RequestStateTransition transition = null;
		boolean failedtransitionfound = false;
				
		requeststatetransitions=request.getWorkflow().getHistory();

		while (requeststatetransitions.hasNext() && !failedtransitionfound)
		{
			transition=(RequestStateTransition)requeststatetransitions.next();
			// stop at the first transition into one of the failure states
			if ( ( (transition.getFromState()==20) && 
					 (transition.getToState()==200) )		 	||
				 ( (transition.getFromState()==30) && 
					 (transition.getToState()==200) )		 	||
				 (transition.getToState()==65)					||
				 (transition.getToState()==105)					||
				 (transition.getToState()==95)
		         ) { 
				failedtransitionfound = true;
			}
		}
		
		return transition;
	}
	
	public static boolean isAwaitingEvent( BaseRequestWorkflow request)
	{
		return request.awaitingEvent();		
	}
	
	
	public static String getTrackingIdforSoftCard( SoftCard sc) 
	{
		Request request = null;
		String result = null;
		
		if ( sc==null) return result;
	
		// Only the first request in the card history is used. A card with an empty history gives
		// null.
		Iterator requests = sc.getCardHistory().getRequests();
		
		if (requests.hasNext()) {
			request = (Request)requests.next();
			result = request.getTrackingId();
		}
		
		return result;
	}

	/**
	 * Replace and renew requests with no old card get a single NEW CARD label. Otherwise they get
	 * an OLD CARD label plus a " :: NEW ..." part, all using the same tracking id. For example, a
	 * replacement with a new, uncancelled card gives "[OLD CARD : TRACKING ID = X] :: NEW
	 * (REPLACEMENT) CARD : TRACKING ID = X]". Other request types, and update requests without a
	 * soft card, give null.
	 */
	public static String getCardIdentityInformation( BaseRequestWorkflow request) {
	
		CreateCardRequest createrequest;
		ReplaceCardRequest replacerequest;
		RenewCardRequest renewrequest;
		UpdateCardRequest updaterequest;		
		
		String result = null;
		
		if (request instanceof CreateCardRequest) {
			createrequest = (CreateCardRequest) request;
			if (createrequest.getSoftCard()!=null) {
				if ( createrequest.isDeliveryCancelled()==true) {
					result = "[NEW CARD (DELIVERY CANCELLED): TRACKING ID = " + createrequest.getTrackingId()+"]";
				} else {
					result = "[NEW CARD : TRACKING ID = " + createrequest.getTrackingId() +"]";
				}
			} else {
				result = "[NEW CARD : TRACKING ID = " + createrequest.getTrackingId() +"]";
			}						
		} else if (request instanceof ReplaceCardRequest) {
			replacerequest = (ReplaceCardRequest) request;
			if (replacerequest.getOldSoftCard()==null) {
				result = "[NEW CARD : TRACKING ID = " + replacerequest.getTrackingId() +"]"; 
				return result; 
			}
			else result = "[OLD CARD : TRACKING ID = " + replacerequest.getTrackingId() +"]"; 
			
			if (replacerequest.getSoftCard()!=null) {
				if ( replacerequest.isDeliveryCancelled()==true) {
					result = result + " :: " + "NEW (REPLACEMENT - DELIVERY CANCELLED) CARD : TRACKING ID = " + replacerequest.getTrackingId() +"]";
				} else {
					result = result + " :: " + "NEW (REPLACEMENT) CARD : TRACKING ID = " + replacerequest.getTrackingId() +"]";
				}
			} else {
				result = result + " :: " + "NEW (REPLACEMENT) CARD : TRACKING ID = " + replacerequest.getTrackingId() +"]";
			}									
		} else if (request instanceof RenewCardRequest) {
			renewrequest = (RenewCardRequest) request;
			if (renewrequest.getOldSoftCard()==null) {
				result = "[NEW CARD : TRACKING ID = " + renewrequest.getTrackingId() +"]"; 
				return result; 
			}
			else result = "[OLD CARD : TRACKING ID = " + renewrequest.getTrackingId() +"]"; 
			if (renewrequest.getSoftCard()!=null) {
				if ( renewrequest.isDeliveryCancelled()==true) {
					result = result + " :: " + "NEW (RENEWED - DELIVERY CANCELLED) CARD : TRACKING ID = " + renewrequest.getTrackingId() +"]";
				} else {
					result = result + " :: " + "NEW (RENEWED) CARD : TRACKING ID = " + renewrequest.getTrackingId() +"]";
				}
			} else {
				result = result + " :: " + "NEW (RENEWED) CARD : TRACKING ID = " + renewrequest.getTrackingId() +"]";
			}
			
		} else if (request instanceof UpdateCardRequest) {
			updaterequest = (UpdateCardRequest) request;
			
			if (updaterequest.getSoftCard() != null) {
				if ( updaterequest.isDeliveryCancelled() != true ) {
					result = "[UPDATED CARD : TRACKING ID = " + updaterequest.getTrackingId()+"]";
				} else {
					result = "[CANCELLED UPDATE CARD : TRACKING ID = " + updaterequest.getTrackingId()+"]";				
				}
			}
		}
		
		return result;
	}

	
	/**
	 * A stored time of issue is returned first. Otherwise the first non-external request in the
	 * history decides: an upload request gives its card's valid-from time, an issuer request gives
	 * the date of its first transition into state 100, and any other request gives null.
	 */
	public static Timestamp getTimeofIssueforSoftCard( SoftCard sc) {
		Timestamp result = null;

		CardRequest cardreq = null;
		
		if ( sc==null) return result;
		
		if ( sc.getTimeofIssue()!=null) return sc.getTimeofIssue();

	
		Iterator requests = sc.getCardHistory().getRequests();

		if (requests.hasNext()) {
			// The loop stops at the first request that is not an ExternalRequest. If every request
			// is external, cardreq stays null and null is returned.
			do {
				Request req = (Request)requests.next();
				if ( !(req instanceof ExternalRequest) ) {
					// This cast requires every non-external request in the history to be a
					// CardRequest, or it throws ClassCastException.
					cardreq = (CardRequest)req;
				}
			} while ( requests.hasNext() && cardreq==null);
			if ( cardreq==null) return result;
			if ( cardreq instanceof UploadManifestRequest) {
				UploadManifestRequest cmu = (UploadManifestRequest) cardreq;
				SoftCard cmu_card = cmu.getSoftCard();
				// The valid-from time is taken from the card held by the upload request, not from
				// sc.
				result = new Timestamp(cmu_card.getValidFrom().getTime());
			} else if ( cardreq instanceof IssuerCardRequest) {
				RequestStateTransition rst = findRequestStateTransition( cardreq.getRequestStateTransitions(), 100);
				if (rst!=null) {
					result = new Timestamp (rst.getDate() );
				}			
			} 

			return result;
		}
		return result;
	}

	/**
	 * Returns the first transition into tostate, or null when none matches.
	 */
	private static RequestStateTransition findRequestStateTransition( Iterator requeststatetransitions, int tostate) {
		RequestStateTransition result = null;
		boolean found = false;
		
		while ( requeststatetransitions.hasNext() && found==false) {
			result = (RequestStateTransition) requeststatetransitions.next();
			if (result.getToState()==tostate) {
				found = true;
			}
		}
		// The found flag is needed because result still holds the last transition examined when
		// none matched.
		return found ? result : null;
	}

}
