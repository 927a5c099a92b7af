/*
 * Keeps a request's state transitions in the order they were added, inside an EclipseLink value
 * holder. addTransition appends each transition, linking it back to this history and giving it its
 * position. getState reads the newest entry, getHistory iterates all entries read-only, and
 * toString prints them in order.
 */
package com.evvalio.pma.request.workflow;

import java.math.BigDecimal;
import java.util.Collections;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * Workflow. 
 * 
 */
public class Workflow {

	
	private BigDecimal primaryKey;
	
	/**
     * Comment for <code>m_history</code>.
     */
    private ValueHolderInterface m_history = new ValueHolder( new java.util.Vector() );

    /**
     * Creates a new Workflow.
     */
    public Workflow() {
    	//do nothing.
    }
 

    /**
     * Returns the state.
     *
     * @return RequestStateTransition
     */
    public RequestStateTransition getState() {
        RequestStateTransition result = null;
        java.util.Vector history = (java.util.Vector) m_history.getValue();
        // An empty history, before any addTransition, gives null rather than an exception.
        if (!history.isEmpty())
            result = ((RequestStateTransition) history.lastElement());
        return result;
    }

    /**
     * getHistory.
     *
     * @return Iterator
     */
    public java.util.Iterator getHistory() {
        java.util.Vector history = (java.util.Vector) m_history.getValue();
        // The wrapper makes remove() on the iterator throw, but the underlying vector is still
        // shared and live.
        return Collections.unmodifiableCollection(history).iterator();
    }

    /**
     * addTransition.
     *
     * @param transition RequestStateTransition
     */
    public synchronized void addTransition( RequestStateTransition transition ) {
    	transition.set_tl_workflow(this);
    	java.util.Vector vec = (java.util.Vector) m_history.getValue();
    	// The index is the size before appending, so the first transition gets 0 and the third
    	// gets 2. Synchronizing stops two concurrent adds from sharing an index.
    	transition.setOrderingIndex(vec.size());
        vec.addElement( transition );
        
    }

    /**
     * 
     * @return String
     */
    public String toString() {
        // If primaryKey was never set, the heading shows "null".
        StringBuffer result = new StringBuffer( "Workflow History for Request : " + primaryKey + " = \n" );
        java.util.Vector hist = (java.util.Vector) m_history.getValue();
        java.util.Iterator iter = hist.iterator();
        while ( iter.hasNext() )
        {
            RequestStateTransition transition = (RequestStateTransition) iter.next();
            result.append(  transition );
            result.append( "\n" );
        }
        return result.toString();
    }
  
}
