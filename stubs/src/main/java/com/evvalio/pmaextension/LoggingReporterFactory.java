/*
 * Stand-in for the customer extension's reporter (package com.evvalio.pmaextension), written from its callers in
 * this project.
 */
package com.evvalio.pmaextension;

import com.evvalio.pma.card.listener.SoftCardDeliveryPackageDeliveredEvent;
import com.evvalio.pma.card.partactions.CardRequest;
import com.evvalio.pma.card.stageddelivery.ResultOfStagedDelivery;
import com.evvalio.pma.consignment.accountdeletion.AccountDeletionConsignmentData;
import com.evvalio.pma.consignment.issuerconsignment.IssuerConsignmentData;
import com.evvalio.pma.consignment.uploadconsignment.UploadConsignmentData;
import com.evvalio.pma.extension.CustomerSpecificReporterFactory;

import java.sql.Date;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Writes every report as one log line: the name of the error (ERROR) or progress (INFO), the request's tracking id
 * for a request error, then what the caller hands in. A request error is also recorded on the request
 * (CardRequest.setErrorReport, with a code of its own), whose result message the request states read back; a
 * consignment report answers its line as its message. Each consignment error has its own code and each state its
 * own name.
 */
public class LoggingReporterFactory extends CustomerSpecificReporterFactory {

    private static final Logger log = Logger.getLogger(LoggingReporterFactory.class);

    private static String line(Level level, String head, Object... details) {
        String line = (details.length == 0) ? head : head + " " + Arrays.toString(details);
        log.log(level, line);
        return line;
    }

    private static void fail(CardRequest request, int code, String error, Object... details) {
        request.setErrorReport(code,
                line(Level.ERROR, error + " " + request.getCardRequestDetails().getTrackingId(), details));
    }

    private static String error(String name, Object... details) {
        return line(Level.ERROR, name, details);
    }

    private static String progress(String name, Object... details) {
        return line(Level.INFO, name, details);
    }

    private static String result(SoftCardDeliveryPackageDeliveredEvent event) {
        ResultOfStagedDelivery result = event.getStagedDeliveryResult();
        return result.getResultCode() + " " + result.getResultMessage();
    }

