/*
 * Builds the EclipseLink descriptors of the configuration model onto the shared Project through
 * the inherited MappingHelper methods: applications and their images, platforms and component
 * specifications, operations and extension profiles, data and sourced functions, products and
 * parts, and the data and workflow contexts. addDescriptors calls each map method once. Most child
 * lists are found by a TL_..._OID foreign key in the child's table, and the child's own map method
 * maps that column back to its owner, so both methods of a pair must name the same column. Many
 * classes build their own named lookup queries, which are registered here.
 */
package com.evvalio.pma.persistence;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.application.ApplicationImage;
import com.evvalio.pma.application.ImageDataElements;
import com.evvalio.pma.datasource.ActualInputParameter;
import com.evvalio.pma.datasource.ActualOutputParameter;
import com.evvalio.pma.datasource.DataFunction;
import com.evvalio.pma.datasource.FormalParameter;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.EditElement;
import com.evvalio.pma.datastorage.EditElementList;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.extension.ExtensionProfile;
import com.evvalio.pma.miscellaneous.FulfilmentData;
import com.evvalio.pma.miscellaneous.TrackingReferenceNumber;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtensionProfile;
import com.evvalio.pma.platform.DataElementName;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.OS;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.platform.Processor;
import com.evvalio.pma.product.BusinessProduct;
import com.evvalio.pma.product.DataItemName;
import com.evvalio.pma.product.DataItemSet;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.product.PartAppOrder;
import com.evvalio.pma.product.PlatformDependentPart;
import com.evvalio.pma.product.TL_PartGrouper;
import com.evvalio.pma.product.TransportKey;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.security.ClassifiedSecurityDataSetGroup;
import com.evvalio.pma.security.SecurityDataSetGroup;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.Padding;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.Project;

/**
 * The descriptors of the configuration model: products, parts, applications, platforms, operations,
 * data sources, contexts.
 */
class ConfigurationDescriptors extends MappingHelper
{
    ConfigurationDescriptors(Project project)
    {
        super(project);
    }

    /**
     * Calls every map method of this class once.
     */
    void addDescriptors()
    {
        mapApplication();
        mapApplicationImage();
        mapImageDataElements();
        mapPlatformType();
        mapDataElementName();
        mapFullComponentSpecification();
        mapOS();
        mapProcessor();
        mapCardOperation();
        mapOperationExtensionProfile();
        mapExtensionProfile();
        mapDataFunction();
        mapFormalParameter();
        mapSourcedFunction();
        mapActualInputParameter();
        mapActualOutputParameter();
        mapPMAProduct();
        mapPMAProductPart();
        mapPlatformDependentPart();
        mapTL_PartGrouper();
        mapTransportKey();
        mapDataItemSet();
        mapBusinessProduct();
        mapPartAppOrder();
        mapEditElementList();
        mapFulfilmentData();
        mapTrackingReferenceNumber();
        mapDataContext();
        mapWorkflowContext();
        mapSecurityDataSetGroup();
        mapClassifiedSecurityDataSetGroup();
        mapEditElement();
        mapDataItemName();
    }

