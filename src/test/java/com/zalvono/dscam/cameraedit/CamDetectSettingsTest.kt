package com.zalvono.dscam.cameraedit

import android.app.Activity
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalvono.dscam.cameraedit.detection.CamAudioDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamMotionDetectionActivity
import com.zalvono.dscam.cameraedit.detection.CamTamperingDetectionActivity
import com.zalvono.stubs.app.AppSession
import com.zalvono.stubs.app.tap
import com.zalvono.stubs.station.Detection
import com.zalvono.stubs.station.SS
import com.zalvono.svslib.ui.preference.SVSAdvancedSwitchPreference
import com.zalvono.svslib.ui.preference.SVSSliderPreference
import com.zalvono.sylibx.beestation.auth.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/**
 * The camera's motion detection is read from the station and turning it off is saved (SS.Camera.Event), a refused switch
 * shows the stored state, and a refused
 * audio threshold, motion sensitivity or tampering sensitivity is shown as stored;
 * its people, vehicle, zone and intrusion pages edit the station's analytics tasks (SS.IVA ListTask/SaveTask).
 */
@RunWith(RobolectricTestRunner::class)
class CamDetectSettingsTest {
    @After fun stopApp() = stopKoin()

    @Test
    fun motionDetectionIsShownOnAndTurnedOff() {
        val cam = AppSession.server.state.camera(1)!!
        // Motion starts with source 0 and tampering with -1; the page must show motion on and
        // tampering off, and turning motion off must store -1.
        cam.detections["MD"] = Detection(source = 0)
        cam.detections["TD"] = Detection(source = -1)
        val page = openCamPage(CamDetectSettingsActivity::class.java)
        val motion = page.pref<SVSAdvancedSwitchPreference>("motion_detection")
        waitFor { motion.isChecked.takeIf { it } }
        assertFalse(page.pref<SVSAdvancedSwitchPreference>("tampering_detection").isChecked)

        // The listener runs first and the switch is set only if it accepts, as a preference does
        // on a real tap.
        if (motion.callChangeListener(false)) motion.isChecked = false
        waitFor { cam.detections["MD"]!!.source.takeIf { it == -1 } }
        assertEquals(-1, cam.detections["MD"]!!.source)

        // The station refuses to turn tampering detection on: the switch shows it off again.
        val tampering = page.pref<SVSAdvancedSwitchPreference>("tampering_detection")
        answering("$SS.Camera.Event", "TDParamSave") {
            if (tampering.callChangeListener(true)) tampering.isChecked = true
            // The takeIf turns a switch still reading on into null, so the wait lasts until the
            // refusal has set it off again.
            waitFor { tampering.isChecked.takeIf { !it } }
        }
        assertEquals(-1, cam.detections["TD"]!!.source)
    }

    /** The station refuses a new audio threshold, motion sensitivity or tampering sensitivity: the slider shows the stored one again. */
    @Test
    fun aRefusedDetectionValueShowsTheStoredOneAgain() {
        val cam = AppSession.server.state.camera(1)!!
        // Each triple pairs a detection kind with its page class and slider key. The kind also
        // forms the refused method name, for example ADParamSave.
        for ((kind, cls, key) in listOf(Triple("AD", CamAudioDetectionActivity::class.java, "detection_threshold"),
            Triple("MD", CamMotionDetectionActivity::class.java, "detection_sensitivity"), Triple("TD", CamTamperingDetectionActivity::class.java, "detection_sensitivity"))) {
            // Each pass stores 40 first, so the slider's value can be told apart from the 80 sent
            // next.
            cam.detections[kind] = Detection(value = 40)
            val slider = openCamPage(cls).pref<SVSSliderPreference>(key)
            waitFor { slider.value.takeIf { it == 40 } }
            answering("$SS.Camera.Event", "${kind}ParamSave") {
                slider.callChangeListener(80)
                waitFor { slider.value.takeIf { it == 40 } }
            }
            assertEquals(40, cam.detections[kind]!!.value)
        }
    }

    @Test
    fun peopleLoiteringIsSaved() {
        // Detection task (type 2) with people_record_setting 1. Saving the loitering switch must
        // turn on enable_min_duration and raise the setting to 2.
        val task = ivaTask(2, "\"people_record_setting\":1")
        val page = openCamPage(CamPeopleDetectionActivity::class.java)
        switchOnAndSave(page, "people_record_loitering_enable")
        waitFor { task.get("enable_min_duration")?.asBoolean?.takeIf { it } }
        assertEquals(2, task.get("people_record_setting").asInt)
    }

    @Test
    fun vehicleLoiteringIsSaved() {
        val task = ivaTask(2, "\"vehicle_record_setting\":1")
        val page = openCamPage(CamVehicleDetectionActivity::class.java)
        switchOnAndSave(page, "vehicle_record_loitering_enable")
        waitFor { task.get("vehicle_record_setting").asInt.takeIf { it == 2 } }
    }

    @Test
    fun exclusiveZoneIsSaved() {
        val task = ivaTask(2, "\"region_type\":0")
        val page = openCamPage(CameraDetectionZoneActivity::class.java)
        page.prefPage().tap("exclusive_zone")
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
        waitFor { task.get("region_type").asInt.takeIf { it == 1 } }
        // The seeded region must come through unchanged while only region_type goes from 0 to 1.
        assertEquals("0.1,0.1,0.9,0.1,0.9,0.9,0.1,0.9", task.get("det_region").asString)
    }

    @Test
    fun intrusionPeopleOnlyIsSaved() {
        // Intrusion task (type 8) with a fence line, which must survive a save that changes only
        // the detected objects.
        val task = ivaTask(8, "\"fence_line\":\"0.3,0.6,0.7,0.6\",\"fence_dir_flag\":3")
        val page = openCamPage(CamIntrusionDetectionActivity::class.java)
        val mode = page.pref<SmartDetectionModeIconOptionPreference>("detection_mode")
        waitFor { mode.option }
        mode.setSelectionMode(setOf(CamEditDefine.SmartDetectionMode.People))
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
        // det_fg_obj is seeded as 3; choosing People alone must store 1.
        waitFor { task.get("det_fg_obj").asInt.takeIf { it == 1 } }
        assertEquals("0.3,0.6,0.7,0.6", task.get("fence_line").asString)
    }

    /** The station's only analytics task (its state outlives a test): camera 1's, people and vehicle ([type] 2: detection, 8: intrusion). */
    private fun ivaTask(type: Int, more: String): JsonObject = JsonParser.parseString(
        """{"id":7,"camera_id":1,"analyze_type":$type,"enable":true,"det_fg_obj":3,"region_type":0,
           "det_region":"0.1,0.1,0.9,0.1,0.9,0.9,0.1,0.9","det_region_cnt":1,"min_duration":5,"min_duration_vehicle":5,$more}"""
    ).asJsonObject.also { AppSession.server.state.ivaTasks.apply { clear(); add(it) } }

    /**
     * The cast lets pref be called on a page passed in as a plain Activity.
     */
    private fun switchOnAndSave(page: Activity, key: String) {
        val switch = (page as androidx.fragment.app.FragmentActivity).pref<SwitchPreference>(key)
        if (switch.callChangeListener(true)) switch.isChecked = true
        page.onOptionsItemSelected(RoboMenuItem(com.zalvono.svslib.ui.R.id.cancelable_done))
    }
}
