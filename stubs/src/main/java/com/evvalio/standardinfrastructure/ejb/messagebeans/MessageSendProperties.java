/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSendProperties,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

/**
 * Where a BeanMessageSender sends to: the destination name, its type ("Queue" or "Topic"), the
 * connection factory name and the class name of the MessageQueueProvider.
 */
public class MessageSendProperties
{
    private final String destination;
    private final String destinationType;
    private final String connectionFactory;
    private final String providerClassName;

    public MessageSendProperties(String destination, String destinationType, String connectionFactory,
        String providerClassName)
    {
        this.destination = destination;
        this.destinationType = destinationType;
        this.connectionFactory = connectionFactory;
        this.providerClassName = providerClassName;
    }

    String getDestination()
    {
        return destination;
    }

    String getDestinationType()
    {
        return destinationType;
    }

    String getConnectionFactory()
    {
        return connectionFactory;
    }

    String getProviderClassName()
    {
        return providerClassName;
    }
}
