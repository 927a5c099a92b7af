/*
 * Holds one tracking event, a tracking id with a date held as a long and a description, that can
 * be linked to an UploadManifestRequest. Instances come from the three-argument constructor or
 * from the persistence layer, and locateTrackingReference reads them back by tracking id through
 * the workflow context's unit of work.
 */
package com.evvalio.pma.request.uploadrequest;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.QueryUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public class CardEvent implements Serializable {

	/**
	 * Explicitly set serial version.
	 */
	static final long serialVersionUID = -9081744087206858261L;

	private BigDecimal primaryKey;


    /**
     * Set only through set_tlUploadManifestRequest, and no getter in this class reads it.
     */
    private UploadManifestRequest tl_uploadManifestRequest;

	
	private String trackingid;
	private long date;
	private String description;

	
    public CardEvent() {

    }

	public CardEvent(
            String tr,
            long dt,
            String dn
            ) {
        trackingid = tr;
        date = dt;
        description = dn;
	}

    public void set_tlUploadManifestRequest(UploadManifestRequest r) {
        tl_uploadManifestRequest = r;
    }    
	

	public String getTrackingId() {
		return trackingid;
	}
	
	public long getDate() {
		return date;	
	}	

	public String getDescription() {
		return description;
	}

	
	//--------------------------------------------------------------------
	public String toString( ) {		
		// Fields are joined with tab characters, so tracking id CB1, date 5 and description x give
		// TrackingId : CB1, a tab, Date : 5, a tab, then Description : x.
		return new StringBuffer("TrackingId : ").append(trackingid)
									.append("\tDate : " )
									.append(date)
									.append("\tDescription : ")
									.append(description )
									.toString();
	}
	//--------------------------------------------------------------------	
	public static CardEvent locateTrackingReference(
			String value,
			WorkflowContext workflowContext) {

		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("trackingid").equal(value);

		Vector requestList = QueryUtils.readAllObjects(
				workflowContext.getUnitOfWork(),
				CardEvent.class,
				e1);
		
		if( requestList.isEmpty() ) {
			return null;
		}
		// When several events share the value, the first element of the query result is used. An
		// empty result gives null, so callers must handle null.
		return (CardEvent) requestList.elementAt( 0 );
	}
	//--------------------------------------------------------------------
	
}
