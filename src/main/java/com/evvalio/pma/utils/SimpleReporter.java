package com.evvalio.pma.utils;

import com.evvalio.standardinfrastructure.systemlogging.Message;

/**
*  This is the implementing class for reporting information regarding the system.  This implementation reports the message as a trace through the system logging.
 */

public class SimpleReporter implements Reporter
{
  /**
   *  Report the message that was supplied
   *
   * @param   message   the message to display
   */
  public void report(String message)
  {
      // Messages go through Message.trace, the same path SerializationAssistant uses for its
      // failures.
      Message.trace(message);
  } 
}
