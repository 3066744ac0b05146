/*
 * Pairs a VPNServer with two long counters, cost and length, both starting at zero.
 */
package com.obsalor.tahiti.bean;

public class ServerRecord {
    public VPNServer server = null;
    public long cost = 0;
    public long length = 0;

    @Override
    public String toString() {
        return "{" + server.toLabel()
                + " cost=" + cost
                + " length=" + length
                + "}";
    }
}
