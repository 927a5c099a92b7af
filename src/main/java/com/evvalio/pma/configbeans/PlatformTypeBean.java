package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * The base Platform Type Bean, the config bean which
 * represents specific hardware and software platforms.  Both card and platform sourced
 * information is configured into a node on the ConfigBeanTree according to
 * this bean.
 *
 */
public class PlatformTypeBean implements ConfigBean, PlatformStore  {
    /**
     * Classification string for platform types, returned by getClassification.
     */
    public final static String classification = "PlatformType";
    private VersionHeaderBean header;
    private DataElementBean platformSpecificData[];
    private String packagerName;
    /**
     * Becomes signedDynamicData in the outgoing message and selects the format of the returned
     * data.
     */
    private int sdsDestination;
    /**
     * Whether the card expects a new style message; when true, sdsDestination and
     * signedDynamicData may take a different form.
     */
    private boolean newStyle;
    /**
     * Data element names used when personalising the path for a new application.
     */
    private com.evvalio.pma.configbeans.DataElementNameBean newAddingDataRequired[];
    /**
     * Data element names used when deleting an application from the path.
     */
    private com.evvalio.pma.configbeans.DataElementNameBean newDeletingDataRequired[];
    private VersionBean processor;
    private VersionBean OS;

    private ExtensionProfileBean extensionProfile;

    /**
     * A platform type accepts neither unclassified nor classified data sets.
     */
    public boolean supportsUnclassifiedDataSets() {
    	return false;
    }
    
    public boolean supportsClassifiedDataSets() {
		return false;
	}

    /** VersionHeaderBean for PlatformType; contains details of multi-issuer scope */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /** VersionHeaderBean for PlatformType; contains details of multi-issuer scope */
    public void setHeader(VersionHeaderBean aHeader) {
        header = aHeader;
    }

    /**
     * Local variant data specific to this platform.
     *
     */
    public DataElementBean[] getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(DataElementBean[] aPlatformSpecificData) {
        platformSpecificData = aPlatformSpecificData;
    }

    /** Name of the BACT packager which will be used for this platform */
    public String getPackagerName() {
        return packagerName;
    }

    /** Name of the BACT packager which will be used for this platform */
    public void setPackagerName(String aPackagerName) {
        packagerName = aPackagerName;
    }

    /**
     * configuration variable which becomes <signedDynamicData> in outgoing message.
     * Defines format of returned data and relevant portion of path.
     */

    public int getSdsDestination() {
        return sdsDestination;
    }

    public void setSdsDestination(int aSdsDestination) {
        sdsDestination = aSdsDestination;
    }

    /**If the card ALM expects a new style message (that is, it tries to deduce
     * the platform type), then the matching configuration variable of the result <newStyle>.
     * This means that sdsDestination and the <signedDynamicData> may take a different form
     * depending upon whether the application needs to be revised or not
     */
    public boolean getNewStyle() {
        return newStyle;
    }

    public void setNewStyle(boolean aNewStyle) {
        newStyle = aNewStyle;
    }

    // Data Elements used when personalising the path for a new app.

    public DataElementNameBean[] getNewAddingDataRequired() {
        return newAddingDataRequired;
    }

    public void setNewAddingDataRequired(DataElementNameBean[] aNewAddingDataRequired) {
        newAddingDataRequired = aNewAddingDataRequired;
    }

    public DataElementNameBean[] getNewDeletingDataRequired() {
        return newDeletingDataRequired;
    }

    public void setNewDeletingDataRequired(DataElementNameBean[] aNewDeletingDataRequired) {
        newDeletingDataRequired = aNewDeletingDataRequired;
    }

    public VersionBean getProcessor() {
        return processor;
    }

    public void setProcessor(VersionBean aProcessor) {
        processor = aProcessor;
    }

    public VersionBean getOS() {
        return OS;
    }

    public void setOS(VersionBean aOS) {
        OS = aOS;
    }

    public String getId() {
        return getHeader().getId();
    }

    public String getVersion() {
        return getHeader().getVersion();
    }

    public String getScopeName() {
        return getHeader().getScopeName();
    }

    public String getClassification() {
        return PlatformTypeBean.classification;
    }

    public int getCommand() {
        return getHeader().getCommand();
    }

    //merge is simple
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException
    {
        try {
            // Merges into a clone so the stored platform type stays unchanged.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
        }
    }

    public String getOrder() {
        return header.getOrder();
    }
    public void setOrder(String order) {
        header.setOrder(order);
    }

    public Object clone() throws CloneNotSupportedException {
        PlatformTypeBean clone = (PlatformTypeBean) super.clone();
        // cloneConfigBean handles the common parts; the platform-specific fields are copied below.
        clone = (PlatformTypeBean) PMACloneHelper.cloneConfigBean(clone, this);
        clone.setPlatformSpecificData(PMACloneHelper.cloneDataElementBeanArray(getPlatformSpecificData()));
        // The empty typed arrays fix the runtime type so the casts to DataElementNameBean[]
        // succeed.
        clone.setNewAddingDataRequired((DataElementNameBean[])PMACloneHelper.cloneCloneableBeanArray(getNewAddingDataRequired(), new DataElementNameBean[0]));
        clone.setNewDeletingDataRequired((DataElementNameBean[])PMACloneHelper.cloneCloneableBeanArray(getNewDeletingDataRequired(), new DataElementNameBean[0]));

        // Assigned directly because both fields are private to this class.
        clone.OS = PMACloneHelper.cloneVersionBean(OS);
        clone.processor = PMACloneHelper.cloneVersionBean(processor);
        // Left null if no extension profile is set.
        if (getExtensionProfile() != null) {
            clone.setExtensionProfile((ExtensionProfileBean)getExtensionProfile().clone());
        }
        return clone;
    }

    public void setExtensionProfile(ExtensionProfileBean extensionProfile) {
        this.extensionProfile = extensionProfile;
    }

    public ExtensionProfileBean getExtensionProfile() {
        return extensionProfile;
    }

}
