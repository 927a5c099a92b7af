/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.BeanMessageSender,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Sends text messages to the destination named by its MessageSendProperties, through the
 * connection factory of the named MessageQueueProvider.
 */
public class BeanMessageSender
{
    private final MessageSendProperties properties;

    public BeanMessageSender(MessageSendProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Sends one text message with the given JMS type and priority (0-9), on a connection opened
     * for this message only.
     */
    public void sendMessage(String text, String messageType, int priority) throws MessageDrivenException
    {
        Connection connection = null;
        try
        {
            MessageQueueProvider provider =
                AbstractMessageQueueProvider.getMessageQueueProvider(properties.getProviderClassName());
            connection = MessageUtils.getConnection(
                provider.getQueueConnectionFactory(properties.getConnectionFactory()), null, null);
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            Destination destination;
            if ("Topic".equalsIgnoreCase(properties.getDestinationType()))
            {
                destination = session.createTopic(properties.getDestination());
            }
            else if ("Queue".equalsIgnoreCase(properties.getDestinationType()))
            {
                destination = session.createQueue(properties.getDestination());
            }
            else
            {
                throw new MessageDrivenException("Unknown destination type "
                    + properties.getDestinationType(), null);
            }
            MessageProducer producer = session.createProducer(destination);
            producer.setPriority(priority);
            TextMessage message = session.createTextMessage(text);
            message.setJMSType(messageType);
            producer.send(message);
        }
        catch (JMSException e)
        {
            throw new MessageDrivenException("Cannot send message to " + properties.getDestination()
                + ": " + e.getMessage(), e);
        }
        finally
        {
            close(connection);
        }
    }

    private static void close(Connection connection)
    {
        if (connection != null)
        {
            try
            {
                connection.close();
            }
            catch (JMSException e)
            {
                // the message was sent or the failure is already reported
            }
        }
    }
}
