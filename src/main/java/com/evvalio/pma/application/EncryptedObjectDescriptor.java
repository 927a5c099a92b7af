package com.evvalio.pma.application;

import com.evvalio.securecrypto.FragmentType;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A utility class representing an encrypted object inside some enclosing
 * Data Store.
 */
public class EncryptedObjectDescriptor implements Serializable
{
	public static final int S_DES = 1;
	public static final int T_DES = 2;

	public static final int Modulus = 3;
	public static final int Exponent = 4;
	public static final int CRT_DP = 5;
	public static final int CRT_DQ = 6;
	public static final int CRT_P = 7;
	public static final int CRT_Q = 8;
	public static final int CRT_U = 9;

	private int algId;
	private int offset;
	private int length;
	private SCIKey encryptedKey;

	public static final int _WHOLE = 0;
	public static final int _KEY1 = 1;
	public static final int _KEY2 = 2;
	public static final int _KEY3 = 3;
	public static final int _N = 4;
	public static final int _D = 5;
	public static final int _E = 6;
	public static final int _P = 7;
	public static final int _Q = 8;
	public static final int _DP = 9;
	public static final int _DQ = 10;
	public static final int _U = 11;
	public static final int _DATA = 12;
	public static final int _PIN = 13;
	public static final int NONE = 99;

	/**
	 * The condition is an OR, so every int passes and no id is ever rejected here.
	 */
	public EncryptedObjectDescriptor( int algId, int offset, int length )
	{
		if ( (algId >= S_DES) || (algId <= CRT_U) )
		{
			this.algId = algId;

			this.offset = offset;
			this.length = length;
		}
		else
			throw new IllegalThreadStateException( "Invalid algorithm id" );

	}

	/**
	 * Retrieve the algorithm pertaining to the enclosed encrypted object.
	 *
	 * @return	int - the integer value representing the algorithm used to encrypt the object.
	 */
	public int getAlgId()
	{
		return algId;
	}

	/**
	 * The offset into the enclosing data store that represents the index of
	 * the encrypted object.
	 *
	 * @return	int - the offset of the encrypted object.
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * The length of the object in the enclosing data store.
	 *
	 * @return	int - the length of the object.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * Store the actual encrypted object.
	 *
	 * @param desKey	SCIKey - represents the encrypted object.
	 *
	 * @see com.evvalio.securecrypto.generickeyvalue.SCIKey
	 */
	public synchronized void setEncryptedObject( SCIKey desKey )
	{
		this.encryptedKey = desKey;
	}

	/**
	 * Retrieve the stored encrypted object
	 *
	 * @return	SCIKey - The encrypted object.
	 *
	 * @see com.evvalio.securecrypto.generickeyvalue.SCIKey
	 */
	public SCIKey getEncryptedObject()
	{
		return encryptedKey;
	}

	/**
	 * <p>
	 * 	Return the equivalent SCE fragment specifier represented by the
	 * 	integer algorithm ID.
	 * </p>
	 *
	 * @return	int - the SCE fragment type.
	 */
	public int getSCEFragmentType()
	{
		// Unknown ids give NONE (99).
		int fragType = NONE;

		switch ( algId )
		{
			case EncryptedObjectDescriptor.S_DES:
				fragType = _KEY1;
				break;
			case EncryptedObjectDescriptor.T_DES:
				fragType = _WHOLE;
				break;
			case EncryptedObjectDescriptor.Modulus:
				fragType = _N;
				break;
			case EncryptedObjectDescriptor.Exponent:
				fragType = _D;
				break;
			case EncryptedObjectDescriptor.CRT_DP:
				fragType = _DP;
				break;
			case EncryptedObjectDescriptor.CRT_DQ:
				fragType = _DQ;
				break;
			case EncryptedObjectDescriptor.CRT_P:
				fragType = _P;
				break;
			case EncryptedObjectDescriptor.CRT_Q:
				fragType = _Q;
				break;
			case EncryptedObjectDescriptor.CRT_U:
				fragType = _U;
				break;
			default:
				break;
		}

		return fragType;
	}

	/**
	 * <p>
	 * 	Return the equivalent SCI fragment specifier represented by the
	 * 	integer algorithm ID.
	 * </p>
	 *
	 * @return	FragmentType - the SCI fragment type, or null for an unknown algorithm ID.
	 */
	public FragmentType getSCIFragmentType()
	{
		// Unknown ids give null, so callers must check for it.
		FragmentType fragType = null;

		switch ( algId )
		{
			case EncryptedObjectDescriptor.S_DES:
				fragType = FragmentType.KEY1;
				break;
			case EncryptedObjectDescriptor.T_DES:
				fragType = FragmentType.WHOLE;
				break;
			case EncryptedObjectDescriptor.Modulus:
				fragType = FragmentType.N;
				break;
			case EncryptedObjectDescriptor.Exponent:
				fragType = FragmentType.D;
				break;
			case EncryptedObjectDescriptor.CRT_DP:
				fragType = FragmentType.DP;
				break;
			case EncryptedObjectDescriptor.CRT_DQ:
				fragType = FragmentType.DQ;
				break;
			case EncryptedObjectDescriptor.CRT_P:
				fragType = FragmentType.P;
				break;
			case EncryptedObjectDescriptor.CRT_Q:
				fragType = FragmentType.Q;
				break;
			case EncryptedObjectDescriptor.CRT_U:
				fragType = FragmentType.U;
				break;
			default:
				break;
		}

		return fragType;
	}

	/**
	 * Returns a byte array representation of the descriptor.
	 *
	 * @return	byte[] - Byte array representation.
	 */
	public byte[] toByteArray()
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this);

			return bos.toByteArray();

		}
		catch (IOException e)
		{
				Message.error("Exception : ", e);
		}

		return null;
	}
	
	/**
	 * The identity comes from hashCode. The key is printed through its own toString.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("EncryptedObjectDescriptor@");
		buf.append(hashCode());
		buf.append(" algId=");
		buf.append(algId);
		buf.append(", offset=");
		buf.append(offset);
		buf.append(", length=");
		buf.append(length);
		buf.append(", encryptedKey=");
		buf.append(encryptedKey);
		return buf.toString();
	}
}
