/*
 * Converts configuration beans to and from the JAXB-generated XML objects for a set of
 * configuration classifications. Reading goes from constructBean, to a classificationMap lookup of
 * the JAXB root class, to unmarshalling through a SAX source with external entities disabled, and
 * then to createBean, which dispatches on the type string to one create…Bean method per
 * classification. Writing goes from constructObject, to createXMLFromBean, which dispatches on the
 * bean's own classification to a createXML… builder, and then to validateAndMarshal, which checks
 * the tree against MainSchema.xsd while writing formatted XML. The writers sort their child lists
 * by name or id, so the output order does not follow the order of the bean arrays. Deployment
 * configurations and bare platform-specific data have their own entry points.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.generated.AccountArea;
import com.evvalio.affinaconfig.generated.ActualInputParameters;
import com.evvalio.affinaconfig.generated.ActualOutputParameters;
import com.evvalio.affinaconfig.generated.Applet;
import com.evvalio.affinaconfig.generated.AppletCode;
import com.evvalio.affinaconfig.generated.ApplicationImage;
import com.evvalio.affinaconfig.generated.Applications;
import com.evvalio.affinaconfig.generated.BillArea;
import com.evvalio.affinaconfig.generated.BusFunctionType;
import com.evvalio.affinaconfig.generated.CardAndRequestArea;
import com.evvalio.affinaconfig.generated.CardOperationVersion;
import com.evvalio.affinaconfig.generated.CardholderArea;
import com.evvalio.affinaconfig.generated.CommonDataSupply;
import com.evvalio.affinaconfig.generated.DCCardOperation;
import com.evvalio.affinaconfig.generated.DCDataFunction;
import com.evvalio.affinaconfig.generated.DCSecurityDataDefinition;
import com.evvalio.affinaconfig.generated.DCSecurityDataSetTemplate;
import com.evvalio.affinaconfig.generated.DataRequirements;
import com.evvalio.affinaconfig.generated.DataSupply;
import com.evvalio.affinaconfig.generated.DataType;
import com.evvalio.affinaconfig.generated.EMV;
import com.evvalio.affinaconfig.generated.EMVParameterType;
import com.evvalio.affinaconfig.generated.FormalParameters;
import com.evvalio.affinaconfig.generated.ImageElements;
import com.evvalio.affinaconfig.generated.InputFormalParameters;
import com.evvalio.affinaconfig.generated.InputParameter;
import com.evvalio.affinaconfig.generated.IssuerTransportKey;
import com.evvalio.affinaconfig.generated.MandatoryParts;
import com.evvalio.affinaconfig.generated.NewAddingDataRequired;
import com.evvalio.affinaconfig.generated.NewBuildingDataRequired;
import com.evvalio.affinaconfig.generated.NewDeletingDataRequired;
import com.evvalio.affinaconfig.generated.NewPlatformAddingSourcedFns;
import com.evvalio.affinaconfig.generated.NewPlatformDeletingSourcedFns;
import com.evvalio.affinaconfig.generated.NewPlatformsCompatibleWith;
import com.evvalio.affinaconfig.generated.OSVersion;
import com.evvalio.affinaconfig.generated.OptionalParts;
import com.evvalio.affinaconfig.generated.OutputFormalParameters;
import com.evvalio.affinaconfig.generated.OutputParameter;
import com.evvalio.affinaconfig.generated.PlatformAddedFor;
import com.evvalio.affinaconfig.generated.PlatformDependentParts;
import com.evvalio.affinaconfig.generated.PlatformTypeVersion;
import com.evvalio.affinaconfig.generated.PossibleFullComponents;
import com.evvalio.affinaconfig.generated.ProcessorVersion;
import com.evvalio.affinaconfig.generated.ProductPlatformSpecificData;
import com.evvalio.affinaconfig.generated.ProductScope;
import com.evvalio.affinaconfig.generated.ProductTrail;
import com.evvalio.affinaconfig.generated.RequiredInput;
import com.evvalio.affinaconfig.generated.RetainedPersoDataItems;
import com.evvalio.affinaconfig.generated.SLAArea;
import com.evvalio.affinaconfig.generated.SecurityDataArea;
import com.evvalio.affinaconfig.generated.SecurityDataSetVersion;
import com.evvalio.affinaconfig.generated.SingleVersion;
import com.evvalio.affinaconfig.generated.SourcedFunctions;
import com.evvalio.affinaconfig.generated.TestProduct;
import com.evvalio.affinaconfig.generated.TransportKeys;
import com.evvalio.affinaconfig.generated.UploadTransportKey;
import com.evvalio.affinaconfig.generated.XMLApplication;
import com.evvalio.affinaconfig.generated.XMLBuilder;
import com.evvalio.affinaconfig.generated.XMLBusinessProduct;
import com.evvalio.affinaconfig.generated.XMLCardBroker;
import com.evvalio.affinaconfig.generated.XMLCardOperation;
import com.evvalio.affinaconfig.generated.XMLClassifiedElement;
import com.evvalio.affinaconfig.generated.XMLClassifiedSecurityDataElement;
import com.evvalio.affinaconfig.generated.XMLDataContext;
import com.evvalio.affinaconfig.generated.XMLDataElement;
import com.evvalio.affinaconfig.generated.XMLDataElementName;
import com.evvalio.affinaconfig.generated.XMLDataFunction;
import com.evvalio.affinaconfig.generated.XMLDataSource;
import com.evvalio.affinaconfig.generated.XMLDeploymentConfiguration;
import com.evvalio.affinaconfig.generated.XMLExtensionProfile;
import com.evvalio.affinaconfig.generated.XMLFullComponentSpecification;
import com.evvalio.affinaconfig.generated.XMLOS;
import com.evvalio.affinaconfig.generated.XMLOperationExtensionProfile;
import com.evvalio.affinaconfig.generated.XMLPMAProduct;
import com.evvalio.affinaconfig.generated.XMLPMAProductPart;
import com.evvalio.affinaconfig.generated.XMLPackager;
import com.evvalio.affinaconfig.generated.XMLPlatformSpecificData;
import com.evvalio.affinaconfig.generated.XMLPlatformType;
import com.evvalio.affinaconfig.generated.XMLProcessor;
import com.evvalio.affinaconfig.generated.XMLSourcedFunction;
import com.evvalio.affinaconfig.generated.XMLUnclassifiedSecurityDataElement;
import com.evvalio.affinaconfig.generated.XMLVersion;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.pma.configbeans.ActualInputParameterBean;
import com.evvalio.pma.configbeans.ActualOutputParameterBean;
import com.evvalio.pma.configbeans.ApplicationBean;
import com.evvalio.pma.configbeans.BusinessProductBean;
import com.evvalio.pma.configbeans.CardOperationBean;
import com.evvalio.pma.configbeans.ClassifiedSecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.DataContextBean;
import com.evvalio.pma.configbeans.DataElementBean;
import com.evvalio.pma.configbeans.DataElementNameBean;
import com.evvalio.pma.configbeans.DataFunctionBean;
import com.evvalio.pma.configbeans.DeploymentConfigurationBean;
import com.evvalio.pma.configbeans.ExtensionProfileBean;
import com.evvalio.pma.configbeans.FormalParameterBean;
import com.evvalio.pma.configbeans.FullComponentSpecificationBean;
import com.evvalio.pma.configbeans.ImageBean;
import com.evvalio.pma.configbeans.ImageDataElementBean;
import com.evvalio.pma.configbeans.OSBean;
import com.evvalio.pma.configbeans.OperationExtensionProfileBean;
import com.evvalio.pma.configbeans.PMAProductBean;
import com.evvalio.pma.configbeans.PMAProductPartBean;
import com.evvalio.pma.configbeans.PlatformDependentPartBean;
import com.evvalio.pma.configbeans.PlatformTypeBean;
import com.evvalio.pma.configbeans.ProcessorBean;
import com.evvalio.pma.configbeans.SecurityDataSetGroupBean;
import com.evvalio.pma.configbeans.SourcedFunctionBean;
import com.evvalio.pma.configbeans.TransportKeyBean;
import com.evvalio.pma.configbeans.TypeBean;
import com.evvalio.pma.configbeans.ValueTypeBean;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessFunction;
import com.evvalio.pma.request.emvscriptrequest.ESPBusinessParameter;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * All state is static, the logger and the classification map. The map is filled once in the static
 * block and only read afterwards, so instances carry nothing of their own.
 */
public class XMLPMAConverter implements BeanConverter {

	private static Logger logger = Logger.getLogger (XMLPMAConverter.class);

	/**
	 * Keys are the classification strings that callers pass as type, and values are the JAXB root
	 * classes used to build a JAXBContext for unmarshalling. A key that is absent yields null from
	 * getJaxbXmlFromClassification. Keys are case-sensitive. Two of them, "DataElementNames" and
	 * "DataElements", are plural, while the rest are singular.
	 */
	private static Map<String, Class> classificationMap = new HashMap<String, Class>();

	/**
	 * if adding new version, check usage of this type!
	 */
	static {

		// The map holds twenty classifications, but createBean turns only twelve of them into
		// beans. The others resolve to a JAXB class but make constructBean return null; they are
		// read only through the dedicated entry points.
		classificationMap.put("Application", XMLApplication.class);
		classificationMap.put("BusinessProduct", XMLBusinessProduct.class);
		classificationMap.put("CardOperation", XMLCardOperation.class);
		classificationMap.put("ClassifiedSecurityDataElement", XMLClassifiedSecurityDataElement.class);
		classificationMap.put("DataContext", XMLDataContext.class);
		classificationMap.put("DataElementNames", XMLDataElementName.class);
		classificationMap.put("DataElements", XMLDataElement.class);
		classificationMap.put("DataFunction", XMLDataFunction.class);
		classificationMap.put("DeploymentConfiguration", XMLDeploymentConfiguration.class);
		classificationMap.put("ExtensionProfile", XMLExtensionProfile.class);
		classificationMap.put("FullComponentSpecification", XMLFullComponentSpecification.class);
		classificationMap.put("OperationExtensionProfile", XMLOperationExtensionProfile.class);
		classificationMap.put("OS", XMLOS.class);
		classificationMap.put("PlatformSpecificData", XMLPlatformSpecificData.class);
		classificationMap.put("PlatformType", XMLPlatformType.class);
		classificationMap.put("PMAProduct", XMLPMAProduct.class);
		classificationMap.put("PMAProductPart", XMLPMAProductPart.class);
		classificationMap.put("Processor", XMLProcessor.class);
		classificationMap.put("SourcedFunction", XMLSourcedFunction.class);
		classificationMap.put("UnclassifiedSecurityDataElement", XMLUnclassifiedSecurityDataElement.class);


	}


	/**
	 * Unmarshals one document of the given classification and converts it to a bean. A type that
	 * is mapped but not handled by createBean gives null rather than an exception. Every failure
	 * that is not a JAXBException is logged and rethrown as IllegalConstructionException carrying
	 * the type. The stream is never closed here, so the caller keeps ownership of it.
	 */
	public ConfigBean constructBean(InputStream inputStream, String type) throws IllegalConstructionException {
		ConfigBean bean = null;
		try {

			// The stream must really be a FileInputStream. Any other stream fails this cast, and
			// the generic catch below turns that failure into an IllegalConstructionException.
			FileInputStream fileInputStream = (FileInputStream) inputStream;

			// A new context is built on every call, for the one root class mapped to this type.
			JAXBContext jaxbContext = JAXBContext.newInstance(getJaxbXmlFromClassification(type));

			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();

			// The parse goes through createSecureSource rather than the raw stream. The result is
			// cast to the shared JAXB base type so that createBean can take any classification.
			Jaxb1eaMarshallableObject xmlObject = (Jaxb1eaMarshallableObject) unMarshaller.unmarshal(createSecureSource(fileInputStream));

			bean = createBean(xmlObject, type);

		} catch (JAXBException x) {
			logger.error("Error constructing bean", x);
			// For failures from createSecureSource, the linked exception is the wrapped
			// parser-setup exception, so its message is what reaches the caller. The full
			// JAXBException is only logged.
			throw new IllegalConstructionException("Error constructing bean " + type + " : " + x.getLinkedException().getMessage());
		} catch (Exception e) {
			logger.error("Error constructing bean XMLPMAConverter.constructBean()", e);
			throw new IllegalConstructionException("Type: "+type+" : "+e.getMessage());
		}
		// Reached only on success, because every failure path has already thrown.
		logger.trace("Exit constructBean(...)");

		return bean;
	}

