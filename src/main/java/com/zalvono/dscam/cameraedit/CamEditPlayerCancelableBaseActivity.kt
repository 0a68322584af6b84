package com.zalvono.dscam.cameraedit

import android.os.Bundle
import com.zalvono.bee.cam.ui.settings.helper.BeeCamSynoPlayerLayoutHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.databinding.ActivityCameraEditBinding

/**
 * A base class of Cancelable Player related camera edit activities
 */
abstract class CamEditPlayerCancelableBaseActivity :
    SVSCamCancelableBaseActivity(),
    CamEditPlayerLayoutHelperInterface {
    /**
     * Loading state comes from the same view model the player uses.
     */
    override val loadingProvider: CamViewModel
        get() = camViewModel
    /**
     * The finish button is labelled as save.
     */
    override val finishStringId: Int = R.string.str_save

    /**
     * Camera ViewModel
     */
    override val camViewModel: CamViewModel
        get() = viewModel

    /**
     * View binding. To help with fetching views.
     */
    override val binding: ActivityCameraEditBinding by lazy { ActivityCameraEditBinding.inflate(layoutInflater) }

    override val playerPlayerStatusListener by lazy { createPlayerEventListener() }

    /**
     * True if player should keep playing, keep track of the state of player
     */
    override var shouldPlayerPlaying: Boolean = false

    // by default block loading progress when as loading state changed, set to false to disable this behavior
    override val isLoadingBlocking: Boolean = true

    /**
     * Subclasses may override this to turn off the rounded player background. It is read once, in
     * onCreate.
     */
    protected open val withRoundedPlayerBackground: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both supertypes declare onCreate, so each is called by name. The cancelable activity's
        // runs first, then the helper's. The player frame is styled last.
        super<SVSCamCancelableBaseActivity>.onCreate(savedInstanceState)
        super<CamEditPlayerLayoutHelperInterface>.onCreate(savedInstanceState)
        applyRoundedPlayerFrame()
    }

    private fun applyRoundedPlayerFrame(){
        BeeCamSynoPlayerLayoutHelper.setupSynoPlayerLayout(
            binding.cameraPlayer,
            layoutInflater,
            withRoundedPlayerBackground = withRoundedPlayerBackground
        )
    }
}
