package com.evvalio.pma.consignment.provision;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

/**
* Defines functions that are used to support
* FTP resiliency for inbound data.  Additional 
* methods can be added to support the FTP mode
* dynamically.
*
*/

public interface InboundRecovery
{
  /*************************************************************
   * Returns whether this operation should use recovery methods.
   */

  public boolean useRecovery();

  /*************************************************************
   * Return the file name of the inbound transaction file.
   */

  public String getRemoteInboundFilename();

  /*************************************************************
   * Return the name of the local inbound transaction file.
   */

  public String getLocalInboundFilename();

  /*************************************************************
   * Return the name of the local copy of the inbound file.
   */

  public String getCopyInboundFilename();

  /*************************************************************
   * Return the name of the inbound filename without a path.
   */

  public String getInboundFilename();

  /*************************************************************
   * Returns the FTP inbound transaction file name.
   * This may be used by methods where the implied file name
   * must be passed to the caller.
   */

  public String getFTPInboundDirectory();

  /*************************************************************
   * Puts the local file for processing.  This will try to
   * GET the remote file to the local inbound directory.
   *
   * @throw WorkflowException If an I/O problem occurs.
   * @throw FTPConnectionClosedException If a connection
   *   problem occurs.
   */

  public void retrieveInbound() throws FTPConnectionClosedException,
    WorkflowException;

  /*************************************************************
   * Copies the inbound file to our server for processing.
   * @return whether (true) or not (false) the inbound
   *   file existed on the remote server.
   *
   * @throw WorkflowException If an I/O problem occurs.
   * @throw FTPConnectionClosedException If a connection
   *   problem occurs.
   */

  public boolean copyInbound() throws FTPConnectionClosedException, WorkflowException;

  /*************************************************************
   * Delete the inbound and local transaction files.  This
   * method is used to remove the inbound and local transaction
   * files as apart of a normal processing semantic or a recovery
   * operation.
   */

  public void deleteFiles();

} //InboundRecovery
