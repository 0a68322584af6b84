/*
 * Keeps a row-major grid of on/off cells and lets a drag gesture switch a rectangular block of
 * them on or off. A drag start adds a temporary SelectRectangleArea child at the touch point and
 * passes the touch on to it. When that rectangle reports a change, its bounding box is mapped to
 * grid cells, and onSelectArea writes true or false into selectedArea depending on groupEditMode.
 * The rectangle is then removed and the view refreshed. onDraw fills the selected cells from
 * selectedArea and can add separator lines.
 */
package com.zalvono.svs.synoplayer.overlay.grid

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.view.MotionEvent
import androidx.annotation.ColorRes

import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElement
import com.zalvono.svs.synoplayer.overlay.MovableOverlayElementHelper
import com.zalvono.svs.synoplayer.overlay.MoveStatusDelegate
import com.zalvono.svs.synoplayer.overlay.OverlayGroup
import com.zalvono.svs.synoplayer.overlay.geometry.clone
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.RectangleMutableOverlayArea
import com.zalvono.svslib.core.util.Common
import kotlin.math.max
import kotlin.math.min

/**
 * Overlay grid area, user can use drag gesture to toggle area state.
 */
abstract class SelectableGridArea(val selectedArea: Array<BooleanArray>) : OverlayGroup(),
    MovableOverlayElement {

    companion object {
        var globalStyleConfig: StyleConfig = StyleConfig()
    }

    /**
     * Copied from globalStyleConfig when the instance is built, so later changes to the global
     * config only affect grids created afterwards.
     */
    private val styleConfig = globalStyleConfig

    private val movableHelper = MovableOverlayElementHelper()

    /**
     * Resolved during construction; if there is no callback, or it leaves this field null, the
     * default resource is used.
     */
    open val gridColorResId: Int =
        styleConfig.determinateColorResInfo?.invoke(this)?.gridColorResId
            ?: R.color.player_overlay_grid
    open val selectedColorResId: Int =
        styleConfig.determinateColorResInfo?.invoke(this)?.selectedColorResId
            ?: R.color.player_overlay_area_selected
    open val selectStrokeColorResId: Int =
        styleConfig.determinateColorResInfo?.invoke(this)?.selectStrokeColorResId
            ?: R.color.player_overlay_editable

    override var isMoving: Boolean by MoveStatusDelegate(movableHelper)

    open override var isFocusable = true

    override val children: ArrayList<RectangleMutableOverlayArea> = arrayListOf()
    var groupEditMode: GroupEditMode = GroupEditMode.Add
    var needShowGrid: Boolean = false
        set(value) {
            field = value
            refresh()
        }
    var onSelectChangeListener: ((Array<BooleanArray>) -> Unit)? = null

    /**
     * Reads the first row, so selectedArea must have at least one row (first() throws otherwise),
     * and every row is assumed to be as long as the first.
     */
    val gridColumn get() = selectedArea.first().size
    val gridRow get() = selectedArea.size

    private val selectedAreaPath = Path()

    /**
     * Lazy, so context is first read when drawing starts; after that the resolved color stays
     * fixed.
     */
    protected open val gridPaint by lazy {
        Paint().apply {
            color = context.getColor(gridColorResId)
            strokeWidth = Common.dpToPixel(1f).toFloat()
        }
    }
    protected open val selectedAreaPaint by lazy {
        Paint().apply {
            color = context.getColor(selectedColorResId)
        }
    }

    /**
     * Forwarding the starting event lets the new rectangle track the drag from this first touch.
     */
    override fun onMoveStart(e: MotionEvent): Boolean {
        val selectRectangleArea = createSelectRectangleArea(e)
        children.add(selectRectangleArea)
        selectRectangleArea.dispatchTouch(e)
        return false
    }

    override fun addOnMoveStatusChangedListener(l: (MovableOverlayElement.MoveStatus) -> Unit) =
        movableHelper.addOnMoveStatusChangedListener(l)

    override fun removeOnMoveStatusChangedListener(l: (MovableOverlayElement.MoveStatus) -> Unit) =
        movableHelper.removeOnMoveStatusChangedListener(l)

    override fun clearOnMoveStatusChangedListener() = movableHelper.clearOnMoveStatusChangedListener()

    override fun notifyMove(status: MovableOverlayElement.MoveStatus) = movableHelper.notifyMove(status)

    override fun setCanMoveListener(l: ((x: Float, y: Float) -> Boolean)?) = movableHelper.setCanMoveListener(l)

    /**
     * Cell size in pixels, e.g. width 300 with 3 columns gives 100 per column. Filled cells are
     * drawn before the grid lines, and super.onDraw runs last, so its drawing lands on top of
     * both.
     */
    override fun onDraw(canvas: Canvas) {
        val columnInterval = canvas.width.toFloat() / gridColumn
        val rowInterval = canvas.height.toFloat() / gridRow
        drawSelectedArea(canvas, columnInterval, rowInterval)
        if (needShowGrid) {
            drawGrid(canvas, columnInterval, rowInterval)
        }
        super.onDraw(canvas)
    }

    /**
     * Clears cells in place without invoking onSelectChangeListener.
     */
    fun clearSelectedArea() {
        selectedArea.forEach { row ->
            repeat(row.size) { index ->
                row[index] = false
            }
            refresh()
        }
    }

    /**
     * One shared Path is reset for each selected cell; selectedArea is indexed as [row][column].
     */
    private fun drawSelectedArea(canvas: Canvas, columnInterval: Float, rowInterval: Float) {
        repeat(gridColumn) { column ->
            repeat(gridRow) { row ->
                if (selectedArea[row][column]) {
                    selectedAreaPath.run {
                        reset()
                        moveTo(columnInterval * column, rowInterval * row)
                        lineTo(columnInterval * (column + 1), rowInterval * row)
                        lineTo(columnInterval * (column + 1), rowInterval * (row + 1))
                        lineTo(columnInterval * column, rowInterval * (row + 1))
                        close()
                    }
                    canvas.drawPath(selectedAreaPath, selectedAreaPaint)
                }
            }
        }
    }

    /**
     * Draws only the inner separators: 3 columns give vertical lines at 1/3 and 2/3 of the width,
     * with no outer border.
     */
    private fun drawGrid(canvas: Canvas, columnInterval: Float, rowInterval: Float) {
        repeat(gridColumn - 1) { column ->
            val startX = columnInterval * (column + 1)
            canvas.drawLine(startX, 0f, startX, canvas.height.toFloat(), gridPaint)
        }
        repeat(gridRow - 1) { row ->
            val startY = rowInterval * (row + 1)
            canvas.drawLine(0f, startY, canvas.width.toFloat(), startY, gridPaint)
        }
    }

    /**
     * Divides by the cell size of the layer and clamps, e.g. width 300, 3 columns, x = 300 gives
     * 3, clamped to 2. Negative x truncates toward 0, giving 0. With no layer the result is (0,
     * 0).
     */
    internal fun getTouchPosition(position: PointF): Point {
        return layer?.run {
            val columnUnitLength = width / gridColumn.toFloat()
            val rowUnitLength = height / gridRow.toFloat()
            val column = (position.x / columnUnitLength).toInt().coerceIn(0, gridColumn - 1)
            val row = (position.y / rowUnitLength).toInt().coerceIn(0, gridRow - 1)
            Point(column, row)
        } ?: Point(0, 0)
    }

    /**
     * Orders two cells into top-left and bottom-right corners, whichever way the drag went.
     */
    private fun getSelectArea(start: Point, end: Point): Pair<Point, Point> {
        val minX = min(start.x, end.x)
        val maxX = max(start.x, end.x)
        val minY = min(start.y, end.y)
        val maxY = max(start.y, end.y)
        return Point(minX, minY) to Point(maxX, maxY)
    }

    /**
     * Sets every cell from [start] to [end] (inclusive) according to [groupEditMode]
     * and notifies the select change listener.
     */
    protected open fun onSelectArea(start: Point, end: Point) {
        (start.x..end.x).forEach { x ->
            (start.y..end.y).forEach { y ->
                selectedArea[y][x] = groupEditMode == GroupEditMode.Add
            }
        }
        // Passes the live array, not a copy, so the listener sees later edits too. In Add mode,
        // start (1,0) and end (2,1) set [0][1], [0][2], [1][1] and [1][2] to true. An end smaller
        // than its start gives an empty range and changes nothing.
        onSelectChangeListener?.invoke(selectedArea)
    }

    /**
     * Needs a non-null layer; the start point is stored as a fraction of the layer size.
     */
    private fun createSelectRectangleArea(event: MotionEvent) =
        SelectRectangleArea(
            PointF(event.x / layer!!.width, event.y / layer!!.height),
            selectStrokeColorResId
        ).apply {
            layer = this@SelectableGridArea.layer
            parent = this@SelectableGridArea
            // Marking the first corner as focused and moving makes the drag act on that corner.
            children.first().run {
                isFocus = true
                isMoving = true
            }
            // Once the box is applied, clearing children removes this rectangle from the grid and
            // refresh redraws the cells.
            addOnChangedListener {
                val (start, end) = getSelectedArea()
                onSelectArea(getTouchPosition(start), getTouchPosition(end))
                this@SelectableGridArea.children.clear()
                this@SelectableGridArea.refresh()
            }
        }

    class SelectRectangleArea(startPoint: PointF, private val strokeColorResId: Int) :
        RectangleMutableOverlayArea(listOf(startPoint.clone(), startPoint.clone(), startPoint.clone(), startPoint.clone())) {
        override val strokePaint: Paint by lazy {
            Paint().apply {
                color = context.getColor(strokeColorResId)
                style = Paint.Style.STROKE
                strokeWidth = Common.dpToPixel(3f).toFloat()
            }
        }

        /**
         * Only a stroke paint is given for this area.
         */
        override val areaPaint: Paint? = null

        init {
            // Hides the corner handles so that only the outline shows.
            children.forEach { point -> point.isVisible = false }
        }

        /**
         * Takes the min and max over all corners, so the box is correct whatever the corner order.
         */
        fun getSelectedArea(): Pair<PointF, PointF> {
            val minX = children.minOf { point -> point.x }
            val minY = children.minOf { point -> point.y }
            val maxX = children.maxOf { point -> point.x }
            val maxY = children.maxOf { point -> point.y }
            return PointF(minX, minY) to PointF(maxX, maxY)
        }
    }

    /**
     * The callback receives the grid instance, so colors can differ per grid.
     */
    class StyleConfig(
        val determinateColorResInfo: ((SelectableGridArea) -> ColorResInfo)? = null
    ) {
        data class ColorResInfo(
            @ColorRes
            val gridColorResId: Int? = null,
            @ColorRes
            val selectedColorResId: Int? = null,
            @ColorRes
            val selectStrokeColorResId: Int? = null
        )
    }

    /**
     * Every event counts as a hit on this grid, wherever it lands.
     */
    override fun isSelfHit(event: MotionEvent): Boolean = true

    override fun onClick(e: MotionEvent): Boolean = false
}
