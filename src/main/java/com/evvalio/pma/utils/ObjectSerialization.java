package com.evvalio.pma.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 *  This is just a bit of support code that utilizes the internal Java
 *  serialization mechanisms to serialize an object to a byte array, and to 
 *  deserialize an object from a byte array.
 *
 */

public class ObjectSerialization
{   
  private static final Logger log = Logger.getLogger(ObjectSerialization.class);

  /**
   *  Deserialize an object from the byte array. 
   *
   * @param   bytes   The byte array containing serialized object.
   *
   * @return  The object created from the serializedBytes.  This may return 
   * Null under some circumstances.
   */
  public static Object deserialize(byte[] bytes)
  {
    // Any failure, including a class that cannot be found, is logged at debug level and becomes
    // null, so callers must test for null rather than catch.
    try
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = new ObjectInputStream(bais); 
      return ois.readObject();
    }
    catch (Exception e)
    {
      //raised from ByteArrayInputStream, ObjectInputStream, 
      //   ObjectInputStream.readObject
      log.debug("Exception : " ,e );
      return null;
    }    
  }

  /**
   *  Serialize an object to a byte array. 
   *
   * @param   obj   The object to serialize.
   *
   * @return  The byte array created from the obj.  This may return Null 
   * under some circumstances.
   */
  public static byte[] serialize(Object obj)
  {
    // Returns null on failure, for example when the object graph holds something that cannot be
    // serialized.
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);      
      oos.writeObject(obj);                 
      return baos.toByteArray();
    }
    catch (Exception e)
    {
      // raised from ByteArrayOutputStream, ObjectOutputStream,  
      //  ObjectOutputStream.writeObject
      log.debug("Exception : " ,e );
      return null;
    }
  }
}
