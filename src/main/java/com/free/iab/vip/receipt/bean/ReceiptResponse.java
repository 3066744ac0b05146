package com.free.iab.vip.receipt.bean;

import app.net.api.model.ApiResponse;

/**
 * Reply of api/check: the nonce of the request echoed, and the subscription's end and state.
 */
public class ReceiptResponse extends ApiResponse {
    private String nonce;
    private long expireTime;
    private String state;

    public String getNonce() {
        return nonce;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getState() {
        return state;
    }
}
