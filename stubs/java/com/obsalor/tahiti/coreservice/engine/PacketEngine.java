package com.obsalor.tahiti.coreservice.engine;

import android.os.ParcelFileDescriptor;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the device-level packet engine that moves the tun interface's packets to the VPN
 * server (the process GuardedProcessPool supervises). No served package provides one. This
 * stand-in moves no packets: run() just blocks until stop(), and the byte counts stay 0.
 */
public class PacketEngine {
    private final CountDownLatch stopped = new CountDownLatch(1);

    public PacketEngine(ParcelFileDescriptor tun, String host, int port, String method, String password) {
    }

    /** Loads the engine; nothing to load here. */
    public static void prepare() {
    }

    public void run() throws InterruptedException {
        stopped.await();
    }

    public void stop() {
        stopped.countDown();
    }

    public long getTxBytes() {
        return 0L;
    }

    public long getRxBytes() {
        return 0L;
    }
}
