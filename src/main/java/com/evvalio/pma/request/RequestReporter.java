/*
 * Declares the callbacks a card request flow uses to report failures and to look up the name text
 * of its processing states, leaving the wording and destination of reports to implementations.
 * Every error method takes the failing CardRequest first, then the values that describe the
 * failure, such as a conflicting card id, required and available memory, or product and platform
 * names that did not match, and returns nothing. The state-name methods take no arguments and
 * return a String, so callers get state labels from the implementation instead of holding
 * literals.
 */
package com.evvalio.pma.request;

import com.evvalio.pma.card.listener.SoftCardDeliveryPackageDeliveredEvent;
import com.evvalio.pma.card.partactions.CardRequest;

import java.sql.Date;

/**
 * Implementations decide how each report is recorded and what text each state name carries; this
 * contract fixes only the arguments and return types.
 */
public interface RequestReporter {

	// *** ERROR REPORTING TYPES

	public void reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(
			CardRequest cardRequestMsg, SoftCardDeliveryPackageDeliveredEvent msg);

	/**
	 * The variants that take a SoftCardDeliveryPackageDeliveredEvent pass the event whose outcome
	 * caused the failure alongside the originating request.
	 */
	public void reporterror_REQUEST_CARD_FAILED_ISSUE_AT_BUREAU(
			CardRequest cardRequestMsg, SoftCardDeliveryPackageDeliveredEvent msg);

	public void reporterror_REQUEST_CARD_FAILED_ISSUE_CANCELLED(
			CardRequest cardRequestMsg, SoftCardDeliveryPackageDeliveredEvent msg);

	/**
	 * Unlike the bureau and card dispatch failures, this one receives a String reference instead
	 * of a delivered event.
	 */
	public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_DELIVERYSERVICE_FAILED(
			CardRequest cardRequestMsg, String ref);

	public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_BUREAU_FAILED(
			CardRequest cardRequestMsg, SoftCardDeliveryPackageDeliveredEvent msg);

	public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_CARD_FAILED(
			CardRequest cardRequestMsg, SoftCardDeliveryPackageDeliveredEvent msg);

	public void reporterror_REQUEST_PAN_ALREADY_EXISTS(
			CardRequest cardRequestMsg, String cardId);

	/**
	 * from and to are the bounds of the rejected period as java.sql.Date values.
	 */
	public void reporterror_REQUEST_INVALID_VALIDITY_PERIOD(
			CardRequest cardRequestMsg, Date from, Date to);

	/**
	 * required and available are in the same unit, so a report of required 4096 and available 1024
	 * describes a shortfall of 3072.
	 */
	public void reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(
			CardRequest cardRequestMsg, long required, long available);

	public void reporterror_REQUEST_CARDACCOUNT_DOES_NOT_EXIST(
			CardRequest cardRequestMsg, String cardAccountDSI);

