/*
 * Runs the log through one day. It initialises at INFO, writes through SLog and through a Logger
 * builder, and reads the day's file back line by line. It then exports that file zipped through a
 * share chooser and finally clears it. The calls depend on this order: init comes before any
 * write, and export and clear act on the file the writes produced.
 */
package com.zalvono.svslibx.log

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.github.aakira.napier.LogLevel
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SLogTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun writesTheDayLogAndSharesItZipped() {
        // INFO is stored as the lowest level kept, so the debug line written next must not reach
        // the file, which the last read check confirms.
        SLog.init(app, LogLevel.INFO)
        SLog.i(SLogCat.Action, "camera opened")
        SLog.d(SLogCat.Action, "below the stored level")
        // In the builder form, the tag shows as a second bracket after the category, and each
        // detail is written as its own key=value line.
        Logger(SLogCat.Api, "cam1").e { message = "request failed"; detail("code", "119") }

        // single() fails unless exactly one file exists; its name carries the date as four, two
        // and two digits.
        val file = SLog.list().single()
        assertTrue(file.matches(Regex("svs_log_\\d{4}-\\d{2}-\\d{2}\\.log")))
        val lines = SLog.readFile(file)
        assertTrue(lines.any { it.endsWith("[INFO]: [Action] camera opened") })
        assertTrue(lines.any { it.endsWith("[ERROR]: [Api] [cam1] request failed") })
        assertTrue(lines.contains("code=119"))
        assertFalse(lines.any { it.contains("below the stored level") })

        SLog.export()
        // Robolectric records the started chooser instead of launching it; the share intent sits
        // inside it under EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // nextEntry returns null after the last entry, which ends the sequence; each entry's bytes
        // are read before moving to the next.
        val entries = ZipInputStream(app.contentResolver.openInputStream(uri)).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name to zip.readBytes().decodeToString() }.toList()
        }
        // The single entry is named with a leading slash before the log file's name.
        assertEquals("/$file", entries.single().first)
        assertTrue(entries.single().second.contains("camera opened"))

        SLog.clear()
        assertTrue(SLog.list().isEmpty())
    }
}
