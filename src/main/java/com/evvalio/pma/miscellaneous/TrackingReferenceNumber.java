/*
 * Persists tracking reference number values, each tied to an area, and keeps them unique within a
 * location scope. create first calls locate with the same context and refuses a value already
 * present in that scope, then registers a new object in the context's unit of work.
 */
package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;

public class TrackingReferenceNumber {
	private BigDecimal primaryKey = null;
	private Area area = null;
	private String value = null;

	public TrackingReferenceNumber() {};
	
	private TrackingReferenceNumber(String value, Area area) {
		this.value=value;
		this.area=area;
	}
	
	/**
	 * Locates a TRN object matching a particular String
	 * value, and within the location scope in which the TRN is being used 
	 * @param value
	 * @param workflowContext
	 * @return A TRN with the member "value", or "null" if the
	 * TRN is not in the database 
	 */	
	public static TrackingReferenceNumber locate(String value, WorkflowContext workflowContext) {	
		ExpressionBuilder builder = new ExpressionBuilder(); 
		// Matches rows whose value equals the argument and whose area's scope equals the context's
		// card-and-request location scope; the first match is returned, or null when none exist.
		Expression valueMatch = 
			builder.get("value").equal(value);				
		Expression scopeMatch = 
			builder.get("area").get("scope").equal(
					workflowContext.getCardAndRequestLocationScope());				
		Vector requestlist = QueryUtils.readAllObjects(
			workflowContext.getUnitOfWork(), 
			TrackingReferenceNumber.class, 
			valueMatch.and(scopeMatch));	
		if (requestlist.isEmpty()) {
			return null;
		}
		return (TrackingReferenceNumber)requestlist.elementAt(0);
	}
	
	public static TrackingReferenceNumber create(String value,
			WorkflowContext workflowContext) throws DuplicateTrnException {
		 TrackingReferenceNumber trn = locate(value, workflowContext);
		if (trn != null) {throw new DuplicateTrnException(trn);}
		
		// The new number takes the context's creation area, and the object handed back is the copy
		// registered with the unit of work.
		trn = new TrackingReferenceNumber(value,
				workflowContext.getCardAndRequestCreationArea());
		trn = (TrackingReferenceNumber) workflowContext.getUnitOfWork().registerNewObject(
				trn);
		return trn;
	}
	
	/**
	 * Equality and hash code depend only on value, so two numbers with the same value in different
	 * areas compare equal.
	 */
	public boolean equals(Object anObject) {
		if(!(anObject instanceof TrackingReferenceNumber))
			return false;
		TrackingReferenceNumber trn =
			(TrackingReferenceNumber)anObject;
		return this.value.equals(trn.value);
	}
	
	public int hashCode() {
		return value.hashCode();
	}
	
	public String toString() {
		return value;
	}
}
