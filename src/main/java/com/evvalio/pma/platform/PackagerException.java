package com.evvalio.pma.platform;

import com.evvalio.pma.extension.ExtensionException;

/**
 *   This is a simple exception thrown by the application if a processing
 *    error occurs and the Packager could
 *    not perform the action that it was asked to do.
 *
 */
public class PackagerException
extends ExtensionException
{

/**
 * The value is fixed at construction and has no setter, so the code a caller reads is the one
 * given when the exception was made.
 */
private int errorCode;

/**
 * Construct an exception, giving the range-based error code and supplying additional information
 * @param errorCode a usable exception code which is implementation dependent - see getErrorCode()
 * @param message additional error information
 */

    public PackagerException(int errorCode,String message)
    {
       // Only the message goes to the superclass; the code is kept here and returned by the
       // getErrorCode override.
       super(message);
       this.errorCode=errorCode;
    }
    
/**
 * Construct an exception, supplying additional information. The getErrorCode() will
 * return -14040.
 * @param message Additional error information
 */
    public PackagerException(String message)
    {
        // Messages given without a code all get -14040, so callers cannot tell these apart by
        // code.
        this(-14040,message);
    }


	/**
	 *   @see ExtensionException#getErrorCode()
	 */
	public int getErrorCode() {
		return errorCode;
	}


}
