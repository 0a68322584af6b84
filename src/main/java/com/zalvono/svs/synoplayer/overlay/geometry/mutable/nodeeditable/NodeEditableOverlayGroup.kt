/*
 * Defines node editing for a group of points. addNode and removeNode check the node count, then
 * call the implementer's onAddNode or onRemoveNode, then the matching listener. At a bound, only
 * onLimitReachListener is called, with the refused mode, and nothing changes.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable

import android.view.MotionEvent

import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayPoint

interface NodeEditableOverlayGroup {
  var onRemoveNodeListener: (() -> Unit)?
  var onAddNodeListener: (() -> Unit)?

  var onLimitReachListener: ((GroupEditMode) -> Unit)?

  fun onAddNode(event: MotionEvent, targetIndex: Int)

  fun onRemoveNode(target: OverlayPoint)

  val children: ArrayList<out MutableOverlayPoint>
  val nodeUpperBound: Int
  val nodeLowerBound: Int
  var mode: GroupEditMode


  fun addNode(event: MotionEvent, targetIndex: Int) {
    // With an upper bound of 18 and 18 children, this reports Add and inserts nothing.
    if (children.size == nodeUpperBound) {
      onLimitReachListener?.invoke(GroupEditMode.Add)
      return
    }

    onAddNode(event, targetIndex)
    onAddNodeListener?.invoke()
  }

  fun removeNode(target: OverlayPoint) {
    // With a lower bound of 3 and 3 children, this reports Remove and leaves the target in place.
    if (children.size == nodeLowerBound) {
      onLimitReachListener?.invoke(GroupEditMode.Remove)
      return
    }

    onRemoveNode(target)
    onRemoveNodeListener?.invoke()
  }
}
