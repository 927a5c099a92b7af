/*
 * Plain stand-in for the host of the server side (application server and workflow engine) and the customer
 * extension's start-up: it registers the extension stand-ins, creates one workflow as the host would, runs it on
 * LocalWorkflowEngine and prints what it ended in. Neither host nor extension is in the tree.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.statemachine.ConsignmentStateMachine;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.reports.IssuanceRecorder;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;
import com.evvalio.pma.request.operations.PurgeEMVScriptRequest;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.workflow.BaseRequestWorkflow;
import com.evvalio.pmaextension.consignment.RequestFile;
import com.evvalio.pmaextension.sds.SecureDataStore;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.persistence.Bureau;
import com.evvalio.pmaextension.consignment.UploadResultsFile;
import com.evvalio.pma.request.accountdeletion.AccountDeletionRequestDTO;
import com.evvalio.pma.card.InstalledPart;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.operations.QueryStagedUpdatesOperation;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;
import com.evvalio.pma.idl.softcard.CardManifestHolder;
import com.evvalio.pma.idl.softcard.StagedDeliveryListHolder;
import com.evvalio.pma.request.operations.DeleteDeliveryPackageRequest;
import com.evvalio.pma.request.operations.PurgeSupersededCardRequest;
import com.evvalio.pma.request.operations.QueryInstalledPartRequest;
import com.evvalio.pma.request.operations.SetCardStatusRequest;
import com.evvalio.pma.request.operations.UpdateCardHolderRequest;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.distributedworkflow.LocalWorkflowEngine;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * {@code Host <command> <arguments>}; the commands:
 * <ul>
 * <li>{@code consignment <create|renew|replace> <file> [<request source id> [<transaction size> [<server id>
 * [<number of servers>]]]]}: an issuer consignment of the file (read from LocalInboundDirectory, or fetched from
 * the FTP server with NoConsignmentFTP=FTP).</li>
 * <li>{@code update <file>}: an update card request of the file (see RequestFile), with a printing listener.</li>
 * <li>{@code emvscript <file>}: an EMV script request notification of the file, with a printing listener.</li>
 * <li>{@code emvscriptpurge <tracking id> <scope> <data context>}: purges that EMV script request.</li>
 * <li>{@code message <create|renew|replace> <file> [<request source id>]}: a single consignment of the one
 * request whose message text is in the file.</li>
 * <li>{@code fail <tracking id> <command> ...}: runs the command with the SDS delivery of the tracking id's
 * package failing at the bureau.</li>
 * <li>{@code upload <file> [<request source id> [<transaction size> [<server id> [<number of servers>]]]]}: an
 * upload consignment (card import) of the file, whose results file the extension's UploadResultsFile writes.</li>
 * <li>{@code bureau <scope> <destination id> <name> [<PMA stock reference>=<bureau stock reference> ...]}: enters
 * a bureau, the creation destination that upload requests name, as the SDS side would.</li>
 * <li>{@code accountdeletion <file>}: an account deletion consignment of the file (taken from NWInboundDirectory
 * with NoConsignmentFTP=LOCAL); prints the consignment and each of its ACCOUNT_DELETION_REQUEST rows.</li>
 * <li>{@code accountdeletionmessage <request type> <message text> [<name>]}: an account deletion consignment of the
 * message text, printed as above.</li>
 * <li>{@code operation <name> <tracking id> <arguments>}: one synchronous request.operations call in a unit of work
 * of the data context pma.dataContext (default AMEXContext) of scope pma.scope (default AMEX), committed when it
 * answers: {@code status <card id> <status> [<description>]}, {@code email <card id>[,<card id>...] <address>},
 * {@code delete <tracking id to delete>} (then SDS cancels the package and the engine runs its request),
 * {@code part <card id> <part id> <name>}, {@code purge card <card id> [<description>]}, {@code purge
 * cardid|plastic <data item> <card id|plastic number>}, {@code purge photos [<data item>]} (all active cards),
 * {@code emvpurge <scope>} (the EMV script request of the tracking id).</li>
 * <li>{@code query <name> <card id> [<part id> <name>]}: a SoftCard query in that data context, printed from the
 * IDL struct it fills: {@code manifest}, {@code manifest-optimistic}, {@code options}, {@code history}, {@code part},
 * {@code memory}, {@code staged}.</li>
 * <li>{@code hold <tracking id> <command> ...}: runs the command with the SDS keeping the tracking id's package
 * staged (accepted, not delivered) until an {@code operation delete} names it; SDS then cancels it.</li>
 * <li>{@code refuse <tracking id> <command> ...}: runs the command (an {@code operation delete} of the staged
 * package) with SDS refusing the delete, as of a package already delivered: SDS answers the delivery.</li>
 * </ul>
 * The workflows run as service pma.service (default PR).
 */
