/*
 * Holds a card's PAN and PAN sequence number as two longs, each 0 until set.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class Card implements Serializable 
{
	    private long pan = 0;
	    private long panSequenceNumber = 0;

	    public Card()
	    {
	        super();
	    }

	    /**
	     * Package-private; outside this package a Card starts empty and is filled through setPAN
	     * and setPANSequence.
	     */
	    Card( long pan, long panSequenceNumber )
	    {
	        this.pan = pan;
	        this.panSequenceNumber = panSequenceNumber;
	    }

	    public long getPAN() { return pan; }

	    public long getPANSequenceNumber() { return panSequenceNumber; } 

	    public void setPAN( long pan ) { this.pan = pan; }

	    public void setPANSequence( long panSequenceNumber ) { this.panSequenceNumber = panSequenceNumber; } 

}