    /** Application. */
    void mapApplication()
    {
        RelationalDescriptor d = entity(Application.class, "APPLICATION");
        direct(d, "minRAMNeeded", "MIN_RAM_NEEDED");
        direct(d, "memorySize", "MEMORY_SIZE");
        // The VersionMark aggregate puts the mark's columns in the APPLICATION row; PlatformType,
        // FullComponentSpecification, OS, Processor, CardOperation, DataFunction, SourcedFunction,
        // PMAProduct, PMAProductPart and FulfilmentData embed it the same way.
        aggregate(d, "mark", VersionMark.class);
        direct(d, "validFrom", "VALID_FROM");
        direct(d, "validTo", "VALID_TO");
        direct(d, "applicationType", "APPLICATION_TYPE");
        direct(d, "applicationVersion", "APPLICATION_VERSION");
        direct(d, "scriptable", "SCRIPTABLE");
        // Business functions point back through ESP_BUSINESS_FUNCTION.APPLICATION_OID;
        // ESPBusinessFunction itself gets no descriptor from this class.
        vhOneToMany(d, "businessFunctions", ESPBusinessFunction.class,
                "ESP_BUSINESS_FUNCTION.APPLICATION_OID", Vector.class);
        direct(d, "buildTime", "BUILD_TIME");
        direct(d, "installTime", "INSTALL_TIME");
        vhOneToOne(d, "appImage", ApplicationImage.class, "APP_IMAGE_OID");
        direct(d, "newStyle", "NEW_STYLE");
        // Compatible platforms are kept in the join table
        // APPLICATION_NEW_PLATFORMS_COMPATIBLE_WITH, so one platform can be shared by many
        // applications.
        vhManyToMany(d, "newPlatformsCompatibleWith", PlatformType.class,
                "APPLICATION_NEW_PLATFORMS_COMPATIBLE_WITH", Vector.class);
        // Building data requirements are DATA_ELEMENT_NAME rows whose TL_APPLICATION_OID names
        // this application; the same table also holds the platform types' adding and deleting
        // requirements.
        privateOwned(vhOneToMany(d, "newBuildingDataRequired", DataElementName.class,
                "DATA_ELEMENT_NAME.TL_APPLICATION_OID", Vector.class));
        direct(d, "builderName", "BUILDER_NAME");
        vhOneToOne(d, "platformData", EncodingDataStore.class, "PLATFORM_DATA_OID");
        vhManyToMany(d, "sourcedFunctions", SourcedFunction.class, "APPLICATION_SOURCED_FUNCTIONS", Vector.class);
        vhOneToOne(d, "extensionProfile", ExtensionProfile.class, "EXTENSION_PROFILE_OID");
        direct(d, "returnBlockName", "RETURN_BLOCK_NAME");
        // The OID lookup query is named and built by Application itself; PlatformType,
        // FullComponentSpecification, CardOperation, SourcedFunction, PMAProduct and
        // PMAProductPart follow the same pattern.
        addQuery(d, Application.LocateByOIDQueryName, Application.createLocateByOIDQuery());
    }

    /** ApplicationImage. */
    void mapApplicationImage()
    {
        RelationalDescriptor d = entity(ApplicationImage.class, "APPLICATION_IMAGE");
        // The image bytes are mapped through blob, the only use of blob in this class.
        blob(d, "m_bytes", "BYTES");
        // Image data elements are kept in m_orderingindex order and point back through
        // TL_APPLICATION_IMAGE_OID, which mapImageDataElements maps as tl_ApplicationImage.
        ordered(privateOwned(oneToMany(d, "m_imageDataElements", ImageDataElements.class,
                "IMAGE_DATA_ELEMENTS.TL_APPLICATION_IMAGE_OID", Vector.class)), "m_orderingindex");
        // appletApplication links the image to an Application through APPLET_APPLICATION_OID,
        // separate from the application's own appImage link in APP_IMAGE_OID; nothing here keeps
        // the two in step.
        vhOneToOne(d, "appletApplication", Application.class, "APPLET_APPLICATION_OID");
        direct(d, "aid", "AID");
        direct(d, "preloaded", "PRELOADED");
        direct(d, "removeable", "REMOVEABLE");
        direct(d, "appletType", "APPLET_TYPE");
    }

    /** ImageDataElements. */
    void mapImageDataElements()
    {
        RelationalDescriptor d = entity(ImageDataElements.class, "IMAGE_DATA_ELEMENTS");
        direct(d, "m_name", "NAME");
        direct(d, "m_dataType", "DATA_TYPE");
        direct(d, "newType", "NEW_TYPE");
        direct(d, "m_location", "LOCATION");
        direct(d, "m_expectedLength", "EXPECTED_LENGTH");
        // This is the column by which the image's m_imageDataElements list is ordered.
        direct(d, "m_orderingindex", "ORDERINGINDEX");
        oneToOne(d, "tl_ApplicationImage", ApplicationImage.class, "TL_APPLICATION_IMAGE_OID");
    }

    /** PlatformType. */
    void mapPlatformType()
    {
        RelationalDescriptor d = entity(PlatformType.class, "PLATFORM_TYPE");
        aggregate(d, "mark", VersionMark.class);
        vhOneToOne(d, "platformSpecificData", EncodingDataStore.class, "PLATFORM_SPECIFIC_DATA_OID");
        direct(d, "packagerName", "PACKAGER_NAME");
        // Processor and operating system are separate rows in PROCESSOR and OPERATING_SYSTEM,
        // reached by their OIDs.
        oneToOne(d, "processor", Processor.class, "PROCESSOR_OID");
        oneToOne(d, "operatingSystem", OS.class, "OPERATING_SYSTEM_OID");
        direct(d, "sdsDestination", "SDS_DESTINATION");
        direct(d, "newStyle", "NEW_STYLE");
        // Adding and deleting requirements share the DATA_ELEMENT_NAME table; a row's list is told
        // by whether TL_PLATFORM_TYPE_ADDING_OID or TL_PLATFORM_TYPE_DELETING_OID holds this
        // platform's key.
        privateOwned(oneToMany(d, "newAddingDataRequirement", DataElementName.class,
                "DATA_ELEMENT_NAME.TL_PLATFORM_TYPE_ADDING_OID", Vector.class));
        privateOwned(oneToMany(d, "newDeletingDataRequirement", DataElementName.class,
                "DATA_ELEMENT_NAME.TL_PLATFORM_TYPE_DELETING_OID", Vector.class));
        // The operation extension is an ExtensionProfile row, the same class linked from
        // applications, component specifications, products and parts.
        vhOneToOne(d, "operationExtension", ExtensionProfile.class, "OPERATION_EXTENSION_OID");
        addQuery(d, PlatformType.LocateByOIDQueryName, PlatformType.createLocateByOIDQuery());
    }

