/*
 * Strategy contract that builds a card applet from a manifest application inside a persistence
 * unit of work, given build data.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

interface AppBuildable {

    public CardApplet execute(ManifestApplication manApp, UnitOfWork uow, DataStore buildData) throws BuildEngineException;

}
