package com.evvalio.pma.configbeans;

import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Application configuration whose identity, version, scope and command all come from the version
 * header.
 */
public class ApplicationBean implements ConfigBean, PlatformStore {

	public static final String classification = "Application";

	private VersionHeaderBean header;
	private long minRAMNeeded;
	private long memorySize;
	private int applicationStatus;
	private Date validFrom;
	private Date validTo;
	private long buildTime;
	private long installTime;
	private String builderName;
	private DataElementBean[] platformSpecificData;
	private boolean newStyle;
	private DataElementNameBean[] newBuildingDataRequired;
	private ImageBean image;
	private VersionBean[] newPlatformsCompatibleWith;
	private VersionBean[] sourcedFunctions;
	private ExtensionProfileBean extensionProfile;
	private String returnBlockName;
	private List<ESPBusinessFunction> espBusinessFunctions;

	public ApplicationBean() {
	}

	/**
	 * Data sets for this bean are unclassified only.
	 */
	public boolean supportsUnclassifiedDataSets() {
		return true;
	}

	public boolean supportsClassifiedDataSets() {
		return false;
	}

	/**
	 * @return the header
	 */
	public VersionHeaderBean getHeader() {
		return header;
	}

	/**
	 * @param aHeader
	 *            the header to set
	 */
	public void setHeader(VersionHeaderBean aHeader) {
		header = aHeader;
	}

	/**
	 * @return the minRAMNeeded
	 */
	public long getMinRAMNeeded() {
		return minRAMNeeded;
	}

	/**
	 * @param aMinRAMNeeded
	 *            the minRAMNeeded to set
	 */
	public void setMinRAMNeeded(long aMinRAMNeeded) {
		minRAMNeeded = aMinRAMNeeded;
	}

	/**
	 * @return the memorySize
	 */
	public long getMemorySize() {
		return memorySize;
	}

	/**
	 * @param aMemorySize
	 *            the memorySize to set
	 */
	public void setMemorySize(long aMemorySize) {
		memorySize = aMemorySize;
	}

	/**
	 * @return the status
	 */
	public int getApplicationStatus() {
		return applicationStatus;
	}

	/**
	 * @param aApplicationStatus
	 *            the application status to set
	 */
	public void setApplicationStatus(int aApplicationStatus) {
		applicationStatus = aApplicationStatus;
	}

	/**
	 * @return the validFrom
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * @param aValidFrom
	 *            the validFrom to set
	 */
	public void setValidFrom(Date aValidFrom) {
		validFrom = aValidFrom;
	}

	/**
	 * @return the validTo
	 */
	public Date getValidTo() {
		return validTo;
	}

	/**
	 * @param aValidTo
	 *            the validTo to set
	 */
	public void setValidTo(Date aValidTo) {
		validTo = aValidTo;
	}

	/**
	 * @return the buildTime
	 */
	public long getBuildTime() {
		return buildTime;
	}

	/**
	 * @param aBuildTime
	 *            the buildTime to set
	 */
	public void setBuildTime(long aBuildTime) {
		buildTime = aBuildTime;
	}

	/**
	 * @return the installTime
	 */
	public long getInstallTime() {
		return installTime;
	}

	/**
	 * @param aInstallTime
	 *            the installTime to set
	 */
	public void setInstallTime(long aInstallTime) {
		installTime = aInstallTime;
	}

	/**
	 * @return the builderName
	 */
	public String getBuilderName() {
		return builderName;
	}

	/**
	 * @param aBuilderName
	 *            the builderName to set
	 */
	public void setBuilderName(String aBuilderName) {
		builderName = aBuilderName;
	}

	// Note: This fetches the order from the VersionHeader
	public String getOrder() {
		return header.getOrder();
	}

	/**
	 * @return the platformSpecificData
	 */
	public DataElementBean[] getPlatformSpecificData() {
		return platformSpecificData;
	}

	/**
	 * @param aPlatformSpecificData
	 *            the platformSpecific Data to set
	 */
	public void setPlatformSpecificData(DataElementBean[] aPlatformSpecificData) {
		platformSpecificData = aPlatformSpecificData;
	}

	/**
	 * @return the new style flag.
	 */
	public boolean getNewStyle() {
		return newStyle;
	}

	/**
	 * @param aNewStyle
	 *            the new style value
	 */
	public void setNewStyle(boolean aNewStyle) {
		newStyle = aNewStyle;
	}

	public ImageBean getImage() {
		return image;
	}

	public void setImage(ImageBean aImage) {
		image = aImage;
	}

	/**
	 * @return the newPlatformsCompatibleWith
	 */
	public VersionBean[] getNewPlatformsCompatibleWith() {
		return newPlatformsCompatibleWith;
	}

	/**
	 * @param aNewPlatformsCompatibleWith
	 *            the new Platforms Compatible with
	 */
	public void setNewPlatformsCompatibleWith(VersionBean[] aNewPlatformsCompatibleWith) {
		newPlatformsCompatibleWith = aNewPlatformsCompatibleWith;
	}

	public DataElementNameBean[] getNewBuildingDataRequired() {
		return this.newBuildingDataRequired;
	}

	public void setNewBuildingDataRequired(DataElementNameBean[] denb) {
		this.newBuildingDataRequired = denb;
	}

	/**
	 * @return the sourcedFunctions, possibly null
	 */
	public VersionBean[] getSourcedFunctions() {
		return sourcedFunctions;
	}

