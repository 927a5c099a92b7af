/*
 * Builds the EclipseLink descriptors for the request classes and everything they hang on: details
 * records, state histories, card events, EMV script and ESP objects, and account deletion rows.
 * PMAProject's constructor creates this part with itself as the Project, calls only
 * addDescriptors, and then links interface descriptors, so the CardRequest interface mapped here
 * gets its implementors after every part has run. Request is mapped first as the inheritance root,
 * and each subclass call names a parent already mapped earlier in the sequence; the subclass calls
 * name no table of their own. Several one-to-many mappings name a column in the child's table that
 * the child's own one-to-one back-reference also maps, so each such pair has to name the same
 * column.
 */
package com.evvalio.pma.persistence;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.datastorage.ScriptBusinessDataStores;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.accountdeletion.AccountDeletionArchiveDTO;
import com.evvalio.pma.request.accountdeletion.AccountDeletionRequestDTO;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequestDetails;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessParameter;
import com.evvalio.pma.request.emvscriptrequest.ESPCardSetup;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.pma.request.emvscriptrequest.ESPScriptStatusParameter;
import com.evvalio.pma.request.emvscriptrequest.ESPScriptUpdateStatus;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;
import com.evvalio.pma.request.operations.DeleteDeliveryPackageRequest;
import com.evvalio.pma.request.operations.PurgeSupersededCardRequest;
import com.evvalio.pma.request.operations.QueryInstalledPartRequest;
import com.evvalio.pma.request.operations.SetCardStatusRequest;
import com.evvalio.pma.request.operations.UpdateCardHolderRequest;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.substituterequest.SubstituteCardRequest;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.updaterequest.UpdateRequestDetails;
import com.evvalio.pma.request.uploadrequest.CardEvent;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequestDetails;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pma.request.workflow.RequestStateTransition;
import com.evvalio.pma.request.workflow.Workflow;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import java.util.Vector;
import net.cytelin.affina.esp.model.EspSoftCardStageSearchStatus;
import net.cytelin.affina.esp.model.EspStageScriptSearchCriteria;
import net.cytelin.affina.esp.model.EspStageScriptSearchCriteriaDetail;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the request hierarchy, request details and histories, EMV script objects and
 * account deletion rows.
 */
class RequestDescriptors extends MappingHelper
{
    /**
     * PMAProject's constructor passes itself as project, then calls addDescriptors once on this
     * instance, in a list with the other descriptor parts.
     */
    RequestDescriptors(Project project)
    {
        super(project);
    }

    void addDescriptors()
    {
        // The request hierarchy comes first with parents ahead of children: Request, then
        // BaseRequestWorkflow, then IssuerCardRequest, then SubstituteCardRequest before
        // RenewCardRequest and ReplaceCardRequest. The described requests, whose parent is Request
        // itself, follow.
        mapRequest();
        mapBaseRequestWorkflow();
        mapIssuerCardRequest();
        mapCreateCardRequest();
        mapSubstituteCardRequest();
        mapRenewCardRequest();
        mapReplaceCardRequest();
        mapUpdateCardRequest();
        mapUploadManifestRequest();
        mapEMVScriptRequest();
        mapDeleteDeliveryPackageRequest();
        mapExternalRequest();
        mapQueryInstalledPartRequest();
        mapUpdateCardHolderRequest();
        mapPurgeSupersededCardRequest();
        mapSetCardStatusRequest();
        // The CardRequest interface descriptor gets its implementors only later, in
        // PMAProject.linkInterfaces, which runs after every part's addDescriptors. That method
        // gives each non-interface descriptor whose class implements CardRequest, and whose
        // superclass does not, CardRequest as its parent interface.
        mapCardRequest();
        mapIssuerRequestDetails();
        mapUpdateRequestDetails();
        mapUploadManifestRequestDetails();
        mapCardDetails();
        mapCardRequestDetails();
        mapProductDetails();
        mapRequestDescription();
        mapCardEvent();
        mapWorkflow();
        mapRequestStateTransition();
        mapEMVScriptRequestDetails();
        mapESPParameter();
        mapESPScriptUpdateStatus();
        mapESPScriptStatusParameter();
        mapEspStageScriptSearchCriteria();
        mapAccountDeletionRequestDTO();
        mapAccountDeletionArchiveDTO();
        mapESPBusinessFunction();
        mapESPBusinessParameter();
        mapESPCardSetup();
        mapEspSoftCardStageSearchStatus();
        mapEspStageScriptSearchCriteriaDetail();
    }

