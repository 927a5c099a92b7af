/*
 * Serializable record of one script status parameter, holding its status, value and creation and
 * modification times. It links to an ESPBusinessParameter and to the ESPScriptUpdateStatus it
 * belongs to. Both links sit in EclipseLink ValueHolders, and their getters unwrap the holder and
 * cast the result, returning null until a value is set.
 */
package com.evvalio.pma.request.emvscriptrequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

public class ESPScriptStatusParameter implements Serializable {

    private static Logger log = Logger.getLogger(ESPScriptStatusParameter.class);
    private BigDecimal primaryKey;
    private String status;
    private String parameterValue;

    private ValueHolderInterface espBusinessParameters = new ValueHolder();
    private ValueHolderInterface espScriptUpdateStatus = new ValueHolder();
    private Timestamp dateCreated;
    private Timestamp dateModified;

    public BigDecimal getPrimaryKey() {

        return primaryKey;
    }

    public void setPrimaryKey(BigDecimal primaryKey) {

        this.primaryKey = primaryKey;
    }

    public String getParameterValue() {

        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {

        this.parameterValue = parameterValue;
    }

    public ESPScriptUpdateStatus getScriptUpdateStatus() {

        return (ESPScriptUpdateStatus) espScriptUpdateStatus.getValue();
    }

    public void setScriptUpdateStatus(ESPScriptUpdateStatus espScriptUpdateStatus) {

        // Sets only this side of the link. ESPScriptUpdateStatus.addScriptStatusParameter sets
        // both sides: it stores the parameter on the status first and then calls this method.
        this.espScriptUpdateStatus.setValue(espScriptUpdateStatus);
    }

    public ESPBusinessParameter getEspBusinessParameters() {
        return (ESPBusinessParameter) espBusinessParameters.getValue();
    }

    public void setEspBusinessParameters(ESPBusinessParameter espBusinessParameters) {

        this.espBusinessParameters.setValue(espBusinessParameters);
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

    @Override
    public String toString() {
        // The two links are printed as their holder objects rather than through the getters, so
        // toString does not call getValue on either holder.
        return "ESPScriptStatusParameter{" +
                "primaryKey=" + primaryKey +
                ", status=" + status +
                ", parameterValue=" + parameterValue +
                ", espBusinessParameters=" + espBusinessParameters +
                ", espScriptUpdateStatus=" + espScriptUpdateStatus +
                ", dateCreated=" + dateCreated +
                ", dateModified=" + dateModified +
                '}';
    }
}
