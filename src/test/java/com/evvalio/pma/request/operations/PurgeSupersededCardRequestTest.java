/*
 * Checks the photo purge, run through the host operation command, on Gold cards made by a create
 * consignment. The system property Delete_Personalisation_Data is KeepSelected for each whole
 * test. The first test purges by date and then by card id, with one card also updated beforehand.
 * The second shows that a card whose delete date cannot be read keeps its photo and does not stop
 * the purge of the next card. Each test ends by counting the CustomerPhoto rows left in
 * DATA_STORE_ELEMENT.
 */
package com.evvalio.pma.request.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The purge of customer photos, run through the host start, on cards that keep Gold's retained items. */
public class PurgeSupersededCardRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void start() {
        ServerTestSupport.start("photos", tmp.getRoot());
        System.setProperty("Delete_Personalisation_Data", "KeepSelected");
    }

    @After
    public void stop() {
        // Clearing the property before stop keeps it from reaching later tests in the same JVM,
        // because system properties are global.
        System.clearProperty("Delete_Personalisation_Data");
        ServerTestSupport.stop();
    }

    @Test
    public void photosArePurgedByDateAlsoAfterAnUpdatedCardAndByCard() throws Exception {
        String photo = "|perso.CustomerPhoto=FFD8FFE000104A46";
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold") + photo + "|perso.DeletePhotoDate=2020-01-01",
                ServerTestSupport.createRecord(2, "Gold") + photo + "|perso.DeletePhotoDate=2020-01-01",
                ServerTestSupport.createRecord(3, "Gold") + photo));
        // The update adds LoyaltyPart to card CHIP-T0001, so the date purge that follows sees a
        // card whose request history is not only the create.
        ServerTestSupport.host("update", new File(tmp.getRoot(), ServerTestSupport.consignmentFile(tmp.getRoot(),
                "update.txt", "TRACKINGID=U0001|CARDID=CHIP-T0001|PRODUCTID=Gold|PRODUCTVERSION=1.0|PART.LoyaltyPart=ADD"))
                .getPath());

        // the updated card, passed first, has an update request in its history
        String printed = ServerTestSupport.host("operation", "purge", "T0101", "photos");
        // Card 2's photo has delete date 2020-01-01 and is purged by the date run. Card 3 has no
        // delete date, so its photo is purged below by naming the card.
        assertTrue(printed, printed.contains("purged photos of [CHIP-T0002]"));
        assertTrue(ServerTestSupport.host("operation", "purge", "T0102", "cardid", "CustomerPhoto", "CHIP-T0003")
                .contains("Purged Customer Photo by Request T0102"));
        // Three photos were stored; with card 2 purged by date and card 3 by card id, one
        // CustomerPhoto row is left.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM DATA_STORE_ELEMENT WHERE NAME = 'CustomerPhoto'"));
    }

    @Test
    public void aPhotoDateNotInIsoFormKeepsThatPhotoAndTheLaterCardsAreStillPurged() throws Exception {
        String photo = "|perso.CustomerPhoto=FFD8FFE000104A46|perso.DeletePhotoDate=";
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                ServerTestSupport.createRecord(1, "Gold") + photo + "2020/01/01",
                ServerTestSupport.createRecord(2, "Gold") + photo + "2020-01-01"));

        // Card 1's date 2020/01/01 is not in ISO form, so its photo stays, but the run still goes
        // on to purge card 2 dated 2020-01-01.
        String printed = ServerTestSupport.host("operation", "purge", "T0101", "photos");
        assertTrue(printed, printed.contains("purged photos of [CHIP-T0002]"));
        // Only card 1's photo is left, which shows that the unreadable date skipped that photo
        // rather than stopping the run.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM DATA_STORE_ELEMENT WHERE NAME = 'CustomerPhoto'"));
    }
}