	/**
	 * Converts an InputStream of XML into an array of DataElementBeans
	 * @param inputStream
	 * @return
	 * @throws IllegalConstructionException
	 */
	public DataElementBean[] constructPlatformSpecificData(InputStream inputStream) throws IllegalConstructionException {
		logger.trace("Enter constructPlatformSpecificData()");
		FileInputStream fileInputStream=null;
		try {
			// Only a FileInputStream is accepted. Another stream type throws ClassCastException,
			// which is not caught here and reaches the caller unwrapped.
			fileInputStream = (FileInputStream) inputStream;

			// create the JaxbContext
			JAXBContext jaxbContext = JAXBContext.newInstance(getJaxbXmlFromClassification("PlatformSpecificData"));

			// Create the unmarshaller
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();

			// unmarshal the data
			XMLPlatformSpecificData xmlPlatformSpecificData = (XMLPlatformSpecificData) unMarshaller.unmarshal(createSecureSource(fileInputStream));

			// Only the plain data elements are converted. createDataElementsArray ignores any
			// unclassified security data elements in the document, and returns null if the
			// document has no platform-specific data.
			return createDataElementsArray(xmlPlatformSpecificData);

		} catch (JAXBException jaxbException) {
			// The stack trace goes to standard error, and only the message is kept in the thrown
			// exception.
			jaxbException.printStackTrace();
			throw new IllegalConstructionException("constructPlatformSpecificData exception:" + jaxbException.getMessage());
		}
	}

