/*
 * Converts between NVData name/value arrays and the data-store types, and renders delivery
 * operations, images and results as readable text. NVData arrays build a SimpleDataStore or
 * TXNDataStore, and DataStore contents go back to NVData through DataStoreElementtoNVData, which
 * repackages SecureTransportString values as SecureString. The print methods build text in which
 * each entry starts with a newline, recursing through composite images and nested operation
 * arrays. Every member is static and no state is shared between calls.
 */
package com.evvalio.pma.delivery;

import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.datastorage.TXNDataStore;
import com.evvalio.pma.datastorage.TXNDataStoreElement;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.security.EncryptedKey;
import com.evvalio.standardinfrastructure.security.SecureTransportString;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.stdsds.ejb.common.NVData;
import com.evvalio.stdsds.ejb.common.SecureString;
import com.evvalio.stdsds.ejb.destinationdelivery.OperationResult;
import com.evvalio.stdsds.ejb.destinationsubmit.APMOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.AddOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.BuildableImage;
import com.evvalio.stdsds.ejb.destinationsubmit.BuildableImageLeaf;
import com.evvalio.stdsds.ejb.destinationsubmit.CommandOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.CompositeBuildableImage;
import com.evvalio.stdsds.ejb.destinationsubmit.DeleteOperation;
import com.evvalio.stdsds.ejb.destinationsubmit.Operation;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryPackageHelper {
	
	/**
	 * The private constructor stops instances being made, since the class only groups static
	 * helpers.
	 */
	private DeliveryPackageHelper(){};

	/**
	 * Copies each name and value into a new SimpleDataStoreElement in array order; a null array
	 * gives an empty store rather than null.
	 */
	public static SimpleDataStore DVData_to_SimpleDataStore(NVData[] nvl) {
		
		SimpleDataStore result = new SimpleDataStore();

		if(nvl==null) nvl = new NVData[0];
		
		for(int x=0;x<nvl.length;x++){
			// create an element
			SimpleDataStoreElement dselement = new SimpleDataStoreElement(nvl[x].name, nvl[x].value);
			// add the element to the data store
			result.addElement(dselement);
		}
		return result;

	}

	/**
	 * Does the same as the SimpleDataStore variant but builds TXNDataStoreElement entries in a
	 * TXNDataStore.
	 */
	public static TXNDataStore DVData_to_TXNDataStore(NVData[] nvl) {
		
		TXNDataStore result = new TXNDataStore();

		if(nvl==null) nvl = new NVData[0];
		
		for(int x=0;x<nvl.length;x++){
			// create an element
			TXNDataStoreElement dselement = new TXNDataStoreElement(nvl[x].name, nvl[x].value);
			// add the element to the data store
			result.addElement(dselement);
		}
		return result;

	}
	
	public static NVData[] DataStoretoNVData(DataStore store) {
		
		NVData[] resultarray = null;
		
		// A null store gives null, while a store with no elements gives an empty array, so callers
		// must tell the two apart.
		if (null==store) { return null; }
		
		ArrayList result = new ArrayList();

		Iterator iter = store.getElements();

		while(iter.hasNext()){

			DataStoreElement ds_element = (DataStoreElement)iter.next();
			
			NVData nvdata_element = DataStoreElementtoNVData(ds_element);
			
			// DataStoreElementtoNVData returns null only for a null element, so null elements from
			// the iterator are dropped instead of leaving gaps in the array.
			if(nvdata_element!=null) { result.add(nvdata_element);  }			
			
		}

		// Passing a typed zero-length array makes toArray return an NVData[] rather than Object[],
		// so the cast succeeds.
		resultarray = (NVData[]) result.toArray(new NVData[0]);
		
		return (NVData[])resultarray;
		
	}
	
	/**
	 * Gives the same entries as DataStoretoNVData but as a raw ArrayList; the list made above is
	 * discarded when the store is null, and null is returned.
	 */
	public static ArrayList DataStoretoNVDataArrayList(DataStore store) {
		
		ArrayList result = new ArrayList();
		
		if (null==store) { return null; }

		Iterator iter = store.getElements();

		while(iter.hasNext()){

			DataStoreElement ds_element = (DataStoreElement)iter.next();
			
			NVData nvdata_element = DataStoreElementtoNVData(ds_element);
			
			if(nvdata_element!=null) { result.add(nvdata_element);  }			
			
		}

		return result;
		
	}	
	
	public static NVData DataStoreElementtoNVData(DataStoreElement ds_element) {
		
		NVData result = null;
		
		if (null==ds_element) { return result; }

		result = new NVData();

		result.name = ds_element.getName(); 

		// Secure values are not passed through as they are; their parts are copied into a
		// SecureString, and every other value type is stored as the same object reference.
		if (ds_element.getValue() instanceof SecureTransportString)
		{
			SecureTransportString persistentSecureTransportString = (SecureTransportString) ds_element.getValue();
			
			// The casts assume the transport key is an EncryptedKey whose SCIKey is an
			// SCIKeyValue; any other type throws ClassCastException here or below.
			EncryptedKey persistentKey = (EncryptedKey)persistentSecureTransportString.getTransportKey();
			
			SCIKey keyValue = persistentKey.getSCIKey();
			
			SecureString dpSecureString = new SecureString();
			dpSecureString.key = (SCIKeyValue)keyValue;
			dpSecureString.encryptedString = persistentSecureTransportString.getEncryptedValue();
			dpSecureString.offset = persistentSecureTransportString.getOffset();
			dpSecureString.length = persistentSecureTransportString.getLength();
			// Offset and length are copied with the encrypted bytes and the clear data, so the
			// receiver can find the protected part inside the encrypted value.
			dpSecureString.clearData = persistentSecureTransportString.getClearData();
			
			result.value = dpSecureString;
		}
		else
		{
			result.value = ds_element.getValue() ;
		}
		
		return result;
		
	}
	
	public static NVData SCIKeytoNVData(String name, SCIKey key) {
		
		NVData result = null;
		
		// Returns null when the key or the name is null, so a caller gets no NVData with a missing
		// name or value.
		if (null==key || ! (key instanceof SCIKey) || null==name) { return result; }

		result = new NVData();

		result.name = name;
		result.value = key;
		
		return result;
		
	}
	
	/**
	 * For one entry named "pin" with a null value the result is "\nNVData[0].name =
	 * pin\nNVData[0].value = null", since String.valueOf prints null as "null".
	 */
	public static String printNVData(NVData[] nvl) {

		StringBuffer nvdatastring = new StringBuffer();

		if(nvl==null) nvl = new NVData[0];
		
		for(int x=0;x<nvl.length;x++){
			
			nvdatastring.append("\nNVData[" + x + "].name = " + nvl[x].name);

			Object value_obj = nvl[x].value;
			
			nvdatastring.append("\nNVData[" + x + "].value = " + String.valueOf(value_obj));
			
		}
		
		return nvdatastring.toString();

	}

	/**
	 * A leaf prints its name and its image bytes without spaces, and a composite prints each child
	 * by calling this method again; null or any other type gives an empty string.
	 */
	public static String printBuildableImage(BuildableImage image) {

		StringBuffer imagestring = new StringBuffer();

		if (image instanceof BuildableImageLeaf)
		{
			BuildableImageLeaf imageleaf = (BuildableImageLeaf)image;
			
			imagestring.append("\nBuildableImageLeaf Name = " + imageleaf.name);
			if(imageleaf.image!=null) {
				imagestring.append("\nBuildableImageLeaf Image = " + ByteArrayUtilities.stringify_nospaces(imageleaf.image));
			}
			
		}
		else if (image instanceof CompositeBuildableImage)
		{
			CompositeBuildableImage compositeimage = (CompositeBuildableImage)image;
			
			// A composite with a null images array prints nothing, and nesting depth is limited
			// only by the stack.
			if (null != compositeimage.images)
			{
				for (int i = 0; i < compositeimage.images.length; i++)
				{
					imagestring.append("\nComposite Build Image Leaf[" + i + "] = " +	printBuildableImage(compositeimage.images[i]));
				}
			}
		}
		
		return imagestring.toString();
	}

	public static String printOperationArray(Operation[] oparray) {

		StringBuffer nvdatastring = new StringBuffer();

		if(oparray==null) oparray = new Operation[0];
		
		for(int x=0;x<oparray.length;x++){
			
			nvdatastring.append("\nOperation[" + x + "].operationId = " + oparray[x].operationId);
			
			// Platform-specific data goes through printNVData, so a null array prints as an empty
			// value.
			nvdatastring.append("\nOperation[" + x + "].platformSpecData = " + printNVData(oparray[x].platformSpecData));
			
			// This check stands apart from the else-if chain below, so an object that also matched
			// APMOperation, DeleteOperation or CommandOperation would print both sections.
			if(oparray[x] instanceof AddOperation){
				
				AddOperation addop = (AddOperation)oparray[x];
				
				nvdatastring.append("\nAddOperation[" + x + "].aid = " + addop.aid);

				nvdatastring.append("\nAddOperation[" + x + "].image = " + DeliveryPackageHelper.printBuildableImage(addop.image));
				
				// Nested personalisation operations are printed by recursion, and their indices
				// start again at 0 inside the nested text.
				nvdatastring.append("\nAddOperation[" + x + "].persocommands =  " + printOperationArray(addop.persoOperations));
			}
			
			if(oparray[x] instanceof APMOperation){
				
				APMOperation apmop = (APMOperation)oparray[x];
				
				nvdatastring.append("\nAPMOperation[" + x + "].aid = " + apmop.aid);

				nvdatastring.append("\nAPMOperation[" + x + "].image = " + DeliveryPackageHelper.printBuildableImage(apmop.image));
			}
			
			else if(oparray[x] instanceof DeleteOperation){
				
				DeleteOperation delop = (DeleteOperation)oparray[x];
				
				nvdatastring.append("\nDeleteOperation[" + x + "].aid = " + delop.aid);

				// Pre-delete operations are printed by the same recursion, so a null array prints
				// as an empty string.
				nvdatastring.append("\nDeleteOperation[" + x + "].predeleteoperations = " + printOperationArray((Operation[])delop.preDeleteOperations));
			}
			
			else if(oparray[x] instanceof CommandOperation)			
			{
				CommandOperation commandop = (CommandOperation)oparray[x];
				
				nvdatastring.append("\nCommandOperation[" + x + "].commandType = " + commandop.commandType);
				nvdatastring.append("\nCommandOperation[" + x + "].commandId = " + commandop.commandId);
				nvdatastring.append("\nCommandOperation[" + x + "].cla = " + commandop.cla);
				nvdatastring.append("\nCommandOperation[" + x + "].instruction = " + commandop.instruction);
				nvdatastring.append("\nCommandOperation[" + x + "].param1 = " + commandop.param1);
				nvdatastring.append("\nCommandOperation[" + x + "].param2= " + commandop.param2);
				nvdatastring.append("\nCommandOperation[" + x + "].lengthExpected = " + commandop.lengthExpected);
				// Class, instruction, both parameters and expected length are printed as their
				// values; only the image goes through printBuildableImage.
				nvdatastring.append("\nCommandOperation[" + x + "].image = " + printBuildableImage(commandop.image));
			}

		}
		
		return nvdatastring.toString();
	}
	
	/**
	 * Prints four lines per result in array order; a null array gives an empty string.
	 */
	public static String printOperationResultArray(OperationResult [] opresultarray) {

		StringBuffer operationresultsstring = new StringBuffer();

		if (opresultarray == null)	opresultarray = new OperationResult[0];
		
		for(int x=0;x<opresultarray.length;x++){
			
			// The tab characters line up the value columns of the four lines of each result when
			// printed.
			operationresultsstring.append("\nOperation[" + x + "].operationId \t\t= " + opresultarray[x].operationId);
			operationresultsstring.append("\nOperation[" + x + "].successindicator = " + opresultarray[x].successful);
			operationresultsstring.append("\nOperation[" + x + "].resultcode \t\t= " + opresultarray[x].resultCode);
			operationresultsstring.append("\nOperation[" + x + "].resultmessage \t= " + opresultarray[x].resultMessage);

		}
		
		return operationresultsstring.toString();
	}

}
