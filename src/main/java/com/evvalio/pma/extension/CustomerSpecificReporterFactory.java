/*
 * Holds one process-wide reporter behind a static field and declares the abstract hooks a
 * customer-specific subclass supplies. The hooks fall into four groups. Request error reporters
 * take a CardRequest plus details and return nothing. Consignment error reporters take a file name
 * or reference and return a String. Error-code getters return an int. State and script name
 * getters return a String. Code reaches an implementation only through getInstance, so setInstance
 * must be called with a concrete subclass first; until then getInstance yields null. The class
 * also declares RequestReporter and ConsignmentReporter, so the one installed object serves both
 * roles.
 */
package com.evvalio.pma.extension;

import com.evvalio.pma.card.listener.SoftCardDeliveryPackageDeliveredEvent;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.consignment.ConsignmentReporter;
import com.evvalio.pma.request.RequestReporter;

import java.sql.Date;

/**
 * This singleton abstract class defines the methods that must be implemented by any customer specific report Factory
 * in order to provide customer specific functionality implementation independent of the Reporting utility methods
 */
public abstract class CustomerSpecificReporterFactory implements RequestReporter, ConsignmentReporter {

    /**
     * Starts as null and changes only through setInstance; it is a plain static field, so every
     * caller in the class loader shares the same object.
     */
    private static CustomerSpecificReporterFactory instance = null;

    /**
     * Replaces whatever object was installed before, with no check. Passing null puts the class
     * back in its starting state, where getInstance returns null.
     */
    public static void setInstance(CustomerSpecificReporterFactory newInstance) {
        instance = newInstance;
    }

    /**
     * Returns the object last passed to setInstance, or null if none was set. Callers that invoke
     * a hook on the result without checking will get a NullPointerException when nothing is
     * installed.
     */
    public static CustomerSpecificReporterFactory getInstance() {
        return instance;
    }

    //
    // Define customer specific reporting methods here
    //

    public abstract void reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(CardRequest cardRequest, SoftCardDeliveryPackageDeliveredEvent event);

    /**
     * Each request reporter gets the failing CardRequest as its first argument. The arguments
     * after it carry whatever the failure is about, here the delivery event received for the
     * package.
     */
    public abstract void reporterror_REQUEST_CARD_FAILED_ISSUE_AT_BUREAU(CardRequest cardRequest, SoftCardDeliveryPackageDeliveredEvent event);

    /**
     * Same shape as the bureau-issue reporter above: the request plus the delivered event. Only
     * the method chosen tells a cancelled issue apart from other event-driven failures.
     */
    public abstract void reporterror_REQUEST_CARD_FAILED_ISSUE_CANCELLED(CardRequest cardRequest, SoftCardDeliveryPackageDeliveredEvent event);

    /**
     * Unlike the dispatch reporters that follow, this one gets a free-text details String rather
     * than the delivered event.
     */
    public abstract void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_DELIVERYSERVICE_FAILED(CardRequest cardRequest, String details);

    /**
     * Carries the delivered event, which an implementation can inspect to describe why dispatch to
     * the bureau failed.
     */
    public abstract void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_BUREAU_FAILED(CardRequest cardRequest, SoftCardDeliveryPackageDeliveredEvent event);

    public abstract void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_CARD_FAILED(CardRequest cardRequest, SoftCardDeliveryPackageDeliveredEvent event);

    /**
     * Gets the clashing PAN as a plain String. Any masking before it reaches a log or message is
     * left to the implementation.
     */
    public abstract void reporterror_REQUEST_PAN_ALREADY_EXISTS(CardRequest cardRequest, String pan);

    /**
     * Both bounds are java.sql.Date, so an implementation formatting them gets date-only values;
     * the pair is passed as received, with no ordering assumed here.
     */
    public abstract void reporterror_REQUEST_INVALID_VALIDITY_PERIOD(CardRequest cardRequest, Date startDate, Date endDate);

    /**
     * Memory figures are longs, for example 2048 available against 4096 required, so an
     * implementation can report the shortfall of 2048 by subtraction.
     */
    public abstract void reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(CardRequest cardRequest, long memoryAvailable, long memoryRequired);

    public abstract void reporterror_REQUEST_CARDACCOUNT_DOES_NOT_EXIST(CardRequest cardRequest, String cardAccount);

