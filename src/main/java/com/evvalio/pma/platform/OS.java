/*
 * A versioned, persistable record for an operating system whose only state is its version mark and
 * primary key. The static create method locates the scope, area and version trail from the bean
 * header, registers a new instance with the unit of work, and versions it off. Equality and
 * hashCode rest on the id and version held by the mark.
 */
package com.evvalio.pma.platform;

import com.evvalio.pma.configbeans.OSBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.io.Serializable;
import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An Operating System representing the various OSes available
 *
 */

public class OS implements Versionable, Serializable {

	private VersionMark mark = new VersionMark();
	private BigDecimal primaryKey;
	
	public Configuration getConfigurationOwner() {
		return mark.getConfigurationOwner();
	}

	public String getVersion() {
		return mark.getVersion();
	}

	public String getId() {
		return mark.getId();
	}

	public Area getArea() {
		return mark.getArea();
	}

	public String getClassification() {
		return getVersionClassification();
	}

	public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area) throws DuplicateVersionException {
		mark.versionOff(uow, trail, version, area, this);
	}

	public boolean isVersionedOff() {
		return mark.isVersionedOff();
	}

	public VersionTrail getTrail(UnitOfWork uow) {
		return mark.getTrail(uow, getClassification());
	}

	/**
	 * Simple no-args constructor required by toplink
	 */
	public OS() {
	}

	/**
	 * Only the mark is kept; the bean carries no other state that this class stores.
	 */
	private OS(VersionMark mark, OSBean bean) {
		this.mark = mark;
	}

	/**
	 * Scope is located before area, and each lookup failure becomes an
	 * IllegalConstructionException that names the missing scope or area.
	 */
	public static OS create(UnitOfWork uow, OSBean bean) throws
			IllegalConstructionException, DuplicateVersionException {
		VersionHeaderBean header = bean.getHeader();
		VersionMark mark = VersionMark.create(uow, header);
		com.evvalio.standardinfrastructure.multiissuer.Scope scope = null;
		Area area = null;
		try {
			scope = Scope.locate(uow, header.getScopeName());
			area = Area.locate(uow, scope, header.getAreaName());
		} catch (ScopeNotFoundException ex) {
			throw new IllegalConstructionException("Cannot create OS " +
												   header.getName() +
												   " scope not found:" +
												   header.getScopeName());
		} catch (AreaNotFoundException ex) {
			throw new IllegalConstructionException("Cannot create OS " +
							header.getName() + " area not found:" +
							header.getAreaName());
		}

		com.evvalio.standardinfrastructure.versioning.VersionTrail trail = com.evvalio.standardinfrastructure.versioning.
				VersionTrail.locateOrCreate(uow, header.getId(),
											getVersionClassification(),
											scope, area);

		// Versioning off is applied to the working copy that registerObject returns, so the unit
		// of work tracks the new version.
		OS os = (OS) uow.registerObject(new OS(mark, bean));
		os.versionOff(uow, trail, header.getVersion(), area);

		return os;
	}

	public void emergencyEdit(UnitOfWork uow, OSBean bean) throws
			IllegalConstructionException {
		// Only the header held by the mark is edited, because OS has no other bean-derived fields.
		mark.emergencyEdit(uow, bean.getHeader());
	}

	public void modifyInfoFields(OSBean bean) throws
			IllegalConstructionException {
		mark.modifyInfoFields(bean.getHeader());
	}

	public void discontinueExisting(OSBean bean) throws
			IllegalConstructionException {
		mark.discontinueExisting(bean.getHeader());
	}

	/**
	 * The bean holds just the header, mirroring the single piece of state that create reads from
	 * an OSBean.
	 */
	public OSBean constructConfigBean() throws IllegalConstructionException {
		OSBean osBean = new OSBean();
		osBean.setHeader(mark.constructConfigBean());
		return osBean;
	}

	public static String getVersionClassification() {
		return "OS";
	}

	public String toString() {
		return "OS (pk = " + primaryKey + "): " + mark;
	}

	/**
	 * Uses classification, id and version, for example "OS.LINUX.2" for id "LINUX" and version
	 * "2", so objects with the same id and version share a hash code.
	 */
	public int hashCode() {
		String h = getVersionClassification() + "." + getId() + "." +
				getVersion();
		return h.hashCode();
	}

	/**
	 * Any non-null OS is compared only by its version mark through isSameVersion.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof OS)) {
			return false;
		}
		OS other = (OS) o;
		return mark.isSameVersion(other.mark);
	}
  
}
