/*
 * Builds the parameters for one recording's request: dsId, two true flags and eventInfo, a JSON
 * array holding one RecordingInfo serialized with Moshi. Unlike the other pairs, eventInfo is
 * added with SVSApiParamWithoutDoubleQuoted rather than SVSApiParam.
 */
package com.zalvono.dscam.webapi.param.imp4

import com.squareup.moshi.adapter
import com.zalvono.dscam.utils.Imp4QuerySource
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

class SVSRecordingImp4Param(val dsId: Int, private val recId: Int, private val startTime: Long, private val camId: Int, val imp4QuerySource: Imp4QuerySource) : ApiParam() {

    override val pairs = arrayListOf<Pair<String, String>>()

    val fileName
        get() = recId.toString()

    /**
     * Recomputed on every read. archId, mountId and rec_group are fixed at 0 and blImp4 at true,
     * while the event type comes from imp4QuerySource.
     */
    private val eventInfo: String
        @OptIn(ExperimentalStdlibApi::class)
        get() {
            val recordingList = listOf(
                    RecordingInfo(
                            camId,
                            0,
                            0,
                            0,
                            startTime,
                            recId,
                            imp4QuerySource.eventType,
                            true
                    )
            )
            return serializeMoshi.adapter<List<RecordingInfo>>().toJson(recordingList)
        }

    /**
     * The constructor properties are assigned before this block runs, so eventInfo serializes the
     * arguments that were passed in.
     */
    init {
        pairs.add(SVSApiParam(DSID, dsId))
        pairs.add(SVSApiParam(BL_FALLBACK, true))
        pairs.add(SVSApiParam(BL_SINGLE_SNAPSHOT, true))
        pairs.add(SVSApiParamWithoutDoubleQuoted(EVENT_INFO, eventInfo))
    }


    companion object {
        const val DSID = "dsId"
        const val BL_FALLBACK = "blFallback"
        const val BL_SINGLE_SNAPSHOT = "blSingleSnapshot"
        const val EVENT_INFO = "eventInfo"
    }
}
