package com.evvalio.pma.utils;

/**
 *  This class represents the tag value of a piece of data.  Viz itu:  T,L,and V
 * terminology.
 *
 */
class Tag 
{
  /** The simple byte array value for a Tag */
  private byte m_tagValue[];

  /**
   * Default constructor.  Creates an empty tag.
   */
  public Tag()
  {
    m_tagValue = new byte[0];

  }

  /**
   * Construct a Tag from the received data bytes.
   */
  public Tag(byte[] data)
  {
    // Every tag is taken as one byte, so only the first byte of data becomes the tag.
    m_tagValue = extractTagBytes(data);
  }

  /**
   * If another tag needs to be used to replace the one that this Tag object 
   * represents, that new tag can be set with this method.
   * 
   * @param newTag the tag bytes to replace the current tag.
   */
  public void setTagBytes(byte[] newTag)
  {
    // The array is copied, so later changes made by the caller do not reach this tag.
    m_tagValue = new byte[newTag.length]; 
    System.arraycopy(newTag, 0, m_tagValue, 0, newTag.length);
  }

  /**
   * Get the byte array that represents the Tag and return it.
   * 
   * @return byte[] a copy of the byte array representing the tag.
   */
  public byte[] getTagBytes()
  {
    byte copy[] = new byte[m_tagValue.length]; 
    System.arraycopy(m_tagValue, 0, copy, 0, m_tagValue.length);
    return copy;
  }

  /**
   * Get the byte length.  This will be used within the context of an overall 
   * T,L,V object 
   * 
   * @return int the byte length of the Tag.
   */
  public int getByteLength()
  {
    return m_tagValue.length;
  }

  /**
   * Determines whether this tag is a compound tag.
   * 
   * @return boolean true if the compound bit is set (6th bit) and false
   * otherwise.
   */
  public boolean isCompoundTag()
  {
    // Bit 5 (0x20) marks a constructed tag. An empty tag, as built by the default constructor,
    // throws here.
    UnsignedByte ub = new UnsignedByte(m_tagValue[0]);
    return ub.isBitSet(5);
  }

  /**
   * Extract the byte array that constitutes the Tag from the given data array.
   * 
   * @param bytes the byte array that contains the tag to be extracted.
   * @return byte[] the extracted byte array representing the tag.
   */
  byte[] extractTagBytes(byte[] bytes)
  {
    // All tags are taken to be one byte in length.
    byte copy[] = new byte[1];
    // Only bytes[0] is read, and an empty array throws.
    copy[0] = bytes[0];
    return copy;
  }

}
