/*
 * Builds the EclipseLink relational descriptors for consignments, their contexts, data and
 * listeners, issuance recorders and the report and bureau entities, using the helper methods
 * inherited from MappingHelper. addDescriptors is the single entry point and calls one map method
 * per persistent class in a fixed sequence; each map method creates a descriptor and adds its
 * attribute-to-column mappings and named queries. The card request listener root is mapped first,
 * and ConsignmentStateMachine comes before the three consignment classes that name it as their
 * parent. The only runtime behaviour is an event listener on the ConsignmentStateMachine
 * descriptor that rewires each loaded consignment's workflow context back to that consignment.
 */
package com.evvalio.pma.persistence;

import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentContext;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.accountdeletion.listener.AbstractAccountDeletionConsignmentListener;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentContext;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.listener.AbstractIssuerConsignmentListener;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentContext;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.listener.AbstractUploadConsignmentListener;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.reports.ApplicationUpdate;
import com.evvalio.pma.reports.ChipStatusUpdate;
import com.evvalio.pma.reports.IssuanceRecord;
import com.evvalio.pma.reports.IssuanceRecordFactory;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.request.listener.AbstractCardRequestListener;
import com.evvalio.sdsextension.creationdestination.CreationDestination;
import com.evvalio.sdsextension.creationdestination.CreationDestinationManager;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import org.eclipse.persistence.descriptors.DescriptorEvent;
import org.eclipse.persistence.descriptors.DescriptorEventAdapter;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the listener hierarchy (consignments, issuance recorders), consignment
 * contexts, data, listeners and reports.
 */
class ConsignmentDescriptors extends MappingHelper
{
    /**
     * Keeps no state of its own; the project goes to MappingHelper, whose helpers every map method
     * below relies on.
     */
    ConsignmentDescriptors(Project project)
    {
        super(project);
    }

    void addDescriptors()
    {
        // The listener root comes first, then the classes that extend it: the state machine and
        // the issuance recorder.
        mapAbstractCardRequestListener();
        // Must precede the issuer, upload and account deletion consignments, which each pass
        // ConsignmentStateMachine as their parent class to subclass.
        mapConsignmentStateMachine();
        mapIssuerConsignment();
        mapUploadConsignment();
        mapAccountDeletionConsignment();
        mapIssuanceRecorder();
        // Each consignment kind has its own context, data and listener descriptors, mapped as
        // three groups in the same order as the consignments.
        mapIssuerConsignmentContext();
        mapIssuerConsignmentData();
        mapAbstractIssuerConsignmentListener();
        mapUploadConsignmentContext();
        mapUploadConsignmentData();
        mapAbstractUploadConsignmentListener();
        mapAccountDeletionConsignmentContext();
        mapAccountDeletionConsignmentData();
        mapAbstractAccountDeletionConsignmentListener();
        mapProviderError();
        mapIssuanceRecord();
        mapApplicationUpdate();
        mapChipStatusUpdate();
        // The CreationDestination interface descriptor comes before Bureau, the class that
        // supplies the scope and destinationId fields it is keyed on.
        mapCreationDestination();
        mapBureau();
    }

    /**
     * AbstractCardRequestListener: root of the listener hierarchy (consignments and issuance recorders),
     * one table with a class indicator.
     */
    void mapAbstractCardRequestListener()
    {
        RelationalDescriptor d = entity(AbstractCardRequestListener.class, "CARD_REQUEST_LISTENER");
        inheritanceRoot(d);
        // The reference targets the root type, so a listener can point at any other listener in
        // the hierarchy, including a consignment or a recorder.
        oneToOne(d, "requestListener", AbstractCardRequestListener.class, "REQUEST_LISTENER_OID");
    }

