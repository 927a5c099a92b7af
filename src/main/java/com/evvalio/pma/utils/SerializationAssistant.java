/*
 * Converts Serializable objects to and from byte arrays with Java serialization, reporting each
 * failure as a trace message and returning null instead of throwing.
 */
package com.evvalio.pma.utils;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationAssistant {
	
	/**
	 * Returns null when writing fails; the object stream is closed in finally, and a failure to
	 * close is only traced.
	 */
	public static byte[] getBytesFrom(Serializable ser){
		
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		byte[] bytes = null;
		try{
			bos = new ByteArrayOutputStream();    
			oos = new ObjectOutputStream(bos);               
			oos.writeObject(ser);
			bytes = bos.toByteArray();    
		}catch(IOException ioe) {
			
			report(ioe.getMessage());
			
		}
		finally{
			
			try{
				
				if(oos!=null){
					oos.close();
				} 

			}catch (IOException ioe) {
				
				report(ioe.getMessage());

			}
			
		} 

		return bytes;
		
	}

	/**
	 * Returns null on an I/O failure or an unresolvable class; the object stream is closed in
	 * finally, with close failures only traced.
	 */
	public static Serializable getSerializableFrom(byte[] bytes){
		
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		Serializable seria = null;
		
		try{
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			seria = (Serializable)ois.readObject();  
		}catch(IOException ioe) {
			
			report(ioe.getMessage());
			
		}catch (ClassNotFoundException cnfe) {
			
			report(cnfe.getMessage());
			
		}finally{
			
			try{
				if(ois!=null){
				 ois.close();
				}
				
			} catch (IOException ioe) {
				
				report(ioe.getMessage());
				
			} 
		}
		
		return seria;
	}
	
	/**
	 * Single route for every failure message in this class, sent to system logging at trace level.
	 */
	private static void report(String message){
		
        Message.trace(message);
        
    }	
}
