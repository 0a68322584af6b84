/*
 * Keeps one floating video player on screen at a time and routes every playback request to it.
 * Each play call goes through showFloatingPlayer. That method reuses and maximizes the open
 * player, or adds a new fragment under a fixed tag. The shared fragment reference is set when the
 * fragment is created and cleared by the player's close listener, so floatingPlayer and
 * isPlayerOpened follow the player's life. Recording and notification playback first pass through
 * RecEncryptManager.verifyEncryption.
 */
package com.zalvono.dscam.models

import android.content.Context
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.NewFloatingPlayerFragment
import com.zalvono.dscam.utils.RecEncryptManager
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.util.SVSUtils
import java.util.ArrayList
import java.util.Date

object FloatingPlayerManager {

    private var fragment: NewFloatingPlayerFragment? = null

    @JvmStatic
    val floatingPlayer: NewFloatingPlayer?
        get() = fragment?.floatingPlayer

    val synoPlayer: SynoPlayer?
        get() = floatingPlayer?.timelinePlayerManager?.getPlayer()

    @JvmOverloads
    fun play(
        camModel: CamModel,
        focusDate: Date? = null,
        synoPlayer: SynoPlayer? = null,
        fromMultiView: Boolean = false,
        isFullScreenMode: Boolean = true
    ): NewFloatingPlayer? = showFloatingPlayer(
        synoPlayer = synoPlayer,
        fromMultiView = fromMultiView,
        isFullScreenMode = isFullScreenMode
    )?.apply {
        // The third argument is true only for a SynoCam camera opened from multi-view.
        play(camModel, focusDate, camModel.isSynoCam && fromMultiView)
    }

    fun <Model: Swipeable> play(context: Context, recModel: RecModel, dataList: ArrayList<Model>? = null) {
        // Playback is started inside the callback given to verifyEncryption, so the player is only
        // shown if that check invokes it.
        RecEncryptManager.verifyEncryption(context, {
            showFloatingPlayer()?.run {
                play(recModel, dataList)
            }
        })
    }

    fun play(context: Context, notificationModel: NotificationModel, dataList: ArrayList<out Swipeable>? = null) {
        RecEncryptManager.verifyEncryption(context, {
            showFloatingPlayer()?.run {
                play(notificationModel, dataList)
            }
        })
    }

    fun close() = floatingPlayer?.close()

    /**
     * Returns true when the back press was handled. A maximized fullscreen player in portrait only
     * leaves fullscreen and stays open. In landscape, or when not fullscreen, it closes. A player
     * that is not maximized and was not opened from multi-view or a notification returns false, so
     * the press is passed on.
     */
    fun handleBackPress(): Boolean =
        floatingPlayer?.run {
            when {
                isOpenFromMultiView -> close()
                isNotificationMode -> close()
                isMaximize -> {
                    if (isFullscreen) {
                        if (SVSUtils.isPortrait()) {
                            toggleFullscreenMode()
                        } else {
                            closeFloatingPlayer()
                        }
                    } else {
                        closeFloatingPlayer()
                    }
                }
                else -> return false
            }
            true
    } ?: false

    @JvmStatic
    fun isPlayerOpened() = floatingPlayer != null

    private fun closeFloatingPlayer() {
        close()
    }

    private fun showFloatingPlayer(
        synoPlayer: SynoPlayer? = null,
        fromMultiView: Boolean = false,
        isFullScreenMode: Boolean = true
    ): NewFloatingPlayer? {
        // Returns null without an activity or fragment manager, so the callers' apply and run
        // blocks are skipped.
        val mainActivity = SynoUtils.getMainActivity() ?: return null
        val fragmentManager = mainActivity.supportFragmentManager
            ?: return null
        val floatingPlayer = floatingPlayer
        // An open player is only maximized and returned, so the synoPlayer, fromMultiView and
        // isFullScreenMode arguments are ignored in that case.
        if (floatingPlayer != null) {
            floatingPlayer.maximize()
            return floatingPlayer
        }

        // The reference is stored before the transactions so the floatingPlayer getter resolves to
        // the new fragment.
        val newFragment = NewFloatingPlayerFragment(synoPlayer, fromMultiView, isFullScreenMode).also { fragment = it }
        // remove a stale fragment left with the same tag before adding the new one
        fragmentManager.findFragmentByTag(NewFloatingPlayer.FragmentTag)
            ?.also {
                fragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        fragmentManager.beginTransaction()
            .add(R.id.secondary_container, newFragment, NewFloatingPlayer.FragmentTag)
            .addToBackStack(NewFloatingPlayer.FragmentTag)
            .commitAllowingStateLoss()
        // Runs the commits now, so the add has been applied before the new fragment's player is
        // used below.
        fragmentManager.executePendingTransactions()

        // Clearing the reference on close makes isPlayerOpened false and makes the next show build
        // a new fragment.
        newFragment.floatingPlayer.addOnCloseListener { _, _, _ ->
            fragment = null
        }

        return newFragment.floatingPlayer
    }

    fun preparePIPMode() {
        val floatingPlayer = floatingPlayer ?: return

        // The control panel is hidden unless the player is fullscreen and not from multi-view. The
        // OSD is always dismissed.
        if (!floatingPlayer.isFullscreen || floatingPlayer.isOpenFromMultiView) {
            floatingPlayer.playerControlPanel.show(false, false)
        }
        floatingPlayer.osd.dismiss()
    }
}
