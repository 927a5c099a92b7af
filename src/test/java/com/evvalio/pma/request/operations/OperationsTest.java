/*
 * Calls the synchronous operations and queries through ServerTestSupport.host on cards CHIP-T0001
 * and CHIP-T0002, which setup makes with a create consignment in a fresh database. Accepted calls
 * are checked by their printed text and by table counts. Refused calls go through refused, which
 * expects host's AssertionError to carry a given message. The broker test runs an in-memory
 * ActiveMQ broker so that a refused delete can be answered on a queue.
 */
package com.evvalio.pma.request.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.pma.ServerTestSupport;

import java.io.File;

import javax.jms.Connection;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The synchronous request.operations calls through the host start, on two cards made by a create consignment.
 */
public class OperationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        ServerTestSupport.start("operations", tmp.getRoot());
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold")));
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void operationsChangeTheCardsAndAnswerTheCodesErrors() throws Exception {
        // Status 2 is printed as SUSPENDED; with a reason argument, as for status 3 below, the
        // reason follows in parentheses.
        assertTrue(ServerTestSupport.host("operation", "status", "T0101", "CHIP-T0001", "2")
                .contains("status updated to SUSPENDED"));
        assertTrue(ServerTestSupport.host("operation", "status", "T0102", "CHIP-T0002", "3", "lost")
                .contains("status updated to CANCELLED (lost)"));
        // Two rows, one for each status call above.
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM CHIP_STATUS_UPDATE"));
        // Card ids are given comma-separated, and both cards get the address.
        ServerTestSupport.host("operation", "email", "T0103", "CHIP-T0001,CHIP-T0002", "ann@example.com");
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD WHERE EMAIL = 'ann@example.com'"));
        assertTrue(ServerTestSupport.host("operation", "part", "T0104", "CHIP-T0001", "PaymentPart", "AID")
                .contains("found false"));
        ServerTestSupport.host("operation", "purge", "T0105", "card", "CHIP-T0002");
        // count reads the first column of the first row, so this returns CHIP-T0002's CARD_STATUS
        // value, not a row count.
        assertEquals(5, ServerTestSupport.count("SELECT CARD_STATUS FROM SOFT_CARD WHERE CARD_ID = 'CHIP-T0002'"));
        refused("RequestProcessingException: Card id CHIP-NONE not found", "operation", "status", "T0106", "CHIP-NONE", "2");
        // new char[255] holds 255 zero chars, and replace turns them into 255 'a' letters: an
        // address that the email operation refuses.
        refused("RequestProcessingException: Invalid email address", "operation", "email", "T0107", "CHIP-T0001",
                new String(new char[255]).replace('\0', 'a'));
        // a created card's package that SDS has delivered: nothing staged to delete
        refused("DeliveryPackageAlreadyDeliveredException", "operation", "delete", "T0108", "T0001");
        // No EMV script request exists for T0001 in scope AMEX.
        refused("EMVScript request does not exist", "operation", "emvpurge", "T0001", "AMEX");
    }

    @Test
    public void deleteOfAStagedUpdateHasTheSdsCancelIt() throws Exception {
        // hold leaves U0001 in state 102, with a .held file in the sds folder rather than a
        // delivered package.
        assertTrue(ServerTestSupport.host("hold", "U0001", "update", update(1)).contains("state 102"));
        assertTrue(new File(tmp.getRoot(), "sds/U0001.held").exists());
        String out = ServerTestSupport.host("operation", "delete", "D0001", "U0001");
        // the cancelled delivery reaches a request whose product the delete has removed: the code fails it
        assertTrue(out, out.contains("'U0001' Deleted") && out.contains("Request U0001 state 200 FAILED_END_STATE: "
                + "REQUEST_PRODUCT_BUREAU_DATA_ERROR U0001 [Cannot find trackingreference U0001"));
        assertFalse(new File(tmp.getRoot(), "sds/U0001.dp").exists());
        // Only the two created cards' products remain.
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM MANIFEST_PRODUCT"));
        assertTrue(ServerTestSupport.host("query", "history", "CHIP-T0001").contains("delete delivery package D0001"));
    }

    @Test
    public void aRefusedDeleteIsAnsweredToTheBrokerOrLogged() throws Exception {
        // A non-persistent broker without JMX, named deletetest so that the vm URL of the second
        // run reaches it.
        BrokerService broker = new BrokerService();
        broker.setBrokerName("deletetest");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        try {
            for (int n = 1; n <= 2; n++) { // the first without a broker to send to
                // create=false stops the vm transport from starting a broker of its own, so the
                // first run finds no broker and its answer is only logged, while the second run
                // reaches deletetest.
                System.setProperty("pma.jms.url", "vm://" + (n == 1 ? "none" : "deletetest") + "?create=false");
                ServerTestSupport.host("hold", "U000" + n, "update", update(n));
                // The refuse U000n arguments make the SDS turn the cancel down as already
                // delivered.
                refused("CCancelPackageException: Package of U000" + n + " already delivered", "refuse", "U000" + n,
                        "operation", "delete", "D000" + n, "U000" + n);
            }
            // SDS delivered both packages: the delete is not committed and the updates succeed
            assertEquals(4, ServerTestSupport.count("SELECT COUNT(*) FROM MANIFEST_PRODUCT"));
            // Both updates went through, so U0001 and U0002 are in state 140.
            assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM REQUEST WHERE TRACKINGID LIKE 'U%' AND STATE = 140"));
            Connection connection = new ActiveMQConnectionFactory("vm://deletetest?create=false").createConnection();
            connection.start();
            // Waits up to 5000 ms on AFF_QUERY_SIM for the answer; only the D0002 run had a broker
            // to send it to.
            TextMessage answer = (TextMessage) connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE)
                    .createConsumer(new ActiveMQQueue("AFF_QUERY_SIM")).receive(5000);
            assertEquals("DeleteDeliveryPackageResponse", answer.getJMSType());
            assertTrue(answer.getText(), answer.getText().matches("<DeleteDeliveryPackageResponse><TrackingReference "
                    + "Scope=\"AMEX\" Id=\"D0002\"></TrackingReference><Rejection ErrorCode=\"1\" DateAndTime=\".*\" "
                    + "Description=\"Package already delivered\"></Rejection></DeleteDeliveryPackageResponse>"));
            connection.close();
        } finally {
            System.clearProperty("pma.jms.url");
            broker.stop();
        }
    }

    /** A request file adding LoyaltyPart to card CHIP-T000n, as U000n. */
    private String update(int n) throws Exception {
        // consignmentFile answers only the file name, so it is joined with the folder to give a
        // full path.
        return new File(tmp.getRoot(), ServerTestSupport.consignmentFile(tmp.getRoot(), "update" + n + ".txt", "TRACKINGID=U000"
                + n + "|CARDID=CHIP-T000" + n + "|PRODUCTID=Gold|PRODUCTVERSION=1.0|PART.LoyaltyPart=ADD")).getPath();
    }

    /**
     * host reports a nonzero exit as an AssertionError whose message includes the printed text;
     * the catch checks that this text contains answer.
     */
    private static void refused(String answer, String... args) throws Exception {
        try {
            ServerTestSupport.host(args);
            fail("not refused: " + answer);
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains(answer));
        }
    }
}
