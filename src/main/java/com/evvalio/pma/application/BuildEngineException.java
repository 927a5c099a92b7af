package com.evvalio.pma.application;

public class BuildEngineException extends Exception
{
	private int errorCode;

	/** Constructor with parameters
	*
	* @param errorCode error code
	* @param errMsg error message
	*/
	public BuildEngineException(int errorCode, String errMsg)
	{
		super( errMsg );
		this.errorCode = errorCode;
	}

	public BuildEngineException( String message )
	{
		// Messages given without a code get the default error code -14040.
		this(-14040, message);
	}
	
	/** Returns the error code
	*
	* @return error code
	*/
	public int getErrorCode()
	{
		return errorCode;
	}
}
