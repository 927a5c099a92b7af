package com.evvalio.pma.utils;

import java.util.Vector;

/**
 *  A class to represent the length of a piece of data.  This class is used as
 *  part of a class that represents
 *  extensible byte information. This class implements part of BER encoding 
 *  for a length.
 */
class Length
{

  /**
   *  If the bit is set, the first byte (the byte containing this bit) is 
   *  telling us how many following bytes are used to define the length.
   */	
  private final static byte s_bytes_follow_bit = (byte)0x80;
 
  /**
   * When the most significant bit is set (value 128), it indicates that the
   * length bytes are being used to signify the length of the length
   */
   private final static byte s_bytes_follow = (byte)0x80; 

  /**
   * In combination with the BYTES_FOLLOW value, this value indicates that the 
   * byte is not only signifying the length but also representing the length 
   */
   private final static byte s_no_bytes_follow = (byte)0;

  /**
   * This mask signifies which bits within the first byte of the length bytes
   * indicate the number of bytes that follow it
   */
   private final static byte s_num_following_bytes_bits = (byte)0x7F;

   /** The value that is represented by this object */
  private long m_length = 0;
  
  /** The array of bytes that hold the length information */
  private byte m_lengthBytes[] = new byte [0];

  /**
   * Default constructor - sets length bytes to an empty array and the length
   * to zero.
   */
  public Length()
  {
    m_lengthBytes = new byte[0];
    m_length = 0;
  }
  /**
   * Construct a standard length object to represent the byte[] length information
   * that must be derived from the given parameter.
   * 
   * @param data the byte array that represents the length info.
   */
  public Length(byte[] data)
  {    
    // Only the length bytes at the start of data are read, and anything after them is ignored.
    m_lengthBytes = extractLengthBytes(data);
    setLengthBytes(m_lengthBytes);
  }
  /**
   * Construct a length object where the length is made up from the given long
   * value.  Then determine the appropriate byte code for the long length
   * 
   * @param newLength a long value to be placed as the current length of this
   * object.
   */
  public Length(long newLength)
  {
    // Example: 300 becomes 0x82 0x01 0x2C, while values below 128 take a single byte.
    m_length = newLength;
    m_lengthBytes = determineBytesFor(newLength);
  }

  /**
   * Get the length that is represented by this object.
   * 
   * @return long the length represented by this object.
   */
  public long getLength()
  {
    return m_length;
  }

  /**
   * Get the byte array that represents the extensible length contained in 
   * this object
   * 
   * @return byte[] a copy of the byte array of the length.
   */
  public byte[] getLengthBytes()
  {
    byte copy[] = new byte[m_lengthBytes.length]; 
    System.arraycopy(m_lengthBytes, 0, copy, 0, m_lengthBytes.length);
    return copy;
  }

  /**
   * Set the byte array that represents the extensible length for this object.
   * Then set the current length verbatem to the length bytes received.
   * 
   * @param newLength the bytes to be used as the length for this object.
   */
  public void setLengthBytes(byte[] newLength)
  {
    m_lengthBytes = new byte[newLength.length]; 
    System.arraycopy(newLength, 0, m_lengthBytes, 0, newLength.length);    
    m_length = determineLengthFrom(m_lengthBytes);
  }

  /**
   * Get the byte size of the length represented by this Length object
   * 
   * @return int the size of the byte array
   */
  public int getByteLength()
  {
    return m_lengthBytes.length;
  }

  /**
   * In the short form, one byte has bit 7 clear. In the long form, the low seven bits of the first
   * byte count the bytes that follow, and those bytes are copied along with it.
   */
  private byte[] extractLengthBytes(byte[] bytes)
  {
    
    UnsignedByte ub = new UnsignedByte(bytes[0]);
    
    byte lengthBytes[]; 
    
    if (ub.isBitSet(7))
    {
      // We have more than one byte to represent the length
    	byte numBytesByte = ub.getBits(s_num_following_bytes_bits);
      UnsignedByte numBytesUB = new UnsignedByte(numBytesByte);
      int numBytes = numBytesUB.intValue();
      
      lengthBytes = new byte[numBytes+1];
      for (int loop = 0; loop < numBytes+1; loop++)
      {
        lengthBytes[loop] = bytes[loop];
      }
    }
    else
    {
      // there is a one byte length
      lengthBytes = new byte[1];
      lengthBytes[0] = bytes[0];      
    }
    return lengthBytes;
  }

