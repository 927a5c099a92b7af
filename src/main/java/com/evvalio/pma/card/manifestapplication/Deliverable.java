/*
 * Receives manifest applications sorted into loaded, deleted and Reperso groups through three add
 * methods.
 */
package com.evvalio.pma.card.manifestapplication;

public interface Deliverable {

    void addLoadedApplication(ManifestApplication manApp);

    void addDeletedApplication(ManifestApplication manApp);

    void addRepersoApplication(ManifestApplication manApp);

}