    public abstract void reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_HAS_NO_CARDACCOUNT(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_HAS_NO_PAN(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(CardRequest cardRequest);

    /**
     * Takes the three names that identify the missing data: application, platform and product, in
     * that order.
     */
    public abstract void reporterror_REQUEST_HAS_NO_PERSO_DATA_FOR_APPLICATION_SPECIFIED(CardRequest cardRequest, String application, String platform, String product);

    public abstract void reporterror_REQUEST_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED(CardRequest cardRequest, String platform, String packager);

    public abstract void reporterror_REQUEST_PACKAGER_DATA_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(CardRequest cardRequest, String packager, String platform, String application);

    /**
     * Adds the card profile to the application, platform and product, so the message can name all
     * four values that failed to match.
     */
    public abstract void reporterror_REQUEST_APPLICATION_SPECIFIED_INCOMPATABLE_WITH_PLATFORM_SPECIFIED(CardRequest cardRequest, String application, String platform, String product, String cardProfile);

    public abstract void reporterror_REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED(CardRequest cardRequest, String product, String businessApplication);

    public abstract void reporterror_REQUEST_BUSINESS_APPLICATION_INVALID_VALIDITY_PERIOD(CardRequest cardRequest, String businessApplication, String product);

    public abstract void reporterror_REQUEST_BUILDER_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(CardRequest cardRequest, String builder, String application);

    public abstract void reporterror_REQUEST_CARDACCOUNT_HAS_NO_CARDMANIFEST(CardRequest cardRequest, String cardAccount);

    public abstract void reporterror_REQUEST_INVALID_IIN(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(CardRequest cardRequest, String platformProduct, String platform);

    public abstract void reporterror_REQUEST_PRODUCT_HAS_INCOMPATABLE_STATUS(CardRequest cardRequest, String platformProduct, String platform, String status);

    public abstract void reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE(CardRequest cardRequest, String stockReference);

    public abstract void reporterror_REQUEST_CARDHOLDER_EXISTS(CardRequest cardRequest, String cardholderId);

    /**
     * Bind and unbind failures below share one signature: the request and the cardholder id
     * involved.
     */
    public abstract void reporterror_REQUEST_CARDHOLDER_BIND(CardRequest cardRequest, String cardholderId);

    public abstract void reporterror_REQUEST_CARDHOLDER_UNBIND(CardRequest cardRequest, String cardholderId);

    public abstract void reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(CardRequest cardRequest, String emailAddress);

    public abstract void reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE(CardRequest cardRequest, String platformProduct, String cardProfile, String platform, String application);

    public abstract void reporterror_REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE(CardRequest cardRequest, String platformProduct, String requestType);

    public abstract void reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(CardRequest cardRequest, String cardID);

    public abstract void reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(CardRequest cardRequest, String cardID);

    public abstract void reporterror_REQUEST_CARD_VALIDITY_EXPIRED(CardRequest cardRequest, Date expirationDate);

    public abstract void reporterror_REQUEST_CARD_EXTENSIONS_ERROR(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_CARD_STATUS_INVALID(CardRequest cardRequest, String status);

    public abstract void reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(CardRequest cardRequest, String cardAccountId);

    /**
     * This reporter and the processing one below both name their second argument pendingRequest;
     * the method chosen, not the argument, says which kind of lock was found.
     */
    public abstract void reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(CardRequest cardRequest, String pendingRequest);

    public abstract void reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PROCESSING_REQUEST(CardRequest cardRequest, String pendingRequest);

    public abstract void reporterror_REQUEST_PRODUCT_PART_ERROR(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_PRODUCT_BUILDER_ERROR(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_PRODUCT_DATAGATHERING_ERROR(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_PRODUCT_BUREAU_DATA_ERROR(CardRequest cardRequest, String details);

    /**
     * Overloads the earlier operator-failure reporter, differing only in the second parameter type
     * (String here, the delivered event there). A call passing a bare null literal as that
     * argument matches both and will not compile without a cast.
     */
    public abstract void reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_HAS_NO_PRODUCTION_DATA(CardRequest cardRequest, String details);

    public abstract void reporterror_REQUEST_HAS_NO_CARD_ID(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_HAS_NO_STOCKREFERENCE(CardRequest request);

    public abstract void reporterror_REQUEST_BUREAU_DOES_NOT_EXIST(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_BUREAU_SCOPE_DOES_NOT_EXIST(CardRequest cardRequest);

    public abstract void reporterror_REQUEST_PRODUCT_STOCKREFERENCE_MISMATCH(CardRequest cardRequest, String productReference);

    /**
     * Consignment reporters return a String rather than void, and most take the file name first.
     * What the returned String holds is up to the implementation.
     */
    public abstract String reporterror_CONSIGNMENT_INVALID_REQUEST_TYPE(String fileName, String requestType);

    public abstract void reporterror_REQUEST_TRACKING_REFERENCE_DOES_NOT_EXIST(CardRequest request);

    public abstract void reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID(CardRequest cardRequest, String details);

    /**
     * Takes the product, card profile, platform and application after the file name, mirroring the
     * request-side PRODUCT_UNSUITABLE_FOR_CARDPROFILE reporter but in a different argument order.
     */
    public abstract String reporterror_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE(String fileName, String product, String cardProfile, String platform, String application);

    public abstract String reporterror_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST(String fileName, String product, String platform);

    public abstract String reporterror_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE(String fileName, String Stockreference);

    public abstract String reporterror_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST(String fileName, String stockreference, String product);

    public abstract String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD(String fileName, String business_application, String product);

    public abstract String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST(String fileName, String business_application, String builder);

    public abstract String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT(String fileName, String business_product);

    public abstract String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT(String fileName, String business_product);

    public abstract String reporterror_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE(String fileName, String business_product, String dataContextName);

    public abstract String reporterror_CONSIGNMENT_BUREAU_HAS_NO_PDK(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_BUREAU_HAS_NO_DTK(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_BUREAU_DOES_NOT_EXIST(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_BUREAU_SCOPE_DOES_NOT_EXIST(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_BUREAU_INVALID(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_SCOPE_INVALID(String fileName, String bureau);

    public abstract String reporterror_CONSIGNMENT_FILE_INVALID_FORMAT(String fileName, String parameter);

    /**
     * Receives both counts, for example 100 declared in the file against 98 records actually read,
     * so the message can show the difference.
     */
    public abstract String reporterror_CONSIGNMENT_FILE_INVALID_RECORDCOUNT(String fileName, int specified, int calculated);

    public abstract String reporterror_CONSIGNMENT_FILE_NOT_FOUND(String fileName);

    public abstract String reporterror_CONSIGNMENT_FILE_FAILED_TO_OPEN(String fileName, String parameter);

    /**
     * This and the next two reporters take the offending reference as the second String, named
     * parameter, after the file name.
     */
    public abstract String reporterror_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED(String fileName, String parameter);

    public abstract String reporterror_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS(String fileName, String parameter);

    public abstract String reporterror_CONSIGNMENT_EXTERNAL_TRACKING_REFERENCE_ALREADY_EXISTS(String fileName, String parameter);

    public abstract String reporterror_CONSIGNMENT_TRACKING_REFERENCE_DOES_NOT_EXIST(String fileName);

    public abstract String reporterror_CONSIGNMENT_ISSUING_SYSTEM_DOES_NOT_EXIST(String fileName);

    public abstract String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU(String fileName, String bureau, String product);

    /**
     * From here the first argument is named reference rather than fileName, so callers may pass an
     * identifier other than a file name.
     */
    public abstract String reporterror_CONSIGNMENT_PRODUCT_STOCKREFERENCE_MISMATCH(String reference, String platformProduct, String stockReference);

    public abstract String reporterror_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED(String reference, String platform);

    public abstract String reporterror_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED(String reference, String cardProfile);

    /**
     * These three reporters take no file name or request. The first two get flags that say which
     * side of a required pairing or exclusion was violated, for example true and false when only
     * the primary account details are missing.
     */
    public abstract String reporterror_CONSIGNMENT_REQUEST_PRIMARY_ACCOUNT_AND_CARD_ACCOUNT_NOT_PROVIDED_TOGETHER(boolean missingPrimaryAccountDetails, boolean missingCardAccountDetails);

    public abstract String reporterror_CONSIGNMENT_REQUEST_PREVIOUS_TEXTUAL_AND_CARD_OR_PRIMARY_ACCOUNT_PRESENT(boolean previousTextualReferencePresent, boolean primaryAccountOrCardAccountPresent);

    public abstract String reporterror_CONSIGNMENT_REQUEST_NO_PRIMARY_OR_CARD_ACCOUNT_NOR_PREVIOUS_TEXTUAL_PRESENT();

    //
    // Define customer specific error codes
    //
    public abstract int errorcode_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE();

    /**
     * The int codes pair with the consignment reporters by name only. Nothing in this class links
     * a reporter call to its code, so callers must fetch the matching getter themselves.
     */
    public abstract int errorcode_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE();

    public abstract int errorcode_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD();

    public abstract int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT();

    public abstract int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT();

    public abstract int errorcode_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE();

    /**
     * The PDK and DTK codes are separate getters, letting an implementation give the two
     * missing-key cases distinct numbers.
     */
    public abstract int errorcode_CONSIGNMENT_BUREAU_HAS_NO_PDK();

    public abstract int errorcode_CONSIGNMENT_BUREAU_HAS_NO_DTK();

    public abstract int errorcode_CONSIGNMENT_BUREAU_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_BUREAU_INVALID();

    public abstract int errorcode_CONSIGNMENT_SCOPE_INVALID();

    public abstract int errorcode_CONSIGNMENT_FILE_INVALID_FORMAT();

    public abstract int errorcode_CONSIGNMENT_FILE_INVALID_RECORDCOUNT();

    public abstract int errorcode_CONSIGNMENT_FILE_NOT_FOUND();

    public abstract int errorcode_CONSIGNMENT_FILE_FAILED_TO_OPEN();

    public abstract int errorcode_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED();

    public abstract int errorcode_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS();

    /**
     * Matches the single-argument reporter TRACKING_REFERENCE_DOES_NOT_EXIST(fileName).
     */
    public abstract int errorcode_CONSIGNMENT_TRACKING_REFERENCE_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_ISSUING_SYSTEM_DOES_NOT_EXIST();

    public abstract int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU();

    public abstract int errorcode_CONSIGNMENT_PRODUCT_STOCKREFERENCE_MISMATCH();

    public abstract int errorcode_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED();

    public abstract int errorcode_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED();

    /**
     * The code for an invalid request type comes last here, although its reporter comes first
     * among the consignment reporters.
     */
    public abstract int errorcode_CONSIGNMENT_INVALID_REQUEST_TYPE();

    //
    // State names
    //

    public abstract String statename_START_STATE();

    /**
     * Each state name is a String supplied by the implementation, so the labels used for a
     * request's lifecycle can differ per customer while the set of states stays fixed.
     */
    public abstract String statename_CREATED_STATE();

    public abstract String statename_VALIDATED_STATE();

    public abstract String statename_MANIFEST_READY_STATE();

    public abstract String statename_MANIFEST_READY_SUBSTITUTE_CREATE_STATE();

    /**
     * Failure states come in pairs with their normal counterparts, for example
     * MANIFEST_READY_STATE and MANIFEST_READY_FAILED_STATE.
     */
    public abstract String statename_MANIFEST_READY_FAILED_STATE();

    public abstract String statename_MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE();

    public abstract String statename_GATHERING_DATA_STATE();

    public abstract String statename_GATHERED_DATA_STATE();

    /**
     * A separate name for data gathered asynchronously, alongside the plain GATHERED_DATA state.
     */
    public abstract String statename_ASYNCH_GATHERED_DATA_STATE();

    public abstract String statename_DELIVERY_PACKAGE_READY_STATE();

    public abstract String statename_SENT_DELIVERY_PACKAGE_TO_SDS_STATE();

    public abstract String statename_DELIVERY_PACKAGE_STORED_IN_SDS_STATE_STATE();

    public abstract String statename_AWAITING_DELIVERY_TO_CARD_STATE();

    public abstract String statename_SDS_RETURN_NOTIFICATION_RECIEVED_STATE();

    public abstract String statename_SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE();

    /**
     * Both names below describe a delivery package that did not reach the card, one failing in SDS
     * and one after delivery was attempted. Each gets its own label.
     */
    public abstract String statename_DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE();

    public abstract String statename_DELIVERY_PACKAGE_EMPTY_STATE();

    public abstract String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE();

    public abstract String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE();

    /**
     * The three end states split failure into recoverable and unrecoverable, next to the single
     * success end.
     */
    public abstract String statename_SUCCESS_END_STATE();

    public abstract String statename_FAILED_END_STATE();

    public abstract String statename_FAILED_UNRECOVERABLE_END_STATE();

    public abstract String statename_GATHERING_DATA_FAILED_STATE();

    public abstract String statename_DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE();

    public abstract String statename_DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE();

    /**
     * Pairs with VALIDATED_STATE the way MANIFEST_READY_SUBSTITUTE_CREATE_STATE pairs with
     * MANIFEST_READY_STATE.
     */
    public abstract String statename_VALIDATED_SUBSTITUTE_CREATE_STATE();
    //
    // Script names
    //

    public abstract String statename_STAGED_SCRIPT();

    /**
     * Script names keep the statename_ prefix used by the states above, so they are told apart
     * only by the SCRIPT suffix.
     */
    public abstract String statename_SENT_SCRIPT();

    public abstract String statename_DELIVERY_SCRIPT();

    /**
     * The last script name; like the rest it is a String chosen by the implementation.
     */
    public abstract String statename_DELETED_SCRIPT();

}
