/*
 * Runs create consignments through ServerTestSupport.host and checks the printed summary, the
 * table rows and the package files left in the sds folder of the temporary directory. Each test
 * starts from a fresh database that ServerTestSupport.start sets up and stop closes.
 */
package com.evvalio.pma.consignment.issuerconsignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The issuer consignment of create requests, run through the host start: each request is validated, prepared,
 * gathered and delivered to the SDS stand-in, and a request of an unknown product fails alone.
 */
public class IssuerConsignmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        ServerTestSupport.start("issuer", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void createConsignmentMakesTheCardsAndFailsTheRequestOfAnUnknownProduct() throws Exception {
        // Records 1 to 3 use product Gold, and record 4 uses product Silver, which the imported
        // configuration does not hold.
        String file = ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt", ServerTestSupport.createRecord(1, "Gold"),
                ServerTestSupport.createRecord(2, "Gold"), ServerTestSupport.createRecord(3, "Gold"),
                ServerTestSupport.createRecord(4, "Silver"));

        String printed = ServerTestSupport.host("consignment", "create", file);

        // All four requests pass the early steps; only the three Gold ones succeed and get a
        // delivery package.
        assertTrue(printed, printed.contains("completed: validated 4, provided 4, created 4, succeeded 3, failed 1,"
                + " delivery packages 3"));
        assertTrue(printed, printed.contains("Request T0004 FAILED_END_STATE: error 1026 REQUEST_PRODUCT_DOES_NOT_EXIST"));
        // Each of these tables gets one row per successful card, so 3; the failed Silver request
        // leaves none.
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD"));
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM MANIFEST_PRODUCT"));
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM CARD_HISTORY"));
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM ISSUANCE_RECORD WHERE SUCCESS = 1"));
        // Exactly three files, one per delivered package, named by tracking id as T0001.dp shows.
        assertEquals(3, new File(tmp.getRoot(), "sds").list().length);
        assertTrue(new File(tmp.getRoot(), "sds/T0001.dp").isFile());
    }

    @Test
    public void createConsignmentEndsWithTheApplicationsOfItsCardsInstalled() throws Exception {
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold")));

        // Two cards give four application rows, all of them in status 2 and none in any other
        // status.
        assertEquals(4, ServerTestSupport.count("SELECT COUNT(*) FROM MANIFEST_APPLICATION WHERE STATUS = 2"));
        assertEquals(0, ServerTestSupport.count("SELECT COUNT(*) FROM MANIFEST_APPLICATION WHERE STATUS <> 2"));
    }
}
