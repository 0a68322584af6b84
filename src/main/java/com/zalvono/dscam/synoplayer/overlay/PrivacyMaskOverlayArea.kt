/*
 * Creates rectangular privacy-mask overlays, picks their fill colour and converts them into camera
 * model regions. getDefaultArea builds a 0.2-by-0.2 square whose position depends on an index.
 */
package com.zalvono.dscam.synoplayer.overlay

import android.graphics.PointF
import com.zalvono.dscam.R
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.RectangleMutableOverlayArea
import com.zalvono.svslib.core.model.AbsCamModel

class PrivacyMaskOverlayArea(points: List<PointF>) : RectangleMutableOverlayArea(points) {
    companion object {
        /**
         * The square's centre moves 0.1 in x and y per index. Index 0 spans 0.2 to 0.4, and index
         * 1 spans 0.3 to 0.5, so neighbouring defaults overlap by half. The corners are listed in
         * order around the rectangle.
         */
        fun getDefaultArea(index: Int = 0): PrivacyMaskOverlayArea {
            // space between each region
            val padding = index * 0.1f
            val regionCenterPoint = PointF(0.3f + padding, 0.3f + padding)
            val width = 0.1f
            val height = 0.1f
            return PrivacyMaskOverlayArea(
                listOf(
                    PointF(regionCenterPoint.x - width, regionCenterPoint.y - height),
                    PointF(regionCenterPoint.x + width, regionCenterPoint.y - height),
                    PointF(regionCenterPoint.x + width, regionCenterPoint.y + height),
                    PointF(regionCenterPoint.x - width, regionCenterPoint.y + height)
                )
            )
        }
    }

    /**
     * Uses the style config's colour callback, called with false, and falls back to black when
     * there is no callback or it returns null.
     */
    override val areaColorResId: Int =
        baseStyleConfig.determinateAreaColorResId?.invoke(this, false)
            ?: R.color.black

    fun toPrivacyMaskRegion(): AbsCamModel.PrivacyMaskRegion {
        return AbsCamModel.PrivacyMaskRegion(points)
    }

    /**
     * The copy is built from the same points list object.
     */
    override fun clone(): PrivacyMaskOverlayArea = PrivacyMaskOverlayArea(points)
}
