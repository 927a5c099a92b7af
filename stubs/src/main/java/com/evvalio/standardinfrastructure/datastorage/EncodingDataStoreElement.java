/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.Date;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * A persistent named value of an {@link EncodingDataStore}. The value is kept as text together with a number
 * that says how to read the text back (the encoding): a String as it is, a number or boolean in its decimal or
 * word form, a Date as its milliseconds, a byte[] in hexadecimal, any other Serializable object as the Base64 text
 * of its Java serialization. Persistent objects are held by reference instead: a
 * {@link DataStoreElementReferenceable} in referenceValue, a {@link Versionable} in versionableValue.
 * The value is encoded when the element is made; elements are replaced, not changed, when a value changes.
 *
 * <p>Persistent fields (one table for the whole element tree; subclasses add their own):
 * <ul>
 * <li>primaryKey: BigDecimal, from sequencing</li>
 * <li>name: String</li>
 * <li>aliasName: String, may be null</li>
 * <li>encoding: int, one of the ENCODING_ codes below</li>
 * <li>encodedValue: String, the value as text; may be long (serialized objects): map it to a CLOB/large column</li>
 * <li>referenceValue: ValueHolderInterface, variable 1:1 to interface DataStoreElementReferenceable
 *     (implementors SimpleDataStore and its subclasses, TXNDataStore, SecurityDataSetGroup,
 *     ClassifiedSecurityDataSetGroup), basic indirection</li>
 * <li>versionableValue: ValueHolderInterface, variable 1:1 to interface Versionable, basic indirection</li>
 * <li>tl_owner: EncodingDataStore, the store whose elements map holds this element (the back-pointer of
 *     EncodingDataStore.elements); null for elements held elsewhere</li>
 * </ul>
 * The field decoded is a cache, not persistent.</p>
 */
public class EncodingDataStoreElement implements DataStoreElement, Serializable {

    /** The object cannot be stored in an element. */
    private static final int ENCODING_NOT_STORABLE = -1;
    private static final int ENCODING_NULL = 0;
    private static final int ENCODING_STRING = 1;
    private static final int ENCODING_INTEGER = 2;
    private static final int ENCODING_LONG = 3;
    private static final int ENCODING_BOOLEAN = 4;
    private static final int ENCODING_BIGDECIMAL = 5;
    private static final int ENCODING_DATE = 7;
    /** The project's code relies on byte[] being 12. */
    private static final int ENCODING_BYTEARRAY = 12;
    private static final int ENCODING_SERIALIZABLE = 20;
    private static final int ENCODING_REFERENCE = 30;
    private static final int ENCODING_VERSIONABLE = 31;

    private BigDecimal primaryKey;

    private String name;

    private String aliasName;

    private int encoding = ENCODING_NULL;

    private String encodedValue;

    private ValueHolderInterface referenceValue = new ValueHolder();

    private ValueHolderInterface versionableValue = new ValueHolder();

    private EncodingDataStore tl_owner;

    /** The decoded value (not persistent). */
    private transient Object decoded;

    /** Whether decoded holds the value. */
    private transient boolean isDecoded = false;

    public EncodingDataStoreElement() {
    }

    /**
     * Copies name, alias and value of the element (not its owner nor its key). A referenced object is shared, a
     * stored value is decoded again from the copied text.
     */
    public EncodingDataStoreElement(EncodingDataStoreElement element) {
        this.name = element.name;
        this.aliasName = element.aliasName;
        this.encoding = element.encoding;
        this.encodedValue = element.encodedValue;
        if (encoding == ENCODING_NOT_STORABLE) {
            this.decoded = element.decoded;
            this.isDecoded = true;
        } else if (encoding == ENCODING_REFERENCE) {
            this.referenceValue = new ValueHolder(element.referenceValue.getValue());
        } else if (encoding == ENCODING_VERSIONABLE) {
            this.versionableValue = new ValueHolder(element.versionableValue.getValue());
        }
    }

    /**
     * A value that can be neither encoded nor referenced (see {@link #getEncodingForObject}) is held in memory
     * only: the element keeps it while it lives but the database gets no value for it.
     */
    public EncodingDataStoreElement(String name, Object value) {
        this(name, value, null);
    }

    public EncodingDataStoreElement(String name, Object value, String aliasName) {
        this.name = name;
        this.aliasName = aliasName;
        setValue(value);
    }

