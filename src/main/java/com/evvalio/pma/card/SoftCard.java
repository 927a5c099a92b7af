/*
 * Holds one card record kept through a TopLink/EclipseLink unit of work: its identifiers, validity
 * dates, status, account, area and component specification, with platform data, business data,
 * history and the ESP lists behind lazy value holders. Static locate methods find cards by card
 * id, plastic number, PAN or account number. create validates its inputs, registers a new card and
 * moves its manifest to a product through transitionTo. buildDeliveryPackage then packages that
 * change for delivery, and interpretSDSDeliveryStatus or transitionBack settles or rolls back the
 * staged delivery. The card also serves as the root data-gathering node and a data source, and
 * reports each notable step to one optional listener.
 */
package com.evvalio.pma.card;

import com.evvalio.pma.application.BOMDataInterpreter;
import com.evvalio.pma.card.cardhistory.CardHistory;
import com.evvalio.pma.card.cardhistory.ReportableRequest;
import com.evvalio.pma.card.cardhistory.RequestReporter;
import com.evvalio.pma.card.exceptions.AccountExistsException;
import com.evvalio.pma.card.exceptions.BadDateRangeException;
import com.evvalio.pma.card.exceptions.BuildAndDeliveryException;
import com.evvalio.pma.card.exceptions.CardHolderExistsException;
import com.evvalio.pma.card.exceptions.DeliveryPackageAlreadyDeliveredException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotFoundException;
import com.evvalio.pma.card.exceptions.DeliveryPackageNotLastAddedException;
import com.evvalio.pma.card.exceptions.DuplicateCardException;
import com.evvalio.pma.card.exceptions.InvalidCardStatusException;
import com.evvalio.pma.card.exceptions.MakingException;
import com.evvalio.pma.card.exceptions.PartActionException;
import com.evvalio.pma.card.exceptions.ProductNotFoundException;
import com.evvalio.pma.card.exceptions.SoftCardExpiredException;
import com.evvalio.pma.card.exceptions.UnsuitableProductException;
import com.evvalio.pma.card.listener.SoftCardDeletedEvent;
import com.evvalio.pma.card.listener.SoftCardDeliveryPackageCreatedEvent;
import com.evvalio.pma.card.listener.SoftCardDeliveryPackageDeliveredEvent;
import com.evvalio.pma.card.listener.SoftCardEvent;
import com.evvalio.pma.card.listener.SoftCardListener;
import com.evvalio.pma.card.listener.SoftCardQueryAvailableOptionsEvent;
import com.evvalio.pma.card.listener.SoftCardQueryCardHistoryEvent;
import com.evvalio.pma.card.listener.SoftCardQueryCardManifestEvent;
import com.evvalio.pma.card.listener.SoftCardQueryInstalledPartEvent;
import com.evvalio.pma.card.manifest.CardManifest;
import com.evvalio.pma.card.manifestproduct.ManifestProduct;
import com.evvalio.pma.card.operations.GetAvailableMemoryOperation;
import com.evvalio.pma.card.operations.GetFirstInstalledApplicationOperation;
import com.evvalio.pma.card.operations.QueryAvailableOptionsOperation;
import com.evvalio.pma.card.operations.QueryCardHistoryOperation;
import com.evvalio.pma.card.operations.QueryInstalledPartOperation;
import com.evvalio.pma.card.operations.QueryManifestOperation;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.partactions.RequestParts;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.card.stageddelivery.StagedDelivery;
import com.evvalio.pma.cardholder.Account;
import com.evvalio.pma.cardholder.CardHolder;
import com.evvalio.pma.cardholder.InvalidEmailException;
import com.evvalio.pma.datagathering.BOMDataStore;
import com.evvalio.pma.datagathering.DataGatheringNode;
import com.evvalio.pma.datagathering.RootNodeClassifier;
import com.evvalio.pma.datagathering.ScratchPad;
import com.evvalio.pma.datagathering.ScratchPadDataStore;
import com.evvalio.pma.datasource.DataSourceRegistry;
import com.evvalio.pma.datasource.SeedValues;
import com.evvalio.pma.datasource.SimpleDataSource;
import com.evvalio.pma.datastorage.BusinessDataStore;
import com.evvalio.pma.datastorage.FulfilmentDataStore;
import com.evvalio.pma.datastorage.PlatformSpecificDataStore;
import com.evvalio.pma.datastorage.SimpleDataStoreElement;
import com.evvalio.pma.delivery.DeliveryPackageHolder;
import com.evvalio.pma.extension.ExtensionException;
import com.evvalio.pma.idl.softcard.AvailableOptionsHolder;
import com.evvalio.pma.idl.softcard.CardManifestHolder;
import com.evvalio.pma.multiissuer.DataContext;
import com.evvalio.pma.multiissuer.WorkflowContext;
import com.evvalio.pma.operation.OperationExtension;
import com.evvalio.pma.platform.CardBroker;
import com.evvalio.pma.platform.FullComponentSpecification;
import com.evvalio.pma.platform.Packager;
import com.evvalio.pma.platform.PlatformSpecificDataInterpreter;
import com.evvalio.pma.platform.PlatformType;
import com.evvalio.pma.product.PMAProduct;
import com.evvalio.pma.request.IssuerCardRequest;
import com.evvalio.pma.request.emvscriptrequest.ESPParameter;
import com.evvalio.pma.request.updaterequest.UpdateCardRequest;
import com.evvalio.pma.request.uploadrequest.UploadManifestRequest;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.datastorage.DataStore;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import net.cytelin.affina.esp.model.EspSoftCardStageSearchStatus;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Acts as a root DataGatheringNode with no parents, as a SimpleDataSource named "SoftCard", and as
 * a DataStore. Its reads go through retrieveField and getFields, and its writes go to the platform
 * data store.
 */
public class SoftCard implements DataGatheringNode, SimpleDataSource, DataStore {

	private String cardId;
	private String plasticNumber;
	private String panSequenceNumber;
	private String textualName;
	private String email;
	private Date validTo;
	private Date validFrom;
	/**
	 * Checked by CardStatus.validStatus in setCardStatus. The is* methods read 1 as the only
	 * non-invalid value, 2 as suspended and 3 as cancelled. The private constructor starts a card
	 * at 1, and the no-argument constructor leaves the int default of 0.
	 */
	private int cardStatus;
	private Timestamp timeofIssue;
	private int issueNumber;
	/**
	 * Stays null until the card has been stored. delete branches on it, and
	 * locateLatestByPlasticNumber orders by it, largest first.
	 */
	private BigDecimal primaryKey;
	private CardManifest manifest = new CardManifest();
	/**
	 * Cached object whose OID is kept beside it, so getComponentSpecification can reload it when
	 * only the OID has been populated.
	 */
	private FullComponentSpecification componentSpecification;
	private BigDecimal componentSpecificationOID;
	/**
	 * Lazy holder; getPlatformData fills it with an empty PlatformSpecificDataStore the first time
	 * it finds it empty, while removePlatformData empties it again.
	 */
	private ValueHolderInterface platformData = new ValueHolder();
	// Vector of ESPParameter
	private ValueHolderInterface espParameters = new ValueHolder(new Vector());
	// Vector of EspSoftCardStageSearchStatus
	private ValueHolderInterface stageScriptSearchStatus = new ValueHolder(
			new Vector());
	/**
	 * At most one account; set_tlAccount refuses to replace a non-null one, and the context-based
	 * locateByPlasticNumber drops cards whose account is null.
	 */
	private Account account;
	private ValueHolderInterface area = new ValueHolder();
	/**
	 * Becomes null after dropBOM or setBOMDataStoreAsNULL, after which getBOM returns null.
	 */
	private BOMDataStore billOfMaterials = new BOMDataStore();
	/**
	 * Cleared and set to null by dropScratchPad; getScratchPad recreates it on next use.
	 */
	private ScratchPadDataStore scratchPad = new ScratchPadDataStore();
	private DataSourceRegistry dataSources = null;
	private ValueHolderInterface businessData = new ValueHolder();
	private ValueHolderInterface history = new ValueHolder();

