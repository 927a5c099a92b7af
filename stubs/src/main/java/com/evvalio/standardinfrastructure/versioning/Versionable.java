// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.Versionable,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.multiissuer.Area;

/**
 * A versioned configuration object. Its identity (id, version) and its Area are held in the
 * VersionMark it embeds; its classification names its kind (the trail it is versioned on).
 * Every persistent implementor has a BigDecimal primaryKey and is the target of
 * VersionLink.versionable (see there for what the mapping needs).
 */
public interface Versionable {

    String getClassification();

    String getId();

    String getVersion();

    /** @return the area this version was versioned off in */
    Area getArea();
}
