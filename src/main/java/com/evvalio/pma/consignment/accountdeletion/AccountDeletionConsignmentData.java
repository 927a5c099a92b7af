/*
 * Carries the user scope and ID, role scope and ID, processing start and end times, and the output
 * and request limits of one account deletion consignment. The identity fields and counts are fixed
 * when the object is constructed, and only the two timestamps have setters. The identity accessors
 * use bare names such as userScope() rather than get prefixes.
 */
package com.evvalio.pma.consignment.accountdeletion;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The AccountDeletionConsignmentData holds the user, role, timing and count data
 * of an AccountDeletionConsignment.
 *
 */
public class AccountDeletionConsignmentData
{
  // Class
  private static final Logger logger = Logger.getLogger(AccountDeletionConsignmentData.class);

  // instance fields
  private java.math.BigDecimal primaryKey;
  private String user_scope = null;
  private String user_id = null;
  private String role_scope = null;
  private String role_id = null;
	
  /**
   * Both timestamps stay null until their setters are called.
   */
  private Timestamp processing_start_time;
  private Timestamp processing_completion_time;
  
  // output and request counts
  private int max_output_count = 0;
  /**
   * Both counts stay zero unless the six-argument constructor supplies them.
   */
  private int request_count = 0;

  // Constructors
  public AccountDeletionConsignmentData()
  {
  }
  
  /**
   * Max output and request counts keep their default of zero with this constructor.
   */
  public AccountDeletionConsignmentData(String usr_scope, String usr_id, String r_scope, String r_id)
  {	 
   user_scope=usr_scope;
   user_id=usr_id;
   role_scope=r_scope;
   role_id=r_id;
  }
  
  /**
   * This constructor also records the output and request limits.
   */
  public AccountDeletionConsignmentData(String usr_scope, String usr_id, String r_scope, String r_id, int maxOutputCount, int requestCount)
  {	 
   user_scope=usr_scope;
   user_id=usr_id;
   role_scope=r_scope;
   role_id=r_id;
   max_output_count = maxOutputCount;
   request_count = requestCount;
  }

  /**
   * Returns the primaryKey.
   * @return java.math.BigDecimal
   */
  public java.math.BigDecimal getPrimaryKey() { return primaryKey; }
	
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
   
   public Timestamp getStartTime() { return processing_start_time; }
   public void setStartTime(Timestamp time) { processing_start_time = time; }

   public Timestamp getCompletionTime() { return processing_completion_time; }
   public void setCompletionTime(Timestamp time) { processing_completion_time = time; }
   
   public int maxOutputCount() { return max_output_count; }
   public int requestCount() { return request_count; }

}