    /** ConsignmentStateMachine. */
    void mapConsignmentStateMachine()
    {
        RelationalDescriptor d = subclass(ConsignmentStateMachine.class, AbstractCardRequestListener.class);
        direct(d, "serverId", "SERVER_ID");
        direct(d, "noOfServers", "NO_OF_SERVERS");
        direct(d, "completed", "COMPLETED");
        direct(d, "validationComplete", "VALIDATION_COMPLETE");
        direct(d, "creationComplete", "CREATION_COMPLETE");
        direct(d, "processingComplete", "PROCESSING_COMPLETE");
        direct(d, "terminalError", "TERMINAL_ERROR");
        direct(d, "stateNumber", "STATE_NUMBER");
        // Only the context is persisted; its workflow field is rebuilt by setWorkflow after each
        // load.
        oneToOne(d, "workflowContext", WorkflowContext.class, "WORKFLOW_CONTEXT_OID");
        vhOneToOne(d, "area", Area.class, "AREA_OID");
        // The context's workflow is not persistent: a consignment that is read gives it back, as its constructor does.
        d.getEventManager().addListener(new DescriptorEventAdapter()
        {
            // All three events lead to setWorkflow, so every copy the session hands out has its
            // context pointing at that same copy: one built from a row, one cloned into a unit of
            // work, or one whose state was refreshed.
            public void postBuild(DescriptorEvent event) { setWorkflow(event); }
            public void postClone(DescriptorEvent event) { setWorkflow(event); }
            public void postRefresh(DescriptorEvent event) { setWorkflow(event); }
        });
    }

    private static void setWorkflow(DescriptorEvent event)
    {
        // The listener is registered only on this descriptor, so the event's source is a
        // ConsignmentStateMachine.
        ConsignmentStateMachine consignment = (ConsignmentStateMachine) event.getSource();
        // A consignment stored with no workflow context is left as read instead of failing with a
        // NullPointerException.
        if (consignment.getWorkflowContext() != null)
        {
            consignment.getWorkflowContext().setWorkflow(consignment);
        }
    }

    /** IssuerConsignment. */
    void mapIssuerConsignment()
    {
        // The file and count columns are listed inline here rather than through
        // consignmentFileAndCounts, because this class has no validation transaction size and no
        // successful or failed request counts.
        RelationalDescriptor d = subclass(IssuerConsignment.class, ConsignmentStateMachine.class);
        direct(d, "sourceFilename", "SOURCE_FILENAME");
        direct(d, "resultsFilename", "RESULTS_FILENAME");
        direct(d, "requestSourceID", "REQUEST_SOURCE_ID");
        direct(d, "transactionSize", "TRANSACTION_SIZE");
        direct(d, "validatedRequestsCount", "VALIDATED_REQUESTS_COUNT");
        direct(d, "providedRequestsCount", "PROVIDED_REQUESTS_COUNT");
        direct(d, "createdRequestsCount", "CREATED_REQUESTS_COUNT");
        oneToOne(d, "consignmentListener", AbstractIssuerConsignmentListener.class, "ISSUER_LISTENER_OID");
        // Marked private owned, so EclipseLink treats the context as part of this consignment and
        // deletes it with it; a context must not be shared between consignments.
        privateOwned(oneToOne(d, "context", IssuerConsignmentContext.class, "ISSUER_CONTEXT_OID"));
        direct(d, "consignmentType", "CONSIGNMENT_TYPE");
        privateOwned(oneToOne(d, "consignmentdata", IssuerConsignmentData.class, "ISSUER_DATA_OID"));
        // The issuer request message is stored as a blob, while the account deletion request goes
        // to a clob column, REQUEST_TEXT.
        blob(d, "requestMessage", "REQUEST_MESSAGE");
    }

    /** UploadConsignment. */
    void mapUploadConsignment()
    {
        // Upload and account deletion consignments share the same ten file and count columns
        // through consignmentFileAndCounts.
        RelationalDescriptor d = subclass(UploadConsignment.class, ConsignmentStateMachine.class);
        consignmentFileAndCounts(d);
        // Each consignment kind points at the head of its own listener chain through its own
        // foreign key column.
        oneToOne(d, "consignmentListener", AbstractUploadConsignmentListener.class, "UPLOAD_LISTENER_OID");
        privateOwned(oneToOne(d, "context", UploadConsignmentContext.class, "UPLOAD_CONTEXT_OID"));
        privateOwned(oneToOne(d, "consignmentdata", UploadConsignmentData.class, "UPLOAD_DATA_OID"));
    }

