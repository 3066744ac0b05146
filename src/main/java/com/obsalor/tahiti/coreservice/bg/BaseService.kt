package com.obsalor.tahiti.coreservice.bg

import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.os.SystemClock
import app.core.shared.net.CoreDefaults
import com.obsalor.base.utils.AppLogger
import com.obsalor.tahiti.bean.TrafficStats
import com.obsalor.tahiti.bean.VPNServer
import com.obsalor.tahiti.coreservice.ICoreServiceCallback
import com.obsalor.tahiti.coreservice.ICoreServiceExt
import com.obsalor.tahiti.coreservice.engine.PacketEngine
import com.obsalor.tahiti.coreservice.usedup.UsedUpScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BaseService {
    /**
     * Clients get the ordinal: 0 Idle, 1 Stopped, 2 Testing, 3 Connecting, 4 Connected, 5 Stopping.
     */
    enum class State { Idle, Stopped, Testing, Connecting, Connected, Stopping }

    open class ServiceException : Exception()

    class Data(private val service: ServiceInterface) {
        var state = State.Stopped
        var binder: Binder? = Binder(this)
        @JvmField
        var tester: ServerConnectionTester? = null
        var serverSelection: ServerSelection? = null
        var job: Job? = null
        var pool: GuardedProcessPool? = null
        var usedUpScheduler: UsedUpScheduler? = null
        var notification: ServiceNotification? = null

        /** elapsedRealtime of the last Connected, for the connection report. */
        var connectedAt = 0L

        /** notifyConnected also tells the main activity (action 2). */
        fun changeState(s: State, errorCode: Int, progress: Int, notifyConnected: Boolean = false) {
            state = s
            if (s == State.Connected) connectedAt = SystemClock.elapsedRealtime()
            binder?.let { it.broadcast(StateChangedAction(it, s, errorCode, progress)) }
            if (notifyConnected) service.startMainActivity(2, errorCode, null)
        }
    }

    class Binder(var data: Data?) : ICoreServiceExt.Stub(), CoroutineScope {
        override val coroutineContext = Dispatchers.Main.immediate + Job()
        private val callbacks = RemoteCallbackList<ICoreServiceCallback>()
        val callbackTimeouts = mutableMapOf<IBinder, Long>()
        var bandwidthJob: Job? = null

        fun broadcast(work: (ICoreServiceCallback) -> Unit) {
            val count = callbacks.beginBroadcast()
            try {
                repeat(count) {
                    try {
                        work(callbacks.getBroadcastItem(it))
                    } catch (_: RemoteException) {
                        // the client is gone; RemoteCallbackList drops it
                    } catch (e: Exception) {
                        AppLogger.error(e)
                    }
                }
            } finally {
                callbacks.finishBroadcast()
            }
        }

        /** Pushes traffic at the shortest interval asked for, while Connected, until no listener is left. */
        suspend fun loop() {
            while (true) {
                delay(callbackTimeouts.values.minOrNull() ?: return)
                val data = data ?: return
                val selection = data.serverSelection ?: continue
                val connection = selection.connection ?: continue
                if (data.state != State.Connected) continue
                val last = connection.traffic
                val stats = listOf(Triple(selection.id, connection.update(), last))
                val sum = stats.fold(TrafficStats()) { total, it -> total.add(it.second) }
                broadcast(BinderLoopAction(this, stats, sum))
            }
        }

        override fun registerCallback(callback: ICoreServiceCallback) {
            callbacks.register(callback)
            // Clients have no getState: the current state goes to a new callback at once.
            StateChangedAction(this, data?.state ?: State.Idle, CoreDefaults.DEFAULT_ERROR_CODE, 0)(callback)
        }

        override fun unregisterCallback(callback: ICoreServiceCallback) {
            releaseCallback(callback)
            callbacks.unregister(callback)
        }

        override fun scheduleCallback(callback: ICoreServiceCallback, delay: Long) {
            launch { BandwidthListener(this@Binder, callback, delay)(this@Binder) }
        }

        override fun releaseCallback(callback: ICoreServiceCallback) {
            launch {
                if (callbackTimeouts.remove(callback.asBinder()) != null && callbackTimeouts.isEmpty()) {
                    bandwidthJob?.cancel()
                    bandwidthJob = null
                }
            }
        }

        override fun getCurrentServer(): VPNServer? = data?.serverSelection?.server

        /** Gets the seconds left after time was added: the used-up stop is moved to then. */
        override fun setRemainingSeconds(remainingSeconds: Int) {
            data?.usedUpScheduler?.startWork(remainingSeconds)
        }

        fun close() {
            callbacks.kill()
            cancel()
            data = null
        }
    }

    interface ServiceInterface {
        companion object {
            fun prepare() = PacketEngine.prepare()
        }

        val data: Data

        /** Opens the tun interface for data.serverSelection. */
        fun connect()

        /** Starts the packet engine on the tun interface under data.pool. */
        fun launchPool()

        /**
         * Stops and reports errorCode with the final Stopped state. With an intent the service starts
         * again from it; isForeground keeps the foreground notification meanwhile.
         */
        fun stopRunner(errorCode: Int = CoreDefaults.DEFAULT_ERROR_CODE, intent: Intent? = null, isForeground: Boolean = false)

        /** Opens the app's main activity with key_extra_action: 1 VPN permission, 2 connected, 3 report. */
        fun startMainActivity(action: Int, errorCode: Int, msg: String?)
    }
}
