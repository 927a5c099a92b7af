/*
 * Gives JAXB a registry of factories for the configuration XML model. The no-argument methods hand
 * out empty instances of the bound classes. The annotated methods wrap a scalar or object value in
 * a JAXBElement under a fixed element name. A JAXBContext built on this package reads the
 * @XmlElementDecl methods to learn which top-level elements exist and what Java type each carries.
 * The private QName constants supply those names, so each wrapper matches its declaration. The
 * class holds no instance state and only immutable static QNames, so its methods can be called in
 * any order.
 */
package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.IntConverterXmlAdapterImpl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
    private static final QName _IINCheckingRequired_QNAME = new QName("", "IINCheckingRequired");
    private static final QName _Eeprom_QNAME = new QName("", "Eeprom");
    private static final QName _TimeoutInMinutes_QNAME = new QName("", "TimeoutInMinutes");
    private static final QName _DaysValidFor_QNAME = new QName("", "DaysValidFor");
    private static final QName _PackagerName_QNAME = new QName("", "PackagerName");
    private static final QName _SDSScopeName_QNAME = new QName("", "SDSScopeName");
    private static final QName _AllowCreateFromRenewReplace_QNAME = new QName("", "AllowCreateFromRenewReplace");
    private static final QName _DataSourceName_QNAME = new QName("", "DataSourceName");
    private static final QName _SdsDestination_QNAME = new QName("", "SdsDestination");
    private static final QName _Ram_QNAME = new QName("", "Ram");
    private static final QName _AutoRenew_QNAME = new QName("", "AutoRenew");
    private static final QName _CardBrokerName_QNAME = new QName("", "CardBrokerName");
    private static final QName _CardSecurityNotificationRequired_QNAME = new QName("", "CardSecurityNotificationRequired");
    private static final QName _TechnicalGroupId_QNAME = new QName("", "TechnicalGroupId");
    private static final QName _Speed_QNAME = new QName("", "Speed");
    private static final QName _Coprocessor_QNAME = new QName("", "Coprocessor");
    private static final QName _GPIIN_QNAME = new QName("", "GPIIN");
    private static final QName _Header_QNAME = new QName("", "Header");
    private static final QName _ApplicationStatus_QNAME = new QName("", "ApplicationStatus");
    private static final QName _Image_QNAME = new QName("", "Image");
    private static final QName _GPVersion_QNAME = new QName("", "GPVersion");
    private static final QName _SDSDataContextName_QNAME = new QName("", "SDSDataContextName");
    private static final QName _OperationExtensionProfile_QNAME = new QName("", "OperationExtensionProfile");
    /**
     * Adding a new global element needs both a constant here and a matching annotated method like
     * createHardwareRNG at the end of the class.
     */
    private static final QName _HardwareRNG_QNAME = new QName("","HardwareRNG");

    /**
     * Each no-argument factory returns a fresh object built by its default constructor and sets
     * nothing on it. In the classes shown alongside, list fields stay null until their getter is
     * first called, and required children stay null until the caller sets them.
     */
    public XMLClassifiedSecurityDataElement createXMLClassifiedSecurityDataElement()
    {
        return new XMLClassifiedSecurityDataElement();
    }

    public XMLFullComponentSpecification createXMLFullComponentSpecification()
    {
        return new XMLFullComponentSpecification();
    }

    public DCCardOperation createDCCardOperation()
    {
        return new DCCardOperation();
    }

    public NewPlatformDeletingSourcedFns createNewPlatformDeletingSourcedFns()
    {
        return new NewPlatformDeletingSourcedFns();
    }

    public XMLApplication createXMLApplication()
    {
        return new XMLApplication();
    }

    public ProductPlatformSpecificData createProductPlatformSpecificData()
    {
        return new ProductPlatformSpecificData();
    }

    public EMV createEMV()
    {
        return new EMV();
    }

    public XMLDataSource createXMLDataSource()
    {
        return new XMLDataSource();
    }

    public ProductTrail createProductTrail()
    {
        return new ProductTrail();
    }

    public TransportKeys createTransportKeys()
    {
        return new TransportKeys();
    }

    public RetainedPersoDataItems createRetainedPersoDataItems()
    {
        return new RetainedPersoDataItems();
    }

    public DCSecurityDataSetTemplate createDCSecurityDataSetTemplate()
    {
        return new DCSecurityDataSetTemplate();
    }

    public NewPlatformsCompatibleWith createNewPlatformsCompatibleWith()
    {
        return new NewPlatformsCompatibleWith();
    }

    /**
     * The returned PlatformDependentParts has a null technical group id and four null child parts.
     * A caller building one by hand must set each, because the class marks them required but never
     * checks them.
     */
    public PlatformDependentParts createPlatformDependentParts()
    {
        return new PlatformDependentParts();
    }

    public XMLUnclassifiedSecurityDataElement createXMLUnclassifiedSecurityDataElement()
    {
        return new XMLUnclassifiedSecurityDataElement();
    }

    public TestProduct createTestProduct()
    {
        return new TestProduct();
    }

    public BillArea createBillArea()
    {
        return new BillArea();
    }

    public UploadTransportKey createUploadTransportKey()
    {
        return new UploadTransportKey();
    }

    public Applications createApplications()
    {
        return new Applications();
    }

    public XMLBuilder createXMLBuilder()
    {
        return new XMLBuilder();
    }

    public SecurityDataArea createSecurityDataArea()
    {
        return new SecurityDataArea();
    }

    public SourcedFunctions createSourcedFunctions()
    {
        return new SourcedFunctions();
    }

    public XMLExtensionProfile createXMLExtensionProfile()
    {
        return new XMLExtensionProfile();
    }

    public AppletCode createAppletCode()
    {
        return new AppletCode();
    }

    public ProductScope createProductScope()
    {
        return new ProductScope();
    }

    public CommonDataSupply createCommonDataSupply()
    {
        return new CommonDataSupply();
    }

    public XMLSourcedFunction createXMLSourcedFunction()
    {
        return new XMLSourcedFunction();
    }

    public BusFunctionsType createBusFunctionsType()
    {
        return new BusFunctionsType();
    }

    public NewDeletingDataRequired createNewDeletingDataRequired()
    {
        return new NewDeletingDataRequired();
    }

    public InputFormalParameters createInputFormalParameters()
    {
        return new InputFormalParameters();
    }

    public XMLDataElementName createXMLDataElementName()
    {
        return new XMLDataElementName();
    }

    /**
     * Builds only the value object; createHeader wraps such an object under the element name
     * Header. Use this method to build the content and that one to give it an element name.
     */
    public XMLVersionHeader createXMLVersionHeader()
    {
        return new XMLVersionHeader();
    }

    public DataType createDataType()
    {
        return new DataType();
    }

    /**
     * The returned object's FormalParameters list is created lazily by its getter, so filling it
     * means calling getFormalParameters() and adding to the list that comes back.
     */
    public OutputFormalParameters createOutputFormalParameters()
    {
        return new OutputFormalParameters();
    }

    public IssuerTransportKey createIssuerTransportKey()
    {
        return new IssuerTransportKey();
    }

    public DataSupply createDataSupply()
    {
        return new DataSupply();
    }

    public XMLVersion createXMLVersion()
    {
        return new XMLVersion();
    }

    public ActualOutputParameters createActualOutputParameters()
    {
        return new ActualOutputParameters();
    }

    public Value createValue()
    {
        return new Value();
    }

    public SingleVersion createSingleVersion()
    {
        return new SingleVersion();
    }

    public SLAArea createSLAArea()
    {
        return new SLAArea();
    }

    public AssociatedTag createAssociatedTag()
    {
        return new AssociatedTag();
    }

    public XMLDataFunction createXMLDataFunction()
    {
        return new XMLDataFunction();
    }

    public XMLProcessor createXMLProcessor()
    {
        return new XMLProcessor();
    }

    public OSVersion createOSVersion()
    {
        return new OSVersion();
    }

    public ImageElements createImageElements()
    {
        return new ImageElements();
    }

    public XMLPackager createXMLPackager()
    {
        return new XMLPackager();
    }

    public PossibleFullComponents createPossibleFullComponents()
    {
        return new PossibleFullComponents();
    }

    /**
     * The object made here is the content that createImage wraps. The Java class is
     * ApplicationImage but the XML element is named Image.
     */
    public ApplicationImage createApplicationImage()
    {
        return new ApplicationImage();
    }

    public CardholderArea createCardholderArea()
    {
        return new CardholderArea();
    }

    public FormalParameters createFormalParameters()
    {
        return new FormalParameters();
    }

    public XMLDeploymentConfiguration createXMLDeploymentConfiguration()
    {
        return new XMLDeploymentConfiguration();
    }

    public EMVParameterType createEMVParameterType()
    {
        return new EMVParameterType();
    }

    public XMLDataContext createXMLDataContext()
    {
        return new XMLDataContext();
    }

    public NewAddingDataRequired createNewAddingDataRequired()
    {
        return new NewAddingDataRequired();
    }

    public OutputParameter createOutputParameter()
    {
        return new OutputParameter();
    }

    public XMLCardOperation createXMLCardOperation()
    {
        return new XMLCardOperation();
    }

    /**
     * Yields a PlatformAddedFor with a null Version; this is the object passed to
     * PlatformDependentParts.setPlatformAddedFor.
     */
    public PlatformAddedFor createPlatformAddedFor()
    {
        return new PlatformAddedFor();
    }

    public NewBuildingDataRequired createNewBuildingDataRequired()
    {
        return new NewBuildingDataRequired();
    }

    public DataRequirements createDataRequirements()
    {
        return new DataRequirements();
    }

    public CardOperationVersion createCardOperationVersion()
    {
        return new CardOperationVersion();
    }

    public DCSecurityDataDefinition createDCSecurityDataDefinition()
    {
        return new DCSecurityDataDefinition();
    }

    public ProcessorVersion createProcessorVersion()
    {
        return new ProcessorVersion();
    }

    /**
     * The returned OptionalParts exposes its XMLVersion entries only through the lazily created
     * list from getVersion().
     */
    public OptionalParts createOptionalParts()
    {
        return new OptionalParts();
    }

    public ActualInputParameters createActualInputParameters()
    {
        return new ActualInputParameters();
    }

    public CardAndRequestArea createCardAndRequestArea()
    {
        return new CardAndRequestArea();
    }

    public AccountArea createAccountArea()
    {
        return new AccountArea();
    }

    public DCDataFunction createDCDataFunction()
    {
        return new DCDataFunction();
    }

    public XMLPlatformSpecificData createXMLPlatformSpecificData()
    {
        return new XMLPlatformSpecificData();
    }

    public XMLClassifiedElement createXMLClassifiedElement()
    {
        return new XMLClassifiedElement();
    }

    public XMLBusinessProduct createXMLBusinessProduct()
    {
        return new XMLBusinessProduct();
    }

    /**
     * Builds the value that createOperationExtensionProfile wraps under the element name
     * OperationExtensionProfile.
     */
    public XMLOperationExtensionProfile createXMLOperationExtensionProfile()
    {
        return new XMLOperationExtensionProfile();
    }

    public XMLPMAProduct createXMLPMAProduct()
    {
        return new XMLPMAProduct();
    }

    public InputParameter createInputParameter()
    {
        return new InputParameter();
    }

    public SecurityDataSetVersion createSecurityDataSetVersion()
    {
        return new SecurityDataSetVersion();
    }

    public XMLPlatformType createXMLPlatformType()
    {
        return new XMLPlatformType();
    }

    public NewPlatformAddingSourcedFns createNewPlatformAddingSourcedFns()
    {
        return new NewPlatformAddingSourcedFns();
    }

    public RequiredInput createRequiredInput()
    {
        return new RequiredInput();
    }

    public Scriptable createScriptable()
    {
        return new Scriptable();
    }

    public BusFunctionType createBusFunctionType()
    {
        return new BusFunctionType();
    }

    public ConfigurationVersion createConfigurationVersion()
    {
        return new ConfigurationVersion();
    }

    public XMLDataElement createXMLDataElement()
    {
        return new XMLDataElement();
    }

    public XMLCardBroker createXMLCardBroker()
    {
        return new XMLCardBroker();
    }

    public MandatoryParts createMandatoryParts()
    {
        return new MandatoryParts();
    }

    public XMLPMAProductPart createXMLPMAProductPart()
    {
        return new XMLPMAProductPart();
    }

    public Applet createApplet()
    {
        return new Applet();
    }

    /**
     * PlatformTypeVersion has no root-element annotation and no element declaration in this
     * registry. It is therefore written only as a child of another mapped element or inside a
     * JAXBElement the caller builds.
     */
    public PlatformTypeVersion createPlatformTypeVersion()
    {
        return new PlatformTypeVersion();
    }

    public XMLOS createXMLOS()
    {
        return new XMLOS();
    }

    /**
     * Each annotated method pairs a global element name with a Java type. The annotation tells
     * JAXB to return a JAXBElement of that type when it reads the element, and the body builds the
     * same wrapper for writing. Passing null as the scope marks the element as global rather than
     * local to a containing class. For example, createIINCheckingRequired(Boolean.TRUE) yields an
     * element named IINCheckingRequired holding true, written as
     * <IINCheckingRequired>true</IINCheckingRequired>.
     */
    @XmlElementDecl(namespace = "", name = "IINCheckingRequired")
    public JAXBElement<Boolean> createIINCheckingRequired(Boolean value)
    {
        // JAXBElement accepts a null value and then reports isNil() as true, so a null argument
        // gives a nil element rather than an exception.
        return new JAXBElement<Boolean>(_IINCheckingRequired_QNAME, Boolean.class, null, value);
    }

    /**
     * A Long such as 4096L goes out as decimal text, <Eeprom>4096</Eeprom>. The Long elements
     * Eeprom, Ram and Speed carry no adapter, so they use JAXB's built-in number conversion.
     */
    @XmlElementDecl(namespace = "", name = "Eeprom")
    public JAXBElement<Long> createEeprom(Long value)
    {
        return new JAXBElement<Long>(_Eeprom_QNAME, Long.class, null, value);
    }

    /**
     * The adapter annotation routes this Integer through IntConverterXmlAdapterImpl instead of
     * JAXB's built-in conversion. The same adapter is applied to every Integer element in this
     * class: TimeoutInMinutes, DaysValidFor, SdsDestination, TechnicalGroupId and
     * ApplicationStatus. It is also on the TechnicalGroupId field of PlatformDependentParts, so a
     * change to that adapter affects all of them.
     */
    @XmlElementDecl(namespace = "", name = "TimeoutInMinutes")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    public JAXBElement<Integer> createTimeoutInMinutes(Integer value)
    {
        // The declared type stays Integer.class, which is the bound Java type and not the
        // adapter's XML-side type.
        return new JAXBElement<Integer>(_TimeoutInMinutes_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "DaysValidFor")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    public JAXBElement<Integer> createDaysValidFor(Integer value)
    {
        return new JAXBElement<Integer>(_DaysValidFor_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "PackagerName")
    public JAXBElement<String> createPackagerName(String value)
    {
        return new JAXBElement<String>(_PackagerName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "SDSScopeName")
    public JAXBElement<String> createSDSScopeName(String value)
    {
        return new JAXBElement<String>(_SDSScopeName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "AllowCreateFromRenewReplace")
    public JAXBElement<Boolean> createAllowCreateFromRenewReplace(Boolean value)
    {
        return new JAXBElement<Boolean>(_AllowCreateFromRenewReplace_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "DataSourceName")
    public JAXBElement<String> createDataSourceName(String value)
    {
        return new JAXBElement<String>(_DataSourceName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "SdsDestination")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    public JAXBElement<Integer> createSdsDestination(Integer value)
    {
        return new JAXBElement<Integer>(_SdsDestination_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Ram")
    public JAXBElement<Long> createRam(Long value)
    {
        return new JAXBElement<Long>(_Ram_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "AutoRenew")
    public JAXBElement<Boolean> createAutoRenew(Boolean value)
    {
        return new JAXBElement<Boolean>(_AutoRenew_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "CardBrokerName")
    public JAXBElement<String> createCardBrokerName(String value)
    {
        return new JAXBElement<String>(_CardBrokerName_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "CardSecurityNotificationRequired")
    public JAXBElement<Boolean> createCardSecurityNotificationRequired(Boolean value)
    {
        return new JAXBElement<Boolean>(_CardSecurityNotificationRequired_QNAME, Boolean.class, null, value);
    }

    /**
     * The same element name is a child field of PlatformDependentParts with the same adapter. A
     * standalone TechnicalGroupId and the nested one therefore convert alike.
     */
    @XmlElementDecl(namespace = "", name = "TechnicalGroupId")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    public JAXBElement<Integer> createTechnicalGroupId(Integer value)
    {
        return new JAXBElement<Integer>(_TechnicalGroupId_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Speed")
    public JAXBElement<Long> createSpeed(Long value)
    {
        return new JAXBElement<Long>(_Speed_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Coprocessor")
    public JAXBElement<String> createCoprocessor(String value)
    {
        return new JAXBElement<String>(_Coprocessor_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "GPIIN")
    public JAXBElement<String> createGPIIN(String value)
    {
        return new JAXBElement<String>(_GPIIN_QNAME, String.class, null, value);
    }

    /**
     * Header carries a whole XMLVersionHeader object rather than a scalar, so its content is
     * written by the mappings on that class.
     */
    @XmlElementDecl(namespace = "", name = "Header")
    public JAXBElement<XMLVersionHeader> createHeader(XMLVersionHeader value)
    {
        return new JAXBElement<XMLVersionHeader>(_Header_QNAME, XMLVersionHeader.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "ApplicationStatus")
    @XmlJavaTypeAdapter(IntConverterXmlAdapterImpl.class)
    public JAXBElement<Integer> createApplicationStatus(Integer value)
    {
        return new JAXBElement<Integer>(_ApplicationStatus_QNAME, Integer.class, null, value);
    }

    /**
     * The element name Image differs from the ApplicationImage type it holds. Search the XML for
     * Image, and build the value with createApplicationImage.
     */
    @XmlElementDecl(namespace = "", name = "Image")
    public JAXBElement<ApplicationImage> createImage(ApplicationImage value)
    {
        return new JAXBElement<ApplicationImage>(_Image_QNAME, ApplicationImage.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "GPVersion")
    public JAXBElement<String> createGPVersion(String value)
    {
        return new JAXBElement<String>(_GPVersion_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "SDSDataContextName")
    public JAXBElement<String> createSDSDataContextName(String value)
    {
        return new JAXBElement<String>(_SDSDataContextName_QNAME, String.class, null, value);
    }

    /**
     * The Java class name carries an XML prefix that the element name OperationExtensionProfile
     * lacks.
     */
    @XmlElementDecl(namespace = "", name = "OperationExtensionProfile")
    public JAXBElement<XMLOperationExtensionProfile> createOperationExtensionProfile(XMLOperationExtensionProfile value)
    {
        return new JAXBElement<XMLOperationExtensionProfile>(_OperationExtensionProfile_QNAME, XMLOperationExtensionProfile.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "HardwareRNG")
    public JAXBElement<Boolean> createHardwareRNG(Boolean value)
    {
        // Like the other Boolean factories, a null argument gives a nil HardwareRNG element rather
        // than false.
        return new JAXBElement<Boolean>(_HardwareRNG_QNAME, Boolean.class, null, value);
    }

}
