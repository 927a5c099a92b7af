package com.evvalio.affinaconfig.pma;

import com.evvalio.affinaconfig.standardinfrastructure.BaseImport;
import com.evvalio.affinaconfig.standardinfrastructure.SystemParameterImportCommitter;
import com.evvalio.pma.application.Application;
import com.evvalio.pma.datagathering.Classifier;
import com.evvalio.pma.datagathering.DataGatheringEngine;
import com.evvalio.pma.datagathering.Node;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.ruleengine.PMARuleEngineHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;
import com.evvalio.standardinfrastructure.utilities.InvalidConfigFileException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Runs an instance of the PMA Configuration Import called directly from the commandline
 */
public class Import extends BaseImport {

	private static final Logger log = Logger.getLogger(Import.class);

	static final int BUFFER = 2048;

	String pmaConfigRoot = null;

	boolean importingConfig = false;

	String[] possibleCategories = { "Application", "Area", "BureauWithManagementPreference", "BusinessProduct",
			"CardOperation", "Configuration", "DataContext", "DataFunction", "EncryptedKey",
			"FullComponentSpecification", "OS", "PlatformType", "PMAProduct", "PMAProductPart", "Processor", "Scope",
			"SecurityDataSet", "SecurityDataSetTemplate", "SourcedFunction", "DataSet" };

	String dirNameAfterExtractingConfigFile = null;

	/**
	 * Create an instance of Import and invokes its importWithConfigRules() method
	 * 
	 * @param args
	 *            unused
	 */
	public static void main(String[] args) {

		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		PMAConfigTypeRegistryHelper.setUpRegistry(uow, ConfigTypeRegistry.getInstance());
		RuleEngine ruleEngine = new RuleEngine();

		PMARuleEngineHelper.addRules(ruleEngine);

		Import imp = new Import(uow, ruleEngine);

		int ret = imp.importWithConfigRules();
		System.exit(ret);
	}

	/**
	 * Constructs an import instance.
	 * 
	 * @param uow
	 *            UnitOfWork to be supplied to the FileBean store
	 * @param ruleEngine
	 *            Rule Engine to be supplied to the FileBean store
	 */
	public Import(UnitOfWork uow, RuleEngine ruleEngine) {
		super(uow, ruleEngine);
	}

	/**
	 * Does the whole import process with the configuration rules being applied, facilitating overwriting of individual
	 * top level objects that are marked for import and overwriting of entire classes of object that are marked for import.
	 * 
	 * @return integer status code
	 */
	public int importWithConfigRules() {
		log.trace("importWithConfigRules() - enter");

		FileBeanStore fbs = null;
		Vector ruleViolations = null;
		SystemParameterImportCommitter committer = new SystemParameterImportCommitter();

		// The exit codes are distinct per failure: 1 no path, 2 missing file, 5 data gathering, 3
		// missing CardBroker name, 4 rolled back.
		if (committer.getPath() == null) {
			log.error("config file path not specified by calling code");
			return 1;
		} else if (committer.getPath() != null && !(new File(committer.getPath()).exists())) {
			log.error("file does not exist: " + committer.getPath());
			return 2;
		}
		String path = committer.getPath();
		// Backslashes are normalised so Windows paths work with the forward-slash FileBeanStore
		// path.
		path = path.replace('\\', '/');
		fbs = new FileBeanStore(path);
		ruleViolations = importWithConfigRules(fbs, committer);

		if (committer.shallValidateDataGathering()) {
			log.trace("validating data gathering...");
			boolean dgValidated = validateDataGathering();
			if (!dgValidated) {
				return 5;
			}
		}

		// This check runs before the commit decision so that an FCS without a CardBroker name
		// never reaches commit().
		if (validateFCS().length() != 0) {
			log.error("Incorrect Configuration file . No CardBrokerName in FCS.Cannot perform import");
			return 3;
		}
		if (committer.shallCommit(ruleViolations)) {
			log.trace("committing the import...");
			// The config version is bumped in the same unit of work, so it is committed only
			// together with the imported data.
			AffinaTOPLinkSessionManager.updateConfigVersion(uow);
			commit();
			log.trace("importWithConfigRules() - exit");
			return 0;
		} else {
			log.trace("rolling back the import...");
			rollback();
			return 4;
		}
	}

