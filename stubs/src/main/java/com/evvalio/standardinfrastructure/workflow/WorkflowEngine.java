/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.workflow.WorkflowEngine,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.workflow;

/**
 * The (legacy) workflow engine of this process. Workflows keep a reference to it, and finders
 * use its id to pick the unfinished workflows that this engine owns (the request's owner id, the
 * consignment's server id). The id is read from the system property "WorkflowEngine.id"
 * (default 0).
 */
public class WorkflowEngine
{
    private static final String ENGINE_ID_PROPERTY = "WorkflowEngine.id";

    private static WorkflowEngine instance;

    private final int engineId;

    private WorkflowEngine(int engineId)
    {
        this.engineId = engineId;
    }

    /**
     * The one engine of this process.
     */
    public static synchronized WorkflowEngine instance()
    {
        if (instance == null)
        {
            instance = new WorkflowEngine(Integer.parseInt(System.getProperty(ENGINE_ID_PROPERTY, "0").trim()));
        }
        return instance;
    }

    public int getEngineId()
    {
        return this.engineId;
    }
}
