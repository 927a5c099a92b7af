/*
 * Checks that a renew takes an ESP parameter stored on the previous card and uses its value in
 * place of the gathered input of a sourced function. The test edits a copy of the test
 * configuration so that the Payment application requires SF1 and SF1's cardNumber input has the
 * alias CVT. It then starts the server on that copy, creates a card, and attaches a CVT parameter
 * in its own unit of work. Finally it swaps in a packager that records in1 before it runs the
 * renew.
 */
package net.cytelin.affina.esp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evvalio.affinaconfig.pma.ConfigTestSupport;
import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.platform.Packager;
import com.evvalio.pma.platform.PackagerFactory;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ESP value overlay of a renew: the previous card's ESP parameter (as ESP writes it) replaces the gathered value
 * of the sourced-function input whose alias is the parameter's name.
 */
public class EspAffinaUpdateServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The project's packager that does nothing, keeping the input in1 of each applet load it is handed. */
    public static class RecordingPackager extends Packager.NopPackager {
        /**
         * The list is static because registerPackager is given the class, not an instance, so the
         * test reads the recorded values through the class.
         */
        static final List<Object> IN1 = new ArrayList<Object>();

        @Override
        public void addLoadAppletCommand(UnitOfWork uow, DeliveryPackageHolder dp, CardApplet applet, String id,
                DataStore data) {
            // A load without an in1 element is skipped, so IN1 counts only loads that carry that
            // input.
            if (data.getElement("in1") != null) {
                IN1.add(data.getElement("in1").getValue());
            }
        }
    }

    @After
    public void stop() {
        // Puts the NopPackager back under StdPackager, so the recording packager does not stay
        // registered for later tests. This runs even if the test failed before swapping packagers.
        PackagerFactory.getInstance().deregisterPackager("StdPackager");
        PackagerFactory.getInstance().registerPackager("StdPackager", Packager.NopPackager.class);
        ServerTestSupport.stop();
    }

    @Test
    public void renewLaysThePreviousCardsEspValueOverTheGatheredInput() throws Exception {
        // Payment's load requires SF1, whose input cardNumber has the alias CVT (the ESP name of its EMV parameter)
        File config = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        // The DataRequirements element is inserted right after DataSupply, making Payment's load
        // need SF1 version 1.0 of scope AMEX.
        ConfigTestSupport.replace(config, "AMEX/Application/Payment/1.0.xml", "</DataSupply>",
                "</DataSupply><DataRequirements><Version ScopeName=\"AMEX\" Id=\"SF1\" Version=\"1.0\"/></DataRequirements>");
        ConfigTestSupport.replace(config, "AMEX/SourcedFunction/SF1/1.0.xml", "ActualName=\"cardNumber\"",
                "ActualName=\"cardNumber\" AliasName=\"CVT\"");
        ServerTestSupport.start("overlay", tmp.getRoot(), config);
        // The create gathers card number 4000001234560001. The renew reuses this record with only
        // the tracking id changed to R0001, so any different in1 must come from the overlay.
        String record = ServerTestSupport.createRecord(1, "Gold") + "|business.cardNumber=4000001234560001";
        ServerTestSupport.host("consignment", "create", ServerTestSupport.consignmentFile(tmp.getRoot(), "gold.txt",
                record));
        UnitOfWork uow = AffinaTOPLinkSessionManager.getInstance().getSession().acquireUnitOfWork();
        SoftCard card = (SoftCard) uow.readObject(SoftCard.class,
                new ExpressionBuilder().get("cardId").equal("CHIP-T0001"));
        ESPParameter parameter = (ESPParameter) uow.registerNewObject(new ESPParameter());
        // The parameter is named CVT, the alias just given to cardNumber, and its value is written
        // in hex as "0x3034".
        parameter.setName("CVT");
        parameter.setValue("0x3034");
        card.addEspParameter(parameter);
        uow.commit();
        // The packager is swapped only after the create, so only loads of the renew are recorded.
        PackagerFactory.getInstance().deregisterPackager("StdPackager");
        PackagerFactory.getInstance().registerPackager("StdPackager", RecordingPackager.class);
        // IN1 is static and outlives earlier runs, so it is emptied before the renew.
        RecordingPackager.IN1.clear();

        ServerTestSupport.host("consignment", "renew", ServerTestSupport.consignmentFile(tmp.getRoot(), "renew.txt",
                record.replace("TRACKINGID=T0001", "TRACKINGID=R0001")));

        assertEquals(1, RecordingPackager.IN1.size());
        // The one recorded in1 is the bytes 0x30 0x34 from the parameter, not the gathered card
        // number.
        assertArrayEquals(new byte[] { 0x30, 0x34 }, (byte[]) RecordingPackager.IN1.get(0));
        // The renew's new card carries the CVT parameter with the same value, found by joining
        // ESP_PARAMETER to the REQUEST row of R0001 through its new card.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM ESP_PARAMETER P JOIN REQUEST R"
                + " ON P.SOFT_CARD_OID = R.NEWCARD_OID WHERE R.TRACKINGID = 'R0001' AND P.VALUE_ = '0x3034'"));
    }
}
