package com.evvalio.pma.miscellaneous;

/**
 * DuplicateTrnException is thrown when a TrackingReferenceNumber is already
 * in use.
 *
 */
public class DuplicateTrnException extends Exception
{
	private TrackingReferenceNumber trackingRefNo = null;

	/**
	 * Constructor of DuplicateTrnException
	 *
	 * @param trackingRefNo the tracking reference number already in use
	 */
	public DuplicateTrnException( TrackingReferenceNumber trackingRefNo )
	{
		super( "Tracking Reference Number already in use: " + trackingRefNo );

		this.trackingRefNo = trackingRefNo;
	}

	/**
	 * getter of Tracking Reference Number
	 *
	 * @return the tracking reference number already in use
	 */
	public TrackingReferenceNumber getTrackingReferenceNumber()
	{
		return this.trackingRefNo;
	}
}
