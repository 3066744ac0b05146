package com.obsalor.tahiti.coreservice.bg

import android.os.ParcelFileDescriptor
import android.os.SystemClock
import com.obsalor.tahiti.bean.TrafficStats
import com.obsalor.tahiti.bean.VPNServer
import com.obsalor.tahiti.coreservice.engine.PacketEngine

/** The server picked for a session; id is the profile id its traffic is reported under. */
class ServerSelection(val server: VPNServer, val id: Long) {
    var connection: Connection? = null

    /** The tun interface and the engine moving its packets to the server. */
    class Connection(private val tun: ParcelFileDescriptor, val engine: PacketEngine) {
        var traffic = TrafficStats()
            private set
        private var updatedAt = SystemClock.elapsedRealtime()

        /** Reads the engine's byte counts; rates are bytes per second since the last update. */
        fun update(): TrafficStats {
            val now = SystemClock.elapsedRealtime()
            val ms = (now - updatedAt).coerceAtLeast(1)
            val tx = engine.txBytes
            val rx = engine.rxBytes
            traffic = TrafficStats((tx - traffic.txTotal) * 1000 / ms, (rx - traffic.rxTotal) * 1000 / ms, tx, rx)
            updatedAt = now
            return traffic
        }

        fun close() = tun.close()
    }
}
