/*
 * Serializable record for one script parameter of a soft card. It holds a name, tag and value, a
 * numeric flag, application type and version, a business function id, four per-state strings, a
 * sequence number and order, a published date, a validity state and a tracking reference. The soft
 * card sits in an EclipseLink ValueHolder, so getSoftCard and setSoftCard read and write through
 * that holder rather than a plain field. createCopy builds a fresh parameter from the same values,
 * and toString shows a few fields for logging.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.card.SoftCard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class ESPParameter implements Serializable {

    private static Logger log = Logger.getLogger(ESPParameter.class);
    private BigDecimal primaryKey;

    /**
     * Every instance, including one made by createCopy, starts with its own empty holder, so
     * getSoftCard returns null until setSoftCard is called.
     */
    private ValueHolderInterface softCard = new ValueHolder();

    private String name;
    private String tag;
    private String value;
    /**
     * Stored as a long and carried over unchanged by createCopy.
     */
    private long parameterFlag;
    private String applicationType;
    private String applicationVersion;
    private String businessFunctionId;
    private String stagedState;
    private String sentState;
    private String deliveredState;
    private String deleteState;
    private int scriptSequenceNumber;
    private Timestamp publishedDate;
    private String validState;
    private String trackingReference;
    private int    scriptOrder;

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    /**
     * Creates a new parameter with the same values as this one, apart from
     * the primary key, the soft card and the tracking reference.
     *
     * @return ESPParameter the copy
     */
    public ESPParameter createCopy() {
        // The copy is filled through the public setters, so a field added to this class is left
        // out of copies unless a matching line is added here.
        ESPParameter param = new ESPParameter();
        param.setName(this.getName());
        param.setTag(this.getTag());
        param.setValue(this.getValue());
        param.setParameterFlag(this.getParameterFlag());
        param.setApplicationType(this.getApplicationType());
        param.setApplicationVersion(this.getApplicationVersion());
        param.setBusinessFunctionId(this.getBusinessFunctionId());
        param.setStagedState(this.getStagedState());
        param.setSentState(this.getSentState());
        param.setDeliveredState(this.getDeliveredState());
        param.setDeleteState(this.getDeleteState());
        param.setScriptSequenceNumber(this.getScriptSequenceNumber());
        // The copy shares the same Timestamp object, which is mutable, so calling setTime on it
        // through either parameter changes both; the shared Strings are immutable.
        param.setPublishedDate(this.getPublishedDate());
        param.setValidState(this.getValidState());
        param.setScriptOrder(this.getScriptOrder());
        return param;
    }

    public int getScriptSequenceNumber() {
        return scriptSequenceNumber;
    }

    public void setScriptSequenceNumber(int scriptSequenceNumber) {
        this.scriptSequenceNumber = scriptSequenceNumber;
    }

    public Timestamp getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(Timestamp publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getStagedState() {
        return stagedState;
    }

    public void setStagedState(String stagedState) {
        this.stagedState = stagedState;
    }

    public String getSentState() {
        return sentState;
    }

    public void setSentState(String sentState) {
        this.sentState = sentState;
    }

    public String getDeliveredState() {
        return deliveredState;
    }

    public void setDeliveredState(String deliveredState) {
        this.deliveredState = deliveredState;
    }

    public String getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(String deleteState) {
        this.deleteState = deleteState;
    }

    public SoftCard getSoftCard() {
        // The cast expects the holder to contain a SoftCard or null, and setSoftCard only stores a
        // SoftCard.
        return (SoftCard)softCard.getValue();
    }

    public void setSoftCard(SoftCard softCard) {
        this.softCard.setValue(softCard);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getParameterFlag() {
        return parameterFlag;
    }

    public void setParameterFlag(long parameterFlag) {
        this.parameterFlag = parameterFlag;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getBusinessFunctionId() {
        return businessFunctionId;
    }

    public void setBusinessFunctionId(String businessFunctionId) {
        this.businessFunctionId = businessFunctionId;
    }

    public String getTrackingReference() {
        return trackingReference;
    }

    public void setTrackingReference(String trackingReference) {
        this.trackingReference = trackingReference;
    }

    public int getScriptOrder() {
        return scriptOrder;
    }

    public void setScriptOrder(int scriptOrder) {
        this.scriptOrder = scriptOrder;
    }

    /**
     * None of this class's methods assign primaryKey, and createCopy leaves it null on the copy.
     */
    public BigDecimal getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public String toString() {
        // Shows only the name, value, tag and business function id; a missing one prints as
        // "null".
        return new StringBuffer("Name :" + name + " value:" + value + " tag:" + tag + " businessfunctionId:" + businessFunctionId).toString();
    }
}
