package com.evvalio.pma.miscellaneous;

import com.evvalio.standardinfrastructure.workflow.WorkflowResourceNames;

/**
 * Simple interface to define the string values of EJB / other Resources
 * used within the Consignment Activity.
 */
public interface ResourceNames extends WorkflowResourceNames {
    /**
    * EJB Resource name to access the Secure Data Store.
    */
    public static final String SDS_RESOURCE_NAME = "SDS";

    /**
    * EJB Resource name to access the Secure Crypto Engine.
    */
    public static final String SCE_RESOURCE_NAME = "SCE";
    
	/**
	* EJB Resource name to access the response bureau.
	*/
	public static final String RESPONSE_RESOURCE_NAME = "COMMBROKER";
	
    /** PMA Extension component EJB prefix */
    public static final String CA_EJB_RESOURCE_PREFIX = "ejb/com/evvalio/pmaextension/datasources/ca/";

}
