package com.obsalor.tahiti.coreservice.connection;

/**
 * The probe payload for a server could not be built from its password. Not an IOException:
 * ServerConnectionTester catches it after IOException.
 */
public class VpnServerNotResolvedException extends Exception {
    public VpnServerNotResolvedException() {
    }
}
