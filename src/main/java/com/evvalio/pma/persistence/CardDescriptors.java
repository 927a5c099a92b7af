/*
 * Builds the EclipseLink descriptors of the card side of the model onto the shared Project through
 * the inherited MappingHelper methods. addDescriptors calls one map method per class, and each
 * creates that class's descriptor and adds its mappings; the attribute strings must name the Java
 * fields and the column strings the table columns. Two-way links are mapped from both ends over
 * the same foreign key column or join table, so the column names in the two map methods of each
 * pair must agree. Several classes supply their own named queries, which are registered on their
 * descriptors here.
 */
package com.evvalio.pma.persistence;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.cardhistory.CardHistory;
import com.evvalio.pma.card.cardhistory.TL_CardRequestHolder;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationWatcher;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.manifestproduct.ManifestProductWatcher;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.partactions.RequestOperation;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfDeliveryOperation;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;
import com.evvalio.pma.card.stageddelivery.StagedPart;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.CardHolder;
import com.evvalio.pma.cardholder.PrimaryAccount;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;
import net.cytelin.affina.esp.model.EspSoftCardStageSearchStatus;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of soft cards, their manifests, histories, part actions, staged deliveries and
 * cardholders.
 */
class CardDescriptors extends MappingHelper
{
    CardDescriptors(Project project)
    {
        super(project);
    }

    /**
     * Runs every map method of this class once; a class left out of this list gets no descriptor
     * from this class.
     */
    void addDescriptors()
    {
        mapSoftCard();
        mapCardManifest();
        mapManifestProductWatcher();
        mapManifestApplicationWatcher();
        mapManifestProduct();
        mapManifestProductPart();
        mapManifestApplication();
        mapDataGatheringNode();
        mapCardHistory();
        mapTL_CardRequestHolder();
        mapRequestParts();
        mapRequestPartDetails();
        mapRequestOperation();
        mapStagedDelivery();
        mapStagedPart();
        mapResultOfStagedDelivery();
        mapResultOfDeliveryOperation();
        mapAccount();
        mapCardHolder();
        mapPrimaryAccount();
    }

    /** SoftCard. */
    void mapSoftCard()
    {
        RelationalDescriptor d = entity(SoftCard.class, "SOFT_CARD");
        direct(d, "cardId", "CARD_ID");
        direct(d, "plasticNumber", "PLASTIC_NUMBER");
        direct(d, "panSequenceNumber", "PAN_SEQUENCE_NUMBER");
        direct(d, "textualName", "TEXTUAL_NAME");
        direct(d, "email", "EMAIL");
        direct(d, "validTo", "VALID_TO");
        direct(d, "validFrom", "VALID_FROM");
        direct(d, "cardStatus", "CARD_STATUS");
        direct(d, "timeofIssue", "TIMEOF_ISSUE");
        direct(d, "issueNumber", "ISSUE_NUMBER");
        // The CardManifest columns come from the aggregate descriptor built in mapCardManifest, so
        // changing them there changes what the SOFT_CARD table must hold.
        aggregate(d, "manifest", CardManifest.class);
        // The specification object is reached through COMPONENT_SPECIFICATION_REF, while
        // componentSpecificationOID is stored in its own column; nothing here keeps the two in
        // step.
        oneToOne(d, "componentSpecification", FullComponentSpecification.class, "COMPONENT_SPECIFICATION_REF");
        direct(d, "componentSpecificationOID", "COMPONENT_SPECIFICATION_OID");
        vhOneToOne(d, "platformData", EncodingDataStore.class, "PLATFORM_DATA_OID");
        // ESP parameters point back at the card through ESP_PARAMETER.SOFT_CARD_OID; in this class
        // only this side of the link is mapped.
        vhOneToMany(d, "espParameters", ESPParameter.class, "ESP_PARAMETER.SOFT_CARD_OID", Vector.class);
        // Search statuses sit in the join table SOFT_CARD_STAGE_SCRIPT_SEARCH_STATUS, not in a
        // column of SOFT_CARD.
        vhManyToMany(d, "stageScriptSearchStatus", EspSoftCardStageSearchStatus.class,
                "SOFT_CARD_STAGE_SCRIPT_SEARCH_STATUS", Vector.class);
        oneToOne(d, "account", Account.class, "ACCOUNT_OID");
        vhOneToOne(d, "area", Area.class, "AREA_OID");
        // Adds the billOfMaterials and scratchPad links that SoftCard shares with ManifestProduct,
        // ManifestProductPart and ManifestApplication.
        dataGatheringStores(d);
        vhOneToOne(d, "businessData", EncodingDataStore.class, "BUSINESS_DATA_OID");
        vhOneToOne(d, "history", CardHistory.class, "HISTORY_OID");
        // listener (SoftCardListener) is not persistent
        direct(d, "reissued", "REISSUED");
        // Registers the card-id lookup under the query name that SoftCard itself defines, with the
        // query SoftCard builds, so running it by that name finds it on this descriptor.
        addQuery(d, SoftCard.LocateByCardIDQueryName, SoftCard.createLocateByCardIDQuery());
    }

