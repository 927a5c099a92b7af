package com.evvalio.pma.request;

import com.evvalio.pma.utils.PmaException;

/*************************************************************************
  Name: RequestCreationException

  Description: Exception indicates that a problem occurred during the 
               creation of a request. 
*************************************************************************/
public class RequestCreationException extends PmaException {

     /**
      * Base failure for request creation; more specific causes such as a duplicate tracking id
      * extend it.
      */
     public RequestCreationException(String message) {
          super( message );
     }

}
