/*
 * Checks that NodeEditableOverlayLine will not drop below two nodes. Starting from three, removing
 * the middle node succeeds, and removing a second one is refused and reported to
 * onLimitReachListener as GroupEditMode.Remove.
 */
package com.zalvono.svs.synoplayer.overlay

import android.app.Application
import android.graphics.PointF
import androidx.test.core.app.ApplicationProvider
import com.zalvono.svs.synoplayer.overlay.geometry.mutable.nodeeditable.NodeEditableOverlayLine
import com.zalvono.svslib.core.model.SVSManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NodeEditableOverlayLineTest {
    @Test
    fun intrusionLineKeepsAtLeastTwoNodes() {
        SVSManager.prepare(ApplicationProvider.getApplicationContext())  // as App.onCreate does
        val line = NodeEditableOverlayLine(listOf(PointF(0.3f, 0.6f), PointF(0.5f, 0.5f), PointF(0.7f, 0.6f)))
        // Stays null unless the listener fires, so the last assertion also proves that it fired.
        var limit: GroupEditMode? = null
        line.onLimitReachListener = { limit = it }

        // children[1] is the middle point (0.5, 0.5); once it is gone, children[0] is (0.3, 0.6),
        // whose removal would leave a single node.
        line.removeNode(line.children[1])
        line.removeNode(line.children[0])

        // The middle node goes; the second removal is refused at the lower bound.
        assertEquals(listOf(PointF(0.3f, 0.6f), PointF(0.7f, 0.6f)), line.points)
        assertEquals(GroupEditMode.Remove, limit)
    }
}
