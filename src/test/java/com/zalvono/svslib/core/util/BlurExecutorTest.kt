/*
 * Two checks on BlurExecutor.blurSync using 4×4 ARGB_8888 bitmaps, each made after
 * SVSManager.prepare. With BlurEffect.NONE the pixels come back unchanged. With the default
 * effect, an immutable input yields a different Bitmap object.
 */
package com.zalvono.svslib.core.util

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svslib.core.model.SVSManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlurExecutorTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun noEffectGivesTheSnapshotUnblurred() {
        SVSManager.prepare(app)
        // A solid red bitmap; a null result also fails the pixel comparison below.
        val snapshot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        val result = BlurExecutor.blurSync(snapshot, effect = BlurEffect.NONE)

        assertEquals(Color.RED, result?.getPixel(2, 2))
    }

    @Test
    fun blurLeavesTheSharpSnapshotAsItIs() {
        SVSManager.prepare(app)
        // Decoded snapshots are immutable; at full size the scaled input would be the snapshot itself.
        val snapshot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false)

        val blurred = BlurExecutor.blurSync(snapshot)

        // assertNotSame compares object identity only, not pixel content.
        assertNotSame(snapshot, blurred)
    }
}
