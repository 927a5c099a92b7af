/*
 * Event reporting a parsing problem in a consignment. It names whether a whole file or one record
 * failed, that element's id, a major and minor code, and a message.
 */
package com.evvalio.pma.consignment.issuerconsignment.listener;

import com.evvalio.pma.consignment.Consignment;

public class ParsingIssuerConsignmentEvent extends IssuerConsignmentEvent
{
	/**
	 * Values intended for element_type. The constructor stores elementtype as given and does not
	 * check it against these two.
	 */
	public static final int FILE = 0;
	public static final int RECORD = 1;
	
	private int element_type;
	private String element_id;
	private int majorcode;
	private int minorcode;
	private String errormessage;
	
	public ParsingIssuerConsignmentEvent(Consignment consignment,int elementtype,String elementid,int majcode,int mincode, String message)
	{
		super();
		this.consignment = consignment;
		this.element_type = elementtype;
		this.element_id = elementid;
		this.majorcode = majcode;
		this.minorcode = mincode;
		this.errormessage = message;
	}
	

	 public int getEventType()
	 {
	     return IssuerConsignmentEvent.PARSING_ISSUER_CONSIGNMENT_EVENT;
	 }
	 
	 public int getElementType()
	 {
		 return this.element_type;
	 }

	 public String getElementId()
	 {
		 return this.element_id;
	 }

	 public String getErrorMessage()
	 {
		 return this.errormessage;
	 }
	 
	 public int getMajorCode()
	 {
		 return this.majorcode;
	 }
	 public int getMinorCode()
	 {
		 return this.minorcode;
	 }

}
