package com.evvalio.pma.card.manifestproduct;

import com.evvalio.pma.card.exceptions.ApplicationActionException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.manifestapplication.ManifestApplication;
import com.evvalio.pma.card.manifestapplication.ManifestApplicationWatcher;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPart;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitable;
import com.evvalio.pma.card.manifestproductpart.ManifestProductPartVisitor;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.PartOption;
import com.evvalio.pma.card.partactions.PartOptionList;
import com.evvalio.pma.card.partactions.PartOptionVisitor;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.RootNodeClassifier;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.product.PMAProductPart;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * A manifest entry for one product on one card request: holds the parts installed or staged, the
 * staged delivery and the request, and acts as a node in the data-gathering tree whose children
 * are its parts.
 */
public class ManifestProduct implements ManifestProductPartVisitable, DataGatheringNode {

	private static Logger logger = Logger.getLogger(ManifestProduct.class.getName());

	// status value indicates the status of the completed manifest product
	private int manifestProductStatus;
	private java.sql.Date dateCreated;
	private java.math.BigDecimal primaryKey;

	// Manifest_Product n->n Manifest_Product_Parts
	private ValueHolderInterface parts = new ValueHolder();

	// Manifest_Product 1->1 Product
	private PMAProduct product;
	private BigDecimal productOID;

	// Manifest_Product 1->1 StagedDelivery
	private ValueHolderInterface staged = new ValueHolder();

	// Manifest_Product 1->1 CardRequest
	private ValueHolderInterface request = new ValueHolder();

	private int m_orderingindex;

	public void set_orderingIndex(int index) {
		m_orderingindex = index;
	}

	// non persistent ownership object (used during rebuild)
	private DataGatheringNode parentNode = null;

	/**
	 * non persistent Bill Of Materials for entire object tree.
	 * intended for use during product, and platform version calculations.
	 * only resident at the root node
	 */

	private BOMDataStore billOfMaterials = null;

	/**
	 * non persistent scratch pad for runtime operations
	 * each node in the manifest has a scratch pad
	 */
	private ScratchPadDataStore scratchPad = null;

	/**
	 * non persistent registry of datasources
	 * only resident at the root node
	 */

	private DataSourceRegistry dataSources = null;

	public ManifestProduct() {
	}

	/**
	 * Creates a new Manifest Product based on a given product.
	 *
	 * @param product The product used to create this Manifest Product
	 */
	public ManifestProduct(
			PMAProduct product,
			CardRequest request,
			ManifestProductWatcher productWatcher,
			boolean appletsAlreadyInstalled,
			DataGatheringNode parentNode) {

		// Fill in manifestProduct members
		setParts(new ArrayList<ManifestProductPart>());

		// The staged delivery takes its validity from the soft card, so the request must carry a
		// soft card; a null one fails here before any field is set.
		staged.setValue(new StagedDelivery(request.getSoftCard().getValidTo()));
		this.request.setValue(request);
		this.product = product;
		productOID = product.getOID();

		this.parentNode = parentNode;

		// Captures the creation time at millisecond precision, then stores it as a SQL date.
		dateCreated = new java.sql.Date(new java.util.Date().getTime());

		((StagedDelivery) staged.getValue()).setSatisfied(appletsAlreadyInstalled);

		// cache container in registry
		productWatcher.addElement(this, parentNode);

	}

	public void tl_setOwner(Object owner) {
		parentNode = (DataGatheringNode) owner;
	}

	/**
	 * Returns the date this manifest product was created.
	 *
	 * @return Date this manifest product was created
	 */
	public java.sql.Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * Returns the product used to create this Manifest Product.
	 *
	 * @return PMAProduct The product used to create this Manifest Product.
	 */

	public PMAProduct getProduct() {
		// triggers lazy loading, if necessary....
		if (product == null && productOID != null) {
			// Lazily resolves the product by OID through the workflow unit of work; the result is
			// cached, so later calls never look it up again.
			product = (PMAProduct) PMAProduct.locate(WorkflowServices.getUnitOfWork(), productOID);
		}

		return product;
	}

	public PMAProduct getProduct(UnitOfWork uow) {
		// triggers lazy loading, if necessary....
		if (product == null && productOID != null) {
			// Same lazy lookup as above but with the caller's unit of work; whichever overload
			// runs first fixes the cached instance.
			product = PMAProduct.locate(uow, productOID);
		}

		return product;
	}

