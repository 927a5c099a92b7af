/*
 * Moves one outgoing file through three locations: a local path, a copy path and a remote network
 * path, all built when the object is constructed. The directory for each location is read once
 * from system properties into static fields, with separate sets for plain outgoing files, card
 * records and reject records. The file name comes either from a caller-supplied path or from a
 * prefix, identifier and timestamp. copyOutgoing copies local to copy, then sendOutgoing copies
 * copy back to local and local on to remote. sendCardRecord and sendReject run these two steps in
 * that order.
 */
package com.evvalio.pma.consignment.provision;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.workflow.WorkflowException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

/**
 * Handles the recovery of outgoing results for a network link.
 */
public class NetworkOutgoingRecovery extends FTPRecovery implements OutgoingRecovery
{
	/**
	 * Keys for the network, copy and local directories of plain outgoing files; the card-record
	 * and reject keys below follow the same three-way pattern.
	 */
	public static final String NW_OUTGOING_DIRECTORY_PROPERTY = "NWOutgoingDirectory";
	public static final String COPY_NW_OUTGOING_DIRECTORY_PROPERTY = "CopyNWOutgoingDirectory";
	public static final String LOCAL_OUTGOING_DIRECTORY_PROPERTY = "LocalOutgoingDirectory";
	
	public static final String NW_CARD_RECORD_FILE_DIRECTORY_PROPERTY = "NWCardRecordFileDirectory";
	public static final String COPY_NW_CARD_RECORD_FILE_DIRECTORY_PROPERTY = "CopyNWCardRecordFileDirectory";
	public static final String LOCAL_CARD_RECORD_FILE_DIRECTORY_PROPERTY = "LocalCardRecordFileDirectory";

	public static final String NW_REJECT_FILE_DIRECTORY_PROPERTY = "NWRejectFileDirectory";
	public static final String COPY_NW_REJECT_FILE_DIRECTORY_PROPERTY = "CopyNWRejectFileDirectory";
	public static final String LOCAL_REJECT_FILE_DIRECTORY_PROPERTY = "LocalRejectRecordFileDirectory";
	
	/**
	 * Record type codes for the three-argument constructor; any other value leaves every file name
	 * field null.
	 */
	public static final int CARD_RECORD = 1;
	public static final int REJECTION = 2;	
	
	/**
	 * Placed in front of the identifier in generated card and reject file names.
	 */
	public static String CARD_RECORD_PREFIX = "CardRecord_";
	public static String REJECT_RECORD_PREFIX = "Reject_";
	
	final static String CURRENT_DIRECTORY = ".";

	/**
	 * The remote path keeps the bare file name, while the copy path always gets "_" plus the
	 * qualifier, so each qualifier has its own copy file.
	 */
	private String remoteOutgoingFilename = null;

	private String localOutgoingFilename = null;

	private String copyOutgoingFilename = null;

	/**
	 * Bare file name shared by all three paths, with no directory part.
	 */
	private String outgoingFilename = null;	

	private String uniqueQualifier = null;

	private static String nwOutgoingDirectory = null;
	private static String copyOutgoingDirectory = null;
	private static String localOutgoingDirectory = null;
	
	private static String nwCardRecordFileDirectory = null;
	private static String copyCardRecordFileDirectory = null;
	private static String localCardRecordFileDirectory = null;

	private static String nwRejectRecordFileDirectory = null;
	private static String copyRejectRecordFileDirectory = null;
	private static String localRejectRecordFileDirectory = null;

