/*
 * A lazily created single factory that creates issuance records inside a unit of work and finds
 * them again by request OID. locateIssuanceRecord runs a named query by the name
 * LocateByRequestOIDQueryName on IssuanceRecord, so the query built by
 * createLocateByRequestOIDQuery must have been registered under that name beforehand.
 */
package com.evvalio.pma.reports;

import com.evvalio.pma.request.Request;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class IssuanceRecordFactory 
{
	private static IssuanceRecordFactory issuanceRecordFactory = null;
	public static final String LocateByRequestOIDQueryName = 
		"IssuanceRecord_LocateByRequestOIDQuery";
	
	/**
	 * Synchronization makes concurrent first calls share a single instance.
	 */
	public static synchronized IssuanceRecordFactory getIssuanceRecordFactory()
	{
		if(issuanceRecordFactory == null)
		{
			issuanceRecordFactory = new IssuanceRecordFactory();
		}
		return issuanceRecordFactory;
	}
	
	/**
	* Method to create an issuance record
	* @param unitOfWork
	* @param request
	* @param request_type
	* @param issuer
	* @param bureau_scope
	* @param bureau_id
	* @param product
	* @param created
	* @param successValue
	* @param issued
	*/
	public IssuanceRecord createIssuanceRecord(UnitOfWork unitOfWork, Request request, String request_type,
	String issuer, String bureau_scope, String bureau_id, String product, Date created, int successValue, Timestamp issued)
	{
		// The record's requestOID is taken from the request's primary key, and the registered copy
		// returned by registerObject is what the caller receives.
		IssuanceRecord issuanceRecord = (IssuanceRecord)unitOfWork.registerObject(
				 new IssuanceRecord(request.getPrimaryKey(), request_type, 
				 					issuer, bureau_scope, bureau_id, product, created, successValue, issued));
		return issuanceRecord;
	}
	
	/**
	 *@param uow unit of work for database operation.
	 *@param request_oid 
	 */
	public IssuanceRecord locateIssuanceRecord(UnitOfWork uow, BigDecimal request_oid)
	{
		List args = new ArrayList(1);
		args.add(request_oid);
		// The single list entry binds to the query's "oid" argument; a ReadObjectQuery that finds
		// no row gives null.
		return (IssuanceRecord) uow.executeQuery(
						LocateByRequestOIDQueryName,
						IssuanceRecord.class,
						args);
	}
	

	public static ReadObjectQuery createLocateByRequestOIDQuery() 
	{
		ReadObjectQuery query = new ReadObjectQuery(IssuanceRecord.class);

		ExpressionBuilder eb = query.getExpressionBuilder();
		Expression expression = eb.getField("REQUEST_OID")
						.equal(eb.getParameter("oid"));
		query.setSelectionCriteria(expression);
		query.addArgument("oid");
		// Results are not cached, so each lookup reads the database again, and the oid is sent as
		// a bound parameter.
		query.doNotCacheQueryResults();
		query.bindAllParameters();
	
		return query;
	}		
}
