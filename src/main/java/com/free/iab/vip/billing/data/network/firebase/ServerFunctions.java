package com.free.iab.vip.billing.data.network.firebase;

/**
 * Purchase verification back end.
 */
public interface ServerFunctions {
}
