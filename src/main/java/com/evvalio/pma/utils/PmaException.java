package com.evvalio.pma.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Exception carrying an error code, an error message and an optional
 *  parent exception, so that a trail of exceptions can be followed.
 */

public class PmaException extends Exception implements I_PmaException
{
   /** The error code associated with this exception */
   private int m_errorcode;

 
   /** The errormessage associated with this exception */
   private String m_errormessage;

 
   /** A reference to an exception that may be the parent of this exception */
   private I_PmaException m_parentexception;


   /**
    *  Construct the default constructor for the Error class.
    */
   public PmaException()
   {
   }

   /**
    *  Construct the PmaException exception.
    *
    * @param   errorcode    The errorCode of the error - this is the message in
    * int format.
    * @param   message      The error message to describe the error.
    *
    */
   public PmaException(int errorcode, String message)
   {
      // The message is not passed to Exception here, so getMessage() returns null and
      // getErrorMessage must be used instead.
      m_errorcode = errorcode;
      m_errormessage = message;
      m_parentexception = null;
   }

   /**
    *  Construct the PmaException exception with error code 0.
    *
    * @param   message    The error message to describe the error.
    *
    */
   public PmaException(String message)
   {
	  // Only this constructor sets the Throwable message as well.
	  super(message);
      m_errorcode = 0;
      m_errormessage = message;
      m_parentexception = null;
   }

   /**
    *  Construct the PmaException exception.
    *
    * @param   errorcode        The errorCode of the error. This is an integer
    *  supplied by the error thrower.
    * @param   errormessage     The error message to describe the error.  
    * @param   parent           The parent PmaException if it exists.
    *
    */
   public PmaException(int errorcode, String errormessage,
       I_PmaException parent)
   {
      // The parent is kept only as an I_PmaException and is not set as the Throwable cause, so
      // standard stack traces do not show it.
      m_errorcode = errorcode;
      m_errormessage = errormessage;
      m_parentexception = parent;
   }

   /**
    *  Accessor for the errorcode.  This will return the errorcode for the error
    *
    * @return the errorcode for the error.
    */
   public int getErrorCode()
   {
      return m_errorcode;
   }
  
   /**
    *  Accessor for the errormessage.  This will return the errormessage for the 
    * error
    *
    * @return the errormessage for the error.
    */
   public String getErrorMessage()
   {
      return m_errormessage;
   }

   /**
    *  Accessor for the parent PmaException. This will return the parent 
    * exception for the exception
    *  object.
    *
    * @return the parent PmaException.
    */
   public I_PmaException getParentException()
   {
      return m_parentexception;
   }

   /**
    * This will generate an iterator that can step through the entire PmaException
    * Trail of the current exception.  That is, it will go through each parent
    * exception that the current exception is based upon.
    *
    * @return the iterator which can be used to step through
    * the entire trail of exceptions associated with the current exception.
    */
   public Iterator getExceptionTrail()
   {
      // Starts at the immediate parent and walks upward, without including this exception itself.
      // An exception without a parent yields an empty iterator.
      Vector exceptions = new Vector();
      I_PmaException next = getParentException();
      while (next != null)
      {
         exceptions.add(next);
         next = next.getParentException();
      }
      return exceptions.iterator();
   }    
  
   
   /**
    * Returns the whole printed stack trace, including any Throwable causes, as a string.
    */
   public static String getStackTrace(Throwable ex){

		Writer sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}
   
   public String getStackTraceStringValue(){
	   return PmaException.getStackTrace(this);
   }
   
}
