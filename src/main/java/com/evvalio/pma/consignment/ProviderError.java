/*
 * Holds one provider error for a consignment: its numeric type, its message and the consignment's
 * primary key, which is copied from the consignment when the error is built.
 */
package com.evvalio.pma.consignment;

import java.math.BigDecimal;

public class ProviderError  {

    private int       type;
    private String    message;
    private BigDecimal primaryKey;
    private BigDecimal consignmentPrimaryKey;

    public ProviderError() {
        
    }
    
    public ProviderError( Consignment consignment, int type, String message )
    {
        final int _MaxMessageLength = 1000;
        this.consignmentPrimaryKey = consignment.getPrimaryKey();
        this.type = type;
        // The message must not be null, since length() is called on it; longer text is cut so that
        // the stored message stays within the 1000-character limit.
        if (message.length() > _MaxMessageLength) {
            this.message = message.substring( 0, _MaxMessageLength -1);
        } else {
            this.message = message;
        }
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public BigDecimal getPrimaryKey() {
        return primaryKey;
    }
}
