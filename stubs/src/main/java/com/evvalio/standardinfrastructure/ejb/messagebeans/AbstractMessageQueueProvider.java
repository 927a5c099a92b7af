/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;

/**
 * Base of the message-queue providers; finds a provider by its class name.
 */
public abstract class AbstractMessageQueueProvider implements MessageQueueProvider
{
    /**
     * Makes an instance of the named provider class (public no-arg constructor). A class that
     * cannot be loaded or made, or is no MessageQueueProvider, gives a JMSException.
     */
    public static MessageQueueProvider getMessageQueueProvider(String className) throws JMSException
    {
        try
        {
            Class<?> providerClass = Class.forName(className);
            return (MessageQueueProvider) providerClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException | LinkageError e)
        {
            JMSException jmsException = new JMSException("Cannot create message queue provider "
                    + className + ": " + e);
            jmsException.initCause(e);
            if (e instanceof Exception)
            {
                jmsException.setLinkedException((Exception) e);
            }
            throw jmsException;
        }
    }
}
