/*
 * Reads and writes a single Java-serialized object at a file path through two static methods.
 */
package com.evvalio.pma.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JavaObjectFileStreamer {
	
	private String filePath;
	private Object obj;
	
	/**
	 * Static synchronized, so calls to either method hold the class lock and never run at the same
	 * time within one class loader.
	 */
	public static synchronized Object getObject(String filePath) throws IOException, ClassNotFoundException{
		FileInputStream fin = new FileInputStream(filePath);
		ObjectInputStream ois = new ObjectInputStream(fin);
		Object obj = ois.readObject();
		fin.close();
		return obj;		
	}
	
	public static synchronized void putObject(String filePath, Object obj) throws IOException, ClassNotFoundException{
		FileOutputStream fos = new FileOutputStream(filePath);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(obj);
		oos.flush();
		fos.close();
	}
		
}
