/*
 * Keeps ManifestApplication objects in a Vector held through an EclipseLink ValueHolder, read and
 * replaced through getVector and setVector. Applications join from their constructor through
 * addElement, which skips one whose id and version match an entry still in use. findElement
 * matches by id and version, getLastAdded returns the newest entry or null, and visitApplications
 * passes each entry with its removable and installed flags to a visitor.
 */
package com.evvalio.pma.card.manifestapplication;

import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class ManifestApplicationWatcher {
    BigDecimal primaryKey;
    ValueHolderInterface elements = new ValueHolder(new Vector());
 
    public ManifestApplicationWatcher()
    {
    	
    }
   
    /**
     * Add an element to be watched
     * @element element to watch
     */
    public synchronized void addElement(ManifestApplication element, Object owner) {
        // An entry with zero references is ignored by findElement, so a new object with the same
        // id and version is appended beside it, and only the new object gets the owner.
        if (findElement(element.getVersionable()) == null) {
			getVector().add(element);
			element.tl_setOwner(owner);
        }
    }

    public BigDecimal getPrimaryKey() {
       return primaryKey;
    }

    protected Vector getVector() {
       return (Vector)elements.getValue();
    }
    
    protected void setVector(Vector vec) {
        elements.setValue(vec);
     }

    public ManifestApplication findElement(Versionable versionable) {
        return findElement(versionable.getId(), versionable.getVersion());
    }

    public Iterator getElements() {
        return getVector().iterator();
    }

    public synchronized ManifestApplication getLastAdded() {
        Vector vec = getVector();
       	if (vec.size() == 0) {
            return null;
        }else{
		return ((ManifestApplication)vec.lastElement());
		}
    }

    private synchronized ManifestApplication findElement(String id, String version) {
        Iterator iter = getVector().iterator();
        while (iter.hasNext()) {
            ManifestApplication element = (ManifestApplication)iter.next();
            Versionable versionable = element.getVersionable();
            // Version is compared first, then id, both with equals, and the first match in
            // insertion order is returned.
            if (versionable.getVersion().equals(version) && versionable.getId().equals(id) && !element.isRemoveable()) {
                return element;
            }
        }
        return null;
    }


    /**
     * Not synchronized; iterates a snapshot of the Vector, so an addElement during a visit is not
     * seen by that visit.
     */
    public void visitApplications(ManifestApplicationVisitor visitor) {
       Vector apps = getVector();
       Iterator iter = new Vector(apps).iterator();

       while (iter.hasNext()) {
          ManifestApplication manifestApplication = (ManifestApplication)iter.next();
          visitor.visitApplications(
             manifestApplication, 
             manifestApplication.isRemoveable(),
             manifestApplication.isInstalled());
       }
    }  

}
