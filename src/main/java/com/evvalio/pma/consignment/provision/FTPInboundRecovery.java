/*
 * Names and fetches one inbound file over FTP for recovery. The constructors derive three names
 * from one given file name: a remote name, a copy name that can carry an underscore and a
 * qualifier, and a local path under the configured local directory. copyInbound downloads the
 * remote name from the FTP inbound directory into the local path when it is listed there, and
 * retrieveInbound downloads the copy name from the copy directory into the local path. deleteFiles
 * removes all three files. The directories come from system properties read once when the class
 * loads, with "." as the default.
 */
package com.evvalio.pma.consignment.provision;

import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class FTPInboundRecovery extends FTPRecovery implements InboundRecovery
{
  private static Logger logger = Logger.getLogger(FTPInboundRecovery.class);

  /**
   * Read once at class load; only the exact text "true" enables it, so for example "TRUE" turns
   * off the skip-if-present check in retrieveInbound.
   */
  public static boolean ftpIfAbsent = System.getProperty("Performance.FTPIfAbsent", "true").equals("true");

  public static final String FTP_INBOUND_DIRECTORY_PROPERTY = "FTPInboundDirectory";
  public static final String COPY_INBOUND_DIRECTORY_PROPERTY = "CopyInboundDirectory";
  public static final String LOCAL_INBOUND_DIRECTORY_PROPERTY = "LocalInboundDirectory";

  static final String CURRENT_DIRECTORY = ".";

  private static String ftpInboundDirectory = null;

  private static String copyInboundDirectory = null;

  private static String localInboundDirectory = null;

  /**
   * Runs once per class load, so later changes to these properties are not seen; each unset
   * property falls back to ".".
   */
  static
  {
    ftpInboundDirectory = System.getProperty(FTP_INBOUND_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    copyInboundDirectory = System.getProperty(COPY_INBOUND_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
    localInboundDirectory = System.getProperty(LOCAL_INBOUND_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
  }

  private String remoteInboundFilename = null;

  private String localInboundFilename = null;

  private String copyInboundFilename = null;

  private String inboundFilename = null;

  /**
   * Stays null when the single-argument constructor is used.
   */
  private String uniqueQualifier = null;

  public FTPInboundRecovery(String localInboundFilename, String uniqueQualifier)
  {
    logger.trace("FTPInboundRecovery () :" + localInboundFilename + " " + uniqueQualifier);

    this.uniqueQualifier = uniqueQualifier;

    inboundFilename = getFilenameWithoutPath(localInboundFilename);

    // The local path uses the configured local directory, not the directory part of the argument.
    this.localInboundFilename = getFilenameWithPath(localInboundDirectory, inboundFilename);

    // useRecovery is useFTP from FTPRecovery; when it is true the local name also gets the
    // qualifier, so inbound name "in.dat" with qualifier "42" gives a local path ending
    // "in.dat_42" and the copy name "in.dat_42".
    if (useRecovery())
    {
      logger.trace("Using Recovery");
      this.localInboundFilename += "_" + uniqueQualifier;
    }

    remoteInboundFilename = inboundFilename;

    // The copy name always carries the qualifier, even when recovery is off.
    copyInboundFilename = inboundFilename + "_" + uniqueQualifier;
  }

  public FTPInboundRecovery(String localInboundFilename)
  {
    // Without a qualifier, the copy name equals the remote name and the local name never gets a
    // suffix.
    logger.trace("FTPInboundRecovery () " + localInboundFilename);
    inboundFilename = getFilenameWithoutPath(localInboundFilename);
    this.localInboundFilename = getFilenameWithPath(localInboundDirectory, inboundFilename);
    remoteInboundFilename = inboundFilename;
    copyInboundFilename = inboundFilename;
  }

  public boolean useRecovery()
  {
    return useFTP();
  }

  public String getRemoteInboundFilename()
  {
    return remoteInboundFilename;
  }

  public String getCopyInboundFilename()
  {
    return copyInboundFilename;
  }

  public String getLocalInboundFilename()
  {
    return localInboundFilename;
  }

  public String getInboundFilename()
  {
    return inboundFilename;
  }

  public String getFTPInboundDirectory()
  {
    return ftpInboundDirectory;
  }

  public static String getFTPCBInboundDirectory()
  {
    // Static twin of getFTPInboundDirectory for callers without an instance.
    return ftpInboundDirectory;
  }

  public void retrieveInbound() throws FTPConnectionClosedException, WorkflowException
  {
    logger.trace("Enter retrieveInbound()");
    WorkflowException exception = null;

    String remoteFilename = getCopyInboundFilename();
    String localFilename = getLocalInboundFilename();

    // When enabled, an existing local file from an earlier run is reused and no FTP session is
    // opened.
    if (ftpIfAbsent)
    {
      File inFile = new File(localFilename);
      if (inFile.exists())
      {
	logger.trace(localFilename + " exists!");
	return;
      }
    }

    String message = "FTP source file from " + remoteFilename + " to " + localFilename;
    logger.trace(message);
    FTPFramework ftp = getFTPConnection();
    try
    {
      ftp.connect();

      // The copy is read from the copy directory, not from the FTP inbound directory that
      // copyInbound reads.
      ftp.changeDirectory(copyInboundDirectory);

      // On an I/O error the local stream and session are left open and the error becomes a
      // WorkflowException; the local file is then removed so a later call downloads it again.
      OutputStream outputFile = new FileOutputStream(localFilename);
      // False means the retrieval did not start or the final reply was not a success; the reply
      // text goes into the exception.
      if (!ftp.getFile(remoteFilename, outputFile, true))
      {
        exception = new WorkflowException("Failed to " + message + "\n" + ftp.getReplyString());
      }
      outputFile.close();
      ftp.disconnect();
    }
    catch (FTPConnectionClosedException ftpConn)
    {
      // A closed connection deletes the partial local file and rethrows with the same message.
      new File(localFilename).delete();
      throw new FTPConnectionClosedException(ftpConn.getMessage());
    }
    catch (IOException ioe)
    {
      if (exception == null)
      {
        exception = new WorkflowException(ioe.getMessage());
      }
    }
    if (exception != null)
    {
      new File(localFilename).delete();
      throw exception;
    }

    logger.trace("Exit retrieveInbound()");

    return;
  }

  public boolean copyInbound() throws FTPConnectionClosedException, WorkflowException
  {
    // Downloads the remote name into the local path only if it is listed in the FTP inbound
    // directory, and returns whether it was; a missing file is not an error.
    WorkflowException exception = null;
    boolean fileExists = false;

    String remoteFilename = getRemoteInboundFilename();
    String copyFilename = getCopyInboundFilename();
    String localFilename = getLocalInboundFilename();

    String message = "Copy source file from " + remoteFilename + " to " + copyFilename;
    logger.trace(message);
    FTPFramework ftp = getFTPConnection();
    try
    {
      ftp.connect();
      ftp.changeDirectory(ftpInboundDirectory);
      logger.info("ftpInboundDirectory " + ftpInboundDirectory);
      if (ftp.remoteFileExists(remoteFilename))
      {
        fileExists = true;
        OutputStream outputFile = new FileOutputStream(localFilename);
        if (!ftp.getFile(remoteFilename, outputFile, true))
        {
          exception = new WorkflowException("Failed to " + message + "\n" + ftp.getReplyString());
        }
        outputFile.close();
      }
      ftp.disconnect();
    }
    catch (FTPConnectionClosedException ftpConn)
    {
      throw new FTPConnectionClosedException(ftpConn.getMessage());
    }
    catch (IOException ioe)
    {
      // On an I/O error the pending reply is read; a reply containing "Disc quota exceeded" raises
      // an alarm and a WorkflowException with that reply, and otherwise the I/O message becomes
      // the WorkflowException. Unlike retrieveInbound, the local file is not deleted.
      if (exception == null)
      {
        try
        {
          if ( !ftp.completePendingCommand() &&
              ( ftp.getReplyString() != null )
              && (ftp.getReplyString().indexOf("Disc quota exceeded") > -1))
          {
            Message.alarm("Unable to upload file to FTP server : " + ftp.getReplyString());
            throw new WorkflowException("Unable to upload file to FTP server : " + ftp.getReplyString());
          }
        }
        catch (IOException ie)
        {
          logger.error(ie.getMessage());

        }
        exception = new WorkflowException(ioe.getMessage());
      }
    }
    if (exception != null)
      throw exception;

    return fileExists;
  }

  public void deleteFiles()
  {
    // The remote file is removed over FTP or as a network file depending on useFTP; the copy and
    // local names are always removed as network files.
    if (useFTP())
    {
      removeRemoteFTPFile(getFTPInboundDirectory(), getRemoteInboundFilename());
    }
    else
    {
      removeNetworkFile(getRemoteInboundFilename());
    }
    removeNetworkFile(getCopyInboundFilename());
    removeNetworkFile(getLocalInboundFilename());
  }
}
