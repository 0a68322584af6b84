/*
 * Lists snapshots one page at a time through the snapshot API's List method, version 1. Callers
 * set the filter, paging and image-size fields through the setters or through create. getRequest
 * reads these fields only when doNetworkAction runs, so the setters must be called before the task
 * executes. A server error becomes a WebApiException, and a null response or null data becomes a
 * plain Exception.
 */
package com.zalvono.dscam.tasks.snapshot

import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.net.svswebapi.ApiSrvSnapshot
import com.zalvono.dscam.snapshot.SnapshotFilterModel
import com.zalvono.dscam.snapshot.vos.SrvSnapshotListVo
import com.zalvono.dscam.tasks.NetworkTask
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import kotlin.jvm.JvmStatic

class SrvSnapshotListTask : NetworkTask<Void, Void, SrvSnapshotListVo>() {

    private var mCamIds: String = ""
    private var mCamId: Int = -1
    private var mOffset: Int = 0
    private var mLimit: Int = DEF_LIMIT
    private var mImgSize: Int = IMG_SIZE_ICON
    private var mLockSts: Int = 0
    private var mFrom: Long = 0
    private var mTo: Long = 0
    private var mKeyword: String? = DEF_KEYWORD

    /**
     * The default sort is newest first. setSortInfo(false) switches to ascending snapshot_time.
     */
    private var sortInfo: String = "snapshot_time,desc"

    fun setCamIds(camIds: List<Int>) {
        // For example, [3, 7] becomes "3,7" and an empty list becomes the empty string.
        mCamIds = camIds.joinToString(",")
    }

    fun setCamId(camId: Int) {
        mCamId = camId
    }

    fun setOffset(mOffset: Int) {
        this.mOffset = mOffset
    }

    fun setLimit(mLimit: Int) {
        this.mLimit = mLimit
    }

    fun setImgSize(mImgSize: Int) {
        this.mImgSize = mImgSize
    }

    fun setLockSts(mLockSts: Int) {
        this.mLockSts = mLockSts
    }

    fun setFrom(mFrom: Long) {
        this.mFrom = mFrom
    }

    fun setTo(mTo: Long) {
        this.mTo = mTo
    }

    fun setKeyword(keyword: String?) {
        mKeyword = keyword
    }

    fun setSortInfo(reverse: Boolean) {
        sortInfo = if (reverse) "snapshot_time,desc" else "snapshot_time,asc"
    }

    @Throws(Exception::class)
    override fun doNetworkAction(): SrvSnapshotListVo {
        val request = getRequest()
        val vo = request.call()
        // An error object takes precedence even when data is present. Only when there is no error
        // do a null response or null data count as a failure.
        if (vo != null && vo.error != null) {
            val error = vo.error
            if (error != null) {
                throw WebApiException.get(ApiSrvSnapshot::class.java, request.getErrorInfo(error.code))
            }
        } else if (vo == null || vo.data == null){
            throw Exception("Fail to get license verification response")
        }
        return vo
    }

    private fun getRequest(): ApiRequest<SrvSnapshotListVo> {
        // blGetSortInfo is always true, while record counts and AU info are always left out.
        // keyword is the only parameter sent as SVSApiParamWithoutDoubleQuoted.
        return ApiSrvSnapshot<SrvSnapshotListVo>(SrvSnapshotListVo::class.java)
            .setApiMethod("List")
            .setApiVersion(1)
            .putParam(SVSApiParam("blGetSortInfo", true))
            .putParam(SVSApiParam("blIncludeRecCnt", false))
            .putParam(SVSApiParam("blIncludeAuInfo", false))
            .putParam(SVSApiParam("sortInfo", sortInfo))
            .putParam(SVSApiParam("camIds", mCamIds))
            .putParam(SVSApiParam("start", mOffset))
            .putParam(SVSApiParam("limit", mLimit))
            .putParam(SVSApiParam("imgSize", mImgSize))
            .putParam(SVSApiParam("locked", mLockSts))
            .putParam(SVSApiParam("from", mFrom))
            .putParam(SVSApiParam("to", mTo))
            .putParam(SVSApiParamWithoutDoubleQuoted("keyword", mKeyword))
    }

    /**
     * Returns true for any nonzero offset, so offset 100 with limit 100 marks a follow-up page
     * rather than the first load.
     */
    fun isLoadMoreTask(): Boolean {
        return mOffset != 0
    }

    companion object {

        /**
         * These are the values for setLockSts, sent as locked. The field defaults to 0, which is
         * LOCK_STS_ALL.
         */
        const val LOCK_STS_ALL = 0
        const val LOCK_STS_LOCKED = 1
        const val LOCK_STS_UNLOCKED = 2

        /**
         * These are the values for setImgSize, sent as imgSize. New tasks default to
         * IMG_SIZE_ICON.
         */
        const val IMG_SIZE_NONE = 0
        const val IMG_SIZE_ICON = 1
        const val IMG_SIZE_FULL = 2

        const val DEF_LIMIT = 100

        const val DEF_KEYWORD = ""

        /**
         * Builds a task from paging values plus a filter model, which supplies the camera ids,
         * time range, lock state, keyword and sort direction.
         */
        @JvmStatic
        fun create(limit: Int, offset: Int, imgSize: Int, param: SnapshotFilterModel): SrvSnapshotListTask =
            SrvSnapshotListTask().apply {
                setCamIds(param.camerasIds)
                setImgSize(imgSize)
                setFrom(param.mFrom)
                setTo(param.mTo)
                setLockSts(param.mLock)
                setLimit(limit)
                setOffset(offset)
                setKeyword(param.mStrKeyword)
                setSortInfo(param.reverse)
            }
    }
}
