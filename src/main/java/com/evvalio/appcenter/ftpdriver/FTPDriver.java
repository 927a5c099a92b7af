package com.evvalio.appcenter.ftpdriver;

import com.evvalio.pma.consignment.provision.FTPFramework;

/**
 * Probes an FTP server named by system properties and prints the result as "name, value" lines,
 * with status 1 on success and 0 on failure.
 */
public class FTPDriver {
	public static final String STATUS_PROPERTY_NAME = "status";
	
	public static final String EXCEPTION_PROPERTY_NAME = "exception";
	
	private FTPFramework ftp = null;		
	private String serverName = null;
	private String userName = null;
	private String userPassword = null;

	
	private FTPDriver() {
		// Any property that is unset stays null and is passed to FTPFramework as it is.
		serverName = System.getProperty("FTPServerName");
		userName = System.getProperty("FTPUserName");
		userPassword = System.getProperty("FTPUserPassword");
	}
	
	private void attemptFTPConnection() throws Exception {

		ftp = new FTPFramework(serverName, userName, userPassword);
		boolean didConnect = false;
		
		// Try to make the connection to the server
		didConnect = ftp.connect();
		
		// bail if you can't make connection
		if (!didConnect) {
			throw new Exception("Failed to connect to ftp server");
		}

		// The connection succeeded, close it again
		ftp.disconnect();
	}
	
	public static void main(String[] args) {
		FTPDriver driver = null;
		
		driver = new FTPDriver();
		
		try {	
			driver.attemptFTPConnection();			
		} catch(Exception e){
			// The catch covers the whole attempt, so a failure to construct FTPFramework is
			// reported the same way as a refused connection.
			System.out.println(EXCEPTION_PROPERTY_NAME + ", Attempt to connect to ftp server " + 
					driver.serverName + " failed"
					+ ", Message: " + e.getMessage());
			System.out.println(STATUS_PROPERTY_NAME + ", 0");
			return;
		}
		
		// Only gets here if made it through try block
		System.out.println(STATUS_PROPERTY_NAME + ", 1");
	}
}
