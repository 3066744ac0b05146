/*
 * Adds two status codes, 2 and -301, to the inherited ResultCodes.
 */
package com.free.iab.vip.result;

public class ResultCodes extends app.core.net.common.ResultCodes {
    public static final int STATUS_RETRY = 2;
    public static final int STATUS_NETWORK_ERROR = -301;
}
