/*
 * Stand-in for the customer extension's card broker StdCardBroker (package com.evvalio.pmaextension), written from
 * its callers in this project.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.platform.CardBroker;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The card broker that the test configuration's FCS names. It maps data one to one: the save calls copy the
 * elements of the request's data into the card's platform specific data, and modifyFulfilmentData copies the
 * input data into the fulfilment data; a copied element replaces one of the same name.
 */
public class StdCardBroker implements CardBroker {

    private static void copy(DataStore from, DataStore to) {
        for (Iterator elements = from.getElements(); elements.hasNext();) {
            to.addElement(elements.next());
        }
    }

    public void modifyFulfilmentData(DataStore inputDS, DataStore fulfilmentDS) {
        copy(inputDS, fulfilmentDS);
    }

    public void saveUploadPSData(UnitOfWork uow, DataStore cardIndData, DataStore platformSpecificDataField) {
        copy(cardIndData, platformSpecificDataField);
    }

    public void saveUpdatePSData(UnitOfWork uow, DataStore cardIndData, DataStore platformSpecificDataField) {
        copy(cardIndData, platformSpecificDataField);
    }

    public void saveBureauPSData(UnitOfWork uow, DataStore cardIndData, DataStore platformSpecificDataField) {
        copy(cardIndData, platformSpecificDataField);
    }

    public void saveIssuerPSData(UnitOfWork uow, DataStore cardIndData, DataStore platformSpecificDataField) {
        copy(cardIndData, platformSpecificDataField);
    }
}
