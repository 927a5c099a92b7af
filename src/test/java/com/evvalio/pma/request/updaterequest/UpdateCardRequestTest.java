/*
 * Runs the update command through the host entry. The first test adds the scriptable LoyaltyPart
 * to CHIP-T0001 and checks the printed SDS delivery event, the printed end state 140, the delivery
 * package file and the ESP card setup row. The second names a card that does not exist and expects
 * the run to fail and leave its request in state 200.
 */
package com.evvalio.pma.request.updaterequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pmaextension.Host;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update card request run through the host start: it adds the scriptable Loyalty part to a card of a create
 * consignment, and a request naming a card that does not exist fails validation.
 */
public class UpdateCardRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        ServerTestSupport.start("update", tmp.getRoot());
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    @Test
    public void updateAddsThePartThroughTheSDS() throws Exception {
        String file = ServerTestSupport.cardAndRequestFile(tmp.getRoot(),
                "TRACKINGID=U0001|CARDID=CHIP-T0001|PRODUCTID=Gold|PRODUCTVERSION=1.0|PART.LoyaltyPart=ADD");

        String printed = ServerTestSupport.host("update", file);

        assertTrue(printed, printed.contains("Listener event: CardRequestSDSDeliveryEvent of U0001, success"));
        assertTrue(printed, printed.contains("Request U0001 state 140 SUCCESS_END_STATE, successful"));
        // The delivery package is written under the temporary root as sds/<tracking id>.dp.
        assertTrue(new File(tmp.getRoot(), "sds/U0001.dp").isFile());
        // Exactly one ESP card setup row carries the update's tracking id.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM ESP_CARD_SETUP WHERE AE_TRACKING_ID = 'U0001'"));
    }

    @Test
    public void updateOfAMissingCardFails() throws Exception {
        String file = ServerTestSupport.consignmentFile(tmp.getRoot(), "u.txt", "TRACKINGID=U0002|CARDID=CHIP-NONE");

        // Host.run is called directly, not through host, so its exit code can be checked; the
        // missing card gives code 2.
        assertEquals(2, Host.run("update", new File(tmp.getRoot(), file).getPath()));
        // The rejected request is still stored, in state 200, rather than being dropped.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM REQUEST WHERE TRACKINGID = 'U0002' AND STATE = 200"));
    }
}