    /** AccountDeletionConsignment. */
    void mapAccountDeletionConsignment()
    {
        RelationalDescriptor d = subclass(AccountDeletionConsignment.class, ConsignmentStateMachine.class);
        consignmentFileAndCounts(d);
        oneToOne(d, "consignmentListener", AbstractAccountDeletionConsignmentListener.class,
                "ACCOUNT_DELETION_LISTENER_OID");
        privateOwned(oneToOne(d, "context", AccountDeletionConsignmentContext.class,
                "ACCOUNT_DELETION_CONTEXT_OID"));
        privateOwned(oneToOne(d, "consignmentData", AccountDeletionConsignmentData.class,
                "ACCOUNT_DELETION_DATA_OID"));
        clob(d, "requestMessage", "REQUEST_TEXT");
    }

    /** IssuanceRecorder. */
    void mapIssuanceRecorder()
    {
        // Only listenerid is mapped; the named locate query is taken from IssuanceRecorder itself,
        // so the query's definition and its name stay together in that class.
        RelationalDescriptor d = subclass(IssuanceRecorder.class, AbstractCardRequestListener.class);
        // primaryKey (BigDecimal) is not persistent
        // TRACE_PATTERN (String) is not persistent
        direct(d, "listenerid", "LISTENERID");
        // msg (StringBuffer) is not persistent
        addQuery(d, IssuanceRecorder.LocateByListenerIDQueryName,
                IssuanceRecorder.createLocateByListenerIDQuery());
    }

    /** IssuerConsignmentContext. */
    void mapIssuerConsignmentContext()
    {
        // The three context classes share one layout, differing only in table: successful and
        // failed requests and delivery package counts.
        consignmentContext(IssuerConsignmentContext.class, "ISSUER_CONSIGNMENT_CONTEXT");
    }

    /** IssuerConsignmentData. */
    void mapIssuerConsignmentData()
    {
        // Issuer data is not built through userConsignmentData: it has no user or role columns,
        // and it adds issuer, data context, card profile, bureau and a packages delivered time.
        RelationalDescriptor d = entity(IssuerConsignmentData.class, "ISSUER_CONSIGNMENT_DATA");
        direct(d, "type", "TYPE");
        direct(d, "issuer", "ISSUER");
        direct(d, "datacontext_id", "DATACONTEXT_ID");
        direct(d, "datacontext_scope", "DATACONTEXT_SCOPE");
        direct(d, "businessproduct", "BUSINESSPRODUCT");
        direct(d, "cardprofile_id", "CARDPROFILE_ID");
        direct(d, "cardprofile_version", "CARDPROFILE_VERSION");
        direct(d, "bureau_id", "BUREAU_ID");
        direct(d, "bureau_scope", "BUREAU_SCOPE");
        direct(d, "processing_start_time", "PROCESSING_START_TIME");
        direct(d, "packages_delivered_time", "PACKAGES_DELIVERED_TIME");
        direct(d, "processing_completion_time", "PROCESSING_COMPLETION_TIME");
    }

    /** AbstractIssuerConsignmentListener. */
    void mapAbstractIssuerConsignmentListener()
    {
        // Unlike the upload listener, this descriptor is not made an inheritance root.
        consignmentListener(AbstractIssuerConsignmentListener.class, "ISSUER_CONSIGNMENT_LISTENER");
    }

    /** UploadConsignmentContext. */
    void mapUploadConsignmentContext()
    {
        consignmentContext(UploadConsignmentContext.class, "UPLOAD_CONSIGNMENT_CONTEXT");
    }

    /** UploadConsignmentData. */
    void mapUploadConsignmentData()
    {
        // Upload data holds only the user, role and time columns shared with account deletion
        // data.
        userConsignmentData(UploadConsignmentData.class, "UPLOAD_CONSIGNMENT_DATA");
    }

