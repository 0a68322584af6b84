/*
 * Sets an encryption key on the stub station, clears RecEncryptManager's passed flag, and calls
 * verifyEncryption with a callback that records success. A wrong key must show the error view
 * while the dialog stays open and both flags stay false. The right key, typed into the same
 * dialog, must then run the callback and set the flag.
 */
package com.zalvono.dscam.utils

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.svslib.ui.R
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Encrypted recordings unlock with the station's key; a wrong key is refused and the dialog stays. */
@RunWith(RobolectricTestRunner::class)
class RecEncryptManagerTest {
    @Test
    fun wrongKeyRefusedThenRightKeyUnlocks() {
        AppSession.server.state.info.recordEncryptKey = "secret-key"
        AppSession.signIn()
        // The flag lives outside this test; resetting it keeps a value left by an earlier test
        // from making this one pass.
        RecEncryptManager.encryptionPassed = false
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var unlocked = false
        RecEncryptManager.verifyEncryption(activity, { unlocked = true })

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = dialog.findViewById<EditText>(R.id.et_text)!!
        // Idling the main looper runs pending main-thread work before the input is typed into.
        shadowOf(Looper.getMainLooper()).idle()
        input.setText("wrong-key")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal is seen as tv_error turning VISIBLE.
        waitFor { dialog.findViewById<View>(R.id.tv_error)!!.takeIf { it.visibility == View.VISIBLE } }
        assertFalse(unlocked || RecEncryptManager.encryptionPassed)
        assertTrue(dialog.isShowing)

        input.setText("secret-key")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // takeIf turns false into null, so the wait ends only once the callback has run.
        waitFor { unlocked.takeIf { it } }
        assertTrue(RecEncryptManager.encryptionPassed)
    }
}
