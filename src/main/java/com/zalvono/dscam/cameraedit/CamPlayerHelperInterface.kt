package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.synoplayer.SVSLiveViewConfig
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

/**
 * A helper interface to deal with the preview player.
 */
interface CamPlayerHelperInterface {

    /**
     * The SynoPlayer for preview. This is used to control the live view and listen on player
     * related status like play, stop and error.
     */
    val player: SynoPlayer

    /**
     * Camera view model of current camera. This is used to get the camera model.
     */
    val camViewModel: CamViewModel

    var shouldPlayerPlaying: Boolean

    fun startPlayer() {
        player.apply {
            isFixedAspectRatio = true

            // 1. Play player based on the camera model.
            camViewModel.camModel?.let {
                // With no camera model nothing plays, but the status listener is still attached
                // below.
                play(SVSLiveViewConfig(it))
            }

            // 2. Add player status listener to detect player playing and error status to trigger
            //    auto retry.
            removePlayerStatusListener(playerPlayerStatusListener)
            // startPlayer runs on every resume and every auto-retry, so removing first keeps the
            // listener registered only once.
            addPlayerStatusListener(playerPlayerStatusListener)
        }
    }

    fun stopPlayer() {
        // The flag is cleared before stopping so the STOP status this causes does not trigger an
        // auto-retry.
        shouldPlayerPlaying = false
        player.stop()
    }

    fun onCreate(savedInstanceState: Bundle?) {
        // The player follows the activity lifecycle, so only SVSBaseActivity is supported
        if (this !is SVSBaseActivity) {
            throw RuntimeException("Player layout only support ${SVSCamBaseActivity::class.qualifiedName}")
        }

        (this as ComponentActivity).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> startPlayer()
                Lifecycle.Event.ON_PAUSE -> stopPlayer()
                else -> { /* Do nothing */ }
            }
        })
    }

    fun createPlayerEventListener(): (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit {
        return { _, status ->
            when (status) {
                SynoPlayer.PlayerStatus.PLAY -> shouldPlayerPlaying = true
                SynoPlayer.PlayerStatus.STOP, SynoPlayer.PlayerStatus.EOF, SynoPlayer.PlayerStatus.ERROR -> {
                    // Retry only if the player had reached PLAY. The flag is reset first, so
                    // repeated STOP, EOF or ERROR events restart the player only once until it
                    // plays again.
                    if (shouldPlayerPlaying) {
                        shouldPlayerPlaying = false
                        startPlayer()
                    }
                }
                else -> { /* Do nothing */
                }
            }
        }
    }

    /**
     * This should return the same instance on every access, or the remove in startPlayer will not
     * match the earlier add.
     */
    val playerPlayerStatusListener: (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit
}
