/*
 * Holds one card-request step as an unchangeable value: the request it concerns, whether the step
 * succeeded, and an integer type code. Each subclass fixes that code to one of the constants, so a
 * listener can branch on getEventType instead of on the class.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.card.partactions.CardRequest;

public class CardRequestEvent 
{
        /**
         * Codes run from 0 to 6, with one per subclass. The base constructor accepts any int
         * without checking it.
         */
        public static final int REQUEST_VALID_EVENT              = 0;
        public static final int REQUEST_COMPLETION_EVENT         = 1;
        public static final int REQUEST_DATA_COLLECTED_EVENT     = 2;
        public static final int REQUEST_DELIVERY_PACKAGE_READY_EVENT = 3;
        public static final int REQUEST_SDS_DELIVERY_EVENT       = 4;
        public static final int REQUEST_CARD_DELIVERY_EVENT      = 5;
        public static final int REQUEST_RECOVERY_EVENT           = 6;
        
        private int eventtype;
        private CardRequest request;
        private boolean success;
        
        public CardRequestEvent(CardRequest r, boolean s, int t)
        {
                request = r;
                success = s;
                eventtype = t;
        }
        
        public int getEventType() 
        {
                return eventtype;
        }
        
        public CardRequest getRequest() 
        {
                return request;
        }
        
        public boolean isSuccessful() 
        {
                return success;
        }
}
