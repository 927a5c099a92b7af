package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.MergeHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.sql.Date;

/**
 * The base Product Bean, the config bean which
 *  represents the definition of the Product in the platform.
 * From an XML file, it is created by JaxbReader and stored away in the appropriate
 * AreaBeanStore.  If is referred to by queries of the form:
 *
 * select * from ProductBeans
 * where BusinessName = "Business 1" and ProductName = "Product 2" and Platform = "Gemplus312A" and ...
 *
 * Product Beans are create with an xml structure like:
 *
 *     <product classification="PMAProduct" id="Business1_Product1"
 *         version ="1.1"  scopeName="Business1" command="Create" >
 *
 * <properties>
 *      < string key="CreateFromRenewReplacePrevious"> false
 * </properties>
 *
 *         <parts>
 *             <partid="GlobalServicePart"  version="1.1" type="Provisioning"  newStyle="true" autorenew="true" days ="0" >
 *             ...
 *             </part>
 *             <partid="Bact"  version="1.3" type="App"  newStyle="false" autorenew="false" days ="28" >
 *             ...
 *             </part>
 *             <partid="MiscellaneousPiece"  version="1.0" type="App"  newStyle="false" autorenew="false" days ="28" >
 *             ...
 *             </part>
 *         </parts>
 *
 *         <mandatoryparts>
 *             <includedversionedname name="GlobalServicePart" version="1" />
 *             <includedversionedname name="Bact" version="3"  />
 *         </mandatoryparts>
 *
 *         <optionalparts>
 *             <includedversionedname name="MiscellaneousPiece" version="2"  />
 *         </optionalparts>
 *
 *         <fullbuldparts>
 *             <includedversionedname name="Bact" version="3"  />
 *             <includedversionedname name="MiscellaneousPiece" version="2"  />
 *         </fullbuldparts>
 *
 *         <issuertransport>
 *             <transportkey transportkeydatablockname="B005"  identifiernumber="2" />
 *             <transportkey transportkeydatablockname="S005"  identifiernumber="1"  />
 *         </issuertransport>
 *
 *         <uploadtransport>
 *             <transportkey transportkeydatablockname="B013"  identifiernumber="1"  />
 *             <transportkey transportkeydatablockname="S013"  identifiernumber="1" />
 *         </uploadtransport>
 *
 *     </product>
 *
 */
public class PMAProductBean implements ConfigBean, PlatformStore {

    //-- -------------------------------------------------
    // classification tells us this ConfigBean's type.  For products always PMAProduct
    // (which differentiates it from the BusinessConfigBean whose classification is Business
    //  and facilitates our tailored precedence rules)
    //-- -------------------------------------------------
    public final static String classification = "PMAProduct";
    /**
     * Holds id, version, scope, command and order; every header-backed getter and setOrder
     * dereference it, so it must be set before use.
     */
    private VersionHeaderBean header;

    /**
     * CardSecurityNotificationRequired data is true or false and indicates whether
     * this PMAProduct should be security notified.
     */
    private boolean cardSecurityNotificationRequired;

    private Date validFrom;
    private Date validTo;
    /**
     * Both flags default to false when the source gives no value.
     */
    private boolean allowCreateFromRenewReplace = false;
    private boolean iinCheckingRequired = false;

    private DataElementBean platformSpecificData[];

    private VersionBean [] mandatoryParts;
    private VersionBean [] optionalParts;
    private VersionBean[] possibleFullComponents;

    /**
     * May be null; clone then leaves it null in the copy.
     */
    private String[] retainedPersoDataItems;
    /**
     * Issuer and upload keys are kept apart; each is a list of transport key entries as in the
     * class example.
     */
    private TransportKeyBean issuerTransportKey[];
    private TransportKeyBean uploadTransportKey[];

    /**
     * May be null; clone then leaves it null in the copy.
     */
    private ExtensionProfileBean extensionProfile;

    private String returnBlockName;

    /**
     * A product accepts both unclassified and classified data sets, unlike parts and platform
     * types.
     */
    public boolean supportsUnclassifiedDataSets() {
        return true;
    }

    public boolean supportsClassifiedDataSets() {
        return true;
    }


    /** VersionHeaderBean for PMAProductBean */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /** VersionHeaderBean for PMAProductBean */
    public void setHeader(VersionHeaderBean aHeader) {
        header = aHeader;
    }

    public boolean getCardSecurityNotificationRequired() {
        return cardSecurityNotificationRequired;
    }

    public void setCardSecurityNotificationRequired(boolean aCardSecurityNotificationRequired) {
        cardSecurityNotificationRequired = aCardSecurityNotificationRequired;
    }

    public TransportKeyBean[] getIssuerTransportKey() {
        return issuerTransportKey;
    }

    public void setIssuerTransportKey(TransportKeyBean issuerTransportKey[]) {
        this.issuerTransportKey = issuerTransportKey;
    }

