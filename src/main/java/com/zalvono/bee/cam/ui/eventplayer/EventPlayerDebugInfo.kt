/*
 * Shows a debug overlay for event playback. It is drawn only when `visible` is true and reads
 * everything it shows from `BeeCamPlayerState` on each composition: the event id, the current
 * part's WebSocket URL, part count and index, start and end times, seek time, end strategy, status
 * and progress. Its buttons send player actions or change the part index on that same state. Two
 * private `Long` extensions format the values: wall-clock instants in the device time zone,
 * durations in UTC.
 */
package com.zalvono.bee.cam.ui.eventplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerAction
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.component.beecamplayer.model.BeeCamPlayerData
import com.zalvono.svs.synoplayer.SynoPlayerConfig

import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

@Composable
fun EventPlayerDebugInfo(
    modifier: Modifier = Modifier,
    visible: Boolean = false,
    eventId: Long,
    playerState: BeeCamPlayerState,
) {
    // Returning early composes nothing at all, so callers can always place this and toggle it with
    // `visible`.
    if (!visible) return

    // `Arrangement.Bottom` pushes the lines toward the bottom of whatever height `modifier` gives
    // the column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Event ID: $eventId",
            color = Color.White,
            fontSize = 10.sp,
        )
        // Each value below is nullable, and a missing config or data shows up as the text "null"
        // in the string template.
        val currentConfig = playerState.getPlayerConfigWithSeekTime()
        val webSocketUrl = currentConfig?.getUrlByPlayMode(SynoPlayerConfig.PlayMode.WebSocket)
        val videoPartCount = playerState.playerData?.playerConfigs?.size
        val currentPartIndex = playerState.playerConfigIndex
        val videoStartTime = currentConfig?.startTime?.time?.getDebugTimeString()
        // Start is taken from index 0 and end from the last index, so the "Playable" lines cover
        // the whole event across all parts, while the "Video" lines cover only the current part.
        val playableStartTime = playerState.getPlayableStartTime(0).getDebugTimeString()
        val videoEndTime = currentConfig?.stopTime?.time?.getDebugTimeString()
        val playableEndTime = playerState.getPlayableEndTime(playerState.getLastIndex()).getDebugTimeString()
        val seekTime = currentConfig?.seekTimeMs?.getSecondsString()
        // No player data gives null. A `PlayToTime` strategy prints its time. Any other strategy
        // prints "PlayToEnd".
        val endTime = when (val strategy = playerState.playerData?.endStrategy) {
            null -> null
            is BeeCamPlayerData.EndStrategy.PlayToTime -> strategy.time.getDebugTimeString()
            else -> "PlayToEnd"
        }

        Text(
            text = "Websocket URL: $webSocketUrl\n" +
                    "Video Part Count: $videoPartCount, Current Part Index: $currentPartIndex\n" +
                    "Video Start Time: $videoStartTime\n" +
                    "Playable Start Time: $playableStartTime\n" +
                    "Video End Time: $videoEndTime\n" +
                    "Playable End Time: $playableEndTime\n" +
                    "Seek Time Sec: $seekTime, End Time: $endTime",
            color = Color.White,
            fontSize = 10.sp,
        )
        Text(
            text = "Player Status: ${playerState.playerStatus}, Progress Time: ${playerState.progressTime.getDebugTimeString()}",
            color = Color.White,
            fontSize = 10.sp,
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The buttons have empty content, so they are told apart only by their order:
            // pause/resume and stop here, then try-play, first part and next part below.
            Button(
                onClick = {
                    playerState.executeAction(BeeCamPlayerAction.PauseResume)
                },
                content = { }
            )
            Button(
                onClick = {
                    playerState.executeAction(BeeCamPlayerAction.Stop)
                },
                content = { }
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = {
                    playerState.executeAction(BeeCamPlayerAction.TryPlay)
                },
                content = { }
            )
            Button(
                onClick = {
                    playerState.updatePlayerConfigIndex(0)
                },
                content = { }
            )
            // Passes the index plus one with no clamping here, so staying within `playerConfigs`
            // depends on `updatePlayerConfigIndex`.
            Button(
                onClick = {
                    playerState.updatePlayerConfigIndex(playerState.playerConfigIndex + 1)
                },
                content = { }
            )
        }
        // Leaves a 75 dp gap below the buttons at the bottom of the column.
        Spacer(modifier = Modifier.height(75.dp))
    }
}

/**
 * Treats the value as epoch milliseconds in the device zone. For example, 0 with a UTC device zone
 * gives "1970-01-01 00:00:00 000".
 */
private fun Long.getDebugTimeString(): String {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss SSS")
    return Instant.ofEpochMilli(this)
        .atZone(ZoneId.systemDefault())
        .format(formatter)
}

// Formats a duration in milliseconds, so no time zone offset may be applied
private fun Long.getSecondsString(): String {
    // Only minutes, seconds and milliseconds are printed, so 65432 gives "01:05 432". A duration
    // of an hour or more wraps, so 3600000 gives "00:00 000".
    val formatter = DateTimeFormatter.ofPattern("mm:ss SSS")
    return Instant.ofEpochMilli(this)
        .atZone(ZoneOffset.UTC)
        .format(formatter)
}
