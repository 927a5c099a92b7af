package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * The Part Bean which contains data of application applicability of a product
 * as well as informaiton about the shape of revised bact parts. It looks like:
 *
 *     <platform techinicalgroupId="DESFIRE31"  >
 *         <platformaddedfor name="DESFIRE1" version="1"  />
 *         <applications>
 *             <includedversionedname name="MOBIPAY_APPLN1" version="1"  />
 *             <includedversionedname name="MOBIPAY_APPLN2" version="1"  />
 *         </applications>
 *         <newplatformaddingfn>
 *             <includedversionedname name="2DESMAC" version="1"  />
 *         </newplatformaddingfn>
 *         <newplatformdeletingfn>
 *             <includedversionedname name="3DESDESMAC" version="2"  />
 *         </newplatformdeletingfn>
 *     </platform>
 *
 *
 */
public class PlatformDependentPartBean implements CloneableBean {
    /**
     * Stored as an int, while the XML attribute in the class example is named techinicalgroupId.
     */
    private int technicalGroupId;
    private VersionBean platformAddedFor;
    private VersionBean[] applications;
    /**
     * Sourced functions the card must have for this technical group.
     */
    private VersionBean[] newPlatformAddingSourcedFns;
    /**
     * Sourced functions the card must not have for this technical group.
     */
    private VersionBean[] newPlatformDeletingSourcedFns;

    /** Technical group id */
    public int getTechnicalGroupId() {
        return technicalGroupId;
    }

    /** Technical group id */
    public void setTechnicalGroupId(int aTechnicalGroupId) {
        technicalGroupId = aTechnicalGroupId;
    }

    /** PMA Application Id (ID & version) for which this part bean represents the platform facts */
    public VersionBean getPlatformAddedFor() {
        return platformAddedFor;
    }

    /** PMA Application Id (ID & version) for which this part bean represents the platform facts */
    public void setPlatformAddedFor(VersionBean aPlatformAddedFor) {
        platformAddedFor = aPlatformAddedFor;
    }

    /** VersionBeans which are the foreign keys for links to any applicaitons which this technical group actually supports */
    public VersionBean[] getApplications() {
        return applications;
    }

    /** VersionBeans which are the foreign keys for links to any applicaitons which this technical group actually supports */
    public void setApplications(VersionBean[] aApplications) {
        applications = aApplications;
    }

    /** VersionBeans which are the foreign keys for links to any sourced functions which this technical group needs the card to have */
    public VersionBean[] getNewPlatformAddingSourcedFns() {
        return newPlatformAddingSourcedFns;
    }

    /** VersionBeans which are the foreign keys for links to any sourced functions which this technical group must be certain the card does not have */
    public VersionBean[] getNewPlatformDeletingSourcedFns() {
        return newPlatformDeletingSourcedFns;
    }

    /** VersionBeans which are the foreign keys for links to any sourced functions which this technical group needs the card to have */
    public void setNewPlatformAddingSourcedFns(VersionBean[] aNewPlatformAddingSourcedFns) {
        newPlatformAddingSourcedFns = aNewPlatformAddingSourcedFns;
    }

    /** VersionBeans which are the foreign keys for links to any sourced functions which this technical group must be certain the card does not have */
    public void setNewPlatformDeletingSourcedFns(VersionBean[] aNewPlatformDeletingSourcedFns) {
        newPlatformDeletingSourcedFns = aNewPlatformDeletingSourcedFns;
    }

    public Object clone() throws CloneNotSupportedException {
        // The int field is copied by super.clone; the reference fields are then replaced with
        // copies so the clone shares no VersionBeans.
        PlatformDependentPartBean clone = (PlatformDependentPartBean)super.clone();
        clone.setPlatformAddedFor(PMACloneHelper.cloneVersionBean(getPlatformAddedFor()));
        clone.setApplications(PMACloneHelper.cloneVersionBeanArray(getApplications()));
        clone.setNewPlatformAddingSourcedFns(PMACloneHelper.cloneVersionBeanArray(getNewPlatformAddingSourcedFns()));
        clone.setNewPlatformDeletingSourcedFns(PMACloneHelper.cloneVersionBeanArray(getNewPlatformDeletingSourcedFns()));
        return clone;
    }

}
