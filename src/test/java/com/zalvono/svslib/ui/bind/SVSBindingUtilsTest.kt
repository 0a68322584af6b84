package com.zalvono.svslib.ui.bind

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SVSBindingUtilsTest {
    @Test
    fun skipsOnlyAValueHeldAtRegistrationAndPassesNullOn() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val heard = mutableListOf<String?>()
        // No value yet: the first value set is a change and is heard, as is a later null.
        val empty = MutableLiveData<String?>()
        empty.observeWithoutInitialTrigger(owner) { heard += it }
        empty.value = "a"
        empty.value = null
        // A value held at registration is skipped; the ones set after it are heard.
        val held = MutableLiveData<String?>("b")
        held.observeForeverWithoutInitialTrigger { heard += it }
        held.value = "c"
        held.value = null
        assertEquals(listOf("a", null, "c", null), heard)
    }

    @Test
    fun returnedObserverEndsTheForeverObservation() {
        val heard = mutableListOf<Int>()
        val field = MutableLiveData(0)
        val observer = field.observeForeverWithoutInitialTrigger { heard += it }
        field.value = 1
        field.removeObserver(observer)
        field.value = 2
        assertEquals(listOf(1), heard)
        assertFalse(field.hasObservers())
    }
}