	private boolean validateDataGathering() {

		boolean ret = true;

		ExpressionBuilder expBldr = new ExpressionBuilder();
		expBldr.get("primaryKey").greaterThanEqual(0);

		Iterator products = QueryUtils.readAllObjects(uow, PMAProduct.class, null).iterator();
		while (products.hasNext()) {
			// Every product is checked and any failure makes ret false; an empty product list
			// yields true.
			ret = validateDataGathering((PMAProduct) products.next()) && ret;
		}
		return ret;
	}

	private boolean validateDataGathering(PMAProduct product) {
		boolean passed = true;

		product.getArea().getScope();

		Classifier testClassifier = null;
		DataGatheringEngine dgEngine = null;
		new Vector<>();

		// validate PlatformIssue operations for platforms supported by this product's FCS's
		Iterator fcses = product.getPossibleComponents();
		while (fcses.hasNext()) {
			FullComponentSpecification fcs = (FullComponentSpecification) fcses.next();
			boolean cardProfilePassed = true;

			// PlatformType Issue
			PlatformType platform = fcs.getPlatformType();
			Iterator platformOps = platform.getExtensionProfile().getSupportedOperations();
			while (platformOps.hasNext()) {
				CardOperation op = (CardOperation) platformOps.next();

				if (op.isIssue()) {

					testClassifier = new Classifier("test");

					Node root = new Node(testClassifier);

					// add the start seed to the dg graph
					root.addSimpleDataSource(product);
					root.addSimpleDataSource(platform);

					// A fresh engine and classifier are built per operation, so one failed gather
					// does not affect the next.
					dgEngine = new DataGatheringEngine(new WorkflowContext(), root, null);
					dgEngine.addPrimarySourcedFunction(op, platform, testClassifier);
					dgEngine.addSecondarySourcedFunctions(op, product, testClassifier);
					dgEngine.addSecondarySourcedFunctions(op, platform, testClassifier);
					dgEngine.initialise(false);
					WorkflowReturn ret = dgEngine.gather();
					// Any return other than completed counts as a failure and the engine's error
					// description is logged.
					if (!ret.equals(WorkflowReturn.createCompleted())) {
						passed = false;
						log.trace("+++ DG FAILED: Platform Issue " + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion() + " : "
								+ dgEngine.getDataGatheringError().getDescription());
					} else {
						log.trace("||| DG PASSED: Platform Issue " + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion());
					}
				}
			}

			// PMAProductPart validation
			PMAProductPart[] parts = product.getMandatoryParts(fcs.getPlatformType());
			for (int partIdx = 0; partIdx < parts.length; partIdx++) {
				passed = checkPartDataGathering(product, parts[partIdx], fcs) && passed;
			}
			parts = product.getOptionalParts(fcs.getPlatformType());
			for (int partIdx = 0; partIdx < parts.length; partIdx++) {
				passed = checkPartDataGathering(product, parts[partIdx], fcs) && passed;
			}

			// FullComponentSpecification's ReportIssue and Issue operations
			Iterator fcsOps = fcs.getExtensionProfile().getSupportedOperations();
			while (fcsOps.hasNext()) {
				CardOperation op = (CardOperation) fcsOps.next();
				if (op.isReportIssue() || op.isIssue()) {

					testClassifier = new Classifier(op.getId() + " v" + op.getVersion()
							+ " for FullComnponentSpecification " + fcs.getPlatformType().getId() + "v"
							+ product.getVersion() + " on Product " + product.getId() + "v" + product.getVersion());

					Node root = new Node(testClassifier);

					// add the start seed to the dg graph
					root.addSimpleDataSource(product);
					root.addSimpleDataSource(fcs);
					root.addSimpleDataSource(fcs.getPlatformType());

					dgEngine = new DataGatheringEngine(new WorkflowContext(), root, null);
					dgEngine.addPrimarySourcedFunction(op, fcs, testClassifier);
					dgEngine.addSecondarySourcedFunctions(op, product, testClassifier);
					dgEngine.addSecondarySourcedFunctions(op, fcs, testClassifier);
					dgEngine.addSecondarySourcedFunctions(op, fcs.getPlatformType(), testClassifier);
					dgEngine.initialise(false);
					WorkflowReturn ret = dgEngine.gather();
					if (!ret.equals(WorkflowReturn.createCompleted())) {
						passed = false;
						log.trace("+++ DG FAILED: Card Profile" + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion() + " : "
								+ dgEngine.getDataGatheringError().getDescription());
					} else {
						log.trace("||| DG PASSED: Card Profile " + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion());
					}
				}
			}

		}

		return passed;

	}

