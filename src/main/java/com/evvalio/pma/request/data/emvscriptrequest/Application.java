/*
 * Holds an application's type and version as two strings, with getters and setters that store and
 * return them unchanged.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;

public class Application implements Serializable 
{
    private String applicationType = null;
    private String applicationVersion = null;

	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public Application() 
	{
		super();
	}
	
	/**
	 * Package-private, so only classes in this package can build a filled Application in one call.
	 */
	Application( String applicationType, String applicationVersion )
	{		   	
    		this.applicationType = applicationType;
	    	this.applicationVersion = applicationVersion;
	}
	
        public String getApplicationType() { return applicationType; }
    	
        public String getApplicationVersion() { return applicationVersion; }
    	
        public void setApplicationType( String applicationType ) { this.applicationType = applicationType; }
    	
        public void setApplicationVersion( String applicationVersion ) { this.applicationVersion = applicationVersion; }

}
