/*
 * Shows several cameras at once in a ViewPager, where each page fragment holds up to
 * mPlayerPerPage player slots, alongside a timeline control panel, a shortcut panel and a page
 * indicator. A TimelinePlayerManager built in onCreateView owns the players. When a page becomes
 * visible, OnPageReadyListener records it as the current page and setFragmentPlayer binds its
 * players and starts live streams; timeline play callbacks then come back through play() to
 * attach, seek or restart each slot. Every per-slot loop maps slot i to mCameraIdList index
 * mCurrPage * mPlayerPerPage + i, and refresh() rebuilds the list, page count and adapter when the
 * layout or selection changes. Tapping a player hands it to the floating player, and the close
 * listener returns it to the same slot and replays only that slot through mNeedSeekPlayerIndex.
 * While resumed, the screen is kept on, timeline data is polled and display FPS is sampled;
 * players are released on stop.
 */
package com.zalvono.dscam.fragments

import com.zalvono.dscam.fragments.collectViewModelState as collectUiState
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import com.zalvono.bee.cam.data.local.BeeCamSnapshotStore
import com.zalvono.bee.cam.data.local.preference.MultiviewPreference
import com.zalvono.bee.cam.domain.camera.CameraStatusUtils
import com.zalvono.bee.cam.domain.extension.isDisabled
import com.zalvono.bee.cam.domain.extension.isEnabled
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.bee.cam.ui.addcamera.selecttype.SelectCameraTypeActivity
import com.zalvono.bee.cam.ui.component.dialog.ViewDetailsDialog
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.main.MainViewModel
import com.zalvono.bee.cam.ui.multiview.MultiViewPlayerPopupMenu
import com.zalvono.bee.cam.ui.multiview.MultiViewPopupMenu
import com.zalvono.bee.cam.ui.multiview.MultiViewUiState
import com.zalvono.bee.cam.ui.multiview.MultiViewViewModel
import com.zalvono.bee.cam.ui.multiview.NoCameraView
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MultiViewSelectListActivity
import com.zalvono.dscam.adapters.MultiViewFragmentAdapter
import com.zalvono.dscam.adapters.ShortcutAdapter
import com.zalvono.dscam.camera.CameraController
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.models.MultiViewListManager
import com.zalvono.dscam.net.WebApiException
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.dscam.synoplayer.SVSLiveViewConfig
import com.zalvono.dscam.synoplayer.SVSPlayerBaseConfig
import com.zalvono.dscam.synoplayer.SVSRecConfig
import com.zalvono.dscam.timeline.TimelineDataManager
import com.zalvono.dscam.timeline.TimelinePlayerManager
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.RecEncryptManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.dscam.views.ShortcutPanel
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.SynoPlayerConfig
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.SVSPkgVersionUtils
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.TimelineView
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * This fragment is for multi-camera view.
 */
class MultiViewFragment : BaseFragment(R.string.multiview_page_title, R.id.nav_multiview), TagName {

    /**
     *  The view model for the main screen, shared with the activity.
     */
    internal val mainViewModel: MainViewModel by activityViewModels { MainViewModel.FACTORY }

    /**
     *  The view model for the multiview screen, shared with the activity.
     */
    internal val viewModel: MultiViewViewModel by activityViewModels { MultiViewViewModel.FACTORY }

    /**
     * Shows one page of player slots at a time; its adapter is replaced on every refresh().
     */
    var mViewPager: ViewPager? = null

    var mContainer: LinearLayout? = null
    var mTimelineView: TimelineView? = null
    var mTimelineCollapse: ImageView? = null
    var mShortcutPanel: ShortcutPanel? = null
    var mLoadingProgressView: LinearLayout? = null
    private var noCameraView: NoCameraView? = null
    /**
     * Wraps mIndicator so the whole dot row can fade in on drag and fade out one second after
     * scrolling settles; this only happens when there is more than one page.
     */
    var mIndicatorContainer: FrameLayout? = null
    var mIndicator: CircleIndicator? = null
    /**
     * This and mIndicatorHandler are created in initViewPagerRegister, which onViewCreated calls
     * before any scroll or layout change can show or hide the indicator.
     */
    private lateinit var mHideIndicatorRunnable: Runnable
    private lateinit var mIndicatorHandler: Handler
    var addButton: ImageButton? = null

    /** The data manager for camera data. */
    private val mCameraDataManager by lazy { CameraDataManager.getInstance() }
    /**
     * Bound in initView; its timelineController is handed to TimelinePlayerManager in
     * onCreateView.
     */
    private lateinit var mPlayerControlPanel: PlayerControlPanel
    /**
     * Created in onCreateView and used from then until onDestroy; refresh() resizes it to
     * mPlayerPerPage once an adapter already exists.
     */
    private lateinit var timelinePlayerManager: TimelinePlayerManager

    /** Amount of players on one page displayed on the screen. */
    private var mPlayerPerPage = 6
    /**
     * The slot whose player is currently in the floating player, or UNKNOWN_INDEX. play() and
     * setFragmentPlayer skip this slot, and checkPlayNextRec does nothing at all while it is set.
     */
    private var mLaunchedFloatingPlayerIndex = UNKNOWN_INDEX
    /**
     * When set, the next play() call processes only this slot. The floating-player close listener
     * sets it, and every play() resets it at the end.
     */
    private var mNeedSeekPlayerIndex = UNKNOWN_INDEX
    /**
     * Flipped by the shortcut panel, and reapplied to a player coming back from the floating view
     * and after each page becomes visible.
     */
    private var mIsFixAspectRatio = true
    private var mMultiViewFragmentAdapter: MultiViewFragmentAdapter? = null

    /**
     * The camera id list displayed in multi-camera view.
     */
    internal var mCameraIdList = arrayListOf<Int>()
    /** The total page number of multi-camera view based on [mPlayerPerPage] and [mCameraIdList]. */
    private var mCameraPageCount = 0
    /** The current page number (0-based). */
    private var mCurrPage = 0
    /** The current page fragment displaying on the screen. */
    private var mCurrPageFragment: MultiViewPageFragment? = null

    /**
     * Set on resume and cleared after the report on pause, so each resumed period sends one
     * stay-time bucket.
     */
    private var openTime: Date? = null

    /**
     * Carries startPlay runnables and the delayed page-visible work. onPageVisible and onDestroy
     * clear all of its pending messages, so a page switch also drops plays still queued for the
     * old page.
     */
    private val mUIHandler = Handler(Looper.getMainLooper())
    /**
     * Kept apart from mUIHandler so stopCheckFps can clear all of its messages without cancelling
     * queued plays.
     */
    private val mCheckFpsHandler = Handler(Looper.getMainLooper())

    /**
     * Page to show once the floating player closes. The close listener either pages to it or
     * reloads the current page, then resets it.
     */
    var targetPage = UNKNOWN_INDEX

    /**
     * Derived on every read, so it follows reloadCameraList without separate bookkeeping.
     */
    private val mCameraCount: Int
        get() = mCameraIdList.size

    /** `true` if we should show the info bar on top of the player. */
    private val mIsShowInfoBar: Boolean
        get() = MultiViewSharedPreference.getInstance().isShowInfoBar

