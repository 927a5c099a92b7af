/*
 * Declares the view of a card request used by the part-action code. It gives read access to the
 * requested parts, the BOM, platform-specific and customer-specific data interpreters, the
 * destination, request details, state, workflow stub OID, report writer and personalisation data.
 * It also has setters for the soft card, an error report and staged delivery results.
 */
package com.evvalio.pma.card.partactions;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.request.RequestDeliveryResultException;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.CustomerSpecificDataInterpreter;
import com.evvalio.pma.request.listener.CardRequestListener;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.stdsds.ejb.common.DestinationId;

import java.math.BigDecimal;
import java.util.Iterator;

public interface CardRequest {

    RequestParts getProductPartDetails();

    BOMDataInterpreter getBOMDataInterpreter();

    PlatformSpecificDataInterpreter getPlatformSpecificDataInterpreter();

    CustomerSpecificDataInterpreter getCustomerSpecificDataInterpreter();

    DestinationId getDestinationId();

    CardRequestDetails getCardRequestDetails();

    /**
     * Returns a raw Iterator, so callers must cast each element themselves.
     */
    Iterator getRequestStateTransitions();

    SoftCard getSoftCard();

    void setSoftCard(SoftCard card);

    boolean isSuccessful();

    CustomerSpecificReporterFactory getReportWriter();

    void setErrorReport(int type, String Message);

    String getResultMessage();

    /**
     * Implementations may reject the results by throwing the checked
     * RequestDeliveryResultException, which callers must handle or declare.
     */
    void setCardDeliveryResults(ResultOfStagedDelivery resultOfDelivery) throws RequestDeliveryResultException;

    BigDecimal getWorkflowStubOID();

    int getState();

    CardRequestListener getCardRequestListenerifNull();

    DataStore getCardPersonalisationData();

    String getRequestTypeId();

}
