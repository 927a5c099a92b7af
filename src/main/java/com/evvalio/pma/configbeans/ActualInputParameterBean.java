package com.evvalio.pma.configbeans;

import com.evvalio.standardinfrastructure.configbeans.CloneableBean;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class represents various attributes of an input parameter that go in to executing a SourceBlock.
 */
public class ActualInputParameterBean implements
		CloneableBean {
	/**
	 * StringTokenizer treats this as a set of characters, so every single '.' splits and tokens
	 * never contain a dot.
	 */
	private static final String REGEXVALUE_DELIMITER = "..";
	/** The actual name (a key from the Manifest) given to an input parameter */
	private String actualName;

	/** The classification {@link ActualInputParameterBean#classification} */
	public static final String classification = "ActualInputParameter";

	/**
	 * The arbitrary name given to an input parameter at configuration time
	 */
	private String formalName;

	/** Flag Indicating whether this input parameter has a default value */
	private boolean hasDefaultInput = false;

	/** Flag Indicating whether the default input parameter is to be used */
	private boolean hasDefaultInputParameter = false;

	/** Flag Indicating whether this input parameter is optional */
	private boolean isOptional = false;

	/** The default value for this input parameter */
	private Serializable defaultInput = null;

	/**
	 * Selects which validation validateValue runs: General, Decimal-Range, Hex-Range or
	 * String-Length.
	 */
	private String regexType = null;

	/**
	 * Holds either a regular expression (General) or a MIN..MAX range whose bounds may be omitted.
	 */
	private String regexValue = null;
	private String aliasName = null;

	/**
	 * @return the alias name, or null when none is set
	 */
	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * This constructor is used to intialise important elements in a default
	 * InputParameter object. No default value is set.
	 * 
	 * @param actualName
	 *            is a key to the data dictionary maintained in
	 *            {@link com.evvalio.pma.manifest.PlatformManifest}
	 * @param formalName
	 *            is the local name given to an input parameter while building
	 *            an {@link AccumulatorBlock}
	 * @param isOptional
	 *            specifies if this {@link ActualInputParameterBean} is a
	 *            mandatory or an optional field for a build
	 */
	public ActualInputParameterBean(String actualName, String formalName,
			boolean isOptional, String regexType, String regexValue) {
		this.actualName = actualName;
		this.formalName = formalName;
		this.isOptional = isOptional;

		this.regexType = regexType;
		this.regexValue = regexValue;

	}

	/**
	 * This constructor is used to initialise important elements in a default
	 * InputParameter object, including its default value.
	 * 
	 * @param actualName
	 *            is a key to the data dictionary maintained in
	 *            {@link com.evvalio.pma.manifest.PlatformManifest}
	 * @param formalName
	 *            is the local name given to an input parameter while building
	 *            an {@link AccumulatorBlock}
	 * @param defaultValue
	 *            is the default value assigned to this input parameter.
	 * @param isOptional
	 *            specifies if this {@link ActualInputParameterBean} is a
	 *            mandatory or an optional field for a build
	 * @param regexType
	 *            the kind of validation applied to the input parameter value
	 * @param regexValue
	 *            For the given regex type when the input parameter value is validated it gives true or false
	 */
	public ActualInputParameterBean(String actualName, String formalName,
			Object defaultValue, boolean hasDefaultInputParameter,
			boolean isOptional, String regexType, String regexValue) {

		this.actualName = actualName;
		this.formalName = formalName;
		// The cast fails for a default that is not Serializable.
		this.defaultInput = (Serializable) defaultValue;
		this.hasDefaultInput = hasDefaultInputParameter;
		// Both default flags are set from the same argument, so they start equal.
		this.hasDefaultInputParameter = hasDefaultInputParameter;
		this.isOptional = isOptional;
		this.regexType = regexType;
		this.regexValue = regexValue;
	}

	public ActualInputParameterBean(String actualName, String formalName,
			boolean isOptional, String regexType, String regexValue,
			String aliasName) {
		this.actualName = actualName;
		this.formalName = formalName;
		this.isOptional = isOptional;

		this.regexType = regexType;
		this.regexValue = regexValue;
		this.aliasName = aliasName;
	}

	public ActualInputParameterBean(String actualName, String formalName,
			Object defaultValue, boolean hasDefaultInputParameter,
			boolean isOptional, String regexType, String regexValue,
			String aliasName) {

		this.actualName = actualName;
		this.formalName = formalName;
		this.defaultInput = (Serializable) defaultValue;
		this.hasDefaultInput = hasDefaultInputParameter;
		// Both default flags are set from the same argument, so they start equal.
		this.hasDefaultInputParameter = hasDefaultInputParameter;
		this.isOptional = isOptional;
		this.regexType = regexType;
		this.regexValue = regexValue;
		this.aliasName = aliasName;
	}

	/**
	 * Return the actual name for this input parameter.
	 * 
	 * @return the actual name of this inputParameter.
	 */
	public String getActualName() {
		return actualName;
	}

	/**
	 * Set the actual name for this input parameter.
	 * 
	 * @param aActualName
	 */
	public void setActualName(String aActualName) {
		actualName = aActualName;
	}

	/**
	 * Return the formal name for this input parameter.
	 * 
	 * @return the formal name of this inputParameter.
	 */
	public String getFormalName() {
		return formalName;
	}

	/**
	 * Set the formal name for this input parameter.
	 * 
	 * @param aFormalName
	 */
	public void setFormalName(String aFormalName) {
		formalName = aFormalName;
	}

	/**
	 * Returns true if this input parameter has a default input parameter
	 * otherwise False
	 * 
	 * @return whether a default input is present
	 */
	public boolean hasDefaultInput() {
		return hasDefaultInput;
	}

	/**
	 * Gets if the HasDefaultInputParameter
	 * 
	 * @return the hasDefaultInputParameter
	 */
	public boolean getHasDefaultInputParameter() {
		return hasDefaultInputParameter;
	}

	/**
	 * Set if the HasDefaultInputParameter
	 * 
	 * @param hasDefaultInputParameter
	 *            the hasDefaultInputParameter to set
	 */
	public void setHasDefaultInputParameter(boolean hasDefaultInputParameter) {
		this.hasDefaultInputParameter = hasDefaultInputParameter;
	}

	/**
	 * Get if this input parameter is optional
	 * 
	 * @return the isOptional
	 */
	public boolean getIsOptional() {
		return isOptional;
	}

	/**
	 * Set if this input parameter is optional
	 * 
	 * @param isOptional
	 *            the isOptional to set
	 */
	public void setIsOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}

	/**
	 * Get the default input for this inputParameterBean
	 * 
	 * @return the default input
	 */
	public Serializable getDefaultInput() {
		return defaultInput;
	}

	/**
	 * Set this inputParameterBean's default value
	 * 
	 * @param output
	 *            The default value for this input parameter
	 */
	public void setDefaultInput(Serializable output) {
		// The flag is set even when output is null.
		this.hasDefaultInput = true;
		this.defaultInput = output;
	}

	/**
	 * @return the regexValue
	 */
	public String getRegexValue() {
		return regexValue;
	}

	/**
	 * @param regexValue
	 *            the regexValue to set
	 */
	public void setRegexValue(String regexValue) {
		this.regexValue = regexValue;
	}

	/**
	 * @return the regexType
	 */
	public String getRegexType() {
		return regexType;
	}

	/**
	 * @param regexType
	 *            the regexType to set
	 */
	public void setRegexType(String regexType) {
		this.regexType = regexType;
	}

	/**
	 * This function just sets the input parameter's default value to null and
	 * its flag to false;
	 */
	public void clearDefaultInput() {
		this.hasDefaultInput = false;
		this.defaultInput = null;
	}

	/**
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy, so the clone shares the same defaultInput object.
		return super.clone();
	}

	/*
	 * Check this function before calling the function validateValue, if you are
	 * not sure about which arguments you are sending. This validates arguments
	 * for RegexType and RegexValue and paramValue
	 */
	public boolean validatable(Object paramValue) {
		// Returns true only when type and value are non-blank and paramValue is a non-null String,
		// Integer or byte[].
		boolean result = true;
		if (regexType == null || regexType.trim().length() == 0) {
			result = false;
		}
		if (regexValue == null || regexValue.trim().length() == 0) {
			result = false;
		}
		if (paramValue == null) {
			result = false;
		}

		// data check only for integers, byte array and String
		if (paramValue instanceof String || paramValue instanceof Integer
				|| paramValue instanceof byte[]) {

		} else {
			result = false;
		}
		return result;
	}

	/*
	 * Based on regex type and regex value, it validates the param and returns
	 * true or false
	 */
	public boolean validateValue(Object paramValue) {
		// The type checks are independent ifs; at most one matches, and an unknown type leaves the
		// result false.
		boolean result = false;
		if (!this.validatable(paramValue))
			return result;

		if (this.regexType.equals("General")) {
			result = paramValue instanceof String
					&& this.validateGeneralExperssion((String) paramValue);
		}
		if (this.regexType.equals("Decimal-Range")) {
			// String.valueOf lets an Integer and a numeric String take the same path.
			result = this.validateDecimalRange(String.valueOf(paramValue));
		}
		if (this.regexType.equals("Hex-Range")) {
			result = this.validateHexRange(paramValue);
		}
		if (this.regexType.equals("String-Length")) {
			result = paramValue instanceof String
					&& this.validateStringLength((String) paramValue);
		}
		if (!(this.regexType.equals("General"))
				&& !(this.regexType.equals("Decimal-Range"))
				&& !(this.regexType.equals("Hex-Range"))
				&& !(this.regexType.equals("String-Length"))) {
			// Logs the unknown type only; the caller still receives false.
			Message.error("AIP regexType NOT EQUAL to anything. so returning false..");
		}

		return result;
	}

	/**
	 * This function invokes validateValue function to return true or false if
	 * the default value validates according to the reg. expression.
	 * 
	 * @return whether the default value is valid
	 */
	public boolean validateDefaultValue() {
		// A missing default throws instead of returning false, so callers should check
		// hasDefaultInput first.
		if (defaultInput == null) {
			throw new RuntimeException("There is no default value configured for "
					+ this.actualName);
		}
		// validateValue method takes care of sending true or false if the
		// default value
		// validates according the regex type/ value
		return this.validateValue(this.defaultInput);

	}

	/**
	 * Accepts "-5..10", "..10", "3.." or "..", where an empty side means that end is open.
	 */
	private static final String DECIMAL_RANGE_REGEX = new String(
			"(-?\\d+)?\\.\\.(-?\\d+)?");

	/*
	 * Validates whether the given datatype value falls in the given regex range
	 * value:
	 * 
	 * The regexValue should in the form of MIN..MAX, where MIN Integer,
	 * MaxInteger are integers.
	 * 
	 * The function needs to compare that value falls with in the [MIN,Max]
	 * 
	 * MIN, for Negative range it would be -MinRangeValue MAX, for Negative
	 * range it would be -MaxRangevalue MIN, for Positive range it would be
	 * +MinRangeValue MAX, for Positive range it would be +MaxRangevalue
	 */
	private boolean validateDecimalRange(String value) {
		// With no regexValue set, every value passes.
		boolean result = true;
		if ((regexValue == null)) {
			return result;
		}
		int valueToValidate = 0;
		Pattern pattern = null;
		Matcher matcher = null;
		StringTokenizer tokenizer = null;
		String token = null;
		String start = null, end = null;
		// Open ends fall back to the int extremes, so ".." accepts any int.
		int startRange = Integer.MIN_VALUE;
		int endRange = Integer.MAX_VALUE;
		try {

			// The value is parsed first, so a non-numeric value throws through the
			// NumberFormatException branch instead of returning false.
			valueToValidate = Integer.parseInt(value);
			pattern = Pattern.compile(DECIMAL_RANGE_REGEX);
			matcher = pattern.matcher(this.regexValue);

			if (!matcher.matches()) {
				throw new RuntimeException(this.regexValue
						+ " does not match " + DECIMAL_RANGE_REGEX);
			}

			tokenizer = new StringTokenizer(this.regexValue,
					REGEXVALUE_DELIMITER);

			// For "3.." the single token becomes start; for "..7" it becomes end.
			if (tokenizer.countTokens() == 1) {
				token = tokenizer.nextToken();
				// ".." is a delimiter
				if (this.regexValue.endsWith(REGEXVALUE_DELIMITER))
					start = token;
				if (this.regexValue.startsWith(REGEXVALUE_DELIMITER))
					end = token;
			}

			// After a single token has been consumed, countTokens is 0, so this branch runs only
			// for two-sided ranges such as "1..9".
			if (tokenizer.countTokens() == 2) {
				start = tokenizer.nextToken();
				end = tokenizer.nextToken();
			}

			if (start != null)
				startRange = Integer.parseInt(start);

			if (end != null)
				endRange = Integer.parseInt(end);

			if (valueToValidate < startRange
					|| valueToValidate > endRange) {
				result = false;
			}
		} catch (NumberFormatException e) {
			result = false;
			e.printStackTrace();
			Message.error(e.getMessage() + "for " + this.actualName);
			// A bad value or a bad range is reported as a thrown exception rather than as false.
			throw new RuntimeException(" Data not in the number format "
					+ this.regexValue + " Or the given Decimal Range is incorrect ");
		} catch (PatternSyntaxException e) {
			result = false;
			e.printStackTrace();
			Message.error(e.getMessage() + "for " + this.actualName);
			throw new RuntimeException(DECIMAL_RANGE_REGEX
					+ " in incorrect format ");
		}

		Message.trace("AIP validateDecimalRange(Serializable value) " + result);
		return result;
	}

	private static final String HEX_RANGE_REGEX = new String(
			"([0-9A-Fa-f]*)\\.\\.([0-9A-Fa-f]*)");

	/*
	 * HexRange is just a byte array.
	 * 
	 * Description: It validates that byte data read is between the min & max
	 * range.
	 */
	private boolean validateHexRange(Object value) {

		byte[] myValue = null;
		try {
			myValue = (byte[]) value;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// validate the format of regexValue
		boolean result = true;
		if ((regexValue == null)) {
			return result;
		}
		long valueToValidate = 0;
		Pattern pattern = null;
		Matcher matcher = null;
		StringTokenizer tokenizer = null;
		String token = null;
		String start = null, end = null;
		// Open ends fall back to the long extremes.
		long startRange = Long.MIN_VALUE;
		long endRange = Long.MAX_VALUE;
		try {
			// An empty array skips the loop and passes.
			for (int counter = 0; counter < myValue.length; counter++) {
				// Java bytes are signed, so each byte is masked to its unsigned value 0..255.
				valueToValidate = myValue[counter] & 0xFF;
				pattern = Pattern.compile(HEX_RANGE_REGEX);
				matcher = pattern.matcher(this.regexValue);

				if (!matcher.matches()) {
					throw new RuntimeException(this.regexValue
							+ " does not match " + HEX_RANGE_REGEX);
				}

				tokenizer = new StringTokenizer(this.regexValue,
						REGEXVALUE_DELIMITER);

				if (tokenizer.countTokens() == 1) {
					token = tokenizer.nextToken();
					if (this.regexValue.endsWith(REGEXVALUE_DELIMITER))
						start = token;
					if (this.regexValue.startsWith(REGEXVALUE_DELIMITER))
						end = token;
				}

				if (tokenizer.countTokens() == 2) {
					start = tokenizer.nextToken();
					end = tokenizer.nextToken();
				}

				if (start != null)
					startRange = Long.parseLong(start, 16);

				if (end != null)
					endRange = Long.parseLong(end, 16);

				// Every byte must lie inside the range, not the array as a whole.
				if (valueToValidate < startRange
						|| valueToValidate > endRange) {
					result = false;
					// one byte out of range is enough; no need to check further
					break;
				}
			}

		} catch (NumberFormatException e) {
			result = false;
			e.printStackTrace();
			Message.error(e.getMessage() + "for " + this.actualName);
			throw new RuntimeException(" Data format not a valid number for range "
					+ this.regexValue + "  for " + value);
		} catch (PatternSyntaxException e) {
			result = false;
			e.printStackTrace();
			Message.error(e.getMessage() + "for " + this.actualName);
			throw new RuntimeException(HEX_RANGE_REGEX
					+ " in incorrect format ");
		}

		Message.trace("AIP validateHexRange(Serializable value) " + result);
		return result;

	}

	/*
	 * String Length indicates that the actual value is validated for the length
	 */
	private boolean validateStringLength(String value) {
		String valueToValidate = value;
		int valueLen = valueToValidate.length();
		// Reuses the decimal range on the length, so "1..8" accepts strings of 1 to 8 characters.
		return this.validateDecimalRange(Integer.toString(valueLen));
	}

	/*
	 * The whole value has to match the regexValue pattern.
	 */
	private boolean validateGeneralExperssion(Serializable value) {
		boolean result = false;
		String valueToValidate = (String) value;

		try {
			// matches() requires the whole value to fit the pattern, not just a substring.
			Pattern pattern = Pattern.compile(this.regexValue);
			Matcher matcher = pattern.matcher(valueToValidate);
			if (matcher.matches()) {
				result = true;
			}
		} catch (PatternSyntaxException e) {
			result = false;
			e.printStackTrace();
			Message.error(e.getMessage() + "for " + this.actualName);
			// A malformed pattern throws instead of returning false.
			throw new RuntimeException(this.regexValue
					+ " in incorrect format ");
		}

		Message.trace("AIP validateGeneralExperssion(Serializable value) "
				+ result);

		return result;
	}

}
