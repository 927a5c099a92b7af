package com.evvalio.pma.consignment.accountdeletion;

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
 * Account deletion consignments of a file and of a message, run through the host start, for the accounts of cards
 * that a create consignment made: each account gets its request row, and the deletion call (the Oracle PL/SQL
 * package, which H2 cannot run) fails, so the consignment completes with every row failed and no card deleted.
 */
public class AccountDeletionConsignmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        ServerTestSupport.start("accountdeletion", tmp.getRoot());
        System.setProperty("NWInboundDirectory", tmp.getRoot().getPath());
        System.setProperty("CopyNWInboundDirectory", tmp.newFolder("copy").getPath());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
        System.clearProperty("NWInboundDirectory");
        System.clearProperty("CopyNWInboundDirectory");
    }

    @Test
    public void deletionRequestsOfAFileAndOfAMessageAreWrittenAndFailWithoutTheOraclePackage() throws Exception {
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold")));
        String file = ServerTestSupport.consignmentFile(tmp.getRoot(), "accounts.txt",
                "TRACKINGREF=D0001|ACCOUNTTYPE=CardAccount|ACCOUNTID=A0001",
                "TRACKINGREF=D0002|ACCOUNTTYPE=CardAccount|ACCOUNTID=A0002|ARCHIVE=true");

        String printed = ServerTestSupport.host("accountdeletion", file);

        assertTrue(printed, printed.contains("completed: validated 2, succeeded 0, failed 2"));
        assertTrue(printed, printed.contains("D0001 BatchRequest CardAccount A0001: state 2"));
        assertTrue(printed, printed.contains("D0002 BatchRequest CardAccount A0002: state 2"));

        printed = ServerTestSupport.host("accountdeletionmessage", "BatchRequest",
                "CONTEXT AMEX AMEXContext\nTRACKINGREF=D0003|ACCOUNTTYPE=PrimaryAccount|ACCOUNTID=A0001");

        assertTrue(printed, printed.contains("completed: validated 1, succeeded 0, failed 1"));
        assertTrue(printed, printed.contains("D0003 BatchRequest PrimaryAccount A0001: state 2"));
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM ACCOUNT_DELETION_REQUEST WHERE STATES = 2"));
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD"));
    }
}
