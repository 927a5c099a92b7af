package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

/**
 * OSBean is used to store the configuration of an Operating System - the details which are necessary
 * to support the PMAPersoComponents which run on top of this operating system.
 *
 */
public class OSBean implements ConfigBean {
    /**
     * Classification string returned by getClassification; identifies this bean's type to code
     * that handles ConfigBeans generically.
     */
    public final static String classification = "OS";
    private VersionHeaderBean header;

    /** VersionHeaderBean for OSBean; the HeaderBean required for ALL Beans */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /** VersionHeaderBean for OSBean; the HeaderBean required for ALL Beans */
    public void setHeader(VersionHeaderBean aHeader) {
        header = aHeader;
    }

    public String getId() {
        // Delegates to the header, so it throws NullPointerException until setHeader has been
        // called; the same holds for the other header-backed getters.
        return getHeader().getId();
    }

    public String getVersion() {
        return getHeader().getVersion();
    }

    public String getScopeName() {
        return getHeader().getScopeName();
    }

    public String getClassification() {
        return OSBean.classification;
    }

    public int getCommand() {
        return getHeader().getCommand();
    }

    public String getOrder() {
        return header.getOrder();
    }

    //merge is simple
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException
    {
        try
        {
            // The merge works on a clone, so this bean is left unchanged and the merged result is
            // a separate object.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalConstructionException("BeanMerge: CloneNotSupportedException message:" + ex.getMessage());
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone gives a shallow copy; cloneConfigBean is then relied on to replace the
        // shared header so the clone does not alias it.
        OSBean clone = (OSBean) super.clone();
        clone = (OSBean) PMACloneHelper.cloneConfigBean(clone, this);
        return clone;
    }

}
