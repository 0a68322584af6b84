package com.zalvono.dscam.cameraedit

import android.view.View
import com.zalvono.dscam.R
import com.zalvono.stubs.app.AppSession
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J52: an image adjustment (flip) is saved to the camera at once (SS.Camera SaveOptimizeParam). */
@RunWith(RobolectricTestRunner::class)
class CamAdjustTest {
    @Test
    fun flipIsSavedAndShown() {
        val page = openCamPage(CamAdjustActivity::class.java)
        page.prefPage()
        val flip = page.findViewById<View>(R.id.cam_flip)
        flip.performClick()

        val settings = AppSession.server.state.camera(1)!!.settings
        waitFor { settings.get("vdoFlip") }
        assertEquals(true, settings.get("vdoFlip").asBoolean)
        assertEquals(true, flip.isSelected)
    }
}
