package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * CardBroker is an interface, which must be supported by all classes, which implement capabilities
 * associated with a specific card platform to integrate that platform with the card service.
 */

public interface CardBroker
{
    /**
     * Key under which the card identifier is expected in the data stores passed to a broker.
     */
    String CARD_ID = "CardID";
    /**
     * Called with the input data and the fulfilment data store; an implementation adjusts the
     * fulfilment data from the input and reports failure as an ExtensionException.
     */
    void modifyFulfilmentData( DataStore inputDS, DataStore fulfilmentDS) throws ExtensionException;

    /**
     * This method is called if the operation is to bank upload (or replenish) account level
     * individualisation data.
     * The CardBroker must build a data set which identifies the base account field which 
     * identifies a particular card and construct that field. It must then iterate round the card 
     * individualisation data set looking for fields which are specific to the card platform partner
     * and map those fields into the fields required by the card personalisation partners software.
     * All of this work hopefully will use instructions from the card platform provide and be not
     * too fixed into code.
     *
     * @param theUOW (UnitOfWork) is the unit of work which is registering the changes to the data model.
     *     This enables the Card Broker component to populate the Card Individualisation data model
     *     with any persistent objects associated with the specific data which the card broker maps
     *     to the generic data model.
     * @param cardIndData (DataStore) is the data from which the card personalisation data must be
     *     extracted.
     * @param platformSpecificDataField (DataStore) is the area in the model in which the card
     *     personalisation data extracted from the base uploaded information, must be placed.
     */

    void saveUploadPSData( UnitOfWork theUOW,
                             DataStore cardIndData,
                             DataStore platformSpecificDataField)
            throws ExtensionException;

    /**
     * This method is called if the operation is to bank update, issue or reissue uploaded 
     * individualisation data.
     * The CardBroker must build a data set which identifies the base account field which 
     * identifies a particular card and construct that field. It must then iterate round the card 
     * individualisation data set looking for fields which are specific to the card platform partner
     * and map those fields into the fields required by the card personalisation partners software.
     * All of this work hopefully will use instructions from the card platform provide and be not
     * too fixed into code.
     *
     * @param theUOW (UnitOfWork) is the unit of work which is registering the changes to the data model.
     *     This enables the Card Broker component to populate the Card Individualisation data model
     *     with any persistent objects associated with the specific data which the card broker maps
     *     to the generic data model.
     * @param cardIndData (DataStore) is the data from which the card personalisation data must be
     *     extracted.
     * @param platformSpecificDataField (DataStore) is the area in the model in which the card
     *     personalisation data extracted from the base uploaded information, must be placed.
     */
    void saveUpdatePSData( UnitOfWork theUOW,
                             DataStore cardIndData,
                             DataStore platformSpecificDataField)
            throws ExtensionException;
    
    /**
     * This method is called if the operation is to create a card individualisation request because
     * of a bureau operation.
     * The CardBroker must build a data set which identifies the base account field which 
     * identifies a particular card and construct that field. It must then iterate round the card 
     * individualisation data set looking for fields which are specific to the card platform partner
     * and map those fields into the fields required by the card personalisation partners software.
     * All of this work hopefully will use instructions from the card platform provide and be not
     * too fixed into code.
     *
     * @param theUOW (UnitOfWork) is the unit of work which is registering the changes to the data model.
     *     This enables the Card Broker component to populate the Card Individualisation data model
     *     with any persistent objects associated with the specific data which the card broker maps
     *     to the generic data model.
     *
     * @param cardIndData (DataStore) is the data from which the card personalisation data must be
     *     extracted.
     *
     * @param platformSpecificDataField (DataStore) is the area in the model in which the card
     *     personalisation data extracted from the base uploaded information, must be placed.
     */
    void saveBureauPSData( UnitOfWork theUOW,
                            DataStore cardIndData,
                            DataStore platformSpecificDataField)
            throws ExtensionException;
    
    /**
     * This method is called if the operation is to issue a card as a result of a bureau operation or a
     * bank upload update operation. The CardBroker must place the individualisation data in a data 
     * model whose format is specific to the main vendor for this platform. This vendor may be the
     * personalisation partner themselves or the platform vendor.
     * All of this work hopefully will use instructions from the card platform provide and be not
     * too fixed into code.
     * @param theUOW (UnitOfWork) is the unit of work which is registering the changes to the data model.
     *     This enables the Card Broker component to populate the Card Individualisation data model
     *     with any persistent objects associated with the specific data which the card broker maps
     *     to the generic data model.
     * @param cardIndData (DataStore) is the data from which the card personalisation data must be
     *     extracted.
     * @param platformSpecificDataField (DataStore) is the area in the model in which the card
     *     personalisation data extracted from the base uploaded information, must be placed.
     */
    void saveIssuerPSData( UnitOfWork theUOW, DataStore cardIndData,DataStore platformSpecificDataField)
            throws ExtensionException;
}