    /** Request: root of the request hierarchy, one table REQUEST with a class indicator. */
    void mapRequest()
    {
        // The two-argument entity names no key attribute, key column or sequence, unlike the
        // account deletion mappings further down. The subclass calls below pass only a class and a
        // parent.
        RelationalDescriptor d = entity(Request.class, "REQUEST");
        inheritanceRoot(d);
        // trackingid and area are two of the attribute names that mapCardRequest passes for the
        // CardRequest interface, next to primaryKey.
        direct(d, "trackingid", "TRACKINGID");
        vhOneToOne(d, "area", Area.class, "AREA_OID");
        // This orderingindex is the request's own column. It is separate from
        // RequestStateTransition's m_orderingindex, which orders a workflow's history.
        direct(d, "orderingindex", "ORDERINGINDEX");
    }

    /** BaseRequestWorkflow. */
    void mapBaseRequestWorkflow()
    {
        // Every request class except the described requests descends from here. The columns below
        // (STATE, PRIORITY, OWNER and the OID references) therefore apply to IssuerCardRequest,
        // UpdateCardRequest, UploadManifestRequest, EMVScriptRequest and their subclasses.
        RelationalDescriptor d = subclass(BaseRequestWorkflow.class, Request.class);
        direct(d, "requestdate", "REQUESTDATE");
        direct(d, "_state", "STATE");
        oneToOne(d, "workflowContext", WorkflowContext.class, "WORKFLOW_CONTEXT_OID");
        direct(d, "_priority", "PRIORITY");
        // _engine (WorkflowEngine) is not persistent
        direct(d, "_owner", "OWNER");
        // The state history is a Workflow whose m_history transitions are themselves private-owned
        // and ordered in mapWorkflow. Request, workflow and transitions thus form one chain of
        // privateOwned mappings.
        privateOwned(vhOneToOne(d, "requeststatehistory", Workflow.class, "STATE_HISTORY_OID"));
        vhOneToOne(d, "result", EncodingDataStore.class, "RESULT_OID");
        // Mapped to LISTENER_OID. UpdateCardRequest adds a second listener attribute, which
        // therefore needs a column of its own.
        oneToOne(d, "listener", AbstractCardRequestListener.class, "LISTENER_OID");
        oneToOne(d, "stagedDeliveryResult", ResultOfStagedDelivery.class, "STAGED_DELIVERY_RESULT_OID");
    }

    /** IssuerCardRequest. */
    void mapIssuerCardRequest()
    {
        RelationalDescriptor d = subclass(IssuerCardRequest.class, BaseRequestWorkflow.class);
        // cardrequestdetails, softcard and deliverycancelled recur with the same column names in
        // UpdateCardRequest, and the first two also appear in EMVScriptRequest and
        // UploadManifestRequest. Renaming one of these columns means renaming it in each of those
        // calls.
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        oneToOne(d, "issuerrequestdetails", IssuerRequestDetails.class, "ISSUERREQUESTDETAILS_OID");
        oneToOne(d, "softcard", SoftCard.class, "SOFTCARD_OID");
        direct(d, "deliverycancelled", "DELIVERYCANCELLED");
        // A direct mapping, so CONSIGNMENT_OID holds the consignment's key value itself and
        // reading a request reads no consignment object. UploadManifestRequest maps the same
        // attribute to the same column.
        direct(d, "consignmentPrimaryKey", "CONSIGNMENT_OID");
    }

    /** CreateCardRequest. */
    void mapCreateCardRequest()
    {
        // Adds no mappings: a CreateCardRequest is stored with IssuerCardRequest's columns and is
        // told apart from the other requests only by the class indicator that mapRequest sets up.
        subclass(CreateCardRequest.class, IssuerCardRequest.class);
    }

    /** SubstituteCardRequest. */
    void mapSubstituteCardRequest()
    {
        RelationalDescriptor d = subclass(SubstituteCardRequest.class, IssuerCardRequest.class);
        // newcard sits beside the inherited softcard in its own column, NEWCARD_OID.
        // RenewCardRequest and ReplaceCardRequest, mapped next, add nothing and inherit both
        // references.
        oneToOne(d, "newcard", SoftCard.class, "NEWCARD_OID");
    }

    /** RenewCardRequest. */
    void mapRenewCardRequest()
    {
        subclass(RenewCardRequest.class, SubstituteCardRequest.class);
    }

    /** ReplaceCardRequest. */
    void mapReplaceCardRequest()
    {
        subclass(ReplaceCardRequest.class, SubstituteCardRequest.class);
    }

