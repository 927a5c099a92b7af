/*
 * Runs the configuration import the way Import.main does, each test on its own empty in-memory
 * database that @Before creates and @After drops. The success tests import the shipped
 * configuration, then read the committed products and the config version through the shared
 * session. The failure tests copy the configuration into a temporary folder and change one text in
 * one file. They then expect a given exit code, a config version still at 0 and no committed
 * product, which shows the failed import was not committed.
 */
package com.evvalio.affinaconfig.pma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.KeySecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration import job (Import.main: importWithConfigRules with ImportPath set) on the test configuration of
 * scope AMEX, and the exit codes of the failures it checks.
 */
public class ImportTest {

    /**
     * Holds the configuration copies and the missing-directory root. JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshDatabase() {
        // The name gets a nanoTime suffix, so every test starts on a database where the config
        // version is 0.
        ConfigTestSupport.useFreshDatabase("import");
    }

    @After
    public void closeDatabase() {
        ConfigTestSupport.closeDatabase();
    }

    @Test
    public void importCommitsTheConfigurationAndRaisesTheConfigVersion() throws Exception {
        // closeDatabase clears this property after the test, so data gathering checks stay off for
        // the tests that do not set it.
        System.setProperty("ValidateDataGathering", "true");
        assertEquals(0, ConfigTestSupport.importAsMainDoes(ConfigTestSupport.testConfiguration()));

        // A first successful import on an empty database raises the config version from 0 to 1.
        assertEquals(1, AffinaTOPLinkSessionManager.getConfigVersion());
        List<PMAProduct> products = ConfigTestSupport.committedProducts();
        assertEquals(1, products.size());
        PMAProduct gold = products.get(0);
        assertEquals("Gold", gold.getId());
        // Only the first possible component is checked.
        Iterator fcses = gold.getPossibleComponents();
        FullComponentSpecification fcs = (FullComponentSpecification) fcses.next();
        assertEquals("FCS1", fcs.getId());
        assertEquals("StdCardBroker", fcs.getCardBrokerName());
        assertEquals("JavaCard", fcs.getPlatformType().getId());
        PMAProductPart[] parts = gold.getMandatoryParts(fcs.getPlatformType());
        assertEquals(1, parts.length);
        assertEquals("PaymentPart", parts[0].getId());
        // Expected order: the load application PaymentLoad comes before Payment.
        Application[] apps = parts[0].getApplications(fcs.getPlatformType());
        assertEquals(2, apps.length);
        assertEquals("PaymentLoad", apps[0].getId());
        assertEquals("Payment", apps[1].getId());
        // Opens a unit of work outside the import and releases it in finally, so closeDatabase's
        // logout does not find it still held.
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        try {
            SecurityDataSet keys = (SecurityDataSet) SecurityDataSet.locate(uow, Scope.locate(uow, "AMEX"), "1");
            assertEquals("0A1B2C3D", ((BlobSecurityData) keys.getSecurityData("issuerId")).getStringifyedValue());
            assertEquals("AMEX_ZMK", ((KeySecurityData) keys.getSecurityData("mac")).getKey().getEncryptingKeyName());
        } finally {
            SessionManagerNonTx.release();
        }
    }

    @Test
    public void aNewProductImportsIntoADatabaseThatHoldsTheConfiguration() throws Exception {
        // Imports the full configuration first, so the second import runs against a database that
        // already holds Gold.
        assertEquals(0, ConfigTestSupport.importAsMainDoes(ConfigTestSupport.testConfiguration()));
        File dir = tmp.newFolder("platinum");
        File product = new File(dir, "AMEX/PMAProduct/Platinum/1.0.xml");
        product.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(ConfigTestSupport.testConfiguration(), "AMEX/PMAProduct/Gold/1.0.xml")
                .toPath(), product.toPath());
        // String.replace changes every "Gold" in the copied file, so the id and every other
        // occurrence become Platinum.
        ConfigTestSupport.replace(dir, "AMEX/PMAProduct/Platinum/1.0.xml", "Gold", "Platinum");

        // The second directory holds only the new product. The version goes from 1 to 2, and Gold
        // plus Platinum make two products.
        assertEquals(0, ConfigTestSupport.importAsMainDoes(dir));

        assertEquals(2, AffinaTOPLinkSessionManager.getConfigVersion());
        assertEquals(2, ConfigTestSupport.committedProducts().size());
    }

    @Test
    public void withoutImportPathTheExitCodeIs1() {
        System.clearProperty("ImportPath");
        // Calls the import directly, because importAsMainDoes would set ImportPath again.
        assertEquals(1, ConfigTestSupport.newImportAsMainDoes().importWithConfigRules());
    }

    @Test
    public void aMissingDirectoryGivesExitCode2() {
        // The exit code is 2, and the version staying at 0 shows nothing was committed.
        assertEquals(2, ConfigTestSupport.importAsMainDoes(new File(tmp.getRoot(), "missing")));
        assertEquals(0, AffinaTOPLinkSessionManager.getConfigVersion());
    }

    @Test
    public void anFcsWithoutCardBrokerNameGivesExitCode3AndCommitsNothing() throws Exception {
        // A CardBrokerName holding only a space counts as missing.
        assertImportOfChangedConfigurationFails(3, "AMEX/FullComponentSpecification/FCS1/1.0.xml",
                "<CardBrokerName>StdCardBroker</CardBrokerName>", "<CardBrokerName> </CardBrokerName>");
    }

    @Test
    public void anFcsWithNoCardBrokerNameElementGivesExitCode3() throws Exception {
        // Removing the element entirely gives the same exit code 3 as a blank name.
        assertImportOfChangedConfigurationFails(3, "AMEX/FullComponentSpecification/FCS1/1.0.xml",
                "<CardBrokerName>StdCardBroker</CardBrokerName>", "");
    }

    @Test
    public void aRuleViolationRollsTheImportBackWithExitCode4() throws Exception {
        // valid from after valid to breaks the product rule validityPeriod
        assertImportOfChangedConfigurationFails(4, "AMEX/PMAProduct/Gold/1.0.xml", "<ValidFrom>2020-01-01</ValidFrom>",
                "<ValidFrom>2045-01-01</ValidFrom>");
    }

    @Test
    public void aFailedDataGatheringCheckGivesExitCode5AndCommitsNothing() throws Exception {
        System.setProperty("ValidateDataGathering", "true");
        // the FCS's reportIssue operation requires the inputs of SF1 (cardNumber), which nothing supplies
        assertImportOfChangedConfigurationFails(5, "AMEX/FullComponentSpecification/FCS1/1.0.xml", "</DataSupply>",
                "</DataSupply><DataRequirements><Version ScopeName=\"AMEX\" Id=\"SF1\" Version=\"1.0\"/></DataRequirements>");
    }

    @Test
    public void aMandatoryPartFailingDataGatheringGivesExitCode5ThoughTheOptionalPartPasses() throws Exception {
        System.setProperty("ValidateDataGathering", "true");
        // the load of Payment (mandatory PaymentPart) requires cardNumber; LoyaltyPart, checked after it, passes
        assertImportOfChangedConfigurationFails(5, "AMEX/Application/Payment/1.0.xml", "</DataSupply>",
                "</DataSupply><DataRequirements><Version ScopeName=\"AMEX\" Id=\"SF1\" Version=\"1.0\"/></DataRequirements>");
    }

    /**
     * Imports a copy of the test configuration in which one text of one file is replaced, and checks the exit code
     * and that nothing was committed.
     */
    private void assertImportOfChangedConfigurationFails(int exitCode, String file, String text, String replacement)
            throws Exception {
        // newFolder fails on a name that already exists, so this helper can run only once per
        // test.
        File dir = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        ConfigTestSupport.replace(dir, file, text, replacement);

        assertEquals(exitCode, ConfigTestSupport.importAsMainDoes(dir));

        // Config version 0 and no products prove that the failing import rolled everything back.
        assertEquals(0, AffinaTOPLinkSessionManager.getConfigVersion());
        assertTrue(ConfigTestSupport.committedProducts().isEmpty());
    }
}
