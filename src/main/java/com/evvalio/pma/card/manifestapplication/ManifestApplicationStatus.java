package com.evvalio.pma.card.manifestapplication;

/**
 * Used by the ManifestApplication class
 *
 */
public class ManifestApplicationStatus {
    /**
     * These values are compared by identity with the status field, so changing a number changes
     * the meaning of any stored statuses.
     */
    final static public int created = 0;
    final static public int pendingInstall = 1;
    final static public int installed = 2;
    final static public int pendingRemove = 3;
    final static public int pendingInstallPendingRemove = 4;
    final static public int removed = 5;

    // for use when WE don't know the state
    final static public int failureUnknown = 10;
}
