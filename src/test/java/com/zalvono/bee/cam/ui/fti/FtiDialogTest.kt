/*
 * Checks the dialog shown after a camera is added. Built from an id and a name, it shows the name
 * in its title and cannot be cancelled. On its positive button it posts a fragment result under
 * FtiDialogFragment.REQUEST_KEY carrying the dialog's class name, the positive-click action and
 * the camera id.
 */
package com.zalvono.bee.cam.ui.fti

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.fti.afteraddcamera.FtiCameraAddedDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.zalvono.stubs.app.tap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FtiDialogTest {
    @Test
    fun cameraAddedDialogNamesTheCameraAndHandsItsIdBackOnContinue() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set before the dialog is shown, so its layout inflates under an AppCompat theme.
        activity.setTheme(R.style.Theme_AppCompat_Light)
        var result: Bundle? = null
        activity.supportFragmentManager.setFragmentResultListener(FtiDialogFragment.REQUEST_KEY, activity) { _, b -> result = b }

        val dialog = FtiCameraAddedDialogFragment.newInstance(7, "Front door")
        dialog.show(activity.supportFragmentManager, "fti")
        // show commits the transaction asynchronously; idling the main looper lets the fragment
        // create its view before requireView is called.
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        assertEquals("Front door was added", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(dialog.isCancelable)
        view.findViewById<TextView>(R.id.b_positive_button).tap()
        // The fragment result reaches the listener through the main looper, so the looper is idled
        // again before result is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(FtiCameraAddedDialogFragment::class.qualifiedName, result!!.getString(FtiDialogFragment.DIALOG_NAME))
        assertEquals(FtiDialogFragment.ACTION_POSITIVE_CLICK, result!!.getString(FtiDialogFragment.ACTION))
        assertEquals(7, result!!.getInt(FtiCameraAddedDialogFragment.KEY_CAMERA_ID))
    }
}