	/**
	 * Single listener; notifyEvent does nothing while it is null.
	 */
	private SoftCardListener listener;
	private boolean reissued = false;
	/**
	 * Set only by create; being transient it is skipped by Java serialization, so a card rebuilt
	 * that way has it null and getFields then adds no data-context seeds.
	 */
	private transient DataContext dataContext;

	// Key of the PAN Sequence Number element in the request data.
	public static final String PAN_SEQUENCE_NUMBER = "PANSequenceNumber";
    /**
     * Maximum length of email address.
     */
	private static final int MAX_EMAIL_LENGTH = 254;

	private static final Logger logger = Logger.getLogger(SoftCard.class);

	/**
	 * Used by create only; it starts the card with status 1, wraps the area in its value holder
	 * and gives it an empty CardHistory, leaving the component specification to be set by the
	 * caller.
	 */
	private SoftCard(final String cardId, final String plasticNumber,
			final String panSequenceNumber, final String textualName,
			final String email, final Date validFrom, final Date validTo,
			final Area area) {
		super();
		cardStatus = 1;
		this.cardId = cardId;
		this.plasticNumber = plasticNumber;
		this.panSequenceNumber = panSequenceNumber;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.area.setValue(area);
		this.textualName = textualName;
		this.email = email;
		setCardHistory(new CardHistory());
	}

	// constructor for objectbuilder
	public SoftCard() {
		super();
	}

	/**
	 * Keeps both sides of the link by setting the parameter's back-reference to this card; reading
	 * the Vector triggers the lazy load of existing parameters first.
	 */
	public void addEspParameter(ESPParameter espParameter) {
		getEspParameters().addElement(espParameter);
		espParameter.setSoftCard(this);
	}

	/**
	 * Removes the entry from this card's Vector only; the parameter's own reference to the card is
	 * left as it is.
	 */
	public void removeEspParameter(ESPParameter espParameter) {
		getEspParameters().removeElement(espParameter);
	}

	public void setEspParameters(Vector espParameters) {
		this.espParameters.setValue(espParameters);
	}

	public Vector getEspParameters() {
		return (Vector) espParameters.getValue();
	}

	/**
	 * Unlike addEspParameter, sets no back-reference on the added status object.
	 */
	public void addCriteriaStatus(EspSoftCardStageSearchStatus criteriaStatus) {
		getStageScriptSearchStatus().addElement(criteriaStatus);
	}

	public void removeCriteriaStatus(EspSoftCardStageSearchStatus criteriaStatus) {
		getStageScriptSearchStatus().removeElement(criteriaStatus);
	}

	public void setStageScriptSearchStatus(Vector criteriaStatus) {
		this.stageScriptSearchStatus.setValue(criteriaStatus);
	}

	public Vector getStageScriptSearchStatus() {
		return (Vector) stageScriptSearchStatus.getValue();
	}

	public void setListener(final SoftCardListener listen) {
		listener = listen;
	}

	/**
	 * Null events are ignored as well as a missing listener, so callers may pass whatever they
	 * built.
	 */
	public void notifyEvent(final SoftCardEvent event) {
		if (listener != null && event != null) {
			listener.haveSoftCardEvent(event);
		}
	}

	/**
	 * Returns the constant identifying the status of the card (see
	 * {@link CardStatus})
	 * 
	 * @return The status of the card.
	 * @see CardStatus
	 */
	public int getCardStatus() {
		return cardStatus;
	}

	/**
	 * Returns true if the card is suspended.
	 * 
	 * @return The test result.
	 * @see CardStatus
	 * @see #getCardStatus
	 */
	public boolean isSuspended() {
		return getCardStatus() == 2;
	}

	/**
	 * Returns true, if the card is cancelled.
	 * 
	 * @return The result of the test.
	 * @see CardStatus
	 * @see #getCardStatus
	 */
	public boolean isCancelled() {
		return getCardStatus() == 3;
	}

	/**
	 * Returns true if the card is not valid.
	 * 
	 * @return The test result.
	 * @see CardStatus
	 * @see #getCardStatus
	 */
	public boolean isInvalid() {
		// Any status other than 1 counts here, so both 2 (suspended) and 3 (cancelled) give true.
		return getCardStatus() != 1;
	}

	/**
	 * Returns the identifier of the plastic card. This identifier is unique
	 * only within its scope, so the Plastic Number alone cannot identify the
	 * card, unless the Area is taken into account.
	 * 
	 * @return The identifier of the plastic card.
	 */
	public String getPlasticNumber() {
		return plasticNumber;
	}

	public String getPANSequenceNumber() {
		return panSequenceNumber;
	}

	/**
	 * Stores the value as given; only the three-argument locateByPlasticNumber pads one-digit
	 * values.
	 */
	public void setPANSequenceNumber(String psn) {
		this.panSequenceNumber = psn;
	}

	public void updatePlasticNumber(final String newPlasticNumber) {
		plasticNumber = newPlasticNumber;
	}

	/**
	 * Returns the identifier of the card. It may be taken from the chip id
	 * returned by the bureau (see {@link #savePlatformSpecificDataInCard}).
	 * 
	 * @return The card id.
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * @return The holder's name, printed on the card.
	 */
	public String getTextualName() {
		return textualName;
	}

	public void setTextualName(final String textualName) {
		this.textualName = textualName;
	}

	public String getEmail() {
		return email;
	}

    /**
     * Set the email address on the card.
     * 
     * @param email The email address
     * 
     * @throws InvalidEmailException In case of email-address length is more
     * 		than 254 characters.
     */
	public void setEmail(String email) throws InvalidEmailException {
		// A null email passes the check and is stored as null; 254 characters are accepted and 255
		// are rejected.
		if (isEmailLengthInValid(email)) {
			throw new InvalidEmailException(
					"Incorrect length of Email address. Permitted chars is 254");
		}
		this.email = email;
	}

