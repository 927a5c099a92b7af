/*
 * Registers the EclipseLink descriptors of the framework's persistent classes: scopes, areas,
 * configurations, the versioning trail, security data, data stores with their elements, and
 * workflow stubs and messages. addDescriptors calls one map method per class. Most of them build
 * an entity with its own table and sequenced key. Aggregates instead add columns to their owner's
 * row, and interface descriptors give variable references a shared primaryKey query key. Call
 * order matters for subclasses, whose columns are qualified by looking up the parent's descriptor.
 * So SecurityData comes before its three subclasses, and the data-store roots must exist before
 * DataStoreDescriptors adds its subclasses.
 */
package com.evvalio.pma.persistence;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.PersistentWorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.DataSetSecurityData;
import com.evvalio.standardinfrastructure.security.KeySecurityData;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.Padding;
import com.evvalio.standardinfrastructure.security.SecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataDefinition;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionLink;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;
import java.util.Vector;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the framework classes (stubs/): scopes, areas, versioning, security data,
 * workflow stubs and messages, data stores.
 */
class InfrastructureDescriptors extends MappingHelper
{
    InfrastructureDescriptors(Project project)
    {
        super(project);
    }

    void addDescriptors()
    {
        mapScope();
        mapArea();
        mapConfiguration();
        mapVersionMark();
        mapVersionTrail();
        mapVersionLink();
        mapVersionable();
        mapPadding();
        mapMIEncryptedKey();
        mapDataSet();
        // SecurityData must precede mapBlobSecurityData and mapDataSetSecurityData, whose columns
        // BLOB_VALUE and DATA_SET_OID are qualified by finding its SECURITY_DATA table.
        mapSecurityData();
        mapBlobSecurityData();
        mapDataSetSecurityData();
        mapKeySecurityData();
        mapEncodingDataStore();
        mapEncodingDataStoreElement();
        mapDataStoreElementReferenceable();
        mapWorkflowStub();
        mapPersistentWorkflowMessage();
        mapSecurityDataSet();
        mapSecurityDataSetTemplate();
        mapSecurityDataDefinition();
    }

    /** Scope. */
    void mapScope()
    {
        // Gets table SCOPE, key attribute primaryKey in SCOPE.OID and sequence SCOPE, as every
        // two-argument entity call does.
        RelationalDescriptor d = entity(Scope.class, "SCOPE");
        direct(d, "name", "NAME");
    }

    /** Area. */
    void mapArea()
    {
        RelationalDescriptor d = entity(Area.class, "AREA");
        direct(d, "name", "NAME");
        // Plain foreign key AREA.SCOPE_OID to the Scope's OID, read eagerly with the Area since no
        // value holder is used.
        oneToOne(d, "scope", Scope.class, "SCOPE_OID");
    }

    /** Configuration. */
    void mapConfiguration()
    {
        RelationalDescriptor d = entity(Configuration.class, "CONFIGURATION");
        direct(d, "id", "ID");
        direct(d, "version", "VERSION");
        direct(d, "name", "NAME");
        text(d, "description", "DESCRIPTION");
        oneToOne(d, "scope", Scope.class, "SCOPE_OID");
    }

    /** VersionMark: aggregate kept in the row of each Versionable (columns MARK_*). */
    void mapVersionMark()
    {
        // An aggregate has no table or key, so these columns stay unqualified and land in
        // whichever owner embeds it. For example, SecurityDataSet's mark attribute gives
        // SECURITY_DATA_SET.MARK_ID and the other MARK_* columns.
        RelationalDescriptor d = aggregate(VersionMark.class);
        direct(d, "id", "MARK_ID");
        direct(d, "version", "MARK_VERSION");
        direct(d, "name", "MARK_NAME");
        text(d, "description", "MARK_DESCRIPTION");
        text(d, "notes", "MARK_NOTES");
        direct(d, "owner", "MARK_OWNER");
        direct(d, "productionStatus", "MARK_PRODUCTION_STATUS");
        direct(d, "versionedOff", "MARK_VERSIONED_OFF");
        oneToOne(d, "area", Area.class, "MARK_AREA_OID");
        oneToOne(d, "configurationOwner", Configuration.class, "MARK_CONFIGURATION_OID");
    }

