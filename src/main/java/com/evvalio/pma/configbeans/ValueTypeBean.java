package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;

/**
 * The ValueTypeBean defines all data to used by the extension mechanism.
 */
public class ValueTypeBean
implements CloneableBean
{
    /** the name */
    private String name;

    /** the explanation */
    private String explanation;

    /** the security data destination */
    private String SDSDestination;

    /* the required data types */
    private TypeBean[] dataType;
    private TypeBean[] requiredInput;
    private TypeBean[] inputParameter;
    private TypeBean[] outputParameter;
    private TypeBean[] securityDataDefinition;
    private TypeBean[] value;


    /**
     * The arrays are stored as given, without copying or null checks, so the caller and this bean
     * share them.
     */
    public ValueTypeBean (String name,
    					  String explanation,
    					  String SDSDestination,
    					  TypeBean[] dataType,
    					  TypeBean[] requiredInput,
    					  TypeBean[] inputParameter,
    					  TypeBean[] outputParameter,
    					  TypeBean[] securityDataDefinition,
    					  TypeBean[] value)
    {
    	this.name 					= name;
    	this.explanation	 		= explanation;
    	this.SDSDestination 		= SDSDestination;
    	this.dataType 				= dataType;
    	this.requiredInput 			= requiredInput;
    	this.inputParameter 		= inputParameter;
    	this.outputParameter 		= outputParameter;
    	this.securityDataDefinition = securityDataDefinition;
    	this.value					= value;
    }

    /**
     * getname
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * setname
     *
     * @param aName - (mandatory)
     */
    public void setName(String aName) {
        this.name = aName;
    }

    /**
     * getexplanation
     *
     * @return explanation
     */
    public String getExplanation() {
        return explanation;
    }

    /**
     * setexplanation
     *
     * @param aExplanation - (mandatory)
     */
    public void setExplanation(String aExplanation) {
        this.explanation = aExplanation;
    }

    /**
     * getSDSDestination
     *
     * @return SDSDestination
     */
    public String getSDSDestination() {
        return SDSDestination;
    }

    /**
     * getInput Parameter
     *
     * @return inputParameter
     */
    public TypeBean[] getInputParameter()
    {
    	return inputParameter;
    }

    /**
     * getOutput Parameter
     *
     * @return outputParameter
     */
    public TypeBean[] getOutputParameter()
    {
    	return outputParameter;
    }

    /**
     * getSecurity Data Definition Parameter
     *
     * @return securityDataDefinition
     */
    public TypeBean[] getSecurityDataDefinition()
    {
    	return securityDataDefinition;
    }


    /**
     * setSDSDestination
     *
     * @param aSDSDestination - (mandatory)
     */
    public void setSDSDestination(String aSDSDestination) {
        this.SDSDestination = aSDSDestination;
    }



    /**
     * getDataType
     *
     * @return datatype
     */
    public TypeBean[] getDataType()
    {
    	return dataType;
    }

    /**
     * setDataType
     *
     * @param aDatatype
     */
    public void setDataType(TypeBean[] aDatatype)
    {
    	this.dataType = aDatatype;
    }

    /**
     * getRequiredInput
     *
     * @return required input
     */
    public TypeBean[] getRequiredInput()
    {
    	return requiredInput;
    }

    /**
     * setRequiredInput
     *
     * @param aRequiredInput
     */
    public void setRequiredInput(TypeBean[] aRequiredInput)
    {
    	this.requiredInput = aRequiredInput;
    }



    /**
     * setInput Parameter
     *
     * @param aInputParameter
     */
    public void setInputParameter(TypeBean[] aInputParameter)
    {
    	this.inputParameter = aInputParameter;
    }

    /**
     * setOutputParameter
     *
     * @param aOutputParameter
     */
    public void setOutputParameter(TypeBean[] aOutputParameter)
    {
    	this.outputParameter = aOutputParameter;
    }

    /**
     * setSecurityDataDefinition
     *
     * @param aSecurityDataDefinition
     */
    public void setSecurityDataDefinition(TypeBean[] aSecurityDataDefinition)
    {
    	this.securityDataDefinition = aSecurityDataDefinition;
    }


    public TypeBean[] getValue() {
		return value;
	}

	public void setValue(TypeBean[] value) {
		this.value = value;
	}

	/**
	 * The copy is shallow: all six TypeBean arrays are shared with the original. Changing an
	 * element through either object changes both.
	 */
	public Object clone()
    throws CloneNotSupportedException
    {
        return super.clone();
    }

}
