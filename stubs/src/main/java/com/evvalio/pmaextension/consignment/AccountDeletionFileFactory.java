/*
 * Stand-in for the customer extension's account deletion consignment factory, written from the project's callers
 * (the account deletion consignment states and AccountDeletionHelper); the real extension is not in the tree.
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.affinainterface.pma.AccountForDeletion;
import com.evvalio.affinainterface.pma.AccountToDelete;
import com.evvalio.affinainterface.pma.DataContextRef;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentDriver;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentFactory;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.accountdeletion.AccountDeletionHelper;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Reads account deletion consignments, a file or a message text, of the plain record format (see
 * {@link RecordFile}); a record names one account to delete: TRACKINGREF, ACCOUNTTYPE (CardAccount, PrimaryAccount
 * or TextualPlasticNumber), ACCOUNTID, and optionally ARCHIVE and FORCEDELETION (true or false). The header's scope
 * and data context are each account's data context.
 */
public class AccountDeletionFileFactory extends AccountDeletionConsignmentFactory
{
    /** The account types that AccountDeletionHelper hands to the deletion procedure. */
    static final java.util.List<String> ACCOUNT_TYPES = Arrays.asList("CardAccount", "PrimaryAccount",
            "TextualPlasticNumber");

    public static void register()
    {
        setInstance(new AccountDeletionFileFactory());
    }

    /** Nothing in the project asks for a request source: the validater writes the request rows. */
    public RequestProvider accountDeletionConsignmentRequestSource(String requestSourceID, String sourceFilename,
            String resultsFilename, SharedWorkflowContext sharedWorkflowContext, int transactionSize,
            String request_type, boolean inRecovery)
    {
        throw new UnsupportedOperationException("the account deletion consignment reads its requests by the validater");
    }

    // The Validated state hands over the message text (else the request source id), the request source id, the
    // local inbound file, the shared context, 1 for a message (0 for a file), the inbound file name and whether to
    // validate XML.
    public RequestProvider accountDeletionConsignmentRequestValidater(String text, String requestSourceID,
            String localInboundFilename, SharedWorkflowContext swfc, int xmlSource, String inboundFilename,
            boolean validateXML)
    {
        return new Accounts(xmlSource == 1 ? text : null, localInboundFilename, swfc);
    }

    public ContextProvider accountDeletionConsignmentContextSource(AccountDeletionConsignmentDriver consignment,
            SharedWorkflowContext swfc, boolean isFile)
    {
        return new Context(consignment, swfc, isFile);
    }

    /** The consignment's records: of the message text, or else of the local copy of the inbound file. */
    static RecordFile records(String message, String localInboundFilename) throws ProviderException
    {
        if (message != null)
        {
            return new RecordFile("message", message);
        }
        try
        {
            return new RecordFile(localInboundFilename, new String(Files.readAllBytes(Paths.get(localInboundFilename)),
                    StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw ProviderException.createTerminal(2, "Cannot read consignment " + localInboundFilename + ": " + e);
        }
    }

    /**
     * The validater: checks each record and writes its ACCOUNT_DELETION_REQUEST row (state 0) in the workflow's unit
     * of work; answers a request that is not stored, for the count.
     */
    static class Accounts implements RequestProvider
    {
        private final String message;
        private final String filename;
        private final SharedWorkflowContext swfc;
        private RecordFile file;
        private int next = 0;

        Accounts(String message, String filename, SharedWorkflowContext swfc)
        {
            this.message = message;
            this.filename = filename;
            this.swfc = swfc;
        }

        /** Opens the records at the first one. */
        public void begin() throws ProviderException
        {
            file = records(message, filename);
            next = 0;
        }

        public void end()
        {
            file = null;
        }

        private RecordFile open() throws ProviderException
        {
            if (file == null)
            {
                file = records(message, filename);
            }
            return file;
        }

        public boolean hasNext() throws ProviderException
        {
            return next < open().records.size();
        }

        public void skip(int numberToSkip)
        {
            next += numberToSkip;
        }

        public Request next() throws ProviderException
        {
            RecordFile file = open();
            int line = next++;
            Map<String, String> record = file.records.get(line);
            String trackingRef = record.get("TRACKINGREF");
            String type = record.get("ACCOUNTTYPE");
            String id = record.get("ACCOUNTID");
            if (trackingRef == null || id == null || !ACCOUNT_TYPES.contains(type))
            {
                ProviderException e = ProviderException.createRecord(3, file.name + " record " + (line + 1)
                        + ": needs TRACKINGREF, ACCOUNTID and ACCOUNTTYPE of " + ACCOUNT_TYPES);
                e.setId(String.valueOf(line + 1));
                throw e;
            }
            AccountToDelete account = new AccountToDelete(trackingRef, new DataContextRef(file.header[2],
                    file.header[1]), new AccountForDeletion(type, id), "true".equals(record.get("ARCHIVE")),
                    "true".equals(record.get("FORCEDELETION")));
            AccountDeletionHelper.createBatchRequest(swfc.getWorkflowContext(), account);
            return new ExternalRequest("account deletion request", System.currentTimeMillis(), trackingRef);
        }
    }

    /** The context of a consignment: its header's scope and data context. */
    static class Context implements ContextProvider
    {
        private final AccountDeletionConsignmentDriver consignment;
        private final SharedWorkflowContext swfc;
        private final boolean isFile;
        private DataContext dataContext;

        Context(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext swfc, boolean isFile)
        {
            this.consignment = consignment;
            this.swfc = swfc;
            this.isFile = isFile;
        }

        public void extractContext() throws ProviderException
        {
            String[] header = records(isFile ? null : ((AccountDeletionConsignment) consignment.getConsignment())
                    .getRequestMessage(), consignment.getInboundRecovery().getLocalInboundFilename()).header;
            try
            {
                UnitOfWork uow = swfc.getWorkflowContext().getUnitOfWork();
                dataContext = DataContext.locate(uow, Scope.locate(uow, header[1]), header[2]);
            }
            catch (Exception e)
            {
                throw ProviderException.createTerminal(5, getSource() + ": no data context " + header[2]
                        + " in scope " + header[1] + ": " + e);
            }
        }

        public DataContext getDataContext()
        {
            return dataContext;
        }

        public String getSource()
        {
            return isFile ? consignment.getInboundRecovery().getInboundFilename() : "message";
        }

        public AccountDeletionConsignmentData getAccountDeletionConsignmentData()
        {
            return new AccountDeletionConsignmentData();
        }

        public IssuerConsignmentData getConsignmentData()
        {
            return null;
        }

        public UploadConsignmentData getUploadConsignmentData()
        {
            return null;
        }
    }
}
