// Replacement for the config bean of the outside type SecurityDataSet, which the framework's
// config type "SecurityDataSet" reads, stores and exports; written for this project's import and export.
package com.evvalio.standardinfrastructure.configbeans;

import com.evvalio.standardinfrastructure.security.SecurityData;

/**
 * Config bean of a SecurityDataSet: its header and its items (BlobSecurityData, KeySecurityData,
 * DataSetSecurityData).
 */
public class SecurityDataSetBean extends HeaderConfigBean {

    private static final long serialVersionUID = 1L;

    /** Classification of this bean. */
    public static final String classification = "SecurityDataSet";

    private SecurityData[] securityData = new SecurityData[0];

    public SecurityDataSetBean() {
    }

    public SecurityDataSetBean(VersionHeaderBean header, SecurityData[] securityData) {
        super(header);
        this.securityData = securityData;
    }

    /** @return the items of the set */
    public SecurityData[] getSecurityData() {
        return securityData;
    }

    public void setSecurityData(SecurityData[] securityData) {
        this.securityData = securityData;
    }

    public String getClassification() {
        return classification;
    }

    /** A copy with a header of its own; the items are shared. */
    public Object clone() {
        SecurityDataSetBean copy = new SecurityDataSetBean();
        copy.securityData = securityData == null ? null : (SecurityData[]) securityData.clone();
        return CloneHelper.cloneConfigBean(copy, this);
    }
}
