package com.zalvono.dscam.cameraedit

import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** J55: the camera's credentials typed on the authenticate page reach the station (SS.Camera Save, password encrypted). */
@RunWith(RobolectricTestRunner::class)
class CamAuthTest {
    @Test
    fun typedCredentialsAreSavedForTheCamera() {
        val page = openCamPage(CamAuthActivity::class.java)
        page.pref<SVSInlineEditTextPreference>("account").callChangeListener("operator")
        page.pref<SVSInlinePasswordPreference>("password").callChangeListener("S3cret-pass")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))

        val settings = AppSession.server.state.camera(1)!!.settings
        waitFor { settings.get("password") }
        assertEquals("operator", settings.get("userName").asString)
        assertEquals("S3cret-pass", settings.get("password").asString)
    }
}
