package com.evvalio.pma.utils;

/**
 *  This class has fields to represent various typical message status.
 *
 */

public class MessageStatus
{
   /**
    *  Defines the status as Test.
    */
   public final static int STATUS_TEST = 0;


   /**
    *  Defines the status as Production.
    */
   public final static int STATUS_PRODUCTION = 1;
}