    /** UpdateCardRequest. */
    void mapUpdateCardRequest()
    {
        // A sibling of IssuerCardRequest under BaseRequestWorkflow, not a subclass of it. It
        // therefore repeats the softcard, cardrequestdetails and deliverycancelled mappings itself
        // instead of inheriting them.
        RelationalDescriptor d = subclass(UpdateCardRequest.class, BaseRequestWorkflow.class);
        oneToOne(d, "softcard", SoftCard.class, "SOFTCARD_OID");
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        // Points at UpdateRequestDetails, where IssuerCardRequest points at IssuerRequestDetails.
        oneToOne(d, "m_updaterequestdetails", UpdateRequestDetails.class, "UPDATEREQUESTDETAILS_OID");
        direct(d, "deliverycancelled", "DELIVERYCANCELLED");
        direct(d, "cancelRequestTrackingNo", "CANCEL_REQUEST_TRACKING_NO");
        // Gets its own column, UPDATE_REQUEST_LISTENER_OID, because the listener attribute
        // inherited from BaseRequestWorkflow already maps LISTENER_OID. Two writable mappings of
        // one class on a single column would conflict in EclipseLink.
        oneToOne(d, "updateRequestListener", AbstractCardRequestListener.class, "UPDATE_REQUEST_LISTENER_OID");
    }

    /** UploadManifestRequest. */
    void mapUploadManifestRequest()
    {
        RelationalDescriptor d = subclass(UploadManifestRequest.class, BaseRequestWorkflow.class);
        oneToOne(d, "m_pmaproduct", PMAProduct.class, "PMAPRODUCT_OID");
        oneToOne(d, "softcard", SoftCard.class, "SOFTCARD_OID");
        oneToOne(d, "m_componentspecification", FullComponentSpecification.class, "COMPONENTSPECIFICATION_OID");
        oneToOne(d, "m_uploadmanifestdetails", UploadManifestRequestDetails.class, "UPLOADMANIFESTDETAILS_OID");
        // DATE alone is an SQL keyword, so the column is DATE_. RequestDescription and CardEvent
        // use the same column name for their dates.
        direct(d, "date", "DATE_");
        text(d, "description", "DESCRIPTION");
        // The key column is qualified with the child table, CARD_EVENT. It is the same column that
        // mapCardEvent maps as the tl_uploadManifestRequest back-reference, so both calls have to
        // name it alike. The collection is held in a Vector.
        privateOwned(oneToMany(d, "cardEvents", CardEvent.class, "CARD_EVENT.TL_UPLOAD_MANIFEST_REQUEST_OID",
                Vector.class));
        direct(d, "consignmentPrimaryKey", "CONSIGNMENT_OID");
    }

    /** EMVScriptRequest. */
    void mapEMVScriptRequest()
    {
        RelationalDescriptor d = subclass(EMVScriptRequest.class, BaseRequestWorkflow.class);
        direct(d, "pan", "PAN");
        direct(d, "panSequence", "PAN_SEQUENCE");
        direct(d, "scriptBusinessFunctionId", "SCRIPT_BUSINESS_FUNCTION_ID");
        direct(d, "deliveryStatus", "DELIVERY_STATUS");
        // Four numbered script sequences, each with a date column here and a state column below.
        // EMVScriptRequestDetails keeps a single pair, scriptSequenceTypeDate and
        // scriptSequenceTypeState.
        direct(d, "scriptSequence_1_Date", "SCRIPT_SEQUENCE_1_DATE");
        direct(d, "scriptSequence_2_Date", "SCRIPT_SEQUENCE_2_DATE");
        direct(d, "scriptSequence_3_Date", "SCRIPT_SEQUENCE_3_DATE");
        direct(d, "scriptSequence_4_Date", "SCRIPT_SEQUENCE_4_DATE");
        direct(d, "scriptSequence_1_State", "SCRIPT_SEQUENCE_1_STATE");
        direct(d, "scriptSequence_2_State", "SCRIPT_SEQUENCE_2_STATE");
        direct(d, "scriptSequence_3_State", "SCRIPT_SEQUENCE_3_STATE");
        direct(d, "scriptSequence_4_State", "SCRIPT_SEQUENCE_4_STATE");
        direct(d, "sourceFilename", "SOURCE_FILENAME");
        direct(d, "businessFunctionGroup", "BUSINESS_FUNCTION_GROUP");
        direct(d, "scriptType", "SCRIPT_TYPE");
        direct(d, "applicationType", "APPLICATION_TYPE");
        direct(d, "applicationVersion", "APPLICATION_VERSION");
        direct(d, "validDevices", "VALID_DEVICES");
        // The script priority uses SCRIPT_PRIORITY because PRIORITY is already mapped by the
        // _priority attribute inherited from BaseRequestWorkflow.
        direct(d, "priority", "SCRIPT_PRIORITY");
        direct(d, "autoRestageLimit", "AUTO_RESTAGE_LIMIT");
        direct(d, "validFrom", "VALID_FROM");
        direct(d, "validTo", "VALID_TO");
        // The request and its EMVScriptRequestDetails each map cardrequestdetails and softcard in
        // their own tables, so these references are stored on both rows.
        oneToOne(d, "m_emvscriptrequestdetails", EMVScriptRequestDetails.class, "EMVSCRIPTREQUESTDETAILS_OID");
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        oneToOne(d, "softcard", SoftCard.class, "SOFTCARD_OID");
        // dataStoresAdapter (ScriptBusinessCommandDataStoreElementItemAdapter) is not persistent
        text(d, "progressMessage", "PROGRESS_MESSAGE");
    }

