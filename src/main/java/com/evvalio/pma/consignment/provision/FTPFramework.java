/*
 * Wraps an FTP client for one server and login, with connect, directory, transfer and streaming
 * calls, and holds callers back while the server is unreachable or refuses the login. When connect
 * hits a socket error or a denied login, it sets a shared static flag, starts one background
 * validator thread, parks the calling thread through FTPDisconnectedThreadsController and then
 * throws FTPConnectionClosedException. While the flag is set, the constructor and every call that
 * goes through getFTPClient park as well. A validator retries every 30 seconds, then clears the
 * flag and wakes all parked threads. Callers connect first and disconnect at the end, or close the
 * stream from getFileStream, which disconnects for them.
 */
package com.evvalio.pma.consignment.provision;

import com.oroinc.io.Util;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.oroinc.net.ftp.FTPReply;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.FTPDisconnectedThreadsController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Utility to put and get files using FTP.
 */

public class FTPFramework
{
    private static final Logger logger = Logger.getLogger(FTPFramework.class);

    /**
     * Set while a validator thread runs; volatile so that threads checking it in the constructor
     * or getFTPClient see a validator's reset to false without taking the class lock.
     */
    private static volatile boolean startedConnectionValidatorThread = false;
    /**
     * Shared by all instances; each socket-error recovery replaces it with a new validator built
     * from this one's server name.
     */
    private static ConnectionValidator connectionValidator = null;

    /**
     * Shared by all instances; each denied-login recovery replaces it with a new validator built
     * from this one's server and login.
     */
    private static LoginValidator loginValidator = null;

    private final String serverName;
    private final String loginName;
    private final String loginPassword;
    /**
     * One client per instance, created unconnected; every command of this instance goes to it.
     */
    private final FTPClient ftp;
    /**
     * -1 means connect on the client's default port; any other value set through setRemotePort
     * before connect is used instead.
     */
    private int remotePort;

    public FTPFramework(String serverName, String loginName, String loginPassword)
    {
    	// The validators are static and take the first instance's server and login;
    	// later instances with other credentials reuse them.
    	if(connectionValidator == null && loginValidator == null)
    	{
    		connectionValidator = new ConnectionValidator(serverName);
    		loginValidator = new LoginValidator(serverName, loginName, loginPassword);
    	}
        // While a validator is running, a new instance parks the creating thread until the
        // validator wakes all parked threads.
        if (startedConnectionValidatorThread)
        {
            try
            {
                logger.trace(" Thread " + Thread.currentThread() + " is going to wait till FTP reconnects. ");

                FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new FTPDisconnectedThreadsController();
                ftpDisconnectedThreadsController.addThread(Thread.currentThread());
            }
            catch (InterruptedException e)
            {
                logger.trace(" Thread " + Thread.currentThread() + " is resuming request processing. ");
                // An interrupt ends the wait; Thread.interrupted clears any interrupt status left
                // on the thread, and construction then goes on.
                if (Thread.currentThread().isInterrupted())
                {
                    logger.trace(" Thread " + Thread.currentThread() + " is an interrupted thread. ");
                    Thread.interrupted();
                }
            }
        }

        this.serverName = serverName;
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.ftp = new FTPClient();
        remotePort = -1;
    }

    public void setRemotePort(int port)
    {
        remotePort = port;
    }

    public FTPClient getFTPClient()
    {
    	// Parks the caller while the flag is set, and after a wake-up or an interrupt it returns
    	// the client whether or not the validator has finished.
    	logger.trace("Enter getFTPClient()");
        if (startedConnectionValidatorThread)
        {
            try
            {
                logger.trace(" Thread " + Thread.currentThread() + " is going to wait till FTP reconnects. ");

                FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new FTPDisconnectedThreadsController();
                ftpDisconnectedThreadsController.addThread(Thread.currentThread());
            }
            catch (InterruptedException e)
            {
                logger.trace(" Thread " + Thread.currentThread() + " is resuming request processing. ");
                if (Thread.currentThread().isInterrupted())
                {
                    logger.trace(" Thread " + Thread.currentThread() + " is an interrupted thread. ");
                    Thread.interrupted();
                }
            }
        }

        return ftp;
    }

