/*
 * Fills privacy-mask polygons in solid black, either onto a bitmap in place or onto any canvas,
 * with each point given as a fraction of the target's width and height. hideWithMask builds one
 * paint and one path and passes each region to drawRegion, which PrivacyMaskView also calls from
 * its onDraw.
 */
package com.zalvono.svs.synoplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF

import com.zalvono.svslib.core.model.AbsCamModel

object PrivacyMaskUtils {
	/**
	 * Draws on the bitmap it receives and returns that same object. Wrapping the bitmap in a
	 * Canvas requires it to be mutable.
	 */
	fun hideWithMask(bitmap: Bitmap, regions: List<AbsCamModel.PrivacyMaskRegion>): Bitmap {
		val paint = Paint().apply {
			color = Color.BLACK
			style = Paint.Style.FILL
		}
		val path = Path()

		regions.forEach { region ->
			drawRegion(Canvas(bitmap), paint, path, region)
		}

		return bitmap
	}

	/**
	 * One path is shared across regions and reset at each region's first point. A region with no
	 * points draws nothing and leaves the path untouched.
	 */
	fun drawRegion(canvas: Canvas, paint: Paint, path: Path, region: AbsCamModel.PrivacyMaskRegion) {
		region.points.forEachIndexed { index, point ->
			val pt = getPosition(point, canvas)
			if (index == 0) {
				path.reset()
				path.moveTo(pt.x, pt.y)
			} else {
				path.lineTo(pt.x, pt.y)
			}
		}
		if (region.points.isNotEmpty()) {
			path.close()
			canvas.drawPath(path, paint)
		}
	}

	private fun getPosition(point: PointF, canvas: Canvas): PointF {
		// Example: point (0.5, 0.25) on a 1920x1080 canvas maps to (960, 270).
		return PointF(point.x * canvas.width, point.y * canvas.height)
	}
}
