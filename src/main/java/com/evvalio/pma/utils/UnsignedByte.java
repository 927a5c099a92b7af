package com.evvalio.pma.utils;

/**
 *  A byte seen as an unsigned value from 0 to 255, with access to its single
 *  bits.  Bits are numbered from 0 (least significant) to 7 (most
 *  significant).
 */
public class UnsignedByte
{
  /** The bits of this byte */
  private byte m_value;

  /**
   * @param value the byte whose bits this object holds
   */
  public UnsignedByte(byte value)
  {
    m_value = value;
  }

  /**
   * @param bit the bit number, 0 to 7
   * @return true if the bit is set
   */
  public boolean isBitSet(int bit)
  {
    checkBit(bit);
    // For bit 7 the mask is 128. A negative byte is sign-extended before the and, so bit 7 still
    // shows: (byte) -1 & 128 = 128.
    return (m_value & (1 << bit)) != 0;
  }

  /**
   * Sets or clears one bit.
   *
   * @param bit the bit number, 0 to 7
   * @param set true to set the bit, false to clear it
   */
  public void setBit(int bit, boolean set)
  {
    checkBit(bit);
    if (set)
    {
      m_value = (byte)(m_value | (1 << bit));
    }
    else
    {
      // The int ~(1 << bit) has its upper bits set, and the cast drops them. For bit 7, ~128 is
      // 0xFFFFFF7F, which becomes 0x7F.
      m_value = (byte)(m_value & ~(1 << bit));
    }
  }

  /**
   * @param mask the bits wanted
   * @return the bits of this byte that are also set in the mask
   */
  public byte getBits(byte mask)
  {
    return (byte)(m_value & mask);
  }

  /**
   * @return the unsigned value, 0 to 255
   */
  public int intValue()
  {
    // The mask undoes sign extension, so (byte) -1 gives 255 rather than -1.
    return m_value & 0xFF;
  }

  /**
   * @return the bits as a (signed) byte
   */
  public byte byteValue()
  {
    return m_value;
  }

  private void checkBit(int bit)
  {
    // Without this check, 1 << 8 = 256 falls outside the byte. isBitSet would always answer false
    // and setBit would change nothing.
    if (bit < 0 || bit > 7)
    {
      throw new IllegalArgumentException("Bit number must be 0 to 7: " + bit);
    }
  }
}
