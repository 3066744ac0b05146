/*
 * Broadcasts a non-null testing result as a TestingResultAction through the service's binder; a
 * null result sends nothing.
 */
package com.obsalor.tahiti.coreservice.bg

class BestServerTestingResult(private val callback: BestServerCallback, private val result:String?){
    operator fun invoke() {
        if (result!=null)
        callback.run.service.data.let {
            it.binder!!.broadcast(TestingResultAction(it.binder!!,result))
        }
    }
}
