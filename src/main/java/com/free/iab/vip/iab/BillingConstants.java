/*
 * Maps integer billing codes to two kinds of text and reads a code out of a Bundle or Intent extra
 * named RESPONSE_CODE. Codes 0 to 8 and the local codes from -1000 down to -1015 share one
 * numbering. getResponseMessage gives a short label that ends in the code. getUserMessage gives
 * advice text for users. Each lookup has its own map built once in a static block, and each falls
 * back to fixed text for codes its map lacks, so neither returns null.
 */
package com.free.iab.vip.iab;

import android.content.Intent;
import android.os.Bundle;

import lib.vpn.base.util.Logger;

import java.util.HashMap;

public class BillingConstants {
    /**
     * RESULT_OK, RESULT_USER_CANCELED and RESULT_SERVICE_UNAVAILABLE equal CODE_OK,
     * CODE_USER_CANCELED and CODE_SERVICE_UNAVAILABLE, so either name hits the same map entries.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;

    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";

    /**
     * Key read by both getResponseCode methods; the other key strings name further extras of the
     * same bundles.
     */
    public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
    public static final String DETAILS_LIST_KEY = "DETAILS_LIST";

    public static final String BUY_INTENT_KEY = "BUY_INTENT";

    public static final String INAPP_PURCHASE_DATA_KEY = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE_KEY = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_ITEM_LIST_KEY = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST_KEY = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST_KEY = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN_KEY = "INAPP_CONTINUATION_TOKEN";

    public static final String ITEM_ID_LIST_KEY = "ITEM_ID_LIST";

    public static final int CODE_OK = 0;
    public static final int CODE_USER_CANCELED = 1;
    public static final int CODE_SERVICE_UNAVAILABLE = 2;
    public static final int CODE_BILLING_UNAVAILABLE = 3;
    public static final int CODE_ITEM_UNAVAILABLE = 4;
    public static final int CODE_DEVELOPER_ERROR = 5;
    public static final int CODE_ERROR = 6;
    public static final int CODE_ITEM_ALREADY_OWNED = 7;
    public static final int CODE_ITEM_NOT_OWNED = 8;

    /**
     * Local codes step down by one from -1000 to -1015, below the 0 to 8 range, so the two groups
     * never share a map key.
     */
    public static final int CODE_UNSPECIFIED_ERROR = -1000;
    public static final int CODE_SERVICE_INIT_FAILED = -1001;
    public static final int CODE_BAD_RESPONSE = -1002;
    public static final int CODE_VERIFICATION_FAILED = -1003;
    public static final int CODE_SEND_INTENT_FAILED = -1004;
    public static final int CODE_PURCHASE_CANCELED = -1005;
    public static final int CODE_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int CODE_MISSING_TOKEN = -1007;
    public static final int CODE_UNKNOWN_ERROR_NEG = -1008;
    public static final int CODE_SUBSCRIPTIONS_UNAVAILABLE = -1009;
    public static final int CODE_INVALID_CONSUMPTION = -1010;
    public static final int CODE_SUBSCRIPTIONS_UPDATE_UNAVAILABLE = -1011;
    public static final int CODE_SERVICE_UNAVAILABLE_NEG = -1012;
    public static final int CODE_IAB_DEVELOPER_ERROR = -1013;
    public static final int CODE_SERVICE_UNAVAILABLE_PLAY = -1014;
    public static final int CODE_ERROR_NEG = -1015;

    /**
     * Each label is text, a colon and the code itself, e.g. CODE_BAD_RESPONSE maps to "Bad
     * Response:-1002".
     */
    private static HashMap<Integer, String> RESPONSE_MESSAGES = new HashMap<>();

