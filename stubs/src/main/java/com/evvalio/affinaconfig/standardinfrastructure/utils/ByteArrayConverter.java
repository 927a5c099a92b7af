// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.ByteArrayConverter,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

/**
 * Byte arrays (and single bytes) as hexadecimal text, two digits a byte; the text reads as a
 * byte array (spaces are ignored).
 */
public class ByteArrayConverter implements ObjectConverter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public String[] getObjectTypes() {
        return new String[] { byte[].class.getName(), Byte.class.getName() };
    }

    public Object convertString(String input) throws ConversionException {
        if (input == null) {
            return new byte[0];
        }
        String s = input.replaceAll("\\s", "");
        if (s.length() % 2 != 0) {
            throw new ConversionException(this, input);
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new ConversionException(this, input);
            }
            bytes[i] = (byte) (hi * 16 + lo);
        }
        return bytes;
    }

    public String convertObject(Object input) throws ConversionException {
        byte[] bytes;
        if (input instanceof byte[]) {
            bytes = (byte[]) input;
        } else if (input instanceof Byte) {
            bytes = new byte[] { ((Byte) input).byteValue() };
        } else {
            throw new ConversionException(this, input);
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }
}
