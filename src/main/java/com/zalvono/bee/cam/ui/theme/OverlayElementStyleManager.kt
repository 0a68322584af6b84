/*
 * Installs the drawing styles used when editing overlays on video by assigning global style
 * configs on point, line, area and selectable-grid overlay classes, built from paints or color
 * resource IDs. Only setup is public; it runs four private helpers, and each writes its own
 * separate set of globals, so their order does not change the result. Colors are resolved with
 * Context.getColor once, when setup runs, and the paints keep those values afterwards. Calling
 * setup again builds new paints and replaces every global it assigns.
 */
package com.zalvono.bee.cam.ui.theme

import android.content.Context
import android.graphics.Paint
import com.zalvono.bee.cam.R
import com.zalvono.dscam.synoplayer.overlay.InstantSearchArea
import com.zalvono.dscam.synoplayer.overlay.MotionDetectionArea
import com.zalvono.dscam.synoplayer.overlay.PrivacyMaskOverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.OverlayLine
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.MutableOverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditOverlayPoint
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayArea
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayLine
import com.zalvono.svs.synoplayer.overlay.grid.SelectableGridArea
import com.zalvono.svslib.core.util.Common

object OverlayElementStyleManager {

    /**
     * JvmStatic lets Java callers invoke OverlayElementStyleManager.setup(context) directly
     * instead of going through INSTANCE.
     */
    @JvmStatic
    fun setup(context: Context) {
        setupOverlayPointStyle(context)
        setupOverlayLineStyle(context)
        setupOverlayAreaStyle(context)
        setupSelectableGridStyle(context)
    }

    private fun setupOverlayPointStyle(context: Context) {
        val pointFillPaint = Paint().apply {
            color = context.getColor(R.color.AC320)
        }

        val pointStrokePaint = Paint().apply {
            color = context.getColor(R.color.LC4)
        }

        // The same pointStrokePaint instance also becomes removeModePaint below, so changing that
        // Paint later changes both configs.
        MutableOverlayPoint.globalStyleConfig = MutableOverlayPoint.StyleConfig(
            strokeBorderWhenFocus = false,
            movingPaint = pointFillPaint,
            strokePaint = pointStrokePaint,
        )

        // Dynamically control the size of vertices.
        MutableOverlayPoint.globalBaseStyleConfig =
            MutableOverlayPoint.BaseStyleConfig { _, isHoverState, isSelected, isOverPolygon ->
                when {
                    // The first lambda parameter is ignored. Any flag that is exactly true yields
                    // 6.0f, and all three branches return the same size, so their order does not
                    // matter. A null flag counts like false: (isOverPolygon=null,
                    // isHoverState=false, isSelected=true) gives 6.0f, while all null gives null.
                    isOverPolygon == true -> 6.0f
                    isHoverState == true -> 6.0f
                    isSelected == true -> 6.0f
                    else -> null  // null means using default pixel size
                }
            }

        NodeEditOverlayPoint.globalStyleConfig = NodeEditOverlayPoint.StyleConfig(
            useParentMovingPaintInRemoveMode = true,
            removeModePaint = pointStrokePaint
        )
    }

    private fun setupOverlayLineStyle(context: Context) {
        val lineStrokePaint = Paint().apply {
            color = context.getColor(R.color.AC317)
            // Both line paints get the same color and the same 3 dp width, yet they are distinct
            // Paint objects, so one can be changed without touching the other.
            strokeWidth = Common.dpToPixel(3f).toFloat()
        }

        val lineActiveStrokePaint = Paint().apply {
            color = context.getColor(R.color.AC317)
            strokeWidth = Common.dpToPixel(3f).toFloat()
        }

        val dashedLineOverlapStrokePaint = Paint().apply {
            color = context.getColor(R.color.AC317)
        }

        // The lambda decides for each direction whether an indicator is drawn. With visibility
        // None, every direction returns true. Otherwise only the direction equal to the current
        // visibility does: a visibility of A checked against A gives true, and checked against B
        // gives false.
        OverlayLine.globalStyleConfig = OverlayLine.StyleConfig(
            { currentVisibility, directionEnum ->
                if (currentVisibility == OverlayLine.DirectionIndicatorVisibility.None) {
                    // show direction indicator anyway
                    true
                } else {
                    currentVisibility == directionEnum
                }
            },
            dashedLineOverlapStrokePaint,
        )

        NodeEditableOverlayLine.globalStyleConfig = NodeEditableOverlayLine.StyleConfig(
            lineStrokePaint,
            lineActiveStrokePaint
        )
    }

    private fun setupOverlayAreaStyle(context: Context) {
        // These are resource IDs, not colors. The area lambda below returns them unresolved, while
        // areaDefaultColor is resolved through getColor into both stroke paints.
        val areaActiveColor = R.color.AC301
        val areaDefaultColor = R.color.AC311
        val areaEndEventColor = R.color.AC316

        val areaColor = Paint().apply {
            color = context.getColor(areaDefaultColor)
            style = Paint.Style.STROKE
            strokeWidth = Common.dpToPixel(3f).toFloat()
        }

        val areaActiveColorPaint = Paint().apply {
            color = context.getColor(areaDefaultColor)
            style = Paint.Style.STROKE
            strokeWidth = Common.dpToPixel(3f).toFloat()
        }

        // Privacy masks get null whatever isActive is. For any other area only isActive matters:
        // an active one yields areaActiveColor and an inactive one yields areaEndEventColor.
        OverlayArea.globalStyleConfig = OverlayArea.StyleConfig(
            determinateAreaColorResId = { overlayArea, isActive ->
                when {
                    overlayArea is PrivacyMaskOverlayArea -> null
                    isActive -> areaActiveColor
                    else -> areaEndEventColor
                }
            }
        )

        // Every area that is not a privacy mask shares the single areaColor Paint instance;
        // privacy masks get null.
        MutableOverlayArea.globalStyleConfig = MutableOverlayArea.StyleConfig { overlayArea ->
            when (overlayArea) {
                is PrivacyMaskOverlayArea -> null
                else -> areaColor
            }
        }

        NodeEditableOverlayArea.globalStyleConfig = NodeEditableOverlayArea.StyleConfig(
            addNodeStroke = areaActiveColorPaint
        )
    }

    private fun setupSelectableGridStyle(context: Context) {
        val colorResInfoForDefaultGrid = SelectableGridArea.StyleConfig.ColorResInfo(
            gridColorResId = R.color.AC319,
            selectedColorResId = R.color.AC320
        )
        val colorResInfoForInstantSearchGrid = SelectableGridArea.StyleConfig.ColorResInfo(
            gridColorResId = R.color.AC316,
            selectedColorResId = R.color.AC317
        )
        // Only InstantSearchArea receives its own color pair; MotionDetectionArea and any other
        // grid fall through to the same default pair.
        SelectableGridArea.globalStyleConfig = SelectableGridArea.StyleConfig {
            when (it) {
                is InstantSearchArea -> colorResInfoForInstantSearchGrid
                is MotionDetectionArea -> colorResInfoForDefaultGrid
                else -> colorResInfoForDefaultGrid
            }
        }
    }
}
