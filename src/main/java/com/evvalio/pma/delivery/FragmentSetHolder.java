/*
 * Collects the key, data and PIN fragments of one package and then packs them into a FragmentSet.
 * Each add method creates its list the first time it is called. getFragmentSet copies each
 * non-empty list into the matching array and leaves arrays for null or empty lists unset rather
 * than empty. The key comes from the optional KeyHolder, which unwraps encrypted keys.
 */
package com.evvalio.pma.delivery;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.stdsds.ejb.destinationsubmit.DataFragment;
import com.evvalio.stdsds.ejb.destinationsubmit.FragmentSet;
import com.evvalio.stdsds.ejb.destinationsubmit.KeyFragment;
import com.evvalio.stdsds.ejb.destinationsubmit.PinFragment;

import java.util.ArrayList;

public class FragmentSetHolder {
	
	/**
	 * These are raw public lists, but the toArray casts in getFragmentSet rely on each list
	 * holding only the type its add method puts in.
	 */
	public ArrayList keyfragments;
	public ArrayList datafragments;
	public ArrayList pinfragments;
	
	public KeyHolder key;

	public void addKeyFragment(int imageOffset, int keyFragment)
	{
		KeyFragment kf = new KeyFragment();
		kf.imageOffset = imageOffset;
		kf.keyFragment = keyFragment;
		
		if(keyfragments == null)
			keyfragments = new ArrayList();
		
		keyfragments.add(kf);
	}
	
	/**
	 * The byte arrays are stored by reference, and start and length are kept as given without
	 * checking them against data.
	 */
	public void addDataFragment(int dataOffset, byte[] data, byte[] clearData, int start, int length)
	{
		DataFragment df = new DataFragment();
		df.dataOffset = dataOffset;
		df.data = data;
		df.clearData = clearData;
		df.start = start;
		df.length = length;
		
		if(datafragments == null)
			datafragments = new ArrayList();
		
		datafragments.add(df);		
	}
	
	public void addPINFragment(int pinOffset, byte[] data, byte[] clearData, int start, int length)
	{
		PinFragment pf = new PinFragment();
		
		pf.pinOffset = pinOffset;
		pf.pinData = data;
		pf.clearData = clearData;
		pf.start = start;
		pf.length = length;		
		
		if(pinfragments == null)
			pinfragments = new ArrayList();
		
		pinfragments.add(pf);				
	}
	
	public FragmentSet getFragmentSet()
	{
		FragmentSet fs = new FragmentSet();
		
		if(keyfragments != null && !keyfragments.isEmpty())
			fs.keyFragments = (KeyFragment[]) keyfragments.toArray(new KeyFragment[0]);
		
		if(datafragments != null && !datafragments.isEmpty())
			fs.dataFragments = (DataFragment[]) datafragments.toArray(new DataFragment[0]);
		
		if(pinfragments != null && !pinfragments.isEmpty())
			fs.pinFragments = (PinFragment[]) pinfragments.toArray(new PinFragment[0]);	

		// Unwrapping happens here, so an EncryptedKey set on the holder becomes its inner SCIKey
		// in the FragmentSet.
		if(key != null)
			fs.key = (SCIKeyValue)key.getSCIKey();	
		
		return fs;		
	}
}
