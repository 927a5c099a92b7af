/*
 * Stand-in for the customer extension's issuer consignment factory, written from the project's callers
 * (IssuerConsignmentFactory and the issuer consignment states); the real extension is not in the tree.
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentDriver;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentFactory;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.BusinessDataStoreElement;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStoreElement;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerRequestDetails;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.pma.request.data.CardDetails;
import com.evvalio.pma.request.data.CardRequestDetails;
import com.evvalio.pma.request.data.ProductDetails;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import java.util.Map;

/**
 * Reads issuer consignments of the plain record format, and single consignments of the plain XML message format
 * (see {@link RecordFile}); one instance serves one
 * consignment type (create, renew or replace) as provider and as validater. A record's fields:
 * TRACKINGID, SOURCEID, DESTINATIONSCOPE, DESTINATIONID, CARDID, PLASTICNUMBER, STOCKREFERENCE, PRODUCTID,
 * PRODUCTVERSION, PRODUCTNAME, PRODUCTIONSTATUS, and elements of the request's data stores named with a prefix:
 * card. (the card's business data), holder. (cardholder details), business., fulfilment. and perso. (card
 * personalisation data).
 */
public class IssuerConsignmentFileFactory extends IssuerConsignmentFactory
{
    private final String consignmentType;

    /** Whether this instance is the validater, which checks records, or the provider, which creates requests. */
    private final boolean validating;

    public IssuerConsignmentFileFactory(String consignmentType, boolean validating)
    {
        this.consignmentType = consignmentType;
        this.validating = validating;
    }

    /** Registers one factory per consignment type as provider and validater. */
    public static void register()
    {
        for (String type : new String[] { "create", "renew", "replace" })
        {
            setProviderInstance(type, new IssuerConsignmentFileFactory(type, false));
            setValidaterInstance(type, new IssuerConsignmentFileFactory(type, true));
        }
    }

    // The consignment states hand over the request source id, the inbound directory, the inbound file name and
    // the source code (2 for FTP).
    public RequestProvider issuerConsignmentFileRequestSource(String resource, String providerid,
            String contextproviderid, SharedWorkflowContext swfc)
    {
        return new Records(contextproviderid, 0, null, swfc);
    }

    public RequestProvider issuerConsignmentFileRequestSource(String resource, String providerid,
            String contextproviderid, int chunksize, SharedWorkflowContext swfc)
    {
        return new Records(contextproviderid, chunksize, null, swfc);
    }

    public ContextProvider issuerConsignmentFileContextSource(IssuerConsignmentDriver driver, SharedWorkflowContext swfc)
    {
        return new Context(driver, false, swfc);
    }

    // The single consignment states hand over the request source id, the message text and the source file name.
    public RequestProvider issuerConsignmentXMLRequestSource(String resource, String providerid,
            String contextproviderid, SharedWorkflowContext swfc)
    {
        return new Records(contextproviderid, 0, providerid, swfc);
    }

    public ContextProvider issuerConsignmentXMLContextSource(IssuerConsignmentDriver driver, SharedWorkflowContext swfc)
    {
        return new Context(driver, true, swfc);
    }

    /**
     * The records of one consignment file or message. The validater checks each record and answers a request that is not
     * stored; the provider creates the request of the consignment's type in the workflow's unit of work.
     */
    class Records extends RecordFile.Source
    {
        /** Of the message text of a single consignment, or of the file when the message is null. */
        Records(String filename, int source, String message, SharedWorkflowContext swfc)
        {
            super(() -> message != null ? RecordFile.message(filename, message) : RecordFile.read(filename, source),
                    swfc);
        }

        Request next(RecordFile file, int line, Map<String, String> record) throws ProviderException
        {
            String trackingId = trackingId(file, line, record);
            if (validating)
            {
                return new ExternalRequest(consignmentType + " request", System.currentTimeMillis(), trackingId);
            }
            WorkflowContext context = swfc.getWorkflowContext().copyContext();
            IssuerRequestDetails details = details(record);
            try
            {
                if (consignmentType.equals("renew"))
                {
                    return RenewCardRequest.create(details, context);
                }
                if (consignmentType.equals("replace"))
                {
                    return ReplaceCardRequest.create(details, context);
                }
                return CreateCardRequest.create(details, context);
            }
            catch (RequestCreationException e)
            {
                throw RecordFile.error(4, e.getMessage(), trackingId);
            }
        }
    }

