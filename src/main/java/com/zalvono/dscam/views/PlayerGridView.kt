package com.zalvono.dscam.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zalvono.dscam.fragments.PlayerFragment

class PlayerGridView @JvmOverloads constructor(
    context: Context, private var playerAmount: Int = 6, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var normalHeight = 0

    init {
        // During init there is no parent yet, so isFullscreen is null and spans uses the front
        // number.
        layoutManager =
            StaggeredGridLayoutManager(spans, StaggeredGridLayoutManager.HORIZONTAL)
        setHasFixedSize(true)
        // Only the first layout pass, while normalHeight is still 0, records the height and
        // recomputes spans; later passes change nothing.
        viewTreeObserver.addOnGlobalLayoutListener {
            if (normalHeight == 0) {
                normalHeight = height
                updateGridLayout()
            }
        }
    }

    /**
     * Null when the grandparent is not a PlayerView, so callers compare against true or false
     * explicitly.
     */
    val isFullscreen
        get() = (parent?.parent as? PlayerView)?.isFullscreen

    /**
     * check the activity operation environment is portrait or not
     *
     * @return a flag that indicate the screen is portrait or not
     */
    private val isPortrait: Boolean
        get() = (Configuration.ORIENTATION_PORTRAIT == resources.configuration.orientation)

    /**
     * calculate the grid's span count
     *
     * @return span count
     */
    private val spans: Int
        get() {
            // layout string for the current player amount
            val layout = PlayerFragment.layoutMap[playerAmount]!!

            // portrait fullscreen uses the back number of the layout
            if (isPortrait && isFullscreen == true) {
                // playerAmount must be a key of layoutMap, otherwise the !! above throws.
                return PlayerFragment.parseBackNum(layout)
            }

            // otherwise use the front number of the layout
            return PlayerFragment.parseFrontNum(layout)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A null isFullscreen leaves normalHeight unchanged.
        if (isFullscreen == false) {
            normalHeight = height
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridLayout()
    }

    /**
     * update PlayerGridView's layout
     */
    fun updateGridLayout() =
        (layoutManager as? StaggeredGridLayoutManager)?.run {
            spanCount = spans
            // The items are rebound after the span count changes.
            adapter?.notifyDataSetChanged()
        }
}
