/*
 * Tests the upload check end to end on real files. setUp gives each test a fresh database and an
 * empty client folder holding a pma subfolder, and points the ClientConfigFolder and WAS_HOME
 * system properties at temporary folders. Each test builds an upload with the zip helper, which
 * writes into the client folder, and runs the check on a new Import from ConfigTestSupport. It
 * then inspects the returned violations or the thrown message, whether the upload still exists,
 * and what the pma folder holds. The rejection cases share assertRejectedAndDeleted, which also
 * requires the pma folder to be left empty.
 */
package com.evvalio.affinaconfig.pma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.standardinfrastructure.utilities.InvalidConfigFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration upload check (Import.validateWithConfigRules): a zip uploaded into ${ClientConfigFolder} is
 * unzipped under ${ClientConfigFolder}/pma, its layout checked and its configuration imported for validation.
 */
public class ConfigUploadTest {

    /**
     * A new temporary folder is made for each test and removed after it, so no upload or pma
     * content carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File clientFolder;

    private File pmaRoot;

    @Before
    public void setUp() throws IOException {
        // Each test gets a fresh database, which closeDatabase closes after the test so the next
        // one starts clean.
        ConfigTestSupport.useFreshDatabase("upload");
        clientFolder = tmp.newFolder("client");
        pmaRoot = new File(clientFolder, "pma");
        // The folder is created up front so that pmaRoot.list() returns an empty array rather than
        // null when nothing is kept.
        pmaRoot.mkdir();
        // The class comment places uploads in ${ClientConfigFolder}, so this property must name
        // the temporary client folder before any Import is built.
        System.setProperty("ClientConfigFolder", clientFolder.getPath());
        System.setProperty("WAS_HOME", tmp.newFolder("was").getPath());
    }

    @After
    public void closeDatabase() {
        ConfigTestSupport.closeDatabase();
    }

    @Test
    public void aValidZipPassesIsKeptInThePmaFolderAndCanBeCommitted() throws Exception {
        File zip = zip("amex.zip", ConfigTestSupport.testConfiguration(), "amexconfig/");
        Import imp = ConfigTestSupport.newImportAsMainDoes();

        // This variant checks and imports the configuration but leaves the commit to the caller,
        // as the assertions below show.
        String violations = imp.validateAndImportWithConfigRules(zip);

        assertEquals("", violations);
        // The upload itself is gone from the client folder, and only a file of the same name
        // remains under pma.
        assertFalse(zip.exists());
        assertEquals(Arrays.asList("amex.zip"), Arrays.asList(pmaRoot.list()));
        // Nothing is committed until commit is called on this same Import, after which the single
        // product of the test configuration appears.
        assertTrue("the check commits nothing", ConfigTestSupport.committedProducts().isEmpty());
        imp.commit();
        assertEquals(1, ConfigTestSupport.committedProducts().size());
    }

    @Test
    public void aZipBreakingARuleGivesTheViolationAndIsDeleted() throws Exception {
        File dir = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        // Moving the Gold 1.0 product's ValidFrom far ahead is what makes the validity-period rule
        // report it.
        ConfigTestSupport.replace(dir, "AMEX/PMAProduct/Gold/1.0.xml", "<ValidFrom>2020-01-01</ValidFrom>",
                "<ValidFrom>2045-01-01</ValidFrom>");
        File zip = zip("amex.zip", dir, "amexconfig/");

        // Rule violations come back as text rather than as an exception, yet the zip is still
        // deleted and nothing is left under pma.
        String violations = ConfigTestSupport.newImportAsMainDoes().validateWithConfigRules(zip);

        assertTrue(violations, violations.contains("PMAProduct[scope=AMEX, id=Gold, version=1.0]: Invalid validity period"));
        assertFalse(zip.exists());
        assertEquals(0, pmaRoot.list().length);
    }

    @Test
    public void aZipFailingDataGatheringIsRejectedAndDeleted() throws Exception {
        // Turns on the data gathering check that this rejection depends on.
        System.setProperty("ValidateDataGathering", "true");
        File dir = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        // the FCS's reportIssue operation requires the inputs of SF1 (cardNumber), which nothing supplies
        ConfigTestSupport.replace(dir, "AMEX/FullComponentSpecification/FCS1/1.0.xml", "</DataSupply>",
                "</DataSupply><DataRequirements><Version ScopeName=\"AMEX\" Id=\"SF1\" Version=\"1.0\"/></DataRequirements>");
        File zip = zip("amex.zip", dir, "amexconfig/");

        assertRejectedAndDeleted(zip, "Data gathering validation failed.");
    }

    @Test
    public void aFileThatIsNotAZipIsRejectedAndDeleted() throws Exception {
        File upload = new File(clientFolder, "amex.txt");
        Files.write(upload.toPath(), "not a configuration".getBytes("UTF-8"));

        // The expected message includes its leading and trailing spaces, since assertEquals
        // compares the whole string.
        assertRejectedAndDeleted(upload, " The File Uploaded is not a Zip File  ");
    }

    @Test
    public void aZipWithoutTheCategoryLayoutIsRejectedAndCleanedUp() throws Exception {
        // the files of scope AMEX directly in the scope directory, without the <Classification>/<id> levels
        File flat = tmp.newFolder("flat");
        // Every file of the configuration is copied flat into this one scope directory.
        File scope = new File(flat, "AMEX");
        scope.mkdir();
        File config = ConfigTestSupport.testConfiguration();
        for (String rel : ConfigTestSupport.relativeFiles(config)) {
            // Relative paths have the form scope/type/id/version, so parts 1 to 3 are joined into
            // one name; for example, AMEX/PMAProduct/Gold/1.0.xml becomes
            // AMEX/PMAProduct-Gold-1.0.xml.
            String[] parts = rel.split("/");
            Files.copy(new File(config, rel).toPath(), new File(scope, parts[1] + "-" + parts[2] + "-" + parts[3]).toPath());
        }
        File zip = zip("flat.zip", flat, "amexconfig/");

        assertRejectedAndDeleted(zip, "Invalid PMA Configuration File.");
    }

    @Test
    public void aZipWithAnEntryOutsideThePmaFolderIsRejectedThoughTheEntriesBeforeItAreAValidConfiguration()
            throws Exception {
        // The empty entry ../outside.txt comes after every valid file entry, so the rejection must
        // come from that entry's path and not from the configuration.
        File zip = zip("amex.zip", ConfigTestSupport.testConfiguration(), "amexconfig/", "../outside.txt");

        assertRejectedAndDeleted(zip, "Invalid PMA Configuration File.");
    }

    /** Checks that the upload is refused with the message given, is deleted and leaves the pma folder empty. */
    private void assertRejectedAndDeleted(File upload, String message) throws Exception {
        // fail sits inside the try so that an accepted upload fails the test; its AssertionError
        // is not an InvalidConfigFileException, so the catch lets it through.
        try {
            ConfigTestSupport.newImportAsMainDoes().validateWithConfigRules(upload);
            fail(upload.getName() + " was accepted");
        } catch (InvalidConfigFileException e) {
            assertEquals(message, e.getMessage());
        }
        // Checked after the exception, so every rejection path must both delete the upload and
        // clean the pma folder.
        assertFalse(upload.exists());
        assertEquals(0, pmaRoot.list().length);
    }

    /** Zips the files below dir into ${ClientConfigFolder}/name, each under prefix (file entries only), then empty entries of the names given. */
    private File zip(String name, File dir, String prefix, String... more) throws IOException {
        // The zip is written straight into the client folder, where the check looks for uploads.
        File zip = new File(clientFolder, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String rel : ConfigTestSupport.relativeFiles(dir)) {
                // Only file entries are written, with no directory entries, and the prefix gives
                // every entry the same top directory, such as amexconfig/.
                out.putNextEntry(new ZipEntry(prefix + rel));
                out.write(Files.readAllBytes(new File(dir, rel).toPath()));
                out.closeEntry();
            }
            // The extra names become empty entries placed after all the file entries, which lets a
            // test put a bad path at the end of an otherwise valid zip.
            for (String entry : more) {
                out.putNextEntry(new ZipEntry(entry));
                out.closeEntry();
            }
        }
        return zip;
    }
}
