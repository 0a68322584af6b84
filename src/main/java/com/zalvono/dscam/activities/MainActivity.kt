/*
 * Hosts the app's top-level screen: a bottom navigation bar that swaps primary pages in one
 * container, plus a secondary container stacked above it on the back stack for players, lists and
 * snapshots. onCreate wires the pieces in a fixed order: window insets, navigation bar, start
 * page, view-model observers, the launch intent and fragment-result listeners. After that, most
 * behaviour is driven by view-model flows collected while STARTED and routed through
 * handleUiAction. Picture-in-picture is entered from enterPIPMode or onUserLeaveHint using the
 * floating player's surface, and a media-control receiver is registered only while in that mode.
 * Teardown runs through destroyApp, which is guarded so it runs once whether it comes from onPause
 * while finishing or from onDestroy.
 */
package com.zalvono.dscam.activities

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStateAtLeast
import com.zalvono.bee.cam.domain.auth.BCCertificateManager
import com.zalvono.bee.cam.domain.auth.BCLogoutManager
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.battery.BatteryOptimizationHelper
import com.zalvono.bee.cam.download.DownloadManager
import com.zalvono.bee.cam.ui.addcamera.model.CameraType
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.bee.cam.ui.auth.BCCompatibilityHelper
import com.zalvono.bee.cam.ui.bulletin.BulletinFragment
import com.zalvono.bee.cam.ui.bulletin.BulletinViewModel
import com.zalvono.bee.cam.ui.bulletin.model.NotificationAction
import com.zalvono.bee.cam.ui.component.dialog.LoadingDialogFragment
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.event.EventViewModel
import com.zalvono.bee.cam.ui.eventlist.EventListFragment
import com.zalvono.bee.cam.ui.eventplayer.EventPlayerFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraAddedDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraSettingsIntroduceDialogFragment
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiFirmwareUpdateCompletedDialogFragment
import com.zalvono.bee.cam.ui.fti.permission.NotificationPermissionReminderDialog
import com.zalvono.bee.cam.ui.fti.permission.RequestBleScanPermissionDialogFragment
import com.zalvono.bee.cam.ui.fti.permission.RequestNotificationPermissionDialogFragment
import com.zalvono.bee.cam.ui.fti.wizard.WelcomeWizardFragment
import com.zalvono.bee.cam.ui.main.MainUiAction
import com.zalvono.bee.cam.ui.main.MainViewModel
import com.zalvono.bee.cam.ui.main.model.DeviceIdState
import com.zalvono.bee.cam.ui.main.model.NetworkDataState
import com.zalvono.bee.cam.ui.more.MoreFragment
import com.zalvono.bee.cam.ui.more.MoreUiAction
import com.zalvono.bee.cam.ui.more.MoreViewModel
import com.zalvono.bee.cam.ui.multiview.FtiDialogHelper
import com.zalvono.bee.cam.ui.settings.CamSettingsActivity
import com.zalvono.bee.cam.ui.settings.CamSettingsDialogHelper
import com.zalvono.bee.cam.ui.settings.CamSettingsScreenRoute
import com.zalvono.bee.cam.ui.settings.model.SettingAction
import com.zalvono.bee.cam.ui.share.ShareRecordingDialog
import com.zalvono.bee.cam.ui.share.ShareRecordingFailedDialog
import com.zalvono.dscam.BuildConfig
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.DetectCameraViewModel
import com.zalvono.dscam.camera.add.DetectNewCamPopupWindow
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamAddActivity
import com.zalvono.dscam.debug.DebugUtility
import com.zalvono.dscam.fragments.MultiViewFragment
import com.zalvono.dscam.fragments.NewFloatingPlayerFragment
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.models.GroupListModel
import com.zalvono.dscam.models.NotificationModel
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.pip.PIPManager
import com.zalvono.dscam.recording.RecPageDataManager
import com.zalvono.dscam.snapshot.SnapshotListViewController
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.passcode.PassCodeObserver
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.system.exitProcess
import kotlinx.coroutines.launch

/**
 * Main Activity of this app
 *
 * Responsible for replacing fragment at top level
 * Responsible for receiving the intent from notification and doing page navigation.
 */
class MainActivity : SVSBaseActivity() {
    //region view models
    internal val mainViewModel: MainViewModel by viewModels { MainViewModel.FACTORY }
    /**
     * Used only to scroll the event page to the top when its tab is tapped again.
     */
    private val eventViewModel: EventViewModel by viewModels { EventViewModel.FACTORY }
    /**
     * Its uiAction flow is collected into the MoreUiAction overload of handleUiAction. The
     * foreground and background callbacks also load the system status and mark it as read.
     */
    internal val moreViewModel: MoreViewModel by viewModels { MoreViewModel.FACTORY }
    //endregion

    //region properties
    internal var isActivityStopped: Boolean = false
    /**
     * Two-step flag for manual picture-in-picture on Android 12 and later. A manual request first
     * sends the user home and sets it. The resulting onUserLeaveHint sees it set and calls
     * enterPIPMode(true), which clears it and enters PIP for real.
     */
    private var isPipModeClick: Boolean = false
    /**
     * Filled by initBottomNavigationBar, keyed by nav item view id. Until then it is empty, so
     * selection, enabled-state and badge updates silently do nothing.
     */
    internal val vNavItems: HashMap<Int, View> = hashMapOf()
    /**
     * Non-null while the detection popup is open, so further detections update its list instead of
     * opening a second window. It is cleared by the popup's cancel listener or by
     * dismissDetectNewCamPopupWindow.
     */
    private var detectNewCamPopupWindow: DetectNewCamPopupWindow? = null
    /**
     * Starting at -1 makes the first back press always exceed BACK_DELAY, so it only shows the
     * toast.
     */
    private var lastBackPressedTimeMs = -1L
    /**
     * Kept so setLoading can retitle the dialog already showing instead of stacking a second one.
     * dismissLoadingProgressBar nulls it.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Registered in onCreate, because result launchers must be registered before the activity
     * reaches STARTED. Calling launchTimePickerActivity before onCreate would hit an uninitialised
     * lateinit.
     */
    private lateinit var timePickerlauncher: ActivityResultLauncher<Intent>
    private var mIsDestroyed = false // prevent execute destroyApp() twice
    /**
     * Stays null when PIP is unavailable. It is registered in onEnterPIPMode and unregistered in
     * onLeavePIPMode.
     */
    private var mReceiver: BroadcastReceiver? = null
    /**
     * Captures the singleton at construction. destroyApp releases it only if it is still the
     * singleton's current instance.
     */
    private var mSnapshotCtrl: SnapshotListViewController? = SnapshotListViewController.getInstance()
    /**
     * Registered with PassCodeObserver in onCreate and unregistered in destroyApp. onCreate also
     * calls onForeground directly right after registering, so the foreground work runs on first
     * launch too.
     */
    private val appCallback = object : PassCodeObserver.AppCallback {
        override fun onForeground() {
            mainViewModel.collectBCConnectivityType()
            mainViewModel.clearCertificateException()
            mainViewModel.checkMobileCompatibility()
            moreViewModel.loadSystemStatus()
        }

        // Camera polling stops here, but it restarts in onResume rather than in onForeground.
        override fun onBackground() {
            mainViewModel.stopCollectBCConnectivityType()
            // Marks the status read only if the More page is the current primary page at that
            // moment.
            moreViewModel.setSystemStatusRead(currentPrimaryFragment is MoreFragment)
            stopPollingFetchCameras()
        }
    }
    /**
     * Lazy, so the singleton is first fetched when initShareRecordingListener subscribes to
     * shareStatus during onCreate.
     */
    internal val downloadManager: DownloadManager by lazy { DownloadManager.getInstance() }
    /**
     * Unlike the other view models, its factory is built from this activity.
     */
    internal val detectCameraViewModel: DetectCameraViewModel by viewModels { DetectCameraViewModel.createFactory(this) }
    private val bulletinViewModel: BulletinViewModel by viewModels { BulletinViewModel.FACTORY }
    //endregion