    public TransportKeyBean[] getUploadTransportKey() {
        return uploadTransportKey;
    }

    public void setUploadTransportKey(TransportKeyBean uploadTransportKey[]) {
        this.uploadTransportKey = uploadTransportKey;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date aValidFrom) {
        this.validFrom = aValidFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date aValidTo) {
        validTo = aValidTo;
    }

    public boolean getAllowCreateFromRenewReplace() {
        return allowCreateFromRenewReplace;
    }

    public void setAllowCreateFromRenewReplace(boolean allowCreateFromRenewReplace) {
        this.allowCreateFromRenewReplace = allowCreateFromRenewReplace;
    }

    public boolean getIINCheckingRequired() {
        return iinCheckingRequired;
    }

    public void setIINCheckingRequired(boolean iinCheckingRequired) {
        this.iinCheckingRequired = iinCheckingRequired;
    }

    /**
     * Contains the Platform Specific data for this Product
     * all of which is represented according to xml as variant
     *
     */
    public DataElementBean[] getPlatformSpecificData() {
        return platformSpecificData;
    }

    public void setPlatformSpecificData(DataElementBean[] aPlatformSpecificData) {
        platformSpecificData = aPlatformSpecificData;
    }

    public VersionBean[] getMandatoryParts() {
        return mandatoryParts;
    }

    public void setMandatoryParts(VersionBean[] aMandatoryParts) {
        mandatoryParts = aMandatoryParts;
    }

    public VersionBean[] getOptionalParts() {
        return optionalParts;
    }

    public void setOptionalParts(VersionBean[] aOptionalParts) {
        optionalParts = aOptionalParts;
    }

    public VersionBean[] getPossibleFullComponents() {
        return possibleFullComponents;
    }

    public void setPossibleFullComponents(VersionBean[] aPossibleFullComponents) {
        possibleFullComponents = aPossibleFullComponents;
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
        return PMAProductBean.classification;
    }

    public int getCommand() {
        return getHeader().getCommand();
    }

    //merge is simple
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException
    {
        try
        {
            // Merges into a clone so the stored bean stays unchanged if the merge fails or the
            // result is discarded.
            return MergeHelper.merge(cmd, (ConfigBean) clone());
        }
        catch (CloneNotSupportedException ex)
        {
            // CloneNotSupportedException is rethrown as IllegalConstructionException with the
            // message kept, so callers deal with one exception type.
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
        // Writes through to the header, so the order is shared with any other holder of the same
        // header object.
        header.setOrder(order);
    }

    public String[] getRetainedPersoDataItems() {
        return retainedPersoDataItems;
    }

    public void setRetainedPersoDataItems(String[] retainedPersoDataItems) {
        this.retainedPersoDataItems = retainedPersoDataItems;
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy first; each mutable field below is then replaced so the clone shares no
        // arrays, dates or beans with this one.
        PMAProductBean clone = (PMAProductBean) super.clone();
        clone = (PMAProductBean) PMACloneHelper.cloneConfigBean(clone, this);
        // java.sql.Date is mutable, so each date is copied instead of shared.
        clone.setValidFrom(PMACloneHelper.cloneDate(getValidFrom()));
        clone.setValidTo(PMACloneHelper.cloneDate(getValidTo()));
        clone.setPlatformSpecificData(PMACloneHelper.cloneDataElementBeanArray(getPlatformSpecificData()));
        clone.setMandatoryParts(PMACloneHelper.cloneVersionBeanArray(getMandatoryParts()));
        clone.setOptionalParts(PMACloneHelper.cloneVersionBeanArray(getOptionalParts()));
        clone.setPossibleFullComponents(PMACloneHelper.cloneVersionBeanArray(getPossibleFullComponents()));

        // The empty typed arrays fix the runtime type so the casts to TransportKeyBean[] succeed.
        clone.setIssuerTransportKey((TransportKeyBean[])PMACloneHelper.cloneCloneableBeanArray(getIssuerTransportKey(), new TransportKeyBean[0]));
        clone.setUploadTransportKey((TransportKeyBean[])PMACloneHelper.cloneCloneableBeanArray(getUploadTransportKey(), new TransportKeyBean[0]));
        // An unset extension profile stays unset in the clone.
        clone.setExtensionProfile(getExtensionProfile() == null ? null : (ExtensionProfileBean)getExtensionProfile().clone());
        // Copies the array itself; the String elements are immutable and can be shared. A null
        // array stays null in the clone.
        if (getRetainedPersoDataItems() != null) {
            String[] retainedItems = new String[getRetainedPersoDataItems().length];
            for (int i = 0; i < getRetainedPersoDataItems().length; i++)
                retainedItems[i] = getRetainedPersoDataItems()[i];
            clone.setRetainedPersoDataItems(retainedItems);
        }
        return clone;
    }

}