    public void reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(CardRequest r, SoftCardDeliveryPackageDeliveredEvent a) { fail(r, 1001, "REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR", result(a)); }
    public void reporterror_REQUEST_CARD_FAILED_ISSUE_AT_BUREAU(CardRequest r, SoftCardDeliveryPackageDeliveredEvent a) { fail(r, 1002, "REQUEST_CARD_FAILED_ISSUE_AT_BUREAU", result(a)); }
    public void reporterror_REQUEST_CARD_FAILED_ISSUE_CANCELLED(CardRequest r, SoftCardDeliveryPackageDeliveredEvent a) { fail(r, 1003, "REQUEST_CARD_FAILED_ISSUE_CANCELLED", result(a)); }
    public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_DELIVERYSERVICE_FAILED(CardRequest r, String a) { fail(r, 1004, "REQUEST_DELIVERYPACKAGE_DISPATCH_TO_DELIVERYSERVICE_FAILED", a); }
    public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_BUREAU_FAILED(CardRequest r, SoftCardDeliveryPackageDeliveredEvent a) { fail(r, 1005, "REQUEST_DELIVERYPACKAGE_DISPATCH_TO_BUREAU_FAILED", result(a)); }
    public void reporterror_REQUEST_DELIVERYPACKAGE_DISPATCH_TO_CARD_FAILED(CardRequest r, SoftCardDeliveryPackageDeliveredEvent a) { fail(r, 1006, "REQUEST_DELIVERYPACKAGE_DISPATCH_TO_CARD_FAILED", result(a)); }
    public void reporterror_REQUEST_PAN_ALREADY_EXISTS(CardRequest r, String a) { fail(r, 1007, "REQUEST_PAN_ALREADY_EXISTS", a); }
    public void reporterror_REQUEST_INVALID_VALIDITY_PERIOD(CardRequest r, Date a, Date b) { fail(r, 1008, "REQUEST_INVALID_VALIDITY_PERIOD", a, b); }
    public void reporterror_REQUEST_INSUFFICIENT_MEMORY_ON_CARD(CardRequest r, long a, long b) { fail(r, 1009, "REQUEST_INSUFFICIENT_MEMORY_ON_CARD", a, b); }
    public void reporterror_REQUEST_CARDACCOUNT_DOES_NOT_EXIST(CardRequest r, String a) { fail(r, 1010, "REQUEST_CARDACCOUNT_DOES_NOT_EXIST", a); }
    public void reporterror_REQUEST_HAS_NO_PRIMARYACCOUNT(CardRequest r) { fail(r, 1011, "REQUEST_HAS_NO_PRIMARYACCOUNT"); }
    public void reporterror_REQUEST_HAS_NO_CARDHOLDER_NAME(CardRequest r) { fail(r, 1012, "REQUEST_HAS_NO_CARDHOLDER_NAME"); }
    public void reporterror_REQUEST_HAS_NO_CARDACCOUNT(CardRequest r) { fail(r, 1013, "REQUEST_HAS_NO_CARDACCOUNT"); }
    public void reporterror_REQUEST_HAS_NO_PAN(CardRequest r) { fail(r, 1014, "REQUEST_HAS_NO_PAN"); }
    public void reporterror_REQUEST_HAS_NO_VALIDITY_PERIOD(CardRequest r) { fail(r, 1015, "REQUEST_HAS_NO_VALIDITY_PERIOD"); }
    public void reporterror_REQUEST_HAS_NO_PERSO_DATA_FOR_APPLICATION_SPECIFIED(CardRequest r, String a, String b, String c) { fail(r, 1016, "REQUEST_HAS_NO_PERSO_DATA_FOR_APPLICATION_SPECIFIED", a, b, c); }
    public void reporterror_REQUEST_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED(CardRequest r, String a, String b) { fail(r, 1017, "REQUEST_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED", a, b); }
    public void reporterror_REQUEST_PACKAGER_DATA_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(CardRequest r, String a, String b, String c) { fail(r, 1018, "REQUEST_PACKAGER_DATA_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED", a, b, c); }
    public void reporterror_REQUEST_APPLICATION_SPECIFIED_INCOMPATABLE_WITH_PLATFORM_SPECIFIED(CardRequest r, String a, String b, String c, String d) { fail(r, 1019, "REQUEST_APPLICATION_SPECIFIED_INCOMPATABLE_WITH_PLATFORM_SPECIFIED", a, b, c, d); }
    public void reporterror_REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED(CardRequest r, String a, String b) { fail(r, 1020, "REQUEST_BUSINESS_APPLICATION_DOES_NOT_EXIST_ON_PRODUCT_SPECIFIED", a, b); }
    public void reporterror_REQUEST_BUSINESS_APPLICATION_INVALID_VALIDITY_PERIOD(CardRequest r, String a, String b) { fail(r, 1021, "REQUEST_BUSINESS_APPLICATION_INVALID_VALIDITY_PERIOD", a, b); }
    public void reporterror_REQUEST_BUILDER_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED(CardRequest r, String a, String b) { fail(r, 1022, "REQUEST_BUILDER_DOES_NOT_EXIST_FOR_APPLICATION_SPECIFIED", a, b); }
    public void reporterror_REQUEST_CARDACCOUNT_HAS_NO_CARDMANIFEST(CardRequest r, String a) { fail(r, 1023, "REQUEST_CARDACCOUNT_HAS_NO_CARDMANIFEST", a); }
    public void reporterror_REQUEST_INVALID_IIN(CardRequest r) { fail(r, 1024, "REQUEST_INVALID_IIN"); }
    public void reporterror_REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN(CardRequest r) { fail(r, 1025, "REQUEST_PLASTIC_NUMBER_DOES_NOT_MATCH_IIN"); }
    public void reporterror_REQUEST_PRODUCT_DOES_NOT_EXIST(CardRequest r, String a, String b) { fail(r, 1026, "REQUEST_PRODUCT_DOES_NOT_EXIST", a, b); }
    public void reporterror_REQUEST_PRODUCT_HAS_INCOMPATABLE_STATUS(CardRequest r, String a, String b, String c) { fail(r, 1027, "REQUEST_PRODUCT_HAS_INCOMPATABLE_STATUS", a, b, c); }
    public void reporterror_REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE(CardRequest r, String a) { fail(r, 1028, "REQUEST_CARDPROFILE_NOT_FOUND_FOR_STOCK_REFERENCE", a); }
    public void reporterror_REQUEST_CARDHOLDER_EXISTS(CardRequest r, String a) { fail(r, 1029, "REQUEST_CARDHOLDER_EXISTS", a); }
    public void reporterror_REQUEST_CARDHOLDER_BIND(CardRequest r, String a) { fail(r, 1030, "REQUEST_CARDHOLDER_BIND", a); }
    public void reporterror_REQUEST_CARDHOLDER_UNBIND(CardRequest r, String a) { fail(r, 1031, "REQUEST_CARDHOLDER_UNBIND", a); }
    public void reporterror_REQUEST_CARDHOLDER_EMAIL_INVALID(CardRequest r, String a) { fail(r, 1032, "REQUEST_CARDHOLDER_EMAIL_INVALID", a); }
    public void reporterror_REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE(CardRequest r, String a, String b, String c, String d) { fail(r, 1033, "REQUEST_PRODUCT_UNSUITABLE_FOR_CARDPROFILE", a, b, c, d); }
    public void reporterror_REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE(CardRequest r, String a, String b) { fail(r, 1034, "REQUEST_PRODUCT_DOES_NOT_SUPPORT_CREATE_FROM_RENEW_OR_REPLACE", a, b); }
    public void reporterror_REQUEST_CARD_ID_ALREADY_EXISTS(CardRequest r, String a) { fail(r, 1035, "REQUEST_CARD_ID_ALREADY_EXISTS", a); }
    public void reporterror_REQUEST_CARD_ID_DOES_NOT_EXIST(CardRequest r, String a) { fail(r, 1036, "REQUEST_CARD_ID_DOES_NOT_EXIST", a); }
    public void reporterror_REQUEST_CARD_VALIDITY_EXPIRED(CardRequest r, Date a) { fail(r, 1037, "REQUEST_CARD_VALIDITY_EXPIRED", a); }
    public void reporterror_REQUEST_CARD_EXTENSIONS_ERROR(CardRequest r, String a) { fail(r, 1038, "REQUEST_CARD_EXTENSIONS_ERROR", a); }
    public void reporterror_REQUEST_CARD_STATUS_INVALID(CardRequest r, String a) { fail(r, 1039, "REQUEST_CARD_STATUS_INVALID", a); }
    public void reporterror_REQUEST_CARDACCOUNT_ALREADY_EXISTS(CardRequest r, String a) { fail(r, 1040, "REQUEST_CARDACCOUNT_ALREADY_EXISTS", a); }
    public void reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST(CardRequest r, String a) { fail(r, 1041, "REQUEST_CARDACCOUNT_LOCKED_BY_PENDING_REQUEST", a); }
    public void reporterror_REQUEST_CARDACCOUNT_LOCKED_BY_PROCESSING_REQUEST(CardRequest r, String a) { fail(r, 1042, "REQUEST_CARDACCOUNT_LOCKED_BY_PROCESSING_REQUEST", a); }
    public void reporterror_REQUEST_PRODUCT_PART_ERROR(CardRequest r, String a) { fail(r, 1043, "REQUEST_PRODUCT_PART_ERROR", a); }
    public void reporterror_REQUEST_PRODUCT_BUILDER_ERROR(CardRequest r, String a) { fail(r, 1044, "REQUEST_PRODUCT_BUILDER_ERROR", a); }
    public void reporterror_REQUEST_PRODUCT_DATAGATHERING_ERROR(CardRequest r, String a) { fail(r, 1045, "REQUEST_PRODUCT_DATAGATHERING_ERROR", a); }
    public void reporterror_REQUEST_PRODUCT_BUREAU_DATA_ERROR(CardRequest r, String a) { fail(r, 1046, "REQUEST_PRODUCT_BUREAU_DATA_ERROR", a); }
    public void reporterror_REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR(CardRequest r, String a) { fail(r, 1047, "REQUEST_CARD_FAILED_BY_AFFINA_OPERATOR", a); }
    public void reporterror_REQUEST_HAS_NO_PRODUCTION_DATA(CardRequest r, String a) { fail(r, 1048, "REQUEST_HAS_NO_PRODUCTION_DATA", a); }
    public void reporterror_REQUEST_HAS_NO_CARD_ID(CardRequest r) { fail(r, 1049, "REQUEST_HAS_NO_CARD_ID"); }
    public void reporterror_REQUEST_HAS_NO_STOCKREFERENCE(CardRequest r) { fail(r, 1050, "REQUEST_HAS_NO_STOCKREFERENCE"); }
    public void reporterror_REQUEST_BUREAU_DOES_NOT_EXIST(CardRequest r) { fail(r, 1051, "REQUEST_BUREAU_DOES_NOT_EXIST"); }
    public void reporterror_REQUEST_BUREAU_SCOPE_DOES_NOT_EXIST(CardRequest r) { fail(r, 1052, "REQUEST_BUREAU_SCOPE_DOES_NOT_EXIST"); }
    public void reporterror_REQUEST_PRODUCT_STOCKREFERENCE_MISMATCH(CardRequest r, String a) { fail(r, 1053, "REQUEST_PRODUCT_STOCKREFERENCE_MISMATCH", a); }
    public void reporterror_REQUEST_TRACKING_REFERENCE_DOES_NOT_EXIST(CardRequest r) { fail(r, 1054, "REQUEST_TRACKING_REFERENCE_DOES_NOT_EXIST"); }
    public void reporterror_REQUEST_CARD_PERSONALISATION_DATA_INVALID(CardRequest r, String a) { fail(r, 1055, "REQUEST_CARD_PERSONALISATION_DATA_INVALID", a); }

