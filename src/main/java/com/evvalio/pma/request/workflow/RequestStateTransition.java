package com.evvalio.pma.request.workflow;

import com.evvalio.pma.request.statemachine.CardRequestState;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * RequestStateTransition.
 *
 */
public class RequestStateTransition  implements Serializable {
	
	private BigDecimal primaryKey;
	
	/**
     * Comment for <code>m_fromstate</code>.
     */
    private int m_fromstate;
    
    /**
     * Comment for <code>m_tostate</code>.
     */
    private int m_tostate;
    
    /**
     * Comment for <code>m_eventdate</code>.
     */
    private java.sql.Timestamp m_eventdate;

    /**
     * Comment for <code>m_eventdescription</code>.
     */
    private String m_eventdescription; 
    
    /**
     * Comment for <code>m_orderingindex</code>.
     */
    private int m_orderingindex;
    
    public void setOrderingIndex(int index) {
    	m_orderingindex = index;
    }
    
    /**
     * Creates a new RequestStateTransition object.
     */
    public RequestStateTransition() {
        
    }

    /**
     * Creates a new RequestStateTransition object.
     *
     * @param fromstate int
     * @param tostate int
     * @param eventdate long
     * @param eventdesc String
     */
    public RequestStateTransition( int fromstate, int tostate, long eventdate, String eventdesc ) {
        m_fromstate = fromstate;
        m_tostate = tostate;
        m_eventdate = new Timestamp(eventdate);
        // Descriptions are cut to their first 900 characters. A null description throws.
        if (eventdesc.length() > 900)
        	m_eventdescription = eventdesc.substring(0,900);
        else
        	m_eventdescription = eventdesc;
    }

    private Workflow tl_Workflow;
    public void set_tl_workflow(Workflow workflow) {tl_Workflow = workflow;}
    public Workflow get_tl_workflow() {return tl_Workflow;}
    
    /**
     * getFromState.
     *
     * @return int
     */
    public int getFromState() {
        return m_fromstate;
    }

    /**
     * getToState.
     *
     * @return int
     */
    public int getToState() {
        return m_tostate;
    }

    /**
     * getDate.
     *
     * @return long
     */
    public long getDate() {
        // The Timestamp milliseconds already include the millisecond part of the nanos,
        // so getTime() alone gives the stored date.
        return m_eventdate.getTime();
    }

    /**
     * getDescription.
     *
     * @return String
     */
    public String getDescription() {
        return m_eventdescription;
    }

    /**
     * @param state
     * @return boolean
     */
    public boolean isEqual( int state) {
        // Only the target state is compared; the source state is ignored.
        boolean result;
        if (state == m_tostate)
            result = true;
        else
            result = false;
        return result;
    }

    /**
     *
     * @return String
     */
    public String toString() {
        String result = new String(
                "\nFrom State = " + CardRequestState.StatetoString( m_fromstate )
                + "\nTo State = " + CardRequestState.StatetoString( m_tostate )
                + "\n Timestamp = " + m_eventdate.toString()
                + "\n Description = " + m_eventdescription);
        return result;
    }
    
    
    
}
