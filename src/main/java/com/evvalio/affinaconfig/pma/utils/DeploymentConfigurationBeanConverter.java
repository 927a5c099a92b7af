/*
 * Reads a deployment configuration XML file with JAXB and copies it into a
 * DeploymentConfigurationBean. Each list of builders, card brokers, card operations, data sources,
 * packagers, data functions and security data set templates goes through createValueBeanArray.
 * That method maps each element to a ValueTypeBean, calling createTypeBeanArray for the nested
 * lists of types, inputs, parameters, definitions or values. Scriptables are copied as they are.
 * Any failure is printed, not rethrown.
 */
package com.evvalio.affinaconfig.pma.utils;

import com.evvalio.affinaconfig.generated.DCCardOperation;
import com.evvalio.affinaconfig.generated.DCDataFunction;
import com.evvalio.affinaconfig.generated.DCSecurityDataDefinition;
import com.evvalio.affinaconfig.generated.DCSecurityDataSetTemplate;
import com.evvalio.affinaconfig.generated.DataType;
import com.evvalio.affinaconfig.generated.EMV;
import com.evvalio.affinaconfig.generated.InputParameter;
import com.evvalio.affinaconfig.generated.OutputParameter;
import com.evvalio.affinaconfig.generated.RequiredInput;
import com.evvalio.affinaconfig.generated.Scriptable;
import com.evvalio.affinaconfig.generated.XMLBuilder;
import com.evvalio.affinaconfig.generated.XMLCardBroker;
import com.evvalio.affinaconfig.generated.XMLDataSource;
import com.evvalio.affinaconfig.generated.XMLDeploymentConfiguration;
import com.evvalio.affinaconfig.generated.XMLPackager;
import com.evvalio.pma.configbeans.DeploymentConfigurationBean;
import com.evvalio.pma.configbeans.TypeBean;
import com.evvalio.pma.configbeans.ValueTypeBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

public class DeploymentConfigurationBeanConverter {
	
	/**
	 * Constructs an DeploymentConfigurationBean from an XML file
	 * @param inputFile - The File Handle for the DeploymentConfiguration XML
	 * @return - An unsubmitted DeploymentConfigurationBean, or null if the file could not be read
	 * @throws IllegalConstructionException
	 */
	public static DeploymentConfigurationBean constructDeploymentConfiguration(File inputFile) throws IllegalConstructionException {
		// A missing file is the only case reported to the caller by an exception; all later
		// failures are swallowed by the catch below.
		if (inputFile == null) {
			throw new IllegalArgumentException("An input file must be specified");
		} else {
			XMLDeploymentConfiguration xmlDeploymentConfiguration = null;
			DeploymentConfigurationBean dcBean = null;
			try {
				// A new JAXBContext is built on every call, bound only to
				// XMLDeploymentConfiguration.
				JAXBContext jaxbContext = JAXBContext.newInstance(XMLDeploymentConfiguration.class);
				Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
				xmlDeploymentConfiguration = (XMLDeploymentConfiguration) unMarshaller.unmarshal(inputFile);
				// The bean is created only after unmarshalling succeeds, so a file that fails to
				// parse yields null rather than an empty bean.
				dcBean = new DeploymentConfigurationBean();
				// If a later setter step fails, the catch returns a bean whose earlier sections
				// are set and whose later ones stay unset.
				dcBean.setBuilder(createValueBeanArray(xmlDeploymentConfiguration.getBuilder()));
				dcBean.setCardBroker(createValueBeanArray(xmlDeploymentConfiguration.getCardBroker()));
				dcBean.setCardOperation(createValueBeanArray(xmlDeploymentConfiguration.getCardOperation()));
				dcBean.setDataSource(createValueBeanArray(xmlDeploymentConfiguration.getDataSource()));
				dcBean.setPackager(createValueBeanArray(xmlDeploymentConfiguration.getPackager()));
				dcBean.setDataFunction(createValueBeanArray(xmlDeploymentConfiguration.getDataFunction()));
				dcBean.setSecurityDataSetTemplate(createValueBeanArray(xmlDeploymentConfiguration.getSecurityDataSetTemplate()));
				// setScriptable is called only when the list is non-null and non-empty; otherwise
				// the bean keeps its default scriptable value.
				if (xmlDeploymentConfiguration.getScriptable() != null && xmlDeploymentConfiguration.getScriptable().size() > 0){
					List<Scriptable> scriptableList = xmlDeploymentConfiguration.getScriptable();
					Scriptable[] scriptables = scriptableList.toArray(new Scriptable[scriptableList.size()]);
					dcBean.setScriptable(scriptables);
				}
			} catch (Exception ex) {
				// Every exception, including IllegalConstructionException from the bean
				// constructors, is printed here and not propagated.
				ex.printStackTrace();
			}
			return dcBean;
		}
	}
	
