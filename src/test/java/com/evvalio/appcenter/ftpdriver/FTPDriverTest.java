package com.evvalio.appcenter.ftpdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.standardinfrastructure.utilities.FTPDisconnectedThreadsController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPDriver connects an FTPFramework to the server named by -DFTPServerName with -DFTPUserName and
 * -DFTPUserPassword (the port is -Dpma.ftp.port of the FTP client replacement). The test runs Apache FtpServer on a
 * free loopback port with an account of its own.
 */
public class FTPDriverTest
{
    /**
     * The driver's output is split on any line ending, but expected text is built with the
     * platform's separator.
     */
    private static final String NL = System.lineSeparator();

    /**
     * A class rule, so the folder already exists when startServer runs and both accounts can use
     * it as their home.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private static FtpServer server;
    private static UserManager users;

    @BeforeClass
    public static void startServer() throws Exception
    {
        Logger.getRootLogger();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Bound to loopback only, matching the FTPServerName that the driver is given.
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the real port is read after start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        // Must exist before addAccount, which saves into it; the account "auditor" is added later
        // by a test.
        users = new PropertiesUserManagerFactory().createUserManager();
        addAccount("pma", "ftp-secret");
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        // Only after start does the listener hold the port it bound, which is passed on to the
        // driver through pma.ftp.port.
        int port = factory.getListener("default").getPort();
        System.setProperty("pma.ftp.port", String.valueOf(port));
        System.setProperty("FTPServerName", "127.0.0.1");
    }

    @AfterClass
    public static void stopServer()
    {
        if (server != null)
        {
            server.stop();
        }
        // Also clears the user name and password that runDriver sets, so no later test class sees
        // them.
        for (String name : Arrays.asList("pma.ftp.port", "FTPServerName", "FTPUserName", "FTPUserPassword"))
        {
            System.clearProperty(name);
        }
    }

    private static void addAccount(String name, String password) throws Exception
    {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getRoot().getPath());
        users.save(user);
    }

    /** Runs FTPDriver.main with the account and answers its "name, value" lines. */
    private static String runDriver(String user, String password, Runnable whileRunning) throws Exception
    {
        System.setProperty("FTPUserName", user);
        System.setProperty("FTPUserPassword", password);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush, so the driver's lines reach the buffer without an explicit flush before it
        // is read.
        System.setOut(new PrintStream(printed, true));
        try
        {
            // The driver runs on its own named thread, so whileRunning can act while it waits and
            // findThread can locate it.
            Thread driver = new Thread(() -> FTPDriver.main(new String[0]), "FTPDriver");
            driver.start();
            whileRunning.run();
            // Waits up to 60 s, which covers one 30 s validator retry in the refused-login test.
            driver.join(60000);
            if (driver.isAlive())
            {
                // Wakes waiting threads so the driver thread is not left blocked before the
                // failure is reported.
                new FTPDisconnectedThreadsController().notifyAllThreads();
                driver.join(5000);
                fail("FTPDriver did not end within 60 s");
            }
        }
        finally
        {
            // Restored even when the run fails, so later output is printed normally.
            System.setOut(out);
        }
        // Only the driver's own lines; the log lines of the FTP framework are left out.
        StringBuilder lines = new StringBuilder();
        for (String line : printed.toString().split("\\R"))
        {
            if (line.startsWith("status, ") || line.startsWith("exception, "))
            {
                lines.append(line).append(NL);
            }
        }
        return lines.toString();
    }

    @Test
    public void connectsWithTheAccount() throws Exception
    {
        // Nothing to do while the driver runs; a good login prints status 1 alone.
        assertEquals("status, 1" + NL, runDriver("pma", "ftp-secret", () -> { }));
    }

    /**
     * A refused login makes the framework wait until its login validator (which retries every 30 s) logs in again;
     * only then does the driver report the refusal. The account is created once the driver waits, as an operator
     * would, so the validator's retry succeeds and the framework is usable again for the other tests.
     */
    @Test(timeout = 90000)
    public void reportsARefusedLogin() throws Exception
    {
        String printed = runDriver("auditor", "audit-pw", () -> {
            try
            {
                Thread driver = findThread("FTPDriver");
                // Polls every 50 s... every 50 ms until the driver blocks in its wait; if it ends
                // first, no account is added and the assertion shows what it printed.
                while (driver.getState() != Thread.State.WAITING)
                {
                    if (!driver.isAlive())
                    {
                        return;
                    }
                    Thread.sleep(50);
                }
                // The account is created only after the first login was refused, so the refusal is
                // reported and the next retry succeeds.
                addAccount("auditor", "audit-pw");
            }
            catch (Exception e)
            {
                // Wrapped because Runnable cannot throw checked exceptions; it reaches the test
                // through runDriver.
                throw new IllegalStateException(e);
            }
        });

        assertEquals("exception, Attempt to connect to ftp server 127.0.0.1 failed, Message: FTP login denied. " + NL
                + "status, 0" + NL, printed);
    }

    private static Thread findThread(String name)
    {
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.getName().equals(name))
            {
                return thread;
            }
        }
        // Thrown when the driver thread ended before it could be found.
        throw new IllegalStateException("no thread " + name);
    }
}
