/*
 * Builds and runs a dependency plan of sourced-function invocations that fill a ScratchPad with
 * values for a DataGatheringNode tree, then copies the results into a BillOfMaterials. Callers
 * register primary invocations, whose inputs the operation needs, and secondary ones, which supply
 * values. initialise seeds the pad from basic and historic data and from the BOM, then walks each
 * primary's inputs back to secondary suppliers and marks them needed. It then prunes every
 * invocation left unmarked. gather repeatedly runs the first runnable secondary invocation and
 * succeeds only if every primary can execute afterwards. workflowMessage drives these steps as a
 * small state machine, while the join and timeout callbacks record results or failures in the
 * shared isFailed and error fields.
 */
package com.evvalio.pma.datagathering;

import com.evvalio.pma.cardholder.DuplicateAccountException;
import com.evvalio.pma.datasource.ActualInputParameter;
import com.evvalio.pma.datasource.ActualOutputParameter;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.operation.OperationPoint;
import com.evvalio.pma.operation.OperationSupplier;
import com.evvalio.pma.request.Request;
import com.evvalio.pma.request.data.RequestHistory;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.utilities.ParkWorkflowException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Workflow that schedules and executes the <code>SourcedFunction</code> invocations
 * needed to gather data for a <code>DataGatheringNode</code> tree.
 */
@SuppressWarnings({"UNCHECKED","PMD.TooManyMethods"})
public class DataGatheringEngine implements DistributedWorkflow {
    private static final Logger logger = Logger.getLogger(DataGatheringEngine.class);

    // Engine states: INITIAL until initialise succeeds, GATHERING while secondary invocations are
    // being run, and COMPLETE after gather succeeds or after any error is recorded through
    // setError.
    private static final int INITIAL = 0;
    private static final int GATHERING = 1;
    private static final int COMPLETE = 2;

    private final BigDecimal primaryKey = null;
    // Holds whatever context.copyContext() returned in the main constructor; it is handed to every
    // new invocation and to each execute call, and setWorkflowStubOID writes into it.
    private WorkflowContext	context = null;
    // Top of the node tree; NodeHelper is built over it, and its classifier is the fallback scope
    // for classifiers that have no node.
    private DataGatheringNode root = null;
    private int	state = INITIAL;
    // Every registered invocation, primary and secondary, in registration order.
    // getExecutableInvocation scans it in this order, so earlier secondary entries run first when
    // several can run. dropUnusedDFIs replaces it with the needed subset.
    private ArrayList<DataFunctionInvocation> invocations = new ArrayList<DataFunctionInvocation>();
    // Set by any failure path (execution error, dependency error, join failure, timeout, parked
    // workflow); once true, workflowMessage only reports the failure.
    private boolean isFailed = false;
    private DataGatheringError error = null;

    private Request request;

    // Retrieved objects restored on demand
    private transient ScratchPad pad = null;
    private transient BillOfMaterials bom = null;
    private transient DataSources sources = null;
    private transient NodeHelper nodes = null;
    // Primary and secondary subsets of invocations, filled on first use by getPrimaryInvocations
    // and getSecondaryInvocations and not rebuilt afterwards, so they keep the membership
    // invocations had at that moment.
    private transient Collection<DataFunctionInvocation> secondarySFs = null;
    private transient Collection<DataFunctionInvocation> primarySFs = null;

    private static Boolean isDebugLogging = null;

    // Each flag is read from its system property once by its accessor and cached for the life of
    // the class, so later property changes are not seen.
    private static Boolean isProfile = null;
    private static Boolean isRunInline = null;
    private static Boolean isInputDataOverwrite = null;

    // True only when DataGathering.Profiling equals "true" ignoring case; an absent property means
    // false.
    public static boolean isProfile() {
        if (isProfile == null) {
            isProfile = System.getProperty("DataGathering.Profiling",
                    "false").equalsIgnoreCase("true");
        }
        return isProfile;
    }

    // Defaults to true: only a value other than "true" for Performance.InLineDataGathering turns
    // inline running off, which is also what lets dropUnusedScratchPadElements prune the pad.
    public static boolean isRunInline() {
        if (isRunInline == null) {
            isRunInline = System.getProperty("Performance.InLineDataGathering",
                    "true").equalsIgnoreCase("true");
        }
        return isRunInline;
    }

    // Defaults to false; when true, gatherSimpleSources applies request-history and
    // current-request data on top of the gathered basics.
    public static boolean isInputDataOverwrite() {
        if (isInputDataOverwrite == null) {
            isInputDataOverwrite = System.getProperty("InputDataOverwrite",
                    "false").equalsIgnoreCase("true");
        }
        return isInputDataOverwrite;
    }



    // Leaves context, root and request null; makeTest sets context and root directly after calling
    // it.
    @Deprecated
    public DataGatheringEngine() { }