    public int getReplyCode()
    {
        // Goes through getFTPClient, so this and the other simple wrappers can park while a
        // validator runs.
        return getFTPClient().getReplyCode();
    }

    public String getReplyString()
    {
        return getFTPClient().getReplyString();
    }

    public boolean isConnected()
    {
        return getFTPClient().isConnected();
    }

    public boolean connect() throws IOException
    {
        // Returns true at once if already connected, false if the server greeting is not a 2xx
        // completion, and otherwise the login result; a denied login throws instead of returning
        // false, so a normal return is true or false only from the greeting.
        boolean result;
        int reply;

        logger.trace("FTP connect, server='" + serverName + "', username='" + loginName + "'");

        // isConnected goes through getFTPClient, so this check can park the caller before any
        // connection is tried.
        if (isConnected())
        {
            return true;
        }

        try
        {
            if (remotePort != -1)
            {
                ftp.connect(serverName, remotePort);
            }
            else
            {
                ftp.connect(serverName);
            }
            reply = getReplyCode();

            // Only 2xx codes pass; for example, a 421 greeting closes the session and returns
            // false with no validator started.
            if (!FTPReply.isPositiveCompletion(reply))
            {
                ftp.disconnect();
                result = false;
            }
            else
            {
                result = ftp.login(loginName, loginPassword);

                if (!result)
                {
                    // The lock is on the class, like the flag, so only one instance starts a
                    // validator.
                    synchronized (FTPFramework.class)
                    {
                        // Checked again inside the lock so that two threads failing together start
                        // only one validator; the validator clears the flag when its login
                        // succeeds.
                        if (startedConnectionValidatorThread == false)
                        {
                            logger.trace(" started the validation thread ");
                            startedConnectionValidatorThread = true;
                            // A Thread can be started only once, so a fresh validator is built
                            // for each recovery.
                            loginValidator = new LoginValidator(loginValidator.serverName,
                                loginValidator.loginName, loginValidator.loginPassword);
                            loginValidator.start();
                        }
                    }
                    // Every failing caller waits here, whether or not it started the validator,
                    // until it is woken or interrupted, and then still throws.
                    try
                    {
                        logger.trace(" Thread " + Thread.currentThread() + " is going to wait till FTP reconnects.");
                        FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new FTPDisconnectedThreadsController();
                        ftpDisconnectedThreadsController.addThread(Thread.currentThread());
                    }
                    catch (InterruptedException e)
                    {
                        logger.trace(" Thread " + Thread.currentThread() + " is resuming request processing. ");
                        if (Thread.currentThread().isInterrupted())
                        {
                            logger.trace(" Thread " + Thread.currentThread() + " is an interrupted thread. ");
                            Thread.interrupted();
                        }
                    }
                    // Thrown even after a successful wait, so this call never returns normally
                    // after a denied login and the caller must call connect again.
                    throw new FTPConnectionClosedException("FTP login denied. ");
                }
            }
        }
        catch (SocketException socketException)
        {
            // A socket error while connecting or logging in starts a ConnectionValidator instead
            // of a LoginValidator.
            synchronized (FTPFramework.class)
            {
                if (startedConnectionValidatorThread == false)
                {
                    logger.trace(" started the validation thread ");
                    startedConnectionValidatorThread = true;
                    connectionValidator = new ConnectionValidator(connectionValidator.serverName);
                    connectionValidator.start();
                }
            }
            try
            {
                logger.trace(" Thread " + Thread.currentThread() + " is going to wait till FTP reconnects. ");

                FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new FTPDisconnectedThreadsController();
                ftpDisconnectedThreadsController.addThread(Thread.currentThread());

            }
            catch (InterruptedException e)
            {
                logger.trace(" Thread " + Thread.currentThread() + " is resuming request processing. ");
                if (Thread.currentThread().isInterrupted())
                {
                    logger.trace(" Thread " + Thread.currentThread() + " is an interrupted thread. ");
                    Thread.interrupted();
                }
            }

            // Only the socket error's message is kept; the validator's later success does not make
            // this call succeed.
            throw new FTPConnectionClosedException(socketException.getMessage());
        }
        catch (UnknownHostException e)
        {
            // SocketException and UnknownHostException are both IOException subclasses, so their
            // catches must stay ahead of the IOException catch; an unknown host starts no
            // validator and does not park.
            String errMsg = "Could not connect to FTP server: " + serverName;
            logger.warn(errMsg, e);
            throw new FTPConnectionClosedException(errMsg);
        }
        catch (IOException e)
        {
            // Any other I/O error closes a half-open session so that the next connect starts
            // fresh, and the original error is rethrown.
            logger.warn("An FTP error occurred", e);

            if (ftp.isConnected())
            {
                try
                {
                    ftp.disconnect();
                }
                catch (IOException f)
                {
                    logger.trace("Problem disconnecting FTP session : " + e.getMessage());
                }
            }
            throw e;
        }
        return result;
    }