	/**
	 * Shared by setEmail and create; null is treated as acceptable, and only lengths above
	 * MAX_EMAIL_LENGTH fail.
	 */
	private static boolean isEmailLengthInValid(final String electronicMail) {
		if (electronicMail == null) {
			return false;
		}
		if (electronicMail.length() > MAX_EMAIL_LENGTH) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a set of the requests, that resulted in this card.
	 * 
	 * @return The set of requests for this Card
	 * @see RequestReporter
	 */
	public CardHistory getCardHistory() {
		return (CardHistory) history.getValue();
	}

	/**
	 * Sets the card history
	 */
	public void setCardHistory(final CardHistory history) {
		this.history.setValue(history);
	}

	public CardManifest getCardManifest() {
		return manifest;
	}

	public Date getValidTo() {
		return validTo;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Area getArea() {
		return (Area) area.getValue();
	}

	/**
	 * For card id "AB12" the result is "CARDID:AB12 /STATUS:" followed by CardStatus's description
	 * of the current status.
	 */
	public String getFullIdentifier() {
		return "CARDID:" + getCardId() + " /STATUS:"
				+ CardStatus.getDescription(getCardStatus());
	}

	/**
	 * Delegates using the context's unit of work and its card-and-request location scope.
	 */
	public static SoftCard locateByCardId(final WorkflowContext context,
			final String cardId) throws DuplicateCardException {
		return SoftCard.locateByCardId(context.getUnitOfWork(), context
				.getCardAndRequestLocationScope(), cardId);
	}

	/**
	 * Name under which the query from createLocateByCardIDQuery has to be registered for SoftCard,
	 * since locateByCardId executes it by this name.
	 */
	public static final String LocateByCardIDQueryName = "SoftCard_LocateByCardID";

	/**
	 * Builds a parameterised query that matches cardId and the area's scope.
	 * conformResultsInUnitOfWork lets it also find cards registered but not yet committed in the
	 * unit of work, such as one just made by create. The arguments are declared as cardID, then
	 * scope.
	 */
	public static ReadObjectQuery createLocateByCardIDQuery() {
		final ReadObjectQuery query = new ReadObjectQuery(SoftCard.class);
		final ExpressionBuilder builder = query.getExpressionBuilder();
		final Expression cardID = builder.get("cardId").equal(
				builder.getParameter("cardID"));
		final Expression area = builder.get("area").get("scope").equal(
				builder.getParameter("scope"));
		query.setSelectionCriteria(cardID.and(area));
		query.addArgument("cardID");
		query.addArgument("scope");
		query.conformResultsInUnitOfWork();
		query.bindAllParameters();
		return query;
	}

	/**
	 * Locates the card by its id. The cards with different statuses are found
	 * for this request: suspended, cancelled, etc.
	 * 
	 * @param uow
	 *            The unit of work.
	 * @param scope
	 *            The scope to look for the card.
	 * @param cardID
	 *            The card Id.
	 * @return The SoftCard instance, which is found in the UnitOfWork. If no
	 *         card is found, null is returned.
	 */
	public static SoftCard locateByCardId(final UnitOfWork uow,
			final Scope scope, String cardID) {
		logger.trace("Enter locateByCardId(..)");
		// Ids are searched in upper case, so "ab12" is looked up as "AB12"; null and empty ids
		// pass through unchanged.
		if (cardID != null && cardID.length() > 0) {
			cardID = cardID.toUpperCase();
		}
		// List order must match the query's declared arguments: cardID first, then scope.
		List args = new ArrayList(2);
		args.add(cardID);
		args.add(scope);

		final SoftCard card = (SoftCard) uow.executeQuery(
				LocateByCardIDQueryName, SoftCard.class, args);

		if (card == null) {
			logger.info("There is no card with ID " + cardID);
		}

		logger.debug("Exit locateByCardId(..)");

		return card;
	}

	/**
	 * Locates cards with the <b>same</b> Plastic Number in the specified scope.
	 * Only those cards, which are attached to the Accounts, are found.
	 * 
	 * @param context
	 *            The context.
	 * @param plasticNumber
	 *            The Plastic Number
	 * @return Possibly empty Vector containing instances of SoftCard class.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<SoftCard> locateByPlasticNumber(
			final WorkflowContext context, String plasticNumber) {
		final ExpressionBuilder builder = new ExpressionBuilder();
		final Expression e1 = builder.get("plasticNumber").equal(plasticNumber);
		final Expression e2 = builder.get("area").get("scope").equal(
				context.getCardAndRequestLocationScope());
		final Vector<SoftCard> cards = (Vector) QueryUtils.readAllObjects(
				context.getUnitOfWork(), SoftCard.class, e1.and(e2));

		@SuppressWarnings("unchecked")
		final Vector<SoftCard> cardCopy = (Vector) cards.clone();
		for (int i = 0; i < cardCopy.size(); i++) {
			final SoftCard card = (SoftCard) cardCopy.elementAt(i);
			// Cards not attached to an account are dropped, e.g. three matches with one unattached
			// card yield two.
			if (card.account == null) {
				logger.trace("Don't include " + card.getCardId()
						+ " in search results!");
				cards.remove(card);
			}
		}
		// Here several matches are only logged, unlike the three-argument overload, which throws.
		// The number is masked for the log, e.g. "1234567890123456" becomes "123456789012****",
		// and null or four-or-fewer characters become "****". The query has already run, so
		// reassigning the parameter changes only the log.
		if (cards.size() > 1) {
			if (plasticNumber != null && plasticNumber.length() > 4) {
				plasticNumber = plasticNumber.substring(0, plasticNumber
						.length() - 4)
						+ "****";
				logger.info("More than one card found with PlasticNumber- "
						+ plasticNumber + " & No. of cards :" + cards.size());
			} else {
				plasticNumber = "****";
				logger.info("More than one card found with PlasticNumber- "
						+ plasticNumber + " & No. of cards :" + cards.size());
			}
		}
		return cards;
	}

	/**
	 * Locates cards with the <b>same</b> Plastic Number and PanSequenceNumber.
	 * 
	 * @param uow
	 *            The unit of work.
	 * @param plasticNumber
	 *            The Plastic Number
	 * @param panSequenceNumber
	 *            The PanSequenceNumber
	 * @return Possibly empty Vector containing instances of SoftCard class.
	 * @throws DuplicateCardException
	 *             Exception raised indicating more than one card found with
	 *             same Plastic Number & Pan Sequence Number
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static Vector<SoftCard> locateByPlasticNumber(final UnitOfWork uow,
			String plasticNumber, String panSequenceNumber)
			throws DuplicateCardException {

		// Pads a one-character sequence number, e.g. "1" becomes "01"; null, empty and longer
		// values are used as given.
		if (panSequenceNumber != null && panSequenceNumber.length() == 1) {
			panSequenceNumber = "0" + panSequenceNumber; // as in database PSN
			// will be like 01 or 02
		}
		final ExpressionBuilder builder = new ExpressionBuilder();
		final Expression e1 = builder.get("plasticNumber").equal(plasticNumber);
		final Expression e2 = builder.get("panSequenceNumber").equal(
				panSequenceNumber);
		// No scope filter is applied in this overload, so cards from every area match.
		final Vector<SoftCard> cards = (Vector) QueryUtils.readAllObjects(uow,
				SoftCard.class, e1.and(e2));

		// Zero or one match is returned as the Vector; two or more raise DuplicateCardException
		// with the masked number.
		if (cards.size() > 1) {
			if (plasticNumber != null && plasticNumber.length() > 4) {
				plasticNumber = plasticNumber.substring(0, plasticNumber
						.length() - 4)
						+ "****";
			} else {
				plasticNumber = "****";
			}
			String errmsg = "More than one card exists in the database with PlasticNumber= "
					+ plasticNumber;
			throw new DuplicateCardException(errmsg);
		}

		return cards;
	}

	/**
	 * Locates latest SoftCard by <b>plastic number</b> in the specified
	 * UnitOfWork
	 * <p>
	 * <b><i>Warning:</i></b> This will use a database-specific mechanism
	 * (fetching first rows), if used on an unsuitable DB then large numbers of
	 * SoftCards will be fetched from the DB and the provided UnitOfWork
	 * <p>
	 * 
	 * @param uow
	 *            The unit of work.
	 * @param plasticNumber
	 *            The Plastic Number
	 * @return The SoftCard instance, which refer to the last card.
	 * */
	public static SoftCard locateLatestByPlasticNumber(final UnitOfWork uow,
			final String plasticNumber) {
		final Expression builder = new ExpressionBuilder(SoftCard.class);
		final Expression expression = builder.get("plasticNumber").equal(
				plasticNumber);
		final ReadAllQuery query = new ReadAllQuery();
		query.setReferenceClass(SoftCard.class);
		// Sorting by primary key descending with one row requested makes the card with the largest
		// key the one returned.
		query.addDescendingOrdering("primaryKey");
		query.setSelectionCriteria(expression);
		query.setFirstResult(0);
		query.setMaxRows(1);

		@SuppressWarnings("unchecked")
		final Vector<SoftCard> cards = (Vector) uow.executeQuery(query);

		if (logger.isTraceEnabled()) {
			logger.trace("Got details of " + cards.size() + " card(s).");
		}

		SoftCard card = null;
		// An empty result gives null.
		if (cards.size() > 0) {
			card = (SoftCard) cards.elementAt(0);
		}

		return card;
	}

	/**
	 * Locates cards with the <b>same</b> PAN in the specified scope.
	 * 
	 * @param context
	 *            The context.
	 * @param plasticNumber
	 *            The Plastic Number
	 * @return Possibly empty Vector containing instances of SoftCard class.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<SoftCard> locateByPAN(final WorkflowContext context,
			final String plasticNumber) {
		// Same query as the context-based locateByPlasticNumber, but without dropping account-less
		// cards or logging duplicates.
		final ExpressionBuilder builder = new ExpressionBuilder();
		final Expression e1 = builder.get("plasticNumber").equal(plasticNumber);
		final Expression e2 = builder.get("area").get("scope").equal(
				context.getCardAndRequestLocationScope());
		final Vector<SoftCard> cards = (Vector) QueryUtils.readAllObjects(
				context.getUnitOfWork(), SoftCard.class, e1.and(e2));
		return cards;
	}

	public static SoftCard locateByAccountNumber(
			final WorkflowContext context, final String accountNumber)
			throws DuplicateCardException {
		// Null or empty account numbers return null instead of querying.
		if (accountNumber == null || accountNumber.equals("")) {
			logger.error("The accountNumber is an empty String or null");
			return null;
		}
		final ExpressionBuilder builder = new ExpressionBuilder();
		final Expression e1 = builder.get("account").get("m_accountNumber")
				.equal(accountNumber);
		// Restricts matches to status 1, the one status isInvalid treats as valid.
		final Expression e2 = builder.get("cardStatus").equal(
				new Integer(1).toString());
		final Expression e3 = builder.get("area").get("scope").equal(
				context.getCardAndRequestLocationScope());
		@SuppressWarnings("unchecked")
		final Vector<SoftCard> cards = (Vector) QueryUtils.readAllObjects(
				context.getUnitOfWork(), SoftCard.class, e1.and(e2.and(e3)));

		// No match returns null, exactly one is returned, and two or more throw
		// DuplicateCardException.
		if (cards.isEmpty()) {
			logger.error("There are no cards for " + accountNumber);
			return null;
		}
		if (cards.size() > 1) {
			final String msg = "Found "
					+ cards.size()
					+ " cards with account number and active status = "
					+ accountNumber;
			logger.error(msg);
			throw new DuplicateCardException(msg);
		}

		return (SoftCard) cards.elementAt(0);
	}

	/**
	 * Validates the inputs, builds and registers the card, links it to the request, specification
	 * and business data, then moves its manifest to the product through transitionTo. A
	 * PartActionException from that step is logged and rethrown, so no card is returned.
	 */
	public static SoftCard create(final WorkflowContext context,
			final CardRequest request, final String cardId,
			final String plasticNumber, final String name,
			final String electronicMail, final Date validFrom,
			final Date validTo, final FullComponentSpecification componentSpecification,
			final PMAProduct product, final RequestParts partDetails,
			final DataStore businessData, final boolean appletsInstalledAlready,
			final boolean checkForPartActionCompleteness,
			final SoftCard cardToReplace)
			throws BadDateRangeException, ProductNotFoundException,
			PartActionException, UnsuitableProductException,
			SoftCardExpiredException, InvalidEmailException {

		// before is strict, so equal from and to dates are rejected as well as reversed ones.
		if (!validFrom.before(validTo)) {
			final String msg = "The 'valid from' date " + validFrom
					+ " must be before the 'valid to' date " + validTo;
			logger.error(msg);
			throw new BadDateRangeException(msg);
		}
		// Checked after the dates, so a null request with a bad range reports
		// BadDateRangeException.
		if (request == null) {
			final String msg = "The supplied request is null";
			logger.error(msg);
			throw new PartActionException(msg);
		}
		if (isEmailLengthInValid(electronicMail)) {
			final String msg = "Incorrect length of Email address. "
					+ "Permitted chars is " + MAX_EMAIL_LENGTH;
			logger.error(msg);
			throw new InvalidEmailException(msg);
		}

		// Yields null when the request type is neither IssuerCardRequest nor
		// UploadManifestRequest, or when the PANSequenceNumber element is absent.
		final String panSequenceNumber = SoftCard
				.getPanSequenceNumberFromRequest(request);
		if (logger.isTraceEnabled()) {
			final Area area = context.getCardAndRequestCreationArea();
			logger.trace("\nAbout to create SoftCard\n" + "cardId : " + cardId
					+ "\nplasticNumber : " + plasticNumber
					+ "\npanSequenceNumber : " + panSequenceNumber
					+ "\nvalidFrom : " + validFrom + "\nvalidTo : " + validTo
					+ "\nArea : " + area.getName() + " : "
					+ area.getScope().getName());
		}
		SoftCard card = new SoftCard(cardId, plasticNumber,
				panSequenceNumber, name, electronicMail, validFrom, validTo,
				context.getCardAndRequestCreationArea());

		// Registering the card makes the commit insert it and lets conforming queries such as
		// locateByCardId see it before commit.
		context.getUnitOfWork().registerNewObject(card);
		request.setSoftCard(card);
		// setComponentSpecification reads the OID from its argument, so a specification must be
		// supplied. It must also be set before transitionTo, which checks products against it.
		card.setComponentSpecification(componentSpecification);
		card.setBusinessData(businessData);

		// Each card keeps the data context of the create call that made it, which getFields
		// reports for that card.
		card.dataContext = context.getDataContext();
		try {
			card.transitionTo(context, product, request, partDetails,
					appletsInstalledAlready, checkForPartActionCompleteness,
					cardToReplace);
		} catch (PartActionException ex) {
			logger.error(ex.getMessage());
			card = null;
			throw ex;
		}

		return card;
	}

	public SoftCard delete(final WorkflowContext context) {
		return delete(context.getUnitOfWork());
	}

	private SoftCard delete(final UnitOfWork uow) {
		// Manifest data is removed for the platform type first, while the component specification
		// is still reachable.
		getCardManifest().deleteManifestData(getPlatformType());
		logger.trace("delete: " + getCardId());
		// A card without a primary key has never been stored, so it is unregistered from the unit
		// of work and its manifest and business data are reset. A stored card is deleted.
		if (primaryKey == null) {
			manifest = new CardManifest();
			logger.trace("Primary Key is Null - so unregister");
			uow.unregisterObject(this);
			setBusinessData(null);
		} else {
			logger.trace("Primary Key " + primaryKey);
			uow.deleteObject(this);
		}
		// The deleted event is sent in both branches, and the method always returns null.
		notifyEvent(new SoftCardDeletedEvent(this));
		return null;
	}

	public void addSpecificPlatformDataElement(final DataStoreElement element) {
		getPlatformData().addElement(element);
	}

	/**
	 * @deprecated The method is invalid now, as CardHolder is no longer a
	 *             domain object
	 */
	@Deprecated
	public CardHolder getCardHolder() {
		throw new UnsupportedOperationException(
				"The method is invalid now, as"
						+ " CardHolder is no longer a domain object");
	}

	/**
	 * @deprecated The method is invalid now, as CardHolder is no longer a
	 *             domain object
	 */
	@Deprecated
	public void setCardHolder(CardHolder cardHolder)
			throws CardHolderExistsException {
		throw new UnsupportedOperationException(
				"The method is invalid now, as"
						+ " CardHolder is no longer a domain object");
	}

	/**
	 * Rejected values leave the current status unchanged.
	 */
	public void setCardStatus(final int cs) throws InvalidCardStatusException {
		if (!CardStatus.validStatus(cs)) {
			final String msg = "Card Status:" + cs + " is invalid";
			logger.error(msg);
			throw new InvalidCardStatusException(msg);
		}
		cardStatus = cs;
	}

	public void setTimeofIssue(final Timestamp time) {
		timeofIssue = time;
	}

	public Timestamp getTimeofIssue() {
		return timeofIssue;
	}

	/**
	 * Moves this card's manifest to a product. A null cardToReplace means the card replaces
	 * itself, and the old platform and manifest are taken from that card. The expiry check is
	 * skipped when applets are already installed. A supplied product must fit the component
	 * specification; when none is supplied, the manifest's latest in-production valid product for
	 * that specification is used without that check.
	 */
	public void transitionTo(final WorkflowContext context,
			PMAProduct product, final CardRequest request,
			final RequestParts details, final boolean appletsAlreadyInstalled,
			final boolean checkCompleteness, SoftCard cardToReplace)
			throws PartActionException, UnsuitableProductException,
			SoftCardExpiredException {

		logger.trace("Enter transitionTo(..)");

		if (cardToReplace == null) {
			cardToReplace = this;
		}

		// Expiry is measured against the current time.
		if (!appletsAlreadyInstalled && isExpired()) {
			String msg = "Card with TrackingID "
					+ request.getCardRequestDetails().getTrackingId()
					+ " expired on date " + validTo.toString();
			logger.error(msg);
			throw new SoftCardExpiredException(msg);
		}

		if (product != null
				&& !product.canBeInstalledOnComponent(getComponentSpecification())) {
			String msg = "Product not supported on card " + cardId
					+ ", with component " + getComponentSpecification();
			logger.error(msg);
			throw new UnsuitableProductException(msg);
		}

		if (product == null) {
			logger.trace("product null so getting latest...");
			product = getCardManifest().getLatestInProductionValidProduct(
					context, getComponentSpecification());
		}

		FullComponentSpecification newCardProfile = this
				.getComponentSpecification();
		PlatformType oldPlatform = cardToReplace.getPlatformType();
		CardManifest oldManifest = cardToReplace.getCardManifest();

		getCardManifest().transitionTo(context.getUnitOfWork(), product,
				details, request, appletsAlreadyInstalled, oldPlatform,
				newCardProfile, oldManifest, checkCompleteness, this);

		logger.trace("Exit transitionTo(..)");
	}

	public DeliveryPackageHolder buildDeliveryPackage(
			final WorkflowContext context, final CardRequest request,
			final FulfilmentDataStore fulfilmentData)
			throws SoftCardExpiredException, BuildAndDeliveryException,
			MakingException {
		logger.trace("Enter buildDeliveryPackage()");

		// Unlike transitionTo, the expiry check here always applies.
		if (isExpired(new GregorianCalendar().getTime().getTime())) {
			final String msg = "Card with TrackingID ='"
					+ request.getCardRequestDetails().getTrackingId()
					+ "' expired on date " + validTo.toString();
			logger.error(msg);
			throw new SoftCardExpiredException(msg);
		}

		// Looked up by the request's tracking id, the same id later used as the package id.
		ManifestProduct manifestProduct = getCardManifest()
				.findManifestProductByRequestTrackingId(
						request.getCardRequestDetails().getTrackingId());

		StagedDelivery staged = manifestProduct.getStagedDelivery();
		Packager packager;
		CardBroker cardBroker;
		String errormessage;
		try {
			// On extension failure the staged delivery is marked satisfied before throwing.
			// transitionBack with failIfNotInSDS then refuses it, and interpretSDSDeliveryStatus
			// ignores later results for it. The same marking happens when packaging fails below.
			packager = getPlatformType().getPackager();
			cardBroker = getComponentSpecification().getCardBroker();
		} catch (ExtensionException ex) {
			errormessage = "Extension set up exception: " + ex.toString();
			logger.error(errormessage, ex);
			staged.setSatisfied(true);
			throw new BuildAndDeliveryException(
					-17010,
					"Exception whilst trying to set up extensions for build"
							+ " and deliver" + ex);
		}

		// Same single-space substitute for a missing card id as used by retrieveField and
		// getFields.
		String dp_cardid;
		if (cardId != null) {
			dp_cardid = cardId;
		} else {
			// Use a space when no card id is known.
			dp_cardid = " ";
		}
		final DeliveryPackageHolder deliverypackageholder = new DeliveryPackageHolder();
		deliverypackageholder.setPackageId(request.getCardRequestDetails()
				.getTrackingId());
		deliverypackageholder.setPackageScope(context.getSDSScope());
		deliverypackageholder.setCardId(dp_cardid);
		// Update requests are identified by their correlation id; every other request by its
		// source id.
		if (request instanceof UpdateCardRequest) {
			UpdateCardRequest updateRequest = (UpdateCardRequest) request;
			deliverypackageholder.setOriginatorId(updateRequest
					.getCorrelationID());
		} else {
			deliverypackageholder.setOriginatorId(request
					.getCardRequestDetails().getSourceId());
		}
		deliverypackageholder.setPlatform(getPlatformType()
				.getSDSDestinationType());
		deliverypackageholder.setForced(request.getCardRequestDetails()
				.getForced());
		deliverypackageholder.setMinDaysValidFor(((StagedDelivery) staged)
				.getMinDaysValidFor());
		deliverypackageholder.setTimetoInstall(((StagedDelivery) staged)
				.getTimeToInstall());
		// The build gets a fresh ScratchPad over this card, together with the broker and packager
		// resolved above.
		try {
			this.getCardManifest().buildAndPackage(context,
					deliverypackageholder, cardBroker, fulfilmentData,
					packager, new ScratchPad(this), request);

		} catch (BuildAndDeliveryException ex) {
			errormessage = "Packager Exception detected during Packaging : "
					+ ex.toString();
			staged.setSatisfied(true);
			throw ex;
		} catch (MakingException me) {
			errormessage = "Packager Exception detected during Packaging : "
					+ me.toString();
			staged.setSatisfied(true);
			throw me;
		}
		// Sent only after packaging succeeds, carrying the finished holder.
		notifyEvent(new SoftCardDeliveryPackageCreatedEvent(this,
				deliverypackageholder));

		// Runs after packaging, so the build sees the parts as they stand before restoreParts.
		if (request instanceof UpdateCardRequest) {
			// Restore the parts of the manifest product.
			manifestProduct.restoreParts();
		}
		logger.trace("Exit buildDeliveryPackage()");
		return deliverypackageholder;
	}

	/**
	 * Sets the account once; any later call while one is set throws with the existing account
	 * number, and passing null while unset leaves it unset.
	 */
	public void set_tlAccount(final Account acc) throws AccountExistsException {
		if (account == null) {
			account = acc;
			return;
		}
		final String msg = "Account " + account.getAccountNumber()
				+ " already assigned";
		logger.error(msg);
		throw new AccountExistsException(msg);
	}

	/**
	 * Throws when no account is attached, so a second removal fails.
	 */
	public void remove_tlAccount() throws AccountExistsException {
		if (account == null) {
			throw new AccountExistsException("Account already unassigned");
		}
		account = null;
	}

	/**
	 * Delegates to GetFirstInstalledApplicationOperation over this card's manifest and returns
	 * nothing itself.
	 */
	public void getFirstInstalledApplication(String applicationId,
			CardValidDates validDates, PlatformType platform) {
		new GetFirstInstalledApplicationOperation(getCardManifest())
				.getFirstInstalledApplication(applicationId, validDates,
						platform);
	}

	/**
	 * A null or empty productId is replaced by the id of the installed product. The version trail
	 * is then looked up in the product location scope. A given version selects that version,
	 * otherwise the head is used, and a missing trail or version throws ProductNotFoundException.
	 */
	public PMAProduct getSuitableProduct(final WorkflowContext context,
			String productId, final String productVersion)
			throws ProductNotFoundException {

		logger.trace("Enter getSuitableProduct( " + productId + " , "
				+ productVersion + " )");

		if (productId == null || productId.equals("")) {
			logger.trace("ProductId is null - get the current product from the manifest");
			PMAProduct currentProduct = getCardManifest()
					.getInstalledManifestProduct().getProduct();

			if (currentProduct == null) {
				final String msg = "productId specified as null, yet card has no product currently installed on it";
				logger.error(msg);
				throw new ProductNotFoundException(msg);
			}

			productId = currentProduct.getId();
			if (logger.isTraceEnabled()) {
				logger.trace("Current Product: " + currentProduct.toString());
			}
		}

		VersionTrail trail = VersionTrail.locate(context.getUnitOfWork(),
				productId, PMAProduct.getVersionClassification(), context
						.getProductLocationScope());

		if (trail == null) {
			final String msg = "Cannot locate product id = " + productId;
			logger.error(msg);
			throw new ProductNotFoundException(msg);
		}

		PMAProduct product = null;
		if (productVersion != null && !productVersion.equals("")) {
			logger.trace("Get specific version: " + productVersion);
			product = (PMAProduct) trail
					.getSpecificVersionable(productVersion);
		} else {
			logger.trace("Get product from head");
			product = (PMAProduct) trail.getHeadVersionable();
		}
		if (product == null) {
			final String msg = "Cannot locate specified version of product"
					+ " (no version may actually exist at all)";
			logger.error(msg);
			throw new ProductNotFoundException(msg);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Product : " + product.getId() + " : "
					+ product.getVersion());
			logger.trace("Exit getSuitableProduct(..)");
		}

		return product;
	}

	/**
	 * Only the request of the installed manifest product, the last one added, can have its package
	 * deleted. The tracking id must match it, and the rollback uses failIfNotInSDS true. A
	 * DeliveryPackageNotFoundException is reported as DeliveryPackageAlreadyDeliveredException.
	 */
	public void deleteDeliveryPackage(final WorkflowContext context,
			final String trnToDelete)
			throws DeliveryPackageNotLastAddedException,
			DeliveryPackageAlreadyDeliveredException, ProductNotFoundException {
		logger.trace("Enter deleteDeliveryPackage(..)");
		final CardRequest request = getCardManifest()
				.getInstalledManifestProduct().getRequest();

		if (!request.getCardRequestDetails().getTrackingId().equals(trnToDelete)) {
			String message = "Delete Delivery Package: "
					+ "The Request is not the last submitted"
					+ " for this card:" + trnToDelete;
			logger.error(message);
			throw new DeliveryPackageNotLastAddedException(message);
		}

		try {
			transitionBack(context, true, request);
		} catch (DeliveryPackageNotFoundException ex) {
			throw new DeliveryPackageAlreadyDeliveredException(ex.getMessage());
		}
	}

	/**
	 * Rolls the manifest back past its installed product's staged delivery. A null request means
	 * the installed one. A different request object returns quietly with nothing changed, since
	 * the check is by reference.
	 */
	public void transitionBack(final WorkflowContext context,
			final boolean failIfNotInSDS, final CardRequest request) throws DeliveryPackageNotFoundException,
			ProductNotFoundException
	{
		logger.trace("transitionBack()");
		ManifestProduct product = getCardManifest().getInstalledManifestProduct();
		if (product == null) {
			String message = "Softcard TransitionBack: Cannot delete "
					+ "delivery package: current manifest product cannot be null!!!!!";
			throw new DeliveryPackageNotFoundException(message);
		}

		CardRequest installedRequest = null;
		if (request == null)
		{
			installedRequest = product.getRequest();
		}
		else
		{
			if (product.getRequest() != request)
			{
				return;
			}
			else
			{
				installedRequest = request;
			}
		}

		StagedDelivery staged = product.getStagedDelivery();
		if (staged == null) {
			final String message = "Softcard TransitionBack: "
					+ "Cannot delete delivery package: delivery not ready yet"
					+ " or already collected for trn";
			logger.error(message);
			throw new DeliveryPackageNotFoundException(message);
		}

		// With failIfNotInSDS false, a satisfied delivery is rolled back too.
		if (staged.isSatisfied() && failIfNotInSDS) {
			String message = "Softcard TransitionBack: The staged delivery has"
					+ " been delivered for this request trn:";
			logger.error(message);
			throw new DeliveryPackageNotFoundException(message);
		}

		// The staged package is cancelled and marked unsatisfied before the manifest itself is
		// rolled back.
		staged.haveCancelledPackage();
		staged.setSatisfied(false);
		logger.info("Staged packages for this SoftCard have been rolled back.");
		getCardManifest().transitionBack(context.getUnitOfWork());
		logger.trace("Exit transitionBack()");
	}

	/**
	 * Matches the package identifier to a manifest product by tracking id, the id
	 * buildDeliveryPackage set as package id. Only unsatisfied deliveries are processed; satisfied
	 * ones are skipped with no event. A cancelled result rolls the manifest back, any other
	 * records the operation results, and the delivered event follows either way.
	 */
	public void interpretSDSDeliveryStatus(final WorkflowContext context,
			final BOMDataInterpreter interpreter,
			final String packageIdentifier,
			final ResultOfStagedDelivery result) throws MakingException
	{
		logger.trace("Enter interpretSDSDeliveryStatus(..) for DP: "
				+ packageIdentifier);
		UnitOfWork uow = context.getUnitOfWork();
		StagedDelivery staged = null;
		ManifestProduct manProd = getCardManifest()
				.findManifestProductByRequestTrackingId(packageIdentifier);
		if (manProd != null) {
			staged = manProd.getStagedDelivery();
		}
		if (staged == null) {
			String msg = "Cannot find trackingreference " + packageIdentifier
					+ " specified by delivery return";
			logger.error(msg);
			throw new MakingException(msg);
		}

		if (!staged.isSatisfied()) {
			if (result.isDeliveryCancelled()) {
				logger.debug("Delivery package was cancelled!");
				try {
					// Both rollback failures are rethrown as MakingException with the original
					// message.
					getCardManifest().transitionBack(uow);
				} catch (DeliveryPackageNotFoundException e) {
					String message = "Exception transitioning back : "
							+ e.getMessage();
					logger.error(message);
					throw new MakingException(message);
				} catch (ProductNotFoundException e) {
					String message = "Exception transitioning back : "
							+ e.getMessage();
					logger.error(message);
					throw new MakingException(message);
				}
			}
			else {
				logger.trace("Update the Staged Delivery with the results of"
						+ " each delivery operation");
				staged.haveOperationResult(result.getOperationResults());
				// On success the card's business data is emptied and the time of issue set to the
				// date applied.
				if (result.isSuccessful()) {
					((BusinessDataStore) businessData.getValue()).clear();
					setTimeofIssue(result.getDateApplied());
				}
			}

			logger.trace("Dispatching SoftCardDeliveryPackageDeliveredEvent");

			notifyEvent(new SoftCardDeliveryPackageDeliveredEvent(this, staged,
					result));
		}
		logger.trace("Exit interpretSDSDeliveryStatus(..)");
	}

	/**
	 * Interprets the request store into this card's platform data. When setCardId is true, the
	 * request must carry a ChipId element. No other card in the scope may already hold that id,
	 * and it is adopted only when the current card id is null or blank.
	 */
	public void savePlatformSpecificDataInCard(
			final WorkflowContext context,
			final PlatformSpecificDataInterpreter interpretor,
			final DataStore requestStore, final boolean setCardId)
			throws ExtensionException, DuplicateCardException {

		logger.trace("Enter savePlatformSpecificDataInCard(..)");
		DataStore cardData = this.getPlatformData();
		interpretor.interpretPlatformSpecificData(context.getUnitOfWork(),
				getComponentSpecification(), requestStore, cardData);
		if (setCardId) {
			DataStoreElement possibleCardID = requestStore.getElement("ChipId");
			if (possibleCardID == null) {
				logger.error("A card id has not been returned by the bureau");
				throw new ExtensionException(
						"A card id has not been returned by the bureau");
			} else {
				String posCardId = (String) possibleCardID.getValue();

				SoftCard card = locateByCardId(context, posCardId);
				// Finding this same card is accepted, so the data can be saved again for a card
				// that already holds the id.
				if (card != null && card != this) {
					final String msg = "Card ID : " + posCardId
							+ " already exists.";
					logger.error(msg);
					throw new DuplicateCardException(posCardId);
				}

				// A non-blank card id is kept even when the chip id differs from it.
				if (cardId == null || cardId.trim().length() == 0) {
					cardId = posCardId;
				}
			}
		}
		logger.trace("Exit savePlatformSpecificDataInCard(..)");
	}

	private void setBusinessData(final DataStore busdata) {
		businessData.setValue(busdata);
	}

	public DataStore getBusinessData() {
		return (DataStore) businessData.getValue();
	}

	/**
	 * Never returns null: an empty holder is filled with a new PlatformSpecificDataStore first.
	 */
	public DataStore getPlatformData() {
		if (platformData.getValue() == null) {
			this.platformData.setValue(new PlatformSpecificDataStore());
		}
		return (DataStore) platformData.getValue();
	}

	/**
	 * Passes a snapshot of the card's fields to QueryManifestOperation. This method and
	 * queryManifestOptimistic differ only in which query method they call, and both send the
	 * manifest event afterwards.
	 */
	public void queryManifestPessimistic(final UnitOfWork uow,
			final CardManifestHolder cardManifest)
	{
		logger.trace("Enter queryManifest(..)");
		new QueryManifestOperation(getCardManifest(), cardId, plasticNumber,
				panSequenceNumber, validFrom, validTo, cardStatus,
				(DataStore) businessData.getValue(),
				getPlatformType())
						.queryManifestPessimistic(uow, cardManifest);

		notifyEvent(new SoftCardQueryCardManifestEvent(this, cardManifest));
		logger.trace("Exit queryManifest(..)");
	}

	public void queryManifestOptimistic(final UnitOfWork uow,
			final CardManifestHolder cardManifest)
	{
		logger.trace("Enter queryManifest(..)");
		new QueryManifestOperation(getCardManifest(), cardId, plasticNumber,
				panSequenceNumber, validFrom, validTo, cardStatus,
				(DataStore) businessData.getValue(),
				getPlatformType())
						.queryManifestOptimistic(uow, cardManifest);
		notifyEvent(new SoftCardQueryCardManifestEvent(this, cardManifest));
		logger.trace("Exit queryManifest(..)");
	}

	public PlatformType getPlatformType() {
		return getComponentSpecification().getPlatformType();
	}

	/**
	 * Resolves the specification through the context's unit of work, then lists the options. An
	 * UnsuitableProductException is rethrown with the specification's version and the original
	 * message combined.
	 */
	public void queryAvailableOptions(final WorkflowContext context,
			final AvailableOptionsHolder availableOptions)
			throws UnsuitableProductException
	{
		logger.trace("Enter queryAvailableOptions(..)");

		try {
			FullComponentSpecification fcs = this
					.getComponentSpecification(context.getUnitOfWork());
			new QueryAvailableOptionsOperation(getCardManifest(),
					fcs.getPlatformType()).queryAvailableOptions(context,
					availableOptions, fcs);

			notifyEvent(new SoftCardQueryAvailableOptionsEvent(this,
					availableOptions));
		} catch (UnsuitableProductException ex) {
			StringBuffer sb = new StringBuffer(
					"No available options, as product version "
							+ this.getComponentSpecification().getVersion()
							+ " is not available with live status. ");
			sb.append(ex.getMessage());
			logger.error(sb.toString());
			throw new UnsuitableProductException(sb.toString());
		}
		logger.trace("Exit queryAvailableOptions(..)");
	}

	/**
	 * Passes the history's requests and the validity dates to QueryCardHistoryOperation, then
	 * sends the history event.
	 */
	public void queryCardHistory(UnitOfWork uow, RequestReporter historyReporter) {
		logger.trace("Enter queryCardHistory()");
		new QueryCardHistoryOperation(this.getCardHistory().getRequests(),
				validFrom, validTo).queryCardHistory(uow, historyReporter);
		notifyEvent(new SoftCardQueryCardHistoryEvent(this, historyReporter));
		logger.trace("Exit queryCardHistory()");
	}

	/**
	 * Loads the specification by OID through the WorkflowServices unit of work the first time it
	 * is needed, then keeps returning the cached object.
	 */
	public FullComponentSpecification getComponentSpecification() {
		if (componentSpecification == null
				&& componentSpecificationOID != null) {
			componentSpecification = FullComponentSpecification.locate(
					WorkflowServices.getUnitOfWork(),
					componentSpecificationOID);
		}
		return componentSpecification;
	}

	/**
	 * Same lazy load, but through the supplied unit of work.
	 */
	public FullComponentSpecification getComponentSpecification(
			final UnitOfWork uow) {
		if (componentSpecification == null
				&& componentSpecificationOID != null) {
			componentSpecification = FullComponentSpecification.locate(uow,
					componentSpecificationOID);
		}
		return componentSpecification;
	}

	public void setComponentSpecification(final FullComponentSpecification aComponentSpecification) {
		componentSpecification = aComponentSpecification;
		componentSpecificationOID = componentSpecification.getOID();
	}

	public void queryInstalledPart(final String partId,
			final String queryName, final InstalledPart installedPart) {
		new QueryInstalledPartOperation(getCardManifest()).queryInstalledPart(
				partId, queryName, installedPart, getPlatformType());
		notifyEvent(new SoftCardQueryInstalledPartEvent(this, queryName,
				installedPart));
	}

	/**
	 * Delegates to GetAvailableMemoryOperation over the manifest and platform type.
	 */
	public long getAvailableMemory() {
		return new GetAvailableMemoryOperation(getCardManifest(),
				getPlatformType()).getAvailableMemory();
	}

	public PMAProduct getInstalledPMAProduct() {
		return getCardManifest().getInstalledManifestProduct().getProduct();
	}

	/**
	 * Reads getCardManifestProduct, unlike getInstalledPMAProduct, which reads
	 * getInstalledManifestProduct.
	 */
	public PMAProduct getConfirmedInstalledPMAProduct() {
		return getCardManifest().getCardManifestProduct().getProduct();
	}

	public String getSimpleDataSourceName() {
		return "SoftCard";
	}

	/**
	 * Strictly after validTo, so a check at exactly validTo is not expired.
	 */
	public boolean isExpired(final Date dateToCheck) {
		return dateToCheck.after(validTo);
	}

	public boolean isExpired() {
		return isExpired(new GregorianCalendar().getTime().getTime());
	}

	public boolean isExpired(final long dateToCheck) {
		return isExpired(new Date(dateToCheck));
	}

	/**
	 * Strictly before validFrom, so a check at exactly validFrom is not pending.
	 */
	private boolean isPending(final Date dateToCheck) {
		return dateToCheck.before(validFrom);
	}

	private boolean isPending(final long dateToCheck) {
		return isPending(new Date(dateToCheck));
	}

	public boolean isPending() {
		return isPending(new GregorianCalendar().getTime().getTime());
	}

	/**
	 * @deprecated The method is invalid now, as CardHolder is no longer a
	 *             domain object
	 */
	@Deprecated
	public void removeCardHolder() {
		throw new UnsupportedOperationException("The method is invalid now, as"
				+ " CardHolder is no longer a domain object");
	}

	public ManifestProduct getManifestProductViaRequestTrackingId(
			final String trackingId) {
		return getCardManifest()
				.findManifestProductByRequestTrackingId(trackingId);
	}

	/**
	 * Fixed field names are answered from the card itself; any other name is looked up in business
	 * data, then in platform data if that holder is filled. For example, "cardStatus" yields an
	 * Integer, and an unknown name found nowhere yields null.
	 */
	private Object retrieveField(String fieldName) {
		if (fieldName.equals("cardId")) {
			if (cardId != null) {
				return cardId;
			} else {
				// Use a space when no card id is known.
				return " ";
			}
		} else if (fieldName.equals("plasticNumber")) {
			return plasticNumber;
		} else if (fieldName.equals("cardExpiryDate")) {
			return validTo;
		} else if (fieldName.equals("cardValidityDate")) {
			return validFrom;
		} else if (fieldName.equals("cardStatus")) {
			return new Integer(cardStatus);
		} else if (fieldName.equals("accountNumber") && account != null) {
			return account.getAccountNumber();
		} else if (fieldName.equals("cardScopeName")) {
			final Area cardArea = this.getArea();
			final String cardScopeName = cardArea.getScope().getName();
			return cardScopeName;
		} else if (fieldName.equals("name") || fieldName.equals("cardHolderName")) {
			return getTextualName();
		} else {
			DataStoreElement elem = getBusinessData().getElement(fieldName);
			if (elem == null && platformData.getValue() != null) {
				elem = ((DataStore) platformData.getValue())
						.getElement(fieldName);
			}
			if (elem == null) {
				return null;
			} else {
				return elem.getTrueValue();
			}
		}
	}

	/**
	 * Wraps whatever retrieveField finds, or returns null when it finds nothing.
	 */
	public DataStoreElement getElement(final String elementName) {
		final Object elementValue = retrieveField(elementName);
		if (elementValue == null) {
			return null;
		} else {
			return new SimpleDataStoreElement(elementName, elementValue);
		}
	}

	/**
	 * Seeds the fixed card fields, then the platform data, then the personalisation status of the
	 * first upload request in the history. It expects the card to have an account and an area,
	 * since it reads both without a check. Data-context seeds are added only for cards that create
	 * made in this session.
	 */
	public void getFields(final SeedValues seeds) {
		if (dataContext != null) {
			seeds.put("dataContextScope", dataContext.getScope().getName());
			seeds.put("dataContextID", dataContext.getName());
		}
		seeds.put("cardId", cardId != null ? cardId : " ");
		seeds.put("plasticNumber", plasticNumber);
		seeds.put("cardExpiryDate", validTo);
		seeds.put("cardValidityDate", validFrom);
		seeds.put("cardStatus", new Integer(cardStatus));
		seeds.put("accountNumber", account.getAccountNumber());
		final Area cardArea = this.getArea();
		final String cardScopeName = cardArea.getScope().getName();
		seeds.put("cardScopeName", cardScopeName);
		seeds.put("name", getTextualName());
		seeds.put("cardHolderName", getTextualName());
		seeds.put("cardHolderId", get_t1Account().getHolderID());
		seeds.addAll(getPlatformData());

		// Add the app personalisation status of the first upload manifest
		// request in the card history.
		Object possibleCMU = null;
		UploadManifestRequest cmu = null;
		// Stops at the first UploadManifestRequest, so later upload requests add nothing.
		Iterator requests = getCardHistory().getRequests();
		while (requests.hasNext()) {
			possibleCMU = requests.next();
			if (possibleCMU instanceof UploadManifestRequest) {
				cmu = (UploadManifestRequest) possibleCMU;
				seeds.addAll(cmu.getDetails().getAppPersonalisationStatus());
				break;
			}
		}

	}

	/**
	 * Built from getFields, so, unlike getElement, it includes no business data elements.
	 */
	public Iterator getElements() {
		logger.debug("getElements()");
		final ScratchPadDataStore ds = new ScratchPadDataStore();
		this.getFields(ds);
		return ds.getElements();
	}

	/**
	 * Every element added through the DataStore interface lands in platform data.
	 */
	public void addElement(final DataStoreElement element) {
		addSpecificPlatformDataElement(element);
	}

	/**
	 * As a root node the card has no parents, so an empty iterator is returned.
	 */
	public Iterator getParentNodes() {
		return new HashSet().iterator();
	}

	/**
	 * The children are those of the manifest's first child.
	 */
	public Iterator getChildNodes() {
		return getProductNode().getChildNodes();
	}

	public Iterator getManifestNodes() {
		return getCardManifest().getManifestNodes();
	}

	public BOMDataStore getBOM() {
		return billOfMaterials;
	}

	public void dropBOM() {
		if (billOfMaterials != null) {
			billOfMaterials.clear();
			billOfMaterials = null;
		}
	}

	public ScratchPadDataStore getScratchPad() {
		if (scratchPad == null) {
			this.putScratchPad();
		}
		return scratchPad;
	}

	public void putScratchPad() {
		logger.debug("Enter putScratchPad() Softcard");
		if (this.scratchPad == null) {
			this.scratchPad = new ScratchPadDataStore();
		}
	}

	public DataSourceRegistry getDataSourceRegistry() {
		return dataSources;
	}

	/**
	 * Drops the scratch pads of the product node's children and of every manifest node before
	 * clearing and releasing this card's own.
	 */
	public void dropScratchPad() {
		if (hasChildren()) {
			final Iterator kids = getChildNodes();
			while (kids.hasNext()) {
				final DataGatheringNode node = (DataGatheringNode) kids.next();
				node.dropScratchPad();
			}
		}
		final Iterator msps = getManifestNodes();
		while (msps.hasNext()) {
			final DataGatheringNode node = (DataGatheringNode) msps.next();
			node.dropScratchPad();
		}
		if (scratchPad != null) {
			scratchPad.clear();
			scratchPad = null;
		}
	}

	/**
	 * Collects, in order, the product node's sources, the last request in the history, this card,
	 * its component specification and its platform type.
	 */
	public Iterator getSimpleDataSources() {
		final List sds = new LinkedList();

		ReportableRequest request = null;
		if (getProductNode() != null) {
			Iterator sd = getProductNode().getSimpleDataSources();
			while (sd.hasNext()) {
				sds.add(sd.next());
			}
		}

		// The loop keeps only the last request; an empty history adds none.
		Iterator requests = getCardHistory().getRequests();
		while (requests.hasNext()) {
			request = (ReportableRequest) requests.next();
		}
		if (request != null) {
			sds.add(request);
		}

		sds.add(this);
		sds.add(getComponentSpecification());
		sds.add(getPlatformType());
		return sds.iterator();
	}

	public boolean hasChildren() {
		final DataGatheringNode child = getProductNode();
		return child != null && child.hasChildren();
	}

	public boolean isRoot() {
		return true;
	}

	public OperationExtension getClassifier() {
		return RootNodeClassifier.instance();
	}

	public Versionable getVersionable() {
		return getInstalledPMAProduct();
	}

	public ManifestProduct getManifestProduct() {
		DataGatheringNode child = getProductNode();
		if (child != null) {
			return (ManifestProduct) child;
		}
		return null;
	}

	/**
	 * Takes the manifest's first child when it has any, otherwise null.
	 */
	private DataGatheringNode getProductNode() {
		if (getCardManifest().hasChildren()) {
			return (DataGatheringNode) getCardManifest().getChildNodes().next();
		}
		return null;
	}

	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}

