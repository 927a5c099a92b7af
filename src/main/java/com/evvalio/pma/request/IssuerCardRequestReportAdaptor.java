/*
 * Gives reporting code a view of an IssuerCardRequest. Each getter reads the wrapped request or
 * its issuer details at call time, so values reflect the request's current state rather than a
 * snapshot taken when the adaptor was built.
 */
package com.evvalio.pma.request;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.request.adaptor.RequestReportAdaptor;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

public abstract class IssuerCardRequestReportAdaptor implements RequestReportAdaptor {

    private IssuerCardRequest actualRequest;

    /**
     * The request is not checked, so passing null makes every getter throw NullPointerException.
     */
    public IssuerCardRequestReportAdaptor(IssuerCardRequest actualRequest) {
        this.actualRequest = actualRequest;
    }

    public SoftCard getSoftCard() {
        return actualRequest.getSoftCard();
    }

    public String getTrackingReferenceNumber() {
        return actualRequest.getTrackingId();
    }

    public DataStore getFulfilmentData() {
        return actualRequest.getDetails().getFulfilmentData();
    }

    public ProductDetails getProductDetails() {
        return actualRequest.getDetails().getProductDetails();
    }

    public CardRequestDetails getCardRequestDetails() {
        return actualRequest.getCardRequestDetails();
    }

    public DataStore getBusinessData() {
        return actualRequest.getDetails().getBusinessData();
    }

    public DataStore getCardPersonalisationData() {
        return actualRequest.getDetails().getCardPersonalisationData();
    }

    public CardDetails getCardDetails() {
        return actualRequest.getDetails().getCardDetails();
    }

    public String getRequestTypeId() {
        return actualRequest.getRequestTypeId();
    }
}
