package com.evvalio.pma.datasource;

import com.evvalio.pma.configbeans.FormalParameterBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.math.BigDecimal;

/**
 * A parameter defined in the data function. This is an input if it is sent by the calling program to the remote data
 * source, and it is an output if it is received as a result.
 * 
 */
public class FormalParameter {

	private BigDecimal primaryKey = null;

	private String name = null;
	private String type = null;

	/**
	 * Each factory sets exactly one of these, and that choice alone decides isInput and isOutput.
	 * The blank constructor leaves both null, so such an object reports neither, and toString
	 * calls it Output.
	 */
	private DataFunction tl_input = null;
	private DataFunction tl_output = null;

	/**
	 * Blank object required to fill the rows in the database
	 */
	public FormalParameter() {

	}

	/**
	 * Used by the factory methods, which make this either an input or an output
	 */
	private FormalParameter(String name, String type) {
		this.name = name;
		this.type = type;
	}

	static FormalParameter createExampleInput() {
		return createInput("input", "String", DataFunction.createExample());
	}

	static FormalParameter createExampleOutput() {
		return createOutput("output", "Integer", DataFunction.createExample());
	}

	public static FormalParameter createInput(String name, String type, DataFunction inputFunction) {
		FormalParameter fp = new FormalParameter(name, type);
		fp.tl_input = inputFunction;
		return fp;
	}

	public static FormalParameter createOutput(String name, String type, DataFunction outputFunction) {
		FormalParameter fp = new FormalParameter(name, type);
		fp.tl_output = outputFunction;
		return fp;
	}

	public static FormalParameter createInputFromBean(FormalParameterBean bean, DataFunction inputFunction) {
		return createInput(bean.getName(), bean.getType(), inputFunction);
	}

	public static FormalParameter createOutputFromBean(FormalParameterBean bean, DataFunction outputFunction) {
		return createOutput(bean.getName(), bean.getType(), outputFunction);
	}

	public String toString() {
		return "Formal" + (isInput() ? "Input" : "Output") + "Parameter(" + getName() + ": " + getType() + ")";
	}

	public boolean isInput() {
		return (tl_input != null);
	}

	public boolean isOutput() {
		return (tl_output != null);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Two FormalParameter objects "match" if their names are the same and they have the same boolean value for isInput
	 */
	public boolean matches(FormalParameter fp) {
		// Type is ignored: direction is compared first, then name. A null argument, or an argument
		// with a null name, throws NullPointerException.
		if (this == fp)
			return true;
		if (fp.isInput() != this.isInput())
			return false;
		if (fp.getName().equals(this.getName()))
			return true;
		return false;
	}

	/**
	 * Creating XML representation.
	 * 
	 * @return representation of the object in XML terms
	 */
	public FormalParameterBean constructConfigBean() throws IllegalConstructionException {
		// Only name and type are written; the owning function and the primary key are not.
		return new FormalParameterBean(name, type);
	}

}