    public String reporterror_CONSIGNMENT_INVALID_REQUEST_TYPE(String a, String b) { return error("CONSIGNMENT_INVALID_REQUEST_TYPE", a, b); }
    public String reporterror_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE(String a, String b, String c, String d, String e) { return error("CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE", a, b, c, d, e); }
    public String reporterror_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST(String a, String b, String c) { return error("CONSIGNMENT_PRODUCT_DOES_NOT_EXIST", a, b, c); }
    public String reporterror_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE(String a, String b) { return error("CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE", a, b); }
    public String reporterror_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST(String a, String b, String c) { return error("CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST", a, b, c); }
    public String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD(String a, String b, String c) { return error("CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD", a, b, c); }
    public String reporterror_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST(String a, String b, String c) { return error("CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST", a, b, c); }
    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT(String a, String b) { return error("CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT", a, b); }
    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT(String a, String b) { return error("CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT", a, b); }
    public String reporterror_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE(String a, String b, String c) { return error("CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE", a, b, c); }
    public String reporterror_CONSIGNMENT_BUREAU_HAS_NO_PDK(String a, String b) { return error("CONSIGNMENT_BUREAU_HAS_NO_PDK", a, b); }
    public String reporterror_CONSIGNMENT_BUREAU_HAS_NO_DTK(String a, String b) { return error("CONSIGNMENT_BUREAU_HAS_NO_DTK", a, b); }
    public String reporterror_CONSIGNMENT_BUREAU_DOES_NOT_EXIST(String a, String b) { return error("CONSIGNMENT_BUREAU_DOES_NOT_EXIST", a, b); }
    public String reporterror_CONSIGNMENT_BUREAU_SCOPE_DOES_NOT_EXIST(String a, String b) { return error("CONSIGNMENT_BUREAU_SCOPE_DOES_NOT_EXIST", a, b); }
    public String reporterror_CONSIGNMENT_BUREAU_INVALID(String a, String b) { return error("CONSIGNMENT_BUREAU_INVALID", a, b); }
    public String reporterror_CONSIGNMENT_SCOPE_INVALID(String a, String b) { return error("CONSIGNMENT_SCOPE_INVALID", a, b); }
    public String reporterror_CONSIGNMENT_FILE_INVALID_FORMAT(String a, String b) { return error("CONSIGNMENT_FILE_INVALID_FORMAT", a, b); }
    public String reporterror_CONSIGNMENT_FILE_INVALID_RECORDCOUNT(String a, int b, int c) { return error("CONSIGNMENT_FILE_INVALID_RECORDCOUNT", a, b, c); }
    public String reporterror_CONSIGNMENT_FILE_NOT_FOUND(String a) { return error("CONSIGNMENT_FILE_NOT_FOUND", a); }
    public String reporterror_CONSIGNMENT_FILE_FAILED_TO_OPEN(String a, String b) { return error("CONSIGNMENT_FILE_FAILED_TO_OPEN", a, b); }
    public String reporterror_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED(String a, String b) { return error("CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED", a, b); }
    public String reporterror_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS(String a, String b) { return error("CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS", a, b); }
    public String reporterror_CONSIGNMENT_EXTERNAL_TRACKING_REFERENCE_ALREADY_EXISTS(String a, String b) { return error("CONSIGNMENT_EXTERNAL_TRACKING_REFERENCE_ALREADY_EXISTS", a, b); }
    public String reporterror_CONSIGNMENT_TRACKING_REFERENCE_DOES_NOT_EXIST(String a) { return error("CONSIGNMENT_TRACKING_REFERENCE_DOES_NOT_EXIST", a); }
    public String reporterror_CONSIGNMENT_ISSUING_SYSTEM_DOES_NOT_EXIST(String a) { return error("CONSIGNMENT_ISSUING_SYSTEM_DOES_NOT_EXIST", a); }
    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU(String a, String b, String c) { return error("CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU", a, b, c); }
    public String reporterror_CONSIGNMENT_PRODUCT_STOCKREFERENCE_MISMATCH(String a, String b, String c) { return error("CONSIGNMENT_PRODUCT_STOCKREFERENCE_MISMATCH", a, b, c); }
    public String reporterror_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED(String a, String b) { return error("CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED", a, b); }
    public String reporterror_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED(String a, String b) { return error("CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED", a, b); }
    public String reporterror_CONSIGNMENT_REQUEST_PRIMARY_ACCOUNT_AND_CARD_ACCOUNT_NOT_PROVIDED_TOGETHER(boolean a, boolean b) { return error("CONSIGNMENT_REQUEST_PRIMARY_ACCOUNT_AND_CARD_ACCOUNT_NOT_PROVIDED_TOGETHER", a, b); }
    public String reporterror_CONSIGNMENT_REQUEST_PREVIOUS_TEXTUAL_AND_CARD_OR_PRIMARY_ACCOUNT_PRESENT(boolean a, boolean b) { return error("CONSIGNMENT_REQUEST_PREVIOUS_TEXTUAL_AND_CARD_OR_PRIMARY_ACCOUNT_PRESENT", a, b); }
    public String reporterror_CONSIGNMENT_REQUEST_NO_PRIMARY_OR_CARD_ACCOUNT_NOR_PREVIOUS_TEXTUAL_PRESENT() { return error("CONSIGNMENT_REQUEST_NO_PRIMARY_OR_CARD_ACCOUNT_NOR_PREVIOUS_TEXTUAL_PRESENT"); }
    public String reporterror_CONSIGNMENT_BUSINESS_PRODUCT_DOES_NOT_EXIST(String a, String b) { return error("CONSIGNMENT_BUSINESS_PRODUCT_DOES_NOT_EXIST", a, b); }
    public String reporterror_CONSIGNMENT_PRODUCT_NOT_IN_VALIDITY_PERIOD(String a, String b, String c) { return error("CONSIGNMENT_PRODUCT_NOT_IN_VALIDITY_PERIOD", a, b, c); }

