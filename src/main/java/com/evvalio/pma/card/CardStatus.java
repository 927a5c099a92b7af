package com.evvalio.pma.card;

/**
 *  Simple definition of Card status codes.
 */
public class CardStatus {
  //
  // ********** Normal status **********
  //

  /**
   *  Card is in unknown state.
   */
  public final static int UNKNOWN = 0;

  /**
   *  Card is active.
   */
  public final static int ACTIVE = 1;

  /**
   *  Card has been suspended.
   */
  public final static int SUSPENDED = 2;

  /**
   *  Card has been cancelled.
   */
  public final static int CANCELLED = 3;

  /**
   *  Card has been cancelled and purged.
   */
  public final static int CANCELLED_PURGED = 5;

  /**
   *  Card is suspended and has been purged.
   */
  public final static int SUSPENDED_PURGED = 6;

  //
  // ********** Special status **********
  //

  /**
   *  Card has expired and has been purged.
   */
  public final static int EXPIRED_PURGED = 4;

  private static final int s_startMarker = UNKNOWN;
  private static final int s_endMarker = SUSPENDED_PURGED;

  private CardStatus() {
  }

  /**
   *  @param status Card status to check
   *  @return True if the status is a valid card status.
   */
  static public boolean validStatus(int status) {
    // Range check on the numeric bounds, so it relies on the codes being contiguous from UNKNOWN
    // (0) to SUSPENDED_PURGED (6). EXPIRED_PURGED (4) sits inside that range, so it passes. A new
    // code above 6 fails unless the end marker moves.
    return (status >= s_startMarker && status <= s_endMarker);
  }

  static public String getDescription(int msgCode) {
   // ACTIVE is reported as "VALID", not "ACTIVE".
   switch(msgCode) {
     case UNKNOWN: return "UNKNOWN";
     case ACTIVE: return "VALID" ;
     case SUSPENDED: return "SUSPENDED";
     case CANCELLED: return "CANCELLED";
     case EXPIRED_PURGED: return "EXPIRED-PURGED";
     case CANCELLED_PURGED: return "CANCELLED-PURGED";
     case SUSPENDED_PURGED: return "SUSPENDED-PURGED";
   }
   // Reached for any code with no case, for example 7 or -1.
   return "UNKNOWN STATUS CODE (internal error!)";
  }
}
