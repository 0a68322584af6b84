package com.zalvono.bee.cam.ui.component.bottomsheet

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalvono.bee.cam.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimeSectionTest {
    @get:Rule
    val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** With the earliest moment at noon today, today itself can still be picked. */
    @Test
    fun dayOfTheMinimumCanBePicked() {
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }
        rule.setContent {
            DateTimeSection("From", Calendar.getInstance(), {}, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
                SimpleDateFormat("HH:mm", Locale.getDefault()), minSelectableDateMillis = noon.timeInMillis)
        }
        rule.onNodeWithText(app.getString(R.string.str_date)).performClick()
        rule.onNode(hasText(SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(noon.time), substring = true) and hasClickAction())
            .assertIsEnabled()
    }
}
