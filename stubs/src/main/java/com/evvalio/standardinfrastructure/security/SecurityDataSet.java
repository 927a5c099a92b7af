// Replacement for the outside type com.evvalio.standardinfrastructure.security.SecurityDataSet,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A versioned set of an issuer's security data (keys, binary values, data sets), each item
 * found by name. Versioned like the other Versionables: on a VersionTrail of classification
 * "SecurityDataSet" in the issuer's Scope.
 *
 * Persistent fields: primaryKey (BigDecimal, sequenced id), mark (VersionMark, aggregate),
 * securityData (ValueHolderInterface holding a Vector of SecurityData: 1:many with basic
 * indirection, privately owned, target foreign key SecurityData.tl_securityDataSet).
 */
public class SecurityDataSet implements Versionable, Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal primaryKey;
    private VersionMark mark = new VersionMark();
    private ValueHolderInterface securityData = new ValueHolder(new Vector());

    /**
     * No-args constructor for EclipseLink.
     */
    public SecurityDataSet() {
    }

    public static String getVersionClassification() {
        return "SecurityDataSet";
    }

    public String getClassification() {
        return getVersionClassification();
    }

    public String getId() {
        return mark.getId();
    }

    public String getVersion() {
        return mark.getVersion();
    }

    public Area getArea() {
        return mark.getArea();
    }

    /**
     * @return the header of this version (for export)
     */
    public VersionHeaderBean constructHeader() {
        return mark.constructConfigBean();
    }

    /**
     * Takes name, description, notes, owner and production status from the header (import command 3).
     *
     * @throws IllegalConstructionException if the header is not of this id and version
     */
    public void modifyInfoFields(VersionHeaderBean header) throws IllegalConstructionException {
        mark.modifyInfoFields(header);
    }

    /**
     * @return the item of the given name, or null
     */
    public SecurityData getSecurityData(String name) {
        for (Iterator it = getSecurityDataItems(); it.hasNext();) {
            SecurityData data = (SecurityData) it.next();
            if (data.getName() != null && data.getName().equals(name)) {
                return data;
            }
        }
        return null;
    }

    /**
     * @return an Iterator over all items
     */
    public Iterator getSecurityDataItems() {
        return new Vector((Vector) securityData.getValue()).iterator();
    }

    /**
     * Finds the newest version of the set of the given id in the scope.
     *
     * @return the SecurityDataSet, or null if there is none
     */
    public static Versionable locate(UnitOfWork uow, Scope scope, String id) {
        VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);
        return trail == null ? null : trail.getHeadVersionable();
    }

    /**
     * Creates, registers and versions off a new version of a set: id, version, scope, area and
     * info fields from the header, the items from data.
     *
     * @throws DuplicateVersionException if the trail holds that version already
     */
    public static SecurityDataSet create(UnitOfWork uow, VersionHeaderBean header, SecurityData[] data)
            throws IllegalConstructionException, DuplicateVersionException {
        VersionMark mark = VersionMark.create(uow, header);
        Scope scope;
        Area area;
        try {
            scope = Scope.locate(uow, header.getScopeName());
            area = Area.locate(uow, scope, header.getAreaName());
        } catch (ScopeNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create SecurityDataSet " + header.getId() + " scope not found:"
                    + header.getScopeName());
        } catch (AreaNotFoundException ex) {
            throw new IllegalConstructionException("Cannot create SecurityDataSet " + header.getId() + " area not found:"
                    + header.getAreaName());
        }
        VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(), getVersionClassification(), scope, area);

        SecurityDataSet set = new SecurityDataSet();
        set.mark = mark;
        Vector items = (Vector) set.securityData.getValue();
        for (int i = 0; data != null && i < data.length; i++) {
            if (set.getSecurityData(data[i].getName()) != null) {
                throw new IllegalConstructionException("SecurityDataSet " + header.getId() + " has two items named "
                        + data[i].getName());
            }
            data[i].tl_setSecurityDataSet(set);
            items.add(data[i]);
        }
        set = (SecurityDataSet) uow.registerNewObject(set);
        set.mark.versionOff(uow, trail, header.getVersion(), area, set);
        return set;
    }

    public int hashCode() {
        return (getVersionClassification() + "." + getId() + "." + getVersion()).hashCode();
    }

    /**
     * Equal when of the same id and version.
     */
    public boolean equals(Object o) {
        if (!(o instanceof SecurityDataSet)) {
            return false;
        }
        return mark.isSameVersion(((SecurityDataSet) o).mark);
    }

    public String toString() {
        return "SecurityDataSet (pk = " + primaryKey + "): " + mark;
    }
}
