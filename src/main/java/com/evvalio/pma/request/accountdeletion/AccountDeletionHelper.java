/*
 * Builds and runs account-deletion work for a workflow consignment. A batch item becomes an
 * AccountDeletionRequestDTO registered in the workflow's unit of work. A single request is handed
 * to a PL/SQL procedure that returns a flag. Rows with states 0 for a consignment are read back in
 * bounded batches, and each one is passed to a second procedure that does the deletion. Archive
 * rows in states 1 or 2 are streamed back through a cursor. Both procedure calls bind a list of
 * values against named arguments by position, so the value list must follow the addArgument order
 * exactly.
 */
package com.evvalio.pma.request.accountdeletion;

import com.evvalio.affinainterface.pma.AccountDeletionRequest;
import com.evvalio.affinainterface.pma.AccountToDelete;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignment;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.platform.database.jdbc.JDBCTypes;
import org.eclipse.persistence.platform.database.oracle.plsql.OraclePLSQLTypes;
import org.eclipse.persistence.platform.database.oracle.plsql.PLSQLStoredProcedureCall;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.DataReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;

/**
 * Holds only static methods and two shared formatters; it keeps no per-call state.
 */
public class AccountDeletionHelper
{
	private static final Logger logger = Logger.getLogger(AccountDeletionHelper.class);

	/**
	 * The dd-MM-yyyy pattern drives the text round trip in convertSqlToUtilDate; the yyyy-MM-dd
	 * pattern produces text that java.sql.Date.valueOf accepts.
	 */
	private static final DateFormat utilDateFormat = new SimpleDateFormat("dd-MM-yyyy");
	private static final DateFormat sqlDateFormat  = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Copies the tracking reference, account type and id, data context and flags into a new
	 * request tied to the running workflow's primary key. The soft-card fields stay null because
	 * processAccountDeletionRequests reads them only for SingleRequest rows.
	 */
	public static AccountDeletionRequestDTO createBatchRequest(WorkflowContext workflowContext, AccountToDelete data)
	{
		logger.trace("Enter createBatchRequest()...");

		AccountDeletionRequestDTO request = new AccountDeletionRequestDTO();

		request.setConsignmentOid(workflowContext.getWorkflow().getPrimaryKey());
		request.setTrackingRef(data.getTrackingRef());
		request.setRequestType("BatchRequest");
		request.setAccountType(data.getAccountForDeletion().getAccountType());
		request.setAccountTypeId(data.getAccountForDeletion().getId());
		request.setSoftCardOid(null);
		request.setSoftCardId(null);
		request.setDataContext(data.getDataContext().getId());
		request.setScope(data.getDataContext().getScope());

		// Both flags are stored as the text true or false; processAccountDeletionRequests turns
		// them back with new Boolean(String), which yields true only for true, ignoring case.
		if(data.isArchive())
			request.setArchives("true");
		else
			request.setArchives("false");

		if (data.isForceDeletion())
		{
			request.setForceDeletion("true");
		}
		else
		{
			request.setForceDeletion("false");
		}

		if (data.isForceDeletion())
			request.setForceDeletion("true");
		else
			request.setForceDeletion("false");

		// States 0 is the value locateAccountDeletionRequests selects, so the next batch for this
		// consignment picks up the new row.
		request.setStates(0);
		request.setAccountDeleted(0);

		// Registering makes the unit of work insert the row when it commits; the caller gets the
		// registered instance back.
		return (AccountDeletionRequestDTO) workflowContext.getUnitOfWork().registerNewObject(request);
	}