	/**
	 * Returns all parts for this manifest.
	 *
	 * @return Iterator over all parts
	 */
	public Iterator<ManifestProductPart> getParts() {
		// A list iterator over the live parts list, so anything that adds or clears parts while it
		// is open will break the iteration.
		return getPartsList().listIterator();
	}

	private List<ManifestProductPart> getPartsList() {
		return (List<ManifestProductPart>) parts.getValue();
	}

	private void setParts(List<ManifestProductPart> partsList) {
		parts.setValue(partsList);
	}

	private boolean addPart(ManifestProductPart manifestPartNewEntrant) {
		return getPartsList().add(manifestPartNewEntrant);
	}

	/**
	 * Returns a Manifest Part that is linked to a Product Part with the given Id.
	 *
	 * @param partId String representing Primary Key for a Product Part.
	 * @return ManifestProductPart
	 */
	public ManifestProductPart findManifestPart(String partId) {
		Iterator<ManifestProductPart> iter = getParts();
		while (iter.hasNext()) {
			ManifestProductPart manifestPart = iter.next();
			// Matches on the product part id alone, ignoring version, and returns the first hit;
			// with duplicate ids the later entries are never found.
			if (manifestPart.getPart().getId().equals(partId)) {
				return manifestPart;
			}
		}
		return null;
	}

	/**
	 * Removes the staged update.
	 */
	public synchronized void deleteStagedUpdate() throws DeliveryPackageNotFoundException {
		logger.trace("Enter deleteStagedUpdate()");
		StagedDelivery staged = getStagedDelivery();
		// Being unable to cancel a package that does not exist is reported as an exception rather
		// than ignored.
		if (staged == null) {
			String message = getClass().getName()
					+ " : Manifest Product Delete Delivery Package : There is no staged Delivery for this manifest product trn ";
			throw new DeliveryPackageNotFoundException(message);
		}
		staged.haveCancelledPackage();

		logger.trace("Exit deleteStagedUpdate()");
	}

	public synchronized void updateParts(ManifestApplicationWatcher appWatcher) {
		logger.trace("Enter updateParts()");
		Iterator<ManifestProductPart> iter = getParts();
		while (iter.hasNext()) {
			ManifestProductPart part = iter.next();
			if (logger.isDebugEnabled()) {
				logger.debug("Revive part: " + part.toString());
			}
			// Only the first application of each part decides whether it counts as installed;
			// parts without applications are left untouched.
			if (part.getManifestApplications().hasNext()) {
				ManifestApplication mApp = (ManifestApplication) part.getManifestApplications().next();

				// application statuses 2 and 1 count as installed
				if (mApp.getManifestApplicationStatus() != 2
						&& mApp.getManifestApplicationStatus() != 1) {
					logger.debug("Part not installed");
					// decrement reference count for both scenarios-the part is not installed on the card
					// and the part in the staged delivery so that when the staged delievery is completed
					// the reference count of the original part in the manifest part will be decremented
					// by 1
					part.decrementReferenceCount(appWatcher);
				} else {
					logger.debug("Part is installed");
					part.incrementReferenceCount();
				}
			} else {
				logger.debug("Part has no applications");
			}
		}
		logger.trace("Exit updateParts()");
	}

	public void decrementParts(ManifestProduct newManifestProduct, ManifestApplicationWatcher appWatcher) {
		logger.trace("Enter decrementParts(..)");
		// Marking this product removed first makes isRemoveable true even if a part's decrement
		// below throws partway through.
		manifestProductStatus = ManifestProductStatus.REMOVED;
		Iterator<ManifestProductPart> iter = getParts();
		while (iter.hasNext()) {
			ManifestProductPart part = iter.next();
				boolean partInNew=false;
			Iterator<ManifestProductPart> newIter = newManifestProduct.getParts();
			while ( newIter.hasNext()) {
					ManifestProductPart newpart= newIter.next();
					if (logger.isTraceEnabled()) {
						PMAProductPart pmaPart = (PMAProductPart) newpart.getVersionable();
						logger.trace("New Part referencing " + pmaPart.getId() + " : " + pmaPart.getVersion());
					}
					// Parts are compared by their product part with equals, so a part kept in the
					// new product keeps its reference count and only the dropped ones are
					// decremented.
					if (newpart.getPart().equals(part.getPart())) {
						logger.debug("Parts match");
						partInNew=true;
						break;	
					}
			}
			if (!partInNew) {
				part.decrementReferenceCount(appWatcher);
				if (logger.isTraceEnabled()) {
					PMAProductPart pmaPart = (PMAProductPart) part.getVersionable();
					logger.trace("Parts no longer referencing " + pmaPart.getId() + " : " + pmaPart.getVersion());
					logger.trace("Is removeable? " + part.isRemoveable());
				}

			}
		}
		logger.trace("Exit decrementParts(..)");
	}

