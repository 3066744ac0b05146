/*
 * Measures how quickly each VPN server answers by opening a TCP connection, sending an
 * authentication payload built from the server's password, and timing the first response read.
 * ConnectTask is a Callable producing a ServerRecord whose cost is elapsed milliseconds and whose
 * length is the byte count of that first read. Length stays 0 on every failure path. Connect and
 * read timeouts come from the enclosing tester. stopExecutor shuts down whatever executor was
 * assigned to the public field and clears it.
 */
package com.obsalor.tahiti.coreservice.bg;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.obsalor.base.utils.AppLogger;
import com.obsalor.tahiti.bean.ServerRecord;
import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.connection.VpnServerNotResolvedException;

import app.core.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;

public class ServerConnectionTester {
    public Callback callback;
    public ExecutorService executor;
    public CompletionService<ServerRecord> completionService;
    public List<VPNServer> servers;
    public VPNServer server;
    public String regionUuid;
    public int limitedSeconds;
    public int connectTimeout;
    public int readTimeout;

    /**
     * A null list becomes an empty one so servers is never null; a non-null list is stored by
     * reference and stays shared with the caller.
     */
    public ServerConnectionTester(@Nullable List<VPNServer> vpnServers, @Nullable String regionUuid, int limitedSeconds, int connectTimeout, int readTimeout) {
        servers = vpnServers == null ? new ArrayList<>() : vpnServers;
        this.regionUuid = regionUuid;
        this.limitedSeconds = limitedSeconds;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Connects to a server, sends the payload built from its password and measures
     * how long it takes until the first response bytes arrive.
     */
    public class ConnectTask implements Callable<ServerRecord> {
        public VPNServer server;

        public ConnectTask(VPNServer server) {
            this.server = server;
        }

        @Override
        public ServerRecord call() throws Exception {
            VPNServer server = this.server;
            // Timeouts are read from the enclosing instance when the task runs, so values changed
            // after construction but before execution are used.
            int connectTimeout = ServerConnectionTester.this.connectTimeout;
            int readTimeout = ServerConnectionTester.this.readTimeout;
            AppLogger.debug("ConnectionUtils", "begin " + server);
            // The record starts at zero cost and zero length; only a successful first read sets a
            // non-zero length.
            final ServerRecord record = new ServerRecord();
            record.server = server;
            record.cost = 0;
            record.length = 0L;
            if (null == server) {
                record.length = 0L;
                record.cost = 0L;
            } else {
                String address = server.getAddress();
                int port = server.getPort();
                String password = server.getPassword();
                // A missing address, or a password missing or shorter than 4 characters, returns
                // 0/0 without any network activity.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(password) || password.length() < 4) {
                    record.length = 0L;
                    record.cost = 0L;
                } else {
                    InetSocketAddress socketAddress = new InetSocketAddress(address, port);
                    Socket socket = new Socket();
                    BufferedInputStream inputStream = null;
                    BufferedOutputStream outputStream = null;
                    // Set before building the payload so an early return still reports build time;
                    // it is reset after the size check so cost then covers only connect, write and
                    // first read.
                    long startMillis = System.currentTimeMillis();
                    try {
                        byte[] buf = NetUtils.buildAuthPayload(password);
                        // Payloads shorter than 16 bytes are rejected before any connection is
                        // attempted.
                        if (buf.length < 16) {
                            record.length = 0L;
                            record.cost = System.currentTimeMillis() - startMillis;
                            return record;
                        }
                        startMillis = System.currentTimeMillis();
                        socket.connect(socketAddress, connectTimeout);
                        // With a read timeout set, a silent server makes read throw
                        // SocketTimeoutException, an IOException handled below, after readTimeout
                        // milliseconds.
                        socket.setSoTimeout(readTimeout);
                        outputStream = new BufferedOutputStream(socket.getOutputStream());
                        inputStream = new BufferedInputStream(socket.getInputStream(), 1024);
                        // Bytes go into the buffered stream one at a time, and the flush below
                        // actually sends them.
                        for (byte aBuf : buf) outputStream.write(aBuf);
                        outputStream.flush();
                        byte[] bytes = new byte[1024];
                        // Only the first chunk is counted, at most 1024 bytes. For example, a
                        // reply of 300 bytes arriving 120 ms after connect starts gives length 300
                        // and cost 120.
                        int nbytes = inputStream.read(bytes);
                        if (nbytes != -1) {
                            record.length += nbytes;
                            record.cost = System.currentTimeMillis() - startMillis;
                            AppLogger.debug("ConnectionUtils", "while cost = " + record.cost + ", length = " + record.length);
                            return record;
                        }
                    } catch (IOException e) {
                        // Failures are logged and never propagated. The record reports length 0
                        // with the time spent until the failure.
                        e.printStackTrace();
                        record.length = 0L;
                        record.cost = System.currentTimeMillis() - startMillis;
                        return record;
                    } catch (VpnServerNotResolvedException e) {
                        e.printStackTrace();
                        record.length = 0L;
                        record.cost = System.currentTimeMillis() - startMillis;
                        return record;
                    } catch (Exception e) {
                        e.printStackTrace();
                        record.length = 0L;
                        record.cost = System.currentTimeMillis() - startMillis;
                        return record;
                    } finally {
                        // Runs on every exit, including the returns above: streams are closed
                        // first, then the socket, and close errors are only logged.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only when read returned -1, meaning the server closed the connection
                    // without sending data.
                    record.length = 0L;
                    record.cost = System.currentTimeMillis() - startMillis;
                    AppLogger.debug("ConnectionUtils", "while cost = " + record.cost + ", length = " + record.length);
                }
            }

            return record;
        }
    }

    @WorkerThread
    public void stopExecutor() {
        // Does nothing when no executor has been assigned, so repeated calls are harmless.
        if (null == executor) return;

        try {
            // shutdownNow interrupts running tasks. The field is cleared in finally even if a
            // SecurityException is thrown, so later calls return immediately.
            executor.shutdownNow();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            executor = null;
        }
    }

    public interface Callback {
        void onProgress(int progress);

        void onTestingResult(String message);
    }

}
