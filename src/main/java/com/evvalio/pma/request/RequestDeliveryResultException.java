package com.evvalio.pma.request;

/*************************************************************************
  Name: RequestDeliveryResultException

  Description: Exception indicates that there was a problem in the delivery
               of a request to a destination. 
*************************************************************************/
public class RequestDeliveryResultException extends Exception {

     /**
      * Carries the reason a request could not be delivered to a destination; it is checked, so
      * callers must handle or declare it.
      */
     public RequestDeliveryResultException(String reason) {
          super( reason );
     }

}
