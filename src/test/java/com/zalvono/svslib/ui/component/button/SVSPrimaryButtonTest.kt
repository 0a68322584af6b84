/*
 * Builds the primary button in code under a Material light theme and checks that, with no XML
 * attributes given, it takes the library's AC4 colour as its background tint and LC4 as its text
 * colour.
 */
package com.zalvono.svslib.ui.component.button

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svslib.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SVSPrimaryButtonTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun buttonBuiltInCodeTakesThePrimaryColors() {
        // Wraps the application context in a MaterialComponents light theme, so the button is
        // built under a Material theme rather than the bare application context.
        val context = ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light)

        val button = SVSPrimaryButton(context)

        // Only the tint list's default colour is compared; colours for other states are not
        // checked.
        assertEquals(app.getColor(R.color.AC4), button.backgroundTintList?.defaultColor)
        assertEquals(app.getColor(R.color.LC4), button.currentTextColor)
    }
}