	/**
	 * Hands a single-account request to ACC_DEL_POPULATE_REQ_PROC and returns its output flag. An
	 * exception thrown while running the query is logged and reported as false, so false covers
	 * both a negative answer and a failed call.
	 */
	public static boolean createSingleRequest(WorkflowContext workflowContext, AccountDeletionRequest data)
	{
		logger.trace("Enter createSingleRequest()...");

		PLSQLStoredProcedureCall call = new PLSQLStoredProcedureCall();

		call.setProcedureName("ACCOUNT_DELETION.ACC_DEL_POPULATE_REQ_PROC");
		call.addNamedArgument("consignmentOid", JDBCTypes.NUMERIC_TYPE);
		call.addNamedArgument("trackingReference", JDBCTypes.VARCHAR_TYPE, 100);
		call.addNamedArgument("requestType", JDBCTypes.VARCHAR_TYPE, 50);
		call.addNamedArgument("dataContextId", JDBCTypes.VARCHAR_TYPE, 50);
		call.addNamedArgument("dataContextScope", JDBCTypes.VARCHAR_TYPE, 50);
		call.addNamedArgument("isArchive", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("productId", JDBCTypes.VARCHAR_TYPE, 50);
		call.addNamedArgument("productVersion", JDBCTypes.VARCHAR_TYPE, 50);
		call.addNamedArgument("isCS_Suspended", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_Cancelled", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_Active", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_Expired", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_Pending", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_Blocked", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("isCS_NotAvailable", OraclePLSQLTypes.PLSQLBoolean);
		call.addNamedArgument("earliestExpiry", JDBCTypes.VARCHAR_TYPE, 100);// send date in "YYYY-MM-DD" format
		call.addNamedArgument("latestExpiry", JDBCTypes.VARCHAR_TYPE, 100);// send date in "YYYY-MM-DD" format
		// Output is declared in/out, so it also needs an input value; the last entry in queryArgs
		// supplies false.
		call.addNamedInOutputArgument("output", OraclePLSQLTypes.PLSQLBoolean);

		// These names must appear in the same order as the values added to queryArgs below,
		// because executeQuery pairs them by position.
		DataReadQuery query = new DataReadQuery();
		query.addArgument("consignmentOid");
		query.addArgument("trackingReference");
		query.addArgument("requestType");
		query.addArgument("dataContextId");
		query.addArgument("dataContextScope");
		query.addArgument("isArchive");
		query.addArgument("productId");
		query.addArgument("productVersion");
		query.addArgument("isCS_Suspended");
		query.addArgument("isCS_Cancelled");
		query.addArgument("isCS_Active");
		query.addArgument("isCS_Expired");
		query.addArgument("isCS_Pending");
		query.addArgument("isCS_Blocked");
		query.addArgument("isCS_NotAvailable");
		query.addArgument("earliestExpiry");
		query.addArgument("latestExpiry");
		query.addArgument("output");
		query.setCall(call);

		List queryArgs = new ArrayList();
		queryArgs.add(workflowContext.getWorkflow().getPrimaryKey());
		queryArgs.add(data.getTrackingRef());
		queryArgs.add("SingleRequest");
		queryArgs.add(data.getDataContext().getId());
		queryArgs.add(data.getDataContext().getScope());
		queryArgs.add(data.isArchive());
		queryArgs.add(data.getToBeDeleted().getProduct().getId());
		queryArgs.add(data.getToBeDeleted().getProduct().getVersion());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isSuspended());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isCancelled());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isActive());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isExpired());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isPending());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isBlocked());
		queryArgs.add(data.getToBeDeleted().getDeleteChipStatus().isNotAvailable());
		// Starts at the current time and is used only to find the last day of the latest expiry
		// month.
		Calendar cal = Calendar.getInstance();
		// Earliest expiry is sent only when both year and month are positive, as year-month-01
		// with the month unpadded, so year Y with month 3 gives Y-3-01; otherwise null is bound.
		if((data.getToBeDeleted().getEarliestExpiry() != null) && (data.getToBeDeleted().getEarliestExpiry().getYear() > 0) &&
				(data.getToBeDeleted().getEarliestExpiry() != null) && (data.getToBeDeleted().getEarliestExpiry().getMonth() > 0))
		{
			// The day defaults to "01", the first day of the expiry month
			String temp = data.getToBeDeleted().getEarliestExpiry().getYear() + "-" + data.getToBeDeleted().getEarliestExpiry().getMonth() + "-01";
			queryArgs.add(temp);
		}
		else
		{
			queryArgs.add(null);
		}
		// Latest expiry is sent under the same condition, but as the last day of that month.
		if((data.getToBeDeleted().getLatestExpiry() != null) && (data.getToBeDeleted().getLatestExpiry().getYear() > 0) &&
				(data.getToBeDeleted().getLatestExpiry() != null) && (data.getToBeDeleted().getLatestExpiry().getMonth() > 0))
		{
			// The day is the last day of the expiry month
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Calendar months are zero-based, so month 2 becomes index 1. For a leap year
			// getActualMaximum then returns 29, and the string ends in -2-29.
			cal.set(Calendar.MONTH, data.getToBeDeleted().getLatestExpiry().getMonth() - 1);
			cal.set(Calendar.YEAR, data.getToBeDeleted().getLatestExpiry().getYear());
			int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			String temp = data.getToBeDeleted().getLatestExpiry().getYear() + "-" + data.getToBeDeleted().getLatestExpiry().getMonth() + "-" + lastDayOfMonth;
			queryArgs.add(temp);
		}
		else
		{
			queryArgs.add(null);
		}

		queryArgs.add(new Boolean("false"));// output defaults to 'false' for a single request

		logger.debug("Execute procedure for consignmentOID: " + workflowContext.getWorkflow().getPrimaryKey() + "; trackingRef: " + data.getTrackingRef());

		boolean isDeleted = false;

		try
		{
			// The call yields one record. Its output entry holds the procedure's boolean as an
			// Integer, where any non-zero value counts as true and null leaves the result false.
			List results = (List) workflowContext.getUnitOfWork().executeQuery(query, queryArgs);
			DatabaseRecord record = (DatabaseRecord) results.get(0);

			Object o = record.get("output");

			if (o != null)
			{
				logger.trace("Output: " + o);
				isDeleted = ((Integer) o).intValue() != 0;
			}

			logger.debug("ACCOUNT_DELETION.ACC_DEL_POPULATE_REQ_PROC Procedure successfully completed: " + isDeleted);
		}
		catch (Exception e)
		{
			logger.error("ACCOUNT_DELETION.ACC_DEL_POPULATE_REQ_PROC failed : " + e);
		}

		return isDeleted;
	}

	/**
	 * Returns up to batchSize requests with states 0 for the running consignment, and a batchSize
	 * of 0 leaves the row count unlimited. The cast relies on ReadAllQuery's default Vector result
	 * container.
	 */
	public static Vector<AccountDeletionRequestDTO> locateAccountDeletionRequests(WorkflowContext workflowContext, int batchSize)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("states").equal(0);
		Expression e2 = builder.get("consignmentOid").equal(workflowContext.getWorkflow().getPrimaryKey());

		ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(AccountDeletionRequestDTO.class);
		query.setSelectionCriteria(e1.and(e2));
		query.setMaxRows(batchSize);

		return (Vector<AccountDeletionRequestDTO>) workflowContext.getUnitOfWork().executeQuery(query);
	}

	/**
	 * Streams archive rows in states 1 or 2 whose linked request belongs to the consignment,
	 * ordered so that rows of one request arrive together. The query runs on the unit of work from
	 * WorkflowServices, and the iterator is given that same unit of work.
	 */
	public static Iterator<AccountDeletionArchiveDTO> locateArchivedAccountDeletionRequests(AccountDeletionConsignment consignment)
	{
		ExpressionBuilder builder = new ExpressionBuilder();
		Expression e1 = builder.get("states").in(new Integer[] { 1, 2 });
		Expression e2 = builder.get("request").get("consignmentOid").equal(consignment.getPrimaryKey());
		// getField orders by the raw request_oid column rather than by a mapped attribute.
		Expression order = builder.getField("request_oid");

		ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(AccountDeletionArchiveDTO.class);
		query.setSelectionCriteria(e1.and(e2));
		query.addOrdering(order);
		query.useCursoredStream();

		return new CursoredStreamIterator((CursoredStream) WorkflowServices.getUnitOfWork().executeQuery(query), WorkflowServices.getUnitOfWork());
	}

	/**
	 * Runs ACCOUNT_DELETE_WRAPPER_PROC for one request and returns its result flag. Every
	 * exception, including one from a null request type or account type, is caught and logged and
	 * turns into false.
	 */
	public static boolean processAccountDeletionRequests(WorkflowContext workflowContext, AccountDeletionRequestDTO dto)
	{
		boolean isDeleted = false;
		try
		{
			logger.debug("AccountDeletionHelper.processAccountDeletionRequests()...");

			PLSQLStoredProcedureCall call = new PLSQLStoredProcedureCall();
			call.setProcedureName("ACCOUNT_DELETION.ACCOUNT_DELETE_WRAPPER_PROC");
			call.addNamedArgument("softCard_Oid", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("softCardId", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("plasticNumber", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("plasticCardScope", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("accountNumber", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("primAccountNumber", JDBCTypes.VARCHAR_TYPE, 50);

			call.addNamedArgument("requestOid", JDBCTypes.NUMERIC_TYPE);
			call.addNamedArgument("requestType", JDBCTypes.VARCHAR_TYPE, 50);
			call.addNamedArgument("archives", OraclePLSQLTypes.PLSQLBoolean);
			call.addNamedArgument("forceDeletion", OraclePLSQLTypes.PLSQLBoolean);
			call.addNamedInOutputArgument("result", OraclePLSQLTypes.PLSQLBoolean);
			call.addNamedArgument("enableLogging", OraclePLSQLTypes.PLSQLBoolean);

			DataReadQuery query = new DataReadQuery();
			query.addArgument("softCard_Oid");
			query.addArgument("softCardId");
			query.addArgument("plasticNumber");
			query.addArgument("plasticCardScope");
			query.addArgument("accountNumber");
			query.addArgument("primAccountNumber");
			query.addArgument("requestOid");
			query.addArgument("requestType");
			query.addArgument("archives");
			query.addArgument("forceDeletion");
			query.addArgument("result");
			query.addArgument("enableLogging");
			query.setCall(call);

			List queryArgs = new ArrayList();

			// For a single request the first slot gets the soft-card oid, and a single CardAccount
			// request also sends its soft-card id. TextualPlasticNumber fills plasticNumber,
			// CardAccount on a non-single request fills accountNumber, and PrimaryAccount fills
			// primAccountNumber. For example, a BatchRequest with CardAccount binds null, null,
			// null, scope, accountTypeId, null.
			if (dto.getRequestType().equalsIgnoreCase("SingleRequest"))
				queryArgs.add(dto.getSoftCardOid());
			else
				queryArgs.add(null);

			if (dto.getAccountType().equalsIgnoreCase("CardAccount") && dto.getRequestType().equalsIgnoreCase("SingleRequest"))
				queryArgs.add(dto.getSoftCardId());
			else
				queryArgs.add(null);

			if (dto.getAccountType().equalsIgnoreCase("TextualPlasticNumber"))
				queryArgs.add(dto.getAccountTypeId());
			else
				queryArgs.add(null);

			// Scope is always bound to plasticCardScope, whatever the account type.
			queryArgs.add(dto.getScope());

			if (dto.getAccountType().equalsIgnoreCase("CardAccount") && !dto.getRequestType().equalsIgnoreCase("SingleRequest"))
				queryArgs.add(dto.getAccountTypeId());
			else
				queryArgs.add(null);

			if (dto.getAccountType().equalsIgnoreCase("PrimaryAccount"))
				queryArgs.add(dto.getAccountTypeId());
			else
				queryArgs.add(null);

			// The numeric request oid is passed as its decimal string.
			queryArgs.add(dto.getOid().toString());
			queryArgs.add(dto.getRequestType());
			// A null archives value gives false.
			queryArgs.add(new Boolean(dto.getArchives()));

			// A null or empty forceDeletion falls back to false.
			if (dto.getForceDeletion() != null && dto.getForceDeletion().length() > 0)
				queryArgs.add(new Boolean(dto.getForceDeletion()));
			else
				queryArgs.add(new Boolean("false"));

			// Binds the in/out result with a starting value of false, then enableLogging as false.
			queryArgs.add(new Boolean("false"));
			queryArgs.add(new Boolean("false"));

			logger.debug("Execute procedure for requestOID: " + dto.getOid() + "; trackingRef: " + dto.getTrackingRef());

			List results = (List) workflowContext.getUnitOfWork().executeQuery(query, queryArgs);
			DatabaseRecord record = (DatabaseRecord) results.get(0);

			// Result comes back as an Integer; non-zero means deleted, and null keeps false.
			Object o = record.get("result");

			if (o != null)
			{
				logger.trace("Result: " + o);
				isDeleted = ((Integer) o).intValue() != 0;
			}

			logger.debug("Procedure successfully completed: " + isDeleted);
		}
		catch (Exception e)
		{
			logger.error(e);
			e.printStackTrace();
		}

		return isDeleted;
	}

	/**
	 * Drops the time of day by formatting the date as yyyy-MM-dd and parsing that text with
	 * java.sql.Date.valueOf.
	 */
	public static java.sql.Date convertUtilToSqlDate(java.util.Date utilDate)
	{
		return java.sql.Date.valueOf(sqlDateFormat.format(utilDate));
	}

	/**
	 * Returns a java.util.Date at midnight of the same calendar day in the default time zone,
	 * built through a dd-MM-yyyy text round trip.
	 */
	public static java.util.Date convertSqlToUtilDate(java.sql.Date sqlDate) throws ParseException
	{
		return utilDateFormat.parse(utilDateFormat.format(sqlDate));
	}
}
