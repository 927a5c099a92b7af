// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A directory of config beans as XML files, one file per bean, laid out by category:
 * <pre>
 *   dir/&lt;scope name&gt;/&lt;classification&gt;/&lt;id&gt;/&lt;version&gt;.xml
 * </pre>
 * (the layout that Import.checkForValidConfigurationFile checks: a category directory two levels
 * above each file, the scope directories directly under dir). Reading takes every .xml file at
 * any depth below a category directory; category names match ignoring case. Files are read and
 * written through the config type's BeanConverter.
 */
public class FileBeanStore {

    private final File dir;

    public FileBeanStore(String dir) {
        this.dir = new File(dir);
    }

    /** @return the root directory */
    public File getDirectory() {
        return dir;
    }

    /** @return the names of the scope directories, sorted */
    private String[] getScopeNames() {
        File[] scopes = dir.listFiles();
        List<String> names = new ArrayList<String>();
        if (scopes != null) {
            for (int i = 0; i < scopes.length; i++) {
                if (scopes[i].isDirectory()) {
                    names.add(scopes[i].getName());
                }
            }
        }
        String[] result = names.toArray(new String[names.size()]);
        Arrays.sort(result);
        return result;
    }

    /** @return the XML files of the classification in all scope directories, sorted by path */
    private File[] getFiles(String classification) {
        List<File> files = new ArrayList<File>();
        String[] scopes = getScopeNames();
        for (int s = 0; s < scopes.length; s++) {
            File[] categories = new File(dir, scopes[s]).listFiles();
            if (categories == null) {
                continue;
            }
            Arrays.sort(categories);
            for (int c = 0; c < categories.length; c++) {
                if (categories[c].isDirectory() && categories[c].getName().equalsIgnoreCase(classification)) {
                    collect(categories[c], files);
                }
            }
        }
        return files.toArray(new File[files.size()]);
    }

    private static void collect(File directory, List<File> files) {
        File[] entries = directory.listFiles();
        if (entries == null) {
            return;
        }
        Arrays.sort(entries);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isDirectory()) {
                collect(entries[i], files);
            } else if (entries[i].getName().toLowerCase().endsWith(".xml")) {
                files.add(entries[i]);
            }
        }
    }

    /**
     * Reads all beans of a classification.
     * @param classification the classification (category directory name)
     * @param converter the converter of the config type
     * @param errors receives an IllegalConstructionException (naming the file) for each file that
     *            cannot be read; when null, the first such error is thrown
     * @return the beans read, in file order (files the converter answers null for are left out)
     */
    public List<ConfigBean> readBeans(String classification, BeanConverter converter, List errors)
            throws IllegalConstructionException {
        List<ConfigBean> beans = new ArrayList<ConfigBean>();
        File[] files = getFiles(classification);
        for (int i = 0; i < files.length; i++) {
            try {
                ConfigBean bean = readBean(files[i], classification, converter);
                if (bean != null) {
                    beans.add(bean);
                }
            } catch (IllegalConstructionException e) {
                if (errors == null) {
                    throw e;
                }
                errors.add(e);
            }
        }
        return beans;
    }

    /** Reads one file as a bean of the classification. */
    private ConfigBean readBean(File file, String classification, BeanConverter converter)
            throws IllegalConstructionException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return converter.constructBean(in, classification);
        } catch (IOException e) {
            throw new IllegalConstructionException("Cannot read " + file + ": " + e.getMessage(), e);
        } catch (IllegalConstructionException e) {
            throw new IllegalConstructionException(file + ": " + e.getMessage(), e);
        } finally {
            close(in);
        }
    }

    /**
     * Writes a bean to dir/scope/classification/id/version.xml, replacing a file that is there.
     * @return the file written
     */
    public File writeBean(ConfigBean bean, BeanConverter converter) throws IllegalConstructionException {
        File file = getFile(bean);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            converter.constructObject(bean, out);
            written = true;
        } catch (IOException e) {
            throw new IllegalConstructionException("Cannot write " + file + ": " + e.getMessage(), e);
        } finally {
            close(out);
            if (!written) {
                file.delete();
            }
        }
        return file;
    }

    /** @return the file a bean is written to */
    private File getFile(ConfigBean bean) {
        File scopeDir = new File(dir, safeName(bean.getScopeName(), "default"));
        File typeDir = new File(scopeDir, safeName(bean.getClassification(), "unknown"));
        File idDir = new File(typeDir, safeName(bean.getId(), "unnamed"));
        return new File(idDir, safeName(bean.getVersion(), "unversioned") + ".xml");
    }

    /** Makes a name usable as a file name: characters other than letters, digits, '.', '-' and '_' become '_'. */
    private static String safeName(String name, String ifEmpty) {
        if (name == null || name.trim().length() == 0) {
            return ifEmpty;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' ? c : '_');
        }
        String s = sb.toString();
        return s.equals(".") || s.equals("..") ? s.replace('.', '_') : s;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    public String toString() {
        return "FileBeanStore[" + dir + "]";
    }
}
