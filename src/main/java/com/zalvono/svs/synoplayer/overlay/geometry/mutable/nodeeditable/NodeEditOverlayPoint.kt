/*
 * A polygon vertex that its owning area can switch between add and remove modes. In remove mode it
 * draws with a separate paint and an 8 dp radius. A click on it goes to onClickListener. The style
 * is read once, from the companion globalStyleConfig, when the point is built.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable

import android.graphics.Paint
import android.graphics.PointF
import android.view.MotionEvent

import com.zalvono.svs.synoplayer.R
import com.zalvono.svs.synoplayer.overlay.ClickableOverlayElement
import com.zalvono.svs.synoplayer.overlay.GroupEditMode
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.clone
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayPoint
import com.zalvono.svslib.core.util.Common

class NodeEditOverlayPoint(ratioPosition: PointF) : MutableOverlayPoint(ratioPosition), ClickableOverlayElement<OverlayPoint> {
  companion object {
    var globalStyleConfig: StyleConfig = StyleConfig()
  }

  override var onClickListener: ((OverlayPoint) -> Unit)? = null


  /**
   * Captured at construction, so reassigning globalStyleConfig affects only points created
   * afterwards.
   */
  private val styleConfig: StyleConfig = globalStyleConfig

  /**
   * Built on first use: the configured paint if one was given, otherwise a paint coloured with the
   * player_overlay_editable resource.
   */
  private val removeModePaint: Paint by lazy {
    styleConfig.removeModePaint ?: Paint().apply {
      color = context.getColor(R.color.player_overlay_editable)
    }
  }

  private var mode: GroupEditMode = GroupEditMode.Add


  override fun clone(): NodeEditOverlayPoint {
    return NodeEditOverlayPoint(ratioPosition.clone())
  }

  override fun getPointRadius(): Float {
      // The radius is chosen in order. A value from the base style callback wins and is read as
      // dp, so 6 becomes dpToPixel(6). Otherwise remove mode gives 8 dp. Otherwise the parent's
      // radius is used.
      val radius: Float? = baseStyleConfig.determinatePointRadius?.invoke(this@NodeEditOverlayPoint, isMoving, isFocus, isRemoveMode())
      return radius?.let { radiusDp ->
        Common.dpToPixel(radiusDp).toFloat()
      } ?: if (isRemoveMode()) {
        Common.dpToPixel(8f).toFloat()
      } else super.getPointRadius()
    }

  override fun getFillPaint(): Paint {
    return if (isRemoveMode()) {
      // A point that is moving in remove mode uses the parent's paint only when the flag is
      // exactly true. A null or false flag keeps removeModePaint.
      if (styleConfig.useParentMovingPaintInRemoveMode == true && isMoving) {
        super.getFillPaint()
      } else {
        removeModePaint
      }
    } else {
      super.getFillPaint()
    }
  }

  private fun isRemoveMode() = (mode == GroupEditMode.Remove)

  /**
   * Always reports the click as consumed, even when no listener is set.
   */
  override fun onClick(e: MotionEvent): Boolean {
    onClickListener?.invoke(this@NodeEditOverlayPoint)
    return true
  }

  /**
   * Called by the owning area for each child whenever the area's mode changes.
   */
  fun setMode(mode: GroupEditMode) {
    this@NodeEditOverlayPoint.mode = mode
  }

  class StyleConfig(val useParentMovingPaintInRemoveMode: Boolean? = null, val removeModePaint: Paint? = null)
}
