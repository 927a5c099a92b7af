// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.affinaconfig.generated.ConfigurationVersion;
import com.evvalio.affinaconfig.generated.XMLVersion;
import com.evvalio.affinaconfig.generated.XMLVersionHeader;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Copies between config beans and the JAXB classes of the configuration files.
 * <p>
 * Headers and version references are copied field by field (VersionHeaderBean and
 * XMLVersionHeader, VersionBean and XMLVersion). The other fields are copied by property name:
 * each setter of the target takes the value of the source's getter (getX or isX) of the same name,
 * names compared without regard to case and to a leading "is", when the value can be converted to
 * the setter's type (same type, between numbers, booleans, strings and numbers, and between
 * java.util.Date, java.sql.Date, Timestamp and XMLGregorianCalendar). Properties of other types
 * (references, lists, nested elements) are left to the caller.
 */
public class XMLUtilities {

    /** Classification of the configuration a header refers to. */
    private static final String CONFIGURATION = ConfigurationBean.classification;

    private static final Object NO_VALUE = new Object();

    /**
     * Fills a config bean from its JAXB object: the header, then the simple properties.
     * @param xml the JAXB object (it has getHeader() answering an XMLVersionHeader)
     * @param bean the bean to fill
     */
    public static void setBean(AbstractJaxb1eaMarshallableObjectImpl xml, ConfigBean bean)
            throws IllegalConstructionException {
        Object xmlHeader = invokeGetter(xml, "getHeader");
        if (xmlHeader != null && !(xmlHeader instanceof XMLVersionHeader)) {
            throw new IllegalConstructionException("Header of " + xml.getClass().getName() + " is not an XMLVersionHeader");
        }
        bean.setHeader(createHeaderBean((XMLVersionHeader) xmlHeader));
        setObject(xml, bean);
    }

    /**
     * Fills a JAXB object from its config bean: the header, then the simple properties.
     * @param bean the bean
     * @param xml the JAXB object to fill (it has setHeader(XMLVersionHeader))
     */
    public static void setXML(ConfigBean bean, AbstractJaxb1eaMarshallableObjectImpl xml)
            throws IllegalConstructionException {
        Method setter = findMethod(xml.getClass(), "setHeader", XMLVersionHeader.class);
        if (setter == null) {
            throw new IllegalConstructionException(xml.getClass().getName() + " has no setHeader(XMLVersionHeader)");
        }
        invoke(setter, xml, createXMLHeader(bean.getHeader()));
        setObject(bean, xml);
    }

