// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The registry of all config types, by classification, in the order they were registered.
 */
public class ConfigTypeRegistry {

    private static final ConfigTypeRegistry instance = new ConfigTypeRegistry();

    private final LinkedHashMap<String, ConfigType> types = new LinkedHashMap<String, ConfigType>();

    /** @return the registry of the program */
    public static ConfigTypeRegistry getInstance() {
        return instance;
    }

    /** Registers a type; a type of the same name registered before is replaced. */
    public synchronized void register(ConfigType type) {
        types.put(type.getName(), type);
    }

    /** @return the type of the classification, or null */
    public synchronized ConfigType getConfigType(String classification) {
        return types.get(classification);
    }

    /**
     * @return all types, each after the registered types its dependencies refer to (references to
     *         its own type or to types not registered do not count; types in a cycle keep their
     *         registration order)
     */
    public synchronized List<ConfigType> getConfigTypesInDependencyOrder() {
        List<ConfigType> ordered = new ArrayList<ConfigType>();
        Set<String> done = new HashSet<String>();
        List<ConfigType> left = new ArrayList<ConfigType>(types.values());
        while (!left.isEmpty()) {
            ConfigType next = null;
            for (ConfigType type : left) {
                if (dependenciesDone(type, done)) {
                    next = type;
                    break;
                }
            }
            if (next == null) {
                next = left.get(0);
            }
            left.remove(next);
            ordered.add(next);
            done.add(next.getName());
        }
        return ordered;
    }

    private boolean dependenciesDone(ConfigType type, Set<String> done) {
        ConfigTypeDependency[] deps = type.getDependencies();
        for (int i = 0; i < deps.length; i++) {
            String cls = deps[i].getDependantClassification();
            if (cls == null || cls.equals(type.getName()) || !types.containsKey(cls)) {
                continue;
            }
            if (!done.contains(cls)) {
                return false;
            }
        }
        return true;
    }
}