    /** VersionTrail. */
    void mapVersionTrail()
    {
        RelationalDescriptor d = entity(VersionTrail.class, "VERSION_TRAIL");
        direct(d, "id", "ID");
        direct(d, "classification", "CLASSIFICATION");
        text(d, "description", "DESCRIPTION");
        oneToOne(d, "area", Area.class, "AREA_OID");
        // Held in a value holder, so the head link's row is read only when the trail first asks
        // for it.
        vhOneToOne(d, "headLink", VersionLink.class, "HEAD_LINK_OID");
    }

    /** VersionLink. */
    void mapVersionLink()
    {
        RelationalDescriptor d = entity(VersionLink.class, "VERSION_LINK");
        direct(d, "version", "VERSION");
        // Each link refers to the one before it, so a trail is a chain from headLink back through
        // previous links, each loaded lazily.
        vhOneToOne(d, "previous", VersionLink.class, "PREVIOUS_OID");
        // Stores the target's primaryKey in VERSIONABLE_OID and a type indicator in the
        // 120-character String column VERSIONABLE_TYPE, so a link can refer to any Versionable
        // implementor.
        vhVariable(d, "versionable", Versionable.class, "VERSIONABLE_OID", "VERSIONABLE_TYPE");
    }

    /** Versionable. */
    void mapVersionable()
    {
        // Declares primaryKey as an abstract query key, which the variable mappings to Versionable
        // use as their foreign query key.
        interfaceDescriptor(Versionable.class, "primaryKey");
    }

    /** Padding: aggregate kept in the row of its owner. */
    void mapPadding()
    {
        RelationalDescriptor d = aggregate(Padding.class);
        direct(d, "paddingFront", "PADDING_FRONT");
        direct(d, "paddingLength", "PADDING_LENGTH");
    }

    /** MIEncryptedKey: aggregate kept in the row of its owner (fields of EncryptedKey). */
    void mapMIEncryptedKey()
    {
        RelationalDescriptor d = aggregate(MIEncryptedKey.class);
        direct(d, "name", "KEY_NAME");
        // Mapped with text, so KEY_ENCRYPTED_VALUE gets a 4000-character column.
        text(d, "encryptedValue", "KEY_ENCRYPTED_VALUE");
        direct(d, "encryptingKeyName", "KEY_ENCRYPTING_KEY_NAME");
    }

    /** DataSet. */
    void mapDataSet()
    {
        RelationalDescriptor d = entity(DataSet.class, "DATA_SET");
        direct(d, "name", "NAME");
        serialized(d, "values", "VALUES_");
    }

    /** SecurityData. */
    void mapSecurityData()
    {
        RelationalDescriptor d = entity(SecurityData.class, "SECURITY_DATA");
        // Adds SECURITY_DATA.CLASS_NAME, which holds the full class name of each row's object and
        // tells which subclass to build on read.
        inheritanceRoot(d);
        direct(d, "name", "NAME");
        // Back-pointer whose column SECURITY_DATA.TL_SECURITY_DATA_SET_OID is the one the
        // securityData collection of SecurityDataSet reads.
        oneToOne(d, "tl_securityDataSet", SecurityDataSet.class, "TL_SECURITY_DATA_SET_OID");
    }

    /** BlobSecurityData. */
    void mapBlobSecurityData()
    {
        RelationalDescriptor d = subclass(BlobSecurityData.class, SecurityData.class);
        text(d, "value", "BLOB_VALUE");
    }

    /** DataSetSecurityData. */
    void mapDataSetSecurityData()
    {
        RelationalDescriptor d = subclass(DataSetSecurityData.class, SecurityData.class);
        oneToOne(d, "dataSet", DataSet.class, "DATA_SET_OID");
    }