    /** AbstractUploadConsignmentListener. */
    void mapAbstractUploadConsignmentListener()
    {
        // an extension's listeners are kept in the same table, as subclasses
        inheritanceRoot(consignmentListener(AbstractUploadConsignmentListener.class, "UPLOAD_CONSIGNMENT_LISTENER"));
    }

    /** AccountDeletionConsignmentContext. */
    void mapAccountDeletionConsignmentContext()
    {
        consignmentContext(AccountDeletionConsignmentContext.class, "ACCOUNT_DELETION_CONSIGNMENT_CONTEXT");
    }

    /** AccountDeletionConsignmentData. */
    void mapAccountDeletionConsignmentData()
    {
        // userConsignmentData returns the descriptor so the two account deletion counts can be
        // added to the shared columns.
        RelationalDescriptor d = userConsignmentData(AccountDeletionConsignmentData.class,
                "ACCOUNT_DELETION_CONSIGNMENT_DATA");
        direct(d, "max_output_count", "MAX_OUTPUT_COUNT");
        direct(d, "request_count", "REQUEST_COUNT");
    }

    /** AbstractAccountDeletionConsignmentListener. */
    void mapAbstractAccountDeletionConsignmentListener()
    {
        consignmentListener(AbstractAccountDeletionConsignmentListener.class,
                "ACCOUNT_DELETION_CONSIGNMENT_LISTENER");
    }

    /** ProviderError. */
    void mapProviderError()
    {
        RelationalDescriptor d = entity(ProviderError.class, "PROVIDER_ERROR");
        direct(d, "type", "TYPE");
        // The message goes through text rather than direct, unlike the other columns here.
        text(d, "message", "MESSAGE");
        // The consignment is kept as a plain key value, not as a mapped relationship, so loading
        // an error does not load its consignment.
        direct(d, "consignmentPrimaryKey", "CONSIGNMENT_OID");
    }

    /** IssuanceRecord. */
    void mapIssuanceRecord()
    {
        // This is the only entity here that passes requestOID and REQUEST_OID to entity, and the
        // locate query registered below looks records up by that request OID.
        RelationalDescriptor d = entity(IssuanceRecord.class, "ISSUANCE_RECORD", "requestOID", "REQUEST_OID",
                null);
        direct(d, "request_type", "REQUEST_TYPE");
        direct(d, "issuer", "ISSUER");
        direct(d, "bureau_scope", "BUREAU_SCOPE");
        direct(d, "bureau_id", "BUREAU_ID");
        direct(d, "product", "PRODUCT");
        direct(d, "created", "CREATED");
        direct(d, "success", "SUCCESS");
        direct(d, "issued", "ISSUED");
        addQuery(d, IssuanceRecordFactory.LocateByRequestOIDQueryName,
                IssuanceRecordFactory.createLocateByRequestOIDQuery());
    }

    /** ApplicationUpdate. */
    void mapApplicationUpdate()
    {
        RelationalDescriptor d = entity(ApplicationUpdate.class, "APPLICATION_UPDATE");
        direct(d, "cardId", "CARD_ID");
        direct(d, "cardUpdatedDate", "CARD_UPDATED_DATE");
        direct(d, "appName", "APP_NAME");
        direct(d, "cardOpr", "CARD_OPR");
        direct(d, "destinationId", "DESTINATION_ID");
        direct(d, "productName", "PRODUCT_NAME");
    }

    /** ChipStatusUpdate. */
    void mapChipStatusUpdate()
    {
        // The row keeps both the new and the previous chip status, so one update records the
        // transition.
        RelationalDescriptor d = entity(ChipStatusUpdate.class, "CHIP_STATUS_UPDATE");
        direct(d, "tracking_id", "TRACKING_ID");
        direct(d, "product_id", "PRODUCT_ID");
        direct(d, "created", "CREATED");
        direct(d, "card_id", "CARD_ID");
        direct(d, "chipStatus", "CHIP_STATUS");
        direct(d, "prevChipStatus", "PREV_CHIP_STATUS");
    }

