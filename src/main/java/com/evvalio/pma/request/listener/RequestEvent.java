/*
 * A generic request event that can be changed after creation: the request, a success flag and an
 * int type code. It can be built empty and filled through setters, or filled in one step by the
 * full constructor.
 */
package com.evvalio.pma.request.listener;

import com.evvalio.pma.request.Request;

public class RequestEvent 
{
	public static final int REQUEST_CREATED		 			= 0;
	public static final int REQUEST_COMPLETE 	 			= 1;
	public static final int CHIP_STATUS_CHANGED 			= 2;

	private int eventType;
	private Request request;
	private boolean success;
  
	/**
	 * Leaves request null, success false and type 0, which equals REQUEST_CREATED.
	 */
	public RequestEvent() 
	{
	}
  
	public RequestEvent(Request request, boolean success, int eventType) 
	{
    		this.request = request;
    		this.success = success;
    		this.eventType = eventType;
 	}

  	public int getEventType() 
  	{
    		return eventType;
  	}

  	public Request getRequest() 
  	{
    		return request;
  	}

	public boolean isSuccessful() 
	{
		return success;
	}

	public void setEventType(int i) 
	{
		eventType = i;
	}

	public void setRequest(Request request) 
	{
		this.request = request;
	}

	public void setSuccess(boolean b) 
	{
		success = b;
	}
}
