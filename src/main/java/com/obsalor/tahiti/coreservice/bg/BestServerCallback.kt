package com.obsalor.tahiti.coreservice.bg

/**
 * Tester callback of a best-server run. run.service is the service of the run: progress
 * becomes its Testing state and results are broadcast through its binder.
 */
abstract class BestServerCallback(service: BaseService.ServiceInterface) : ServerConnectionTester.Callback {
    class Run(val service: BaseService.ServiceInterface)

    val run = Run(service)

    fun showProgress(progress: Int) = BestServerProgress(this, progress)()

    fun showResult(result: String?) = BestServerTestingResult(this, result)()
}
