/*
 * Gathers the string constants used as key names and values for request data, such as request
 * types, card, cardholder and product fields, result indicators and certificate items. It also
 * holds Java class names for value types and two static checks that test a raw value before it is
 * used. dataStoreelementMap marks a fixed set of nine key names. The private constructor means the
 * class is used only through its static members.
 */
package com.evvalio.pma.request.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataItem
{
    public final static String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";

    public final static String REQUESTID_CREATE = "CREATE";
    public final static String REQUESTID_RENEW = "RENEW";
    public final static String REQUESTID_REPLACE = "REPLACE";
    public final static String REQUESTID_UPDATE = "UPDATE";
    public final static String REQUESTID_UPLOAD = "UPLOAD";
    public final static String REQUESTID_EMVSCRIPT = "EMV_SCRIPT_UPDATE";

    public final static String UPDATEISIN = "UPDATEISIN";

    public final static String ISIN = "ISIN";
    public final static String KEYTYPE = "KeyType";
    public final static String BETLA = "BETLA";
    public final static String UISIN = "UISIN";
    public final static String initialisationDate = "initialisationDate";

    public final static String certFromDate = "CertificateFromDate";
    public final static String certToDate = "CertificateToDate";
    public final static String instance = "Instance";

    /**
     * An identity map: each of the nine names put in the static block maps to itself, so a
     * non-null get or a true containsKey shows that a key is one of these data store elements. For
     * example, get("ISIN") returns "ISIN", while get("PIN") returns null. The map is filled once,
     * when the class is loaded.
     */
    public final static Map<String, String> dataStoreelementMap =
            new HashMap<String, String>();
    static
    {
        dataStoreelementMap.put(UPDATEISIN, UPDATEISIN);
        // DataItem.ISIN is the same constant as ISIN; the qualified form changes nothing.
        dataStoreelementMap.put(DataItem.ISIN, DataItem.ISIN);
        dataStoreelementMap.put(KEYTYPE, KEYTYPE);
        dataStoreelementMap.put(BETLA, BETLA);
        dataStoreelementMap.put(UISIN, UISIN);
        dataStoreelementMap.put(initialisationDate, initialisationDate);
        dataStoreelementMap.put(certFromDate, certFromDate);
        dataStoreelementMap.put(certToDate, certToDate);
        dataStoreelementMap.put(instance, instance);
    }

    /**
     * These values are fully qualified class names, in the form returned by Class.getName() for
     * String, Vector and java.sql.Date.
     */
    public final static String STRING = "java.lang.String";
    /**
     * Its value equals STRING, so any comparison of type names treats HEXSTRING and STRING as the
     * same type.
     */
    public final static String HEXSTRING =
            "java.lang.String"; // Interpreted as a string.
    public final static String VECTOR = "java.util.Vector";
    public final static String SQLDATE = "java.sql.Date";

    public final static String SDS_SOURCE_ID =
            "SDS_SOURCE_ID";
    public final static String SDS_STOCK_REFERENCE =
            "SDS_STOCK_REFERENCE";
    public final static String SDS_AMI_PRODUCT =
            "SDS_AMI_PRODUCT";

    public final static String ISSUER_ID = "ISSUER_ID";
    public final static String STOCK_REFERENCE_ID = "STOCK_REFERENCE_ID";
    public final static String DESTINATION_STOCK_REFERENCE_ID =
            "DESTINATION_STOCK_REFERENCE_ID";
    public final static String BUSINESS_PRODUCT_ID = "BUSINESS_PRODUCT_ID";
    public final static String SOURCEID = "SOURCEID";
    public final static String DESTINATIONID = "DESTINATIONID";
    public final static String FORCED = "FORCED";

    public final static String SUCCESS_INDICATOR = "SUCCESS_INDICATOR";
    public final static String SUCCESS = "SUCCESS";
    public final static String FAIL = "FAIL";

    public final static String RESULT_MESSAGE =
            "RESULT_MESSAGE"; // Error/warning message
    public final static String RESULT_MAJOR_CODE =
            "RESULT_MAJOR_CODE";
    public final static String RESULT_MINOR_CODE =
    "RESULT_MINOR_CODE";

    public final static String PIN = "PIN";
    public final static String PUK = "PUK";

    public final static String DELIVERYPACKAGE_EXPIRATION =
            "DELIVERYPACKAGE_EXPIRATION";

    public final static String STAGED_DELIVERY_RESULT =
            "STAGED_DELIVERY_RESULT";

    public final static String NOTIFICATION_EMAIL = "NOTIFICATION_EMAIL";
    public final static String TRACKINGID = "TRACKINGID";

    public final static String UNKNOWN = "UNKNOWN";

    public final static String PRIMARYACCOUNTCARDHOLDERID =
            "PRIMARYACCOUNTCARDHOLDERID";

    public final static String CARDACCOUNTCARDHOLDERID =
            "CARDACCOUNTCARDHOLDERID";

    public final static String CARDHOLDERID = "CARDHOLDERID";

    public final static String CARDHOLDERNAME = "CARDHOLDERNAME";

    public final static String CARDHOLDEREMAIL = "CARDHOLDEREMAIL";

    public final static String CUSTOMERPROFILEID = "CUSTOMERPROFILEID";

    public final static String PRIMARYACCOUNTNUMBER = "PRIMARYACCOUNTNUMBER";

    public final static String CARDACCOUNTNUMBER = "CARDACCOUNTNUMBER";

    public final static String CARDID = "CARDID";

    public final static String DATECREATED = "DATECREATED";

    public final static String CARDVALIDFROM = "CARDVALIDFROM";

    public final static String CARDVALIDTO = "CARDVALIDTO";

    public final static String EMBOSSEDNAME = "EMBOSSEDNAME";

    public final static String STATETRANSITION = "STATETRANSITION";

    public final static String PRODUCTLOADSTATUS = "PRODUCTLOADSTATUS";

    public final static String AMEXPRODUCT = "AMEXPRODUCT";

    public final static String PLASTICNUMBER = "PLASTICNUMBER";

    public final static String EMBOSSEDMONTHTO = "EMBOSSEDMONTHTO";

    public final static String EMBOSSEDYEARTO = "EMBOSSEDYEARTO";

    public final static String EMBOSSEDMONTHFROM = "EMBOSSEDMONTHFROM";

    public final static String EMBOSSEDYEARFROM = "EMBOSSEDYEARFROM";

    public final static String EMBOSSEDVALIDFROM_MMYY =
            "EMBOSSEDVALIDFROM_MMMYY";

    public final static String EMBOSSEDVALIDTO_MMYY = "EMBOSSEDVALIDTO_MMMYY";

    /***************************************************************************
 *
 *       ProductDetails
 *
 **************************************************************************/
    public final static String PRODUCTID = "PRODUCTID";
    public final static String PRODUCTVERSION = "PRODUCTVERSION";
    public final static String PRODUCTNAME = "PRODUCTNAME";
    public final static String PRODUCTIONSTATUS = "PRODUCTIONSTATUS";

    public final static String PRODUCTPARTDATA = " PRODUCTPARTDATA";
    public final static String MCDID = "MCDID";
    public final static String MCDNUMBER = "MCDNUMBER";

    public final static String MCDTKCERTIFICATE = "MCDTKCERTIFICATE";
    public final static String TRUNCATEDMCDTKCERTIFICATE =
            "TRUNCATEDMCDTKCERTIFICATE";
    /**
     * Unlike most keys here, the value ("MCDPKCert") differs from the constant's name, so code
     * that matches on the literal key must use this value.
     */
    public final static String MCDTKCERTIFICATETOVERIFY = "MCDPKCert";

    public final static String DAPKEY = "DAPKEY";
    public final static String KEKKEY = "KEKKEY";
    public final static String DAPKEY_CHECK = "DAPKEY_CHECK";
    public final static String DAPVALUE = "DAPVALUE";
    
    public final static String CERTIFICATE_AUTHORITY = "CERTIFICATE_AUTHORITY";
    
    /**
     * Returns true only for a String of length one or more. null, the empty string "" and values
     * that are not Strings, such as Integer 5, all give false. Only the length is checked, so a
     * blank " " gives true.
     */
    static public boolean isNonNullString(Object value)
    {
        boolean isok = true;

        if (value == null)
        {
            isok = false;
        }
        else
        {
            if (value instanceof String)
            {
                String str = (String)value;

                if (str.length() == 0)
                {
                    isok = false;
                }
            }
            else
            {
                isok = false;
            }
        }

        return isok;
    }

    /**
     * Returns true for any java.util.Date instance, including subclasses such as java.sql.Date and
     * java.sql.Timestamp. null and any other type give false; the date's value itself is not
     * checked.
     */
    static public boolean isNonNullDate(Object value)
    {
        boolean isok = true;

        if (value == null)
        {
            isok = false;
        }
        else
        {
            if (!(value instanceof Date))
            {
                isok = false;
            }
        }

        return isok;
    }

    private DataItem()
    {
    }
}