	/**
	 * Empties the persisted parts list in place rather than replacing it, so the same list object
	 * stays in the value holder.
	 */
	public void removeParts() {
		((List<ManifestProductPart>) parts.getValue()).clear();
	}

	public Versionable getVersionable() {
		return getProduct();
	}

	public boolean isRemoveable() {
		return manifestProductStatus == ManifestProductStatus.REMOVED;
	}

	/**
	 * Take action on card parts (e.g. add, delete, upgrade)
	 * Building a new Manifest Product involves copying requested parts from the previous Manifest Product.
	 * Parts not appearing in the previous manifest product are 'new'.
	 *
	 * @param newPlatform PlatformType
	 */
	public synchronized void performPartActions(
			PartOptionList partOptions,
			final RequestParts parts,
			final boolean appletsAlreadyInstalled,
			final PlatformType newPlatform,
			final ManifestProduct oldManifestProduct,
			final boolean isSameCard,
			final ManifestApplicationWatcher appWatcher,
			final Object tl_owner) throws PartActionException {

		logger.trace("Enter performPartActions()");
		// Each option is dispatched by its numeric action code; codes outside 0 to 5 fall through
		// the switch and the part is silently skipped.
		partOptions.visitPartOptions(new PartOptionVisitor() {
			public void visitPartOptions(PartOption app)
					throws PartActionException {
				// The returned details are not used; the call stays only for whatever it does on
				// its own.
				parts.getSingleRequestPartDetails(app.getProductPart().getId());
				String partId = app.getProductPart().getId();
				String partVersion = app.getProductPart().getVersion();
				switch (app.getPreferedOption().getAction()) {

					case 0 : // add
						logger.trace("PartAction._ADD for: " + partId + " : " + partVersion);
						handlePartAdd(partId, appletsAlreadyInstalled, newPlatform, appWatcher, tl_owner);
						break;

					case 1 : // update
						logger.trace("PartAction._UPDATE for: " + partId + " : " + partVersion);
						handlePartUpdate(partId, appletsAlreadyInstalled,
								newPlatform, oldManifestProduct, isSameCard,
								appWatcher, tl_owner);
						break;

					// No break here: ignore logs once and then runs the none handling below.
					case 5 : // ignore, falls through to none
						logger.trace("PartAction._IGNORE for: " + partId	+ " : " + partVersion + " treated as NONE...");
					case 3 : // none
						logger.trace("PartAction._NONE for: " + partId + " : " + partVersion);
						handlePartNone(partId, appletsAlreadyInstalled,
								newPlatform, oldManifestProduct, isSameCard,
								appWatcher, tl_owner);
						break;

					case 2 : // delete
						logger.trace("PartAction._DELETE for: " + partId + " : " + partVersion);
						handlePartDelete(partId, appletsAlreadyInstalled,
								oldManifestProduct, isSameCard, appWatcher);
						break;

					// Reperso reuses the none handling; the separate handlePartRePerso method is
					// not called from here.
					case 4 : // reperso, handled like none
						logger.trace("PartAction._REPERSO for: " + partId	+ " : " + partVersion);
						handlePartNone(partId, appletsAlreadyInstalled,
								newPlatform, oldManifestProduct, isSameCard,
								appWatcher, tl_owner);
						break;
				}
			}
		});
		logger.trace("Exit performPartActions()");
	}