	private String validateFCS() {
		String passed = new String();
		PMAProduct product = null;
		String cardBrokerName = null;

		// every FCS of every product must have a CardBroker name
		ExpressionBuilder expBldr = new ExpressionBuilder();
		expBldr.get("primaryKey").greaterThanEqual(0);

		Iterator products = QueryUtils.readAllObjects(uow, PMAProduct.class, null).iterator();
		// The non-short-circuit & evaluates both sides; the loop also ends as soon as a failure
		// message is set.
		while (products.hasNext() & (passed.length() == 0)) {

			product = (PMAProduct) products.next();
			Iterator fcses = product.getPossibleComponents();
			while (fcses.hasNext() & (passed.length() == 0)) {

				FullComponentSpecification fcs = (FullComponentSpecification) fcses.next();
				cardBrokerName = fcs.getCardBrokerName();
				// A null, blank or whitespace CardBroker name is reported as a validation failure.
				if (cardBrokerName == null || cardBrokerName.trim().length() == 0) {
					log.error("File Validation Failed. Missing content CardBroker Name in FCS  = " + fcs.toString());
					passed = new String("File Validation Failed. Missing content CardBroker Name in FCS");
					return passed;
				}

			}
		}

		return passed;

	}

	private boolean checkPartDataGathering(PMAProduct product, PMAProductPart part, FullComponentSpecification fcs) {
		boolean passed = true;

		product.getArea().getScope();
		new Vector<>();

		// validate Application operations
		Application[] apps = part.getApplications(fcs.getPlatformType());
		for (int appIdx = 0; appIdx < apps.length; appIdx++) {
			Application app = apps[appIdx];
			Iterator ops = app.getExtensionProfile().getSupportedOperations();
			while (ops.hasNext()) {
				WorkflowReturn ret = null;
				Classifier appClassifier = null;
				CardOperation op = (CardOperation) ops.next();
				// Only load and remove operations of an application are gathered; other operations
				// are skipped.
				if (op.isLoad() || op.isRemove()) {

					appClassifier = new Classifier("test");

					Node root = new Node(appClassifier);

					// add the start seed to the dg graph
					root.addSimpleDataSource(product);
					root.addSimpleDataSource(fcs);
					root.addSimpleDataSource(fcs.getPlatformType());
					root.addSimpleDataSource(part);
					root.addSimpleDataSource(app);

					DataGatheringEngine appDgEngine = new DataGatheringEngine(new WorkflowContext(), root, null);
					appDgEngine.addPrimarySourcedFunction(op, app, appClassifier);
					// The platform is a second primary source because load and remove need
					// platform-side functions as well as the application's.
					appDgEngine.addPrimarySourcedFunction(op, fcs.getPlatformType(), appClassifier);
					appDgEngine.addSecondarySourcedFunctions(op, product, appClassifier);
					appDgEngine.addSecondarySourcedFunctions(op, fcs, appClassifier);
					appDgEngine.addSecondarySourcedFunctions(op, fcs.getPlatformType(), appClassifier);
					appDgEngine.addSecondarySourcedFunctions(op, part, appClassifier);
					appDgEngine.addSecondarySourcedFunctions(op, app, appClassifier);
					appDgEngine.initialise(false);

					ret = appDgEngine.gather();
					if (!ret.equals(WorkflowReturn.createCompleted())) {
						passed = false;
						log.trace("+++ DG FAILED: Application " + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion() + " Platform " + fcs.getPlatformType().getId()
								+ " v " + fcs.getPlatformType().getVersion() + " Part " + part.getId() + " v "
								+ part.getVersion() + " Application " + app.getId() + " v " + app.getVersion() + " : "
								+ appDgEngine.getDataGatheringError().getDescription());
					} else {
						log.trace("||| DG PASSED: Application " + op.getId() + " Operation v " + op.getVersion()
								+ " on Product " + product.getId() + " v " + product.getVersion() + " Card Profile "
								+ fcs.getId() + " v " + fcs.getVersion() + " Platform " + fcs.getPlatformType().getId()
								+ " v " + fcs.getPlatformType().getVersion() + " Part " + part.getId() + " v "
								+ part.getVersion() + " Application " + app.getId() + " v " + app.getVersion());
					}
				}

			}
		}
		return passed;
	}

