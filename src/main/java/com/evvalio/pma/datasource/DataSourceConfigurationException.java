/*
 * Checked exception that carries a reason message, a wrapped cause, or both, passing each straight
 * to the matching Exception constructor.
 */
package com.evvalio.pma.datasource;

public class DataSourceConfigurationException extends Exception {

	private static final long serialVersionUID = -8923632151912874784L;

	public DataSourceConfigurationException(String reason) {
		super(reason);
	}
	
	public DataSourceConfigurationException(Exception ex) {
		super(ex);
	}

	public DataSourceConfigurationException(String reason, Exception ex) {
		super(reason,ex);
	}

}
