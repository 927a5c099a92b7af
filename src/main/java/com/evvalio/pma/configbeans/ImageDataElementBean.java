package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * Describes one value written into an image at a location with an expected byte length.
 */
public class ImageDataElementBean implements CloneableBean
{
   private String name;
   private String dataType;
   private String newType;
   private int location;
   private int expectedLength;

public ImageDataElementBean(String name, String dataType, String newType, int location, int expectedLength)
{
   this.name = name;
   this.dataType = dataType;
   this.newType = newType;
   this.location = location;
   this.expectedLength = expectedLength;
}

/**
 * The name should be unique and meaningful.
 */
   public String getName()
{
   return name;
}

   public void setName(String aName)
{
   name = aName;
}

public String getDataType()
{
   return dataType;
}
   public void setDataType(String aDataType)
{
   dataType = aDataType;
}

   /**
    * The data type specific to the image.
    */
public String getNewType()
{
   return newType;
}

   public void setNewType(String aNewType)
{
   newType = aNewType;
}

   /**
    * The location within the image where this data value should be written
    */
public int getLocation()
{
   return location;
}

   public void setLocation(int aLocation)
{
   location = aLocation;
}

   /**
    * Specifies how many bytes are expected.
    */
public int getExpectedLength()
{
   return expectedLength;
}

   public void setExpectedLength(int aExpectedLength)
{
   expectedLength = aExpectedLength;
}



   /**
    * A shallow copy is enough because every field is a String or an int.
    */
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