    /** KeySecurityData. */
    void mapKeySecurityData()
    {
        RelationalDescriptor d = subclass(KeySecurityData.class, SecurityData.class);
        // Embeds MIEncryptedKey, so KEY_NAME, KEY_ENCRYPTED_VALUE and KEY_ENCRYPTING_KEY_NAME sit
        // in the SECURITY_DATA row. Null is allowed, so a missing key leaves those columns null.
        aggregate(d, "key", MIEncryptedKey.class);
    }

    /** EncodingDataStore: root of the data-store hierarchy, one table DATA_STORE with a class indicator. */
    void mapEncodingDataStore()
    {
        RelationalDescriptor d = entity(EncodingDataStore.class, "DATA_STORE");
        inheritanceRoot(d);
        // Elements are read lazily into a HashMap keyed by getName, through the TL_OWNER_OID
        // back-pointer mapped in mapEncodingDataStoreElement. Elements sharing a name keep only
        // one entry. privateOwned deletes elements with their store, or when they are removed from
        // the map.
        privateOwned(vhOneToManyMap(d, "elements", EncodingDataStoreElement.class,
                "DATA_STORE_ELEMENT.TL_OWNER_OID", "getName"));
    }

    /**
     * EncodingDataStoreElement: root of the data-store element hierarchy, one table DATA_STORE_ELEMENT
     * with a class indicator.
     */
    void mapEncodingDataStoreElement()
    {
        RelationalDescriptor d = entity(EncodingDataStoreElement.class, "DATA_STORE_ELEMENT");
        inheritanceRoot(d);
        direct(d, "name", "NAME");
        direct(d, "aliasName", "ALIAS_NAME");
        direct(d, "encoding", "ENCODING");
        // A CLOB column, so encoded values are not held to the 4000-character length that text
        // gives.
        clob(d, "encodedValue", "ENCODED_VALUE");
        // Each of the two variable references has its own pair of key and type columns, and both
        // are loaded lazily.
        vhVariable(d, "referenceValue", DataStoreElementReferenceable.class, "REFERENCE_VALUE_OID",
                "REFERENCE_VALUE_TYPE");
        vhVariable(d, "versionableValue", Versionable.class, "VERSIONABLE_VALUE_OID", "VERSIONABLE_VALUE_TYPE");
        // Plain back-pointer to the owning store; its column is the one the store's elements map
        // is read by.
        oneToOne(d, "tl_owner", EncodingDataStore.class, "TL_OWNER_OID");
    }

    /** DataStoreElementReferenceable. */
    void mapDataStoreElementReferenceable()
    {
        // Gives variable references to DataStoreElementReferenceable the primaryKey query key they
        // join on.
        interfaceDescriptor(DataStoreElementReferenceable.class, "primaryKey");
    }

    /** WorkflowStub. */
    void mapWorkflowStub()
    {
        // Unlike entities built from a table name alone, the key here is primaryKey in column
        // PRIMARY_KEY, sequenced as WORKFLOW_STUBS. So a foreign key to a stub, such as
        // PARENT_OID, holds its PRIMARY_KEY value.
        RelationalDescriptor d = entity(WorkflowStub.class, "WORKFLOW_STUBS", "primaryKey", "PRIMARY_KEY",
                "WORKFLOW_STUBS");
        direct(d, "serviceName", "SERVICE_NAME");
        direct(d, "workflowType", "WORKFLOW_TYPE");
        direct(d, "workflowClassName", "WORKFLOW_CLASS");
        direct(d, "workflowOID", "WORKFLOW_OID");
        direct(d, "lastTxnTime", "LAST_TXN_TIME");
        direct(d, "createdTime", "CREATED_TIME");
        // Self-reference read eagerly, so loading a stub also loads its parent and that parent's
        // own parent in turn.
        oneToOne(d, "parent", WorkflowStub.class, "PARENT_OID");
        direct(d, "correlationID", "CORRELATION_ID");
        direct(d, "parked", "PARKED");
        direct(d, "suspended", "SUSPENDED");
        direct(d, "timingOut", "TIMING_OUT");
        direct(d, "listening", "LISTENING");
        direct(d, "fullyForked", "FULLY_FORKED");
        direct(d, "complete", "COMPLETE");
        direct(d, "succeeded", "SUCCEEDED");
        direct(d, "forkedChildrenCount", "FORKED_CHILDREN");
        direct(d, "joinedChildrenCount", "JOINED_CHILDREN");
        direct(d, "timeoutTime", "TIMEOUT_TIME");
        text(d, "statusMessage", "STATUS_MESSAGE");
        // EclipseLink calls the stub's methods of these names after building it from a row, after
        // cloning it into a unit of work and after refreshing it.
        d.getEventManager().setPostBuildSelector("postBuild");
        d.getEventManager().setPostCloneSelector("postClone");
        d.getEventManager().setPostRefreshSelector("postRefresh");
    }

