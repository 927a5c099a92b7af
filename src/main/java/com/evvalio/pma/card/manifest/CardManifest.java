/*
 * Keeps the history of manifest products built for one card and a view of their manifest
 * applications, and uses them to move the card to a new product and then to build its delivery
 * package. transitionTo registers a new manifest product and settles a part action for each part,
 * either through an option query or through performQAO. It then appends to the request's part
 * details an ordered list of request operations, mostly pairs of an application operation followed
 * by a platform operation. buildAndPackage later walks that list in the same order, hands each
 * pair to the packager and finishes the package on a closing operation. transitionBack undoes the
 * latest transition, and the lookup and visit methods read either the last added product or the
 * most recent one whose request reached state 140. For renew and replace requests, risk profile
 * and script parameter data are also copied from an earlier card of the same account.
 */
package com.evvalio.pma.card.manifest;

import com.evvalio.pma.application.Application;
import com.evvalio.pma.card.SoftCard;
import com.evvalio.pma.card.exceptions.BuildAndDeliveryException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationVisitor;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationWatcher;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.manifestproduct.ManifestProductWatcher;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.card.operations.QueryAvailableOptionsOperation;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.PartOption;
import com.evvalio.pma.card.partactions.PartOptionList;
import com.evvalio.pma.card.partactions.PartOptionVisitor;
import com.evvalio.pma.card.partactions.RequestOperation;
import com.evvalio.pma.card.partactions.RequestPartDetails;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.SoftCardLocator;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.BOMDataStoreElement;
import com.evvalio.pma.datagathering.DataGatheringEngine;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.ScratchPad;
import com.evvalio.pma.datagathering.ScratchPadDataStoreElement;
import com.evvalio.pma.datasource.SourcedFunction;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStoreElement;
import com.evvalio.pma.datastorage.SimpleDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.CardOperation;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.platform.CardBroker;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.Packager;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.emvscriptrequest.ESPCardSetup;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.pma.request.renewrequest.RenewCardRequest;
import com.evvalio.pma.request.replacerequest.ReplaceCardRequest;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.datastorage.ReadOnlyDataStore;
import com.evvalio.standardinfrastructure.datastorage.SimpleTransDataStore;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeIDContext;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.versioning.VersionLink;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.cytelin.affina.esp.EspAffinaUpdateService;
import net.cytelin.affina.esp.EspAffinaUpdateServiceImpl;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Card Manifest encapsulates the history of information indicating the state components of a Card.
 * At any time it describes the history of products (manifested by ManifestProduct) and applications
 * (manifested by ManifestApplication) that have been requested in the construction of the Card.
 * It provides a number of methods to perform Card Specific Operations such as building and packaging.
 */
public class CardManifest {

    private static Logger logger = Logger.getLogger(CardManifest.class);
    /** Actiontype to load. */
    private static final int Load = 0;
    /** Actiontype to remove. */
    private static final int Remove = 1;
    /**
     * Set once when the class loads, from the CustomerName system property. Later changes to that
     * property don't reach this flag, although transitionTo also reads the property directly while
     * querying options in its step 2.
     */
    private static boolean NKAM_DEPLOYMENT = false;

    static {
        if ("NKAM".equals(System.getProperty("CustomerName"))) {
            NKAM_DEPLOYMENT = true;
        }
    }
    /**
     * Manifest products in the order they were added. The last added one is the product every
     * "installed" lookup returns, and getLastAdded yields null when the manifest has no products
     * yet, as the callers below check.
     */
    private ManifestProductWatcher productView = new ManifestProductWatcher();
    /**
     * Shared view of manifest applications across all products of the card. Parts update reference
     * counts held here when products are added, decremented, reverted or cleared, so the same
     * instance is passed into ManifestProduct calls.
     */
    private ManifestApplicationWatcher applicationView = new ManifestApplicationWatcher();
    /**
     * Used only by handleRiskProfileUpdates, to copy the old card's script values into the
     * scratchpad during renew and replace builds.
     */
    private EspAffinaUpdateService espAffinaServiceImpl = new EspAffinaUpdateServiceImpl();

