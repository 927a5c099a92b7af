/*
 * Exercises PMAWorkflowOperations against a running test server. Before each test, the server is
 * started on a folder shared by the whole class and a create consignment file, gold.txt, is run
 * with records 1 to 3, the third for product Silver. A fresh operations object and the
 * consignment's stub are then taken. The tests compare lookups, listings, counts and the two
 * adapters with what that consignment leaves, namely three requests, two successes and one
 * rejection. suspendsCancelsAndPurges adds an in-memory ActiveMQ broker so that cancel messages
 * can be read back, and after each test the server stops and the JMS url property is cleared.
 */
package com.evvalio.pma.miscellaneous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentTest;
import com.evvalio.pma.request.createrequest.CreateCardRequest;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperationsException;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PMAWorkflowOperations and its adapters, built as main builds them and called as the operations screen calls
 * them, on what a create consignment of two good requests and one of an unknown product left in the database.
 */
public class PMAWorkflowOperationsTest
{
    /** One folder for the class: the consignment directories are read once per JVM. */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built in runConsignment, and built again in suspendsCancelsAndPurges once pma.jms.url has
     * been set.
     */
    private PMAWorkflowOperations ops;
    private WorkflowStub consignment;
    /**
     * These fields are initialised when JUnit creates the test instance, just before
     * runConsignment, so the hour on each side covers the consignment run.
     */
    private Timestamp from = new Timestamp(System.currentTimeMillis() - 3600000L);
    private Timestamp to = new Timestamp(System.currentTimeMillis() + 3600000L);

    @BeforeClass
    public static void directories()
    {
        // Reuses the upload test's directory setup, so both consignment kinds use folders of this
        // class's temporary folder.
        UploadConsignmentTest.directories(tmp.getRoot());
    }

