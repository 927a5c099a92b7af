package com.evvalio.pma.utils;

/**
* Instances of this class represent the data for a TaggedData object,
* that is, arbitrary, non-interpreted bytes.
* This class should not be used outside of this package
* @product PMA
*/
class Value
{
	/** Bytes representing the Value, as a high-level
	 * byte array */
	byte[] m_valueBytes;			

/**
* Creates a value with 0 bytes in it
*/
 public Value()
 {
 	// Starts empty rather than null, so getByteLength and getValueBytes work before any value is
 	// set.
 	m_valueBytes = new byte[0];
 }

/**
* Creates a new Value, including the specified data and
* considering only the amountToUse bytes.
* @param data - data containing the value
* @param amountToUse - number of bytes to consider as the Value
*/
 public Value(byte[] data, int amountToUse)
 {
 	// amountToUse must lie between 0 and data.length, or the allocation or copy throws. Bytes
 	// after it are not kept.
 	m_valueBytes = new byte[amountToUse];
	System.arraycopy( data, 0, m_valueBytes, 0, amountToUse );
 }

/**
* Returns the length of the Value as the number of
* bytes necessary to hold it in the internal representation.	 
* @return the length
*/
 public int getByteLength()
 {
 	return m_valueBytes.length;
 }

/**
* Returns the byte array of the value represented by this Value object
* @return byte[] the value in bytes
*/
 public byte[] getValueBytes()
 {
 	// A fresh copy is returned, so callers cannot change the stored value through the array.
 	byte[] copy = new byte[m_valueBytes.length];
 	System.arraycopy( m_valueBytes, 0, copy, 0, m_valueBytes.length );
 	return copy;
 }

/**
* Sets the value of this Value to the specified data
* @param newValue the data to be set into this Value	 
*/
 public void setValueBytes( byte[] newValue )
 {
 	// The array is copied, so later changes to newValue do not reach this Value.
 	m_valueBytes = new byte[newValue.length];
 	System.arraycopy( newValue, 0, m_valueBytes, 0, newValue.length );	
 }

/**
*	This class represents the Value field for a TLV 
*  (Tag-Length-Value) data structure. A Value is 
*  for the most part uninterpreted.
*/
}