	/**
	 * Does the whole validation process with the configuration rules being applied, facilitating overwriting of individual
	 * top level objects that are marked for import and overwriting of entire classes of object that are marked for import.
	 * 
	 * @return the rule violations, empty if there are none
	 * @throws InvalidConfigFileException
	 */
	public String validateWithConfigRules(File configFile) throws InvalidConfigFileException {
		String result = null;

		result = validate(configFile);

		// Set after validation so that a later call starts in validation-only mode.
		importingConfig = false;

		return result;

	}

	/**
	 * Does the whole import process with the configuration rules being applied, facilitating overwriting of individual
	 * top level objects that are marked for import and overwriting of entire classes of object that are marked for
	 * import. The config file is deleted when there are no rule violations.
	 * 
	 * @return the rule violations, empty if there are none
	 * @throws InvalidConfigFileException
	 */
	public String validateAndImportWithConfigRules(File configFile) throws InvalidConfigFileException {
		String result = null;

		importingConfig = true;

		result = validate(configFile);
		// The upload is removed only when there are no rule violations; otherwise it stays for
		// inspection.
		if (result.length() == 0) {
			configFile.delete();
		}
		return result;

	}

	/**
	 * Checks the structure of the unzipped configuration under the PMA config root.
	 * 
	 * @return the absolute path of the configuration root directory, or "InvalidConfiguration"
	 * @throws InvalidConfigFileException
	 */
	public String checkForValidConfigurationFile(String directory) throws InvalidConfigFileException {

		int i = 0;
		int j = 0;

		File baseDirectory = new File(pmaConfigRoot);
		File[] temp = baseDirectory.listFiles();
		boolean validConfiguration = false;
		int noOfFilesInBaseDirectory = temp.length;

		/*
		 * Find the first directory under the base directory, then descend to the first file, counting the directory
		 * levels in 'i'.
		 */

		for (; i < temp.length; i++) {
			if (temp[i].isDirectory()) {
				break;
			}
		}

		if (i < temp.length && temp[i].isDirectory()) {

			dirNameAfterExtractingConfigFile = temp[i].getName();

			temp = temp[i].listFiles();
			// Skips leading plain files to reach the first subdirectory; a level that holds no
			// directory is an invalid configuration.
			for (j = 0; j < temp.length && !temp[j].isDirectory(); j++) {
				;
			}
			if (j == temp.length) {
				return "InvalidConfiguration";
			}
			// When the first entry was already a directory, that level counts as one more descent.
			if (j == 0) {
				i++;
			}
			temp = temp[j].listFiles();
			// Follows the first entry down until a file is reached; each step adds one level to i.
			while (temp.length > 0 && temp[0].isDirectory()) {
				temp = temp[0].listFiles();
				i++;
			}
		}
		if (temp.length == 0) {
			return "InvalidConfiguration";
		}

		/*
		 * The configuration is valid if the directory three levels above the config file contains a directory named
		 * after one of the categories, like "PMAProductPart".
		 */

		if ((temp[0].getParentFile() != null) && (temp[0].getParentFile().getParentFile() != null)
				&& (temp[0].getParentFile().getParentFile().getParentFile() != null)) {
			File[] directoryNames = temp[0].getParentFile().getParentFile().getParentFile().listFiles();

			for (int categoryCount = 0; categoryCount < possibleCategories.length; categoryCount++) {

				for (int directoryCount = 0; directoryCount < directoryNames.length; directoryCount++) {
					if (directoryNames[directoryCount].isDirectory()) {
						if (directoryNames[directoryCount].getName().equalsIgnoreCase(possibleCategories[categoryCount])) {
							validConfiguration = true;
							break;
						}
					}
				}

			}
		}
		/*
		 * Final check: a category directory was found, at least two directory levels were descended, the config file
		 * ends with ".xml" and all of its parent directories up to the configuration root exist.
		 */

		if (validConfiguration && (i >= 2) && (temp[0].getAbsolutePath().endsWith(".xml")) && (temp[0].getParentFile() != null)
				&& (temp[0].getParentFile().getParentFile() != null)
				&& (temp[0].getParentFile().getParentFile().getParentFile() != null)
				&& (temp[0].getParentFile().getParentFile().getParentFile().getParentFile() != null)) {

			return temp[0].getParentFile().getParentFile().getParentFile().getParentFile().getAbsolutePath();
		} else {
			return "InvalidConfiguration";
		}
	}

