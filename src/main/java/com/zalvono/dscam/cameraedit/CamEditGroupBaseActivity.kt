/*
 * Holds the shared screen logic for editing a camera's node groups. The Add and Remove buttons
 * pass a GroupEditMode to the view model. Subclasses call the hint and limit helpers, and every
 * message goes through one showToast, so only one toast is on screen at a time. First-time hints
 * depend on two stored preference flags. The companion reads region point lists back out of a
 * Bundle by numbered keys.
 */
package com.zalvono.dscam.cameraedit

import android.graphics.PointF
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.utils.PrefUtils
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svslib.ui.bind.SVSPrefBooleanLiveData
import com.zalvono.svslib.ui.component.activity.SVSToast

abstract class CamEditGroupBaseActivity: SVSCamCancelableBaseActivity(), CamPlayerHelperInterface {

    protected abstract override val viewModel: CamEditGroupBaseViewModel

    override val camViewModel: CamEditGroupBaseViewModel
        get() = viewModel

    override val playerPlayerStatusListener: (SynoPlayer, SynoPlayer.PlayerStatus) -> Unit by lazy { createPlayerEventListener() }

    override var shouldPlayerPlaying = false

    protected var toast: SVSToast? = null

    protected override val finishStringId: Int
        get() = -1

    /**
     * These are stored flags that start false. A flag becomes true only when the user closes that
     * hint's toast, and the hint is not shown again while the stored value stays true.
     */
    private val hadShowAddHint = SVSPrefBooleanLiveData("camera_edit_add_node_hint", PrefUtils.getPreference(), false)
    private val hadShowRemoveHint = SVSPrefBooleanLiveData("camera_edit_remove_node_hint", PrefUtils.getPreference(), false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the activity base and CamPlayerHelperInterface supply onCreate, so each is called
        // explicitly. The activity's own setup runs before the player helper's.
        super<SVSCamCancelableBaseActivity>.onCreate(savedInstanceState)
        super<CamPlayerHelperInterface>.onCreate(savedInstanceState)
    }

    fun onAddClick(view: View) {
        viewModel.updateGroupEditMode(GroupEditMode.Add)
    }

    fun onRemoveClick(view: View) {
        viewModel.updateGroupEditMode(GroupEditMode.Remove)
    }

    protected fun showEditHint(mode: GroupEditMode, alignView: View? = null) {
        // Any visible toast is dismissed even when the hint was already seen, so a call here
        // always clears an older hint or limit message.
        toast?.dismiss()
        if (mode == GroupEditMode.Add) {
            if (!hadShowAddHint.getPrefValue()) {
                showToast(R.string.add_node_on_line_tip, alignView) {
                    hadShowAddHint.setPrefValue(true)
                    true
                }
            }
        } else {
            if (!hadShowRemoveHint.getPrefValue()) {
                showToast(R.string.del_node_on_line_tip, alignView) {
                    hadShowRemoveHint.setPrefValue(true)
                    true
                }
            }
        }
    }

    protected fun showAreaLimitReachToast(mode: GroupEditMode, alignView: View? = null) {
        if (mode == GroupEditMode.Add) {
            showToast(R.string.tip_reach_max_nodes, alignView)
        } else {
            showToast(R.string.tip_reach_min_nodes, alignView)
        }
    }

    /**
     * For Add this matches the area version, but blocked removal on a line shows the two-node
     * minimum message instead.
     */
    protected fun showLineLimitReachToast(mode: GroupEditMode, alignView: View? = null) {
        if (mode == GroupEditMode.Add) {
            showToast(R.string.tip_reach_max_nodes, alignView)
        } else {
            showToast(R.string.tip_reach_min_two_nodes, alignView)
        }
    }

    private fun showToast(@StringRes textResId: Int, alignView: View?, listener: (() -> Boolean)? = null) {
        toast?.dismiss()
        toast = SVSToast(this, alignView).setText(textResId).setCloseText(R.string.got_it).setOnCloseListener(listener).show()
    }

    companion object {
        const val NODE_POSITION = "node_position"
        const val SELECT_INDEX = "select_index"

        fun parseRegionPoints(bundle: Bundle): ArrayList<ArrayList<PointF>> {
            val regionPointsList = arrayListOf<ArrayList<PointF>>()
            var index = 0
            // Keys are read in order from index 0, and reading stops at the first missing key.
            // Keys 0 and 1 give two lists, but a gap at 1 means key 2 is ignored. The !! throws if
            // a present key holds no list.
            while (bundle.containsKey(getPositionKey(index))) {
                val pointsF = bundle.getParcelableArrayList<PointF>(getPositionKey(index))!!
                regionPointsList.add(pointsF)
                index++
            }
            return regionPointsList
        }

        fun getPositionKey(index: Int) = "$NODE_POSITION $index"
    }

}