    /** DeleteDeliveryPackageRequest. */
    void mapDeleteDeliveryPackageRequest()
    {
        // Like the four calls after it, this maps a class directly under Request through
        // describedRequest, so the class has no workflow state, priority or history columns.
        describedRequest(DeleteDeliveryPackageRequest.class);
    }

    /** ExternalRequest. */
    void mapExternalRequest()
    {
        describedRequest(ExternalRequest.class);
    }

    /** QueryInstalledPartRequest. */
    void mapQueryInstalledPartRequest()
    {
        describedRequest(QueryInstalledPartRequest.class);
    }

    /** UpdateCardHolderRequest. */
    void mapUpdateCardHolderRequest()
    {
        describedRequest(UpdateCardHolderRequest.class);
    }

    /** PurgeSupersededCardRequest. */
    void mapPurgeSupersededCardRequest()
    {
        describedRequest(PurgeSupersededCardRequest.class);
        // dataFormat (DateFormat) is not persistent
        // isPhotoExpired (boolean) is not persistent
        // workflowContext (WorkflowContext) is not persistent: each process call sets it to the caller's context
    }

    /** SetCardStatusRequest. */
    void mapSetCardStatusRequest()
    {
        describedRequest(SetCardStatusRequest.class);
        // listener (RequestListener) is not persistent
    }

    /** CardRequest. */
    void mapCardRequest()
    {
        // The attribute names primaryKey, trackingid and area are passed for the interface.
        // trackingid and area are the names that mapRequest gives to Request's own mappings.
        interfaceDescriptor(CardRequest.class, "primaryKey", "trackingid", "area");
    }

    /** IssuerRequestDetails. */
    void mapIssuerRequestDetails()
    {
        // Each data set is a reference held in its own OID column. cardholderdetails and
        // cardPersonalisationData both point at PersonalisationDataStore, but through separate
        // columns.
        RelationalDescriptor d = entity(IssuerRequestDetails.class, "ISSUER_REQUEST_DETAILS");
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        oneToOne(d, "carddetails", CardDetails.class, "CARDDETAILS_OID");
        oneToOne(d, "productdetails", ProductDetails.class, "PRODUCTDETAILS_OID");
        oneToOne(d, "cardholderdetails", PersonalisationDataStore.class, "CARDHOLDERDETAILS_OID");
        oneToOne(d, "cardPersonalisationData", PersonalisationDataStore.class, "CARD_PERSONALISATION_DATA_OID");
        oneToOne(d, "productpartdatasets", RequestParts.class, "PRODUCTPARTDATASETS_OID");
        oneToOne(d, "fulfilmentdata", FulfilmentDataStore.class, "FULFILMENTDATA_OID");
        oneToOne(d, "businessdata", BusinessDataStore.class, "BUSINESSDATA_OID");
    }

    /** UpdateRequestDetails. */
    void mapUpdateRequestDetails()
    {
        // Parallel to IssuerRequestDetails, but with platformspecificdata instead of
        // fulfilmentdata and no cardPersonalisationData.
        RelationalDescriptor d = entity(UpdateRequestDetails.class, "UPDATE_REQUEST_DETAILS");
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        oneToOne(d, "carddetails", CardDetails.class, "CARDDETAILS_OID");
        oneToOne(d, "productdetails", ProductDetails.class, "PRODUCTDETAILS_OID");
        oneToOne(d, "cardholderdetails", PersonalisationDataStore.class, "CARDHOLDERDETAILS_OID");
        oneToOne(d, "productpartdatasets", RequestParts.class, "PRODUCTPARTDATASETS_OID");
        oneToOne(d, "platformspecificdata", PlatformSpecificDataStore.class, "PLATFORMSPECIFICDATA_OID");
        oneToOne(d, "businessdata", BusinessDataStore.class, "BUSINESSDATA_OID");
    }

