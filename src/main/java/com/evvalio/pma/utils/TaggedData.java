package com.evvalio.pma.utils;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Vector;

/**
* Instances of this class represent a 
* Tag-Length-Value data structure according to the ISO 7816 
* specification
* @product PMA
*/
public class TaggedData implements Cloneable
{
	/** Tag of this TaggedData object */
	private Tag m_tag;

	/** Length of this TaggedData object */
	private Length m_length;

	/** Value of this TaggedData Object */
	private Value m_value;
	
/**
* Creates a new TaggedData from a complete data set	 
* @param data - the data containing the TaggedData to construct
*/
public TaggedData( byte[] data )
{
	// Tag, Length and Value each read from the start of the array they are given. So the tag bytes
	// are cut off before the length is read, and the length bytes before the value.
	m_tag = new Tag( data );
	data = pruneFront( data, m_tag.getByteLength() );
	
	m_length = new Length( data );
	data = pruneFront( data, m_length.getByteLength() );
		
	// Only the declared number of bytes is kept as the value, and any bytes after it are ignored
	// here. If fewer bytes remain than the length declares, the copy in Value throws.
	m_value = new Value( data, (int)m_length.getLength() );	
}

/**
* Creates a TaggedData element from the byte array tagData
* @param tagData the array of bytes representing the tag
* @param lengthData the array of bytes representing the length
* @param valueData the array of bytes representing the value
* 
*/
public TaggedData( byte[] tagData, byte[] lengthData, byte[] valueData )
{
	m_tag = new Tag();
	m_tag.setTagBytes( tagData );

	m_length = new Length();
	m_length.setLengthBytes( lengthData );
	
	m_value = new Value();
	m_value.setValueBytes( valueData );
}

/**
* Constructs a TaggedData object in which the length is assumed
* to be the exact length of the value byte array 	 
* @param tagData - the array of bytes representing the tag
* @param valueData - the array of bytes representing the value
*/
public TaggedData( byte[] tagData, byte[] valueData )
{
	m_tag = new Tag();
	m_tag.setTagBytes( tagData );

	// The length is taken from the value array itself, so a 5-byte value gets a length of 5.
	m_length = new Length( valueData.length );
	
	m_value = new Value();
	m_value.setValueBytes( valueData );
}

/**
* Returns a clone of the current TaggedData as an
* Object  
* @return java.lang.Object
*/
 public Object clone()
									throws CloneNotSupportedException
 {
 	// The copy is rebuilt from the three byte arrays. Value copies both on get and on set, so the
 	// clone never shares its value array with this object.
 	TaggedData theCopy = new TaggedData( m_tag.getTagBytes(),
 										 m_length.getLengthBytes(),
 										 m_value.getValueBytes() );
 	return theCopy;
 }

/**
* Returns the bytes that make up this TaggedData
* @return byte[] the data in this TaggedData		 
*/
 public byte[] getBytes()
 {
 	// The buffer is the sum of the three encoded parts; for example a 1-byte tag, 1-byte length
 	// and 3-byte value give 5 bytes, written in tag, length, value order.
 	byte[] bytes = new byte[(int)(m_tag.getByteLength() +
 						   		  m_length.getByteLength() +
 					       		  m_value.getByteLength())];
 	int targetOffset = 0;
 	int dataMoved = m_tag.getByteLength();
 	
 	System.arraycopy( m_tag.getTagBytes(), 0, bytes, targetOffset, dataMoved );
 	
 	targetOffset += dataMoved;
 	dataMoved = m_length.getByteLength();
 	System.arraycopy( m_length.getLengthBytes(), 0, bytes, targetOffset, dataMoved );
 	
 	targetOffset += dataMoved;
 	dataMoved = m_value.getByteLength();
 	System.arraycopy( m_value.getValueBytes(), 0, bytes, targetOffset, dataMoved );
 	return bytes;
 }

/**
* Returns the byte array representing the tag of this TaggedData	 
* @return the tag
*/
 public byte[] getTagBytes()
 {
 	return m_tag.getTagBytes();
 }

/**
* Returns the array of bytes representing the length of this TaggedData 
* element	 
* @return the length data
*/
 public byte[] getLengthBytes()
 {
 	return m_length.getLengthBytes();
 }

/**
* Returns the array of bytes representing the value of this TaggedData
* @return the value data	 
*/
 public byte[] getValueBytes()
 {
 	return m_value.getValueBytes();
 }

/**
* Returns whether this TaggedData element is a compound data structure
* @return <CODE>true</CODE> if this element is a compound data structure, 
* <CODE>false</CODE> otherwise
*/
 public boolean isCompound()
 {
 	return m_tag.isCompoundTag(); 	
 }

/**
* This is a helper function for the (internal) constructor.  
* It strips bytes from the front of the 
* passed-in data, to get the TaggedData to the next segment of data.
* This is used as part of the process of breaking the data into
* the Tag, Length, and Value for each 
* nested TaggedData element.	 
* @param data the array of bytes containing the data 
* to prune
* @param bytesToPrune number of bytes to prune from the front
* @return byte[] a newly allocated array of bytes containing the
* data without the front bytes
*/
 private byte[] pruneFront( byte[] data, int bytesToPrune )
 {
 	// bytesToPrune must not exceed data.length, or the array allocation throws; pruning all of it
 	// gives an empty array.
 	byte[] prunedData = new byte[data.length - bytesToPrune];
 	System.arraycopy( data, bytesToPrune, prunedData, 0, (data.length-bytesToPrune) );
 	return prunedData;
 }

/**
* Returns an array of TaggedData elements if this TaggedData element
* is compound, and the array will be zero length if this TaggedData
* element is primitive
* @return TaggedData[] array of elements contained in this TaggedData
* element, or an array of zero length if this element is primitive
*/
 public TaggedData[] getContainedElements()
 {	
 	TaggedData[] tlvs;
 	TaggedData aTlv = null;
 	Vector tlvVector = new Vector();
 	
 	// A primitive element returns an empty array without its value bytes being looked at.
 	if ( this.isCompound() ) {
		byte[] bytes = this.getValueBytes();
		// An empty compound value yields no elements and the loop never runs.
		boolean finished = ( bytes.length == 0 );
		while ( !finished ){
			aTlv = new TaggedData( bytes );
			tlvVector.addElement( aTlv );
			
			// Parsing stops when the element just read covers all remaining bytes. Otherwise it is
			// cut off and the next element is read from the rest; for example, with 10 bytes left
			// and a 4-byte element, the next pass starts on 6 bytes.
			if ( aTlv.getByteLength() == bytes.length ) {
				// we're done
				finished = true;
			} else {
				bytes = pruneFront( bytes, (int)aTlv.getByteLength() );
			}
		}
		
		if ( aTlv != null ) {
			if ( aTlv.getByteLength() != bytes.length ) {
				Message.error( this.getClass().getName() + ": unmatched data in TLV" );
			}
		}
		
		tlvs = new TaggedData[tlvVector.size()];
		((Vector)tlvVector).copyInto( tlvs );
	} else {
		// value is a 0-length array
		tlvs = new TaggedData[0];
	}

 	return tlvs;
 }


/**
* Returns the total length of this TaggedData,
* that is, the effective total bytes required for
* the Tag, Length, and Value	 
* @return long the number of bytes in this TaggedData
*/
 public long getByteLength()
 {
 	return (m_tag.getByteLength() + m_length.getByteLength() + m_value.getByteLength() );
 }

/**
*	A TaggedData structure is composed of a Tag, a Length
* 	and a Value.  This allows instances of TaggedData to 
* 	represent a TLV-encoded data structure
*/
}
