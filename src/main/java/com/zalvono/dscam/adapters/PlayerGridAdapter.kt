/*
 * Shows several players in a grid, one cell per PlayerBundle keyed by its position in
 * playerBundles. The grid's row and column counts come from the PlayerFragment layout entry for
 * the number of bundles, and they are swapped in portrait fullscreen. On each bind, the cell
 * attaches its bundle's player, resizes itself to one grid slot of the PlayerGridView, and shows
 * the camera name from timelinePlayerManager.
 */
package com.zalvono.dscam.adapters

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PlayerBundle
import com.zalvono.dscam.fragments.PlayerFragment
import com.zalvono.dscam.timeline.TimelinePlayerManager
import com.zalvono.dscam.views.MultiViewPlayerView
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.dscam.views.PlayerGridView
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.ui.utils.inflater
import java.util.HashMap

class PlayerGridAdapter(
    val view: PlayerGridView,
    val timelinePlayerManager: TimelinePlayerManager,
    val playerControlPanel: PlayerControlPanel,
    val playerBundles: HashMap<Int, PlayerBundle>
) :
    RecyclerView.Adapter<PlayerGridAdapter.PlayerGridViewHolder>() {

    init {
        // Ids come from each bundle's hashCode.
        setHasStableIds(true)
    }

    inner class PlayerGridViewHolder(itemView: MultiViewPlayerView) :
        RecyclerView.ViewHolder(itemView) {

        fun setPlayer(position: Int) {
            (itemView as MultiViewPlayerView)?.apply {
                // A position with no bundle gets no player.
                playerBundles[position]?.run {
                    if (!isPlayerAdded(synoPlayer)) {
                        removePlayer(synoPlayer)
                    }
                    synoPlayer.findViewById<ConstraintLayout>(R.id.auto_resize_wrapper)?.setBackgroundColor(view.context.getColor(R.color.AC302))
                    setPlayer(synoPlayer, this.listener, blClearStatus)
                }
            }
        }

        fun updateView(position: Int) {
            updatePlayerSize()
            updateCamName(position)
        }

        private fun updateCamName(position: Int) {
            (itemView as MultiViewPlayerView)?.run {
                setCamNameByCamModel(timelinePlayerManager.getCamModel(position))
            }
        }

        private fun updatePlayerSize() {
            // Integer division drops the remainder; for example, a width of 1000 with 3 columns
            // gives cells 333 wide.
            itemView.layoutParams =
                RecyclerView.LayoutParams(view.width / getColCount(), view.height / getRowCount())
        }
    }

    private fun isFullscreen() = view.isFullscreen == true
    private fun getItemAmount() = playerBundles.size
    private fun isPortrait(): Boolean = SVSUtils.isPortrait()
    /**
     * !! throws if layoutMap has no entry for the current bundle count.
     */
    private fun getLayoutText(): String = PlayerFragment.layoutMap[getItemAmount()]!!
    private fun getFrontNumber(): Int = PlayerFragment.parseFrontNum(getLayoutText())
    private fun getBackNumber(): Int = PlayerFragment.parseBackNum(getLayoutText())
    private fun getRowCount(): Int {
        // If the front number is 2 and the back number is 3, there are 2 rows and 3 columns
        // normally, and 3 rows and 2 columns in portrait fullscreen.
        return if (isPortrait() && isFullscreen()) getBackNumber() else getFrontNumber()
    }
    private fun getColCount(): Int {
        return if (isPortrait() && isFullscreen()) getFrontNumber() else getBackNumber()
    }

    override fun getItemCount(): Int = getItemAmount()

    override fun getItemId(position: Int): Long {
        // Falls back to 0 when no bundle exists at the position.
        return playerBundles[position]?.hashCode()?.toLong() ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerGridViewHolder {
        // The cell is inflated without a parent, so its layout params are set later by
        // updatePlayerSize.
        val view = parent.inflater.inflate(R.layout.item_multiview, null) as MultiViewPlayerView
        // Every cell gets the same control panel instance.
        view.setPlayerControlPanel(playerControlPanel)
        return PlayerGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlayerGridViewHolder, position: Int) {
        // The player is attached first, then the cell is sized and named.
        holder.setPlayer(position)
        holder.updateView(position)
    }
}
