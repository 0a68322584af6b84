package com.zalvono.bee.cam.ui.eventplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.Image
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
private fun VideoError(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.event_recording_not_exist),
    onDisplayThreeSecs: () -> Unit
) {
    Column(
        modifier
            .fillMaxSize()
            .background(BeeCamTheme.beeCameraColors.generalPlayerBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 0.4/0.6 weights split the free space so the icon and text sit a little above the
        // vertical centre.
        Spacer(modifier = modifier.weight(0.4f))
        Image(
            painter = painterResource(R.drawable.bc_ic_empty_error),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
        )
        Text(
            text,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
            color = MaterialTheme.colorScheme.inverseOnSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = modifier.weight(0.6f))
    }
    // Notify the caller once the error has been displayed for three seconds.
    LaunchedEffect(Unit) {
        // The callback runs on a background thread, not the main thread. If this leaves
        // composition before 3 s pass, the delay is cancelled and the callback is never called.
        withContext(Dispatchers.Default) {
            delay(3_000L)
            onDisplayThreeSecs()
        }
    }
}

private fun rotateScreen(context: Context, configuration: Configuration) {
    // A context that is not itself an Activity, such as a wrapper, leaves the orientation
    // unchanged.
    val activity = if (context is Activity) context else null
    activity?.apply {
        // Toggle between portrait and landscape
        requestedOrientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}

@Composable
private fun detectToRecoverOrientation(context: Context) {
    // Restore the orientation when this leaves composition
    DisposableEffect(Unit) {
        onDispose {
            val activity = context as? Activity
            // UNSPECIFIED lets the system choose the orientation again, rather than restoring
            // whatever was requested before.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
