package com.free.iab.vip.billing.data.network.firebase;

/**
 * Purchase verification through the app's own server.
 */
public class ServerFunctionsImpl implements ServerFunctions {
    private static final ServerFunctionsImpl INSTANCE = new ServerFunctionsImpl();

    public static ServerFunctions getInstance() {
        return INSTANCE;
    }
}