    /**
     * One instance is passed to each new adapter in refresh(), so page fragments report ready,
     * visible and leave events back to this fragment.
     */
    private val pageReadyListener = OnPageReadyListener()

    /**
     * Both launchers are registered once in onCreate and reused for every launch.
     */
    private lateinit var reorderLauncher: ActivityResultLauncher<Intent>

    private lateinit var camAddLauncher: ActivityResultLauncher<Intent>
    
    /**
     * Created in onViewCreated; viewCamera and onPageLeave hide it, so they depend on the view
     * having been created.
     */
    private lateinit var snackbarController: SnackbarController

    override fun getFragmentInfo(): FragmentInfo {
        return PrimaryFragmentInfo.MULTIVIEW
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and with it the page, layout and player state in its
        // fields, across activity recreation.
        retainInstance = true

        // Runs before onCreateView so that mPlayerPerPage is known when TimelinePlayerManager is
        // sized there.
        initPageData()

        reorderLauncher = registerReorderLauncher()
        camAddLauncher = registerAddCameraLauncher()

    }

    override fun onResume() {
        super.onResume()
        mCurrPageFragment?.updatePlayerMaskVisibility()
        showHideTimeline(resources.configuration)
        // Restarts the timeline data polling that onPause stopped.
        timelinePlayerManager.pollingLiveData()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // FPS sampling runs only while resumed; onPause stops it again.
        startCheckFps()
        openTime = Date()
    }

    override fun onPause() {
        timelinePlayerManager.stopQuery()
        timelinePlayerManager.removeTimer()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        stopCheckFps()
        // Reports only when a resume time was recorded, then clears it so a second pause cannot
        // report the same period.
        openTime?.let {
            UdcManager.getInstance().sendMultiViewStayTime(getMultiViewStayTimeString())
            openTime = null
        }
        super.onPause()
    }