    // A null context throws here, because copyContext is called on it before anything else is
    // stored.
    public DataGatheringEngine(WorkflowContext context, DataGatheringNode root, Request request) {
        this.root = root;
        this.context = context.copyContext();
        this.request = request;
    }

    /**
     * This method is used for unit testing ONLY as such inline coding and use of methods that are not normally found in production have been used.
     *
     * @param root -
     * @param point -
     * @param supplier -
     *
     * @return a new DataGatheringEngine instance -
     */
    @SuppressWarnings("unused")
    public static DataGatheringEngine makeTest(DataGatheringNode root, OperationPoint point, OperationSupplier supplier) {
        // Registers one primary invocation from the point and every secondary invocation from the
        // supplier, both with a null operation and the root's classifier. It does not call
        // initialise, so the pad is neither seeded nor pruned.
        DataGatheringEngine engine = new DataGatheringEngine();
        engine.context = new WorkflowContext();
        engine.root = root;
        engine.addPrimarySourcedFunction(null, point, root.getClassifier());
        engine.addSecondarySourcedFunctions(null, supplier, root.getClassifier());
        return engine;
    }

    // The pad, sources and BOM are each created lazily over the single NodeHelper from getNodes,
    // so all three view the same node tree. Because the fields are transient, these getters
    // rebuild any of them that is null.
    public ScratchPad getScratchPad() {
        if (pad == null) {
            pad = new ScratchPad(getNodes());
        }
        return pad;
    }

    public DataSources getDataSources() {
        if (sources == null) {
            sources = new DataSources(getNodes());
        }
        return sources;
    }

    public BillOfMaterials getBOM() {
        if (bom == null) {
            bom = new BillOfMaterials(getNodes());
        }
        return bom;
    }

    private NodeHelper getNodes() {
        if (nodes == null) {
            nodes = new NodeHelper(root);
        }
        return nodes;
    }

    /**
     * Add the the operation point specified invocation function
     * @param operation -
     * @param point -
     * @param classifier -
     */
    public void addPrimarySourcedFunction(CardOperation operation, OperationPoint point, OperationExtension classifier) {
        if (logger.isDebugEnabled()) {
            logger.debug("addPrimarySourcedFunction(..) CardOperation="
                    + operation + ", OperationPoint=" + point + ", OperationExtension=" + classifier);
        }

        // The point decides which function, if any, the operation needs; a null result adds
        // nothing and is only logged.
        SourcedFunction function = point.getDataRequirementsFor(operation);

        if (function != null) {
            addPrimaryInvocation(classifier, function);
        } else {
            logger.debug("addPrimarySourcedFunction(..) SourcedFunction == null");
        }
    }

    /**
     * Add the supplied set of secondary invocation functions
     * @param operation -
     * @param supplier - Supplier for sourced functions
     * @param classifier -
     */
    public void addSecondarySourcedFunctions(CardOperation operation, OperationSupplier supplier, OperationExtension classifier) {

        // Each function the supplier offers becomes a secondary invocation; a function already
        // registered with the same classifier is skipped by addInvocation.
        Iterator functions = supplier.getDataSupplyFor(operation);

        while (functions.hasNext()) {
            SourcedFunction function = (SourcedFunction) functions.next();
            addSecondaryInvocation(classifier, function);
        }
    }

    private Collection<DataFunctionInvocation> getInvocationsSubset(final boolean isPrimary) {
        if (logger.isTraceEnabled()) {
            logger.trace("getInvocationsSubset() isPrimary:" + isPrimary);
        }

        // Filters invocations by their isPrimary flag into a fresh list, keeping registration
        // order.
        Collection<DataFunctionInvocation> set = new ArrayList<DataFunctionInvocation>(invocations.size());

        for (DataFunctionInvocation invocation : invocations) {
            if (logger.isTraceEnabled()) {
                logger.trace("getInvocationsSubset() invocation:" + invocation);
                logger.trace("getInvocationsSubset() invocation.isPrimary():" + invocation.isPrimary());
            }
            if (invocation.isPrimary() == isPrimary) {
                set.add(invocation);
            }
        }
        return set;
    }

