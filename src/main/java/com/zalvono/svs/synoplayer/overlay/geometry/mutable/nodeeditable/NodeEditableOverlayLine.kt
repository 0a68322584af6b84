/*
 * A polyline overlay whose nodes are added or removed by touch, depending on its edit mode. In Add
 * mode, a press on a segment inserts a new point between that segment's two ends. In Remove mode,
 * clicking a point while the line has focus removes that point. Changing the mode pushes it to
 * every point and redraws the line with the paint for that mode.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable

import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent

import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.TouchableLine
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayLine
import com.zalvono.svslib.core.util.Common

class NodeEditableOverlayLine(points: List<PointF>) : MutableOverlayLine(points), TouchableLine, NodeEditableOverlayGroup {
    companion object {
         var globalStyleConfig: StyleConfig = StyleConfig()
    }

    /**
     * The reference is read once, at construction, so reassigning globalStyleConfig affects only
     * lines created afterwards.
     */
    private val styleConfig: StyleConfig = globalStyleConfig

    override var onLimitReachListener: ((GroupEditMode) -> Unit)? = null

    override var onAddNodeListener: (() -> Unit)? = null
    override var onRemoveNodeListener: (() -> Unit)? = null

    override val nodeUpperBound: Int = 18
    override val nodeLowerBound: Int = 2

    override val children: ArrayList<NodeEditOverlayPoint> = super.children as ArrayList<NodeEditOverlayPoint>

    /**
     * Built lazily, so the context colour is read only on first use, and only when the config
     * supplies no paint.
     */
    private val addNodePaint by lazy {
        styleConfig.linePaintForAddNode ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_editable)
            strokeWidth = Common.dpToPixel(3F).toFloat()
        }
    }

    private val removeNodePaint by lazy {
        styleConfig.linePaintForRemoveNode ?: Paint().apply {
            color = context.getColor(R.color.player_overlay_default_fill)
            strokeWidth = Common.dpToPixel(1F).toFloat()
        }
    }

    override val linePaint: Paint
        get() {
            return if (mode == GroupEditMode.Add) {
                addNodePaint
            } else {
                removeNodePaint
            }
        }

    /**
     * Each child gets the new mode before refresh, so points and line redraw in matching styles.
     */
    override var mode: GroupEditMode = GroupEditMode.Add
        set(value) {
            field = value
            children.forEach {
                it.setMode(mode)
            }
            refresh()
        }

    /**
     * Presses are consumed only in Add mode; returning false otherwise leaves the event to other
     * handlers.
     */
    override fun onPress(e: MotionEvent): Boolean {
        if (mode == GroupEditMode.Add) {
            getHitLine(e)?.let {
                onHitLine(e, it.first, it.second)
                return true
            }
        }
        return false
    }

    /**
     * Inserting at the end index puts the node between the two ends: for a hit on segment (1, 2),
     * it goes in at index 2 and the old point 2 becomes 3.
     */
    override fun onHitLine(event: MotionEvent, start: Int, end: Int) {
        addNode(event, end)
    }

    override fun onAddNode(event: MotionEvent, targetIndex: Int) {
        (createPoint(PointF()) as NodeEditOverlayPoint).also {
            it.x = event.x
            it.y = event.y
            // The new point is given the same press that created it.
            it.onTouch(event)
            children.add(targetIndex, it)
            notifyChanged()
            refresh()
        }
    }

    override fun onRemoveNode(target: OverlayPoint) {
        children.remove(target)
        notifyChanged()
        refresh()
    }

    override fun constructPoint(point: PointF): NodeEditOverlayPoint {
        return NodeEditOverlayPoint(point)
    }

    /**
     * Every point built for this line is given a click hook that leads to onPointClick.
     */
    override fun applyPointParam(point: OverlayPoint) {
        super.applyPointParam(point)
        (point as NodeEditOverlayPoint).onClickListener = {
            onPointClick(it)
        }
    }

    private fun onPointClick(target: OverlayPoint) {
        if (isFocus && mode == GroupEditMode.Remove) {
            removeNode(target)
        }
    }

    override fun isSelfHit(event: MotionEvent): Boolean {
        return isHitOnLine(event)
    }

    // A touch lies on a segment when the distances to both of its ends add up to
    // less than the segment length plus the touch buffer.
    override fun getHitLine(event: MotionEvent): Pair<Int, Int>? {
        val points = children

        // An empty line returns null, and a single point has no segment to hit.
        var previous = points.firstOrNull() ?: return null
        points.forEachIndexed { index, point ->
            if (index == 0) return@forEachIndexed

            val lineLength = previous.to(point)
            // Ends at (0,0) and (100,0) with a touch at (50,3) give about 100.18 against 100, so
            // the segment is hit when touchBuffer is over 0.18.
            if (previous.to(event) + point.to(event) < lineLength + touchBuffer) {
                // The first matching segment in point order wins.
                return Pair(index - 1, index)
            }

            previous = point
        }

        return null
    }

    override fun clone(): NodeEditableOverlayLine {
        // The copy gets null listeners, Add mode and whatever globalStyleConfig holds now.
        return NodeEditableOverlayLine(points)
    }

    class StyleConfig(
        val linePaintForAddNode: Paint? = null,
        val linePaintForRemoveNode: Paint? = null
    )
}
