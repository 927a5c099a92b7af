// Replacement for the outside type com.evvalio.standardinfrastructure.versioning.VersionMark,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * The version header embedded in every Versionable: identity (id, version), descriptive fields,
 * production status, the Area and the owning Configuration. A mark is filled from a config bean
 * header by create, and fixed by versionOff, which puts its versionable at the head of the
 * trail. After that the versionable may change only through an emergency edit.
 *
 * Persistent fields (an aggregate in the table of each Versionable; queries walk mark.name and
 * mark.area.scope.name): id (String), version (String), name (String), description (String),
 * notes (String), owner (String), productionStatus (int), versionedOff (boolean), area (Area,
 * 1:1, plain reference), configurationOwner (Configuration, 1:1, plain reference, may be null).
 * The aggregate mapping should not allow null (a mark is always present). emergencyEditing is
 * transient and not mapped.
 */
public class VersionMark implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(VersionMark.class);

    /** Status given by discontinueExisting (the header's "withdrawn"). */
    private static final int STATUS_DISCONTINUED = 2;

    private String id;
    private String version;
    private String name;
    private String description;
    private String notes;
    private String owner;
    private int productionStatus;
    private boolean versionedOff;
    private Area area;
    private Configuration configurationOwner;

    /** Set by emergencyEdit: the versionable in memory may then change although versioned off. */
    private transient boolean emergencyEditing;

    public VersionMark() {
    }

    /**
     * Builds an unregistered mark from a config bean header: id, version, info fields, status and
     * the configuration owner that header.getConfiguration() names (null if it names none). The
     * Area is set by versionOff.
     */
    public static VersionMark create(UnitOfWork uow, VersionHeaderBean header) throws IllegalConstructionException {
        if (header == null || header.getId() == null || header.getId().length() == 0) {
            throw new IllegalConstructionException("Version header without an id: " + header);
        }
        VersionMark mark = new VersionMark();
        mark.id = header.getId();
        mark.version = header.getVersion();
        mark.copyInfoFields(header);
        mark.productionStatus = header.getProductionStatus();
        mark.configurationOwner = locateConfiguration(uow, header);
        return mark;
    }

    private void copyInfoFields(VersionHeaderBean header) {
        name = header.getName();
        description = header.getDescription();
        notes = header.getNotes();
        owner = header.getOwner();
    }

    private static Configuration locateConfiguration(UnitOfWork uow, VersionHeaderBean header) {
        VersionBean config = header.getConfiguration();
        if (config == null || config.getId() == null || config.getId().length() == 0) {
            return null;
        }
        String scopeName = config.getScopeName();
        if (scopeName == null || scopeName.length() == 0) {
            scopeName = header.getScopeName();
        }
        try {
            return Configuration.locate(uow, config.getId(), config.getVersion(), Scope.locate(uow, scopeName));
        } catch (ScopeNotFoundException ex) {
            return null;
        }
    }

    private void checkSameVersion(VersionHeaderBean header) throws IllegalConstructionException {
        if (!same(id, header.getId()) || !same(version, header.getVersion())) {
            throw new IllegalConstructionException("Header " + header.getId() + " version " + header.getVersion()
                    + " does not match " + this);
        }
    }

    /**
     * Fixes this mark at the version and area and puts the versionable at the head of the trail.
     *
     * @param versionable the registered versionable that embeds this mark
     * @throws DuplicateVersionException if the mark is versioned off already or the trail holds
     *             the version already
     */
    public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area, Object versionable)
            throws DuplicateVersionException {
        if (versionedOff) {
            throw new DuplicateVersionException(this + " is versioned off already");
        }
        if (trail.getSpecificVersionable(version) != null) {
            throw new DuplicateVersionException("Version " + version + " exists already on " + trail);
        }
        if (id == null) {
            id = trail.getId();
        }
        this.version = version;
        this.area = area;
        this.versionedOff = true;
        trail.addVersion(uow, (Versionable) versionable);
        if (log.isDebugEnabled()) {
            log.debug("Versioned off " + trail.getClassification() + " " + this);
        }
    }

    /**
     * @throws VersionedOffException if the versionable is versioned off and not being edited
     *             in an emergency
     */
    public void checkForMutation(String what) throws VersionedOffException {
        if (versionedOff && !emergencyEditing) {
            throw new VersionedOffException("Cannot change " + what + ": " + id + " version " + version + " is versioned off");
        }
    }

    /**
     * Allows this versioned-off version to be changed in place, and takes the info fields,
     * status and configuration owner from the header.
     *
     * @throws IllegalConstructionException if the header is not of this id and version
     */
    public void emergencyEdit(UnitOfWork uow, VersionHeaderBean header) throws IllegalConstructionException {
        checkSameVersion(header);
        emergencyEditing = true;
        copyInfoFields(header);
        productionStatus = header.getProductionStatus();
        configurationOwner = locateConfiguration(uow, header);
    }

    /**
     * Takes name, description, notes, owner and production status from the header.
     *
     * @throws IllegalConstructionException if the header is not of this id and version
     */
    public void modifyInfoFields(VersionHeaderBean header) throws IllegalConstructionException {
        checkSameVersion(header);
        copyInfoFields(header);
        productionStatus = header.getProductionStatus();
    }

    /**
     * Withdraws this version from production.
     *
     * @throws IllegalConstructionException if the header is not of this id and version
     */
    public void discontinueExisting(VersionHeaderBean header) throws IllegalConstructionException {
        checkSameVersion(header);
        productionStatus = STATUS_DISCONTINUED;
    }

    /**
     * @return a header with this mark's fields (command 0)
     */
    public VersionHeaderBean constructConfigBean() {
        VersionHeaderBean header = new VersionHeaderBean();
        header.setId(id);
        header.setVersion(version);
        header.setName(name);
        header.setDescription(description);
        header.setNotes(notes);
        header.setOwner(owner);
        header.setProductionStatus(productionStatus);
        header.setCommand(0);
        if (area != null) {
            header.setAreaName(area.getName());
            header.setScopeName(area.getScope().getName());
        }
        header.setConfiguration(VersionableHelper.createVersionBean(configurationOwner));
        return header;
    }

    /**
     * @return the trail of this mark's id and the classification in the area's scope
     */
    public VersionTrail getTrail(UnitOfWork uow, String classification) {
        return VersionTrail.locate(uow, id, classification, area == null ? null : area.getScope());
    }

    /**
     * @return whether the other mark has the same id and version
     */
    public boolean isSameVersion(VersionMark other) {
        return other != null && same(id, other.id) && same(version, other.version);
    }

    public boolean isInProductionState() {
        return productionStatus == VersionHeaderBean.STATUS_LIVE;
    }

    public boolean isVersionedOff() {
        return versionedOff;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public int getProductionStatus() {
        return productionStatus;
    }

    public Area getArea() {
        return area;
    }

    public Configuration getConfigurationOwner() {
        return configurationOwner;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String toString() {
        return "VersionMark[id=" + id + ", version=" + version + ", name=" + name + ", status=" + productionStatus
                + (versionedOff ? ", versioned off" : "") + (area == null ? "" : ", area=" + area.getScope().getName() + "/"
                + area.getName()) + "]";
    }
}
