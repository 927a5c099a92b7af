// Replacement for the outside type com.evvalio.standardinfrastructure.configmechanisms.ConfigType,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configmechanisms;

/**
 * One config type: its classification, the references its beans hold to other types, the
 * converter that reads and writes its files and the store that persists it.
 */
public class ConfigType {

    private final String name;
    private final ConfigTypeDependency[] dependencies;
    private final BeanConverter converter;
    private final DbStore dbStore;

    public ConfigType(String name, ConfigTypeDependency[] dependencies, BeanConverter converter, DbStore dbStore) {
        this.name = name;
        this.dependencies = dependencies == null ? new ConfigTypeDependency[0] : dependencies;
        this.converter = converter;
        this.dbStore = dbStore;
    }

    /** @return the classification of the type */
    public String getName() {
        return name;
    }

    public ConfigTypeDependency[] getDependencies() {
        return dependencies;
    }

    public BeanConverter getConverter() {
        return converter;
    }

    public DbStore getDbStore() {
        return dbStore;
    }

    public String toString() {
        return "ConfigType[" + name + "]";
    }
}
