/*
 * Provides the connection-test screen as a ComposeView for view-based hosts, along with the
 * composable loading layout. createTestConnectionView wraps TestConnectionView and passes it a
 * callback that only writes a debug log line. TestConnectionLoading centres a progress spinner, a
 * title and a description on the screen, taking colours and text styles from the MaterialTheme.
 */
package com.zalvono.dscam.camera

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalvono.dscam.R

object TestConnectionUIHelper {

    /**
     * Create a Test Connection View
     * @param context Activity Context
     * @return ComposeView containing TestConnectionView
     */
    fun createTestConnectionView(context: Context): ComposeView {
        // The view is created with the caller's context, and its content is only composed once the
        // caller attaches it to a window.
        return ComposeView(context).apply {
            setContent {
                TestConnectionView {
                    // onCertificateVerified callback: Certificate verification completed, can add notification or record
                    android.util.Log.d("TestConnectionUIHelper", "Certificate verification completed")
                }
            }
        }
    }
}

/**
 * The page shown while the connection test runs: the themed loading block. The test itself is
 * driven by CamAddTestConnectionViewModel; no certificate step reports back here yet, so
 * onCertificateVerified is kept for callers only.
 */
@Composable
fun TestConnectionView(onCertificateVerified: () -> Unit) {
    // The content comes from the lambda stored on ComposableSingletonsTestConnectionUIHelperKt.
    ComposableSingletonsTestConnectionUIHelperKt.lambda_2()
}

@Composable
fun TestConnectionLoading() {
    // The full-size Box centres the column on both axes. The column only wraps its content, with
    // 24dp padding so that long text keeps clear of the screen edges.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No progress value is passed, so the spinner runs indefinitely until the composable
            // leaves the screen.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = MaterialTheme.colorScheme.primary,
            )
            // A 16dp gap separates the spinner from the title, and a smaller 8dp gap below keeps
            // the title and description together as one block.
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.testing_connection_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The description is centred because it may wrap to several lines. It uses
            // onSurfaceVariant and a smaller style so that it reads as less prominent than the
            // onSurface title.
            Text(
                text = stringResource(R.string.testing_connection_desc),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
