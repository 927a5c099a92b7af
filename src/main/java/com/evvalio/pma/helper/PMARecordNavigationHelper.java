/*
 * Builds lightweight EclipseLink report queries over a timestamp period and counts their matches.
 * One query finds consignment workflows by processing start time and another finds EMV script
 * requests by their four script sequence dates. Each count method takes one of these queries, adds
 * a count, drops its ordering, runs it on the session it is given and parses the single result
 * row. The key-based methods then store that count in a static map shared by every caller and read
 * it back.
 */
package com.evvalio.pma.helper;

import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignment;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignment;
import com.evvalio.pma.request.emvscriptrequest.EMVScriptRequest;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.queries.ReportQueryResult;
import org.eclipse.persistence.sessions.DatabaseSession;

public class PMARecordNavigationHelper {

	/**
	 * The constructor assigns this static field, so every instance shares whichever session was
	 * passed in last; getSession returns it, while the count methods run on their own session
	 * parameter instead.
	 */
	private static DatabaseSession session =null;
	/**
	 * Maps caller-chosen keys to counts; putting a count under an existing key replaces the
	 * earlier value.
	 */
	private static Map<String, Integer> recordCountMap = new HashMap<String, Integer>();

	public PMARecordNavigationHelper(DatabaseSession dbSession) {
		session = dbSession;
	}
	
	/**
	 * Make a query that returns lightweight objects for all consignment workflows
	 * whose processing started within the given period.
	 * @return
	 */
	public static ReportQuery makeAllConsignmentWorkflowsInPeriodQuery(Timestamp start, Timestamp stop)
	{
		// get just the stuff we care about
		ExpressionBuilder builder=new ExpressionBuilder();
		// No reference class is set here, so the same query can serve issuer and upload
		// consignments; the count methods set the class before running it.
		ReportQuery icquery=new ReportQuery();
		Expression typeTest1=null;
		
		typeTest1=builder.get("consignmentdata").get("processing_start_time").between(start, stop);
		
		icquery.setSelectionCriteria(typeTest1);
		
		// Only these attributes are read into the results, which keeps the returned objects
		// lightweight.
		icquery.addPartialAttribute("completed");
		icquery.addPartialAttribute("primaryKey");
		icquery.addPartialAttribute("sourceFilename");
		icquery.addPartialAttribute("terminalError");
		icquery.addPartialAttribute("consignmentdata");
		icquery.addPartialAttribute("providedRequestsCount");
		icquery.addPartialAttribute("context");
		icquery.addPartialAttribute("workflowContext");
				
		// sort and deploy
		icquery.addOrdering(builder.get("consignmentdata").get("processing_start_time").ascending());
		
		// Results are not placed in the session cache, so a large period does not fill it.
		icquery.dontMaintainCache();
		
		return icquery;
	}
	
	/**
	 * Make a query that returns the EMV script requests with any script sequence date
	 * within the given period.
	 * @return
	 */
	public static ReportQuery getEMVScriptFilesQuery(Timestamp start, Timestamp stop)
	{
		// expression builder to build the filter
		ExpressionBuilder builder=new ExpressionBuilder();
		
		// get all EMVScriptRequests that have been requested for a script update within the specified period 
		Expression exp1 = builder.get("scriptSequence_1_Date").between(start, stop);
		Expression exp2 = builder.get("scriptSequence_2_Date").between(start, stop);
		Expression exp3 = builder.get("scriptSequence_3_Date").between(start, stop);
		Expression exp4 = builder.get("scriptSequence_4_Date").between(start, stop);
							
		ReportQuery emvScriptFilesQuery= new ReportQuery(); 
		// A request matches if any one of its four dates falls in the period, e.g. one with only
		// scriptSequence_3_Date inside the range is still returned.
		emvScriptFilesQuery.setSelectionCriteria(exp1.or(exp2.or(exp3.or(exp4))));
		
		// sort by sourcefile name and then by date
		
		emvScriptFilesQuery.addAscendingOrdering("sourceFilename");
		// Each later date ordering only breaks ties among requests with the same source filename
		// and earlier dates.
		emvScriptFilesQuery.addAscendingOrdering("scriptSequence_1_Date");
		emvScriptFilesQuery.addAscendingOrdering("scriptSequence_2_Date");
		emvScriptFilesQuery.addAscendingOrdering("scriptSequence_3_Date");
		emvScriptFilesQuery.addAscendingOrdering("scriptSequence_4_Date");
		
		// dont hold on
		emvScriptFilesQuery.dontMaintainCache();
				
		return emvScriptFilesQuery;
	}
	
