// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.MergeHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Merges a command bean into a bean of the same classification: every property that the
 * command bean sets (not null; for primitives not 0 or false) overrides the target's value, in the
 * bean and in its header.
 */
public class MergeHelper {

    /**
     * @param cmd the command bean whose values win
     * @param target the bean to merge into (normally a copy of the existing bean)
     * @return target, changed
     * @throws IllegalConstructionException if the beans are of different classifications
     */
    public static ConfigBean merge(ConfigBean cmd, ConfigBean target) throws IllegalConstructionException {
        if (cmd == null) {
            return target;
        }
        if (target == null || !cmd.getClass().equals(target.getClass())
                || !cmd.getClassification().equals(target.getClassification())) {
            throw new IllegalConstructionException("Cannot merge a " + cmd.getClassification() + " bean into a "
                    + (target == null ? "null" : target.getClassification()) + " bean");
        }
        VersionHeaderBean header = target.getHeader() == null ? new VersionHeaderBean()
                : (VersionHeaderBean) target.getHeader().clone();
        if (cmd.getHeader() != null) {
            copyProperties(cmd.getHeader(), header, VersionHeaderBean.class);
        }
        copyProperties(cmd, target, cmd.getClass());
        target.setHeader(header);
        return target;
    }

    private static boolean isDefault(Object value) {
        if (value instanceof Boolean) {
            return !((Boolean) value).booleanValue();
        }
        if (value instanceof Character) {
            return ((Character) value).charValue() == 0;
        }
        return value instanceof Number && ((Number) value).doubleValue() == 0;
    }

    private static void copyProperties(Object from, Object to, Class cls) throws IllegalConstructionException {
        try {
            BeanInfo info = Introspector.getBeanInfo(cls, Object.class);
            PropertyDescriptor[] props = info.getPropertyDescriptors();
            for (int i = 0; i < props.length; i++) {
                Method read = props[i].getReadMethod();
                Method write = props[i].getWriteMethod();
                if (read == null || write == null || "header".equals(props[i].getName())) {
                    continue;
                }
                Object value = read.invoke(from);
                if (value != null && !(read.getReturnType().isPrimitive() && isDefault(value))) {
                    write.invoke(to, value);
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalConstructionException("BeanMerge: " + e.getMessage(), e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalConstructionException("BeanMerge: " + e.getMessage(), e);
        }
    }
}
