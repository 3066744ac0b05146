/*
 * Runs the VPN session as an android.net.VpnService and moves BaseService.Data through its states.
 * A start intent checks VPN consent, builds a ServerConnectionTester from the intent's servers and
 * launches startServer, which relies on connect() to open the tun and launchPool() to run the
 * engine. stopRunner tears down in a fixed order on the main thread, reports a connected session
 * to the main activity, then either restarts from a new intent or stops the service. Binder
 * clients get state and traffic through data.binder, which onDestroy closes.
 */
package com.obsalor.tahiti.coreservice.bg

import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.format.Formatter
import app.core.AppConfig
import app.core.BypassAppsSettings
import app.core.NetworkSettings
import app.core.shared.net.CoreDefaults
import app.core.util.NetUtils
import app.settings.AppSettings
import com.obsalor.tahiti.bean.VPNServer
import com.obsalor.tahiti.coreservice.engine.PacketEngine
import com.obsalor.tahiti.coreservice.usedup.UsedUpScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * The VPN core service. Start and stop come as intents (extra_key_method), clients bind with
 * ".ACTION.CORE_SERVICE" and get data.binder.
 */
class VpnService : android.net.VpnService(), BaseService.ServiceInterface {
    /** The system gave no tun interface (Builder.establish returned null). */
    class NullConnectionException : BaseService.ServiceException()

    override val data = BaseService.Data(this)

    /**
     * The system binds with SERVICE_INTERFACE and needs the platform binder; app clients get
     * data.binder, or null after onDestroy.
     */
    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else data.binder

