package com.evvalio.pma.persistence;

import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.BOMDataStoreElement;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datagathering.ScratchPadDataStoreElement;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.BusinessDataStoreElement;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStoreElement;
import com.evvalio.pma.datastorage.PersonalisationDataStore;
import com.evvalio.pma.datastorage.PersonalisationDataStoreElement;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStoreElement;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreElement;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreElementItemAdapter;
import com.evvalio.pma.datastorage.ScriptBusinessCommandDataStoreItemElement;
import com.evvalio.pma.datastorage.ScriptBusinessDataStores;
import com.evvalio.pma.datastorage.SerializableDataStore;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.datastorage.TXNDataStore;
import com.evvalio.pma.datastorage.TXNDataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the data stores and their elements of the project, subclasses of the framework
 * classes EncodingDataStore(Element).
 */
class DataStoreDescriptors extends MappingHelper
{
    DataStoreDescriptors(Project project)
    {
        super(project);
    }

    void addDescriptors()
    {
        mapSimpleDataStore();
        mapTXNDataStore();
        mapBusinessDataStore();
        mapFulfilmentDataStore();
        mapPersonalisationDataStore();
        mapPlatformSpecificDataStore();
        mapSerializableDataStore();
        mapBOMDataStore();
        mapScratchPadDataStore();
        mapScriptBusinessDataStores();
        mapScriptBusinessCommandDataStoreElementItemAdapter();
        mapSimpleDataStoreElement();
        mapTXNDataStoreElement();
        mapBusinessDataStoreElement();
        mapFulfilmentDataStoreElement();
        mapPersonalisationDataStoreElement();
        mapPlatformSpecificDataStoreElement();
        mapBOMDataStoreElement();
        mapScratchPadDataStoreElement();
        mapScriptBusinessCommandDataStoreElement();
        mapScriptBusinessCommandDataStoreItemElement();
    }

    /** SimpleDataStore. */
    void mapSimpleDataStore()
    {
        subclass(SimpleDataStore.class, EncodingDataStore.class);
    }

    /** TXNDataStore. */
    void mapTXNDataStore()
    {
        subclass(TXNDataStore.class, EncodingDataStore.class);
    }

    /** BusinessDataStore. */
    void mapBusinessDataStore()
    {
        subclass(BusinessDataStore.class, SimpleDataStore.class);
    }

    /** FulfilmentDataStore. */
    void mapFulfilmentDataStore()
    {
        subclass(FulfilmentDataStore.class, SimpleDataStore.class);
    }

    /** PersonalisationDataStore. */
    void mapPersonalisationDataStore()
    {
        subclass(PersonalisationDataStore.class, SimpleDataStore.class);
    }

    /** PlatformSpecificDataStore. */
    void mapPlatformSpecificDataStore()
    {
        subclass(PlatformSpecificDataStore.class, SimpleDataStore.class);
    }

    /** SerializableDataStore. */
    void mapSerializableDataStore()
    {
        subclass(SerializableDataStore.class, SimpleDataStore.class);
    }

    /** BOMDataStore. */
    void mapBOMDataStore()
    {
        subclass(BOMDataStore.class, SimpleDataStore.class);
    }

    /** ScratchPadDataStore. */
    void mapScratchPadDataStore()
    {
        subclass(ScratchPadDataStore.class, SimpleDataStore.class);
    }

    /** ScriptBusinessDataStores. */
    void mapScriptBusinessDataStores()
    {
        RelationalDescriptor d = subclass(ScriptBusinessDataStores.class, SimpleDataStore.class);
        direct(d, "businessFunctionId", "BUSINESS_FUNCTION_ID");
        serialized(d, "scriptCommands", "SCRIPT_COMMANDS");
        direct(d, "commandIndex", "COMMAND_INDEX");
    }

    /** ScriptBusinessCommandDataStoreElementItemAdapter. */
    void mapScriptBusinessCommandDataStoreElementItemAdapter()
    {
        RelationalDescriptor d = subclass(ScriptBusinessCommandDataStoreElementItemAdapter.class,
                SimpleDataStore.class);
        // itemMap (HashMap) is not persistent
    }

    /** SimpleDataStoreElement. */
    void mapSimpleDataStoreElement()
    {
        subclass(SimpleDataStoreElement.class, EncodingDataStoreElement.class);
    }

    /** TXNDataStoreElement. */
    void mapTXNDataStoreElement()
    {
        subclass(TXNDataStoreElement.class, EncodingDataStoreElement.class);
    }

    /** BusinessDataStoreElement. */
    void mapBusinessDataStoreElement()
    {
        subclass(BusinessDataStoreElement.class, SimpleDataStoreElement.class);
    }

    /** FulfilmentDataStoreElement. */
    void mapFulfilmentDataStoreElement()
    {
        subclass(FulfilmentDataStoreElement.class, SimpleDataStoreElement.class);
    }

    /** PersonalisationDataStoreElement. */
    void mapPersonalisationDataStoreElement()
    {
        subclass(PersonalisationDataStoreElement.class, SimpleDataStoreElement.class);
    }

    /** PlatformSpecificDataStoreElement. */
    void mapPlatformSpecificDataStoreElement()
    {
        subclass(PlatformSpecificDataStoreElement.class, SimpleDataStoreElement.class);
    }

    /** BOMDataStoreElement. */
    void mapBOMDataStoreElement()
    {
        RelationalDescriptor d = subclass(BOMDataStoreElement.class, SimpleDataStoreElement.class);
        direct(d, "refreshable", "REFRESHABLE");
    }

    /** ScratchPadDataStoreElement. */
    void mapScratchPadDataStoreElement()
    {
        RelationalDescriptor d = subclass(ScratchPadDataStoreElement.class, SimpleDataStoreElement.class);
        direct(d, "saveInManifest", "SAVE_IN_MANIFEST");
        direct(d, "refreshable", "REFRESHABLE");
        direct(d, "available", "AVAILABLE");
        direct(d, "required", "REQUIRED");
    }

    /** ScriptBusinessCommandDataStoreElement. */
    void mapScriptBusinessCommandDataStoreElement()
    {
        RelationalDescriptor d = subclass(ScriptBusinessCommandDataStoreElement.class,
                SimpleDataStoreElement.class);
        privateOwned(vhOneToManyMap(d, "dseElements", ScriptBusinessCommandDataStoreItemElement.class,
                "DATA_STORE_ELEMENT.TL_ENCODING_DATA_STORE_ELEMENT_OID", "getName"));
        direct(d, "command", "COMMAND");
        serialized(d, "scriptCommand", "SCRIPT_COMMAND");
    }

    /** ScriptBusinessCommandDataStoreItemElement. */
    void mapScriptBusinessCommandDataStoreItemElement()
    {
        RelationalDescriptor d = subclass(ScriptBusinessCommandDataStoreItemElement.class,
                SimpleDataStoreElement.class);
        oneToOne(d, "tl_encodingDataStoreElement", ScriptBusinessCommandDataStoreElement.class,
                "TL_ENCODING_DATA_STORE_ELEMENT_OID");
        direct(d, "tag", "TAG");
    }
}
