// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.VersionBean,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.io.Serializable;

/**
 * Reference to one version of a configuration object: scope name, id, version and
 * classification, plus an optional order. Equal when scope, id, version and classification are
 * equal; sorted by classification, scope, id, then version.
 */
public class VersionBean implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 1L;

    private String scopeName;
    private String id;
    private String version;
    private String classification;
    private String order;

    public VersionBean(String scopeName, String id, String version, String classification) {
        this.scopeName = scopeName;
        this.id = id;
        this.version = version;
        this.classification = classification;
    }

    public String getScopeName() {
        return scopeName;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getClassification() {
        return classification;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionBean)) {
            return false;
        }
        VersionBean other = (VersionBean) o;
        return same(scopeName, other.scopeName) && same(id, other.id) && same(version, other.version)
                && same(classification, other.classification);
    }

    public int hashCode() {
        return hash(scopeName) * 31 * 31 * 31 + hash(id) * 31 * 31 + hash(version) * 31 + hash(classification);
    }

    public int compareTo(Object o) {
        VersionBean other = (VersionBean) o;
        int c = compare(classification, other.classification);
        if (c == 0) {
            c = compare(scopeName, other.scopeName);
        }
        if (c == 0) {
            c = compare(id, other.id);
        }
        if (c == 0) {
            c = compare(version, other.version);
        }
        return c;
    }

    public String toString() {
        return classification + "[scope=" + scopeName + ", id=" + id + ", version=" + version + "]";
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }

    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