    static {
        RESPONSE_MESSAGES.put(RESULT_OK, "OK:" + RESULT_OK);
        RESPONSE_MESSAGES.put(RESULT_USER_CANCELED, "User Cancelled:" + RESULT_USER_CANCELED);
        RESPONSE_MESSAGES.put(RESULT_SERVICE_UNAVAILABLE, "Service Unavailable:" + RESULT_SERVICE_UNAVAILABLE);
        RESPONSE_MESSAGES.put(CODE_BILLING_UNAVAILABLE, "Billing Unavailable:" + CODE_BILLING_UNAVAILABLE);
        RESPONSE_MESSAGES.put(CODE_ITEM_UNAVAILABLE, "Item Unavailable:" + CODE_ITEM_UNAVAILABLE);
        RESPONSE_MESSAGES.put(CODE_DEVELOPER_ERROR, "Developer Error:" + CODE_DEVELOPER_ERROR);
        RESPONSE_MESSAGES.put(CODE_ERROR, "Unknown Error:" + CODE_ERROR);
        RESPONSE_MESSAGES.put(CODE_ITEM_ALREADY_OWNED, "Item Already Owned:" + CODE_ITEM_ALREADY_OWNED);
        RESPONSE_MESSAGES.put(CODE_ITEM_NOT_OWNED, "Item Not Owned:" + CODE_ITEM_NOT_OWNED);

        RESPONSE_MESSAGES.put(CODE_SERVICE_INIT_FAILED, "Service Initialization Failed:" + CODE_SERVICE_INIT_FAILED);
        RESPONSE_MESSAGES.put(CODE_BAD_RESPONSE, "Bad Response:" + CODE_BAD_RESPONSE);
        RESPONSE_MESSAGES.put(CODE_VERIFICATION_FAILED, "Verification Failed:" + CODE_VERIFICATION_FAILED);
        RESPONSE_MESSAGES.put(CODE_SEND_INTENT_FAILED, "Send Intent Failed:" + CODE_SEND_INTENT_FAILED);
        // Shares the "User Cancelled" label with code 1; only the appended number tells the two
        // apart in a log.
        RESPONSE_MESSAGES.put(CODE_PURCHASE_CANCELED, "User Cancelled:" + CODE_PURCHASE_CANCELED);
        RESPONSE_MESSAGES.put(CODE_UNKNOWN_PURCHASE_RESPONSE, "Unknown Purchase Response:" + CODE_UNKNOWN_PURCHASE_RESPONSE);
        RESPONSE_MESSAGES.put(CODE_MISSING_TOKEN, "Missing Token:" + CODE_MISSING_TOKEN);
        RESPONSE_MESSAGES.put(CODE_UNKNOWN_ERROR_NEG, "Unknown Error:" + CODE_UNKNOWN_ERROR_NEG);
        RESPONSE_MESSAGES.put(CODE_SUBSCRIPTIONS_UNAVAILABLE, "Subscriptions Not Available:" + CODE_SUBSCRIPTIONS_UNAVAILABLE);
        RESPONSE_MESSAGES.put(CODE_INVALID_CONSUMPTION, "Invalid Consumption:" + CODE_INVALID_CONSUMPTION);
        RESPONSE_MESSAGES.put(CODE_SUBSCRIPTIONS_UPDATE_UNAVAILABLE, "Subscriptions Update Not Available:" + CODE_SUBSCRIPTIONS_UPDATE_UNAVAILABLE);

        // CODE_SERVICE_UNAVAILABLE_PLAY and CODE_ERROR_NEG get no label here, so
        // getResponseMessage takes its fallback for them.
        RESPONSE_MESSAGES.put(CODE_SERVICE_UNAVAILABLE_NEG, "Service Unavailable:" + CODE_SERVICE_UNAVAILABLE_NEG);
        RESPONSE_MESSAGES.put(CODE_IAB_DEVELOPER_ERROR, "Iab Developer Error:" + CODE_IAB_DEVELOPER_ERROR);
    }

    /**
     * Unknown codes give "Unknown Error " plus the number, e.g. -1014 gives "Unknown Error -1014".
     */
    public static String getResponseMessage(int code) {
        String message = RESPONSE_MESSAGES.get(code);
        if (message == null) {
            return "Unknown Error " + code;
        }

        return message;
    }

    /**
     * A null bundle gives CODE_BAD_RESPONSE (-1002) and a missing value gives CODE_OK. An Integer
     * is returned as is and a Long is cast to int. Any other type is logged and thrown as a
     * RuntimeException.
     */
    public static int getResponseCodeFromBundle(Bundle in) {
        if (in == null) {
            Logger.info("Bundle is null");
            return CODE_BAD_RESPONSE;
        }

        Object responseCode = in.get(RESPONSE_CODE_KEY);
        if (responseCode == null) {
            Logger.info("Bundle with null response code, assuming OK (known issue)"); // returns 0 which is OK anyway
            return CODE_OK;
        }

        if (responseCode instanceof Integer) {
            return (Integer) responseCode;
        }

        if (responseCode instanceof Long) {
            // The int cast keeps the low 32 bits, so a Long within int range comes back unchanged.
            return (int) ((Long) responseCode).longValue();
        }

        // The class name is logged before the throw, so it reaches the log even if a caller
        // catches the exception.
        Logger.error("Unexpected type for bundle response code.");
        Logger.error(responseCode.getClass().getName());
        throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
    }

