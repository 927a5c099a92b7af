// Replacement for the outside type com.evvalio.affinaconfig.standardinfrastructure.BaseExport,
// written from its callers in this project.
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Base of the configuration export: writes every configuration object of every registered
 * config type (each through its type's DbStore and BeanConverter) into a FileBeanStore.
 * <p>
 * Arguments: <code>-dir &lt;directory&gt;</code> (or <code>-d</code>, or the directory alone);
 * without one the system property <code>ExportDir</code> is used, else <code>export</code>.
 */
public abstract class BaseExport {

    private static final Logger log = Logger.getLogger(BaseExport.class);

    /** System property naming the export directory when no argument does. */
    private static final String DIR_PROPERTY = "ExportDir";

    /** The directory to export into. */
    protected String dir;

    /** The registry whose types are exported. */
    private final ConfigTypeRegistry registry = ConfigTypeRegistry.getInstance();

    public BaseExport() {
        dir = System.getProperty(DIR_PROPERTY, "export");
    }

    /**
     * @param args the command line arguments
     * @throws IllegalArgumentException for an unknown option or a missing value
     */
    public BaseExport(String[] args) {
        this();
        for (int i = 0; args != null && i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-dir") || arg.equals("-d") || arg.equals("--dir")) {
                if (i + 1 >= args.length) {
                    throw new IllegalArgumentException("Usage: Export [-dir] <directory>: " + arg + " needs a value");
                }
                dir = args[++i];
            } else if (arg.startsWith("-")) {
                throw new IllegalArgumentException("Usage: Export [-dir] <directory>: unknown option " + arg);
            } else {
                dir = arg;
            }
        }
    }

    /**
     * Writes all objects of all registered types.
     * @param fbs the store to write into
     * @return the number of objects written
     * @throws Exception when an object cannot be read or written
     */
    public int export(FileBeanStore fbs) throws Exception {
        int count = 0;
        fbs.getDirectory().mkdirs();
        List<ConfigType> types = registry.getConfigTypesInDependencyOrder();
        for (ConfigType type : types) {
            ConfigBean[] beans = type.getDbStore().locateAll(type.getName());
            Set<File> written = new HashSet<File>();
            for (int i = 0; i < beans.length; i++) {
                if (!type.getName().equals(beans[i].getClassification())) {
                    continue;
                }
                File file = fbs.writeBean(beans[i], type.getConverter());
                if (!written.add(file)) {
                    log.warn("Two " + type.getName() + " objects map to file " + file + "; the later one is kept");
                }
                count++;
            }
            log.info("Exported " + beans.length + " " + type.getName() + " objects to " + fbs.getDirectory());
        }
        return count;
    }
}