    /** UploadManifestRequestDetails. */
    void mapUploadManifestRequestDetails()
    {
        RelationalDescriptor d = entity(UploadManifestRequestDetails.class, "UPLOAD_MANIFEST_REQUEST_DETAILS");
        // Unlike the other two details classes, this one carries both fulfilment and
        // platform-specific data, plus plain source, destination, scope and data context columns.
        direct(d, "m_sourceid", "SOURCEID");
        direct(d, "m_destinationid", "DESTINATIONID");
        direct(d, "m_scopeName", "SCOPE_NAME");
        direct(d, "m_dataContextId", "DATA_CONTEXT_ID");
        direct(d, "m_dataContextScope", "DATA_CONTEXT_SCOPE");
        oneToOne(d, "m_carddetails", CardDetails.class, "CARDDETAILS_OID");
        oneToOne(d, "m_fulfilmentData", FulfilmentDataStore.class, "FULFILMENT_DATA_OID");
        direct(d, "m_chipstatus", "CHIPSTATUS");
        oneToOne(d, "m_productdetails", ProductDetails.class, "PRODUCTDETAILS_OID");
        direct(d, "m_productionstatus", "PRODUCTIONSTATUS");
        oneToOne(d, "m_app_pers_status", PersonalisationDataStore.class, "APP_PERS_STATUS_OID");
        oneToOne(d, "m_productpartdatasets", RequestParts.class, "PRODUCTPARTDATASETS_OID");
        oneToOne(d, "m_platformspecificdata", PlatformSpecificDataStore.class, "PLATFORMSPECIFICDATA_OID");
        oneToOne(d, "m_cardholderdetails", PersonalisationDataStore.class, "CARDHOLDERDETAILS_OID");
        oneToOne(d, "m_businessData", BusinessDataStore.class, "BUSINESS_DATA_OID");
    }

    /** CardDetails. */
    void mapCardDetails()
    {
        // Referred to by all three details classes. Its business data reference is a column of
        // CARD_DETAILS, separate from the details classes' own businessdata columns.
        RelationalDescriptor d = entity(CardDetails.class, "CARD_DETAILS");
        direct(d, "m_cardId", "CARD_ID");
        direct(d, "m_plasticnumber", "PLASTICNUMBER");
        direct(d, "m_stockreference", "STOCKREFERENCE");
        oneToOne(d, "m_businessdata", BusinessDataStore.class, "BUSINESSDATA_OID");
    }

    /** CardRequestDetails. */
    void mapCardRequestDetails()
    {
        RelationalDescriptor d = entity(CardRequestDetails.class, "CARD_REQUEST_DETAILS");
        // This TRACKINGID lives in CARD_REQUEST_DETAILS and is separate from the TRACKINGID column
        // that Request maps.
        direct(d, "trackingid", "TRACKINGID");
        direct(d, "sourceid", "SOURCEID");
        direct(d, "destinationid", "DESTINATIONID");
        direct(d, "destinationScopeName", "DESTINATION_SCOPE_NAME");
        direct(d, "forced", "FORCED");
        direct(d, "testBatchRequest", "TEST_BATCH_REQUEST");
    }

    /** ProductDetails. */
    void mapProductDetails()
    {
        RelationalDescriptor d = entity(ProductDetails.class, "PRODUCT_DETAILS");
        direct(d, "m_productId", "PRODUCT_ID");
        direct(d, "m_productVersion", "PRODUCT_VERSION");
        direct(d, "m_productName", "PRODUCT_NAME");
        direct(d, "m_productionstatus", "PRODUCTIONSTATUS");
    }

    /** RequestDescription. */
    void mapRequestDescription()
    {
        // The target of the requestdescription reference that describedRequest adds to each
        // described request.
        RelationalDescriptor d = entity(RequestDescription.class, "REQUEST_DESCRIPTION");
        text(d, "description", "DESCRIPTION");
        direct(d, "date", "DATE_");
    }

    /** CardEvent. */
    void mapCardEvent()
    {
        RelationalDescriptor d = entity(CardEvent.class, "CARD_EVENT");
        // A back-reference to the owning upload request. Its column is the key that
        // mapUploadManifestRequest's cardEvents collection names, so both sides read
        // TL_UPLOAD_MANIFEST_REQUEST_OID.
        oneToOne(d, "tl_uploadManifestRequest", UploadManifestRequest.class, "TL_UPLOAD_MANIFEST_REQUEST_OID");
        direct(d, "trackingid", "TRACKINGID");
        direct(d, "date", "DATE_");
        text(d, "description", "DESCRIPTION");
    }

    /** Workflow. */
    void mapWorkflow()
    {
        RelationalDescriptor d = entity(Workflow.class, "REQUEST_WORKFLOW");
        // The history is a Vector ordered by m_orderingindex, the attribute that
        // mapRequestStateTransition maps to ORDERINGINDEX. The attribute and this string have to
        // change together.
        ordered(privateOwned(vhOneToMany(d, "m_history", RequestStateTransition.class,
                "REQUEST_STATE_TRANSITION.TL_WORKFLOW_OID", Vector.class)), "m_orderingindex");
    }

