/*
 * Represents a request from outside, which carries a description and a date alongside the tracking
 * id held by the Request base class. create makes new persisted instances: it refuses a tracking
 * id that any reportable request already holds, then registers the new object in the workflow
 * context's unit of work. When reported, the request logs a trace and hands itself to the
 * reporter's external-request method.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.RequestCreationException;
import com.evvalio.pma.request.data.RequestDescription;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import org.apache.log4j.Logger;

public class ExternalRequest extends Request implements ReportableRequest {
    private static Logger log = Logger.getLogger(ExternalRequest.class);
    public static final String TRACE_PATTERN = "EXTERNAL REQUEST";

    /**
     * Every constructor except the empty one builds this, so it is null after the empty
     * constructor unless something else sets it.
     */
    private RequestDescription requestdescription;
    
    /**
     * Empty constructor 
     */
    public ExternalRequest() {}

    //--------------------------------------------------------------------
    /*
     * Private constructor for creating ExternalRequest
     * 
     * @param workflowContext
     * @param trid
     * @param desc
     * @param d
     */
    private ExternalRequest (
            WorkflowContext context,
            String trid,
            String desc,
            long d) {
        // Only this private constructor passes the workflow context to the base class; the public
        // constructors do not.
        super(context,trid);
        requestdescription = new RequestDescription(desc,d);
    }
    //--------------------------------------------------------------------
	/**
	 * Contructor for the ExternalRequest
	 * @param desc
	 * @param date
	 */
	public ExternalRequest(String desc, long date) {
        log.debug("External request - new constructor");
		requestdescription = new RequestDescription(desc, date);
	}
    //--------------------------------------------------------------------	
	/**
	 * Contructor for the ExternalRequest.
	 * @param desc
	 * @param date
	 * @param trackingRef
	 */
    public ExternalRequest(String desc, long date, String trackingRef) {
        super(trackingRef);
        log.debug("External request - new constructor with tracking ref");
        requestdescription = new RequestDescription(desc,date);
    }
    //--------------------------------------------------------------------    
    /**
     * Static method for creating ExternalRequest.
     * 
     * @param workflowContext
     * @param trid
     * @param desc
     * @param d
     * @return
     */
    public static ExternalRequest create(
            WorkflowContext workflowContext,
            String trid,
            String desc,
            long d)
        throws RequestCreationException {

        ExternalRequest result = null;

        String message = null;
        // A duplicate tracking id fails before anything is built. For example, a second create
        // with the same trid throws RequestCreationException, and its message contains that id.
        if (Request.locateReportable(workflowContext, trid) != null) {
            message = "Request with tracking id " 
                        + trid 
                        + " already exists.";
                        
            throw new RequestCreationException(message);
        }
        result = new ExternalRequest(
                            workflowContext,
                            trid,
                            desc,
                            d);

        // Register the new request with the unit of work.
        result = (ExternalRequest)
                workflowContext.getUnitOfWork().registerObject(result);
        
        // This is the registered copy returned by registerObject, not the instance built above, so
        // later changes go to the copy that the unit of work commits.
        return result;
    }
    /*
     * (non-Javadoc)
     * @see com.evvalio.pma.card.cardhistory.ReportableRequest#report(com.evvalio.pma.card.cardhistory.RequestReporter)
     */
    public void report(RequestReporter reporter) {
          String m = "EXTERNAL REQUEST : " + getTrackingId() + " : Dispatching to Reporter";
          Message.trace(m);
          // The reporter's external-request method decides what is written; this class only logs
          // the trace and dispatches.
          reporter.reportExternalRequest(this);
      }

	public RequestDescription getRequestDescription() {
		return requestdescription;
	}
}
