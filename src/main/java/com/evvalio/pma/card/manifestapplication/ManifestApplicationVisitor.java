/*
 * Callback that ManifestApplicationWatcher.visitApplications calls for each watched application,
 * with its removable and installed flags.
 */
package com.evvalio.pma.card.manifestapplication;

/**
 * Used by ManifestApplicationWatcher
 * 
 *
 */
public interface ManifestApplicationVisitor {

    public void visitApplications(ManifestApplication visited, boolean isRemovable, boolean isInstalled);
}