    public int errorcode_CONSIGNMENT_PRODUCT_NOT_COMPATABLE_WITH_CARDPROFILE() { return 2001; }
    public int errorcode_CONSIGNMENT_PRODUCT_DOES_NOT_EXIST() { return 2002; }
    public int errorcode_CONSIGNMENT_CARDPROFILE_NOT_FOUND_FOR_WITH_STOCKREFERENCE() { return 2003; }
    public int errorcode_CONSIGNMENT_CARDPROFILE_DOES_NOT_EXIST() { return 2004; }
    public int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_NOT_IN_VALIDITY_PERIOD() { return 2005; }
    public int errorcode_CONSIGNMENT_BUSINESS_APPLICATION_BUILDER_DOES_NOT_EXIST() { return 2006; }
    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_SPECIFIED_PRODUCT() { return 2007; }
    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_PRODUCTION_PRODUCT() { return 2008; }
    public int errorcode_CONSIGNMENT_DATACONTEXT_NOT_FOUND_IN_SCOPE() { return 2009; }
    public int errorcode_CONSIGNMENT_BUREAU_HAS_NO_PDK() { return 2010; }
    public int errorcode_CONSIGNMENT_BUREAU_HAS_NO_DTK() { return 2011; }
    public int errorcode_CONSIGNMENT_BUREAU_DOES_NOT_EXIST() { return 2012; }
    public int errorcode_CONSIGNMENT_BUREAU_INVALID() { return 2013; }
    public int errorcode_CONSIGNMENT_SCOPE_INVALID() { return 2014; }
    public int errorcode_CONSIGNMENT_FILE_INVALID_FORMAT() { return 2015; }
    public int errorcode_CONSIGNMENT_FILE_INVALID_RECORDCOUNT() { return 2016; }
    public int errorcode_CONSIGNMENT_FILE_NOT_FOUND() { return 2017; }
    public int errorcode_CONSIGNMENT_FILE_FAILED_TO_OPEN() { return 2018; }
    public int errorcode_CONSIGNMENT_TRACKING_REFERENCE_DUPLICATED() { return 2019; }
    public int errorcode_CONSIGNMENT_TRACKING_REFERENCE_ALREADY_EXISTS() { return 2020; }
    public int errorcode_CONSIGNMENT_TRACKING_REFERENCE_DOES_NOT_EXIST() { return 2021; }
    public int errorcode_CONSIGNMENT_ISSUING_SYSTEM_DOES_NOT_EXIST() { return 2022; }
    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_HAS_NO_STOCKREFERENCE_FOR_BUREAU() { return 2023; }
    public int errorcode_CONSIGNMENT_PRODUCT_STOCKREFERENCE_MISMATCH() { return 2024; }
    public int errorcode_CONSIGNMENT_PACKAGER_DOES_NOT_EXIST_FOR_PLATFORM_SPECIFIED() { return 2025; }
    public int errorcode_CONSIGNMENT_CARDBROKER_DOES_NOT_EXIST_FOR_CARDPROFILE_SPECIFIED() { return 2026; }
    public int errorcode_CONSIGNMENT_INVALID_REQUEST_TYPE() { return 2027; }
    public int errorcode_CONSIGNMENT_BUSINESS_PRODUCT_DOES_NOT_EXIST() { return 2028; }
    public int errorcode_CONSIGNMENT_PRODUCT_NOT_IN_VALIDITY_PERIOD() { return 2029; }