    /** PersistentWorkflowMessage. */
    void mapPersistentWorkflowMessage()
    {
        // Same explicit-key pattern as WorkflowStub: column PRIMARY_KEY with the sequence
        // PERSISTENT_WORKFLOW_MESSAGE.
        RelationalDescriptor d = entity(PersistentWorkflowMessage.class, "PERSISTENT_WORKFLOW_MESSAGE",
                "primaryKey", "PRIMARY_KEY", "PERSISTENT_WORKFLOW_MESSAGE");
        direct(d, "serviceName", "SERVICE_NAME");
        direct(d, "targetWorkflowOID", "TARGET_WORKFLOW_OID");
        direct(d, "sourceWorkflowOID", "SOURCE_WORKFLOW_OID");
        direct(d, "kind", "MESSAGE_KIND");
        direct(d, "eventId", "EVENT_ID");
        direct(d, "succeeded", "SUCCEEDED");
        direct(d, "claimed", "CLAIMED");
        direct(d, "retryCount", "RETRY_COUNT");
        direct(d, "createdTime", "CREATED_TIME");
        direct(d, "dueTime", "DUE_TIME");
        // The byte[] goes to a BLOB column as it is, without the Java serialization that
        // serialized applies.
        blob(d, "payload", "PAYLOAD");
    }

    /** SecurityDataSet. */
    void mapSecurityDataSet()
    {
        RelationalDescriptor d = entity(SecurityDataSet.class, "SECURITY_DATA_SET");
        // Embeds VersionMark, so its MARK_* columns, including MARK_AREA_OID and
        // MARK_CONFIGURATION_OID, sit in SECURITY_DATA_SET.
        aggregate(d, "mark", VersionMark.class);
        // Lazily read Vector of the SecurityData rows whose back-pointer holds this set's OID.
        // privateOwned deletes them with the set, or when they are removed from the Vector.
        privateOwned(vhOneToMany(d, "securityData", SecurityData.class,
                "SECURITY_DATA.TL_SECURITY_DATA_SET_OID", Vector.class));
    }

    /** SecurityDataSetTemplate. */
    void mapSecurityDataSetTemplate()
    {
        RelationalDescriptor d = entity(SecurityDataSetTemplate.class, "SECURITY_DATA_SET_TEMPLATE");
        direct(d, "name", "NAME");
        oneToOne(d, "scope", Scope.class, "SCOPE_OID");
        // Definitions are read lazily into a Vector in ascending primaryKey order, and are deleted
        // with the template or when removed from it.
        ordered(privateOwned(vhOneToMany(d, "definitions", SecurityDataDefinition.class,
                "SECURITY_DATA_DEFINITION.TL_TEMPLATE_OID", Vector.class)), "primaryKey");
    }

    /** SecurityDataDefinition. */
    void mapSecurityDataDefinition()
    {
        RelationalDescriptor d = entity(SecurityDataDefinition.class, "SECURITY_DATA_DEFINITION");
        direct(d, "name", "NAME");
        direct(d, "aliasName", "ALIAS_NAME");
        // Back-pointer writing TL_TEMPLATE_OID, the column the template's definitions collection
        // is read by.
        oneToOne(d, "tl_template", SecurityDataSetTemplate.class, "TL_TEMPLATE_OID");
    }
}
