/*
 * Plain stand-in for the host of the server side (application server and workflow engine) and the customer
 * extension's start-up: it registers the extension stand-ins, creates one workflow as the host would, runs it on
 * LocalWorkflowEngine and prints what it ended in. Neither host nor extension is in the tree.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.accountdeletion.AccountDeletionRequestDTO;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.distributedworkflow.LocalWorkflowEngine;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * {@code Host <command> <arguments>}; the commands:
 * <ul>
 * <li>{@code consignment <create|renew|replace> <file> [<request source id> [<transaction size> [<server id>
 * [<number of servers>]]]]}: an issuer consignment of the file (read from LocalInboundDirectory, or fetched from
 * the FTP server with NoConsignmentFTP=FTP).</li>
 * <li>{@code accountdeletion <file>}: an account deletion consignment of the file (taken from NWInboundDirectory
 * with NoConsignmentFTP=LOCAL); prints the consignment and each of its ACCOUNT_DELETION_REQUEST rows.</li>
 * <li>{@code accountdeletionmessage <request type> <message text> [<name>]}: an account deletion consignment of the
 * message text, printed as above.</li>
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
        if (args[0].equals("accountdeletion")) { return accountDeletion(a[1], null, null); }
        if (args[0].equals("accountdeletionmessage")) { return accountDeletion(a[3] == null ? "AccountDeletionMessage" : a[3], a[1], a[2]); }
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

    /** An account deletion consignment of the file name, or of the message text when there is one. */
    static int accountDeletion(String name, String requestType, String msgText)
    {
        UnitOfWork uow = WorkflowServices.getUnitOfWork();
        AccountDeletionConsignment consignment = msgText == null
                ? AccountDeletionConsignment.create(new WorkflowContext(), "AccountDeletionFile", name, name, 100, 0, 1)
                : AccountDeletionConsignment.create(new WorkflowContext(), "AccountDeletionMessage", name, requestType,
                        msgText, name, 100, 0, 1);
        WorkflowStub stub = runToEnd(consignment, new File(name).getName());
        org.eclipse.persistence.sessions.Session session = AffinaTOPLinkSessionManager.getInstance().getSession();
        consignment = (AccountDeletionConsignment) session.refreshObject(stub.getWorkflow());
        System.out.println("Account deletion consignment " + consignment.getPrimaryKey() + " "
                + (consignment.isComplete() ? "completed" : consignment.getCurrentState())
                + (stub.isComplete() ? "" : " (workflow " + stub.getStatusMessage() + ")") + ": validated "
                + consignment.getValidatedRequestsCount() + ", succeeded " + consignment.getSuccessfulRequestsCount()
                + ", failed " + consignment.getFailedRequestsCount());
        org.eclipse.persistence.queries.ReadAllQuery rows = new org.eclipse.persistence.queries.ReadAllQuery(
                AccountDeletionRequestDTO.class);
        rows.setSelectionCriteria(rows.getExpressionBuilder().get("consignmentOid").equal(consignment.getPrimaryKey()));
        rows.addAscendingOrdering("oid");
        for (Object row : (java.util.List<?>) session.executeQuery(rows))
        {
            AccountDeletionRequestDTO request = (AccountDeletionRequestDTO) row;
            System.out.println("Request " + request.getOid() + " " + request.getTrackingRef() + " " + request.getRequestType()
                    + " " + request.getAccountType() + " " + request.getAccountTypeId() + ": state " + request.getStates());
        }
        return consignment.isComplete() ? 0 : 2;
    }

    private static int number(String value, int defaultValue)
    {
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
