/*
 * Holds a list of SynoPlayer views and sends playback commands to them. Timeline navigation,
 * queries, timers, live polling and range selection are passed on to a TimelineController. Players
 * are built by initPlayers, which also runs from init when no players are passed in. Per-player
 * camera and recording data lives in playerDataMap, keyed by the player instance, so the map is
 * cleared whenever players are rebuilt. Most single-player operations default to the first player.
 * Play speed is cached in speedValue and pushed to every player when it changes, while the
 * live-view flag is combined from the first player and the controller.
 */
package com.zalvono.dscam.timeline

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.fragments.PlayerFragment
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.misc.LoginProfiler
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.dscam.synoplayer.SVSPlayerBaseConfig
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SessionDataManager
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.SynoPlayerConfig
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslibx.log.SLog
import java.util.Date

/**
 * Players may be injected through the constructor. If that list is non-empty, init creates
 * nothing, and playerAmount is not checked against the list's size.
 */
class TimelinePlayerManager @JvmOverloads constructor(
        val timelineController: TimelineController,
        var playerAmount: Int = 1,
        private val players: ArrayList<SynoPlayer> = arrayListOf()) : TagName {

    companion object {

        /**
         * Volume given to a player whose camera has the AUDIO privilege; every other case gets 0
         * from getAudioVolume.
         */
        private const val DEFAULT_AUDIO_VOLUME = 100
    }

    /**
     * The order matters. Old players are cleared and their background threads stopped before the
     * list is emptied, because afterwards they can no longer be reached. Their data entries are
     * dropped too, since the map is keyed by instances that are about to be discarded. With
     * playerAmount 0 the list stays empty, and every firstPlayer-based call will then throw.
     */
    fun initPlayers() {
        quitPlayers()
        clearAllPlayerModels()
        players.clear()

        for (i in 0 until playerAmount) {
            players.add(SynoPlayer(SVSManager.context).apply {
                watermarkConfig = SessionDataManager.watermarkConfig
                retryChecker = App.getSynoPlayerRetryChecker()
                isFixedAspectRatio = MultiViewSharedPreference.getInstance().isFixAspectRatio
            })
        }
    }

    /**
     * Clears each player and then stops each background thread. The list itself is left untouched.
     */
    fun quitPlayers() {
        clearPlayers()
        stopBGThreads()
    }

    private fun clearPlayers() {
        for (player in players) {
            player.clear()
        }
    }

    private fun clearAllPlayerModels() = playerDataMap.clear()

    /**
     * Stops only the first player's thread, unlike stopBGThreads, which walks every player.
     */
    fun stopBGThread() = firstPlayer.stopBGThread()

    fun stopBGThreads() {
        for (player in players) {
            player.stopBGThread()
        }
    }

    /**
     * List.first() throws NoSuchElementException on an empty list, so every default-argument
     * method below needs at least one player.
     */
    private val firstPlayer: SynoPlayer
        get() = players.first()

    val synoPlayer: SynoPlayer
        get() = firstPlayer

    /**
     * Returns null and logs for an index that is out of range. In contrast, setHWDecodeEnabled,
     * setDebugInfoEnabled, setTimer and getCamModel index players directly and throw.
     */
    fun getPlayer(index: Int = 0): SynoPlayer? = try {
        players[index]
    } catch (e: IndexOutOfBoundsException) {
        SLog.e(LogCategory.Timeline, "Get player Exception", e)
        null
    }

    /**
     * The default volume is computed from the chosen player's own config. A config that is not an
     * SVSPlayerBaseConfig, or that lacks the audio privilege, therefore mutes the player.
     */
    fun setAudioVolume(
            player: SynoPlayer = firstPlayer,
            volume: Int = getAudioVolume(player.config as? SVSPlayerBaseConfig)) = player.setVolume(volume)

    /**
     * Returns 100 only when the config is present, its camModel is non-null and that camModel has
     * the AUDIO privilege. A null config or a null camModel yields 0.
     */
    fun getAudioVolume(config: SVSPlayerBaseConfig?) = if (config != null) {
        if (config.camModel?.hasPrivilege(CamDefine.CamPrivilege.AUDIO) == true) DEFAULT_AUDIO_VOLUME else 0
    } else 0

    fun setPlayRate(rate: Double, player: SynoPlayer = firstPlayer) = player.setRate(rate)

    fun setHWDecodeEnabled(enabled: Boolean, index: Int = 0) { players[index].isHWDecodeEnabled = enabled }

    fun setDebugInfoEnabled(enabled: Boolean, index: Int = 0) { players[index].isDebugInfoEnabled = enabled }

    /**
     * Requests transient music-stream audio focus, or abandons it, with no listener. It then
     * forwards focus to the player and reapplies the volume. The volume step is skipped when the
     * config is not an SVSPlayerBaseConfig, so the player's current volume stays as it is.
     */
    fun setFocus(focus: Boolean, player: SynoPlayer = firstPlayer) {
        val audioManager = SVSManager.context
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        @Suppress("DEPRECATION")
        if (!focus) audioManager.abandonAudioFocus(null)
        else audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

        player.setFocus(focus)

        val config = player.config as? SVSPlayerBaseConfig
        if (config != null) setAudioVolume(player, getAudioVolume(config))
    }

    /**
     * Each player repeats the request or the abandonment of system audio focus in turn, because
     * setFocus touches AudioManager on every call.
     */
    fun setAllFocus(focus: Boolean) {
        for (player in players) {
            setFocus(focus, player)
        }
    }

    /**
     * Existing status listeners are removed first, so the player ends up with exactly this one
     * listener.
     */
    fun setEventListener(playerStatusListener: (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit, player: SynoPlayer = firstPlayer) {
        player.clearPlayerStatusListener()
        player.addPlayerStatusListener(playerStatusListener)
    }

    fun setRetryListener(retryListener: (() -> Boolean)?, player: SynoPlayer = firstPlayer) { player.retryListener = retryListener }

    fun getSnapshotImg(player: SynoPlayer = firstPlayer): Bitmap? = player.getSnapshot()

    /**
     * customize data model
     */
    private val playerDataMap = HashMap<SynoPlayer, PlayerData>()

    /**
     * True as soon as any player is running. An empty list gives false, and isPlaying follows the
     * same rule.
     */
    fun isRunning(): Boolean {
        for (player in players) {
            if (player.isRunning) return true
        }
        return false
    }

    fun isPlaying(): Boolean {
        for (player in players) {
            if (player.isPlaying) return true
        }
        return false
    }

    /**
     * isPause, isEOF, isReverse, isStop and playerStatus reflect the first player only, even when
     * several players are active.
     */
    val isPause: Boolean
        get() = firstPlayer.isPause

    val isEOF: Boolean
        get() = firstPlayer.isEOF

    val isReverse: Boolean
        get() = firstPlayer.isReverse

    /**
     * Called only from the isLiveView setter, and only when the value actually changes.
     */
    private var onLiveViewChanged: ((Boolean) -> Unit)? = null
    val isStop: Boolean
        get() = firstPlayer.isStop

    val isFixedAspectRatio: Boolean
        get() = firstPlayer.isFixedAspectRatio

    val isFocusDateInAction: Boolean
        get() = timelineController.isFocusDateInAction()

    var isNoMoreAction: Boolean
        get() = timelineController.isNoMoreAction
        set(noMoreAction) {
            timelineController.isNoMoreAction = noMoreAction
        }

    /**
     * The getter uses the controller's flag alone while the first player has no config; otherwise
     * both flags must be true. The setter writes only the controller's flag and never touches the
     * players. It notifies the listener only on a change, so setting true twice fires once.
     */
    var isLiveView: Boolean
        get() = if (firstPlayer.config == null) timelineController.isLiveView else {
            firstPlayer.isLiveView && timelineController.isLiveView
        }
        set(liveView) {
            if (timelineController.isLiveView != liveView) {
                timelineController.isLiveView = liveView
                onLiveViewChanged?.invoke(liveView)
            }
        }

    val playTimeMs: Long
        get() = firstPlayer.playTimeMs

    fun setOnLiveViewChangedListener(listener: (Boolean) -> Unit) {
        onLiveViewChanged = listener
    }

    val leftQueryBoundDate: Date
        get() = timelineController.leftQueryBoundDate

    val rightQueryBoundDate: Date
        get() = timelineController.rightQueryBoundDate

    val playerStatus: SynoPlayer.PlayerStatus
        get() = firstPlayer.playerStatus

    /**
     * Gives null when the player has no data entry, or when its entry was created with only a
     * notification model or only a recording model.
     */
    fun getCamModel(index: Int = 0): CamModel? = playerDataMap[players[index]]?.camModel

    /**
     * When the first player has no entry yet, the setter creates a PlayerData holding just this
     * field. The recModel setter below works the same way.
     */
    var notificationCamModel: CamModel?
        get() = firstPlayerData?.notificationCamModel
        set(notificationCamModel) {
            firstPlayerData?.let {
                it.notificationCamModel = notificationCamModel
            } ?: run {
                playerDataMap[firstPlayer] = PlayerData().apply {
                    this.notificationCamModel = notificationCamModel
                }
            }
        }

    var recModel: RecModel?
        get() = firstPlayerData?.recModel
        set(recModel) {
            firstPlayerData?.let {
                it.recModel = recModel
            } ?: run {
                playerDataMap[firstPlayer] = PlayerData().apply {
                    this.recModel = recModel
                }
            }
        }

    private val firstPlayerData: PlayerData?
        get() = playerDataMap[firstPlayer]

    /**
     * @param playMode detail description in [TimelineController.PlayMode]
     */
    var playMode: TimelineController.PlayMode
        get() = timelineController.playMode
        set(playMode) {
            timelineController.playMode = playMode
        }

    /**
     * Read once from the global speed at construction. Later changes to the global speed are not
     * picked up here.
     */
    private var speedValue = TimelineController.getGlobalPlaySpeed()

    /**
     * This block must stay below the playerDataMap declaration. initPlayers clears that map, and
     * property initializers run in declaration order.
     */
    init {
        if (players.isEmpty()) {
            initPlayers()
        }
    }

    /**
     * Reading this has a side effect. A stored 32 while WebSocket streaming is not allowed is
     * reset to 1, and 1 is returned. In live view, or without
     * isSlaveRecLogSyncRemoved, it always reads 1 and the stored value is kept.
     */
    var playSpeed: Float
        get() = if (!isLiveView && SVSPkgVersionUtils.isSlaveRecLogSyncRemoved) {
            if (speedValue == TimelineController.KEY_FRAME_ONLY_RATE && !SVSPkgVersionUtils.isAllowWebSocketStreaming) {
                val speed = speedValue
                SLog.d(LogCategory.Timeline, "play speed(=$speedValue) change to default then returns")
                speedValue = TimelineController.DEFAULT_SPEED
                speedValue
            }
            else {
                SLog.d(LogCategory.Timeline, "play speed(=$speedValue) returns")
                speedValue
            }
        } else {
            SLog.d(LogCategory.Timeline, "play speed(=$speedValue) returns default, isLive=$isLiveView")
            TimelineController.DEFAULT_SPEED
        }
        set(playSpeed) {
            // The early return compares against the stored field, not the getter. Storing a value
            // equal to speedValue therefore never re-applies the rate to the players.
            if (speedValue == playSpeed) return

            speedValue = playSpeed
            for (player in players) {
                // Players receive the getter's result, not the raw argument. In live view every
                // player gets DEFAULT_SPEED while the argument stays stored. Setting
                // KEY_FRAME_ONLY_RATE without WebSocket streaming stores it, then immediately
                // resets it and applies DEFAULT_SPEED.
                player.setRate(this.playSpeed.toDouble())
            }
        }

    val config: SynoPlayerConfig?
        get() = firstPlayer.config

    var focusDate: Date
        get() = timelineController.getFocusDate()
        set(focusDate) {
            timelineController.setFocusDate(focusDate)
        }

    /**
     * Replaces any existing entry for that player, so fields left at their null defaults are
     * cleared. A bad index is logged rather than thrown.
     */
    @JvmOverloads
    fun setPlayerData(index: Int, camModel: CamModel? = null, notificationCamModel: CamModel? = null, recModel: RecModel? = null) {
        try {
            val player = players[index]
            playerDataMap[player] = PlayerData(camModel, notificationCamModel, recModel)
        } catch (e: Exception) {
            SLog.e(LogCategory.Timeline, "Get player(index=$index) failed Exception", e)
        }
    }

    /**
     * All entries are cleared first, so a null camList leaves every player without data and the
     * controller is not called. Camera i is bound to players[i], so the list must not be longer
     * than players. With isFromNoti true, the camera is stored only as the notification model, and
     * getCamModel then returns null.
     */
    @JvmOverloads
    fun updateCamModel(camList: List<CamModel>? = null, date: Date? = null, isFromNoti: Boolean = false) {
        clearAllPlayerModels()

        camList?.let { list ->
            timelineController.updateCamModel(list, date)
            list.forEachIndexed { i, camModel ->
                playerDataMap[players[i]] = if (isFromNoti) {
                    PlayerData(notificationCamModel = camModel)
                } else {
                    PlayerData(camModel = camModel)
                }
            }
        }
    }

    /**
     * After the clear, only the first player receives an entry, created by the recModel setter and
     * holding just the recording model.
     */
    fun updateRecModel(model: RecModel) {

        clearAllPlayerModels()
        this.recModel = model
    }

    fun updateWebSocketParam(config: SynoPlayerConfig) {

        firstPlayer.updateWebSocketParam(config)
    }

    /**
     * Plays nothing when the index is invalid, when the config is null, or when the player is not
     * attached to a parent view. Reverse direction, hardware decoding and the debug overlay are
     * refreshed from the controller and preferences right before each play.
     */
    fun playByConfig(index: Int, config: SVSPlayerBaseConfig?) {
        getPlayer(index)?.let { player ->
            if (player.parent != null && config != null) {
                player.isReverse = timelineController.isPlayerReverse
                player.isHWDecodeEnabled = PrefUtils.isSettingHWDecodeEnabled()
                player.isDebugInfoEnabled = PrefUtils.isShowCameraAdvanceInfo()
                LoginProfiler.onVideoPlay()
                player.play(config)
            }
        }
    }

    /**
     * pause or resume players
     * @param isBtnPlay if it is true it resumes all paused players, if false it pauses all playing players,
     * if null it toggles the first player
     */
    fun pauseResume(isBtnPlay: Boolean? = null) {
        if (isBtnPlay != null) {
            for (player in players) {
                // pauseResume flips state. This filter makes true resume only paused players and
                // false pause only playing ones, so players already in the target state are left
                // alone.
                if (!isBtnPlay && player.isPlaying || isBtnPlay && player.isPause) {
                    player.pauseResume()
                }
            }
        } else {
            firstPlayer.pauseResume()
        }
    }

    /**
     * Players whose index is in the whitelist are untouched. Example: whitelist {0} with four
     * players and toShow false pauses any playing player among 1–3 and sets each of them to GONE.
     */
    fun showHidePlayer(whiteListIndices: Set<Int>, toShow: Boolean) {
        for ((index, player) in players.withIndex()) {
            if (!whiteListIndices.contains(index)) {
                if (toShow && player.isPause || !toShow && player.isPlaying) {
                    player.pauseResume()
                }
                player.visibility = if (toShow) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Only players attached to a parent view are changed. Detached ones keep their previous
     * setting.
     */
    fun setPlayerFixedAspectRatio(isFixAspectRatio: Boolean) {
        for (player in players) {
            if (player.parent != null) {
                player.isFixedAspectRatio = isFixAspectRatio
            }
        }
    }

    fun initFixedAspectRatio(isFullscreen: Boolean, player: SynoPlayer = firstPlayer) {
        player.isFixedAspectRatio = PrefUtils.isFixedAspectEnabled(isFullscreen)
    }

    fun toggleFixedAspectRatio(player: SynoPlayer = firstPlayer) {
        player.isFixedAspectRatio = !(player.isFixedAspectRatio)
    }

    /**
     * When reversing is switched on, live players are only flagged as reverse, and the controller
     * is asked once, after the loop, to query live data and play reversely. All other players, and
     * every player when switching off, go through applyReverse.
     */
    fun toggleReverse(isToggled: Boolean) {
        var isLive = false
        for (player in players) {
            if (player.isLiveView && isToggled) {
                isLive = true
                player.isReverse = true
            } else {
                player.applyReverse(isToggled)
            }
        }

        if (isLive) {
            timelineController.queryLiveDataAndPlayReversely()
        }
    }

    fun setPlayerToFragment(fragment: PlayerFragment, index: Int,
                            listener: ((SynoPlayer, SynoPlayer.PlayerStatus) -> Unit)?, clearStatus: Boolean) =
            fragment.setPlayer(index, getPlayer(index), listener, clearStatus)

    /**
     * Stops every player whose index is not whitelisted. Whitelisted players keep playing.
     */
    fun releasePlayer(whiteListIndices: Set<Int>) {
        for ((index, player) in players.withIndex()) {
            if (!whiteListIndices.contains(index)) {
                player.stop()
            }
        }
    }

    fun prepareCamModelWithFocusDate(cameraList: List<CamModel>, focusDate: Date?, isSearchOnce: Boolean, isShowingToast: Boolean) =
            timelineController.prepareCamModelWithFocusDate(cameraList, focusDate, isSearchOnce, isShowingToast)

    fun resetAutoSeek() = timelineController.resetAutoSeek()

    fun playUnderCurrentStatus() {
        timelineController.playUnderCurrentStatus()
    }

    fun removeTimer() {
        timelineController.removeTimer()
    }

    fun setTimer(index: Int = 0) = timelineController.setTimer(players[index])

    fun setTimerIfNeeded(player: SynoPlayer) = timelineController.setTimerIfNeeded(player)

    /**
     * The timer is re-armed only for the first player found playing. If none is playing, no timer
     * remains after removeTimer.
     */
    fun rebindTimerListener() {
        removeTimer()
        for (player in players) {
            if (player.isPlaying) {
                setTimerIfNeeded(player)
                break
            }
        }
    }

    fun playNextVideoWhenEOF() = timelineController.playNextVideoWhenEOF()

    fun playNextActionManually(scrollDelayTimeMs: Long, isBackward: Boolean, turnAroundWhenNoMoreAction: Boolean) =
            timelineController.playNextActionManually(scrollDelayTimeMs, isBackward, turnAroundWhenNoMoreAction)

    fun playActionUnderFocus(scrollDelayTimeMs: Long, turnAroundWhenNoMoreAction: Boolean) =
            timelineController.playActionUnderFocus(scrollDelayTimeMs, turnAroundWhenNoMoreAction)

    fun doGotoAction(date: Date, isSearchOnce: Boolean, isShowingToast: Boolean) =
            timelineController.doGotoAction(date, isSearchOnce, isShowingToast)

    /**
     * The bias is added to the current focus date. For example, a focus of 10:00:00 with
     * timeBiasMs -30000 goes to 09:59:30.
     */
    fun doGotoAction(timeBiasMs: Long, isSearchOnce: Boolean, isShowingToast: Boolean) =
            doGotoAction(Date(focusDate.time + timeBiasMs), isSearchOnce, isShowingToast)

    @JvmOverloads
    fun seekTime(seekTimeMs: Long, playerIndex: Int = 0) = try {
        players[playerIndex].seekTime(seekTimeMs)
    } catch (e: Exception) {
        SLog.e(LogCategory.Timeline, "Get player(index=" + playerIndex + ") failed Exception", e)
    }

    /**
     * Timeline-driven play through the controller. The overloads below act on players directly:
     * replay restarts the first player at a time offset, and play(config) skips the preference
     * setup that playByConfig applies.
     */
    fun play(autoSeek: Boolean = true, checkRecExistDate: Date? = null) = timelineController.play(autoSeek, checkRecExistDate)

    fun play(seekTimeMs: Long) {
        firstPlayer.replay(seekTimeMs)
    }

    fun play(config: SynoPlayerConfig, index: Int = 0) {

        players[index].play(config)
    }

    fun playLiveView() = timelineController.playLiveView()

    fun stop() {
        for (player in players) {
            player.stop()
        }
    }

    /**
     * Returns null, and removes nothing, when the player's parent is not a ViewGroup.
     */
    fun detachSynoPlayer(player: SynoPlayer = firstPlayer) = (player.parent as? ViewGroup)?.removeView(player)

    fun longPressScale(scaleIn: Boolean, start: Boolean) = timelineController.longPressScale(scaleIn, start)

    fun autoScaleTimeline(scaleIn: Boolean) = timelineController.autoScale(scaleIn)

    /**
     * The range-changed listener is kept so that setRangeStartTime and setRangeStopTime can detach
     * and re-attach it around their writes.
     */
    private var rangeTimeChangedListener: TimelineRangeTimeChangedListener? = null
    private var rangeTimeSelectEndListener: TimelineRangeTimeSelectEndListener? = null

    fun setPlayTimeChangeListener(listener: ((Date) -> Unit)?) { timelineController.timeChangeListener = listener }

    fun addTimeChangedListener(listener: (Long) -> Unit) = firstPlayer.addTimeChangedListener(listener)

    fun removeTimeChangedListener(listener: (Long) -> Unit) = firstPlayer.removeTimeChangedListener(listener)

    fun setOnPlayListener(listener: (List<SVSPlayerBaseConfig>?, Boolean) -> Unit) { timelineController.playerListener = listener }

    fun reset() = timelineController.reset()

    fun stopQuery() = timelineController.stopQuery()

    fun pollingLiveData() = timelineController.pollingLiveData()

    fun stopPollingLiveData() = timelineController.stopPollingLiveData()

    @JvmOverloads
    fun isSameMediaUrl(config: SynoPlayerConfig, player: SynoPlayer = firstPlayer) = player.isSameMediaUrl(config)

    @JvmOverloads
    fun adjustSize(player: SynoPlayer = firstPlayer) = player.adjustSize()

    /**
     * Equal values are ignored. The stored listener is removed while the value is written and then
     * re-added, keeping it out of any notification the write triggers. The write itself is skipped
     * while the start handle is being selected, so a drag in progress is not overridden.
     * setRangeStopTime does the same for the stop handle.
     */
    fun setRangeStartTime(startTime: Long) {
        val timelineContainer = timelineController
        if (timelineContainer.rangeStartTime == startTime) return

        timelineContainer.removeRangeTimeChangedListener(rangeTimeChangedListener)
        if (!timelineContainer.isSelectingRangeStart()) {
            timelineContainer.rangeStartTime = startTime
        }
        timelineContainer.addRangeTimeChangedListener(rangeTimeChangedListener)
    }

    fun setRangeStopTime(stopTime: Long) {
        val timelineContainer = timelineController
        if (timelineContainer.rangeStopTime == stopTime) return

        timelineContainer.removeRangeTimeChangedListener(rangeTimeChangedListener)
        if (!timelineContainer.isSelectingRangeStop()) {
            timelineContainer.rangeStopTime = stopTime
        }
        timelineContainer.addRangeTimeChangedListener(rangeTimeChangedListener)
    }

    /**
     * Only the latest listener is remembered. Earlier ones stay registered with the controller but
     * are no longer detached by the range setters.
     */
    fun addRangeTimeChangedListener(listener: TimelineRangeTimeChangedListener) {
        rangeTimeChangedListener = listener
        timelineController.addRangeTimeChangedListener(listener)
    }

    fun addHandleRangeTimeSelectEndListener(listener: TimelineRangeTimeSelectEndListener) {
        rangeTimeSelectEndListener = listener
        timelineController.addRangeTimeSelectEndListener(listener)
    }

    fun setTimelineSpan(length: Long) {
        timelineController.setTimeSpan(length)
    }

    /**
     * Returns -1 for a player that is not in this manager's list.
     */
    fun getIndexOfPlayer(player: SynoPlayer): Int {
        return players.indexOf(player)
    }

    fun reloadFocusTimeline() {
        timelineController.reloadFocusTimeline()
    }
}
