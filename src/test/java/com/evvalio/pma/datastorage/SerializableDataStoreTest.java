/*
 * Feeds typed lines to SerializableDataStore.main and compares everything it prints with the
 * expected prompts and answers. Before each test, a store holding one PAN element is serialized to
 * a temporary file, and that file's path is the first line typed. console swaps stdin and stdout
 * around the call.
 */
package com.evvalio.pma.datastorage;

import static org.junit.Assert.assertEquals;

import com.evvalio.pma.utils.JavaObjectFileStreamer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SerializableDataStore console: reads a file name and element names from stdin and prints each element's
 * type and value. As written, the first name typed after the file name is only compared with "quit".
 */
public class SerializableDataStoreTest
{
    /**
     * Lines are joined with the platform separator in both the typed input and the expected
     * output.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String storeFile;

    @Before
    public void serializeAStore() throws Exception
    {
        SerializableDataStore store = new SerializableDataStore();
        store.addElement(new SimpleDataStoreElement("PAN", "4000123412341234"));
        storeFile = new File(folder.getRoot(), "store.ser").getPath();
        JavaObjectFileStreamer.putObject(storeFile, store);
    }

    /**
     * Restores the real System.in and System.out in finally, so a failing main does not leave
     * later tests reading or printing through the swapped streams.
     */
    private static String console(String typed)
    {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try
        {
            SerializableDataStore.main(new String[0]);
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void printsTheTypeAndValueOfANamedElement()
    {
        // "next" answers the first element prompt and is only checked against quit; PAN answers
        // the second prompt, and quit ends the loop at the third.
        String printed = console(storeFile + NL + "next" + NL + "PAN" + NL + "quit" + NL);

        // Matched character for character, so any change to the console's wording or prompts
        // breaks this test.
        assertEquals("Enter serialized data store file name (<quit> to exit): " + NL
                + "Enter data store element name (<quit> to exit): " + NL
                + "Enter data store element name: " + NL
                + "Element called [PAN] found." + NL
                + "     Its type is [" + SimpleDataStoreElement.class.getName() + NL
                + "     It contains a value of type [java.lang.String" + NL
                + "     With a likely possible containts {4000123412341234" + NL
                + "Enter data store element name (<quit> to exit): " + NL, printed);
    }

    @Test
    public void reportsAnUnknownElementName()
    {
        // CVV was never added, so the lookup reports it as not found and the loop returns to the
        // prompt.
        String printed = console(storeFile + NL + "next" + NL + "CVV" + NL + "quit" + NL);

        assertEquals("Enter serialized data store file name (<quit> to exit): " + NL
                + "Enter data store element name (<quit> to exit): " + NL
                + "Enter data store element name: " + NL
                + "Element called [CVV] not found." + NL
                + "Enter data store element name (<quit> to exit): " + NL, printed);
    }
}
