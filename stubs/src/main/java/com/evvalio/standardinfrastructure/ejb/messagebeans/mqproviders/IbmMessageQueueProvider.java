/*
 * Replacement for the outside type
 * com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider,
 * written from its callers in this project (loaded by class name by MQSeriesDriver and
 * DeleteDPNotifier).
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders;

import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;

import java.util.Arrays;

import javax.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * The message-queue product it stood for cannot be had, so this provider hands on to an
 * ActiveMQ 5 broker. Every connection factory name (the code uses "ivtQCF") answers a factory for
 * the broker at the URL given by the system property pma.jms.url, default tcp://localhost:61616.
 * A server that runs its broker embedded can use "vm://NAME?create=false".
 */
public class IbmMessageQueueProvider extends AbstractMessageQueueProvider
{
    /** System property naming the broker URL. */
    private static final String URL_PROPERTY = "pma.jms.url";

    /** Broker URL used when the property is not set: ActiveMQ's usual port on loopback. */
    private static final String DEFAULT_URL = "tcp://localhost:61616";

    public IbmMessageQueueProvider()
    {
    }

    /** A connection factory for the configured broker; the name is only used in its client id prefix. */
    public ConnectionFactory getQueueConnectionFactory(String name)
    {
        ActiveMQConnectionFactory factory =
            new ActiveMQConnectionFactory(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        if (name != null && name.length() > 0)
        {
            factory.setClientIDPrefix(name);
        }
        // Object messages of the project may be read back from this broker.
        factory.setTrustedPackages(Arrays.asList("java", "javax", "com.evvalio", "net.cytelin",
            "org.apache.activemq", "org.eclipse.persistence"));
        return factory;
    }
}
