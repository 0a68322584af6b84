/*
 * Styles a player view's inner wrapper and can add an overlay on top of it. The wrapper always
 * gets a fixed background color. When the flag is set, a mask view is inflated, added to the
 * wrapper and pinned to all four of its edges.
 */
package com.zalvono.bee.cam.ui.settings.helper

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zalvono.bee.cam.R
import com.zalvono.dscam.databinding.BcWidgetCamplayerTopMaskBinding
import com.zalvono.svs.synoplayer.SynoPlayer

object BeeCamSynoPlayerLayoutHelper {

    fun setupSynoPlayerLayout(
        synoPlayer: SynoPlayer,
        layoutInflater: LayoutInflater,
        withRoundedPlayerBackground: Boolean,
    ) {
        // If the player has no such wrapper, the call returns and changes nothing: no color and no
        // mask.
        val contentLayout = synoPlayer.findViewById<ConstraintLayout>(R.id.auto_resize_wrapper)
            ?: return
        contentLayout.setBackgroundColor(synoPlayer.context.getColor(R.color.AC302))
        if (withRoundedPlayerBackground) {
            // Each call with the flag set adds one more mask view, and nothing removes an earlier
            // one.
            applyRoundedPlayerMask(
                parent = contentLayout,
                layoutInflater = layoutInflater
            )
        }
    }

    private fun applyRoundedPlayerMask(
        parent: ConstraintLayout,
        layoutInflater: LayoutInflater,
    ) {
        val maskRoot = BcWidgetCamplayerTopMaskBinding.inflate(layoutInflater).root
        // The mask is added before cloning so that the cloned constraint set includes it.
        parent.addView(maskRoot)
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        constraintSet.connect(maskRoot.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(maskRoot.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(maskRoot.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(maskRoot.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // Applying the set writes the four edge connections onto the mask inside the wrapper.
        constraintSet.applyTo(parent)
    }
}
