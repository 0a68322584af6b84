package com.zalvono.dscam.cameraedit

import android.os.Bundle
import com.zalvono.bee.cam.ui.settings.helper.BeeCamSynoPlayerLayoutHelper
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.databinding.ActivityCameraEditBinding

/**
 * A base class of Player related camera edit activities
 *
 * @property binding - The automatically generated view binding used to interact with its corresponding layout views
 */
@SuppressWarnings("MemberVisibilityCanBePrivate")
abstract class CamEditPlayerBaseActivity :
    SVSCamBaseActivity(),
    CamEditPlayerLayoutHelperInterface {

    /**
     * Camera ViewModel
     */
    override val camViewModel: CamViewModel
        get() = viewModel

    /**
     * View binding. To help with fetching views.
     */
    override val binding: ActivityCameraEditBinding by lazy { ActivityCameraEditBinding.inflate(layoutInflater) }

    /**
     * PlayerEvent Listener
     */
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
        // Both supertypes declare onCreate, so each is called by name. The activity's runs first,
        // then the helper's. The player frame is styled last.
        super<SVSCamBaseActivity>.onCreate(savedInstanceState)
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
