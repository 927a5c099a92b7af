/*
 * Command-line tool that loads one issuer consignment by its numeric key and prints a status
 * report to standard output, with errors going to standard error. main reads the key and
 * getIssuerConsignment fetches the object through a unit of work. reportOnIssuerConsignment then
 * prints the counters and flags and calls reportOnIssuerRequests to walk every card request linked
 * to the consignment. Each database access takes a session from SessionManagerNonTx and releases
 * it in a finally block, and main releases once more at the end.
 */
package com.evvalio.pma.consignment.report;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;

import java.math.BigDecimal;
import java.util.Iterator;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Class to produce a textual report on the status of a consignment and any requests
 * within the consignment.
 */
public class ConsignmentReporter {

    private static final String usageMessage = "Usage : com.evvalio.pma.consignment.report.ConsignmentReporter <Consignment OID>\nDon't forget to add the system properties for database access too.";

    private static void closeDB() {
        SessionManagerNonTx.release();
    }

    protected static void error(String s) {
        System.err.println(s);
    }

    protected static void trace(String s) {
        System.out.println(s);
    }

    /**
     * Prints the message and then ends the JVM through System.exit, so callers never continue past
     * a die call.
     */
    protected static void die(String s) {
        error(s);

        System.exit(0);
    }

    /**
     * Parses the argument with the BigDecimal constructor, so a non-numeric key throws
     * NumberFormatException before any database work.
     */
    private static IssuerConsignment getIssuerConsignment(String consignmentOID) {

        IssuerConsignment consignment = null;
        ExpressionBuilder builder = new ExpressionBuilder();
        Expression expression =
                builder.get("primaryKey").equal(
                        new BigDecimal(consignmentOID));
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();

        try {
            consignment = (IssuerConsignment) uow.readObject(IssuerConsignment.class, expression);
        } finally {
            SessionManagerNonTx.release();
        }

        // A missing row gives null, which ends the program here, so this method never returns
        // null.
        if(consignment == null) {
            die("Consignment '" + consignmentOID + "' not found");
        }

        return consignment;
    }

    /**
     * Counts the consignment's requests that are in state 100 and compares that with an expected
     * total. Requests are selected by the CONSIGNMENT_OID column and read through a cursored
     * stream on the unit of work's parent session, so rows arrive as the iterator advances.
     */
    public static void reportOnIssuerRequests(IssuerConsignment consignment) {

        int deliveryPackagesReady = 0;
        // The expected total starts at the created count and drops by one for each request in a
        // state listed below. For example, 10 created, 2 requests in state 125 and 7 in state 100
        // prints "7 of 8" with no banner; once the eighth request reaches state 100 the counts
        // match.
        int expected = consignment.getCreatedRequestsCount();

        ReadAllQuery query = new ReadAllQuery();
        ExpressionBuilder expressionBuilder = new ExpressionBuilder();
        query.setReferenceClass(IssuerCardRequest.class);
        query.useCursoredStream();
        query.setSelectionCriteria(expressionBuilder.getField(
                "CONSIGNMENT_OID").equal(consignment.getPrimaryKey()));

        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();

        Iterator iterator;

        try {
            CursoredStream stream = (CursoredStream) uow.getParent().executeQuery(query);
            iterator = new CursoredStreamIterator(stream);
        } finally {
            SessionManagerNonTx.release();
        }

        while(iterator.hasNext()) {
            IssuerCardRequest request = (IssuerCardRequest) iterator.next();

            int state = request.getState();

            switch(state) {
            // delivery package ready
            case 100:
                deliveryPackagesReady++;
                break;

            // requests in these states are not expected to produce a delivery package
            case 115:
            case 125:
            case 140:
            case 200:
            case 300:
                expected--;
                break;
            default:
                break;
            }

            // Every request is printed whatever its state, including those that change neither
            // counter.
            trace("\tRequest: " + request.getTrackingId() + " is " +
                  CardRequestState.StatetoString(request.getState()));
        }

        trace(
                "Delivery packages ready to send to bureau: " + deliveryPackagesReady + " of " +
                expected);
        if(expected == deliveryPackagesReady) {
            trace("\n** All delivery packages are now ready to go to bureau **\n");
        }
    }

    /**
     * Derived figures are plain differences: 50 provided, 47 created, 40 successful and 2 failed
     * give 3 failed creation, 42 processed and 5 still waiting.
     */
    public static void reportOnIssuerConsignment(IssuerConsignment consignment) {

        int validated = consignment.getValidatedRequestsCount();
        int provided = consignment.getProvidedRequestsCount();
        int created = consignment.getCreatedRequestsCount();
        int failedCreation = provided - created;

        int successful = consignment.getSuccessfulRequestsCount();
        int failed = consignment.getFailedRequestsCount();

        int processed = successful + failed;

        int waiting = created - processed;

        trace("Consignment: " + consignment.getPrimaryKey());
        trace("\tRequest Source ID: " + consignment.getRequestSourceID());
        trace("\tInbound file name: " + consignment.getInboundRecovery().getInboundFilename());

        if(consignment.hasTerminalError()) {
            trace("Consignment has encountered a terminal error");
        }

        // A completed consignment stops the report here, so its counters and requests are not
        // listed and no end-of-report line is printed.
        if(consignment.isComplete()) {
            trace("Consignment has completed");
            return;
        }

        trace("\n\tRequests validated: " + validated);

        if(consignment.isValidationComplete()) {
            trace("Consignment has finished validating inbound file");
        }

        trace("\n\tRequests in inbound file: " + provided);
        trace("\tRequests that failed creation: " + failedCreation);
        trace("\tRequests successfully created: " + created);

        if(consignment.isCreationComplete()) {
            trace("Consignment has finished creating requests");
        }

        trace("\n\tRequests successfully processed: " + successful + " of " + created);
        trace("\tRequests that failed processing: " + failed + " of " + created);
        trace("\tTotal requests processed: " + processed + " of " + created);

        if(consignment.isWaiting()) {
            trace("Consignment is currently waiting for " + waiting + " requests to complete");
        }

        reportOnIssuerRequests(consignment);

        if(consignment.isProcessingComplete()) {
            trace("Consignment has finished processing requests");
            trace("Consignment should now be preparing security file");
        }

        trace("End of report on consignment: " + consignment.getPrimaryKey());
    }

    /**
     * Only the first argument is used. Without one, die prints the usage text and exits, so
     * args[0] is always present below.
     */
    public static void main(String[] args) {
        String consignmentOID = null;
        IssuerConsignment consignment = null;

        if(args.length < 1) {
            die(usageMessage);
        }

        consignmentOID = args[0];
        consignment = getIssuerConsignment(consignmentOID);

        reportOnIssuerConsignment(consignment);
        closeDB();
    }

}
