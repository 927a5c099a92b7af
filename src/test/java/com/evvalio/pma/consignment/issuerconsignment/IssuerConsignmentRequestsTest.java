/*
 * Drives renew, replace, single-message and failed-delivery runs through ServerTestSupport.host
 * and checks both the printed summary and the rows left in the fresh database. The renew and
 * replace tests first make cards CHIP-T0001 and CHIP-T0002 with createGoldCards, then send records
 * that reuse those cards' data under new tracking ids. The private count helpers build SQL by
 * splicing their arguments into the text, so callers pass literal tracking ids, SQL conditions and
 * message prefixes.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Renew and replace consignments on the cards of a create consignment, the single (message) consignment and a
 * failed SDS delivery, run through the host start.
 */
public class IssuerConsignmentRequestsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        ServerTestSupport.start("requests", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    private String createGoldCards() throws Exception {
        return ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(),
                "gold.txt", ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold")));
    }

    /** The record of card n under another tracking id. */
    private static String record(int n, String trackingId) {
        // Only the TRACKINGID field changes, so the plastic, account and holder values stay those
        // of card n; for an n with no created card, the record names a card that does not exist.
        return ServerTestSupport.createRecord(n, "Gold").replace("TRACKINGID=T000" + n, "TRACKINGID=" + trackingId);
    }

    /**
     * The condition is pasted in as raw SQL: requests("R0009", "STATE = 200") counts the R0009
     * rows in state 200.
     */
    private static long requests(String trackingId, String condition) {
        return ServerTestSupport.count("SELECT COUNT(*) FROM REQUEST WHERE TRACKINGID = '" + trackingId + "' AND "
                + condition);
    }

    /**
     * Counts RESULT_MESSAGE elements whose encoded value starts with line, since LIKE with a
     * trailing % matches a prefix.
     */
    private static long reported(String line) {
        return ServerTestSupport.count("SELECT COUNT(*) FROM DATA_STORE_ELEMENT WHERE NAME = 'RESULT_MESSAGE'"
                + " AND ENCODED_VALUE LIKE '" + line + "%'");
    }

    @Test
    public void renewMakesANewCardOfTheAccountAndFailsTheRenewOfAMissingCardAlone() throws Exception {
        createGoldCards();
        // Card 9 was never created, so R0009 is the renew that is meant to fail.
        String file = ServerTestSupport.consignmentFile(tmp.getRoot(), "renew.txt", record(1, "R0001"),
                record(9, "R0009"));

        String printed = ServerTestSupport.host("consignment", "renew", file);

        assertTrue(printed, printed.contains("completed: validated 2, provided 2, created 2, succeeded 1, failed 1,"
                + " delivery packages 1"));
        // The renewed request links the old card, expected at OID 1, to a newly made card.
        assertEquals(1, requests("R0001", "STATE = 140 AND SOFTCARD_OID = 1 AND NEWCARD_OID IS NOT NULL"));
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD WHERE OID = 1 AND REISSUED"));
        // Three staged deliveries: two from the create consignment plus the one of R0001; the
        // failed R0009 adds none.
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM STAGED_DELIVERY"));
        assertTrue(new File(tmp.getRoot(), "sds/R0001.dp").isFile());
        assertEquals(1, requests("R0009", "STATE = 200"));
        assertEquals(1, reported("REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE R0009"));
    }

    @Test
    public void replaceCancelsTheOldCardAndMakesItsReplacement() throws Exception {
        createGoldCards();

        String printed = ServerTestSupport.host("consignment", "replace",
                ServerTestSupport.consignmentFile(tmp.getRoot(), "replace.txt", record(2, "P0002")));

        assertTrue(printed, printed.contains("succeeded 1, failed 0, delivery packages 1"));
        assertEquals(1, requests("P0002", "STATE = 140 AND SOFTCARD_OID = 2 AND NEWCARD_OID IS NOT NULL"));
        // Status 3 is the value that the status operation reports as CANCELLED.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD WHERE OID = 2 AND CARD_STATUS = 3"));
        assertEquals(1, ServerTestSupport.count(
                "SELECT COUNT(*) FROM CHIP_STATUS_UPDATE WHERE CARD_ID = 'CHIP-T0002' AND CHIP_STATUS = 3"));
        assertTrue(new File(tmp.getRoot(), "sds/P0002.dp").isFile());
    }

    @Test
    public void messageConsignmentMakesTheCardOfItsOneRequest() throws Exception {
        StringBuilder xml = new StringBuilder("<request scope=\"AMEX\" context=\"AMEXContext\">\n");
        // split takes a regex, hence the escaped bar; splitting on '=' with limit 2 keeps any
        // later '=' in the value, so holder.CARDHOLDERNAME=Holder 5 becomes
        // <holder.CARDHOLDERNAME>Holder 5</holder.CARDHOLDERNAME>.
        for (String field : ServerTestSupport.createRecord(5, "Gold").split("\\|")) {
            String[] f = field.split("=", 2);
            xml.append("  <").append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append(">\n");
        }
        File message = tmp.newFile("T0005.xml");
        Files.write(message.toPath(), xml.append("</request>\n").toString().getBytes(StandardCharsets.UTF_8));

        String printed = ServerTestSupport.host("message", "create", message.getPath());

        assertTrue(printed, printed.contains("completed: validated 1, provided 1, created 1, succeeded 1, failed 0,"
                + " delivery packages 1"));
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD WHERE CARD_ID = 'CHIP-T0005'"));
    }

    @Test
    public void messageOfAnUnknownDataContextCompletesTheConsignmentWithItsError() throws Exception {
        File message = tmp.newFile("bad.xml");
        Files.write(message.toPath(), "<request scope=\"AMEX\" context=\"NoContext\"/>".getBytes(StandardCharsets.UTF_8));

        // host throws an AssertionError on a nonzero exit, with "exit code N: " followed by the
        // printed text, so the message is caught to be checked; if the run exits 0, printed stays
        // empty and the assertion below fails.
        String printed = "";
        try {
            ServerTestSupport.host("message", "create", message.getPath());
        } catch (AssertionError e) {
            printed = e.getMessage();
        }

        assertTrue(printed, printed.startsWith("exit code 2: Consignment")
                && printed.contains("completed with a terminal error: validated 0, provided 0, created 0"));
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM PROVIDER_ERROR WHERE TYPE = 5"));
    }

    @Test
    public void failedDeliveryFailsItsRequestAlone() throws Exception {
        String file = ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(3, "Gold"), ServerTestSupport.createRecord(4, "Gold"));

        // The leading fail T0003 arguments pick the request whose delivery fails; T0004 in the
        // same file must still succeed.
        String printed = ServerTestSupport.host("fail", "T0003", "consignment", "create", file);

        assertTrue(printed, printed.contains("succeeded 1, failed 1"));
        assertEquals(1, requests("T0003", "STATE = 200"));
        assertEquals(1, requests("T0004", "STATE = 140"));
        assertEquals(1, reported("REQUEST_CARD_FAILED_ISSUE_AT_BUREAU T0003"));
    }
}
