/*
 * Checked exception the ESP services throw, with or without a message.
 */
package net.cytelin.affina.esp;

public class AEException extends Exception {
  public AEException() {
  }

  public AEException(String s) {
    super(s);
  }
}
