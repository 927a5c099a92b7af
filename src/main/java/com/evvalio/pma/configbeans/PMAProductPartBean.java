/*
 * Holds the configuration of one product part: a version header, a type, a validity period in
 * days, platform-specific data, two flags, sourced-function and platform-dependent-part
 * references, an extension profile and a return block name. The id, version, scope, command and
 * order all come from the header, so setHeader must be called before any of these getters or
 * setOrder. merge passes a clone of this bean, never the bean itself, to MergeHelper. clone builds
 * a shallow copy, hands it with this bean to PMACloneHelper.cloneConfigBean, and then replaces
 * each array and the extension profile with its own copy.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * The base Product Part Bean, the config bean which represents the definition of the product part.
 *
 * In the AOC this corresponds to the <part id=... > </part> structure.
 *
 * It represents an ee application to be put on the card
 *
 */
public class PMAProductPartBean implements ConfigBean, PlatformStore {
    /**
     * Returned by getClassification whatever the header holds; product beans use "PMAProduct" and
     * platform types use "PlatformType".
     */
    public final static String classification = "PMAProductPart";

    /**
     * Null until setHeader is called; every method that reads the header calls it directly, so
     * they throw NullPointerException while it is unset.
     */
    private VersionHeaderBean header;
    private String type;
    /**
     * Any int is accepted with no range check, and it is 0 if never set.
     */
    private int daysValidFor;
    private DataElementBean platformSpecificData[];
    private boolean newStyle;
    private boolean autoRenew;
    /** @link aggregation
     * @supplierCardinality 1
     * @clientCardinality 0..* */

    private VersionBean[] sourcedFunctions;

    /**
     * @link aggregation
     * @supplierCardinality 0..*
     * @clientCardinality 1
     *
     */
    private PlatformDependentPartBean[] platformDependentParts;
    /**
     * May stay null; clone then leaves the copy's profile null as well.
     */
    private ExtensionProfileBean extensionProfile;

    /* set when RE's created and used when part successfully personalised
     */
    private String returnBlockName;

    /**
     * PMAProductBean answers true to both PlatformStore questions and PlatformTypeBean answers
     * false to both; a part answers true here and false below.
     */
    public boolean supportsUnclassifiedDataSets() {
    	return true;
    }
    
    public boolean supportsClassifiedDataSets() {
		return false;
	}

    /** VersionHeaderBean for PMAProductPartBean */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /** VersionHeaderBean for PMAProductPartBean */
    public void setHeader(VersionHeaderBean aHeader) {
        header = aHeader;
    }

    public String getType() {
        return type;
    }

    public void setType(String aType) {
        type = aType;
    }

    public int getDaysValidFor() {
        return daysValidFor;
    }

    public void setDaysValidFor(int aDaysValidFor) {
        daysValidFor = aDaysValidFor;
    }

    /**
     * Contains the Platform Specific data for this Application Parts
     * all of which is represented according to xml as variant
     *
     */
    public DataElementBean[] getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(DataElementBean[] aPlatformSpecificData) {
        platformSpecificData = aPlatformSpecificData;
    }

    public boolean getNewStyle() {
        return newStyle;
    }

    public void setNewStyle(boolean aNewStyle) {
        newStyle = aNewStyle;
    }

    public boolean getAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(boolean aAutoRenew) {
        autoRenew = aAutoRenew;
    }

    public VersionBean[] getSourcedFunctions() {
        return sourcedFunctions;
    }

    public void setSourcedFunctions(VersionBean[] aSourcedFunctions) {
        sourcedFunctions = aSourcedFunctions;
    }

    public PlatformDependentPartBean[] getPlatformDependentParts() {
        return platformDependentParts;
    }

    public void setPlatformDependentParts(PlatformDependentPartBean[] aPlatformDependentParts) {
        platformDependentParts = aPlatformDependentParts;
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
        return PMAProductPartBean.classification;
    }

    public int getCommand() {
        return getHeader().getCommand();
    }

    //merge is simple
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException
    {
        try
        {
            // MergeHelper gets the command bean and a fresh copy of this bean, so any change it
            // makes lands on the copy and not on this instance.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex)
        {
            // Only the message text of the clone failure is kept; the original exception is not
            // attached as a cause.
            throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
        }
    }

    public void setExtensionProfile(ExtensionProfileBean extensionProfile)
    {
        this.extensionProfile = extensionProfile;
    }

    public ExtensionProfileBean getExtensionProfile()
    {
        return extensionProfile;
    }

    public String getReturnBlockName()
    {
        return returnBlockName;
    }

    public void setReturnBlockName(String returnBlockName)
    {
        this.returnBlockName = returnBlockName;
    }

    public String getOrder() {
        return header.getOrder();
    }

    public void setOrder(String order) {
        // Writes into the shared header object, so anyone holding the same header sees the new
        // order.
        header.setOrder(order);
    }

    public Object clone() throws CloneNotSupportedException {
        PMAProductPartBean clone = (PMAProductPartBean)super.clone();
        // The result of cloneConfigBean becomes the copy that every step below works on.
        clone = (PMAProductPartBean)PMACloneHelper.cloneConfigBean(clone, this);
        clone.setPlatformSpecificData(PMACloneHelper.cloneDataElementBeanArray(getPlatformSpecificData()));
        clone.setSourcedFunctions(PMACloneHelper.cloneVersionBeanArray(getSourcedFunctions()));
        // The elements here are PlatformDependentPartBeans, whose own clone copies their
        // VersionBean fields.
        clone.setPlatformDependentParts((PlatformDependentPartBean[])PMACloneHelper.cloneCloneableBeanArray(getPlatformDependentParts(), new PlatformDependentPartBean[0]));
        // A null extension profile is carried over as null, so a part need not have one.
        clone.setExtensionProfile(getExtensionProfile() == null ? null : (ExtensionProfileBean)getExtensionProfile().clone());
        // Fields not replaced above (type, daysValidFor, the flags and returnBlockName) are
        // primitives or Strings, copied as-is by super.clone.
        return clone;
    }

}
