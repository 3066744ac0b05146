/*
 * Sends a batch of traffic stats to one callback: each triple's id with its second stats, then the
 * sum under id 0.
 */
package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.bean.TrafficStats
import com.obsalor.tahiti.coreservice.ICoreServiceCallback

internal class BinderLoopAction(
        private val binder: BaseService.Binder,
        private val stats: List<Triple<Long, TrafficStats, TrafficStats>>,
        private val sum: TrafficStats,
) : (ICoreServiceCallback) -> Unit {
    override fun invoke(callback: ICoreServiceCallback) {
        // Skips callbacks missing from the timeout map, so unregistered listeners get no traffic.
        if (callback.asBinder() !in binder.callbackTimeouts) return
        for (triple in stats)
        {
            callback.trafficUpdated(triple.first, triple.second)
        }
        callback.trafficUpdated(0, sum)
    }
}
