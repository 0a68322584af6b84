/*
 * Blurs bitmaps with a RenderScript blur intrinsic, either on the calling thread or in a
 * background coroutine that passes the result to a listener on the main thread. createInput first
 * scales each bitmap and brings it to ARGB_8888. blurSync then borrows a RenderScript context and
 * blur script from a shared pool, blurs into the scaled bitmap and gives the pair back. The
 * compress variants turn a target width into the scale ratio.
 */
package com.zalvono.svslib.core.util

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.model.SVSManager
import java.util.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BlurExecutor : TagName {

    /**
     * poll returns a pooled resource, or a new one when the pool is empty, so the pool grows to
     * the largest number of blurs running at once.
     */
    class ResourcePool {
        private val pool = ArrayDeque<BlurResource>()

        fun poll(): BlurResource {
            synchronized(pool) {
                pool.poll()?.let { return it }
            }
            return BlurResource()
        }

        fun offer(res: BlurResource) {
            synchronized(pool) {
                pool.offer(res)
            }
        }
    }

    class BlurResource {
        val rsScript: RenderScript = RenderScript.create(SVSManager.context, RenderScript.ContextType.NORMAL)
        val brScript: ScriptIntrinsicBlur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript))

        init {
            brScript.setRadius(1f)
        }
    }

    private var resPool = ResourcePool()

    fun compressBlur(
        bitmap: Bitmap,
        listener: (Bitmap) -> Unit,
        width: Int = SCALE_FIXED_WIDTH,
        effect: BlurEffect = BlurEffect.LIGHT
    ) {
        // A zero-width bitmap is logged and dropped before the ratio division, and the listener is
        // never called.
        if (bitmap.width == 0) {
            LogUtility.e(tagName, "Failed to create compress bitmap.")
            return
        }
        // With the default width of 120, a 480 by 320 bitmap gives a ratio of 0.25 and a 120 by 80
        // input.
        val ratio = width.toFloat() / bitmap.width
        blur(bitmap, listener, ratio, effect)
    }

    fun compressBlurSync(bitmap: Bitmap, width: Int = SCALE_FIXED_WIDTH, effect: BlurEffect = BlurEffect.LIGHT): Bitmap? {
        if (bitmap.width == 0) {
            LogUtility.e(tagName, "Failed to create compress bitmap.")
            return null
        }
        val ratio = width.toFloat() / bitmap.width
        return blurSync(bitmap, ratio, effect)
    }

    /** scaleRatio < 1.0f to scale down the bitmap size, and blur could be faster. */
    fun blur(
        bitmap: Bitmap,
        listener: (Bitmap) -> Unit,
        scaleRatio: Float = 1.0f,
        effect: BlurEffect = BlurEffect.SOFT
    ) = GlobalScope.launch(Dispatchers.IO) {
        // A null result, from a size that scales to zero, means the listener is not called.
        val blurredBitmap = blurSync(bitmap, scaleRatio, effect)
        if (blurredBitmap != null)
            //main thread
            withContext(Dispatchers.Main) {
                listener(blurredBitmap)
            }
    }

    fun blurSync(
        bitmap: Bitmap,
        scaleRatio: Float = 1.0f,
        effect: BlurEffect = BlurEffect.SOFT
    ): Bitmap? {
        val input = createInput(bitmap, scaleRatio) ?: return null
        // The blur script takes no radius of zero, so NONE returns the scaled copy as it is.
        if (effect == BlurEffect.NONE) return input
        val resource = resPool.poll()
        val inputAllocation = Allocation.createFromBitmap(resource.rsScript, input)
        val outputAllocation = Allocation.createTyped(resource.rsScript, inputAllocation.type)
        // The radius is set on every use because a pooled script keeps the radius from its last
        // blur.
        resource.brScript.setRadius(effect.radius)
        resource.brScript.setInput(inputAllocation)
        resource.brScript.forEach(outputAllocation)
        // The blurred pixels overwrite the scaled bitmap, which is what the caller gets back.
        outputAllocation.copyTo(input)
        inputAllocation.destroy()
        outputAllocation.destroy()
        resPool.offer(resource)
        return input
    }

    private fun createInput(bitmap: Bitmap, scaleRatio: Float): Bitmap? {
        // Sizes are truncated, so a 100 pixel width at ratio 0.005 gives 0 and the method returns
        // null.
        val width = (bitmap.width * scaleRatio).toInt()
        val height = (bitmap.height * scaleRatio).toInt()
        if (width <= 0 || height <= 0) {
            LogUtility.e(
                tagName,
                "create scaled input failed(scaleRatio=$scaleRatio, bitmap height=${bitmap.height}, bitmap width=${bitmap.width})"
            )
            return null
        }
        // The blur script works on four-byte U8_4 pixels, so other configs are copied to ARGB_8888
        // first.
        val originBitmap =
            if (bitmap.config != Bitmap.Config.ARGB_8888) bitmap.copy(
                Bitmap.Config.ARGB_8888,
                false
            ) else bitmap
        // An immutable bitmap kept at its size comes back as itself; it is copied so the blur does
        // not overwrite the caller's bitmap.
        return Bitmap.createScaledBitmap(
            originBitmap,
            width,
            height,
            false
        ).let { if (it === bitmap) it.copy(Bitmap.Config.ARGB_8888, true) else it }
    }
}
