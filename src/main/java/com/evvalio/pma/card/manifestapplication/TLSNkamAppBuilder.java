/*
 * Builder class named by the "TLS" entry of ManifestApplication's builder map. It reads the
 * application from the ManifestApplication and returns the applet from
 * Application.buildForTLSNkam, letting BuildEngineException reach the caller.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This is a specialized TLS NKAM Application builder.
 */
class TLSNkamAppBuilder implements AppBuildable {

   private static Logger log = Logger.getLogger(TLSNkamAppBuilder.class);

	public CardApplet execute(
      ManifestApplication manApp,
      UnitOfWork uow, 
      DataStore buildData) 
      throws BuildEngineException {

      // getApplication may look the application up through the workflow unit of work, not the uow
      // passed in.
      Application app = manApp.getApplication();
      if (log.isTraceEnabled()) {
         log.trace(getClass().getName() + " : About to build applet for application id: " + app.getId() + " version: " + app.getVersion());
      }
       //build the applet for the TLS NKAM application
  	   CardApplet applet = app.buildForTLSNkam(uow, buildData); 
  	   return applet;
	}
}
