/*
 * Overlays black privacy polygons on the player, scaled to this view's current size. Assigning
 * regions invalidates the view, and onDraw passes each region to PrivacyMaskUtils.drawRegion with
 * one paint and one path that are reused on every draw.
 */
package com.zalvono.svs.synoplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.zalvono.svslib.core.model.AbsCamModel

class PrivacyMaskView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

	/**
	 * Points are fractions of the view size, so the mask follows any resize without needing new
	 * region data.
	 */
	var regions = listOf<AbsCamModel.PrivacyMaskRegion>()
		set(value) {
			field = value
			invalidate()
		}

	private val paint = Paint().apply {
		color = Color.BLACK
		style = Paint.Style.FILL
	}

	private val path = Path()

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		regions.forEach { region ->
			PrivacyMaskUtils.drawRegion(canvas, paint, path, region)
		}
	}
}