    /**
     * Copies the simple properties of one object into another (see the class comment).
     * @param from the source
     * @param to the target
     */
    public static void setObject(Object from, Object to) throws IllegalConstructionException {
        if (from == null || to == null) {
            return;
        }
        Map<String, Method> getters = getters(from.getClass());
        Method[] methods = to.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method setter = methods[i];
            String name = setter.getName();
            if (!name.startsWith("set") || name.length() <= 3 || setter.getParameterTypes().length != 1
                    || Modifier.isStatic(setter.getModifiers()) || name.equals("setHeader")) {
                continue;
            }
            Method getter = findGetter(getters, name.substring(3));
            if (getter == null) {
                continue;
            }
            Object value = invoke(getter, from);
            Object converted = convert(value, setter.getParameterTypes()[0]);
            if (converted != NO_VALUE) {
                invoke(setter, to, converted);
            }
        }
    }

    /**
     * @param xml a version reference of a file (null gives null)
     * @param classification the classification of the object referred to
     * @return the VersionBean
     */
    public static VersionBean createVersionBean(XMLVersion xml, String classification) {
        if (xml == null) {
            return null;
        }
        VersionBean bean = new VersionBean(xml.getScopeName(), xml.getId(), xml.getVersion(), classification);
        bean.setOrder(xml.getOrder());
        return bean;
    }

    /**
     * @param xmls a List of XMLVersion (null gives an empty array)
     * @param classification the classification of the objects referred to
     * @return the VersionBeans, in list order
     */
    public static VersionBean[] createVersionBeanArray(List xmls, String classification) {
        if (xmls == null) {
            return new VersionBean[0];
        }
        VersionBean[] beans = new VersionBean[xmls.size()];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = createVersionBean((XMLVersion) xmls.get(i), classification);
        }
        return beans;
    }

    /**
     * @param bean a version reference (null gives null)
     * @param classification the classification of the object referred to (the file form does not
     *            hold it)
     * @return the XMLVersion
     */
    public static XMLVersion createXMLVersion(VersionBean bean, String classification) {
        if (bean == null) {
            return null;
        }
        XMLVersion xml = new XMLVersion();
        xml.setScopeName(bean.getScopeName());
        xml.setId(bean.getId());
        xml.setVersion(bean.getVersion());
        xml.setOrder(bean.getOrder());
        return xml;
    }

    /**
     * Adds an XMLVersion for each VersionBean to a list (a null array adds nothing).
     */
    public static void createXMLVersionArray(VersionBean[] beans, List xmls, String classification) {
        if (beans == null) {
            return;
        }
        for (int i = 0; i < beans.length; i++) {
            xmls.add(createXMLVersion(beans[i], classification));
        }
    }

    /** @return the header bean of a file header (null gives null) */
    private static VersionHeaderBean createHeaderBean(XMLVersionHeader xml) {
        if (xml == null) {
            return null;
        }
        VersionHeaderBean header = new VersionHeaderBean();
        header.setId(xml.getId());
        header.setVersion(xml.getVersion());
        header.setName(xml.getName());
        header.setDescription(xml.getDescription());
        header.setNotes(xml.getNotes());
        header.setOwner(xml.getOwner());
        header.setCommand(xml.getCommand());
        header.setProductionStatus(xml.getProductionStatus());
        header.setScopeName(xml.getScopeName());
        header.setAreaName(xml.getAreaName());
        header.setOrder(xml.getOrder());
        if (xml.getConfiguration() != null) {
            header.setConfiguration(createVersionBean(xml.getConfiguration().getVersion(), CONFIGURATION));
        }
        return header;
    }

    /** @return the file header of a header bean (null gives null) */
    private static XMLVersionHeader createXMLHeader(VersionHeaderBean header) {
        if (header == null) {
            return null;
        }
        XMLVersionHeader xml = new XMLVersionHeader();
        xml.setId(header.getId());
        xml.setVersion(header.getVersion());
        xml.setName(header.getName());
        xml.setDescription(header.getDescription());
        xml.setNotes(header.getNotes());
        xml.setOwner(header.getOwner());
        xml.setCommand(header.getCommand());
        xml.setProductionStatus(header.getProductionStatus());
        xml.setScopeName(header.getScopeName());
        xml.setAreaName(header.getAreaName());
        xml.setOrder(header.getOrder());
        if (header.getConfiguration() != null) {
            ConfigurationVersion config = new ConfigurationVersion();
            config.setVersion(createXMLVersion(header.getConfiguration(), CONFIGURATION));
            xml.setConfiguration(config);
        }
        return xml;
    }

    /** Getters (getX, isX without parameters) by lower-case property name. */
    private static Map<String, Method> getters(Class cls) {
        Map<String, Method> getters = new HashMap<String, Method>();
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                    || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = m.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            }
            if (property != null && !getters.containsKey(property.toLowerCase())) {
                getters.put(property.toLowerCase(), m);
            }
        }
        return getters;
    }

    /** Finds the getter of a property; "IsX" and "X" find each other's getters. */
    private static Method findGetter(Map<String, Method> getters, String property) {
        String key = property.toLowerCase();
        Method m = getters.get(key);
        if (m == null && key.startsWith("is") && key.length() > 2) {
            m = getters.get(key.substring(2));
        }
        if (m == null) {
            m = getters.get("is" + key);
        }
        return m;
    }

    /**
     * @return the value converted to the type, or NO_VALUE when it cannot be converted (or is
     *         null for a primitive type)
     */
    private static Object convert(Object value, Class type) {
        if (value == null) {
            return type.isPrimitive() ? NO_VALUE : null;
        }
        Class boxed = box(type);
        if (boxed.isInstance(value)) {
            if (value instanceof Date && value.getClass() != boxed) {
                return convertDate((Date) value, boxed);
            }
            return value;
        }
        if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
            return convertNumber((Number) value, boxed);
        }
        if (value instanceof String && (Number.class.isAssignableFrom(boxed) || boxed == Boolean.class)) {
            String s = ((String) value).trim();
            if (s.length() == 0) {
                return type.isPrimitive() ? NO_VALUE : null;
            }
            try {
                if (boxed == Boolean.class) {
                    return Boolean.valueOf(s);
                }
                return convertNumber(new BigDecimal(s), boxed);
            } catch (NumberFormatException e) {
                return NO_VALUE;
            }
        }
        if (boxed == String.class && (value instanceof Number || value instanceof Boolean)) {
            return value.toString();
        }
        if (value instanceof Date && Date.class.isAssignableFrom(boxed)) {
            return convertDate((Date) value, boxed);
        }
        if (value instanceof Date && boxed == XMLGregorianCalendar.class) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime((Date) value);
            try {
                return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
            } catch (DatatypeConfigurationException e) {
                return NO_VALUE;
            }
        }
        if (value instanceof XMLGregorianCalendar && Date.class.isAssignableFrom(boxed)) {
            return convertDate(((XMLGregorianCalendar) value).toGregorianCalendar().getTime(), boxed);
        }
        return NO_VALUE;
    }

    private static Object convertDate(Date date, Class type) {
        if (type == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        } else if (type == java.sql.Timestamp.class) {
            return new java.sql.Timestamp(date.getTime());
        } else if (type == java.sql.Time.class) {
            return new java.sql.Time(date.getTime());
        } else if (type == Date.class) {
            return new Date(date.getTime());
        }
        return NO_VALUE;
    }

    private static Object convertNumber(Number n, Class type) {
        if (type == Integer.class) {
            return Integer.valueOf(n.intValue());
        } else if (type == Long.class) {
            return Long.valueOf(n.longValue());
        } else if (type == Short.class) {
            return Short.valueOf(n.shortValue());
        } else if (type == Byte.class) {
            return Byte.valueOf(n.byteValue());
        } else if (type == Double.class) {
            return Double.valueOf(n.doubleValue());
        } else if (type == Float.class) {
            return Float.valueOf(n.floatValue());
        } else if (type == BigInteger.class) {
            return n instanceof BigDecimal ? ((BigDecimal) n).toBigInteger() : BigInteger.valueOf(n.longValue());
        } else if (type == BigDecimal.class) {
            return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
        }
        return NO_VALUE;
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    private static Method findMethod(Class cls, String name, Class param) {
        try {
            return cls.getMethod(name, new Class[] { param });
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invokeGetter(Object target, String name) {
        try {
            Method m = target.getClass().getMethod(name, new Class[0]);
            return m.invoke(target);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Object invoke(Method m, Object target, Object... args) throws IllegalConstructionException {
        try {
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalConstructionException("Cannot call " + m + ": " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw new IllegalConstructionException("Cannot call " + m + ": " + cause, cause);
        }
    }

    /** Not for instances. */
    private XMLUtilities() {
    }
}
