package com.evvalio.pma.card.operations;

import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;

import java.util.Date;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Query returning the card history between the given date range
 */
public class QueryCardHistoryOperation {

    /** A list of requests for the card */
    private Iterator requests;

    /** Used for dates */
    public Date validFrom;
    /** Used for dates */
    public Date validTo;

    /** Constructor */
    public QueryCardHistoryOperation(Iterator requests, Date validFrom, Date validTo) {
        // The iterator is consumed by queryCardHistory, so a second call on this object reports
        // nothing.
        this.requests = requests;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }

    /**
     * Queries the card history between the given date range
     * 
     * @param uow The unit of work in progress
     * @param reporter An object used to report the card history to
     */
    public void queryCardHistory(UnitOfWork uow, RequestReporter reporter) {

        // Every remaining request is reported in iterator order; the stored date range and the
        // unit of work are not used here.
        while (requests.hasNext()) {
            ReportableRequest request = (ReportableRequest)requests.next();
            request.report(reporter);
        }
    }
}
