/*
 * Plain stand-in for the host of the server side (application server and workflow engine) and the customer
 * extension's start-up: it registers the extension stand-ins, creates one workflow as the host would, runs it on
 * LocalWorkflowEngine and prints what it ended in. Neither host nor extension is in the tree.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.card.InstalledPart;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.operations.QueryStagedUpdatesOperation;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;
import com.evvalio.pma.idl.softcard.CardManifestHolder;
import com.evvalio.pma.idl.softcard.StagedDeliveryListHolder;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.operations.DeleteDeliveryPackageRequest;
import com.evvalio.pma.request.operations.PurgeEMVScriptRequest;
import com.evvalio.pma.request.operations.PurgeSupersededCardRequest;
import com.evvalio.pma.request.operations.QueryInstalledPartRequest;
import com.evvalio.pma.request.operations.SetCardStatusRequest;
import com.evvalio.pma.request.operations.UpdateCardHolderRequest;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.distributedworkflow.LocalWorkflowEngine;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * {@code Host <command> <arguments>}; the commands:
 * <ul>
 * <li>{@code consignment <create|renew|replace> <file> [<request source id> [<transaction size> [<server id>
 * [<number of servers>]]]]}: an issuer consignment of the file (read from LocalInboundDirectory, or fetched from
 * the FTP server with NoConsignmentFTP=FTP).</li>
 * <li>{@code operation <name> <tracking id> <arguments>}: one synchronous request.operations call in a unit of work
 * of the data context pma.dataContext (default AMEXContext) of scope pma.scope (default AMEX), committed when it
 * answers: {@code status <card id> <status> [<description>]}, {@code email <card id>[,<card id>...] <address>},
 * {@code delete <tracking id to delete>}, {@code part <card id> <part id> <name>}, {@code purge card <card id>
 * [<description>]}, {@code purge cardid|plastic <data item> <card id|plastic number>}, {@code purge photos
 * [<data item>]} (all active cards), {@code emvpurge <scope>} (the EMV script request of the tracking id).</li>
 * <li>{@code query <name> <card id> [<part id> <name>]}: a SoftCard query in that data context, printed from the
 * IDL struct it fills: {@code manifest}, {@code manifest-optimistic}, {@code options}, {@code history}, {@code part},
 * {@code memory}, {@code staged}.</li>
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
            System.err.println("usage: Host consignment <create|renew|replace> <file> [<request source id>"
                    + " [<transaction size> [<server id> [<number of servers>]]]]");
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
        if (args[0].equals("operation")) { return operation(a[1], a[2], a[3], a[4], a[5], a[6]); }
        if (args[0].equals("query")) { return query(a[1], a[2], a[3], a[4]); }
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
            int noOfServers)
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        IssuerConsignment consignment = IssuerConsignment.create(new WorkflowContext(), type, sourceId,
                new File(file).getName(), transactionSize, serverId, noOfServers);
        WorkflowStub stub = runToEnd(consignment, consignment.getSourceFilename());
        consignment = (IssuerConsignment) AffinaTOPLinkSessionManager.getInstance().getSession()
                .refreshObject(stub.getWorkflow());
        System.out.println("Consignment " + consignment.getPrimaryKey() + " "
                + (consignment.isComplete() ? "completed" : consignment.getCurrentState())
                + (stub.isComplete() ? "" : " (workflow " + stub.getStatusMessage() + ")") + ": validated "
                + consignment.getValidatedRequestsCount() + ", provided " + consignment.getProvidedRequestsCount()
                + ", created " + consignment.getCreatedRequestsCount() + ", succeeded "
                + consignment.getSuccessfulRequestsCount() + ", failed " + consignment.getFailedRequestsCount()
                + ", delivery packages " + consignment.getDeliveryPackagesCount());
        return consignment.isComplete() ? 0 : 2;
    }

    /** Starts the workflow registered in the thread's unit of work and runs the engine until nothing is due. */
    static WorkflowStub runToEnd(Object workflow, String correlationID)
    {
        LocalWorkflowEngine engine = new LocalWorkflowEngine(System.getProperty("pma.service", "PR"));
        BigDecimal oid = engine.start(workflow, correlationID).getPrimaryKey();
        engine.run();
        return (WorkflowStub) AffinaTOPLinkSessionManager.getInstance().getSession().refreshObject(
                AffinaTOPLinkSessionManager.getInstance().getSession().readObject(WorkflowStub.class,
                        new org.eclipse.persistence.expressions.ExpressionBuilder().get("primaryKey").equal(oid)));
    }

    /** A request.operations call; prints the request's description (or what the call answers) or the error. */
    static int operation(String name, String trn, String x, String y, String z, String w) throws Exception
    {
        return inContext(ctx -> {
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
