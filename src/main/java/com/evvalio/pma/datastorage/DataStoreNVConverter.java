package com.evvalio.pma.datastorage;

import com.evvalio.pma.idl.EncodingType;
import com.evvalio.pma.idl.NV;
import com.evvalio.pma.idl.NV_Any;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Data arrives in the form of <code>NV_Any</code> or <code>NV</code> arrays.
 * This helper class handles converting between IDL NV arrays with
 * name-value pairs to a data-store, and back again.
 */
public class DataStoreNVConverter
{
	private DataStoreNVConverter()
	{
	}

	public static NV[] toNV(DataStore store)
	{
		if (null == store)
			return new NV[0];
		
		Vector result = new Vector();
		Iterator iter = store.getElements();
		while (iter.hasNext())
		{
			DataStoreElement element = (DataStoreElement) iter.next();
			Object obj = element.getValue();
			// Only String values are sent; elements with any other value type are silently left
			// out.
			if (obj instanceof String) {
				String value = (String) obj;
				result.addElement(new NV(element.getName(), value, EncodingType.stringtype));
			}
		}
		return (NV[]) result.toArray(new NV[0]);
	}

	public static NV[] toNVAppData(DataStore store)
	{
		if (null == store)
			return new NV[0];
		
		Vector result = new Vector();
		Iterator iter = store.getElements();
		while (iter.hasNext())
		{
			DataStoreElement element = (DataStoreElement) iter.next();
			Object obj = element.getValue();
			String value = null;
			// Unlike toNV, every element is sent. Values that are neither a String nor a handled
			// byte array are sent as null.
			if (obj instanceof String) {
				value = (String) obj;
			}
			else if (obj instanceof byte[]) {
				// Any name containing "ResetCode" is stringified without spaces, whatever the
				// system property says.
				if (element.getName().indexOf("ResetCode") != -1)
				{
					value = ByteArrayUtilities.stringify_nospaces((byte[]) obj);
				}
				else if ("ACME".equals(System.getProperty("CustomerName")))
				{
					value = ByteArrayUtilities.stringify((byte[]) obj);
					value = value.toUpperCase();
				}
			}
			result.addElement(new NV(element.getName(), value, EncodingType.stringtype));
		}
		return (NV[]) result.toArray(new NV[0]);
	}


	/**
	 * Converts IDL NV_Any array to SimpleDataStore
	 * @param idlnvl
	 * @return SimpleDataStore
	 */
	public static SimpleDataStore IDL_to_SimpleDataStore(NV_Any[] idlnvl)
	{
		SimpleDataStore result = new SimpleDataStore();
		if (idlnvl == null)
			idlnvl = new NV_Any[0];

		//iterate through the NVL and fill the data store
		for (int x = 0; x < idlnvl.length; x++)
		{
			//for this entry get the key and value
			String name = idlnvl[x].name;
			// Every value must hold a string; extract_string fails on any other type in the Any. A
			// null array gives an empty store.
			String value = idlnvl[x].value.extract_string();

			SimpleDataStoreElement dselement = new SimpleDataStoreElement(name, value);
			result.addElement(dselement);
		}
		return result;
	}

	/**
	 * Converts IDL NV array to SimpleDataStore
	 * @param idlnvl
	 * @return SimpleDataStore
	 */
	public static SimpleDataStore IDL_to_SimpleDataStore(NV[] idlnvl)
	{
		SimpleDataStore result= new SimpleDataStore();
		if(idlnvl!=null)
		{
			for(int x = 0; x < idlnvl.length; x++)
			{
				result.addElement(IDL_to_SimpleDataStoreElement(idlnvl[x]));
			}
		}
		return result;
	}

	/**
	 * Converts an IDL NV to a SimpleDataStoreElement
	 * @param idlnv
	 * @return SimpleDataStoreElement
	 */
	public static SimpleDataStoreElement IDL_to_SimpleDataStoreElement(NV idlnv)
	{
		String name = idlnv.name;
		// Name and value are copied as they are, with no null check on the entry itself.
		String value = idlnv.value;

		SimpleDataStoreElement dselement = new SimpleDataStoreElement(name, value);
		return dselement;
	}

	/**
	 * Converts an SDS IDL NV to a SimpleDataStoreElement
	 * @param idlnv
	 * @return SimpleDataStoreElement
	 */
	public static SimpleDataStoreElement IDL_to_SimpleDataStoreElement(com.evvalio.sds.idl.NV idlnv)
	{
		String		name = idlnv.name;
		String		value = idlnv.value;

		SimpleDataStoreElement dselement = new SimpleDataStoreElement(name, value);
		return dselement;
	}

	/**
	* Converts SDS IDL NV array to SimpleDataStore
	* @param idlnvl
	* @return SimpleDataStore
	**/
	public static SimpleDataStore IDL_to_SimpleDataStore(com.evvalio.sds.idl.NV[] idlnvl)
	{
		SimpleDataStore result= new SimpleDataStore();
		if(idlnvl!=null)
		{
			for(int x = 0; x < idlnvl.length; x++)
			{
				result.addElement(IDL_to_SimpleDataStoreElement(idlnvl[x]));
			}
		}
		return result;
	}

}