    public boolean disconnect() throws IOException
    {
    	// Sends QUIT, then closes the socket, and returns whether the server accepted the logout.
    	logger.trace("Enter disconnect()");
        boolean result = getFTPClient().logout();
        getFTPClient().disconnect();
        return result;
    }

    public boolean changeDirectory(String newDirectory) throws IOException
    {
        return getFTPClient().changeWorkingDirectory(newDirectory);
    }

    public boolean createDirectory(String newDirectory) throws IOException
    {
        return getFTPClient().makeDirectory(newDirectory);
    }

    public boolean deleteDirectory(String directory) throws IOException
    {
        return getFTPClient().removeDirectory(directory);
    }

    public boolean deleteFile(String fileName) throws IOException
    {
        return getFTPClient().deleteFile(fileName);
    }

    public boolean remoteFileExists(String filename) throws IOException
    {
        // True only when the name listing holds exactly one entry equal to the given name; for
        // example, a single entry "in/a.dat" returned for "a.dat", or two matches, gives false.
        logger.trace("remoteFileExists( " + filename + " )");

        FTPClient ftpClient = getFTPClient();
        String files[] = ftpClient.listNames(filename);

        // listNames returns null when the listing fails, and that counts as not found.
        if ((files != null) && (files.length == 1))
        {
            String found = files[0];

            if (filename.equals(found))
            {
                return true;
            }
        }

        return false;
    }

    public boolean putFile(String fileName, InputStream data, boolean asciiFile) throws IOException
    {
        // Returns false without sending data when the server will not open the upload stream; the
        // input stream is closed on both paths.
        logger.trace("FTP putFile '" + fileName + "'");

        FTPClient ftpClient = getFTPClient();

        // 0 = ASCII file type, 2 = binary file type
        ftpClient.setFileType((asciiFile ? 0 : 2));
        OutputStream remoteFile = ftpClient.storeFileStream(fileName);
        boolean result = false;
        if (remoteFile == null)
        {
            data.close();
        }
        else
        {
            // The remote stream is closed before completePendingCommand because the server sends
            // the final transfer reply only after the data connection ends.
            Util.copyStream(data, remoteFile);
            data.close();
            remoteFile.close();
            // Like getFile, the upload is confirmed with completePendingCommand; the server
            // reply decides the result.
            result = ftpClient.completePendingCommand();
        }
        return result;
    }

