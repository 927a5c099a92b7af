/*
 * Holds a user scope and id, a role scope and id, and start and completion timestamps for an
 * upload consignment, attached through setUploadConsignmentData. Only the four-argument
 * constructor sets the identity values, which are read through accessors without a get prefix. The
 * timestamps start null and are set separately.
 */
package com.evvalio.pma.consignment.uploadconsignment;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class UploadConsignmentData
{
	private BigDecimal primaryKey;
	private String user_scope = null;
	private String user_id = null;
	private String role_scope = null;
	private String role_id = null;
	private Timestamp processing_start_time;
	private Timestamp processing_completion_time;

	/**
	 * Leaves every field null, the key included.
	 */
	public UploadConsignmentData()
	{
		super();
	}

	public UploadConsignmentData(String usr_scope, String usr_id, String r_scope,
        String r_id)
	{
		user_scope = usr_scope;
		user_id = usr_id;
		role_scope = r_scope;
		role_id = r_id;

	}

	public BigDecimal getPrimaryKey()
	{
		return primaryKey;
	}

	public String userScope()
	{
		return user_scope;
	}

	public String userId()
	{
		return user_id;
	}

	public String roleScope()
	{
		return role_scope;
	}

	public String roleId()
	{
		return role_id;
	}

	// used to track time taken to process an upload consignment
	public Timestamp getStartTime()
	{
		return processing_start_time;
	}

	public void setStartTime(Timestamp time)
	{
		processing_start_time = time;
	}

	public Timestamp getCompletionTime()
	{
		return processing_completion_time;
	}

	public void setCompletionTime(Timestamp time)
	{
		processing_completion_time = time;
	}
}