	private String validate(File configFile) throws InvalidConfigFileException {

		String result = null;
		String tempFCSResult = new String();

		SystemParameterImportCommitter committer = new SystemParameterImportCommitter();
		String unzipPath = configFile.getAbsolutePath();

		// Need to validate the configFile to know if it is
		// a)zip file b)the structure is inaccerdance with the exporter

		unzipPath = unzipPath.replace('\\', '/');
		String directory = System.getProperty("ClientConfigFolder");

		pmaConfigRoot = directory + "/pma";

		// Only the file name suffix is checked; the contents are opened as a zip in unzip().
		if (!(unzipPath.endsWith(".zip") || unzipPath.endsWith(".ZIP"))) {
			result = "Not a ZIP file";
			renameZipFileAndDeleteTheDirectory(directory, result);
			throw new InvalidConfigFileException(" The File Uploaded is not a Zip File  ");
		} else {
			// Extraction goes under the PMA config root, which checkForValidConfigurationFile()
			// then inspects.
			try {
				unzip(unzipPath, pmaConfigRoot);
			} catch (InvalidConfigFileException e) {
				renameZipFileAndDeleteTheDirectory(directory, "InvalidConfiguration");
				throw e;
			}
		}

		result = checkForValidConfigurationFile(directory);

		// Each rejection cleans up the extracted and uploaded files before throwing, so a later
		// upload starts from an empty config root.
		if (result.equals("InvalidConfiguration")) {
			renameZipFileAndDeleteTheDirectory(directory,result);
			throw new InvalidConfigFileException("Invalid PMA Configuration File.");
		}

		if (result.equals("SDSConfiguration")) {
			renameZipFileAndDeleteTheDirectory(directory,result);
			throw new InvalidConfigFileException("SDS file given to PMA database.");
		}

		result = result.replace('\\', '/');
		FileBeanStore fbs = new FileBeanStore(result);
		// The import runs here into the unit of work only for validation; nothing is committed in
		// this method.
		Vector ruleViolations = importWithConfigRules(fbs, committer);
		if (committer.shallValidateDataGathering() && !validateDataGathering()) {
			renameZipFileAndDeleteTheDirectory(directory, "Data gathering validation failed.");
			throw new InvalidConfigFileException("Data gathering validation failed.");
		}
		result = committer.giveRuleViolations(ruleViolations);
		
		// check that every FCS has a CardBroker name
		
		tempFCSResult = validateFCS();
		
		if (tempFCSResult.length() != 0) {
			renameZipFileAndDeleteTheDirectory(directory, tempFCSResult);
			throw new InvalidConfigFileException(tempFCSResult);
		}

		// A false return while only validating means the file was neither moved nor removed,
		// reported as a repeated name.
		boolean sucessful = renameZipFileAndDeleteTheDirectory(directory, result);
		if (!sucessful && !importingConfig) {
			throw new InvalidConfigFileException(" File already validated , Please give file with different name.");
		}
		return result;

	}

