/*
 * Checked PmaException for build and delivery failures, created bare or with an error code and a
 * message.
 */
package com.evvalio.pma.card.exceptions;

import com.evvalio.pma.utils.PmaException;

/**
 *  Title: PMA Card
 */
public class BuildAndDeliveryException extends PmaException {

  public BuildAndDeliveryException() {
    super();
  }

  public BuildAndDeliveryException(int errorcode, String message) {
    super(errorcode,message);
  }
}
