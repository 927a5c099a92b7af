/*
 * Creates an EMV script request through the host entry, then purges it by tracking id E0001 and
 * checks the printed confirmation and the database rows left behind.
 */
package com.evvalio.pma.request.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The purge of a completed EMV script request, run through the host start. */
public class PurgeEMVScriptRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        // Each test starts the server named "purge" on its own temporary folder, and stop tears it
        // down, so every test begins with an empty database.
        ServerTestSupport.start("purge", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void purgeDeletesTheRequest() throws Exception {
        ServerTestSupport.host("emvscript", ServerTestSupport.cardAndRequestFile(tmp.getRoot(),
                ServerTestSupport.SCRIPT_RECORD));

        String printed = ServerTestSupport.host("emvscriptpurge", "E0001", "AMEX", "AMEXContext");

        assertTrue(printed, printed.contains("EMV script request E0001 purged"));
        assertEquals(0, ServerTestSupport.count("SELECT COUNT(*) FROM REQUEST WHERE TRACKINGID = 'E0001'"));
        // One card request holder row still remains after the purge, so only the REQUEST row of
        // E0001 is removed.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM CARD_REQUEST_HOLDER"));
    }
}
