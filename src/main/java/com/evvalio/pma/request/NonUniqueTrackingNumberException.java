package com.evvalio.pma.request;

/*************************************************************************
  Name: NonUniqueTrackingNumberException

  Description: Exception indicates that a tracking id used to create a  
               request is not unique 
*************************************************************************/    
public class NonUniqueTrackingNumberException extends RequestCreationException {

     /**
      * Thrown when a tracking id used to create a request already exists.
      */
     public NonUniqueTrackingNumberException(String message) {
          super( message );
     }

}