    public boolean getFile(String fileName, OutputStream data, boolean asciiFile) throws IOException
    {
        // Mirrors putFile: copies the retrieved stream into data, closes both, and returns the
        // final reply as a boolean; it returns false with data closed when the retrieval cannot
        // start.
        logger.trace("FTP getFile '" + fileName + "'");
        FTPClient ftpClient = getFTPClient();
        // Same type codes as putFile: 0 for ASCII, 2 for binary.
        if (asciiFile)
        {
            ftpClient.setFileType(0);
        }
        else
        {
            ftpClient.setFileType(2);
        }
        InputStream remoteFile = ftpClient.retrieveFileStream(fileName);
        boolean result = false;

        if (remoteFile == null)
        {
            data.close();
        }
        else
        {
            Util.copyStream(remoteFile, data);
            data.close();
            remoteFile.close();
            // ftp is the client that getFTPClient returned, so this completes the retrieve started
            // above.
            result = ftp.completePendingCommand();
        }
        return result;
    }

    /**
     * If the retrieve returns no stream the adapter wraps null, and its first read or close will throw
     * NullPointerException.
     */
    public InputStream getFileStream(String fileName, boolean asciiFile) throws IOException
    {
      // Unlike getFile, this uses the client field directly, so it never parks while a validator
      // runs; the caller must already be connected and must close the returned stream, which
      // finishes the command and disconnects.
      logger.trace("Enter getFileStream(..)");
        InputStream result = null;
        ftp.setFileType((asciiFile ? 0 : 2));
        try
        {
          result = ftp.retrieveFileStream(fileName);
        }
        catch (Exception x)
        {
          logger.warn("Error getting file stream", x);
          // Non-I/O failures are rewrapped so callers handle one exception type, with the
          // original's text as the message.
          if (x instanceof IOException)
          {
            throw (IOException) x;
          }
          throw new IOException(x.toString());
        }
        InputStreamAdapter isa = new FTPFramework.InputStreamAdapter(this, result);
        logger.trace("Exit Enter getFileStream(..)");
        return isa;
    }

    /**
     * ASCII variant of getFileStream; getBinaryFile is the binary one.
     */
    public InputStream getASCIIFile(String fileName) throws IOException
    {
        logger.trace("getASCIIFile(String fileName)");
        return getFileStream(fileName, true);
    }

    public InputStream getBinaryFile(String fileName) throws IOException
    {
        return getFileStream(fileName, false);
    }

    public boolean completePendingCommand() throws IOException
    {
        // Reads the final reply of the current transfer; InputStreamAdapter.close calls it after
        // its data stream is closed.
        return ftp.completePendingCommand();
    }

    /**
     * Passes every read, skip and mark call straight to the remote data stream; only close does
     * extra work, ending the FTP session.
     */
    public class InputStreamAdapter extends InputStream
    {
        /**
         * The framework that opened the stream in getFileStream, whose session close ends.
         */
        FTPFramework framework = null;
        InputStream remoteFileStream = null;

        InputStreamAdapter(FTPFramework ftpFramework, InputStream remoteFileStream)
        {
            framework = ftpFramework;
            this.remoteFileStream = remoteFileStream;
        }

        public int read() throws IOException
        {
            return remoteFileStream.read();
        }

        public int read(byte b[]) throws IOException
        {
            return remoteFileStream.read(b);
        }

        public int read(byte b[], int off, int len) throws IOException
        {
            return remoteFileStream.read(b, off, len);
        }

        public long skip(long n) throws IOException
        {
            return remoteFileStream.skip(n);
        }

        public int available() throws IOException
        {
            return remoteFileStream.available();
        }

        public void close() throws IOException
        {
            // Order matters: the data stream closes first so the final reply arrives,
            // completePendingCommand then reads it, and logout and disconnect end the session, so
            // the framework needs a new connect before further transfers.
            remoteFileStream.close();
            framework.completePendingCommand();
            framework.disconnect();
        }

        public synchronized void mark(int readlimit)
        {
            remoteFileStream.mark(readlimit);
        }

