/*
 * Hosts one SynoPlayer and plays one of three kinds of content through a TimelinePlayerManager: a
 * camera's live or recorded timeline, a single recording, or a notification event. Each play
 * overload sets its model on the manager. startPlayer then runs prePlayAction, which handles
 * status collection, list fragment choice and title, and hands off to playWithCam, playWithRec or
 * playWithNotification, which reach playVideo or the manager. Status callbacks from
 * getPlayerEventListener drive the mask, the loading indicator and the OSD, and chain to the next
 * video at EOF. Taps, double taps and pinch/pan on the top container toggle the OSD, seek, or zoom
 * the player. The host forwards onResume, onPause, close and configuration changes.
 */
package com.zalvono.dscam.views

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.extension.isDisabled
import com.zalvono.bee.cam.domain.extension.isDisconnected
import com.zalvono.bee.cam.domain.extension.isFwIncompatible
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.bee.cam.domain.extension.isSetting
import com.zalvono.bee.cam.domain.extension.isTransition
import com.zalvono.bee.cam.domain.extension.isUnavailable
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.bee.cam.ui.component.dialog.ViewDetailsDialog
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.bee.cam.ui.synoplayer.SynoPlayerUtils
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.ShortcutAdapter.ButtonAction
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerListAdapter
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecListAdapter
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerRecPageListAdapter
import com.zalvono.dscam.camera.TwoWayAudioController
import com.zalvono.dscam.cameraedit.InstantSearchController
import com.zalvono.dscam.databinding.PlayerControlPanelBinding
import com.zalvono.dscam.databinding.WidgetFloatingPlayerBinding
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.misc.LogCategory.SingleView
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.CameraInfoModel
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.reclist.PlayerBaseListFragment
import com.zalvono.dscam.reclist.PlayerNotificationListFragment
import com.zalvono.dscam.reclist.PlayerRecListFragment
import com.zalvono.dscam.reclist.PlayerRecPageListFragment
import com.zalvono.dscam.reclist.RecController
import com.zalvono.dscam.snapshot.SnapshotViewerController
import com.zalvono.dscam.synoplayer.SVSLiveViewConfig
import com.zalvono.dscam.synoplayer.SVSPlayerBaseConfig
import com.zalvono.dscam.synoplayer.SVSRecConfig
import com.zalvono.dscam.synoplayer.overlay.InstantSearchArea
import com.zalvono.dscam.tasks.camera.IntercomDoorControlTask
import com.zalvono.dscam.tasks.snapshot.SrvSnapshotSaveTask
import com.zalvono.dscam.timeLapse.TimeLapseModel
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.timeline.TimelinePlayerManager
import com.zalvono.dscam.utils.FloatingPlayerFcmSender
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.RecEncryptManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.widgets.FloatingPlayerFastForward
import com.zalvono.dscam.widgets.FloatingPlayerOSD
import com.zalvono.dscam.widgets.FloatingPlayerPtzPanel
import com.zalvono.dscam.widgets.FloatingPlayerSelectCameraWindow
import com.zalvono.dscam.widgets.PlayerDebugInfoView
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.SynoPlayerConfig
import com.zalvono.svslib.core.define.CamDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineModel
import com.zalvono.svslib.core.model.TimelineRecModel
import com.zalvono.svslib.core.util.BlurEffect
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.utils.inflater
import com.zalvono.svslibx.log.SLog
import java.util.Date
import java.util.Vector
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The mode is never stored on its own: it follows from which of camModel, recModel and
 * notificationModel is non-null, and the first two come from timelinePlayerManager.
 */
class NewFloatingPlayer(context: Context, private val synoPlayer: SynoPlayer) : FrameLayout(context), TagName {
    companion object {
        /**
         * Request code for the RECORD_AUDIO and MODIFY_AUDIO_SETTINGS request made by
         * performMICOnClick; onRequestAudioPermissionDone runs the MIC action again afterwards.
         */
        const val REQUEST_MIC_PERMISSION_CODE = 1
        /**
         * Seek step in ms for double taps and the BACKWARD/FORWARD shortcuts; at 3,000 ms into a
         * recording a backward step is clamped to 0.
         */
        private const val FAST_SEEK_TIME = 10000L // 10 seconds
        /**
         * Upper bound for pinch zoom; both prevScale and the live scale are clamped to 1..10.
         */
        private const val PLAYER_MAX_SCALE = 10f

        /**
         * Back stack name that close() pops inclusively.
         */
        val FragmentTag: String? = NewFloatingPlayer::class.qualifiedName
    }

    /**
     * Read once by playWithCam in multiview: the first call clears it and skips play(), later
     * calls play.
     */
    var isFirstOpenFromMultiView = false
    /**
     * Position in ms saved by onPause for a running recording and given to play() by onResume; it
     * keeps its old value when the recording was not running.
     */
    private var recResumeTime = 0L
    var cameraToRestore: CamModel? = null
    /**
     * Called by the error panel's enable button with the current camera; without a callback the
     * button does nothing.
     */
    var onEnableCamera: ((CamModel) -> Unit)? = null

    /**
     * Starts from the saved preference. The setter stores the value only in multiview and always
     * re-lays out the view, which also resets the player's scale.
     */
    private var isLockFullscreen = PrefUtils.isFloatingPlayerFullscreen()
        set(value) {
            field = value

            if (isOpenFromMultiView) {
                // Only store last setting for multiview maximize
                PrefUtils.setFloatingPlayerFullscreen(value)
            }

            updateFullscreen()
        }
    var isOpenFromMultiView = false
    /**
     * Constant true, so onTopContainerClick always toggles the OSD and the control panel is always
     * told it is maximized.
     */
    val isMaximize = true

    /**
     * The setter refreshes OSD style and the PTZ panel, and gives the shortcut panel the shared
     * CameraInfoModel only when ready, null otherwise.
     */
    var isPTZInfoReady = false
        set(value) {
            field = value
            osd.updateStyle()
            ptzPanel.update()
            shortcutPanel.updateCapability(camModelCompact, if (value) CameraInfoModel.getInstance() else null)
        }

    /**
     * Main-thread scope; the SupervisorJob keeps one failed child from cancelling the others. It
     * runs the camera status collection.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var collectCamStatusJob: Job? = null

    var isShowDoEntry = true
    private var isFirstTimeSnapshotMask = true

    /**
     * Usage counters: maximize transition count, and total ms spent maximized and minimized, sent
     * once by tryLaunchFirebaseEvent.
     */
    private var isFCMSent = false
    private var fcmMinTime = 0L
    private var fcmMaxTime = 0L
    private var fcmMaxCount = 0
    private var fcmLastMaxDate = Date()
    /**
     * Null means no minimize time recorded, which isLastStateGeneralMaximum treats as maximized.
     */
    private var fcmLastMinDate: Date? = null

    val instantSearchController = InstantSearchController.getInstance()
    /**
     * Created on first access from the control panel's timeline controller, so the first access
     * also inflates the layout; the init block reaches it through initTimelineListener.
     */
    val timelinePlayerManager: TimelinePlayerManager by lazy {
        TimelinePlayerManager(playerControlPanel.timelineController, players = arrayListOf(synoPlayer))
    }
    private var instantSearchOverlay: InstantSearchArea? = null

    /**
     * True during a pinch, and still true after it ends while the player stays zoomed.
     */
    private var isScaling: Boolean = false
    /**
     * Zoom committed at the end of each pinch; 1f means not zoomed, and it is the base for the
     * next pinch and for panning.
     */
    private var prevScale = 1f
    private val gestureDetector: GestureDetectorCompat by lazy { GestureDetectorCompat(context, createGestureListener()) }
    private val scaleGestureDetector: ScaleGestureDetector by lazy { ScaleGestureDetector(context, createScaleGestureListener()) }

    /**
     * One instance is kept so the playMode setter can remove exactly what it added earlier.
     */
    private val findNextActionListener: (Long) -> Unit by lazy { createFindNextActionListener() }

    /**
     * Latest status from polling; UNKNOWN when not collecting or when the camera is absent from
     * the polled list.
     */
    var liveCamStatus = CameraStatus.UNKNOWN

    private val fastForward: FloatingPlayerFastForward by lazy { binding.topContainer.floatingPlayerFastForward }
    val osd: FloatingPlayerOSD by lazy { binding.topContainer.floatingPlayerOsd }
    val ptzPanel: FloatingPlayerPtzPanel by lazy { binding.topContainer.floatingPlayerPtzPanel }
    val playerControlPanel: PlayerControlPanel by lazy { playerControlPanelBinding.root }
    val playerInfo: LinearLayout by lazy { binding.bottomContainer.floatingPlayerInfo }
    /**
     * Inflated into this view with attach-to-parent true; every view property below goes through
     * it, so the first of them accessed inflates the layout.
     */
    private val binding: WidgetFloatingPlayerBinding by lazy { WidgetFloatingPlayerBinding.inflate(inflater, this, true) }
    private val playerControlPanelBinding: PlayerControlPanelBinding by lazy { binding.playerControlPanel }
    private val playerDebugInfoView: PlayerDebugInfoView by lazy { binding.topContainer.playerDebugInfoView }
    private val shortcutPanel: ShortcutPanel by lazy { playerControlPanelBinding.shortcutPanel.root }

