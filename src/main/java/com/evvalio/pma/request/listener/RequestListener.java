/*
 * Base for a chain of generic request listeners in which each node holds one successor. Subclasses
 * handle events given an EclipseLink UnitOfWork and a StringBuffer for warnings.
 */
package com.evvalio.pma.request.listener;

import org.eclipse.persistence.sessions.UnitOfWork;

public abstract class RequestListener 
{
	private RequestListener listener;

	public abstract boolean haveRequestEvent(RequestEvent event, UnitOfWork unitofwork, StringBuffer warningbuffer) throws RequestListenerException ;
  
	public RequestListener getListener() 
	{
		return listener;
	}

	/**
	 * Appends at the tail by handing the call on while a successor exists, so A.set(B) then
	 * A.set(C) gives A→B→C.
	 */
	public void setRequestListener(RequestListener listener)
	{
		if (getListener() != null)
			this.listener.setRequestListener(listener);
		else
			this.listener = listener;
	}

}
