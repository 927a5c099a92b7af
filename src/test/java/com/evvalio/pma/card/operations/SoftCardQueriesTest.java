/*
 * Runs each SoftCard query of the host start against one card and checks its printed answer. Each
 * test gets a fresh database and settings from ServerTestSupport.start, which stop closes and
 * clears again. The create consignment makes card CHIP-T0001, and a status change then adds a
 * second history entry, so the queries have something to report.
 */
package com.evvalio.pma.card.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SoftCard queries through the host start, answering what a create consignment and a status change wrote.
 */
public class SoftCardQueriesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        ServerTestSupport.start("queries", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void queriesAnswerWhatTheDatabaseHolds() throws Exception {
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold")));
        // Tracking id T0101 sets the card to status 2; the history and manifest checks below
        // depend on this running after the create.
        ServerTestSupport.host("operation", "status", "T0101", "CHIP-T0001", "2");

        // Compared exactly: the entries come in the order they were made, and the answer ends with
        // an empty line.
        assertEquals("create T0001\nset card status T0101\n\n", ServerTestSupport.host("query", "history", "CHIP-T0001"));
        String manifest = ServerTestSupport.host("query", "manifest", "CHIP-T0001");
        assertTrue(manifest, manifest.contains("prodId=\"Gold\"") && manifest.contains("int status=2"));
        assertTrue(ServerTestSupport.host("query", "manifest-optimistic", "CHIP-T0001").contains("crdId=\"CHIP-T0001\""));
        assertTrue(ServerTestSupport.host("query", "options", "CHIP-T0001").contains("struct com.evvalio.pma.idl.softcard.AvailableOptions"));
        assertTrue(ServerTestSupport.host("query", "memory", "CHIP-T0001").startsWith("available memory "));
        assertTrue(ServerTestSupport.host("query", "part", "CHIP-T0001", "PaymentPart", "AID").startsWith("found false"));
        assertTrue(ServerTestSupport.host("query", "staged", "CHIP-T0001").startsWith("staged updates null"));
    }
}
