/*
 * Drives the card upload through ServerTestSupport's host commands, on a server started in each
 * test and stopped after it. DIRECTORIES maps the consignment directory properties to subfolders
 * of one temporary folder for the whole class; they are set once before the class and cleared
 * after it. The public directories and upload methods let other test classes reuse this setup on
 * their own folder. The upload helpers write a CONTEXT line followed by pipe-separated records,
 * enter bureau BUR1, run the upload, and return what the host printed. Tests then check that text,
 * the results file under out, and row counts in the database.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.pma.ServerTestSupport;
import com.evvalio.pma.request.uploadrequest.ForcedUploadRollback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The upload consignment (card import) through the host start, to the bureau that the host enters: each card
 * becomes a SoftCard with its issuance record and a line of the results file, a record naming an unknown bureau
 * fails alone, and the forced upload rollback deletes uploaded cards.
 */
public class UploadConsignmentTest {

    /** The network, local and copy directories; NetworkInbound/OutgoingRecovery read them once per JVM. */
    public static final String[] DIRECTORIES = { "NWInboundDirectory", "in", "CopyNWInboundDirectory", "copy",
        "NWOutgoingDirectory", "out", "LocalOutgoingDirectory", "work", "CopyNWOutgoingDirectory", "copy" };

    /**
     * This is a class rule because the directories are read once per JVM, so every test must keep
     * using the same folders.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void directories() {
        // Points the directory properties at subfolders of this class's temporary folder.
        directories(tmp.getRoot());
    }

    /** Points the directories at folders of the one given. */
    public static void directories(File root) {
        // DIRECTORIES holds property names and folder names in pairs, hence the step of 2. For
        // example, i=0 creates root/in and sets NWInboundDirectory to it. Both copy properties
        // name the same copy folder, and the second mkdir simply returns false.
        for (int i = 0; i < DIRECTORIES.length; i += 2) {
            new File(root, DIRECTORIES[i + 1]).mkdir();
            System.setProperty(DIRECTORIES[i], new File(root, DIRECTORIES[i + 1]).getPath());
        }
    }

    @AfterClass
    public static void clear() {
        // Only the property names, at the even indexes, are cleared; the folders go away with the
        // temporary folder.
        for (int i = 0; i < DIRECTORIES.length; i += 2) {
            System.clearProperty(DIRECTORIES[i]);
        }
    }

    @After
    public void stop() {
        ServerTestSupport.stop();
    }

    /** Uploads cards 1..n to bureau BUR1 (and one more to the bureau given, if any) from the named file. */
    static String upload(String name, int n, String otherBureau) throws Exception {
        // The server works in the same work folder that LocalOutgoingDirectory names.
        ServerTestSupport.start(name, new File(tmp.getRoot(), "work"));
        return upload(tmp.getRoot(), name, n, otherBureau);
    }

    /** The same, on the server already started, with the directories of the folder given. */
    public static String upload(File root, String name, int n, String otherBureau) throws Exception {
        StringBuilder records = new StringBuilder();
        // Each card 1..n gets a record for BUR1, plus record n+1 for otherBureau when one is
        // given. For example, n=3 with NOSUCH gives cards 1 to 3 for BUR1 and card 4 for NOSUCH.
        for (int i = 1; i <= n + (otherBureau == null ? 0 : 1); i++) {
            records.append(record(i, i > n ? otherBureau : "BUR1"));
        }
        return upload(root, name, records.toString());
    }

    /** Enters bureau BUR1 and uploads the records from the named file. */
    static String upload(File root, String name, String records) throws Exception {
        // BUR1 is entered on every upload, with the stock reference BUR-GOLD that each record
        // names in STOCKREFERENCE.
        ServerTestSupport.host("bureau", "AMEX", "BUR1", "Bureau One", "AMEX:FCS1=BUR-GOLD");
        // The file goes into the in folder that NWInboundDirectory names, and the upload command
        // is then given only the file name.
        Files.write(new File(root, "in/" + name + ".txt").toPath(),
            ("CONTEXT AMEX AMEXContext\n" + records).getBytes("UTF-8"));
        return ServerTestSupport.host("upload", name + ".txt");
    }

    /** Upload record i, of card CARD000i for account A000i, to the bureau given. */
    static String record(int i, String bureau) {
        // The tracking id is CB, eleven zeros and i, so i=1 gives CB000000000001, the value the
        // results file is searched for; the ids keep this length only while i is a single digit.
        return "TRACKINGID=CB00000000000" + i + "|SOURCEID=CMS|DESTINATIONSCOPE=AMEX|DESTINATIONID=" + bureau
            + "|CARDID=CARD000" + i + "|PLASTICNUMBER=400000123456000" + i
            + "|STOCKREFERENCE=BUR-GOLD|PRODUCTID=Gold|PRODUCTVERSION=1.0|CHIPSTATUS=1"
            + "|card.CARDVALIDFROM=2026-01-01|card.CARDVALIDTO=2030-12-31|card.DATECREATED=1767225600000"
            + "|card.EMBOSSEDNAME=HOLDER " + i + "|holder.CARDACCOUNTNUMBER=A000" + i
            + "|holder.CARDACCOUNTCARDHOLDERID=H000" + i + "|holder.PRIMARYACCOUNTNUMBER=A000" + i
            + "|holder.PRIMARYACCOUNTCARDHOLDERID=H000" + i + "|perso.GP.CIN=0102030405060708090" + i + "\n";
    }

