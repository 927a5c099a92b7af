package com.evvalio.appcenter.mqdriver;

import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/** Checks whether a connection to the queue manager can be made and prints
 * the outcome as status lines.
*/
public class MQSeriesDriver {

	public static final String STATUS_PROPERTY_NAME = "status";
	
	public static final String EXCEPTION_PROPERTY_NAME = "exception";

    private static final String IBM_MQ_PROVIDER_CLASS = "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider";
    private static final String CONNECTION_FACTORY    = "ivtQCF";
    
    private MQSeriesDriver() {	}
		
    /**
     * Only JMSException is caught in main, so any other exception escapes main without a status
     * line being printed.
     */
    private void attemptQueueManagerConnection() throws JMSException {

        //  Construct the provider
        MessageQueueProvider provider = AbstractMessageQueueProvider.getMessageQueueProvider(IBM_MQ_PROVIDER_CLASS);

        //  Construct the Queue Connection Factory
        ConnectionFactory cf = provider.getQueueConnectionFactory(CONNECTION_FACTORY);

	    // Get the simple connection from the Connection Factory
	    Connection con =  MessageUtils.getConnection(cf, null, null);

		// Start the connection
	    con.start();
	    
	    // Stop and close the connection again
	    con.stop();
	    // If stop or close throws, the exception reaches main and status 0 is printed even though
	    // the connection itself succeeded.
	    con.close();    	
    }
	
	
	public static void main(String[] args) {
		// Like the FTP driver, this prints status 1 only when every step of the attempt returned
		// normally.
		MQSeriesDriver driver = new MQSeriesDriver();
		
		try {	
			driver.attemptQueueManagerConnection();			
		} catch(JMSException e){
			System.out.println(EXCEPTION_PROPERTY_NAME
					+ ", Attempt to connect to mq provider failed"
                    + ", Message: " + e.getMessage());
			System.out.println(STATUS_PROPERTY_NAME + ", 0");
			return;
		}
		
		// Only gets here if made it through try block
		System.out.println(STATUS_PROPERTY_NAME + ", 1");
	}
}
