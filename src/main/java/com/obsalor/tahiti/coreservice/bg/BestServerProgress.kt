/*
 * Puts the service data into the Testing state, passing the default error code and given progress.
 */
package com.obsalor.tahiti.coreservice.bg

import app.core.shared.net.CoreDefaults

class BestServerProgress(private val callback: BestServerCallback, private val progress:Int){
    operator fun invoke() {
        callback.run.service.data.changeState(BaseService.State.Testing, CoreDefaults.DEFAULT_ERROR_CODE,progress)
    }
}
