/*
 * Holds an applet image: its raw bytes, the data elements to be written into it, an AID, load
 * flags, a type and a version bean for the applet code. The constructor starts both arrays empty,
 * and clone gives the copy its own image element array.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public class ImageBean implements CloneableBean
{



   private byte [] bytes;

   private ImageDataElementBean imageElements [];

   /**
    * A new bean never holds null in these two arrays; setters can still store null later.
    */
   public ImageBean() {
      bytes = new byte[0];
      imageElements = new ImageDataElementBean[0];
   }





   private String aid;//the AID of the applet image
   /**
    * A new bean is not preloaded and is removeable until a setter changes these flags.
    */
   private boolean preloaded=false;
   private boolean removeable=true;
   private String appletType;


   /**
    * Writes the same bytes field as setBytes.
    */
   public void setAppletImage(byte[] applet) {
      this.bytes = applet;
   }

   public void setAid(String aid) {
      this.aid = aid;
   }

   public void setPreloaded(boolean preloaded) {
      this.preloaded = preloaded;
   }

   public void setRemoveable(boolean removeable) {
      this.removeable = removeable;
   }

   public void setAppletType(String appletType) {
      this.appletType = appletType;
   }

   public byte[] getBytes() {
      return bytes;
   }



   public String getAid() {
      return aid;
   }

   public boolean getPreloaded() {
      return preloaded;
   }

   public boolean getRemoveable() {
      return removeable;
   }

   public String getAppletType() {
      return appletType;
   }






   public void setBytes(byte[] aBytes) {
      this.bytes = aBytes;
   }



   public ImageDataElementBean[] getImageElements() {
      return imageElements;
   }

   public void setImageElements(ImageDataElementBean[] aImageElements) {
      this.imageElements = aImageElements;
   }


   private VersionBean    appletCode = null;

   public VersionBean getAppletCode( ){
      return appletCode;
   }

   public void setAppletCode( VersionBean appletCode  ){
      this.appletCode = appletCode;
   }



   public Object clone() throws CloneNotSupportedException {


      // This copy shares bytes and appletCode with the original; only the image elements are
      // rebuilt, using an empty typed array as the template.
      ImageBean clone = (ImageBean) super.clone();
      clone.setImageElements( (ImageDataElementBean[]) PMACloneHelper.cloneCloneableBeanArray( this.getImageElements(), new ImageDataElementBean[0] ));
      return clone;
   }






}
