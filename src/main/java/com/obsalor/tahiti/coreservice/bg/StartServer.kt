/*
 * Picks a server and then brings the service up. Servers from data.tester are grouped by rank and
 * probed in parallel on the IO dispatcher, and the one with the highest length-to-cost ratio in
 * the lowest rank that gives any usable result is kept. Probe results and progress go out through
 * the tester callback, whose updates are launched on the Main dispatcher. With a winner, the state
 * moves to Connecting, connect() and launchPool() run in that order, the used-up scheduler starts
 * and the state becomes Connected. Failures are turned into service messages.
 */
package com.obsalor.tahiti.coreservice.bg

import app.core.util.NetUtils
import app.core.shared.net.CoreDefaults
import com.obsalor.base.utils.AppLogger
import com.obsalor.tahiti.bean.ServerRecord
import com.obsalor.tahiti.bean.VPNServer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.startServer(
    service: BaseService.ServiceInterface,
    data: BaseService.Data
) {
    try {
        BaseService.ServiceInterface.prepare()
        val best = async(Dispatchers.IO) {
            // No tester yields null, which below posts MSG_NO_SERVER instead of connecting.
            val tester = data.tester ?: return@async null
            tester.callback = object : BestServerCallback(service) {
                override fun onTestingResult(result: String?) {
                    GlobalScope.launch(Dispatchers.Main) {
                        showResult(result)
                    }
                }

                override fun onProgress(progress: Int) {
                    GlobalScope.launch(Dispatchers.Main) {
                        showProgress(progress)
                    }
                }
            }
            // Clears the previous pick and installs a fresh pool of 10 threads with a new
            // completion service, so take() only sees tasks submitted in this run.
            tester.server = null
            tester.stopExecutor()
            tester.executor = Executors.newFixedThreadPool(10)
            tester.completionService = ExecutorCompletionService(tester.executor)
            // Initial progress hint, e.g. 4 servers give 50 / 4 = 12; it is skipped when the list
            // is empty, which also avoids dividing by zero.
            if (tester.servers.isNotEmpty()) tester.callback?.onProgress(50 / tester.servers.size)

            val rankMap = HashMap<Int, ArrayList<VPNServer>>()
            for (server in tester.servers) {
                // Servers keep their list order inside each rank group.
                rankMap.getOrPut(server.rank) { arrayListOf() }
                    .add(server)
            }

            var bestResult: ServerRecord? = null
            var bestServer: VPNServer? = null
            val sortedRanks = rankMap.keys.sorted()

            // Ranks are tested in ascending order; the first rank with a usable server wins.
            rankLoop@ for (rank in sortedRanks) {
                // Non-null because every key was taken from rankMap itself.
                val rankServers = rankMap[rank]!!
                val serverCount = rankServers.size
                for (server in rankServers) {
                    if (Thread.interrupted() || tester.executor.isShutdown) break
                    tester.completionService.submit(tester.ConnectTask(server))
                }

                // take() blocks until a task finishes and returns tasks in completion order, not
                // submission order; there is one take per server in this rank.
                for (i in 0 until serverCount) {
                    if (Thread.interrupted() || tester.executor.isShutdown) break
                    try {
                        val result = tester.completionService.take().get()
                        AppLogger.debug("BestServer", "testing result: $result")
                        tester.callback?.onTestingResult(result.toString())
                        val currentServer = result.server
                        // Results with no server, or with a length or cost of zero or less, are
                        // reported but never chosen; cost > 0 also guards the division.
                        if (currentServer != null && result.length > 0 && result.cost > 0) {
                            // Higher length per cost is better; ties go to the later result.
                            val currentProportion = BigDecimal(result.length)
                                .divide(BigDecimal(result.cost), 6, RoundingMode.HALF_UP)
                            // Both ratios are rounded to 6 places, e.g. length 1000 and cost 300
                            // give 3.333333.
                            if (bestResult == null || bestServer == null || currentProportion >= BigDecimal(
                                    bestResult.length
                                ).divide(
                                    BigDecimal(bestResult.cost), 6, RoundingMode.HALF_UP
                                )
                            ) {
                                bestResult = result
                                bestServer = currentServer
                            }
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } finally {
                        // Runs for failed tasks too, so progress restarts for each rank and
                        // reaches 100, e.g. 3 servers give 33, 66, 100.
                        tester.callback?.onProgress((i + 1) * 100 / serverCount)
                    }
                }
                // Reported after each rank, with "null" and cost 0 while nothing has been chosen
                // yet.
                tester.callback?.onTestingResult("best=${bestServer?.toLabel() ?: "null"} cost=${bestResult?.cost ?: 0L}")
                AppLogger.debug(
                    "BestServer",
                    "testing result @best server: ${bestServer?.toLabel() ?: "null"} cost=${bestResult?.cost ?: 0L}"
                )

                // Stopping at the first rank with a winner leaves higher ranks untested.
                if (bestServer != null) {
                    break
                }
            }
            tester.server = bestServer
            return@async bestServer
        }.await()

        if (best == null) {
            NetUtils.postMessage(service, CoreDefaults.MSG_NO_SERVER)
            return
        }

        data.changeState(BaseService.State.Connecting, CoreDefaults.MSG_STATE, 0)
        // The selection is stored before connect() is called.
        data.serverSelection = ServerSelection(best, 1L)
        service.connect()

        // The pool's handler logs the error and posts MSG_NETWORK; it is installed before
        // launchPool() runs.
        data.pool = GuardedProcessPool {
            AppLogger.error(it)
            NetUtils.postMessage(service, CoreDefaults.MSG_NETWORK)
        }
        service.launchPool()

        // With no tester the scheduler gets 0 seconds.
        data.usedUpScheduler?.startWork(data.tester?.limitedSeconds ?: 0)

        data.changeState(BaseService.State.Connected, CoreDefaults.MSG_STATE, 0, true)
    } catch (e: CancellationException) {
        // cancelled: nothing to report
    } catch (e: UnknownHostException) {
        // A host that cannot be resolved ends as MSG_STOPPED, not MSG_ERROR.
        NetUtils.postMessage(service, CoreDefaults.MSG_STOPPED)
    } catch (e: Throwable) {
        if (e is BaseService.ServiceException) {
            e.printStackTrace()
            // Only NullConnectionException gets its own message; any other service exception posts
            // MSG_ERROR.
            when (e) {
                is VpnService.NullConnectionException -> NetUtils.postMessage(
                    service,
                    CoreDefaults.MSG_NULL_CONNECTION
                )

                else -> NetUtils.postMessage(service, CoreDefaults.MSG_ERROR)
            }
        } else {
            AppLogger.error(e)
            NetUtils.postMessage(service, CoreDefaults.MSG_ERROR)
        }
    } finally {
        // Cleared on success, failure and cancellation alike.
        data.job = null
    }
}