    /** DataElementName. */
    void mapDataElementName()
    {
        RelationalDescriptor d = entity(DataElementName.class, "DATA_ELEMENT_NAME");
        direct(d, "name", "NAME");
        direct(d, "type", "TYPE");
        // Three back links, one for each of the lists that mapApplication and mapPlatformType keep
        // in this table.
        oneToOne(d, "tl_platformTypeDeleting", PlatformType.class, "TL_PLATFORM_TYPE_DELETING_OID");
        oneToOne(d, "tl_platformTypeAdding", PlatformType.class, "TL_PLATFORM_TYPE_ADDING_OID");
        oneToOne(d, "tl_application", Application.class, "TL_APPLICATION_OID");
    }

    /** FullComponentSpecification. */
    void mapFullComponentSpecification()
    {
        RelationalDescriptor d = entity(FullComponentSpecification.class, "FULL_COMPONENT_SPECIFICATION");
        aggregate(d, "mark", VersionMark.class);
        vhOneToOne(d, "platformSpecificData", EncodingDataStore.class, "PLATFORM_SPECIFIC_DATA_OID");
        oneToOne(d, "platformType", PlatformType.class, "PLATFORM_TYPE_OID");
        // The edit element list is linked by reference through EDIT_ELEMENT_LIST_OID; PMAProduct
        // links to EditElementList the same way.
        oneToOne(d, "editElementList", EditElementList.class, "EDIT_ELEMENT_LIST_OID");
        direct(d, "cardBrokerName", "CARD_BROKER_NAME");
        direct(d, "gpVersion", "GP_VERSION");
        direct(d, "gpIIN", "GP_IIN");
        vhOneToOne(d, "operationExtension", ExtensionProfile.class, "OPERATION_EXTENSION_OID");
        addQuery(d, FullComponentSpecification.LocateByOIDQueryName,
                FullComponentSpecification.createLocateByOIDQuery());
    }

    /** OS. */
    void mapOS()
    {
        // Only the version mark is mapped for OS.
        RelationalDescriptor d = entity(OS.class, "OPERATING_SYSTEM");
        aggregate(d, "mark", VersionMark.class);
    }

    /** Processor. */
    void mapProcessor()
    {
        RelationalDescriptor d = entity(Processor.class, "PROCESSOR");
        aggregate(d, "mark", VersionMark.class);
        direct(d, "speed", "SPEED");
        direct(d, "coprocessor", "COPROCESSOR");
        direct(d, "ram", "RAM");
        direct(d, "eeprom", "EEPROM");
        direct(d, "hardwareRNG", "HARDWARE_RNG");
    }

    /** CardOperation. */
    void mapCardOperation()
    {
        RelationalDescriptor d = entity(CardOperation.class, "CARD_OPERATION");
        aggregate(d, "mark", VersionMark.class);
        // CardOperation maps only its version mark and registers its named OID query.
        addQuery(d, CardOperation.LocateByOIDQueryName, CardOperation.createLocateByOIDQuery());
    }

    /** OperationExtensionProfile. */
    void mapOperationExtensionProfile()
    {
        RelationalDescriptor d = entity(OperationExtensionProfile.class, "OPERATION_EXTENSION_PROFILE");
        // dataRequirements is a single SourcedFunction, while dataSupply is a list of them in the
        // OPERATION_EXTENSION_PROFILE_DATA_SUPPLY join table.
        vhOneToOne(d, "dataRequirements", SourcedFunction.class, "DATA_REQUIREMENTS_OID");
        vhManyToMany(d, "dataSupply", SourcedFunction.class, "OPERATION_EXTENSION_PROFILE_DATA_SUPPLY",
                Vector.class);
        oneToOne(d, "supportedOperation", CardOperation.class, "SUPPORTED_OPERATION_OID");
        // Points back through TL_EXTENSION_PROFILE_OID, the column that ExtensionProfile's
        // operationProfiles map uses.
        oneToOne(d, "tl_extensionProfile", ExtensionProfile.class, "TL_EXTENSION_PROFILE_OID");
    }

