/*
 * Builds an XML DeleteDeliveryPackageResponse from a staged-delivery result and sends it to a
 * fixed message queue. notifyQ takes the scope name from the card's area and reads the result
 * message as &-separated key=value pairs through get, picking out the CancelDeliveryPackageTRF,
 * ERRORCODE and Reason values. makeNotificationData escapes these values into the XML and adds a
 * Rejection element only when an error code is present. Exceptions thrown while building the
 * sender or sending are logged and not rethrown. isTRFPresent lets callers test whether a message
 * carries a non-empty tracking reference.
 */
package com.evvalio.pma.request.utils;

import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.standardinfrastructure.ejb.messagebeans.BeanMessageSender;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSendProperties;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DeleteDPNotifier{
    
	/**
	 * Private constructor, so all members are used statically.
	 */
	private DeleteDPNotifier(){	}
	
	public static void notifyQ(CardRequest cardrequest, 
					   SoftCard softcard, 
					   String trackingid,
					   ResultOfStagedDelivery deliveryresult
					   ) {
	    
	    Message.trace(">>>DeleteDPNotifier.notifyQ() called: deliveryresult = "+deliveryresult);

		BeanMessageSender beanSender = null;
		MessageSendProperties prop = null;
        
        String destination		    = "AFF_QUERY_SIM";     // Question  - Hard coded???
        String destinationType		= "Queue";             // Question  - Hard coded???
        String mqProviderClassName 	= "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider"; // Question  - Hard coded???
        String connectionFactory 	= "ivtQCF";  		   // Question  - Hard coded???
        
        String data       = new String();
        String scope      = new String();
        String id         = new String();
        String errorcode  = new String();
        String message = new String();

		// These calls sit outside any try block, so softcard, its area and scope, and the delivery
		// result message must be non-null or notifyQ throws.
		scope     = softcard.getArea().getScope().getName();
        message   = deliveryresult.getResultMessage().trim(); // Remove any leading
		            										  	  // or trailing spaces.
        errorcode = Integer.toString(deliveryresult.getResultCode());

        try
		{
            id = get(message,'T');
		}
		catch (NoSuchElementException nsee)
		{
		    id = "";
		}
		if(message.length()!=0)
		{
		    Message.trace("resultMessage = "+message);
		}

        // Each field is parsed again from the message text. The 'E' selector gets the ERRORCODE
        // value because get returns that value for any selector other than 'T' and 'R', so the XML
        // error code comes from the message and not from getResultCode.
        data = makeNotificationData(scope,
									get(message,'T'), // Tracking reference
									get(message,'E'), // errorcode
									get(message,'R')  // Reason or description
		                           );
	    try{
			// The four fixed settings above are passed together to build the queue connection
			// properties.
			prop = new MessageSendProperties(destination, destinationType, connectionFactory, mqProviderClassName);
	   		beanSender 		= new BeanMessageSender(prop);
		    Message.trace( data);
		    beanSender.sendMessage(data, "DeleteDeliveryPackageResponse", 1);
		    Message.trace("DeleteDeliveryPackage Notification Sent to Queue");
		}
		catch(MessageDrivenException mde){
		    Message.error("DeleteDPNotifier.notifyQ(): Could not send notification message to Queue: "
		    			  + mde
		    			 );
		}
		catch(Exception e){
		    Message.error("DeleteDPNotifier.notifyQ(): Unexpected error sending notification to Queue: "
		    			  + e
		    			 );
		}
             	    
	}
    //***********************************************************************
	private static String makeNotificationData(String scope,
											   String id,
	                                           String errorcode,
	                                           String data
	                                          )
		{
		    // Null arguments become empty strings, so a null error code leaves out the Rejection
		    // element.
		    if(scope == null)     scope = "";
		    if(id == null)        id = "";
		    if(errorcode == null) errorcode = "";
		    if(data == null)      data = "";

			Date tempRejectionDate;
			StringBuilder dataBuffer = new StringBuilder(1000);

			dataBuffer.append("<DeleteDeliveryPackageResponse>");
			dataBuffer.append("<TrackingReference");
			dataBuffer.append(" Scope="+"\""+escapeXml(scope));
			dataBuffer.append("\" Id="+"\""+escapeXml(id)+"\">");
			dataBuffer.append("</TrackingReference>");
			// An error code that is empty or only whitespace counts as absent. With errorcode "42"
			// the output gains a Rejection element with ErrorCode="42", the current time from
			// Date.toString and the escaped description.
			if(errorcode.trim().length()!=0){
				tempRejectionDate = tempRejectionDate = new Date();
				dataBuffer.append("<Rejection ");
				dataBuffer.append("ErrorCode="+"\""+escapeXml(errorcode)+"\"");
				dataBuffer.append(" DateAndTime="+"\""+tempRejectionDate.toString()+"\"");
				dataBuffer.append(" Description="+"\""+escapeXml(data)+"\">");
				dataBuffer.append("</Rejection>");
			}
			dataBuffer.append("</DeleteDeliveryPackageResponse>");
			return dataBuffer.toString();
		}

    //***********************************************************************
	// Escapes characters that are not allowed inside a quoted XML attribute value.
	private static String escapeXml(String value)
		{
			// "&" is replaced first so that the entities added by the later replacements are not
			// escaped again. For example "a<b" becomes "a&lt;b", not "a&amp;lt;b".
			return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

    //***********************************************************************
	public static boolean isTRFPresent(String message){
	    
	    // Returns false for a null message, or when no CancelDeliveryPackageTRF value is present
	    // or the value is empty.
	    boolean result = false;
		if(message!=null)
		{
            try
            {       
    	        if(get(message, 'T').length()!=0){
        	        result = true;
    	        }
    	    
    	    }catch(NoSuchElementException nse){
    	    	result = false;
    	    }
		
		}
		return result;
	}

    //***********************************************************************
    private static String get(String given, char selector)
       {
	    String DELIM1 = "&";
	    String DELIM2 = "=";
	    String trf 		= "CancelDeliveryPackageTRF";
	    String reason   = "Reason";
	    String errorCode   = "ERRORCODE";

	    String tok1Token    = new String();
	    String tok2Token    = new String();
	    String trfValue		= new String();
	    String reasonValue	= new String();
	    String errorCodeValue	= new String();
	    String result		= null;
	    
	    StringTokenizer tok1 = null;
		StringTokenizer tok2 = null;
		
	    // Trace: "CancelDeliveryPackageTRF=ABC&ERRORCODE=12&Reason=Bad" splits on "&". Each part
	    // is then split on "=", giving trf "ABC", error code "12" and reason "Bad". A key with no
	    // value gives "", a repeated key keeps its last value, and a value containing "=" is cut
	    // at its first "=".
	    tok1 = new StringTokenizer(given, DELIM1);
	    while (tok1.hasMoreTokens())
	    {
			tok1Token = tok1.nextToken();
			// The non-short-circuit | tests all three prefixes. A part such as "ReasonCode=x"
			// passes this prefix test, but no value is taken because the exact key comparison
			// below fails.
			if(tok1Token.trim().startsWith(trf)|tok1Token.trim().startsWith(reason)|tok1Token.trim().startsWith(errorCode))
			{
			    tok2 = new StringTokenizer(tok1Token, DELIM2);
			    while (tok2.hasMoreTokens())
			    {
				    tok2Token = tok2.nextToken();
					if(tok2Token.trim().equals(trf))
					{
						trfValue = tok2.hasMoreTokens() ? tok2.nextToken() : "";
					}
					if(tok2Token.trim().equals(reason))
					{
						reasonValue = tok2.hasMoreTokens() ? tok2.nextToken() : "";
					}
					if(tok2Token.trim().equals(errorCode))
					{
						errorCodeValue = tok2.hasMoreTokens() ? tok2.nextToken() : "";
					}
			    }
			}
	    }
	    
	    // All formatted and now get the requested token
	    if(selector == 'T')
	    {
	        result = trfValue;
	    }else
	    if(selector == 'R')
	    {
	        result = reasonValue;
	    }else
	    {
	        // Any selector other than 'T' or 'R' returns the error code value.
	        result = errorCodeValue;
	    }
	    return result;
	} //End of get()
    //***********************************************************************


} // End of DeleteDPNotifier