	/**
	 * Opens, parses and closes the given file itself. The finally block closes the file even on
	 * failure and ignores a failed close. Each of the seven lists in the document becomes a
	 * ValueTypeBean array through createValueBeanArray, which tells the entries apart by their
	 * runtime class. Any failure, JAXB or other, prints its stack trace and becomes an
	 * IllegalConstructionException with the cause's message.
	 */
	public static DeploymentConfigurationBean constructDeploymentConfiguration(File input) throws IllegalConstructionException {
		logger.trace("Enter constructDeploymentConfiguration()");
		DeploymentConfigurationBean dcBean = null;
		FileInputStream fis = null;
		try {
			// Unlike constructBean, this method opens its own stream from the file, which is why
			// it also closes it.
			fis = new FileInputStream(input);
			JAXBContext jaxbContext = JAXBContext.newInstance(getJaxbXmlFromClassification("DeploymentConfiguration"));
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			XMLDeploymentConfiguration xmlDeploymentConfiguration = (XMLDeploymentConfiguration) unMarshaller.unmarshal(createSecureSource(fis));

			// The bean is created only after a successful unmarshal, so a failure never returns a
			// partly filled configuration.
			dcBean = new DeploymentConfigurationBean();
			dcBean.setBuilder(createValueBeanArray(xmlDeploymentConfiguration.getBuilder()));
			dcBean.setCardBroker(createValueBeanArray(xmlDeploymentConfiguration.getCardBroker()));
			dcBean.setCardOperation(createValueBeanArray(xmlDeploymentConfiguration.getCardOperation()));
			dcBean.setDataSource(createValueBeanArray(xmlDeploymentConfiguration.getDataSource()));
			dcBean.setPackager(createValueBeanArray(xmlDeploymentConfiguration.getPackager()));
			dcBean.setDataFunction(createValueBeanArray(xmlDeploymentConfiguration.getDataFunction()));
			dcBean.setSecurityDataSetTemplate(createValueBeanArray(xmlDeploymentConfiguration.getSecurityDataSetTemplate()));

		} catch (JAXBException jaxbException) {
			jaxbException.printStackTrace();
			throw new IllegalConstructionException("constructDeploymentConfiguration exception:" + jaxbException.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalConstructionException("constructDeploymentConfiguration exception:" + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
		logger.trace("Exit constructDeploymentConfiguration()");
		return dcBean;
	}



	/**
	 * Generates an array of value Beans and performs a runtime cast (without a check) to
	 * put the elements in the correct Bean implementation (CardOperation, CardBroker, etc)
	 * @param valueType
	 * @return
	 * @throws IllegalConstructionException
	 */
	private static ValueTypeBean[] createValueBeanArray(List valueType) throws IllegalConstructionException {
		ArrayList al = new ArrayList();
		// The nine constructor slots are positional: name, explanation or description, a third
		// string, then data types, required inputs, input parameters, output parameters, security
		// data definitions and EMV values. Each kind fills only the list slots it owns and leaves
		// the rest null. Card brokers, data sources and card operations fill no list at all.
		// Entries of any other class are skipped without notice, and an empty list gives an empty
		// array.
		for (int i=0; i < valueType.size(); i++) {
			Object obj = valueType.get(i);
			if (obj instanceof XMLBuilder) {
				XMLBuilder xmlBuilder = (XMLBuilder) obj;
				ValueTypeBean vtb = new ValueTypeBean
				(xmlBuilder.getName(),
						xmlBuilder.getExplanation(),
						"",
						createTypeBeanArray(xmlBuilder.getDataType()),
						null,
						null,
						null,
						null,
						null);
				al.add(vtb);
			} else if (obj instanceof XMLCardBroker) {
				XMLCardBroker xmlCardBroker = (XMLCardBroker) obj;
				ValueTypeBean vtcb = new ValueTypeBean
				(xmlCardBroker.getName(),
						xmlCardBroker.getExplanation(),
						"",
						null,
						null,
						null,
						null,
						null,
						null);
				al.add(vtcb);
			} else if (obj instanceof XMLDataSource) {
				XMLDataSource xmlDataSource = (XMLDataSource) obj;
				ValueTypeBean vtds = new ValueTypeBean
				(xmlDataSource.getName(),
						xmlDataSource.getExplanation(),
						"",
						null,
						null,
						null,
						null,
						null,
						null);
				al.add(vtds);
			} else if (obj instanceof XMLPackager) {
				XMLPackager xmlPackager = (XMLPackager) obj;
				// Packagers put their SDS destination in the third slot and their required inputs
				// in the fifth slot. Most other kinds put an empty string in the third slot.
				ValueTypeBean vtp = new ValueTypeBean
				(xmlPackager.getName(),
						xmlPackager.getExplanation(),
						xmlPackager.getSDSDestination(),
						null,
						createTypeBeanArray(xmlPackager.getRequiredInput()),
						null,
						null,
						null,
						null);
				al.add(vtp);
			} else if (obj instanceof DCCardOperation) {
				DCCardOperation xmlCO = (DCCardOperation) obj;
				ValueTypeBean vtCO = new ValueTypeBean
				(xmlCO.getName(),
						xmlCO.getExplanation(),
						"",
						null,
						null,
						null,
						null,
						null,
						null);
				al.add(vtCO);
			} else if (obj instanceof DCDataFunction) {
				DCDataFunction xmlDF = (DCDataFunction) obj;
				// For data functions, the timeout string takes the third slot and both parameter
				// lists are converted. This is the only kind that fills two list slots.
				ValueTypeBean vtDF = new ValueTypeBean
				(xmlDF.getName(),
						xmlDF.getDescription(),
						xmlDF.getTimeOut(),
						null,
						null,
						createTypeBeanArray(xmlDF.getInputParameter()),
						createTypeBeanArray(xmlDF.getOutputParameter()),
						null,
						null);
				al.add(vtDF);
			} else if (obj instanceof DCSecurityDataSetTemplate) {

				DCSecurityDataSetTemplate xmlSD = (DCSecurityDataSetTemplate) obj;
				// Security data set templates and EMV entries pass null, not an empty string, as
				// the third slot.
				ValueTypeBean vtSD = new ValueTypeBean
				(xmlSD.getName(),
						xmlSD.getDescription(),
						null,
						null,
						null,
						null,
						null,
						createTypeBeanArray(xmlSD.getSecurityDataDefinition()),
						null);
				al.add(vtSD);
			} else if (obj instanceof EMV) {

				EMV emvSD = (EMV) obj;
				// EMV values arrive as plain strings. createTypeBeanArray turns each one into a
				// TypeBean whose name is the value and whose type is empty.
				ValueTypeBean vtSD = new ValueTypeBean
				(emvSD.getName(),
						emvSD.getDescription(),
						null,
						null,
						null,
						null,
						null,
						null,
						createTypeBeanArray(emvSD.getValue()));

				al.add(vtSD);

			}
		}
		return (ValueTypeBean[])al.toArray(new ValueTypeBean[al.size()]);
	}

	/**
	 * very similar to createValueBeanArray
	 * @param allType
	 * @return
	 * @throws IllegalConstructionException
	 */
	private static TypeBean[] createTypeBeanArray(List allType) throws IllegalConstructionException {
		ArrayList al = new ArrayList();
		for (int i=0; i < allType.size(); i++){
			Object obj = allType.get(i);
			// Each recognised element becomes a TypeBean of name and type. Kinds that carry only
			// one of the two fill the other with an empty string. For example, a DataType gives
			// name "" and its type, and a RequiredInput gives its input as name and type "".
			// Unrecognised entries are dropped.
			if (obj instanceof DataType) {
				DataType dataType = (DataType) obj;
				TypeBean tb = new TypeBean("", dataType.getType());
				al.add(tb);
			} else if (obj instanceof RequiredInput) {
				RequiredInput requiredInput = (RequiredInput) obj;
				TypeBean tb = new TypeBean(requiredInput.getInput(), "");
				al.add(tb);
			} else if (obj instanceof InputParameter) {
				InputParameter input = (InputParameter) obj;
				TypeBean tb = new TypeBean(input.getName(), input.getType());
				al.add(tb);
			} else if (obj instanceof OutputParameter) {
				OutputParameter output = (OutputParameter) obj;
				TypeBean tb = new TypeBean(output.getName(), output.getType());
				al.add(tb);
			} else if (obj instanceof DCSecurityDataDefinition) {
				DCSecurityDataDefinition securityDataDef = (DCSecurityDataDefinition) obj;
				TypeBean tb = new TypeBean(securityDataDef.getName(), securityDataDef.getType());
				al.add(tb);
			} else if (obj instanceof String) {
				String emvDef = (String) obj;
				TypeBean tb = new TypeBean(emvDef, new String());
				al.add(tb);
			}
		}
		return (TypeBean[])al.toArray(new TypeBean[al.size()]);
	}

	/**
	 * Dispatches on an exact, case-sensitive match of the type string. The cast in each branch
	 * holds because constructBean unmarshalled with the class that classificationMap holds for the
	 * same string. Unmatched types fall through to null.
	 */
	private static ConfigBean createBean (Jaxb1eaMarshallableObject root, String type) throws IllegalConstructionException {
		if (type.equals("OS")) return createOSBean((XMLOS) root);
		if (type.equals("Processor")) return createProcessorBean((XMLProcessor) root);
		if (type.equals("PlatformType")) return createPlatformTypeBean((XMLPlatformType) root);
		if (type.equals("DataFunction")) return createDataFunctionBean((XMLDataFunction) root);
		if (type.equals("SourcedFunction")) return createSourcedFunctionBean((XMLSourcedFunction) root);
		if (type.equals("Application")) return createApplicationBean((XMLApplication) root);
		if (type.equals("PMAProductPart")) return createPMAProductPartBean((XMLPMAProductPart) root);
		if (type.equals("FullComponentSpecification")) return createFCSBean((XMLFullComponentSpecification) root);
		if (type.equals("PMAProduct")) return createPMAProductBean((XMLPMAProduct) root);
		if (type.equals("DataContext")) return createDataContextBean((XMLDataContext) root);
		if (type.equals("CardOperation")) return createCardOperationBean((XMLCardOperation) root);
		if (type.equals("BusinessProduct")) return createBusinessProductBean((XMLBusinessProduct) root);
		return null;
	}

	/**
	 * Marshalls a bean into an XML document
	 * @param bean a ConfigBean subclass
	 * @param output an output stream to put the XML stream in
	 * @throws IllegalConstructionException if a general exception occurs
	 */
	public void constructObject(ConfigBean bean, OutputStream output) throws IllegalConstructionException {
		logger.trace("Enter constructObject( " +bean.getId() + " )");
		// A bean with an unknown classification gives a null root. Marshalling null fails inside
		// validateAndMarshal, so the caller still receives an IllegalConstructionException.
		validateAndMarshal(createXMLFromBean(bean), output);
	}

	/**
	 * Builds a JAXB object from a bean according to its classification
	 * @param bean an instance of a ConfigBean subtype
	 * @return the JAXB object, or null for an unknown classification
	 * @throws IllegalConstructionException if a general error occurs
	 */
	private static Jaxb1eaMarshallableObject createXMLFromBean(ConfigBean bean) throws IllegalConstructionException {
		logger.trace("Enter createXMLFromBean( " + bean.getId() + " )");

		// The branch is chosen from the bean's classification string, not its Java class, so each
		// cast throws ClassCastException if the two disagree. The twelve classifications handled
		// are the same twelve that createBean reads.
		String type = bean.getClassification();
		Jaxb1eaMarshallableObject mre = null;
		if (type.equals("DataContext")) {
			logger.debug("createXMLDataContext: " + type);
			mre = createXMLDataContext((DataContextBean) bean);
		} else if (type.equals("PMAProduct")) {
			logger.debug("createXMLPMAProduct: " + type);
			mre = createXMLPMAProduct((PMAProductBean) bean);
		} else if (type.equals("PMAProductPart")) {
			logger.debug("createXMLPMAProductPart: " + type);
			mre = createXMLPMAProductPart((PMAProductPartBean) bean);
		} else if (type.equals("Application")) {
			logger.debug("createXMLApplication: " + type);
			mre = createXMLApplication((ApplicationBean) bean);
		} else if (type.equals("SourcedFunction")) {
			logger.debug("createXMLSourcedFunction: " + type);
			mre = createXMLSourcedFunction((SourcedFunctionBean) bean);
		} else if (type.equals("DataFunction")) {
			logger.debug("createXMLDataFunction: " + type);
			mre = createXMLDataFunction((DataFunctionBean) bean);
		} else if (type.equals("FullComponentSpecification")) {
			logger.debug("createXMLFCS: " + type);
			mre = createXMLFCS((FullComponentSpecificationBean) bean);
		} else if (type.equals("PlatformType")) {
			logger.debug("createXMLPlatformType: " + type);
			mre = createXMLPlatformType((PlatformTypeBean) bean);
		} else if (type.equals("Processor")) {
			logger.debug("createXMLProcessor: " + type);
			mre = createXMLProcessor((ProcessorBean) bean);
		} else if (type.equals("OS")) {
			logger.debug("createXMLOS: " + type);
			mre = createXMLOS((OSBean) bean);
		} else if (type.equals("CardOperation")) {
			logger.debug("createXMLCardOperation: " + type);
			mre = createXMLCardOperation((CardOperationBean) bean);
		} else if (type.equals("BusinessProduct")) {
			logger.debug("createXMLBusinessProduct: " + type);
			mre = createXMLBusinessProduct((BusinessProductBean) bean);
		} else {
			// An unknown classification is only logged as a warning. Null is returned, and the
			// failure shows up later when marshalling.
			logger.warn("XMLPMAConverter: Waring unknown classification:"+type);
		}
		logger.trace("Exit createXMLFromBean(..)");
		return mre;
	}

	/**
	 * validates a JAXB object against the main schema and marshalls it to XML
	 * @param root the JAXB object to marshal
	 * @param fos OutputStream 
	 * @throws IllegalConstructionException if a general error occurs
	 */
	public static void validateAndMarshal(Jaxb1eaMarshallableObject root, OutputStream fos) throws IllegalConstructionException {
		try {


			// The context lists the twelve root classes that createXMLFromBean can produce, and no
			// others.
			JAXBContext jaxbContext = JAXBContext.newInstance(
					XMLProcessor.class,
					XMLCardOperation.class,
					XMLDataContext.class,
					XMLOS.class,
					XMLDataFunction.class,
					XMLSourcedFunction.class,
					XMLPlatformType.class,
					XMLFullComponentSpecification.class,
					XMLApplication.class,
					XMLPMAProduct.class,
					XMLPMAProductPart.class,
					XMLBusinessProduct.class);


			logger.debug ("RootElement to validate: " + root);
			Marshaller marshaller = jaxbContext.createMarshaller();
			SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			// The leading slash makes getResource look up the schema from the classpath root, not
			// from the package of XMLCardOperation. A missing resource is only logged and does not
			// stop the method at this point.
			String resourceName = "/MainSchema.xsd";
			URL urlOfXsd = XMLCardOperation.class.getResource (resourceName);
			if (urlOfXsd != null) {
				logger.debug ("urlOfXsd: "+urlOfXsd);
			} else {
				logger.error ("Could not retrieve resource "+resourceName);
			}
			Schema schema = sf.newSchema(urlOfXsd);
			// Attaching the schema makes the marshaller validate while it writes. Each problem it
			// finds is reported to the event handler below.
			marshaller.setSchema(schema);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Returning false asks the marshaller to stop. A plain ERROR, such as a schema
			// violation, therefore aborts the write and surfaces as an exception. FATAL_ERROR and
			// WARNING events return true, asking the marshaller to carry on.
			marshaller.setEventHandler(new ValidationEventHandler() {

				public boolean handleEvent(ValidationEvent event) {
					if (event.getSeverity() == ValidationEvent.FATAL_ERROR)        {
						return true;
					} else if (event.getSeverity() == ValidationEvent.ERROR)       {
						return false;
					}
					return true;
				}
			});
			// The output passes through a ReplacerOutputStream wrapped around fos. fos is not
			// closed here, so the caller still owns it.
			marshaller.marshal(root, new ReplacerOutputStream(fos));
			logger.debug("Validation of root Element: marshaller.marshal() done");
		} catch (Exception e) {
			throw new IllegalConstructionException("validateAndMarshal() Exception: "+e.getMessage());
		}
	}



	/**
	 * Each of the seven area elements is dereferenced without a check, so each must be present in
	 * the document. All are read with classification "Area" except the product scope, which uses
	 * "Scope". createXMLDataContext writes them back with the same pairs.
	 */
	private static DataContextBean createDataContextBean(XMLDataContext dataContext) throws IllegalConstructionException {
		DataContextBean bean = new DataContextBean();
		XMLUtilities.setBean(dataContext, bean);

		bean.setAccountArea(XMLUtilities.createVersionBean(dataContext.getAccountArea().getVersion(), "Area"));
		bean.setBillArea(XMLUtilities.createVersionBean(dataContext.getBillArea().getVersion(), "Area"));
		bean.setCardAndRequestArea(XMLUtilities.createVersionBean(dataContext.getCardAndRequestArea().getVersion(), "Area"));
		bean.setCardholderArea(XMLUtilities.createVersionBean(dataContext.getCardholderArea().getVersion(), "Area"));
		bean.setProductScope(XMLUtilities.createVersionBean(dataContext.getProductScope().getVersion(), "Scope"));
		bean.setSLAArea(XMLUtilities.createVersionBean(dataContext.getSLAArea().getVersion(), "Area"));
		bean.setSecurityDataArea(XMLUtilities.createVersionBean(dataContext.getSecurityDataArea().getVersion(), "Area"));

		return bean;
	}

	/**
	 * Processors, operating systems and card operations have no nested elements handled here, so
	 * the XMLUtilities.setBean call is their whole conversion.
	 */
	private static ProcessorBean createProcessorBean(XMLProcessor proc) throws IllegalConstructionException {
		ProcessorBean bean = new ProcessorBean();
		XMLUtilities.setBean(proc, bean);
		return bean;
	}

	/**
	 * Mirror of createProcessorBean for writing, through XMLUtilities.setXML. OS and card
	 * operation writers follow the same pattern.
	 */
	private static XMLProcessor createXMLProcessor(ProcessorBean bean ) throws IllegalConstructionException {
		XMLProcessor proc = new XMLProcessor();
		XMLUtilities.setXML(bean, proc);
		return proc;
	}

	private static OSBean createOSBean(XMLOS os) throws IllegalConstructionException {
		OSBean bean = new OSBean();
		XMLUtilities.setBean(os, bean);
		return bean;
	}

	private static XMLOS createXMLOS(OSBean bean) throws IllegalConstructionException {
		XMLOS os = new XMLOS();
		XMLUtilities.setXML(bean, os);
		return os;
	}

	/**
	 * Platform-specific data is optional, and when present only its plain data elements are read.
	 * The adding and deleting name lists, the processor and OS references and the extension
	 * profile are dereferenced without checks, so they must be present.
	 */
	private static PlatformTypeBean createPlatformTypeBean(XMLPlatformType pt) throws IllegalConstructionException {

		PlatformTypeBean bean = new PlatformTypeBean();
		XMLUtilities.setBean(pt, bean);

		if(pt.getPlatformSpecificData() != null)
			bean.setPlatformSpecificData(createElementsArray(pt.getPlatformSpecificData().getDataElements()));

		bean.setNewAddingDataRequired(createElementNamesArray(pt.getNewAddingDataRequired().getDataElementNames()));
		bean.setNewDeletingDataRequired(createElementNamesArray(pt.getNewDeletingDataRequired().getDataElementNames()));

		// Version references are tagged with the classification they point to, here "Processor"
		// and "OS". createXMLPlatformType writes them back with the same strings.
		bean.setProcessor(XMLUtilities.createVersionBean(pt.getProcessor().getVersion(), "Processor"));
		bean.setOS(XMLUtilities.createVersionBean(pt.getOS().getVersion(), "OS"));
		XMLExtensionProfile extProf = pt.getExtensionProfile();
        bean.setExtensionProfile(createExtensionProfileBean(extProf));
		return bean;
	}

	/**
	 * All seven area elements are always written. The security data area is the only one that
	 * accepts a missing version on the bean; in that case it is written without one.
	 */
	private static XMLDataContext createXMLDataContext(DataContextBean bean) throws IllegalConstructionException {
		XMLDataContext dataContext = new XMLDataContext();
		XMLUtilities.setXML(bean, dataContext);
		AccountArea accountArea = new AccountArea();
		accountArea.setVersion(XMLUtilities.createXMLVersion(bean.getAccountArea(), "Area"));
		dataContext.setAccountArea(accountArea);

		BillArea billArea = new BillArea();
		billArea.setVersion(XMLUtilities.createXMLVersion(bean.getBillArea(), "Area"));
		dataContext.setBillArea(billArea);

		CardAndRequestArea cardAndRequestArea = new CardAndRequestArea();
		cardAndRequestArea.setVersion(XMLUtilities.createXMLVersion(bean.getCardAndRequestArea(), "Area"));
		dataContext.setCardAndRequestArea(cardAndRequestArea);

		CardholderArea cardholderArea = new CardholderArea();
		cardholderArea.setVersion(XMLUtilities.createXMLVersion(bean.getCardholderArea(), "Area"));
		dataContext.setCardholderArea(cardholderArea);

		ProductScope productScope = new ProductScope();
		productScope.setVersion(XMLUtilities.createXMLVersion(bean.getProductScope(), "Scope"));
		dataContext.setProductScope(productScope);

		SLAArea slaArea = new SLAArea();
		slaArea.setVersion(XMLUtilities.createXMLVersion(bean.getSLAArea(), "Area"));
		dataContext.setSLAArea(slaArea);

		SecurityDataArea securityDataArea = new SecurityDataArea();
		if(bean.getSecurityDataArea() != null)
			securityDataArea.setVersion(XMLUtilities.createXMLVersion(bean.getSecurityDataArea(), "Area"));
		dataContext.setSecurityDataArea(securityDataArea);

		return dataContext;
	}

	/**
	 * Platform-specific data and both name lists are always written, even when empty, and each is
	 * sorted by name. The platform-specific array must be non-null because createElementsList
	 * loops over it without a check. Null name arrays are allowed.
	 */
	private static XMLPlatformType createXMLPlatformType(PlatformTypeBean bean) throws IllegalConstructionException {
		XMLPlatformType pt = new XMLPlatformType();
		XMLUtilities.setXML(bean, pt);

		XMLPlatformSpecificData psd = new XMLPlatformSpecificData();
		createElementsList(bean.getPlatformSpecificData(), psd.getDataElements());
		pt.setPlatformSpecificData(psd);

		NewAddingDataRequired nadr = new NewAddingDataRequired();
		createElementNamesList(bean.getNewAddingDataRequired(), nadr.getDataElementNames());
		pt.setNewAddingDataRequired(nadr);

		NewDeletingDataRequired nddr = new NewDeletingDataRequired();
		createElementNamesList(bean.getNewDeletingDataRequired(), nddr.getDataElementNames());
		pt.setNewDeletingDataRequired(nddr);

		ProcessorVersion ptp = new ProcessorVersion();
		ptp.setVersion(XMLUtilities.createXMLVersion (bean.getProcessor(), "Processor"));
		pt.setProcessor(ptp);

		OSVersion ptos = new OSVersion();
		ptos.setVersion(XMLUtilities.createXMLVersion (bean.getOS(), "OS"));
		pt.setOS(ptos);
		
		// A null packager name is written as an empty string rather than leaving the element
		// unset.
		if (bean.getPackagerName() == null) {
			pt.setPackagerName("");
		} else {
			pt.setPackagerName(bean.getPackagerName());
		}

		pt.setExtensionProfile(createExtensionProfile(bean.getExtensionProfile()));
		return pt;
	}

	/**
	 * Plain and unclassified security data elements are merged into one array, plain ones first.
	 * For 3 plain and 2 unclassified elements, the array has length 5 and the unclassified ones
	 * sit at indexes 3 and 4. On writing they are split again by value type and sorted, so this
	 * order is not kept in the XML.
	 */
	private static FullComponentSpecificationBean createFCSBean(XMLFullComponentSpecification fcs) throws IllegalConstructionException {
		FullComponentSpecificationBean bean = new FullComponentSpecificationBean();
		XMLUtilities.setBean(fcs, bean);

		XMLPlatformSpecificData psd = fcs.getPlatformSpecificData();

		DataElementBean[] de = createElementsArray(psd.getDataElements());
		DataElementBean[] uds = createElementsArray(psd.getUnclassifiedSecurityDataElement());
		DataElementBean[] allDataElements = new DataElementBean[de.length + uds.length];

		System.arraycopy(de,0,allDataElements,0,de.length);
		System.arraycopy(uds,0,allDataElements, de.length,uds.length);

		bean.setPlatformSpecificData(allDataElements);

		bean.setPlatformType(XMLUtilities.createVersionBean(fcs.getPlatformType().getVersion(), "PlatformType"));
		XMLExtensionProfile extProf = fcs.getExtensionProfile();
        bean.setExtensionProfile(createExtensionProfileBean(extProf));
		bean.setCardBrokerName(fcs.getCardBrokerName());
		bean.setGPVersion(fcs.getGPVersion());
		bean.setGPIIN(fcs.getGPIIN());

		return bean;
	}

	/**
	 * Every data element goes through createPlatformSpecificData, which routes it to the plain or
	 * the unclassified list by the type of its value. The card broker name is copied as it stands.
	 */
	private static XMLFullComponentSpecification createXMLFCS(FullComponentSpecificationBean bean) throws IllegalConstructionException {
		XMLFullComponentSpecification fcs = new XMLFullComponentSpecification();
		XMLUtilities.setXML(bean, fcs);

		XMLPlatformSpecificData psd = new XMLPlatformSpecificData();
		List psdList = psd.getDataElements();
		List unclassList = psd.getUnclassifiedSecurityDataElement();
		DataElementBean[] deBeans = bean.getPlatformSpecificData();

		createPlatformSpecificData(deBeans, psdList, unclassList);
		fcs.setPlatformSpecificData(psd);

		PlatformTypeVersion fcspt = new PlatformTypeVersion();
		fcspt.setVersion(XMLUtilities.createXMLVersion(bean.getPlatformType(), "PlatformType"));
		fcs.setPlatformType(fcspt);
		fcs.setExtensionProfile(createExtensionProfile(bean.getExtensionProfile()));
		fcs.setCardBrokerName(bean.getCardBrokerName());
		

		// Null GP version and GP IIN values are written as empty strings.
		if (bean.getGPVersion() != null) {
			fcs.setGPVersion(bean.getGPVersion());
		} else {
			fcs.setGPVersion("");	
		}

		if (bean.getGPIIN() != null) {
			fcs.setGPIIN(bean.getGPIIN());
		} else {
			fcs.setGPIIN("");			
		}
		
		
		return fcs;
	}

	/**
	 * The platform list, building data names, platform-specific data and sourced functions are
	 * required, and business functions are optional. The image is converted only when both the
	 * Image element and its Applet element exist. Otherwise the bean's image is left unset.
	 */
	private static ApplicationBean createApplicationBean(XMLApplication app) throws IllegalConstructionException {
		ApplicationBean bean = new ApplicationBean();
		XMLUtilities.setBean(app, bean);

		bean.setNewPlatformsCompatibleWith(
				XMLUtilities.createVersionBeanArray(app.getNewPlatformsCompatibleWith().getVersion(), "PlatformType")
		);

		bean.setNewBuildingDataRequired(createElementNamesArray(app.getNewBuildingDataRequired().getDataElementNames()));
		XMLPlatformSpecificData psd = app.getPlatformSpecificData();
		DataElementBean[] de = createElementsArray(psd.getDataElements());
		DataElementBean[] uds = createElementsArray(psd.getUnclassifiedSecurityDataElement());
		DataElementBean[] allDataElements = new DataElementBean[de.length + uds.length];

		System.arraycopy(de,0,allDataElements,0,de.length);
		System.arraycopy(uds,0,allDataElements, de.length,uds.length);

		bean.setPlatformSpecificData(allDataElements);
		if (app.getBusinessFunctions()!=null) {
			bean.setEspBusinessFunctions(createEspBusinessFunctionsList(app.getBusinessFunctions().getBusinessFunction()));
		}

		ImageBean img = new ImageBean();
		List<ImageElements> imgElements = new ArrayList<ImageElements>();
		ApplicationImage applicationImage = app.getImage();
		if(applicationImage != null)
		{
			Applet applet = app.getImage().getApplet();
			if(applet != null)
			{
				VersionBean appletRef = null;
				AppletCode appletCode = app.getImage().getApplet().getAppletCode();
				// A version reference, when present, is read with classification "Application" and
				// becomes the applet code reference.
				XMLVersion appletXmlVersion = app.getImage().getApplet().getVersion();
				if(appletXmlVersion != null)
				{
					//create appletRef
					appletRef = XMLUtilities.createVersionBean(appletXmlVersion, "Application");
				}
				//if both appletRef and appletCode exists throw error
				if((appletCode != null) && (appletRef != null))
				{
					throw new IllegalConstructionException("Only one AppletCode or one Version element is allowed");
				}
				//if neither exists throw error
				if((appletCode == null) && (appletRef == null) )
				{
					throw new IllegalConstructionException("Either one AppletCode or one AppletCodeReference elements is needed");
				}

				// After the two checks, exactly one source is set on the image: inline code
				// becomes the bytes, or the version becomes the applet code reference. The other
				// is left null.
				if(appletCode == null)
				{
					//no appletCode
					img.setBytes(null);
				}
				else
				{
					img.setBytes(appletCode.getCode());
				}
				img.setAppletCode(appletRef);
				//add image elements 
				imgElements = applicationImage.getImageElements();
				img.setImageElements(createImageDataElementsArray(imgElements));
				img.setAid(applicationImage.getAID());
				img.setPreloaded(applicationImage.isIsAppletPreloaded());
				img.setRemoveable(applicationImage.isIsAppletRemoveable());
				img.setAppletType(applicationImage.getAppletType());
				
				bean.setImage(img);
			}
		}

		// Sourced functions are read as version references classified "SourcedFunction". The
		// element is dereferenced without a check, so it must be present.
		bean.setSourcedFunctions(
				XMLUtilities.createVersionBeanArray(app.getSourcedFunctions().getVersion(), "SourcedFunction")
		);
		XMLExtensionProfile extProf = app.getExtensionProfile();
        bean.setExtensionProfile(createExtensionProfileBean(extProf));
		bean.setReturnBlockName(app.getReturnBlockName());
		return bean;
	}

	/**
	 * extProf is dereferenced without a check, so every document read through this path must hold
	 * an extension profile. A missing common data supply leaves that bean field unset.
	 */
	private static ExtensionProfileBean createExtensionProfileBean(XMLExtensionProfile extProf) throws IllegalConstructionException
    {
        ExtensionProfileBean bean = new ExtensionProfileBean();
        CommonDataSupply commonSupply = extProf.getCommonDataSupply();
        if (commonSupply != null) {
            bean.setCommonDataSupply(XMLUtilities.createVersionBeanArray(commonSupply.getVersion(), "SourcedFunction"));
        }
        List opExtProfs = extProf.getOperationExtensionProfile();
        Vector opExtProfiles = new Vector();
        // Operation profiles are converted in document order into a Vector and then copied into a
        // typed array. An empty list gives an empty array.
        for (Iterator itr = opExtProfs.iterator(); itr.hasNext();) {
            opExtProfiles.add(createOperationExtensionProfileBean((XMLOperationExtensionProfile)itr.next()));
        }
        bean.setOperationExtensionProfiles((OperationExtensionProfileBean[])opExtProfiles.toArray(new OperationExtensionProfileBean[opExtProfiles.size()]));
        return bean;
    }

    /**
     * The supported operation and the data supply are required. Data requirements are optional and
     * stay null when absent. Operations use classification "CardOperation", and supplies and
     * requirements use "SourcedFunction".
     */
    private static OperationExtensionProfileBean createOperationExtensionProfileBean(XMLOperationExtensionProfile opExtProf) throws IllegalConstructionException
    {
        OperationExtensionProfileBean bean = new OperationExtensionProfileBean();
        opExtProf.getDataSupply();
        VersionBean operation = XMLUtilities.createVersionBean(opExtProf.getSupportedOperation().getVersion(), "CardOperation");
        VersionBean[] supply = XMLUtilities.createVersionBeanArray(opExtProf.getDataSupply().getVersion(), "SourcedFunction");
        VersionBean requirements = null;
        if(opExtProf.getDataRequirements() != null)
        	requirements = XMLUtilities.createVersionBean(opExtProf.getDataRequirements().getVersion(), "SourcedFunction");
        bean.setSupportedOperation(operation);
        bean.setDataRequirements(requirements);
        bean.setDataSupply(supply);
        return bean;
    }
	
	private static CardOperationBean createCardOperationBean(XMLCardOperation op) throws IllegalConstructionException {
		CardOperationBean bean = new CardOperationBean();
		XMLUtilities.setBean(op, bean);
		return bean;

	}

	/**
	 * Overload for element types whose platform-specific data has no classified list. It passes
	 * null for that list.
	 */
	private static void createPlatformSpecificData(DataElementBean[] deBeans, List psdList, List unclassList)
	throws IllegalConstructionException {
		createPlatformSpecificData(deBeans, psdList, unclassList, null);
	}

	/**
	 * Routes each bean by the runtime type of its value. A SecurityDataSetGroupBean becomes an
	 * unclassified security element, a ClassifiedSecurityDataSetGroupBean becomes a classified
	 * one, and anything else becomes a plain data element through createElement. After the loop,
	 * each output list is sorted by element name, so the XML order is fixed whatever the order of
	 * deBeans. classList may be null, and then it is not sorted.
	 */
	private static void createPlatformSpecificData(DataElementBean[] deBeans, List psdList, List unclassList, List classList)
	throws IllegalConstructionException {

		for(int x = 0; x < deBeans.length; x++){
			DataElementBean deBean = deBeans[x];
			Object obj = deBean.getValue();
			if(obj instanceof SecurityDataSetGroupBean){
				SecurityDataSetGroupBean usdslBean = (SecurityDataSetGroupBean) obj;
				XMLUnclassifiedSecurityDataElement xUnclassElement = new XMLUnclassifiedSecurityDataElement();
				xUnclassElement.setName(deBean.getName());
				List listOfSecurityDataSets = xUnclassElement.getSecurityDataSet();
				setXMLSecurityDataSetList(listOfSecurityDataSets, usdslBean);
				unclassList.add(xUnclassElement);
			} else if (obj instanceof ClassifiedSecurityDataSetGroupBean) {
				ClassifiedSecurityDataSetGroupBean csdslBean = (ClassifiedSecurityDataSetGroupBean) obj;
				XMLClassifiedSecurityDataElement xClassElement = new XMLClassifiedSecurityDataElement();
				xClassElement.setName(deBean.getName());
				List listOfClassifiedElements = xClassElement.getClassifiedElement();
				SecurityDataSetGroupBean[] csdseBeans = csdslBean.getSecurityDataSetGroups();
				for (int z = 0; z < csdseBeans.length; z++) {
					SecurityDataSetGroupBean csdseb = csdseBeans[z];
					XMLClassifiedElement xClassifiedElement = new XMLClassifiedElement();
					xClassifiedElement.setClassifier(csdseb.getName());
					List listOfSecurityDataSets = xClassifiedElement.getSecurityDataSet();
					setXMLSecurityDataSetList(listOfSecurityDataSets, csdseb);
					listOfClassifiedElements.add(xClassifiedElement);
				}

				// Classifiers are sorted within each classified element. For example, "b", "a",
				// "c" are written as "a", "b", "c". String.compareTo orders by character code, so
				// uppercase letters sort before lowercase.
				Collections.sort(listOfClassifiedElements, new  Comparator() {
					public int compare(Object o1, Object o2) {
						return ((XMLClassifiedElement)o1).getClassifier().compareTo(((XMLClassifiedElement)o2).getClassifier());
					}
				});
				// The classified element joins classList only after its classifiers are filled and
				// sorted.
				classList.add (xClassElement);
			} else {
				XMLDataElement de = createElement(deBean);
				psdList.add(de);
			}
		}// end for


		// The sort covers the whole list, including any entries the caller added before this call.
		Collections.sort(psdList, new  Comparator() {
			public int compare(Object o1, Object o2) {
				return ((XMLDataElement)o1).getName().compareTo(((XMLDataElement)o2).getName());
			}
		});


		Collections.sort(unclassList, new  Comparator() {
			public int compare(Object o1, Object o2) {
				return ((XMLUnclassifiedSecurityDataElement)o1).getName().compareTo(((XMLUnclassifiedSecurityDataElement)o2).getName());
			}
		});

		if (classList != null) {
			Collections.sort(classList, new  Comparator() {
				public int compare(Object o1, Object o2) {
					return ((XMLClassifiedSecurityDataElement)o1).getName().compareTo(((XMLClassifiedSecurityDataElement)o2).getName());
				}
			});
		}


	}



	/**
	 * Versions are sorted in place, in the array the group bean returns, by VersionBean's natural
	 * order. Each one is then wrapped in a SecurityDataSetVersion with classification
	 * "SecurityDataSet".
	 */
	private static void setXMLSecurityDataSetList(List xmlList, SecurityDataSetGroupBean groupBean) 
	throws IllegalConstructionException {
		VersionBean[] sets = groupBean.getSecurityDataSets();
		Arrays.sort(sets);
		for (int y = 0; y < sets.length; y++) {
			VersionBean set = sets[y];
			XMLVersion v = XMLUtilities.createXMLVersion(set, "SecurityDataSet");
			SecurityDataSetVersion xmlSet = new SecurityDataSetVersion();
			xmlSet.setVersion(v);
			xmlList.add(xmlSet);
		}
	}

	/**
	 * The bean's image must be set, because it is dereferenced without a check. Its applet is
	 * written with inline code, a version reference, or both, depending on what the image holds. A
	 * null sourced-function array leaves the SourcedFunctions element out of the output.
	 */
	private static XMLApplication createXMLApplication(ApplicationBean bean) throws IllegalConstructionException {
		XMLApplication app = new XMLApplication();
		XMLUtilities.setXML(bean, app);

		XMLPlatformSpecificData psd = new XMLPlatformSpecificData();
		List psdList = psd.getDataElements();
		List unclassList = psd.getUnclassifiedSecurityDataElement();
		DataElementBean[] deBeans = bean.getPlatformSpecificData();

		createPlatformSpecificData(deBeans, psdList, unclassList);

		app.setPlatformSpecificData(psd);

		NewBuildingDataRequired nbdr = new NewBuildingDataRequired();
		createElementNamesList(bean.getNewBuildingDataRequired(), nbdr.getDataElementNames());
		app.setNewBuildingDataRequired(nbdr);

		ApplicationImage img = new ApplicationImage();
		Applet applet = new Applet();
		if(bean.getImage().getBytes() != null)
		{
			AppletCode appletCode = new AppletCode();
			appletCode.setCode(bean.getImage().getBytes());
			applet.setAppletCode(appletCode);
		}
		VersionBean appletReferenceVer = bean.getImage().getAppletCode();
		if(appletReferenceVer != null)
		{
			XMLVersion appletCodeReference = XMLUtilities.createXMLVersion(appletReferenceVer, "Application");
			applet.setVersion(appletCodeReference);
		}
		img.setApplet(applet);

		// Each image element is copied field by field into a new ImageElements through
		// XMLUtilities.setObject, in array order.
		for(int i=0;i<bean.getImage().getImageElements().length;i++)
		{
			ImageElements appImgEl = new ImageElements();
			//	Use XMLUtilities to fill in ImageElements
			XMLUtilities.setObject(bean.getImage().getImageElements()[i], appImgEl);
			img.getImageElements().add(appImgEl);
		}
		img.setAID(bean.getImage().getAid());
		img.setIsAppletPreloaded(bean.getImage().getPreloaded());
		img.setIsAppletRemoveable(bean.getImage().getRemoveable());
		img.setAppletType(bean.getImage().getAppletType());
		app.setImage(img);

		NewPlatformsCompatibleWith npcw = new NewPlatformsCompatibleWith();
		// The null check sits in the loop condition, so a null array writes an empty
		// NewPlatformsCompatibleWith element.
		for (int i=0; (bean.getNewPlatformsCompatibleWith()!=null) && (i < bean.getNewPlatformsCompatibleWith().length); i++) {
			npcw.getVersion().add(XMLUtilities.createXMLVersion (bean.getNewPlatformsCompatibleWith()[i], "PlatformType"));
		}
		app.setNewPlatformsCompatibleWith(npcw);

		SourcedFunctions sfs = new SourcedFunctions();
		if(bean.getSourcedFunctions() != null) {
			XMLUtilities.createXMLVersionArray(bean.getSourcedFunctions(), sfs.getVersion(), "SourcedFunction");
			app.setSourcedFunctions(sfs);
		}
		app.setExtensionProfile(createExtensionProfile(bean.getExtensionProfile()));
		app.setReturnBlockName(bean.getReturnBlockName());
		return app;

	}

	private static XMLCardOperation createXMLCardOperation(CardOperationBean bean) throws IllegalConstructionException {
		XMLCardOperation op = new XMLCardOperation();
		XMLUtilities.setXML(bean, op);
		return op;
	}

	/**
	 * The supported operation, the data supply and the data requirements are each written only
	 * when the bean holds them. An element the bean lacks is left unset.
	 */
	private static XMLOperationExtensionProfile createOperationExtensionProfile (OperationExtensionProfileBean bean) throws IllegalConstructionException {
		XMLOperationExtensionProfile op = new XMLOperationExtensionProfile();
		VersionBean operationBean = bean.getSupportedOperation();

		if (operationBean != null) {
			XMLVersion v = XMLUtilities.createXMLVersion(operationBean, "CardOperation");
			CardOperationVersion cardOp = new CardOperationVersion();
			cardOp.setVersion(v);
			op.setSupportedOperation(cardOp);
		}

		DataSupply supply = new DataSupply();
		if (bean.getDataSupply() != null) {
			XMLUtilities.createXMLVersionArray(bean.getDataSupply(), supply.getVersion(), "SourcedFunction");
			op.setDataSupply(supply);
		}

		if(bean.getDataRequirements() != null){
			XMLVersion requirementsVersion=XMLUtilities.createXMLVersion(bean.getDataRequirements(), "SourcedFunction");
			DataRequirements dataRequirements= new DataRequirements();
			dataRequirements.setVersion(requirementsVersion);
			XMLUtilities.createXMLVersion(bean.getDataRequirements(), "SourcedFunction");
			op.setDataRequirements(dataRequirements);
		}

		return op;

	}

	/**
	 * The bean must be non-null. A CommonDataSupply element is always written, and it is empty
	 * when the bean has no common supply. Operation profiles are appended in array order, and only
	 * when the array is non-null.
	 */
	private static XMLExtensionProfile createExtensionProfile(ExtensionProfileBean bean) throws IllegalConstructionException
	{
		XMLExtensionProfile extProf = new XMLExtensionProfile();

		CommonDataSupply commonDataSupply = new CommonDataSupply();
		extProf.setCommonDataSupply(commonDataSupply);
		List commonDataSupply_list = extProf.getCommonDataSupply().getVersion();
		VersionBean[] commonDataSupplyBeans = bean.getCommonDataSupply();
		if(commonDataSupplyBeans != null)
		{
			XMLUtilities.createXMLVersionArray(commonDataSupplyBeans,commonDataSupply_list,"SourcedFunction");
		}
		List opExtList = extProf.getOperationExtensionProfile();
		OperationExtensionProfileBean[] opExtProf =bean.getOperationExtensionProfiles();

		if(opExtProf != null)
		{
			for(int x=0; x<opExtProf.length; x++)
			{
				opExtList.add(createOperationExtensionProfile(opExtProf[x]));
			}
		}
		return extProf;
	}

	/**
	 * Three kinds of platform-specific data are merged here: plain first, then unclassified, then
	 * classified. With 2, 1 and 1 of each, the array has length 4 and the classified element sits
	 * at index 3. The part and component lists, both transport key lists and the extension profile
	 * are required.
	 */
	private static PMAProductBean createPMAProductBean(XMLPMAProduct prod) throws IllegalConstructionException  {
		PMAProductBean bean = new PMAProductBean();
		XMLUtilities.setBean(prod, bean);
		// Part references are classified "PMAProductPart", and component references are classified
		// "FullComponentSpecification".
		bean.setMandatoryParts(XMLUtilities.createVersionBeanArray(prod.getMandatoryParts().getVersion(), "PMAProductPart"));
		bean.setOptionalParts(XMLUtilities.createVersionBeanArray(prod.getOptionalParts().getVersion(), "PMAProductPart"));
		bean.setPossibleFullComponents(XMLUtilities.createVersionBeanArray(prod.getPossibleFullComponents().getVersion(), "FullComponentSpecification"));
		
		ProductPlatformSpecificData psd = prod.getPlatformSpecificData();
		
		DataElementBean[] de = createElementsArray(psd.getDataElements());
		DataElementBean[] uds = createElementsArray(psd.getUnclassifiedSecurityDataElement());
		DataElementBean[] cde = createElementsArray(psd.getClassifiedSecurityDataElement());

		DataElementBean[] allDataElements = new DataElementBean[de.length + uds.length + cde.length];

		System.arraycopy(de,0,allDataElements,0,de.length);
		System.arraycopy(uds,0,allDataElements, de.length,uds.length);
		System.arraycopy(cde,0,allDataElements, de.length + uds.length, cde.length);


		bean.setPlatformSpecificData(allDataElements);
		bean.setIssuerTransportKey(createTransportKeyArray(prod.getIssuerTransportKey().getTransportKey()));
		bean.setUploadTransportKey(createTransportKeyArray(prod.getUploadTransportKey().getTransportKey()));
		bean.setReturnBlockName(prod.getReturnBlockName());
		XMLExtensionProfile extProf = prod.getExtensionProfile();
        bean.setExtensionProfile(createExtensionProfileBean(extProf));
		
		//set RetainedPersoDataItems
		String[] retainedItemNames = new String[]{};
		// Absent retained items give an empty array, never null. createXMLPMAProduct relies on
		// this when it passes the array to Arrays.asList.
		if (prod.getRetainedPersoDataItems() != null && prod.getRetainedPersoDataItems().getName() != null){
			retainedItemNames = new String[prod.getRetainedPersoDataItems().getName().size()]; 
			retainedItemNames = prod.getRetainedPersoDataItems().getName().toArray(retainedItemNames);
		}
		bean.setRetainedPersoDataItems(retainedItemNames);
		
		return bean;
	}

	/**
	 * Both the product trail and the test product reference are required. Both are read with
	 * classification "PMAProduct".
	 */
	private static BusinessProductBean createBusinessProductBean(XMLBusinessProduct prod) throws IllegalConstructionException  {
		BusinessProductBean bean = new BusinessProductBean();
		XMLUtilities.setBean(prod, bean);
		bean.setProductTrail(XMLUtilities.createVersionBean(prod.getProductTrail().getVersion(), "PMAProduct"));
		bean.setTestProduct(XMLUtilities.createVersionBean(prod.getTestProduct().getVersion(), "PMAProduct"));
		return bean;
	}

	/**
	 * This is the only writer that supplies a list for classified security data elements. Both
	 * transport key arrays and the retained item array must be non-null, because none of them is
	 * checked here.
	 */
	private static XMLPMAProduct createXMLPMAProduct(PMAProductBean bean) throws IllegalConstructionException  {
		XMLPMAProduct prod = new XMLPMAProduct();
		XMLUtilities.setXML(bean, prod);

		ProductPlatformSpecificData psd = new ProductPlatformSpecificData();
		List psdList = psd.getDataElements();
		List unclassList = psd.getUnclassifiedSecurityDataElement();
		List classList = psd.getClassifiedSecurityDataElement();
		DataElementBean[] deBeans = bean.getPlatformSpecificData();
		
		createPlatformSpecificData(deBeans, psdList, unclassList, classList);
		
		
		prod.setPlatformSpecificData(psd);
		MandatoryParts mp = new MandatoryParts();
		XMLUtilities.createXMLVersionArray(bean.getMandatoryParts(), mp.getVersion(), "PMAProductPart");
		prod.setMandatoryParts(mp);

		OptionalParts op = new OptionalParts();
		XMLUtilities.createXMLVersionArray(bean.getOptionalParts(), op.getVersion(), "PMAProductPart");
		prod.setOptionalParts(op);

		PossibleFullComponents fcs = new PossibleFullComponents();
		XMLUtilities.createXMLVersionArray(bean.getPossibleFullComponents(), fcs.getVersion(), "FullComponentSpecification");
		prod.setPossibleFullComponents(fcs);

		IssuerTransportKey itk = new IssuerTransportKey();
		createTransportKeyList(bean.getIssuerTransportKey(), itk.getTransportKey());
		prod.setIssuerTransportKey(itk);

		UploadTransportKey utk = new UploadTransportKey();
		createTransportKeyList(bean.getUploadTransportKey(), utk.getTransportKey());
		prod.setUploadTransportKey(utk);
		prod.setExtensionProfile(createExtensionProfile(bean.getExtensionProfile()));
		prod.setReturnBlockName(bean.getReturnBlockName());
		
		//set RetainedPersoDataItems
		RetainedPersoDataItems retainedItems = new RetainedPersoDataItems();
		// Retained names are appended in array order, not sorted, unlike most lists in this
		// converter.
		retainedItems.getName().addAll(Arrays.asList(bean.getRetainedPersoDataItems()));
		prod.setRetainedPersoDataItems(retainedItems);
		return prod;
	}

	private static XMLBusinessProduct createXMLBusinessProduct(BusinessProductBean bean) throws IllegalConstructionException  {
		XMLBusinessProduct prod = new XMLBusinessProduct();
		XMLUtilities.setXML(bean, prod);
		ProductTrail trail = new ProductTrail();

		trail.setVersion(XMLUtilities.createXMLVersion(bean.getProductTrail(), "PMAProduct"));
		prod.setProductTrail(trail);

		TestProduct testProduct = new TestProduct();
		testProduct.setVersion(XMLUtilities.createXMLVersion(bean.getTestProduct(), "PMAProduct"));
		prod.setTestProduct(testProduct);

		return prod;
	}

	/**
	 * Plain and unclassified elements are merged as in createFCSBean. Each platform-dependent part
	 * is first copied generically with setObject. Its application, adding, deleting and added-for
	 * references are then mapped by hand, and all four must be present.
	 */
	private static PMAProductPartBean createPMAProductPartBean(XMLPMAProductPart part) throws IllegalConstructionException  {
		PMAProductPartBean bean = new PMAProductPartBean();
		XMLUtilities.setBean(part, bean);

		XMLPlatformSpecificData psd = part.getPlatformSpecificData();
		DataElementBean[] de = createElementsArray(psd.getDataElements());
		DataElementBean[] uds = createElementsArray(psd.getUnclassifiedSecurityDataElement());
		DataElementBean[] allDataElements = new DataElementBean[de.length + uds.length];

		System.arraycopy(de,0,allDataElements,0,de.length);
		System.arraycopy(uds,0,allDataElements, de.length,uds.length);

		bean.setPlatformSpecificData(allDataElements);
		bean.setSourcedFunctions(XMLUtilities.createVersionBeanArray(part.getSourcedFunctions().getVersion(), "SourcedFunction"));
		ArrayList pdpAL = new ArrayList();

		for (int i=0; i < part.getPlatformDependentParts().size(); i++) {
			PlatformDependentPartBean pdpBean = new PlatformDependentPartBean();
			XMLUtilities.setObject((Jaxb1eaMarshallableObject) part.getPlatformDependentParts().get(i), pdpBean);

			PlatformDependentParts pdp = (PlatformDependentParts) part.getPlatformDependentParts().get(i);

			pdpBean.setApplications(XMLUtilities.createVersionBeanArray(pdp.getApplications().getVersion(),"Application"));
			pdpBean.setNewPlatformAddingSourcedFns(XMLUtilities.createVersionBeanArray(pdp.getNewPlatformAddingSourcedFns().getVersion(), "SourcedFunction"));
			pdpBean.setNewPlatformDeletingSourcedFns(XMLUtilities.createVersionBeanArray(pdp.getNewPlatformDeletingSourcedFns().getVersion(), "SourcedFunction"));
			pdpBean.setPlatformAddedFor(XMLUtilities.createVersionBean(pdp.getPlatformAddedFor().getVersion(), "PlatformType"));

			pdpAL.add(pdpBean);

		}

		// A document with no platform-dependent parts gives an empty array.
		PlatformDependentPartBean[] pdpArr = (PlatformDependentPartBean[])pdpAL.toArray(new PlatformDependentPartBean [pdpAL.size()]);
		bean.setPlatformDependentParts(pdpArr);
		XMLExtensionProfile extProf = part.getExtensionProfile();
        bean.setExtensionProfile(createExtensionProfileBean(extProf));
		bean.setReturnBlockName(part.getReturnBlockName());
		return bean;
	}


	/**
	 * Always writes a SourcedFunctions element for the part, holding the bean's sourced functions
	 * when it has any. Null adding or deleting arrays give empty elements.
	 */
	private static XMLPMAProductPart createXMLPMAProductPart(PMAProductPartBean bean) throws IllegalConstructionException  {
		XMLPMAProductPart part = new XMLPMAProductPart();
		XMLUtilities.setXML(bean, part);

		XMLPlatformSpecificData psd = new XMLPlatformSpecificData();
		List psdList = psd.getDataElements();
		List unclassList = psd.getUnclassifiedSecurityDataElement();
		DataElementBean[] deBeans = bean.getPlatformSpecificData();

		createPlatformSpecificData(deBeans, psdList, unclassList);

		part.setPlatformSpecificData(psd);

		SourcedFunctions ppsf = new SourcedFunctions();
		if(bean.getSourcedFunctions() != null) {
			XMLUtilities.createXMLVersionArray(bean.getSourcedFunctions(), ppsf.getVersion(), "SourcedFunction");
		}
		part.setSourcedFunctions(ppsf);

		// The bean's platform-dependent part array must be non-null. The application array and the
		// added-for reference are written without checks.
		for(int i=0; i < bean.getPlatformDependentParts().length; i++ ){

			PlatformDependentParts pdp = new PlatformDependentParts();
			PlatformDependentPartBean pdpBean = bean.getPlatformDependentParts()[i];

			Applications apps = new Applications();

			XMLUtilities.createXMLVersionArray(pdpBean.getApplications(), apps.getVersion(), "Application");
			pdp.setApplications(apps);

			PlatformAddedFor paf = new PlatformAddedFor();
			paf.setVersion(XMLUtilities.createXMLVersion(pdpBean.getPlatformAddedFor(), "PlatformType"));
			pdp.setPlatformAddedFor(paf);

			NewPlatformAddingSourcedFns npasf = new NewPlatformAddingSourcedFns();
			if(pdpBean.getNewPlatformAddingSourcedFns() != null) {
				XMLUtilities.createXMLVersionArray(pdpBean.getNewPlatformAddingSourcedFns(), npasf.getVersion(), "SourcedFunction");
			}
			pdp.setNewPlatformAddingSourcedFns(npasf);

			NewPlatformDeletingSourcedFns npdsf = new NewPlatformDeletingSourcedFns();
			if(pdpBean.getNewPlatformDeletingSourcedFns() != null) {
				XMLUtilities.createXMLVersionArray(pdpBean.getNewPlatformDeletingSourcedFns(), npdsf.getVersion(), "SourcedFunction");
			}
			pdp.setNewPlatformDeletingSourcedFns(npdsf);

			// The technical group id is copied so that the sort below can order the parts.
			pdp.setTechnicalGroupId(bean.getPlatformDependentParts()[i].getTechnicalGroupId());

			part.getPlatformDependentParts().add(pdp);

		}
		// Parts are ordered by ascending technical group id; for example, ids 3, 1, 2 are written
		// as 1, 2, 3. Each part must carry a non-null id, because intValue is called on it.
		Collections.sort(part.getPlatformDependentParts(), new  Comparator() {
			public int compare(Object o1, Object o2) {
				return ((PlatformDependentParts)o1).getTechnicalGroupId().intValue() - ((PlatformDependentParts)o2).getTechnicalGroupId().intValue();
			}
		});

		part.setExtensionProfile(createExtensionProfile(bean.getExtensionProfile()));
		part.setReturnBlockName(bean.getReturnBlockName());
		return part;
	}


	/**
	 * Both the input and the output parameter containers are required. The timeout is copied
	 * separately after them.
	 */
	private static DataFunctionBean createDataFunctionBean(XMLDataFunction df) throws IllegalConstructionException  {
		DataFunctionBean bean = new DataFunctionBean();
		XMLUtilities.setBean(df, bean);
		bean.setInputs(createFormalParameterArray(df.getInputFormalParameters().getFormalParameters()));
		bean.setOutputs(createFormalParameterArray(df.getOutputFormalParameters().getFormalParameters()));
		bean.setTimeoutInMinutes(df.getTimeoutInMinutes());
		return bean;
	}

	/**
	 * Null input or output arrays give empty containers. Parameters are written sorted by name.
	 */
	private static XMLDataFunction createXMLDataFunction(DataFunctionBean bean) throws IllegalConstructionException {
		XMLDataFunction df = new XMLDataFunction();
		XMLUtilities.setXML(bean, df);

		InputFormalParameters in = new InputFormalParameters();
		createFormalParametersList(bean.getInputs(),in.getFormalParameters());
		df.setInputFormalParameters(in);

		OutputFormalParameters out = new OutputFormalParameters();
		createFormalParametersList(bean.getOutputs(), out.getFormalParameters());
		df.setOutputFormalParameters(out);

		df.setTimeoutInMinutes(bean.getTimeoutInMinutes());
		return df;
	}

	/**
	 * Inputs and outputs are converted in document order. The data-function reference is optional
	 * and stays unset when absent.
	 */
	private static SourcedFunctionBean createSourcedFunctionBean(XMLSourcedFunction sf) throws IllegalConstructionException {
		SourcedFunctionBean bean = new SourcedFunctionBean();
		XMLUtilities.setBean(sf, bean);
		bean.setInputs	(createActualInputParameterArray(sf.getActualInputParameters()));
		bean.setOutputs	(createActualOutputParameterArray(sf.getActualOutputParameters()));
		if(sf.getDataFunction() != null)
			bean.setDataFunction(XMLUtilities.createVersionBean(sf.getDataFunction().getVersion(), "DataFunction"));
		return bean;
	}

	/**
	 * Default values are written as a string plus a type name from MultiTypeConverter.
	 * createActualInputParameterArray and createActualOutputParameterArray read this pair back
	 * with convertString. Both parameter arrays must be non-null, and each list is sorted by
	 * actual name after it is filled.
	 */
	private static XMLSourcedFunction createXMLSourcedFunction(SourcedFunctionBean bean) throws IllegalConstructionException{
		XMLSourcedFunction sf = new XMLSourcedFunction();
		XMLUtilities.setXML(bean, sf);

		logger.trace("begin: createXMLSourcedFunction: dsn: "+sf.getDataSourceName()
				+", df: "+sf.getDataFunction()+", out " + sf.getActualOutputParameters()
				+", in: "+sf.getActualInputParameters());

		for(int i=0; i < bean.getInputs().length; i++)
		{
			ActualInputParameters ap = new ActualInputParameters();
			ActualInputParameterBean apb = bean.getInputs()[i];

			ap.setActualName(apb.getActualName());
			ap.setFormalName(apb.getFormalName());

			// convertObject gives the string form of the default and getObjectType gives its type
			// name. Both are called even when the bean has no default.
			String type = MultiTypeConverter.getInstance().convertObject(apb.getDefaultInput());
			ap.setDefaultValue(type);
			// The regex type is written only together with a regex value. An alias is written only
			// when one is set.
			if(apb.getRegexValue() != null)
			{
				ap.setRegexValue(apb.getRegexValue()); 
				ap.setRegexType(apb.getRegexType());
			}

			ap.setDefaultType(MultiTypeConverter.getInstance().getObjectType(apb.getDefaultInput()));
			if(apb.getAliasName() != null)
			{
				ap.setAliasName(apb.getAliasName());
			}
			// The flag mirrors hasDefaultInput. Reading converts the default back only when the
			// flag is true.
			if(apb.hasDefaultInput())
			{
				ap.setHasDefault(true);
			}
			else
			{
				ap.setHasDefault(false);
			}
			ap.setIsOptional(apb.getIsOptional());
			sf.getActualInputParameters().add(ap);
		}


		// Sorting by actual name fixes the output order whatever the order of the bean array.
		Collections.sort(sf.getActualInputParameters(), new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((ActualInputParameters)o1).getActualName().compareTo(((ActualInputParameters)o2).getActualName());
			}
		});


		for(int i=0; i < bean.getOutputs().length; i++)
		{
			ActualOutputParameters ap = new ActualOutputParameters();
			ActualOutputParameterBean apb = bean.getOutputs()[i];
			ap.setActualName(apb.getActualName());
			ap.setFormalName(apb.getFormalName());
			ap.setAlwaysRefresh(apb.getAlwaysRefresh());
			ap.setKeepInManifest(apb.getKeepInManifest());
			if(apb.hasDefaultOutput())
			{
				ap.setHasDefault(true);
			}
			else
			{
				ap.setHasDefault(false);
			}
			ap.setDefaultType(MultiTypeConverter.getInstance().getObjectType(apb.getDefaultOutput()));
			ap.setDefaultValue(MultiTypeConverter.getInstance().convertObject(apb.getDefaultOutput()));
			sf.getActualOutputParameters().add(ap);
		}

		Collections.sort(sf.getActualOutputParameters(), new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((ActualOutputParameters)o1).getActualName().compareTo(((ActualOutputParameters)o2).getActualName());
			}
		});

