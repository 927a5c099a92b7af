/*
 * Keeps one process-wide factory, set and read through static methods. A concrete factory builds
 * three things for an upload consignment: the request source, the request validator and the
 * context source. getInstance returns null until setInstance has been called.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import com.evvalio.pma.consignment.provision.ContextProvider;
import com.evvalio.pma.consignment.provision.RequestProvider;
import com.evvalio.pma.multiissuer.SharedWorkflowContext;

public abstract class UploadConsignmentFactory
{
    /**
     * Shared by every caller; a later setInstance call replaces it.
     */
    private static UploadConsignmentFactory _instance = null;

    public static void setInstance(UploadConsignmentFactory instance)
    {
        _instance = instance;
    }

    public static UploadConsignmentFactory getInstance()
    {
        return _instance;
    }

    public abstract RequestProvider uploadConsignmentRequestSource(String requestSourceID, String sourceFilename, SharedWorkflowContext sharedWorkflowContext, String resultsFilename);
    
    public abstract RequestProvider uploadConsignmentRequestValidater(String requestSourceID, String sourceFilename, SharedWorkflowContext sharedWorkflowContext, String resultsFilename);

    public abstract ContextProvider uploadConsignmentContextSource(UploadConsignmentDriver uploadConsignment, SharedWorkflowContext sharedWorkflowContext);
}
