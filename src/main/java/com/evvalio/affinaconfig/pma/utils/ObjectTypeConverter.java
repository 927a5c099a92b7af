/*
 * Translates between Java class names and short type labels in both directions, using two static
 * maps filled once by the static initializer through addPair. parse turns a label into an
 * ObjectType that carries the class name, and print turns an ObjectType back into its label; any
 * value missing from a map passes through unchanged. Because addPair writes both directions, a
 * label given to two class names keeps only the class name added last in the label-to-class map.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ObjectType;
import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Class to convert between a ObjectType class instance of a class instance
 */
public class ObjectTypeConverter
{
    private static final String TYPE_STRING_LABEL = "string";
    private static final String TYPE_STRING_ARRAY_LABEL = "stringArray";
    private static final String TYPE_INT_LABEL = "int";
    private static final String TYPE_SQL_DATE_LABEL = "date";
    private static final String TYPE_BYTE_ARRAY_LABEL = "byteArray";
    private static final String TYPE_VERSIONABLE_LABEL = "versionable";
    private static final String TYPE_NULL_LABEL = "null";

    /**
     * Each constant holds the runtime class name of a sample instance, for example
     * "java.lang.String" here and "[Ljava.lang.String;" for the array below.
     */
    public static final String REAL_TYPE_STRING                 = new String().getClass().getName();
    public static final String REAL_TYPE_STRING_ARRAY           = new String[0].getClass().getName();
    public static final String REAL_TYPE_INT                    = new Integer(0).getClass().getName();
    public static final String REAL_TYPE_UTIL_DATE              = new Date(0).getClass().getName();
    public static final String REAL_TYPE_SQL_DATE               = new java.sql.Date(0).getClass().getName();
    public static final String REAL_TYPE_BYTE                   = new Byte((byte) 0).getClass().getName();
    public static final String REAL_TYPE_BYTE_ARRAY             = new byte[0].getClass().getName();
    public static final String REAL_TYPE_VERSIONABLE            = new VersionBean("", "", "", "").getClass().getName();
    public static final String REAL_TYPE_NULL                   = null;
    public static final String REAL_TYPE_CLASSIFIED_SECURITY_DATA = new ClassifiedSecurityDataSetGroupBean().getClass().getName();
    public static final String REAL_TYPE_SECURITY_DATA             = new SecurityDataSetGroupBean().getClass().getName();

    /**
     * Keys are class names and values are labels; ALL_LABEL_TYPES holds the same pairs reversed,
     * and addPair keeps the two maps in step.
     */
    protected static HashMap ALL_REAL_TYPES = new HashMap();
    protected static HashMap ALL_LABEL_TYPES = new HashMap();

    static
    {
        addPair(ObjectTypeConverter.REAL_TYPE_STRING, ObjectTypeConverter.TYPE_STRING_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_STRING_ARRAY, ObjectTypeConverter.TYPE_STRING_ARRAY_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_INT, ObjectTypeConverter.TYPE_INT_LABEL);
        // The util and sql dates share one label, so print gives "date" for either, but
        // parse("date") yields the sql date class because that pair is added second.
        addPair(ObjectTypeConverter.REAL_TYPE_UTIL_DATE, ObjectTypeConverter.TYPE_SQL_DATE_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_SQL_DATE, ObjectTypeConverter.TYPE_SQL_DATE_LABEL);
        // As with the dates, the byte wrapper and the byte array share a label, and the array wins
        // the reverse lookup because it is added later.
        addPair(ObjectTypeConverter.REAL_TYPE_BYTE, ObjectTypeConverter.TYPE_BYTE_ARRAY_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_BYTE_ARRAY, ObjectTypeConverter.TYPE_BYTE_ARRAY_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_VERSIONABLE, ObjectTypeConverter.TYPE_VERSIONABLE_LABEL);
        addPair(ObjectTypeConverter.REAL_TYPE_NULL, ObjectTypeConverter.TYPE_NULL_LABEL);
        // These two types use their own class names as labels, so parse and print return them
        // unchanged.
        addPair(ObjectTypeConverter.REAL_TYPE_CLASSIFIED_SECURITY_DATA, ObjectTypeConverter.REAL_TYPE_CLASSIFIED_SECURITY_DATA);
        addPair(ObjectTypeConverter.REAL_TYPE_SECURITY_DATA, ObjectTypeConverter.REAL_TYPE_SECURITY_DATA);
    }

    /**
     * Returns the map's live key view, which includes the null key added for REAL_TYPE_NULL.
     */
    public static Set getAllRealTypes()
    {
        return ALL_REAL_TYPES.keySet();
    }

    /**
     * A later call with a type1 or type2 that is already present overwrites the earlier entry in
     * that direction only.
     */
    protected static void addPair(String type1, String type2)
    {
        ALL_REAL_TYPES.put(type1, type2);
        ALL_LABEL_TYPES.put(type2, type1);
    }

    /**
     * For example, parse("int") gives an ObjectType of "java.lang.Integer", while an unknown label
     * such as "foo" becomes the type "foo" itself.
     */
    public static ObjectType parse(String label)
    {
        final String realType = (String) ALL_LABEL_TYPES.get(label);

        if (realType == null)
        {
            return new ObjectType(label);
        }

        return new ObjectType(realType);
    }

    /**
     * For example, an ObjectType of "java.lang.Integer" prints as "int", and an unmapped type
     * prints as its own type string.
     */
    public static String print(final ObjectType realType)
    {
        final String label = (String) ALL_REAL_TYPES.get(realType.getType());

        if (label == null)
        {
            return realType.getType();
        }

        return label;
    }
}