	/**
	 * Deleting still adds the old part to this product so the deletion can be staged and tracked;
	 * its reference count drops by one.
	 */
	private void handlePartDelete(String partId,
			boolean appletsAlreadyInstalled,
			ManifestProduct oldManifestProduct,
			boolean isSameCard,
			ManifestApplicationWatcher appWatcher)
					throws PartActionException {
		logger.trace("Enter handlePartDelete(..)");
		if (oldManifestProduct == null) {
			throw new PartActionException(
					"Unable to delete part (id = "
					+ partId
					+ ") as there is no current manifest product");
		}
		ManifestProductPart oldManifestPart = oldManifestProduct.findManifestPart(partId);
		if (oldManifestPart == null) {
			throw new PartActionException(
					"Part (id = "
					+ partId
					+ ") not found in previous product during a delete");
		}

		if (logger.isTraceEnabled()) {
			// Products are just a special case of 'Versionable data'
			String oldPartId = oldManifestPart.getVersionable().getId();
			String oldPartVersion = oldManifestPart.getVersionable().getVersion();
			logger.trace("Old part: " + oldPartId + " : " + oldPartVersion);
		}

		// make sure the old part and its applications have scratch pads
		logger.debug("about to refresh old part....");
		// The old part and every application on it get a scratch pad before being attached to this
		// product, so later data gathering through this tree does not meet a missing pad.
		if (oldManifestPart.getScratchPad() == null)
			oldManifestPart.putScratchPad();
		logger.debug("about to refresh apps to old part....");
		Iterator<ManifestApplication> it = oldManifestPart.getManifestApplications();

		while (it.hasNext()) {
			ManifestApplication ma = it.next();
			if (ma.getScratchPad() == null) {
				ma.putScratchPad();
			}
		}

		addPart(oldManifestPart);
		oldManifestPart.decrementReferenceCount(appWatcher);

		oldManifestPart.addManifestProduct(this);

		// The delete is only staged when applets must be removed from the same card; a new card
		// simply never receives the part.
		if (!appletsAlreadyInstalled) {
			logger.trace("Applet not already installed ");
			if (isSameCard) {
				logger.trace("addDeletedPart");
				getStagedDelivery().addDeletedPart(oldManifestPart);
			}

		}
		logger.trace("Removed part (id = " + partId + ") from manifest");
	}

	private void handlePartAdd(
			String partId,
			boolean appletsAlreadyInstalled,
			PlatformType newPlatform,
			ManifestApplicationWatcher appWatcher,
			Object tl_owner) throws PartActionException {

		// Looks up the part for the target platform; a null result means the product has no such
		// part for that platform.
		PMAProductPart part = getProduct().getProductPart(partId, newPlatform);

		if (part == null) {
			throw new PartActionException("Unable to locateOrCreatePart."
					+ partId
					+ " not in the product definition");
		}
		ManifestProductPart manifestPart = new ManifestProductPart(part, this);
		try {
			manifestPart.installApplications(newPlatform, appWatcher , tl_owner);
		} catch (ApplicationActionException aae) {
			throw new PartActionException(
					" Unable to Add Part '"
					+ manifestPart.getFullIdentifier()
					+ "' Error installing Application : "
					+ aae.getMessage());
		}
		// The part is added before the upgrade check, so when the exception below fires the list
		// already holds the rejected part.
		addPart(manifestPart);
		if (manifestPart.getPartThisUpgraded() != null) {
			throw new PartActionException("Part '" + manifestPart.getFullIdentifier() + "' is found, but needs upgrading rather than adding");
		}
		// Pre-installed parts are only flagged; otherwise the part is queued to be loaded in the
		// staged delivery.
		if (appletsAlreadyInstalled) {
			manifestPart.setPreInstalled();
		}else{
			getStagedDelivery().addLoadedPart(manifestPart);
		}
		logger.trace("Added new Part '" + manifestPart.getFullIdentifier() + "' to manifest");
	}

