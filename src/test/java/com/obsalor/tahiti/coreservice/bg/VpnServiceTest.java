/*
 * Runs VpnService in-process and drives it through VpnServiceLauncher's start and stop intents,
 * checking the state changes, the chosen server, notifications, started activities and scheduled
 * WorkManager jobs. setUp binds ServiceManager straight to the test's own service instance and
 * records every stateChanged call. Each server is a local ServerSocket that answers probes after a
 * set delay with a set number of bytes. Requests go out through deliver, which hands the queued
 * intent to onStartCommand, and waitFor keeps pumping the main looper until the wanted state
 * arrives.
 */
package com.obsalor.tahiti.coreservice.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.core.CoreServiceStateManager;
import app.core.VpnServiceLauncher;
import app.core.shared.net.CoreDefaults;

import com.mideza.home.HomeHost;
import com.obsalor.tahiti.bean.TrafficStats;
import com.obsalor.tahiti.bean.VPNServer;
import com.obsalor.tahiti.coreservice.ICoreServiceCallback;
import com.obsalor.tahiti.coreservice.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, shadows = HomeHost.ShadowTunBuilder.class)
public class VpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServerSocket> responders = new ArrayList<>();
    /** state, errCode of each stateChanged the registered callback got */
    private final List<int[]> states = new ArrayList<>();
    private VpnService service;

    @Before
    public void setUp() {
        // Both singletons are cleared so that getInstance builds fresh ones bound to this test's
        // service, not ones left over from an earlier test in the same JVM.
        ServiceManager.instance = null;
        CoreServiceStateManager.instance = null;
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
        service = Robolectric.buildService(VpnService.class).create().get();
        // With this binder registered, the app's bindService to VpnService connects to the very
        // instance the tests call onStartCommand on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                service.onBind(new Intent(".ACTION.CORE_SERVICE")));
        // The lambda runs once the bind connects and registers the recording callback on the core
        // service.
        ServiceManager.getInstance(app).connect(cs -> {
            try {
                cs.registerCallback(new ICoreServiceCallback.Stub() {
                    @Override
                    public void stateChanged(long profileId, int state, int errCode, int progress) {
                        states.add(new int[]{state, errCode});
                    }

                    @Override
                    public void messageReceived(long profileId, String message) {
                    }

                    @Override
                    public void trafficUpdated(long profileId, TrafficStats stats) {
                    }
                });
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed registration surfaces as
                // a RuntimeException.
                throw new RuntimeException(e);
            }
        });
        // Idling runs the posted bind connection, so the callback is registered before any test
        // sends a request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Closing a socket makes its pending accept throw, and the responder loop then sees
        // isClosed and ends.
        for (ServerSocket s : responders) s.close();
    }

    @Test
    public void startTestsTheServersAndConnectsTheBetterOne() throws Exception {
        // The slow server answers 16 bytes after 60 ms and the fast one answers 256 bytes after 5
        // ms, and the service must pick the fast one.
        VPNServer slow = server(responder(60, 16));
        VPNServer fast = server(responder(5, 256));
        start(0, slow, fast);
        waitFor(() -> service.getData().getState() == BaseService.State.Connected);

        assertEquals(fast.getPort(), service.getData().getServerSelection().getServer().getPort());
        // Consecutive repeats are collapsed, so this checks the order of the distinct states, not
        // how often each arrived.
        assertEquals(Arrays.asList(1, 2, 3, 4), distinctStates());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(2, main.getIntExtra("key_extra_action", -1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void stopWithAnErrorCodeEndsDisconnectedWithIt() throws Exception {
        start(0, server(responder(5, 16)));
        waitFor(() -> service.getData().getState() == BaseService.State.Connected);

        deliver(() -> VpnServiceLauncher.stopVpn(app, CoreDefaults.MSG_ERROR));
        waitFor(() -> service.getData().getState() == BaseService.State.Stopped);

        int[] last = states.get(states.size() - 1);
        // State 1 is what the callback reports once the service has Stopped, as it also does at
        // the end of noReachableServerEndsWithNoServer.
        assertEquals(1, last[0]);
        assertEquals(CoreDefaults.MSG_ERROR, last[1]);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005));
        Intent report = shadowOf(app).getNextStartedActivity(); // the latest
        assertEquals(3, report.getIntExtra("key_extra_action", -1));
        assertEquals(CoreDefaults.MSG_ERROR, report.getIntExtra("key_extra_error_code", -1));
        // The message begins with the region code and address that server() set.
        assertTrue(report.getStringExtra("key_extra_msg").startsWith("US|127.0.0.1|"));
    }

    @Test
    public void trafficReachesProfileZero() throws Exception {
        start(0, server(responder(5, 16)));
        waitFor(() -> service.getData().getState() == BaseService.State.Connected);
        CoreServiceStateManager client = CoreServiceStateManager.getInstance(app);
        // No traffic has been published yet right after connecting.
        assertNull(client.getTraffic().getValue());

        // Advancing the main looper clock past one second lets the traffic update reach profile
        // zero's LiveData.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(client.getTraffic().getValue());
    }

    @Test
    public void usedUpWorkStopsTheVpnWithUsedUpWhenTheTimeHasPassed() throws Exception {
        // A limit of 60 seconds makes the service enqueue the used-up work.
        start(60, server(responder(5, 16)));
        waitFor(() -> service.getData().getState() == BaseService.State.Connected);
        WorkInfo scheduled = usedUpWork();
        // time added: the limit is scheduled again, replacing the first one
        CoreServiceStateManager.getInstance(app).setRemainingSeconds(120);
        assertNotEquals(scheduled.getId(), usedUpWork().getId());

        // the system's job scheduler starts the work once the device clock passes its delay
        HomeHost.startDueJobs(app);
        // At 119 seconds past the 120-second limit the job is still pending, and one more second
        // makes it due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        HomeHost.startDueJobs(app);
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size()); // not started yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeHost.startDueJobs(app);
        Intent[] stop = new Intent[1];
        // The job sends a stop intent; the one-element array lets the lambda hand it out, and it
        // is then delivered by hand as the system would.
        waitFor(() -> (stop[0] = nextRequest()) != null);
        service.onStartCommand(stop[0], 0, 1);
        waitFor(() -> service.getData().getState() == BaseService.State.Stopped);
        assertEquals(CoreDefaults.USED_UP, states.get(states.size() - 1)[1]);
    }

    /** The one pending used-up work (WorkManager stores it on its own threads). */
    private WorkInfo usedUpWork() throws Exception {
        // The main looper is idled first so that anything posted there to enqueue the work has run
        // before the blocking query.
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("used_up_action_worker").get();
        // Exactly one ENQUEUED entry is expected under the unique name, so a replacing schedule
        // must not leave the old entry pending.
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        return infos.get(0);
    }

    @Test
    public void noReachableServerEndsWithNoServer() throws Exception {
        // The port is freed at once, so the probe finds nothing listening at that address.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        VPNServer down = new VPNServer();
        down.setAddress("127.0.0.1");
        down.setPort(closed.getLocalPort());
        down.setPassword("test-pass");
        start(0, down);
        waitFor(() -> service.getData().getState() == BaseService.State.Stopped);

        // Without a reachable server, states 3 and 4 never appear and the run ends back at 1.
        assertEquals(Arrays.asList(1, 2, 5, 1), distinctStates());
        assertEquals(CoreDefaults.MSG_NO_SERVER, states.get(states.size() - 1)[1]);
        // No activity is started for this error.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void start(int limitedSeconds, VPNServer... servers) {
        // The servers are copied into an ArrayList, and the "smart" mode and the limit are passed
        // through unchanged.
        deliver(() -> VpnServiceLauncher.startVpn(app, new ArrayList<>(Arrays.asList(servers)), "smart", limitedSeconds));
    }

    /** Hands the intent the launcher sent to the service, as the system would. */
    private void deliver(Runnable send) {
        send.run();
        // The request just sent is taken from the shadow's queue, with flags 0 and start id 1.
        service.onStartCommand(nextRequest(), 0, 1);
    }

    /** The next start or stop request sent to the service (binds are recorded too and skipped). */
    private Intent nextRequest() {
        Intent i;
        do {
            // Entries without extra_key_method, such as bind intents, are dropped, and null comes
            // back once the queue is empty.
            i = shadowOf(app).getNextStartedService();
        } while (i != null && !i.hasExtra("extra_key_method"));
        return i;
    }

    private VPNServer server(ServerSocket responder) {
        VPNServer s = new VPNServer();
        s.setAddress("127.0.0.1");
        s.setPort(responder.getLocalPort());
        s.setPassword("test-pass");
        s.setRegionCode("US");
        return s;
    }

    /** A probe responder: reads the 16-byte payload, waits, answers replyBytes bytes. */
    private ServerSocket responder(int delayMs, int replyBytes) throws Exception {
        ServerSocket socket = new ServerSocket(0);
        responders.add(socket);
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    InputStream in = s.getInputStream();
                    // Reads up to 16 bytes and stops early at end of stream; the loop has no body.
                    for (int n = 0; n < 16 && in.read() >= 0; n++) ;
                    Thread.sleep(delayMs);
                    // The reply is replyBytes zero bytes, sent after the delay.
                    s.getOutputStream().write(new byte[replyBytes]);
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon thread, the responder cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        return socket;
    }

    private List<Integer> distinctStates() {
        List<Integer> r = new ArrayList<>();
        // Only a state differing from the last kept one is added, so [1,1,2,2,3,3,4] becomes
        // [1,2,3,4].
        for (int[] s : states) if (r.isEmpty() || r.get(r.size() - 1) != s[0]) r.add(s[0]);
        return r;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass runs the callbacks posted to the main looper, then sleeps briefly so the
            // service's background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
