/*
 * Holds one input parameter of a data source function: the name the data source uses, the formal
 * name, an alias, whether it is optional, a regex value and type, and an optional default value.
 * Instances come from the constructors, from createFromBean (a config bean plus its owning
 * SourcedFunction) or from makeTest. constructConfigBean turns one back into a bean. The default
 * is tracked by a separate flag, so "no default" and "default of null" stay distinct. The three
 * validation methods only pass their work to the bean handed in.
 */
package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.ActualInputParameterBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * The ActualInputParameter class
 * is for internal use of PMA.
 * It corresponds to a parameter of a data source function input signature.
 * In addition to the parameter name as used by the datasource,
 * it carries some information about how PMA uses the parameter,
 * in particular whether there is a default value and whether it is optional.
 */
public class ActualInputParameter {
	private static Logger log = Logger.getLogger(ActualInputParameter.class);

    private BigDecimal primaryKey = null;

	private String actualName = null;
	private String formalName = null;
	
	/**
	 * Kept apart from defaultInput so that null can be a real default; only setDefaultInput and
	 * makeTest change it.
	 */
	private boolean hasDefaultInput = false;
	private Serializable defaultInput = null;
	private boolean isOptional = false;
	
	private String regexValue = null;
	private String regexType  = null;
	
	/**
	 * The alias is only copied to and from config beans here; toString leaves it out.
	 */
	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	private String aliasName = null;
	
	
	private SourcedFunction tl_function = null;

	public ActualInputParameter() {
	}

	/**
	 * Sample built with the six-argument constructor: not optional, no regex, no alias and no
	 * default.
	 */
	static ActualInputParameter createExample() {
		return new ActualInputParameter("actualName","formalName",SourcedFunction.createExample(), false, null, null);
	}

	/**
	 * Writes the fields directly rather than through setDefaultInput, so hasDefault is taken as
	 * given whatever def holds; no function or alias is set.
	 */
	public static ActualInputParameter makeTest(String actualName, String formalName, boolean hasDefault, Serializable def, boolean isOptional, String regex, String regexType) {
		ActualInputParameter param = new ActualInputParameter();
		param.actualName = actualName;
		param.formalName = formalName;
		param.defaultInput = def;
		param.hasDefaultInput =	hasDefault;
		param.isOptional = isOptional;
		param.regexValue = regex;
		param.regexType = regexType;
		return param;
	}

	/**
	 * Constructors never set a default; callers that need one call setDefaultInput afterwards, as
	 * createFromBean does.
	 */
	public ActualInputParameter(
			String actualName,
			String formalName, SourcedFunction function, boolean isOptional, String regex, String regexType) {
		tl_function = function;
		this.actualName = actualName;
		this.formalName = formalName;
		this.isOptional = isOptional;
		this.regexValue = regex;
		this.regexType = regexType;
	}

	public ActualInputParameter(
			String actualName,
			String formalName, SourcedFunction function, boolean isOptional, String regex, String regexType, String aliasName) {
		tl_function = function;
		this.actualName = actualName;
		this.formalName = formalName;
		this.isOptional = isOptional;
		this.regexValue = regex;
		this.regexType = regexType;
		this.aliasName = aliasName;

	}

	/**
	 * Copies the bean's fields through the seven-argument constructor. The default is copied only
	 * when the bean reports one, so hasDefaultInput here matches the bean's own flag.
	 */
	public static ActualInputParameter createFromBean(
			ActualInputParameterBean bean,
			SourcedFunction function) {
		ActualInputParameter aip = new ActualInputParameter(
				bean.getActualName(),
				bean.getFormalName(),
				function,
				bean.getIsOptional(),
				bean.getRegexValue(),
				bean.getRegexType(),
				bean.getAliasName());
		if(bean.getAliasName() != null)
		   log.debug(" actual name :" + bean.getActualName() + " aliasName :" + bean.getAliasName());
		else
			log.debug(" aliasname is not set : actual name :" + bean.getActualName());
			
		// Skipping this leaves hasDefaultInput false even if the bean holds a value.
		if (bean.hasDefaultInput()) {
			aip.setDefaultInput(bean.getDefaultInput());
		}
		return aip;
	}

	public String getActualName() {
		return actualName;
	}

	public String getFormalName() {
		return formalName;
	}

	public boolean hasDefaultInput() {
		return hasDefaultInput;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public Serializable getDefaultInput() {
		return defaultInput;
	}
	
	/**
	 * Package-private; it always sets the flag to true, even when value is null.
	 */
	void setDefaultInput(Serializable value) {
		defaultInput = value;
		hasDefaultInput = true;
	}

	public String getRegexType() {
		return regexType;
	}

	public String getRegexValue() {
		return regexValue;
	}

	/**
	 * Reverse of createFromBean. The bean constructor takes regexType before regexValue, the
	 * opposite order to this class's constructors. Any IllegalConstructionException from the bean
	 * constructor is passed on to the caller.
	 */
	public ActualInputParameterBean constructConfigBean()
			throws IllegalConstructionException {
		ActualInputParameterBean bean = new ActualInputParameterBean(
				this.actualName,
				this.formalName,
				this.isOptional,
				this.regexType,
				this.regexValue,
				this.aliasName);		
		// The default goes across only when flagged, keeping the round trip through createFromBean
		// exact.
		if (hasDefaultInput()) {
			bean.setDefaultInput(this.getDefaultInput());
		}
		return bean;
	}
	
	/**
	 * Uses the bean passed in, not this object's own regex or default fields.
	 */
	public boolean validatable(ActualInputParameterBean bean, Object paramValue)
	{
		return bean.validatable(paramValue);
	}

	public boolean validateValue(ActualInputParameterBean bean, Object paramValue)
	{
		return bean.validateValue(paramValue);
	}

	/**
	 * Like the two methods above, the result depends only on the given bean.
	 */
	public boolean validateDefaultValue(ActualInputParameterBean bean)
	{
		return bean.validateDefaultValue();
	}


	public String toString() {
		return "ActualInputParameter("
			+ "formalName=" + formalName
			+ ", actualName=" + actualName
			+ ", hasDefaultInput=" + hasDefaultInput
			+ ", defaultInput=" + defaultInput
			+ ", isOptional=" + isOptional
			+ ", regexValue=" + regexValue
			+ ", regexType=" + regexType
			+ ")";
	}
}