	/**
	 * @param inZipFile
	 * @param outputFile
	 */
	public void unzip(String inZipFile, String outputFile) throws InvalidConfigFileException {
		try {
			File f = new File(inZipFile);
			ZipFile zipFile = new ZipFile(f);
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory()) {
					// Assume directories are stored parents first then children.
					File entryDir = new File(entry.getName());
					// Directory entries are created relative to the working directory, not under
					// outputFile, so the check uses the working directory as its base.
					if (!isWithinDirectory(new File(""), entryDir)) {
						throw new IOException("Zip entry outside of target directory: " + entry.getName());
					}
					entryDir.mkdir();
					continue;
				}

				String fileName = outputFile + "/" + entry.getName();
				// Canonical paths resolve ".." segments, so an entry such as "../x" lands outside
				// outputFile and aborts the whole extraction.
				if (!isWithinDirectory(new File(outputFile), new File(fileName))) {
					throw new IOException("Zip entry outside of target directory: " + entry.getName());
				}
				String newDirectory = fileName.substring(0, fileName.lastIndexOf("/"));
				// make sure the parent directories of the file exist
				(new File(newDirectory)).mkdirs();
				FileOutputStream fos = new FileOutputStream(fileName);
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
				copyInputStream(zipFile.getInputStream(entry), dest);
			}
			zipFile.close();
		} catch (Exception ioe) {
			System.err.println("Unhandled exception:");
			ioe.printStackTrace();
			throw new InvalidConfigFileException("Invalid PMA Configuration File.");
		}
	}

	private static boolean isWithinDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "/a/pmaX" is not accepted as inside
		// "/a/pma".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	public static final void copyInputStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len;

		// The loop stops only when read returns -1; a zero-length read keeps looping.
		while ((len = in.read(buffer)) >= 0)
			out.write(buffer, 0, len);

		// Both streams are closed here, so callers must not reuse them after this call.
		in.close();
		out.close();
	}

	// Deletes the unzipped directories, then moves the uploaded files into the PMA config root when there is no
	// result, or deletes them otherwise.
	public boolean renameZipFileAndDeleteTheDirectory(String directory,String result ) {
		boolean deleteOperation = false;
		boolean renameOperation = false;
		boolean deleteDuplicateConfig = false;
		

		// Every directory under the PMA config root is removed, including unzipped content, before
		// the uploaded files are handled.
		File[] filesInRoot = new File(pmaConfigRoot).listFiles();

		for (int i = 0; i < filesInRoot.length; i++) {
			if (filesInRoot[i].isDirectory()) {
				deleteOperation = deleteDir(filesInRoot[i]);
			}
		}
		// Directory deletions are deliberately ignored in the return value; only file renames or
		// deletes below count.
		deleteOperation = false;

		filesInRoot = new File(directory).listFiles();
		for (int i = 0; i < filesInRoot.length; i++) {
			// With an empty result (no rule violations) the file is moved into the PMA config root
			// unless a file of that name is already there.
			if (!filesInRoot[i].isDirectory()&& result.length() == 0) {
				if (!fileAlreadyExist(filesInRoot[i].getName())) {
					renameOperation = filesInRoot[i].renameTo(new File(pmaConfigRoot + "/" + filesInRoot[i].getName()));
				} else {
					// A name already in the config root is treated as a duplicate upload and
					// removed instead of overwriting it.
					deleteDuplicateConfig = filesInRoot[i].delete();
				}
			} else {
				if (!filesInRoot[i].isDirectory()) {
					deleteOperation = filesInRoot[i].delete();
				}
			}
		}
		
		// The extracted top directory is also removed under WAS_HOME, since directory entries in
		// the zip are created relative to the working directory.
		if (dirNameAfterExtractingConfigFile != null	) {
			log.trace(" the directory to be deleted = " + System.getProperty("WAS_HOME") + "/" + dirNameAfterExtractingConfigFile);
			log.trace(" result of deletion = " +  deleteDir(new File(System.getProperty("WAS_HOME")+"/"+dirNameAfterExtractingConfigFile)));
		
		}
		
		// False means nothing was moved and nothing deleted as a non-accepted file; validate()
		// reports this as an already validated file name.
		if (!renameOperation && !deleteOperation) {
			return false;
		} else {
			return true;
		}

	}

	// Deletes all files and subdirectories under dir.
	// Returns true if all deletions were successful.
	// If a deletion fails, the method stops attempting to delete and returns false.
	public static boolean deleteDir(File dir) {
		// Children are deleted first because File.delete() fails on a non-empty directory.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	public boolean fileAlreadyExist(String newConfigName) {
		File[] filesInPmaRoot = new File(pmaConfigRoot).listFiles();

		for (int i = 0; i < filesInPmaRoot.length; i++) {
			if (filesInPmaRoot[i].getName().equals(newConfigName)) {
				return true;
			}
		}

		return false;

	}
}
