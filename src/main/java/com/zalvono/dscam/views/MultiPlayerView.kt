/*
 * Places one player grid, filled through a PlayerGridAdapter, across the whole frame and routes
 * per-player updates to the matching grid cell. timelinePlayerManager must be assigned before the
 * first init call, because init reads its playerAmount. Every setter posts its work to the view's
 * message queue and finds the cell by adapter position, so an update aimed at a cell that is not
 * laid out does nothing.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalvono.bee.cam.domain.camera.CameraStatus
import com.zalvono.bee.cam.domain.extension.isNormal
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.PlayerGridAdapter
import com.zalvono.dscam.fragments.PlayerBundle
import com.zalvono.dscam.timeline.TimelinePlayerManager

class MultiPlayerView @JvmOverloads constructor(
    context: Context, set: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr) {

    var gridView: PlayerGridView? = null
    private var gridAdapter: PlayerGridAdapter? = null
    lateinit var playerBundles: HashMap<Int, PlayerBundle>
    lateinit var timelinePlayerManager: TimelinePlayerManager

    fun init(
        players: HashMap<Int, PlayerBundle>,
        playerControlPanel: PlayerControlPanel
    ) {
        playerBundles = players
        // The grid and adapter are built only on the first call, with that call's players and
        // panel; later calls only reassign playerBundles and schedule a full refresh.
        if (gridView == null) {
            gridView = PlayerGridView(context, timelinePlayerManager.playerAmount).apply {
                gridAdapter = PlayerGridAdapter(
                    this,
                    timelinePlayerManager,
                    playerControlPanel,
                    players
                )
                adapter = gridAdapter
                setBackgroundColor(resources.getColor(R.color.black))
                this@MultiPlayerView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        updateDataSetChanged()
    }

    fun setPlayerVisibility(index: Int, isVisible: Boolean) {
        // Posting runs the change on the UI thread after already queued work, so callers may
        // invoke this from any thread.
        post {
            val view = getViewByIndex(index)
            view?.setPlayerVisibility(isVisible)
        }
    }

    fun setPlayerMask(index: Int, snapshot: Bitmap?) {
        post {
            val view = getViewByIndex(index)
            view?.setPlayerMask(snapshot)
        }
    }

    fun setLoading(index: Int, isLoading: Boolean) {
        post {
            val view = getViewByIndex(index)
            view?.setLoading(isLoading)
        }
    }

    fun setIsNotLiveView(index: Int) {
        post {
            val view = getViewByIndex(index)
            view?.setIsNotLiveView()
        }
    }

    fun setPlayerStatus(index: Int, status: CameraStatus) {
        post {
            val view = getViewByIndex(index)
            // An abnormal status drops the snapshot mask before the status is shown on the cell.
            if (!status.isNormal()) {
                view?.setPlayerMask(null)
            }
            view?.setCameraStatus(status)
        }
    }

    fun setInfoBarVisibility(isVisible: Boolean) {
        post {
            playerBundles.forEach {
                val view = getViewByIndex(it.key)
                view?.setInfoBarVisibility(isVisible)
            }
        }
    }

    /**
     * This check is not posted, so updates still waiting in the queue are not yet reflected; each
     * playerBundles key is used as a grid position.
     */
    fun isAnyViewLoading(): Boolean {
        if (playerBundles.isEmpty()) {
            return false
        }
        playerBundles.forEach {
            val view = getViewByIndex(it.key)
            if (view?.isShowingLoadingIcon() == true) {
                return true // show loading
            }
        }
        return false
    }

    private fun getViewByIndex(index: Int): MultiViewPlayerView? {
        // findViewByPosition gives null for positions without a laid-out view, which makes callers
        // skip that cell.
        return gridView?.layoutManager?.findViewByPosition(index) as? MultiViewPlayerView
    }

    /**
     * Pass playerIndex to let the changes only trigger on specific index.
     */
    private fun updateDataSetChanged(playerIndex: Int = -1) {
        // -1 refreshes every item; for example, 2 rebinds only the cell at position 2.
        if (playerIndex != -1) {
            post { gridAdapter?.notifyItemChanged(playerIndex) }
            return
        }
        post { gridAdapter?.notifyDataSetChanged() }
    }
}
