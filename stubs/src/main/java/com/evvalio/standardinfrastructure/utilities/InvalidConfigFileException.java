/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.utilities.InvalidConfigFileException,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.utilities;

/**
 * Thrown when a configuration file given for import is not valid.
 */
public class InvalidConfigFileException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidConfigFileException(String message)
    {
        super(message);
    }
}
