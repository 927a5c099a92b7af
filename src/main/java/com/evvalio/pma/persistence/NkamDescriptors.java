package com.evvalio.pma.persistence;

import net.cytelin.nkam.model.DeviceType;
import net.cytelin.nkam.model.EquipmentVendor;
import net.cytelin.nkam.model.ImportedDeviceList;
import net.cytelin.nkam.model.Ncrs;
import net.cytelin.nkam.model.ReaderVendor;
import net.cytelin.nkam.model.RequestedNsam;
import net.cytelin.nkam.model.TransportOperator;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.internal.databaseaccess.DatasourcePlatform;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the nkam classes. Their tables, columns and sequences are those that their
 * JPA annotations (on the getters) name; an unannotated property has the JPA default column (its
 * name in upper case). The @Version properties are optimistic-locking version fields.
 * EquipmentVendor and ReaderVendor carry no annotations and get tables of their own names.
 */
class NkamDescriptors extends MappingHelper
{
    /** The database sequences of the @SequenceGenerator annotations (allocation size 50). */
    private static final String[] SEQUENCES = {
        "NSAM_DEVICETYPE_", "IMPORTED_DEVICELIST_", "NSAM_NCRS_", "REQUESTED_NSAM_", "NSAM_PTO_" };

    NkamDescriptors(Project project)
    {
        super(project);
    }

    /** Adds the nkam database sequences to the platform. */
    static void addSequences(DatasourcePlatform platform)
    {
        // PMAProject calls this while building its login, before this class is constructed, so it
        // works on the platform alone.
        for (String name : SEQUENCES)
        {
            // Each name must equal the sequence passed to nkamEntity in its map method. A name not
            // listed here, such as the vendor tables', is not a native sequence and is served by
            // the default table sequence. The false asks for a database sequence object, not an
            // identity column.
            platform.addSequence(new NativeSequence(name, PMAProject.PREALLOCATION, false));
        }
    }

    void addDescriptors()
    {
        mapDeviceType();
        mapImportedDeviceList();
        mapNcrs();
        mapRequestedNsam();
        mapTransportOperator();
        mapEquipmentVendor();
        mapReaderVendor();
    }

    /** DeviceType: table DEVICE_TYPE, sequence NSAM_DEVICETYPE_. */
    void mapDeviceType()
    {
        RelationalDescriptor d = nkamEntity(DeviceType.class, "DEVICE_TYPE", "NSAM_DEVICETYPE_");
        direct(d, "keyType", "KEY_TYPE");
        direct(d, "name", "NAME");
        direct(d, "abbreviation", "ABBREVIATION");
        direct(d, "deviceType", "DEVICE_TYPE");
        versionLocking(d);
        // Callers run these queries by the class's name constants, so each constant stays paired
        // with its create method on the same class.
        addQuery(d, DeviceType.LocateByIDQueryName, DeviceType.createLocateByIDQuery());
        addQuery(d, DeviceType.LocateByTLAQueryName, DeviceType.createLocateByTLAQuery());
        addQuery(d, DeviceType.LocateAllByNameQueryName, DeviceType.createLocateAllByNameQuery());
        addQuery(d, DeviceType.LocateAllByTLAQueryName, DeviceType.createLocateAllByTLAQuery());
    }

    /** ImportedDeviceList: table IMPORTED_DEVICE_LIST, sequence IMPORTED_DEVICELIST_. */
    void mapImportedDeviceList()
    {
        RelationalDescriptor d = nkamEntity(ImportedDeviceList.class, "IMPORTED_DEVICE_LIST", "IMPORTED_DEVICELIST_");
        direct(d, "certificateSerialNo", "CERTIFICATE_SERIAL_NO");
        direct(d, "chipID", "CHIP_ID");
        direct(d, "deviceType", "DEVICE_TYPE");
        direct(d, "operatorId", "OPERATOR_ID");
        direct(d, "samType", "SAM_TYPE");
        direct(d, "importStatus", "IMPORTSTATUS");
        versionLocking(d);
        addQuery(d, ImportedDeviceList.LocateAllQueryName, ImportedDeviceList.createLocateAllQuery());
        addQuery(d, ImportedDeviceList.LocateBySAMTypeAndCardIDQueryName,
                 ImportedDeviceList.createLocateBySAMTypeAndCardIDQuery());
        addQuery(d, ImportedDeviceList.LocateUnverifiedQueryName, ImportedDeviceList.createLocateUnverifiedQuery());
    }

    /** Ncrs: table NCRS, sequence NSAM_NCRS_. */
    void mapNcrs()
    {
        RelationalDescriptor d = nkamEntity(Ncrs.class, "NCRS", "NSAM_NCRS_");
        direct(d, "sortOrder", "SORT_ORDER");
        direct(d, "name", "NAME");
        direct(d, "ncrsId", "NCRS_ID");
        direct(d, "wsdlUrl", "WSDL_URL");
        direct(d, "active", "ACTIVE");
        versionLocking(d);
        addQuery(d, Ncrs.LocateAllByNameQueryName, Ncrs.createLocateAllByNameQuery());
        addQuery(d, Ncrs.LocateAllQueryName, Ncrs.createLocateAllQuery());
        addQuery(d, Ncrs.LocateByOIDQueryName, Ncrs.createLocateByOIDQuery());
        addQuery(d, Ncrs.LocateByIDQueryName, Ncrs.createLocateByIDQuery());
    }

