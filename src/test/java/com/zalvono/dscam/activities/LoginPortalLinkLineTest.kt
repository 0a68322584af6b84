/*
 * Checks that the sign-in portal's link line reads against its background. It first confirms the
 * line starts with the fixed part of or_replace. It then draws the portal's tinted background into
 * a one-pixel bitmap under native graphics and compares that pixel with the line's text colour.
 * The host setup and privacy-statement flag are set before the portal is built.
 */
package com.zalvono.dscam.activities

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.test.core.app.ApplicationProvider
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.zalvono.sylibx.login.ui.R as LoginR

/** On the address sign-in page, the portal's background takes its tint, so the "Or replace " link line reads against it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginPortalLinkLineTest {
    @Test
    fun linkLineContrastsWithTheTintedBackground() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppSession.host()
        GDPRHelper.setAgreePrivacyStatement(app, false)
        // visible() attaches the window, so the views are laid out before they are read.
        val portal = Robolectric.buildActivity(DScamLoginPortalActivity::class.java).setup().visible().get()
        val line = portal.findViewById<TextView>(LoginR.id.all_connection)
        // substringBefore keeps the text ahead of the {0} placeholder, or the whole string if
        // there is none.
        assertTrue(line.text.toString(), line.text.startsWith(app.getString(LoginR.string.or_replace).substringBefore("{0}")))
        // The portal's background as drawn (with its tint), behind the line's plain text colour.
        val background = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val drawable = portal.findViewById<View>(LoginR.id.portal_motion_layout).background
        assertNotNull("the portal has no background to tint", drawable)
        // Drawing into a 1×1 canvas yields the background's colour at that point, tint included.
        drawable.setBounds(0, 0, 1, 1); drawable.draw(Canvas(background))
        // calculateContrast throws if the background colour is not opaque.
        val contrast = ColorUtils.calculateContrast(line.currentTextColor, background.getPixel(0, 0))
        // The ratio runs from 1 to 21; 3 is the floor required here.
        assertTrue("contrast $contrast", contrast >= 3)
    }
}
