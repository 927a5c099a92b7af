// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionLink,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import java.io.Serializable;
import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * One version in a VersionTrail: the versioned object and the link of the version before it.
 * A trail's head link is its newest version; following getPrevious() walks back to the first.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), version (String, a copy of the
 * versionable's version, so a version can be found without loading every versionable),
 * previous (ValueHolderInterface holding a VersionLink, 1:1 with basic indirection, null for the
 * first version), versionable (ValueHolderInterface holding a Versionable: a
 * VariableOneToOneMapping to the Versionable interface with basic indirection, a type column with
 * one class indicator per Versionable class, and a foreign key to the query key "primaryKey";
 * this needs an interface descriptor for Versionable with abstract query key "primaryKey", and on
 * each implementor's descriptor getInterfacePolicy().addParentInterface(Versionable.class) and
 * addDirectQueryKey("primaryKey", its primary key field)).
 */
public class VersionLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private String version;
    private ValueHolderInterface previous = new ValueHolder();
    private ValueHolderInterface versionable = new ValueHolder();

    /**
     * No-args constructor for EclipseLink.
     */
    public VersionLink() {
    }

    VersionLink(VersionLink previous, Versionable versionable) {
        this.previous.setValue(previous);
        this.versionable.setValue(versionable);
        this.version = versionable.getVersion();
    }

    /**
     * @return the link of the version before this one, or null for the first version
     */
    public VersionLink getPrevious() {
        return (VersionLink) previous.getValue();
    }

    public Versionable getVersionable() {
        return (Versionable) versionable.getValue();
    }

    /**
     * @return the version of the versionable of this link
     */
    String getVersion() {
        return version != null ? version : getVersionable().getVersion();
    }

    public String toString() {
        return "VersionLink (pk = " + primaryKey + ") version " + version;
    }
}
