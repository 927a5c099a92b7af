/*
 * Stand-in for the customer extension's upload consignment listener that writes the results file, written from
 * the project's callers (UploadConsignment's listener chain, its events and its OutgoingRecovery); the real
 * extension is not in the tree.
 */
package com.evvalio.pmaextension.consignment;

import com.evvalio.pma.consignment.ProviderError;
import com.evvalio.pma.consignment.provision.OutgoingRecovery;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.consignment.uploadconsignment.listener.AbstractUploadConsignmentListener;
import com.evvalio.pma.consignment.uploadconsignment.listener.UploadConsignmentEvent;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.statemachine.CardRequestState;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * When the upload consignment completes, writes its results file through the consignment's OutgoingRecovery (the
 * local file, its copy, then the remote file): one line {@code <tracking id>|SUCCEEDED|<result message>} or
 * {@code <tracking id>|FAILED|<result message>} per request, and {@code ERROR|<type>|<message>} per error of the
 * consignment file.
 */
public class UploadResultsFile extends AbstractUploadConsignmentListener
{
    public void haveUploadConsignmentEvent(UploadConsignmentEvent event, WorkflowContext workflowContext)
            throws WorkflowException
    {
        if (event.getEventType() == UploadConsignmentEvent.COMPLETED_UPLOAD_CONSIGNMENT_EVENT)
        {
            UploadConsignment consignment = (UploadConsignment) event.getConsignment();
            StringBuilder text = new StringBuilder();
            for (Iterator i = consignment.getRequests(); i.hasNext();)
            {
                UploadManifestRequest request = (UploadManifestRequest) i.next();
                text.append(request.getTrackingId()).append(request.getState() == CardRequestState.SUCCESS_END_STATE ? "|SUCCEEDED|" : "|FAILED|")
                        .append(request.getResultMessage()).append('\n');
            }
            for (Iterator i = consignment.getProviderErrors(); i.hasNext();)
            {
                ProviderError error = (ProviderError) i.next();
                text.append("ERROR|").append(error.getType()).append('|').append(error.getMessage()).append('\n');
            }
            OutgoingRecovery results = consignment.getOutgoingRecovery();
            try
            {
                Files.write(Paths.get(results.getLocalOutgoingFilename()), text.toString().getBytes(StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                throw new WorkflowException("Cannot write results file " + results.getLocalOutgoingFilename() + ": " + e);
            }
            results.copyOutgoing();
            results.sendOutgoing();
        }
        super.haveUploadConsignmentEvent(event, workflowContext);
    }
}
