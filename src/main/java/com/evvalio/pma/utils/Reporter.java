package com.evvalio.pma.utils;

/**
*  This is the interface for reporting information regarding the system.  The idea is that the interface is implemented in the desired reporting form, so that the reporting facility is independent of the details.
 */

public interface Reporter
{
   /**
    *  Report the message that was supplied, according to whatever
    *  implementation is used.
    *
    * @param   message   the message to display
    */
   public void report(String message);
}
