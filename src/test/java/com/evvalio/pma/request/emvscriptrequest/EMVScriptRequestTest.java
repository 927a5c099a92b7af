package com.evvalio.pma.request.emvscriptrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An EMV script delivery status notification for a card of a create consignment, run through the host start. */
public class EMVScriptRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        ServerTestSupport.start("emvscript", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void deliveredScriptCompletes() throws Exception {
        // A card record plus the script record for E0001.
        String file = ServerTestSupport.cardAndRequestFile(tmp.getRoot(), ServerTestSupport.SCRIPT_RECORD);

        String printed = ServerTestSupport.host("emvscript", file);

        // The printed output is passed as the message so a failure shows the whole run.
        assertTrue(printed, printed.contains("Listener event: CardRequestCompletionEvent of E0001, success"));
        assertTrue(printed, printed.contains("Request E0001 state 650 "));
        // Two holder rows after the run; PurgeEMVScriptRequestTest expects one once E0001 is
        // purged.
        assertEquals(2, ServerTestSupport.count("SELECT COUNT(*) FROM CARD_REQUEST_HOLDER"));
        // validation runs once, from the delivery status state on to the delivery script state
        assertEquals(1, ServerTestSupport.count(
                "SELECT COUNT(*) FROM REQUEST_STATE_TRANSITION WHERE FROMSTATE = 307 AND TOSTATE = 330"));
    }
}
