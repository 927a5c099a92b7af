package com.evvalio.pma.datagathering;

import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.product.PMAProduct;

/**
 * A miniature data gathering engine that can do quick simple one off requests of data.
 */

public interface MiniDataGatheringEngine {

	/**
	 * Using the data gathering elements of a product and operation, retrieve some data value
	 * 
	 * @param requestContext The context of the request
	 * @param productPart The product
	 * @param cardOperation The card operation
	 * @param requestedSource The requested data source
	 * @return data returned by "gather logic"
	 */
	String gather(WorkflowContext requestContext, PMAProduct productPart, CardOperation cardOperation,
			SimpleDataSource requestedSource);
}
