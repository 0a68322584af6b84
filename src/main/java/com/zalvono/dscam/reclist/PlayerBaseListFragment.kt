/*
 * Base class for list fragments that sit under a NewFloatingPlayer, built through newInstance,
 * which picks the concrete subclass and hands it the player. The player info, control panel and
 * SynoPlayer accessors all read through floatingPlayer, so they stay null until it is assigned. On
 * resume the empty view is padded below the player info, and the current selection is scrolled
 * into view. Changing the selection, including clearing it in reset, slides the player info back
 * to its resting position.
 */
package com.zalvono.dscam.reclist

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.zalvono.dscam.adapters.swipeable.FloatingPlayerListAdapter
import com.zalvono.dscam.fragments.BaseListFragment
import com.zalvono.dscam.views.NewFloatingPlayer
import com.zalvono.dscam.views.PlayerControlPanel
import com.zalvono.svs.synoplayer.SynoPlayer
import com.zalvono.svslib.core.model.Swipeable

abstract class PlayerBaseListFragment<Model : Swipeable, Adapter : FloatingPlayerListAdapter<Model, *>, ListView : ListViewWithEmptyStyle<Adapter>> : BaseListFragment<Model, Adapter, ListView>() {
    /**
     * Each value maps to exactly one concrete subclass in newInstance.
     */
    enum class FragmentType {
        CAMERA,
        RECORDING,
        NOTIFICATION,
    }

    /**
     * Each accessor looks up floatingPlayer again on every read, so it reflects the player's
     * current views rather than a cached copy.
     */
    protected val playerInfo: LinearLayout?
        get() = floatingPlayer?.playerInfo

    protected val playerControlPanel: PlayerControlPanel?
        get() = floatingPlayer?.playerControlPanel

    protected val synoPlayer: SynoPlayer?
        get() = floatingPlayer?.timelinePlayerManager?.synoPlayer

    override var selectedModel: Model?
        get() = super.selectedModel
        set(value) {
            // The player info is re-shown on every assignment, including null.
            super.selectedModel = value
            showPlayerInfo()
        }

    abstract var type: FragmentType

    companion object {
        /**
         * The player is set after construction, so a fragment built any other way has a null
         * player, and every player-based step below skips its work.
         */
        fun newInstance(type: FragmentType, floatingPlayer: NewFloatingPlayer): PlayerBaseListFragment<*, *, *> {
            val f: PlayerBaseListFragment<*, *, *> = when (type) {
                FragmentType.CAMERA -> PlayerRecListFragment()
                FragmentType.RECORDING -> PlayerRecPageListFragment()
                FragmentType.NOTIFICATION -> PlayerNotificationListFragment()
            }

            f.floatingPlayer = floatingPlayer
            return f
        }
    }

    protected open var floatingPlayer: NewFloatingPlayer? = null

    // Pads the empty view by the player info height once it has been laid out.
    open fun bindPlayerInfoViewTreeObserver() {
        val playerInfo = playerInfo ?: return
        val playerInfoVto = playerInfo.viewTreeObserver ?: return
        playerInfoVto.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener stays registered until a layout pass finds the list view
                    // present, so the padding is applied on the first layout after the list
                    // exists.
                    if (listViewWithEmptyStyle != null) {
                        listViewWithEmptyStyle!!.emptyStyleView.setPadding(0, playerInfo.height, 0, 0)

                        // Calling removeOnGlobalLayoutListener on an observer that is no longer
                        // alive throws IllegalStateException, hence the check.
                        if (playerInfoVto.isAlive) {
                            playerInfoVto.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // The padding listener is bound before the scroll is posted.
        bindPlayerInfoViewTreeObserver()
        scrollToSelectedItem()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The guard keeps a configuration change that arrives before the adapter exists from
        // touching it.
        if (isAdapterInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    // Keeps the selected item visible below the player info overlay.
    override fun scrollToSelectedItem() {
        val selectedModel = selectedModel ?: return
        val index = adapter.listModel.indexOf(selectedModel)
        if (index == -1) return
        val playerInfo = playerInfo ?: return
        // Posting defers the scroll until the player info has a measured height. With a height of
        // 120 px, an item at y=40, or one not laid out, is scrolled to an offset of 120 so it sits
        // just below the overlay. In a 1000 px list, an item at y=900 exceeds 880 and is scrolled
        // into view.
        playerInfo.post {
            val playerInfoHeight = playerInfo.height
            val view = listViewLayoutManager?.findViewByPosition(index)
            if (view == null || view.y < playerInfoHeight) {
                listViewLayoutManager?.scrollToPositionWithOffset(index, playerInfoHeight)
            } else if (listViewWithEmptyStyle != null && view.y > listViewWithEmptyStyle!!.height - playerInfoHeight) {
                listViewLayoutManager?.scrollToPosition(index)
            }
        }
    }

    override fun resetSelection() {
        super.resetSelection()

        // Returns the list to the top and re-shows the player info after the base selection reset.
        listViewLayoutManager?.scrollToPosition(0)
        showPlayerInfo()
    }

    override fun initialListView() {
        prepareHeader()
    }

    /**
     * Returns null when there is no control panel. The base passes false to showHeader, while the
     * notification subclass passes true.
     */
    open fun prepareHeader(): Unit? = playerControlPanel?.showHeader(false)

    fun showPlayerInfo() {
        val playerInfo = playerInfo ?: return
        playerInfo.post {
            // Animates from the current offset back to 0 over 300 ms. An offset already at 0
            // yields an animation with no visible change.
            ValueAnimator.ofFloat(playerInfo.translationY, 0.0f).setDuration(300).apply {
                addUpdateListener {
                    playerInfo.translationY = (it.animatedValue as Float)
                }
                start()
            }
        }
    }

    open fun reset() {
        // Clearing the selection first goes through the setter, so the player info is re-shown
        // before the list is emptied.
        selectedModel = null
        adapter.listModel.clear()
        adapter.notifyDataSetChanged()
    }
}