    /** CardManifest: aggregate (no key of its own) kept in the SOFT_CARD row. */
    void mapCardManifest()
    {
        RelationalDescriptor d = aggregate(CardManifest.class);
        // Both views are wrapped in privateOwned, and their foreign keys PRODUCT_VIEW_OID and
        // APPLICATION_VIEW_OID are columns of the row that holds the aggregate.
        privateOwned(oneToOne(d, "productView", ManifestProductWatcher.class, "PRODUCT_VIEW_OID"));
        privateOwned(oneToOne(d, "applicationView", ManifestApplicationWatcher.class, "APPLICATION_VIEW_OID"));
        // espAffinaServiceImpl (EspAffinaUpdateService) is not persistent
    }

    /** ManifestProductWatcher. */
    void mapManifestProductWatcher()
    {
        watcher(ManifestProductWatcher.class, "MANIFEST_PRODUCT_WATCHER", ManifestProduct.class);
    }

    /** ManifestApplicationWatcher. */
    void mapManifestApplicationWatcher()
    {
        watcher(ManifestApplicationWatcher.class, "MANIFEST_APPLICATION_WATCHER", ManifestApplication.class);
    }

    /** ManifestProduct. */
    void mapManifestProduct()
    {
        RelationalDescriptor d = entity(ManifestProduct.class, "MANIFEST_PRODUCT");
        direct(d, "manifestProductStatus", "MANIFEST_PRODUCT_STATUS");
        direct(d, "dateCreated", "DATE_CREATED");
        // The join table MANIFEST_PRODUCT_PARTS is shared with the inverse products list of
        // ManifestProductPart, so renaming it needs both map methods changed.
        vhManyToMany(d, "parts", ManifestProductPart.class, "MANIFEST_PRODUCT_PARTS", ArrayList.class);
        // As with the card's component specification, the product object uses PRODUCT_REF and its
        // OID a separate PRODUCT_OID column.
        oneToOne(d, "product", PMAProduct.class, "PRODUCT_REF");
        direct(d, "productOID", "PRODUCT_OID");
        privateOwned(vhOneToOne(d, "staged", StagedDelivery.class, "STAGED_OID"));
        vhOneToOne(d, "request", Request.class, "REQUEST_OID");
        direct(d, "m_orderingindex", "ORDERINGINDEX");
        // parentNode may be any DataGatheringNode: PARENT_NODE_OID holds its key and
        // PARENT_NODE_TYPE holds which kind it is; the interface descriptor it relies on comes
        // from mapDataGatheringNode.
        variable(d, "parentNode", DataGatheringNode.class, "PARENT_NODE_OID", "PARENT_NODE_TYPE");
        dataGatheringStores(d);
    }