        public synchronized void reset() throws IOException
        {
            remoteFileStream.reset();
        }

        public boolean markSupported()
        {
            return remoteFileStream.markSupported();
        }

    }

    /**
     * Runs once for each socket-error recovery with its own client, so the failing instance's
     * client is left alone.
     */
    private class ConnectionValidator extends Thread
    {
        private final String serverName;
        private final FTPClient ftp = new FTPClient();
        /**
         * Pause in milliseconds before each attempt, 30 seconds, so even the first attempt waits
         * that long.
         */
        private final int sleepBeforeValidatingConnection = 30000;

        public ConnectionValidator(String serverName)
        {
            this.serverName = serverName;
        }

        public void run()
        {
            Message.alarm("Lost connection to FTP server.");

            boolean succeeded = false;
            // Loops until a connect call returns without an exception; the reply code is not
            // checked, so any answered connect counts as recovery.
            while (!succeeded)
            {
                try
                {
                    Message.alarm("Retrying connection to FTP server. ");
                    sleep(sleepBeforeValidatingConnection);
                    ftp.connect(serverName);
                    Message.alarm("Re-established connection to FTP server.");
                    succeeded = true;
                }
                catch (Exception x)
                {
                    // Any failure, including an interrupted sleep, is logged and the loop tries
                    // again.
                    logger.warn("Exception during ConnectionValidator", x);
                }
            }

            logger.trace(" waking up all the threads ");
            // Cleared before the wake-up so that woken threads pass getFTPClient without parking
            // again.
            startedConnectionValidatorThread = false;
            FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new FTPDisconnectedThreadsController();
            ftpDisconnectedThreadsController.notifyAllThreads();
        }
    }

    /**
     * <p>
     * Title: LoginValidator
     * </p>
     * <p>
     * Description: if login fails to FTP site, this thread attempts
     * to connect again. Once it successfully logs in, the thread
     * exits.
     * </p>
     */
    private class LoginValidator extends Thread
    {
        private final String serverName;
        private final String loginName;
        private final String loginPassword;

        /**
         * Separate probing client, so the failing instance's client is left alone while waiting.
         */
        private final FTPClient ftp = new FTPClient();
        private final int sleepBeforeValidatingConnection = 30000;

        public LoginValidator(String serverName, String loginName, String loginPassword)
        {
            this.serverName = serverName;
            this.loginName = loginName;
            this.loginPassword = loginPassword;

        }

        public void run()
        {
            // Each pass waits 30 seconds, connects, and tries the login only after a 2xx greeting;
            // a bad greeting disconnects and the loop retries.
            Message.alarm("Unable to Login to FTP server, Access denied .");
            boolean loginResult = false;
            while (!loginResult)
            {
                try
                {
                    Message.alarm("Retrying Login to FTP server .");
                    // wait before each retry
                    sleep(sleepBeforeValidatingConnection);
                    ftp.connect(serverName);
                    int reply = ftp.getReplyCode();
                    if (!FTPReply.isPositiveCompletion(reply))
                    {
                        ftp.disconnect();
                    }
                    else
                    {
                        loginResult = ftp.login(loginName, loginPassword);
                        if (loginResult)
                        {
                            Message.alarm("Login successful to FTP server.");
                        }
                    }
                }
                catch (Exception x)
                {
                    // Failures such as a refused socket or an interrupted sleep are logged and the
                    // loop retries; only a true login result ends it.
                    logger.warn("Exception running LoginValidator", x);
                }
            }
            logger.trace(" waking up all the threads ");
            // Cleared before notifying, as in ConnectionValidator, so woken threads do not park
            // again.
            startedConnectionValidatorThread = false;
            FTPDisconnectedThreadsController ftpDisconnectedThreadsController = new
                FTPDisconnectedThreadsController();
            ftpDisconnectedThreadsController.notifyAllThreads();

        }
    }

}
