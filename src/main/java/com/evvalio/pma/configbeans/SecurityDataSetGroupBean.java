package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * The SecurityDataSetGroupBean contains a named list of SecurityDataSets
 */
public class SecurityDataSetGroupBean implements Cloneable {

	/**
	 * Holds references to VersionBean entries; only clone() copies them.
	 */
	private VersionBean[] dataSets;
    private String name;

	public SecurityDataSetGroupBean() {

	}

	public void setSecurityDataSets(VersionBean[] dataSets) {
		this.dataSets = dataSets;
	}

	public VersionBean[] getSecurityDataSets() {
		return dataSets;
	}

	/**
	 * The class implements Cloneable, so super.clone() here returns a shallow copy
	 * of this bean.
	 */
	public Object clone()
    throws CloneNotSupportedException
    {
        SecurityDataSetGroupBean clone = (SecurityDataSetGroupBean) super.clone();
        // Replaces the array that the shallow copy shares with this bean.
        clone.setSecurityDataSets(PMACloneHelper.cloneVersionBeanArray(this.getSecurityDataSets()));
        return clone;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }
}
