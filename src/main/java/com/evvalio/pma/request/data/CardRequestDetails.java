package com.evvalio.pma.request.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable record of where a card request comes from and goes to.
 */
public class CardRequestDetails implements Serializable
{
    private BigDecimal primaryKey;
    private String trackingid;
    private String sourceid;
    private String destinationid;
    private String destinationScopeName;
    private boolean forced;
    /**
     * Defaults to zero; the five-argument constructor also sets it to zero explicitly.
     */
    private int testBatchRequest = 0;

    public CardRequestDetails()
    {
    }

    /**
     * The scope name comes before the destination id in the parameters but is stored separately;
     * callers must keep that order.
     */
    public CardRequestDetails(String trid, String src, String destScopeName, String dest,
                              boolean frd, int testBatchReqst)
    {
        trackingid = trid;
        sourceid = src;
        destinationid = dest;
        destinationScopeName = destScopeName;
        forced = frd;
        testBatchRequest = testBatchReqst;
    }

    /**
     * Same as the six-argument form with the test batch request value fixed at zero.
     */
    public CardRequestDetails(String trid, String src, String destScopeName, String dest, boolean frd)
    {
        trackingid = trid;
        sourceid = src;
        destinationid = dest;
        destinationScopeName = destScopeName;
        forced = frd;
        testBatchRequest = 0;
    }

    /**
     * Get destination id.
     *
     * @return String destination id.
     */
    public String getDestinationId()
    {
        return destinationid;
    }

    /**
     * Get the Destination Scope Name.
     *
     * @return String destination scope name.
     */
    public String getDestinationScopeName()
    {
        return destinationScopeName;
    }

    /**
     * Get source id.
     *
     * @return String source id.
     */
    public String getSourceId()
    {
        return sourceid;
    }

    /**
     * Get the forced flag.
     *
     * @return boolean forced flag.
     */
    public boolean getForced()
    {
        return forced;
    }

    /**
     * Get the tracking id.
     *
     * @return String tracking id.
     */
    public String getTrackingId()
    {
        return trackingid;
    }

    /**
     * Get the testBatchRequest flag.
     *
     * @return int testBatchRequest flag.
     */
    public int getTestBatchRequest()
    {
        return testBatchRequest;
    }

    /**
     * Leaves out the test batch request value; add it here if it should appear in logs.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("CardRequestDetails");
        sb.append("\ndestinationid: ").append(destinationid);
        sb.append("\ndestinationScopeName: ").append(destinationScopeName);
        sb.append("\nsourceid: ").append(sourceid);
        sb.append("\nforced: ").append(forced ? "true" : "false");
        sb.append("\ntrackingid: ").append(trackingid);
        return sb.toString();
    }
}