    /** RequestStateTransition. */
    void mapRequestStateTransition()
    {
        RelationalDescriptor d = entity(RequestStateTransition.class, "REQUEST_STATE_TRANSITION");
        direct(d, "m_fromstate", "FROMSTATE");
        direct(d, "m_tostate", "TOSTATE");
        direct(d, "m_eventdate", "EVENTDATE");
        text(d, "m_eventdescription", "EVENTDESCRIPTION");
        direct(d, "m_orderingindex", "ORDERINGINDEX");
        // The back-reference column is the TL_WORKFLOW_OID that mapWorkflow names as the key of
        // m_history.
        oneToOne(d, "tl_Workflow", Workflow.class, "TL_WORKFLOW_OID");
    }

    /** EMVScriptRequestDetails. */
    void mapEMVScriptRequestDetails()
    {
        RelationalDescriptor d = entity(EMVScriptRequestDetails.class, "EMV_SCRIPT_REQUEST_DETAILS");
        oneToOne(d, "cardrequestdetails", CardRequestDetails.class, "CARDREQUESTDETAILS_OID");
        oneToOne(d, "scriptBusinessData", ScriptBusinessDataStores.class, "SCRIPT_BUSINESS_DATA_OID");
        serialized(d, "scriptUpdate", "SCRIPT_UPDATE");
        oneToOne(d, "softcard", SoftCard.class, "SOFTCARD_OID");
        direct(d, "request_state", "REQUEST_STATE");
        direct(d, "scriptSequenceTypeState", "SCRIPT_SEQUENCE_TYPE_STATE");
        direct(d, "scriptdate", "SCRIPTDATE");
        direct(d, "deliveryStatus", "DELIVERY_STATUS");
        direct(d, "scriptSequenceTypeDate", "SCRIPT_SEQUENCE_TYPE_DATE");
        direct(d, "scriptStatusUpdateFileName", "SCRIPT_STATUS_UPDATE_FILE_NAME");
    }

    /** ESPParameter. */
    void mapESPParameter()
    {
        RelationalDescriptor d = entity(ESPParameter.class, "ESP_PARAMETER");
        vhOneToOne(d, "softCard", SoftCard.class, "SOFT_CARD_OID");
        direct(d, "name", "NAME");
        direct(d, "tag", "TAG");
        // VALUE is an SQL keyword, so the column is VALUE_.
        direct(d, "value", "VALUE_");
        direct(d, "parameterFlag", "PARAMETER_FLAG");
        direct(d, "applicationType", "APPLICATION_TYPE");
        direct(d, "applicationVersion", "APPLICATION_VERSION");
        direct(d, "businessFunctionId", "BUSINESS_FUNCTION_ID");
        direct(d, "stagedState", "STAGED_STATE");
        direct(d, "sentState", "SENT_STATE");
        direct(d, "deliveredState", "DELIVERED_STATE");
        direct(d, "deleteState", "DELETE_STATE");
        direct(d, "scriptSequenceNumber", "SCRIPT_SEQUENCE_NUMBER");
        direct(d, "publishedDate", "PUBLISHED_DATE");
        direct(d, "validState", "VALID_STATE");
        direct(d, "trackingReference", "TRACKING_REFERENCE");
        direct(d, "scriptOrder", "SCRIPT_ORDER");
    }

