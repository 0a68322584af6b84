package com.zalvono.dscam.cameraedit

import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.station.Detection
import com.zalvono.svslib.ui.preference.SVSAdvancedSwitchPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J54: the camera's motion detection is read from the station and turning it off is saved (SS.Camera.Event). */
@RunWith(RobolectricTestRunner::class)
class CamDetectSettingsTest {
    @Test
    fun motionDetectionIsShownOnAndTurnedOff() {
        val cam = AppSession.server.state.camera(1)!!
        cam.detections["MD"] = Detection(source = 0)
        cam.detections["TD"] = Detection(source = -1)
        val page = openCamPage(CamDetectSettingsActivity::class.java)
        val motion = page.pref<SVSAdvancedSwitchPreference>("motion_detection")
        waitFor { motion.isChecked.takeIf { it } }
        assertFalse(page.pref<SVSAdvancedSwitchPreference>("tampering_detection").isChecked)

        if (motion.callChangeListener(false)) motion.isChecked = false
        waitFor { cam.detections["MD"]!!.source.takeIf { it == -1 } }
        assertEquals(-1, cam.detections["MD"]!!.source)
    }
}