    /**
     * RequestedNsam: table REQUESTED_NSAM_DEVICES, sequence REQUESTED_NSAM_. Its VERSION column is
     * a plain value (no @Version); the one operatorId field is the annotated OPERATOR_ID column.
     */
    void mapRequestedNsam()
    {
        RelationalDescriptor d = nkamEntity(RequestedNsam.class, "REQUESTED_NSAM_DEVICES", "REQUESTED_NSAM_");
        direct(d, "deviceID", "DEVICE_ID");
        direct(d, "operatorId", "OPERATOR_ID");
        direct(d, "ncrsId", "NCRS_ID");
        // This column is DEVICETYPE here but DEVICE_TYPE in IMPORTED_DEVICE_LIST. Column names
        // follow each class's own annotations, not a shared rule.
        direct(d, "deviceType", "DEVICETYPE");
        direct(d, "readerVendorId", "READERVENDORID");
        direct(d, "equipmentVendorId", "EQUIPMENTVENDORID");
        // VERSION is a plain value, as the method comment says. Without versionLocking, concurrent
        // updates of one row are not detected.
        direct(d, "version", "VERSION");
        direct(d, "secureChannelCounter", "SECURE_CHANNEL_COUNTER");
        direct(d, "appVersion", "APP_VERSION");
        direct(d, "softcardID", "SOFTCARDID");
        direct(d, "apduCommandPosition", "APDUCOMMANDPOSITION");
        direct(d, "tkfRequested", "TKFREQUESTED");
        direct(d, "tkfKLKGeneration", "TKFKLKGENERATION");
        direct(d, "tkfCVMKGeneration", "TKFCVMKGENERATION");
        addQuery(d, RequestedNsam.LocateAllForBEQueryName, RequestedNsam.createLocateAllForBEQuery());
        addQuery(d, RequestedNsam.LocateByOIDQueryName, RequestedNsam.createLocateByOIDQuery());
        addQuery(d, RequestedNsam.LocateBySoftCardQueryName, RequestedNsam.createLocateBySoftCardQuery());
        addQuery(d, RequestedNsam.LocateByDeviceIDQueryName, RequestedNsam.createLocateByDeviceIDQuery());
        addQuery(d, RequestedNsam.LocateLowestDeviceIDQueryName, RequestedNsam.createLocateLowestDeviceID());
    }

    /** TransportOperator: table PUBLIC_TRANSPORT_OPERATOR, sequence NSAM_PTO_. */
    void mapTransportOperator()
    {
        RelationalDescriptor d = nkamEntity(TransportOperator.class, "PUBLIC_TRANSPORT_OPERATOR", "NSAM_PTO_");
        direct(d, "name", "NAME");
        direct(d, "abbreviation", "ABBREVIATION");
        direct(d, "operatorId", "OPERATOR_ID");
        direct(d, "cvmkPreference", "CVMK_PREFERENCE");
        versionLocking(d);
        addQuery(d, TransportOperator.LocateByIDQueryName, TransportOperator.createLocateByIDQuery());
        addQuery(d, TransportOperator.LocateByOIDQueryName, TransportOperator.createLocateByOIDQuery());
        addQuery(d, TransportOperator.LocateAllByNameQueryName, TransportOperator.createLocateAllByNameQuery());
        addQuery(d, TransportOperator.LocateAllQueryName, TransportOperator.createLocateAllQuery());
    }

    /** EquipmentVendor (not annotated): table EQUIPMENT_VENDOR. */
    void mapEquipmentVendor()
    {
        RelationalDescriptor d = vendor(EquipmentVendor.class, "EQUIPMENT_VENDOR");
        addQuery(d, EquipmentVendor.LocateByIDQueryName, EquipmentVendor.createLocateByIDQuery());
        addQuery(d, EquipmentVendor.LocateAllByNameQueryName, EquipmentVendor.createLocateAllByNameQuery());
    }

    /** ReaderVendor (not annotated): table READER_VENDOR. */
    void mapReaderVendor()
    {
        RelationalDescriptor d = vendor(ReaderVendor.class, "READER_VENDOR");
        addQuery(d, ReaderVendor.LocateByIDQueryName, ReaderVendor.createLocateByIDQuery());
        addQuery(d, ReaderVendor.LocateAllByNameQueryName, ReaderVendor.createLocateAllByNameQuery());
    }

    /** An nkam entity: key attribute id in column ID, assigned from the named sequence. */
    private RelationalDescriptor nkamEntity(Class<?> javaClass, String table, String sequence)
    {
        // The sequence name alone decides the id source: a database sequence if it is listed in
        // SEQUENCES, otherwise a PMA_SEQUENCE row.
        return entity(javaClass, table, "id", "ID", sequence);
    }

    /** The @Version property version in column VERSION, used for optimistic locking. */
    private void versionLocking(RelationalDescriptor d)
    {
        direct(d, "version", "VERSION");
        // With false, the version is held in the object's version attribute, not only in the
        // cache, so the direct mapping above is required. The lock field is qualified by the
        // descriptor's table, e.g. DEVICE_TYPE.VERSION. This must therefore run after nkamEntity
        // has set the table.
        d.useVersionLocking(d.getTableName() + ".VERSION", false);
    }

    /**
     * A vendor (EquipmentVendor, ReaderVendor; not annotated) in a table and sequence of the given
     * name; its VERSION column is a plain value.
     */
    private RelationalDescriptor vendor(Class<?> javaClass, String table)
    {
        // The sequence takes the table's name (EQUIPMENT_VENDOR, READER_VENDOR). Neither name is
        // in SEQUENCES, so vendor ids come from PMA_SEQUENCE rows of those names, not from
        // database sequences.
        RelationalDescriptor d = nkamEntity(javaClass, table, table);
        direct(d, "name", "NAME");
        direct(d, "vendorId", "VENDOR_ID");
        direct(d, "sortOrder", "SORT_ORDER");
        direct(d, "status", "STATUS");
        // VERSION is a plain value here. There is no versionLocking call, so EclipseLink neither
        // checks nor raises it on update.
        direct(d, "version", "VERSION");
        return d;
    }
}
