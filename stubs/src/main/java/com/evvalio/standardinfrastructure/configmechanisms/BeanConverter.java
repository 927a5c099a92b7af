// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.BeanConverter,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the stored (file) form of config beans.
 */
public interface BeanConverter {

    /**
     * Reads one bean.
     * @param inputStream the stored form (FileBeanStore hands in a FileInputStream)
     * @param type the classification of the bean
     * @return the bean, or null when the converter does not handle the classification
     */
    ConfigBean constructBean(InputStream inputStream, String type) throws IllegalConstructionException;

    /**
     * Writes one bean.
     * @param bean the bean
     * @param output where to write its stored form
     */
    void constructObject(ConfigBean bean, OutputStream output) throws IllegalConstructionException;
}
