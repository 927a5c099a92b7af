/*
 * Abstract persisted request identified by a tracking id and an area, with static lookups that
 * query through EclipseLink expressions via QueryUtils. The scoped locators match trackingid
 * together with the scope reached through area, so a tracking id is resolved within one scope. The
 * WorkflowContext overloads take the unit of work and location scope from the context and delegate
 * to the UnitOfWork forms. checkTrackingReferenceExists matches on the tracking id alone.
 */
package com.evvalio.pma.request;

import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/*************************************************************************
  Name: Request

  Description: Base class for an incoming Request
*************************************************************************/      
public abstract class Request implements ReportableRequest {

     private static Logger log=Logger.getLogger(Request.class);

     // ID that uniquely identifies the request
     //
     private BigDecimal primaryKey = null;
     
     protected String trackingid;
     
     /**
      * Area sits behind a ValueHolder and is read through getValue in getArea; the String-only and
      * no-argument constructors leave it holding no value.
      */
     private ValueHolderInterface area = new ValueHolder();
     private int orderingindex;

     public Request() {
     }

     /**
      * Takes the context's creation area, which is what the scoped lookups later match against.
      */
     public Request(WorkflowContext context, String id) {
          this.trackingid = id;
          
          area.setValue(context.getCardAndRequestCreationArea());
     }
     
     public Request(String id) {
          this.trackingid = id;
     }

     public String getTrackingId() {
          return trackingid;
     }      

     public Area getArea() {
          return (Area)area.getValue();
     }
     
     public BigDecimal getPrimaryKey() {
          return primaryKey;
     }   
     
     public void setOrderingIndex( int orderingindex ) {
          this.orderingindex = orderingindex;
     }
     
     public static ReportableRequest locateReportable(WorkflowContext context,
		String trackingId) {
		return locateReportable(
   			context.getUnitOfWork(),
   			context.getCardAndRequestLocationScope(), 
   			trackingId);
	}
    
     /**
      * Queries on Request.class, so a matching request of any subclass is returned.
      */
     public static ReportableRequest locateReportable(UnitOfWork uow, Scope scope, String id) {
          return locateRequest(uow, Request.class, scope, id);
     }   
     public static CardRequest locateCardRequest(WorkflowContext context,
		String trackingId) {
		return locateCardRequest(
   			context.getUnitOfWork(),
   			context.getCardAndRequestLocationScope(), 
   			trackingId);
	}

   /**
    * The cast assumes the row found is a CardRequest, which holds because the query is issued on
    * CardRequest.class.
    */
   public static CardRequest locateCardRequest(UnitOfWork uow, Scope scope, String trid) {
          return (CardRequest)locateRequest(uow,CardRequest.class,scope,trid);
     }
     
     /**
      * The trackingid and area.scope conditions are joined with and; readObject yields a single
      * object, and a miss gives null.
      */
     public static Request locateRequest(UnitOfWork uow,Class requestClass, Scope scope, String trid) {
		log.trace("Enter locateRequest()" + requestClass.getName() + " Scope: " + scope.getName() + " id: " + trid + ".");
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression e1 = builder.get("trackingid").equal(trid);
          Expression e2 = builder.get("area").get("scope").equal(scope);
          
          Request request = (Request)QueryUtils.readObject(uow, requestClass, e1.and(e2));
          if (request == null) {
			log.trace("No Requests by tracking number " + trid);
			return null;
          }
          return request;
     }


	/**
	 * The literal string "null" in columnValue selects an IS NULL test on columnName instead of
	 * equality; columnValue itself must be non-null, because equals is called on it.
	 */
	public static Request locateRequest(UnitOfWork uow,Class requestClass, Scope scope, String trid,String columnName,String columnValue) {
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression e1 = builder.get("trackingid").equal(trid);
          Expression e2 = builder.get("area").get("scope").equal(scope);
		Expression e3;
		if(columnValue.equals("null")) {
			log.trace("Column Name " + columnValue);
			e3 = builder.get(columnName).isNull();
		} else
          	e3 = builder.get(columnName).equal(columnValue);
          
          Request request = (Request)QueryUtils.readObject(uow, requestClass, e1.and(e2.and(e3)));
          
          if (request == null) {
			return null;
          }
          return request;
     }     
     
     //Method to check a table for a trackingID.
     //returns true on finding a row with a matching trackingID
     //
     public static boolean checkTrackingReferenceExists(UnitOfWork uow, String trackingRef){
		log.debug(" checkTrackingReferenceExists(): TrkRef :" + trackingRef);

		
          ExpressionBuilder builder = new ExpressionBuilder();
          Expression e1 = builder.get("trackingid").equal(trackingRef);
           Request request = (Request)QueryUtils.readObject(uow, Request.class, e1);
          if (request == null) {
             return false;
          }
          return true;
     
     }
     
}
