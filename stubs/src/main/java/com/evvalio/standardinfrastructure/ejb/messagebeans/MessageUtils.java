/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * JMS helpers.
 */
public final class MessageUtils
{
    private MessageUtils()
    {
    }

    /**
     * A new connection from the factory; with a null user the factory's default identity is used,
     * otherwise the user and password.
     */
    public static Connection getConnection(ConnectionFactory factory, String user, String password)
        throws JMSException
    {
        if (user == null)
        {
            return factory.createConnection();
        }
        return factory.createConnection(user, password);
    }
}
