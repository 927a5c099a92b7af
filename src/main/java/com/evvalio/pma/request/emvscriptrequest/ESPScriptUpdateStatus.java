/*
 * Serializable record of one script's update status for a card. It holds source and target, PAN
 * and PSN, several dates, lifecycle and delivery status, retry count, sequence number and order,
 * tracking reference, script bytes as a string, and device details. The soft card, business
 * function and status parameter sit in EclipseLink ValueHolders and are unwrapped with a cast by
 * their getters. addScriptStatusParameter is the call that links a status parameter in both
 * directions.
 */
package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.card.SoftCard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class ESPScriptUpdateStatus implements Serializable {

    private static Logger log = Logger.getLogger(ESPScriptUpdateStatus.class);
    private BigDecimal primaryKey;
    private String source;
    private String target;
    private Timestamp datePublished;
    private Timestamp scriptDate;
    /**
     * PAN and PSN are kept as plain strings, with no numeric check or formatting here.
     */
    private String pan;
    private String psn;
    private Timestamp expiryDate;
    private String scriptLifecycleStatus;
    private int scriptSequenceNumber;
    /**
     * A plain int that starts at 0; no bound is enforced here.
     */
    private int autoRetryCount;
    private String trackingReference;
    private ValueHolderInterface softCard = new ValueHolder();
    private ValueHolderInterface businessFunction = new ValueHolder();
    private int scriptOrder;
    /**
     * Three fields use accessors with other names: deletionDate uses getDateDeletion and
     * setDateDeletion, deleteReason uses getReasonDeletion and setReasonDeletion, and
     * transactionDate uses getDateTransaction and setDateTransaction.
     */
    private Timestamp deletionDate;
    private String deleteReason;
    private String appTransactionCount;
    private Timestamp transactionDate;
    private String scriptBytes;
    private String deviceType;
    private String deviceCapability;
    /**
     * Delivery status is held as a string here, while EMVScriptRequestDetails keeps the delivery
     * status it reads as an int.
     */
    private String scriptDeliveryStatus;
    private Timestamp dateCreated;
    private Timestamp dateModified;
    private String status;
    /**
     * The holder keeps one ESPScriptStatusParameter, not a collection, and each set replaces the
     * previous one.
     */
    private ValueHolderInterface scriptStatusParameters = new ValueHolder();

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPsn() {
        return psn;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public Timestamp getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }

    public SoftCard getSoftCard() {

        return (SoftCard) softCard.getValue();
    }

    public void setSoftCard(SoftCard softcard) {

        this.softCard.setValue(softcard);
    }

    public Timestamp getScriptDate() {
        return scriptDate;
    }

    public void setScriptDate(Timestamp scriptDate) {
        this.scriptDate = scriptDate;
    }

    /**
     * Returns null until setBusinessFunction has stored a value; the cast expects an
     * ESPBusinessFunction.
     */
    public ESPBusinessFunction getBusinessFunction() {
        return (ESPBusinessFunction) businessFunction.getValue();
    }

    public void setBusinessFunction(ESPBusinessFunction businessFunction) {

        this.businessFunction.setValue(businessFunction);
    }

    public BigDecimal getPrimaryKey() {

        return primaryKey;
    }

    public void setPrimaryKey(BigDecimal primaryKey) {

        this.primaryKey = primaryKey;
    }

    public String getSource() {

        return source;
    }

    public void setSource(String source) {

        this.source = source;
    }

    public String getTarget() {

        return target;
    }

    public void setTarget(String target) {

        this.target = target;
    }

    public Timestamp getDatePublished() {

        return datePublished;
    }

    public void setDatePublished(Timestamp datePublished) {

        this.datePublished = datePublished;
    }

    public String getScriptLifecycleStatus() {

        return scriptLifecycleStatus;
    }

    public void setScriptLifecycleStatus(String scriptLifecycleStatus) {

        this.scriptLifecycleStatus = scriptLifecycleStatus;
    }

    public int getScriptSequenceNumber() {

        return scriptSequenceNumber;
    }

    public void setScriptSequenceNumber(int scriptSequenceNumber) {

        this.scriptSequenceNumber = scriptSequenceNumber;
    }

    public int getAutoRetryCount() {

        return autoRetryCount;
    }

    public void setAutoRetryCount(int autoRetryCount) {

        this.autoRetryCount = autoRetryCount;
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

    public Timestamp getDateDeletion() {

        return deletionDate;
    }

    public void setDateDeletion(Timestamp dateDeletion) {

        this.deletionDate = dateDeletion;
    }

    public String getReasonDeletion() {

        return deleteReason;
    }

    public void setReasonDeletion(String reasonDeletion) {

        this.deleteReason = reasonDeletion;
    }

    public String getAppTransactionCount() {

        return appTransactionCount;
    }

    public void setAppTransactionCount(String appTransactionCount) {

        this.appTransactionCount = appTransactionCount;
    }

    public Timestamp getDateTransaction() {

        return transactionDate;
    }

    public void setDateTransaction(Timestamp dateTransaction) {

        this.transactionDate = dateTransaction;
    }

    public String getScriptBytes() {

        return scriptBytes;
    }

    public void setScriptBytes(String scriptBytes) {

        this.scriptBytes = scriptBytes;
    }

    public String getDeviceType() {

        return deviceType;
    }

    public void setDeviceType(String deviceType) {

        this.deviceType = deviceType;
    }

    public String getDeviceCapability() {

        return deviceCapability;
    }

    public void setDeviceCapability(String deviceCapability) {

        this.deviceCapability = deviceCapability;
    }

    public String getScriptDeliveryStatus() {

        return scriptDeliveryStatus;
    }

    public void setScriptDeliveryStatus(String scriptDeliveryStatus) {

        this.scriptDeliveryStatus = scriptDeliveryStatus;
    }

    public Timestamp getDateCreated() {

        return dateCreated;
    }

    public void setDateCreated(Timestamp dateCreated) {

        this.dateCreated = dateCreated;
    }

    public Timestamp getDateModified() {

        return dateModified;
    }

    public void setDateModified(Timestamp dateModified) {

        this.dateModified = dateModified;
    }

    public String getStatus() {

        return status;
    }

    public void setStatus(String status) {

        this.status = status;
    }

    public void addScriptStatusParameter(ESPScriptStatusParameter parameter) {

        // The parameter is stored before the back-link is set. A second call replaces the first
        // parameter here, but that earlier parameter still points back to this status. A null
        // parameter empties the holder and then throws NullPointerException on the next line.
        setScriptStatusParameters(parameter);
        parameter.setScriptUpdateStatus(this);
    }

    public ESPScriptStatusParameter getScriptStatusParameters() {

        // Returns null until a parameter has been set or added.
        return (ESPScriptStatusParameter) scriptStatusParameters.getValue();
    }

    public void setScriptStatusParameters(ESPScriptStatusParameter scriptStatusParameters) {

        this.scriptStatusParameters.setValue(scriptStatusParameters);
    }
}
