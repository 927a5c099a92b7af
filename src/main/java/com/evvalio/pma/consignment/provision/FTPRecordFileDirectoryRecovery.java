package com.evvalio.pma.consignment.provision;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
* Wrapper around FTP operations for sending Record Files to the provisioning server.
* Handles both the card record file and the reject file.
*
*/

public class FTPRecordFileDirectoryRecovery extends FTPRecovery
  implements RecordFileRecovery
{
    private static final Logger log = Logger.getLogger(FTPRecordFileDirectoryRecovery.class);
  
    /**
     * System property name for the location of the FTP card record file directory 
     *
     * Default value is the current working directory.
     */
    public static final String FTP_CARDRECORDFILE_DIRECTORY_PROPERTY = "FTPCardRecordFileDirectory";
    

    /**
     * System property name for the local card record file directory 
     *
     * Default value is the current working directory.
     */
    public static final String LOCAL_CARDRECORDFILE_DIRECTORY_PROPERTY = "LocalCardRecordFileDirectory";

    /**
     * System property name for the FTP reject record file directory 
     *
     * Default value is the current working directory.
     */
    public static final String FTP_REJECTRECORDFILE_DIRECTORY_PROPERTY = "FTPRejectRecordFileDirectory";

    /**
     * System property name for the local reject record file directory 
     *
     * Default value is the current working directory.
     */
    public static final String LOCAL_REJECTRECORDFILE_DIRECTORY_PROPERTY = "LocalRejectRecordFileDirectory";

    /**
     * The string for the current directory, used to initialize directories as defaults 
     */
    private final static String CURRENT_DIRECTORY = ".";

    /**
     * FTP remote card record file directory 
     */
    private final static String ftpCardRecordFileDirectory = System.getProperty(FTP_CARDRECORDFILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    static {
        log.info("ftpCardRecordFileDirectory = " + ftpCardRecordFileDirectory);
    }
    
    /**
     * Local card record file directory 
     */
    private final static String localCardRecordFileDirectory = System.getProperty(LOCAL_CARDRECORDFILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    static {
        log.info("localCardRecordFileDirectory = " + localCardRecordFileDirectory);
    }
    
    /**
     * FTP remote reject record file directory 
     */
    private final static String ftpRejectRecordFileDirectory = System.getProperty(FTP_REJECTRECORDFILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    static {
        log.info("ftpRejectRecordFileDirectory = " + ftpRejectRecordFileDirectory);
    }
    
    /**
     * Local reject record file directory 
     */
    private final static String localRejectRecordFileDirectory = System.getProperty(LOCAL_REJECTRECORDFILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    static {
        log.info("localRejectRecordFileDirectory = " + localRejectRecordFileDirectory);
    }
    
    /**
     * The name of the card record file to send to the provisioning module 
     */
    private String remoteCardRecordFilename = "";

    /**
     * The name of the reject record file to send to the provisioning module 
     */
    private String remoteRejectRecordFilename = "";

    /**
     * Name of the local card record file being processed
     */
    private String localCardRecordFilename = "";

    /**
     * Name of the local reject record file being processed
     */
    private String localRejectRecordFilename = "";
    
    /**
     * Whether the current file is a reject record (true) or a card record (false)
     */
    private boolean isReject;
    

  /**
   * Constructor.  Creates a new object by preparing all
   * pertinent filenames.
   */

    public FTPRecordFileDirectoryRecovery()
    {
        // Until setFileName is called the object sends a reject record with an empty filename.
        isReject = true;
    }


    public void setFileName(String localRecordFilename, boolean isForRejectRecord)
    {
        isReject = isForRejectRecord;
        if (isReject) {
            remoteRejectRecordFilename = getFilenameWithoutPath(localRecordFilename);
            // Only the field pair for the chosen kind is updated; the other kind keeps its earlier
            // names, which start empty.
            localRejectRecordFilename = getFilenameWithPath(localRejectRecordFileDirectory, remoteRejectRecordFilename);
        } else {
            remoteCardRecordFilename = getFilenameWithoutPath(localRecordFilename);
            localCardRecordFilename = getFilenameWithPath(localCardRecordFileDirectory, remoteCardRecordFilename);
        }    
    }



  /**
   * Returns the filename of the remote card record file.
   */

  public String getRemoteCardRecordFilename()
  {
    return(remoteCardRecordFilename);
  } //getRemoteCardRecordFilename


  /**
   * Returns the filename of the remote reject record file.
   */

  public String getRemoteRejectRecordFilename()
  {
    return(remoteRejectRecordFilename);
  } //getRemoteRejectRecordFilename

 /**
  * Returns the local card record filename.
  */

  public String getLocalCardRecordFilename()
  {
    return(localCardRecordFilename);
  } //getLocalCardRecordFilename

  /**
   * Returns the local reject record filename.
   */

  public String getLocalRejectRecordFilename()
  {
    return(localRejectRecordFilename);
  } //getLocalRejectRecordFilename

  /**
   * return the path to the remote directory for the reject record.
   */
  public static String getRemoteRejectFileDirectory() {
      return ftpRejectRecordFileDirectory;
  }

  /**
   * return the path to the remote directory for the card record.
   */
  public static String getRemoteCardRecordDirectory() {
      return ftpCardRecordFileDirectory;
  }

  /**
   * Sends the record file to the provisioning.module
   */

  public void sendRecord() throws WorkflowException
  {
      WorkflowException exception = null;
        
      // The kind chosen by the last setFileName call picks the name, the local file and the remote
      // directory together.
      String remoteFilename = isReject ? remoteRejectRecordFilename : remoteCardRecordFilename;
      String localFilename = isReject ? localRejectRecordFilename : localCardRecordFilename;
      String remoteDirectory = isReject ? ftpRejectRecordFileDirectory : ftpCardRecordFileDirectory;

      if (log.isTraceEnabled()) {
          log.trace("FTP results file from " + getFilenameWithoutPath(localFilename) + " to " + remoteDirectory + "/" + remoteFilename);
      }
      
      try
      {
          FTPFramework ftp = getFTPConnection();
    
          // The local file is opened before connecting, so a missing file fails without any FTP
          // traffic.
          InputStream inputFile = new FileInputStream(localFilename);

          ftp.connect();

          // A failed directory change does not stop the send; the file goes to the login directory
          // and an alarm is raised.
          if (ftp.changeDirectory(remoteDirectory) == false) {
            String errMsg = 
                "Failed to change FTP directory to: " 
                + remoteDirectory 
                + " ... Default directory will be used instead.";
            
            log.warn(errMsg);
            Message.alarm(errMsg);
          }

          // A failed put is turned into an exception that carries the server reply; the local file
          // is not deleted here on either outcome.
          if (ftp.putFile(remoteFilename, inputFile, false) == false) {
              String errMsg = 
                  "Failed to put file " 
                  + getFilenameWithoutPath(localFilename) 
                  + " to " + remoteDirectory + "/" + remoteFilename 
                  + ": " + ftp.getReplyString();     
            
                  log.warn(errMsg);
                  //report the failure through an exception
                  exception = new WorkflowException(errMsg);
          }

          // If putFile throws, neither the stream nor the connection is closed on this path.
          inputFile.close();
        
          ftp.disconnect();
      }
      catch(FTPConnectionClosedException x)
      {
          log.warn("FTP not connected", x);

          try
          {
              log.trace("Sleeping for 30 seconds...");
              // Waits 30 seconds after a dropped connection so an immediate retry by the caller
              // does not hit the server at once.
              Thread.sleep(30000);
          }
          catch (InterruptedException e)
          {
              // Ignore sleep interruption/
              log.trace("Sleep interrupted");
          }
          exception = new WorkflowException(x.getMessage());
      }
      catch (IOException x)
      {
          log.warn("IO Exception", x);
          if (exception == null)
          {
                exception = new WorkflowException(x.getMessage());
          }
      }


      if (exception != null) {
          String exMessage = exception.getMessage();
          // Only a match after the first character counts; any such message is replaced by plain
          // "Permission denied", dropping the server detail.
          if (exMessage.indexOf("Permission denied") > 0) {
              throw new WorkflowException("Permission denied");
          }
          throw exception;
      }
  } //sendRecord
}
