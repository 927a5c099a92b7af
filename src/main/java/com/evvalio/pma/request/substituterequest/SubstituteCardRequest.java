package com.evvalio.pma.request.substituterequest;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.statemachine.RequestStateAction;

/**
 * Keeps two cards: newcard is the substitute being issued, and the inherited softcard is the card
 * it replaces.
 */
public abstract class SubstituteCardRequest extends IssuerCardRequest {

	// newcard : reference to the newly issued softcard
	// extends superclass softcard : reference to existing softcard associated with the request
	protected SoftCard newcard;
	
	public SubstituteCardRequest() {
	}
	
	public SubstituteCardRequest( WorkflowContext context, IssuerRequestDetails details ) {
		super( context, details );
	}


	/**
	 * A method to generate the relevant report data associated with each relevant SubstituteCardRequest.
	 * 
	 * @param reporter The relevant reporter.
	 */
	@Override
	public abstract void report( RequestReporter reporter );

    
    @Override
	public SoftCard getSoftCard()
    {
        // Overridden so that generic request code sees the new card, not the one being replaced.
        return newcard;
    }

	/**
	 * Set the new softcard for this substitute request.
	 * @param sc			the SoftCard to be associated with this request.
	 */
    @Override
	public void setSoftCard( SoftCard sc )
    {
    	newcard = sc;
    }

    
    /**
     * Get the old (i.e. soon to be redundant) softcard that is to be replaced by this request.
     * @return				reference to the old softcard.
     */
    public SoftCard getOldSoftCard()
    {
    	// The superclass getter returns the inherited field, which here holds the old card.
    	return super.getSoftCard();
    }

    
    /**
     * Set the old softcard that is to be replaced by this request
     * @param sc			the SoftCard to be associated with this request.
     */
    public void setOldSoftCard( SoftCard sc )
    {
    	softcard = sc;
    }
    
	/**
	 * getCurrentState retrieves the current version of a given state for a given request type.
	 * 
	 * @param version The version number of the state to be retrieved.
	 * @return The state with the supplied version.
	 */
	@Override
	public abstract RequestStateAction getCurrentState( int version );
}