	/**
	 * Variants with only the request carry no extra detail, so the report must come from the
	 * request contents alone.
	 */
	public void reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_HAS_NO_CARDACCOUNT(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_HAS_NO_PAN(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(
			CardRequest cardRequestMsg);

	/**
	 * persoPlatform, application and deviceColor together identify the combination for which no
	 * perso data was found.
	 */
	public void reporterror_REQUEST_HAS_NO_PERSO_DATA_FOR_APPLICATION_SPECIFIED(
			CardRequest cardRequestMsg, String persoPlatform, String application,
			String deviceColor);

	public void reporterror_REQUEST_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED(
			CardRequest cardRequestMsg, String application, String platform);

	public void reporterror_REQUEST_PACKAGER_DATA_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(
			CardRequest cardRequestMsg, String platform,
			String application, String productLabel);

	/**
	 * The incompatibility is reported with the platform, the application requested, agcApplication
	 * and persoPlatform, so a report can show every value that was compared.
	 */
	public void reporterror_REQUEST_APPLICATION_SPECIFIED_INCOMPATABLE_WITH_PLATFORM_SPECIFIED(
			CardRequest cardRequestMsg, String platform,
			String agcApplication, String application, String persoPlatform);

	public void reporterror_REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED(
			CardRequest cardRequestMsg, String productId,
			String productLabel);

	public void reporterror_REQUEST_BUSINESS_APPLICATION_INVALID_VALIDITY_PERIOD(
			CardRequest cardRequestMsg, String businessApp,
			String productLabel);

	public void reporterror_REQUEST_BUILDER_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(
			CardRequest cardRequestMsg, String application, String builderType);

	public void reporterror_REQUEST_CARDACCOUNT_HAS_NO_CARDMANIFEST(
			CardRequest cardRequestMsg, String cardAccountDSI);

	public void reporterror_REQUEST_INVALID_IIN(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN(
			CardRequest cardRequestMsg);

	public void reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(CardRequest cardRequestMsg, String productId, String productLabel);

	public void reporterror_REQUEST_PRODUCT_HAS_INCOMPATABLE_STATUS(CardRequest cardRequestMsg, String productId, String productLabel, String status);

	public void reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE(CardRequest cardRequestMsg, String stockRef);

	public void reporterror_REQUEST_CARDHOLDER_EXISTS(CardRequest cardRequestMsg, String cardholderDSI);

	/**
	 * The bind and unbind failures pass a free-text errorDetail rather than a typed cause.
	 */
	public void reporterror_REQUEST_CARDHOLDER_BIND(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_CARDHOLDER_UNBIND(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(CardRequest cardRequestMsg, String email);

	public void reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE(CardRequest cardRequestMsg, String productId, String productLabel, String cardProfileId, String cardProfileLabel);

	public void reporterror_REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE(CardRequest cardRequestMsg, String productId, String productLabel);

	public void reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(CardRequest cardRequestMsg, String cardId);

	public void reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(CardRequest cardRequestMsg, String cardId);

	/**
	 * expiryDate is the date the card's validity ended, passed so the report can state when it
	 * lapsed.
	 */
	public void reporterror_REQUEST_CARD_VALIDITY_EXPIRED(CardRequest cardRequestMsg, Date expiryDate);

	public void reporterror_REQUEST_CARD_EXTENSIONS_ERROR(CardRequest cardRequestMsg, String errorDetail);

	/**
	 * status is passed as a String, so any status text the caller holds can be reported without a
	 * mapping.
	 */
	public void reporterror_REQUEST_CARD_STATUS_INVALID(CardRequest cardRequestMsg, String status);

	public void reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(CardRequest cardRequestMsg, String cardholderDSI);

	public void reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(CardRequest cardRequestMsg, String cardholderDSI);

	/**
	 * The product part, builder, data gathering and bureau data errors share one signature and
	 * differ only by method, so the method chosen is what tells them apart.
	 */
	public void reporterror_REQUEST_PRODUCT_PART_ERROR(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_PRODUCT_BUILDER_ERROR(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_PRODUCT_DATAGATHERING_ERROR(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_PRODUCT_BUREAU_DATA_ERROR(CardRequest cardRequestMsg, String errorDetail);

	public void reporterror_REQUEST_TRACKING_REFERENCE_DOES_NOT_EXIST(CardRequest cardRequestMsg);

	/**
	 * detail describes which personalisation data was judged invalid.
	 */
	public void reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID(CardRequest cardRequestMsg, String detail);

	// *** STATE NAMES


	public String statename_START_STATE();

	/**
	 * Each state-name method returns the label for one stage of a request's progress; callers
	 * compare or record these strings instead of fixed literals.
	 */
	public String statename_CREATED_STATE();

	public String statename_VALIDATED_STATE();

	public String statename_MANIFEST_READY_STATE();

	public String statename_MANIFEST_READY_FAILED_STATE();

	public String statename_MANIFEST_READY_SUBSTITUTE_CREATE_STATE();

	public String statename_MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE();

	public String statename_GATHERING_DATA_STATE();

	public String statename_GATHERED_DATA_STATE();

	/**
	 * An asynchronous counterpart to the gathered-data state, kept as a separate name so the two
	 * paths can be told apart.
	 */
	public String statename_ASYNCH_GATHERED_DATA_STATE();

	public String statename_DELIVERY_PACKAGE_READY_STATE();

	public String statename_SENT_DELIVERY_PACKAGE_TO_SDS_STATE();

	public String statename_DELIVERY_PACKAGE_STORED_IN_SDS_STATE_STATE();

	public String statename_AWAITING_DELIVERY_TO_CARD_STATE();

	public String statename_SDS_RETURN_NOTIFICATION_RECIEVED_STATE();

	/**
	 * Names the state for a return notification that arrived but could not be processed, distinct
	 * from the received state above it.
	 */
	public String statename_SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE();

	public String statename_DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE();

	public String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE();

	public String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE();

	public String statename_SUCCESS_END_STATE();

	/**
	 * Two failed end states are declared, letting a failure be recorded as unrecoverable
	 * separately from an ordinary failed end.
	 */
	public String statename_FAILED_END_STATE();

	public String statename_FAILED_UNRECOVERABLE_END_STATE();

	public String statename_GATHERING_DATA_FAILED_STATE();

	public String statename_DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE();

	/**
	 * Dispatching failure has its own name, separate from the production failure declared just
	 * above it.
	 */
	public String statename_DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE();

}
