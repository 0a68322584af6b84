/*
 * Turns one camera authentication request into a flow of per-camera results. Each element of
 * authParam.toSingleItemBatch runs in its own async coroutine: it calls the auth-start API to get
 * a pid, then polls the get-info API with that pid and an offset. Every result is sent into the
 * shared channel. A null response at either step sends a single null and stops only that element's
 * work. The flow runs on the IO dispatcher.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamAuthGetInfoVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamAuthGetInfoVo.SVSCamAuthGetInfoVos.SVSCamAuthResultVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamAddStartVo
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.manager.CamAddApiManager
import com.zalvono.dscam.webapi.param.camera.auth.SVSCamAuthStartParam
import com.zalvono.dscam.webapi.param.camera.auth.SynoCamAddGetInfoParam
import com.zalvono.dscam.webapi.param.camera.auth.toSingleItemBatch
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslib.core.define.TagName

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

class CamAuthStatusRepository : BaseRepository, TagName {

    suspend fun getAuthStatusFlow(
        authParam: SVSCamAuthStartParam
    ): Flow<SVSCamAuthResultVo?> {
        return channelFlow {
            // coroutineScope waits for every async job below, so the flow completes only after all
            // polling loops have ended.
            coroutineScope {
                val singleItemAuthParamList =
                    authParam.toSingleItemBatch
                singleItemAuthParamList.map { param ->
                    async {
                        val startApiBehavior = SVSCamAddApiBehavior.AUTH_START
                        val startVo = CamAddApiManager.query<SynoCamAddStartVo>(startApiBehavior, param)
                            .response as SynoCamAddStartVo?
                        if (startVo == null) {
                            this@channelFlow.send(null)
                            return@async
                        }
                        val pid = startVo.data.pid
                        SLog.i(LogCategory.SynoCam, "start polling auth result $pid")

                        val getApiBehavior = SVSCamAddApiBehavior.AUTH_GET_INFO
                        var offset = 0

                        // Offset counts the cameras verified so far, and polling stops once it
                        // reaches this element's camera count. For example, with 3 cameras,
                        // replies with camVerifyCount 1 and then 3 end the loop after two polls.
                        while (offset < param.camList.size) {
                            // The delay comes before each query, so the first poll happens one
                            // interval after the start.
                            delay(PollingInterval)
                            val vo = CamAddApiManager.query<SVSCamAuthGetInfoVo>(getApiBehavior, SynoCamAddGetInfoParam(pid, offset))
                                .response as SVSCamAuthGetInfoVo?
                            if (vo == null) {
                                this@channelFlow.send(null)
                                return@async
                            }
                            SLog.i(
                                LogCategory.SynoCam,
                                "retrieved ${vo.data.camVerifyCount} auth result"
                            )
                            for (result in vo.data.resultList) {
                                this@channelFlow.send(result)
                            }
                            // The offset is replaced by the reported count rather than
                            // incremented, and that count is sent as the offset in the next
                            // request.
                            offset = vo.data.camVerifyCount
                        }
                    }
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    companion object {
        /**
         * Milliseconds between get-info polls, passed to delay.
         */
        private const val PollingInterval = 1000L
    }
}
