/*
 * Serializable record of an algorithm id, an offset, a length and an optional key. The constructor
 * accepts only ids 1 and 2, and toByteArray turns the whole object, key included, into Java
 * serialization bytes.
 */
package com.evvalio.pma.application;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class EAD implements Serializable
{
	public static final int S_DES = 1;
	public static final int T_DES = 2;

	private int algId;
	private int offset;
	private int length;
	private SCIKey desKey;

	public EAD( int algId, int offset, int length )
	{
		// Any id other than S_DES or T_DES throws, so a constructed object always holds 1 or 2.
		if ( (algId == S_DES) || (algId == T_DES) )
		{
			this.algId = algId;

			this.offset = offset;
			this.length = length;
		}
		else
			throw new IllegalThreadStateException( "Invalid algorithm id" );

	}

	public int getAlgId()
	{
		return algId;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}

	public synchronized void setDesKey( SCIKey desKey )
	{
		this.desKey = desKey;
	}

	public SCIKey getDesKey()
	{
		return desKey;
	}

	public byte[] toByteArray()
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// Writes this object and its key field, so the key's class must also be serializable
			// for this to succeed.
			oos.writeObject(this);

			return bos.toByteArray();

		}
		catch (Exception e)
		{
				Message.error("Exception : ", e);
		}

		// Reached only after a logged failure, so callers must handle null.
		return null;
	}
}
