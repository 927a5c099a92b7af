// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.CloneHelper,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.lang.reflect.Array;
import java.util.Date;

/**
 * Deep-copy helpers for the parts of config beans. A null argument gives a null result.
 */
public abstract class CloneHelper {

    /**
     * Gives the copy the same header values as the original, in a header object of its own.
     * @param clone the (shallow) copy to complete
     * @param original the bean it was copied from
     * @return the completed copy
     */
    public static ConfigBean cloneConfigBean(ConfigBean clone, ConfigBean original) {
        if (clone == null) {
            return null;
        }
        VersionHeaderBean header = original == null ? null : original.getHeader();
        clone.setHeader(header == null ? null : (VersionHeaderBean) header.clone());
        return clone;
    }

    /**
     * Copies each element of the array by its own clone().
     * @param beans the array to copy
     * @param type an array of the element type wanted for the result (its length is ignored)
     * @return a new array of the runtime type of <code>type</code>
     */
    public static CloneableBean[] cloneCloneableBeanArray(CloneableBean[] beans, CloneableBean[] type)
            throws CloneNotSupportedException {
        if (beans == null) {
            return null;
        }
        CloneableBean[] copy = (CloneableBean[]) Array.newInstance(type.getClass().getComponentType(), beans.length);
        for (int i = 0; i < beans.length; i++) {
            copy[i] = beans[i] == null ? null : (CloneableBean) beans[i].clone();
        }
        return copy;
    }

    /** @return a copy of the date, of the same class (java.util.Date, java.sql.Date ...) */
    public static <T extends Date> T cloneDate(T date) {
        return date == null ? null : (T) date.clone();
    }

    public static VersionBean cloneVersionBean(VersionBean bean) {
        return bean == null ? null : (VersionBean) bean.clone();
    }

    public static VersionBean[] cloneVersionBeanArray(VersionBean[] beans) {
        if (beans == null) {
            return null;
        }
        VersionBean[] copy = new VersionBean[beans.length];
        for (int i = 0; i < beans.length; i++) {
            copy[i] = cloneVersionBean(beans[i]);
        }
        return copy;
    }
}