	private void handlePartRePerso(String partId,
			boolean appletsAlreadyInstalled,
			PlatformType newPlatform,
			ManifestProduct oldManifestProduct,
			ManifestApplicationWatcher appWatcher,
			Object tl_owner) throws PartActionException {

		PMAProductPart part = getProduct().getProductPart(partId, newPlatform);
		if (part == null) {
			String msg = "Unable to locateOrCreatePart."+ partId + " not in the product definition";
			logger.error(msg);
			throw new PartActionException(msg);
		}
		ManifestProductPart manifestPart = new ManifestProductPart(part, this);

		// Throws if oldManifestProduct is null, and may pass a null old part to the staged
		// delivery when the id is not found.
		ManifestProductPart oldManifestPart = oldManifestProduct.findManifestPart(partId);

		try {

			manifestPart.installApplications(newPlatform, appWatcher , tl_owner);	
		} catch (ApplicationActionException aae) {

			String msg=" Unable to Add Part '" + manifestPart.getFullIdentifier()+ "' Error installing Application : " + aae.getMessage();
			logger.error(msg);
			throw new PartActionException(msg);
		}
		addPart(manifestPart);
		if (manifestPart.getPartThisUpgraded() != null) {
			String msg="Part '"+ manifestPart.getFullIdentifier()+ "' is found, but needs upgrading rather than adding";
			logger.error(msg);
			throw new PartActionException(msg);
		}
		if (appletsAlreadyInstalled) {
			manifestPart.setPreInstalled();
		}else{
			getStagedDelivery().addRePersoPart(oldManifestPart);
		}

		logger.trace("Reperso:Added new Part '" + manifestPart.getFullIdentifier() + "' to manifest");
	}

	private void handlePartNone(String partId,
			boolean appletsAlreadyInstalled,
			PlatformType newPlatform,
			ManifestProduct oldManifestProduct,
			boolean isSameCard,
			ManifestApplicationWatcher appWatcher,
			Object tl_owner) throws PartActionException {

		// get a reference to the original manifestpart
		if (oldManifestProduct == null) {
			logger.trace("oldManifestProduct == null");
			return;
		}
		ManifestProductPart manifestPart = oldManifestProduct.findManifestPart(partId);
		if (manifestPart == null) {
			logger.trace("manifestPart == null");
			return;
		}
		// A part that records an upgrade cannot be kept unchanged; an update must be requested
		// instead.
		if (manifestPart.getPartThisUpgraded() != null) {
			String msg = "Part '"+ manifestPart.getFullIdentifier()+ "' is found, but needs upgrading rather than nothing";
			logger.error(msg);
			throw new PartActionException(msg);
		}

		// Now copy across or create anew
		if (!isSameCard) {

			// create a new part instance for the other card
			manifestPart = new ManifestProductPart(manifestPart.getPart(), this);

			try {
				manifestPart.installApplications(newPlatform, appWatcher , tl_owner);

			} catch (ApplicationActionException aae) {
				String msg="Unable to Add Part '"+ manifestPart.getFullIdentifier()+ "' Error installing Application : " + aae.getMessage();
				logger.trace(msg);
				throw new PartActionException(msg);
			}

			if (appletsAlreadyInstalled) {
				manifestPart.setPreInstalled();
			}else{
				getStagedDelivery().addLoadedPart(manifestPart);
			}
			logger.trace("Create existing Part '" + manifestPart.getFullIdentifier()+"'on the renewed or replaced card ");
		} else {

			// same card: reuse the existing part instance

			logger.trace("Copy across manifest Part '" + manifestPart.getFullIdentifier()
				+ "' to new Manifest Product");
		}
		addPart(manifestPart);
	}

