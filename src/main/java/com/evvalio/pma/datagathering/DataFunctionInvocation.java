package com.evvalio.pma.datagathering;

import com.evvalio.pma.configbeans.ActualInputParameterBean;
import com.evvalio.pma.datasource.ActualInputParameter;
import com.evvalio.pma.datasource.ActualOutputParameter;
import com.evvalio.pma.datasource.DataCollectionException;
import com.evvalio.pma.datasource.DataSource;
import com.evvalio.pma.datasource.DataSourceModeException;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.standardinfrastructure.distributedworkflow.AdHocProfiler;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Data gathering workflow that represents state during/after actually
 * querying a data source.
 */
public class DataFunctionInvocation implements DistributedWorkflow {

	/** Logger. */
	private static final Logger logger = Logger.getLogger(DataFunctionInvocation.class);

	/**
	 * State values; INITIAL is the default, so a DFI built by the persistence ctor starts as not
	 * executed.
	 */
	private static final int INITIAL = 0;
	private static final int EXECUTING = 1;
	private static final int GATHERED = 2;
	private static final int FAILED = 3;

	private BigDecimal primaryKey = null;
	private SourcedFunction function = null;
	/**
	 * Null stands for the root classifier; getClassifier maps it back to
	 * RootNodeClassifier.instance().
	 */
	private OperationExtension classifier = null; // when null, means root
	// classifier
	private DataGatheringEngine engine = null;
	private SimpleDataStore outputs = null;
	private int state = INITIAL;
	private DataGatheringError error = null;
	private WorkflowContext context = null;
	private boolean isPrimary = false;
	private boolean isNeeded = false;

	/**
	 * Default ctor, for persistence
	 */
	public DataFunctionInvocation() {
	}

	/**
	 * Standard ctor.
	 * 
	 * @param context The context where this invocation executes
	 * @param engine The engine instance
	 * @param function The actual function(+testClassifier) been invoked
	 * @param classifier The classifier that owns the data source for this invocation
	 * @param isPrimary True when this DFI is a Primary DFI
	 */
	public DataFunctionInvocation(final WorkflowContext context, final DataGatheringEngine engine, final SourcedFunction function,
			final OperationExtension classifier, final boolean isPrimary) {
		this.engine = engine;
		this.function = function;
		// The context is copied, so later changes to the caller's context do not reach this
		// invocation.
		this.context = context.copyContext();
		this.isPrimary = isPrimary;
		this.isNeeded = isPrimary; // a primary DFI is always needed
		// Identity check: only the shared root instance is stored as null, which is what toString
		// shows as testClassifier.
		if (classifier == RootNodeClassifier.instance()) {
			this.classifier = null;
		} else {
			this.classifier = classifier;
		}
	}

	/**
	 * Is this a primary DFI?
	 * 
	 * @return True if it is, false if it is a derived DFI
	 */
	public boolean isPrimary() {
		return isPrimary;
	}

	/**
	 * Check if this workflow can execute.
	 * 
	 * @return Return true if this DFI reports to have all necessary data to execute, false otherwise
	 */
	public boolean canExecute() {
		// A DFI that has neither run nor been marked needed never executes, even if all of its
		// inputs are present.
		if (isNotExecuted() && isNeeded()) {
			ScratchPad pad = engine.getScratchPad();
			for (final Iterator inputs = getActualInputs(); inputs.hasNext();) {
				ActualInputParameter input = (ActualInputParameter) inputs.next();
				// An input blocks execution only when it has no default, is not optional and has
				// no available value in the pad for this classifier.
				if (!input.hasDefaultInput() && !/*
				                                 * not has a default value. in the case where the actual input has
				                                  * a default value, the requirement will be met, just fine, as the
                                                  * DFI will execute using the default value
                                                  */
				input.isOptional() && !/*
				                        * not optional. in the case where the actual input is optional, the
                                         * requirement will be met, just fine, as the DFI will execute using NULL as a
                                         * value in case the data won't be found in the Scratch Pad
                                         */
				pad.hasAvailableValue(getClassifier(), input.getActualName())) {
					if (logger.isTraceEnabled()) {
						logger.trace("Invocation cannot yet execute, " + "value not yet available: '" + input.getActualName()
								+ "'");
					}
					return false;
				}
			}
			if (logger.isTraceEnabled()) {
				logger.trace("DFI Can execute: " + this);
			}
			return true;
		} else {
			if (logger.isTraceEnabled()) {
				logger.trace("DFI Cannot execute: " + this + ", isNotExecuted()=" + isNotExecuted() + ", isNeeded()="
						+ isNeeded());
			}
			return false;
		}
	}

