package com.evvalio.pma.consignment.provision;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
* Wrapper around network file copy operations for retrieving
* inbound data.
*
*/

public class NetworkInboundRecovery extends FTPRecovery
  implements InboundRecovery
{
  private static Logger logger = Logger.getLogger(NetworkInboundRecovery.class);

  /**
   * Defaults to true: any value other than exactly "true" turns the check off, and the local file
   * is then always copied again.
   */
  public static boolean cpIfAbsent = System.getProperty(
      "Performance.FTPIfAbsent", "true").equals("true");

  /*************************************************************
   * System property name for network inbound directory.
   */

  public static final String NW_INBOUND_DIRECTORY_PROPERTY = "NWInboundDirectory";

  /*************************************************************
   * System property name for local copy inbound directory.
   */

  public static final String COPY_NW_INBOUND_DIRECTORY_PROPERTY = "CopyNWInboundDirectory";

  /*************************************************************
   * System property name for local inbound directory.
   */

  public static final String LOCAL_INBOUND_DIRECTORY_PROPERTY = "LocalInboundDirectory";

  /*************************************************************
   * The string for the current directory.
   */

  final static String CURRENT_DIRECTORY = ".";

  /*************************************************************
   * NW Inbound directory.
   */

  private static String nwInboundDirectory = null;

  /*************************************************************
   * Copy of inbound directory.
   */

  private static String copyInboundDirectory = null;

  /*************************************************************
   * Local inbound directory.
   */

  private static String localInboundDirectory = null;

  /**
   * Directories are read once when the class loads; an unset property means the process working
   * directory.
   */
  static
  {
    NetworkInboundRecovery.nwInboundDirectory = System.getProperty(NW_INBOUND_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
    NetworkInboundRecovery.copyInboundDirectory = System.getProperty(COPY_NW_INBOUND_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
    NetworkInboundRecovery.localInboundDirectory = System.getProperty(LOCAL_INBOUND_DIRECTORY_PROPERTY,
      CURRENT_DIRECTORY);
  }

  /*************************************************************
   * The name of the transacton file to be sent from inbound.
   */

  private String remoteInboundFilename = null;

  /*************************************************************
   * Name of the inbound filename with a path.
   */

  private String originalInboundFilename = null;

  /*************************************************************
   * Name of the local inbound filename.
   * <BR>
   * LocalInbound/TransactionFile(_UniqueQualifier)
   */

  private String localInboundFilename = null;

  /*************************************************************
   * Name of local copy of inbound transaction file.
   * <BR>
   * CopyInbound/TransactionFile_UniqueQualifier
   */

  private String copyInboundFilename = null;

  /*************************************************************
   * Name of original inbound transaction file without any path.
   * TransactionFile.
   */

  private String inboundFilename = null;

  /*************************************************************
   * Object used to qualify the copy of the transaction file.
   */

  private String uniqueQualifier = null;

/*************************************************************
 * Constructor.  Creates a new object by preparing all
 * pertinent filenames and allows others to retrieve
 * the prepended filenames.
 */

  public NetworkInboundRecovery(String localInboundFilename,
  		String uniqueQualifier)
  {
    this.uniqueQualifier = uniqueQualifier;
    this.inboundFilename = getFilenameWithoutPath(localInboundFilename);
    this.localInboundFilename =
      getFilenameWithPath(NetworkInboundRecovery.localInboundDirectory, this.inboundFilename);
    this.originalInboundFilename =
        getFilenameWithPath(NetworkInboundRecovery.nwInboundDirectory,this.inboundFilename);

    /**********************************************************
     * If we can recover unique objects, append unique
     * qualifier to filename.
     */

    if (useRecovery() == true)
      this.localInboundFilename = this.localInboundFilename +
		        "_" + uniqueQualifier;

    logger.trace("NetworkInboundRecovery() -> nwInboundDirectory ="+nwInboundDirectory); 
    // Here the remote name is a full path in the network directory, with the same value as
    // originalInboundFilename.
    this.remoteInboundFilename = getFilenameWithPath(nwInboundDirectory, this.inboundFilename);
    this.copyInboundFilename = getFilenameWithPath(copyInboundDirectory, this.inboundFilename +
        "_" + uniqueQualifier);
              
  } //NetworkInboundRecovery

  /*************************************************************
   * Returns whether this operation should use recovery methods.
   */

  public boolean useRecovery()
  {
	  // Recovery is always on here, so the local name always carries the qualifier suffix.
	  return true;
  } //useRecovery

  /*************************************************************
   * Return the file name of the inbound transaction file.
   */

  public String getRemoteInboundFilename()
  {
    return(this.remoteInboundFilename);
  } //getRemoteInboundFilename

  /*************************************************************
   * Return the name of the local copy of the inbound file.
   */

  public String getCopyInboundFilename()
  {
    return(this.copyInboundFilename);
  } //getCopyInboundFilename

  /*************************************************************
   * Return the name of the local transaction file.
   */

  public String getLocalInboundFilename()
  {
    return(this.localInboundFilename);
  } //getLocalInboundFilename

  /*************************************************************
   * Return the original filename without a path.
   */

  public String getInboundFilename()
  {
    return(this.inboundFilename);
  } //getInboundFilename

  /*************************************************************
   * Returns the FTP inbound transaction file name.
   * This may be used by methods where the implied file name
   * must be passed to the caller.
   */

  public String getFTPInboundDirectory()
  {
    // This returns the full remote file path, not a directory, despite the name.
    return(this.remoteInboundFilename);
  } //getFTPInboundDirectory

  /*************************************************************
   * Puts the local file for processing.  This copies the
   * copy of the inbound file to the local inbound file.
   *
   * @throw WorkflowException If an I/O problem occurs.
   */

  public void retrieveInbound() throws WorkflowException
  {
    WorkflowException exception = null;
    // The source is the kept copy, not the network original, so retrieval works after the original
    // has been removed.
    String remoteFilename = getCopyInboundFilename();
    String localFilename = getLocalInboundFilename();

    logger.trace("retrieveInbound() remoteFilename ="+remoteFilename);
    
    if(cpIfAbsent)
    {
      File inFile = new File(localFilename);
      // With cpIfAbsent on, an existing local file is kept as it is, even if it is partial or
      // stale.
      if( inFile.exists() )
        return;
    }
  
    String message = "Copy source file from " + remoteFilename +
      " to " + localFilename;

    try {
        copyFile(remoteFilename, localFilename);
    } catch (IOException ioe) {
        String msg = "Failed to " + message + "\n" + "Check For directory Permision"+ ioe.getMessage(); 
        logger.error(msg); 
        exception = new WorkflowException(msg);
    }    

    if (exception != null)
      throw(exception);
  } //retrieveInbound

  /*************************************************************
   * Copy the inbound file from the network directory to the
   * local machine for processing, and keep a copy of it.
   * @return whether (true) or not (false) the inbound
   *   file existed on the remote server.
   *
   * @throw WorkflowException If an I/O problem occurs.
   */

  public boolean copyInbound() throws WorkflowException
  {
    WorkflowException exception = null;
    boolean fileExists = false;
    String remoteFilename = getRemoteInboundFilename();
    String copyFilename = getCopyInboundFilename();
    String localFilename = getLocalInboundFilename();

    logger.trace("copyInbound() remoteFilename ="+remoteFilename);
    logger.trace("copyInbound() copyFilename ="+copyFilename);
    
    String message = "Copy source file from " + remoteFilename +
      " to " + copyFilename;
    
    try { 
        // A missing remote file is not an error: the method returns false and no copies are made.
        if( (new File(remoteFilename)).exists() )
      {
        logger.trace(remoteFilename+" fileExists");
        fileExists = true;
        try {
        	copyFile(remoteFilename, localFilename);
        } catch (IOException exget) {
            exception =
                new WorkflowException("Failed to " + message + "\n" + exget.getMessage());
        }    
        
        // The copy is made from the local file only after that copy worked, so the copy never
        // comes before a complete local file.
        if (exception == null)
        {
          try {
          	copyFile(localFilename, copyFilename);
          } catch (IOException exput) {
              exception =
                  new WorkflowException("Failed to " + message + "\n" + exput.getMessage());
          }    
        }
      }
      
    } catch (Exception ioe)
    {
      // perhaps, this might be caused due to either disc quota is exceeded
      // or the permission for higher directory
      if (exception == null)
      {
        Message.alarm("Unable to copy file from Remote server: Check for Directory Permission or Disc quota is exceeded");
        exception = new WorkflowException(ioe.getMessage());
      }
    }

    if (exception != null)
      throw(exception);

    return(fileExists);
  } //copyInbound


    private static void copyFile(String source, String destination) throws IOException {
        final int BUF_SIZE = 2048;
        byte[] buffer = new byte[BUF_SIZE];
        // If opening the destination fails, the source stream opened just before is not closed.
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = new FileOutputStream(destination);
        logger.trace("Copying " + source + " to " + destination);
        try {
            while (true) {
                int bytesRead = fis.read(buffer, 0, BUF_SIZE);
                // read returns -1 at end of file; zero is also treated as the end, which for a
                // file stream only happens at end of file.
                if (bytesRead <= 0) {
                    break;
                }
                fos.write(buffer, 0, bytesRead);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        logger.trace("Copy complete");
    }


  /*************************************************************
   * Delete the inbound and local transaction files.
   * This is used to remove both of the recovery mechanisms
   * if an error occurs or we process the inbound file.
   */

  public void deleteFiles()
  {

    removeNetworkFile(getCopyInboundFilename());
    removeNetworkFile(getLocalInboundFilename());
    // The remote and original names hold the same path, and getFTPInboundDirectory returns it too,
    // so the later calls find nothing left and return true.
    removeNetworkFile(getRemoteInboundFilename());
    removeNetworkFile(originalInboundFilename);
    removeNetworkFile(getFTPInboundDirectory());


  } //deleteFiles
  
} //NetworkInboundRecovery