    /** ExtensionProfile. */
    void mapExtensionProfile()
    {
        RelationalDescriptor d = entity(ExtensionProfile.class, "EXTENSION_PROFILE");
        // Profiles form a map keyed through getSupportedOperation on each
        // OperationExtensionProfile, so two profiles giving the same key cannot both stay in the
        // map.
        privateOwned(vhOneToManyMap(d, "operationProfiles", OperationExtensionProfile.class,
                "OPERATION_EXTENSION_PROFILE.TL_EXTENSION_PROFILE_OID", "getSupportedOperation"));
        // Common data supply is shared through its own join table, apart from each operation
        // profile's dataSupply.
        vhManyToMany(d, "commonDataSupply", SourcedFunction.class, "EXTENSION_PROFILE_COMMON_DATA_SUPPLY",
                Vector.class);
    }

    /** DataFunction. */
    void mapDataFunction()
    {
        RelationalDescriptor d = entity(DataFunction.class, "DATA_FUNCTION");
        aggregate(d, "mark", VersionMark.class);
        // Inputs and outputs are both FormalParameter rows in one table, keyed through getName;
        // they are told apart by which of TL_INPUT_OID and TL_OUTPUT_OID holds this function's
        // key, and mapFormalParameter maps both columns back.
        privateOwned(oneToManyMap(d, "inputs", FormalParameter.class, "FORMAL_PARAMETER.TL_INPUT_OID", "getName"));
        privateOwned(oneToManyMap(d, "outputs", FormalParameter.class, "FORMAL_PARAMETER.TL_OUTPUT_OID",
                "getName"));
        direct(d, "timeOutInMinutes", "TIME_OUT_IN_MINUTES");
        // Adds the query key sName so that expressions on DataFunction can use that name for the
        // DATA_FUNCTION.MARK_ID column, which no attribute mapped here names.
        d.addDirectQueryKey("sName", "DATA_FUNCTION.MARK_ID");
    }

    /** FormalParameter. */
    void mapFormalParameter()
    {
        RelationalDescriptor d = entity(FormalParameter.class, "FORMAL_PARAMETER");
        direct(d, "name", "NAME");
        direct(d, "type", "TYPE");
        // A parameter in the inputs map has TL_INPUT_OID set to its function; one in the outputs
        // map has TL_OUTPUT_OID set.
        oneToOne(d, "tl_input", DataFunction.class, "TL_INPUT_OID");
        oneToOne(d, "tl_output", DataFunction.class, "TL_OUTPUT_OID");
    }

    /** SourcedFunction. */
    void mapSourcedFunction()
    {
        RelationalDescriptor d = entity(SourcedFunction.class, "SOURCED_FUNCTION");
        direct(d, "dataSourceName", "DATA_SOURCE_NAME");
        // Many sourced functions may point at one DataFunction through DATA_FUNCTION_OID.
        oneToOne(d, "dataFunction", DataFunction.class, "DATA_FUNCTION_OID");
        // Actual parameters go to two tables, ACTUAL_INPUT_PARAMETER and ACTUAL_OUTPUT_PARAMETER,
        // each keyed through getActualName and each pointing back through its own TL_FUNCTION_OID
        // column.
        privateOwned(oneToManyMap(d, "inputs", ActualInputParameter.class,
                "ACTUAL_INPUT_PARAMETER.TL_FUNCTION_OID", "getActualName"));
        privateOwned(oneToManyMap(d, "outputs", ActualOutputParameter.class,
                "ACTUAL_OUTPUT_PARAMETER.TL_FUNCTION_OID", "getActualName"));
        aggregate(d, "mark", VersionMark.class);
        addQuery(d, SourcedFunction.LocateByOIDQueryName, SourcedFunction.createLocateByOIDQuery());
    }

    /** ActualInputParameter. */
    void mapActualInputParameter()
    {
        RelationalDescriptor d = entity(ActualInputParameter.class, "ACTUAL_INPUT_PARAMETER");
        direct(d, "actualName", "ACTUAL_NAME");
        direct(d, "formalName", "FORMAL_NAME");
        direct(d, "hasDefaultInput", "HAS_DEFAULT_INPUT");
        // defaultInput is mapped through serialized, as defaultOutput is in
        // mapActualOutputParameter.
        serialized(d, "defaultInput", "DEFAULT_INPUT");
        direct(d, "isOptional", "IS_OPTIONAL");
        text(d, "regexValue", "REGEX_VALUE");
        direct(d, "regexType", "REGEX_TYPE");
        direct(d, "aliasName", "ALIAS_NAME");
        // This back link has the same column name as in ActualOutputParameter, but lives in this
        // class's own table.
        oneToOne(d, "tl_function", SourcedFunction.class, "TL_FUNCTION_OID");
    }

