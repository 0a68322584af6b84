/*
 * Scales and shifts RecyclerView children during a horizontal scroll, so the item nearest the
 * center grows toward SNAP_VIEW_SCALE and its neighbors slide aside to make room. While scrolling,
 * onScrolled gives each visible child a proximity from 0 to 1 and stores it in viewProximities by
 * adapter position. It then picks the closest child, and updateTranslation pairs it with the
 * strongest neighbor across the center. applyCumulativeTranslation spreads their extra width
 * outward through the other children. When scrolling goes idle, forceSnap gives the SnapHelper's
 * view full scale and every other child scale 1, and translations always read proximities written
 * just before.
 */
package com.zalvono.dscam.snapshot

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * viewSize is the unscaled item width in pixels; with itemSpace it sets how far from center a
 * child must be to lose all extra scale.
 */
class ScaleSnapViewScrollListener(
    private val viewSize: Int,
    private val itemSpace: Int,
    private val snapHelper: SnapHelper
) : RecyclerView.OnScrollListener() {
    /**
     * Keyed by adapter position rather than child index, because child indexes change as views are
     * attached and detached.
     */
    private val viewProximities = mutableMapOf<Int, Float>()
    /**
     * Example: viewSize 200 and itemSpace 20 give 220, so a child whose center is 110px from the
     * parent center gets proximity 0.5.
     */
    private val basisDistance: Float
        get() = (viewSize + itemSpace).toFloat()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            forceSnap(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Scroll callbacks that arrive while idle are ignored, so they cannot overwrite the values
        // forceSnap just applied.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val parentCenter = recyclerView.width / 2f

        // A zero or negative basis would make the proximity division meaningless, so nothing is
        // changed.
        if (basisDistance <= 0f) {
            return
        }

        val primaryViewIndex = updateProximityAndScale(layoutManager, parentCenter)
        if (primaryViewIndex != -1) {
            updateTranslation(layoutManager, parentCenter, primaryViewIndex)
        }
    }

    /**
     * Also callable from outside; it does nothing if there is no LinearLayoutManager or the
     * SnapHelper finds no snap view.
     */
    fun forceSnap(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        var focusPos = -1
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val snapViewPosition = layoutManager.getPosition(snapView)

        // Rebuilt from scratch, so positions no longer attached leave no stale proximity behind.
        viewProximities.clear()
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val position = layoutManager.getPosition(child)

            if (position == snapViewPosition) {
                focusPos = i
                child.scaleX = SNAP_VIEW_SCALE
                child.scaleY = SNAP_VIEW_SCALE
                viewProximities[position] = 1f
            } else {
                child.scaleX = 1f
                child.scaleY = 1f
                viewProximities[position] = 0f
            }
        }

        // Passing the focus index twice leaves the snap view untranslated and pushes its neighbors
        // out by half its extra width.
        if (focusPos != -1) {
            applyCumulativeTranslation(layoutManager, focusPos, focusPos)
        }
    }

    /**
     * Returns the child index, not the adapter position, of the highest proximity, or -1 when
     * there are no children; on ties the earlier child wins because the comparison is strict.
     */
    private fun updateProximityAndScale(layoutManager: LinearLayoutManager, parentCenter: Float): Int {
        // 清理指定數據
        val visiblePositions = (0 until layoutManager.childCount).map { layoutManager.getChildAt(it)!!.let { view -> layoutManager.getPosition(view) } }.toSet()
        // Entries for positions that scrolled out are dropped so later lookups only see attached
        // views.
        viewProximities.keys.retainAll(visiblePositions)
        var primaryViewIndex = -1
        var maxProximity = -1f

        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val viewPosition = layoutManager.getPosition(child)
            val viewCenter = (child.left + child.right) / 2f
            val distanceToCenter = abs(parentCenter - viewCenter)
            val proximity = (1f - (distanceToCenter / basisDistance)).coerceIn(0f, 1f)
            // Example: proximity 0.5 gives 1 + 0.2 × 0.5 = 1.1, and a child at the exact center
            // reaches 1.2.
            val scale = 1f + (SNAP_VIEW_SCALE - 1f) * proximity

            child.scaleX = scale
            child.scaleY = scale

            viewProximities[viewPosition] = proximity

            if (proximity > maxProximity) {
                maxProximity = proximity
                primaryViewIndex = i
            }
        }

        return primaryViewIndex
    }

    private fun updateTranslation(layoutManager: LinearLayoutManager, parentCenter: Float, primaryViewIndex: Int) {
        val primaryView = layoutManager.getChildAt(primaryViewIndex) ?: return
        val primaryViewCenter = (primaryView.left + primaryView.right) / 2f
        // When the primary view sits left of center, the neighbor that counts is the one at or
        // right of center, and the reverse when it sits right of center.
        val isAnchorOnRightSide = primaryViewCenter < parentCenter

        var adjacentViewIndex = -1
        var maxAdjacentProximity = -1f

        for (i in 0 until layoutManager.childCount) {
            if (i == primaryViewIndex) {
                continue
            }
            val child = layoutManager.getChildAt(i)!!
            val viewCenter = (child.left + child.right) / 2f
            val isChildOnTargetSide = (isAnchorOnRightSide && viewCenter >= parentCenter) || (!isAnchorOnRightSide && viewCenter < parentCenter)

            if (isChildOnTargetSide) {
                val proximity = viewProximities[layoutManager.getPosition(child)] ?: 0f
                if (proximity > maxAdjacentProximity) {
                    maxAdjacentProximity = proximity
                    adjacentViewIndex = i
                }
            }
        }

        // With no child on that side, for example at the end of the list, the primary view is
        // handled alone with translation 0.
        if (adjacentViewIndex == -1) {
            applyCumulativeTranslation(layoutManager, primaryViewIndex, primaryViewIndex)
            return
        }

        applyCumulativeTranslation(layoutManager, primaryViewIndex, adjacentViewIndex)
    }


    // Function to apply translation to all visible views based on their target index
    private fun applyCumulativeTranslation(layoutManager: LinearLayoutManager, indexA: Int, indexB: Int) {
        // indexA and indexB are child indexes; the pair shares their combined extra width, and
        // every other child is shifted cumulatively outward from the pair.
        val primaryView = layoutManager.getChildAt(indexA) ?: return
        val primaryViewPosition = layoutManager.getPosition(primaryView)
        val primaryProximity = viewProximities[primaryViewPosition] ?: 0f

        val adjacentView = layoutManager.getChildAt(indexB) ?: return
        val adjacentViewPosition = layoutManager.getPosition(adjacentView)
        val adjacentProximity = viewProximities[adjacentViewPosition].takeIf { indexA != indexB } ?: 0f // Set trans = 0 when targetIndex == primaryViewIndex

        val viewScalesToRight = 1f + (SNAP_VIEW_SCALE - 1f) * primaryProximity
        val viewScalesToLeft = 1f + (SNAP_VIEW_SCALE - 1f) * adjacentProximity
        // Argument order does not matter here, because getExtraPush adds both halves.
        val totalPush = getExtraPush(viewScalesToRight, viewScalesToLeft)

        // Orders the pair by child index so that v1 is always the left view and v2 the right one.
        val (smallerIndex, v1, p1, biggerIndex, v2, p2) = when {
            indexA < indexB -> Tuple6(indexA, primaryView, primaryProximity, indexB, adjacentView, adjacentProximity)
            indexA > indexB -> Tuple6(indexB, adjacentView, adjacentProximity, indexA, primaryView, primaryProximity)
            else -> Tuple6(indexA, primaryView, primaryProximity, indexA, primaryView, primaryProximity) // Should be the same view
        }

        if (smallerIndex == biggerIndex) { // When indexA == indexB == primaryViewIndex
            v1.translationX = 0f                                                    // assign 0 to it,
        } else {
            // Example: viewSize 200 and proximities 0.5 and 0.5 give scales 1.1 and 1.1, so
            // totalPush is 20 and the ratio is 0.5; v1 moves -10 and v2 moves +10, and the floor
            // avoids division by zero when both proximities are 0.
            val ratio = p2 / (p1 + p2).coerceAtLeast(1e-5f)                         // otherwise the ratio should be calculated based on their proximity
            v1.translationX = -(totalPush * ratio)
            v2.translationX = totalPush * (1f - ratio)
        }

        // Assign cumulative translations to views on the right (higher indices)
        // Each view is against its left neighbor by half the neighbor's extra width.
        var currentTranslation = v2.translationX
        var prevScale = 1f + (SNAP_VIEW_SCALE - 1f) * p2
        for (i in biggerIndex + 1 until layoutManager.childCount) {
            val aView = layoutManager.getChildAt(i) ?: continue
            val viewProximity = viewProximities[layoutManager.getPosition(aView)] ?: 0f
            val rightScale = 1f + (SNAP_VIEW_SCALE - 1f) * viewProximity
            // Example: viewSize 200, a left scale of 1.2 and a right scale of 1.0 give a push of
            // 20 + 0 = 20px.
            val pairPush = getExtraPush(prevScale, rightScale)
            currentTranslation += pairPush
            aView.translationX = currentTranslation
            prevScale = rightScale
        }

        // Assign cumulative translations to views on the left (lower indices)
        // Each view is against its right neighbor by half the neighbor's extra width.
        currentTranslation = v1.translationX
        prevScale = 1f + (SNAP_VIEW_SCALE - 1f) * p1
        // Mirror of the right-side loop, moving from the pair toward index 0 and subtracting each
        // push.
        for (i in (smallerIndex - 1) downTo 0) {
            val aView = layoutManager.getChildAt(i) ?: continue
            val viewProximity = viewProximities[layoutManager.getPosition(aView)] ?: 0f
            val leftScale = 1f + (SNAP_VIEW_SCALE - 1f) * viewProximity
            val pairPush = getExtraPush(leftScale, prevScale)
            currentTranslation -= pairPush
            aView.translationX = currentTranslation
            prevScale = leftScale
        }
    }

    /**
     * Each term is half of one view's extra width; the sum is symmetric, so swapped argument names
     * at call sites do not change the result.
     */
    private fun getExtraPush(viewScalesToLeft: Float, viewScalesToRight: Float): Float = // Get w2 and w1 in width (actual px unit)
        viewSize * (viewScalesToLeft - 1f) / 2f + viewSize * (viewScalesToRight - 1f) / 2f

    companion object {
        /**
         * The centered item is drawn 20% larger than its resting size.
         */
        const val SNAP_VIEW_SCALE = 1.2f
    }
}

/**
 * Lets the when expression in applyCumulativeTranslation return six values at once; being a data
 * class, it provides the componentN functions that destructuring needs.
 */
private data class Tuple6<A, B, C, D, E, F>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E, val sixth: F)