  /**
   * Determine the length represented by the received bytes.  The bytes received
   * are seen to represent the extensible length byte array already.  Do not
   * call this method with pure length bytes.
   */
  private long determineLengthFrom(byte[] bytes)
  {
    long length;
    UnsignedByte ub = new UnsignedByte(bytes[0]);
    if (ub.isBitSet(7))
    {
      // The first byte is telling us how many bytes are used to store the 
      // length.  
      byte numBytesByte = ub.getBits(s_num_following_bytes_bits);
      UnsignedByte numBytesUB = new UnsignedByte(numBytesByte);
      int numBytes = numBytesUB.intValue();
      // The array must hold exactly the header plus the counted bytes, otherwise it is rejected.
      if (bytes.length == numBytes+1)
      {
        // This is correct
        byte lengthBytes[] = new byte[numBytes];
        System.arraycopy(bytes, 1, lengthBytes, 0, numBytes);
        length = evaluate(lengthBytes);
      }
      else
      {
        length = 0;
        String message = "The length bytes are not formatted correctly";
        throw new IllegalArgumentException(message);
      }
    }
    else
    {
      // We have a one byte length signified.
      if (bytes.length == 0)
      {
        // The bytes are wrong
        length = 0;
        String message = "The length bytes are not formatted correctly";
        throw new IllegalArgumentException(message);
      }
      else
      {
        // Bit 7 is clear here, so the signed cast already yields 0 to 127.
        length = (long)bytes[0];
        
      }
    }
    
    
    return length;    
  }

  private byte[] determineBytesFor(long newLength)
  {
    byte[] lengthBytes;
    if (newLength < 128)
    {
      lengthBytes = new byte[1]; 
      lengthBytes[0] = (byte)newLength;
    }
    else
    {
      // must be at least 128, so you will have to calculate the bytes
      // that need to be stored
      boolean done = false;
      Vector byteValues = new Vector();
      long value = newLength;
      while (!done)
      {
        // Collects base-256 digits, least significant first, so 300 gives 44 and then 1.
        long div = value/256;
        long mod = value % 256;
        byteValues.addElement(new Integer((int)mod));
        if (div > 0)
        {
          value = div;
        }
        else
        {
          done = true;
        }
      }
      // have now got the vector of byte values
      if (byteValues.size() > 7)
      {
        // tooo many bytes required to store the length
        String message = "Length must be representable in 7 bytes or less";
        throw new IllegalArgumentException(message);
      }
      else
      {
        // the length fits in 7 bytes or fewer
        lengthBytes = new byte[byteValues.size()+1];
        // The header byte is the digit count with bit 7 set, for example 0x82 for two digits.
        UnsignedByte ub = new UnsignedByte((byte)byteValues.size());
        ub.setBit(7,true);
        lengthBytes[0] = ub.byteValue();
        // Digits are written most significant first.
        for (int loop = 0; loop < byteValues.size(); loop++)
        {
          // Note the vector is reversed hence the subtraction below
          Integer anInt = (Integer)byteValues.elementAt(byteValues.size()-loop-1);
          byte aByte = (byte)anInt.intValue();
          lengthBytes[loop+1] = aByte;
        }
      }
    }
    return lengthBytes;
  }

  private long evaluate(byte[] bytes)
  {
    long value = 0;
    // Accepts 1 to 7 bytes, read big-endian, so 0x01 0x2C gives 1*256 + 44 = 300.
    if ((bytes.length < 8) && (bytes.length > 0))
    {
      for (int loop = 0; loop < bytes.length; loop++)
      {
        UnsignedByte ub = new UnsignedByte(bytes[loop]);
        value += ub.intValue() * Math.pow(256, bytes.length - loop - 1);
      }

      
    }
    else
    {
      value = 0;
      String message = "Can only handle lengths represent between 1 to 7 bytes";
      throw new IllegalArgumentException(message);
    }
    return value;
  }


}
