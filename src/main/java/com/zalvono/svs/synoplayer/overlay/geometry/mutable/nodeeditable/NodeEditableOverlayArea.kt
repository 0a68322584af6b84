/*
 * A closed, editable polygon whose vertices are NodeEditOverlayPoint children built by
 * createPoint. When focused in Add mode, a press near an edge inserts a vertex into that edge.
 * When focused in Remove mode, clicking a vertex deletes it. Both go through addNode and
 * removeNode from NodeEditableOverlayGroup, which keep the count between 3 and 18. Changing mode
 * is passed on to every child, and a change to any child is reported as a change to the area.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable

import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent

import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.TouchableLine
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayArea
import com.zalvono.svslib.core.util.Common

class NodeEditableOverlayArea(points: List<PointF>) : MutableOverlayArea(points), NodeEditableOverlayGroup, TouchableLine {
  companion object {
    var globalStyleConfig: StyleConfig = StyleConfig()
  }

  override var onAddNodeListener: (() -> Unit)? = null
  override var onRemoveNodeListener: (() -> Unit)? = null
  override var onLimitReachListener: ((GroupEditMode) -> Unit)? = null


  private val styleConfig: StyleConfig = globalStyleConfig
  /**
   * addNode and removeNode test these bounds with equality.
   */
  override val nodeUpperBound: Int = 18
  override val nodeLowerBound: Int = 3
  private val addNodeStroke: Paint by lazy {
    styleConfig.addNodeStroke ?: Paint().apply {
      color = context.getColor(R.color.player_overlay_editable)
      style = Paint.Style.STROKE
      strokeWidth = Common.dpToPixel(3f).toFloat()
    }
  }

  /**
   * The cast requires every child to be a NodeEditOverlayPoint, as createPoint builds them.
   */
  override var mode: GroupEditMode = GroupEditMode.Add
    set(value) {
      field = value
      for (child in children) {
        (child as NodeEditOverlayPoint).setMode(mode)
      }
      refresh()
    }

  override fun clone(): NodeEditableOverlayArea {
    return NodeEditableOverlayArea(points)
  }

  /**
   * The add-node stroke is drawn only while focused in Add mode, the same condition under which
   * onPress inserts vertices.
   */
  override val strokePaint: Paint? get() {
    return if (isFocus && mode == GroupEditMode.Add) {
      addNodeStroke
    } else {
      super.strokePaint
    }
  }

  override fun isSelfHit(event: MotionEvent): Boolean {
    // Counting edge hits lets a press on an edge reach onPress.
    return super.isSelfHit(event) || isHitOnLine(event)
  }

  override fun onPress(e: MotionEvent): Boolean {
    // Returns true once an edge is hit, even if addNode then refuses because the upper bound is
    // reached.
    if (isFocus && mode == GroupEditMode.Add) {
      getHitLine(e)?.let {
        onHitLine(e, it.first, it.second)
        return true
      }
    }
    return false
  }

  override fun onAddNode(event: MotionEvent, targetIndex: Int) {
    // The new vertex is placed at the raw touch position and is given the same event, so it
    // handles the touch that created it.
    val point = createPoint(PointF()).apply {
      this.x = event.x
      this.y = event.y

      onTouch(event)
    }
    children.add(targetIndex, point)
    refresh()
    notifyChanged()
  }

  override fun onRemoveNode(target: OverlayPoint) {
    children.remove(target)
    refresh()
    notifyChanged()
  }

  /**
   * Each vertex shares the area's parent link, focus and layer. It sends clicks to onPointClick
   * and its changes to the area's listeners. It may move only if canAcrossEdge is set or the move
   * does not cross an edge.
   */
  override fun createPoint(point: PointF): NodeEditOverlayPoint {
    return NodeEditOverlayPoint(point).apply {
      parent = this@NodeEditableOverlayArea
      isFocus = this@NodeEditableOverlayArea.isFocus
      layer = this@NodeEditableOverlayArea.layer
      onClickListener = {
        onPointClick(it)
      }
      addOnChangedListener {
        this@NodeEditableOverlayArea.notifyChanged()
      }
      setCanMoveListener { newX, newY ->
        canAcrossEdge || !isMoveAcrossEdge(this, newX, newY)
      }
    }
  }

  override fun onHitLine(event: MotionEvent, start: Int, end: Int) {
    // Inserting at the end index puts the vertex between start and end. For the closing edge (3,
    // 0) of four vertices, it goes in at index 0, which is cyclically between old 3 and old 0.
    addNode(event, end)
  }

  override fun getHitLine(event: MotionEvent): Pair<Int, Int>? {
    // Every edge is checked, including the closing one that wraps to index 0, and the first match
    // wins.
    for (i in children.indices) {
      val startPoint = children[i]
      val endPoint = children[(i + 1).rem(children.size)]
      val lineLength = startPoint.to(endPoint)

      // The touch lies on the edge when its distances to both ends add up to about the edge length
      val getMoreThanLineLength = startPoint.to(event) + endPoint.to(event)

      // Example: an edge of length 100 with distances 60 + 45 = 105 counts as hit only when
      // touchBuffer exceeds 5.
      if (getMoreThanLineLength < (lineLength + touchBuffer)) {
        return Pair(i, i.inc().rem(children.size))
      }
    }
    return null
  }

  private fun onPointClick(target: OverlayPoint) {
    // Clicks outside focused Remove mode do nothing here.
    if (isFocus && mode == GroupEditMode.Remove) {
      removeNode(target)
    }
  }


  class StyleConfig(val addNodeStroke: Paint? = null)
}
