/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStoreElement,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;

/**
 * An element of a {@link SimpleTransDataStore}: a name, an optional alias and a value, kept in memory only.
 */
public class SimpleTransDataStoreElement implements DataStoreElement, Serializable {

    private final String name;

    private final String aliasName;

    private final Object value;

    public SimpleTransDataStoreElement(String name, Object value) {
        this(name, value, null);
    }

    public SimpleTransDataStoreElement(String name, Object value, String aliasName) {
        this.name = name;
        this.value = value;
        this.aliasName = aliasName;
    }

    public String getName() {
        return name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getEncoding() {
        return EncodingDataStoreElement.encodingName(EncodingDataStoreElement.getEncodingForObject(value));
    }

    public Object getValue() {
        return value;
    }

    public Object getTrueValue() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
