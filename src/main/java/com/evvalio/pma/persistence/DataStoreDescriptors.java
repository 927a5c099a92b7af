/*
 * Registers the EclipseLink descriptors of the project's data store and data store element
 * subclasses, built with the MappingHelper methods and stored in the single tables of their
 * hierarchy roots, DATA_STORE and DATA_STORE_ELEMENT. addDescriptors first adds the subclasses
 * listed in the two arrays, then those that add columns or relationships. A column is qualified by
 * walking up parent descriptors already in the project. So the EncodingDataStore and
 * EncodingDataStoreElement roots, and each parent named here, must be registered before the
 * subclasses that extend them.
 */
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

    /** The data stores that add no persistent field to their parent class: {class, parent}. */
    private static final Class<?>[][] PLAIN_STORES = {
        { SimpleDataStore.class, EncodingDataStore.class },
        { TXNDataStore.class, EncodingDataStore.class },
        { BusinessDataStore.class, SimpleDataStore.class },
        { FulfilmentDataStore.class, SimpleDataStore.class },
        { PersonalisationDataStore.class, SimpleDataStore.class },
        { PlatformSpecificDataStore.class, SimpleDataStore.class },
        { SerializableDataStore.class, SimpleDataStore.class },
        { BOMDataStore.class, SimpleDataStore.class },
        { ScratchPadDataStore.class, SimpleDataStore.class } };

    /** The data store elements that add no persistent field to their parent class: {class, parent}. */
    private static final Class<?>[][] PLAIN_ELEMENTS = {
        { SimpleDataStoreElement.class, EncodingDataStoreElement.class },
        { TXNDataStoreElement.class, EncodingDataStoreElement.class },
        { BusinessDataStoreElement.class, SimpleDataStoreElement.class },
        { FulfilmentDataStoreElement.class, SimpleDataStoreElement.class },
        { PersonalisationDataStoreElement.class, SimpleDataStoreElement.class },
        { PlatformSpecificDataStoreElement.class, SimpleDataStoreElement.class } };

    void addDescriptors()
    {
        // Must run before mapScriptBusinessDataStores, because qualifying its columns looks up the
        // SimpleDataStore descriptor added here and then reaches the EncodingDataStore root that
        // owns DATA_STORE.
        plainSubclasses(PLAIN_STORES);
        mapScriptBusinessDataStores();
        // ScriptBusinessCommandDataStoreElementItemAdapter: its itemMap (HashMap) is not persistent
        subclass(ScriptBusinessCommandDataStoreElementItemAdapter.class, SimpleDataStore.class);
        // Adds SimpleDataStoreElement, which every element subclass mapped below names as parent,
        // so this call must come before them.
        plainSubclasses(PLAIN_ELEMENTS);
        mapBOMDataStoreElement();
        mapScratchPadDataStoreElement();
        mapScriptBusinessCommandDataStoreElement();
        mapScriptBusinessCommandDataStoreItemElement();
    }

    /** Adds a subclass descriptor, stored in its parent's table, for each {class, parent}. */
    private void plainSubclasses(Class<?>[][] subclasses)
    {
        for (Class<?>[] pair : subclasses)
        {
            // pair[0] is the class and pair[1] its parent. The class has no table of its own, so
            // its rows go to the root's table and are told apart by the root's class-name
            // indicator.
            subclass(pair[0], pair[1]);
        }
    }

    /** ScriptBusinessDataStores. */
    void mapScriptBusinessDataStores()
    {
        RelationalDescriptor d = subclass(ScriptBusinessDataStores.class, SimpleDataStore.class);
        // The column is resolved through SimpleDataStore to the root's table, so it becomes
        // DATA_STORE.BUSINESS_FUNCTION_ID.
        direct(d, "businessFunctionId", "BUSINESS_FUNCTION_ID");
        // scriptCommands is written with Java serialization into a BLOB column and rebuilt by
        // deserializing it on read.
        serialized(d, "scriptCommands", "SCRIPT_COMMANDS");
        direct(d, "commandIndex", "COMMAND_INDEX");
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
        // REFRESHABLE is the same DATA_STORE_ELEMENT column that BOMDataStoreElement maps; both
        // subclasses share it in the one table.
        direct(d, "refreshable", "REFRESHABLE");
        direct(d, "available", "AVAILABLE");
        direct(d, "required", "REQUIRED");
    }

    /** ScriptBusinessCommandDataStoreElement. */
    void mapScriptBusinessCommandDataStoreElement()
    {
        RelationalDescriptor d = subclass(ScriptBusinessCommandDataStoreElement.class,
                SimpleDataStoreElement.class);
        // Item elements also live in DATA_STORE_ELEMENT and point back through
        // TL_ENCODING_DATA_STORE_ELEMENT_OID. They are read lazily into a HashMap keyed by
        // getName, so two items with one name leave a single entry. privateOwned deletes them with
        // this element, or when they are removed from the map.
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
        // Plain back-pointer that writes the foreign key the dseElements map of the owning element
        // reads; an item whose column is empty appears in no such map.
        oneToOne(d, "tl_encodingDataStoreElement", ScriptBusinessCommandDataStoreElement.class,
                "TL_ENCODING_DATA_STORE_ELEMENT_OID");
        direct(d, "tag", "TAG");
    }
}