    //region override functions
    override val isLoadingBlocking: Boolean = true

    /**
     * Message shown by the base class's blocking loader; see showBlockingLoadingProgressBar.
     */
    override val blockingLoadingMessageResId: Int = R.string.str_loading

    /**
     * Because the bundle is left empty, a recreated activity restores no fragments or view state.
     * onCreate then rebuilds the pages from preferences.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // don't call super here so that the FragmentManager won't save the fragments' state
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge must be set before super.onCreate. Both bars are transparent in light and
        // dark themes, and updateSystembars later picks the icon contrast.
        enableEdgeToEdge(
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val helper = EdgeToEdgeHelper
        // Asks the helper to fit the content container to the bottom and horizontal window edges
        // only; top is false.
        helper.setupActivityContentRange(
            window = window,
            contentContainer = findViewById<View>(R.id.content_container),
            top = false,
            bottom = true,
            hStart = true,
            hEnd = true,
            debug = false,
        )

        // Must happen during onCreate so the launcher is registered before the activity starts.
        timePickerlauncher = initTimePickerLauncher()
        // Publishes this instance through SynoUtils; onDestroy sets it back to null.
        SynoUtils.setMainActivity(this)
        // The debug setting defaults to false when absent.
        DebugUtility.setForceDisableWebSocket(DebugUtility.getDebugSetting("debug_force_disable_websocket", false))
        // Must come before selectStartPrimaryFragment, because page selection marks items in
        // vNavItems, which this call fills.
        initBottomNavigationBar()
        selectStartPrimaryFragment()
        // Camera data is requested once here. Periodic polling is started separately in onResume.
        mainViewModel.fetchCameraData()
        initPIPActionReceiver()
        initBackPressedCallback()
        showWizardIfNeed()
        observeViewModels()
        initOnApplyWindowInsetsListener()
        initBackStackChangedListener()
        initShareRecordingListener()
        // Registering alone does not fire the callback for the launch already in progress, hence
        // the direct onForeground call on the next line.
        PassCodeObserver.registerAppCallback(appCallback)
        appCallback.onForeground()
        // Handles the launching intent; intents delivered later arrive through onNewIntent.
        handleIntent(intent)
        setFragmentResultListeners()
    }

    private fun initTimePickerLauncher(): ActivityResultLauncher<Intent> {
        // Acts only on RESULT_OK with data. For SHARE, all three extras must be present; -1 marks
        // a missing one and abandons the share silently. For example, with no from_time,
        // getLongExtra returns -1, takeIf gives null and return@let skips it. Any other type only
        // raises the Download snackbar.
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.let { data ->
                    val type = data.getSerializableExtra("type") as DownloadManager.Type
                    if (type == DownloadManager.Type.SHARE) {
                        val from = data.getLongExtra("from_time", -1).takeIf { it != -1L } ?: return@let
                        val to = data.getLongExtra("to_time", -1).takeIf { it != -1L } ?: return@let
                        val camId = data.getIntExtra(RangeExportTimePickerActivity.CAM_ID, -1).takeIf { it != -1 } ?: return@let
                        doShareRecording(type, from, to, camId)
                    } else {
                        BCSnackbarState.tryEmit(BCSnackbarState.Download)
                    }
                }
            }
        }
    }

    private fun doShareRecording(type: DownloadManager.Type, from: Long, to: Long, camId: Int) {
        mainViewModel.doShareRecording(type, from, to, camId)
    }

    /**
     * Builds a video ACTION_SEND carrying the file Uri as EXTRA_STREAM, wrapped in a chooser
     * titled with the share string.
     */
    internal fun startShareIntent(fileName: String, fileUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "video/*"
            putExtra(Intent.EXTRA_TITLE, fileName)
            putExtra(Intent.EXTRA_STREAM, fileUri)
            // Grants the chosen receiving app read access to the Uri; without it, the app could
            // not open a content Uri it does not own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_share)))
    }

    private fun initPIPActionReceiver() {
        // When PIP is unavailable, no receiver is fetched, so mReceiver remains null.
        if (PIPManager.isPIPModeAvailable()) {
            mReceiver = PIPManager.getActionReceiver()
        }
    }