    /**
     * Returns the arguments to be used by this function
     *
     * @param function -
     * @param classifier -
     * @return 	SimpleDataStore
     */
    public static SimpleDataStore getArguments(ScratchPad pad, SourcedFunction function, OperationExtension classifier) {
        // Builds the argument store for one call. Each input is read from the pad under the given
        // classifier by its actual name and stored under its formal name. A null function yields
        // an empty store.
        if (logger.isTraceEnabled()) {
            String funtionID = "Null Function";

            if (function != null) {
                funtionID = function.getId();
            }
            logger.trace("Enter getArguments(..): " + funtionID + " : " + classifier);
        }

        SimpleDataStore args = new SimpleDataStore();

        if (function != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Assembling inputs for function: " + function.toString());
            }

            Iterator parameters = function.getInputs();

            while(parameters.hasNext()) {
                ActualInputParameter input = (ActualInputParameter)parameters.next();
                Serializable value = null;

                if (logger.isDebugEnabled()) {
                    logger.debug(input);
                }

                // A RiskProfile input (name compared ignoring case) is taken straight from the pad
                // whenever the pad holds RiskProfileExists for this classifier. This skips the
                // default fallback below, so a null pad value stays null.
                if (input.getActualName().equalsIgnoreCase("RiskProfile")
                        && pad.hasValue(classifier,"RiskProfileExists")) {
                    logger.debug(" RiskProfile element found and it has a value in ScratchPad ");

                    value = pad.getValue(classifier, input.getActualName());

                    SimpleDataStoreElement parameter =
                        new SimpleDataStoreElement(input.getFormalName(), value);

                    args.addElement(parameter);
                    continue;
                }

                // The pad value wins, and the default is used only when the pad gives null.
                // Example: actual name "cardType", formal name "type", default "A": a null pad
                // value gives the element ("type", "A"), while a pad value "B" gives ("type",
                // "B").
                value = pad.getValue(classifier, input.getActualName());
                if (value == null && input.hasDefaultInput()) {
                    logger.trace("Using Default");
                    value = input.getDefaultInput();
                }
                // plasticNumber values are kept out of the trace log; every other input is logged
                // with its value.
                if (logger.isTraceEnabled() && !input.getActualName().equalsIgnoreCase("plasticNumber")) {
                    logger.trace("Adding input: '" + input.getActualName() + "' -> '"
                            + input.getFormalName() + "' with "
                            + (input.hasDefaultInput() ? "default " : "") + "value: " + value);
                }

                SimpleDataStoreElement parameter =
                    new SimpleDataStoreElement(input.getFormalName(), value);

                args.addElement(parameter);
            }
        }
        return args;
    }

    public SimpleDataStore getOperationData(CardOperation operation, OperationPoint classifier) {
        // Unlike getArguments, a declared default always wins over the pad value here, and
        // elements are keyed by actual name rather than formal name. The point itself is passed to
        // the pad as the classifier, and getScratchPad builds the pad if needed.
        SimpleDataStore args = new SimpleDataStore();

        SourcedFunction function = classifier.getDataRequirementsFor(operation);

        if (function != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Assembling inputs for operation: " + function.toString());
            }

            Iterator parameters = function.getInputs();

            while(parameters.hasNext()) {
                ActualInputParameter input = (ActualInputParameter)parameters.next();
                Serializable value = null;

                if (logger.isDebugEnabled()) {
                    logger.debug(input);
                }

                if (input.hasDefaultInput()) {
                    value = input.getDefaultInput();
                } else {
                    value = getScratchPad().getValue(classifier, input.getActualName());
                }

                if (logger.isTraceEnabled() && !input.getActualName().equalsIgnoreCase("plasticNumber")) {
                    logger.trace("Adding input: '" + input.getActualName() + "' -> '"
                            + input.getFormalName() + "' with value: " + value);
                }

                SimpleDataStoreElement parameter = new SimpleDataStoreElement(input.getActualName(), value);

                args.addElement(parameter);
            }
        }
        return args;
    }

    /**
     * Returns the arguments to be passed to the function that would hold the actual outputs of the function
     *
     * @param function -
     * @param classifier -
     * @return 	SimpleDataStore
     */
    public static SimpleDataStore getOutputArguments(ScratchPad pad, SourcedFunction function, OperationExtension classifier) {
        // Collects the function's outputs under their formal names. A declared default output is
        // used when present; otherwise the current pad value under the output's actual name is
        // used, which may be null.
        SimpleDataStore args = new SimpleDataStore();

        if (function != null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Assembling inputs for: " + function.toString());
            }

            Iterator parameters = function.getOutputs();

            while(parameters.hasNext()) {
                ActualOutputParameter output = (ActualOutputParameter)parameters.next();
                Serializable value = null;

                if (output.hasDefaultOutput()) {
                    value = output.getDefaultOutput();
                } else {
                    value = pad.getValue(classifier,output.getActualName() );
                }

                if (logger.isTraceEnabled() && !output.getActualName().equalsIgnoreCase("plasticNumber")) {
                    logger.trace("Adding output: '" + output.getFormalName() + "' -> '"
                            + output.getActualName() + "' with value: " + value);
                }

                SimpleDataStoreElement parameter =
                    new SimpleDataStoreElement(output.getFormalName(), value);

                args.addElement(parameter);
            }
        }
        return args;
    }

    private Iterator<DataFunctionInvocation> getPrimaryInvocations() {
        if (primarySFs == null) {
            // Built once from the invocations current at first call; dropUnusedDFIs does not
            // refresh it.
            primarySFs = getInvocationsSubset(true);
        }
        return primarySFs.iterator();
    }

    private Iterator<DataFunctionInvocation> getSecondaryInvocations() {
        if (secondarySFs == null) {
            secondarySFs = getInvocationsSubset(false);
        }
        return secondarySFs.iterator();
    }

    private void setError(DataGatheringError error) {
        // Recording an error also moves the engine to COMPLETE; isFailed is set separately by each
        // caller.
        this.error = error;
        state = COMPLETE;
    }

    public DataGatheringError getDataGatheringError() {
        return error;
    }

    private DataFunctionInvocation getExecutableInvocation() {
        // Returns the first secondary invocation, in list order, whose canExecute is true, or null
        // when none can. gather calls it again after each execution, so the scan restarts from the
        // front each time.
        for (DataFunctionInvocation invocation : invocations) {
            if (logger.isTraceEnabled()) {
                logger.trace("getExecutableInvocation(): " + invocation);
            }

            if (!invocation.isPrimary() && invocation.canExecute()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Next executable invocation = " + invocation);
                }
                return invocation;
            }
        }
        return null;
    }

    /**
     * This is called before the data gathering is considered to be complete.
     * Its role is to check that all of the primary invocations can execute.
     * If they cannot a return of false is sent.<BR>
     * If the OperationPoint has not been set up to retrieve any data from data
     * gathering then it will return true.
     *
     * @return True if all primary invocations can execute, or false otherwise.
     */
    private boolean allPrimaryOutputsDone() {
        if (logger.isTraceEnabled()) {
            logger.trace("Checking to see if all primary outputs are there...");
        }

        Iterator<DataFunctionInvocation> functions = getPrimaryInvocations();

        if (!functions.hasNext()) {
            logger.debug("There are no Primary Outputs for this data gathering operation");
            return true;
        }

        while (functions.hasNext()) {
            DataFunctionInvocation invocation = functions.next();
            // Stops at the first primary that cannot execute. gather never executes primaries;
            // they are only checked here.
            if (!invocation.canExecute()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("allPrimaryOutputsDone() = false: this invocation can't yet execute: "
                            + invocation);
                }
                return false;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("allPrimaryOutputsDone(): this invocation can execute: "
                        + invocation);
            }
        }
        logger.trace("allPrimaryOutputsDone() = true");
        return true;
    }

    /**
     * Add an invocation to this data gathering engine.  If the invocation already exists nothing is added.
     *
     * @param invocation -
     * @param classifier - The classifier that is associated to the invocation
     */
    private void addInvocation(DataFunctionInvocation invocation,
                               OperationExtension classifier) {
        // Duplicates are detected by reference identity (==) of both the function and the
        // classifier. The classifier passed in is compared with the classifier stored in each
        // registered invocation, and the scan stops at the first match.
        boolean hasInvocation = false;
        Iterator<DataFunctionInvocation> invs = invocations.iterator();
        while (invs.hasNext() && !hasInvocation) {
            DataFunctionInvocation inv = invs.next();
            if (inv.getFunction() == invocation.getFunction()
                    && classifier == inv.getClassifier()) {
                hasInvocation = true;
            }
        }
        if (!hasInvocation) {
            if (logger.isTraceEnabled()) {
                logger.trace("Adding invocation " + invocation);
            }
            invocations.add(invocation);
        }
    }

    /**
     * Marks this invocation as needed and adds a ScratchPad slot for each of its outputs.
     *
     * @param invocation -
     */
    private void makeInvocationNeeded(DataFunctionInvocation invocation) {
        // Each output gets a pad slot under this invocation's classifier. A kept-in-manifest
        // output that is always refreshed gets a refreshable slot, a kept output that is not
        // always refreshed gets a non-refreshable slot, and any other output gets a volatile slot.
        OperationExtension classifier = invocation.getClassifier();
        SourcedFunction function = invocation.getFunction();
        invocation.setIsNeeded();

        Iterator outputs = function.getOutputs();
        while (outputs.hasNext()) {
            ActualOutputParameter output = (ActualOutputParameter)outputs.next();
            String name = output.getActualName();
            if (output.isKeepInManifest()) {
                if (output.isAlwaysRefresh()) {
                    getScratchPad().addRefreshableElement(classifier, name);
                } else {
                    getScratchPad().addNonRefreshableElement(classifier, name);
                }
            } else {
                getScratchPad().addVolatileElement(classifier, name);
            }
        }

    }

    /**
     * Get the classifier we want to use from our workflow nodes.  If the classifier passed in
     * does not have a matching workflow node we will use the root workflow node instead of a null
     * context.
     *
     * @param classifier -
     * @return -
     */
    private OperationExtension getClassifierFromNodes(OperationExtension classifier) {
        OperationExtension clas = null;

        // A classifier with no node in the tree falls back to the root's classifier, so the
        // invocation is built against the root scope.
        if (getNodes().hasNode(classifier)) {
            clas = classifier;
        } else {
            clas = root.getClassifier();
        }
        return clas;
    }

    /**
     * Add a primary invocation of the supplied SourcedFunction with the supplied classifier.
     * @param classifier -
     * @param function -
     * @return -
     */
    private DataFunctionInvocation addPrimaryInvocation(OperationExtension classifier,
            SourcedFunction function) {
        // The invocation carries the resolved classifier, but addInvocation's duplicate check is
        // given the original one. The new invocation is returned even when it was judged a
        // duplicate and not stored.
        OperationExtension clas = getClassifierFromNodes(classifier);

        DataFunctionInvocation invocation = new DataFunctionInvocation(context, this, function, clas, true);
        addInvocation(invocation, classifier);

        if (logger.isDebugEnabled()) {
            logger.debug("Adding Primary Invocation: "+invocation);
        }

        return invocation;
    }

    /**
     * Add a secondary invocation of the supplied SourcedFunction with the supplied classifier.
     * @param classifier -
     * @param function -
     * @return -
     */
    private DataFunctionInvocation addSecondaryInvocation(OperationExtension classifier,
            SourcedFunction function) {
        // Same as addPrimaryInvocation but with the primary flag false, which makes the invocation
        // eligible for getExecutableInvocation and getFunctionWithOutput.
        OperationExtension clas = getClassifierFromNodes(classifier);

        DataFunctionInvocation invocation = new DataFunctionInvocation(context, this, function, clas, false);
        addInvocation(invocation, classifier);

        if (logger.isDebugEnabled()) {
            logger.debug("Adding Secondary Invocation: "+invocation);
        }
        return invocation;
    }

    /**
     * Given a particular classifier to act as a starting point, search for a function that is
     * capable of providing the named param as an output.<BR>
     * If no function can be found to provide an output a DataGatheringException is thrown.<BR>
     * If more than one function is capable of providing the parameter a warning is logged, but the
     * first function found will be used.
     *
     * @param classifier -
     * @param outputParamName -
     *
     * @return DataFunctionInvocation -
     *
     * @throws com.evvalio.pma.datagathering.DataGatheringException
     */
    private DataFunctionInvocation  getFunctionWithOutput(OperationExtension classifier,
            String outputParamName) throws DataGatheringException {
        DataFunctionInvocation found = null;

        // Walks the nodes in the order getScope returns for the classifier. Within each node it
        // checks every secondary invocation whose classifier is that node's (by identity) and
        // whose function has the output. The first match is kept and every later match only logs a
        // warning.
        Iterator scopes = getNodes().getScope(classifier);

        while (scopes.hasNext()) {
            DataGatheringNode node = (DataGatheringNode) scopes.next();
            Iterator<DataFunctionInvocation> functions = getSecondaryInvocations();
            while (functions.hasNext()) {
                DataFunctionInvocation supplier = functions.next();
                if (supplier.getClassifier() == node.getClassifier()
                        && supplier.getFunction().hasOutput(outputParamName)) {
                    if (found != null) {
                        logger.warn("Required parameter cannot be uniquely resolved: " + outputParamName + ", exists in " + found + ", and " + supplier);
                    } else {
                        found = supplier;
                        if (logger.isTraceEnabled()) {
                            logger.trace("Required parameter resolved: "
                                    + outputParamName + ", exists in " + found);
                        }
                    }
                }
            }
        }
        // No secondary invocation anywhere in scope produces the name, so the dependency walk
        // cannot continue.
        if (found == null) {
            throw new DataGatheringException("Required parameter cannot be resolved: " + outputParamName);
        }
        return found;
    }

    /**
     * If the named ScratchPad element exists and is refreshable, the invocation supplying it
     * is marked as needed.
     *
     * @param classifier -
     * @param name -
     *
     * @throws com.evvalio.pma.datagathering.DataGatheringException
     */
    private void forceNeeded(final OperationExtension classifier, final String name)
        throws DataGatheringException {
        // A missing or non-refreshable slot changes nothing. A refreshable slot means the stored
        // value is not enough, so its supplier is marked needed and its output slots are added. A
        // refreshable slot with no supplying secondary invocation throws DataGatheringException.
        ScratchPadDataStoreElement element = getScratchPad().getElement(classifier, name);
        if (element != null) {
            if (element.isRefreshable()) {
                DataFunctionInvocation supplier = getFunctionWithOutput(classifier, name);
                supplier.setIsNeeded();
                makeInvocationNeeded(supplier);
            }
        }
    }

    /**
     * Establishes the sourced function dependencies for the inputs of the invocation.
     * This method is called recursively until every required input has been matched with an
     * ActualOutputParameter of another sourced function.
     * @param invocation -
     * @throws com.evvalio.pma.datagathering.DataGatheringException
     */
    private void establishDependentInvocations(DataFunctionInvocation invocation)
    throws DataGatheringException {
        if (logger.isTraceEnabled()) {
            logger.trace("Establishing dependent invocations for "
                    + invocation.getFunction().toString());
        }

        // Marking first gives this invocation's output slots before its inputs are chased. A later
        // input with the same name under the same classifier then finds the slot instead of
        // recursing into the supplier again.
        makeInvocationNeeded(invocation);

        OperationExtension classifier = invocation.getClassifier();

        Iterator inputs = invocation.getActualInputs();
        while (inputs.hasNext()) {
            ActualInputParameter input = (ActualInputParameter)inputs.next();
            String name = input.getActualName();
            ScratchPadDataStoreElement element = getScratchPad().getElement(classifier, name);
            // No slot yet. A default or optional input only needs an empty volatile slot. A
            // required input must come from a secondary invocation, which getFunctionWithOutput
            // finds and which is then processed recursively so its own inputs are chased too.
            if (element == null) {
                if (input.hasDefaultInput()) {
                    element = getScratchPad().addVolatileElement(classifier, name);
                    if (logger.isTraceEnabled()) {
                        logger.trace("Input '" + name + "', slot added to ScratchPad for default value");
                    }
                } else if (input.isOptional()) {
                    element = getScratchPad().addVolatileElement(classifier, name);
                    if (logger.isTraceEnabled()) {
                        logger.trace("Input '" + name + "', slot added to ScratchPad for optional value");
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace("Input '" + name + "' must be output of another function, chasing it...");
                    }
                    DataFunctionInvocation supplier = getFunctionWithOutput(classifier, name);
                    if (logger.isTraceEnabled()) {
                        logger.trace("Input '" + name + "' is output of " + supplier.getFunction().toString());
                    }
                    establishDependentInvocations(supplier);
                }
            } else {
                // A slot already exists, whether seeded from basics or the BOM or added for
                // another supplier. A refreshable slot still forces its supplier to run, and the
                // slot is flagged as required either way.
                forceNeeded(classifier, name);
                element.setRequired();
                if (logger.isTraceEnabled()) {
                    logger.trace("Input '" + name + "' already in ScratchPad, value=" + element);
                }
            }
        }
    }

    private void gatherSimpleSources() {
        // gather basics
        HistoricStaticDataGatherer historicStaticDataGatherer = new HistoricStaticDataGatherer(getScratchPad(), getDataSources(), getNodes(), request);
        historicStaticDataGatherer.gatherBasics();

        if (isInputDataOverwrite()) {
            try {
                RequestHistory requestHistory = getRequestHistory(historicStaticDataGatherer);

                // History is only merged into the pad and the request when it holds cards; the
                // current-request overwrite runs either way.
                if (requestHistory.cardsPresent()) {
                    // update data from the request history
                    logger.trace("  overwriting data using request history...");
                    historicStaticDataGatherer.overwriteOrAddFromRequestHistory(requestHistory);

                    // update request from data in request history
                    historicStaticDataGatherer.addRequestPartDataToCurrentRequest(requestHistory);
                }

                // finally overwrite data with data from this request (now updated with data from request history)
                logger.trace("  overwriting data using current request...");
                historicStaticDataGatherer.overwriteOrAddFromCurrentRequest();
            } catch (DuplicateAccountException e) {
                // The duplicate-account failure is logged and swallowed. The basics stay in the
                // pad, any overwrite step not yet reached is skipped, and initialise carries on.
                logger.error(e.getLocalizedMessage(), e);
            }
        }
    }


    private RequestHistory getRequestHistory(HistoricStaticDataGatherer gatheringHelper) throws DuplicateAccountException {
        // History is looked up by the card account that the gatherer derives, together with the
        // engine's context.
        String cardAccount = gatheringHelper.getCardAccount();

        if (logger.isTraceEnabled()) {
            logger.trace("About to get RequestHistory for " + cardAccount);
        }

        return new RequestHistory(context, cardAccount);
    }

    /**
     * Unused ScratchPad elements are only dropped when data gathering is not run inline.
     */
    private void dropUnusedScratchPadElements() {
        if (!isRunInline()) {
            getScratchPad().dropUnusedElements();
        }
    }

    private void dropUnusedDFIs() {
        // Keeps only the invocations marked needed during establishDependencies, preserving order;
        // the cached primary and secondary subsets are left as they were.
        ArrayList<DataFunctionInvocation> usedInvocations = new ArrayList<DataFunctionInvocation>();
        for (DataFunctionInvocation dfi:invocations) {
            if (dfi.isNeeded()) {
                usedInvocations.add(dfi);
            }
        }
        invocations = usedInvocations;
    }

    void establishDependencies() throws DataGatheringException {
        // Runs the dependency walk from every primary in order. The first unresolvable required
        // input throws and leaves the remaining primaries unwalked.
        Iterator<DataFunctionInvocation> primaries = getPrimaryInvocations();
        while (primaries.hasNext()) {
            DataFunctionInvocation primary = primaries.next();
            establishDependentInvocations(primary);
        }
    }

    /**
     * Executes secondary invocations until none can run or one fails, then checks
     * whether all primary invocations can execute.
     */
    public
            WorkflowReturn gather() {
        // Each pass runs the first runnable secondary invocation in this thread. The loop ends
        // when nothing can run or an execution reports an error; on error, setError records it and
        // sets COMPLETE.
        logger.trace("gather() - enter");
        DataFunctionInvocation invocation = null;
        do {
            invocation = getExecutableInvocation();
            if (invocation != null) {
                invocation.execute(context);
                if (invocation.hasError()) {
                    isFailed = true;
                    setError(invocation.getError());
                }
            }
        } while (invocation != null && !isFailed);

        if (isFailed) {
            StringBuffer failMsg = new StringBuffer();
            // The failure message carries the recorded error's description when there is one, and
            // a single space otherwise.
            if (getDataGatheringError() != null) {
                failMsg = failMsg.append(": ").append(getDataGatheringError().getDescription());
            } else {
                failMsg = failMsg.append(" ");
            }
            logger.error("Data Gathering Failed" + failMsg.toString());
            return WorkflowReturn.createFailed("DataGatheringEngine:Data Gathering Failed"
                    + failMsg.toString(), null);
        } else if (allPrimaryOutputsDone()) {
            logger.trace("adding values from scratch pad to BOM...");
            getBOM().addValuesFromScratchPad();
            state = COMPLETE;
            logger.trace("Exit gather() - gathering complete.");
            return WorkflowReturn.createCompleted();
        }

        // Reaching here means no error occurred but at least one primary still cannot execute. The
        // message names each such primary and each of its inputs that has no default, is not
        // optional and has no available pad value.
        final StringBuilder sb = new StringBuilder();
        sb.append("Data Gathering did not complete. ");

        // Provide additional message if there are no Primary Outputs:
        Iterator<DataFunctionInvocation> functions = getPrimaryInvocations();
        if (!functions.hasNext()) {
            sb.append("There are no Primary Outputs for this data gathering operation. ");
        }

        while (functions.hasNext()) {
            final DataFunctionInvocation inv = functions.next();

            if (!inv.canExecute()) {
                sb.append("This invocation can't yet execute: '").append(inv).append("'. ");

                final Iterator parameters = inv.getActualInputs();
                while(parameters.hasNext()) {
                    final ActualInputParameter input = (ActualInputParameter)parameters.next();

                    if (!input.hasDefaultInput()
                            && !input.isOptional()
                            && !pad.hasAvailableValue(inv.getClassifier(),
                                                      input.getActualName())) {
                        sb.append("Value not yet available: '").append(input.getActualName())
                            .append("' at ").append(inv.getClassifier()).append(" ");
                    }
                }
            }
        }
        logger.error(sb.toString());
        return WorkflowReturn.createFailed(sb.toString(), null);
    }

    // Class-wide flag and lock shared by every engine instance, used only by initialiseImpl.
    private static boolean initialised = false;
    private static Object initMutex = new Object();

    // The first caller in the JVM runs initialise while holding the class-wide lock, so concurrent
    // callers wait until it finishes. Every later call runs initialise without the lock.
    public WorkflowReturn initialiseImpl(boolean getRefreshable) {
        // Only the first initialisation is synchronized.
        synchronized (initMutex) {
            if (!initialised) {
                initialised = true;
                return initialise(getRefreshable);
            }
        }
        return initialise(getRefreshable);
    }

    public WorkflowReturn initialise(boolean getRefreshable) {
        try{
            // Order matters. The pad is seeded from basics, history and the BOM before
            // dependencies are walked, so inputs whose slots already exist are not chased to
            // suppliers. Pruning comes after the walk because it relies on the needed flags the
            // walk sets.
            gatherSimpleSources();
            getScratchPad().addValuesFromBOM(getRefreshable);
            establishDependencies();
            dropUnusedDFIs();
            dropUnusedScratchPadElements();
            state = GATHERING;
        } catch (NullPointerException ne) {
            // A NullPointerException is printed and rethrown unchanged, so the caller sees it and
            // the state stays INITIAL.
            ne.printStackTrace();
            throw ne;

        } catch (DataGatheringException dge) {
            // A dependency failure is recorded as the engine's error and returned as a failed
            // result rather than thrown; setError leaves the state COMPLETE.
            isFailed = true;
            setError(new DataGatheringError(dge.getMessage(), 0, 0));
            return WorkflowReturn.createFailed("DataGatheringEngine:" + dge.getMessage(), dge);
        }
        return WorkflowReturn.createSucceeded();
    }

    public WorkflowReturn workflowMessage(WorkflowData stub) {
        // Dispatches on the state. A recorded failure is reported again, INITIAL initialises with
        // refreshable values and gathers in the same call, and GATHERING gathers again. COMPLETE
        // without a failure matches no branch and returns null.
        WorkflowReturn wr = null;

        try {
            if (isFailed) {
                StringBuffer failMsg = new StringBuffer();
                if (getDataGatheringError() != null) {
                    failMsg = failMsg.append(": ").append(getDataGatheringError().getDescription());
                } else {
                    failMsg = failMsg.append("");
                }
                logger.error("Data Gathering Failed" + failMsg.toString());
                wr = WorkflowReturn.createFailed("DataGatheringEngine:Data Gathering Failed"
                        + failMsg.toString(), null);
            } else if (state == INITIAL) {
                logger.trace("initializing data gathering engine...");
                wr = initialise(true);
                if (!isFailed) {
                    wr = gather();
                }
            } else if (state == GATHERING) {
                logger.trace("gathering data...");
                wr = gather();
            }
        } catch (ParkWorkflowException e) {
            // The exception is rethrown unless the ParkWorkflow property equals "false" after
            // trimming and ignoring case; an absent property also rethrows. Otherwise it becomes a
            // recorded failure and a failed result.
            logger.error("DataGatheringEngine: ParkWorkflowException caught " + e.toString());
            if (!System.getProperty("ParkWorkflow", "").trim().equalsIgnoreCase("false")) {
                throw e;
            }
            isFailed = true;
            setError(new DataGatheringError(e.getMessage(), 0, 0));
            wr = WorkflowReturn.createFailed("DataGatheringEngine:DATA Gathering Failed"
                    + e.toString(), null);
        }
        return wr;
    }

    public WorkflowReturn workflowFullyJoined(WorkflowData stub) {
        return WorkflowReturn.createSucceeded();
    }

    public WorkflowReturn workflowJoin(WorkflowData stub, boolean succeeded,
            WorkflowData readOnlyChildData) {
        // The child's workflow is cast to DataFunctionInvocation. On success its results are
        // saved; on failure its error is recorded and the engine is marked failed.
        DataFunctionInvocation invocation = (DataFunctionInvocation)readOnlyChildData.getWorkflow();

        if (logger.isTraceEnabled()) {
            logger.trace("Asynch invocation joining: " + invocation.getFunction().toString());
        }

        if (succeeded) {
            invocation.saveResults();
        } else {
            isFailed = true;
            setError(invocation.getError());
        }

        return WorkflowReturn.createForked(0);
    }

    public boolean succeeded() {
        return !isFailed;
    }

    public WorkflowReturn workflowTimedOut(WorkflowData readOnlyChildData) {
        StringBuffer failMsg = new StringBuffer();
        // Any timeout marks the engine failed and records a fixed message as the error, ending in
        // COMPLETE.
        isFailed = true;

        // The engine is handed its own stub, not a child's, so the time-out itself is reported.
        failMsg.append("DataGatheringEngine: workflow timed out");
        setError(new DataGatheringError(failMsg.toString(), 0, 0));
        return WorkflowReturn.createFailed(failMsg.toString(), null);
    }

    public WorkflowReturn workflowEvent(WorkflowData stub,int eventNumber,Serializable data) {
        return WorkflowReturn.createSucceeded();
    }

    public void setWorkflowStubOID(BigDecimal stubOID) {
        // Writes the stub id into the engine's own context, which later invocations and executions
        // receive.
        context.setWorkflowStubOID(stubOID);

    }

    private String stateName() {
        // Any state value outside the three constants reports as "Unknown".
        switch(state) {
            case INITIAL:
                return "Initialising";
            case GATHERING:
                return "Gathering";
            case COMPLETE:
                return  "Completed";
            default:
                return "Unknown";
        }
    }

    public String getProfilingContext(WorkflowData workflow) {
        return "Dge " + stateName();
    }

    public String getLoggingContext(WorkflowData stub) {
        // Prefixes the parent's logging context with "Dge[" plus primaryKey, so the stub must have
        // parent data.
        return "Dge[" + primaryKey + "]." + stub.getReadOnlyParentData().getLoggingContext();
    }

    public static boolean runInLine() {
        // Same cached value as isRunInline, which defaults to true.
        return isRunInline();
    }

    public Boolean shouldLockWorkflow() {
        return null;
    }

    public String getTrackingId() {
        return null;
    }
}
