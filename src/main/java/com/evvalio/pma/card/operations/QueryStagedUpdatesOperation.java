/*
 * Holds the manifest products iterator and card id passed at construction, and exposes a staged
 * updates query that takes a workflow context and a staged delivery list holder.
 */
package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.exceptions.QueryStagedUpdatesException;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.idl.softcard.StagedDeliveryListHolder;
import com.evvalio.pma.multiissuer.WorkflowContext;

import java.util.Iterator;

public class QueryStagedUpdatesOperation
{
    private Iterator manifestProducts;
    private String cardId;
    private String collectionURL;

    public QueryStagedUpdatesOperation(final Iterator manifestProducts, final String cardId)
    {
	this.manifestProducts = manifestProducts;
	this.cardId = cardId;
    }

    /**
     * Per-request result of getStagedPackageInfo; the flag starts false, as boolean fields do by
     * default.
     */
    private class SPI
    {
	boolean useStagedPackageInfo;
    }

    public void queryStagedUpdates(final WorkflowContext context, final StagedDeliveryListHolder stagedUpdates) throws QueryStagedUpdatesException
    {
    }

    /**
     * Creates a new SPI with useStagedPackageInfo left false.
     */
    private SPI getStagedPackageInfo(final WorkflowContext context, final CardRequest request, final String cardId)
	    throws QueryStagedUpdatesException
    {
	SPI spi = new SPI();

	return spi;
    }
}
