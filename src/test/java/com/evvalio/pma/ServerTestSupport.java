package com.evvalio.pma;

import com.evvalio.affinaconfig.pma.ConfigTestSupport;
import com.evvalio.pmaextension.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.persistence.sessions.DatabaseSession;

/**
 * What the server-side job tests share: a fresh in-memory database holding the test configuration, the settings
 * that the README's start commands set, consignment files of the host start's record format, and the host start
 * run as its main runs it.
 */
public final class ServerTestSupport {

    /**
     * Exactly the keys that start sets and stop clears; a key added to start belongs here too.
     */
    static final String[] SETTINGS = { "NoConsignmentFTP", "ParkWorkflow", "LocalInboundDirectory", "pma.sds.dir" };

    private ServerTestSupport() {
    }

    /** A new database with the test configuration imported; consignment files are read from dir. */
    public static void start(String name, File dir) {
        start(name, dir, ConfigTestSupport.testConfiguration());
    }

    /** A new database with the configuration of the directory config imported; files are read from dir. */
    public static void start(String name, File dir, File config) {
        ConfigTestSupport.useFreshDatabase(name);
        System.setProperty("NoConsignmentFTP", "LOCAL");
        System.setProperty("ParkWorkflow", "false");
        System.setProperty("LocalInboundDirectory", dir.getPath());
        // Delivery packages land under dir/sds, where the tests look for the .dp files.
        System.setProperty("pma.sds.dir", new File(dir, "sds").getPath());
        // A nonzero result means the import failed; the test stops here instead of running against
        // a partial configuration.
        if (ConfigTestSupport.importAsMainDoes(config) != 0) {
            throw new IllegalStateException("the test configuration did not import");
        }
    }

    public static void stop() {
        ConfigTestSupport.closeDatabase();
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
    }

    /** One create request record of product Gold (or the product given) for account A + n. */
    public static String createRecord(int n, String product) {
        // n is appended to fixed prefixes: n = 1 gives T0001, 4000001234560001 and A0001, while n
        // = 12 would give T00012.
        return "TRACKINGID=T000" + n + "|PLASTICNUMBER=400000123456000" + n + "|STOCKREFERENCE=AMEX:FCS1|PRODUCTID="
                + product + "|PRODUCTVERSION=1.0|card.CARDVALIDFROM=2026-01-01|card.CARDVALIDTO=2030-12-31"
                + "|holder.CARDHOLDERNAME=Holder " + n + "|holder.CARDACCOUNTNUMBER=A000" + n
                + "|holder.CARDACCOUNTCARDHOLDERID=H000" + n + "|holder.PRIMARYACCOUNTNUMBER=A000" + n
                + "|holder.PRIMARYACCOUNTCARDHOLDERID=H000" + n;
    }

    /** Writes a consignment file of scope AMEX with the records into dir. */
    public static String consignmentFile(File dir, String name, String... records) throws IOException {
        // The first line names scope and context; records follow one per line, ended by '\n' on
        // every platform.
        StringBuilder text = new StringBuilder("CONTEXT AMEX AMEXContext\n");
        for (String record : records) {
            text.append(record).append('\n');
        }
        Files.write(new File(dir, name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return name;
    }

    /** Runs a host start command and answers what it printed; fails when it does not answer exit code 0. */
    public static String host(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        int exit;
        try {
            // Only System.out is captured; anything written to System.err is not part of the
            // answer.
            exit = Host.run(args);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        if (exit != 0) {
            // The message is "exit code N: " followed by the output; tests that expect a failure
            // catch it and read that text.
            throw new AssertionError("exit code " + exit + ": " + text);
        }
        return text;
    }

    /** One number that a query answers. */
    public static long count(String sql) {
        DatabaseSession session = com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager.getInstance()
                .getSession();
        // Takes the first column of the first row, so the query must answer at least one row
        // holding a number.
        return ((Number) ((org.eclipse.persistence.sessions.DatabaseRecord) session.executeSQL(sql).get(0)).getValues()
                .get(0)).longValue();
    }

    /** Makes card CHIP-T0001 by a create consignment and writes a request file of the record into dir. */
    public static String cardAndRequestFile(File dir, String record) throws Exception {
        // Writes gold.txt and request.txt into dir, replacing files of those names.
        host("consignment", "create", consignmentFile(dir, "gold.txt", createRecord(1, "Gold")));
        return new File(dir, consignmentFile(dir, "request.txt", record)).getPath();
    }

    /** An EMV script delivery status notification (delivered) of card CHIP-T0001. */
    public static final String SCRIPT_RECORD = "TRACKINGID=E0001|DESTINATIONSCOPE=AMEX|CARDID=CHIP-T0001"
            + "|SCRIPTTYPE=DELIVERYSTATUS|DELIVERYSTATUS=DELIVERY SUCCEEDED|DATE=2027-01-15|PAN=4000001234560001"
            + "|BUSINESSFUNCTIONID=CreditLimit|VALIDFROM=2027-01-01|VALIDTO=2027-12-31";
}
