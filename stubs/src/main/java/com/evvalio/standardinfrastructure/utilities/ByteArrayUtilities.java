/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.util.Arrays;

/**
 * Conversions between byte arrays and their hexadecimal text form, and a byte array comparison.
 * Hex text is written in lower case; byteify reads either case.
 */
public final class ByteArrayUtilities
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteArrayUtilities()
    {
    }

    /**
     * Parses hexadecimal text ("0A1b2c", white space between digits allowed) into bytes.
     * Throws NumberFormatException for a non-hex character or an odd number of digits.
     */
    public static byte[] byteify(String hex)
    {
        if (hex == null)
        {
            return null;
        }
        StringBuilder digits = new StringBuilder(hex.length());
        for (int i = 0; i < hex.length(); i++)
        {
            char c = hex.charAt(i);
            if (!Character.isWhitespace(c))
            {
                digits.append(c);
            }
        }
        if (digits.length() % 2 != 0)
        {
            throw new NumberFormatException("Odd number of hex digits: \"" + hex + "\"");
        }
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++)
        {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new NumberFormatException("Not a hex string: \"" + hex + "\"");
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /** Hex text of the bytes, two digits per byte, bytes separated by one space ("0a 1b 2c"). */
    public static String stringify(byte[] data)
    {
        return toHex(data, true);
    }

    /** Hex text of the bytes, two digits per byte, no separators ("0a1b2c"). */
    public static String stringify_nospaces(byte[] data)
    {
        return toHex(data, false);
    }

    /** True when both arrays are null, or both hold the same bytes. */
    public static boolean areEqual(byte[] first, byte[] second)
    {
        return Arrays.equals(first, second);
    }

    private static String toHex(byte[] data, boolean spaces)
    {
        if (data == null)
        {
            return null;
        }
        StringBuilder result = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++)
        {
            if (spaces && i > 0)
            {
                result.append(' ');
            }
            result.append(HEX[(data[i] >> 4) & 0x0f]);
            result.append(HEX[data[i] & 0x0f]);
        }
        return result.toString();
    }
}
