/*
 * Stand-in for the customer extension's upload consignment factory, written from the project's callers
 * (UploadConsignmentFactory and the upload consignment states) and from what UploadManifestRequestDetails holds;
 * the real extension is not in the tree.
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentDriver;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentFactory;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequestDetails;

import java.util.Map;

/**
 * Reads card-import (upload) consignments of the plain record format (see {@link RecordFile}) from the local copy
 * that the consignment's inbound recovery made. The header is {@code CONTEXT <scope> <data context> [<user id>
 * [<role id>]]}; a record's fields: TRACKINGID, SOURCEID, DESTINATIONSCOPE, DESTINATIONID (the bureau), CARDID,
 * PLASTICNUMBER, STOCKREFERENCE (the bureau's), PRODUCTID, PRODUCTVERSION, PRODUCTNAME, PRODUCTIONSTATUS, CHIPSTATUS,
 * and data store elements named with a prefix: card. (the card's business data), holder. (cardholder details),
 * business., fulfilment., perso. (application personalisation status) and platform. (platform specific data).
 */
public class UploadConsignmentFileFactory extends UploadConsignmentFactory
{
    public RequestProvider uploadConsignmentRequestSource(String requestSourceID, String sourceFilename,
            SharedWorkflowContext sharedWorkflowContext, String resultsFilename)
    {
        return new Records(sourceFilename, false, sharedWorkflowContext);
    }

    public RequestProvider uploadConsignmentRequestValidater(String requestSourceID, String sourceFilename,
            SharedWorkflowContext sharedWorkflowContext, String resultsFilename)
    {
        return new Records(sourceFilename, true, sharedWorkflowContext);
    }

    public ContextProvider uploadConsignmentContextSource(UploadConsignmentDriver uploadConsignment,
            SharedWorkflowContext sharedWorkflowContext)
    {
        return new Context(uploadConsignment, sharedWorkflowContext);
    }

    /**
     * The records of one upload consignment file. The validater checks that each record has a tracking id and
     * answers a request that is not stored; the provider creates each UploadManifestRequest in the workflow's unit
     * of work.
     */
    static class Records extends RecordFile.Source
    {
        private final boolean validating;

        Records(String path, boolean validating, SharedWorkflowContext swfc)
        {
            super(() -> RecordFile.read(path, path, "upload consignment"), swfc);
            this.validating = validating;
        }

        Request next(RecordFile file, int line, Map<String, String> record) throws ProviderException
        {
            String trackingId = trackingId(file, line, record);
            if (validating)
            {
                return new ExternalRequest("upload request", System.currentTimeMillis(), trackingId);
            }
            try
            {
                return UploadManifestRequest.create(details(record, file.header),
                        swfc.getWorkflowContext().copyContext());
            }
            catch (RequestCreationException e)
            {
                throw RecordFile.error(4, e.getMessage(), trackingId);
            }
        }
    }

    /** The upload request details that a record of a file with the header holds. */
    static UploadManifestRequestDetails details(Map<String, String> record, String[] header)
    {
        return new UploadManifestRequestDetails(record.get("TRACKINGID"), record.get("SOURCEID"),
                record.get("DESTINATIONSCOPE"), record.get("DESTINATIONID"), IssuerConsignmentFileFactory.card(record),
                (FulfilmentDataStore) IssuerConsignmentFileFactory.store(record, "fulfilment.", new FulfilmentDataStore()),
                IssuerConsignmentFileFactory.number(record, "CHIPSTATUS"), IssuerConsignmentFileFactory.product(record),
                IssuerConsignmentFileFactory.store(record, "perso.", new PersonalisationDataStore()), new RequestParts(),
                IssuerConsignmentFileFactory.store(record, "platform.", new PlatformSpecificDataStore()),
                IssuerConsignmentFileFactory.store(record, "holder.", new PersonalisationDataStore()),
                IssuerConsignmentFileFactory.store(record, "business.", new BusinessDataStore()),
                IssuerConsignmentFileFactory.number(record, "PRODUCTIONSTATUS"), header[2], header[1]);
    }

    /** The context of an upload consignment file: its header's scope, data context, user and role. */
    static class Context extends RecordFile.HeaderContext
    {
        private final UploadConsignmentDriver driver;
        private UploadConsignmentData data;

        Context(UploadConsignmentDriver driver, SharedWorkflowContext swfc)
        {
            super(swfc);
            this.driver = driver;
        }

        public void extractContext() throws ProviderException
        {
            String path = driver.getInboundRecovery().getLocalInboundFilename();
            String[] header = RecordFile.read(path, path, "upload consignment").header;
            locate(driver.getInboundRecovery().getInboundFilename(), header);
            data = new UploadConsignmentData(header[1], header.length > 3 ? header[3] : null, header[1],
                    header.length > 4 ? header[4] : null);
        }

        /** The request source id that the consignment was created with. */
        public String getSource()
        {
            return driver.getConsignment().getRequestSourceID();
        }

        public UploadConsignmentData getUploadConsignmentData()
        {
            return data;
        }
    }
}
