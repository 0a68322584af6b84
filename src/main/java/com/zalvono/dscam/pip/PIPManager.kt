/*
 * Manages Android picture-in-picture for the floating camera player. It checks whether PiP can be
 * used (the device feature, the app preference and the app-ops permission) and builds
 * PictureInPictureParams with an aspect ratio, a source hint and remote action buttons for an
 * activity that it holds only weakly. Each button sends an ACTION_MEDIA_CONTROL broadcast that
 * carries a PIPAction ordinal. The receiver from getActionReceiver maps that ordinal back to an
 * action, drives the floating player, then rebuilds the buttons. enterPIPMode must run first,
 * because it stores the activity, picks the camera iterator (multi-view selection or global order)
 * and records the current camera; resetPIPData clears that state.
 */
package com.zalvono.dscam.pip

import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.net.Uri
import android.provider.Settings
import android.util.Rational
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.pip.PIPAction.*
import com.zalvono.dscam.preferences.CameraSharedPreference
import com.zalvono.dscam.preferences.MultiViewSharedPreference
import com.zalvono.dscam.receivers.BroadcastReceiverWithLog
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslibx.log.SLog
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

/**
 * All PiP state sits in this singleton's fields, so only one activity, camera and iterator are
 * tracked at a time.
 */
object PIPManager : TagName {

    /**
     * The PendingIntents in getPIPRemoteAction and the check in the receiver both use this string,
     * so both must match for a tap to be handled.
     */
    const val ACTION_MEDIA_CONTROL = "media_control"

    /**
     * Created once and reused, so the aspect ratio and source hint set in enterPIPMode stay in
     * place when updatePIPActionAndBuild later replaces only the actions.
     */
    private var paramBuilder: PictureInPictureParams.Builder? = null
    /**
     * Held weakly so this object does not keep the activity alive. Once the activity is collected,
     * calls that need it do nothing, and getPIPRemoteAction returns null.
     */
    private var currentActivityReference: WeakReference<Activity>? = null

    /**
     * Camera that was playing when PiP began; the receiver updates it after each prev/next switch.
     */
    @JvmStatic
    var currentCamera: CamModel? = null
        private set
    @JvmStatic
    var isOpenedFromMultiView: Boolean = false
        /**
         * Every assignment builds a new iterator, even when the value does not change. Because of
         * this, resetPIPData's assignment of false also installs a fresh global helper, whose lazy
         * list is filled again on first use.
         */
        private set(isOpenFromMultiView) {
            field = isOpenFromMultiView
            cameraIterator = if (isOpenFromMultiView) {
                MultiViewCameraIterateHelper()
            } else {
                GlobalCameraIterateHelper()
            }
        }
    /**
     * Stays unset until isOpenedFromMultiView is first assigned; getLiveViewActions checks
     * isInitialized before it reads this.
     */
    private lateinit var cameraIterator: CameraIterateHelper
    @JvmStatic
    var wasInPIPMode = false

    @JvmStatic
    fun isDeviceAvailable(): Boolean {
        val context = SVSManager.context
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    @JvmStatic
    fun isSystemOptionEnabled(): Boolean {
        val context = SVSManager.context
        // Only MODE_ALLOWED counts as enabled; any other mode returned by the app-ops check
        // reports false.
        return (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).run {
            unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                context.applicationInfo.uid,
                context.packageName,
            ) == AppOpsManager.MODE_ALLOWED
        }
    }

    @JvmStatic
    fun isPIPModeEnabled(): Boolean {
        return PrefUtils.isEnablePIPMode()
    }

    @JvmStatic
    fun isPIPModeAvailable(): Boolean {
        // The && chain stops at the first false, so the preference and the app-ops query run only
        // on devices that have the PiP feature.
        return isDeviceAvailable() && isPIPModeEnabled() && isSystemOptionEnabled()
    }

    @JvmStatic
    fun isPlayerModeSupportPiPMode(): Boolean {
        // Reports false when no floating player exists.
        return FloatingPlayerManager.floatingPlayer?.isCamMode ?: false
    }

    @JvmStatic
    fun isEnableAutoPIPMode(): Boolean {
        return PrefUtils.isEnableAutoPIPMode()
    }

    @JvmStatic
    fun setEnableAutoPIPMode(value: Boolean) {
        PrefUtils.setEnableAutoPIPMode(value)
    }

    private fun getCurrentActivity(): Activity? {
        return currentActivityReference?.get()
    }

