/*
 * Reports a state change to one callback, tagged with the selected server id, or 0 when there is
 * no data or selection.
 */
package com.obsalor.tahiti.coreservice.bg

import com.obsalor.tahiti.coreservice.ICoreServiceCallback

internal class StateChangedAction(
        private val binder: BaseService.Binder,
        private val state: BaseService.State,
        private val errorCode: Int,
        private val progress: Int
) : (ICoreServiceCallback) -> Unit {
    override fun invoke(callback: ICoreServiceCallback) {
        val profileId = binder.data?.serverSelection?.id ?: 0L
        // Sends the ordinal, so reordering State changes the numbers that callbacks receive.
        callback.stateChanged(profileId, state.ordinal, errorCode, progress)
    }
}
