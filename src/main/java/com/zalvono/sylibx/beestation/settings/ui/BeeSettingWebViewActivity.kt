/*
 * Shows a title, an optional note and HTML content in a web view, and lets the user continue only
 * after scrolling to the bottom. The activity reads three string extras, builds confirm and cancel
 * callbacks, and hands them to WebViewScreen. WebViewScreen wraps the raw content in an HTML
 * template on first composition and passes the result to WebViewWithBottomListener. A shared state
 * flag, set by that component's callbacks, enables the Continue button. Confirming returns
 * RESULT_OK to the caller, while cancelling just closes the screen.
 */
package com.zalvono.sylibx.beestation.settings.ui

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalvono.sylibx.beestation.settings.ui.common.WebViewWithBottomListener
import com.zalvono.sylibx.beestation.settings.utils.Utils
import com.zalvono.sylibx.beestation.theme.BeeTheme
import kotlinx.coroutines.launch

class BeeSettingWebViewActivity : ComponentActivity() {

    /**
     * Intent extra keys that callers must use for the title, the note shown above the page, and
     * the HTML body.
     */
    companion object {
        const val TITLE = "title"
        const val LEADING_NOTE = "leading_note"
        const val HTML_CONTENT = "html_content"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now draws behind the system bars, and the screen keeps off the edges only
        // through its own fixed padding.
        enableEdgeToEdge()
        setContent {
            BeeTheme {
                // A missing extra becomes an empty string, so no extra is required, and an empty
                // note hides the note text entirely.
                val title = intent.getStringExtra(TITLE) ?: ""
                val leadingNote = intent.getStringExtra(LEADING_NOTE) ?: ""
                val htmlContent = intent.getStringExtra(HTML_CONTENT) ?: ""
                // Keyed on the activity, so the same lambda survives recompositions. setResult
                // must run before finish, or the caller would not see RESULT_OK.
                val onConfirm = remember(this) {
                    {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                // Without setResult, the caller receives the default RESULT_CANCELED, the same as
                // on back navigation.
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

/**
 * content is raw HTML. onContinueClick can only fire after the page has been scrolled to its
 * bottom, because the button is disabled until then.
 */
@Composable
fun WebViewScreen(title: String, leadingNote: String, content: String, onContinueClick: () -> Unit, onCancelClick: () -> Unit) {
    val context = LocalContext.current
    // Drives the Continue button. It starts false, onWebViewPageLoaded sets it false again, and
    // onBottomReached sets it true.
    val isReachedBottom = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // Starts empty, so the web view first gets an empty page until the template result replaces
    // this value and recomposes it.
    val htmlContent = remember { mutableStateOf("") }

    // Keyed on Unit, so the template is built once per entry into composition, and a later change
    // to content is not picked up. The work runs in the screen's remembered scope, not the
    // effect's own.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // The template receives a map whose "content" key holds the raw HTML, plus the raw
            // HTML again as its last argument.
            val data = mapOf("content" to content)
            htmlContent.value = Utils.getProcessedTemplate(
                context,
                "lib_bs_settings_upgrade_html_template.html",
                data,
                content
            )
        }
    }

    // Fixed padding of 24dp at the top and 46dp at the bottom keeps the header and footer away
    // from the screen edges.
    Column(modifier = Modifier.padding(top = 24.dp, bottom = 46.dp)) {
        // Header
        Box(modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp), contentAlignment = Alignment.Center) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
        }

        // weight(1f) gives the note and web view all the height left after the header and footer,
        // so the buttons stay at the bottom however long the page is.
        Column(
            modifier = Modifier.weight(1f).padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (leadingNote.isNotEmpty()) {
                Text(
                    leadingNote,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 16.dp).align(Alignment.Start),
                )
            }

            // Each new page load clears the flag, so every new htmlContent value must be read to
            // the end before Continue works again.
            WebViewWithBottomListener(
                htmlContent = htmlContent.value,
                onWebViewPageLoaded = { isReachedBottom.value = false },
                onBottomReached = { isReachedBottom.value = true },
            )
        }

        // Continue below stays disabled until isReachedBottom is true. Its label is a shared
        // lambda from ComposableSingletonsBeeSettingWebViewActivityKt.
        Spacer(modifier = Modifier.height(16.dp))

        // Footer
        Button(
            enabled = isReachedBottom.value,
            onClick = onContinueClick,
            modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp).padding(horizontal = 24.dp).align(Alignment.CenterHorizontally),
        content = ComposableSingletonsBeeSettingWebViewActivityKt.lambda1,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Cancel is always enabled, so the user can leave without reading.
        TextButton(
            onClick = onCancelClick,
            modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp).padding(horizontal = 24.dp),
        content = ComposableSingletonsBeeSettingWebViewActivityKt.lambda2,
        )
    }
}

/**
 * Builds the template directly during composition rather than in an effect, and both callbacks are
 * no-ops, so the buttons do nothing in the preview.
 */
@Composable
@Preview(showBackground = true)
fun PreviewDisplayScreen() {
    val context = LocalContext.current
    BeeTheme {
        val content = """
        <style>
        .updater-precheck-must-read-block {
            background-color: rgba(198, 212, 224, 0.18);
            border-radius: 4px;
            padding: 14px 20px;
        }
        .updater-precheck-item {
            margin-top: 6px;
            padding-left: 12px;
        }
        .updater-precheck-item::before {
            content: '';
            display: block;
            background: #323C46;
            width: 4px;
            height: 4px;
            border-radius: 50%;
            position: absolute;
            top: 8px;
            left: 0;
        }
        </style>
        <div class='updater-precheck-must-read-block'>
            <b>Must Read</b>
            <div class='updater-precheck-item'>
                BeeStation ...  
                <b>Install Synology Image Assistant</b> for ...
            </div>
            <div class='updater-precheck-item'>
                Synology ... See <a href="https://docs.example/guide" target="_blank">tutorial</a> for details.
            </div>
            <div class='updater-precheck-item'>
                Available on:<ul>
                    <li><b>Windows/macOS</b>: Browser extension + desktop app.</li>
                    <li><b>iOS/Android</b>: Integrated with BeePhotos mobile app.</li>
                </ul>
            </div>
            <div class='updater-precheck-item'>
                <font color="#00AAAA">Note</font>: Windows users may need Windows 11 22H2 or the HEVC Video Extensions.
            </div>
        </div>"""
        val data = mapOf("content" to content)
        val htmlContent = Utils.getProcessedTemplate(
            context,
            "lib_bs_settings_upgrade_html_template.html",
            data,
            content
        )

        WebViewScreen(
            "Title",
            "Leading Note",
            htmlContent,
            {},
            {})
    }
}