public class Host
{
    private static boolean registered = false;

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: Host <command> <arguments>, the command one of consignment, message, fail, update,"
                    + " emvscript, emvscriptpurge, upload, bureau, accountdeletion, accountdeletionmessage, operation,"
                    + " query, hold, refuse (see the README)");
            System.exit(1);
        }
        System.exit(run(args));
    }

    /** Runs one command; answers the exit code (0 when the workflow completed). */
    public static int run(String... args) throws Exception
    {
        register();
        String[] a = Arrays.copyOf(args, 7);
        if (args[0].equals("consignment"))
        {
            return consignment(a[1], a[2], a[3] == null ? "IssuerFile" : a[3], number(a[4], 100), number(a[5], 0),
                    number(a[6], 1));
        }
        if (args[0].equals("update")) { return update(a[1]); }
        if (args[0].equals("emvscript")) { return emvScript(a[1]); }
        if (args[0].equals("emvscriptpurge")) { return emvScriptPurge(a[1], a[2], a[3]); }
        if (args[0].equals("message")) { return message(a[1], a[2], a[3] == null ? "IssuerMessage" : a[3]); }
        if (args[0].equals("fail")) { SecureDataStore.failDelivery(args[1]); return run(Arrays.copyOfRange(args, 2, args.length)); }
        if (args[0].equals("upload")) { return upload(a[1], a[2] == null ? "UploadFile" : a[2], number(a[3], 100), number(a[4], 0), number(a[5], 1)); }
        if (args[0].equals("bureau")) { return bureau(Arrays.copyOfRange(args, 1, args.length)); }
        if (args[0].equals("accountdeletion")) { return accountDeletion(a[1], null, null); }
        if (args[0].equals("accountdeletionmessage")) { return accountDeletion(a[3] == null ? "AccountDeletionMessage" : a[3], a[1], a[2]); }
        if (args[0].equals("operation")) { return operation(a[1], a[2], a[3], a[4], a[5], a[6]); }
        if (args[0].equals("query")) { return query(a[1], a[2], a[3], a[4]); }
        if (args[0].equals("hold")) { SecureDataStore.holdDelivery(args[1]); return run(Arrays.copyOfRange(args, 2, args.length)); }
        if (args[0].equals("refuse")) { SecureDataStore.refuseCancel(args[1]); return run(Arrays.copyOfRange(args, 2, args.length)); }
        throw new IllegalArgumentException("unknown command " + args[0]);
    }

    /** Registers the extension stand-ins, once. */
    static synchronized void register() throws Exception
    {
        if (!registered)
        {
            Extension.register();
            registered = true;
        }
    }

    static int consignment(String type, String file, String sourceId, int transactionSize, int serverId,
            int noOfServers) throws Exception
    {
        IssuerConsignment consignment = IssuerConsignment.create(new WorkflowContext(), type, sourceId,
                new File(file).getName(), transactionSize, serverId, noOfServers);
        return ended(consignment);
    }

    /**
     * Runs the issuer consignment to its end, with the issuance recorder (one, persistent) listening to its
     * requests, and prints its counts.
     */
    static int ended(IssuerConsignment consignment) throws Exception
    {
        consignment.setRequestListener(IssuanceRecorder.create(WorkflowServices.getUnitOfWork(), "IssuanceRecorder"));
        WorkflowStub stub = runToEnd(consignment, consignment.getSourceFilename());
        consignment = (IssuerConsignment) committed(stub);
        System.out.println("Consignment " + status(consignment, consignment.getCurrentState(),
                consignment.hasTerminalError() ? " with a terminal error" : "", stub) + ": validated "
                + consignment.getValidatedRequestsCount() + ", provided " + consignment.getProvidedRequestsCount()
                + ", created " + consignment.getCreatedRequestsCount() + ", succeeded "
                + consignment.getSuccessfulRequestsCount() + ", failed " + consignment.getFailedRequestsCount()
                + ", delivery packages " + consignment.getDeliveryPackagesCount());
        ReadAllQuery requests = new ReadAllQuery(IssuerCardRequest.class);
        requests.setSelectionCriteria(requests.getExpressionBuilder().getField("CONSIGNMENT_OID")
                .equal(consignment.getPrimaryKey()));
        requests.addAscendingOrdering("trackingid");
        for (Object each : (List) session().executeQuery(requests))
        {
            IssuerCardRequest request = (IssuerCardRequest) each;
            System.out.println("  Request " + request.getTrackingId() + " " + CardRequestState.StatetoString(
                    request.getState()) + (request.isSuccessful() ? "" : ": error " + request.getResultMinorCode()
                    + " " + request.getResultMessage()));
        }
        ReadAllQuery errors = new ReadAllQuery(ProviderError.class);
        errors.setSelectionCriteria(errors.getExpressionBuilder().getField("CONSIGNMENT_OID")
                .equal(consignment.getPrimaryKey()));
        for (Object each : (List) session().executeQuery(errors))
        {
            System.out.println("  Error " + ((ProviderError) each).getType() + ": " + ((ProviderError) each).getMessage());
        }
        return consignment.isComplete() && !consignment.hasTerminalError() ? 0 : 2;
    }

    /** Starts the workflow registered in the thread's unit of work and runs the engine until nothing is due. */
    static WorkflowStub runToEnd(Object workflow, String correlationID)
    {
        LocalWorkflowEngine engine = engine();
        BigDecimal oid = engine.start(workflow, correlationID).getPrimaryKey();
        engine.run();
        return (WorkflowStub) session().refreshObject(session().readObject(WorkflowStub.class,
                new org.eclipse.persistence.expressions.ExpressionBuilder().get("primaryKey").equal(oid)));
    }

    /** The engine of the service pma.service (default PR). */
    static LocalWorkflowEngine engine()
    {
        return new LocalWorkflowEngine(System.getProperty("pma.service", "PR"));
    }

    static org.eclipse.persistence.sessions.Session session()
    {
        return AffinaTOPLinkSessionManager.getInstance().getSession();
    }

    /** The workflow of the stub, as committed. */
    static Object committed(WorkflowStub stub)
    {
        return session().refreshObject(stub.getWorkflow());
    }

    /**
     * The consignment's OID and "completed" (or its state), the note, and the workflow's status message while the
     * workflow is not complete.
     */
    static String status(ConsignmentStateMachine consignment, String state, String note, WorkflowStub stub)
    {
        return consignment.getPrimaryKey() + " " + (consignment.isComplete() ? "completed" : state) + note
                + (stub.isComplete() ? "" : " (workflow " + stub.getStatusMessage() + ")");
    }

    static int update(String file) throws Exception
    {
        RequestFile f = RequestFile.read(file);
        UpdateCardRequest request = UpdateCardRequest.create(f.updateDetails(),
                f.workflowContext(WorkflowServices.getUnitOfWork()), new PrintingRequestListener());
        return request(runToEnd(request, request.getTrackingId()));
    }

    static int emvScript(String file) throws Exception
    {
        RequestFile f = RequestFile.read(file);
        WorkflowContext context = f.workflowContext(WorkflowServices.getUnitOfWork());
        EMVScriptRequest request = EMVScriptRequest.create(f.emvScriptDetails(context), context,
                new PrintingRequestListener());
        return request(runToEnd(request, request.getTrackingId()));
    }

    static int emvScriptPurge(String trackingId, String scope, String dataContext) throws Exception
    {
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        boolean purged = new PurgeEMVScriptRequest(new WorkflowContext(DataContext.locate(uow, Scope.locate(uow,
                scope), dataContext))).purgeRequest(trackingId, scope);
        uow.commit(); // the purge commits into this unit of work, as in PMAWorkflowOperations.purgeRequest
        System.out.println("EMV script request " + trackingId + (purged ? " purged" : " not purged"));
        return purged ? 0 : 2;
    }

    /** Prints the state and result of the stub's request; answers 0 when it succeeded. */
    static int request(WorkflowStub stub)
    {
        BaseRequestWorkflow request = (BaseRequestWorkflow) committed(stub);
        System.out.println("Request " + request.getTrackingId() + " state " + request.getState() + " "
                + CardRequestState.StatetoString(request.getState()) + ", " + (request.isSuccessful() ? "successful"
                : "failed") + ": " + request.getResultMessage());
        return request.isSuccessful() ? 0 : 2;
    }

    static int message(String type, String file, String sourceId) throws Exception
    {
        return ended(IssuerConsignment.createSingleConsignment(new WorkflowContext(), type, sourceId,
                new File(file).getName(), 1, 0, 1, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    static int upload(String file, String sourceId, int transactionSize, int serverId, int noOfServers)
    {
        UploadConsignment consignment = UploadConsignment.create(new WorkflowContext(), sourceId,
                new File(file).getName(), null, transactionSize, serverId, noOfServers);
        consignment.setUploadConsignmentListener(new UploadResultsFile());
        WorkflowStub stub = runToEnd(consignment, consignment.getSourceFilename());
        consignment = (UploadConsignment) committed(stub);
        System.out.println("Upload consignment " + status(consignment, consignment.getCurrentState(), "", stub)
                + ": validated "
                + consignment.getValidatedRequestsCount() + ", provided " + consignment.getProvidedRequestsCount()
                + ", created " + consignment.getCreatedRequestsCount() + ", succeeded "
                + consignment.getSuccessfulRequestsCount() + ", failed " + consignment.getFailedRequestsCount()
                + "; results file " + consignment.getOutgoingRecovery().getRemoteOutgoingFilename());
        return consignment.isComplete() && stub.isComplete() ? 0 : 2;
    }

    static int bureau(String[] args)
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        Bureau bureau = new Bureau(args[1], args[0], args[2]);
        for (int i = 3; i < args.length; i++)
        {
            bureau.addStockReference(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        uow.registerNewObject(bureau);
        uow.commit();
        System.out.println("Bureau " + args[1] + " of scope " + args[0] + ": " + bureau.getStockReferences());
        return 0;
    }

    /** An account deletion consignment of the file name, or of the message text when there is one. */
    static int accountDeletion(String name, String requestType, String msgText)
    {
        AccountDeletionConsignment consignment = msgText == null
                ? AccountDeletionConsignment.create(new WorkflowContext(), "accountDeletionFileRequest", name, name, 100, 0, 1)
                : AccountDeletionConsignment.create(new WorkflowContext(), "AccountDeletionMessage", name, requestType,
                        msgText, name, 100, 0, 1);
        WorkflowStub stub = runToEnd(consignment, new File(name).getName());
        consignment = (AccountDeletionConsignment) committed(stub);
        System.out.println("Account deletion consignment " + status(consignment, consignment.getCurrentState(), "",
                stub) + ": validated "
                + consignment.getValidatedRequestsCount() + ", succeeded " + consignment.getSuccessfulRequestsCount()
                + ", failed " + consignment.getFailedRequestsCount());
        ReadAllQuery rows = new ReadAllQuery(AccountDeletionRequestDTO.class);
        rows.setSelectionCriteria(rows.getExpressionBuilder().get("consignmentOid").equal(consignment.getPrimaryKey()));
        rows.addAscendingOrdering("oid");
        for (Object row : (List) session().executeQuery(rows))
        {
            AccountDeletionRequestDTO request = (AccountDeletionRequestDTO) row;
            System.out.println("Request " + request.getOid() + " " + request.getTrackingRef() + " " + request.getRequestType()
                    + " " + request.getAccountType() + " " + request.getAccountTypeId() + ": state " + request.getStates());
        }
        return consignment.isComplete() ? 0 : 2;
    }

    /** A request.operations call; prints the request's description (or what the call answers) or the error. */
    static int operation(String name, String trn, String x, String y, String z, String w) throws Exception
    {
        int exit = inContext(ctx -> {
            switch (name)
            {
            case "status":
                SetCardStatusRequest status = SetCardStatusRequest.create(ctx, trn);
                if (z == null) { status.process(ctx, x, Integer.parseInt(y)); }
                else { status.process(ctx, x, Integer.parseInt(y), z); }
                return status.getRequestDescription().getDescription();
            case "email":
                List<SoftCard> cards = new ArrayList<SoftCard>();
                for (String id : x.split(",")) { cards.add(SoftCard.locateByCardId(ctx, id)); }
                UpdateCardHolderRequest email = UpdateCardHolderRequest.create(ctx, trn);
                email.process(ctx, cards, y);
                return email.getRequestDescription().getDescription();
            case "delete":
                DeleteDeliveryPackageRequest delete = DeleteDeliveryPackageRequest.create(ctx, trn);
                delete.process(ctx, x);
                SecureDataStore.cancelDelivery(ctx, Request.locateCardRequest(ctx, x), trn); // as the client has SDS do
                return delete.getRequestDescription().getDescription();
            case "part":
                QueryInstalledPartRequest part = QueryInstalledPartRequest.create(ctx, trn);
                InstalledPart found = part.process(ctx, x, y, z);
                return part.getRequestDescription().getDescription() + (found == null ? "" : ": found "
                        + found.getFound() + ", " + found.getName() + "=" + found.getValue() + " (" + found.getEncoding() + ")");
            case "purge":
                PurgeSupersededCardRequest purge = PurgeSupersededCardRequest.create(ctx, trn);
                if (x.equals("card")) { purge.process(ctx, y, z == null ? "" : z); }
                else if (x.equals("photos")) { purge.process(ctx, y == null ? "DeletePhotoDate" : y,
                        PurgeSupersededCardRequest.DELETE_EXPIRED_PHOTOS); }
                else { purge.process(ctx, y, x.equals("cardid") ? PurgeSupersededCardRequest.DELETE_BY_CARDID
                        : PurgeSupersededCardRequest.DELETE_BY_PLASTICNUMBER, z); }
                return purge.getRequestDescription().getDescription() + "; purged photos of "
                        + PurgeSupersededCardRequest.expiredPhotosCardId;
            case "emvpurge":
                return "purged " + new PurgeEMVScriptRequest(ctx).purgeRequest(trn, x);
            default:
                throw new IllegalArgumentException("unknown operation " + name);
            }
        });
        if (name.equals("delete") && engine().run() > 0)
        {
            inContext(ctx -> { // the request of the package, after the SDS answer
                BaseRequestWorkflow request = (BaseRequestWorkflow) Request.locateCardRequest(ctx, x);
                return "Request " + x + " state " + request.getState() + " " + CardRequestState.StatetoString(
                        request.getState()) + ": " + request.getResultMessage();
            });
        }
        return exit;
    }

    /** A SoftCard query; prints the IDL struct (or value) it fills. */
    static int query(String name, String cardId, String partId, String partName) throws Exception
    {
        return inContext(ctx -> {
            SoftCard card = SoftCard.locateByCardId(ctx, cardId);
            if (card == null) { throw new IllegalArgumentException("no card " + cardId); }
            switch (name)
            {
            case "manifest":
            case "manifest-optimistic":
                CardManifestHolder manifest = new CardManifestHolder();
                if (name.equals("manifest")) { card.queryManifestPessimistic(ctx.getUnitOfWork(), manifest); }
                else { card.queryManifestOptimistic(ctx.getUnitOfWork(), manifest); }
                return manifest.value.toString();
            case "options":
                AvailableOptionsHolder options = new AvailableOptionsHolder();
                card.queryAvailableOptions(ctx, options);
                return options.value.toString();
            case "history":
                HistoryReporter history = new HistoryReporter();
                card.queryCardHistory(ctx.getUnitOfWork(), history);
                return history.getReport();
            case "part":
                InstalledPart part = new InstalledPart();
                card.queryInstalledPart(partId, partName, part);
                return "found " + part.getFound() + ", " + part.getName() + "=" + part.getValue() + " (" + part.getEncoding() + ")";
            case "memory":
                return "available memory " + card.getAvailableMemory();
            case "staged":
                StagedDeliveryListHolder staged = new StagedDeliveryListHolder();
                new QueryStagedUpdatesOperation(card.getCardManifest().getProductsFromView(), cardId)
                        .queryStagedUpdates(ctx, staged);
                return "staged updates " + staged.value;
            default:
                throw new IllegalArgumentException("unknown query " + name);
            }
        });
    }

    /** What a remote client's call does in the data context of pma.dataContext of scope pma.scope. */
    interface Call
    {
        String call(WorkflowContext ctx) throws Exception;
    }

    /**
     * Runs the call in the thread's unit of work within a WorkflowContext of the data context, prints what it
     * answers and commits; an exception is printed (exit code 1) and nothing is committed.
     */
    static int inContext(Call call) throws Exception
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        try
        {
            String answer = call.call(new WorkflowContext(DataContext.locate(uow,
                    Scope.locate(uow, System.getProperty("pma.scope", "AMEX")),
                    System.getProperty("pma.dataContext", "AMEXContext"))));
            uow.commit();
            System.out.println(answer);
            return 0;
        }
        catch (Exception e)
        {
            System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
            return 1;
        }
        finally
        {
            AffinaTOPLinkSessionManager.getInstance().release();
        }
    }

    private static int number(String value, int defaultValue)
    {
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
