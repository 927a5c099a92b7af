/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.jms.OperationsMessenger,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.jms;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils;
import com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * Sends workflow messages as JMS object messages to one queue. The queue is on the broker of the
 * connection factory given to the constructor or, when that is null, on the broker that
 * IbmMessageQueueProvider names (system property pma.jms.url).
 */
public class OperationsMessenger
{
    private final String queueName;
    private final ConnectionFactory connectionFactory;

    /**
     * @param queueName the queue the messages go to
     * @param connectionFactory a javax.jms.ConnectionFactory, or null for the configured broker
     */
    public OperationsMessenger(String queueName, Object connectionFactory)
    {
        this.queueName = queueName;
        if (connectionFactory == null)
        {
            this.connectionFactory = new IbmMessageQueueProvider().getQueueConnectionFactory(queueName);
        }
        else
        {
            this.connectionFactory = (ConnectionFactory) connectionFactory;
        }
    }

    /**
     * Sends the message as an object message with the given JMS type and correlation id, on a
     * connection opened for this message only.
     */
    public void sendObjectMessage(WorkflowMessage message, String messageType, String correlationId)
        throws JMSException
    {
        Connection connection = MessageUtils.getConnection(connectionFactory, null, null);
        try
        {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createQueue(queueName));
            ObjectMessage objectMessage = session.createObjectMessage(message);
            objectMessage.setJMSType(messageType);
            objectMessage.setJMSCorrelationID(correlationId);
            producer.send(objectMessage);
        }
        finally
        {
            connection.close();
        }
    }
}
