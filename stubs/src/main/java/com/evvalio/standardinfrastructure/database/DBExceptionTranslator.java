/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.DBExceptionTranslator,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import java.sql.SQLException;

import org.eclipse.persistence.exceptions.DatabaseException;

/**
 * Sorts database errors by what the caller can do about them. {@link #RETRY} (9) means the work failed on a
 * passing condition (deadlock, lock wait, serialisation conflict) and may succeed when run again; every other
 * error is {@link #OTHER} (0).
 */
public class DBExceptionTranslator {

    /** Any other error. */
    private static final int OTHER = 0;

    /** A passing conflict with other work: running the work again may succeed. */
    private static final int RETRY = 9;

    private DBExceptionTranslator() {
    }

    public static int classifyDBException(DatabaseException exception) {
        if (exception == null || exception.isCommunicationFailure()) {
            return OTHER;
        }
        SQLException sql = exception.getInternalException() instanceof SQLException
                ? (SQLException) exception.getInternalException() : null;
        String state = (sql == null) ? null : sql.getSQLState();
        int code = (sql == null) ? exception.getDatabaseErrorCode() : sql.getErrorCode();

        // deadlock, serialisation failure, lock wait timeout (SQL standard states; H2 codes 40001, 50200)
        if ((state != null && (state.startsWith("40") || state.equals("HYT00"))) || code == 40001 || code == 50200) {
            return RETRY;
        }
        return OTHER;
    }
}