    public String reportprogress_CONSIGNMENT_VALIDATION_SUCCESS(String a, String b, IssuerConsignmentData c, int d) { return progress("CONSIGNMENT_VALIDATION_SUCCESS", a, b, c, d); }
    public String reportprogress_CONSIGNMENT_VALIDATION_FAILED(String a, String b, IssuerConsignmentData c, String d, int e) { return progress("CONSIGNMENT_VALIDATION_FAILED", a, b, c, d, e); }
    public String reportprogress_CONSIGNMENT_DELIVERED_TO_SDS(String a, String b, IssuerConsignmentData c, int d, int e, int f, int g) { return progress("CONSIGNMENT_DELIVERED_TO_SDS", a, b, c, d, e, f, g); }
    public String reportprogress_CONSIGNMENT_PROCESSING_COMPLETE(String a, String b, IssuerConsignmentData c, int d, int e, int f, int g, int h, int i) { return progress("CONSIGNMENT_PROCESSING_COMPLETE", a, b, c, d, e, f, g, h, i); }
    public String reportprogress_UPLOAD_CONSIGNMENT_VALIDATION_SUCCESS(String a, UploadConsignmentData b, int c) { return progress("UPLOAD_CONSIGNMENT_VALIDATION_SUCCESS", a, b, c); }
    public String reportprogress_UPLOAD_CONSIGNMENT_VALIDATION_FAILED(String a, UploadConsignmentData b, String c, int d) { return progress("UPLOAD_CONSIGNMENT_VALIDATION_FAILED", a, b, c, d); }
    public String reportprogress_UPLOAD_CONSIGNMENT_PROCESSING_COMPLETE(String a, UploadConsignmentData b, int c, int d, int e) { return progress("UPLOAD_CONSIGNMENT_PROCESSING_COMPLETE", a, b, c, d, e); }
    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_SUCCESS(String a, AccountDeletionConsignmentData b, int c) { return progress("ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_SUCCESS", a, b, c); }
    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_FAILED(String a, AccountDeletionConsignmentData b, String c, int d) { return progress("ACCOUNT_DELETION_CONSIGNMENT_VALIDATION_FAILED", a, b, c, d); }
    public String reportprogress_ACCOUNT_DELETION_CONSIGNMENT_PROCESSING_COMPLETE(String a, AccountDeletionConsignmentData b, int c, int d, int e) { return progress("ACCOUNT_DELETION_CONSIGNMENT_PROCESSING_COMPLETE", a, b, c, d, e); }

