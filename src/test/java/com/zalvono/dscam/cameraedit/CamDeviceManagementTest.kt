package com.zalvono.dscam.cameraedit

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.preference.SVSEditTextPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J50: device management shows the camera's name and saves a rename on the camera; an empty name is refused. */
@RunWith(RobolectricTestRunner::class)
class CamDeviceManagementTest {
    @Test
    fun renameIsSavedAndAnEmptyNameRefused() {
        val page = openCamPage(CamDeviceManagementActivity::class.java)
        val name = page.pref<SVSEditTextPreference>("camera_name")
        waitFor { name.takeIf { it.isSelectable && it.text.toString() == "Front Door" } }

        name.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = waitFor { dialog.window!!.decorView.find(EditText::class.java) }
        val save = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        input.setText("Porch")
        assertTrue(save.isEnabled)
        input.setText("")
        assertFalse(save.isEnabled)
        input.setText("Porch")
        save.performClick()

        val cam = AppSession.server.state.camera(1)!!
        waitFor { cam.name.takeIf { it == "Porch" } }
        assertEquals("Porch", name.text.toString())
    }
}
