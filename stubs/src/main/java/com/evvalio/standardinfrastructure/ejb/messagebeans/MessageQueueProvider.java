/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * A message-queue product: hands out the JMS connection factory registered under a name.
 */
public interface MessageQueueProvider
{
    /** The queue connection factory registered under the name. */
    ConnectionFactory getQueueConnectionFactory(String name) throws JMSException;
}
