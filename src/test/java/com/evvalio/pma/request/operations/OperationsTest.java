package com.evvalio.pma.request.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.pma.ServerTestSupport;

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
        assertTrue(ServerTestSupport.host("operation", "status", "T0101", "CHIP-T0001", "2")
                .contains("status updated to SUSPENDED"));
        assertTrue(ServerTestSupport.host("operation", "status", "T0102", "CHIP-T0002", "3", "lost")
                .contains("status updated to CANCELLED (lost)"));
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM CHIP_STATUS_UPDATE"));
        ServerTestSupport.host("operation", "email", "T0103", "CHIP-T0001,CHIP-T0002", "ann@example.com");
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD WHERE EMAIL = 'ann@example.com'"));
        assertTrue(ServerTestSupport.host("operation", "part", "T0104", "CHIP-T0001", "PaymentPart", "AID")
                .contains("found false"));
        ServerTestSupport.host("operation", "purge", "T0105", "card", "CHIP-T0002");
        assertEquals(5, ServerTestSupport.count("SELECT CARD_STATUS FROM SOFT_CARD WHERE CARD_ID = 'CHIP-T0002'"));
        refused("RequestProcessingException: Card id CHIP-NONE not found", "operation", "status", "T0106", "CHIP-NONE", "2");
        refused("RequestProcessingException: Invalid email address", "operation", "email", "T0107", "CHIP-T0001",
                new String(new char[255]).replace('\0', 'a'));
        // a created card's only package: the code has no earlier product to go back to
        refused("ProductNotFoundException: No previous product", "operation", "delete", "T0108", "T0001");
        refused("EMVScript request does not exist", "operation", "emvpurge", "T0001", "AMEX");
    }

    private static void refused(String answer, String... args) throws Exception {
        try {
            ServerTestSupport.host(args);
            fail("not refused: " + answer);
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains(answer));
        }
    }
}
