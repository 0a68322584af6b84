/*
 * Predicates that compare a player status with single values, plus one that is true for either
 * playing or paused.
 */
package com.zalvono.bee.cam.ui.extension

import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus

fun PlayerStatus.isEOF() = this == PlayerStatus.EOF
fun PlayerStatus.isPlay() = this == PlayerStatus.PLAY
fun PlayerStatus.isPause() = this == PlayerStatus.PAUSE
fun PlayerStatus.isStop() = this == PlayerStatus.STOP
fun PlayerStatus.isError() = this == PlayerStatus.ERROR
fun PlayerStatus.isPlayOrPause() = isPlay() || isPause()
