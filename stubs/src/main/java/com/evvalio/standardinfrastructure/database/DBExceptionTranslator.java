/*
 * Replacement for the outside type com.evvalio.standardinfrastructure.database.DBExceptionTranslator,
 * written from its callers in this project.
 */
package com.evvalio.standardinfrastructure.database;

import java.sql.SQLException;

import org.eclipse.persistence.exceptions.DatabaseException;

/**
 * Sorts database errors by what the caller can do about them. {@link #RETRY} (9) means the work failed on a
 * passing condition (deadlock, lock wait, serialisation conflict) and may succeed when run again.
 */
public class DBExceptionTranslator {

    /** Cause not recognised. */
    public static final int UNKNOWN = 0;

    /** A constraint was broken (duplicate key, missing parent row, null in a required column). */
    public static final int CONSTRAINT_VIOLATION = 2;

    /** The connection to the database failed or was lost. */
    public static final int CONNECTION_FAILURE = 8;

    /** A passing conflict with other work: running the work again may succeed. */
    public static final int RETRY = 9;

    private DBExceptionTranslator() {
    }

    public static int classifyDBException(DatabaseException exception) {
        if (exception == null) {
            return UNKNOWN;
        }
        if (exception.isCommunicationFailure()) {
            return CONNECTION_FAILURE;
        }
        SQLException sql = exception.getInternalException() instanceof SQLException
                ? (SQLException) exception.getInternalException() : null;
        String state = (sql == null) ? null : sql.getSQLState();
        int code = (sql == null) ? exception.getDatabaseErrorCode() : sql.getErrorCode();

        // deadlock, serialisation failure, lock wait timeout (SQL standard states; H2 codes 40001, 50200;
        // Oracle ORA-00060, ORA-08177, ORA-00054)
        if ((state != null && (state.startsWith("40") || state.equals("HYT00")))
                || code == 40001 || code == 50200 || code == 60 || code == 8177 || code == 54) {
            return RETRY;
        }
        if (state != null && state.startsWith("08")) {
            return CONNECTION_FAILURE;
        }
        if (state != null && state.startsWith("23")) {
            return CONSTRAINT_VIOLATION;
        }
        return UNKNOWN;
    }
}