    /** The request details that a record holds. */
    static IssuerRequestDetails details(Map<String, String> record)
    {
        return new IssuerRequestDetails(request(record), card(record), store(record, "fulfilment.",
                new FulfilmentDataStore()), product(record), store(record, "holder.", new PersonalisationDataStore()),
                new RequestParts(), store(record, "business.", new BusinessDataStore()), store(record, "perso.",
                new PersonalisationDataStore()));
    }

    /** The record's TRACKINGID, SOURCEID, DESTINATIONSCOPE and DESTINATIONID. */
    static CardRequestDetails request(Map<String, String> record)
    {
        return new CardRequestDetails(record.get("TRACKINGID"), record.get("SOURCEID"), record.get("DESTINATIONSCOPE"),
                record.get("DESTINATIONID"), false);
    }

    /** The record's CARDID, PLASTICNUMBER, STOCKREFERENCE and card. elements. */
    static CardDetails card(Map<String, String> record)
    {
        return new CardDetails(record.get("CARDID"), record.get("PLASTICNUMBER"), record.get("STOCKREFERENCE"),
                store(record, "card.", new BusinessDataStore()));
    }

    /** The record's PRODUCTID, PRODUCTVERSION, PRODUCTNAME and PRODUCTIONSTATUS. */
    static ProductDetails product(Map<String, String> record)
    {
        return new ProductDetails(record.get("PRODUCTID"), record.get("PRODUCTVERSION"), record.get("PRODUCTNAME"),
                number(record, "PRODUCTIONSTATUS"));
    }

    /** The record's number of the field, 0 when it has none. */
    static int number(Map<String, String> record, String field)
    {
        return record.get(field) == null ? 0 : Integer.parseInt(record.get(field));
    }

    /**
     * A data store of the record's fields that carry the prefix, with the prefix taken off their names; a value
     * written yyyy-MM-dd is a date, save a personalisation (perso.) value, which stays text.
     */
    static DataStore store(Map<String, String> record, String prefix, DataStore store)
    {
        for (Map.Entry<String, String> field : record.entrySet())
        {
            if (field.getKey().startsWith(prefix))
            {
                String name = field.getKey().substring(prefix.length());
                Object value = !prefix.equals("perso.") && field.getValue().matches("\\d{4}-\\d{2}-\\d{2}")
                        ? java.sql.Date.valueOf(field.getValue()) : field.getValue();
                Object element = store instanceof FulfilmentDataStore ? new FulfilmentDataStoreElement(name, value)
                        : store instanceof PersonalisationDataStore ? new PersonalisationDataStoreElement(name, value)
                        : new BusinessDataStoreElement(name, value);
                store.addElement(element);
            }
        }
        return store;
    }

    /** The context of a consignment file or message: its scope, data context and business product. */
    class Context extends RecordFile.HeaderContext
    {
        private final IssuerConsignmentDriver driver;
        /** Whether the context is read from the consignment's message text rather than its file. */
        private final boolean message;
        private IssuerConsignmentData data;

        Context(IssuerConsignmentDriver driver, boolean message, SharedWorkflowContext swfc)
        {
            super(swfc);
            this.driver = driver;
            this.message = message;
        }

        public void extractContext() throws ProviderException
        {
            String filename = getSource();
            String[] header = (message ? RecordFile.message(filename, driver.getConsignment().getSourceRequest())
                    : RecordFile.read(filename, driver.getInboundRecovery()
                    instanceof com.evvalio.pma.consignment.provision.FTPInboundRecovery ? RecordFile.FTP_SOURCE : 0)).header;
            locate(filename, header);
            data = new IssuerConsignmentData(consignmentType, header[1], header[2], header[1],
                    header.length > 3 ? header[3] : null, null, null);
        }

        public String getSource()
        {
            return driver.getInboundRecovery().getInboundFilename();
        }

        public IssuerConsignmentData getConsignmentData()
        {
            return data;
        }
    }
}
