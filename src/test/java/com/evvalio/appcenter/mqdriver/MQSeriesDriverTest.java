/*
 * Runs MQSeriesDriver.main with standard output captured and checks its "status" and "exception"
 * lines. One test uses an embedded, non-persistent ActiveMQ broker on an OS-chosen port, and the
 * other points at a loopback port with no listener. @After stops any broker and restores
 * pma.jms.url.
 */
package com.evvalio.appcenter.mqdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.After;
import org.junit.Test;

/**
 * MQSeriesDriver loads the IBM MQ provider by class name (its replacement hands on to an ActiveMQ broker named by
 * -Dpma.jms.url), takes the "ivtQCF" factory and opens a connection.
 */
public class MQSeriesDriverTest
{
    private static final String NL = System.lineSeparator();

    private BrokerService broker;
    /**
     * JUnit creates a new instance for each test, so this captures the value as it was before that
     * test.
     */
    private String urlBefore = System.getProperty("pma.jms.url");

    @After
    public void stopBroker() throws Exception
    {
        // The refused-connection test starts no broker, so this stays null there.
        if (broker != null)
        {
            broker.stop();
            // Waits for a full stop, so the next test does not start while this broker is still
            // shutting down.
            broker.waitUntilStopped();
        }
        if (urlBefore == null)
        {
            System.clearProperty("pma.jms.url");
        }
        else
        {
            System.setProperty("pma.jms.url", urlBefore);
        }
    }

    private static String runMain()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try
        {
            MQSeriesDriver.main(new String[0]);
        }
        finally
        {
            // Restored in finally, so a failing main does not leave later output captured.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void connectsToTheBroker() throws Exception
    {
        broker = new BrokerService();
        broker.setBrokerName("mqdrivertest");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setAdvisorySupport(false);
        // Port 0 lets the OS choose a port. getPublishableConnectString then gives the URL with
        // the port actually bound.
        TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        broker.waitUntilStarted();
        System.setProperty("pma.jms.url", connector.getPublishableConnectString());

        assertEquals("status, 1" + NL, runMain());
    }

    @Test
    public void reportsABrokerAddressWhereNothingListens() throws Exception
    {
        int freePort;
        // Binds a free loopback port and closes the socket straight away, so nothing listens there
        // when the driver connects.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
        {
            freePort = socket.getLocalPort();
        }
        System.setProperty("pma.jms.url", "tcp://127.0.0.1:" + freePort);

        String printed = runMain();

        // The driver prints the exception line first and status 0 last.
        assertTrue(printed, printed.startsWith("exception, Attempt to connect to mq provider failed, Message: "));
        assertTrue(printed, printed.contains("Connection refused"));
        assertTrue(printed, printed.endsWith(NL + "status, 0" + NL));
    }
}