	private void handlePartUpdate(String partId,
			boolean appletsAlreadyInstalled,
			PlatformType newPlatform,
			ManifestProduct oldManifestProduct,
			boolean isSameCard,
			ManifestApplicationWatcher appWatcher,
			Object tl_owner) throws PartActionException {

		logger.trace("Enter handlePartUpdate(..)");
		if (oldManifestProduct == null) {
			throw new PartActionException(
					"Unable to update part (id = "
					+ partId
					+ ") as there is no old manifest product");
		}

		// find the old part in the old manifest product
		ManifestProductPart oldManifestPart = oldManifestProduct.findManifestPart(partId);
		if (oldManifestPart == null) {
			throw new PartActionException(
					"Part (id = "
					+ partId
					+ ") is not present in the manifest, but an upgrade has been specified");
		}

		if (logger.isTraceEnabled()) {
			// Products are just a special case of 'Versionable data'
			String oldPartId = oldManifestPart.getVersionable().getId();
			String oldPartVersion = oldManifestPart.getVersionable().getVersion();
			logger.trace("Old part: " + oldPartId + " : " + oldPartVersion);
		}

		// create a new part based on the new part in the new product
		PMAProductPart part = getProduct().getProductPart(partId, newPlatform);

		if (part == null) {
			throw new PartActionException("Unable to locate part." + partId + ". Part not in the new product definition");
		}
		ManifestProductPart manifestPart = new ManifestProductPart(part, this);

		if (logger.isTraceEnabled()) {
			// Products are just a special case of 'Versionable data'
			String newPartId = manifestPart.getVersionable().getId();
			String newPartVersion = manifestPart.getVersionable().getVersion();
			logger.trace("New part: " + newPartId + " : " + newPartVersion);
		}

		try {
			logger.trace("Install applications on new part");
			manifestPart.installApplications(newPlatform, appWatcher , tl_owner);

		} catch (ApplicationActionException aae) {
			throw new PartActionException(" Unable to Update Part '" + manifestPart.getFullIdentifier() + "' Error installing Application : " + aae.getMessage());
		}

		if (logger.isTraceEnabled()) {
			// Products are just a special case of 'Versionable data'
			String newPartId = manifestPart.getVersionable().getId();
			String newPartVersion = manifestPart.getVersionable().getVersion();
			logger.trace("Adding manifestPart " + newPartId + " : " + newPartVersion);
		}
		addPart(manifestPart);

		if (logger.isTraceEnabled()) {
			// Products are just a special case of 'Versionable data'
			String oldPartId = oldManifestPart.getVersionable().getId();
			String oldPartVersion = oldManifestPart.getVersionable().getVersion();
			logger.trace("Not adding manifestPart " + oldPartId + " : " + oldPartVersion);
		}
		// Both the new and the old part end up in this product; the old one stays so its removal
		// can be counted and staged.
		addPart(oldManifestPart);

		oldManifestPart.decrementReferenceCount(appWatcher);

		// Pre-installed applets need no delivery; on a different card only the load of the new part
		// is staged, and on the same card the load of the new part and delete of the old part are
		// staged together.
		if (appletsAlreadyInstalled) {
			logger.trace("Applets Already Installed");
			manifestPart.setPreInstalled();
		}
		else if (isSameCard) {
			getStagedDelivery().addLoadedPart(manifestPart);
			getStagedDelivery().addDeletedPart(oldManifestPart);
		}
		else {
			getStagedDelivery().addLoadedPart(manifestPart);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Upgraded Part from "
				+ oldManifestPart.getFullIdentifier() + " to "
				+ manifestPart.getFullIdentifier());
			logger.trace("Exit handlePartUpdate(..)");

		}
	}

	public synchronized void visitParts(ManifestProductPartVisitor visitor, PlatformType platform) {
		logger.debug("visitParts() " + platform);
		Iterator<ManifestProductPart> iter = getParts();

		while (iter.hasNext()) {
			ManifestProductPart part = iter.next();
			logger.debug("Part to visit: " + part.getFullIdentifier());
			// Whether a part is mandatory is worked out against this product and the given
			// platform on every visit.
			visitor.visitPart(part, part.isMandatory(getProduct(), platform), platform);
		}
	}

	public synchronized void visitProductParts(ManifestProductPartVisitor visitor, PlatformType platform) {
		logger.debug("visitProductParts() " + platform);
		Iterator<ManifestProductPart> iter = getParts();
		while (iter.hasNext()) {
			ManifestProductPart part = iter.next();
			logger.debug("ProductPart to visit: " + part.getFullIdentifier());
			visitor.visitPart(part, part.isMandatory(getProduct(), platform), platform);
		}
	}

	public String toString() {

		// Calls getProduct, so printing may trigger a lazy database lookup and fails if the
		// product cannot be resolved.
		StringBuffer buf = new StringBuffer("Manifest Product: pk = "
				+ primaryKey
				+ ", id = "
				+ getProduct().getId()
				+ ", version = "
				+ getProduct().getVersion()
				+ "\n");

		buf
		.append("Created ")
		.append(dateCreated)
		.append(", status = ")
		.append(manifestProductStatus)
		.append("\n");

		buf.append("Parts:\n");

		Iterator<ManifestProductPart> iter = getParts();
		while (iter.hasNext()) {
			buf.append(iter.next());
		}

		buf.append("Request Tracking ID:").append(getRequest().getCardRequestDetails().getTrackingId());
		buf.append("\n");

		StagedDelivery sd = getStagedDelivery();
		if (sd != null) {
			buf.append(sd.toString());
		} else {
			buf.append("No staged delivery");
		}
		return buf.toString();
	}

	/**
	 * Returns the staged delivery for this manifest product.
	 *
	 * @return StagedDelivery
	 */
	public StagedDelivery getStagedDelivery() {
		return (StagedDelivery) staged.getValue();
	}

	/**
	 * Returns the card request that resulted in this manifest product.
	 *
	 * @return CardRequest for this manifest product
	 */
	public CardRequest getRequest() {
		return (CardRequest) request.getValue();
	}

	//
	//	* The following methods are required by the
	//	* DataGatheringNode interface. They are implemented here
	//	* for objects of type ManifestProduct.
	//

	public Iterator getParentNodes() {
		ArrayList<DataGatheringNode> list = new ArrayList<DataGatheringNode>();
		// Always one entry, even when no parent is set, in which case the single element is null.
		list.add(parentNode);
		return list.listIterator();
	}

	public Iterator getChildNodes() {
		return getParts();
	}

	public BOMDataStore getBOM() {
		return billOfMaterials;
	}

	public void dropBOM() {
		if (billOfMaterials != null) {
			billOfMaterials.clear();
			billOfMaterials = null;
		}

		return;
	}

	public ScratchPadDataStore getScratchPad() {
		// Created on demand, so this getter never returns null.
		if (scratchPad == null) {
			putScratchPad();
		}
		return scratchPad;
	}

	public void putScratchPad() {
		logger.trace("Enter putScratchPad() MP");

		if (scratchPad == null) {
			scratchPad = new ScratchPadDataStore();
		}

		return;
	}

	public DataSourceRegistry getDataSourceRegistry() {
		return dataSources;
	}

	public void dropScratchPad() {
		// Drops the children's scratch pads before this node's own.
		if (hasChildren()) {
			Iterator kids = getChildNodes();
			while (kids.hasNext()) {
				DataGatheringNode node = (DataGatheringNode) kids.next();
				node.dropScratchPad();
			}
		}

		if (scratchPad != null) {
			scratchPad.clear();
			scratchPad = null;
		}

		return;
	}

	public Iterator getSimpleDataSources() {
		ArrayList<PMAProduct> list = new ArrayList<PMAProduct>(1);
		list.add(getProduct());
		return list.iterator();
	}

	public boolean hasChildren() {
		return getParts().hasNext();
	}

	public boolean isRoot() {
		// Always reports not being the root, although it hands out the root classifier below.
		return false;
	}

	public OperationExtension getClassifier() {
		return RootNodeClassifier.instance();
	}

	/**
	 * Removes duplicate parts (keeping one per part id) and parts whose
	 * first application has status 3.
	 */

	public void restoreParts() {
		logger.trace("Enter restoreParts()");

		// one manifest part per part id
		HashMap<String, ManifestProductPart>partMap=new HashMap<String, ManifestProductPart>();

		Iterator<ManifestProductPart> iter= getParts();
		while(iter.hasNext()){

			ManifestProductPart manifestPart = iter.next();

			//Use the part id as the key to prevent duplicates
			String partName = manifestPart.getPart().getId();

			//Only check parts that have not been added to the map previously
			if(!partMap.containsKey(partName)) {

				partMap.put(partName, manifestPart);

			}
		}
		removeParts();

		Iterator<ManifestProductPart> iter1= partMap.values().iterator();
		while(iter1.hasNext()){

			ManifestProductPart manifestPart = iter1.next();
			// Parts with no applications are dropped along with those whose first application has
			// status 3.
			if(manifestPart.getManifestApplications().hasNext()){
				ManifestApplication mApp = (ManifestApplication) manifestPart.getManifestApplications().next();
				// skip parts whose application has status 3
				if(mApp.getManifestApplicationStatus()!=3){
					if (logger.isTraceEnabled()) {
						String partName = manifestPart.getPart().getId();
						String partVersion = manifestPart.getPart().getVersion();
						logger.trace("Adding " + partName + " : " + partVersion + " to new part list.");
					}	
					addPart(manifestPart);
				}
			}
		}

		logger.trace("Exit restoreParts()");
	}
}
