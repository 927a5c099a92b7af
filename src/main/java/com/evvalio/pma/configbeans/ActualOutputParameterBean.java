package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

import java.io.Serializable;

/**
 * This class represents various attributes of an output parameter that go in to executing a SourceBlock.
 */
public class ActualOutputParameterBean implements
		CloneableBean {
	/** The actual name (a key from the Manifest) given to an output parameter */
	private String actualName = null;

	/** The classification {@link ActualOutputParameterBean#classification} */
	public static final String classification = "ActualOutputParameter";

	/**
	 * These image names are returned by the status getters below, OK for true and ERR for false.
	 */
	public static String IMG_ERR = "status_err.gif";
	public static String IMG_OK = "status_ok.gif";

	/**
	 * The arbitrary name given to an output parameter at configuration time
	 */
	private String formalName = null;

	private boolean alwaysRefresh = false;

	private boolean keepInManifest = false;

	private boolean hasDefaultOutput = false;

	private Serializable defaultOutput = null;

	private String statusAlwaysRefresh = null;
	private String statusKeepInManifest = null;

	/**
	 * Tracked separately from hasDefaultOutput; only the constructor sets the two together.
	 */
	private boolean hasDefaultOutputParameter = false;

	public ActualOutputParameterBean(String actualName, String formalName,
			boolean alwaysRefresh, boolean keepInManifest) {
		this.actualName = actualName;
		this.formalName = formalName;
		this.alwaysRefresh = alwaysRefresh;
		this.keepInManifest = keepInManifest;
	}

	/**
	 * This constructor is used to initialise important elements in a default
	 * OutputParameter object.
	 * 
	 * @param actualName
	 *            is a key to the data dictionary maintained in
	 *            {@link com.evvalio.pma.manifest.PlatformManifest}
	 * @param formalName
	 *            is the local name given to an output parameter while building
	 *            an {@link AccumulatorBlock}
	 */
	public ActualOutputParameterBean(String actualName, String formalName,
			boolean alwaysRefresh, boolean keepInManifest,
			Object defaultValue, boolean hasDefaultOutputParameter) {
		this.actualName = actualName;
		this.formalName = formalName;
		this.alwaysRefresh = alwaysRefresh;
		this.keepInManifest = keepInManifest;
		// The cast fails for a default that is not Serializable.
		this.defaultOutput = (Serializable) defaultValue;
		this.hasDefaultOutputParameter = hasDefaultOutputParameter;
		// Both default flags are set from the same argument, so they start equal.
		this.hasDefaultOutput = hasDefaultOutputParameter;
	}

	/**
	 * Return the actual name for this output parameter.
	 * 
	 * @return the actual name of this outputParameter.
	 */
	public String getActualName() {
		return actualName;
	}

	/**
	 * Set the actual name for this output parameter.
	 * 
	 * @param aActualName
	 */
	public void setActualName(String aActualName) {
		actualName = aActualName;
	}

	/**
	 * Set the formal name for this output parameter.
	 * 
	 * @param aFormalName
	 */
	public void setFormalName(String aFormalName) {
		formalName = aFormalName;
	}

	/**
	 * Return the formal name for this output parameter.
	 * 
	 * @return the formal name of this outputParameter.
	 */
	public String getFormalName() {
		return formalName;
	}

	public boolean getKeepInManifest() {
		return keepInManifest;
	}

	public void setKeepInManifest(boolean keepInManifest) {
		this.keepInManifest = keepInManifest;
	}

	public boolean getAlwaysRefresh() {
		return alwaysRefresh;
	}

	public void setAlwaysRefresh(boolean alwaysRefresh) {
		this.alwaysRefresh = alwaysRefresh;
	}

	public String getStatusAlwaysRefresh() {

		// The status is recomputed from the flag on every call, overwriting anything set through
		// setStatusAlwaysRefresh.
		if (getAlwaysRefresh())
			setStatusAlwaysRefresh(ActualOutputParameterBean.IMG_OK);
		else
			setStatusAlwaysRefresh(ActualOutputParameterBean.IMG_ERR);
		return statusAlwaysRefresh;
	}

	public void setStatusAlwaysRefresh(String statusAlwaysRefresh) {
		this.statusAlwaysRefresh = statusAlwaysRefresh;
	}

	public String getStatusKeepInManifest() {

		// The status is recomputed from the flag on every call, overwriting anything set through
		// setStatusKeepInManifest.
		if (getKeepInManifest())
			setStatusKeepInManifest(ActualOutputParameterBean.IMG_OK);
		else
			setStatusKeepInManifest(ActualOutputParameterBean.IMG_ERR);

		return statusKeepInManifest;
	}

	public void setStatusKeepInManifest(String statusKeepInManifest) {
		this.statusKeepInManifest = statusKeepInManifest;
	}

	/**
	 * @return the hasDefaultOutputParameter
	 */
	public boolean getHasDefaultOutputParameter() {
		return hasDefaultOutputParameter;
	}

	/**
	 * @param hasDefaultOutputParameter
	 *            the hasDefaultOutputParameter to set
	 */
	public void setHasDefaultOutputParameter(boolean hasDefaultOutputParameter) {
		this.hasDefaultOutputParameter = hasDefaultOutputParameter;
	}

	/**
	 * Returns true if this output parameter has a default output parameter
	 * otherwise False
	 * 
	 * @return whether a default output is present
	 */
	public boolean hasDefaultOutput() {
		return hasDefaultOutput;
	}

	/**
	 * Get the default output for this outputParameterBean
	 * 
	 * @return the default output
	 */
	public Serializable getDefaultOutput() {
		return defaultOutput;
	}

	/**
	 * Set this ouputParameterBean's default value
	 * 
	 * @param output
	 *            The default value for this output parameter
	 */
	public void setDefaultOutput(Serializable output) {
		// The flag is set even when output is null.
		this.hasDefaultOutput = true;
		this.defaultOutput = output;
	}

	/**
	 * This function just sets the out parameter's default value to null and its
	 * flag to false;
	 */
	public void clearDefaultOutput() {
		this.hasDefaultOutput = false;
		this.defaultOutput = null;
	}

	/**
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy, so the clone shares defaultOutput.
		return super.clone();
	}
}