	public static int getIssuerConsignmentRecordCount(Timestamp start, Timestamp stop, DatabaseSession dbSession) {
		
		int totRecords = 0;
		DatabaseSession session =dbSession;
		ReportQuery reportQuery =makeAllConsignmentWorkflowsInPeriodQuery(start, stop);
		reportQuery.setReferenceClass(IssuerConsignment.class);
		// addCount turns the query into one aggregate row whose value sits under the name COUNT.
		reportQuery.addCount();
		// Removes the ordering that the builder method added, so the aggregate query carries no
		// ORDER BY on the workflow columns.
		reportQuery.getOrderByExpressions().clear();
		Vector vector=(Vector)session.executeQuery(reportQuery);
		// An aggregate count without grouping yields one row, so index 0 holds the result.
		ReportQueryResult result= (ReportQueryResult)vector.get(0);
		// Parsing the string form gives an int whatever numeric type the count comes back as; e.g.
		// a value of 12 becomes 12.
		totRecords += Integer.parseInt(result.get("COUNT").toString());
		return totRecords;
	}
	
	public static int getUploadConsignmentRecordCount(Timestamp start, Timestamp stop, DatabaseSession dbSession) {
		
		int totRecords = 0;
		DatabaseSession session =dbSession;
		ReportQuery reportQuery =makeAllConsignmentWorkflowsInPeriodQuery(start, stop);
		reportQuery.setReferenceClass(UploadConsignment.class);
		reportQuery.addCount();
		reportQuery.getOrderByExpressions().clear();
		Vector vector=(Vector)session.executeQuery(reportQuery);
		ReportQueryResult result= (ReportQueryResult)vector.get(0);
		totRecords += Integer.parseInt(result.get("COUNT").toString());
		return totRecords;
	
	}

	public static int geEMVScriptRequestRecordCount(Timestamp start, Timestamp stop, DatabaseSession dbSession) {
		
		int totRecords = 0;
		DatabaseSession session =dbSession;
		ReportQuery reportQuery =getEMVScriptFilesQuery(start, stop);
		reportQuery.setReferenceClass(EMVScriptRequest.class);
		reportQuery.addCount();
		reportQuery.getOrderByExpressions().clear();
		Vector vector=(Vector)session.executeQuery(reportQuery);
		ReportQueryResult result= (ReportQueryResult)vector.get(0);
		totRecords += Integer.parseInt(result.get("COUNT").toString());
		return totRecords;
		}
	
	
	public static DatabaseSession getSession() {
		return session;
	}

	public static void addToRecordCountMap(String key, Integer value) {
		recordCountMap.put(key, value);
	}
	
	public static int getICRecordCount(Timestamp start, Timestamp stop,String key, DatabaseSession dbSession) {
		
		int recCount=0;
		
		// The fresh count is stored under the key and then read straight back, so with key "ic"
		// and 12 matching workflows the method returns 12 and the map keeps 12 under "ic".
		PMARecordNavigationHelper.addToRecordCountMap(key, PMARecordNavigationHelper.getIssuerConsignmentRecordCount(start, stop, dbSession));
		
		recCount = recordCountMap.get(key);
		
		return recCount;

	}
	
	public static int getUCRecordCount(Timestamp start, Timestamp stop,String key, DatabaseSession dbSession) {
		
		int recCount=0;
		
		PMARecordNavigationHelper.addToRecordCountMap(key, PMARecordNavigationHelper.getUploadConsignmentRecordCount(start, stop, dbSession));
		
		recCount = recordCountMap.get(key);
		
		return recCount;

	}
	
	public static int getEMVRecordCount(Timestamp start, Timestamp stop,String key, DatabaseSession dbSession) {
		
		int recCount=0;
		
		PMARecordNavigationHelper.addToRecordCountMap(key, PMARecordNavigationHelper.geEMVScriptRequestRecordCount(start, stop, dbSession));
		
		recCount = recordCountMap.get(key);
		
		return recCount;

	}
}
