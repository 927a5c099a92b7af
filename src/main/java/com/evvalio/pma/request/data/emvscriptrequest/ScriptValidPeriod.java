package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The period in which a script may be delivered; both dates are null until set.
 */
public class ScriptValidPeriod implements Serializable
{
    private Timestamp startDate;
    private Timestamp endDate;

    public ScriptValidPeriod()
    {
        super();
    }

    public Timestamp getStartDate() { return startDate; }
    public Timestamp getEndDate()   { return endDate;   }

    public void setStartDate( Timestamp startDate ) { this.startDate = startDate; }
    /**
     * Neither setter checks that endDate falls after startDate; each value is stored as given,
     * null included.
     */
    public void setEndDate  ( Timestamp endDate   ) { this.endDate = endDate;     }
}