    /**
     * Panel that replaces the player for a camera whose status is not normal; the views below are
     * looked up inside it.
     */
    private val errorMessage: View by lazy { binding.root.findViewById(R.id.floating_player_error_message) }
    private val errorProgressBar: ProgressBar by lazy { errorMessage.findViewById(R.id.floating_player_loading_img) }
    private val errorImg: ImageView by lazy { errorMessage.findViewById(R.id.floating_player_error_message_img) }
    private val errorText: TextView by lazy { errorMessage.findViewById(R.id.floating_player_error_message_text) }
    private val enableButton: TextView by lazy { errorMessage.findViewById(R.id.floating_player_enable) }
    private val viewButton: TextView by lazy { errorMessage.findViewById(R.id.floating_player_view) }

    /**
     * Does nothing when called; initPlayerHover adds this instance and close removes it.
     */
    private val updateMDIconListener: (Long) -> Unit by lazy { createUpdateMDIconListener() }

    /**
     * Replaced by updateListFragment only when the mode needs another fragment type.
     */
    var listFragment: PlayerBaseListFragment<*, *, *>? = null

    // Which one is not null, we're basically in that mode.
    var notificationModel: NotificationModel? = null

    private val isPortrait: Boolean
        get() = SVSUtils.isPortrait()

    private val isLandScape: Boolean
        get() = !isPortrait

    /**
     * Fullscreen when locked by the user or when the device is in landscape.
     */
    val isFullscreen: Boolean
        get() = isLockFullscreen || isLandScape

    private val isFloatingPlayerEnabled
        get() = PrefUtils.isEnableFloatingPlayer()

    /**
     * Several modes can hold at once (a notification can also have a camera); updateListFragment
     * checks notification first, startPlayer checks cam first.
     */
    val isCamMode: Boolean
        get() = camModel != null

    val isRecMode: Boolean
        get() = recModel != null

    val isNotificationMode: Boolean
        get() = notificationModel != null

    /**
     * Live if either the manager or the timeline controller reports live.
     */
    val isLiveView: Boolean
        get() = timelinePlayerManager.isLiveView || playerControlPanel.timelineController.isLiveView

    fun isInstantSearchEnable() = playMode == TimelineController.PlayMode.PLAY_INSTANT_SEARCH

    fun isStartTwoWayAudio(): Boolean = camModel?.isStartTwoWayAudio == true

    fun isPlayerEOF(): Boolean = timelinePlayerManager.isEOF

    val isPlaying: Boolean
        get() = timelinePlayerManager.isPlaying()

    val isRunning: Boolean
        get() = timelinePlayerManager.isRunning()

    val isPausing: Boolean
        get() = timelinePlayerManager.isPause

    val camModel: CamModel?
        get() = timelinePlayerManager.getCamModel()

    val notificationCamModel: CamModel?
        get() = timelinePlayerManager.notificationCamModel

    val recModel: RecModel?
        get() = timelinePlayerManager.recModel

    /**
     * The setter acts only while the list is a PlayerRecListFragment; otherwise the mode stays as
     * it was. The find-next listener is removed before the switch so repeated sets never register
     * it twice, and it is added back only for PLAY_ACTION_ONLY.
     */
    var playMode: TimelineController.PlayMode
        set(value) {
            if (listFragment is PlayerRecListFragment) {
                timelinePlayerManager.playMode = value
                timelinePlayerManager.removeTimeChangedListener(findNextActionListener)
                when (value) {
                    TimelineController.PlayMode.PLAY_ACTION_ONLY -> {
                        timelinePlayerManager.addTimeChangedListener(findNextActionListener)
                    }
                    else -> {
                    }
                }
            }
        }
        get() = timelinePlayerManager.playMode

    /**
     * Equal values return early, so the speed button is not set again.
     */
    var playSpeed: Float
        set(value) {
            if (timelinePlayerManager.playSpeed == value) {
                return
            }
            timelinePlayerManager.playSpeed = value
            playerControlPanel.setSpeedButton(value)
        }
        get() = timelinePlayerManager.playSpeed

    /**
     * The camera in cam mode, otherwise the camera chosen for the current notification; null for a
     * plain recording without a camera model.
     */
    val camModelCompact: CamModel?
        get() = camModel ?: notificationCamModel

    /**
     * The adapter of the current list fragment cast to the list adapter type, or null without a
     * fragment.
     */
    val infoListAdapter: FloatingPlayerListAdapter<*, *>?
        get() {
            val listFragment = listFragment
            return if (listFragment != null) listFragment.adapter as FloatingPlayerListAdapter<*, *>?
            else null
        }

    /**
     * Zoomed when the committed scale is not 1; this also keeps the pan and pivot math from
     * dividing by zero.
     */
    private val isScaled: Boolean
        get() = prevScale != 1f

    /**
     * Default blur for masks: soft over recordings, strong in the other modes.
     */
    private val blurEffect: BlurEffect
        get() = if (isRecMode) BlurEffect.SOFT else BlurEffect.STRONG

    /**
     * Each listener gets the player, whether the timeline was live, and whether closing came from
     * a camera deletion.
     */
    private val onCloseListeners = ArrayList<(SynoPlayer, Boolean, Boolean) -> Unit>()

    /**
     * The first lazy view access here inflates the layout; listeners are set before any play call
     * can arrive.
     */
    init {
        initFastForward()
        initOnClickEvent()
        initOSD()
        ptzPanel.init(this)
        initTimelineListener()
        initShortcutPanel()
        initErrorMessageButtons()
        initInstantSearch(instantSearchController)
    }

    // region Listener, Callback, etc.

    private fun createGestureListener() = object : GestureDetector.SimpleOnGestureListener() {
        // Fires only after the double-tap window passes, so a double tap does not also toggle the
        // OSD.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onTopContainerClick()
            return true
        }

