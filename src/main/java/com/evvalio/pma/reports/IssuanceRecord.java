/*
 * Report record of one issuance request: its OID, type, issuer, bureau scope and id, product,
 * creation time, success code and issue timestamp. All fields are public and are filled by the
 * constructor.
 */
package com.evvalio.pma.reports;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class IssuanceRecord 
{
	public IssuanceRecord() {
	}
	
	public IssuanceRecord(BigDecimal requestOID,
						  String request_type, 
						  String issuer,
						  String bureau_scope,
						  String bureau_id,
						  String product,
						  Date created,
						  int successValue,
						  Timestamp issued)
	{
        this.requestOID = requestOID;
        this.request_type = request_type;
		this.issuer = issuer;
        this.bureau_scope = bureau_scope;
        this.bureau_id = bureau_id;
        this.product = product;
        this.created = created;
        // The successValue argument is stored in the field named success.
        this.success = successValue;
        this.issued = issued;
	}
    public BigDecimal requestOID;
	
	public String request_type;

	public String issuer;

	public String bureau_scope;

	public String bureau_id;
	
	public String product;

	public Date created;
	
	public int success;
	
	/**
	 * Stays null when the no-argument constructor is used and the field is not assigned
	 * afterwards.
	 */
	public Timestamp issued = null;
}
