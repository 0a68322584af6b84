/*
 * Turns a recording interval model into player data. Each event of each camera becomes a player
 * config, the configs are sorted by start date, and an end strategy is chosen from the optional
 * expected time range. Times come in seconds, or as a millisecond start when startTimeMsec is
 * positive, and become millisecond ranges plus a seek offset.
 */
package com.zalvono.bee.cam.ui.extension

import com.zalvono.bee.cam.data.remote.model.EnumIntervalModel
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.dscam.synoplayer.BeeCamRecordingPlayerConfig
import com.zalvono.svslib.core.define.CamDefine

import java.util.Date

fun EnumIntervalModel.toBeeCamPlayerData(
    expectedVideoTimeRange: LongRange? = null,
    onGetCameraIDOnHost: (dsId: Int, cameraId: Int) -> Int?,
): BeeCamPlayerData {
    val configList =
        buildList {
            camerasList?.forEach { list ->
                list?.forEach { camera ->
                    val recordingPlayerConfig = camera@{
                        val dsId = camera.dsId
                        val cameraId = camera.cameraId
                        val archId = camera.archId
                        val mountId = camera.mountId

                        // The camera id is mapped to its id on the host. When the callback returns
                        // null, return@camera leaves the lambda and none of that camera's events
                        // are added.
                        val hostCameraId = onGetCameraIDOnHost(
                            dsId,
                            cameraId,
                        ) ?: return@camera
                        val isBlG726LE = camera.isBlG726LE
                        camera.events.forEach { recording: EnumIntervalModel.RecordingEvent ->
                            add(
                                recording.toPlayerConfig(
                                    expectedVideoTimeRange,
                                    dsId,
                                    hostCameraId,
                                    isBlG726LE,
                                    archId,
                                    mountId,
                                ),
                            )
                        }
                    }
                    // The labeled lambda is invoked right away, which lets return@camera skip this
                    // camera and move on to the next.
                    recordingPlayerConfig()
                }
            }
        }.sortedBy { it.startDate.time }

    val endStrategy =
        when {
            expectedVideoTimeRange == null -> BeeCamPlayerData.EndStrategy.PlayToEnd
            configList.isEmpty() -> BeeCamPlayerData.EndStrategy.PlayToEnd
            else -> {
                // The list is sorted by start, so last() is the latest-starting recording, and its
                // stop time is used as the end of the recordings.
                val lastVideoEndTime = configList.last().stopDate.time
                // play until the earlier of the expected end and the end of the last recording
                val shouldPlayToTime = minOf(expectedVideoTimeRange.last, lastVideoEndTime)
                BeeCamPlayerData.EndStrategy.PlayToTime(shouldPlayToTime)
            }
        }
    return BeeCamPlayerData(configList, endStrategy)
}

fun EnumIntervalModel.RecordingEvent.toPlayerConfig(
    expectedVideoTimeRange: LongRange? = null,
    dsId: Int,
    cameraId: Int,
    isG726LE: Boolean,
    archId: Int,
    mountId: Int,
): BeeCamRecordingPlayerConfig {
    // For example, startTimeMsec 0, startTime 100 and stopTime 160 give 100000..160000. A positive
    // startTimeMsec replaces the start, while the stop is always stopTime times 1000.
    val recordingTimeRange = startTimeMsec.takeIf { it > 0 }?.let {
        LongRange(startTimeMsec, stopTime * 1000)
    } ?: LongRange(startTime * 1000, stopTime * 1000)
    val startDate = Date(recordingTimeRange.first)
    val stopDate = Date(recordingTimeRange.last)
    // Playback starts at the later of the expected start and the recording start. With an expected
    // start of 130000 and the range above, the offset passed below is 30000. With no expected
    // range, the offset is 0.
    val startTime = expectedVideoTimeRange?.let { maxOf(it.first, recordingTimeRange.first) } ?: recordingTimeRange.first
    val type = CamDefine.VideoType.get(videoType)
    val audioType = CamDefine.AudioType.get(audioFormat)
    return BeeCamRecordingPlayerConfig(
        dsId,
        id,
        cameraId,
        startDate,
        stopDate,
        startTime - recordingTimeRange.first,
        type,
        audioType,
        imageWith,
        imageHeight,
        isG726LE,
        frameCount,
        mountId,
        archId,
    )
}
