package com.evvalio.pma.datasource;

/**
 * Exception thrown when a DataSource is not found for the mode
 * in which it is being used
 */
public class DataSourceModeException extends Exception {

    /**
     * Only a message is kept; no cause is chained.
     */
    public DataSourceModeException(String problem)
    {
        super(problem);
    }
}