    @Test
    public void uploadImportsTheCardsAndFailsTheRecordOfAnUnknownBureau() throws Exception {
        // Four records: three for BUR1 and one for NOSUCH.
        String printed = upload("cards", 3, "NOSUCH");

        // All four records are validated, provided and created, and only the NOSUCH record fails;
        // the results file is CMU plus the input file name, placed in out.
        assertTrue(printed, printed.contains("completed: validated 4, provided 4, created 4, succeeded 3, failed 1;"
            + " results file " + new File(tmp.getRoot(), "out/CMUcards.txt").getPath()));
        // Only the three successful records leave a SoftCard and an issuance record.
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD"));
        assertEquals(3, ServerTestSupport.count("SELECT COUNT(*) FROM ISSUANCE_RECORD"));
        String results = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/CMUcards.txt").toPath()), "UTF-8");
        assertTrue(results, results.contains("CB000000000001|SUCCEEDED|"));
        assertTrue(results, results.contains("CB000000000004|FAILED|"));
    }

    @Test
    public void aRecordWithoutCardAccountNumberFailsAloneAsMissingMandatoryElements() throws Exception {
        ServerTestSupport.start("missing", new File(tmp.getRoot(), "work"));
        // Only the CARDACCOUNTNUMBER field of record 2 is removed; the PRIMARYACCOUNTNUMBER field,
        // which also holds A0002, stays because the search text begins with
        // holder.CARDACCOUNTNUMBER.
        String printed = upload(tmp.getRoot(), "missing",
            record(1, "BUR1") + record(2, "BUR1").replace("|holder.CARDACCOUNTNUMBER=A0002", ""));

        assertTrue(printed, printed.contains("succeeded 1, failed 1;"));
        String results = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/CMUmissing.txt").toPath()), "UTF-8");
        assertTrue(results, results.contains("CB000000000002|FAILED|Mandatory Elements are missing"));
    }

    @Test
    public void aRecordOfAnInvalidChipStatusFailsAndItsRecoveryIsRecordedAsAFailure() throws Exception {
        ServerTestSupport.start("status", new File(tmp.getRoot(), "work"));
        // CHIPSTATUS 7 replaces the valid 1 of the standard record.
        upload(tmp.getRoot(), "status", record(1, "BUR1").replace("CHIPSTATUS=1", "CHIPSTATUS=7"));

        String results = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/CMUstatus.txt").toPath()), "UTF-8");
        assertTrue(results, results.contains("CB000000000001|FAILED|REQUEST_CARD_STATUS_INVALID"));
        // The recovery of the failed record leaves one FAIL data store element whose value begins
        // with RECOVERING, and no such SUCCESS element.
        assertEquals(0, ServerTestSupport.count("SELECT COUNT(*) FROM DATA_STORE_ELEMENT WHERE NAME = 'SUCCESS'"
            + " AND ENCODED_VALUE LIKE 'RECOVERING%'"));
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM DATA_STORE_ELEMENT WHERE NAME = 'FAIL'"
            + " AND ENCODED_VALUE LIKE 'RECOVERING%'"));
    }

    @Test
    public void forcedRollbackDeletesTheUploadedCardsAndReportsAnUnknownTrn() throws Exception {
        // Uploads three cards, CB000000000001 to CB000000000003; the rollback list below names two
        // of them plus a tracking id that was never uploaded.
        upload("rollback", 3, null);
        File trns = new File(tmp.getRoot(), "trns.txt");
        Files.write(trns.toPath(), "CB000000000001\nCB000000000002\nCB000000000099\n".getBytes("UTF-8"));
        // The rollback prints its report to System.out, so the output is captured, and the
        // original stream is restored in finally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ForcedUploadRollback.main(new String[] { "AMEX", trns.getPath() });
        } finally {
            System.setOut(out);
        }

        // The report lines follow the order of the file, and the unknown tracking id is reported
        // as not found.
        assertTrue(printed.toString(), printed.toString().contains("TRN=CB000000000002 Card id=CARD0002 Product id=Gold"
            + " vn=1.0 Deleted Successful.\nTRN=CB000000000099 not found"));
        // Two of the three cards are deleted, which leaves one.
        assertEquals(1, ServerTestSupport.count("SELECT COUNT(*) FROM SOFT_CARD"));
    }
}
