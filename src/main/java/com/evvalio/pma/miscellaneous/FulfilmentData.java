/*
 * Keeps a versioned, named collection of data elements. All identity and version questions, such
 * as id, version, area, owner, trail and versioning off, go to the VersionMark, and element
 * storage goes to a SimpleDataStore. addElement checks with the mark first, so once the object is
 * versioned off no more elements can be added. hashCode and equals both work from identity:
 * hashCode builds a string from the classification, id and version, and equals asks the mark
 * whether the two objects are the same version.
 */
package com.evvalio.pma.miscellaneous;

import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;
import com.evvalio.standardinfrastructure.versioning.VersionedOffException;

import java.math.BigDecimal;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

public class FulfilmentData implements Versionable 
{
     private BigDecimal          primaryKey;
     /**
      * Holds the id, version, area and configuration owner, and decides whether changes are still
      * allowed.
      */
     private VersionMark           mark = new VersionMark ();
     private SimpleDataStore       store = new SimpleDataStore();
     
     public Configuration getConfigurationOwner ()
     {
          return mark.getConfigurationOwner ();
     }
     
     public java.lang.String getVersion ()
     {
          return mark.getVersion ();
     }
     
     public java.lang.String getId ()
     {
          return mark.getId ();
     }
     
     public Area getArea ()
     {
          return mark.getArea ();
     }
     
     public java.lang.String getClassification ()
     {
          // The classification is the same constant string for every instance.
          return getVersionClassification();
     }
     
     public void versionOff (UnitOfWork uow, VersionTrail trail, java.lang.String nextVersion, Area newArea)
     throws DuplicateVersionException, UnfinishedObjectException
     {
          // Passes this object along so the mark can record the version change against it.
          mark.versionOff (uow, trail, nextVersion, newArea, this);
     }
     
     public boolean isVersionedOff ()
     {
          return mark.isVersionedOff ();
     }
     
     public VersionTrail getTrail (UnitOfWork forUOW)
     {
          // Looks the trail up under the class-wide classification, so every FulfilmentData
          // instance uses the same classification key.
          return mark.getTrail (forUOW, getVersionClassification());
     }

     public DataStoreElement getElement(String elementName)
     {
          return store.getElement (elementName);
     }
     
     public void addElement(DataStoreElement newElement)
     throws VersionedOffException
     {
          // Throws VersionedOffException before the store is touched, so a refused add leaves the
          // elements unchanged.
          mark.checkForMutation ("FulfilmentData.elements");
          store.addElement (newElement);
     }
     
     public Iterator getElements()
     {
          return store.getElements();
     }
     
     public static java.lang.String getVersionClassification()
     {
          return "FulfilmentData";
     }
     
     public java.lang.String toString ()
     {
          return "FulfilmentData: " + mark + "\n" + store;
     }
     
     public int hashCode()
     {
          // For example id A1 at version 3 hashes the string FulfilmentData.A1.3; a null id
          // appears as the text null.
          String h = getVersionClassification() + "." + getId () + "." + getVersion();
          
          return h.hashCode();
     }
     
     public boolean equals(Object o)
     {
          if (o == null) return false;
          
          if (! (o instanceof FulfilmentData)) return false;
          
          FulfilmentData other = (FulfilmentData) o;
          
          // Asks the marks whether both objects are the same version; the element contents are not
          // compared.
          return mark.isSameVersion (other.mark);
     }
}