    /** ActualOutputParameter. */
    void mapActualOutputParameter()
    {
        RelationalDescriptor d = entity(ActualOutputParameter.class, "ACTUAL_OUTPUT_PARAMETER");
        direct(d, "actualName", "ACTUAL_NAME");
        direct(d, "formalName", "FORMAL_NAME");
        direct(d, "alwaysRefresh", "ALWAYS_REFRESH");
        direct(d, "keepInManifest", "KEEP_IN_MANIFEST");
        direct(d, "hasDefaultOutput", "HAS_DEFAULT_OUTPUT");
        serialized(d, "defaultOutput", "DEFAULT_OUTPUT");
        oneToOne(d, "tl_function", SourcedFunction.class, "TL_FUNCTION_OID");
    }

    /** PMAProduct. */
    void mapPMAProduct()
    {
        RelationalDescriptor d = entity(PMAProduct.class, "PMA_PRODUCT");
        direct(d, "allowCreateFromRenewReplace", "ALLOW_CREATE_FROM_RENEW_REPLACE");
        direct(d, "iinCheckingRequired", "IIN_CHECKING_REQUIRED");
        direct(d, "cardSecurityNotificationRequired", "CARD_SECURITY_NOTIFICATION_REQUIRED");
        direct(d, "validFrom", "VALID_FROM");
        direct(d, "validTo", "VALID_TO");
        // Mandatory and optional parts are two PART_GROUPER rows held by the product, and each
        // grouper keeps its parts in the PART_GROUPER_PARTS join table, so a part can sit in the
        // groupers of several products.
        privateOwned(vhOneToOne(d, "mandatoryParts", TL_PartGrouper.class, "MANDATORY_PARTS_OID"));
        privateOwned(vhOneToOne(d, "optionalParts", TL_PartGrouper.class, "OPTIONAL_PARTS_OID"));
        // Possible components are shared specifications in the PMA_PRODUCT_POSSIBLE_COMPONENTS
        // join table.
        vhManyToMany(d, "possibleComponents", FullComponentSpecification.class,
                "PMA_PRODUCT_POSSIBLE_COMPONENTS", Vector.class);
        // Four separate FulfilmentData links follow, each in its own column.
        vhOneToOne(d, "creationFulfilment", FulfilmentData.class, "CREATION_FULFILMENT_OID");
        vhOneToOne(d, "renewalFulfilment", FulfilmentData.class, "RENEWAL_FULFILMENT_OID");
        vhOneToOne(d, "replacementFulfilment", FulfilmentData.class, "REPLACEMENT_FULFILMENT_OID");
        vhOneToOne(d, "updateFulfilment", FulfilmentData.class, "UPDATE_FULFILMENT_OID");
        aggregate(d, "mark", VersionMark.class);
        vhOneToOne(d, "platformSpecificData", EncodingDataStore.class, "PLATFORM_SPECIFIC_DATA_OID");
        oneToOne(d, "editElementList", EditElementList.class, "EDIT_ELEMENT_LIST_OID");
        // Issuer and upload keys share the TRANSPORT_KEY table, told apart by which of
        // TL_ISSUER_PRODUCT_OID and TL_UPLOAD_PRODUCT_OID holds this product's key;
        // mapTransportKey maps both columns back.
        privateOwned(vhOneToMany(d, "issuerTransportKeys", TransportKey.class,
                "TRANSPORT_KEY.TL_ISSUER_PRODUCT_OID", Vector.class));
        privateOwned(vhOneToMany(d, "uploadTransportKeys", TransportKey.class,
                "TRANSPORT_KEY.TL_UPLOAD_PRODUCT_OID", Vector.class));
        vhOneToOne(d, "operationExtension", ExtensionProfile.class, "OPERATION_EXTENSION_OID");
        // The retained items are a DataItemSet, whose names live in DATA_ITEM_NAME.
        vhOneToOne(d, "retainedPersoDataItems", DataItemSet.class, "RETAINED_PERSO_DATA_ITEMS_OID");
        direct(d, "returnBlockName", "RETURN_BLOCK_NAME");
        addQuery(d, PMAProduct.LocateByOIDQueryName, PMAProduct.createLocateByOIDQuery());
    }

