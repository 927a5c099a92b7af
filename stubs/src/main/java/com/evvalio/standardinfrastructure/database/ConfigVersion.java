/*
 * Replacement for the outside framework's configuration-version record, written from its callers in this project
 * (AffinaTOPLinkSessionManager.updateConfigVersion, called by Import before it commits).
 */
package com.evvalio.standardinfrastructure.database;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The one row of table CONFIG_VERSION: a number that every committed configuration import raises by one, so that
 * running servers can tell that their cached reference data is out of date.
 * Persistent fields (mapped by AffinaTOPLinkSessionManager itself, not by PMAProject):
 * id (ID, always 1), versionNumber (VERSION_NUMBER), updated (UPDATED).
 */
public class ConfigVersion {

    /** Primary key of the single row. */
    static final BigDecimal ROW_ID = BigDecimal.ONE;

    private BigDecimal id;

    private long versionNumber;

    private Date updated;

    public ConfigVersion() {
    }

    ConfigVersion(BigDecimal id) {
        this.id = id;
    }

    public long getVersionNumber() {
        return versionNumber;
    }

    /**
     * Raises the number by one and stamps the time.
     */
    void bump() {
        versionNumber++;
        updated = new Date();
    }
}