    private fun initBackPressedCallback() {
        // The callback is enabled from the start and tied to this activity's lifecycle. Every back
        // press reaching it goes to checkToLeaveAPP instead of finishing the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                checkToLeaveAPP()
            }
        })
    }

    /**
     * Two presses within BACK_DELAY move the task behind the home screen; the activity is not
     * finished. For example, presses at t=10000 and t=11500 give a difference of 1500, which is
     * below 2000, so home is shown. A second press at 12500 gives 2500, so the toast shows again
     * and the timestamp is reset.
     */
    private fun checkToLeaveAPP() {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastBackPressedTimeMs) < BACK_DELAY) {
            val startMain = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(startMain)
        } else {
            Toast.makeText(this, R.string.check_to_leave_toast, Toast.LENGTH_SHORT).show()
            lastBackPressedTimeMs = currentTime
        }
    }

    private fun showWizardIfNeed() {
        // The wizard fragment itself decides whether it is needed.
        WelcomeWizardFragment.showIfNeed(supportFragmentManager)
    }

    /**
     * Returns false and shows nothing when the system says a rationale should be shown. Otherwise
     * it shows the app's own request dialog with the action's requestCode, whose outcome returns
     * through onRequestPermissionsResult.
     */
    private fun checkToShowRequestNotificationPermissionDialog(action: MainUiAction.RequestPermission.Notification): Boolean {
        return if (ActivityCompat.shouldShowRequestPermissionRationale(this, action.permissions.first())) {
            false
        } else {
            RequestNotificationPermissionDialogFragment.newInstance(action.requestCode)
                .show(supportFragmentManager, RequestNotificationPermissionDialogFragment::class.qualifiedName)
            true
        }
    }

    /**
     * The lambda passed to the dialog continues the variant's chain. OnlyRequestSelfPermission
     * stops, AlsoRequestBluetoothPermission goes on to the Bluetooth check, and
     * AlsoShowCameraIntroduceDialog shows the camera settings introduction.
     */
    private fun showNotificationPermissionReminderDialog(action: MainUiAction.RequestPermission.Notification) {
        NotificationPermissionReminderDialog(this) {
            when (action) {
                is MainUiAction.RequestPermission.Notification.OnlyRequestSelfPermission -> Unit
                is MainUiAction.RequestPermission.Notification.AlsoRequestBluetoothPermission -> {
                    mainViewModel.checkToRequestBluetoothPermission(MainUiAction.RequestPermission.Bluetooth.OnlyRequestSelfPermission)
                }

                is MainUiAction.RequestPermission.Notification.AlsoShowCameraIntroduceDialog -> {
                    showFtiCameraSettingsIntroduceDialog()
                }
            }
        }.show()
    }

    /**
     * Same rule as the notification check: no dialog when a rationale is due, otherwise a BLE scan
     * request dialog keyed by the action's requestCode.
     */
    private fun checkToShowRequestBleScanPermissionDialog(action: MainUiAction.RequestPermission.Bluetooth): Boolean {
        return if (ActivityCompat.shouldShowRequestPermissionRationale(this, action.permissions.first())) {
            false
        } else {
            RequestBleScanPermissionDialogFragment.newInstance(action.requestCode)
                .show(supportFragmentManager, RequestBleScanPermissionDialogFragment::class.qualifiedName)
            true
        }
    }

    /**
     * The first call creates and shows the popup; calls while it is open only replace its
     * candidate list.
     */
    internal fun showDetectNewCamPopupWindow(camAddModels: List<SynoCamCandidate>) {
        if (detectNewCamPopupWindow == null) {
            DetectNewCamPopupWindow(this, camAddModels).apply {
                // Switches to the multiview page before launching the add-camera activity. The
                // camera type follows isWireless, and BLE scan data is attached only for a
                // wireless camera with a non-empty scan result.
                onAddCamListener = { isWireless, camInfo, scanResult ->
                    selectFragment(PrimaryFragmentInfo.MULTIVIEW, null)
                    val intent = Intent(this@MainActivity, SynoWifiCamAddActivity::class.java)
                    intent.putExtra("detected_cam_info", camInfo)
                    intent.putExtra("is_wireless", isWireless)
                    if (isWireless) {
                        intent.putExtra("camera_type", CameraType.Wireless)
                    } else {
                        intent.putExtra("camera_type", CameraType.Wired)
                    }
                    if (isWireless && scanResult.isNotEmpty()) {
                        intent.putExtra("detected_cam_ble_info", scanResult)
                    }
                    SynoUtils.startActivityWithFlag(tagName, this@MainActivity, intent)
                }
                // Clearing the reference on cancel lets the next detection open a fresh popup.
                onCancelListener = {
                    detectNewCamPopupWindow = null
                }
                showPopupWindow()
                detectNewCamPopupWindow = this
            }
        } else {
            detectNewCamPopupWindow!!.updateContent(camAddModels)
        }
    }

    /**
     * Dismisses and forgets the popup; does nothing if none is open.
     */
    internal fun dismissDetectNewCamPopupWindow() {
        detectNewCamPopupWindow?.let {
            it.dismiss()
            detectNewCamPopupWindow = null
        }
    }

    /**
     * Stops the floating player's timeline player, but only when a floating player exists and is
     * running.
     */
    private fun pauseFloatingPlayer() {
        val floatingPlayer = FloatingPlayerManager.floatingPlayer
        if (floatingPlayer != null && floatingPlayer.isRunning) {
            val player = floatingPlayer.timelinePlayerManager
            player.stop()
        }
    }

    /**
     * isActivityStopped is read by onLeavePIPMode to decide whether leaving PIP should end the
     * app.
     */
    override fun onStop() {
        super.onStop()
        pauseFloatingPlayer()
        isActivityStopped = true
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The media-control receiver is registered and unregistered in these two handlers.
        if (isInPictureInPictureMode) {
            onEnterPIPMode()
        } else {
            onLeavePIPMode()
        }
    }

    /**
     * Generates a no-argument overload for Java callers, equivalent to manually = false.
     */
    @JvmOverloads
    fun enterPIPMode(manually: Boolean = false) {
        // On Android 12 and later, a manual request first goes home and returns. The
        // onUserLeaveHint that follows calls back with manually = true and the flag set, which
        // clears it and falls through to the real entry. On older versions there is no detour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // First: Prevent switching Fragment calling, onUserLeaveHint twice.
            // Second: Prevent to press home key directly back Playback
            if (isPipModeClick) {
                isPipModeClick = false
            } else if (manually) {
                isPipModeClick = true
                val startMain = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(startMain)
                return
            }
        }
        // On the multiview page with no player open, the first available player of the current
        // page is started so PIP has something to show.
        val currentFragment = currentPrimaryFragment
        val isMultiView = currentFragment is MultiViewFragment
        if (isMultiView && !FloatingPlayerManager.isPlayerOpened()) {
            (currentFragment as MultiViewFragment).playCurrentPageFirstAvailablePlayer(manually)
        }
        // Checked again because the step above may have just opened a player.
        if (FloatingPlayerManager.isPlayerOpened()) {
            FloatingPlayerManager.preparePIPMode()
            val floatingPlayer = FloatingPlayerManager.floatingPlayer
            if (floatingPlayer != null && PIPManager.isPlayerModeSupportPiPMode()) {
                val synoPlayer = floatingPlayer.timelinePlayerManager.synoPlayer
                // Automatic entry requires active playback, while a manual request proceeds even
                // when paused.
                if (synoPlayer.isPlaying || manually) {
                    val playerSurface = synoPlayer.surface
                    val surfaceLocation = IntArray(2)
                    // The surface's on-screen position anchors the source rect hint built below.
                    playerSurface.getLocationOnScreen(surfaceLocation)
                    val surfaceX = surfaceLocation[0]
                    val surfaceY = surfaceLocation[1]
                    var targetWidth = playerSurface.getWidth()
                    var targetHeight = playerSurface.getHeight()
                    // Keep the aspect ratio within the range allowed for picture-in-picture
                    if (playerSurface.getHeight() > targetWidth * 2.39f) {
                        targetHeight = floor((targetWidth * 2.39f).toDouble()).toInt()
                    } else if (playerSurface.getHeight() < targetWidth * 0.41841f) {
                        targetHeight = ceil((targetWidth * 0.41841f).toDouble()).toInt()
                    } else {
                        targetHeight = playerSurface.getHeight()
                    }
                    // A surface not yet laid out has zero size, so a fixed ratio replaces it
                    // rather than building a zero-sized Rational.
                    if (targetWidth == 0 || targetHeight == 0) {
                        targetWidth = 1074
                        targetHeight = 918
                    }
                    val aspectRatio = Rational(targetWidth, targetHeight)
                    // The hint uses the surface's real, unclamped bounds, even when the ratio was
                    // clamped.
                    val sourceRectHint =
                        Rect(surfaceX, surfaceY, surfaceX + playerSurface.getWidth(), surfaceY + playerSurface.getHeight())
                    PIPManager.enterPIPMode(this, aspectRatio, sourceRectHint, isMultiView)
                    // Posted to the floating player's queue so it runs after this call returns.
                    // onLeavePIPMode reverses it.
                    floatingPlayer.post {
                        this.setExcludeFromRecents(true)
                    }
                }
            }
        }
    }

    /**
     * The flag set by a manual request takes priority; otherwise PIP starts automatically only if
     * it is both available and enabled.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (isPipModeClick) {
            enterPIPMode(true)
        } else if (PIPManager.isPIPModeAvailable() && PIPManager.isEnableAutoPIPMode()) {
            enterPIPMode(false)
        }
    }

    /**
     * A new intent delivered to the running activity gets the same routing as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Pairs with onStop, so onLeavePIPMode sees false once the activity is visible again.
        isActivityStopped = false
        SynoUtils.setMainActivityOnForeground(true)
        // Restarts the polling that appCallback.onBackground stopped.
        pollingFetchCameras()
        BCLogoutManager.logoutBeeCamIfNotLoggedIn()
        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed before it
        // completes.
        lifecycleScope.launch { BatteryOptimizationHelper.onMainActivityResume(this@MainActivity) }
        mainViewModel.checkToPushPairAll()
        detectCameraViewModel.filterAddedCamera()
    }

    /**
     * Any count above zero swaps the bulletin icon to the bubble version, and zero restores the
     * normal selector. If the item is missing from vNavItems, nothing happens.
     */
    internal fun updateNotificationUnViewNum(unViewNum: Int) {
        (vNavItems[R.id.bc_nav_item_bulletin]?.findViewById<ImageView>(R.id.bc_nav_item_icon))?.apply {
            setImageResource(if (unViewNum > 0) R.drawable.bc_ic_bulletin_bubble else R.drawable.bc_selector_ic_nav_item_bulletin)
        }
    }

    /**
     * Same pattern for the More tab: the bubble selector when there is something to notify,
     * otherwise the plain selector.
     */
    internal fun updateMoreNotify(hasNotify: Boolean) {
        (vNavItems[R.id.bc_nav_item_more]?.findViewById<ImageView>(R.id.bc_nav_item_icon))?.apply {
            setImageResource(
                if (hasNotify) {
                    R.drawable.bc_selector_ic_nav_item_more_bubble
                } else {
                    R.drawable.bc_selector_ic_nav_item_more
                }
            )
        }
    }

    /**
     * Listens for the "media_control" action only while in PIP. From Android 13 an export flag is
     * required, and NOT_EXPORTED restricts it to broadcasts from this app.
     */
    private fun onEnterPIPMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, IntentFilter("media_control"), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mReceiver, IntentFilter("media_control"))
        }
        // The receiver stays registered even when no floating player exists; the remaining steps
        // need one.
        val floatingPlayer = FloatingPlayerManager.floatingPlayer ?: return
        floatingPlayer.flashToFullScreenMaximize()
        // The size adjustment is posted so it runs after the maximise has been laid out.
        floatingPlayer.post { floatingPlayer.adjustPlayerSize() }
        // Audio focus is touched only when the player is not muted.
        if (!SVSPrefUtils.getPlayerMute()) {
            floatingPlayer.updateAudioFocus(false)
        }
        PIPManager.wasInPIPMode = true
    }

    private fun onLeavePIPMode() {
        setExcludeFromRecents(false)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Here that is logged and ignored.
        try {
            unregisterReceiver(mReceiver)
        } catch (ex: IllegalArgumentException) {
            SLog.e(LogCategory.PipMode, "LeavePIPMode with illegalArgumentException ", ex)
        }
        val floatingPlayer = FloatingPlayerManager.floatingPlayer
        // When PIP was opened from multiview, the camera to restore and its page are read from
        // PIPManager before the PIPManager.resetPIPData() call below.
        if (PIPManager.isOpenedFromMultiView) {
            floatingPlayer?.cameraToRestore = PIPManager.currentCamera
            val multiViewFrag = currentPrimaryFragment as MultiViewFragment
            multiViewFrag.targetPage = calculateCameraPage()
        }
        PIPManager.resetPIPData()
        // If the activity is already stopped when PIP ends, the whole task is finished and the
        // process exits with status 0.
        if (isActivityStopped) {
            finishAffinity()
            exitProcess(0)
        }
    }

    /**
     * Returns the multiview page holding the PIP camera, or -1 when PIPManager has no current
     * camera.
     */
    private fun calculateCameraPage(): Int {
        val camera = PIPManager.currentCamera
        return if (camera != null) {
            val multiViewFrag = currentPrimaryFragment as MultiViewFragment
            multiViewFrag.calculatePageOfCamId(camera.id)
        } else {
            -1
        }
    }

    /**
     * Applies the flag to every task that ActivityManager lists for this app.
     */
    private fun setExcludeFromRecents(status: Boolean) {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val tasks = activityManager.appTasks

        if (tasks.isNullOrEmpty().not() && tasks.size > 0) {
            tasks.indices.forEach {
                tasks[it].setExcludeFromRecents(status)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        SynoUtils.setMainActivityOnForeground(false)

        // Teardown runs early when finishing; the mIsDestroyed guard then makes the call in
        // onDestroy a no-op.
        if (isFinishing) {
            destroyApp()
        }
    }

    override fun onDestroy() {
        // Runs teardown before the main-activity reference is cleared and before super.onDestroy.
        destroyApp()
        SynoUtils.setMainActivity(null)
        super.onDestroy()
    }

    /**
     * Reports every options item as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }
    //endregion

    //region private functions
    private fun destroyApp() {
        // Whichever of onPause or onDestroy arrives first does the work; the other returns here.
        if (mIsDestroyed) {
            return
        }
        mIsDestroyed = true
        // Releases the snapshot controller only if it is still the current singleton, then drops
        // the reference either way.
        if (mSnapshotCtrl === SnapshotListViewController.getInstance()) {
            mSnapshotCtrl?.release()
        }
        mSnapshotCtrl = null
        PassCodeObserver.unregisterAppCallback(appCallback)
        // Order: close the floating player, clear the model caches, clear the fragment registry,
        // then release UdcManager.
        FloatingPlayerManager.close()
        SLog.d(LogCategory.Main, "App has been killed")
        resetModelData()
        FragmentInfo.clearFragment()
        UdcManager.release()
    }

    /**
     * Clears the group, CMS and recording-list singletons so their data does not outlive this
     * activity.
     */
    private fun resetModelData() {
        GroupListModel.getInstance().resetGroupMap()
        CmsListModel.getInstance().resetCMSInfo()
        RecPageDataManager.getInstance().resetRecList()
    }

    /**
     * Should be called after setContentView() and before selecting the start fragment
     */
    private fun initBottomNavigationBar() {
        // Each of the four ids found in the layout is recorded, given its icon and label, and
        // wired for clicks. An id missing from the layout is skipped and gets no vNavItems entry.
        navItemIdList.forEach { navItemId ->
            val navItemView = findViewById<View>(navItemId)
            if (navItemView != null) {
                val navItemIcon = navItemView.findViewById<ImageView>(R.id.bc_nav_item_icon)
                val navItemName = navItemView.findViewById<TextView>(R.id.bc_nav_item_name)

                vNavItems[navItemId] = navItemView

                navItemIcon?.setImageResource(getNavigationItemIconResourceID(navItemId))
                navItemName?.setText(getNavigationItemNameResourceID(navItemId))

                navItemView.setOnClickListener {
                    val navTo = getNavigateDestination(navItemId)
                    // Tapping another tab always navigates. Re-tapping the current tab scrolls
                    // Event or Bulletin to the top. For Cameras and More, checkToScrollTopPage
                    // returns false, so selectFragment runs again; the replace is skipped because
                    // the fragment is already added, but selection, colour and the saved index are
                    // reapplied.
                    val bSuccess = if (currentPrimaryFragment != navTo.getFragment()) {
                        false
                    } else {
                        checkToScrollTopPage(navTo)
                    }

                    if (!bSuccess) {
                        mainViewModel.setTabNavigating(true)
                        selectFragment(navTo, null)
                    }
                }
            }
        }

        // Enables or disables every nav item from uiState.isTabEnabled while at least STARTED.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.uiState.collect { state ->
                    vNavItems.values.forEach { navItemView ->
                        navItemView.isEnabled = state.isTabEnabled
                    }
                }
            }
        }
    }

    // set the start fragment by user setting or last time visited.
    private fun selectStartPrimaryFragment() {
        // The user's start page wins unless it is INVALID (-1), in which case the last visited
        // page is used. For example, -1 with a last index of 2 selects
        // PrimaryFragmentInfo.values()[2].
        val fragmentInfo = if (PrefUtils.getStartFragmentIdx() == INVALID) {
            PrimaryFragmentInfo.values()[PrefUtils.getLastSelectPrimaryFragmentIndex()]
        } else {
            PrimaryFragmentInfo.values()[PrefUtils.getStartFragmentIdx()]
        }
        // Falls back to DEFAULT_PRIMARY_FRAGMENT_INFO when the chosen page is not visible or is
        // the licenses page.
        selectFragment(
            if (FragmentInfo.isFragmentVisible(fragmentInfo.getId()) &&
                fragmentInfo.getId() != R.id.nav_licenses
            ) fragmentInfo else DEFAULT_PRIMARY_FRAGMENT_INFO
        )
    }

    /**
     * Note: This function should be Null-Safety for the additional arguments.
     *
     * If there is a scenario where [fragmentInfo] is a [SecondaryFragmentInfo] that requires an argument,
     * then arguments will be provided.
     */
    fun selectFragment(
        fragmentInfo: FragmentInfo,
        args: Bundle? = null,
    ) {
        // Any other FragmentInfo subtype is ignored.
        if (fragmentInfo is PrimaryFragmentInfo) {
            selectPrimaryFragment(fragmentInfo)
        } else if (fragmentInfo is SecondaryFragmentInfo) {
            selectSecondaryFragment(fragmentInfo, args)
        }
    }

    private fun selectPrimaryFragment(primaryFragmentInfo: PrimaryFragmentInfo) {
        val newFragment = primaryFragmentInfo.getFragment()

        // Both run before the replace, while currentPrimaryFragment still reports the outgoing
        // page. setNavigationBarBackgroundColor relies on that comparison.
        setNavigationItemSelected(primaryFragmentInfo)
        setNavigationBarBackgroundColor(primaryFragmentInfo)

        newFragment?.let { replacePrimaryFragment(it) }

        // Saves the ordinal that selectStartPrimaryFragment reads back as the last selected page.
        PrefUtils.setLastSelectedPrimaryFragmentIndex(primaryFragmentInfo.ordinal)

        // Logs the fragment's class name and identity hash for each selection, including
        // re-selections.
        SLog.d(LogCategory.Main, "selectFragment = ${newFragment.javaClass.name}@${System.identityHashCode(newFragment)}")
    }

    private fun selectSecondaryFragment(
        secondaryFragmentInfo: SecondaryFragmentInfo,
        args: Bundle?,
    ) {
        // Secondary pages are added over the primary page, not swapped in. Each gets a back stack
        // entry named by its tag, so a back-stack pop removes it. A fragment already added is not
        // opened twice.
        val secondaryFragment = secondaryFragmentInfo.getFragment()
        // avoid state loss due to FragmentManager being destroyed or state is saved.
        if (!secondaryFragment.isAdded && !supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            // Arguments are set only on this guarded path, while the manager can still accept new
            // state.
            secondaryFragment.arguments = args
            val secondaryFragmentTag = secondaryFragmentInfo.getFragmentTag()
            supportFragmentManager.beginTransaction()
                .add(R.id.secondary_container, secondaryFragment, secondaryFragmentTag)
                .addToBackStack(secondaryFragmentTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Replace the current primary fragment with [newFragment].
     */
    private fun replacePrimaryFragment(newFragment: Fragment) {
        // Re-selecting the page already shown stops here.
        if (newFragment.isAdded) return
        // commit() would throw once state is saved, so the request is logged and dropped instead.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved) {
            SLog.d(LogCategory.Main, "Try to replace fragment when fragManager is not valid.")
            return
        }
        // Switching to multiview closes any floating player.
        if (newFragment is MultiViewFragment) {
            FloatingPlayerManager.close()
        }

        // Every primary page shares PrimaryFragmentInfo.TAG, which is how currentPrimaryFragment
        // finds whichever page is current.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, newFragment, PrimaryFragmentInfo.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }

    /**
     * Prefers the secondary page and falls back to the primary page when the secondary container
     * is empty.
     */
    val topFragment: Fragment?
        get() = currentSecondaryFragment ?: currentPrimaryFragment

    val currentPrimaryFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(PrimaryFragmentInfo.TAG)

    /**
     * findFragmentById returns the most recently added fragment in the secondary container.
     */
    val currentSecondaryFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.secondary_container)

    /**
     * Handles the notification and camera setting intents.
     */
    private fun handleIntent(intent: Intent) {
        // Only these two actions are handled; any other intent action is ignored. Notification
        // intents are dropped until user privileges are initialised.
        when (intent.action) {
            "com.zalvono.BeeCamera.SEND_NOTIFICATION_ACTION" -> {
                if (BCPrivilegeManager.userPrivilege.isInited)
                    handleSendNotificationAction(intent)
            }

            "com.zalvono.BeeCamera.CAMERA_SETTING_ACTION" -> {
                handleCameraSettingAction(intent)
            }
        }
    }

    /**
     * Closes a floating player that came from multiview, then shows the bulletin page. If that
     * page is already shown, it is scrolled to the top and refreshed instead.
     */
    private fun handleSendNotificationAction(intent: Intent) {
        val currentCameraOfPlayer = FloatingPlayerManager.floatingPlayer
        if (currentCameraOfPlayer != null && currentCameraOfPlayer.isOpenFromMultiView) {
            FloatingPlayerManager.close()
        }
        // A missing event id reads as 0.
        val eventId = intent.getIntExtra("notification_event_id", 0)
        SLog.v(LogCategory.Notification, "Is open notification, id = $eventId")
        val primaryFragment = currentPrimaryFragment
        if (primaryFragment is BulletinFragment) {
            bulletinViewModel.scrollToTop()
            bulletinViewModel.refresh()
        } else {
            selectFragment(PrimaryFragmentInfo.BULLETIN)
        }
        val type = intent.getStringExtra("notification_type_id")
        // Dispatch is deferred by sendNotificationAction until the activity is at least STARTED.
        sendNotificationAction(NotificationAction.getAction(eventId, type!!))
    }

    /**
     * Both actions end on the multiview page; the reconnected dialog is shown before navigating.
     */
    private fun handleCameraSettingAction(intent: Intent) {
        val action = SettingAction.getAction(intent)
        when {
            action == SettingAction.ShowMultiView -> {
                goToMultiView()
            }

            action == SettingAction.ShowCameraReconnectedDialog -> {
                CamSettingsDialogHelper.showCamReconnectedDialog(this)
                goToMultiView()
            }
        }
    }

    /**
     * withStateAtLeast suspends until STARTED, then runs the block. If lifecycleScope is cancelled
     * on destroy first, the action is never sent.
     */
    private fun sendNotificationAction(action: NotificationAction) {
        lifecycleScope.launch {
            lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                mainViewModel.sendNotificationAction(action)
            }
        }
    }

    /**
     * Exactly one item ends up selected. getNavItemID throws IllegalArgumentException for any page
     * without a nav item.
     */
    private fun setNavigationItemSelected(primaryFragmentInfo: PrimaryFragmentInfo) {
        for ((id, view) in vNavItems) {
            view.isSelected = id == getNavItemID(primaryFragmentInfo)
        }
    }

    // AC304 for Multiview when cameras are shown, otherwise LC15
    private fun setNavigationBarBackgroundColor(primaryFragmentInfo: PrimaryFragmentInfo) {
        // Multiview switches colour immediately. Other pages crossfade to LC15, but only when
        // actually changing page.
        if (primaryFragmentInfo == PrimaryFragmentInfo.MULTIVIEW) {
            updateNavigationBarBackgroundColor(
                if (mainViewModel.shouldMultiviewShowCameras) R.color.AC304 else R.color.LC15,
                true,
            )
        } else {
            if (currentPrimaryFragment != primaryFragmentInfo.getFragment()) {
                updateNavigationBarBackgroundColor(
                    R.color.LC15,
                    false,
                )
            }
        }
    }

    /**
     * color is a drawable or colour resource id. immediate swaps it in; otherwise a
     * TransitionDrawable crossfades from the current background over 250 ms.
     */
    fun updateNavigationBarBackgroundColor(color: Int, immediate: Boolean) {
        val bottomBar = findViewById<View>(R.id.bc_nav_bar_background)
        bottomBar ?: return
        if (immediate) {
            bottomBar.background = ContextCompat.getDrawable(this, color)
        } else {
            val background = bottomBar.background
            val toBackground = ContextCompat.getDrawable(this, color)
            if (background != null && toBackground != null) {
                val transitionDrawable = TransitionDrawable(
                    arrayOf(
                        background,
                        toBackground,
                    ),
                )
                bottomBar.background = transitionDrawable
                transitionDrawable.startTransition(NAVIGATION_BAR_BACKGROUND_TRANSITION_DURATION)
            } else {
                bottomBar.background = toBackground
            }
        }
    }

    /**
     * Maps each of the four tab pages to its nav view id.
     */
    private fun getNavItemID(primaryFragmentInfo: PrimaryFragmentInfo): Int {
        return when (primaryFragmentInfo) {
            PrimaryFragmentInfo.MULTIVIEW -> R.id.bc_nav_item_cameras
            PrimaryFragmentInfo.EVENT -> R.id.bc_nav_item_event
            PrimaryFragmentInfo.BULLETIN -> R.id.bc_nav_item_bulletin
            PrimaryFragmentInfo.MORE -> R.id.bc_nav_item_more
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    /**
     * Icon selector for each nav item; unknown ids throw.
     */
    private fun getNavigationItemIconResourceID(navItemID: Int): Int {
        return when (navItemID) {
            R.id.bc_nav_item_cameras -> R.drawable.bc_selector_ic_nav_item_cameras
            R.id.bc_nav_item_event -> R.drawable.bc_selector_ic_nav_item_event
            R.id.bc_nav_item_bulletin -> R.drawable.bc_selector_ic_nav_item_bulletin
            R.id.bc_nav_item_more -> R.drawable.bc_selector_ic_nav_item_more
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    /**
     * Label string for each nav item; unknown ids throw.
     */
    private fun getNavigationItemNameResourceID(navItemID: Int): Int {
        return when (navItemID) {
            R.id.bc_nav_item_cameras -> R.string.str_cameras
            R.id.bc_nav_item_event -> R.string.tab_event
            R.id.bc_nav_item_bulletin -> R.string.str_bulletin
            R.id.bc_nav_item_more -> R.string.tab_more
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    /**
     * Tab page for each nav item; the inverse of getNavItemID.
     */
    private fun getNavigateDestination(navItemID: Int): FragmentInfo {
        return when (navItemID) {
            R.id.bc_nav_item_cameras -> PrimaryFragmentInfo.MULTIVIEW
            R.id.bc_nav_item_event -> PrimaryFragmentInfo.EVENT
            R.id.bc_nav_item_bulletin -> PrimaryFragmentInfo.BULLETIN
            R.id.bc_nav_item_more -> PrimaryFragmentInfo.MORE
            else -> throw IllegalArgumentException("Invalid ID")
        }
    }

    private fun initOnApplyWindowInsetsListener() {
        // Recomputes system bar visibility on every insets dispatch, then applies the default
        // handling so child views still receive the insets.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInset ->
            updateSystembars()
            ViewCompat.onApplyWindowInsets(view, windowInset)
        }
    }

    private fun initBackStackChangedListener() {
        // Opening or popping a secondary page updates the bars and the detection skip flag.
        supportFragmentManager.addOnBackStackChangedListener {
            updateSystembars()
            checkToSkipDetectNewCamera()
        }
    }

    /**
     * New-camera detection is skipped while a floating player, event player or event list is the
     * secondary page.
     */
    private fun checkToSkipDetectNewCamera() {
        val currentSecondaryFragment = currentSecondaryFragment
        val shouldSkip = currentSecondaryFragment is NewFloatingPlayerFragment ||
                currentSecondaryFragment is EventPlayerFragment ||
                currentSecondaryFragment is EventListFragment
        detectCameraViewModel.shouldSkip = shouldSkip
    }

    private fun initShareRecordingListener() {
        // A single dialog is created here and reused by the collector. Its cancel action marks
        // SHARE downloads as cancelled.
        val shareRecordingDialog = ShareRecordingDialog(this) {
            downloadManager.setCancelled(DownloadManager.Type.SHARE)
        }
        // Collected without repeatOnLifecycle, so share status keeps being handled while stopped,
        // until the scope ends on destroy.
        lifecycleScope.launch {
            downloadManager.shareStatus.collect(ShareRecordingCollector(shareRecordingDialog, this@MainActivity))
        }
    }

    internal fun showShareFailedDialog() {
        ShareRecordingFailedDialog(this).show()
    }

    /**
     * Player pages show the bars in portrait and hide them in landscape, with light appearance
     * turned off. All other pages always show the bars with light appearance on.
     */
    private fun updateSystembars() {
        val systemBars = WindowInsetsControllerCompat(window, window.decorView)
        val topFragment = topFragment
        if (topFragment is NewFloatingPlayerFragment || topFragment is EventPlayerFragment) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                systemBars.show(WindowInsetsCompat.Type.systemBars())
            } else {
                systemBars.hide(WindowInsetsCompat.Type.systemBars())
            }
            systemBars.isAppearanceLightStatusBars = false
            systemBars.isAppearanceLightNavigationBars = false
        } else {
            systemBars.show(WindowInsetsCompat.Type.systemBars())
            systemBars.isAppearanceLightStatusBars = true
            systemBars.isAppearanceLightNavigationBars = true
        }
    }

    /**
     * Paired with stopPollingFetchCameras: started in onResume, stopped when the app goes to the
     * background.
     */
    private fun pollingFetchCameras() {
        mainViewModel.pollingFetchCameras()
    }

    private fun stopPollingFetchCameras() {
        mainViewModel.stopPollingFetchCameras()
    }

    private fun observeViewModels() {
        // A LiveData observer tied to this activity receives values only while STARTED or RESUMED,
        // which matches handleNotificationAction's precondition.
        mainViewModel.notificationAction.observe(this) { pair ->
            handleNotificationAction(pair.first, pair.second)
        }
        // Null counts are skipped, so the badge keeps its previous state.
        mainViewModel.notificationHistoryUnViewCount.also { unViewCount ->
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    unViewCount.collect { count ->
                        count?.let {
                            updateNotificationUnViewNum(it)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.uiState.collect(MainUiStateCollector(this@MainActivity))
            }
        }

        // The first two collections are launched as children so the third can run inline; all
        // three are cancelled together on stop.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { BottomNavNotifyCollection(this@MainActivity).collect() }
                launch { SslExceptionCollection(this@MainActivity).collect() }
                NewCamCandidatesCollection(this@MainActivity).collect()
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Device id states are only logged, and only in debug builds; no UI depends on
                // them here.
                mainViewModel.deviceIdState.collect { state ->
                    when (state) {
                        DeviceIdState.Empty -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.Init, "DeviceIdState -> DeviceIdState.Empty")
                            }
                        }

                        DeviceIdState.Loading -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.Init, "DeviceIdState -> DeviceIdState.Loading")
                            }
                        }

                        is DeviceIdState.Error -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(
                                    LogCategory.Init,
                                    "DeviceIdState -> DeviceIdState.Error, exception=${state.exception.localizedMessage}",
                                )
                            }
                        }

                        is DeviceIdState.Ready -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.Init, "DeviceIdState -> DeviceIdState.Ready, deviceId=${state.deviceId}")
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Token states are likewise only logged, in debug builds.
                mainViewModel.fripToken.collect { state ->
                    when (state) {
                        NetworkDataState.Empty -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.fRip, "fRip Token -> NetworkDataState.Empty")
                            }
                        }

                        NetworkDataState.Loading -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.fRip, "fRip Token -> DeviceIdState.Loading")
                            }
                        }

                        is NetworkDataState.Error -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(
                                    LogCategory.fRip,
                                    "fRip Token -> NetworkDataState.Error, exception=${state.exception.localizedMessage}",
                                )
                            }
                        }

                        is NetworkDataState.Ready -> {
                            if (BuildConfig.DEBUG) {
                                SLog.d(LogCategory.fRip, "fRip Token -> NetworkDataState.Ready")
                            }
                        }
                    }
                }
            }
        }

        // Main actions are collected only while STARTED, so they are handled while the activity is
        // visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.uiAction.collect { action ->
                    handleUiAction(action)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                moreViewModel.uiAction.collect { action ->
                    handleUiAction(action)
                }
            }
        }
    }

    /**
     * Routes each MainUiAction to a dialog, snackbar, navigation or view-model call.
     */
    internal fun handleUiAction(action: MainUiAction) {
        when (action) {
            is MainUiAction.ShowFtiDialog -> {
                // The FTI dialog is shown, and marked shown, only while multiview is the primary
                // page; otherwise onFtiShown is not called.
                if (currentPrimaryFragment is MultiViewFragment) {
                    FtiDialogHelper.showFtiDialog(this, action)
                    mainViewModel.onFtiShown(action.uuid)
                }
            }

            is MainUiAction.ShowSnackbar.Normal -> {
                BCSnackbarState.tryEmit(action.snackbarState)
            }

            is MainUiAction.ShowSnackbar.Fti -> {
                // The FTI snackbar appears, and is marked shown, only when no secondary page
                // covers the screen.
                if (currentSecondaryFragment == null) {
                    BCSnackbarState.tryEmit(action.snackbarState)
                    mainViewModel.onFtiShown(action.uuid)
                }
            }

            is MainUiAction.RequestPermission.Notification -> {
                checkToShowRequestNotificationPermissionDialog(action)
            }

            is MainUiAction.RequestPermission.Bluetooth -> {
                checkToShowRequestBleScanPermissionDialog(action)
            }

            is MainUiAction.SwitchBeeStation -> {
                startActivity(BCAuthActivity.createIntent(this, action.request, action.extras))
            }

            is MainUiAction.UpdateNavigationBarBackgroundColor -> {
                updateNavigationBarBackgroundColor(action.color, action.immediate)
            }

            is MainUiAction.StartDetectCamera -> {
                detectCameraViewModel.launchDetectSynoCamTask()
            }

            is MainUiAction.ShowCompatibilityDialog.UpdateBSM -> {
                BCCompatibilityHelper.showUpdateBSMDialog(this, true)
            }

            is MainUiAction.ShowCompatibilityDialog.SuggestUpdateApp -> {
                // Stores the prompted version before showing the suggestion dialog.
                mainViewModel.setHasSeenUpdatePromptVersion(action.version)
                BCCompatibilityHelper.showSuggestUpdateAppDialog(this)
            }

            is MainUiAction.ShowCompatibilityDialog.ForceUpdateApp -> {
                BCCompatibilityHelper.showForceUpdateAppDialog(this, true)
            }

            is MainUiAction.PageBulletinTab -> {
                bulletinViewModel.page(action.tab)
            }

            is MainUiAction.ShowMessageDialog -> {
                showShowMessageDialog(action.text)
            }

            is MainUiAction.ShowCertificateErrorDialog -> {
                BCCertificateManager.showDialogForCertificateIfNeed(
                    this,
                    action.sslException,
                    action.userInputAddress,
                )
            }
        }
    }

    /**
     * Overload for actions from the More view model.
     */
    internal fun handleUiAction(action: MoreUiAction) {
        when (action) {
            MoreUiAction.ShowBSMNotLinkDialog -> {
                SynoUtils.showMessageAndLogout(R.string.lib_bsauth_error_device_not_link)
            }
        }
    }

    /**
     * Handle the notification action. This function should be called only when the lifecycle state is at least STARTED.
     */
    private fun handleNotificationAction(action: NotificationAction, model: NotificationModel) {
        // Any other notification action is ignored.
        when (action) {
            is NotificationAction.OpenCameraSettings -> {
                openCameraSettings(model.camId)
            }

            is NotificationAction.OpenRecordingSettings -> {
                openRecordingSettings(model.camId)
            }

            is NotificationAction.OpenSingleView -> {
                openSingleView(model)
            }

            is NotificationAction.OpenMultiView -> {
                goToMultiView()
            }

            is NotificationAction.OpenSnapshot -> {
                openSnapshot()
            }

            else -> Unit
        }
    }

    private fun openCameraSettings(cameraId: String) {
        // toInt throws NumberFormatException if the camera id is not a decimal integer.
        val intCamId = cameraId.toInt()
        val isAdmin = BCPrivilegeManager.userPrivilege.isAdmin
        startActivity(CamSettingsActivity.createIntent(this, intCamId, isAdmin))
    }

    private fun openRecordingSettings(cameraId: String) {
        val intCamId = cameraId.toInt()
        val isAdmin = BCPrivilegeManager.userPrivilege.isAdmin
        // Same as openCameraSettings, but opens at the recording and detection route.
        startActivity(CamSettingsActivity.createIntent(this, intCamId, isAdmin, CamSettingsScreenRoute.RecordingAndDetection))
    }

    private fun openSnapshot() {
        selectFragment(SecondaryFragmentInfo.SNAPSHOT)
    }

    /**
     * Plays the notification's camera in the floating player, then marks the notification read.
     */
    private fun openSingleView(model: NotificationModel) {
        FloatingPlayerManager.play(this, model, null)
        mainViewModel.readNotification(model.id)
    }

    /**
     * Closes a floating player that came from multiview before returning to the multiview page.
     */
    private fun goToMultiView() {
        val currentCameraOfPlayer = FloatingPlayerManager.floatingPlayer
        if (currentCameraOfPlayer != null && currentCameraOfPlayer.isOpenFromMultiView) {
            FloatingPlayerManager.close()
        }
        selectFragment(PrimaryFragmentInfo.MULTIVIEW)
    }

    /**
     * Scrolls the page of [targetTabFragmentInfo] to the top.
     *
     * @param targetTabFragmentInfo the target tab fragment info.
     * @return true if the scroll top operation has been handled; otherwise, false.
     */
    private fun checkToScrollTopPage(targetTabFragmentInfo: FragmentInfo): Boolean {
        // Only the Event and Bulletin pages support scroll-to-top; any other page returns false,
        // so the caller re-selects the page instead.
        when (targetTabFragmentInfo) {
            PrimaryFragmentInfo.EVENT -> {
                eventViewModel.scrollToTop()
                return true
            }

            PrimaryFragmentInfo.BULLETIN -> {
                bulletinViewModel.scrollToTop()
                return true
            }
        }
        return false
    }

    private fun showShowMessageDialog(msg: String) {
        // A plain message dialog whose OK button just dismisses it.
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(R.string.str_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showFtiCameraSettingsIntroduceDialog() {
        FtiDialogHelper.showFtiCameraSettingsIntroduceDialog(supportFragmentManager)
    }

    private fun setFragmentResultListeners() {
        setFtiDialogFragmentResultListener()
        setWelcomeWizardFragmentResultListener()
    }

    private fun setFtiDialogFragmentResultListener() {
        // Bound to this activity's lifecycle, so results are delivered only while it is at least
        // STARTED.
        supportFragmentManager.setFragmentResultListener("fti_dialog_fragment_request_key", this) { _, bundle ->
            handleFtiDialogFragmentResult(bundle)
        }
    }

    /**
     * A positive click on the camera-added or firmware-updated dialog starts the notification
     * permission chain, ending in the introduction dialog. A positive click on the introduction
     * dialog opens settings for the stored camera id. Because that id is read and reset, a second
     * click finds null and opens nothing.
     */
    private fun handleFtiDialogFragmentResult(bundle: Bundle) {
        val dialogName = bundle.getString("dialog_name")
        val action = bundle.getString("action")
        when (dialogName) {
            FtiCameraAddedDialogFragment::class.qualifiedName -> {
                if (action == "positive_click") {
                    // getInt returns 0 when camera_id is absent.
                    val cameraId = bundle.getInt("camera_id")
                    mainViewModel.checkToRequestNotificationPermission(MainUiAction.RequestPermission.Notification.AlsoShowCameraIntroduceDialog, cameraId)
                }
            }

            FtiFirmwareUpdateCompletedDialogFragment::class.qualifiedName -> {
                if (action == "positive_click") {
                    val cameraId = bundle.getInt("camera_id")
                    mainViewModel.checkToRequestNotificationPermission(MainUiAction.RequestPermission.Notification.AlsoShowCameraIntroduceDialog, cameraId)
                }
            }

            FtiCameraSettingsIntroduceDialogFragment::class.qualifiedName -> {
                if (action == "positive_click") {
                    val cameraId = mainViewModel.getAndResetOpenCameraSettingsCameraId()
                    if (cameraId != null) {
                        openCameraSettings(cameraId.toString())
                    }
                }
            }
        }
    }

    private fun setWelcomeWizardFragmentResultListener() {
        // Finishing the welcome wizard starts the app's permission requests.
        supportFragmentManager.setFragmentResultListener("welcome_wizard_fragment_request_key", this) { _, _ ->
            mainViewModel.checkToRequestPermissions()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Empty grantResults skips the denial check, so the flow continues as if granted. For
        // example, an interrupted notification request still proceeds to the next step.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Camera detection starts after the Bluetooth request whether or not permission was
            // granted.
            MainUiAction.RequestPermission.Bluetooth.OnlyRequestSelfPermission.requestCode -> {
                detectCameraViewModel.launchDetectSynoCamTask()
            }

            MainUiAction.RequestPermission.Notification.AlsoRequestBluetoothPermission.requestCode -> {
                if (grantResults.isNotEmpty() && grantResults.first() != PackageManager.PERMISSION_GRANTED) {
                    showNotificationPermissionReminderDialog(MainUiAction.RequestPermission.Notification.AlsoRequestBluetoothPermission)
                    return
                }
                // When notification permission is granted, the chain continues to the Bluetooth
                // permission check.
                mainViewModel.checkToRequestBluetoothPermission(MainUiAction.RequestPermission.Bluetooth.OnlyRequestSelfPermission)
            }

            MainUiAction.RequestPermission.Notification.OnlyRequestSelfPermission.requestCode -> {
                if (grantResults.isNotEmpty() && grantResults.first() != PackageManager.PERMISSION_GRANTED) {
                    showNotificationPermissionReminderDialog(MainUiAction.RequestPermission.Notification.OnlyRequestSelfPermission)
                    return
                }
                detectCameraViewModel.launchDetectSynoCamTask()
            }

            MainUiAction.RequestPermission.Notification.AlsoShowCameraIntroduceDialog.requestCode -> {
                if (grantResults.isNotEmpty() && (grantResults.first() != PackageManager.PERMISSION_GRANTED)) {
                    showNotificationPermissionReminderDialog(MainUiAction.RequestPermission.Notification.AlsoShowCameraIntroduceDialog)
                    return
                }
                showFtiCameraSettingsIntroduceDialog()
            }

            // The microphone result is forwarded to the floating player fragment found by its tag,
            // if it is present.
            NewFloatingPlayer.REQUEST_MIC_PERMISSION_CODE -> supportFragmentManager.findFragmentByTag(NewFloatingPlayer.FragmentTag)
                ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun setLoading(
        isLoading: Boolean,
        isBlocking: Boolean,
        messageResId: Int,
    ) {
        // While a loading dialog is already showing, a new loading request only changes its text;
        // everything else goes to the base class.
        if (isLoading && loadingDialog?.dialog?.isShowing == true) {
            loadingDialog?.updateLoadingText(getString(messageResId))
        } else {
            super.setLoading(isLoading, isBlocking, messageResId)
        }
    }

    override fun showBlockingLoadingProgressBar(@StringRes messageResId: Int) {
        // Each call creates and shows a new dialog and keeps it so later calls can retitle or
        // dismiss it.
        loadingDialog = LoadingDialogFragment.newInstance(getString(messageResId)).also {
            it.show(supportFragmentManager, LoadingDialogFragment::class.qualifiedName)
        }
    }

    override fun dismissLoadingProgressBar() {
        // Dismisses without throwing after state is saved. Any Throwable is swallowed, and the
        // reference is cleared in every case.
        try {
            loadingDialog?.let {
                if (it.isAdded) {
                    it.dismissAllowingStateLoss()
                    loadingDialog = null
                }
            }
        } catch (ignore: Throwable) {
        }
        loadingDialog = null
    }
    //endregion

    //region public functions
    fun launchTimePickerActivity(intent: Intent) {
        // The result comes back to the callback built in initTimePickerLauncher.
        timePickerlauncher.launch(intent)
    }
    //endregion

    companion object {
        private val TAG: String = MainActivity::class.java.name

        /**
         * Double back press window, in milliseconds, used by checkToLeaveAPP.
         */
        const val BACK_DELAY = 2000

        /**
         * Stored start page index meaning no explicit choice, so the last visited page is used.
         */
        private const val INVALID = -1

        /**
         * Crossfade time in milliseconds for the nav bar background.
         */
        private const val NAVIGATION_BAR_BACKGROUND_TRANSITION_DURATION = 250

        /**
         * Start page used when the stored choice is not visible or is the licenses page.
         */
        @JvmField
        val DEFAULT_PRIMARY_FRAGMENT_INFO = PrimaryFragmentInfo.MULTIVIEW

        /**
         * The order in which initBottomNavigationBar wires the four nav items.
         */
        private val navItemIdList = listOf(
            R.id.bc_nav_item_cameras,
            R.id.bc_nav_item_event,
            R.id.bc_nav_item_bulletin,
            R.id.bc_nav_item_more,
        )
    }
}