    /** CreationDestination. */
    void mapCreationDestination()
    {
        // The interface descriptor is given the scope and destinationId fields, the same pair the
        // ID-and-scope locate query searches on and Bureau maps at DESTINATION_ID and SCOPE.
        RelationalDescriptor d = interfaceDescriptor(CreationDestination.class, "scope", "destinationId");
        addQuery(d, CreationDestinationManager.LocateByIDAndScopeQueryName,
                CreationDestinationManager.createLocateByIDAndScopeQuery());
    }

    /**
     * Bureau: the implementor of CreationDestination, table BUREAUS(SCOPE, DESTINATION_ID) as the code's
     * SQL names it.
     */
    void mapBureau()
    {
        RelationalDescriptor d = entity(Bureau.class, "BUREAUS");
        direct(d, "destinationId", "DESTINATION_ID");
        direct(d, "scope", "SCOPE");
        direct(d, "name", "NAME");
        // The stockReferences map is stored in its own table, BUREAU_STOCK_REFERENCES, one row per
        // entry, using the two stock reference columns.
        directMap(d, "stockReferences", "BUREAU_STOCK_REFERENCES", "PMA_STOCK_REFERENCE",
                "BUREAU_STOCK_REFERENCE");
    }

    /**
     * The source and results files, transaction sizes and request counts of an UploadConsignment
     * or AccountDeletionConsignment.
     */
    private void consignmentFileAndCounts(RelationalDescriptor d)
    {
        // Shared by both user consignment kinds; editing a column here changes both descriptors.
        direct(d, "sourceFilename", "SOURCE_FILENAME");
        direct(d, "resultsFilename", "RESULTS_FILENAME");
        direct(d, "requestSourceID", "REQUEST_SOURCE_ID");
        direct(d, "transactionSize", "TRANSACTION_SIZE");
        direct(d, "validationTransactionSize", "VALIDATION_TRANSACTION_SIZE");
        direct(d, "validatedRequestsCount", "VALIDATED_REQUESTS_COUNT");
        direct(d, "providedRequestsCount", "PROVIDED_REQUESTS_COUNT");
        direct(d, "createdRequestsCount", "CREATED_REQUESTS_COUNT");
        direct(d, "successfulRequestsCount", "SUCCESSFUL_REQUESTS_COUNT");
        direct(d, "failedRequestsCount", "FAILED_REQUESTS_COUNT");
    }

    /** A consignment context: its request and delivery package counts. */
    private void consignmentContext(Class<?> javaClass, String table)
    {
        // Each context class needs these three fields under the same names, because the attribute
        // names are fixed here for all of them.
        RelationalDescriptor d = entity(javaClass, table);
        direct(d, "successfulRequests", "SUCCESSFUL_REQUESTS");
        direct(d, "failedRequests", "FAILED_REQUESTS");
        direct(d, "deliveryPackages", "DELIVERY_PACKAGES");
    }

    /** A consignment listener, the next of a chain of listeners of its own class. */
    private RelationalDescriptor consignmentListener(Class<?> javaClass, String table)
    {
        RelationalDescriptor d = entity(javaClass, table);
        // The next listener is of the same class as the one being mapped, so each consignment kind
        // keeps its own separate listener chain and table.
        oneToOne(d, "consignmentListener", javaClass, "CONSIGNMENT_LISTENER_OID");
        // The descriptor is returned so a caller can make it an inheritance root, as the upload
        // listener does.
        return d;
    }

    /** The data of a consignment that a user sent: user, role and processing times. */
    private RelationalDescriptor userConsignmentData(Class<?> javaClass, String table)
    {
        // Both user consignment data classes must declare these six fields, spelled exactly as the
        // attribute names here.
        RelationalDescriptor d = entity(javaClass, table);
        direct(d, "user_scope", "USER_SCOPE");
        direct(d, "user_id", "USER_ID");
        direct(d, "role_scope", "ROLE_SCOPE");
        direct(d, "role_id", "ROLE_ID");
        direct(d, "processing_start_time", "PROCESSING_START_TIME");
        direct(d, "processing_completion_time", "PROCESSING_COMPLETION_TIME");
        return d;
    }
}