    /**
     * Adds a new manifest product for the supplied product, applies the requested part actions,
     * decrements the parts of the old manifest product and works out the card operations
     * needed for the transition.
     */
    public void transitionTo(UnitOfWork uow, PMAProduct product, RequestParts details, CardRequest request, 
                             boolean appletsAlreadyInstalled, PlatformType oldPlatform, FullComponentSpecification newCardProfile,
                             CardManifest oldManifest, 
                             boolean checkPartActionCompleteness, final DataGatheringNode rootNode) throws PartActionException
    {
    	if (logger.isTraceEnabled()) {
    		logger.trace("Enter transitionTo()");
    		logger.trace("PMAProduct "+product.getId() + " : "+ product.getVersion());
    	}
    	
        // Identity comparison: true only when the caller passes this very manifest as oldManifest.
        // It later decides which platform and which manifest product steps 6a to 6d use.
        boolean isSameCard = false;
        if (oldManifest == this) {
        	logger.trace("Is Same Card!");
            isSameCard = true;
        }
        
        final PlatformType newPlatform = newCardProfile.getPlatformType();
        // Read before step 1 on purpose. The new ManifestProduct is constructed with productView
        // and, as the failure path's removeLastAdded shows, becomes the last added product, so
        // reading afterwards would return the new product when oldManifest is this. The value is
        // null on a card with no products yet.
        final ManifestProduct oldManifestProduct = oldManifest.productView.getLastAdded();
        if (logger.isTraceEnabled()) {
        	this.logManifestProduct(oldManifestProduct, "Old");
        }
        
        // 1. create a new ManifestProduct
        logger.trace("1. create a new ManifestProduct");
        // The registered instance is the one later steps work on and the one unregistered again if
        // the part actions fail.
        ManifestProduct newManifestProduct = (ManifestProduct) uow.registerNewObject(
                        new ManifestProduct(product,  request, productView, appletsAlreadyInstalled, rootNode));
        if (logger.isTraceEnabled()) {
        	this.logManifestProduct(newManifestProduct, "New");
        }
        
        // 2. Perform the Query Available Options
        logger.trace("2. Perform the Query Available Options");
        // Stays null unless the customer-specific branch below produces an option list. In that
        // case performQAO is skipped.
        PartOptionList qao = null;
        try {
        	Iterator requestDetails = details.getRequestPartDetails();
			while (requestDetails.hasNext()) {
				RequestPartDetails partDetails = (RequestPartDetails)requestDetails.next();
 				logger.trace("QAO: partDetails = " + partDetails);
 				// When the CustomerName property is "NKAM", every part detail with action code 1
 				// runs an available-options query in the fixed "TLS" scope and "TLSContext" data
 				// context against the old manifest. With several such parts the query repeats and
 				// the last result is kept. Any exception is turned into a PartActionException
 				// carrying only its message, which the catch below then handles.
 				if ("NKAM".equals(System.getProperty("CustomerName"))) {
 					if (partDetails.getAction() == 1) {
 						try {
 							Scope scope = Scope.locate(uow,"TLS");
 							DataContext context = DataContext.locate(uow, scope, "TLSContext");
 							AvailableOptionsHolder holder = new AvailableOptionsHolder();
 							WorkflowContext workflowContext = new WorkflowContext(context);
 							QueryAvailableOptionsOperation qaop = new QueryAvailableOptionsOperation(oldManifest, newCardProfile.getPlatformType());
 							qao = qaop.getAvailableOptions(workflowContext, holder, newCardProfile);
 							logger.trace("QAO: availableOptions = " + qao);
 						} catch (Exception ex) {
 							throw new PartActionException(ex.getMessage());
 						}
 					}
 				}
			}
			// Otherwise the options come from performQAO, which also adds part details for
			// mandatory and auto-renew parts that the request left without an action.
			if (qao == null) {
				qao = performQAO(oldManifestProduct, product, oldPlatform, newPlatform,
						 isSameCard, request, details);
			}

			// 3. Apply the request actions
			logger.trace("3. Apply the request actions");
			// A PartActionException thrown here, by the option query or by performQAO reaches the
			// catch below before any part actions are performed or any operations are queued.
			qao.applyActions(details, checkPartActionCompleteness);
        } catch (PartActionException ex) {
        	// Undoes step 1 by taking the new product back out of productView and the unit of
        	// work, so the old product is again the last added, then rethrows the same exception
        	// to the caller.
        	logger.error(ex.getMessage());
        	// Remove the manifest product.
        	productView.removeLastAdded();
        	uow.unregisterObject(newManifestProduct);
			throw ex;
		}

        // 4. perform the actions dictated by the parts
        logger.trace(" 4. perform the actions dictated by the parts");
        // Runs only after the requested actions were accepted. The old product and isSameCard are
        // passed so that parts can be matched between the two products.
        newManifestProduct.performPartActions(qao, details, 
        		appletsAlreadyInstalled, newPlatform, oldManifestProduct, isSameCard, applicationView, rootNode);
        
        // 5. remove the old manifest
        logger.trace("5. remove the old manifest");
        // On a first issue there is no previous product, so there are no part counts to decrement.
        if (oldManifestProduct != null)
        	oldManifestProduct.decrementParts(newManifestProduct, applicationView);
        
        // Work out the CardOperations
        logger.trace("6. Work out the CardOperations");
        // All card operations are looked up in the scope of the soft card's area. The add and
        // remove operations are fetched once here and reused by every step below.
        Scope scope = request.getSoftCard().getArea().getScope();
        final CardOperation removeOperation = CardOperation.getRemoveAppletOperation(scope);
        final CardOperation addOperation = CardOperation.getAddAppletOperation(scope);

		PlatformType platform;
		ManifestProduct manProduct;
		// Same card: operations target the new platform, and parts being removed, re-personalised
		// or deleted are looked up in the old manifest product. Different card: operations target
		// the old platform and those lookups go to the new manifest product.
		if(isSameCard)
		{
			platform = newPlatform;
			manProduct = oldManifestProduct;
		}
		else
		{
			platform = oldPlatform;
			manProduct = newManifestProduct;
		}
		// Incremented once for each RequestOperation added, so operations keep the order in which
		// they are appended: the opening issue first, then update, reperso, delete and add pairs,
		// then one closing operation. For example, one update part with one removable and one new
		// application yields indexes 0 (issue), 1–2 (remove pair), 3–4 (add pair) and 5 (closing).
		int orderingIndex = 0;
		// 6a add the issue request operation for the packager
		logger.trace("6a add the issue request operation for the packager");
		// This platform issue operation is where buildAndPackage gathers the platform data later
		// passed to finishDeliveryPackage.
		details.addRequestOption(new RequestOperation(platform, 
		        CardOperation.getIssueOperation(scope), rootNode, orderingIndex++));
		
		// 6b. Update Actions
        logger.trace("6b. Update Actions");
		Iterator requestDetails = details.getRequestPartDetails();
		while (requestDetails.hasNext()) {
			RequestPartDetails partDetails = (RequestPartDetails) requestDetails.next(); 
			if (logger.isTraceEnabled()) {
				String partAction = RequestPartDetails.getActionName(partDetails.getAction());
				String partName = partDetails.getProductPartId();
				logger.trace("The action = "+partAction + " for partId = "+partName);
			}
			// Parts with action code 1 first get a remove pair for each removable application of
			// the part in manProduct, then an add pair for each application of the same part in
			// the new product that isn't preloaded. Each pair is the application operation
			// followed by the platform operation, which is the order buildAndPackage expects.
			// Remove pairs here always target oldPlatform, even on the same card.
			if (partDetails.getAction() == 1) {
				CardOperation reportUpdateOperation = null;

				// Fetched only in the customer-specific deployment and used only under the same
				// flag further down, so it stays null where it isn't needed.
				if (NKAM_DEPLOYMENT) {
					reportUpdateOperation = CardOperation.getReportUpdateOperation(scope);
				}
			    String partId = partDetails.getProductPartId();
				ManifestProductPart manifestPart = manProduct.findManifestPart(partId);
				if (manifestPart != null) {
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getVersionable().getId();
						String partVersion = manifestPart.getVersionable().getVersion();
						logger.trace("Part to be removed: " + partName + " : "+ partVersion);
					}
					Iterator applications = manifestPart.getManifestApplications();
					while (applications.hasNext()) {
						ManifestApplication manApp = (ManifestApplication) applications.next();
						Application application = manApp.getApplication();
						if (application.isRemoveable()) {
							details.addRequestOption(new RequestOperation(application, removeOperation, manApp, orderingIndex++));
							details.addRequestOption(new RequestOperation(oldPlatform, removeOperation, manApp, orderingIndex++));
						}
					}
				} else {
					logger.trace("CardManifest: ManifestPart is null");
				}	
				manifestPart = newManifestProduct.findManifestPart(partId);
				if (manifestPart != null) {
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getVersionable().getId();
						String partVersion = manifestPart.getVersionable().getVersion();
						logger.trace("Part to be added: " + partName + " : "+ partVersion);
					}
					Iterator applications = manifestPart.getManifestApplications();
					while (applications.hasNext()) {
						ManifestApplication manApp = (ManifestApplication) applications.next();
						Application application = manApp.getApplication();
						if (application.isPreloaded() == false) {
							// A manifest application with status 1 is switched to created before
							// being queued. Applications with other statuses are queued unchanged.
							if (manApp.getManifestApplicationStatus() == 1) {
								manApp.setStatustoCreated();			
							}
							// In this deployment the report update operation takes the place of
							// the add operation for both halves of the pair.
							if (NKAM_DEPLOYMENT) {
								details.addRequestOption(new RequestOperation(application, reportUpdateOperation, manApp, orderingIndex++));
								details.addRequestOption(new RequestOperation(newPlatform, reportUpdateOperation, manApp, orderingIndex++));	
							}
							else {
								details.addRequestOption(new RequestOperation(application, addOperation, manApp, orderingIndex++));
								details.addRequestOption(new RequestOperation(newPlatform, addOperation, manApp, orderingIndex++));
							}
						}
					}
				} else {
					if (logger.isTraceEnabled()) {
						logger.trace("Could not find CardManifest in newManifestProduct" +
							  " using partId " + partId);
					}
				}
			}
		} 
		
		// 6c. Reperso Actions
        logger.trace("6c. Reperso Actions");
		// Looked up lazily and at most once, only when some part has action code 4. A
		// NullPointerException from the lookup becomes a PartActionException stating that the
		// configuration lacks the operation.
		CardOperation repersoOperation = null;
		Iterator requestDetails1 = details.getRequestPartDetails();
		while (requestDetails1.hasNext()) {
			RequestPartDetails partDetails = (RequestPartDetails) requestDetails1.next(); 
			if (partDetails.getAction() == 4) {
				if (logger.isTraceEnabled()) {
					logger.trace("UpdateCardRequest: isSameCard: " + isSameCard);
				}
		        if (repersoOperation == null) {
			        try {
				        repersoOperation = CardOperation.getRepersoAppletOperation(scope);
			        } catch (NullPointerException ne) {
				        String msg = "Cannot find RepersoOperation "
				            + "in the supplied configuration";
				        logger.error(msg, ne);
					    throw new PartActionException(msg);
			        }
		        }
		        String partId = partDetails.getProductPartId();
				ManifestProductPart manifestPart = manProduct.findManifestPart(partId);
				if (manifestPart != null) {
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getVersionable().getId();
						String partVersion = manifestPart.getVersionable().getVersion();
						logger.trace("Part to be re-personalised: " + partName + " : "+ partVersion);
					}
					Iterator applications = manifestPart.getManifestApplications();
					while (applications.hasNext()) {
						ManifestApplication manApp = (ManifestApplication) applications.next();
						Application application = manApp.getApplication();
						// Only removable applications get a re-personalisation pair, targeting the
						// platform chosen above. Other applications produce just a warning and
						// nothing is queued for them.
						if (application.isRemoveable()) {		
							logger.trace("RePerso:Adding the repersoOperation");
							details.addRequestOption(new RequestOperation(application, repersoOperation, manApp, orderingIndex++));
							details.addRequestOption(new RequestOperation(platform, repersoOperation, manApp, orderingIndex++));
						} else {
						    logger.warn("Re-Perso operation not added: "
						        + "Application Image is not removable");
						}
					}
				} else {
					logger.trace("ManifestPart is null (Reperso)");
				}
			}
		}
		
		// 6d. Delete Actions
        logger.trace("6d. Delete Actions");
		Iterator requestDetails2 = details.getRequestPartDetails();
		while (requestDetails2.hasNext()) {
			RequestPartDetails partDetails = (RequestPartDetails) requestDetails2.next(); 
			// Action code 2: removable applications of the part, looked up in manProduct, get a
			// remove pair on the chosen platform. Non-removable applications are skipped silently.
			if (partDetails.getAction() == 2) {
				String partId = partDetails.getProductPartId();
				ManifestProductPart manifestPart = manProduct.findManifestPart(partId);
				if (manifestPart != null) {
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getVersionable().getId();
						String partVersion = manifestPart.getVersionable().getVersion();
						logger.trace("Part to be deleted: " + partName + " : "+ partVersion);
					}
					Iterator applications = manifestPart.getManifestApplications();
					while (applications.hasNext()) {
						ManifestApplication manApp = (ManifestApplication) applications.next();
						Application application = manApp.getApplication();
						if (application.isRemoveable()) {	
							details.addRequestOption(new RequestOperation(application, removeOperation, manApp, orderingIndex++));
							details.addRequestOption(new RequestOperation(platform, removeOperation, manApp, orderingIndex++));
						}
					}
				} else {
					logger.trace("CardManifest: ManifestPart is null (delete)");
				}
			}
		}
		
		// 6e. Add Actions
        logger.trace("6e. Add Actions");
		Iterator requestDetails3 = details.getRequestPartDetails();
		while (requestDetails3.hasNext()) {
			RequestPartDetails partDetails = (RequestPartDetails) requestDetails3.next();  
			// Action code 0: the part is looked up in the new product only, since that is where
			// the added part lives. Each application that isn't preloaded gets an add pair on
			// newPlatform, with status 1 switched to created first, as in the update step.
			if (partDetails.getAction() == 0) {
				String partId = partDetails.getProductPartId();
				ManifestProductPart manifestPart = newManifestProduct.findManifestPart(partId);
				if (manifestPart != null) {
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getVersionable().getId();
						String partVersion = manifestPart.getVersionable().getVersion();
						logger.trace("Part to be added: " + partName + " : "+ partVersion);
					}
					Iterator applications = manifestPart.getManifestApplications();
					while (applications.hasNext()) {
						ManifestApplication manApp = (ManifestApplication) applications.next();
						Application application = manApp.getApplication();
						if (application.isPreloaded() == false) {
							if (manApp.getManifestApplicationStatus() == 1) {
								manApp.setStatustoCreated();			
							}
							logger.trace("ADD:Adding the addOperation");
							details.addRequestOption(new RequestOperation(application, addOperation, manApp, orderingIndex++));
							details.addRequestOption(new RequestOperation(newPlatform, addOperation, manApp, orderingIndex++));
						}
					}
				} else {
					logger.trace("CardManifest: ManifestPart is null (add)");
				}
			}
		}

		// 6f. Add the final Issuer operations for the fulfilment data builder 
        logger.trace("6f. Add the final Issuer operations for the fulfilment data builder");
        // The new product was added to this manifest's view in step 1, so this returns that
        // product. Its request type picks the closing operation: update requests get a PI load
        // operation, and every other request gets a second issue operation targeting the card
        // profile.
        ManifestProduct latestProduct = this.getInstalledManifestProduct();
        if (!(latestProduct.getRequest() instanceof UpdateCardRequest))
        {
    		details.addRequestOption(new RequestOperation(newCardProfile, 
                	        CardOperation.getIssueOperation(scope), rootNode,
                	        orderingIndex++));
        } else {
			// A NullPointerException while building the PI load operation becomes a
			// PartActionException. Any other exception is only logged, and the method then returns
			// without a closing operation.
			try {
				details.addRequestOption(new RequestOperation(
						newCardProfile,
						CardOperation.getPILoadOperation(scope), rootNode,
						orderingIndex++));
			} catch (NullPointerException ne) {
				String msg = "Cannot find PILoadOperation "
						+ "in the supplied configuration";
				logger.error(msg + ": " + ne.getMessage());
				throw new PartActionException(msg);
			} catch (Exception ex) {
				logger.error(ex.getMessage());
				ex.printStackTrace();
			}
        }
		
 		if (logger.isTraceEnabled()) {
 			logManifestProduct(latestProduct, "Latest Installed");
 			logger.trace("Exit transitionTo()");		
 		}
	}	

	/**
	 * Generates the full option list for moving from the old product to the new one. It then makes
	 * sure that each mandatory part, and each optional part with auto-renew set, has a part detail
	 * in the request. Parts that already have a detail are never touched, so a caller's explicit
	 * action always wins over the preferred option.
	 */
	private PartOptionList performQAO (ManifestProduct oldManifestProduct, final PMAProduct product,
	                                   PlatformType oldPlatform, PlatformType newPlatform,
	                                   boolean sameCard, final CardRequest request,
	                                   final RequestParts details) throws PartActionException {
        // a. Complete list of part options.
        PartOptionList qao = new PartOptionList();
        // The old manifest product may be null here, for instance on a first issue.
        qao.generateOptions(oldManifestProduct, product, oldPlatform, 
                                newPlatform, sameCard);
        logger.trace("a. Complete list of part options.");

        final PMAProduct productCopy = product;
        final CardRequest requestCopy = request;
        final RequestParts detailsCopy = details;
        
        if (logger.isTraceEnabled()) {
        	logger.trace("product = " + product.getId() + " : " + product.getVersion());
        	logger.trace("request = " + request.getCardRequestDetails().toString());
        	Iterator iter = details.getRequestPartDetails();
        	while (iter.hasNext()) {
        		RequestPartDetails partDetails = (RequestPartDetails)iter.next();
        		logger.trace("RequestPartDetails: "+partDetails.toString());
        	}
        }
        
        // Mandatory and optional parts are taken for the platform of the request's soft card, not
        // for the newPlatform argument.
        PMAProductPart[] mandatoryParts = productCopy.getMandatoryParts(requestCopy.getSoftCard().getPlatformType());
        PMAProductPart[] optionalParts = productCopy.getOptionalParts(requestCopy.getSoftCard().getPlatformType());
        
        // Membership tests by part id. A part id present in both sets is handled as mandatory,
        // because that branch is checked first.
        final HashSet<String> mandatoryPartIds = new HashSet<String>();
        final HashSet<String> optionalPartIds = new HashSet<String>();

        for (int x = 0; x < mandatoryParts.length; x++) {
            logger.trace("Adding the mandatory parts --> " + mandatoryParts[x].getId());
            mandatoryPartIds.add(mandatoryParts[x].getId());
        }
        
        for (int x = 0; x < optionalParts.length; x++) {
            logger.trace("Adding the optional parts --> " + optionalParts[x].getId());
            optionalPartIds.add(optionalParts[x].getId());
        }

        // Generate a part action for every part that has none yet requested
        qao.visitPartOptions(new PartOptionVisitor() {
            public void visitPartOptions(PartOption app) throws PartActionException {
                String partId = app.getProductPart().getId();
                logger.trace("PartID inside visitPartOptions-->" + partId);
                if (mandatoryPartIds.contains(partId)) {
                    // Now that part IS mandatory, if it has no part action
                    if (detailsCopy.getSingleRequestPartDetails(partId) == null) {
                        // The preferred option's code is mapped to a part detail code. Codes 0, 1,
                        // 2 and 4 map to themselves. Code 3 maps to 0 for renew and replace
                        // requests and stays 3 otherwise. Any other code, such as 5, falls back to
                        // 3. For example, a preferred code of 3 on a RenewCardRequest produces a
                        // detail with code 0.
                        int partActionCode = app.getPreferedOption().getAction();
                        int requestPartDetailsCode = 3; // Default for unforeseen action codes
                        switch(partActionCode) {

							case 0: requestPartDetailsCode = 0; break;
                            case 1: requestPartDetailsCode = 1; break;
                            case 2: requestPartDetailsCode = 2; break;
                            case 3 :{
                                if (( requestCopy instanceof RenewCardRequest ) ||
                                                   ( requestCopy instanceof ReplaceCardRequest ) ) {
                                    logger.trace("Prefered option is ADD for renew / replace");
                                    requestPartDetailsCode = 0;
                                } else {
                                    requestPartDetailsCode = 3; break;
                                }
                            }
                            break;  
                            
                            case 4: requestPartDetailsCode = 4; break;  
                        }
                      
                        RequestPartDetails partDetails = 
                                new RequestPartDetails(partId, requestPartDetailsCode, 
                                                       new SimpleDataStore());

                        // For update requests the generated detail is never added. A mandatory
                        // part left without an action is accepted only when its preferred code is
                        // 3 or 5. Any other code throws: a preferred code of 1 on part P gives
                        // "Required Action : " plus the name of action 1 and " for part: P".
                        if (requestCopy instanceof UpdateCardRequest) {

                        	if (partActionCode != 3 && partActionCode != 5) {
								String msg = "Required Action : " + 
										RequestPartDetails.getActionName(partDetails.getAction()) +
										" for part: " + partDetails.getProductPartId();
								logger.error(msg);
								throw new PartActionException(msg);
							} 
                        } else
                        // there can only be one part action for each part id, so only call addRequestPart 'if no part action yet requested'
                            detailsCopy.addRequestPart(partDetails);
                    }
                } else if (optionalPartIds.contains(partId)) {
                	// Optional parts without a detail get one only when the product marks them
                	// auto-renew. Otherwise they keep no action at all.
                	logger.trace("Inside optionalPartIds.contains(partId)");
                    // Now that part is optional
                    PMAProductPart opPart = productCopy.getOptionalProductPart(partId, requestCopy.getSoftCard().getPlatformType());
                    if (logger.isTraceEnabled()) {
                    	logger.trace("opPart.getAutoRenew() --> " + opPart.getAutoRenew());
                    }
                    if (detailsCopy.getSingleRequestPartDetails(partId) == null) {
                    	// Optional parts only get a part action if auto-renewal is set.
                    	if (opPart.getAutoRenew() == true) {
                    		logger.trace("Inside detailsCopy.getSingleRequestPartDetails(partId)");
                            int partActionCode = app.getPreferedOption().getAction();
                            int requestPartDetailsCode = 3; // Default for unforeseen action codes
                            // Same mapping as for mandatory parts, without the renew and replace
                            // special case, so a preferred code of 3 stays 3 here.
                            switch(partActionCode) {

                                case 0: requestPartDetailsCode = 0; break;
                                case 1: requestPartDetailsCode = 1; break;
                                case 2: requestPartDetailsCode = 2; break;
                                case 3 : requestPartDetailsCode = 3; break;
                                case 4: requestPartDetailsCode = 4; break;
                            }
                            RequestPartDetails partDetails = 
                                new RequestPartDetails(partId, requestPartDetailsCode, 
                                                       new SimpleDataStore());
                            detailsCopy.addRequestPart(partDetails);
                    	}                    	
                    }
                }
            }
            
        });       
	    
	    // On return, details also holds every part detail generated by the visitor above.
	    return qao;
	}
	
	/**
	 * Writes trace lines for a product and each of its parts, prefixed with the given label. A
	 * null product produces one line saying so.
	 */
	private void logManifestProduct (ManifestProduct manifestProduct, final String oldOrNew) {
		if (manifestProduct == null) {
			 if (logger.isTraceEnabled()) {
        	     logger.trace(oldOrNew+"ManifestProduct is null");
             }
		} else {
        	String productName = manifestProduct.getVersionable().getId();
        	String productVersion = manifestProduct.getVersionable().getVersion();
        	if (logger.isTraceEnabled()) {
        	    logger.trace(oldOrNew + " Product :" + productName + " : " + productVersion);
        	}
        	Iterator<ManifestProductPart> iter = manifestProduct.getParts();
        	while (iter.hasNext()) {
        	    ManifestProductPart manifestPart = iter.next();
        	    String partName = manifestPart.getPart().getId();
        	    String partVersion = manifestPart.getPart().getVersion();
        	    if (logger.isTraceEnabled()) {
        	        logger.trace("Part :" + partName + " : " + partVersion);
        	    }
        	}			
		}
	}


    /**
     * Undoes the latest transition in a fixed order: cancel the staged update, adjust reference
     * counts for the current parts, delete the current product from the view and the unit of work,
     * then adjust counts for the product that is now last. If no product remains afterwards,
     * ProductNotFoundException is thrown after the removal and deletion have already been made in
     * the unit of work.
     */
    public void transitionBack(UnitOfWork uow) throws ProductNotFoundException, DeliveryPackageNotFoundException {
    	logger.trace("Enter transitionBack(..)");
        ManifestProduct currentProduct = getInstalledManifestProduct();
        if (null == currentProduct) {
        	String msg = "Current product not found in manifest";
        	logger.error(msg);
            throw new ProductNotFoundException(msg);
        }

        logger.trace("Attempting to cancel package");
        // Done first, while the product being undone is still the last added one.
        currentProduct.deleteStagedUpdate();

        logger.trace("Update the reference count of the current manifest parts");
        // Counts for the current parts are updated before the product leaves the view, so that the
        // shared application view still sees its parts.
        currentProduct.updateParts(applicationView);
        logger.trace("Reverting to the previous manifest product");
        // removeLastAdded returns the product it removed, and that same object is deleted from the
        // unit of work.
        uow.deleteObject(productView.removeLastAdded());

        ManifestProduct previousProduct = productView.getLastAdded();
        if (null == previousProduct) {
        	String msg = "No previous product to transition back to";
        	logger.error(msg);
            throw new ProductNotFoundException(msg);
        }

        logger.trace("Update the reference count of the previous product");
        previousProduct.updateParts(applicationView);
	}

    /**
     * Returns the last added product whatever the state of its request, so during a transition
     * this is the product still being built. Returns null when the manifest is empty.
     */
    public ManifestProduct getInstalledManifestProduct() {
    	ManifestProduct manifestProduct = productView.getLastAdded();
    	if (manifestProduct == null) {
    		logger.trace("No manifestProduct");
    		return null;
    	} else {
    		if (logger.isTraceEnabled()) {		
    			String id = manifestProduct.getVersionable().getId();
    			String version = manifestProduct.getVersionable().getVersion();
    			logger.trace("manifestProduct: " + id + " : " + version);
    		}
    		return manifestProduct;
    	}	
    }
    
    /**
     * Walks the products newest first and returns the first whose request state is 140, skipping
     * any later products. For example, if the newest product's request is in another state and the
     * one before it is at 140, the one before is returned. Returns null if no product qualifies.
     */
    public ManifestProduct getCardManifestProduct() {
    	ManifestProduct manifestProduct = null;
    	Iterator<ManifestProduct> products = productView.getProductsMostRecentFirst();
    	while (manifestProduct == null && products.hasNext()) {
    		ManifestProduct product = products.next();
    		if (product.getRequest().getState() != 140) {
    			logger.trace("Request in progress - get previous product");
    			continue;
    		}
    		manifestProduct = product;
    	}
    	if (manifestProduct == null) {
    		logger.trace("No manifestProduct");
    		return null;
    	} else {
    		if (logger.isTraceEnabled()) {
    			try {
                    String id = manifestProduct.getVersionable().getId();
                    String version = manifestProduct.getVersionable().getVersion();
                    logger.trace("manifestProduct: " + id + " : " + version);
                } catch (NullPointerException npe) {
                    logger.error("manifestProduct: " + npe.getMessage(), npe);
                }
    		}
    		return manifestProduct;
    	}	
    }
    
    /**
     * Gathers the applications of every part of the last added product into a set, so an
     * application reached through two parts appears once, in no defined order. The manifest must
     * hold at least one product.
     */
    public Iterator<ManifestApplication> getManifestApplications() {
		Set<ManifestApplication> manApps = new HashSet<ManifestApplication>();
    	Iterator<ManifestProductPart> parts = productView.getLastAdded().getParts();
    	while (parts.hasNext()) {
    		ManifestProductPart part =  parts.next();
    		Iterator<ManifestApplication> apps = part.getManifestApplications();
    		while (apps.hasNext()) {
    			manApps.add(apps.next());
    		}
    	}
    	return manApps.iterator();
    }
    
    /**
     * Starts from the product of the installed manifest product, which must exist, and locates its
     * version trail in the context's product location scope. It walks back from the head to the
     * newest version that can be installed on fcs and has live status. For example, if the head is
     * not live but the previous version is live and fits fcs, the previous version is returned.
     * Returns null when no version qualifies or the current product is null.
     */
    public PMAProduct getLatestInProductionValidProduct(WorkflowContext context,
            FullComponentSpecification fcs) throws UnsuitableProductException
    {
        PMAProduct current = this.getInstalledManifestProduct().getProduct(context.getUnitOfWork());
        if (current == null) {
            logger.debug("No current Product");
            return null;
        }

         VersionTrail trail = VersionTrail.locate(context.getUnitOfWork(), current.getId(), 
                 current.getClassification(),
                 context.getProductLocationScope());

        VersionLink futureProduct = trail.getHeadLink();

        while ((futureProduct != null) && 
                    (!(((PMAProduct)futureProduct.getVersionable()).canBeInstalledOnComponent(fcs)) 
                        || ((PMAProduct)futureProduct.getVersionable()).getProductStatus() != VersionHeaderBean.STATUS_LIVE) ) {
            futureProduct = futureProduct.getPrevious();           
        }

        if (futureProduct == null) {
            logger.debug("No Future Product");
            return null;
        }

        if (logger.isTraceEnabled()) {
        	logger.trace("getLatestInProductionValidProduct( " + futureProduct.getVersionable().getId() + futureProduct.getVersionable().getVersion() + " )");
        }

        return (PMAProduct) futureProduct.getVersionable();
    }
    
    
        
    /**
     * Visits the parts of the last added product, which may belong to a request still in progress.
     * Does nothing when the manifest is empty.
     */
    public void visitProductPartsThroughManifestProduct(ManifestProductPartVisitor visitor, PlatformType platform) {
    	ManifestProduct manifestProduct = productView.getLastAdded();
    	if ( manifestProduct==null ) {
                logger.debug("manifestProduct == null");
    	    return;
        }
    	manifestProduct.visitParts(visitor, platform);  
    } 

    /**
     * Visits the parts of the most recent product whose request reached state 140, as chosen by
     * getCardManifestProduct.
     */
    public void visitProductPartsThroughConfirmedManifestProduct(ManifestProductPartVisitor visitor, PlatformType platform) {
    	logger.debug("Enter visitProductPartsThroughConfirmedManifestProduct()");
    	ManifestProduct manifestProduct = getCardManifestProduct();
        if (manifestProduct == null) {
            logger.debug("Manifest Product is null");
            return;
        }        
        manifestProduct.visitParts(visitor, platform);  
    }

    
    /**
     * Reaches the same product as visitProductPartsThroughManifestProduct, through
     * getInstalledManifestProduct, and adds debug logging.
     */
    public void visitProductPartsThroughLatestManifestProduct(ManifestProductPartVisitor visitor, PlatformType platform) {
        logger.debug("Enter visitProductPartsThroughLatestManifestProduct()");
        ManifestProduct manifestProduct = getInstalledManifestProduct();
        if (manifestProduct == null) {
            logger.debug("Manifest Product is null");
            return;
        }        
        manifestProduct.visitParts(visitor, platform);  
    }

    
    /**
     * Visits every application in the shared view, not only those of the latest product.
     */
    public void visitApplicationsThroughManifestProduct(ManifestApplicationVisitor visitor) {
        applicationView.visitApplications(visitor);
    }    

    /**
     * Walks the request operations queued by transitionTo, in order. A platform issue operation
     * supplies the platform data. Each application operation is consumed together with the
     * platform operation that must follow it and is added to, or removed from, the delivery
     * package. A closing operation finishes the package through the packager. An
     * ExtensionException is rethrown as a BuildAndDeliveryException with the same error code.
     */
    public void buildAndPackage( WorkflowContext workflowContext,
    							 DeliveryPackageHolder dpackholder, 
    							 CardBroker cardBroker,
    							 FulfilmentDataStore fulfilmentData, 
    							 Packager packager, 
    							 ScratchPad scratchPad,
    							 CardRequest request
    							)
            throws MakingException, BuildAndDeliveryException
    {
    	boolean chkRenewOrReplace = false; 
    	boolean riskProfileExistsInRequest = false;
 
    	logger.trace("Enter buildAndPackage(..)");
    	
    	// Renew or Replace specific updates 
    	if ((request instanceof ReplaceCardRequest) || (request instanceof RenewCardRequest)) 
    	{
    		logger.debug("Card Request Type : renew or replace");
    		chkRenewOrReplace = true;
    		// True only when the request's personalisation data holds a non-blank RiskProfile.
    		// Otherwise the risk profile is carried over from an earlier card of the same account
    		// for each application operation below.
    		riskProfileExistsInRequest = isRiskProfileExists(request);
    		if(logger.isDebugEnabled()) {
    			logger.debug("riskProfileExistsInRequest :"+riskProfileExistsInRequest);
    		}
    	}

    	UnitOfWork uow = workflowContext.getUnitOfWork();

    	Iterator operations = request.getProductPartDetails().getRequestOperations();
    	RequestOperation operation;
    	DataStore platformData = null;

    	// The last added product is the one transitionTo just built. Without it there is nothing
    	// to package, so the build stops before any operation is read.
    	ManifestProduct manifestProduct = productView.getLastAdded();
    	if (manifestProduct == null) 
    	{
    		logger.error("No Manifest Product Found");
    		throw new MakingException(this.getClass().getName()+" : No Manifest Product Found ");
    	}

    	// The same staged delivery is passed to every add, remove and re-personalisation call
    	// below.
    	StagedDelivery staged = manifestProduct.getStagedDelivery();

    	try 
    	{
			while (operations.hasNext()) 
			{
			    operation = (RequestOperation)operations.next();
			    if (logger.isTraceEnabled()) {
			    	logger.trace("Operation id: " + operation.getCardOpId());
			    }
			 
			    // platformData is kept across iterations and set only here. The opening issue
			    // operation queued first by transitionTo therefore supplies it to
			    // finishDeliveryPackage at the end. If no such operation came first, null is
			    // passed.
			    if (operation.isPlatformOperation() && operation.isIssueOperation()) 
			    {
			    	logger.trace("Collecting Platform specific data");
			    	
			    	platformData = DataGatheringEngine.getArguments(
			    			scratchPad, 
			    			operation.getPrimarySourcedFunction(),
			    			operation.getNode().getClassifier());
			    } 
			    else if (operation.isApplicationOperation()) 
			    {
			    	logger.trace("Processing Application Operation");
			    	
			    	if (operation.isRepersoAppletOperation()) 
			    	{
			    		// continue moves straight to the next operation without consuming a
			    		// partner platform operation, unlike the add and remove path below.
			    		handleRepersoOperation(workflowContext, request, operation, 
			    				scratchPad, packager, dpackholder, staged);
			    		continue;
			    	}
					// 0 = add, 1 = remove
					int op1Type = operation.isAddAppletOperation()?0:1; 
					
					if (chkRenewOrReplace) 
					{
						// Risk profile not in the request: carry it over from the previous card
						if(riskProfileExistsInRequest == false) 
						{
							// Runs before the application arguments are gathered, so the values it
							// seeds into the scratchpad are the ones getArguments reads next. It
							// repeats for every application operation of the request.
							handleRiskProfileUpdates(workflowContext, request, operation, scratchPad);
						}
					}

			    	final SimpleDataStore appParams =
			    			DataGatheringEngine.getArguments(
			    				scratchPad, 
			    				operation.getPrimarySourcedFunction(),
			   						operation.getNode().getClassifier());	
			    
					// transitionTo builds application operations with the manifest application as
					// their node, which makes this cast hold for them.
					ManifestApplication manApp = (ManifestApplication)operation.getNode();
				    // The request type id goes into the application parameters and is later copied
				    // into the packager parameters.
				    DataStoreElement elem = new SimpleDataStoreElement("Request",request.getRequestTypeId());
					appParams.addElement(elem);
					
			    	//Now merge in the current platform operation:
			    	if(operations.hasNext() == false) 
			    	{
			    		// The pairing rule: an application operation must be followed directly by
			    		// a platform operation. Reaching the end of the list, or finding another
			    		// kind of operation, stops the build with a MakingException.
			    		String msg = "No packager operation found after an application one for a card applet operation";
			    		logger.error(msg);
			    		throw new MakingException(msg);
			    	}
			    	
			    	// This consumes the partner operation, so the loop's next iteration starts
			    	// after the pair. Its own sourced function supplies packParams.
			    	operation = (RequestOperation)operations.next();
			    	if(operation.isPlatformOperation() == false) 
			    	{
			    		String msg = "No packager operation found after an application one for a card applet operation";
			    		logger.error(msg);
			    		throw new MakingException(msg);
			    	}
			
			    	if (operation.isIssueOperation()) 
			    	{
			    		String msg = "Found an issue operation for a Platform on the card operation list";
			    		logger.error(msg);
			    		throw new MakingException(msg);
			    	}
					
	    			int op2Type = operation.isAddAppletOperation()?0:1; 
			    	// Both halves of a pair must be of the same kind. For example, an add
			    	// application operation followed by a remove platform operation gives op1Type
			    	// 0 and op2Type 1 and stops the build.
			    	if (op1Type != op2Type) 
			    	{
			    		String msg = "Found two consecutive card applet operations of two different types (not both load or remove)";
			    		logger.error(msg);
			    		throw new MakingException(msg);
			    	}
			
			    	final SimpleDataStore packParams = DataGatheringEngine.getArguments(
	    					scratchPad, 
	    					operation.getPrimarySourcedFunction(),
	   						operation.getNode().getClassifier());
			    	        
			    	//BusinessApplication = PartID
				    packParams.addElement(new SimpleDataStoreElement("BusinessApplication",
						manApp.getManifestPartWhoInstalledMe().getPart().getId()));
				    packParams.addElement(new SimpleDataStoreElement("ACTION", operation.getCardOperation().getId()));
				    
			    	// The same "Request" element that was added to appParams is added here.
			    	packParams.addElement(appParams.getElement("Request")); //put the request id

					// For issuer requests, the GP version and IIN come from the component
					// specification found by the card's stock reference. A missing GP version
					// defaults to "CPG2.02", while the IIN is added as found.
					if (request instanceof IssuerCardRequest) 
					{
					    IssuerCardRequest icr = (IssuerCardRequest)request;
					    String reference =icr.getDetails().getCardDetails().getStockReference();
					    ScopeIDContext scopeContext =new ScopeIDContext(workflowContext.getUnitOfWork(),reference);
					    FullComponentSpecification componentspecification= null;
					  	try
					  	{
					   		componentspecification=  FullComponentSpecification.locateByStockReference(workflowContext.getUnitOfWork(), scopeContext.getID(),scopeContext.getScope(workflowContext.getUnitOfWork()));
					  	}
					  	catch(ScopeNotFoundException snfe) 
					  	{
					  		logger.warn("Scope not Found: "+ snfe.getMessage());
					  	}	
					  	String gpVersion= componentspecification.getGPVersion();
					  	String gpIIN=componentspecification.getGPIIN();	
						if (gpVersion == null)
						{
							gpVersion = "CPG2.02";
						}						
					    packParams.addElement(new SimpleDataStoreElement("GPVersion",gpVersion));
					    packParams.addElement(new SimpleDataStoreElement("GPIIN",gpIIN));
					}
			    	// Adds go into the delivery package with the add flag set. Applications whose
			    	// Scriptable value is "true", in any letter case, also get an ESP card setup
			    	// record.
			    	if (op1Type == 0) //add
			    	{ 
			    		logger.trace("Cardmanifest:operation is Add");	
			    		manApp.addToDeliveryPackage(workflowContext, packager, dpackholder, 
			    				appParams, packParams, true, staged);
	
			    		if("true".equalsIgnoreCase(manApp.getApplication().getScriptable()))
			    		{
			    			//create record if application is required esp scripting 
			    			createCardSetupRecords(uow, request, manApp);
			    		}
			    	} 
			    	else 
			    	{
			    		logger.trace("Cardmanifest:operation is Delete");
			    		// Removes use the same call with the add flag cleared.
			    		manApp.addToDeliveryPackage(workflowContext, packager, 
			    				                    dpackholder, appParams, packParams, false, staged);
			    	}
			    }
			    else if ((operation.isFullComponentSpecificationOperation() 
			    		&& operation.isIssueOperation()) && !(manifestProduct.getRequest() instanceof UpdateCardRequest)) {
					logger.trace("FullComponentSpecificationOperation - Not UpdateCardRequest");
			    	DataStore printData = 
			    		DataGatheringEngine.getArguments(
			    			scratchPad, 
			    			operation.getPrimarySourcedFunction(),
			    			operation.getNode().getClassifier());
			    	
			    	// Collects the current fulfilment data plus whatever the card broker changes or adds
			    	final SimpleTransDataStore modifiedFulfilmentData = 
			    		new SimpleTransDataStore();
			    	
			    	modifiedFulfilmentData.addDataStore(fulfilmentData);
			
			    	// printData is passed read only; modifiedFulfilmentData is modified in place
			    	cardBroker.modifyFulfilmentData(new ReadOnlyDataStore(printData), modifiedFulfilmentData);

			    	// put the resulting fulfilment data into the scratchpad
			    	Iterator fulfilEls = modifiedFulfilmentData.getElements();
			    	
			    	// Each element is rebuilt from its true value and written as a volatile
			    	// scratchpad value under the operation node's classifier. Each value must be
			    	// Serializable for the cast to succeed.
			    	while (fulfilEls.hasNext()) {
			    		final DataStoreElement newFd = 
			    			(DataStoreElement)fulfilEls.next();
			    		
			    		final FulfilmentDataStoreElement fulfilEl =
			    			new FulfilmentDataStoreElement(newFd.getName(), 
    						newFd.getTrueValue());
			
			    		scratchPad.setVolatileValue(
			    			operation.getNode().getClassifier(), 
			    			fulfilEl.getName(), 
			    			(Serializable) fulfilEl.getValue());
			    	}
			
			    	dpackholder.addFulfilmentData(modifiedFulfilmentData);
			
			    	// Finishes the package with the platform data captured from the opening issue
			    	// operation.
			    	packager.finishDeliveryPackage(uow, 
			    							dpackholder, 
			    							platformData);
			    }
			    else 
			    {
					// Reached for every other operation, including the PI load operation that
					// transitionTo queues last for update requests.
					logger.trace("FullComponentSpecificationOperation");
					
					DataStore printData = 
						DataGatheringEngine.getArguments(
							scratchPad, 
							operation.getPrimarySourcedFunction(),
							operation.getNode().getClassifier());
				
						// Collects the current fulfilment data plus any added elements
						final SimpleTransDataStore modifiedFulfilmentData = 
							new SimpleTransDataStore();
						
						modifiedFulfilmentData.addDataStore(fulfilmentData);
				
						// Packagers other than APS and MultOS get a GP.CIN in the fulfilment data
						String packagerName = request.getSoftCard().getPlatformType().getPackagerName();
						if ( (packagerName.compareTo("APSPackager") != 0) && 
								(packagerName.compareTo("MultOSPackager") != 0)) 
						{
							DataStoreElement dse = null;
							
							if (logger.isTraceEnabled()) {
								logger.trace("Packager Name is: " + packagerName);
							}
	
							// Re-personalisation operations look for the CIN in the order
							// AuthentIC.CIN, AuthentICCIN, GP.CIN, cin. Other operations try only
							// GP.CIN and then AuthentICCIN. For example, print data holding just
							// "cin" yields a value only for a re-personalisation operation;
							// otherwise the scratchpad GP.CIN is used.
							if (operation.isRepersoAppletOperation()) {
								if (printData.getElement("AuthentIC.CIN") != null) {
									dse = printData.getElement("AuthentIC.CIN");
								} else if (printData.getElement("AuthentICCIN") != null) {
									dse = printData.getElement("AuthentICCIN");
								} else if (printData.getElement("GP.CIN") != null) {
									dse = printData.getElement("GP.CIN");
								} else if (printData.getElement("cin") != null) {
									dse = printData.getElement("cin");
								}
							} else {
								dse = printData.getElement("GP.CIN");
								// Use AuthentICCIN if GP.CIN not found
								if (dse == null && printData.getElement("AuthentICCIN") != null) {
									dse = printData.getElement("AuthentICCIN");
								}
							}
							Object value;
							if (dse == null) {
								// fall back to the GP.CIN held in the scratchpad
								value = scratchPad.getValue(operation.getNode().getClassifier(), "GP.CIN");
							}else {
								value = dse.getValue();
							}
							
							try {
									// The value must be a byte array. It is turned into a string
									// with no spaces and stored as GP.CIN. Any other type raises a
									// BuildAndDeliveryException with code 111, naming the element
									// the value came from.
									String cin = ByteArrayUtilities.stringify_nospaces((byte[])value);
									if (logger.isDebugEnabled()) {
										logger.debug("Add GP.CIN " + cin);
									}
									modifiedFulfilmentData.addElement(new SimpleDataStoreElement("GP.CIN", cin));
							} catch (ClassCastException e) {
								final String msg = "CardManifest.buildAndPackage():Data is not a bytearay: ["+ (dse == null ? "GP.CIN" : dse.getName())+"]";
								logger.error(msg);
								e.printStackTrace();
								throw new BuildAndDeliveryException(111,msg);
							}			    			
						} 
						else 
						{
							if (logger.isTraceEnabled()) {
								logger.trace("Packager is: " + packagerName);
							}
						}
			
			    	// put the resulting fulfilment data into the scratchpad
					Iterator fulfilElements = modifiedFulfilmentData.getElements();
						
					while (fulfilElements.hasNext()) {
						final DataStoreElement newFd = 
							(DataStoreElement)fulfilElements.next();
						
						final FulfilmentDataStoreElement fulfilElement  =
							new FulfilmentDataStoreElement(newFd.getName(), 
									                     newFd.getTrueValue());
				
						scratchPad.setVolatileValue(
							operation.getNode().getClassifier(), 
							fulfilElement.getName(), 
							(Serializable) fulfilElement.getValue());
					}
				
					dpackholder.addFulfilmentData(modifiedFulfilmentData);
						
					// For the APS packager, the holder must already contain at least one APM
					// operation. A null or empty list throws an ExtensionException, which the
					// catch below converts into a BuildAndDeliveryException.
					if (packagerName.compareTo("APSPackager") == 0) {
						
						String msg = "No APM Operations built for Update Request!";
						ArrayList ops = dpackholder.getAPMOperations();
						
						if (ops == null) 
						{
						 logger.error(msg);
						 throw new ExtensionException(msg);
						}
						if (logger.isTraceEnabled()) {
							logger.trace("APM Operations: " + ops.size());
						}
						if (ops.size() == 0)
						{
						  	logger.error(msg);
						  	throw new ExtensionException(msg);
						}
					} 	
	
					packager.finishDeliveryPackage(uow, 
			    							dpackholder, 
			    							platformData);
			    }
			}
    	} 
    	catch (ExtensionException ex) 
    	{
    		// The rewrapped exception keeps the original error code and adds the exception's text
    		// to the message.
    		String errormessage = "Extension Exception detected during Packaging : " + ex.toString();
    		logger.error(errormessage);
    		throw new BuildAndDeliveryException(ex.getErrorCode(), errormessage);
		}
    	if(logger.isTraceEnabled()) 
    	{
    		logger.trace("Exit buildAndPackage(..)");
    	}
    }

    /**
     * Returns the epoch milliseconds of the last second of the month containing date, or of the
     * current month when date is null, in the default time zone. For example, any day in a 30-day
     * month gives day 30 at 23:59:59. The milliseconds field keeps the value it had from the input
     * time.
     */
    private long getMonthendEndTime(Date date)
	{
    	Calendar cal = Calendar.getInstance();
    	if(date != null){
    		cal.setTime(date);
    	}else{
    		cal.setTime(new Date());
    	}
		//get to the next month
    	cal.add(Calendar.MONTH, 1); 
    	//get to the next month 1st day and set time to 00:00 AM
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0); 
		//add -1 second to get to last second of current month
		cal.add(Calendar.SECOND , -1);
		
		if(logger.isDebugEnabled())
		{
	    	logger.debug("Month end date & end time :"+new Date(cal.getTimeInMillis()).toString());
		}
		return cal.getTimeInMillis();
	}
	
	//create an ESP card setup record for the application
	private boolean createCardSetupRecords(UnitOfWork uow, CardRequest request, ManifestApplication manApp)
	{
		boolean isDone = false;
		SoftCard softCard = request.getSoftCard();
		
		if(1 == softCard.getCardStatus())
		{
			String trackingId = request.getCardRequestDetails().getTrackingId();
			String AppType = manApp.getApplication().getApplicationType();
			String AppVersion = manApp.getApplication().getApplicationVersion();
			
			ESPCardSetup espCardSetup = new ESPCardSetup();
			espCardSetup.setPan(softCard.getPlasticNumber());
			espCardSetup.setPanSequenceNumber(softCard.getPANSequenceNumber());
			espCardSetup.setApplicationType(AppType);
			espCardSetup.setApplicationVersion(AppVersion);
			espCardSetup.setStatus("INITIAL");
			espCardSetup.setDateCreated(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			espCardSetup.setAeTrackingId(trackingId);
			// The ESP tracking id is the request tracking id plus the current epoch milliseconds,
			// for example "T1_1700000000000", moved past the last one issued when the clock has
			// not advanced.
			espCardSetup.setEspTrackingId(trackingId + "_" + ESPCardSetup.nextTrackingTime());
			//set card end date
			espCardSetup.setExpiryDate(new Timestamp(getMonthendEndTime(softCard.getValidTo())));
			
			logger.trace("Creating Cardsetup record in databse table "+espCardSetup.toString());
			// registerNewObject puts the record in the unit of work, so it is inserted when that
			// unit of work commits.
			espCardSetup =(ESPCardSetup) uow.registerNewObject(espCardSetup);
			isDone = true;
		}
		return isDone;
	}
	
	/*
	Renew / Replace process:
	1. copy the risk profile data of the previous card into the scratchpad and the new card's BOM.
	2. copy the esp script parameters of the previous card to the new card.
	*/
	private void handleRiskProfileUpdates(WorkflowContext workflowContext, CardRequest request, RequestOperation operation,
			ScratchPad scratchPad) 
	{
		logger.debug(" --> update esp values in scratchpad - RENEW/REPLACE flow");
		// Both a previous card and a sourced function are needed. If either is missing, only log
		// lines are written and the scratchpad and new card stay unchanged.
		SourcedFunction sf = operation.getPrimarySourcedFunction();
		Account acct = request.getSoftCard().get_t1Account();
		// The account's first card with a status other than 0, as found by getPreviousSoftCard.
		SoftCard oldCard = getPreviousSoftCard(acct, workflowContext);	
		SoftCard currentSoftCard = request.getSoftCard();
		
		if ((oldCard != null && sf != null))
		{
    		// Update values in scratchpad 
    		updateRiskProfileData(oldCard, scratchPad, operation.getNode().getClassifier()); 			
    		// replace risk profile related data from oldCard to current softcard
			replaceRiskProfileData(currentSoftCard, oldCard);
			// Script values are copied only when the old card has ESP parameters.
			if (oldCard.getEspParameters().size() > 0)
			{
				espAffinaServiceImpl.updateAffinaEspScriptValues(oldCard, sf, scratchPad, operation.getNode().getClassifier());
				if(logger.isDebugEnabled()) {
					logger.debug(" Set script updates from old card to new card");
					logger.debug(" current softcard id :"+request.getSoftCard().getPlasticNumber()+"-"+request.getSoftCard().getPANSequenceNumber());
				}
				//update current card esp info
				Iterator params = oldCard.getEspParameters().iterator();
				// Parameters are copied to the new card only while it has none. Because
				// buildAndPackage calls this method for each application operation, this check
				// keeps later calls from adding the same parameters again.
				if(currentSoftCard.getEspParameters().size() == 0)
				{
					if(logger.isDebugEnabled()) {
						logger.debug(" Add ScriptUpdates to a softcard :"+currentSoftCard.getPlasticNumber()+":"+currentSoftCard.getPANSequenceNumber());
					}
					while(params.hasNext())
					{					
						ESPParameter oldParameter = (ESPParameter) params.next();					
						// Each parameter is added as a copy, so the new card gets its own
						// parameter objects.
						ESPParameter parameter = oldParameter.createCopy();					
						currentSoftCard.addEspParameter(parameter);
					}
				}
				logger.debug(" script updates set on new card");
			}
		} 
		else 
		{
			if (oldCard == null)
				logger.info("No card data available from previous card manifest. Possibly due to there having been no previous create request");
			if (sf == null)
				logger.error("Sourced Function is null");
		}	
		logger.debug("--> Update esp values end");	
	}

	/**
	 * Acts only for update requests; for any other request type it does nothing. Both parameter
	 * stores are gathered from the application operation's own sourced function. The "Request"
	 * element goes only into appParams, and BusinessApplication and ACTION go into packParams.
	 */
	private void handleRepersoOperation(WorkflowContext workflowContext, CardRequest request, RequestOperation operation,
			ScratchPad scratchPad, Packager packager, DeliveryPackageHolder dpackholder, StagedDelivery staged) throws MakingException
	{
		logger.debug("Re-personalisation action!");
		if (request instanceof UpdateCardRequest) 
		{
			logger.trace("Card Request Type : Update");															
			logger.trace("Get Application specific parameters");	
			
			SimpleDataStore appParams = DataGatheringEngine.getArguments(
					scratchPad, 
					operation.getPrimarySourcedFunction(),
					operation.getNode().getClassifier());
			
			ManifestApplication manApp = (ManifestApplication)operation.getNode();			
			
			logger.trace("Get Application specific parameters");	

			SimpleDataStore packParams = DataGatheringEngine.getArguments(
					scratchPad, 
					operation.getPrimarySourcedFunction(),
					operation.getNode().getClassifier());
			
			packParams.addElement(new SimpleDataStoreElement("BusinessApplication",
					manApp.getManifestPartWhoInstalledMe().getPart().getId()));
			DataStoreElement elem = new SimpleDataStoreElement("Request",request.getRequestTypeId());
			appParams.addElement(elem);
			packParams.addElement(new SimpleDataStoreElement("ACTION", operation.getCardOperation().getId()));
			manApp.addRepersoOpToDeliveryPackage(workflowContext, packager, dpackholder, appParams, packParams, staged);
		}

	}
	
	/**
	 * Scans products in view order and returns the first whose request has the given tracking id.
	 * Products without a request are skipped, and null is returned when nothing matches.
	 */
	public ManifestProduct findManifestProductByRequestTrackingId(String requestTrackingId) {
		Iterator iter = productView.getElements();
		while (iter.hasNext()) {
			ManifestProduct manifestProduct =(ManifestProduct) iter.next();
			CardRequest request = manifestProduct.getRequest();
			if (request != null &&
				 request.getCardRequestDetails().getTrackingId().equals(requestTrackingId)) {
				return manifestProduct;
			}
		}
		return null;
	}

	@Override
	public String toString() { 
        StringBuffer buf = new StringBuffer("Manifest:\n");
        buf.append("ManifestProducts:\n");
        buf.append(productView);
        buf.append("---------------------------------------------\n" +
                    "Manifest applications:\n");
        buf.append(applicationView);

        return buf.toString();
	}

	public Iterator getProductsFromView() {
		return productView.getElements();
	}
	
	 /**
	  * Clears the installed product without removing it from the view. For each removable,
	  * installed application with a dependency, the dependency's entry in the shared view has its
	  * reference count decremented. Then the part's applications, the staged delivery's
	  * applications and finally the product's parts are removed. Nothing happens when the manifest
	  * is empty.
	  */
	 public void deleteManifestData(final PlatformType platform) {
		logger.trace("Enter deleteManifestData(..)");
		ManifestProduct currentProduct = getInstalledManifestProduct();

		if (currentProduct != null) {
			
			currentProduct.visitParts(new ManifestProductPartVisitor() {
			
				public void visitPart(ManifestProductPart part, boolean isMandatory,PlatformType platform) {
					if (part != null) {
												
						part.visitApplications(new ManifestApplicationVisitor() {
							public void visitApplications(
									ManifestApplication manApp,
									boolean removeable, boolean installed) {
								if (removeable && installed && manApp.getApplication().getDependency() != null) {
									
									applicationView.findElement(manApp.getApplication().getDependency()).decrementReferenceCount();
									
								}
							}
						});
						
						part.removeApplications();
					}
				}
			}, platform
			);
			
			if(currentProduct.getStagedDelivery() != null){
				currentProduct.getStagedDelivery().removeApplications();
			}
			currentProduct.removeParts();
		}
	}
	
	/**
	 * Returns at most two products: the last added, then the one before it, leaving out any that
	 * are absent.
	 */
	public Iterator<ManifestProduct> getChildNodes() {
		ArrayList<ManifestProduct> set = new ArrayList<ManifestProduct>();
		ManifestProduct product = productView.getLastAdded();
		if (product != null) {
			set.add(product);
		}
		product = productView.getPenultimateAdded();
		if (product != null) {
			set.add(product);
		}
		return set.iterator();
	}

	/**
	 * Copies every product into a new list, so the caller iterates that list rather than the view.
	 */
	public Iterator<ManifestProduct> getManifestNodes() {
		ArrayList set = new ArrayList();

		Iterator products = productView.getElements();
		while ( products.hasNext() ) {
			set.add(products.next());
		}		        
		return set.iterator();
	}	

	public boolean hasChildren() {
		return productView.getLastAdded() != null;
	}
	
	/**
	 * Returns the account's first card, in locator order, whose status is not 0. If every card has
	 * status 0, the last card examined is returned. Returns null when there is no account or the
	 * locator yields no cards.
	 */
	private SoftCard getPreviousSoftCard(Account acct, WorkflowContext workflowContext)
	{
			SoftCard sc = null;
			if(acct != null)
			{
				if(logger.isDebugEnabled()) {
					logger.debug(" Account number :"+acct.getAccountNumber());
				}
				// Get the cards of the account; the first one with a known status is returned
				final List cards = SoftCardLocator.locateSoftCards(workflowContext, acct);
				if ( cards != null ) 
				{
					if(logger.isDebugEnabled()) {
						logger.debug(" No. of cards :"+cards.size());
					}
					ListIterator iterator = cards.listIterator();
					while (iterator.hasNext() ) 
					{
						sc = (SoftCard) iterator.next();
						if(logger.isDebugEnabled()) {
							logger.debug("-> Previous card :"+sc.getPlasticNumber() +"-"+sc.getPANSequenceNumber()
								+", Time of Issue :"+ sc.getTimeofIssue());
						}
						if(sc.getCardStatus() != 0) {
							return sc;
						}
						logger.debug(" card status is UNKNOWN");
					}
				}
			}
			return sc;
	}
	
	/**
	 * The first personalisation element named RiskProfile, in any letter case, decides the result:
	 * true when its string value is non-blank after trimming, so "  " gives false. Without such an
	 * element the result is false.
	 */
	private boolean isRiskProfileExists(CardRequest request)
	{
		// Get risk profile data from the current renew / replace request
		Iterator personalData = request.getCardPersonalisationData().getElements();
		if (personalData != null) 
		{
			logger.debug(" personalisation data is not null from Renew/Replace Request");
			while (personalData.hasNext())
			{
	 			SimpleDataStoreElement sdse = (SimpleDataStoreElement)(SimpleDataStoreElement)personalData.next();
	 			if(sdse.getName().equalsIgnoreCase("RiskProfile"))
	 			{	
	 				String riskProfile = (String) sdse.getValue();
	 				if(logger.isDebugEnabled()) {
	 				logger.debug("RiskProfile exists "+riskProfile);	
	 				}
	 				return (riskProfile.trim().compareTo("") != 0);
	 			}
			}
	    }			
		logger.debug(" Personalisation data doesn't exists in the request");
		return false;
	}

	/**
	 * For each byte-array BOM element of the given card, the scratchpad is seeded with that value,
	 * but only where the classifier already has a value of the same name. Elements of other types
	 * are only logged.
	 */
	private void updateRiskProfileData(SoftCard softCard, ScratchPad scratchPad, OperationExtension classifier) 
	{
		if(logger.isDebugEnabled()) {
			logger.debug(" card details : PAN :"+softCard.getPlasticNumber() +" PSN :"+softCard.getPANSequenceNumber());
		}
		//get bom facts from current card
		Iterator bom = softCard.getBOM().getManifestElements();
		if (bom != null) 
		{
			while (bom.hasNext()) 
	 		{
		 		ScratchPadDataStoreElement b = (ScratchPadDataStoreElement)bom.next();
		 		if ((b.getValue() instanceof byte[]) == false) 
		 		{
	 				if(logger.isDebugEnabled()) {
	 					logger.debug("else block -  BOM element: name :"+b.getName() + 
 								" value :"+b.getValue());
	 				}
		 		}
		 		else 
		 		{
		 			if(logger.isDebugEnabled()) {
		 				logger.debug(" BOM element: name :"+b.getName() + 
 								" value :"+ ByteArrayUtilities.stringify_nospaces((byte[]) b.getValue()));
		 			}				 			
		 			if (scratchPad.hasValue(classifier, b.getName())) 
		 			{
		 				byte[] value = (byte[]) b.getValue();
		 				Serializable newValue = (Serializable) value;
		 				scratchPad.setSeedValue(classifier, b.getName(), newValue);
		 				logger.debug("New value set in scratchpad");
		 			}
		 		}
			}
		}
		else
			logger.debug(" BOM is null");		
	}
	
	/**
	 * For each byte-array element of the old card's BOM, every element of the new card's BOM list
	 * whose name matches, ignoring case, is removed from the new BOM's map and the old element is
	 * added in its place. For example, old "ABC" and new "abc" make the map drop "abc" and receive
	 * the old element.
	 */
	private void replaceRiskProfileData(SoftCard newCard, SoftCard oldCard)
	{
		oldCard.getBOM();
		BOMDataStore newCardBom = newCard.getBOM();
		if(logger.isDebugEnabled()) {
			logger.debug(" replace RP data ");
			logger.debug(" oldCard :"+oldCard.getPlasticNumber() +", PSN :"+oldCard.getPANSequenceNumber());
			logger.debug(" newCard :"+newCard.getPlasticNumber() +", PSN :"+newCard.getPANSequenceNumber());
		}		
		Iterator oldCardBomElements =  oldCard.getBOM().getAllBOMElements();
		List newCardBomElements =  newCard.getBOM().getManifestElementsAsList();
		
		//get bom facts from old card
		if (oldCardBomElements != null) 
		{
			while (oldCardBomElements.hasNext()) 
	 		{
		 		BOMDataStoreElement bomElement = (BOMDataStoreElement)oldCardBomElements.next();
		 		if ((bomElement.getValue() instanceof byte[]))
		 		{
		 			if(logger.isDebugEnabled()) {
		 				logger.debug(" old BOM element: name :"+bomElement.getName() + 
 								" value :"+ ByteArrayUtilities.stringify_nospaces((byte[]) bomElement.getValue()));
		 			}
		 			// now find the new card bom element fact with name of this bomElement
		 			for(int i=0; i<newCardBomElements.size(); i++)
		 			{
		 				ScratchPadDataStoreElement newScratchPadElement = (ScratchPadDataStoreElement)newCardBomElements.get(i);
		 				if(newScratchPadElement.getName().equalsIgnoreCase(bomElement.getName()))
		 				{
		 					//replace new card value with old card value
		 					newCardBom.getMap().remove(newScratchPadElement.getName());
		 					newCardBom.addElement(bomElement);
		 				}
		 			}
		 		}
			}
		}
	}
}