	/**
	 * creates an array of ValueTypeBean's from an list passed in
	 * @param valueType  list of all possible value 
	 * @throws IllegalConstructionException
	 */
	private static ValueTypeBean[] createValueBeanArray(List valueType) throws IllegalConstructionException{
		// Any element that matches none of the branches below is skipped, so the result can be
		// shorter than the input list.
		List<ValueTypeBean> al = new ArrayList<ValueTypeBean>();
		// valueType must not be null, or size() throws and the caller's catch handles it.
		for (int i = 0; i < valueType.size(); i++) {
			Object obj = valueType.get(i);
			if (obj instanceof XMLBuilder) {
				XMLBuilder xmlBuilder = (XMLBuilder) obj;
				// The nine constructor slots are positional. Builders put their data types in slot
				// four, packagers their required inputs in slot five, data functions their input
				// and output parameters in slots six and seven, templates their definitions in
				// slot eight and EMV its values in slot nine.
				ValueTypeBean vtb = new ValueTypeBean(
						xmlBuilder.getName(), 
						xmlBuilder.getExplanation(),
						"",
						createTypeBeanArray(xmlBuilder.getDataType()),
						null,
						null, 
						null,
						null, 
						null
				);
				al.add(vtb);
			} else if (obj instanceof XMLCardBroker) {
				XMLCardBroker xmlCardBroker = (XMLCardBroker) obj;
				// Card brokers, data sources and card operations fill only the name and
				// explanation, with "" in the third slot.
				ValueTypeBean vtcb = new ValueTypeBean(
						xmlCardBroker.getName(), 
						xmlCardBroker.getExplanation(),
						"",
						null,
						null, 
						null, 
						null,
						null, 
						null
				);
				al.add(vtcb);
			} else if (obj instanceof XMLDataSource) {
				XMLDataSource xmlDataSource = (XMLDataSource) obj;
				ValueTypeBean vtds = new ValueTypeBean(
						xmlDataSource.getName(), 
						xmlDataSource.getExplanation(),
						"",
						null,
						null, 
						null, 
						null,
						null, 
						null
				);
				al.add(vtds);
			} else if (obj instanceof XMLPackager) {
				XMLPackager xmlPackager = (XMLPackager) obj;
				// The packager puts its SDS destination in the third slot, where the other types
				// put "" or null.
				ValueTypeBean vtp = new ValueTypeBean(
						xmlPackager.getName(), 
						xmlPackager.getExplanation(),
						xmlPackager.getSDSDestination(),
						null,
						createTypeBeanArray(xmlPackager.getRequiredInput()),
						null, 
						null,
						null, 
						null
				);
				al.add(vtp);
			} else if (obj instanceof DCCardOperation) {
				DCCardOperation xmlCO = (DCCardOperation) obj;
				ValueTypeBean vtCO = new ValueTypeBean(
						xmlCO.getName(), 
						xmlCO.getExplanation(),
						"",
						null,
						null,
						null, 
						null,
						null, 
						null
				);
				al.add(vtCO);
			} else if (obj instanceof DCDataFunction) {
				DCDataFunction xmlDF = (DCDataFunction) obj;
				// Data functions put their timeout in the third slot and use their description
				// where the other types use explanation.
				ValueTypeBean vtDF = new ValueTypeBean(
						xmlDF.getName(), 
						xmlDF.getDescription(),
						xmlDF.getTimeOut(),
						null,
						null,
						createTypeBeanArray(xmlDF.getInputParameter()), 
						createTypeBeanArray(xmlDF.getOutputParameter()),
						null, 
						null
				);
				al.add(vtDF);
			} else if (obj instanceof DCSecurityDataSetTemplate) {
				DCSecurityDataSetTemplate xmlSD = (DCSecurityDataSetTemplate) obj;
				// Templates and EMV pass null, not "", in the third slot.
				ValueTypeBean vtSD = new ValueTypeBean(
						xmlSD.getName(), 
						xmlSD.getDescription(),
						null,
						null,
						null,
						null, 
						null,
						createTypeBeanArray(xmlSD.getSecurityDataDefinition()), 
						null
				);
				al.add(vtSD);
			} else if (obj instanceof EMV) {
				EMV xmlEMV = (EMV) obj;
				ValueTypeBean vtEMV = new ValueTypeBean(
						xmlEMV.getName(), 
						xmlEMV.getDescription(),
						null,
						null,
						null,
						null, 
						null,
						null, 
						createTypeBeanArray(xmlEMV.getValue())
				);
				al.add(vtEMV);
			}
		}
		// Order follows the input list, minus any skipped elements.
		return al.toArray(new ValueTypeBean[al.size()]);
	}
	
	/**
	 * creates an array of TypeBean's from an list passed in
	 * @param allType  list of all possible value 
	 * @throws IllegalConstructionException
	 */	
	private static TypeBean[] createTypeBeanArray(List allType) throws IllegalConstructionException{
		// Each TypeBean is built from a name and a type, using "" for whichever the source element
		// does not have.
		List<TypeBean> al = new ArrayList<TypeBean>();
		for (int i = 0; i < allType.size(); i++) {
			Object obj = allType.get(i);
			if (obj instanceof DataType) {
				DataType dataType = (DataType) obj;
				// For example, a DataType of type "int" becomes TypeBean("", "int"), while a
				// RequiredInput with input "key" becomes TypeBean("key", "").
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
			} else if (obj instanceof Object) {
				String emvDef = (String) obj;
				TypeBean tb = new TypeBean(emvDef, "");
				al.add(tb);
			}
		}
		return al.toArray(new TypeBean[al.size()]);
	}
}