    /**
     * Expects a non-null intent that carries extras. Otherwise it follows the same rules as
     * getResponseCodeFromBundle, but it has no branch returning CODE_BAD_RESPONSE.
     */
    public static int getResponseCodeFromIntent(Intent intent) {
        Bundle in = intent.getExtras();

        Object responseCode = in.get(RESPONSE_CODE_KEY);
        if (responseCode == null) {
            Logger.info("Intent with no response code, assuming OK (known issue)");
            return CODE_OK;
        }

        if (responseCode instanceof Integer) {
            return (Integer) responseCode;
        }

        if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        }

        Logger.error("Unexpected type for intent response code.");
        Logger.error(responseCode.getClass().getName());
        throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
    }

    /**
     * Advice keyed by the same codes. Unlike RESPONSE_MESSAGES, it covers
     * CODE_SERVICE_UNAVAILABLE_PLAY, but it still has no entry for CODE_ERROR_NEG.
     */
    private static HashMap<Integer, String> USER_MESSAGES = new HashMap<>();

    static {
        USER_MESSAGES.put(RESULT_OK, "OK");
        USER_MESSAGES.put(RESULT_USER_CANCELED, "Cancelled");
        USER_MESSAGES.put(RESULT_SERVICE_UNAVAILABLE, "Service unavailable, please install the latest version of Play Store.");

        USER_MESSAGES.put(CODE_BILLING_UNAVAILABLE, "Billing unavailable, please make sure you have signed in Play Store.");
        USER_MESSAGES.put(CODE_ITEM_UNAVAILABLE, "Item unavailable, please install the latest version.");
        USER_MESSAGES.put(CODE_DEVELOPER_ERROR, "Developer error, please install the latest version.");
        USER_MESSAGES.put(CODE_ERROR, "Unknown error, please install the latest version.");
        USER_MESSAGES.put(CODE_ITEM_ALREADY_OWNED, "Item already owned");
        USER_MESSAGES.put(CODE_ITEM_NOT_OWNED, "Item not owned, please install the latest version.");

        USER_MESSAGES.put(CODE_SERVICE_INIT_FAILED, "Service initialization failed, please make sure your Play Store active.");
        USER_MESSAGES.put(CODE_BAD_RESPONSE, "Can not open Play Store Purchase, please make sure your Play Store active or check Play Store Permissions 'Start in background' is Accept.");
        USER_MESSAGES.put(CODE_VERIFICATION_FAILED, "Purchase signature verification failed, please install the latest version.");
        USER_MESSAGES.put(CODE_SEND_INTENT_FAILED, "Play Store Purchase failed, please make sure your Play Store active");
        USER_MESSAGES.put(CODE_PURCHASE_CANCELED, "Cancelled");
        USER_MESSAGES.put(CODE_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response, please make sure your Play Store active");
        USER_MESSAGES.put(CODE_MISSING_TOKEN, "Missing token, please install the latest version.");
        USER_MESSAGES.put(CODE_UNKNOWN_ERROR_NEG, "Unknown error, please make sure your Play Store active");
        USER_MESSAGES.put(CODE_SUBSCRIPTIONS_UNAVAILABLE, "Subscriptions not available, please install the latest version.");
        USER_MESSAGES.put(CODE_INVALID_CONSUMPTION, "Invalid consumption attempt, please install the latest version.");
        // Same text as CODE_SUBSCRIPTIONS_UNAVAILABLE, so users see no difference between the two
        // codes.
        USER_MESSAGES.put(CODE_SUBSCRIPTIONS_UPDATE_UNAVAILABLE, "Subscriptions not available, please install the latest version.");

        USER_MESSAGES.put(CODE_SERVICE_UNAVAILABLE_NEG, "Service unavailable, please check your network status.");
        USER_MESSAGES.put(CODE_IAB_DEVELOPER_ERROR, "Service unavailable, please install the latest version. ");
        USER_MESSAGES.put(CODE_SERVICE_UNAVAILABLE_PLAY, "Service unavailable, please make sure your Play Store active");
    }

    /**
     * Codes missing from USER_MESSAGES, such as CODE_ERROR_NEG (-1015), get one generic message
     * about installing the latest version and checking the Play Store.
     */
    public static String getUserMessage(int code) {
        String message = USER_MESSAGES.get(code);
        if (message == null) {
            return "Unknown Error, please install the latest version and make sure your Play Store active.";
        }

        return message;
    }
}