    /** PMAProductPart. */
    void mapPMAProductPart()
    {
        RelationalDescriptor d = entity(PMAProductPart.class, "PMA_PRODUCT_PART");
        direct(d, "type", "TYPE");
        direct(d, "daysValidFor", "DAYS_VALID_FOR");
        aggregate(d, "mark", VersionMark.class);
        // Platform dependent parts form a map keyed through getKey, pointing back through
        // TL_PMA_PRODUCT_PART_OID, the column of tl_pmaProductPart in mapPlatformDependentPart.
        privateOwned(vhOneToManyMap(d, "platformDependentParts", PlatformDependentPart.class,
                "PLATFORM_DEPENDENT_PART.TL_PMA_PRODUCT_PART_OID", "getKey"));
        vhManyToMany(d, "sourcedFunctions", SourcedFunction.class, "PMA_PRODUCT_PART_SOURCED_FUNCTIONS",
                Vector.class);
        vhOneToOne(d, "platformSpecificData", EncodingDataStore.class, "PLATFORM_SPECIFIC_DATA_OID");
        direct(d, "newStyle", "NEW_STYLE");
        direct(d, "autoRenew", "AUTO_RENEW");
        vhOneToOne(d, "operationExtension", ExtensionProfile.class, "OPERATION_EXTENSION_OID");
        direct(d, "returnBlockName", "RETURN_BLOCK_NAME");
        addQuery(d, PMAProductPart.LocateByOIDQueryName, PMAProductPart.createLocateByOIDQuery());
    }

    /** PlatformDependentPart. */
    void mapPlatformDependentPart()
    {
        RelationalDescriptor d = entity(PlatformDependentPart.class, "PLATFORM_DEPENDENT_PART");
        // platform and platformAddedFor are two separate links to PLATFORM_TYPE rows.
        oneToOne(d, "platform", PlatformType.class, "PLATFORM_OID");
        direct(d, "technicalGroupId", "TECHNICAL_GROUP_ID");
        // Applications are shared rows, listed in the PLATFORM_DEPENDENT_PART_APPLICATIONS join
        // table and held in an ArrayList.
        manyToMany(d, "applications", Application.class, "PLATFORM_DEPENDENT_PART_APPLICATIONS", ArrayList.class);
        oneToOne(d, "tl_pmaProductPart", PMAProductPart.class, "TL_PMA_PRODUCT_PART_OID");
        oneToOne(d, "platformAddedFor", PlatformType.class, "PLATFORM_ADDED_FOR_OID");
        // Adding and deleting sourced functions get one join table each, so the same function can
        // appear in both.
        vhManyToMany(d, "newPlatformAddingSourcedFunctions", SourcedFunction.class,
                "PLATFORM_DEPENDENT_PART_NEW_PLATFORM_ADDING_SOURCED_FUNCTIONS", Vector.class);
        vhManyToMany(d, "newPlatformDeletingSourcedFunctions", SourcedFunction.class,
                "PLATFORM_DEPENDENT_PART_NEW_PLATFORM_DELETING_SOURCED_FUNCTIONS", Vector.class);
    }

    /** TL_PartGrouper. */
    void mapTL_PartGrouper()
    {
        RelationalDescriptor d = entity(TL_PartGrouper.class, "PART_GROUPER");
        // Both groupers of a product use this one join table, in which each row pairs a grouper
        // with a part.
        manyToMany(d, "parts", PMAProductPart.class, "PART_GROUPER_PARTS", Vector.class);
    }

    /** TransportKey. */
    void mapTransportKey()
    {
        RelationalDescriptor d = entity(TransportKey.class, "TRANSPORT_KEY");
        // dataItemName is stored as a plain column, not as a link to a DataItemName row.
        direct(d, "dataItemName", "DATA_ITEM_NAME");
        direct(d, "tkName", "TK_NAME");
        direct(d, "tkType", "TK_TYPE");
        oneToOne(d, "area", Area.class, "AREA_OID");
        oneToOne(d, "tl_uploadProduct", PMAProduct.class, "TL_UPLOAD_PRODUCT_OID");
        oneToOne(d, "tl_issuerProduct", PMAProduct.class, "TL_ISSUER_PRODUCT_OID");
        // Padding is an aggregate, so its columns sit in the TRANSPORT_KEY row.
        aggregate(d, "padding", Padding.class);
    }

    /** DataItemSet. */
    void mapDataItemSet()
    {
        RelationalDescriptor d = entity(DataItemSet.class, "DATA_ITEM_SET");
        // Names are held in a HashSet, so the same DataItemName object is kept once; they point
        // back through TL_OWNER_OID, the column of tl_owner in mapDataItemName.
        privateOwned(oneToMany(d, "names", DataItemName.class, "DATA_ITEM_NAME.TL_OWNER_OID", HashSet.class));
    }

