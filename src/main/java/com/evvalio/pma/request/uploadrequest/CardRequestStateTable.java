/*
 * Maps a card request's current state code and success flag to the next state code. On success 20
 * moves to 30, 30 to 50 and 50 to 140, and a failure in any of those three states moves to 200.
 */
package com.evvalio.pma.request.uploadrequest;

public class CardRequestStateTable {

    // States
    private static final int VALIDATE = 20;
    private static final int PRE_UPLOAD = 30;
    private static final int UPLOAD = 50;
    private static final int POST_UPLOAD = 140;
    private static final int CANCELLING = 200;

    // Results
    private static final boolean SUCCESS = true;
    
    // Prevent Instantiation
    private CardRequestStateTable(){}

    public static int next(int currentstate, boolean exitstatus) {
        // Any other state, including 140 and 200, leaves this at 0, and that 0 is what the method
        // returns.
        int result = 0;
        switch (currentstate) {
            case VALIDATE :
                // For example, next(30, false) gives CANCELLING, which is 200.
                if (exitstatus == SUCCESS) {
                    result = PRE_UPLOAD;
                } else {
                    result = CANCELLING;
                }           
                break;
            case PRE_UPLOAD :
                if (exitstatus == SUCCESS) {
                    result = UPLOAD;
                } else {
                    result = CANCELLING;
                }
                break;    
            case UPLOAD :
                if (exitstatus == SUCCESS) {
                    result = POST_UPLOAD;
                } else {
                    result = CANCELLING;
                }
                break; 
        }
        return result;
    }
}