    /******************************************************************************************************/
    /**
     * The encoding number for the object: {@link #ENCODING_NOT_STORABLE} (-1) for an object that can be neither
     * encoded nor referenced, {@link #ENCODING_NULL} (0) for null.
     */
    public static int getEncodingForObject(Object value) {
        if (value == null) {
            return ENCODING_NULL;
        }
        if (value instanceof String) {
            return ENCODING_STRING;
        }
        if (value instanceof byte[]) {
            return ENCODING_BYTEARRAY;
        }
        if (value instanceof Integer) {
            return ENCODING_INTEGER;
        }
        if (value instanceof Long) {
            return ENCODING_LONG;
        }
        if (value instanceof Boolean) {
            return ENCODING_BOOLEAN;
        }
        if (value.getClass() == BigDecimal.class) {
            return ENCODING_BIGDECIMAL;
        }
        if (value.getClass() == Date.class) {
            return ENCODING_DATE;
        }
        if (value instanceof DataStoreElementReferenceable) {
            return ENCODING_REFERENCE;
        }
        if (value instanceof Versionable) {
            return ENCODING_VERSIONABLE;
        }
        if (value instanceof Serializable) {
            return ENCODING_SERIALIZABLE;
        }
        return ENCODING_NOT_STORABLE;
    }

    /**
     * The name of an encoding number.
     */
    static String encodingName(int encoding) {
        switch (encoding) {
            case ENCODING_NULL: return "null";
            case ENCODING_STRING: return "String";
            case ENCODING_INTEGER: return "Integer";
            case ENCODING_LONG: return "Long";
            case ENCODING_BOOLEAN: return "Boolean";
            case ENCODING_BIGDECIMAL: return "BigDecimal";
            case ENCODING_DATE: return "Date";
            case ENCODING_BYTEARRAY: return "byte[]";
            case ENCODING_SERIALIZABLE: return "Serializable";
            case ENCODING_NOT_STORABLE: return "Object";
            case ENCODING_REFERENCE: return "Reference";
            case ENCODING_VERSIONABLE: return "Versionable";
            default: return "unknown";
        }
    }

    /******************************************************************************************************/
    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getEncoding() {
        return encodingName(encoding);
    }

    public Object getValue() {
        return getTrueValue();
    }

    /**
     * The value with the type it was stored with (a new copy of a byte[] each time is not made: callers must not
     * change the array).
     */
    public Object getTrueValue() {
        switch (encoding) {
            case ENCODING_REFERENCE:
                return referenceValue == null ? null : referenceValue.getValue();
            case ENCODING_VERSIONABLE:
                return versionableValue == null ? null : versionableValue.getValue();
            default:
                if (!isDecoded) {
                    decoded = decode(encoding, encodedValue);
                    isDecoded = true;
                }
                return decoded;
        }
    }

    /**
     * <p>Sets the store which holds this element. N.B., used by the framework and the stores only.</p>
     */
    public void tl_setOwner(EncodingDataStore owner) {
        this.tl_owner = owner;
    }

    /**
     * Sets the alias (used by the stores when they make an element of their own kind).
     */
    void tl_setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * The store which holds this element, or null.
     */
    EncodingDataStore tl_getOwner() {
        return tl_owner;
    }

    public String toString() {
        return name + "=" + getTrueValue();
    }

    /******************************************************************************************************/
    private void setValue(Object value) {
        int enc = getEncodingForObject(value);
        encoding = enc;
        referenceValue = new ValueHolder();
        versionableValue = new ValueHolder();
        encodedValue = null;
        if (enc == ENCODING_REFERENCE) {
            referenceValue.setValue(value);
        } else if (enc == ENCODING_VERSIONABLE) {
            versionableValue.setValue(value);
        } else if (enc != ENCODING_NOT_STORABLE) {
            encodedValue = encode(enc, value);
        }
        decoded = value;
        isDecoded = true;
    }

    private static String encode(int encoding, Object value) {
        switch (encoding) {
            case ENCODING_NULL:
                return null;
            case ENCODING_STRING:
                return (String) value;
            case ENCODING_DATE:
                return Long.toString(((Date) value).getTime());
            case ENCODING_BYTEARRAY:
                return toHex((byte[]) value);
            case ENCODING_SERIALIZABLE:
                return serialize(value);
            default:
                return value.toString();
        }
    }

    private static Object decode(int encoding, String text) {
        if (text == null) {
            return null;
        }
        switch (encoding) {
            case ENCODING_STRING: return text;
            case ENCODING_INTEGER: return Integer.valueOf(text);
            case ENCODING_LONG: return Long.valueOf(text);
            case ENCODING_BOOLEAN: return Boolean.valueOf(text);
            case ENCODING_BIGDECIMAL: return new BigDecimal(text);
            case ENCODING_DATE: return new Date(Long.parseLong(text));
            case ENCODING_BYTEARRAY: return fromHex(text);
            case ENCODING_SERIALIZABLE: return deserialize(text);
            default: return null;
        }
    }

    private static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize a " + value.getClass().getName() + ": " + e, e);
        }
    }

    private static Object deserialize(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text))) {
                protected Class<?> resolveClass(java.io.ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read back a stored serialized value: " + e, e);
        }
    }

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            text[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(text);
    }

    private static byte[] fromHex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
