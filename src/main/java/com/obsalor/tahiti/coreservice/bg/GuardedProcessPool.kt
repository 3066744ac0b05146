package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.coreservice.engine.PacketEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Runs the packet engine on its own thread. An engine that fails or ends before close() is
 * reported to onFatal on the main thread.
 */
class GuardedProcessPool(private val onFatal: (Throwable) -> Unit) {
    private val engines = mutableListOf<PacketEngine>()
    @Volatile
    private var closed = false

    fun start(engine: PacketEngine) {
        engines += engine
        thread(name = "GuardedProcessPool") {
            val failure = try {
                engine.run()
                IOException("packet engine exited")
            } catch (e: Throwable) {
                e
            }
            if (!closed) GlobalScope.launch(Dispatchers.Main) { onFatal(failure) }
        }
    }

    fun close() {
        closed = true
        engines.forEach { it.stop() }
    }
}
