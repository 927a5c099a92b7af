/*
 * Holds the values of one staging request as a serializable bean that performs no checks. The
 * no-argument constructor and setters fill it one field at a time, while the five-argument
 * constructor sets every field at once. Any field left unset stays null.
 */
package com.evvalio.pma.request.emvscriptrequest;

import java.io.Serializable;

/**
 * A customer services request to stage a script for one card: the data context and scope the
 * card is found in, the card, the scriptable application and the business function (with its
 * parameters) to be scripted.
 */
public class CustomerServicesStageScriptRequest implements Serializable {

    private String contextId;
    private String scope;
    private String cardId;
    private String applicationName;
    /**
     * ESPBusinessFunction compares equal by name alone, so functions with the same name but
     * different parameters match.
     */
    private ESPBusinessFunction busFunction;

    public CustomerServicesStageScriptRequest() {
        super();
    }

    /**
     * Stores each argument as given, without copying or null checks, so the caller's
     * ESPBusinessFunction object is shared with this request.
     */
    public CustomerServicesStageScriptRequest(String contextId, String scope, String cardId,
            String applicationName, ESPBusinessFunction busFunction) {
        this.contextId = contextId;
        this.scope = scope;
        this.cardId = cardId;
        this.applicationName = applicationName;
        this.busFunction = busFunction;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public ESPBusinessFunction getBusFunction() {
        return busFunction;
    }

    public void setBusFunction(ESPBusinessFunction busFunction) {
        this.busFunction = busFunction;
    }

    @Override
    public String toString() {
        // Null fields print as null. busFunction prints its key, name, alias and dates but not its
        // application or parameters.
        return "CustomerServicesStageScriptRequest{" +
                "contextId=" + contextId +
                ", scope=" + scope +
                ", cardId=" + cardId +
                ", applicationName=" + applicationName +
                ", busFunction=" + busFunction +
                '}';
    }
}