    public String statename_START_STATE() { return "START_STATE"; }
    public String statename_CREATED_STATE() { return "CREATED_STATE"; }
    public String statename_VALIDATED_STATE() { return "VALIDATED_STATE"; }
    public String statename_MANIFEST_READY_STATE() { return "MANIFEST_READY_STATE"; }
    public String statename_MANIFEST_READY_SUBSTITUTE_CREATE_STATE() { return "MANIFEST_READY_SUBSTITUTE_CREATE_STATE"; }
    public String statename_MANIFEST_READY_FAILED_STATE() { return "MANIFEST_READY_FAILED_STATE"; }
    public String statename_MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE() { return "MANIFEST_READY_SUBSTITUTE_CREATE_FAILED_STATE"; }
    public String statename_GATHERING_DATA_STATE() { return "GATHERING_DATA_STATE"; }
    public String statename_GATHERED_DATA_STATE() { return "GATHERED_DATA_STATE"; }
    public String statename_ASYNCH_GATHERED_DATA_STATE() { return "ASYNCH_GATHERED_DATA_STATE"; }
    public String statename_DELIVERY_PACKAGE_READY_STATE() { return "DELIVERY_PACKAGE_READY_STATE"; }
    public String statename_SENT_DELIVERY_PACKAGE_TO_SDS_STATE() { return "SENT_DELIVERY_PACKAGE_TO_SDS_STATE"; }
    public String statename_DELIVERY_PACKAGE_STORED_IN_SDS_STATE_STATE() { return "DELIVERY_PACKAGE_STORED_IN_SDS_STATE_STATE"; }
    public String statename_AWAITING_DELIVERY_TO_CARD_STATE() { return "AWAITING_DELIVERY_TO_CARD_STATE"; }
    public String statename_SDS_RETURN_NOTIFICATION_RECIEVED_STATE() { return "SDS_RETURN_NOTIFICATION_RECIEVED_STATE"; }
    public String statename_SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE() { return "SDS_RETURN_NOTIFICATION_PROCESSING_FAILED_STATE"; }
    public String statename_DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE() { return "DELIVERY_PACKAGE_DELIVERY_FAILED_IN_SDS_STATE"; }
    public String statename_DELIVERY_PACKAGE_EMPTY_STATE() { return "DELIVERY_PACKAGE_EMPTY_STATE"; }
    public String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE() { return "DELIVERY_PACKAGE_DELIVERED_TO_CARD_SUCCESS_STATE"; }
    public String statename_DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE() { return "DELIVERY_PACKAGE_DELIVERED_TO_CARD_FAILED_STATE"; }
    public String statename_SUCCESS_END_STATE() { return "SUCCESS_END_STATE"; }
    public String statename_FAILED_END_STATE() { return "FAILED_END_STATE"; }
    public String statename_FAILED_UNRECOVERABLE_END_STATE() { return "FAILED_UNRECOVERABLE_END_STATE"; }
    public String statename_GATHERING_DATA_FAILED_STATE() { return "GATHERING_DATA_FAILED_STATE"; }
    public String statename_DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE() { return "DELIVERY_PACKAGE_PRODUCTION_FAILED_STATE"; }
    public String statename_DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE() { return "DELIVERY_PACKAGE_DISPATCHING_FAILED_STATE"; }
    public String statename_VALIDATED_SUBSTITUTE_CREATE_STATE() { return "VALIDATED_SUBSTITUTE_CREATE_STATE"; }
    public String statename_STAGED_SCRIPT() { return "STAGED_SCRIPT"; }
    public String statename_SENT_SCRIPT() { return "SENT_SCRIPT"; }
    public String statename_DELIVERY_SCRIPT() { return "DELIVERY_SCRIPT"; }
    public String statename_DELETED_SCRIPT() { return "DELETED_SCRIPT"; }
}