    private fun getParamBuilder(): PictureInPictureParams.Builder? {
        // Built on the first call and cached, so despite the nullable type this never returns
        // null.
        return paramBuilder ?: PictureInPictureParams.Builder().also {
            paramBuilder = it
        }
    }

    @JvmStatic
    fun updatePIPActionAndBuild() {
        // When PiP is unavailable, even the action list is left unchanged.
        if (isPIPModeAvailable()) {
            updatePIPAction()
            getParamBuilder()?.run {
                // If the activity has been collected, the built params are dropped, but the
                // builder still keeps the new actions.
                getCurrentActivity()?.setPictureInPictureParams(build())
            }
        }
    }

    @JvmStatic
    fun enterPIPMode(activity: Activity, rational: Rational, bounds: Rect, isOpenedFromMultiView: Boolean) {
        // Must be stored before updatePIPAction, because getPIPRemoteAction needs the activity to
        // create icons and PendingIntents; without it the action list would be empty.
        currentActivityReference = WeakReference(activity)
        // Qualified because the parameter shadows the property. The assignment runs the custom
        // setter, which chooses the iterator that updatePIPAction then queries for prev/next.
        PIPManager.isOpenedFromMultiView = isOpenedFromMultiView
        currentCamera = FloatingPlayerManager.floatingPlayer?.camModel
        updatePIPAction()
        getParamBuilder()?.apply {
            setAspectRatio(rational)
            // The bounds serve as the source rect hint for the enter animation.
            setSourceRectHint(bounds)
            getCurrentActivity()?.enterPictureInPictureMode(build())
        }
    }

    @JvmStatic
    private fun updatePIPAction() {
        FloatingPlayerManager.floatingPlayer?.run {
            // Live view gets prev/mute/next buttons and recorded playback gets
            // live/mute/play-pause. With no floating player, the builder keeps its earlier
            // actions.
            getParamBuilder()?.setActions(
                if (isLiveView) getLiveViewActions() else getRecordingActions(this)
            )
        }
    }

    @JvmStatic
    fun getActionReceiver(): BroadcastReceiverWithLog = object : BroadcastReceiverWithLog() {
        override fun onReceive(context: Context?, intent: Intent?) {
            super.onReceive(context, intent)
            if (ACTION_MEDIA_CONTROL == intent?.action) {
                FloatingPlayerManager.floatingPlayer?.run {
                    SLog.d(LogCategory.PipMode, "" + intent.getIntExtra("control_type", PIPAction.UNKNOWN.ordinal))
                    // The ordinal is turned back into an action via PIPAction's get operator. A
                    // missing extra falls back to UNKNOWN, which is handled by else. For example,
                    // the NEXT_CAM button sends NEXT_CAM.ordinal.
                    when (PIPAction[intent.getIntExtra("control_type", PIPAction.UNKNOWN.ordinal)]) {
                        // PLAY and PAUSE both toggle playback; getRecordingActions decides which
                        // icon is shown.
                        PLAY, PAUSE -> playPause()
                        MUTE, UNMUTE -> osd.performMuteClick()
                        LIVE -> {
                            timelinePlayerManager.playLiveView()
                            // The general refresh below also runs, so a LIVE tap rebuilds the
                            // params twice.
                            updatePIPActionAndBuild()
                        }
                        // Yields null when the current camera is first in the list. Example: at
                        // index 0 the lookup tries -1, fails, logs index -1, and no switch
                        // happens.
                        PREV_CAM -> cameraIterator
                            .getPrevCam(camModel) { index ->
                                SLog.e(LogCategory.PipMode, "Get previous camera(index = $index) failed Exception")
                            }
                            ?.let { camModel ->
                                FloatingPlayerManager.play(
                                    camModel,
                                    null,
                                    timelinePlayerManager.synoPlayer,
                                    isOpenedFromMultiView,
                                )
                                // Kept in step so currentCamera names the camera that is now
                                // playing.
                                currentCamera = camModel
                            }
                        NEXT_CAM -> cameraIterator
                            .getNextCam(camModel) { index ->
                                SLog.e(LogCategory.PipMode, "Get next camera(index = $index) failed Exception")
                            }
                            ?.let { camModel ->
                                FloatingPlayerManager.play(
                                    camModel,
                                    null,
                                    timelinePlayerManager.synoPlayer,
                                    isOpenedFromMultiView,
                                )
                                currentCamera = camModel
                            }
                        else -> {}
                    }
                    // Refreshes the buttons after any control; for example, the mute icon flips,
                    // or next becomes disabled at the end of the list.
                    updatePIPActionAndBuild()
                }
            }
        }
    }

