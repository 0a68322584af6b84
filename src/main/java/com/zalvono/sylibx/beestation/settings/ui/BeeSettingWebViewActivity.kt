package com.zalvono.sylibx.beestation.settings.ui

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import com.zalvono.sylibx.beestation.theme.BeeTheme

class BeeSettingWebViewActivity : ComponentActivity() {

    companion object {
        const val TITLE = "title"
        const val LEADING_NOTE = "leading_note"
        const val HTML_CONTENT = "html_content"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            BeeTheme {
                // A missing extra becomes an empty string, so WebViewScreen never receives null
                // text.
                val title = intent.getStringExtra(TITLE) ?: ""
                val leadingNote = intent.getStringExtra(LEADING_NOTE) ?: ""
                val htmlContent = intent.getStringExtra(HTML_CONTENT) ?: ""
                // Keyed on the activity so recomposition reuses one lambda; the result must be set
                // before finish() to reach the caller.
                val onConfirm = remember(this) {
                    {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                // With no setResult call, the caller receives RESULT_CANCELED.
                val onCancel = remember(this) {
                    {
                        finish()
                    }
                }
                WebViewScreen(title, leadingNote, htmlContent, onConfirm, onCancel)
            }
        }
    }
}
