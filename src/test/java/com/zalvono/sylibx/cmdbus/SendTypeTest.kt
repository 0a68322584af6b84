package com.zalvono.sylibx.cmdbus

import android.app.Application
import com.zalvono.sylibx.cmdbus.sendtypes.SendType
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendTypeTest {
    @Test
    fun theSharedNameGivesTheTypeWhenTheTypeItselfIsUsedFirst() {
        // The first use of any send type in this process is the nested object itself.
        val one = SendType.One
        assertSame(one, SendType.one)
    }
}
