/*
 * Builds a text preference from an attribute set that carries only android:text and
 * android:textColor, inflates its layout and binds it. The test then checks that the text appears
 * in the summary line, visible and in that colour, although no summary is set. SVSManager.prepare
 * runs first, before the preference is constructed.
 */
package com.zalvono.svslib.ui.preference

import android.app.Application
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SVSTextPreferenceTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun showsItsTextInTheSummaryLineEvenWithoutASummary() {
        SVSManager.prepare(app)
        // "#ffff0000" is an opaque red in ARGB, which is why the final assertion compares against
        // Color.RED.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Firmware 1.2.0")
            .addAttribute(android.R.attr.textColor, "#ffff0000")
            .build()
        val preference = SVSTextPreference(app, attrs).apply { title = "Version" }
        // The item is inflated from the preference's own layoutResource, the layout asserted
        // below, so the bind can find the android summary view in it.
        val item = LayoutInflater.from(app).inflate(preference.layoutResource, null)
        // createInstanceForTests wraps the inflated item in a holder without needing a
        // RecyclerView.
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item))

        // The base bind hides an empty summary; the text preference shows its text there.
        val line = item.findViewById<TextView>(android.R.id.summary)
        assertEquals(R.layout.widget_text_preference, preference.layoutResource)
        assertEquals("Firmware 1.2.0", line.text.toString())
        assertEquals(View.VISIBLE, line.visibility)
        assertEquals(Color.RED, line.currentTextColor)
    }
}
