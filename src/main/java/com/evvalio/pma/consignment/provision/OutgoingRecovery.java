package com.evvalio.pma.consignment.provision;

import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
 * Handles the recovery of outgoing results.
 * 
 */
public interface OutgoingRecovery
{
    /**
     * Tells implementers whether the local file name carries the unique qualifier suffix.
     */
    public boolean useRecovery();

    /**
     * Get the remote file name.
     * 
     * @return The remote file name.
     */
    public String getRemoteOutgoingFilename();

    /**
     * Get the local file name.
     * 
     * @return The local file name.
     */
    public String getLocalOutgoingFilename();

    /**
     * Get the copy file name.
     * 
     * @return The copy file name.
     */
    public String getCopyOutgoingFilename();

    /**
     * Get the name of a file.
     * 
     * @return The name of a file.
     */
    public String getOutgoingFilename();

    /**
     * Send the file to its remote location.
     * 
     * @throws WorkflowException
     *             If the file failed to be sent.
     */
    public void sendOutgoing() throws WorkflowException;

    /**
     * Copy the file from local to the copy directory.
     * 
     * @throws WorkflowException
     *             If the file failed to be copied.
     */
    public void copyOutgoing() throws WorkflowException;
}