    /** BusinessProduct. */
    void mapBusinessProduct()
    {
        RelationalDescriptor d = entity(BusinessProduct.class, "BUSINESS_PRODUCT");
        direct(d, "name", "NAME");
        direct(d, "id", "ID");
        direct(d, "owner", "OWNER");
        text(d, "description", "DESCRIPTION");
        text(d, "notes", "NOTES");
        direct(d, "status", "STATUS");
        direct(d, "version", "VERSION");
        // The business product refers to a Configuration and a VersionTrail, and its testProduct
        // is a PMAProduct row.
        oneToOne(d, "tl_configuration", Configuration.class, "TL_CONFIGURATION_OID");
        oneToOne(d, "productTrail", VersionTrail.class, "PRODUCT_TRAIL_OID");
        oneToOne(d, "testProduct", PMAProduct.class, "TEST_PRODUCT_OID");
        oneToOne(d, "area", Area.class, "AREA_OID");
        // Two named lookups, one by scope and name and one by name alone, both built by
        // BusinessProduct.
        addQuery(d, BusinessProduct.LocateByScopeAndNameQueryName,
                BusinessProduct.createLocateByScopeAndNameQuery());
        addQuery(d, BusinessProduct.LocateByNameQueryName, BusinessProduct.createLocateByNameQuery());
    }

    /** PartAppOrder. */
    void mapPartAppOrder()
    {
        // Unlike every other entity here, PartAppOrder passes oid, OID and PART_APP_ORDER as extra
        // arguments to entity.
        RelationalDescriptor d = entity(PartAppOrder.class, "PART_APP_ORDER", "oid", "OID", "PART_APP_ORDER");
        direct(d, "parent", "PARENT");
        direct(d, "parentScope", "PARENT_SCOPE");
        direct(d, "parentId", "PARENT_ID");
        direct(d, "parentVn", "PARENT_VN");
        direct(d, "child", "CHILD");
        direct(d, "childScope", "CHILD_SCOPE");
        direct(d, "childId", "CHILD_ID");
        direct(d, "childVn", "CHILD_VN");
        direct(d, "aid", "AID");
        direct(d, "partType", "PART_TYPE");
        // ORDER is an SQL reserved word, so the column is ORDER_.
        direct(d, "order", "ORDER_");
        direct(d, "platScope", "PLAT_SCOPE");
        direct(d, "platId", "PLAT_ID");
        direct(d, "platVn", "PLAT_VN");
        // Both lookup queries are named and built by PartAppOrder.
        addQuery(d, PartAppOrder.LocateByQ1QueryName, PartAppOrder.createLocateByQ1Query());
        addQuery(d, PartAppOrder.LocateByQ2QueryName, PartAppOrder.createLocateByQ2Query());
    }

    /** EditElementList. */
    void mapEditElementList()
    {
        RelationalDescriptor d = entity(EditElementList.class, "EDIT_ELEMENT_LIST");
        direct(d, "id", "ID");
        direct(d, "type", "TYPE");
        direct(d, "name", "NAME");
        text(d, "description", "DESCRIPTION");
        // Elements are listed through EDIT_ELEMENT.TL_EDIT_ELEMENT_LIST_OID, the column that
        // mapEditElement maps as the element's tl_editElementList link.
        privateOwned(vhOneToMany(d, "editElements", EditElement.class,
                "EDIT_ELEMENT.TL_EDIT_ELEMENT_LIST_OID", Vector.class));
    }

    /** FulfilmentData. */
    void mapFulfilmentData()
    {
        RelationalDescriptor d = entity(FulfilmentData.class, "FULFILMENT_DATA");
        aggregate(d, "mark", VersionMark.class);
        // The fulfilment data's values live in a SimpleDataStore row reached through STORE_OID.
        oneToOne(d, "store", SimpleDataStore.class, "STORE_OID");
    }

    /** TrackingReferenceNumber. */
    void mapTrackingReferenceNumber()
    {
        RelationalDescriptor d = entity(TrackingReferenceNumber.class, "TRACKING_REFERENCE_NUMBER");
        oneToOne(d, "area", Area.class, "AREA_OID");
        // VALUE is an SQL reserved word, so the column is VALUE_.
        direct(d, "value", "VALUE_");
    }

