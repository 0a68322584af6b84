/*
 * Hosts a video player view that drives a shared SynoPlayerWrapper, or an MJPEG processor for
 * recorded MJPEG URLs, over a SurfaceView layered with loading, mask, privacy and watermark views.
 * Public calls such as play, stop and updateWebSocketParam clear queued work, then run the wrapper
 * calls on a private HandlerThread, and post view changes back to the UI thread. Player events
 * update playerStatus at once, then refresh the surface, snapshot and sizing on the UI thread
 * before status listeners are notified. After each play, a 20-second check either arms a periodic
 * retry-and-replay loop or moves the config to its next play mode. The wrapper's reported
 * resolution drives the aspect-ratio constraints of the layout wrappers.
 */
package com.zalvono.svs.synoplayer

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalvono.svs.synoplayer.databinding.WidgetSynoplayerBinding
import com.zalvono.svs.synoplayer.overlay.SynoPlayerOverlay
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.BlurEffect
import com.zalvono.svslib.core.util.BlurExecutor
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.ui.utils.setImageBitmapWithErrorCheck
import java.nio.ByteBuffer
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SynoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), TagName {
    /**
     * Wrapper event codes are turned into statuses with Common.getEnum, which receives NONE as the
     * default and valueStartAt as the starting value, so the declaration order of these entries
     * matters.
     */
    enum class PlayerStatus {
        NONE,
        PLAY,
        PAUSE,
        STOP,
        BUFFERING,
        EOF,
        ERROR,
        RESOLUTION_CHANGED
        ;

        companion object {
            private const val valueStartAt = -1

            fun get(type: Int): PlayerStatus {
                return Common.getEnum(type, NONE, valueStartAt)
            }
        }
    }

    /**
     * Decides whether setMedia passes a resolution to the wrapper before play. BY_DEFAULT defers
     * to whether this device's model was listed through updateWorkaroundModels.
     */
    enum class WorkaroundType {
        BY_DEFAULT,
        WITH_RESOLUTION,
        WITHOUT_RESOLUTION;

        companion object {
            fun get(type: Int): WorkaroundType {
                return Common.getEnum(type, BY_DEFAULT)
            }
        }
    }

    private val viewModel = SynoPlayerViewModel()
    var config: SynoPlayerConfig? = null
    /**
     * Set by onConfigurationChanged so that the next one-shot layout listener calls afterAdjust.
     * cancelPlayerPendingAdjustListener clears it.
     */
    private var isSizeAdjusted = false
    private var mjpegProcessor: MjpegPlayerProcessor? = null
    private var layoutListener: OnGlobalLayoutListener? = null
    /**
     * Written by the wrapper's event listener as events arrive, and read by the retry loop and the
     * status getters. It starts as STOP.
     */
    var playerStatus = PlayerStatus.STOP
    /**
     * The setter forwards the value to the wrapper at once, and setMedia applies it again for each
     * new media.
     */
    var isHWDecodeEnabled = true
        set(enable) {
            field = enable
            playerWrapper.setHWDecodeEnabled(enable)
        }
    var isDebugInfoEnabled = false
        set(enable) {
            field = enable
            playerWrapper.setDebugInfoEnabled(enable)
        }
    /**
     * Changing the value re-runs adjustSize, so the content wrapper's ratio constraint is applied
     * or removed.
     */
    var isFixedAspectRatio = false
        set(value) {
            field = value
            adjustSize()
        }
    var isReverse = false
    var needAutoResize = false
    var needAutoLoading = false
    var onResolutionChangedListener: ((Size) -> Unit)? = null
    var retryListener: (() -> Boolean)? = null
    var retryChecker: (() -> Boolean)? = null
    var watermarkConfig: WatermarkView.WatermarkConfig? = null

    /**
     * Backs isProcessing. It is true while a background play or an in-place WebSocket update runs,
     * and the retry loop does not replay while it is set.
     */
    private val atomicProcessing = AtomicBoolean(false)
    private val playerStatusListenerList = ArrayList<(SynoPlayer, PlayerStatus) -> Unit>()
    /**
     * Obtained from SynoPlayerWrapper.getPlayer() on first use. Reading or writing any property
     * that forwards to the wrapper triggers this.
     */
    internal val playerWrapper: SynoPlayerWrapper by lazy { SynoPlayerWrapper.getPlayer() }
    internal val binding: WidgetSynoplayerBinding by lazy { WidgetSynoplayerBinding.inflate(LayoutInflater.from(context), this) }
    /**
     * bgHandler is built during construction, which forces this lazy thread to be created and
     * started right away. bgHandler and retryHandler share its looper, so background tasks and
     * retries run one at a time in post order, yet each handler's queue can be cleared separately.
     */
    private val bgHandlerThread by lazy { createHandlerThread() }
    private val bgHandler = Handler(bgHandlerThread.looper)
    private val retryHandler = Handler(bgHandlerThread.looper)
    var adjustSizeListener: AdjustSizeListener? = null
    private var blurTask: Job? = null
    /**
     * Holds the frame captured on PAUSE. getUnMaskSnapshot returns it until the next PLAY clears
     * it.
     */
    private var pauseSnapshot: Bitmap? = null

    val isLiveView: Boolean
        get() = config?.isLiveView() ?: false

    private val holder: SurfaceHolder
        get() = binding.synoPlayerSurface.holder

    var isLoading: Boolean
        get() = viewModel.isLoading
        set(value) {
            viewModel.isLoading = value
        }

    val isVideoHWDecode: Boolean
        get() = playerWrapper.isVideoHWDecode()

    val isPlaying: Boolean
        get() = playerStatus == PlayerStatus.PLAY

    val isPause: Boolean
        get() = playerStatus == PlayerStatus.PAUSE

    val isRunning: Boolean
        get() = isPlaying || isPause

    val isStop: Boolean
        get() = playerStatus == PlayerStatus.STOP

    val isEOF: Boolean
        get() = playerStatus == PlayerStatus.EOF

    /**
     * The MJPEG processor's time is used whenever a processor exists.
     */
    val playTimeMs: Long
        get() = mjpegProcessor?.getPlayTimeMs() ?: playerWrapper.getPlayTimeMs()

    private val isPlayWithWebSocket
        get() = config?.isUseWebSocket() ?: false

    /**
     * True means setMedia passes a resolution to the wrapper. On listed workaround models,
     * BY_DEFAULT gives false.
     */
    private val isNeedInitHwDecoderWithReso
        get() = when (workaroundType) {
            WorkaroundType.WITH_RESOLUTION -> true
            WorkaroundType.WITHOUT_RESOLUTION -> false
            else -> !isWorkaroundDevice
        }

    private var isProcessing: Boolean
        get() = atomicProcessing.get()
        set(value) {
            atomicProcessing.set(value)
        }

    /**
     * True as soon as a config is set, even before the wrapper has media.
     */
    val hasMedia: Boolean
        get() = config != null || playerWrapper.hasMedia()

    val resolution: Size?
        get() {
            val res = playerWrapper.getResolution()
            return if (res != null && res[0] != 0 && res[1] != 0) {
                Size(res[0], res[1])
            } else {
                null
            }
        }

    val displayFps: Int
        get() = playerWrapper.getDisplayFps()

    val demuxFps: Int
        get() = playerWrapper.getDemuxFps()

    val bitRate: Int
        get() = playerWrapper.getBiteRate()

    val codecName: String
        get() = playerWrapper.getCodecName().orEmpty()

    val surface: SurfaceView
        get() = binding.synoPlayerSurface

    val playerOverlay: SynoPlayerOverlay
        get() = binding.synoPlayerOverlay

    private val imageMask: ImageView
        get() = binding.synoPlayerImageMask

    private val privacyMask: PrivacyMaskView
        get() = binding.synoPlayerPrivacyMask

    private val watermark: WatermarkView
        get() = binding.synoPlayerWaterMark

    interface AdjustSizeListener {
        fun afterAdjust()

        fun beforeAdjust()
    }

    /**
     * Sizes change after a configuration change, so a one-shot global layout listener re-runs
     * adjustSize after the next layout. Only one listener is registered at a time, and afterAdjust
     * follows because isSizeAdjusted is set.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        LogUtility.d(tagName, "Configuration changed")
        adjustSizeListener?.beforeAdjust()
        isSizeAdjusted = true
        if (layoutListener == null) {
            val listener = createLayoutListener().also { viewTreeObserver.addOnGlobalLayoutListener(it) }
            layoutListener = listener
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The surface's visibility follows this view's, and the event listener sets it again from
        // each player status.
        binding.synoPlayerSurface.setVisibility(visibility)
    }

    /**
     * Returns false when either config is null. With WebSocket playback, the start and flushTo
     * parameters are stripped from both URLs, so URLs that differ only in position compare equal:
     * "a?start=100&b" and "a?start=200&b" both become "a?&b". The WebSocket check reads this
     * player's current config, not compareConfig.
     */
    fun isSameMediaUrl(compareConfig: SynoPlayerConfig?): Boolean {
        compareConfig?.let { c ->
            config?.let { config ->
                var curUrl = config.getUrl()
                var cmpUrl = c.getUrl()
                if (isPlayWithWebSocket) {
                    curUrl = curUrl.replace(Regex("start=[0-9]*"), "").replace(Regex("flushTo=[0-9]*"), "")
                    cmpUrl = cmpUrl.replace(Regex("start=[0-9]*"), "").replace(Regex("flushTo=[0-9]*"), "")
                }
                return TextUtils.equals(curUrl, cmpUrl)
            }
        }
        return false
    }

    @Deprecated("For MjpegPlayerProcessor only")
    fun play() {
        playerWrapper.play()
    }

    fun play(config: SynoPlayerConfig?) {
        // Pending background tasks, including an earlier fallback check, are dropped first. The
        // loading flag, size and watermark are then updated on the UI side, while media setup and
        // playback start run on the background thread.
        clearBGTask()
        if (config != null) {
            isLoading = true
            post { adjustSize() }
            updateWatermark()

            postOnBG {
                isProcessing = true

                setMedia(config)
                updatePrivacyMask()
                // A null result, which includes the case of no MJPEG processor, sends playback
                // through the wrapper. Only that path schedules the fallback check and clears
                // isProcessing.
                val played = mjpegProcessor?.play(config.getSeekTimeMs())
                LogUtility.d(tagName, "mjpegProcessor play seekTimeMS: " + config.getSeekTimeMs())
                if (played == null) {
                    LogUtility.d(tagName, "playerWrapper play seekTimeMS: " + config.getSeekTimeMs())
                    // For WebSocket playback the wrapper starts without a seek time. The other
                    // path seeks to config.getSeekTimeMs().
                    if (isPlayWithWebSocket) {
                        playerWrapper.play()
                    } else {
                        playerWrapper.play(config.getSeekTimeMs())
                    }
                    checkFallBack()
                    isProcessing = false
                }
            }
        } else {
            // A null config stops playback and forgets the current config.
            LogUtility.d(tagName, "play with null config!")
            stop()
            this.config = null
        }
    }

    fun replay(seekTimeMs: Long) {
        // Does nothing without a current config. Otherwise it restarts the same config from
        // seekTimeMs.
        config?.let {
            it.setSeekTimeMs(seekTimeMs)
            play(it)
        }
    }

    fun pauseResume() {
        // Toggles both players. The MJPEG call is skipped when no processor exists.
        playerWrapper.pauseResume()
        mjpegProcessor?.pauseResume()
    }

    @Deprecated("seekTime is deprecate after support WebSocket")
    fun seekTime(seekTimeMs: Long): Boolean {
        // The MJPEG processor takes precedence. With WebSocket, the seek is applied by rewriting
        // the config's seek time and updating the parameters in place. Otherwise the wrapper's own
        // result is returned. The result is false only when there is neither a processor nor a
        // config.
        mjpegProcessor?.apply {
            seekTime(seekTimeMs)
            return true
        } ?: run {
            config?.let {
                return if (isPlayWithWebSocket) {
                    it.setSeekTimeMs(seekTimeMs)
                    updateWebSocketParam(it)
                    true
                } else {
                    playerWrapper.seekTime(seekTimeMs)
                }
            }
            return false
        }
    }

    fun stop() {
        LogUtility.d(tagName, "Player stopAndFree")
        // Queued background work and retries are cleared on the caller's thread. Retries are
        // cleared again on the background thread in case one was posted in between. The stop, the
        // processor release and the listener removal then run in order on that thread.
        clearBGTask()
        clearRetry()

        postOnBG {
            clearRetry()
            playerWrapper.stopAndFree()
            mjpegProcessor?.run {
                free()
                mjpegProcessor = null
                playerWrapper.setMjpegProcessor(null)
            }
            layoutListener?.let {
                viewTreeObserver.removeOnGlobalLayoutListener(it)
                layoutListener = null
            }
            isLoading = false
        }
    }

    /**
     * Runs on the background thread, called from play. this.config is replaced before the wrapper
     * calls. The wrapper receives the media, surface and both flags before any resolution, MJPEG
     * processor or recording info.
     */
    fun setMedia(config: SynoPlayerConfig) {
        LogUtility.d(tagName, "setMedia: [ live: ${config.isLiveView()}, ws: $isPlayWithWebSocket, ${config.getUrl()}, cookie: *** ]")
        config.setReverse(isReverse)
        this.config = config
        playerWrapper.apply {
            setMedia(config.isLiveView(), config.getUrl(), config.getCookie(), config.isG726LE(), config.getUserAgent())
            setSurface(holder.surface)
            setHWDecodeEnabled(this@SynoPlayer.isHWDecodeEnabled)
            setDebugInfoEnabled(this@SynoPlayer.isDebugInfoEnabled)
            // Example: a config reporting 1920x1080 passes that size. A config reporting 0 for
            // either side turns hardware decoding off through the property setter and passes a 1x1
            // placeholder.
            if (isNeedInitHwDecoderWithReso) {
                val res = config.getResolution()
                if (res.width != 0 && res.height != 0) {
                    setResolution(res)
                } else {
                    // Disable HWDecoder force if resolution is unknown
                    this@SynoPlayer.isHWDecodeEnabled = false
                    setResolution(Size(1, 1))
                }
            }
        }
        initMjpegPlayerProcessor(config.isLiveView(), config.getUrl(), config.getCookie())
        updateRecInfo(config.getStartTime(), config.getStopTime(), config.getSeekTimeMs())
    }

    fun updateWebSocketParam(config: SynoPlayerConfig?) {
        // When the new config's content matches the current one according to isContentDifferent,
        // only the WebSocket parameters, reverse flag and recording info are pushed to the running
        // wrapper. Otherwise, or when there is no current config, it falls back to a full play. A
        // null config stops playback.
        clearBGTask()
        config?.apply {
            val oldConfig = this@SynoPlayer.config
            if (oldConfig != null && !oldConfig.isContentDifferent(this)) {
                updatePrivacyMask()
                postOnBG {
                    isProcessing = true

                    setReverse(this@SynoPlayer.isReverse)
                    this@SynoPlayer.config = this
                    LogUtility.d(
                        tagName,
                        "updateWebSocketParam: [ live: ${isLiveView()}, ws: $isPlayWithWebSocket, ${getUrl()}, cookie: *** ]",
                    )
                    updateRecInfo(getStartTime(), getStopTime(), getSeekTimeMs())
                    // A paused wrapper is toggled back to playing before the new parameters are
                    // sent.
                    if (isPause) {
                        playerWrapper.pauseResume()
                    }
                    playerWrapper.updateWebSocketParam(getMode(), getUrl())
                    playerWrapper.setReverse(this@SynoPlayer.isReverse)
                    // Arms the retry loop here, where play would schedule the fallback check
                    // instead.
                    startRetry()

                    isProcessing = false
                }
            } else {
                play(this)
            }
        } ?: run {
            LogUtility.d(tagName, "play with null config!")
            stop()
        }
    }

    fun setFocus(isFocus: Boolean) {
        playerWrapper.setFocus(isFocus)
    }

    fun setVolume(percentage: Int) {
        playerWrapper.setAudioVolume(percentage)
    }

    fun setRate(rate: Double) {
        playerWrapper.setRate(rate)
    }

    fun applyReverse(isReverse: Boolean) {
        // Acts only on an actual change and when a config exists. The current play time becomes
        // the seek time, so playback switches direction from where it is.
        if (this.isReverse != isReverse) {
            config?.let { config ->
                this.isReverse = isReverse
                config.setSeekTimeMs(playTimeMs)
                updateWebSocketParam(config)
            }
        }
    }

    fun clear() {
        // Unlike stop, this also drops the config and the wrapper's time-changed listeners.
        stop()
        config = null
        clearTimeChangedListeners()
    }

    private fun updateRecInfo(start: Date?, stop: Date?, seekTimeMS: Long) {
        // Null dates are sent as 0 ms.
        playerWrapper.updateRecInfo(
            start?.time ?: 0L,
            stop?.time ?: 0L,
            seekTimeMS,
        )
    }

    fun updatePrivacyMask() {
        // Posted because callers include the background thread and the view must be touched on the
        // UI thread. A missing config or region list clears the mask.
        post {
            privacyMask.regions = config?.getPrivacyMaskRegions() ?: listOf()
        }
    }

    fun clearPrivacyMask() {
        post {
            privacyMask.regions = listOf()
        }
    }

    private fun updateWatermark() {
        post {
            watermarkConfig?.apply {
                watermark.config = this
            }
        }
    }

    fun setMask(bitmap: Bitmap?, blurEffect: BlurEffect = BlurEffect.STRONG) {
        // A null bitmap hides the mask. With a blur effect, the mask becomes visible at once but
        // at alpha 0, and turns opaque only when the blurred bitmap reaches runBlurTask's
        // listener.
        bitmap?.let {
            if (blurEffect == BlurEffect.NONE) {
                imageMask.setImageBitmapWithErrorCheck(it)
            } else {
                imageMask.alpha = 0f
                runBlurTask(it, blurEffect)
            }
            imageMask.visibility = View.VISIBLE
        } ?: run {
            clearMask()
        }
    }

    fun maskWithCurrentScreen(blurEffect: BlurEffect = BlurEffect.STRONG) {
        // Uses the unmasked frame, so privacy regions are not drawn into the mask image.
        setMask(getSnapshot(false), blurEffect)
    }

    fun clearMask() {
        imageMask.visibility = View.GONE
    }

    /**
     * WARN: It'll run the blur task asynchronously, and can't ensure the blur task has finished
     * at any specific timing!
     */
    private fun runBlurTask(
        bitmap: Bitmap,
        blurEffect: BlurEffect,
    ) {
        // An unfinished earlier blur job is cancelled before the new one is started and stored.
        blurTask?.apply {
            if (!isCompleted) {
                cancel()
            }
        }
        blurTask = BlurExecutor.blur(
            bitmap = bitmap,
            listener = { blurBmp ->
                imageMask.setImageBitmapWithErrorCheck(blurBmp)
                imageMask.alpha = 1f
            },
            effect = blurEffect,
        )
    }

    fun getSnapshot(needMask: Boolean = true): Bitmap? {
        // With needMask true, the privacy regions are drawn onto the snapshot in place. The result
        // is null, not the bare frame, when there is no config or region list.
        return getUnMaskSnapshot()?.let {
            if (needMask) {
                config?.getPrivacyMaskRegions()?.let { maskRegions ->
                    PrivacyMaskUtils.hideWithMask(it, maskRegions)
                } ?: run { null }
            } else {
                it
            }
        }
    }

    fun getUnMaskSnapshot(): Bitmap? {
        // While paused, the cached pauseSnapshot is returned. Otherwise the wrapper's raw bytes
        // are copied into an ARGB_8888 bitmap of the current resolution, which needs 4 bytes per
        // pixel, so 1920x1080 takes 8,294,400 bytes. A missing resolution, or a copy that throws,
        // gives null.
        return pauseSnapshot ?: run {
            resolution?.let {
                val byteArray = playerWrapper.getSnapshotImg()
                try {
                    Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).also { bitmap ->
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteArray))
                    }
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

    private fun initMjpegPlayerProcessor(
        isLiveView: Boolean,
        url: String,
        strCookie: String,
    ) {
        // No processor is used for live views or for URLs that MjpegPlayerProcessor does not
        // recognise. An existing processor is kept when the URL has the same recording id and
        // replaced otherwise. A processor that cannot parse the URL is dropped. The wrapper is
        // told of every change.
        if (isLiveView || !MjpegPlayerProcessor.isMjpegPlayer(url)) {
            mjpegProcessor = null
            playerWrapper.setMjpegProcessor(null)
            return
        }
        if (mjpegProcessor == null || !mjpegProcessor!!.isSameRecId(url)) {
            mjpegProcessor = MjpegPlayerProcessor(this@SynoPlayer, strCookie)
            playerWrapper.setMjpegProcessor(mjpegProcessor)
        }
        if (!mjpegProcessor!!.parseUrl(url)) {
            mjpegProcessor = null
            playerWrapper.setMjpegProcessor(null)
        }
    }

    private fun checkFallBack() {
        // Waits PLAYER_RETRY_PERIOD (20 s) on the background thread. If playback is running by
        // then, the retry loop is armed; otherwise the config moves to its next play mode. A later
        // play cancels this pending check through clearBGTask.
        clearRetry()
        postDelayedOnBG({
            if (isRunning) {
                startRetry()
            } else {
                config?.let {
                    LogUtility.d(
                        tagName,
                        "Player cannot play: ${it.getUrl()}, going to try next play mode",
                    )
                    tryNextPlayMode()
                } ?: run {
                    LogUtility.e(tagName, "Config is null!!")
                }
            }
        }, PLAYER_RETRY_PERIOD)
    }

    private fun tryNextPlayMode() {
        // A null config throws here and lands in the catch. Reverse is reset while in WebSocket
        // mode before the mode changes, and play(this) restarts with the new mode. On failure,
        // retries start unless retryListener returns false; when no listener is set, they also
        // start.
        try {
            config!!.apply {
                if (isUseWebSocket) {
                    this@SynoPlayer.isReverse = false
                }
                trySetNextPlayMode()
                LogUtility.d(
                    tagName,
                    "Player set to next play url: ${getUrl()}",
                )
                play(this)
                checkFallBack()
            }
        } catch (e: Exception) {
            LogUtility.e(tagName, "Play in next play mode failed Exception", e)
            if (retryListener?.invoke() != false) startRetry()
        }
    }

    private fun startRetry() {
        // Nothing starts when retryChecker returns false. Each tick schedules the next one first,
        // so the loop runs every 20 s until clearRetry. It replays from the current play time only
        // when nothing is being processed, playback is not running, and the stream is not a
        // recorded one at EOF; a live stream at EOF is replayed. A replay that starts through the
        // wrapper reaches checkFallBack, which clears this loop and decides again after its own
        // wait.
        clearRetry()
        if (retryChecker?.invoke() == false) {
            return
        }
        fun retry() {
            retryHandler.postDelayed({ retry() }, PLAYER_RETRY_PERIOD)
            if (!(isProcessing || isRunning || (isEOF && !isLiveView))) {
                LogUtility.d(
                    tagName,
                    "Player retry: do replay",
                )
                replay(playTimeMs)
            } else {
                LogUtility.d(
                    tagName,
                    "Player retry: no need",
                )
            }
        }
        retryHandler.postDelayed({ retry() }, PLAYER_RETRY_PERIOD)
    }

    private fun clearRetry() {
        retryHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Player status listener
     */
    fun addPlayerStatusListener(runnable: ((SynoPlayer, PlayerStatus) -> Unit)?, ) {
        // Null and already-added lambdas are ignored, so each listener is called at most once per
        // status.
        runnable?.apply {
            if (!playerStatusListenerList.contains(this)) {
                playerStatusListenerList.add(this)
            }
        }
    }

    fun removePlayerStatusListener(runnable: ((SynoPlayer, PlayerStatus) -> Unit)?) {
        playerStatusListenerList.remove(runnable)
    }

    fun clearPlayerStatusListener() {
        playerStatusListenerList.clear()
    }

    private fun notifyStatus(status: PlayerStatus) {
        // Called on the UI thread from the event listener's posted block.
        playerStatusListenerList.forEach { it.invoke(this, status) }
    }

    private fun initListener() {
        // Installed once from init. decodeImp4 sets a different listener on the same wrapper.
        playerWrapper.setEventListener(
            object : SynoPlayerWrapper.EventListener {
                override fun onEvent(type: Int) {
                    LogUtility.d(tagName, "status changed: ${PlayerStatus.get(type).name}")
                    // The status is updated on the event thread right away. View updates and
                    // listener calls are posted to the UI thread, each with its own event's status.
                    var status = PlayerStatus.get(type)
                    playerStatus = status
                    post {
                        // The surface is shown only for PLAY, PAUSE and RESOLUTION_CHANGED, and
                        // hidden for every other status.
                        surface.visibility = when (status) {
                            PlayerStatus.PLAY, PlayerStatus.PAUSE, PlayerStatus.RESOLUTION_CHANGED -> VISIBLE
                            else -> GONE
                        }
                        when (status) {
                            PlayerStatus.PLAY -> {
                                config?.apply {
                                    if (!isUseWebSocket) {
                                        forceDisableWebSocketIfNeeded()
                                    }
                                }
                                mjpegProcessor?.startPlay()
                                // Clearing the paused frame makes snapshots read live frames from
                                // the wrapper again.
                                pauseSnapshot = null
                                adjustSize()
                                isLoading = false
                            }

                            PlayerStatus.PAUSE -> {
                                mjpegProcessor?.pausePlay()
                                // Cached unmasked, so getSnapshot can still mask it on request
                                // while playback is paused.
                                pauseSnapshot = getSnapshot(needMask = false)
                                isLoading = false
                            }

                            PlayerStatus.RESOLUTION_CHANGED -> {
                                adjustSize()
                                // RESOLUTION_CHANGED is rewritten to PLAY before notifyStatus, so
                                // status listeners see PLAY and never RESOLUTION_CHANGED. The new
                                // size is reported through onResolutionChangedListener instead.
                                // A later event's status is not overwritten.
                                status = PlayerStatus.PLAY
                                if (playerStatus == PlayerStatus.RESOLUTION_CHANGED) playerStatus = status
                                isLoading = false
                                resolution?.let { onResolutionChangedListener?.invoke(it) }
                            }

                            PlayerStatus.STOP, PlayerStatus.EOF -> {
                                isLoading = false
                            }

                            else -> {}
                        }
                        notifyStatus(status)
                    }
                }
            },
        )
    }

    fun addTimeChangedListener(listener: (Long) -> Unit) {
        playerWrapper.addTimeChangedListeners(listener)
    }

    fun removeTimeChangedListener(listener: (Long) -> Unit) {
        playerWrapper.removeTimeChangedListener(listener)
    }

    fun clearTimeChangedListeners() {
        playerWrapper.clearTimeChangedListeners()
    }

    fun cancelPlayerPendingAdjustListener() {
        // Clears the flag so that a pending layout listener will not call afterAdjust, then calls
        // afterAdjust itself on the next UI turn.
        isSizeAdjusted = false
        adjustSizeListener?.apply {
            post { afterAdjust() }
        }
    }

    private fun createLayoutListener(): OnGlobalLayoutListener {
        // One-shot: the listener unregisters itself before adjusting, so onConfigurationChanged
        // can register a fresh one next time.
        return OnGlobalLayoutListener {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            layoutListener = null
            adjustSize()
            adjustSizeListener?.let {
                if (isSizeAdjusted) {
                    isSizeAdjusted = false
                    post { it.afterAdjust() }
                }
            }
        }
    }

    private fun bindObserver() {
        // Runs only with needAutoLoading. The context is cast to LifecycleOwner, so a context that
        // is not one throws. The progress bar follows isLoadingState, which is collected only
        // while the lifecycle is at least STARTED.
        if (needAutoLoading) {
            val owner = context as LifecycleOwner
            owner.lifecycleScope.launch {
                viewModel.isLoadingState.flowWithLifecycle(owner.lifecycle).collectLatest { isLoading ->
                    binding.synoPlayerProgressBar.visibility = if (isLoading) {
                        VISIBLE
                    } else {
                        GONE
                    }
                }
            }
        }
    }

    fun stopBGThread() {
        // The quit is queued behind tasks already posted, so those run first. Once the thread has
        // ended, postOnBG and postDelayedOnBG do nothing.
        postOnBG { bgHandlerThread.quit() }
    }

    private fun postOnBG(term: () -> Unit) {
        if (bgHandlerThread.isAlive) {
            bgHandler.post {
                term()
            }
        }
    }

    private fun postDelayedOnBG(term: () -> Unit, delayTimeMs: Long) {
        if (bgHandlerThread.isAlive) {
            bgHandler.postDelayed({
                term()
            }, delayTimeMs)
        }
    }

    private fun clearBGTask() {
        // Removes every pending task on the background handler, including delayed fallback checks.
        // Retries are not removed, because they live on retryHandler.
        bgHandler.removeCallbacksAndMessages(null)
    }

    private fun createHandlerThread(): HandlerThread {
        // Named with this view's hash code, so each player's thread can be told apart.
        return HandlerThread("SynoPlayer_${hashCode()}").apply { start() }
    }

    fun addCustomizeUI(layoutRes: Int): View {
        // Inflating with a root attaches the layout to autoResizeWrapper and returns that wrapper,
        // so its last child is the view just added.
        val viewGroup: ViewGroup = LayoutInflater.from(context).inflate(layoutRes, binding.autoResizeWrapper) as ViewGroup
        return viewGroup.children.last()
    }

    fun adjustSize() {
        // With needAutoResize, the wrapper gets the reduced video ratio, for example "H, 16:9" for
        // 1920x1080, while portrait video gets a 1:1 square. The content wrapper is sized
        // afterwards in both cases.
        resolution?.let { src ->
            optimizeRatio(src)?.apply size@{
                val isPortrait = height > width
                if (needAutoResize) {
                    binding.autoResizeWrapper.apply {
                        (layoutParams as? LayoutParams)?.let {
                            val ratio =
                                if (isPortrait) Size(1, 1) else this@size
                            it.dimensionRatio = "H, ${ratio.width}:${ratio.height}"
                        }
                        requestLayout()
                    }
                }
                adjustContentSize()
            }
        }
    }

    private fun adjustContentSize() {
        // Runs after adjustSize and on every real bounds change of autoResizeWrapper. With
        // isFixedAspectRatio, the content keeps the video ratio and the side letter depends on the
        // wrapper's ratio: a 2000x1000 wrapper (ratio 2.0) holding 16:9 video (ratio 1.78) gets
        // "W, 16:9", and a narrower wrapper gets "H". With needAutoResize, the wrapper already
        // matches the video, so landscape gives H and portrait gives W. Without a fixed ratio, the
        // constraint is removed.
        resolution?.let { src ->
            optimizeRatio(src)?.apply size@{
                val isPortrait = height > width
                binding.contentWrapper.apply {
                    (layoutParams as? LayoutParams)?.apply {
                        if (isFixedAspectRatio) {
                            val ratio = this@size.width.toFloat() / this@size.height
                            binding.autoResizeWrapper.run {
                                val parentRatio =
                                    this@run.width.toFloat() / this@run.height
                                val isHeightFull: Boolean =
                                    if (needAutoResize) {
                                        !isPortrait
                                    } else {
                                        !(parentRatio > ratio)
                                    }
                                dimensionRatio =
                                    "${if (isHeightFull) "H" else "W"}, ${this@size.width}:${this@size.height}"
                            }
                        } else {
                            dimensionRatio = null
                        }
                    }
                    this@apply.requestLayout()
                }
            }
        }
    }

    private fun optimizeRatio(size: Size): Size? {
        // Reduce the size by the greatest common divisor of width and height
        var smaller = size.width
        // Trace for 1920x1080: 1920%1080=840, swap, 1080%840=240, swap, 840%240=120, swap,
        // 240%120=0. That leaves 120 in larger, so the result is 16x9. Before each modulo, the
        // larger value is swapped into smaller.
        var larger = size.height
        while (smaller != 0 && larger != 0) {
            if (smaller < larger) {
                val temp = smaller
                smaller = larger
                larger = temp
            }
            smaller %= larger
        }
        return Size(size.width / if (smaller == 0) larger else smaller, size.height / if (smaller == 0) larger else smaller)
    }

    private fun initAttribute(attrs: AttributeSet?) {
        // Attribute values override the field defaults because init runs after the property
        // initialisers. A black background is set only when the layout gives none.
        context.obtainStyledAttributes(attrs, R.styleable.SynoPlayer).apply {
            needAutoResize = getBoolean(R.styleable.SynoPlayer_autoResize, DefaultNeedAutoResize)
            needAutoLoading = getBoolean(R.styleable.SynoPlayer_autoLoading, DefaultNeedAutoLoading)
            if (getDrawable(R.styleable.SynoPlayer_android_background) == null) {
                setBackgroundResource(android.R.color.black)
            }
            recycle()
        }
    }

    suspend fun decodeImp4(url: String): Bitmap? {
        // Only one decode runs at a time across all players, through the companion mutex. A
        // listener resumes with an unmasked snapshot on PLAY, or with null on ERROR, after
        // stopping the wrapper; other events are ignored. The video size is read with
        // MediaMetadataRetriever and passed to the wrapper before play. An unreadable source, or a
        // missing width or height, resumes with null.
        imp4DecodeMutex.withLock {
            return suspendCoroutine {
                playerWrapper.setEventListener(
                    object : SynoPlayerWrapper.EventListener {
                        override fun onEvent(type: Int) {
                            val status = PlayerStatus.get(type)
                            when (status) {
                                PlayerStatus.PLAY -> getSnapshot(false)
                                PlayerStatus.ERROR -> null
                                else -> return
                            }.let { bitmap ->
                                playerWrapper.stopAndFree()
                                it.resume(bitmap)
                            }
                        }
                    },
                )
                val retriever = MediaMetadataRetriever().also { retr ->
                    try {
                        retr.setDataSource(url)
                    } catch (e: Exception) {
                        it.resume(null)
                        return@suspendCoroutine
                    }
                }
                val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: run {
                    it.resume(null)
                    return@suspendCoroutine
                }
                val h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: run {
                    it.resume(null)
                    return@suspendCoroutine
                }
                retriever.release()
                playerWrapper.apply {
                    setFocus(false)
                    setHWDecodeEnabled(true)
                    setImp4Media(url)
                    setResolution(Size(w, h))
                    play()
                }
            }
        }
    }

    companion object {
        private const val DefaultNeedAutoLoading = false
        private const val DefaultNeedAutoResize = false
        /**
         * Shared by all players and read when setMedia decides whether to pass a resolution.
         */
        var workaroundType = WorkaroundType.BY_DEFAULT
        private var isWorkaroundDevice = false
        /**
         * Milliseconds between a play and its fallback check, and between retry ticks.
         */
        private const val PLAYER_RETRY_PERIOD: Long = 20000
        private val imp4DecodeMutex = Mutex(false)

        fun updateWorkaroundModels(types: List<String>) {
            // Flags this device when any listed name equals Build.MODEL exactly.
            isWorkaroundDevice = types.findLast { type -> type == Build.MODEL } != null
        }
    }

    init {
        // Runs after every property initialiser above, so the background thread and handlers
        // already exist. The binding and wrapper are created lazily, on first use by these setup
        // calls.
        initAttribute(attrs)
        initListener()
        bindObserver()
        holder.apply {
            setFormat(PixelFormat.TRANSLUCENT)
            addCallback(
                object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        // A recreated surface is passed to the wrapper again. setMedia also passes
                        // the current surface.
                        playerWrapper.setSurface(holder.surface)
                    }

                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                    }
                },
            )
        }
        binding.autoResizeWrapper.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return@addOnLayoutChangeListener
            }

            adjustContentSize()
        }
    }
}
