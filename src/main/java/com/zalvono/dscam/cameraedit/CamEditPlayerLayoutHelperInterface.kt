/*
 * Default layout wiring for camera-edit screens that share ActivityCameraEditBinding: the player
 * comes from the binding's cameraPlayer, and onCreate runs the parent helper's onCreate first,
 * then shows or hides the information text and edit button according to the overridable hooks. The
 * hooks use -1 to mean "no string resource", which hides the description and leaves the button's
 * layout text unchanged.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.zalvono.dscam.databinding.ActivityCameraEditBinding
import com.zalvono.svs.synoplayer.SynoPlayer

interface CamEditPlayerLayoutHelperInterface : CamPlayerHelperInterface {
    val binding: ActivityCameraEditBinding

    @StringRes
    fun getDescResId(): Int {
        return -1
    }

    @StringRes
    fun getEditButtonTextId(): Int {
        return -1
    }

    fun getShowEditButton(): Boolean {
        return false
    }

    fun onEditButtonClick(view: View) {
    }

    override val player: SynoPlayer
        get() = binding.cameraPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super<CamPlayerHelperInterface>.onCreate(savedInstanceState)

        binding.information.apply {
            getDescResId().also {
                if (it != -1) {
                    visibility = View.VISIBLE
                    setText(it)
                } else {
                    visibility = View.GONE
                }
            }
        }

        binding.editButton.apply {
            visibility = if (getShowEditButton()) View.VISIBLE else View.GONE
            // getEditButtonTextId is called again for setText, so an override should return the
            // same value on both calls.
            if(getEditButtonTextId() != -1) {
                setText(getEditButtonTextId())
            }
        }
    }
}