	/**
	 * Runs once at class load, so property changes made later are not picked up; an unset property
	 * falls back to the current working directory.
	 */
	static
	{
		nwOutgoingDirectory = System.getProperty(NW_OUTGOING_DIRECTORY_PROPERTY,
				CURRENT_DIRECTORY);
		copyOutgoingDirectory = System.getProperty(
				COPY_NW_OUTGOING_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		localOutgoingDirectory = System.getProperty(
				LOCAL_OUTGOING_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		
		nwCardRecordFileDirectory = System.getProperty(
				NW_CARD_RECORD_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		copyCardRecordFileDirectory = System.getProperty(
				COPY_NW_CARD_RECORD_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		localCardRecordFileDirectory = System.getProperty(
				LOCAL_CARD_RECORD_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);

		nwRejectRecordFileDirectory = System.getProperty(
				NW_REJECT_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		copyRejectRecordFileDirectory = System.getProperty(
				COPY_NW_REJECT_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		localRejectRecordFileDirectory = System.getProperty(
				LOCAL_REJECT_FILE_DIRECTORY_PROPERTY, CURRENT_DIRECTORY);
		
	}

	public NetworkOutgoingRecovery(String localOutgoingFilename, String uniqueQualifier)
	{
		this.uniqueQualifier = uniqueQualifier;
		
		this.outgoingFilename = getFilenameWithoutPath(localOutgoingFilename);
		
		this.localOutgoingFilename =
			getFilenameWithPath(
				NetworkOutgoingRecovery.localOutgoingDirectory,
				this.outgoingFilename);
		
		// useRecovery is always true here, so the local name is suffixed too; for "out.dat" with
		// qualifier "42", local and copy both end in "out.dat_42" in their own directories and
		// remote ends in "out.dat".
		if (useRecovery())
		{
			this.localOutgoingFilename += "_" + uniqueQualifier;
		}
		
		this.remoteOutgoingFilename =
			getFilenameWithPath(
				NetworkOutgoingRecovery.nwOutgoingDirectory,
				this.outgoingFilename);
		
		this.copyOutgoingFilename =
			getFilenameWithPath(
				NetworkOutgoingRecovery.copyOutgoingDirectory,
				this.outgoingFilename + "_" + uniqueQualifier);
	}

	/**
	 * Builds the file name from the identifier and a timestamp rather than from a given path, and
	 * picks the card or reject directory triple by recordType.
	 */
	public NetworkOutgoingRecovery(String uniqueIdentifier, String msgtxt,
			int recordType)
	{
		Message.error("Message text is not written in the file.");

		this.uniqueQualifier = uniqueIdentifier;

		if (recordType == CARD_RECORD)
		{
			Message.trace("NetworkOutgoingRecovery(): CARD_RECORD");

			this.outgoingFilename = getCardRecordFileName(this.uniqueQualifier);

			this.localOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.localCardRecordFileDirectory,
					this.outgoingFilename);

			if (useRecovery())
			{
				this.localOutgoingFilename += "_" + uniqueQualifier;
			}

			this.remoteOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.nwCardRecordFileDirectory,
					this.outgoingFilename);

			this.copyOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.copyCardRecordFileDirectory,
					this.outgoingFilename + "_" + uniqueQualifier);
		}
		else if (recordType == REJECTION)
		{
			Message.trace("NetworkOutgoingRecovery(): REJECTION");

			this.outgoingFilename = getRejectRecordFileName(this.uniqueQualifier);

			this.localOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.localRejectRecordFileDirectory,
					this.outgoingFilename);

			if (useRecovery())
			{
				this.localOutgoingFilename += "_" + uniqueQualifier;
			}

			this.remoteOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.nwRejectRecordFileDirectory,
					this.outgoingFilename);

			this.copyOutgoingFilename = getFilenameWithPath(
					NetworkOutgoingRecovery.copyRejectRecordFileDirectory,
					this.outgoingFilename + "_" + uniqueQualifier);
		}
		else
		{
			Message.error("Unknown Record Type !!");
		}
	}

	/**
	 * Returns a constant true, so every constructor here appends the qualifier to the local name.
	 */
	public boolean useRecovery()
	{
		return true;
	}
	
	public String getRemoteOutgoingFilename()
	{
		return remoteOutgoingFilename;
	}

	public String getLocalOutgoingFilename()
	{
		return localOutgoingFilename;
	}

	public String getCopyOutgoingFilename()
	{
		return copyOutgoingFilename;
	}
	
	public String getOutgoingFilename()
	{
		return outgoingFilename;
	}

	/**
	 * Get the Card Record file name with the Unique Name And Time Stamp
	 * 
	 * @param unqId - Unique identifier
	 *  
	 * @return the CardRecord File Name
	 */
	private String getCardRecordFileName(String unqId)
	{
		// A null or empty identifier returns "", so the paths get no file name of their own.
		String crdRcrdFileName = "";

		if (unqId != null && !unqId.equals(""))
		{
			crdRcrdFileName = NetworkOutgoingRecovery.CARD_RECORD_PREFIX + unqId
					+ "_" + getTimeStamp() + ".xml";
		}
		
		return crdRcrdFileName;
	}

	/**
	 * Get the Reject Record file name with the Unique Name And Time Stamp
	 * 
	 * @param unqId - Unique identifier
	 *  
	 * @return the RejectRecord File Name
	 */
	private String getRejectRecordFileName(String unqId)
	{
		String rjctRcrdFileName = "";

		if (unqId != null && !unqId.equals(""))
		{
			String fileExtension = "";
			
			// Only a dot after the first character counts as an extension: "ABC.txt" gives
			// "Reject_ABC_<ts>.txt", "a.b.c" keeps ".b.c", and ".cfg" (dot at index 0) gives
			// "Reject_.cfg_<ts>.xml".
			if(unqId.indexOf('.') > 0)
			{
				fileExtension = unqId.substring(unqId.indexOf('.'), unqId.length());
				unqId = unqId.substring(0,unqId.indexOf('.'));
			}
			else
			{
				fileExtension = ".xml";
			}

			rjctRcrdFileName = NetworkOutgoingRecovery.REJECT_RECORD_PREFIX + unqId
					+ "_" + getTimeStamp() + fileExtension;
		}
		
		return rjctRcrdFileName;
	}
	
	/**
	 * Get the current Time and Date as a String.
	 * 
	 * @return The Time stamp consisted of Time and Date
	 */
	private String getTimeStamp()
	{
		String timeStamp = "";
		
		try
		{
			// Timestamp text has the form "yyyy-mm-dd hh:mm:ss.f..."; the space becomes "_" and
			// each colon becomes ".", giving "hh.mm.ss" in the time part.
			timeStamp = "" + new Timestamp(System.currentTimeMillis());
			timeStamp = timeStamp.replace(' ', '_').replace(':', '.');
		}
		catch (Exception e)
		{
			Message.error("Exception in getting timestamp " + e.getMessage());
		}
		
		return timeStamp;
	}

	/**
	 * Any exception from either step is caught and logged here, so callers never receive the
	 * declared WorkflowException.
	 */
	public void sendCardRecord() throws WorkflowException
	{
		try
		{
			copyOutgoing();
			sendOutgoing();
		}
		catch (Exception crExp)
		{
			Message.error("Unable to write card record file");
		}
	}

	public void sendReject() throws WorkflowException
	{
		try
		{
			copyOutgoing();
			sendOutgoing();
		}
		catch (Exception rExp)
		{
			Message.error("Unable to write reject record file");
		}	
	}	

	/**
	 * Works in two stages that share one exception variable: copy file to local, then local to
	 * remote. The second stage is skipped if the first fails, and at most one WorkflowException is
	 * thrown at the end.
	 */
	public void sendOutgoing() throws WorkflowException
	{
		WorkflowException exception = null;

		String remoteFilename = getRemoteOutgoingFilename();
		String copyFilename = getCopyOutgoingFilename();
		String localFilename = getLocalOutgoingFilename();
		
		String message = "Copy results file from " + copyFilename + " to "
				+ remoteFilename;

		Message.trace(message);

		try
		{
			try
			{
				// Reads one byte at a time through buffered streams until read returns -1;
				// FileOutputStream creates or truncates the local target first.
				InputStream copyFileIs = new BufferedInputStream(
						new FileInputStream(copyFilename));

				OutputStream outputFileIs = new BufferedOutputStream(
						new FileOutputStream(localFilename));
				int ch = 0;
				while ((ch = copyFileIs.read()) != -1)
				{
					outputFileIs.write(ch);
				}

				copyFileIs.close();
				outputFileIs.close();		

			}
			catch (IOException getExp)
			{
				exception = new WorkflowException("Failed to " + message
						+ "\n");
			}

			// The remote write reads the freshly rewritten local file, so the remote file matches
			// the copy.
			if (exception == null)
			{
				try
				{
					InputStream localFileIs = new BufferedInputStream(
							new FileInputStream(localFilename));

					OutputStream remoteFileIs = new BufferedOutputStream(
							new FileOutputStream(remoteFilename));
					int ch = 0;
					while ((ch = localFileIs.read()) != -1)
					{
						remoteFileIs.write(ch);
					}

					localFileIs.close();
					remoteFileIs.close();

				}
				catch (IOException putExp)
				{
					exception = new WorkflowException("Failed to " + message
							+ "\n");
				}
			}
		}
		catch (Exception ioe)
		{
			if (exception == null)
			{
				Message.alarm("Unable to copy file to Remote server: Check for Directory Permission or Disc quota is exceeded");
				exception = new WorkflowException(ioe.getMessage());
			}
		}

		if (exception != null)
		{
			throw exception;
		}
    }

    /**
     * Copies the local file byte by byte to the copy path, replacing any existing copy. Any
     * IOException, such as a missing local file, is rethrown as a WorkflowException that carries
     * its message.
     */
    public void copyOutgoing() throws WorkflowException
	{
    	WorkflowException exception = null;

		String localFilename = getLocalOutgoingFilename();
		String copyFilename = getCopyOutgoingFilename();
		
		String message = "Copy results file from " + localFilename + " to "
				+ copyFilename;

		Message.trace(message);

		try
		{
            InputStream localFileIs = new BufferedInputStream( new FileInputStream(localFilename));
            OutputStream outputFileIs = new BufferedOutputStream(new FileOutputStream(copyFilename));

			int ch = 0;
            
            while ((ch = localFileIs.read()) != -1)
			{
                outputFileIs.write(ch);
			}
            
            localFileIs.close();
            outputFileIs.close();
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
			throw exception;
		}
    }
}
