/*
 * Holds one recording's fields, and SVSRecordingImp4Param serializes a one-element list of these
 * with Moshi into its eventInfo parameter.
 */
package com.zalvono.dscam.webapi.param.imp4

data class RecordingInfo(val cameraId: Int,
                         val archId: Int,
                         val mountId: Int,
                         val rec_group: Int,
                         val startTime: Long,
                         val id: Int,
                         val eventType: Int,
                         val blImp4: Boolean
)
