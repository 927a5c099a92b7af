// Replacement for the config bean of the outside type SecurityDataSet, which the framework's
// config type "SecurityDataSet" reads, stores and exports; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

import com.evvalio.standardinfrastructure.security.SecurityData;

/**
 * Config bean of a SecurityDataSet: its header and its items (BlobSecurityData, KeySecurityData,
 * DataSetSecurityData).
 */
public class SecurityDataSetBean implements ConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "SecurityDataSet";

    private VersionHeaderBean header;

    private SecurityData[] securityData = new SecurityData[0];

    public SecurityDataSetBean() {
    }

    public SecurityDataSetBean(VersionHeaderBean header, SecurityData[] securityData) {
        this.header = header;
        this.securityData = securityData;
    }

    public VersionHeaderBean getHeader() {
        return header;
    }

    public void setHeader(VersionHeaderBean header) {
        this.header = header;
    }

    /** @return the items of the set */
    public SecurityData[] getSecurityData() {
        return securityData;
    }

    public void setSecurityData(SecurityData[] securityData) {
        this.securityData = securityData;
    }

    public String getId() {
        return header.getId();
    }

    public String getVersion() {
        return header.getVersion();
    }

    public String getScopeName() {
        return header.getScopeName();
    }

    public String getClassification() {
        return classification;
    }

    public int getCommand() {
        return header.getCommand();
    }

    public String getOrder() {
        return header.getOrder();
    }

    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
        return MergeHelper.merge(cmd, (ConfigBean) clone());
    }

    /** A copy with a header of its own; the items are shared. */
    public Object clone() {
        SecurityDataSetBean copy = new SecurityDataSetBean();
        copy.securityData = securityData == null ? null : (SecurityData[]) securityData.clone();
        return CloneHelper.cloneConfigBean(copy, this);
    }
}