	public ExtensionProfileBean getExtensionProfile() {
		return extensionProfile;
	}

	/**
	 * @param aSourcedFunctions
	 *            the new sourcedFunctions to set
	 */
	public void setSourcedFunctions(VersionBean[] aSourcedFunctions) {
		sourcedFunctions = aSourcedFunctions;
	}

	public void setExtensionProfile(ExtensionProfileBean aExtensionProfile) {
		this.extensionProfile = aExtensionProfile;
	}

	/**
	 * gets the ID of this Application
	 * 
	 * @return the ID from the header
	 */
	public String getId() {
		// This depends on header being set; a null header fails here.
		return getHeader().getId();
	}

	/**
	 * gets the version of this Application
	 * 
	 * @return the version from the header
	 */
	public String getVersion() {
		return getHeader().getVersion();
	}

	/**
	 * gets the scopename of this Application
	 * 
	 * @return the scope name from the header
	 */
	public String getScopeName() {
		return getHeader().getScopeName();
	}

	/**
	 * This method gets the classification of the Application as an Application.
	 */
	public String getClassification() {
		return classification;
	}

	public int getCommand() {
		return getHeader().getCommand();
	}

	public String getReturnBlockName() {
		return returnBlockName;
	}

	public void setReturnBlockName(String returnBlockName) {
		this.returnBlockName = returnBlockName;
	}

	/**
	 * Gets the value of the application parameter type
	 * 
	 * @param type
	 *            the application parameter to get
	 * @return the value of the application parameter type
	 */
	private String getValue(String type) {
		// An absent name yields "", not null.
		String value = "";
		if (platformSpecificData == null) {
			return value;
		}
		for (DataElementBean bean : platformSpecificData) {
			if (bean.getName().compareTo(type) == 0) {
				// The cast assumes values stored under these names are Strings, as setValue stores
				// them.
				value = (String) bean.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * Sets the value of the application parameter type
	 * 
	 * @param name
	 *            the application parameter name to set
	 * @param value
	 *            the application paramter value to set
	 */
	private void setValue(String name, String value) {
		// A null or empty value is ignored, so these setters cannot clear an entry.
		if ((value == null) || (value.compareTo("") == 0)) {
			return;
		}
		// With no existing array nothing is stored, so the array must be initialised before the
		// setters have any effect.
		if (platformSpecificData == null) {
			return;
		}

		// Works on a copy, so the current array is unchanged until the replacement below.
		ArrayList<DataElementBean> al = new ArrayList<DataElementBean>(Arrays.asList(platformSpecificData));

		// Check if the element already exists, and if it does then remove it
		for (DataElementBean dataElementBean : platformSpecificData) {
			if (dataElementBean.sameName(name)) {
				al.remove(dataElementBean);
				break;
			}
		}

		// The replacement is appended, so an updated entry moves to the end of the array.
		al.add(new DataElementBean(name, value));
		platformSpecificData = al.toArray(new DataElementBean[al.size()]);
	}

	public String getApplicationType() {
		return getValue("appType");
	}

	public void setApplicationType(String applicationType) {
		setValue("appType", applicationType);
	}

	public String getApplicationVersion() {
		return getValue("appVersion");
	}

	public void setApplicationVersion(String applicationVersion) {
		setValue("appVersion", applicationVersion);
	}

	public String getScriptable() {
		// Any stored value other than exactly "true", including absence, reads as "false".
		return getValue("scriptable").compareTo("true") == 0 ? "true" : "false";
	}

	public void setScriptable(String scriptable) {
		setValue("scriptable", scriptable);
	}

	public List<ESPBusinessFunction> getEspBusinessFunctions() {
		return espBusinessFunctions;
	}

	public void setEspBusinessFunctions(List<ESPBusinessFunction> espBusinessFunctions) {
		this.espBusinessFunctions = espBusinessFunctions;
	}

	public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
		try {
			// Merges into a clone, so this bean is left unchanged.
			return MergeHelper.merge(cmd, (ConfigBean) this.clone());
		} catch (CloneNotSupportedException ex) {
			throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ApplicationBean clone = (ApplicationBean) super.clone();
		// Dates and arrays are then replaced with copies so the clone shares no mutable state with
		// this bean.
		clone = (ApplicationBean) PMACloneHelper.cloneConfigBean(clone, this);
		clone.setValidFrom(PMACloneHelper.cloneDate(getValidFrom()));
		clone.setValidTo(PMACloneHelper.cloneDate(getValidTo()));

		clone.setPlatformSpecificData(PMACloneHelper.cloneDataElementBeanArray(getPlatformSpecificData()));
		clone.setNewBuildingDataRequired((DataElementNameBean[]) PMACloneHelper.cloneCloneableBeanArray(getNewBuildingDataRequired(), new DataElementNameBean[0]));
		// Image and extension profile are cloned directly when set.
		clone.setImage(getImage() == null ? null : (ImageBean) getImage().clone());
		clone.setNewPlatformsCompatibleWith(PMACloneHelper.cloneVersionBeanArray(getNewPlatformsCompatibleWith()));
		clone.setSourcedFunctions(PMACloneHelper.cloneVersionBeanArray(getSourcedFunctions()));
		clone.setExtensionProfile(getExtensionProfile() == null ? null : (ExtensionProfileBean) getExtensionProfile().clone());
		return clone;
	}
}
