/*
 * Holds one output parameter of a data function: the data source's name for it, the formal name
 * used in the meta model, two flags (alwaysRefresh and keepInManifest) and an optional default
 * output. It is built from an ActualOutputParameterBean by createFromBean and turned back into one
 * by constructConfigBean. As with inputs, a flag records whether a default exists, so a null
 * default is allowed.
 */
package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.ActualOutputParameterBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * The ActualOutputParameter is for internal use of PMA.
 * It corresponds to a parameter that is used by a DataFunction output signature.
 * In addition to the parameter name as used by the datasource,
 * it also carries a mapping to the formal name of the data property, as used in the PMA meta model,
 * and it also may have a default fallback value.
 */
public class ActualOutputParameter {
	private static final Logger log = Logger.getLogger(ActualOutputParameter.class);

    private BigDecimal primaryKey = null;

	private String actualName = null;
	private String formalName = null;

	private boolean alwaysRefresh = false;
	private boolean keepInManifest = false;

	/**
	 * Set only by setDefaultOutput or makeTest; the constructors leave it false.
	 */
	private boolean hasDefaultOutput = false;
	private Serializable defaultOutput = null;
	
	private SourcedFunction tl_function = null;

	public ActualOutputParameter() {
	}
	
	/**
	 * Sample with alwaysRefresh false, keepInManifest true and no default.
	 */
	static ActualOutputParameter createExample() {
		return new ActualOutputParameter("actualName","formalName",SourcedFunction.createExample(), false, true);

	}

	/**
	 * Writes the fields directly, so hasDefault is kept as given even if def is null; no owning
	 * function is set.
	 */
	public static ActualOutputParameter makeTest(String actualName, String formalName, boolean hasDefault, Serializable def,  boolean alwaysRefresh,  boolean keepInManifest) {
		ActualOutputParameter param = new ActualOutputParameter();
		param.actualName = actualName;
		param.formalName = formalName;
		param.hasDefaultOutput = hasDefault;
		param.defaultOutput = def;
		param.keepInManifest = keepInManifest;
		param.alwaysRefresh = alwaysRefresh;
		return param;
	}

	public ActualOutputParameter(
			String actualName,
			String formalName,
			SourcedFunction function, boolean alwaysRefresh,  boolean keepInManifest) {
		this.actualName = actualName;
		this.formalName = formalName;
		tl_function = function;

		this.alwaysRefresh = alwaysRefresh;
		this.keepInManifest = keepInManifest;
	}

	/**
	 * Builds through the constructor, then copies the default only when the bean flags one, so
	 * both sides agree on whether a default exists.
	 */
	public static ActualOutputParameter createFromBean(
			ActualOutputParameterBean bean,
			SourcedFunction function) {
		
		ActualOutputParameter aop = new ActualOutputParameter(
				bean.getActualName(), 
				bean.getFormalName(), 
				function,
				bean.getAlwaysRefresh(), 
				bean.getKeepInManifest()
				);

		if (bean.hasDefaultOutput()) {
			aop.setDefaultOutput(bean.getDefaultOutput());
		}
		
		return aop;
	}

	public String getActualName() {
		return actualName;
	}

	public String getFormalName() {
		return formalName;
	}

	public boolean hasDefaultOutput() {
		return hasDefaultOutput;
	}

	public Serializable getDefaultOutput() {
		return defaultOutput;
	}

	public boolean isAlwaysRefresh() {
		return alwaysRefresh;
	}

	public boolean isKeepInManifest() {
		return keepInManifest;
	}

	/**
	 * Public, unlike the package-private setter on input parameters; it marks a default as present
	 * even when value is null.
	 */
	public void setDefaultOutput(Serializable value) {		
		hasDefaultOutput = true;
		defaultOutput = value;
	}
	
	/**
	 * Reverse of createFromBean: names and flags go to the bean constructor and the default is
	 * copied only if flagged. Construction errors are passed on as IllegalConstructionException.
	 */
	public ActualOutputParameterBean constructConfigBean() throws IllegalConstructionException {
		ActualOutputParameterBean bean = new ActualOutputParameterBean(				
				getActualName(), 
				getFormalName(),
				isAlwaysRefresh(),
				isKeepInManifest()
				);
		
		if (hasDefaultOutput()) {
			bean.setDefaultOutput(getDefaultOutput());
		}
		
		return bean;
	}
	
	/**
	 * Prints whether a default exists but not the default value itself.
	 */
	public String toString() {
	    StringBuffer buf = new StringBuffer();
        buf.append("ActualOutputParameter primaryKey:"+this.primaryKey);
	    buf.append(", actualName:"+this.actualName);
	    buf.append(", formalName:"+this.formalName);
	    buf.append(", alwaysRefresh:"+this.alwaysRefresh);
	    buf.append(", keepInManifest:"+this.keepInManifest);
	    buf.append(", hasDefaultOutput:"+this.hasDefaultOutput);
	    return buf.toString();
	}
}
