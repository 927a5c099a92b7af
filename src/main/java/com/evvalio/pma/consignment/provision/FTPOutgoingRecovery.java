package com.evvalio.pma.consignment.provision;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* Wrapper around FTP operations for outgoing data.
*
*/

public class FTPOutgoingRecovery extends FTPRecovery
  implements OutgoingRecovery
{
  /*************************************************************
   * System property name for FTP outgoing directory.
   */

  public static final String FTP_OUTGOING_DIRECTORY_PROPERTY = "FTPOutgoingDirectory";

  /*************************************************************
   * System property name for local copy outgoing directory.
   */

  public static final String COPY_OUTGOING_DIRECTORY_PROPERTY = "CopyOutgoingDirectory";

  /*************************************************************
   * System property name for local outgoing directory.
   */

  public static final String LOCAL_OUTGOING_DIRECTORY_PROPERTY = "LocalOutgoingDirectory";

  /*************************************************************
   * The string for the current directory.
   */

  final static String CURRENT_DIRECTORY = ".";

  /*************************************************************
   * FTP outgoing directory.
   */

  private static String ftpOutgoingDirectory = null;

  /*************************************************************
   * Copy of outgoing directory.
   */

  private static String copyOutgoingDirectory = null;

  /*************************************************************
   * Local outgoing directory.
   */

  private static String localOutgoingDirectory = null;

  /**
   * Directories are read once when the class loads; later changes to the properties have no
   * effect, and an unset property means the process working directory.
   */
  static
  {
    ftpOutgoingDirectory = System.getProperty(FTP_OUTGOING_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
    copyOutgoingDirectory = System.getProperty(COPY_OUTGOING_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
    localOutgoingDirectory = System.getProperty(LOCAL_OUTGOING_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
  }

  /*************************************************************
   * The name of the transaction file to be sent from outgoing.
   */

  private String remoteOutgoingFilename = null;

  /*************************************************************
   * Name of the local outgoing filename.
   * <BR>
   * LocalOutgoing/TransactionFile(_UniqueQualifier).
   */

  private String localOutgoingFilename = null;

  /*************************************************************
   * Name of local copy of outgoing transaction file.
   * <BR>
   * CopyOutgoing/TransactionFile_UniqueQualifier.
   */

  private String copyOutgoingFilename = null;

  /*************************************************************
   * Name of original outgoing transaction file without any path.
   * <BR>
   * TransactionFile.
   */

  private String outgoingFilename = null;

  /*************************************************************
   * Object used to qualify the copy of the transaction file.
   */

  private String uniqueQualifier = null;

/*************************************************************
 * Constructor.  Creates a new object by preparing all
 * pertinent filenames and allows others to retrieve
 * the prepended filenames.
 */

  public FTPOutgoingRecovery(String localOutgoingFilename,
    String uniqueQualifier)
  {
    // The qualifier is appended to the copy name always, and to the local name only when recovery
    // is on; a null qualifier becomes the text "null".
    this.uniqueQualifier = uniqueQualifier;
    // Any directory in the caller's name is dropped, so "/a/b/tx.dat" becomes "tx.dat" and the
    // configured local directory is used instead.
    this.outgoingFilename = getFilenameWithoutPath(localOutgoingFilename);
    this.localOutgoingFilename =
      getFilenameWithPath(FTPOutgoingRecovery.localOutgoingDirectory, this.outgoingFilename);

    /**********************************************************
     * If we can recover unique objects, append unique
     * qualifier to filename.
     */

    if (useRecovery() == true)
      this.localOutgoingFilename = this.localOutgoingFilename +
        "_" + uniqueQualifier;
    
    
    // The remote name carries no qualifier, so the file arrives in the FTP outgoing directory
    // under its original name.
    this.remoteOutgoingFilename = this.outgoingFilename;
    this.copyOutgoingFilename = this.outgoingFilename +
        "_" + uniqueQualifier;
  } //FTPOutgoingRecovery

  /*************************************************************
   * Returns whether this operation should use recovery methods.
   */

  public boolean useRecovery()
  {
    // Recovery follows the NoConsignmentFTP property, so with it unset the local name has no
    // qualifier suffix.
    return(FTPOutgoingRecovery.useFTP());
  } //useRecovery

  /*************************************************************
   * Return the file name of the remote transaction file.
   */

  public String getRemoteOutgoingFilename()
  {
    return(this.remoteOutgoingFilename);
  } //getRemoteOutgoingFilename

  /*************************************************************
   * Return the name of the local transaction file.
   */

  public String getLocalOutgoingFilename()
  {
    return(this.localOutgoingFilename);
  } //getLocalOutgoingFilename

  /*************************************************************
   * Return the name of the local copy transaction file.
   */

  public String getCopyOutgoingFilename()
  {
    return(this.copyOutgoingFilename);
  } //getCopyOutgoingFilename

  /*************************************************************
   * Returns the name of the outgoing filename without path.
   */

  public String getOutgoingFilename()
  {
    return(this.outgoingFilename);
  } //getOutgoingFilename

  /*************************************************************
   * Fetches the copy from the FTP copy directory into the local
   * file, puts the local file into the FTP outgoing directory
   * (deleting the local file on success) and finally removes
   * the copy from the FTP copy directory.
   */

  public void sendOutgoing() throws WorkflowException
  {
    WorkflowException exception = null;
    String remoteFilename = getRemoteOutgoingFilename();
    String copyFilename = getCopyOutgoingFilename();
    String localFilename = getLocalOutgoingFilename();
    String message = "FTP results file from " + copyFilename +
      " to " + remoteFilename;
    FTPFramework ftp = null;
    int noRetriesFTP = 1;
    InputStream inputFile = null;
    OutputStream outputFile = null;

    Message.trace(message);

    ftp = getFTPConnection();  

    try
    {
        // The copy is first pulled from the FTP copy directory into the local file, so the file
        // sent is the stored copy.
        ftp.connect();

        ftp.changeDirectory(FTPOutgoingRecovery.copyOutgoingDirectory);

          outputFile = new FileOutputStream(localFilename);

          // A failed get does not throw; it records an exception so the put is skipped and the
          // remote copy is kept.
          if (ftp.getFile(copyFilename, outputFile, false) == false)
            exception = new WorkflowException("Failed to " + message + "\n" + ftp.getReplyString());

          // The output stream is closed before the file is reopened for reading, so the put sees
          // the fully written local file.
          outputFile.close();

        if (exception == null)
        {
          // Each stage opens a fresh connection rather than reusing the one that fetched the copy.
          ftp.disconnect();
          inputFile = new FileInputStream(localFilename);
          ftp.connect();
          ftp.changeDirectory(FTPOutgoingRecovery.ftpOutgoingDirectory);

          if (ftp.putFile(remoteFilename, inputFile, false) == false)
            exception = new WorkflowException("Failed to " + message + "\n" + ftp.getReplyString());
          else
            (new File(localFilename)).delete();
          
          inputFile.close();
         }
         // The copy on the server is deleted only when the fetch and the put worked, and a failed
         // delete is not reported.
         ftp.disconnect();

         //Delete Outgoing File - Do this only if the steps above worked. If the outgoing file is
         //there then somthign happened to it ...
         if (exception == null)
         {
           ftp.connect();
           ftp.changeDirectory(FTPOutgoingRecovery.copyOutgoingDirectory);
           ftp.deleteFile(copyFilename);
           ftp.disconnect();
         }
    }
    catch(FTPConnectionClosedException ftpConnectionClosedException)
    {
      Message.alarm("Ftp not connected :");

      try
      {
        // A closed connection pauses the calling thread for 30 seconds before the failure is
        // reported, which spaces out retries by the caller.
        Thread.currentThread().sleep(30000);
      }
      catch (Exception sleepException)
      {
      }

      exception = new WorkflowException(ftpConnectionClosedException.getMessage());
    }
    catch (IOException ioe)
    {
      // An IOException does not replace a failure recorded earlier, so the FTP reply text in that
      // message is kept.
      if (exception == null)
        exception = new WorkflowException(ioe.getMessage());
    }

    // Every failure reaches the caller as a single WorkflowException.
    if (exception != null)
      throw(exception);
  } //sendOutgoing

  /*************************************************************
   * Puts the local outgoing transaction file into the FTP copy
   * directory, deleting the local file on success.
   */

  public void copyOutgoing() throws WorkflowException
  {
    WorkflowException exception = null;
    String localFilename = getLocalOutgoingFilename();
    String copyFilename = getCopyOutgoingFilename();
    String message = "Copy results file from " + localFilename +
      " to " + copyFilename;
    FTPFramework ftp = null;
    int noRetriesFTP = 1;
    InputStream localFile = null;

    Message.trace(message);

    ftp = getFTPConnection();  


    try
    {
        ftp.connect();

        ftp.changeDirectory(FTPOutgoingRecovery.copyOutgoingDirectory);
        // A missing local file throws FileNotFoundException here, after connecting, and the
        // connection is left open.
        localFile = new FileInputStream(localFilename);

        // The local file is deleted only after the copy is stored on the server, so at least one
        // copy exists at every step.
        if (ftp.putFile(copyFilename, localFile, false) == false)
          exception = new WorkflowException("Failed to " + message + "\n" + ftp.getReplyString());
        else
          (new File(localFilename)).delete();

        ftp.disconnect();
        localFile.close();
    }
    catch(FTPConnectionClosedException ftpConnectionClosedException)
    {
      Message.trace(" Workflow re-trying due to problem in FTP server connection.");

      try
      {
        Thread.currentThread().sleep(30000);
      }
      catch (Exception sleepException)
      {
      }

      exception = new WorkflowException(ftpConnectionClosedException.getMessage());
    }
    catch (IOException ioe)
    {
      if (exception == null)
        exception = new WorkflowException(ioe.getMessage());
    }

    if (exception != null)
      throw(exception);
  } //copyOutgoing

} //FTPOutgoingRecovery
