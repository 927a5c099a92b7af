/*
 * Checks the export job against the shared test configuration. The first test imports it into a
 * fresh database, exports it, and compares the file list with the source. It then validates the
 * files that are not framework files against MainSchema.xsd, reimports the export into a second
 * fresh database, and exports again, expecting byte-identical files. The second test edits a copy
 * of the configuration before importing it, so that the export has to carry regex attributes, a
 * part's sourced function and a per-version Order, and then reads the exported XML for them.
 * closeDatabase closes whichever database is open.
 */
package com.evvalio.affinaconfig.pma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration export job (Export.main): every configuration object of the database is written as an XML file
 * that MainSchema.xsd accepts, and the export imports cleanly into a new database, which exports the same files.
 */
public class ExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeDatabase() {
        ConfigTestSupport.closeDatabase();
    }

    @Test
    public void exportWritesEveryObjectAndReimportsIntoANewDatabase() throws Exception {
        ConfigTestSupport.useFreshDatabase("export");
        assertEquals(0, ConfigTestSupport.importAsMainDoes(ConfigTestSupport.testConfiguration()));
        File export = new File(tmp.getRoot(), "export");

        Export.main(new String[] { "-dir", export.getPath() });

        List<String> files = ConfigTestSupport.relativeFiles(export);
        // The export must give the same relative paths in the same order as the source tree, one
        // file per scope/type/id/version.
        assertEquals(ConfigTestSupport.relativeFiles(ConfigTestSupport.testConfiguration()), files);
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
                getClass().getResource("/MainSchema.xsd"));
        // Scope, Area, Configuration and SecurityDataSet are the framework's own files, which MainSchema.xsd does not cover
        for (String rel : files) {
            if (!rel.contains("/Scope/") && !rel.contains("/Area/") && !rel.contains("/Configuration/")
                    && !rel.contains("/SecurityDataSet/")) {
                // A Validator is made for each file from the shared compiled Schema, and validate
                // throws on the first file the schema rejects, which fails the test.
                Validator validator = schema.newValidator();
                validator.validate(new StreamSource(new File(export, rel)));
            }
        }

        // The first database is closed before the second opens, so the reimport sees only what the
        // export wrote.
        ConfigTestSupport.closeDatabase();
        ConfigTestSupport.useFreshDatabase("reimport");
        assertEquals(0, ConfigTestSupport.importAsMainDoes(export));
        assertEquals(1, ConfigTestSupport.committedProducts().size());
        File again = new File(tmp.getRoot(), "again");
        // Here the directory is passed without -dir; because the comparison below needs identical
        // output, both argument forms are exercised.
        Export.main(new String[] { again.getPath() });

        assertEquals(files, ConfigTestSupport.relativeFiles(again));
        // Comparing bytes means element order, formatting and encoding must all stay stable across
        // export, import and a second export.
        for (String rel : files) {
            assertArrayEquals(rel, Files.readAllBytes(new File(export, rel).toPath()),
                    Files.readAllBytes(new File(again, rel).toPath()));
        }
    }

    @Test
    public void exportKeepsRegexesThePartsSourcedFunctionsAndTheOrdersOfEachProductVersion() throws Exception {
        File dir = ConfigTestSupport.copyTestConfiguration(tmp.newFolder("config"));
        // The regex attributes are inserted just before IsOptional, so that attribute text must be
        // present in SF1's file.
        ConfigTestSupport.replace(dir, "AMEX/SourcedFunction/SF1/1.0.xml", "IsOptional=\"false\"",
                "RegexValue=\"[0-9]*\" RegexType=\"General\" IsOptional=\"false\"");
        ConfigTestSupport.replace(dir, "AMEX/PMAProductPart/PaymentPart/1.0.xml", "<SourcedFunctions/>",
                "<SourcedFunctions><Version ScopeName=\"AMEX\" Id=\"SF1\" Version=\"1.0\"/></SourcedFunctions>");
        String payment = "Id=\"PaymentPart\" Version=\"1.0\"";
        // Gold 2.0 starts as a copy of 1.0, and rewriting the Version attribute that comes before
        // Command makes it a distinct version.
        Files.copy(new File(dir, "AMEX/PMAProduct/Gold/1.0.xml").toPath(), new File(dir, "AMEX/PMAProduct/Gold/2.0.xml").toPath());
        ConfigTestSupport.replace(dir, "AMEX/PMAProduct/Gold/2.0.xml", "Version=\"1.0\" Command", "Version=\"2.0\" Command");
        // PaymentPart gets Order 2 in version 2.0 and Order 1 in version 1.0, so the export must
        // keep the order per product version and not per part.
        ConfigTestSupport.replace(dir, "AMEX/PMAProduct/Gold/2.0.xml", payment, payment + " Order=\"2\"");
        ConfigTestSupport.replace(dir, "AMEX/PMAProduct/Gold/1.0.xml", payment, payment + " Order=\"1\"");
        ConfigTestSupport.useFreshDatabase("exportversions");
        assertEquals(0, ConfigTestSupport.importAsMainDoes(dir));
        File export = new File(tmp.getRoot(), "export");

        Export.main(new String[] { "-dir", export.getPath() });

        String sf1 = read(new File(export, "AMEX/SourcedFunction/SF1/1.0.xml"));
        assertTrue(sf1, sf1.contains("RegexValue=\"[0-9]*\"") && sf1.contains("RegexType=\"General\""));
        assertTrue(read(new File(export, "AMEX/PMAProductPart/PaymentPart/1.0.xml")).contains("Id=\"SF1\""));
        assertTrue(read(new File(export, "AMEX/PMAProduct/Gold/1.0.xml")).contains("Order=\"1\""));
        assertTrue(read(new File(export, "AMEX/PMAProduct/Gold/2.0.xml")).contains("Order=\"2\""));
    }

    private static String read(File file) throws Exception {
        // The file is decoded as UTF-8, so the contains checks compare text independent of the
        // platform charset.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
