package com.evvalio.pma.datastorage;

import com.evvalio.pma.utils.JavaObjectFileStreamer;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;

/******************************************************************************************************/
/**
 * <p>SerializableDataStore extends SimpleDataStore, so that it may be serialised.</p>
 *
 * <p>Note, that this is a Serializable Data store, BUT the elements stored in the DataStore may not necessarily be so!</p>
 *
 * @see com.evvalio.pma.utils.JavaObjectFileStreamer
 */

public class SerializableDataStore extends SimpleDataStore implements Serializable {


    /******************************************************************************************************/
    /**
     * Main method.
     * @param args <String> an array of string arguments - for this program argumenst are ignored.
     */
    public static void main(String[] args) {

        // Console tool: loads a serialized data store from a file and prints the type and value of
        // elements looked up by name.
        try {

            System.out.println("Enter serialized data store file name (<quit> to exit): ");
            BufferedReader in = new BufferedReader( new InputStreamReader(System.in) );
            // readLine returns null at end of input, and the equals call then throws
            // NullPointerException, which the catch reports.
            String serializedDSFileName = in.readLine();

            //get the serialised file name
            if (!serializedDSFileName.equals("quit")) {

                //blocking get of a serialised java object from a given flatfile
                DataStore ds = (DataStore)JavaObjectFileStreamer.getObject(serializedDSFileName);

                String fieldName = null;
                DataStoreElement dataElement = null;
                Object dataValue = null;

                System.out.println("Enter data store element name (<quit> to exit): ");
                fieldName = in.readLine();

                // The name typed at this prompt is only compared with "quit"; the name that is
                // looked up is the one read on the next line.
                while (!fieldName.equals("quit")) {
                    System.out.println("Enter data store element name: ");
                    fieldName= in.readLine();

                    // A null result is reported as not found.
                    dataElement = ds.getElement(fieldName);

                    if (dataElement !=null) {

                        System.out.println("Element called ["+fieldName+"] found.");

                        System.out.println("     Its type is ["+dataElement.getClass().getName());

                        dataValue = dataElement.getValue();

                        if (dataValue != null) {
                            System.out.println("     It contains a value of type ["+dataValue.getClass().getName());
                            System.out.println("     With a likely possible containts {"+dataValue.toString());
                        }
                        else {
                            System.out.println("     It does not contains a value");
                        }
                    }
                    else {
                       System.out.println("Element called ["+fieldName+"] not found.");
                    }

                    System.out.println("Enter data store element name (<quit> to exit): ");
                    fieldName = in.readLine();
                } // end of while
            }  // end of if
        } catch (Exception e) {
            // Any failure, including a missing file or a wrong type in the cast, is printed and
            // ends the program.
            System.out.println("Exception detected: "+e);
        }
    } // end of main


} // end of SerializableDataStore instance