    /**
     * Buckets the minutes since openTime into a label. Up to 10 minutes gives "10", 11 to 30 gives
     * "30", and 31 to 60 gives "60". Anything up to a day rounds up to whole hours: 75 minutes
     * gives ((74 / 60) + 1) * 60 = 120, and 1440 gives 1440. More than 1440 gives "1440+". A null
     * openTime counts as 0 minutes.
     */
    private fun getMultiViewStayTimeString(): String {
        val stayTime = openTime?.run { TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - time) } ?: 0L
        return when {
            stayTime > 24*60 -> "1440+"
            stayTime > 60-> (((stayTime-1)/60 + 1) * 60).toString()
            stayTime > 30 -> "60"
            stayTime > 10-> "30"
            else-> "10"
        }
    }

    override fun onStop() {
        // Releasing on stop rather than pause lets players keep running while the fragment is
        // paused but still visible.
        releasePlayers()
        timelinePlayerManager.reset()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are quit only after super.onDestroy, and any play or page-visible work still
        // queued on mUIHandler is dropped.
        timelinePlayerManager.quitPlayers()
        mUIHandler.removeCallbacksAndMessages(null)
    }

    /**
     * collectUiState is the package-level collectViewModelState imported under another name, so
     * this does not call itself. Collection restarts each time the view reaches STARTED and is
     * cancelled below it.
     */
    private fun collectViewModelState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectUiState()
            }
        }
    }

    /**
     * Hiding also acknowledges the state to the view model, but only after the blocking mask is
     * actually removed.
     */
    internal fun handleLoadingMaskState(state: MultiViewUiState.LoadingMaskState) {
        if (state.isVisible) {
            CameraController.getInstance().showBlockingLoadingMask(requireActivity(), state.messageRes)
        } else {
            CameraController.getInstance().hideBlockingLoadingMask()
            viewModel.loadingMaskHidden()
        }
    }

    internal fun showErrorDialog(state: MultiViewUiState.ErrorDialogState) {
        // The view model is told before the dialog is built. WebApiException messages are shown as
        // they are; any other error gets a generic text.
        viewModel.errorDialogShown()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error_dialog_title)
            .setMessage(
                if (state.error is WebApiException)
                    state.error.message
                else
                    getString(R.string.error_operation_failed))
            .setPositiveButton(R.string.str_ok, null)
            .show()
    }

    fun playCurrentPageFirstAvailablePlayer(forcePlay: Boolean) {
        mCurrPageFragment?.playFirstAvailablePlayerInPage(forcePlay)
    }

    /**
     * Rebuilds the shared selection list first, because refresh() reloads mCameraIdList from it.
     */
    internal fun initListAndRefresh() {
        MultiViewListManager.getInstance().initList()
        refresh()
    }

    private fun fetchCameraData() {
        viewModel.fetchCameraData()
    }

    /**
     * A stored layout of 0 means none was chosen yet. The camera list is then loaded early: 2 or
     * fewer cameras give 2 per page, 3 or more give 4. That choice is saved, so this auto pick
     * happens only once.
     */
    private fun initPageData() {
        val prefs = MultiViewSharedPreference.getInstance()
        mPlayerPerPage = prefs.getLayoutNum()
        mIsFixAspectRatio = prefs.getIsFixAspectRatio()

        if (mPlayerPerPage == 0) {
            reloadCameraList()
            mPlayerPerPage = getAutoLayoutNumByCameraCnt(mCameraCount)
            prefs.setLayoutNum(mPlayerPerPage)
        }
    }

    /**
     * Wires the control panel and TimelinePlayerManager together. Play/pause and speed events from
     * the panel go to the manager, play-time ticks go to checkPlayNextRec, and the manager's play
     * callback lands in play().
     */
    private fun initTimeline() {
        mPlayerControlPanel.enterMultiViewMode()
        mPlayerControlPanel.setPlayPauseListener(object : PlayerControlPanel.PlayPauseListener {
            override fun onStateChanged(isBtnPlay: Boolean) {
                timelinePlayerManager.pauseResume(isBtnPlay)
            }
        })

        timelinePlayerManager.setOnPlayListener { camModelList, isLive ->
            if (isLive) {
                // Live configs play at once. Recording playback first passes through encryption
                // verification, and nothing happens if that fails or is declined.
                play(camModelList?.toMutableList(), true)
            } else {
                context?.let {
                    RecEncryptManager.verifyEncryption(
                        it,
                        {
                            play(camModelList?.toMutableList(), false)
                        },
                        {})
                }
            }
        }

        mPlayerControlPanel.setPlaySpeedChangeListener(object : PlayerControlPanel.OnPlaySpeedChangeListener {
            override fun onSpeedChanged(speed: Float) {
                setPlayerSpeed(speed)
            }
        })

        // Each play-time tick lets idle slots start their next recording when the timeline reaches
        // it.
        timelinePlayerManager.setPlayTimeChangeListener { currentDate ->
            checkPlayNextRec(currentDate)
        }

        mPlayerControlPanel.setLiveView(true)
    }

    /**
     * The reverse listener toggles the manager only when reverse is being enabled. It shows the
     * explanatory dialog whenever the panel asks to override the click event.
     */
    private fun initShortcutPanel() {
        mShortcutPanel?.setOnReverseChangedListener { enable, isClickEvent, needOverrideClickEvent ->
            if (enable) {
                timelinePlayerManager.toggleReverse(isClickEvent!!)
            }

            if (needOverrideClickEvent) {
                AlertDialog.Builder(requireContext())
                        .setMessage(R.string.str_disable_after_websocket_fallback)
                        .setPositiveButton(R.string.str_ok, null)
                        .show()
            }
        }

        mShortcutPanel?.setShortcutOnClickListener { buttonAction, isSelected ->
            SLog.i(LogCategory.MultiView, "Shortcut panel clicked on button: ${buttonAction?.name}")
            when (buttonAction) {
                ShortcutAdapter.ButtonAction.PREV_ACTION -> performActionOnClick(true)
                ShortcutAdapter.ButtonAction.NEXT_ACTION -> performActionOnClick(false)
                ShortcutAdapter.ButtonAction.BACKWARD -> performFastSeekOnClick(false)
                ShortcutAdapter.ButtonAction.FORWARD -> performFastSeekOnClick(true)
                // Passes the negation of the current value, so each press flips the aspect-ratio
                // mode.
                ShortcutAdapter.ButtonAction.FIX_ASPECT_RATIO -> performFixAspectRatioOnClick(!mIsFixAspectRatio)
                ShortcutAdapter.ButtonAction.TIMELINE_SCALE_IN -> performTimelineScale(true)
                ShortcutAdapter.ButtonAction.TIMELINE_SCALE_OUT -> performTimelineScale(false)
                else -> {}
            }
        }

        mShortcutPanel?.setShortcutLongPressListener { buttonAction, shouldStart ->
            SLog.i(LogCategory.MultiView, "Shortcut panel long pressed on button: ${buttonAction?.name}")
            when (buttonAction) {
                ShortcutAdapter.ButtonAction.TIMELINE_SCALE_IN -> performTimelineLongPressScale(true, shouldStart)
                ShortcutAdapter.ButtonAction.TIMELINE_SCALE_OUT -> performTimelineLongPressScale(false, shouldStart)
                else -> {}
            }
        }
    }

    /**
     * Switches the navigation bar color to match the empty state. Texts are chosen by role, and
     * only admin users see the add-camera button.
     */
    internal fun setGetStartedView(shouldShow: Boolean) {
        mainViewModel.updateNavigationBarBackgroundColor(
            if (shouldShow) R.color.LC15 else R.color.AC304,
            true,
        )
        noCameraView?.apply {
            visibility = if (shouldShow) View.VISIBLE else View.GONE

            if (shouldShow) {
                val getStarted: TextView = findViewById(R.id.get_started)
                val hintNoCamera: TextView = findViewById(R.id.hint_no_cameras)
                val addCameraButton: TextView = findViewById(R.id.add_camera_button)
                if (SynoUtils.isUserAdmin()) {
                    getStarted.setText(R.string.hint_no_cameras_admin_user_section_title)
                    hintNoCamera.setText(R.string.hint_no_cameras)
                    addCameraButton.visibility = View.VISIBLE
                } else {
                    getStarted.setText(R.string.hint_no_cameras_normal_user_section_title)
                    hintNoCamera.setText(R.string.hint_no_cameras_normal_user_desc)
                    addCameraButton.visibility = View.GONE
                }
            }
        }
    }

    private fun performActionOnClick(isBackward: Boolean) {
        timelinePlayerManager.playNextActionManually(0L, isBackward, false)
    }

    /**
     * Backward always seeks FAST_SEEK_TIME_MS back. Forward does nothing in live view. Otherwise
     * it jumps to live view when the focus time is within 20 s of now, and seeks 10 s ahead when
     * it is further back. For example, a focus 15 s in the past goes live instead of seeking past
     * the present.
     */
    private fun performFastSeekOnClick(isForward: Boolean) {
        if (isForward) {
            if (!timelinePlayerManager.isLiveView) {
                // Jump to live view when close enough to the current time
                if (System.currentTimeMillis() - timelinePlayerManager.focusDate.time <= 20000L) {
                    timelinePlayerManager.playLiveView()
                } else {
                    timelinePlayerManager.doGotoAction(FAST_SEEK_TIME_MS, true, false)
                }
            }
        } else {
            timelinePlayerManager.doGotoAction(-FAST_SEEK_TIME_MS, true, false)
        }
    }

    private fun performFixAspectRatioOnClick(isFixAspectRatio: Boolean) {
        mIsFixAspectRatio = isFixAspectRatio
        timelinePlayerManager.setPlayerFixedAspectRatio(mIsFixAspectRatio)
    }

    private fun performTimelineScale(scaleIn: Boolean) { timelinePlayerManager.autoScaleTimeline(scaleIn) }

    private fun performTimelineLongPressScale(scaleIn: Boolean, start: Boolean) {
        timelinePlayerManager.longPressScale(scaleIn, start)
    }

    /**
     * A live-view config never counts as the same event. For recordings, the player's current
     * media is compared with the config's by URL.
     */
    private fun isSameEventAsCurrent(player: SynoPlayer, config: SVSPlayerBaseConfig): Boolean =
            !config.isLiveView() && timelinePlayerManager.isSameMediaUrl(config as SynoPlayerConfig, player)

    /**
     * The rate applied to players: always 1.0 in live view, also 1.0 when
     * SVSPkgVersionUtils.isSlaveRecLogSyncRemoved is false, and otherwise the manager's chosen
     * speed.
     */
    private val playSpeed: Double
        get() = if (timelinePlayerManager.isLiveView || !SVSPkgVersionUtils.isSlaveRecLogSyncRemoved) 1.0 else timelinePlayerManager.playSpeed.toDouble()

    /**
     * Disables play/pause before any slot is started again; playerListener re-enables it on PLAY
     * once no slot is still loading.
     */
    private fun prePlayAction() {
        timelinePlayerManager.removeTimer()
        timelinePlayerManager.updateCamModel()
        mPlayerControlPanel.setPlayPauseImg(true)
        mPlayerControlPanel.setPlayPauseEnabled(false)
    }

    /**
     * Applies a list of timeline configs to the current page. For example, page 1 with 4 per page
     * puts slot 2 on camera index 6. For a slot that has a matching config and a player not in the
     * floating view, the outcome depends on the player. When WebSocket streaming is allowed and
     * the player is playing, it is updated in place. When it is already running the same
     * recording, it is only seeked. Otherwise it is restarted through startPlay. Slots without a
     * match show status or non-live state and lose their player.
     */
    private fun play(configList: List<SVSPlayerBaseConfig>?, isLiveView: Boolean) {
        // There is nothing to apply until onPageVisible has recorded a page fragment.
        if (mCurrPageFragment == null) {
            return
        }

        prePlayAction()

        for (i in 0 until mPlayerPerPage) {
            val cameraIndex = mCurrPage * mPlayerPerPage + i
            // The last page can hold fewer cameras than slots; the later slots stay empty.
            if (cameraIndex >= mCameraCount) break

            if (mNeedSeekPlayerIndex == UNKNOWN_INDEX || mNeedSeekPlayerIndex == i) {
                val camId = mCameraIdList[cameraIndex]
                val camModel = mCameraDataManager.getCameraById(camId)

                timelinePlayerManager.setPlayerData(i, camModel)

                if (camModel != null) {
                    var isCamShowReconnecting = false
                    if (configList != null) {
                        for (config in configList) {
                            if (camId == config.camId) {
                                // Set as soon as a config for this camera exists, even when no
                                // usable player is found, so the fallback below is skipped.
                                isCamShowReconnecting = true
                                val player = timelinePlayerManager.getPlayer(i)
                                if (player != null && mLaunchedFloatingPlayerIndex != i) {
                                    // When the streamed event changes, the current frame is kept
                                    // as a mask and loading is shown while the new WebSocket
                                    // parameters take effect. For the same event, only the
                                    // play/pause state is refreshed.
                                    if (SVSPkgVersionUtils.isAllowWebSocketStreaming && player.isPlaying) {
                                        if (!isSameEventAsCurrent(player, config)) {
                                            mCurrPageFragment?.playerMaskWithCurrentScreen(i)
                                            mCurrPageFragment?.setLoading(i, true)
                                        } else {
                                            mPlayerControlPanel.setPlayPauseEnabled(mCurrPageFragment?.isAnyViewLoading() == false)
                                        }
                                        mCurrPageFragment?.setPlayer(i, player, playerListener, true)
                                        player.updateWebSocketParam(config as SynoPlayerConfig)
                                    } else {
                                        if (player.isRunning && isSameEventAsCurrent(player, config)) {
                                            // seek only
                                            timelinePlayerManager.seekTime(config.seekTimeMs, i)
                                            timelinePlayerManager.rebindTimerListener()
                                            mPlayerControlPanel.setPlayPauseEnabled(mCurrPageFragment?.isAnyViewLoading() == false)
                                        } else {
                                            startPlay(i, player, camModel, config)
                                        }
                                    }
                                    // Any stored next recording is cleared because the slot now
                                    // plays from a config. The break stops at the first usable
                                    // match.
                                    mCurrPageFragment?.setNextTimelineRec(i, null)
                                    break
                                }
                            }
                        }
                    }

                    // A slot without a matching config falls back to showing camera status or
                    // non-live state.
                    if (!isCamShowReconnecting) {
                        // monitor next rec
                        if (!isLiveView && !configList.isNullOrEmpty()) {
                            val isReverse = mShortcutPanel?.isReverse ?: false
                            // The target time is the first config's start plus its seek offset;
                            // for example, start 10:00:00 with seek 5000 ms gives 10:00:05.
                            // Without a start time, the current time is used.
                            val targetDate = configList[0].let { it.startTime?.run { time + it.seekTimeMs } ?: System.currentTimeMillis() }
                            val nextRecList = TimelineDataManager.getInstance().findNextRec(mutableListOf(camModel), isReverse, Date(targetDate), Date())
                            mCurrPageFragment?.setNextTimelineRec(i, nextRecList.firstOrNull())
                        }

                        val status = CameraStatusUtils.getCameraStatus(camModel)

                        // should unmask the screen if the status isNotNormal
                        if (!status.isNormal()) {
                            val player = timelinePlayerManager.getPlayer(i)
                            if (player != null && player.hasMedia) {
                                player.clear()
                            }
                        }

                        mCurrPageFragment?.apply {
                            if (isLiveView) {
                                setCameraStatus(i, status)
                            } else {
                                setIsNotLiveView(i)
                            }

                            // In both modes, the slot's player is detached from the page view.
                            removePageFragmentPlayer(this, mCurrPage, i)
                        }
                    }

                    mCurrPageFragment?.updateRecIcon(i, camModel)
                }
            }
        }
        // Reset after every pass, so one floating-player close limits only a single play() call.
        mNeedSeekPlayerIndex = UNKNOWN_INDEX
    }

    /**
     * Posted to mUIHandler instead of run directly, so it executes after the current call returns
     * and is dropped if onPageVisible clears the handler first. The snapshot mask and the loading
     * flag are set before playback starts.
     */
    private fun startPlay(index: Int, player: SynoPlayer, camModel: CamModel, config: SVSPlayerBaseConfig) {
        Runnable {
            mCurrPageFragment?.setPlayer(index, player, playerListener, true)
            mCurrPageFragment?.setPlayerMask(index, camModel.snapshot)
            mCurrPageFragment?.setLoading(index, true)

            playByConfig(index, config)
        }.also { mUIHandler.post(it) }
    }

    /**
     * Builds a live-view config from the camera model and plays it in the given slot.
     */
    private fun playByCamModel(playerIndex: Int, camModel: CamModel) {
        val config = SVSLiveViewConfig(camModel)

        playByConfig(playerIndex, config)
    }

    /**
     * A config snapshot, when present, replaces the slot mask before loading starts. A null config
     * is still forwarded to the manager.
     */
    private fun playByConfig(playerIndex: Int, config: SVSPlayerBaseConfig?) {
        if (config != null && config.snapshot != null) {
            mCurrPageFragment?.setPlayerMask(playerIndex, config.snapshot)
        }
        mCurrPageFragment?.setLoading(playerIndex, true)
        timelinePlayerManager.playByConfig(playerIndex, config)
    }

    /**
     * A getter, so each read yields a new lambda. On PLAY it re-enables play/pause when no slot is
     * loading, starts the manager timer if needed, applies playSpeed and syncs the reverse button.
     * On PAUSE it stops the timer. Events arriving while the fragment is not added are ignored.
     */
    private val playerListener: (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit
        get() = { synoPlayer: SynoPlayer, status: SynoPlayer.PlayerStatus ->
            if (isAdded) {
                SLog.d(LogCategory.MultiView, "SynoPlayer Status: $status")
                when(status) {
                    SynoPlayer.PlayerStatus.PLAY -> {
                        mPlayerControlPanel.setPlayPauseEnabled(mCurrPageFragment?.isAnyViewLoading() == false)
                        timelinePlayerManager.setTimerIfNeeded(synoPlayer)
                        synoPlayer.setRate(playSpeed)
                        mPlayerControlPanel.updateSpeedButton()
                        mShortcutPanel?.setReverse(synoPlayer.isReverse)

                        // While a floating player is open, any other player that starts is paused
                        // and hidden, so only the floating one keeps running.
                        if (FloatingPlayerManager.isPlayerOpened() && synoPlayer != FloatingPlayerManager.synoPlayer) {
                            synoPlayer.pauseResume()
                            synoPlayer.visibility = View.GONE
                        }
                    }
                    SynoPlayer.PlayerStatus.PAUSE -> timelinePlayerManager.removeTimer()
                    else -> {}
                }
            }
        }

    /**
     * Called on every timeline tick in recording mode, while no player is floating. For each idle
     * slot with a stored next recording, it starts that recording once the timeline reaches it,
     * seeking by the elapsed time. If the stored recording already ended before the current time,
     * it looks up a newer one instead.
     */
    private fun checkPlayNextRec(currentDate: Date) {
        if (mLaunchedFloatingPlayerIndex != UNKNOWN_INDEX) return
        if (timelinePlayerManager.isLiveView) return

        for (i in 0 until mPlayerPerPage) {
            val cameraIndex = mCurrPage * mPlayerPerPage + i
            // Returns rather than continues, because every later slot on this page is past the
            // camera count.
            if (cameraIndex >= mCameraCount) return

            val player = timelinePlayerManager.getPlayer(i)
            val camModel = mCameraDataManager.getCameraById(mCameraIdList[cameraIndex])
            val nextRec = mCurrPageFragment?.getNextTimelineRec(i)
            // Slots already running, or missing a camera, a player or a pending recording, are
            // left alone.
            if (player == null || player.isRunning || camModel == null || nextRec == null) continue

            val isReverse = mShortcutPanel?.isReverse ?: false
            if (nextRec.isTarget(isReverse, currentDate)) {
                mCurrPageFragment?.setNextTimelineRec(i, null)
                // start play
                val seekTime = currentDate.time - nextRec.startDate.time
                startPlay(i, player, camModel, SVSRecConfig(nextRec, seekTime))
            } else if (nextRec.stopDate.before(currentDate)) {
                val nextRecCopy = TimelineDataManager.getInstance().findNextRec(mutableListOf(camModel), isReverse, Date(currentDate.time), Date())
                mCurrPageFragment?.setNextTimelineRec(i, nextRecCopy.firstOrNull())
            }
        }
    }

    /**
     * initTimeline and initShortcutPanel register callbacks on timelinePlayerManager, so it is
     * built first, right after initView provides the control panel. It is sized by the
     * mPlayerPerPage that onCreate computed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_multiview, container, false)
        initView(view)

        timelinePlayerManager = TimelinePlayerManager(mPlayerControlPanel.timelineController, mPlayerPerPage)
        initTimelineButton()
        initTimeline()
        initShortcutPanel()
        initNoCameraView()
        return view
    }

    private fun initView(view: View) {
        mContainer = view.findViewById(R.id.container)
        mViewPager = view.findViewById(R.id.pager)
        mTimelineCollapse = view.findViewById(R.id.timeline_collapse)
        mTimelineView = view.findViewById(R.id.timeline)
        mShortcutPanel = view.findViewById(R.id.shortcut_panel)
        mPlayerControlPanel = view.findViewById(R.id.player_control_panel)
        mLoadingProgressView = view.findViewById(R.id.multiview_loading_view)
        noCameraView = view.findViewById(R.id.no_camera_view)
        mIndicatorContainer = view.findViewById(R.id.multiview_indicator_container)
        mIndicator = view.findViewById(R.id.multiview_indicator)
    }

    /**
     * Dragging fades the indicator in, and when scrolling settles the fade-out is posted one
     * second later. With a single page, neither happens.
     */
    private fun initViewPagerRegister() {
        mIndicatorHandler = Handler(Looper.getMainLooper())
        mHideIndicatorRunnable = Runnable {
            mIndicatorContainer?.apply {
                // Fades to transparent over INDICATOR_DURATION_MS and sets GONE only when the
                // animation ends.
                animate().alpha(0f).duration = INDICATOR_DURATION_MS.toLong()
                animate().withEndAction {
                    visibility = View.GONE
                }.start()
            }
        }

        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                if (mCameraPageCount > 1) {
                    when (state) {
                        ViewPager.SCROLL_STATE_IDLE -> mIndicatorHandler.postDelayed(mHideIndicatorRunnable, 1000L)
                        ViewPager.SCROLL_STATE_DRAGGING -> showIndicator()
                    }
                }
            }
        }

        mViewPager?.setOnPageChangeListener(onPageChangeListener)
    }

    /**
     * A RESULT_OK from camera-type selection refetches camera data through camAddLauncher.
     */
    fun initNoCameraView() {
        noCameraView?.setOnAddCameraClickListener {
            val intent = Intent(requireContext(), SelectCameraTypeActivity::class.java)
            camAddLauncher.launch(intent)
        }
    }

    /**
     * Each tap flips the stored panel preference, shows or hides the panel from the stored value
     * and updates the icon to match.
     */
    fun initTimelineButton() {
        updateTimelineButton()
        mTimelineCollapse?.setOnClickListener {
            val shouldEnablePlayerControlPanel = !PrefUtils.isPlayerControlPanelEnabled()
            PrefUtils.setPlayerControlPanelEnabled(shouldEnablePlayerControlPanel)
            mPlayerControlPanel.show(PrefUtils.isPlayerControlPanelEnabled(), true)
            updateTimelineButton()
        }
    }

    fun updateTimelineButton() {
        mTimelineCollapse?.setImageResource(
            if (PrefUtils.isPlayerControlPanelEnabled()) {
                R.drawable.bc_ic_shortcut_collapse
            } else {
                R.drawable.bc_ic_shortcut_expand
            }
        )
    }

    /**
     * Maps each snackbar state to its message. Firmware updates pick success or failure text and
     * fill in the camera name; states not listed show nothing.
     */
    private fun initSnackbarController(view: View) {
        val bottomConstraintLayout: View = view.findViewById(R.id.snackbar_anchor)
        val onClickOperation: (BCSnackbarState) -> Unit = {
            when (it) {
                is BCSnackbarState.MultiviewLandScape -> snackbarController.show(getString(R.string.str_multiview_landscape_snackbar_msg))
                is BCSnackbarState.LowFps -> snackbarController.show(getString(R.string.str_multi_view_fps_lost_warning))
                is BCSnackbarState.FirmwareUpdate.Upgrade -> {
                    val strId = if(it.succeed) R.string.snackbar_firmware_update_completed else R.string.snackbar_firmware_update_failed
                    snackbarController.show(String.format(getString(strId), it.cameraName))
                }
                is BCSnackbarState.NetworkConnection -> {
                    val msg = when (it) {
                        BCSnackbarState.NetworkConnection.CantConnect -> getString(R.string.error_connect_fail)
                        BCSnackbarState.NetworkConnection.NoConnection -> getString(R.string.error_mobile_network)
                    }
                    snackbarController.show(msg)
                }
                else -> {}
            }
        }
        snackbarController = SnackbarController(viewLifecycleOwner, view, bottomConstraintLayout, onClickOperation)
    }

    /**
     * State collection starts first. initViewPagerRegister creates the indicator handler used by
     * the page listener and the layout popup. The snackbar controller exists before the view model
     * is initialised last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        collectViewModelState()

        initAddButton()
        initGridButton()
        initViewPagerRegister()
        initListAndRefresh()
        initSnackbarController(view)

        viewModel.initState()
    }

    private fun initAddButton() {
        addButton = view?.findViewById(R.id.ib_add)
        addButton?.setOnClickListener {
            val intent = Intent(requireContext(), SelectCameraTypeActivity::class.java)
            camAddLauncher.launch(intent)
        }
    }

    private fun initGridButton() {
        val gridButton = view?.findViewById<ImageButton>(R.id.ib_grid)
        gridButton?.setOnClickListener { view -> showPopupMenu(view) }
    }

    /**
     * The button is looked up on each call, so this does nothing while there is no view.
     */
    internal fun setGridButtonVisible(visible: Boolean) {
        val gridButton = view?.findViewById<ImageButton>(R.id.ib_grid)
        gridButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Background threads stop with the view; the players themselves are quit later, in
        // onDestroy.
        timelinePlayerManager.stopBGThreads()
        super.onDestroyView()
    }

    /**
     * Re-evaluates timeline visibility for the new orientation and screen width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showHideTimeline(newConfig)
    }

    /**
     * If a fade-out is pending, the indicator is still shown, so cancelling the fade-out is
     * enough. Otherwise it fades in from transparent.
     */
    private fun showIndicator() {
        if (!mIndicatorHandler.hasCallbacks(mHideIndicatorRunnable)) {
            mIndicatorContainer?.apply {
                alpha = 0f
                visibility = View.VISIBLE
                animate().alpha(1f).setDuration(INDICATOR_DURATION_MS.toLong()).start()
            }
        } else {
            mIndicatorHandler.removeCallbacks(mHideIndicatorRunnable)
        }
    }

    /**
     * Landscape on a narrow screen hides the timeline and may show the one-time hint. Portrait
     * restores it. Landscape on a wide screen leaves it as it is.
     */
    private fun showHideTimeline(config: Configuration) {
        if (shouldHideTimeline(config)) {
            hideTimeline()
            showTimelineIsPortraitOnlySnackBarIfNeeded()
        } else {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) updateTimeline()
        }
    }

    /**
     * smallestScreenWidthDp is the shorter side; for example, a 411 dp phone in landscape hides
     * the timeline, while an 800 dp tablet keeps it.
     */
    private fun shouldHideTimeline(config: Configuration): Boolean = config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.smallestScreenWidthDp < TABLET_DP

    private fun showTimelineIsPortraitOnlySnackBarIfNeeded() {
        // Shown at most once, tracked by a preference flag, and only while this fragment is
        // visible, resumed and no player is floating.
        val shouldShow = mLaunchedFloatingPlayerIndex == UNKNOWN_INDEX && isVisible && isResumed
        if (shouldShow && !MultiviewPreference.getInstance().hasBeenLandscapeMultiView()) {
            BCSnackbarState.tryEmit(BCSnackbarState.MultiviewLandScape)
            MultiviewPreference.getInstance().setHasBeenLandscapeMultiView()
        }
    }

    /**
     * A layout choice goes through setPlayerPerPage and is then saved as the stored layout. With
     * several pages, the indicator is flashed for one second. Reorder opens the selection list and
     * refreshes on RESULT_OK.
     */
    fun showPopupMenu(anchor: View) {
        val listener = object : MultiViewPopupMenu.OnItemClickListener {
            override fun onLayoutSelected(playerPerPage: Int) {
                setPlayerPerPage(playerPerPage)
                MultiViewSharedPreference.getInstance().setLayoutNum(playerPerPage)
                if (mCameraPageCount > 1) {
                    showIndicator()
                    mIndicatorHandler.postDelayed(mHideIndicatorRunnable, 1000L)
                }
            }

            override fun onReorderClicked() {
                val intent = Intent(activity, MultiViewSelectListActivity::class.java)
                reorderLauncher.launch(intent)
            }
        }
        MultiViewPopupMenu(requireContext(), anchor, mPlayerPerPage, listener).show()
    }

    /**
     * Uses the stored selection order; for example, the camera at position 5 with 4 per page is on
     * page 1.
     */
    fun calculatePageOfCamId(camId: Int): Int = MultiViewSharedPreference.getInstance().getMultiViewSelectedIds().indexOf(camId) / mPlayerPerPage

    fun stopAllPlayers() {
        timelinePlayerManager.stop()
    }

    /**
     * The collapse button always comes back; the panel itself comes back only if it is enabled in
     * preferences.
     */
    private fun updateTimeline() {
        mTimelineCollapse?.visibility = View.VISIBLE
        if (PrefUtils.isPlayerControlPanelEnabled()) {
            mPlayerControlPanel.visibility = View.VISIBLE
        }
    }

    private fun hideTimeline() {
        mTimelineCollapse?.visibility = View.GONE
        mPlayerControlPanel.visibility = View.GONE
    }

    private fun showLowFpsSnackbar() {
        BCSnackbarState.tryEmit(BCSnackbarState.LowFps)
    }

    /**
     * Only 1, 2 or 4 per page are accepted, and an unchanged value skips the refresh.
     */
    fun setPlayerPerPage(playerPerPage: Int) {
        if ((playerPerPage == 1 || playerPerPage == 2 || playerPerPage == 4) && mPlayerPerPage != playerPerPage) {
            mPlayerPerPage = playerPerPage
            refresh()
        }
    }

    /**
     * Rounds up and never drops below one page. For example, 7 cameras at 4 per page give 7 / 4 =
     * 1, plus 1 for the remainder, so 2 pages; 8 cameras give 2; 0 cameras still give 1.
     */
    private fun calculateCameraPage() {
        mCameraPageCount = mCameraCount / mPlayerPerPage
        if (mCameraPageCount == 0) mCameraPageCount = 1 else if (mCameraCount % mPlayerPerPage != 0) mCameraPageCount += 1
    }

    private fun reloadCameraList() {
        mCameraIdList = MultiViewListManager.getInstance().getSelectedMultiViewCamIdList(true)
    }

    /**
     * Rebuilds everything that depends on the camera list or the layout, and returns early when
     * the fragment is detached or the activity is unusable. When an adapter already exists,
     * players are resized and old page fragments cleared before the new adapter is installed.
     */
    fun refresh() {
        if (!isAdded || !SVSUtils.isActivityLegal(activity)) {
            return
        }

        // Sets reverse to the panel's own current value again before the rebuild.
        mShortcutPanel?.run { setReverse(isReverse) }

        reloadCameraList()
        calculateCameraPage()

        if (mMultiViewFragmentAdapter != null) {
            timelinePlayerManager.playerAmount = mPlayerPerPage
            timelinePlayerManager.initPlayers()
            mMultiViewFragmentAdapter?.clearAllFragment()
        }

        mMultiViewFragmentAdapter = MultiViewFragmentAdapter(childFragmentManager, mCameraPageCount, mPlayerPerPage, pageReadyListener, mPlayerControlPanel)

        mViewPager?.adapter = mMultiViewFragmentAdapter
        mIndicator?.setViewPager(mViewPager)
        mMultiViewFragmentAdapter?.notifyDataSetChanged()
    }

    /**
     * Each callback captures the slot index and camera model at bind time. setFragmentPlayer
     * installs these, and reloadCurrPage and onPageLeave clear them.
     */
    private fun getPlayerOnClickListener(playerIdx: Int, camModel: CamModel): MultiViewPlayerView.OnClickListener =
            object : MultiViewPlayerView.OnClickListener {
                override fun onItemClick() {
                    viewCamera(playerIdx, camModel)
                }

                override fun onMoreClick(anchor: View) {
                    anchor?.let { openMultiViewPlayerPopupMenu(it, playerIdx, camModel) }
                }

                override fun onEnableClick() = enableCamera(true, camModel)

                override fun onViewClick() {
                    ViewDetailsDialog.show(requireContext(),
                            CameraStatusUtils.getCameraStatus(camModel),
                            camModel.camStatus.code) {
                        requireActivity().startActivity(CamSettingsActivity.createIntent(requireActivity(), camModel.id, viewModel.uiState.value.isAdmin))
                    }
                }

                override fun onViewRecordingsClick() = viewCamera(playerIdx, camModel, false)
            }

    /**
     * Opens the same menu as the more button, anchored on it, and returns false, so the long press
     * is not reported as consumed.
     */
    private fun getPlayerOnLongClickListener(playerIdx: Int, camModel: CamModel): View.OnLongClickListener =
        View.OnLongClickListener { v ->
            v?.findViewById<ImageView>(R.id.img_more)?.let {
                openMultiViewPlayerPopupMenu(it, playerIdx, camModel)
            }
            false
        }

    /**
     * Of the two status flags passed, the first is true only for an admin with a disabled camera
     * and the second only for an admin with an enabled camera.
     */
    private fun openMultiViewPlayerPopupMenu(anchor: View, playerIdx: Int, camModel: CamModel) {
        val cameraStatus = CameraStatusUtils.getCameraStatus(camModel)
        val isAdmin = viewModel.uiState.value.isAdmin
        val listener = object : MultiViewPlayerPopupMenu.OnItemClickListener {
            override fun onViewCameraClicked() {
                viewCamera(playerIdx, camModel)
            }

            override fun onCamSettingClicked() {
                requireActivity().startActivity(CamSettingsActivity.createIntent(requireActivity(), camModel.id, isAdmin))
            }

            override fun onEnableClicked(enable: Boolean) {
                enableCamera(enable, camModel)
            }
        }
        MultiViewPlayerPopupMenu(
                requireContext(),
                anchor,
                isAdmin,
                cameraStatus.isDisabled() && isAdmin,
                cameraStatus.isEnabled() && isAdmin,
                listener).show()
    }

    /**
     * Moves the slot's player into the floating player. The timer and auto seek stop, the player
     * leaves the page, and the slot is recorded so other code skips it. Playback continues live or
     * at the timeline focus time. The lazy close listener is attached to give the player back.
     */
    private fun viewCamera(playerIdx: Int, camModel: CamModel, isFullScreenMode: Boolean? = null) {
        snackbarController.hide()
        timelinePlayerManager.resetAutoSeek()
        timelinePlayerManager.removeTimer()

        val player = timelinePlayerManager.getPlayer(playerIdx)
        mCurrPageFragment?.removePlayer(playerIdx, player)
        mLaunchedFloatingPlayerIndex = playerIdx
        timelinePlayerManager.showHidePlayer(setOf(mLaunchedFloatingPlayerIndex), false)

        val activePlayer = FloatingPlayerManager.play(
            camModel,
            if (timelinePlayerManager.isLiveView) null else timelinePlayerManager.focusDate,
            player,
            true,
            isFullScreenMode ?: PrefUtils.isFloatingPlayerFullscreen(),
        )

        activePlayer?.addOnCloseListener(newFloatingPlayerListener)
    }

    private fun enableCamera(enable: Boolean, camModel: CamModel) = viewModel.enableCameras(mutableListOf(camModel), enable)

    /**
     * Held by lazy, so the same lambda is attached each time. On close, it marks the returning
     * slot for a single-slot replay, reattaches the player if the page lost it, and reapplies
     * reverse, aspect ratio, focus and speed. It stops there if the fragment is not added.
     * Otherwise it rebinds the timer, resumes unless a live camera needs reloading, handles
     * targetPage, and re-shows the landscape hint when needed.
     */
    private val newFloatingPlayerListener: (SynoPlayer, Boolean, Boolean) -> Unit by lazy {
        onClose@{ player: SynoPlayer, needReloadCamera: Boolean, needRefreshList: Boolean ->

            mNeedSeekPlayerIndex = mLaunchedFloatingPlayerIndex
            UdcManager.getInstance().setCurrentScreen(activity, javaClass.name)

            if (needRefreshList) {
                initListAndRefresh()
            }
            // Reattached only when the page has no player in that slot, for example after
            // needRefreshList rebuilt the pages.
            if (mCurrPageFragment?.isSynoPlayerExist(mLaunchedFloatingPlayerIndex) == false) {
                mCurrPageFragment?.setPlayer(mLaunchedFloatingPlayerIndex, player, playerListener, false)
            }
            mLaunchedFloatingPlayerIndex = UNKNOWN_INDEX
            timelinePlayerManager.showHidePlayer(setOf(mLaunchedFloatingPlayerIndex), true)

            mShortcutPanel?.run { player.applyReverse(isReverse) }
            player.isFixedAspectRatio = mIsFixAspectRatio
            player.setFocus(false)
            player.setRate(playSpeed)

            if (!isAdded) {
                return@onClose
            }

            timelinePlayerManager.rebindTimerListener()

            mPlayerControlPanel.setPlayPauseImg(true)
            mShortcutPanel?.refresh()

            // In live view, a reload request cancels the single-slot replay instead of resuming
            // the current status.
            if (needReloadCamera && timelinePlayerManager.isLiveView) {
                mNeedSeekPlayerIndex = UNKNOWN_INDEX
            } else {
                timelinePlayerManager.playUnderCurrentStatus()
            }

            if (targetPage != UNKNOWN_INDEX) {
                // The same page is reloaded in place instead of being paged to.
                if (targetPage != mCurrPage) {
                    mViewPager?.setCurrentItem(targetPage)
                } else {
                    reloadCurrPage()
                }
                targetPage = UNKNOWN_INDEX
            }

            PIPManager.resetPIPData()
            if (shouldHideTimeline(resources.configuration)) {
                showTimelineIsPortraitOnlySnackBarIfNeeded()
            }
        }
    }

    /**
     * Unbinds and detaches every slot, then rebinds camera info and players. It needs
     * onPageVisible to have set mCurrPageFragment and logs an error otherwise.
     */
    internal fun reloadCurrPage() {
        val fragment = mCurrPageFragment
        if (fragment == null) {
            SLog.e(LogCategory.MultiView, "Current page fragment is null")
            return
        }

        for (i in 0 until mPlayerPerPage) {
            fragment.setPlayerClickListener(i, null)
            fragment.setPlayerLongClickListener(i, null)
            removePageFragmentPlayer(fragment, mCurrPage, i)
        }
        setFragmentCamInfo(fragment, mCurrPage)
        setFragmentPlayer(fragment, mCurrPage)
    }

    /**
     * Set camera info (e.g. name, status) on the player.
     * @param fragment The currently displayed fragment in View Pager.
     * @param page The currently displayed page.
     */
    private fun setFragmentCamInfo(fragment: MultiViewPageFragment, page: Int) {
        for (i in 0 until mPlayerPerPage) {
            val cameraIndex = i + page * mPlayerPerPage
            // Slots past the last camera of the final page are left untouched.
            if (cameraIndex >= mCameraCount) break

            val camId = mCameraIdList[cameraIndex]
            val camModel = mCameraDataManager.getCameraById(camId)
            val status = CameraStatusUtils.getCameraStatus(camModel)
            if (camModel != null) {
                fragment.setCamName(i, camModel)
                fragment.updateRecIcon(i, camModel)
            }
            // Marked as having a camera and given the info-bar setting even when the model lookup
            // returned null.
            fragment.setHasCamera(i)
            fragment.setInfoBarVisibility(i, mIsShowInfoBar)

            if (timelinePlayerManager.isLiveView) {
                fragment.setCameraStatus(i, status)
            } else {
                fragment.setIsNotLiveView(i)
            }
        }
    }

    /**
     * Binds the page's players. Snapshots that are not up to date are requested, and click
     * handlers are installed. In live view, each normal camera not in the floating view gets its
     * player attached and a stream started. The collected models then go to the manager, with a
     * null date for live view or a new Date copied from the focus time.
     */
    private fun setFragmentPlayer(fragment: MultiViewPageFragment, page: Int) {
        val camModelList: MutableList<CamModel?> = mutableListOf()
        val focusDate = if (timelinePlayerManager.isLiveView)
            null
        else
            Date(timelinePlayerManager.focusDate.time)

        prePlayAction()

        for (i in 0 until mPlayerPerPage) {
            val cameraIndex = mPlayerPerPage * page + i
            if (cameraIndex >= mCameraCount) break

            val camModel = mCameraDataManager.getCameraById(mCameraIdList[cameraIndex])

            camModel?.let {
                val status = CameraStatusUtils.getCameraStatus(it)

                if (!BeeCamSnapshotStore.hasUpdatedSnapshot(it)) {
                    it.querySnapshot(null)
                }

                fragment.setPlayerClickListener(i, getPlayerOnClickListener(i, it))
                fragment.setPlayerLongClickListener(i, getPlayerOnLongClickListener(i, it))

                camModelList.add(camModel)
                timelinePlayerManager.setPlayerData(i, camModel)

                // Cameras in an abnormal status, and every camera in recording mode, get no stream
                // here.
                if (status.isNormal()) {
                    if (timelinePlayerManager.isLiveView && mLaunchedFloatingPlayerIndex != i) {
                        timelinePlayerManager.getPlayer(i)?.let { fragment.setPlayer(i, it, playerListener, true) }
                        playByCamModel(i, it)
                    }
                }
            }
        }

        timelinePlayerManager.prepareCamModelWithFocusDate(camModelList.filterNotNull(), focusDate, false, false)
    }

    private fun removePageFragmentPlayer(fragment: MultiViewPageFragment, page: Int, positionIdx: Int) {
        // Skips slots beyond the last camera; for example, slot 3 on page 1 with 4 per page maps
        // to index 7, which does not exist with 6 cameras.
        if (positionIdx + page * mPlayerPerPage < mCameraCount) {
            fragment.removePlayer(positionIdx, timelinePlayerManager.getPlayer(positionIdx))
        }
    }

    /**
     * Checks every 10 s until low FPS is found once. The stored flag makes the warning appear only
     * once, and later resumes skip the check entirely.
     */
    private fun startCheckFps() {
        if (MultiViewSharedPreference.getInstance().getIsLowFpsDisplayed()) {
            return
        }
        mCheckFpsHandler.postDelayed(object : Runnable {
            override fun run() {
                if (isLowFps()) {
                    MultiViewSharedPreference.getInstance().setIsLowFpsDisplayed(true)
                    showLowFpsSnackbar()
                } else {
                    mCheckFpsHandler.postDelayed(this, CHECK_FPS_INTERVAL_MS)
                }
            }
        }, CHECK_FPS_INTERVAL_MS)
    }

    private fun stopCheckFps() {
        mCheckFpsHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Judged only for layouts above 2 per page and only in live view. Displayed and camera FPS are
     * summed over the playing slots. For example, four slots showing 10 fps from 15 fps cameras
     * give 40 / 60 ≈ 0.67, which is below 0.7, so the result is true.
     */
    private fun isLowFps(): Boolean {
        if (mPlayerPerPage <= 2) return false

        if (timelinePlayerManager.isLiveView) {
            var multiViewFps = 0f
            var serverFps = 0.0f

            for (i in 0 until mPlayerPerPage) {
                val cameraIndex = mCurrPage * mPlayerPerPage + i
                if (mCameraIdList.size <= cameraIndex) break

                val camModel = mCameraDataManager.getCameraById(mCameraIdList[cameraIndex])
                val player = timelinePlayerManager.getPlayer(i)

                if (camModel != null && player != null) {
                    val camFps = camModel.liveFps.toInt()
                    // Slots with no known camera rate, that are not playing, or that report 0
                    // displayed fps are left out of both sums.
                    if (camFps > 0 && player.isPlaying && player.displayFps != 0) {
                        multiViewFps += player.displayFps.toFloat()
                        serverFps += camFps.toFloat()
                    }
                }
            }

            // Requiring serverFps above zero avoids dividing when no slot qualified.
            if (serverFps > 0f && multiViewFps / serverFps < LOW_FPS_RATIO) {
                return true
            }
        }

        return false
    }

    private fun releasePlayers() {
        // Passes the floating slot index, or UNKNOWN_INDEX, to the manager, then clears every
        // slot's mask and loading flag.
        timelinePlayerManager.releasePlayer(setOf(mLaunchedFloatingPlayerIndex))

        if (mCurrPageFragment != null) {
            for (i in 0 until mPlayerPerPage) {
                mCurrPageFragment?.setPlayerMask(i, null)
                mCurrPageFragment?.setLoading(i, false)
            }
        }
    }

    /**
     * Updates the button, then the manager value that playSpeed reads on later PLAY events.
     */
    private fun setPlayerSpeed(speed: Float) {
        mPlayerControlPanel.setSpeedButton(speed)
        timelinePlayerManager.playSpeed = speed
    }

    fun registerReorderLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }

    fun registerAddCameraLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                fetchCameraData()
            }
        }
    }

    /**
     * For example, 2 cameras give 2 per page and 3 give 4.
     */
    private fun getAutoLayoutNumByCameraCnt(cameraCnt: Int): Int {
        return if (cameraCnt <= 2) 2 else 4
    }

    /**
     * Callbacks from the page adapter. A ready page only gets camera info. Visibility is debounced
     * by 500 ms on mUIHandler, clearing earlier pending work. Leaving a page stops the timer,
     * releases players and unbinds every slot.
     */
    inner class OnPageReadyListener {
        fun onPageReady(page: Int, fragment: MultiViewPageFragment) {
            setFragmentCamInfo(fragment, page)
        }

        fun onPageVisible(page: Int, fragment: MultiViewPageFragment) {
            mUIHandler.removeCallbacksAndMessages(null)
            // Read now rather than inside the delayed block, so the PIP state at the moment the
            // page became visible decides whether it is bound.
            val wasInPIP = PIPManager.wasInPIPMode
            mUIHandler.postDelayed({
                if (!wasInPIP) {
                    mCurrPageFragment = fragment
                    mCurrPage = page
                    setFragmentPlayer(fragment, page)
                    timelinePlayerManager.setPlayerFixedAspectRatio(mIsFixAspectRatio)
                }
            }, 500)
        }

        fun onPageLeave(page: Int, fragment: MultiViewPageFragment) {
            snackbarController.hide()
            timelinePlayerManager.removeTimer()
            releasePlayers()
            for (i in 0 until mPlayerPerPage) {
                fragment.setPlayerClickListener(i, null)
                fragment.setPlayerLongClickListener(i, null)
                removePageFragmentPlayer(fragment, page, i)
            }
        }
    }

    /**
     * FAST_SEEK_TIME_MS and CHECK_FPS_INTERVAL_MS are milliseconds, INDICATOR_DURATION_MS is the
     * fade length in milliseconds, LOW_FPS_RATIO compares displayed with camera FPS, and TABLET_DP
     * is compared with smallestScreenWidthDp.
     */
    companion object {
        private const val FAST_SEEK_TIME_MS = 10000L
        private const val INDICATOR_DURATION_MS = 350
        private const val CHECK_FPS_INTERVAL_MS = 10000L
        private const val LOW_FPS_RATIO = 0.7F
        private const val UNKNOWN_INDEX = -1
        private const val TABLET_DP = 600
    }
}