		// The data-function reference is always written here, although reading treats it as
		// optional.
		SingleVersion sv = new SingleVersion();
		sv.setVersion(XMLUtilities.createXMLVersion(bean.getDataFunction(), "DataFunction"));
		sf.setDataFunction(sv);
		logger.trace("done: createXMLSourcedFunction: dsn: "+sf.getDataSourceName()
				+", df: "+sf.getDataFunction()+", out " + sf.getActualOutputParameters()
				+", in: "+sf.getActualInputParameters());
		return sf;
	}

	/**
	 * A missing platform-specific element gives null rather than an empty array. Only plain data
	 * elements are read.
	 */
	private static DataElementBean[] createDataElementsArray(XMLPlatformSpecificData psd) throws IllegalConstructionException
	{
		DataElementBean[] deb = null;
		if(psd != null)
		{
			deb = createElementsArray(psd.getDataElements());
		}
		return deb;
	}

	/**
	 * Builds platform-specific data that holds only plain data elements, sorted by name.
	 */
	private static XMLPlatformSpecificData createXMLPSD(DataElementBean[] split) throws IllegalConstructionException
	{
		XMLPlatformSpecificData  psd = new XMLPlatformSpecificData();
		createElementsList(split, psd.getDataElements());
		return psd;
	}

	/**
	 * getter must be non-null. The whole setter list is sorted by name after the additions.
	 */
	private static void createElementsList(DataElementBean[] getter, List setter) throws IllegalConstructionException
	{
		for (int i=0; i < getter.length; i++) 
		{
			setter.add(createElement(getter[i]));
		}
		Collections.sort(setter, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((XMLDataElement)o1).getName().compareTo(((XMLDataElement)o2).getName());
			}
		});
	}

	/**
	 * A null array adds nothing, but the list is still sorted by name.
	 */
	private static void createElementNamesList(DataElementNameBean[] getter, List setter) throws IllegalConstructionException
	{
		if(getter != null) {
			for (int i=0; i < getter.length; i++) {
				setter.add(createElementName(getter[i]));
			}
		}
		Collections.sort(setter, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((XMLDataElementName)o1).getName().compareTo(((XMLDataElementName)o2).getName());
			}
		});
	}

	/**
	 * A null array adds nothing, and the list is then sorted by parameter name.
	 */
	private static void createFormalParametersList(FormalParameterBean[] getter, List setter)
	{
		if(getter != null) {
			for (int i=0; i < getter.length; i++)
			{
				setter.add(createFormalParameters(getter[i]));
			}
		}
		Collections.sort(setter, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((FormalParameters)o1).getName().compareTo(((FormalParameters)o2).getName());
			}
		});
	}

	/**
	 * The method is synchronized on the class, so concurrent calls run one at a time. Each
	 * function and each of its parameters is stamped with the time of conversion, so reading the
	 * same XML twice gives different creation dates. Entries that are not BusFunctionType are
	 * skipped with a debug message.
	 */
	private static synchronized List<ESPBusinessFunction> createEspBusinessFunctionsList(List elements) {
		List<ESPBusinessFunction> espBusinessFunctionList = new Vector<ESPBusinessFunction>();			
		for (Object obj : elements) {
			if (obj instanceof BusFunctionType) {
				BusFunctionType busFunType=(BusFunctionType)obj;
				ESPBusinessFunction busFunction = new ESPBusinessFunction();
				busFunction.setName(busFunType.getBusName());
				busFunction.setAlias(busFunType.getAlias());
				busFunction.setDateCreated(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				List<EMVParameterType> emvParameterTypeList = busFunType.getEMVParameter();
				// The cast to Vector holds because createEmvParametersList always builds a Vector.
				busFunction.setESPBusinessParameters((Vector)createEmvParametersList(emvParameterTypeList));
				espBusinessFunctionList.add(busFunction);
			} else {
				logger.debug(" not an instance of busFunctionType");
			}
		}
		return espBusinessFunctionList;	
	}


	/**
	 * Copies the name, alias and value of each EMV parameter, stamped with the current time.
	 * Entries of other types are skipped silently.
	 */
	private static synchronized List<ESPBusinessParameter> createEmvParametersList(List emvParameterTypeElements) {
		List<ESPBusinessParameter> emvParameters = new Vector<ESPBusinessParameter>();

		for (Object obj:emvParameterTypeElements) {
			if (obj instanceof EMVParameterType) {
				EMVParameterType emvParameterType = (EMVParameterType)obj;
				ESPBusinessParameter emvParameter = new ESPBusinessParameter();
				emvParameter.setName(emvParameterType.getParamName());
				emvParameter.setAlias(emvParameterType.getParamAlias());
				emvParameter.setValueDefault(emvParameterType.getParamValue());
				emvParameter.setDateCreated(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				emvParameters.add(emvParameter);
			}
		}
		return emvParameters;
	}




	/**
	 * The list may mix three element kinds, each recognised by its runtime class, and anything
	 * else is dropped. Plain elements rebuild their value from the stored type and value strings
	 * with convertString, the reverse of createElement. Security data set versions are read with
	 * the classification that SecurityDataSet.getVersionClassification returns.
	 */
	private static DataElementBean[] createElementsArray(List dataElements) throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < dataElements.size(); i++) {
			Object obj = dataElements.get(i);
			if (obj instanceof XMLDataElement) {
				XMLDataElement  dataElem = (XMLDataElement) obj;
				DataElementBean dse = new DataElementBean(
						dataElem.getName(),
						MultiTypeConverter.getInstance().convertString(
								dataElem.getType(),
								dataElem.getValue()
						)
				);
				// An empty alias in the XML is treated the same as a missing one, and the bean's
				// alias stays unset.
				String aliasName = dataElem.getAliasName();
				if (aliasName != null && !aliasName.equals("")){
					dse.setAliasName(dataElem.getAliasName()); // set alias only if it is present in xml
				}
				al.add(dse);
			} else if (obj instanceof XMLUnclassifiedSecurityDataElement) {

				XMLUnclassifiedSecurityDataElement elem = (XMLUnclassifiedSecurityDataElement) obj;
				List sets = new ArrayList();
				sets = elem.getSecurityDataSet();

				// Versions keep their document order here. Sorting happens only on writing.
				VersionBean[] sdsBeanVersions = new VersionBean[sets.size()];
				SecurityDataSetVersion setVer = null;
				for (int j=0; j < sets.size(); j++) { 
					setVer = (SecurityDataSetVersion) sets.get(j);
					sdsBeanVersions[j] = XMLUtilities.createVersionBean(setVer.getVersion(), SecurityDataSet.getVersionClassification());
				}			
				SecurityDataSetGroupBean sdseBean = new SecurityDataSetGroupBean();
				sdseBean.setSecurityDataSets(sdsBeanVersions); 
				DataElementBean dse = new DataElementBean(elem.getName(), sdseBean);
				al.add(dse);
			} else if (obj instanceof XMLClassifiedSecurityDataElement) {
				XMLClassifiedSecurityDataElement elem = (XMLClassifiedSecurityDataElement) obj;
				new ArrayList();
				List classElements = elem.getClassifiedElement();
				// Each classified entry becomes a SecurityDataSetGroupBean named by its
				// classifier, in document order. All of them are grouped under one
				// ClassifiedSecurityDataSetGroupBean.
				SecurityDataSetGroupBean[] dsGroup = new SecurityDataSetGroupBean[classElements.size()];
				for (int x = 0; x < classElements.size(); x++) {
					XMLClassifiedElement cE = (XMLClassifiedElement) classElements.get(x);
					List sets = cE.getSecurityDataSet();
					VersionBean[] sdsBeanVersions = new VersionBean[sets.size()];
					SecurityDataSetVersion setVer = null;
					for (int j=0; j < sets.size(); j++) { 
						setVer = (SecurityDataSetVersion) sets.get(j);
						sdsBeanVersions[j] = XMLUtilities.createVersionBean(setVer.getVersion(), SecurityDataSet.getVersionClassification());
					}
					SecurityDataSetGroupBean sdseBean = new SecurityDataSetGroupBean();
					sdseBean.setSecurityDataSets(sdsBeanVersions);
					sdseBean.setName (cE.getClassifier());
					dsGroup[x] = sdseBean;
				}

				ClassifiedSecurityDataSetGroupBean classifiedGroup = new ClassifiedSecurityDataSetGroupBean();
				classifiedGroup.setSecurityDataSetGroups(dsGroup);
				DataElementBean dse = new DataElementBean(elem.getName(), classifiedGroup);
				al.add(dse);
			}
		}
		return (DataElementBean[])al.toArray(new DataElementBean[al.size()]);
	}

	/**
	 * Fields are copied from the bean into a new TransportKeys element through
	 * XMLUtilities.setObject.
	 */
	private static TransportKeys createTransportKey(TransportKeyBean tkb) throws IllegalConstructionException
	{
		TransportKeys xmlKey = new TransportKeys();
		XMLUtilities.setObject(tkb, xmlKey);
		return xmlKey;
	}

	/**
	 * getter must be non-null. Keys are sorted by key name after they are added.
	 */
	private static void createTransportKeyList(TransportKeyBean[] getter, List setter) throws IllegalConstructionException
	{
		for(int i=0; i < getter.length; i++)
		{
			setter.add(createTransportKey(getter[i]));
		}
		Collections.sort(setter, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((TransportKeys)o1).getTkName().compareTo(((TransportKeys)o2).getTkName());
			}
		});

	}

	/**
	 * Reverse of createTransportKey: each JAXB key is copied into a new TransportKeyBean, in
	 * document order.
	 */
	private static TransportKeyBean[] createTransportKeyArray(List getter) throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++)
		{

			Jaxb1eaMarshallableObject tk = (Jaxb1eaMarshallableObject) getter.get(i);
			TransportKeyBean tkb = new TransportKeyBean();
			XMLUtilities.setObject(tk, tkb);
			al.add(tkb);
		}
		TransportKeyBean[] tkArr= (TransportKeyBean[])
		(TransportKeyBean[]) al.toArray(new TransportKeyBean[al.size()]);
		return tkArr;
	}

	/**
	 * Every entry must be an XMLDataElementName; otherwise the cast throws ClassCastException.
	 */
	private static DataElementNameBean[] createElementNamesArray(List getter) throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++)
		{
			XMLDataElementName dataElem = (XMLDataElementName) getter.get(i);
			DataElementNameBean den = new DataElementNameBean(
					dataElem.getName(),
					dataElem.getType()
			);
			al.add(den);
		}
		DataElementNameBean[] denArr= (DataElementNameBean[])al.toArray(new DataElementNameBean[al.size()]);
		return denArr;
	}

	/**
	 * Copies the name, data type, new type, location and expected length of each image element, in
	 * document order.
	 */
	private static ImageDataElementBean[] createImageDataElementsArray(List getter) throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++)
		{
			ImageElements imgElem = (ImageElements) getter.get(i);
			String name = imgElem.getName();
			String dataType = imgElem.getDataType();
			String newType = imgElem.getNewType();
			int loc = imgElem.getLocation();
			int len = imgElem.getExpectedLength();

			ImageDataElementBean idbe= new ImageDataElementBean(name,dataType,newType,loc,len);
			al.add(idbe);
		}
		ImageDataElementBean[] idbeArr= (ImageDataElementBean[])al.toArray(new ImageDataElementBean[al.size()]);
		return idbeArr;
	}

	/**
	 * Each entry must be a FormalParameters element. Its name and type are copied as they stand.
	 */
	private static FormalParameterBean[] createFormalParameterArray(List getter)
	throws IllegalConstructionException {
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++) {
			FormalParameters fp = (FormalParameters) getter.get(i);
			FormalParameterBean fpb = new FormalParameterBean(fp.getName(), fp.getType());
			al.add(fpb);
		}
		FormalParameterBean[] fpbArr = (FormalParameterBean[])
		(FormalParameterBean[]) al.toArray(new FormalParameterBean[al.size()]);
		return fpbArr;
	}

	/**
	 * The default input is rebuilt from its type and value strings only when the hasDefault flag
	 * is set; otherwise the bean keeps no default. The regex value and type are passed to the
	 * constructor and then set again with the same values.
	 */
	private static ActualInputParameterBean[] createActualInputParameterArray(List getter)
	throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++) {
			ActualInputParameters ap = (ActualInputParameters) getter.get(i);

			ActualInputParameterBean apb = new ActualInputParameterBean(
					ap.getActualName(),
					ap.getFormalName(),
					ap.isIsOptional(),
					ap.getRegexValue(),
					ap.getRegexType(),
					ap.getAliasName());
			if(ap.isHasDefault())
			{
				Serializable value = (Serializable) MultiTypeConverter.getInstance().convertString(ap.getDefaultType(), ap.getDefaultValue());
				apb.setDefaultInput(value);
				apb.setHasDefaultInputParameter(ap.isHasDefault());
			}
			apb.setRegexValue(ap.getRegexValue());
			apb.setRegexType(ap.getRegexType());

			al.add(apb);
		}
		ActualInputParameterBean[] apbArr = (ActualInputParameterBean[])
		(ActualInputParameterBean[]) al.toArray(new ActualInputParameterBean[al.size()]);
		return apbArr;
	}

	/**
	 * As with inputs, the default output is rebuilt from its type and value strings only when
	 * hasDefault is true.
	 */
	private static ActualOutputParameterBean[] createActualOutputParameterArray(List getter)
	throws IllegalConstructionException
	{
		ArrayList al = new ArrayList();
		for (int i=0; i < getter.size(); i++) {
			ActualOutputParameters ap = (ActualOutputParameters) getter.get(i);
			ActualOutputParameterBean apb = new ActualOutputParameterBean(ap.getActualName(), ap.getFormalName(), ap.isAlwaysRefresh(),
					ap.isKeepInManifest());

			if(ap.isHasDefault()) {
				Serializable value = (Serializable) MultiTypeConverter.getInstance().convertString(ap.getDefaultType(), ap.getDefaultValue());
				apb.setDefaultOutput(value);
				apb.setHasDefaultOutputParameter(ap.isHasDefault());
			}
			al.add(apb);
		}
		ActualOutputParameterBean[] apbArr = (ActualOutputParameterBean[])
		(ActualOutputParameterBean[]) al.toArray(new ActualOutputParameterBean[al.size()]);
		return apbArr;
	}

	/**
	 * Value and type come from the same MultiTypeConverter, so that createElementsArray can
	 * rebuild the object with convertString. The alias is written only when it is non-null.
	 */
	private static XMLDataElement createElement(DataElementBean dse) throws IllegalConstructionException
	{
		XMLDataElement element = new XMLDataElement();
		element.setName(dse.getName());

		element.setValue(MultiTypeConverter.getInstance().convertObject(dse.getValue()));

		element.setType(MultiTypeConverter.getInstance().getObjectType(dse.getValue()));
		if(dse.getAliasName()!= null) {
			element.setAliasName(dse.getAliasName());
		}
		return element;
	}

	private static XMLDataElementName createElementName(DataElementNameBean dsen) throws IllegalConstructionException
	{
		XMLDataElementName elementName = new XMLDataElementName();
		elementName.setName(dsen.getName());
		elementName.setType(dsen.getType());
		return elementName;
	}

	private static FormalParameters createFormalParameters(FormalParameterBean fpb)
	{
		FormalParameters parameters = new FormalParameters();
		parameters.setName(fpb.getName());
		parameters.setType(fpb.getType());
		return parameters;
	}

	/**
	 * Returns null for a classification that is not in the map.
	 */
	private static Class getJaxbXmlFromClassification (String classification) {
		return classificationMap.get(classification);

	}

	/**
	 * Wraps the stream in a source whose parser does not resolve external entities or DTDs
	 */
	private static Source createSecureSource(InputStream inputStream) throws JAXBException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// JAXB needs namespace-aware SAX events to match elements to the generated classes, so
			// the factory is made namespace aware.
			factory.setNamespaceAware(true);
			// External general entities, external parameter entities and external DTD loading are
			// switched off, so a document cannot make the parser fetch outside resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new SAXSource(factory.newSAXParser().getXMLReader(), new InputSource(inputStream));
		} catch (Exception e) {
			// Parser setup failures, such as an unsupported feature, are wrapped in JAXBException.
			// Callers then handle them in their existing JAXBException catch blocks.
			throw new JAXBException(e);
		}
	}

}
