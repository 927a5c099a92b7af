/*
 * Declares the text and error codes that consignment processing reports. reporterror_ methods
 * return a message for one validation or file failure, and reportprogress_ methods return a
 * summary at a stage of a consignment's life. errorcode_ methods return the int code for a
 * failure, and they pair with reporterror_ methods that share the same suffix. Each constant-style
 * method name stands for one outcome, so adding a new outcome means adding a method here and
 * implementing it in every reporter.
 */
package com.evvalio.pma.consignment;

import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;

public interface ConsignmentReporter  {

    /**
     * Most reporterror_ methods take the consignment name and the source reference of the
     * offending record first, then the specific item that failed, such as a product or card
     * profile name.
     */
    public String reporterror_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE( 
                    String name, String sourceReference, String businessProductName, String cardProfileName, String compatibleConstraints );

    public String reporterror_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST( 
                    String name, String sourceReference, String businessProductName );

    /**
     * Unlike CARDPROFILE_DOES_NOT_EXIST, this takes no card profile name, only the name and the
     * source reference.
     */
    public String reporterror_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST( 
                    String name, String sourceReference, String cardProfileName );

    public String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD( 
                    String name, String sourceReference, String applicationName );

    public String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST( 
                    String name, String sourceReference, String applicationName );

    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_DOES_NOT_EXIST( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT( 
                    String name, String sourceReference );

    /**
     * The bureau name is passed so that the message can say which bureau lacked a stock reference
     * for the business product.
     */
    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU( 
                    String name, String sourceReference, String bureauName );

    public String reporterror_CONSIGNMENT_PRODUCT_NOT_IN_VALIDITY_PERIOD( 
                    String name, String sourceReference, String productName );

    /**
     * Here the extra argument is the variable that was looked up in the scope and not found.
     */
    public String reporterror_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE( 
                    String name, String sourceReference, String variable );

    public String reporterror_CONSIGNMENT_BUREAU_HAS_NO_PDK( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_BUREAU_HAS_NO_DTK( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_BUREAU_DOES_NOT_EXIST( 
                    String name, String sourceReference );

    /**
     * No errorcode_ method in this interface shares this suffix, so this failure has message text
     * but no code from here.
     */
    public String reporterror_CONSIGNMENT_BUREAU_SCOPE_DOES_NOT_EXIST( 
                    String name, String sourceReference );

    public String reporterror_CONSIGNMENT_BUREAU_INVALID( 
                    String name, String sourceReference );

    /**
     * Takes the name and a variable but no source reference, unlike the bureau and product
     * failures above it.
     */
    public String reporterror_CONSIGNMENT_SCOPE_INVALID( 
                    String name, String variable );

    /**
     * File-level failures take the request source id in place of a consignment name, because they
     * are raised about the incoming file rather than one record.
     */
    public String reporterror_CONSIGNMENT_FILE_INVALID_FORMAT( 
                    String requestSourceId, String reason );

    /**
     * Receives both record counts, for example expected 100 and actual 98, so the message can show
     * the difference.
     */
    public String reporterror_CONSIGNMENT_FILE_INVALID_RECORDCOUNT( 
                    String requestSourceId, int expected, int actual );

    public String reporterror_CONSIGNMENT_FILE_NOT_FOUND( 
                    String requestSourceId );

    public String reporterror_CONSIGNMENT_FILE_FAILED_TO_OPEN( 
                    String name, String reason );

    /**
     * DUPLICATED and ALREADY_EXISTS both take the tracking reference; the two are kept as separate
     * methods with separate error codes.
     */
    public String reporterror_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED( 
                    String name, String reference );

    public String reporterror_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS( 
                    String name, String reference );

    public String reporterror_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED( 
                    String name, String platform );

    public String reporterror_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED( 
                    String name, String platform );

    /**
     * The three request-level checks take presence flags, or nothing at all, instead of a name and
     * reference, and none of them has an errorcode_ counterpart here.
     */
    public String reporterror_CONSIGNMENT_REQUEST_PRIMARY_ACCOUNT_AND_CARD_ACCOUNT_NOT_PROVIDED_TOGETHER( boolean primaryAccount, boolean cardAccount);
    
    public String reporterror_CONSIGNMENT_REQUEST_PREVIOUS_TEXTUAL_AND_CARD_OR_PRIMARY_ACCOUNT_PRESENT( boolean previousTextual, boolean cardPrimary);
    
    public String reporterror_CONSIGNMENT_REQUEST_NO_PRIMARY_OR_CARD_ACCOUNT_NOR_PREVIOUS_TEXTUAL_PRESENT();

    /**
     * Issuer consignment progress reports take the source filename and IssuerConsignmentData,
     * along with the request count.
     */
    public String reportprogress_CONSIGNMENT_VALIDATION_SUCCESS( 
                    String name, 
                    String sourceFilename,
                    IssuerConsignmentData data,
                    int numberOfRequests );

    /**
     * The failure variant adds a reason string before the request count; the upload and account
     * deletion variants below follow the same pattern.
     */
    public String reportprogress_CONSIGNMENT_VALIDATION_FAILED( 
                    String name, 
                    String sourceFilename,
                    IssuerConsignmentData data,
                    String reason,
                    int numberOfRequests );

    /**
     * Besides the total, this takes separate successful, flagged and failed request counts, so the
     * summary can break the total down.
     */
    public String reportprogress_CONSIGNMENT_DELIVERED_TO_SDS( 
                    String name, 
                    String sourceFilename,
                    IssuerConsignmentData data,
                    int numberOfRequests,
                    int numberOfSuccessfulRequests,
                    int numberOfFlaggedRequests,
                    int numberOfFailedRequests );

    /**
     * The issuer completion summary splits provider outcomes into five counts, while the upload
     * and account deletion variants pass only a successful and an unsuccessful count.
     */
    public String reportprogress_CONSIGNMENT_PROCESSING_COMPLETE( 
                    String name, 
                    String sourceFilename,
                    IssuerConsignmentData data,
                    int numberOfRequests,
                    int numberOfSuccesfulProviderRequests,
                    int numberOfUnRecoverableProviderErrors,
                    int numberOfRecoverableProviderErrors,
                    int numberOfSenderErrors,
                    int numberOfNotProgressableProviderRequests );

    /**
     * The upload and account deletion reports take no source filename, only the name, their own
     * data type and the counts.
     */
    public String reportprogress_UPLOAD_CONSIGNMENT_VALIDATION_SUCCESS( 
                    String name, 
                    UploadConsignmentData data,
                    int numberOfRequests );

    public String reportprogress_UPLOAD_CONSIGNMENT_VALIDATION_FAILED( 
                    String name, 
                    UploadConsignmentData data,
                    String reason,
                    int numberOfRequests );

    public String reportprogress_UPLOAD_CONSIGNMENT_PROCESSING_COMPLETE( 
                    String name, 
                    UploadConsignmentData data,
                    int numberOfRequests,
                    int numberOfSuccesfulProviderRequests,
                    int numberOfUnSuccesfulProviderRequests );

    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_SUCCESS( 
                    String name, 
                    AccountDeletionConsignmentData data,
                    int numberOfRequests );

    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_FAILED( 
                    String name, 
                    AccountDeletionConsignmentData data,
                    String reason,
                    int numberOfRequests );

    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_PROCESSING_COMPLETE( 
                    String name, 
                    AccountDeletionConsignmentData data,
                    int numberOfRequests,
                    int numberOfSuccesfulProviderRequests,
                    int numberOfUnSuccesfulProviderRequests );

    /**
     * Error code getters return int codes that the consignment code can record alongside the text
     * from the matching reporterror_ method.
     */
    public int errorcode_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE();

    public int errorcode_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST();

    public int errorcode_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE();

    public int errorcode_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST();

    public int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD();

    public int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST();

    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT();

    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT();

    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_DOES_NOT_EXIST();

    public int errorcode_CONSIGNMENT_PRODUCT_NOT_IN_VALIDITY_PERIOD();

    public int errorcode_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE();

    public int errorcode_CONSIGNMENT_BUREAU_HAS_NO_PDK();

    public int errorcode_CONSIGNMENT_BUREAU_HAS_NO_DTK();

    public int errorcode_CONSIGNMENT_BUREAU_DOES_NOT_EXIST();

    public int errorcode_CONSIGNMENT_BUREAU_INVALID();

    public int errorcode_CONSIGNMENT_SCOPE_INVALID();

    public int errorcode_CONSIGNMENT_FILE_INVALID_FORMAT();

    public int errorcode_CONSIGNMENT_FILE_INVALID_RECORDCOUNT();

    public int errorcode_CONSIGNMENT_FILE_NOT_FOUND();

    public int errorcode_CONSIGNMENT_FILE_FAILED_TO_OPEN();

    public int errorcode_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED();

    public int errorcode_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS();
    
    /**
     * This code pairs with
     * reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU, which is declared
     * earlier among the business product failures.
     */
    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU();
    
    public int errorcode_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED();
    
    public int errorcode_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED();

}
