/*
 * Returns the received total of the lazily resolved connected stats, or 0 when they are null.
 */
package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.bean.TrafficStats

internal class ConnectedRxTotal(private val connectedTrafficStats: Lazy<TrafficStats?>) : () -> Long {
    override fun invoke(): Long {
        return connectedTrafficStats.value?.rxTotal() ?: 0
    }
}
