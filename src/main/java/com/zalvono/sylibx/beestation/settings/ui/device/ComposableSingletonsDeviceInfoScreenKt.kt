/*
 * Holds one shared composable lambda that fills a Glide subcomposition slot and chooses what to
 * draw from the request's current state. As an object property, it is created once and reused by
 * every caller.
 */
package com.zalvono.sylibx.beestation.settings.ui.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcompositionScope
import com.bumptech.glide.integration.compose.RequestState
import com.zalvono.sylibx.beestation.resource.R

/**
 * GlideSubcompositionScope and RequestState are experimental Glide Compose APIs, so this opt-in is
 * needed for them to compile without errors.
 */
@OptIn(ExperimentalGlideComposeApi::class)
object ComposableSingletonsDeviceInfoScreenKt {
    // Device image content: placeholder on failure, spinner while loading, loaded image on success.
    internal val lambda_1: @Composable GlideSubcompositionScope.() -> Unit = {
        when (state) {
            // Failure and Loading are matched by equality because they are singletons, while
            // Success needs an is check because it is a class.
            RequestState.Failure -> {
                Image(
                    painter = painterResource(R.drawable.lib_bssettings_ic_device_placeholder),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
            RequestState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The spinner is fixed at 24 dp and centred, so it stays small inside the
                    // full-size image slot.
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
            is RequestState.Success -> {
                // This painter comes from GlideSubcompositionScope and holds the loaded image. A
                // null description marks the image as decorative.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
