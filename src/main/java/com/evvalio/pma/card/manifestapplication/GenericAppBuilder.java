/*
 * Default build strategy: it takes the Application from the manifest application and has that
 * Application build its own applet with the given unit of work and build data.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

class GenericAppBuilder implements AppBuildable {

    private static Logger logger = Logger.getLogger(GenericAppBuilder.class.getName());

    public CardApplet execute(ManifestApplication manApp, UnitOfWork uow, DataStore buildData) throws BuildEngineException {

        Application app = manApp.getApplication();

        // The guard skips building the trace message, with its id and version lookups, unless
        // trace logging is on.
        if( logger.isTraceEnabled() ){
            logger.trace(getClass().getName() + " : About to build applet for application id: " + app.getId() + " version: " + app.getVersion());
        }

        CardApplet applet;

        applet = app.build(uow, buildData);

        return applet;
    }

}
