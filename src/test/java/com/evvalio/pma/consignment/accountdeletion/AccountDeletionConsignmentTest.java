package com.evvalio.pma.consignment.accountdeletion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pma.miscellaneous.PMAWorkflowOperations;
import com.evvalio.pma.request.accountdeletion.AccountDeletionConsignmentDTO;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
        // Set here and cleared in stop, since ServerTestSupport.stop clears only its own settings.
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
        // The window starts a minute back and ends a minute ahead, so both consignments fall
        // inside it.
        Timestamp from = new Timestamp(System.currentTimeMillis() - 60000);
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold"), ServerTestSupport.createRecord(2, "Gold")));
        // Seven accounts although only A0001 and A0002 have cards; every record still gets its row
        // and fails.
        String[] accounts = new String[7];
        for (int i = 1; i <= 7; i++) {
            // Only record 2 carries ARCHIVE=true.
            accounts[i - 1] = "TRACKINGREF=D000" + i + "|ACCOUNTTYPE=CardAccount|ACCOUNTID=A000" + i + (i == 2 ? "|ARCHIVE=true" : "");
        }

        // more accounts than DeleteBatchSize (5): the second batch is handed on too
        String printed = ServerTestSupport.host("accountdeletion",
                ServerTestSupport.consignmentFile(tmp.getRoot(), "accounts.txt", accounts));

        assertTrue(printed, printed.contains("completed: validated 7, succeeded 0, failed 7"));
        assertTrue(printed, printed.contains("D0001 BatchRequest CardAccount A0001: state 2"));
        assertTrue(printed, printed.contains("D0007 BatchRequest CardAccount A0007: state 2"));

        printed = ServerTestSupport.host("accountdeletionmessage", "BatchRequest",
                "CONTEXT AMEX AMEXContext\nTRACKINGREF=D0008|ACCOUNTTYPE=PrimaryAccount|ACCOUNTID=A0001");

        assertTrue(printed, printed.contains("completed: validated 1, succeeded 0, failed 1"));
        assertTrue(printed, printed.contains("D0008 BatchRequest PrimaryAccount A0001: state 2"));
        // 7 rows from the file plus 1 from the message, all at state 2.
        assertEquals(8, ServerTestSupport.count("SELECT COUNT(*) FROM ACCOUNT_DELETION_REQUEST WHERE STATES = 2"));
        // Both cards of the create remain, since no deletion succeeded.
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD"));

        // the operations screen lists the consignments that wrote requests
        List<AccountDeletionConsignmentDTO> listed = new PMAWorkflowOperations("PR",
                (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma"), null)
                .getAccountDeletionRequests(from, new Timestamp(System.currentTimeMillis() + 60000));
        // Listed in order file then message, each with its created and failed request counts.
        assertEquals(Arrays.asList("File 7 7", "Message 1 1"), listed.stream().map(d -> d.getRequestType() + " "
                + d.getCreatedRequestCount() + " " + d.getFailedRequestCount()).collect(Collectors.toList()));
    }
}
