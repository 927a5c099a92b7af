package com.evvalio.pma.consignment.provision;

import java.io.File;

import org.apache.log4j.Logger;

public class FTPRecovery {

  private static Logger logger = Logger.getLogger(FTPRecovery.class); 

  /*************************************************************
   * Method type property name.
   */

  public static final String METHOD_PROPERTY_NAME = "NoConsignmentFTP";

  /*************************************************************
   * System property reference to the name of the FTP server.
   */

  public static final String FTP_SERVER_NAME_PROPERTY = "FTPServerName";

  /*************************************************************
   * System property reference to the name of the user name.
   */

  public static final String FTP_USER_NAME_PROPERTY = "FTPUserName";

  /*************************************************************
   * System property reference to the name of the user password.
   */

  public static final String FTP_USER_PASSWORD_PROPERTY = "FTPUserPassword";


  /*************************************************************
   * FTP method type.
   */

  private static final String FTP_METHOD_TYPE = "FTP";

  /**
   * Get the FTP connection
   */
  
  protected static FTPFramework getFTPConnection()
  {
      // Unset server properties become empty strings and are passed on as they are, so
      // misconfiguration only shows up at connect time.
      String serverName = System.getProperty(FTP_SERVER_NAME_PROPERTY, "");
      String userName = System.getProperty(FTP_USER_NAME_PROPERTY, "");
      String userPassword = System.getProperty(FTP_USER_PASSWORD_PROPERTY, "");
      return new FTPFramework(serverName, userName, userPassword);
  }

  /**
   * Returns whether we should use FTP recovery.
   */

  public static boolean useFTP()
  {
    // The comparison ignores case, so "ftp" also enables recovery; an unset property gives false,
    // not an error.
    return(FTPRecovery.FTP_METHOD_TYPE.
      equalsIgnoreCase(System.getProperty(FTPRecovery.METHOD_PROPERTY_NAME)));
  } //useFTP

  /**
   * Returns only the filename without the path.
   */
  protected static String getFilenameWithoutPath(String filename)
  {
    File localFile = new File(filename);
    // Keeps only the last path element, for example "dir/sub/tx.dat" gives "tx.dat".
    return localFile.getName();
  }

  /**
   * Returns a filename with a path.
   */
  protected static String getFilenameWithPath(String path, String filename)
  {
    // Relative directories resolve against the working directory, so "." and "tx.dat" give the
    // absolute path of ./tx.dat.
    return new File(path, filename).getAbsolutePath();
  }

  /**
   * Removes the specified file from the remote FTP server.
   * @param ftpDirectory The remote directory holding the file.
   * @param fileToRemove The filename of the file to remove from the remote
   * server.
   */
  public static void removeRemoteFTPFile(String ftpDirectory, String fileToRemove)
  {
    FTPFramework ftp = getFTPConnection();
    boolean fileExists = false;
      try {
              ftp.connect();
              ftp.changeDirectory(ftpDirectory);
              // The existence check avoids a warning when there is nothing to delete; every
              // failure is logged, never thrown.
              fileExists = ftp.remoteFileExists(fileToRemove);
              if(fileExists){
                  boolean deleted = ftp.deleteFile(fileToRemove);
                  if (!deleted)
                      logger.warn("Unable to delete file (" 
                              + ftpDirectory 
                              + "/" 
                              + fileToRemove + ").");
              }
      } catch (Exception ioe)
       {
         logger.error("Unable to delete remote FTP file: " + fileToRemove, ioe);
       } finally {
             try {
                 // Disconnect only when connected, so a failed connect does not raise a second
                 // error in cleanup.
                 if (ftp.isConnected())
                    ftp.disconnect();
             } catch(Exception ioe) {
                 logger.error("Unable to disconnect from remote FTP site", ioe);
             }
      }
  } //removeRemoteFTPFile 
  
  public static boolean removeNetworkFile(String fileToRemove)
  {
      File newFile = new File(fileToRemove);
      if(newFile.exists()){
          boolean deleted = newFile.delete();
          if (!deleted)   
              logger.warn("Unable to delete file (" + fileToRemove + ").");
          return deleted;   
      }
      // A missing file counts as success, so deleting twice returns true.
      return true; //file does not exist, nothing to remove.
  }
}
