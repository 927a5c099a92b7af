package com.evvalio.pma.request.emvscriptrequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A record telling the ESP that a card with a scriptable application has been set up, written
 * when the card is issued or its manifest uploaded.
 *
 * Persistent fields: primaryKey, pan, panSequenceNumber, applicationType, applicationVersion,
 * status, aeTrackingId, espTrackingId, dateCreated, expiryDate.
 */
public class ESPCardSetup implements Serializable {

    private BigDecimal primaryKey;
    /**
     * The PAN and the PSN are kept as strings, as on ESPScriptUpdateStatus.
     */
    private String pan;
    private String panSequenceNumber;
    private String applicationType;
    private String applicationVersion;
    private String status;
    private String aeTrackingId;
    private String espTrackingId;
    private Timestamp dateCreated;
    private Timestamp expiryDate;
    /**
     * This is shared by every setup in this class loader and read or written only inside the
     * synchronized nextTrackingTime. Ids are distinct within one class loader only.
     */
    private static long lastTrackingTime;

    /**
     * The current epoch milliseconds for an ESP tracking id, moved past the last one issued when
     * the clock has not advanced, so that setups made in the same millisecond get distinct ids.
     */
    public static synchronized long nextTrackingTime() {
        // If the last id was 1000 and the clock reads 1000, this gives 1001. If the clock reads
        // 1005, it gives 1005. If the clock steps back to 990, it still gives 1001, so ids always
        // increase.
        lastTrackingTime = Math.max(System.currentTimeMillis(), lastTrackingTime + 1);
        return lastTrackingTime;
    }

    public ESPCardSetup() {
        super();
    }

    public BigDecimal getPrimaryKey() {

        return primaryKey;
    }

    public void setPrimaryKey(BigDecimal primaryKey) {

        this.primaryKey = primaryKey;
    }

    public String getPan() {

        return pan;
    }

    public void setPan(String pan) {

        this.pan = pan;
    }

    public String getPanSequenceNumber() {

        return panSequenceNumber;
    }

    public void setPanSequenceNumber(String panSequenceNumber) {

        this.panSequenceNumber = panSequenceNumber;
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

    public String getStatus() {

        return status;
    }

    public void setStatus(String status) {

        this.status = status;
    }

    public String getAeTrackingId() {

        return aeTrackingId;
    }

    public void setAeTrackingId(String aeTrackingId) {

        this.aeTrackingId = aeTrackingId;
    }

    public String getEspTrackingId() {

        return espTrackingId;
    }

    public void setEspTrackingId(String espTrackingId) {

        this.espTrackingId = espTrackingId;
    }

    public Timestamp getDateCreated() {

        return dateCreated;
    }

    public void setDateCreated(Timestamp dateCreated) {

        this.dateCreated = dateCreated;
    }

    public Timestamp getExpiryDate() {

        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {

        this.expiryDate = expiryDate;
    }

    @Override
    public String toString() {
        return "ESPCardSetup{" +
                "primaryKey=" + primaryKey +
                ", pan=" + pan +
                ", panSequenceNumber=" + panSequenceNumber +
                ", applicationType=" + applicationType +
                ", applicationVersion=" + applicationVersion +
                ", status=" + status +
                ", aeTrackingId=" + aeTrackingId +
                ", espTrackingId=" + espTrackingId +
                ", dateCreated=" + dateCreated +
                ", expiryDate=" + expiryDate +
                '}';
    }
}
