package com.evvalio.pma.datasource;

import com.evvalio.pma.utils.PmaException;

/**
 * Exception thrown when a DataSource fails to collect the outputs of a
 * data function. Its error code is that of a PmaException made from a
 * message alone (0).
 */
public class DataCollectionException extends PmaException {

    /**
     * The problem text is handed to PmaException unchanged; no error code is passed here.
     */
    public DataCollectionException(String problem)
    {
        super(problem);
    }
}
