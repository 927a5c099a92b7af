/*
 * Holds one transaction's ATC and script bytes as strings, plus its Timestamp, all null until set.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;
import java.sql.Timestamp;

public class TransactionDetails implements Serializable
{
    private String atc = null;
    /**
     * Kept in whatever text form the caller supplies, with no parsing or length check.
     */
    private String scriptBytes = null;
    private Timestamp transactionDate = null;
    
    public String getAtc()        { return atc;        }
    public String getScriptBytes(){ return scriptBytes;}
    public Timestamp   getTransactionDate()  { return transactionDate; }
    
    public void setAtc        ( String atc        ) { this.atc         = atc;        }
    public void setScriptBytes( String scriptBytes) { this.scriptBytes = scriptBytes;}
    public void setTransactionDate( Timestamp transactionDate) { this.transactionDate = transactionDate; }
    
}
