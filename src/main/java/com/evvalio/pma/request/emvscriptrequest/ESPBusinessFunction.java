package com.evvalio.pma.request.emvscriptrequest;

import com.evvalio.pma.application.Application;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * A business function that a scriptable application offers to the ESP, with the EMV parameters it
 * takes. Two business functions are equal when their names are equal.
 *
 * Persistent fields: primaryKey, name, alias, dateCreated, dateModified; value holders
 * application (-> Application, back-reference of Application.businessFunctions) and
 * espBusinessParameters (Vector of ESPBusinessParameter, each pointing back through its
 * businessFunction).
 */
public class ESPBusinessFunction implements Serializable {

    private BigDecimal primaryKey;
    private String name;
    private String alias;
    private Timestamp dateCreated;
    private Timestamp dateModified;
    /**
     * Starts empty, so getApplication returns null until an application is set.
     */
    private ValueHolderInterface application = new ValueHolder();
    /**
     * Starts as an empty vector, so the parameters can be read before any are set.
     */
    private ValueHolderInterface espBusinessParameters = new ValueHolder(new Vector());

    public ESPBusinessFunction() {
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

    public Application getApplication() {

        return (Application) application.getValue();
    }

    public void setApplication(Application application) {

        this.application.setValue(application);
    }

    /**
     * Returns the live vector, so changes to it change this function.
     */
    public List<ESPBusinessParameter> getESPBusinessParameters() {

        // Unchecked cast. The vector given to setESPBusinessParameters is raw, so an element of
        // another type fails only when it is read as an ESPBusinessParameter.
        return (Vector<ESPBusinessParameter>) espBusinessParameters.getValue();
    }

    public void setESPBusinessParameters(Vector espBusinessParameters) {

        // Passing null replaces the empty default, and getESPBusinessParameters then returns null.
        this.espBusinessParameters.setValue(espBusinessParameters);
    }

    /**
     * Equal by name, so a requested function is found among an application's functions by
     * List.contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ESPBusinessFunction)) {
            return false;
        }
        String otherName = ((ESPBusinessFunction) o).name;
        // Only the name is compared; primary key, alias and dates are ignored. For example, two
        // rows with different keys but the same name are equal.
        return (name == null) ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Hashes by name to match equals. Renaming a function while it sits in a HashSet or is a
        // HashMap key leaves it in the wrong bucket, so lookups miss it.
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out the application and the parameters, so printing never reads either value
        // holder.
        return "ESPBusinessFunction{" +
                "primaryKey=" + primaryKey +
                ", name=" + name +
                ", alias=" + alias +
                ", dateCreated=" + dateCreated +
                ", dateModified=" + dateModified +
                '}';
    }
}
