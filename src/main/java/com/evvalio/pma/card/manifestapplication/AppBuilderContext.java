/*
 * Delegates execute to an AppBuildable strategy, chosen either as an instance or by class name.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.pma.application.BuildEngineException;
import com.evvalio.pma.application.CardApplet;
import com.evvalio.standardinfrastructure.datastorage.DataStore;

import org.eclipse.persistence.sessions.UnitOfWork;

class AppBuilderContext implements AppBuildable {

    private AppBuildable buildable;

    public AppBuilderContext(AppBuildable buildableStrategy) {
        this.buildable = buildableStrategy;
    }

    /**
     * The name must be fully qualified and the class needs an accessible no-argument constructor;
     * if loading, instantiating or casting fails, the stack trace is printed and the strategy
     * field stays null.
     */
    public AppBuilderContext(String buildableStrategy) {
        try {
            this.buildable = (AppBuildable) Class.forName(buildableStrategy).newInstance();
        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }

    public CardApplet execute(ManifestApplication manApp, UnitOfWork uow, DataStore buildData) throws BuildEngineException{
        return this.buildable.execute(manApp, uow, buildData);
    }

}
