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
import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.ProviderException;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.accountdeletion.AccountDeletionHelper;
import com.evvalio.pma.request.uploadrequest.ExternalRequest;

import java.util.Arrays;
import java.util.Map;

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
        return message != null ? new RecordFile("message", message)
                : RecordFile.read(localInboundFilename, localInboundFilename, "consignment");
    }

    /**
     * The validater: checks each record and writes its ACCOUNT_DELETION_REQUEST row (state 0) in the workflow's unit
     * of work, counting it as created on the consignment; answers a request that is not stored, for the count.
     */
    static class Accounts extends RecordFile.Source
    {
        Accounts(String message, String filename, SharedWorkflowContext swfc)
        {
            super(() -> records(message, filename), swfc);
        }

        Request next(RecordFile file, int line, Map<String, String> record) throws ProviderException
        {
            String trackingRef = record.get("TRACKINGREF");
            String type = record.get("ACCOUNTTYPE");
            String id = record.get("ACCOUNTID");
            if (trackingRef == null || id == null || !ACCOUNT_TYPES.contains(type))
            {
                throw lineError(file, line, "needs TRACKINGREF, ACCOUNTID and ACCOUNTTYPE of " + ACCOUNT_TYPES);
            }
            AccountToDelete account = new AccountToDelete(trackingRef, new DataContextRef(file.header[2],
                    file.header[1]), new AccountForDeletion(type, id), "true".equals(record.get("ARCHIVE")),
                    "true".equals(record.get("FORCEDELETION")));
            AccountDeletionHelper.createBatchRequest(swfc.getWorkflowContext(), account);
            // The processed state deletes in batches while rows written outnumber rows processed; the count is
            // persisted with the rows, so a recovered run, which skips the validated records, goes on from it.
            AccountDeletionConsignment consignment = (AccountDeletionConsignment) swfc.getWorkflowContext().getWorkflow();
            consignment.setCreatedRequestsCount(consignment.getCreatedRequestsCount() + 1);
            return new ExternalRequest("account deletion request", System.currentTimeMillis(), trackingRef);
        }
    }

    /** The context of a consignment: its header's scope and data context. */
    static class Context extends RecordFile.HeaderContext
    {
        private final AccountDeletionConsignmentDriver consignment;
        private final boolean isFile;

        Context(AccountDeletionConsignmentDriver consignment, SharedWorkflowContext swfc, boolean isFile)
        {
            super(swfc);
            this.consignment = consignment;
            this.isFile = isFile;
        }

        public void extractContext() throws ProviderException
        {
            locate(getSource(), records(isFile ? null : ((AccountDeletionConsignment) consignment.getConsignment())
                    .getRequestMessage(), consignment.getInboundRecovery().getLocalInboundFilename()).header);
        }

        public String getSource()
        {
            return isFile ? consignment.getInboundRecovery().getInboundFilename() : "message";
        }

        public AccountDeletionConsignmentData getAccountDeletionConsignmentData()
        {
            return new AccountDeletionConsignmentData();
        }
    }
}
