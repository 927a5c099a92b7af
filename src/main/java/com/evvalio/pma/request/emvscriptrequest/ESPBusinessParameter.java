/*
 * Persistent model of one named parameter of a business function. Plain getters and setters carry
 * the row's columns, and the owning ESPBusinessFunction sits behind an EclipseLink value holder.
 * equals and hashCode look only at name, so primary key, alias, default value and dates never
 * affect set or list membership. Two unsaved parameters with the same name therefore count as the
 * same parameter.
 */
package com.evvalio.pma.request.emvscriptrequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * An EMV parameter of a business function, with its default value. Two parameters are equal when
 * their names are equal, so the parameters of a request can be checked against those of the
 * application with List.containsAll.
 *
 * Persistent fields: primaryKey, name, alias, valueDefault, dateCreated, dateModified; value
 * holder businessFunction (-> ESPBusinessFunction, owner of the parameter).
 */
public class ESPBusinessParameter implements Serializable {

    private BigDecimal primaryKey;
    private String name;
    private String alias;
    private String valueDefault;
    private Timestamp dateCreated;
    private Timestamp dateModified;
    /**
     * Starts as an empty ValueHolder, so getBusinessFunction answers null instead of failing
     * before an owner has been set.
     */
    private ValueHolderInterface businessFunction = new ValueHolder();

    public ESPBusinessParameter() {
        super();
    }

    public BigDecimal getPrimaryKey() {

        return primaryKey;
    }

    public void setPrimaryKey(BigDecimal primaryKey) {

        this.primaryKey = primaryKey;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getAlias() {

        return alias;
    }

    public void setAlias(String alias) {

        this.alias = alias;
    }

    public String getValueDefault() {

        return valueDefault;
    }

    public void setValueDefault(String valueDefault) {

        this.valueDefault = valueDefault;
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

    public ESPBusinessFunction getBusinessFunction() {

        return (ESPBusinessFunction) businessFunction.getValue();
    }

    public void setBusinessFunction(ESPBusinessFunction businessFunction) {

        this.businessFunction.setValue(businessFunction);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ESPBusinessParameter)) {
            return false;
        }
        String otherName = ((ESPBusinessParameter) o).name;
        // This is a null-safe comparison: two parameters with no name are equal, and a named
        // parameter never equals an unnamed one.
        return (name == null) ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with 0 for a null name, so equal
        // parameters always hash alike. For example, two objects named "PIN" with different
        // primary keys collapse to one HashSet entry.
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out dateModified and the owning function, so printing never reads the value
        // holder.
        return "ESPBusinessParameter{" +
                "primaryKey=" + primaryKey +
                ", name=" + name +
                ", alias=" + alias +
                ", valueDefault=" + valueDefault +
                ", dateCreated=" + dateCreated +
                '}';
    }
}