    /**
     * Called when the VPN permission is taken away; the session stops with the default error code.
     */
    override fun onRevoke() = stopRunner()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getStringExtra("extra_key_method")) {
            "extra_value_method_start" ->
                if (data.state == BaseService.State.Stopped) startRunner(intent)
                // a new start while running replaces the session
                else stopRunner(CoreDefaults.DEFAULT_ERROR_CODE, intent, true)
            "extra_value_method_stop" ->
                if (data.state == BaseService.State.Stopped) stopSelf()
                else stopRunner(intent.getIntExtra("extra_key_to_stop_error_code", CoreDefaults.DEFAULT_ERROR_CODE))
        }
        // A killed service is not restarted with a null intent, which the when above would ignore
        // anyway.
        return START_NOT_STICKY
    }

    private fun startRunner(intent: Intent) {
        // A foreground start must reach startForeground soon: the app's notifier does it.
        if (data.notification == null) data.notification = (application as? AppConfig)?.createService(this)
        // A non-null consent intent means the user has not allowed the VPN: action 1 asks the main
        // activity to get consent, and the run stops at once.
        if (android.net.VpnService.prepare(this) != null) {
            startMainActivity(1, CoreDefaults.DEFAULT_ERROR_CODE, null)
            stopRunner()
            return
        }
        @Suppress("DEPRECATION")
        val servers = intent.getParcelableArrayListExtra<VPNServer>("extra_key_to_connect_vpn_server_list")
        // limitedSeconds carries the session limit in seconds (StartServer schedules the used-up stop with it).
        data.tester = ServerConnectionTester(servers, intent.getStringExtra("extra_key_to_connect_region_uuid"),
            intent.getIntExtra("extra_key_to_connect_limited_seconds", 0),
            AppSettings.getInstance().coreHiConnTimeout, AppSettings.getInstance().coreHiReadTimeout)
        data.usedUpScheduler = UsedUpScheduler(this)
        // Cleared so getCurrentServer and the traffic loop report nothing until a server is
        // chosen.
        data.serverSelection = null
        data.changeState(BaseService.State.Testing, CoreDefaults.DEFAULT_ERROR_CODE, 0)
        // The job is kept so stopRunner can cancel it and wait for it.
        data.job = GlobalScope.launch(Dispatchers.Main) { startServer(this@VpnService, data) }
    }

    override fun connect() {
        val selection = data.serverSelection ?: throw NullConnectionException()
        val builder = Builder()
            .setSession(selection.server.name)
            .setMtu(1500)
            .addAddress("172.19.0.1", 30)
            .addRoute("0.0.0.0", 0)
        // Without this setting no IPv6 address or route is added to the interface.
        if (NetworkSettings.isIpv6Enabled(this)) builder.addAddress("fdfe:dcba:9876::1", 126).addRoute("::", 0)
        for (pkg in BypassAppsSettings.getBypassPackages(this)) {
            try {
                // A package that is not installed throws NameNotFoundException and is skipped, so
                // one stale entry does not stop the session.
                builder.addDisallowedApplication(pkg)
            } catch (_: PackageManager.NameNotFoundException) {
            }
        }
        // Throwing here leaves selection.connection null.
        val tun = builder.establish() ?: throw NullConnectionException()
        val server = selection.server
        selection.connection = ServerSelection.Connection(tun,
            PacketEngine(tun, server.address, server.port, server.method, server.password))
    }

    override fun launchPool() {
        // Needs connect() to have set the connection and data.pool to be set; any missing one
        // throws NullPointerException.
        data.pool!!.start(data.serverSelection!!.connection!!.engine)
    }

    override fun stopRunner(errorCode: Int, intent: Intent?, isForeground: Boolean) {
        // Stop requests during teardown are ignored, so teardown runs once per session.
        if (data.state == BaseService.State.Stopping) return
        // Only a session that got connected is reported, and not when a new start replaces it.
        val report = if (data.state == BaseService.State.Connected) connectionReport() else null
        data.changeState(BaseService.State.Stopping, errorCode, 0)
        // Main.immediate starts at once when already on the main thread, up to the first
        // suspension.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // the probes are ended first: a test in progress blocks on them
            data.tester?.stopExecutor()
            // Waits for startServer to end so it cannot touch pool or selection while they are
            // cleared.
            data.job?.cancelAndJoin()
            // The pool is marked closed before the tun goes away, so the engine's exit is not
            // passed to onFatal.
            data.pool?.close()
            data.pool = null
            data.serverSelection?.connection?.close()
            data.serverSelection = null
            // A restart keeps the notification so the service stays in the foreground for the new
            // run.
            if (!isForeground) {
                data.notification?.destroy()
                data.notification = null
            }
            data.changeState(BaseService.State.Stopped, errorCode, 0)
            if (report != null && intent == null) startMainActivity(3, errorCode, report)
            if (intent != null) startRunner(intent) else stopSelf()
        }
    }

    /** "regionCode|serverIp|connectedSeconds|upload|download" for the main activity's report. */
    private fun connectionReport(): String? {
        val selection = data.serverSelection ?: return null
        // Example: connectedAt 10000 and now 75500 give 65 seconds; integer division drops the
        // rest.
        val seconds = (SystemClock.elapsedRealtime() - data.connectedAt) / 1000
        // lazy reads the engine counters at most once, and only if the report asks for them.
        val traffic = lazy { selection.connection?.update() }
        return selection.server.regionCode + "|" + selection.server.address + "|" + seconds + "|" +
                Formatter.formatFileSize(this, ConnectedTxTotal(traffic)()) + "|" +
                Formatter.formatFileSize(this, ConnectedRxTotal(traffic)())
    }

    override fun startMainActivity(action: Int, errorCode: Int, msg: String?) {
        // Nothing opens when the application is not an AppConfig or names no main activity.
        val main = (application as? AppConfig)?.mainActivityClass ?: return
        NetUtils.startActivitySafely(this, Intent(this, main)
            .putExtra("key_extra_action", action)
            .putExtra("key_extra_error_code", errorCode)
            .putExtra("key_extra_msg", msg))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing kills every callback and cancels the binder's coroutines; its data becomes null,
        // so later binder calls see no session.
        data.binder?.close()
        data.binder = null
    }
}
