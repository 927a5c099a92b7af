/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

/**
 * Thrown when a message cannot be sent.
 */
public class MessageDrivenException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MessageDrivenException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
