/*
 * Registers a callback with its timeout and starts the binder's traffic loop on the first
 * registration. Then, if the service is connected, it sends that callback the selected
 * connection's traffic and a total.
 */
package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.bean.TrafficStats
import com.obsalor.tahiti.coreservice.ICoreServiceCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class BandwidthListener(
        private val binder: BaseService.Binder,
            private val cb: ICoreServiceCallback,
        private val timeout: Long,
) {
    operator fun invoke(scope: CoroutineScope) {
        // An empty map means no loop is running yet; later registrations, including repeats, only
        // overwrite their timeout.
        if (binder.callbackTimeouts.isEmpty() && binder.callbackTimeouts.put(cb.asBinder(), timeout) == null) {
            check(binder.bandwidthJob == null)
            binder.bandwidthJob = scope.launch { binder.loop() }
        } else {
            binder.callbackTimeouts[cb.asBinder()] = timeout
        }
        // report the current stats to the newly registered callback right away
        val data = binder.data ?: return
        if (data.state != BaseService.State.Connected) return
        var current = TrafficStats()
        var sum = TrafficStats()
        val serverSelection = data.serverSelection ?: return
        serverSelection.connection?.let {
            current = it.traffic
            sum = sum.add(it.traffic)
        }
        cb.trafficUpdated(
            serverSelection.id,
            current,
        )
        // Id 0 carries the summed total; with no connection, both reports send default
        // TrafficStats.
        cb.trafficUpdated(0, sum)
    }
}