	/**
	 * Does the DFI have all the inputs it needs inside the pad?
	 * 
	 * @return True if it does, false otherwise
	 */
	public boolean hasInputsInPad() {
		// Unlike canExecute, this ignores defaults and optional flags and needs every input to be
		// in the pad.
		ScratchPad pad = engine.getScratchPad();
		for (Iterator inputs = getActualInputs(); inputs.hasNext();) {
			ActualInputParameter input = (ActualInputParameter) inputs.next();
			if (!pad.hasValue(getClassifier(), input.getActualName())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Does this invocation need to execute?
	 * 
	 * @return True if needed, false otherwise
	 */
	public boolean isNeeded() {
		// A primary DFI counts as needed even if isNeeded was never set, e.g. after the
		// persistence ctor.
		return isNeeded || isPrimary;
	}

	/**
	 * Set this as needed.
	 */
	public void setIsNeeded() {
		if (logger.isTraceEnabled()) {
			logger.trace("setIsNeeded(): " + this);
		}
		isNeeded = true;
	}

	void execute(final WorkflowContext context) {
		if (logger.isTraceEnabled()) {
			logger.trace("Executing sourced function: " + getFunction().toString());
		}
		// Arguments are read from the pad before validation; a validation failure leaves them
		// unused.
		SimpleDataStore inputs = DataGatheringEngine.getArguments(engine.getScratchPad(), getFunction(),
				getClassifier());
		//Start : Validate Incoming Request and Derive Parameters 
		validateActualInputParameters();
		// Validation records its failure through setError, so the boolean it returns is not needed
		// here.
		if (hasError()) {
			return;
		}
		//End : Validate Incoming Request and Derive Parameters 
		DataSources sources = engine.getDataSources();
		String sourceName = function.getDataSourceName();
		// The lookup searches the classifier's scope first and then the global registry; null
		// means neither has the name.
		DataSource source = sources.getDataSource(getClassifier(), sourceName);
		if (source != null) {
			try {
				AdHocProfiler profiler = null;
				if (DataGatheringEngine.isProfile()) {
					profiler = new AdHocProfiler("DFI." + getFunction().toString());
					profiler.start();
				}

				/* Collect the data */
				source.collect(context, function.getDataFunction(), inputs, this);

				/* Force profiling to take place! */
				if (DataGatheringEngine.isProfile()) {
					// The profiler is only created when profiling is on, so this stop must stay
					// under the same check.
					profiler.stop();
				}

				/* Handle the mode */
				if (!hasError()) {
					// A source that answered synchronously has already set results or an error
					// through this object; no results and no error means the reply comes later as
					// a workflow event.
					if (hasResults()) { /* SYNC or FAIL modes */
						saveResults();
					} else { /* ASYNC mode */
						state = EXECUTING;
						// The state must be EXECUTING before forking, so a later event moves it on
						// to GATHERED or FAILED.
						context.getWorkflowData().forkChild(this);
					}
				}
			} catch (DataSourceModeException dsme) {
				// Mode errors carry no codes; collection errors put their single error code into
				// both major and minor.
				setError(new DataGatheringError(dsme.getMessage(), 0, 0));
			} catch (DataCollectionException dce) {
				setError(new DataGatheringError(dce.getMessage(), dce.getErrorCode(), dce.getErrorCode()));
			}
		} else {
			setError(new DataGatheringError("Data source not in registry: " + sourceName, 0, 0));
		}
	}

	/**
	 * Validates the actual input parameters of the function, either their default values or the values found in the
	 * scratch pad. Sets an error on the first failed validation.
	 * 
	 * @return True if validation passed, false otherwise
	 */
	private boolean validateActualInputParameters() {
		ScratchPad dataFilledPad = engine.getScratchPad();
		SourcedFunction houseOfActualInputParams = getFunction();
		Iterator actualInputParamIterator = houseOfActualInputParams.getInputs();
		ActualInputParameter actualInputParam = null;

		//variables used for validation
		ActualInputParameterBean mrBeanAIP = null;
		String errorMessage = null;
		Serializable derivedValue = null;
		// Stays true when there are no inputs or when every input is skipped as not validatable.
		boolean validationPassed = true;

		try {
			while (actualInputParamIterator.hasNext()) {
				actualInputParam = (ActualInputParameter) actualInputParamIterator.next();
				mrBeanAIP = actualInputParam.constructConfigBean();

				// An input with a default is checked on its default, even when the pad holds a
				// value for it.
				if (actualInputParam.hasDefaultInput()) {
					if (!(actualInputParam.validatable(mrBeanAIP, actualInputParam.getDefaultInput()))) {
						// Inputs that are not validatable are skipped, not failed.
						continue;
					}
					validationPassed = actualInputParam.validateDefaultValue(mrBeanAIP);
					logger.trace("ValidatedActualInputParam Default Value Validation " + validationPassed);
				} else {
					derivedValue = getValue(dataFilledPad, actualInputParam);

					if (!(actualInputParam.validatable(mrBeanAIP, derivedValue))) {
						continue;
					}
					validationPassed = actualInputParam.validateValue(mrBeanAIP, derivedValue);
					logger.trace("Validated ActualInputParam Dynamic Value Validation " + validationPassed);
				}
				if (!validationPassed) {
					errorMessage = actualInputParam.getActualName() + " not matching " + actualInputParam.getRegexType()
							+ " " + actualInputParam.getRegexValue();
					setError(new DataGatheringError(errorMessage, 0, 0));
					logger.trace(errorMessage);
					// Stops at the first failure, so only one validation error is ever recorded.
					return validationPassed;
				}
			}

		} catch (Exception e) {
			String message = e.getMessage() + " for SourcedFunction " + houseOfActualInputParams.getId();
			if (actualInputParam != null) {
				if (actualInputParam.getActualName() != null) {
					message += "for AIP " + actualInputParam.getActualName();
				}
			}
			setError(new DataGatheringError(message, 0, 0));
			logger.trace(message);
			e.printStackTrace();
		}
		return validationPassed;
	}

	/**
	 * Looks up the value of an actual input parameter in the scratch pad.
	 * 
	 * @param dataFilledPad ScratchPad
	 * @param actualInputParam The parameter whose value is looked up
	 * @return The value found, or null
	 */
	private Serializable getValue(ScratchPad dataFilledPad, ActualInputParameter actualInputParam) {
		OperationExtension indexofDataInPad = getClassifier();
		Serializable result = null;
		result = dataFilledPad.getValue(indexofDataInPad, actualInputParam.getActualName());
		return result;
	}

	/**
	 * Save the data into the data gathering engine's Scratch Pad.
	 * 
	 */
	public void saveResults() {
		if (logger.isTraceEnabled()) {
			logger.trace("Saving results of invocation: " + getFunction().toString());
		}
		ScratchPad pad = engine.getScratchPad();
		for (Iterator outputs = getActualOutputs(); outputs.hasNext();) {
			ActualOutputParameter output = (ActualOutputParameter) outputs.next();
			/* Validation */
			String formalName = output.getFormalName();
			SimpleDataStoreElement element = (SimpleDataStoreElement) this.outputs.getElement(formalName);
			String doing = "DataFunctionInvocation: " + function.getDataSourceName() + "."
					+ function.getDataFunction().getName();
			Object value = null;
			// A missing output is saved with its default when one exists; otherwise it fails the
			// whole invocation.
			if (element == null) {
				if (output.hasDefaultOutput()) {
					value = output.getDefaultOutput();
				} else {
					setError(new DataGatheringError(doing + ", failed to generate expected output: " + formalName, 0, 0));
					// Outputs already saved before the failing one stay in the pad.
					return;
				}
			} else {
				value = element.getTrueValue();
			}

			/* Save on validation the data */
			try {
				if (logger.isTraceEnabled()) {
					logger.trace("Saving output '" + output.getActualName() + "' on '"
							+ getClassifier().getClass().getName() + "' value: " + value);
				}
				// Outputs are stored under their actual name, while the collected store is read by
				// formal name.
				pad.makeAvailable(getClassifier(), output.getActualName(), (Serializable) value);
			} catch (DataGatheringException dge) {
				setError(new DataGatheringError(doing + ", " + dge.getMessage(), 0, 0));
				return;
			}
		}
	}

	public boolean isComplete() {
		return isGathered() || isFailed();
	}

	public boolean isGathered() {
		return state == GATHERED;
	}

	public boolean hasResults() {
		return outputs != null;
	}

	public boolean isNotExecuted() {
		// A DFI counts as not executed while it has no results, so a failed or EXECUTING one is
		// still not executed.
		return state == INITIAL || !hasResults();
	}

	public boolean hasError() {
		return error != null;
	}

	public boolean isFailed() {
		return state == FAILED;
	}

	public boolean isExecuting() {
		return state == EXECUTING;
	}

	public Iterator getActualInputs() {
		return function.getInputs();
	}

	public Iterator getActualOutputs() {
		return function.getOutputs();
	}

	public SourcedFunction getFunction() {
		return function;
	}

	public OperationExtension getClassifier() {
		if (classifier == null) {
			return RootNodeClassifier.instance();
		}
		return classifier;
	}

	public DataGatheringError getError() {
		return error;
	}

	public void setResults(final SimpleDataStore outputs) {
		// Set before outputs are stored; a null store still marks GATHERED while hasResults stays
		// false.
		state = GATHERED;
		this.outputs = outputs;
	}

	public void setError(final DataGatheringError error) {
		// A later setResults can still overwrite FAILED, because both setters change the state
		// without checks.
		state = FAILED;
		this.error = error;
	}

	public SimpleDataStore getOutputs() {
		return outputs;
	}

	public WorkflowReturn workflowMessage(final WorkflowData stub) {
		// Keeps listening for the asynchronous reply until the function's timeout in minutes runs
		// out.
		return WorkflowReturn.createListening(function.getTimeOutInMinutes());
	}

	public WorkflowReturn workflowFullyJoined(final WorkflowData stub) {
		return WorkflowReturn.createSucceeded();
	}

	public WorkflowReturn workflowJoin(final WorkflowData stub, final boolean succeeded,
			final WorkflowData readOnlyChildData) {
		return WorkflowReturn.createSucceeded();
	}

	public WorkflowReturn workflowTimedOut(final WorkflowData stub) {
		// Example: a 5 minute timeout gives "(Timeout period = 5 min(s))".
		String error = "Function timed out on awaiting reply " + "(Timeout period = " + function.getTimeOutInMinutes()
				+ " min(s))";
		setError(new DataGatheringError(error, 0, 0));
		return WorkflowReturn.createFailed("DataFunctionInvocation:" + error, null);
	}

	public WorkflowReturn workflowEvent(final WorkflowData stub, final int eventNumber, final Serializable data) {
		// The event data must be a DataFunctionInvocationResult; any other type raises
		// ClassCastException here.
		DataFunctionInvocationResult result = (DataFunctionInvocationResult) data;
		if (result.isErrorReturn()) {
			setError(result.getError());
		} else {
			setResults(result.getResults());
		}
		return WorkflowReturn.createSucceeded();
	}

	public void setWorkflowStubOID(final BigDecimal stubOID) {
		context.setWorkflowStubOID(stubOID);
	}

	public String getProfilingContext(final WorkflowData workflow) {
		// Reports the raw state number, 0 to 3.
		return "Dfi " + state;
	}

	public String getLoggingContext(final WorkflowData stub) {
		// primaryKey is only ever set to null here, so it shows as "null".
		return "Dfi[" + primaryKey + "]." + stub.getReadOnlyParentData().getLoggingContext();
	}

	public Boolean shouldLockWorkflow() {
		return null;
	}

	public String getTrackingId() {
		return null;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("DataFunctionInvocation primaryKey:" + primaryKey);
		buf.append(", function:" + function);
		buf.append(", testClassifier:" + classifier);
		buf.append(", outputs:" + outputs);
		buf.append(", state:" + state);
		buf.append(", isPrimary:" + isPrimary);
		buf.append(", isNeeded:" + isNeeded);
		return buf.toString();
	}
}
