// Replacement for the outside type com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean,
// written from its callers in this project.
package com.evvalio.standardinfrastructure.configbeans;

import java.io.Serializable;

/**
 * Header of every config bean: which object and version it is, where it lives (scope, area),
 * its descriptive fields, its production status, the configuration it belongs to and the import
 * command to apply (1 new, 2 emergency edit, 3 modify info fields, 4 discontinue).
 */
public class VersionHeaderBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Production status of an object that is only for test. */
    public static final int STATUS_TEST = 0;

    /** Production status of an object in live use. */
    public static final int STATUS_LIVE = 1;

    /** Production status of an object withdrawn from use. */
    public static final int STATUS_WITHDRAWN = 2;

    private String id;
    private String version;
    private String name;
    private String description;
    private String notes;
    private String owner;
    private int command;
    private int productionStatus;
    private String scopeName;
    private String areaName;
    private VersionBean configuration;
    private String order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getProductionStatus() {
        return productionStatus;
    }

    public void setProductionStatus(int productionStatus) {
        this.productionStatus = productionStatus;
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public VersionBean getConfiguration() {
        return configuration;
    }

    public void setConfiguration(VersionBean configuration) {
        this.configuration = configuration;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /** @return a copy of this header; the configuration reference is copied too */
    public Object clone() {
        try {
            VersionHeaderBean copy = (VersionHeaderBean) super.clone();
            if (configuration != null) {
                copy.configuration = (VersionBean) configuration.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return "VersionHeader[scope=" + scopeName + ", area=" + areaName + ", id=" + id + ", version=" + version
                + ", command=" + command + ", status=" + productionStatus + "]";
    }
}
