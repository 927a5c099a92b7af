/*
 * Checked exception for an expired soft card, carrying only a message.
 */
package com.evvalio.pma.card.exceptions;

public class SoftCardExpiredException extends Exception {

    public SoftCardExpiredException(String expMessage){
      super(expMessage);
    }

}
