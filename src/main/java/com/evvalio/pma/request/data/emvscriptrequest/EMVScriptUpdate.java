/*
 * Collects ScriptUpdate objects in the order they are added.
 */
package com.evvalio.pma.request.data.emvscriptrequest;

import java.io.Serializable;
import java.util.Vector;

public class EMVScriptUpdate implements Serializable
{
    private Vector VScriptUpdates = null;    

	public EMVScriptUpdate()
	{
        super();
        VScriptUpdates = new Vector();
	}

	public void addScriptUpdate( ScriptUpdate scriptUpdate )
	{
		VScriptUpdates.addElement( scriptUpdate );
	}
	
	/**
	 * Copies the Vector into a new array sized to its current count, so each call returns a fresh
	 * array, which is empty when nothing was added.
	 */
	public ScriptUpdate[] getScriptUpdates()
	{		
		ScriptUpdate[] scriptUpdates = new ScriptUpdate[VScriptUpdates.size()];
		
		return ( ScriptUpdate[] ) VScriptUpdates.toArray( scriptUpdates );
	}
}