    @JvmStatic
    fun isInPIPMode(): Boolean {
        return if (isPIPModeAvailable()) {
            // Falls back to false once the activity has been collected.
            getCurrentActivity()?.isInPictureInPictureMode ?: false
        } else {
            false
        }
    }

    @JvmStatic
    fun navigateUserToSystemSettingPageIfNeeded(activity: Activity): Boolean {
        // True only when the device supports PiP but app-ops denies it; the app's own preference
        // plays no part. The return value lets the caller stop its own flow.
        val shouldNavigateToSystemSettingPage = isDeviceAvailable() && !isSystemOptionEnabled()
        if (shouldNavigateToSystemSettingPage) {
            showPIPModePermissionRequestDialog(activity)
        }
        return shouldNavigateToSystemSettingPage
    }

    @JvmStatic
    fun resetPIPData() {
        clearActivityReference()
        currentCamera = null
        // Through the setter, this also replaces cameraIterator with a global helper.
        isOpenedFromMultiView = false
    }

    private fun clearActivityReference() {
        currentActivityReference?.clear()
        currentActivityReference = null
    }

    @JvmStatic
    private fun getPIPRemoteAction(action: PIPAction): RemoteAction? {
        // Returns null without an activity, and callers then skip the button. The request code is
        // the action ordinal, so each action gets its own PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes the extras for a reused code, and FLAG_IMMUTABLE sets the mutability that
        // newer Android versions require.
        return getCurrentActivity()?.let { currentActivity ->
            RemoteAction(
                Icon.createWithResource(currentActivity, action.drawableId),
                action.title,
                action.description,
                PendingIntent.getBroadcast(
                    currentActivity,
                    action.ordinal,
                    Intent(ACTION_MEDIA_CONTROL).putExtra("control_type", action.ordinal),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
        }
    }

    private fun showPIPModePermissionRequestDialog(activity: Activity) {
        // The positive button opens the app settings page; the negative button only dismisses the
        // dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.str_pip_mode)
            .setMessage(R.string.tip_go_check_pip_mode_permission)
            .setPositiveButton(R.string.str_go_to_setting_page) { _, _ ->
                openPermissionSettings()
            }
            .setNegativeButton(R.string.str_close, null)
            .show()
    }

    private fun openPermissionSettings() {
        // Opens the app's details page in system settings. NEW_TASK is needed because the launch
        // goes through a Context rather than the activity.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + App.getContext().packageName),
        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SynoUtils.startActivityWithFlag(tagName, SVSManager.context, intent)
    }

    private fun getLiveViewActions(): List<RemoteAction> {
        val actions = ArrayList<RemoteAction>()
        // The disabled variant appears when the iterator is unset or there is no previous camera.
        // This check passes no onError, so nothing is logged.
        if (::cameraIterator.isInitialized &&
            cameraIterator.getPrevCam(FloatingPlayerManager.floatingPlayer?.camModel) != null
        ) {
            getPIPRemoteAction(PREV_CAM)?.let { actions.add(it) }
        } else {
            getPIPRemoteAction(PREV_CAM_DISABLED)?.let { actions.add(it) }
        }
        // Shows MUTE while the player preference is muted and UNMUTE otherwise; the receiver
        // treats both as a click on the mute OSD control.
        getPIPRemoteAction(if (SVSPrefUtils.getPlayerMute()) MUTE else UNMUTE)?.let { actions.add(it) }
        if (::cameraIterator.isInitialized &&
            cameraIterator.getNextCam(FloatingPlayerManager.floatingPlayer?.camModel) != null
        ) {
            getPIPRemoteAction(NEXT_CAM)?.let { actions.add(it) }
        } else {
            getPIPRemoteAction(NEXT_CAM_DISABLED)?.let { actions.add(it) }
        }
        return actions
    }

    private fun getRecordingActions(player: NewFloatingPlayer): List<RemoteAction> {
        val actions = ArrayList<RemoteAction>()
        getPIPRemoteAction(LIVE)?.let { actions.add(it) }
        getPIPRemoteAction(if (SVSPrefUtils.getPlayerMute()) MUTE else UNMUTE)?.let { actions.add(it) }
        getPIPRemoteAction(
            if (player.isPlaying) PAUSE else if (player.isPausing) PLAY else PAUSE_DISABLED
        )?.let { actions.add(it) }
        return actions
    }

    private interface CameraIterateHelper {
        fun getPrevCam(camModel: CamModel?, onError: ((index: Int) -> Unit)? = null): CamModel?
        fun getNextCam(camModel: CamModel?, onError: ((index: Int) -> Unit)? = null): CamModel?
    }

    private abstract class CameraIterateHelperImplementation : CameraIterateHelper {

        protected abstract val cameras: List<CamModel>

        /**
         * Returns -1 for a null camera or one that is not in the list; indexOf compares with
         * equals.
         */
        protected fun getCamIndex(camModel: CamModel?) = camModel?.let { cameras.indexOf(it) } ?: -1

        /**
         * Example: index 2 gives 1. An unknown camera (-1) gives -2 here, so it has no previous
         * camera, while its next is index 0, the first camera.
         */
        override fun getPrevCam(camModel: CamModel?, onError: ((index: Int) -> Unit)?) =
            getCamIndex(camModel).let { getCameraByIndex(it - 1, onError) }

        override fun getNextCam(camModel: CamModel?, onError: ((index: Int) -> Unit)?) =
            getCamIndex(camModel).let { getCameraByIndex(it + 1, onError) }

        /**
         * An out-of-range index throws and is caught here; the index is reported to onError and
         * null is returned, so the exception serves as the bounds check.
         */
        private fun getCameraByIndex(index: Int, onError: ((index: Int) -> Unit)? = null) = try {
            cameras[index]
        } catch (ex: Exception) {
            onError?.invoke(index)
            null
        }
    }

    private class MultiViewCameraIterateHelper : CameraIterateHelperImplementation() {

        /**
         * Computed once per helper on first use, and a new helper is made on every
         * isOpenedFromMultiView assignment. Cameras follow the order of the selected IDs, and IDs
         * with no matching camera are dropped.
         */
        override val cameras: List<CamModel> by lazy {
            MultiViewSharedPreference.getInstance().getMultiViewSelectedIds()
                .mapNotNull { id ->
                    CameraDataManager.getInstance().getCameraList().find {
                        it.id == id
                    }
                }
        }
    }

    private class GlobalCameraIterateHelper : CameraIterateHelperImplementation() {

        override val cameras: List<CamModel> by lazy {
            // For each DS in sorted order, cameras from the saved order that also pass the filter
            // come first, followed by the rest of the filtered cameras. Example: filtered [A,B,C]
            // with saved [C,A] gives C,A,B. Saved cameras outside the filter are skipped.
            CameraDataManager.getInstance().run {
                arrayListOf<CamModel>().apply {
                    getCameraSortedAllDsIdList()
                        .forEach { dsId ->
                            val filteredCamList = getFilteredCamList(dsId.toInt())
                            // The set gives fast membership checks. Removing from both the list
                            // and the set keeps the appended remainder free of duplicates.
                            val filteredCamSet = filteredCamList.toHashSet()
                            val sharedOrderList = CameraSharedPreference.getInstance().getCameraOrderedList()
                            getOrderedCamListByDS(sharedOrderList, dsId.toInt())
                                .mapNotNull { id -> getCameraById(id.toInt()) }
                                .forEach { camModel ->
                                    if (filteredCamSet.contains(camModel)) {
                                        add(camModel)
                                        filteredCamList.remove(camModel)
                                        filteredCamSet.remove(camModel)
                                    }
                                }
                            addAll(filteredCamList)
                        }
                }
            }
        }

        // Camera IDs that follow the header entry of the given DS in the saved order.
        private fun getOrderedCamListByDS(prefOrderedList: ArrayList<CameraSharedPreference.SortInfo>, siteId: Int): ArrayList<Int> {
            val camIDList = ArrayList<Int>()
            // Finds the DS header through SortInfo equality with a new header built for siteId.
            // Example: [H1, 5, 7, H2, 9] with siteId 1 yields [5, 7], and a missing header yields
            // an empty list.
            val index =
                prefOrderedList.indexOf(CameraSharedPreference.getInstance().SortInfo(true, siteId))
            if (index >= 0) {
                for (i in index + 1 until prefOrderedList.size) {
                    val sortInfo = prefOrderedList[i]
                    // The next header starts another DS, so the collection stops there.
                    if (sortInfo.isHeader) {
                        break
                    }
                    camIDList.add(sortInfo.getID())
                }
            }
            return camIDList
        }
    }
}