    /** ManifestProductPart. */
    void mapManifestProductPart()
    {
        RelationalDescriptor d = entity(ManifestProductPart.class, "MANIFEST_PRODUCT_PART");
        direct(d, "manifestProductPartStatus", "MANIFEST_PRODUCT_PART_STATUS");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "preInstalled", "PRE_INSTALLED");
        direct(d, "referenceCount", "REFERENCE_COUNT");
        vhManyToMany(d, "applications", ManifestApplication.class, "MANIFEST_PRODUCT_PART_APPLICATIONS",
                ArrayList.class);
        // The inverse side of ManifestProduct.parts, over the same MANIFEST_PRODUCT_PARTS join
        // table, so one set of join rows serves both lists.
        vhManyToManyInverse(d, "products", ManifestProduct.class, "MANIFEST_PRODUCT_PARTS", ArrayList.class);
        oneToOne(d, "part", PMAProductPart.class, "PART_REF");
        direct(d, "partOID", "PART_OID");
        // partThisUpgraded and partThatSupersededThis both point at other rows of the same
        // MANIFEST_PRODUCT_PART table.
        vhOneToOne(d, "partThisUpgraded", ManifestProductPart.class, "PART_THIS_UPGRADED_OID");
        vhOneToOne(d, "partThatSupersededThis", ManifestProductPart.class, "PART_THAT_SUPERSEDED_THIS_OID");
        dataGatheringStores(d);
    }

    /** ManifestApplication. */
    void mapManifestApplication()
    {
        RelationalDescriptor d = entity(ManifestApplication.class, "MANIFEST_APPLICATION");
        direct(d, "status", "STATUS");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "referenceCount", "REFERENCE_COUNT");
        oneToOne(d, "application", Application.class, "APPLICATION_REF");
        direct(d, "applicationOID", "APPLICATION_OID");
        direct(d, "isPreInstalled", "IS_PRE_INSTALLED");
        // tl_owner works like ManifestProduct.parentNode, with TL_OWNER_OID for the key and
        // TL_OWNER_TYPE for the kind.
        variable(d, "tl_owner", DataGatheringNode.class, "TL_OWNER_OID", "TL_OWNER_TYPE");
        // This part link uses PART_OID of MANIFEST_APPLICATION, apart from the
        // MANIFEST_PRODUCT_PART_APPLICATIONS join table that ManifestProductPart.applications
        // uses.
        oneToOne(d, "part", ManifestProductPart.class, "PART_OID");
        dataGatheringStores(d);
    }

    /** DataGatheringNode. */
    void mapDataGatheringNode()
    {
        // DataGatheringNode is an interface, so it gets an interface descriptor keyed on
        // primaryKey; the variable links in this class depend on it.
        interfaceDescriptor(DataGatheringNode.class, "primaryKey");
    }

    /** CardHistory. */
    void mapCardHistory()
    {
        RelationalDescriptor d = entity(CardHistory.class, "CARD_HISTORY");
        // The holders are kept in order by their ordering_index field, which
        // mapTL_CardRequestHolder maps to ORDERING_INDEX, and they use the same
        // TL_CARD_HISTORY_OID column as the holder's tl_cardHistory link.
        ordered(privateOwned(vhOneToMany(d, "requests", TL_CardRequestHolder.class,
                "CARD_REQUEST_HOLDER.TL_CARD_HISTORY_OID", Vector.class)), "ordering_index");
    }

    /** TL_CardRequestHolder. */
    void mapTL_CardRequestHolder()
    {
        RelationalDescriptor d = entity(TL_CardRequestHolder.class, "CARD_REQUEST_HOLDER");
        // Each holder links one Request to its history, and its ORDERING_INDEX gives its place in
        // the history's requests list.
        oneToOne(d, "request", Request.class, "REQUEST_OID");
        direct(d, "ordering_index", "ORDERING_INDEX");
        oneToOne(d, "tl_cardHistory", CardHistory.class, "TL_CARD_HISTORY_OID");
    }

    /** RequestParts. */
    void mapRequestParts()
    {
        RelationalDescriptor d = entity(RequestParts.class, "REQUEST_PARTS");
        // Details point back through TL_REQUESTPART_OID, the same column that
        // mapRequestPartDetails uses for tl_requestpart.
        privateOwned(oneToMany(d, "m_requestpartdetails", RequestPartDetails.class,
                "REQUEST_PART_DETAILS.TL_REQUESTPART_OID", Vector.class));
        // The part ids are plain values in REQUEST_PARTS_REQUEST_PART_I_DS, column ITEM; the
        // HashSet drops duplicates.
        directCollection(d, "m_requestPartIDs", "REQUEST_PARTS_REQUEST_PART_I_DS", "ITEM", HashSet.class);
        // Operations are ordered by orderingIndex and share TL_BACKPOINTER_OID with the
        // tl_backpointer link in mapRequestOperation.
        ordered(privateOwned(oneToMany(d, "m_requestoperations", RequestOperation.class,
                "REQUEST_OPERATION.TL_BACKPOINTER_OID", ArrayList.class)), "orderingIndex");
    }

    /** RequestPartDetails. */
    void mapRequestPartDetails()
    {
        RelationalDescriptor d = entity(RequestPartDetails.class, "REQUEST_PART_DETAILS");
        direct(d, "m_productpartid", "PRODUCTPARTID");
        direct(d, "m_action", "ACTION");
        // Personalisation data is linked through PERSONALISATIONDATA_OID, not copied into this
        // row.
        oneToOne(d, "m_personalisationdata", PersonalisationDataStore.class, "PERSONALISATIONDATA_OID");
        oneToOne(d, "tl_requestpart", RequestParts.class, "TL_REQUESTPART_OID");
    }

    /** RequestOperation. */
    void mapRequestOperation()
    {
        RelationalDescriptor d = entity(RequestOperation.class, "REQUEST_OPERATION");
        // operation (CardOperation) is not persistent
        // function (SourcedFunction) is not persistent
        direct(d, "operationOID", "OPERATION_OID");
        direct(d, "functionOID", "FUNCTION_OID");
        direct(d, "state", "STATE");
        oneToOne(d, "tl_backpointer", RequestParts.class, "TL_BACKPOINTER_OID");
        // node is a DataGatheringNode of any kind, told apart by NODE_TYPE as in the other
        // variable links.
        vhVariable(d, "node", DataGatheringNode.class, "NODE_OID", "NODE_TYPE");
        // point (OperationPoint) is not persistent
        direct(d, "pointType", "POINT_TYPE");
        // Together with pointType, pointOID is all that is stored of the point.
        direct(d, "pointOID", "POINT_OID");
        direct(d, "orderingIndex", "ORDERING_INDEX");
    }

    /** StagedDelivery. */
    void mapStagedDelivery()
    {
        RelationalDescriptor d = entity(StagedDelivery.class, "STAGED_DELIVERY");
        direct(d, "creationDate", "CREATION_DATE");
        direct(d, "expiryDate", "EXPIRY_DATE");
        direct(d, "satisfied", "SATISFIED");
        // STAGED_DELIVERY_APPLICATIONS refers to ManifestApplication rows, and this list, unlike
        // parts, is not wrapped in privateOwned.
        manyToMany(d, "applications", ManifestApplication.class, "STAGED_DELIVERY_APPLICATIONS", Vector.class);
        // Parts point back through STAGED_OID, the column that StagedPart maps as staged.
        privateOwned(oneToMany(d, "parts", StagedPart.class, "STAGED_PART.STAGED_OID", Vector.class));
        direct(d, "mdvf", "MDVF");
    }

    /** StagedPart. */
    void mapStagedPart()
    {
        RelationalDescriptor d = entity(StagedPart.class, "STAGED_PART");
        oneToOne(d, "part", ManifestProductPart.class, "PART_OID");
        direct(d, "isAdd", "IS_ADD");
        oneToOne(d, "staged", StagedDelivery.class, "STAGED_OID");
    }

    /** ResultOfStagedDelivery. */
    void mapResultOfStagedDelivery()
    {
        RelationalDescriptor d = entity(ResultOfStagedDelivery.class, "RESULT_OF_STAGED_DELIVERY");
        direct(d, "success", "SUCCESS");
        direct(d, "resultCode", "RESULT_CODE");
        text(d, "resultMessage", "RESULT_MESSAGE");
        direct(d, "cancelled", "CANCELLED");
        direct(d, "correlationID", "CORRELATION_ID");
        vhOneToOne(d, "resultdata", EncodingDataStore.class, "RESULTDATA_OID");
        // Operation results are ordered by orderingIndex and linked back through
        // TL_RESULT_OF_STAGED_DELIVERY_OID, the column of tl_ResultOfStagedDelivery in
        // mapResultOfDeliveryOperation.
        ordered(privateOwned(vhOneToMany(d, "operationResults", ResultOfDeliveryOperation.class,
                "RESULT_OF_DELIVERY_OPERATION.TL_RESULT_OF_STAGED_DELIVERY_OID", ArrayList.class)),
                "orderingIndex");
        direct(d, "dateapplied", "DATEAPPLIED");
        direct(d, "return_source_indicator", "RETURN_SOURCE_INDICATOR");
    }

    /** ResultOfDeliveryOperation. */
    void mapResultOfDeliveryOperation()
    {
        RelationalDescriptor d = entity(ResultOfDeliveryOperation.class, "RESULT_OF_DELIVERY_OPERATION");
        direct(d, "operationId", "OPERATION_ID");
        direct(d, "success", "SUCCESS");
        direct(d, "resultCode", "RESULT_CODE");
        text(d, "resultMessage", "RESULT_MESSAGE");
        direct(d, "orderingIndex", "ORDERING_INDEX");
        vhOneToOne(d, "tl_ResultOfStagedDelivery", ResultOfStagedDelivery.class,
                "TL_RESULT_OF_STAGED_DELIVERY_OID");
    }

    /** Account. */
    void mapAccount()
    {
        RelationalDescriptor d = entity(Account.class, "ACCOUNT");
        direct(d, "m_accountNumber", "ACCOUNT_NUMBER");
        // An account refers to both a PrimaryAccount and a CardHolder by their OIDs, and holderID
        // is stored beside them as a plain column.
        oneToOne(d, "tl_primaryaccount", PrimaryAccount.class, "TL_PRIMARYACCOUNT_OID");
        oneToOne(d, "tl_cardholder", CardHolder.class, "TL_CARDHOLDER_OID");
        direct(d, "holderID", "HOLDER_ID");
        vhOneToOne(d, "area", Area.class, "AREA_OID");
        direct(d, "account_lock", "ACCOUNT_LOCK");
    }

    /** CardHolder. */
    void mapCardHolder()
    {
        RelationalDescriptor d = entity(CardHolder.class, "CARD_HOLDER");
        direct(d, "m_customerProfileId", "CUSTOMER_PROFILE_ID");
        direct(d, "m_cardHolderId", "CARD_HOLDER_ID");
        // The cardholder's area is a plain oneToOne, whereas Account and PrimaryAccount use
        // vhOneToOne for theirs.
        oneToOne(d, "area", Area.class, "AREA_OID");
        direct(d, "m_name", "NAME");
        direct(d, "email", "EMAIL");
    }

    /** PrimaryAccount. */
    void mapPrimaryAccount()
    {
        RelationalDescriptor d = entity(PrimaryAccount.class, "PRIMARY_ACCOUNT");
        direct(d, "m_accountNumber", "ACCOUNT_NUMBER");
        oneToOne(d, "tl_cardholder", CardHolder.class, "TL_CARDHOLDER_OID");
        direct(d, "holderID", "HOLDER_ID");
        // The attribute here is m_area, not area as in Account, because the string must name the
        // PrimaryAccount field.
        vhOneToOne(d, "m_area", Area.class, "AREA_OID");
    }

    /**
     * The data stores of a DataGatheringNode (its bill of materials and scratch pad); its
     * dataSources (DataSourceRegistry) are not persistent.
     */
    private void dataGatheringStores(RelationalDescriptor d)
    {
        // Both columns sit in the table of the descriptor passed in, so each calling class's table
        // needs BILL_OF_MATERIALS_OID and SCRATCH_PAD_OID.
        oneToOne(d, "billOfMaterials", BOMDataStore.class, "BILL_OF_MATERIALS_OID");
        oneToOne(d, "scratchPad", ScratchPadDataStore.class, "SCRATCH_PAD_OID");
    }

    /** A manifest watcher: its elements in the join table TABLE_ELEMENTS. */
    private void watcher(Class<?> javaClass, String table, Class<?> element)
    {
        RelationalDescriptor d = entity(javaClass, table);
        // For example, MANIFEST_PRODUCT_WATCHER gives the join table
        // MANIFEST_PRODUCT_WATCHER_ELEMENTS, whose other side is the element class passed in.
        vhManyToMany(d, "elements", element, table + "_ELEMENTS", Vector.class);
    }
}