    @Before
    public void runConsignment() throws Exception
    {
        ServerTestSupport.start("operations", tmp.getRoot());
        // Runs a three-record create consignment, which produces every row the tests assert on.
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold"),
                ServerTestSupport.createRecord(3, "Silver")));
        ops = operations();
        // The stub of the consignment just run, found by its file name alone.
        consignment = ops.getConsignmentWorkflowWithFilename("gold.txt");
    }

    @After
    public void stop()
    {
        ServerTestSupport.stop();
        System.clearProperty("pma.jms.url");
    }

    /** As main builds it. */
    private static PMAWorkflowOperations operations()
    {
        // These are the session manager bean and service PR that main uses; the messenger's queue,
        // PMA.WORK.PMA.PR, is the one suspendsCancelsAndPurges reads from.
        AffinaTOPLinkSessionManager pmaDB = (AffinaTOPLinkSessionManager)AppConfig.getBean("sessionManager_pma");
        return new PMAWorkflowOperations("PR", pmaDB, new OperationsMessenger("PMA.WORK.PMA.PR", null));
    }

    private String startTime()
    {
        // The consignment's start time as text, which several lookups pair with the file name.
        return ConsignmentWorkflowOperationsAdapter.makeAdaptor(consignment).getStartTxnTime();
    }

    private static List list(Iterator it)
    {
        // Drains the iterator into a list so that its size can be asserted.
        List l = new ArrayList();
        it.forEachRemaining(l::add);
        return l;
    }

    @Test
    public void findsConsignmentsAndRequests() throws Exception
    {
        assertTrue(consignment.getWorkflow() instanceof IssuerConsignment);
        // After the run, one request is rejected and none is left processing.
        assertEquals(1, ops.getRejectedRequestCount());
        assertEquals(0, ops.getRequestProcessingCount());
        // The lookup by scope and name, by scope, name and start time, and by name and start time
        // must all resolve to the same stub.
        assertEquals(consignment.getPrimaryKey(), ops.getConsignmentWorkflowWithFilename("AMEX", "gold.txt").getPrimaryKey());
        assertEquals(consignment.getPrimaryKey(),
                ops.getConsignmentWorkflowWithFilename("AMEX", "gold.txt", startTime()).getPrimaryKey());
        assertEquals(consignment.getPrimaryKey(),
                ops.getConsignmentWorkflowWithFilenameBasedTxnTime("gold.txt", startTime()).getPrimaryKey());
        assertFalse(ops.hasTerminalError("gold.txt", startTime()));
        assertNull(ops.getConsignmentWorkflowWithFilename("other.txt"));

        WorkflowStub request = (WorkflowStub)ops.getRequestWorkflowWithTRN("T0001");
        assertEquals("T0001", ((CreateCardRequest)request.getWorkflow()).getTrackingId());
        // T0003's state is 200, the same number the request adapter reports in
        // adaptersShowStubsAsTheScreensDo.
        assertEquals(200, ((CreateCardRequest)ops.getRequestWorkflowWithTRN("AMEX", "T0003").getWorkflow()).getState());
        assertNull(ops.getRequestWorkflowWithTRN("T0009"));
        // The card event lookup returns null for T0001, though the request lookup finds it.
        assertNull(ops.getCardEventRequestWorkflowWithTRN("T0001"));
        try
        {
            // BUREAU1 is not a scope here, so the lookup throws with the message checked below.
            ops.getScope("BUREAU1");
            fail();
        }
        catch(Exception e)
        {
            assertEquals("Scope not found", e.getMessage());
        }
    }

    @Test
    public void listsWhatTheDatabaseHolds() throws Exception
    {
        // The paged form takes null and a page size of 10, and returns a map holding a record
        // count and one Vector for each consignment kind.
        Map page = ops.getAllConsignmentWorkflowsInPeriod(from, to, null, 10);
        assertEquals(1, page.get("RecordCount"));
        assertEquals(1, ((Vector)page.get("Issuer Consignments")).size());
        assertEquals(0, ((Vector)page.get("Upload Consignments")).size());
        assertEquals(1, list(ops.getAllConsignmentWorkflowsInPeriod("AMEX", from, to)).size());
        try
        {
            // An unknown scope throws rather than falling back to listing every scope, which the
            // fail message guards against.
            ops.getAllConsignmentWorkflowsInPeriod("NOSUCH", from, to);
            fail("the consignments of every scope were listed");
        }
        catch(WorkflowOperationsException e)
        {
            assertEquals("Cannot find scope NOSUCH", e.getMessage());
        }
        assertEquals(Arrays.asList("gold.txt"), Arrays.asList(ops.getConsignmentWorkflowFilenames("AMEX")));
        assertEquals(Arrays.asList("gold.txt", "Batch Request File", "Completed", "Rejection Message Not Known"),
                ops.getConsignmentFailedDetails("gold.txt", startTime()));
        // Each row holds the file name, the input type, the start time as a Timestamp, the request
        // count 3, two string fields, and the rejected count 1.
        List row = (List)((List)ops.getFilesWithParkedSuspendedRejectedRequests(from, to).get("Issuer Consignments")).get(0);
        assertEquals(Arrays.asList("gold.txt", "Batch Request File", Timestamp.valueOf(startTime()), 3, "0", "0", 1), row);
        assertEquals(0, ((Object[])ops.getPMAIncompleteInputFiles(null, 10).get("Issuer Consignments")).length);
        assertEquals(1, ((Vector)((Map)ops.getInputFileCountInPeriod(from, to).values().iterator().next())
                .get("Issuer Consignments")).size());
        assertEquals(0, ops.getRequestsInProcessingState(10, null).length);
        assertEquals(0, ops.getParkedSuspendedRequest(consignment.getPrimaryKey()));
        assertEquals(3, list(ops.getInputFileDetails(consignment.getPrimaryKey(), null, 10)).size());
        assertEquals(1, list(ops.getRelatedCardRequests((WorkflowStub)ops.getRequestWorkflowWithTRN("T0002"), "T0002")).size());
        // No cards come back for Gold|AMEX with status Expired.
        assertEquals(0, ops.getSuspersededCards(new String[] { "Gold|AMEX" }, new String[] { "Expired" }, "2026-01-01", null,
                10).size());
        // Product names take the form id|scope.
        assertEquals(Arrays.asList("Gold|AMEX"), Arrays.asList(ops.getAvailableProductNames()));
        assertEquals(Arrays.asList("PR"), ops.getAllAvailableServices());
        assertEquals(1, list(ops.getAllAvailableScopes()).size());
        assertEquals(0, ops.getAccountDeletionRequests(from, to).size());
    }

    @Test
    public void listsFilesWithRejectedRequestsOfIssuerAndUploadConsignments() throws Exception
    {
        // One card goes to BUR1 and one to NOSUCH, so the upload consignment has two requests, one
        // of them rejected.
        UploadConsignmentTest.upload(tmp.getRoot(), "cards", 1, "NOSUCH");

        Map files = ops.getFilesWithParkedSuspendedRejectedRequests(from, to);
        // The start time is dropped because it changes from run to run; listsWhatTheDatabaseHolds
        // checks a full row.
        assertEquals(Arrays.asList("gold.txt", "Batch Request File", 3, "0", "0", 1),
                withoutStartTime(((List)files.get("Issuer Consignments")).get(0)));
        assertEquals(Arrays.asList("cards.txt", "Import Card File", 2, "0", "0", 1),
                withoutStartTime(((List)files.get("Upload Consignments")).get(0)));
    }

    private static List withoutStartTime(Object row)
    {
        // The row is copied so it can be changed, and remove(2) removes by index here because 2 is
        // an int, which takes out the start time.
        List l = new ArrayList((List)row);
        l.remove(2);
        return l;
    }

    @Test
    public void suspendsCancelsAndPurges() throws Exception
    {
        // A non-persistent broker without JMX, started before operations is rebuilt so that the
        // cancel messages have somewhere to go.
        BrokerService broker = new BrokerService();
        broker.setBrokerName("operationstest");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        // With create=false, the vm transport connects to the broker started above instead of
        // starting a new one.
        System.setProperty("pma.jms.url", "vm://operationstest?create=false");
        ops = operations();
        try
        {
            // The call returns 15 entries for the consignment; three say the request cannot be
            // suspended and two say it completed successfully.
            List suspended = ops.suspendRequestsAssociatedWithConsignment("gold.txt", startTime());
            assertEquals(15, suspended.size());
            assertEquals(3, Collections.frequency(suspended, " Request cannot be suspended"));
            assertEquals(2, Collections.frequency(suspended, "Request has completed successfully"));

            WorkflowStub request = (WorkflowStub)ops.getRequestWorkflowWithTRN("T0002");
            // cancelRequest must store exactly one more persistent workflow message.
            long stored = ServerTestSupport.count("SELECT COUNT(*) FROM PERSISTENT_WORKFLOW_MESSAGE");
            assertTrue(ops.cancelRequest(new WorkflowMessage(request.getPrimaryKey()), request, null));
            assertEquals(stored + 1, ServerTestSupport.count("SELECT COUNT(*) FROM PERSISTENT_WORKFLOW_MESSAGE"));
            assertTrue(ops.forceCancelRequests(new WorkflowMessage(request.getPrimaryKey()), request, null));
            Connection connection = new ActiveMQConnectionFactory("vm://operationstest?create=false").createConnection();
            connection.start();
            MessageConsumer consumer = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)
                    .createConsumer(new ActiveMQQueue("PMA.WORK.PMA.PR"));
            // The two cancels leave two NewCardRejectRecord messages on the queue. Each receive
            // waits up to 5 seconds and returns null on timeout, and getJMSType would then throw.
            assertEquals("NewCardRejectRecord", consumer.receive(5000).getJMSType());
            assertEquals("NewCardRejectRecord", consumer.receive(5000).getJMSType());
            connection.close();
        }
        finally
        {
            // The broker is stopped even when an assertion fails, so it does not carry over into
            // later tests.
            broker.stop();
        }
        try
        {
            // Purging T0001 throws because no EMVScript request exists for that tracking id.
            ops.purgeRequest("T0001", "AMEX", "AMEXContext");
            fail();
        }
        catch(Exception e)
        {
            assertEquals("EMVScript request does not exist for this tracking id.", e.getMessage());
        }
    }

    @Test
    public void adaptersShowStubsAsTheScreensDo() throws Exception
    {
        ConsignmentWorkflowOperationsAdapter c = ConsignmentWorkflowOperationsAdapter.makeAdaptor(consignment);
        // The expected values are: file name, source id, input type, request count 3, successful
        // 2, not output in DP 1, parked 0 (which needs ops to query) and file status 3.
        assertEquals(Arrays.asList("gold.txt", "IssuerFile", "Batch Request File", 3, 2, 1, 0, 3),
                Arrays.asList(c.getFilename(), c.getSourceID(), c.getInputType(), c.getRequestCount(),
                        c.getSuccessfulRequestCount(), c.getRequestsNotOutputInDPCount(), c.getParkedRequestsCount(ops),
                        c.getFileStatus()));
        RequestWorkflowOperationsAdapter r = RequestWorkflowOperationsAdapter.makeAdaptor(
                (WorkflowStub)ops.getRequestWorkflowWithTRN("T0003"));
        assertEquals(Arrays.asList("gold.txt", "T0003", 200, "Unavailable"),
                Arrays.asList(r.getConsignmentFilename(), r.getTrackingId(), r.getStateNumber(), r.getIssuerSystem()));
        try
        {
            // A consignment stub is refused by the request adapter with an
            // IllegalArgumentException.
            RequestWorkflowOperationsAdapter.makeAdaptor(consignment);
            fail();
        }
        catch(IllegalArgumentException e)
        {
            assertEquals("Workflow is not a recognised Request type", e.getMessage());
        }
    }

    @Test
    public void mainBuildsTheOperationsBackEnd() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so the output is captured, and the original stream is
        // restored in finally.
        System.setOut(new PrintStream(printed, true));
        try
        {
            PMAWorkflowOperations.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }

        String nl = System.lineSeparator();
        // This is an exact match, line separators included, so any extra output from main fails
        // the test.
        assertEquals("Testing PMAWorkflowOperations" + nl + "Testing getAllConsignmentWorkflowsInPeriod" + nl,
                printed.toString());
    }
}
