/*
 * Delivers a testing result message to one callback, tagged with the selected server id, or 0 when
 * there is no data or selection.
 */
package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.coreservice.ICoreServiceCallback

internal class TestingResultAction(
        private val binder: BaseService.Binder,
        private val result:String
) : (ICoreServiceCallback) -> Unit {
    override fun invoke(callback: ICoreServiceCallback) {
        val profileId = binder.data?.serverSelection?.id ?: 0L
        callback.messageReceived(profileId, result)
    }
}