	public Account get_t1Account() {
		return account;
	}

	public void removePlatformData() {
		platformData.setValue(null);
	}

	public void removeBusinessData() {
		businessData.setValue(null);
	}

	public void setBOMDataStoreAsNULL() {
		billOfMaterials = null;
	}

	/**
	 * @param reIssued whether the card has been reissued
	 */
	public void setReIssued(final boolean reIssued) {
		this.reissued = reIssued;
	}

	/**
	 * @return Returns true if SoftCard details have been created by the
	 *         IssuerCardRequest.
	 */
	public boolean getReIssued() {
		return reissued;
	}

	/**
	 * Returns the request of the installed manifest product.
	 */
	public CardRequest getCardRequest() {
		return this.getCardManifest().getInstalledManifestProduct()
				.getRequest();
	}

	/**
	 * IssuerCardRequest reads the number from card personalisation data, UploadManifestRequest
	 * from app personalisation status, and other types log an error and give null. create calls
	 * this only after rejecting a null request.
	 */
	private static String getPanSequenceNumberFromRequest(final CardRequest request) {
		logger.trace("Enter getPanSequenceNumberFromRequest(..)");

		if (request instanceof IssuerCardRequest) {
			logger.debug(" CREATE/RENEW/REPLACE REQUEST");
			final IssuerCardRequest req = (IssuerCardRequest) request;
			final DataStoreElement dse = req.getDetails()
					.getCardPersonalisationData().getElement(
							SoftCard.PAN_SEQUENCE_NUMBER);
			if (dse != null) {
				final String psn = (String) dse.getValue();
				logger.debug(" psn dse :" + dse.getName() + " value :"
						+ dse.getValue());
				return psn;
			}
		} else if (request instanceof UploadManifestRequest) {
			logger.debug(" IMPORT REQUEST");
			final UploadManifestRequest req = (UploadManifestRequest) request;
			final DataStoreElement dse = req.getDetails()
					.getAppPersonalisationStatus().getElement(
							SoftCard.PAN_SEQUENCE_NUMBER);
			if (dse != null) {
				final String psn = (String) dse.getValue();
				logger.debug(" psn dse :" + dse.getName() + " value :"
						+ dse.getValue());
				return psn;
			}
		} else {
			logger.error("Request type not supported: " + request.getClass());
		}

		return null;
	}

	/**
	 * For example "SoftCard: pk(42), cardStatus(" plus the description and ")"; the status part is
	 * left out when CardStatus has no description for the value.
	 */
	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer();
		result.append("SoftCard: pk(");
		result.append(primaryKey);
		result.append(")");

		if (CardStatus.getDescription(getCardStatus()) != null) {
			result.append(", cardStatus(");
			result.append(CardStatus.getDescription(getCardStatus()));
			result.append(")");
		}
		return result.toString();
	}
}
