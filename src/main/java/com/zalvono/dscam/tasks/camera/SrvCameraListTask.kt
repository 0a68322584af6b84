package com.zalvono.dscam.tasks.camera

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.net.WebAPI
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiSrvCamera
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslibx.log.SLog

/**
 *
 * Get Camera List
 *
 */
class SrvCameraListTask : NetworkTask<Void?, Void?, SVSCamListVo?>() {
    /**
     * Holds every started worker so that all of them can be joined before the merged list is
     * returned.
     */
    private val mFetchWorkerList: MutableList<Thread> = ArrayList()
    override fun doNetworkAction(): SVSCamListVo? {
        return fetchAllCameras()
    }

    @Throws(Exception::class)
    private fun fetchAllCameras(): SVSCamListVo? {
        //fetch first with limit to get overall camera counts.
        val masterCamList = fetchWebApiCameraList(0, CAM_BATCH_LOAD_THRESHOLD, 0)
        // A null first response or a missing total counts as zero, so no extra batches are
        // fetched.
        val totalCam = masterCamList?.data?.total ?: 0
        // Slow path: total camera may exceed CAM_BATCH_LOAD_THRESHOLD
        // Paging is sent only at version 8, so older versions already return the full list.
        if (totalCam > CAM_BATCH_LOAD_THRESHOLD && 8 <= WebAPI.getInstance()
                .getKnownAPI("SYNO.SurveillanceStation.Camera").maxVersion
        ) {
            val remainCam = totalCam - CAM_BATCH_LOAD_THRESHOLD
            // The remaining cameras are split among three workers only when more than 1000 remain.
            val batchLoadThreadCnt =
                if (remainCam > CAM_BATCH_LOAD_THRESHOLD) CAM_BATCH_LOAD_WORKER else 1
            // Adding one covers the remainder lost by integer division. For example, 2500 cameras
            // leave 1500, so three batches of 501 start at 1000, 1501 and 2002.
            val batchLoadCount = remainCam / batchLoadThreadCnt + 1
            var batchError: Exception? = null
            for (i in 0 until batchLoadThreadCnt) {
                val start_entry = i * batchLoadCount + CAM_BATCH_LOAD_THRESHOLD
                val fetchWorker: Thread = object : Thread() {
                    override fun run() {
                        try {
                            val partialList = fetchWebApiCameraList(start_entry, batchLoadCount, 0)
                            // Each batch is merged into the first response. A batch that fails is
                            // logged and its exception is thrown once all workers have finished.
                            if (partialList != null && masterCamList != null) {
                                masterCamList.merge(partialList)
                            }
                        } catch (e: Exception) {
                            SLog.e(
                                LogCategory.Cam,
                                "Fetch all camera Exception", e
                            )
                            e.printStackTrace()
                            batchError = e
                        }
                    }
                }
                mFetchWorkerList.add(fetchWorker)
                fetchWorker.start()
            }
            for (fetchWorker in mFetchWorkerList) {
                fetchWorker.join() //wait all cameras
            }
            batchError?.let { throw it }
        }
        return masterCamList
    }

    @Throws(Exception::class)
    private fun fetchWebApiCameraList(
        start_entry: Int,
        limit_entry: Int,
        retry_time: Int
    ): SVSCamListVo? {
        var camList: SVSCamListVo? = null
        val api = ApiSrvCamera<SVSCamListVo>(SVSCamListVo::class.java)
        val paramList = ArrayList<Pair<String, String>>()

        //if version is 8 or later: use new argument other streamInfo and optimize
        val maxVersion = WebAPI.getInstance()
            .getKnownAPI("SYNO.SurveillanceStation.Camera").maxVersion
        // A server at version 8 or above gets 8, versions 6 and 7 get 6, and anything below 6 gets
        // 3.
        val usedApiVersion =
            if (8 <= maxVersion) 8 else if (6 > maxVersion) 3 else 6
        paramList.add(
            SVSApiParamWithoutDoubleQuoted(
                "additional",
                "device,video,record,schedule"
            )
        )
        if (8 <= usedApiVersion) {
            paramList.add(SVSApiParam("basic", true))
            // set true if you want the camera's streamInfo returned
            paramList.add(SVSApiParam("streamInfo", true))
            paramList.add(SVSApiParam("optimize", true))
            // set true if you want the camera's ptz capability
            paramList.add(SVSApiParam("ptz", true))
            // set true to get camera's DO/DI capability
            paramList.add(SVSApiParam("deviceOutCap", true))
            // set true to get multicast info
            paramList.add(SVSApiParam("blGetMulticastInfo", true))
            // Paging by start and limit is sent only at version 8, so older versions receive no
            // batch offsets.
            paramList.add(SVSApiParam("start", start_entry))
            paramList.add(SVSApiParam("limit", limit_entry))
        }
        api.setApiMethod("List")
            .setApiVersion(usedApiVersion)
            .putParams(paramList)
        camList = api.call()

        // retry max 3times
        if (null == camList && MAX_RETRY_TIMES > retry_time) {
            camList = fetchWebApiCameraList(start_entry, limit_entry, retry_time + 1)
        }
        if (null != camList) {
            val err = camList.error
            if (null != err) {
                throw WebApiException.get(
                    ApiSrvCamera::class.java,
                    api.getErrorInfo(err.code)
                )
            }
        }
        return camList
    }

    companion object {
        private const val CAM_BATCH_LOAD_WORKER = 3
        private const val CAM_BATCH_LOAD_THRESHOLD = 1000 // 1000 cameras
        private const val MAX_RETRY_TIMES = 3
    }
}