    /** DataContext. */
    void mapDataContext()
    {
        RelationalDescriptor d = entity(DataContext.class, "DATA_CONTEXT");
        direct(d, "name", "NAME");
        oneToOne(d, "area", Area.class, "AREA_OID");
        // productScope refers to a Scope, while the seven other links here refer to Area rows.
        oneToOne(d, "productScope", Scope.class, "PRODUCT_SCOPE_OID");
        oneToOne(d, "cardAndRequestArea", Area.class, "CARD_AND_REQUEST_AREA_OID");
        oneToOne(d, "accountArea", Area.class, "ACCOUNT_AREA_OID");
        oneToOne(d, "slaArea", Area.class, "SLA_AREA_OID");
        oneToOne(d, "cardholderArea", Area.class, "CARDHOLDER_AREA_OID");
        oneToOne(d, "billArea", Area.class, "BILL_AREA_OID");
        // The SDS scope and data context are kept as names only, not as links.
        direct(d, "SDS_scopeName", "SDS_SCOPE_NAME");
        direct(d, "SDS_dataContextName", "SDS_DATA_CONTEXT_NAME");
        oneToOne(d, "securityDataArea", Area.class, "SECURITY_DATA_AREA_OID");
        addQuery(d, DataContext.LocateByScopeAndNameQueryName, DataContext.createLocateByScopeAndNameQuery());
        // Two named lookups, by scope and name and by OID, both built by DataContext.
        addQuery(d, DataContext.LocateByOIDQueryName, DataContext.createLocateByOIDQuery());
    }

    /** WorkflowContext. */
    void mapWorkflowContext()
    {
        RelationalDescriptor d = entity(WorkflowContext.class, "WORKFLOW_CONTEXT");
        // As with SoftCard and ManifestProduct, the linked DataContext uses DATA_CONTEXT_REF while
        // its OID is stored on its own in DATA_CONTEXT_OID.
        oneToOne(d, "dataContext", DataContext.class, "DATA_CONTEXT_REF");
        direct(d, "dataContextOID", "DATA_CONTEXT_OID");
        // workflow (Workflow) is not persistent
        oneToOne(d, "workflowStub", WorkflowStub.class, "WORKFLOW_STUB_REF");
        // stubOID likewise sits beside the WORKFLOW_STUB_REF link and is kept apart from it.
        direct(d, "stubOID", "STUB_OID");
    }

    /** SecurityDataSetGroup. */
    void mapSecurityDataSetGroup()
    {
        RelationalDescriptor d = entity(SecurityDataSetGroup.class, "SECURITY_DATA_SET_GROUP");
        // Security data sets are shared through a join table, so one set can belong to many
        // groups.
        vhManyToMany(d, "securityDataSets", SecurityDataSet.class,
                "SECURITY_DATA_SET_GROUP_SECURITY_DATA_SETS", Vector.class);
        direct(d, "name", "NAME");
        // Points back through TL_CLASSIFIED_SECURITY_DATA_SET_GROUP_OID, the column of the
        // dsGroups map in mapClassifiedSecurityDataSetGroup.
        oneToOne(d, "tl_ClassifiedSecurityDataSetGroup", ClassifiedSecurityDataSetGroup.class,
                "TL_CLASSIFIED_SECURITY_DATA_SET_GROUP_OID");
        addQuery(d, SecurityDataSetGroup.LocateByNameQueryName, SecurityDataSetGroup.createLocateByNameQuery());
    }

    /** ClassifiedSecurityDataSetGroup. */
    void mapClassifiedSecurityDataSetGroup()
    {
        RelationalDescriptor d = entity(ClassifiedSecurityDataSetGroup.class,
                "CLASSIFIED_SECURITY_DATA_SET_GROUP");
        // Groups form a map keyed through getName; unlike the other keyed maps in this class, it
        // is not wrapped in privateOwned.
        vhOneToManyMap(d, "dsGroups", SecurityDataSetGroup.class,
                "SECURITY_DATA_SET_GROUP.TL_CLASSIFIED_SECURITY_DATA_SET_GROUP_OID", "getName");
    }

    /** EditElement. */
    void mapEditElement()
    {
        RelationalDescriptor d = entity(EditElement.class, "EDIT_ELEMENT");
        // Only the back link is mapped; EditElement's primaryKey is not named here.
        oneToOne(d, "tl_editElementList", EditElementList.class, "TL_EDIT_ELEMENT_LIST_OID");
    }

    /** DataItemName. */
    void mapDataItemName()
    {
        RelationalDescriptor d = entity(DataItemName.class, "DATA_ITEM_NAME");
        direct(d, "name", "NAME");
        // The back link of DataItemSet.names, through TL_OWNER_OID.
        oneToOne(d, "tl_owner", DataItemSet.class, "TL_OWNER_OID");
    }
}