        // The right half seeks forward and the left half backward; in a 1080 px wide container, x
        // = 540 goes forward and x = 539 goes back.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            hideInstantSearchAreaGrid()
            val isForward = binding.topContainer.root.width / 2 <= e.x
            doFastSeek(isForward)
            return true
        }

        // Pans only while the OSD is hidden, no pinch is running and the player is zoomed;
        // otherwise false leaves the scroll unhandled.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return if (binding.topContainer.floatingPlayerOsd.isHide() && !scaleGestureDetector.isInProgress && isScaled) {
                synoPlayer.apply {
                    // Changing the pivot by d moves the content by d*(scale-1), so the finger
                    // distance is divided by (scale-1): a 30 px drag at scale 4 moves the pivot 10
                    // px. The pivot stays within the player's bounds.
                    pivotX = (pivotX + distanceX / (prevScale - 1)).coerceIn(0f, width.toFloat())
                    pivotY = (pivotY + distanceY / (prevScale - 1)).coerceIn(0f, height.toFloat())
                }
                true
            } else {
                false
            }
        }
    }

    private fun createScaleGestureListener() =
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Content point under the focus when a pinch starts on an already zoomed player;
            // onScale keeps that point under the fingers.
            private var newPivotX = 0f
            private var newPivotY = 0f

            // Unzoomed: the pivot goes to the focus, moved from this view's coordinates into the
            // player's by half the size difference. This 1080 px wide with a 960 px player: focus
            // 540 gives pivot 480.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                isScaling = true
                if (synoPlayer.scaleX == 1f) {
                    synoPlayer.pivotX = detector.focusX - (width - synoPlayer.width) / 2
                    synoPlayer.pivotY = detector.focusY - (height - synoPlayer.height) / 2
                } else {
                    // Zoomed: a screen x maps to content p*(1-1/s) + x/s. With pivot 480, scale 2
                    // and focus 600 that is 240 + 300 = 540.
                    newPivotX = synoPlayer.pivotX * (1 - 1f / prevScale) + detector.focusX / prevScale
                    newPivotY = synoPlayer.pivotY * (1 - 1f / prevScale) + detector.focusY / prevScale
                }
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // scaleFactor here is measured from the start of the pinch (onScale returns
                // false), so it multiplies the committed prevScale and is not chained frame to
                // frame.
                val totalScaleFactor = (prevScale * detector.scaleFactor).coerceIn(1f, PLAYER_MAX_SCALE)
                // Skips a frame whose factor is not a number, leaving the current scale as it is.
                if (totalScaleFactor.isNaN()) return false
                synoPlayer.scaleX = totalScaleFactor
                synoPlayer.scaleY = totalScaleFactor
                // isScaled uses the scale from before this pinch, so only pinches that began
                // zoomed move the pivot; an unzoomed pinch keeps the pivot set in onScaleBegin.
                if (isScaled) {
                    // offset at the last frame when scaling is different, we can calculate the new pivot where drawing start on screen
                    val gapX = newPivotX * totalScaleFactor - detector.focusX
                    val gapY = newPivotY * totalScaleFactor - detector.focusY
                    // convert new pivot to valid pivot value which relative to left top of screen
                    synoPlayer.pivotX = (gapX / (totalScaleFactor - 1)).coerceIn(0f, synoPlayer.width.toFloat())
                    synoPlayer.pivotY = (gapY / (totalScaleFactor - 1)).coerceIn(0f, synoPlayer.height.toFloat())
                }
                return false
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                // Commits the pinch's total factor under the same 1..10 clamp; isScaling stays
                // true while the player remains zoomed.
                prevScale = (prevScale * detector.scaleFactor).coerceIn(1f, PLAYER_MAX_SCALE)
                isScaling = synoPlayer.scaleX != 1f
            }
        }

    private fun initFastForward() {
        fastForward.updateRipplePos()
    }

    private fun onTopContainerClick() {
        if (isMaximize) {
            osd.toggleShow(true)
        }
    }

    private fun initOnClickEvent() {
        // The scale detector gets events only while the OSD is hidden, so pinching is off while
        // controls are shown; the listener returns true to consume every touch.
        binding.topContainer.root.setOnTouchListener { _, event ->
            if (binding.topContainer.floatingPlayerOsd.isHide()) {
                scaleGestureDetector.onTouchEvent(event)
            }
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * Used in PLAY_ACTION_ONLY with the action list, outside live view: when playback time leaves
     * the selected action, it plays the next action or, with none left, lets the list find a
     * recording in the current direction.
     */
    private fun createFindNextActionListener() = object : (Long) -> Unit {
        override fun invoke(timeMs: Long) {
            if (listFragment is PlayerRecListFragment && !isLiveView) {
                val currentActionItem = listFragment?.selectedModel as? TimelineModel
                // With a selected action covering 10:00:00–10:00:30, a tick at 10:00:31 is not
                // covered and triggers the jump; no selection triggers it too.
                if (currentActionItem == null || !currentActionItem.isCover(Date(timeMs))) {
                    // Posted so the jump runs after the current time callback returns, on the main
                    // thread.
                    post {
                        if (timelinePlayerManager.isNoMoreAction) {
                            (listFragment as? PlayerRecListFragment)?.findAndScrollToRecItem(null as Date?, timelinePlayerManager.isReverse)
                        } else {
                            timelinePlayerManager.playActionUnderFocus(0L, false)
                        }
                    }
                }
            }
        }
    }

    private fun createUpdateMDIconListener() = object : (Long) -> Unit {
        override fun invoke(timeMs: Long) {
        }
    }

    /**
     * The adapter refresh is posted to the main queue and skipped during live view, where no
     * recording row follows playback time.
     */
    private fun updateListFragmentSelectedModel() {
        if (!isLiveView) {
            post {
                listFragment?.adapter?.notifySelectedModelChanged()
            }
        }
    }

    /**
     * A second call while the job is active does nothing. Each emission maps the (camera id,
     * status) pairs to the current camera's status, read afresh so a camera switch is picked up;
     * distinctUntilChanged lets the panel, PTZ and OSD refresh only when the status changes.
     */
    fun startCollectCamStatus() {
        if (collectCamStatusJob?.isActive == true) return
        collectCamStatusJob = scope.launch {
            PollingDataManager.getInstance().camStatusList
                .map { statusList ->
                    statusList.firstOrNull { it.first == camModelCompact?.id }?.second ?: CameraStatus.UNKNOWN
                }
                .distinctUntilChanged()
                .collect { status ->
                    liveCamStatus = status
                    updateErrorMessage()

                    ptzPanel.update()
                    osd.updateStyle()
                }
        }
    }

    fun stopCollectCamStatus() {
        collectCamStatusJob?.cancel()
        collectCamStatusJob = null
        // Back to UNKNOWN so later reads do not see the previous camera's status.
        liveCamStatus = CameraStatus.UNKNOWN
    }

    /**
     * Used for recorded playback: hides the status panel, which is only for live cameras, and
     * restyles the OSD.
     */
    fun setIsNotLiveView() {
        errorMessage.visibility = GONE
        osd.updateStyle()
    }

    /**
     * Normal status hides the panel and shows the player; any other status hides the player and
     * shows the panel with the status icon and text. A spinner replaces the icon for setting or
     * transition states, and the buttons appear only for admins.
     */
    fun updateErrorMessage() {
        val isAdmin = SynoUtils.isUserAdmin()
        errorMessage?.apply {
            if (liveCamStatus.isNormal()) {
                // The panel is hidden before setLoading, which checks its visibility, so loading
                // can turn on; in the else branch it is shown first, so loading turns off.
                visibility = GONE
                setLoading(true)
                showSynoPlayer()
            } else {
                visibility = VISIBLE
                setLoading(false)
                hideSynoPlayer()

                errorProgressBar.isVisible = liveCamStatus.isSetting() || liveCamStatus.isTransition()
                errorImg.isVisible = liveCamStatus.isSetting().not() && liveCamStatus.isTransition().not()
                errorImg.setImageResource(liveCamStatus.imgResId)
                errorText.setText(liveCamStatus.resId)
                enableButton.isVisible = liveCamStatus.isDisabled() && isAdmin
                // View details is offered for disconnected, firmware-incompatible or unavailable
                // cameras.
                viewButton.isVisible = (liveCamStatus.isDisconnected() || liveCamStatus.isFwIncompatible() || liveCamStatus.isUnavailable()) && isAdmin
            }
        }
    }

    private fun enableCamera(model: CamModel) {
        onEnableCamera?.invoke(model)
    }

    fun isErrorMessageVisible(): Boolean {
        return errorMessage.visibility == VISIBLE
    }

    private fun initErrorMessageButtons() {
        // Both buttons do nothing without a current camera.
        enableButton.setOnClickListener { camModelCompact?.let { enableCamera(it) } }
        viewButton.setOnClickListener {
            // Falls back to the EMPTY status code without a camera status. Confirming opens the
            // camera settings, but only when the context is an Activity.
            ViewDetailsDialog.show(context, liveCamStatus, camModelCompact?.camStatus?.code ?: CamDefine.CamStatus.EMPTY.code) {
                val hostActivity = context as? Activity ?: return@show
                camModelCompact?.let { camModel ->
                    hostActivity.startActivity(CamSettingsActivity.createIntent(hostActivity, camModel.id, SynoUtils.isUserAdmin()))
                }
            }
        }
    }

    private fun initShortcutPanel() {
        shortcutPanel.apply {
            // When a toggle happened, isReverse is non-null; errorOccurred shows the alert on its
            // own, with or without a toggle.
            setOnReverseChangedListener { isStateToggled, isReverse, errorOccurred ->
                if (isStateToggled) {
                    toggleReverse(isReverse!!)
                }
                if (errorOccurred) {
                    AlertDialog.Builder(this@NewFloatingPlayer.context)
                        .setMessage(R.string.str_disable_after_websocket_fallback)
                        .setPositiveButton(R.string.str_ok.str(this@NewFloatingPlayer.context), null)
                        .show()
                }
            }

            setShortcutOnClickListener { action, _ ->
                SLog.i(SingleView, "Shortcut panel clicked on button: ${action?.name}")

                // Navigation and reverse actions hide the instant-search grid before they run.
                if (isInstantSearchEnable() && (action == ButtonAction.PLAY_REVERSE || action == ButtonAction.NEXT_ACTION
                            || action == ButtonAction.PREV_ACTION || action == ButtonAction.BACKWARD
                            || action == ButtonAction.FORWARD)) {
                    hideInstantSearchAreaGrid()
                }

                // Actions not listed here are ignored by this view.
                when (action) {
                    ButtonAction.NEXT_ACTION -> performActionOnclick(false)
                    ButtonAction.PREV_ACTION -> performActionOnclick(true)
                    ButtonAction.BACKWARD -> performFastSeekOnclick(false)
                    ButtonAction.FORWARD -> performFastSeekOnclick(true)
                    ButtonAction.SNAPSHOT -> performSnapshotOnclick()
                    ButtonAction.PTZ -> performPTZOnclick()
                    ButtonAction.FIX_ASPECT_RATIO -> performFixAspectRatioOnclick(false)
                    ButtonAction.TIMELINE_SCALE_IN -> performTimelineScale(true)
                    ButtonAction.TIMELINE_SCALE_OUT -> performTimelineScale(false)
                    ButtonAction.DOOR -> performDoorOnClick()
                    ButtonAction.MIC -> performMICOnClick()
                    ButtonAction.ZOOM_IN -> performZoomOnClick(true)
                    ButtonAction.ZOOM_OUT -> performZoomOnClick(false)
                    else -> {}
                }
            }

            // isStart marks press start or release, so timeline scaling and PTZ zoom run for as
            // long as the button is held.
            shortcutPanel.setShortcutLongPressListener { action, isStart ->
                SLog.i(SingleView, "Shortcut panel long pressed on button: ${action?.name}")
                when (action) {
                    ButtonAction.TIMELINE_SCALE_IN -> performTimelineLongPressScale(true, isStart)
                    ButtonAction.TIMELINE_SCALE_OUT -> performTimelineLongPressScale(false, isStart)
                    ButtonAction.ZOOM_IN -> performZoom(true, isStart)
                    ButtonAction.ZOOM_OUT -> performZoom(false, isStart)
                    else -> {}
                }
            }
        }

        playerControlPanel.apply {
            // Gives the control panel a reference to this player.
            player = this@NewFloatingPlayer

            setPlaySpeedChangeListener(object: PlayerControlPanel.OnPlaySpeedChangeListener {
                override fun onSpeedChanged(speed: Float) {
                    // Goes through the playSpeed setter, so repeated equal speeds are ignored.
                    this@NewFloatingPlayer.playSpeed = speed
                }
            })

            setPlayPauseListener(object: PlayerControlPanel.PlayPauseListener {
                override fun onStateChanged(isPlaying: Boolean) {
                    // Toggles pause/resume whatever state the panel reports.
                    this@NewFloatingPlayer.playPause()
                }
            })
        }
    }

    fun toggleReverse(isToggled: Boolean) {
        // Cleared before switching direction so action navigation no longer stops on the old
        // direction's end.
        timelinePlayerManager.isNoMoreAction = false
        timelinePlayerManager.toggleReverse(isToggled)
    }

    fun stopTwoWayAudio() {
        camModel?.isStartTwoWayAudio = false
        updateTwoWayAudioIcon()
    }

    /**
     * A recording seeks inside its own file; the other modes move along the timeline.
     */
    fun doFastSeek(isForward: Boolean) {
        if (isRecMode) performRecDoubleTap(isForward)
        else performTimelineDoubleTap(isForward)
    }

    /**
     * Forward clamps to the duration: 55,000 ms into a 60,000 ms recording goes to 60,000. Without
     * a recModel no seek happens, though the ripple still shows.
     */
    private fun performRecDoubleTap(isForward: Boolean) {
        osd.hide(true)
        val currentTime = timelinePlayerManager.playTimeMs
        if (isForward) {
            recModel?.let {
                timelinePlayerManager.seekTime((currentTime + FAST_SEEK_TIME).coerceAtMost(it.duration))
            }
            fastForward.forward()
        } else {
            val newTime = (currentTime - FAST_SEEK_TIME).coerceAtLeast(0)
            // After EOF, backward restarts through playWithRec at the new time instead of calling
            // seekTime.
            if (isPlayerEOF()) {
                playWithRec(newTime)
            } else {
                timelinePlayerManager.seekTime(newTime)
            }
            fastForward.backward()
        }
    }

    /**
     * Forward within 20 s of now switches to live (focus 15 s old goes live); older focus moves 10
     * s along the timeline. Backward always moves 10 s back.
     */
    private fun performTimelineDoubleTap(isForward: Boolean) {
        osd.hide(true)

        if (isForward) {
            if (isLiveView) {
                // FORWARD SHOULD BE DISABLED on LIVEVIEW
                return
            }
            if (System.currentTimeMillis() - timelinePlayerManager.focusDate.time <= 20 * 1000)
                timelinePlayerManager.playLiveView()
            else
                timelinePlayerManager.doGotoAction(FAST_SEEK_TIME, true, false)
            fastForward.forward()
        } else {
            timelinePlayerManager.doGotoAction(-FAST_SEEK_TIME, true, false)
            fastForward.backward()
        }
    }

    fun showSynoPlayer() {
        timelinePlayerManager.synoPlayer.visibility = VISIBLE
    }

    fun hideSynoPlayer() {
        timelinePlayerManager.synoPlayer.visibility = GONE
    }

    /**
     * True only for a recorded config whose media URL matches the current one; live configs always
     * give false. The config is cast to SynoPlayerConfig.
     */
    private fun isSameRecAsCurrent(config: SVSPlayerBaseConfig): Boolean {
        return !(config.isLiveView || !timelinePlayerManager.isSameMediaUrl(config as SynoPlayerConfig))
    }

    /**
     * The loading indicator is never shown while the status panel is visible.
     */
    fun setLoading(isLoading: Boolean) {
        osd.isLoading = isLoading && !isErrorMessageVisible()
    }

    /**
     * Playing the same camera resumes it if paused and does not restart; a new camera updates the
     * manager, leaves notification mode, resets PTZ readiness for live view and restarts. Instant
     * search resets unless opened from multiview.
     */
    fun play(model: CamModel, focusDate: Date? = null, initInstantSearch: Boolean = false) {
        stopExtraBehaviors()

        if (initInstantSearch) {
            instantSearchController.init(model)
        }

        if (!isOpenFromMultiView) {
            instantSearchController.reset()
        }

        if (camModel == model) {
            if (isPausing) {
                timelinePlayerManager.pauseResume()
            }
        } else {
            timelinePlayerManager.updateCamModel(listOf(model), focusDate)
            notificationModel = null
            if (isLiveView) {
                isPTZInfoReady = false
            }
            startPlayer()
        }
    }

    /**
     * The list data is set after startPlayer, which may have replaced the fragment, so it reaches
     * the fragment for this mode.
     */
    fun <Model: Swipeable> play(model: RecModel, dataList: ArrayList<Model>? = null) {
        stopExtraBehaviors()
        timelinePlayerManager.updateRecModel(model)
        notificationModel = null
        startPlayer()

        if (dataList != null) {
            setListData(dataList)
        }

        (listFragment as? PlayerRecPageListFragment)?.selectModelAndScroll(model)
    }

    fun play(model: NotificationModel, dataList: ArrayList<out Swipeable>? = null) {
        stopExtraBehaviors()
        // First, set notification model
        notificationModel = model
        // Second, can set notification's snapshot
        setPlayerMask(model.snapshot, BlurEffect.NONE)
        // Third, if it has more than 1 cam id, popup dialog for users to choose camera
        val camModels = model.camIds.mapNotNull { CameraDataManager.getInstance().getCameraById(it) }
        // Camera ids missing from CameraDataManager are dropped first; with none left the
        // notification plays with a null camera.
        if (camModels.size > 1) {
            FloatingPlayerSelectCameraWindow(context as Activity, camModels) {
                playNotificationCamModel(model, dataList, it)
            }.showPopupWindow()
        } else {
            playNotificationCamModel(model, dataList, camModels.firstOrNull())
        }
    }

    /**
     * Starts 5 s before the event: an event at 12:00:10 focuses the timeline at 12:00:05.
     */
    private fun playNotificationCamModel(model: NotificationModel, dataList: ArrayList<out Swipeable>? = null, camModel: CamModel?) {
        // Forth, do play with camera rec (notificationCamModel)
        val reverseVal = model.eventTime.time - (5.seconds).inWholeMilliseconds
        timelinePlayerManager.updateCamModel(camModel?.let { listOf(it) }, Date(reverseVal), true)
        startPlayer()

        if (dataList != null) {
            setListData(dataList)
        }

        (listFragment as? PlayerNotificationListFragment)?.selectModelAndScroll(model)
    }

    /**
     * An action seeks to its offset inside its recording: a recording from 10:00:00 with an action
     * at 10:02:00 gives 120,000 ms. Other model types are ignored.
     */
    fun play(model: TimelineModel) {
        stopExtraBehaviors()

        val seekTimeMs: Long
        val recModel: TimelineRecModel
        when (model) {
            is TimelineActionModel -> {
                seekTimeMs = model.startDate.time - model.getRecStartTime()
                recModel = model.recModel
            }
            is TimelineRecModel -> {
                seekTimeMs = 0
                recModel = model
            }
            else -> return
        }

        playFromTimeline(SVSRecConfig(recModel, seekTimeMs))
    }

    /**
     * Notification takes precedence over camera and camera over recording; with no mode nothing
     * changes. A fragment is replaced only when its type changes.
     */
    private fun updateListFragment() {
        val newFragmentType = when {
            isNotificationMode -> PlayerBaseListFragment.FragmentType.NOTIFICATION
            isCamMode -> PlayerBaseListFragment.FragmentType.CAMERA
            isRecMode -> PlayerBaseListFragment.FragmentType.RECORDING
            else -> return
        }

        if (listFragment?.type != newFragmentType) {
            val newFragment = PlayerBaseListFragment.newInstance(newFragmentType, this).apply {
                scrollListener = getUpdatePlayerInfoScrollListener()
            }

            // Only the recording list follows playback time, so the manager's play-time listener
            // is set for it and cleared for the others.
            if (newFragment is PlayerRecListFragment) {
                timelinePlayerManager.setPlayTimeChangeListener { updateListFragmentSelectedModel() }
            } else {
                timelinePlayerManager.setPlayTimeChangeListener(null)
            }

            // Committed synchronously and allowing state loss, so listFragment is assigned only
            // after the new fragment is attached; without a main activity the old fragment stays.
            SynoUtils.getMainActivity()?.supportFragmentManager?.let { sysFragmentManager ->
                sysFragmentManager.beginTransaction()
                    .replace(R.id.floating_player_list_container, newFragment)
                    .commitNowAllowingStateLoss()
                sysFragmentManager.executePendingTransactions()

                // update listFragment
                listFragment = newFragment
            }
        }
    }

    fun playPause() {
        timelinePlayerManager.pauseResume()
    }

    /**
     * Works only with the paged recording list. A recording missing from the list (for example
     * after filtering) jumps to the first non-header item with a smaller id, else the last with a
     * larger id; otherwise it plays the next index unless at the end.
     */
    fun playNext() {
        val adapter = infoListAdapter as? FloatingPlayerRecPageListAdapter ?: return
        val currentIndex = adapter.listModel.indexOf(recModel)
        if (currentIndex == -1) {
            val currentRecModel = recModel ?: return
            adapter.listModel.firstOrNull { currentRecModel.id > it.id && !it.isHeader }?.let {
                play<Swipeable>(it)
                return
            }
            adapter.listModel.lastOrNull { currentRecModel.id < it.id && !it.isHeader }?.let {
                play<Swipeable>(it)
                return
            }
        } else if (currentIndex != adapter.listModel.size - 1) {
            play<Swipeable>(adapter.listModel[currentIndex + 1])
        }
    }

    fun playPrevious() {
        val adapter = infoListAdapter as? FloatingPlayerRecPageListAdapter ?: return
        val currentIndex = adapter.listModel.indexOf(recModel)
        // Returns when the recording is absent (-1) or on the first item: with one header, indexes
        // -1..1 return and index 2 plays index 1.
        if (currentIndex in -1..adapter.headerCount) return
        play<Swipeable>(adapter.listModel[currentIndex - 1])
    }

    fun clearMotionDetected() = setMotionDetected(false)

    private fun setMotionDetected(isDetected: Boolean) {}

    private fun startPlayer() {
        // Runs before dispatch so status collection, list fragment and title match the new mode
        // before playback starts.
        prePlayAction()

        if (isCamMode) {
            playWithCam()
            SLog.i(SingleView, "Play with cam model(camId=${camModel?.id}, camIdOnRecServer=${camModel?.camIdOnRecServer}, dsId=${camModel?.ownerDsId})")
        } else if (isRecMode) {
            playWithRec()
            SLog.i(SingleView, "Play with rec model(recId=${recModel?.id}, recIdOnRecServer=${recModel?.idOnRecServer}, dsId=${recModel?.dsId})")
        } else if (isNotificationMode) {
            playWithNotification()
            SLog.i(SingleView, "Play with noti model(notiId=${notificationModel?.id}, notiCamId=${notificationModel?.camIds}, notiCamIdOnRecServer=${notificationCamModel?.camIdOnRecServer}, notiCamDsId=${notificationCamModel?.ownerDsId})")
        }
    }

    /**
     * Prepares UI and shared state for the current mode: OSD style, camera-status collection, PTZ
     * info, RecController, control panel and aspect ratio, then the list fragment, shortcut state,
     * title and sound availability.
     */
    private fun prePlayAction() {
        osd.updateStyle()

        // A recording is not a live camera: its player shows no camera status.
        if (isRecMode) { stopCollectCamStatus(); setIsNotLiveView(); showSynoPlayer() } else startCollectCamStatus()

        // The shared camera info is cleared before the new camera's PTZ info is fetched, so the
        // old camera's data is not reused.
        CameraInfoModel.getInstance().reset()
        camModelCompact?.let { ptzPanel.fetchCameraInfo(it) }

        RecController.reset()

        // Recordings play without the timeline control panel.
        playerControlPanel.visibility = if (isRecMode) GONE else VISIBLE

        if (!isRecMode) {
            // Timeline queries go to the current camera only.
            camModelCompact?.let { RecController.queryCamModelList = Vector(listOf(it)) }
            shortcutPanel.setLiveView(isLiveView)
            timelinePlayerManager.setTimer()
        }
        timelinePlayerManager.initFixedAspectRatio(isFullscreen)

        updateListFragment()
        // Shortcuts are enabled only for a camera allowed to play.
        shortcutPanel.setCamStatus(camModelCompact?.isAllowToPlay == true)
        setTittle()
        updateSoundAvailable()
    }

    /**
     * Later assignments win, so when several models are set the notification text beats a
     * recording title, and that beats a camera name. Recording titles are "date time-camera",
     * using the recording's own camera name when the camera is unknown.
     */
    private fun setTittle() {
        camModel?.let {
            osd.binding.playerOsdTitle.text = it.name
        }
        recModel?.let { rec ->
            val name = CameraDataManager.getInstance().getCameraById(rec.cameraId)?.name ?: rec.cameraName
            osd.binding.playerOsdTitle.text = "${SynoUtils.getDateTextWithTime(rec.startDate)}-$name"
        }
        notificationModel?.let {
            osd.binding.playerOsdTitle.text = it.messageText
        }
    }

    private fun updateSoundAvailable() {
        // No sound for time-lapse recordings or for notifications without a camera.
        osd.isSoundAvailable = recModel !is TimeLapseModel && (!isNotificationMode || notificationCamModel != null)
    }

    /**
     * Always uses PLAY_REC. From multiview it reuses the running player: it resumes if paused,
     * applies the saved mute, rebinds listeners and panels, and calls play() on every call but the
     * first. Otherwise it scrolls the list, stops, and plays: always for recorded time, but for
     * live only if the camera may play.
     */
    fun playWithCam() {
        playMode = TimelineController.PlayMode.PLAY_REC
        listFragment?.prepareHeader()

        if (isOpenFromMultiView) {
            if (isPausing) timelinePlayerManager.pauseResume()
            this.updateAudioFocus(SVSPrefUtils.getPlayerMute())
            timelinePlayerManager.setEventListener(getPlayerEventListener())

            // update shortcut panel's reverse checkbox while playing
            shortcutPanel.setReverse(timelinePlayerManager.isReverse)
            shortcutPanel.refresh()

            timelinePlayerManager.setTimer()

            setLoading(false)

            if (isFirstOpenFromMultiView) {
                isFirstOpenFromMultiView = false
            } else {
                timelinePlayerManager.play()
            }

            // Posted so the size is adjusted after the current layout pass.
            post {
                timelinePlayerManager.adjustSize()
            }
        }
        else {
            val config = timelinePlayerManager.config
            (listFragment as? PlayerRecListFragment?)?.findAndScrollToRecItem(config, timelinePlayerManager.isReverse)
            timelinePlayerManager.stop()
            if (isLiveView) {
                if (camModel?.isAllowToPlay == true) {
                    timelinePlayerManager.play()
                } else {
                    setLoading(false)
                }
            }
            else {
                timelinePlayerManager.play()
            }
        }
    }

    /**
     * Plays only after the encryption check passes; seekTime is in ms from the start of the
     * recording.
     */
    fun playWithRec(seekTime: Long = 0) {
        recModel?.let { RecEncryptManager.verifyEncryption(context, { playVideo(SVSRecConfig(it, seekTime)) }) }
    }

    private fun playWithNotification() {
        // Without a camera there is nothing to play: the floating player's timeline query stops
        // and loading clears.
        if (notificationCamModel == null) {
            TimelineDataManager.getInstance().stopQuery(TimelineDataManager.QuerySource.FloatingPlayer)
            setLoading(false)
            return
        }
        timelinePlayerManager.stop()
        RecEncryptManager.verifyEncryption(context, {
            timelinePlayerManager.play(false, notificationModel!!.eventTime)
        })
    }

    /**
     * Live configs skip the encryption check; recorded ones wait for it.
     */
    private fun playFromTimeline(config: SVSPlayerBaseConfig) {
        if (config.isLiveView) {
            performPlayerConfigFromTimeline(config)
        } else {
            RecEncryptManager.verifyEncryption(context, { performPlayerConfigFromTimeline(config) })
        }
    }

    /**
     * Chooses the cheapest switch to config: a WebSocket update, a seek, or a full restart. The
     * cases are checked in order and the first match returns.
     */
    private fun performPlayerConfigFromTimeline(config: SVSPlayerBaseConfig) {
        (listFragment as? PlayerRecListFragment)?.findAndScrollToRecItem(config as SynoPlayerConfig, timelinePlayerManager.isReverse)

        val currentConfig = timelinePlayerManager.config as? SVSPlayerBaseConfig
        // Streaming here means the current config has the same camera as the new one.
        val isCurrentStreaming = currentConfig != null && currentConfig.camId == config.camId
        val isCurrentPlaying = timelinePlayerManager.isRunning()
        val isCanWebSocketStreaming = SVSPkgVersionUtils.isAllowWebSocketStreaming
        val isSameRecAsCurrent = isSameRecAsCurrent(config)
        val isDifferentLiveStatus = isCurrentStreaming && currentConfig?.isLiveView != config.isLiveView

        // The notification snapshot becomes the mask only when the config starts exactly at the
        // event time (start + seek).
        config.startTime?.let { startTime ->
            notificationModel?.eventTime?.let { eventTime ->
                if (isNotificationMode && startTime.time + config.seekTimeMs == eventTime.time) {
                    config.snapshot = notificationModel?.snapshot
                }
            }
        }

        // Same camera, running, WebSocket allowed, but live/recorded differs: restart with a
        // blurred mask of the current frame.
        if (isCanWebSocketStreaming && isCurrentPlaying && isCurrentStreaming && isDifferentLiveStatus) {
            // WebSocket Case 1
            setLoading(true)
            showSynoPlayer()
            synoPlayer.maskWithCurrentScreen(blurEffect)
            playVideo(config)
            return
        }

        // Same camera and same live status: the stream is updated in place; the mask appears only
        // when the recording changes.
        if (isCanWebSocketStreaming && isCurrentPlaying && isCurrentStreaming) {
            // WebSocket Case 2
            if (!isSameRecAsCurrent) {
                setLoading(true)
                showSynoPlayer()
                synoPlayer.maskWithCurrentScreen()
            }
            timelinePlayerManager.updateWebSocketParam(config as SynoPlayerConfig)
            return
        }

        // Same recording already running: seeking is enough.
        if (isSameRecAsCurrent && isCurrentPlaying) {
            timelinePlayerManager.seekTime(config.seekTimeMs)
            return
        }

        setLoading(true)
        showSynoPlayer()
        // Full restart: the current frame masks a same-camera switch; for another camera the mask
        // and pending size adjustments are cleared.
        if (isCurrentStreaming) {
            synoPlayer.maskWithCurrentScreen(blurEffect)
        } else {
            isFirstTimeSnapshotMask = true
            synoPlayer.clearMask()
            synoPlayer.cancelPlayerPendingAdjustListener()
        }
        playVideo(config)
    }

    /**
     * Hardware decode and debug-info preferences are re-read on every play, and listeners are
     * re-bound before the config is played.
     */
    private fun playVideo(config: SVSPlayerBaseConfig) {
        val snapshot = config.snapshot
        if (snapshot != null) {
            setPlayerMask(snapshot)
        }

        osd.updateStyle()

        timelinePlayerManager.apply {
            setHWDecodeEnabled(PrefUtils.isSettingHWDecodeEnabled())
            setDebugInfoEnabled(PrefUtils.isShowCameraAdvanceInfo())
            setEventListener(getPlayerEventListener())
            setRetryListener(getPlayerRetryListener())
            setTimer()
            play(config as SynoPlayerConfig)
        }
    }

    /**
     * Without an explicit effect, the mode's default blur applies.
     */
    private fun setPlayerMask(snapshot: Bitmap?, blurEffect: BlurEffect = this.blurEffect) {
        synoPlayer.setMask(snapshot, blurEffect)
    }

    fun updateAudioFocus(isMute: Boolean) {
        timelinePlayerManager.setFocus(!isMute)
    }

    /**
     * Abnormal statuses mask the player with the config's snapshot (when not already loading) and
     * show loading; other statuses clear the mask and loading.
     */
    private fun getPlayerEventListener(): (synoPlayer: SynoPlayer, status: SynoPlayer.PlayerStatus) -> Unit  = { _, status ->
        SLog.d(SingleView, "player status: ${status.name}, focusDate: ${timelinePlayerManager.focusDate}")

        val isAbnormalStatus = SynoPlayerUtils.isPlayerStatusAbnormal(status)
        if (isAbnormalStatus && !osd.isLoading) {
            (synoPlayer.config as? SVSPlayerBaseConfig)?.snapshot?.let {
                setPlayerMask(it, BlurEffect.STRONG)
            }
        } else {
            synoPlayer.clearMask()
        }
        setLoading(isAbnormalStatus)

        when (status) {
            // On PLAY the aspect ratio, speed, volume and saved mute are applied again to the
            // started stream.
            SynoPlayer.PlayerStatus.PLAY -> {
                timelinePlayerManager.initFixedAspectRatio(isFullscreen)
                (timelinePlayerManager.config as? SVSPlayerBaseConfig?)?.let {
                    SLog.d(SingleView, "NewFloatingPlayer: player config: ${timelinePlayerManager.config?.url}")
                    timelinePlayerManager.setPlayRate(playSpeed.toDouble())
                    timelinePlayerManager.setAudioVolume()
                }
                updateAudioFocus(SVSPrefUtils.getPlayerMute())

                if (DebugUtility.isForceDisableWebSocket()) {
                    toggleReverse(false)
                }
            }
            // EOF outside live view: timeline modes move focus to the clip's end (start when
            // reversed) and continue; a lone recording shows the OSD and, with continuous playback
            // on, plays the next one.
            SynoPlayer.PlayerStatus.EOF -> {
                if (!isLiveView) {
                    if (camModelCompact != null) {
                        timelinePlayerManager.config?.let {
                            (if (timelinePlayerManager.isReverse) it.startTime else it.stopTime)?.let { focusDate ->
                                timelinePlayerManager.focusDate = focusDate
                            }
                        }

                        timelinePlayerManager.playNextVideoWhenEOF()

                        if (listFragment is PlayerRecListFragment) {
                            updateListFragmentSelectedModel()
                        }
                    } else if (PrefUtils.isPlayBackContinuous()) {
                        osd.show(true)
                        playNext()
                    } else {
                        osd.show(true)
                    }
                }
            }
            else -> {}
        }

        osd.updateStyle()
        PIPManager.updatePIPActionAndBuild()
    }

    /**
     * Reloads the focused timeline and returns false to the player.
     */
    private fun getPlayerRetryListener(): () -> Boolean = {
        timelinePlayerManager.reloadFocusTimeline()
        false
    }

    private fun stopExtraBehaviors() {
        // Switching content clears the two-way audio flag.
        camModel?.isStartTwoWayAudio = false

        // Outside multiview the instant-search overlay is removed when content changes.
        if (!isOpenFromMultiView) {
            clearInstantSearchOverlay()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rotation can change isFullscreen, so layout and panel state are recomputed.
        updateFullscreen()
        playerControlPanel.setState(isFullscreen, isMaximize)
    }

    /**
     * Refreshes PTZ info and the panels, then restarts playback unless it is returning from PIP
     * still playing, or a multiview session already hit EOF.
     */
    fun onResume() {
        SLog.v(SingleView, "onResume")
        camModelCompact?.let { ptzPanel.fetchCameraInfo(it) }
        osd.updateStyle()
        playerDebugInfoView.updateVisibility()
        playerControlPanel.updateShowState()

        if (PIPManager.wasInPIPMode) {
            PIPManager.wasInPIPMode = false
            if (synoPlayer.isPlaying) return
        }

        if (isOpenFromMultiView && timelinePlayerManager.isEOF) return
        if (isRecMode) {
            // Recordings resume at the position saved by onPause; other modes replay and restart
            // live data polling.
            timelinePlayerManager.play(recResumeTime)
        } else {
            timelinePlayerManager.play()
            timelinePlayerManager.pollingLiveData()
        }
    }

    /**
     * Stops playback and all polling; only a running recording saves its position.
     */
    fun onPause() {
        SLog.v(SingleView, "onPause")
        if (isRecMode && timelinePlayerManager.isRunning()) recResumeTime = timelinePlayerManager.playTimeMs
        timelinePlayerManager.stop()
        timelinePlayerManager.stopPollingLiveData()
        ptzPanel.stopPolling()
    }

    fun onRequestAudioPermissionDone() {
        performMICOnClick()
    }

    fun close(isFromCamDelete: Boolean = false) {
        SLog.d(SingleView,"Floating Player closed")
        stopCollectCamStatus()
        timelinePlayerManager.removeTimeChangedListener(updateMDIconListener)
        ptzPanel.stopPolling()
        // Pops the back stack only when the fragment manager is neither destroyed nor past state
        // saving, since popBackStack throws after state is saved.
        val hostActivity = context as? AppCompatActivity?
        val fragmentManager = hostActivity?.supportFragmentManager
        if (fragmentManager?.isDestroyed != true && fragmentManager?.isStateSaved != true) {
            fragmentManager?.popBackStack(FragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        instantSearchController.reset()
        if (isOpenFromMultiView && isInstantSearchEnable()) {
            clearInstantSearchOverlay()
        }
        // Listeners get the timeline's live state as it is at close.
        for (listener in onCloseListeners) {
            listener.invoke(synoPlayer, playerControlPanelBinding.timeline.isLiveView, isFromCamDelete)
        }
        tryLaunchFirebaseEvent()

        (listFragment as? PlayerRecListFragment)?.clearAllFilters()
    }

    /**
     * Locks fullscreen and makes the instant-search overlay touchable; flashToFullScreenMaximize
     * does the same.
     */
    fun maximize() {
        updateFullscreenMode(true)
        setInstantSearchOverlayTouchable(true)
    }

    fun flashToFullScreenMaximize() {
        updateFullscreenMode(true)
        setInstantSearchOverlayTouchable(true)
    }

    fun updateFullscreenMode(isFullscreen: Boolean) {
        isLockFullscreen = isFullscreen
    }

    fun toggleFullscreenMode() {
        updateFullscreenMode(!isLockFullscreen)
    }

    /**
     * Resets the player scale to 1 on every switch.
     */
    fun updateFullscreen() {
        // reset scale of player when switching fullscreen
        synoPlayer.scaleX = 1f
        synoPlayer.scaleY = 1f
        binding.topContainer.root.also { root ->
            binding.bottomContainer.root.visibility = if (isFullscreen) GONE else VISIBLE
            // Height 0 with "H,16:9" derives height from width (1080 wide gives 607.5 high);
            // fullscreen drops the ratio so the constraints alone size it.
            root.layoutParams = (root.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = 0
                dimensionRatio = if (isFullscreen) null else "H,16:9"
            }
        }
    }

    private fun togglePTZ() {
        // Flips the saved PTZ preference, refreshes the panel and logs the click.
        PrefUtils.setPTZEnabled(!PrefUtils.isPTZEnabled())
        ptzPanel.update()
        UdcManager.getInstance().sendAnalyticsLogEvent("ptz_btn_clicked")
    }

    private fun performActionOnclick(isBackward: Boolean) {
        timelinePlayerManager.playNextActionManually(0L, isBackward, false)
    }

    private fun performFastSeekOnclick(isForward: Boolean) {
        doFastSeek(isForward)
    }

    private fun performSnapshotOnclick() {
        takeSnapshot()
        osd.fadeout()
    }

    fun takeSnapshot() {
        // A stopped player has no frame to save.
        if (timelinePlayerManager.isStop) {
            return
        }

        // Capturing is shown first; Failed comes from the exception listener and Succeed is posted
        // to the main thread only when no exception was reported and the job ended without a
        // cause. A null bitmap only logs.
        BCSnackbarState.tryEmit(BCSnackbarState.Snapshot.Capturing)
        val snapshotImg = timelinePlayerManager.getSnapshotImg()
        snapshotImg?.let { bitmap ->
            var isFailed = false
            SrvSnapshotSaveTask(cameraId, cameraName, getSnapshotTimestamp(), bitmap)
                .setLegacyOnCompleteListener { response ->
                    if (response != null && response.data != null) {
                        SnapshotViewerController.instance?.updatePlayerViewerSnapshotId(response.data!!.snapshotId)
                    }
                }.setLegacyOnExceptionListener {
                    isFailed = true
                    it.printStackTrace()
                    BCSnackbarState.tryEmit(BCSnackbarState.Snapshot.Failed)
                }.execute()?.invokeOnCompletion { cause ->
                    Handler(Looper.getMainLooper()).post {
                        if (!isFailed && cause == null) BCSnackbarState.tryEmit(BCSnackbarState.Snapshot.Succeed)
                    }
                }
        } ?: SLog.e(SingleView, "snapshot is null")
    }

    /**
     * Camera id: the live camera's, a recording's local camera id falling back to its own
     * cameraId, or a notification's only when it has exactly one camera known locally; otherwise
     * null.
     */
    private val cameraId: Int?
        get() {
            if (camModel != null) return camModel!!.id
            if (recModel != null) {
                return (CameraDataManager.getInstance().getCameraById(recModel!!.cameraId)?.id) ?: recModel!!.cameraId
            }
            if (notificationModel != null) {
                val camIds = notificationModel!!.camIds
                if (camIds?.size == 1) {
                    return CameraDataManager.getInstance().getCameraById(camIds[0])?.id
                }
            }
            return null
        }

    /**
     * Same lookup order as cameraId, falling back to the generic snapshot string when no name is
     * found.
     */
    private val cameraName: String
        get() {
            if (camModel?.name != null) {
                return camModel!!.name!!
            }
            if (recModel != null) {
                val model = CameraDataManager.getInstance().getCameraById(recModel!!.cameraId)
                return (model?.name) ?: recModel!!.cameraName
            }
            if (notificationModel != null) {
                val camIds = notificationModel!!.camIds
                if (camIds?.size == 1) {
                    val model = CameraDataManager.getInstance().getCameraById(camIds[0])
                    model?.name?.let { return it }
                }
            }
            SLog.e(SingleView, "no valid model to get camera name.")
            return context.getString(R.string.str_snapshot)
        }

    // unit: sec
    private fun getSnapshotTimestamp(): Long {
        // Live: now. Recording: its start plus the play position, e.g. start 5000 s with 12,345 ms
        // played gives 5012. Single-camera notification: now when live, else the focus time.
        // Anything else logs and uses now.
        val currentTime = System.currentTimeMillis() / 1000
        if (isCamMode) { return currentTime }
        if (isRecMode) {
            return if (recModel != null) {
                recModel!!.startTime + timelinePlayerManager.playTimeMs / 1000
            } else {
                currentTime
            }
        }
        if (notificationModel != null) {
            val camIds = notificationModel!!.camIds
            if (camIds?.size == 1 && camIds[0] > 0) {
                return if (isLiveView) currentTime else (timelinePlayerManager.focusDate.time / 1000)
            }
        }
        SLog.e(SingleView, "no valid model to get snapshot timestamp.")
        return currentTime
    }

    private fun performMICOnClick() {
        if (!SVSUtils.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            val hostActivity = context as? Activity
            // Without permission only the request is made; the call starts later through
            // onRequestAudioPermissionDone. The context is cast to SVSBaseActivity for the call.
            hostActivity?.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS),
                    REQUEST_MIC_PERMISSION_CODE )
        } else {
            TwoWayAudioController.startStopTwoWayAudioCall(camModelCompact, context as SVSBaseActivity
            ) { updateTwoWayAudioIcon() }
        }
    }

    private fun updateTwoWayAudioIcon() {
        shortcutPanel.refresh()
        osd.updateMicVisibility()
    }

    private fun performDoorOnClick() {
        camModel?.let {
            // A camera with a positive ownerDsId is addressed by its recording-server id;
            // otherwise by its own id. Either result shows an alert.
            val isDS = it.ownerDsId > 0
            IntercomDoorControlTask(if (isDS) it.camIdOnRecServer else it.id, it.ownerDsId)
                .setLegacyOnCompleteListener {
                    android.app.AlertDialog.Builder(context).setTitle(R.string.manual_access)
                        .setMessage(R.string.alert_door_is_opened).setPositiveButton(R.string.str_ok, null).show()
                }.setLegacyOnExceptionListener {
                    android.app.AlertDialog.Builder(context).setTitle(R.string.manual_access)
                        .setMessage(R.string.error_operation_failed).setPositiveButton(R.string.str_ok, null).show()
                }.execute()
        }
    }

    private fun performTimelineScale(isInc: Boolean) {
        timelinePlayerManager.autoScaleTimeline(isInc)
    }

    /**
     * Readies the PTZ view: switches the OSD's timeline (when the control panel is on), enables
     * PTZ, forces fullscreen and shows the OSD.
     */
    private fun performPTZOnclick() {
        if (PrefUtils.isPlayerControlPanelEnabled()) {
            osd.performTimelineClick()
        }

        if (!PrefUtils.isPTZEnabled()) {
            togglePTZ()
        }

        if (!isFullscreen) {
            toggleFullscreenMode()
        }

        if (osd.isHide()) {
            osd.toggleShow()
        }
    }

    fun performFixAspectRatioOnclick(isRefreshShortcut: Boolean) {
        toggleFixedAspectRatio()
        osd.fadeout()
        if (isRefreshShortcut) {
            shortcutPanel.refresh()
        }
    }

    private fun toggleFixedAspectRatio() {
        timelinePlayerManager.toggleFixedAspectRatio()
        // The new state is saved per fullscreen or normal layout.
        PrefUtils.setFixedAspectEnabled(timelinePlayerManager.isFixedAspectRatio, isFullscreen)
    }

    private fun performTimelineLongPressScale(isIn: Boolean, startPress: Boolean) {
        timelinePlayerManager.longPressScale(isIn, startPress)
    }

    private fun performZoomOnClick(zoomIn: Boolean) {
        ptzPanel.zoom(zoomIn)
    }

    private fun performZoom(zoomIn: Boolean, zoomStart: Boolean) {
        ptzPanel.zoom(zoomIn, zoomStart)
    }

    // endregion Listener, Callback, etc.

    // region Public Functions
    fun addOnCloseListener(onCloseListener: (SynoPlayer, Boolean, Boolean) -> Unit) {
        // A lambda already registered is not added twice; removal needs the same instance.
        if (!onCloseListeners.contains(onCloseListener))
            onCloseListeners.add(onCloseListener)
    }

    fun removeOnCloseListener(onCloseListener: (SynoPlayer, Boolean, Boolean) -> Unit): Boolean {
        return onCloseListeners.remove(onCloseListener)
    }

    fun initPlayerHover() {
        // Also starts the debug info overlay when advanced camera info is enabled.
        timelinePlayerManager.addTimeChangedListener(updateMDIconListener)
        if (PrefUtils.isShowCameraAdvanceInfo()) {
            playerDebugInfoView.startUpdateVideoInfo(timelinePlayerManager.synoPlayer)
        }
    }

    fun initMultiViewMode() {
        isOpenFromMultiView = true
        // In multiview, the next playWithCam skips play(), as the player is already running.
        isFirstOpenFromMultiView = true
        // Clears any mask and the loading indicator left on the shared player.
        synoPlayer.clearMask()
        setLoading(false)
    }

    fun updatePtzPanel() {
        ptzPanel.update()
    }

    fun detachSynoPlayer() = timelinePlayerManager.detachSynoPlayer()

    fun adjustPlayerSize() {
        timelinePlayerManager.adjustSize()
    }

    private fun initOSD() {
        osd.init(this)
    }

    private fun initTimelineListener() {
        // Runs when the timeline picks what to play. A non-empty chain plays its first config and
        // an empty one just clears loading; no chain means no recording at the focus, so a live
        // camera with normal status plays its live config and the status panel refreshes.
        timelinePlayerManager.setOnPlayListener { chainConfigList: List<SVSPlayerBaseConfig>?, isLiveView: Boolean ->
            if (!isLiveView!!) {
                setIsNotLiveView()
            }

            listFragment?.showPlayerInfo()
            // Passes mute = true, so audio focus is released until the PLAY status applies the
            // saved mute.
            updateAudioFocus(true)
            clearMotionDetected()

            if (chainConfigList != null) {
                if (chainConfigList.isEmpty()) {
                    setLoading(false)
                } else {
                    playFromTimeline(chainConfigList[0]!!)
                }
            }
            else {
                if (isLiveView) {
                    if (liveCamStatus.isNormal()) {
                        camModelCompact?.let { timelinePlayerManager.playByConfig(0, SVSLiveViewConfig(it)) }
                    }

                    updateErrorMessage()
                }

                osd.updateStyle()
                timelinePlayerManager.stop()
                setLoading(false)
            }
        }
    }

    private fun initInstantSearch(controller: InstantSearchController) {
        // The context is cast to LifecycleOwner for these observers.
        controller.observeIsEarlierDataExist(context as LifecycleOwner) {
            (listFragment?.adapter as? FloatingPlayerRecListAdapter)?.setBottomLoadingItemDecorationVisible(it)
        }
        // A started search puts the timeline and the list in instant-search mode; a reset ends it.
        controller.onInstantSearchStartListener = { playMode = TimelineController.PlayMode.PLAY_INSTANT_SEARCH }
        controller.onInstantSearchResetListener = {
            playMode = TimelineController.PlayMode.PLAY_REC
            clearInstantSearchOverlay()
        }
        // The search's results go to the timeline's search list, and from it to the list (newest first).
        controller.observeInstantSearchResult(context as LifecycleOwner) {
            // Results are sorted by ascending start date before they go to the timeline.
            timelinePlayerManager.timelineController.setInstantSearchModels(it.sortedBy { model -> model.startDate })
            (listFragment as? PlayerRecListFragment)?.showTimelineRows()
        }
    }

    fun stopTimelineQuery() {
        timelinePlayerManager.stopQuery()
    }
    // endregion Public Functions

    // region Instant Search
    fun applyInstantSearchOverlay() {
        // A new overlay is created on each call; its taps act like a tap on the top container.
        instantSearchOverlay = instantSearchController.createPlayerOverlayArea()
        synoPlayer.playerOverlay.applyOverlay(instantSearchOverlay!!)
        instantSearchOverlay!!.onClickListener = { onTopContainerClick() }
        playerDebugInfoView.isInstantSearch = true
    }

    fun clearInstantSearchOverlay() {
        synoPlayer.playerOverlay.removeOverlay(instantSearchOverlay)
        playerDebugInfoView.isInstantSearch = false
    }

    fun hideInstantSearchAreaGrid() {
        instantSearchOverlay?.needShowGrid = false
    }

    private fun setInstantSearchOverlayTouchable(isTouchable: Boolean) {
        instantSearchOverlay?.apply {
            isFocusable = isTouchable
            isFocus = isTouchable
        }
    }
    // endregion Instant Search

    fun <Model : Swipeable> setListData(dataList: ArrayList<Model>) {
        // Casts the data to the element type of the current fragment; other fragment types ignore
        // it.
        when (listFragment) {
            is PlayerRecListFragment -> (listFragment as PlayerRecListFragment).setListData(dataList as ArrayList<TimelineModel>)
            is PlayerRecPageListFragment -> (listFragment as PlayerRecPageListFragment).setListData(dataList as ArrayList<RecModel>)
            is PlayerNotificationListFragment -> (listFragment as PlayerNotificationListFragment).setListData(dataList as ArrayList<NotificationModel>)
        }
    }

    /**
     * Slides the info bar with list scrolling, clamped between -height and 0: height 200,
     * translation -150 and dy 80 give -230, clamped to -200.
     */
    private fun getUpdatePlayerInfoScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                playerInfo.translationY = (playerInfo.translationY - dy).let {
                    when {
                        it < -playerInfo.height -> -playerInfo.height.toFloat()
                        it > 0f -> 0f
                        else -> it
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        }
    }

    // region Firebase
    private fun isLastStateGeneralMaximum(): Boolean {
        // Counts as maximized unless a minimize time exists and is not older than the last
        // maximize time.
        return !(fcmLastMinDate != null && fcmLastMaxDate.time <= (fcmLastMinDate?.time ?: 0))
    }

    /**
     * Adds elapsed time to the state being left, then for either maximize state counts one more
     * transition when leaving a minimized state and records the time.
     */
    private fun updateFCMMaxMinData(currentState: Int) {
        accumulateMaxMinTime()
        when (currentState) {
            R.id.fullscreen_maximize,
            R.id.maximize -> {
                if (!isLastStateGeneralMaximum()) {
                    fcmMaxCount++
                }
                fcmLastMaxDate = Date()
            }
        }
    }

    private fun accumulateMaxMinTime() {
        // Time since the last maximize is added only after at least one maximize was counted.
        if (isLastStateGeneralMaximum()) {
            // max -> min
            if (fcmMaxCount > 0) {
                fcmMaxTime += System.currentTimeMillis() - fcmLastMaxDate.time
            }
        } else {
            // min -> max
            fcmMinTime += System.currentTimeMillis() - fcmLastMinDate!!.time
        }
    }

    private fun tryLaunchFirebaseEvent() {
        // Sent at most once per instance, only with the floating player enabled and not from
        // multiview.
        if (isFloatingPlayerEnabled && !isFCMSent && !isOpenFromMultiView) {
            FloatingPlayerFcmSender().send(fcmMaxCount, fcmMaxTime, fcmMinTime)
            isFCMSent = true
        }
    }

    // endregion Firebase
}
