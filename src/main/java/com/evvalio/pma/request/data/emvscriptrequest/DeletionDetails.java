/*
 * Records a deletion reason string and a deletion Timestamp. Both start null and are kept exactly
 * as set.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;
import java.sql.Timestamp;

public class DeletionDetails implements Serializable
{
    private String deletedReason;
    private Timestamp   deletedDate = null;
    
    public Timestamp getDeletedDate() { return deletedDate; } 
    
    public String getDeletedReason() { return deletedReason; } 
    
    public void setDeletedDate( Timestamp deletedDate ) { this.deletedDate = deletedDate; } 
    
    public void setDeletedReason( String deletedReason ) { this.deletedReason = deletedReason; }
    
}