    /** ESPScriptUpdateStatus. */
    void mapESPScriptUpdateStatus()
    {
        RelationalDescriptor d = entity(ESPScriptUpdateStatus.class, "ESP_SCRIPT_UPDATE_STATUS");
        direct(d, "source", "SOURCE");
        direct(d, "target", "TARGET");
        direct(d, "datePublished", "DATE_PUBLISHED");
        direct(d, "scriptDate", "SCRIPT_DATE");
        direct(d, "pan", "PAN");
        direct(d, "psn", "PSN");
        direct(d, "expiryDate", "EXPIRY_DATE");
        direct(d, "scriptLifecycleStatus", "SCRIPT_LIFECYCLE_STATUS");
        direct(d, "scriptSequenceNumber", "SCRIPT_SEQUENCE_NUMBER");
        direct(d, "autoRetryCount", "AUTO_RETRY_COUNT");
        direct(d, "trackingReference", "TRACKING_REFERENCE");
        vhOneToOne(d, "softCard", SoftCard.class, "SOFT_CARD_OID");
        vhOneToOne(d, "businessFunction", ESPBusinessFunction.class, "BUSINESS_FUNCTION_OID");
        direct(d, "scriptOrder", "SCRIPT_ORDER");
        direct(d, "deletionDate", "DELETION_DATE");
        direct(d, "deleteReason", "DELETE_REASON");
        direct(d, "appTransactionCount", "APP_TRANSACTION_COUNT");
        direct(d, "transactionDate", "TRANSACTION_DATE");
        text(d, "scriptBytes", "SCRIPT_BYTES");
        direct(d, "deviceType", "DEVICE_TYPE");
        direct(d, "deviceCapability", "DEVICE_CAPABILITY");
        direct(d, "scriptDeliveryStatus", "SCRIPT_DELIVERY_STATUS");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "dateModified", "DATE_MODIFIED");
        direct(d, "status", "STATUS");
        // A single reference held in SCRIPT_STATUS_PARAMETERS_OID. ESPScriptStatusParameter maps
        // the way back in its own table as ESP_SCRIPT_UPDATE_STATUS_OID, so each direction is
        // written through its own column.
        vhOneToOne(d, "scriptStatusParameters", ESPScriptStatusParameter.class, "SCRIPT_STATUS_PARAMETERS_OID");
    }

    /** ESPScriptStatusParameter. */
    void mapESPScriptStatusParameter()
    {
        RelationalDescriptor d = entity(ESPScriptStatusParameter.class, "ESP_SCRIPT_STATUS_PARAMETER");
        direct(d, "status", "STATUS");
        direct(d, "parameterValue", "PARAMETER_VALUE");
        // Despite the plural attribute name, this is a single ESPBusinessParameter reference, not
        // a collection.
        vhOneToOne(d, "espBusinessParameters", ESPBusinessParameter.class, "ESP_BUSINESS_PARAMETERS_OID");
        vhOneToOne(d, "espScriptUpdateStatus", ESPScriptUpdateStatus.class, "ESP_SCRIPT_UPDATE_STATUS_OID");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "dateModified", "DATE_MODIFIED");
    }

    /** EspStageScriptSearchCriteria. */
    void mapEspStageScriptSearchCriteria()
    {
        RelationalDescriptor d = entity(EspStageScriptSearchCriteria.class, "ESP_STAGE_SCRIPT_SEARCH_CRITERIA");
        direct(d, "scopeName", "SCOPE_NAME");
        direct(d, "productName", "PRODUCT_NAME");
        direct(d, "applicationName", "APPLICATION_NAME");
        direct(d, "businessFunctionName", "BUSINESS_FUNCTION_NAME");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "dateModified", "DATE_MODIFIED");
        // Both collections are keyed by columns in the child tables. Each is the column that the
        // child's own back-reference maps, in mapEspStageScriptSearchCriteriaDetail and
        // mapEspSoftCardStageSearchStatus.
        privateOwned(vhOneToMany(d, "searchCriteriaDetails", EspStageScriptSearchCriteriaDetail.class,
                "ESP_STAGE_SCRIPT_SEARCH_CRITERIA_DETAIL.SEARCH_CRITERIA_OID", Vector.class));
        privateOwned(vhOneToMany(d, "searchStatusDetails", EspSoftCardStageSearchStatus.class,
                "ESP_SOFT_CARD_STAGE_SEARCH_STATUS.STG_SCRIPT_SRCH_CRITERIA_OID", Vector.class));
    }

    /** AccountDeletionRequestDTO. */
    void mapAccountDeletionRequestDTO()
    {
        // Five-argument entity: key attribute oid in column OID, with a sequence named after the
        // table. Only the nkam sequence names are added to the platform, so in EclipseLink this
        // name falls to the default PMA_SEQUENCE table sequence as its own row.
        RelationalDescriptor d = entity(AccountDeletionRequestDTO.class, "ACCOUNT_DELETION_REQUEST", "oid",
                "OID", "ACCOUNT_DELETION_REQUEST");
        // consignmentOid and softCardOid are direct mappings, so they hold key values, not
        // references to a consignment or a soft card.
        direct(d, "consignmentOid", "CONSIGNMENT_OID");
        direct(d, "trackingRef", "TRACKING_REF");
        direct(d, "requestType", "REQUEST_TYPE");
        direct(d, "scope", "SCOPE");
        direct(d, "dataContext", "DATA_CONTEXT");
        direct(d, "accountType", "ACCOUNT_TYPE");
        direct(d, "accountTypeId", "ACCOUNT_TYPE_ID");
        direct(d, "softCardOid", "SOFT_CARD_OID");
        direct(d, "softCardId", "SOFT_CARD_ID");
        // ARCHIVES is a text column on the request row. The archive rows point back to the request
        // through REQUEST_OID, and no collection of archives is mapped on this side.
        text(d, "archives", "ARCHIVES");
        direct(d, "forceDeletion", "FORCE_DELETION");
        direct(d, "states", "STATES");
        direct(d, "accountDeleted", "ACCOUNT_DELETED");
    }

    /** AccountDeletionArchiveDTO. */
    void mapAccountDeletionArchiveDTO()
    {
        // Same key pattern as the deletion request: attribute oid in column OID, with a sequence
        // named after its own table.
        RelationalDescriptor d = entity(AccountDeletionArchiveDTO.class, "ACCOUNT_DELETION_ARCHIVE", "oid",
                "OID", "ACCOUNT_DELETION_ARCHIVE");
        // REQUEST_OID refers to an AccountDeletionRequestDTO, whose key is the OID column mapped
        // above.
        oneToOne(d, "request", AccountDeletionRequestDTO.class, "REQUEST_OID");
        direct(d, "consignmentOid", "CONSIGNMENT_OID");
        direct(d, "states", "STATES");
        text(d, "description", "DESCRIPTION");
        clob(d, "archiveData", "ARCHIVE_DATA");
    }

    /** ESPBusinessFunction. */
    void mapESPBusinessFunction()
    {
        RelationalDescriptor d = entity(ESPBusinessFunction.class, "ESP_BUSINESS_FUNCTION");
        direct(d, "name", "NAME");
        direct(d, "alias", "ALIAS");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "dateModified", "DATE_MODIFIED");
        vhOneToOne(d, "application", Application.class, "APPLICATION_OID");
        // The parameters are keyed by BUSINESS_FUNCTION_OID in ESP_BUSINESS_PARAMETER, the column
        // that mapESPBusinessParameter maps as businessFunction. ESPScriptUpdateStatus has a
        // column of the same name, but in its own table.
        privateOwned(vhOneToMany(d, "espBusinessParameters", ESPBusinessParameter.class,
                "ESP_BUSINESS_PARAMETER.BUSINESS_FUNCTION_OID", Vector.class));
    }

    /** ESPBusinessParameter. */
    void mapESPBusinessParameter()
    {
        RelationalDescriptor d = entity(ESPBusinessParameter.class, "ESP_BUSINESS_PARAMETER");
        direct(d, "name", "NAME");
        direct(d, "alias", "ALIAS");
        direct(d, "valueDefault", "VALUE_DEFAULT");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "dateModified", "DATE_MODIFIED");
        vhOneToOne(d, "businessFunction", ESPBusinessFunction.class, "BUSINESS_FUNCTION_OID");
    }

    /** ESPCardSetup. */
    void mapESPCardSetup()
    {
        // Only direct mappings; this descriptor references no other descriptor.
        RelationalDescriptor d = entity(ESPCardSetup.class, "ESP_CARD_SETUP");
        direct(d, "pan", "PAN");
        direct(d, "panSequenceNumber", "PAN_SEQUENCE_NUMBER");
        direct(d, "applicationType", "APPLICATION_TYPE");
        direct(d, "applicationVersion", "APPLICATION_VERSION");
        direct(d, "status", "STATUS");
        direct(d, "aeTrackingId", "AE_TRACKING_ID");
        direct(d, "espTrackingId", "ESP_TRACKING_ID");
        direct(d, "dateCreated", "DATE_CREATED");
        direct(d, "expiryDate", "EXPIRY_DATE");
    }

    /** EspSoftCardStageSearchStatus. */
    void mapEspSoftCardStageSearchStatus()
    {
        RelationalDescriptor d = entity(EspSoftCardStageSearchStatus.class, "ESP_SOFT_CARD_STAGE_SEARCH_STATUS");
        // The back-reference for the searchStatusDetails collection of
        // EspStageScriptSearchCriteria, on the column that collection names.
        vhOneToOne(d, "stgScriptSrchCriteria", EspStageScriptSearchCriteria.class, "STG_SCRIPT_SRCH_CRITERIA_OID");
    }

    /** EspStageScriptSearchCriteriaDetail. */
    void mapEspStageScriptSearchCriteriaDetail()
    {
        RelationalDescriptor d = entity(EspStageScriptSearchCriteriaDetail.class,
                "ESP_STAGE_SCRIPT_SEARCH_CRITERIA_DETAIL");
        // The back-reference for the searchCriteriaDetails collection, on SEARCH_CRITERIA_OID as
        // that mapping names it.
        vhOneToOne(d, "searchCriteria", EspStageScriptSearchCriteria.class, "SEARCH_CRITERIA_OID");
    }

    /** A request with a RequestDescription and no workflow, in the REQUEST table. */
    private RelationalDescriptor describedRequest(Class<?> javaClass)
    {
        // The parent is Request itself, not BaseRequestWorkflow. None of the workflow mappings
        // (state, priority, owner, state history, result, listener) are inherited, and
        // requestdescription is the only mapping added.
        RelationalDescriptor d = subclass(javaClass, Request.class);
        oneToOne(d, "requestdescription", RequestDescription.class, "REQUESTDESCRIPTION_OID");
        return d;
    }
}
