/*
 * Holds one supported operation, one data-requirements reference and an array of data-supply
 * references, each a VersionBean. clone starts from the shallow copy made by super.clone and then
 * gives the copy its own VersionBean values from PMACloneHelper, so the copy stops sharing these
 * references with the original.
 */
package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * OperationExtensionProfileBean corresponds to the <operationextensionprofile> tag in the DTD.
 *
 */
public class OperationExtensionProfileBean implements CloneableBean
{
    public final static String classification = "OperationExtensionProfile";

    private VersionBean supportedOperation;
    private VersionBean dataRequirements;
    /**
     * Kept as the array passed to the setter; the getter returns that same array, so changes to
     * its elements affect this bean.
     */
    private VersionBean dataSupply[];

    public OperationExtensionProfileBean() {
    }

    public VersionBean getSupportedOperation() {
        return supportedOperation;
    }

    public VersionBean getDataRequirements() {
        return dataRequirements;
    }

    public VersionBean[] getDataSupply() {
        return dataSupply;
    }

    public void setSupportedOperation(VersionBean supportedOperation) {
        this.supportedOperation = supportedOperation;
    }

    public void setDataRequirements(VersionBean dataRequirements) {
        this.dataRequirements = dataRequirements;
    }

    public void setDataSupply(VersionBean[] dataSupply) {
        this.dataSupply = dataSupply;
    }


    public Object clone() throws CloneNotSupportedException {
        // At this point the copy still shares all three references with this bean; each setter
        // below replaces one of them on the copy only.
        OperationExtensionProfileBean clone = (OperationExtensionProfileBean)super.clone();
        clone.setSupportedOperation(PMACloneHelper.cloneVersionBean(getSupportedOperation()));
        clone.setDataRequirements(PMACloneHelper.cloneVersionBean(getDataRequirements()));
        clone.setDataSupply(PMACloneHelper.cloneVersionBeanArray(getDataSupply()));
        return clone;
    }


}
