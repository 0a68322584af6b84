/*
 * Composables for one page of an event player: a thumbnail drawn over a solid player background, a
 * video player whose instance comes from a shared pool keyed by page, and a centred loading
 * spinner. Player wraps the pool in a factory for BeeCamPlayer and sizes the player by comparing
 * the video's aspect ratio with the screen's.
 */
package com.zalvono.bee.cam.ui.eventplayer

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.skydoves.landscapist.glide.GlideImage
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayer
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerFactory
import com.zalvono.bee.cam.ui.component.beecamplayer.BeeCamPlayerState
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.svs.synoplayer.SynoPlayer

@Composable
internal fun ThumbnailImage(
    modifier: Modifier = Modifier,
    imageModel: String,
) {
    // remember keeps one RequestOptions across recompositions, so Glide sees the same disk cache
    // settings on every redraw.
    val options = remember { RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL) }

    // The solid background is drawn first and fills the parent regardless of the caller's
    // modifier, so it shows while Glide loads or after it fails.
    Image(
        painter = ColorPainter(BeeCamTheme.beeCameraColors.generalPlayerBackground),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
    )
    // The loading and failure slots are empty, so nothing covers the background in those states.
    GlideImage(
        modifier = modifier.fillMaxSize(),
        imageModel = { imageModel },
        requestOptions = { options },
        clearTarget = true,
        loading = {
        },
        failure = {
        },
    )
}

@Composable
internal fun Player(
    modifier: Modifier = Modifier,
    page: Int,
    state: BeeCamPlayerState,
    playerPool: EventBeeCamPlayerPool,
    onClick: () -> Unit,
) {
    // Keyed on page and playerPool, so the factory is rebuilt only when one of them changes;
    // create ignores the context and returns the pooled player for this page.
    val factory = remember(page, playerPool) {
        object : BeeCamPlayerFactory {
            override fun create(context: Context): SynoPlayer {
                return playerPool.acquire(page)
            }
        }
    }
    val cfg = LocalConfiguration.current

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        val videoRatio = state.getVideoRatio()
        // Example: a 360 by 780 dp screen gives about 0.46, and a 16:9 video gives 1.78, so the
        // flag is false and the player matches width first.
        val screenRatio = cfg.screenWidthDp.toFloat() / cfg.screenHeightDp.toFloat()
        // Fit to the height first when the video is narrower than the screen
        BeeCamPlayer(
            modifier = Modifier
                .fillMaxSize()
                .aspectRatio(videoRatio, videoRatio < screenRatio),
            state = state,
            factory = factory,
            onClick = onClick,
        )
    }
}

@Composable
internal fun Loading(showBackground: Boolean = false) {
    // The background is transparent unless showBackground is set, so the spinner can sit over
    // content already shown.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = if (showBackground) BeeCamTheme.beeCameraColors.generalPlayerBackground else Color.Transparent
            ),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(48.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = Color.Transparent,
            strokeCap = StrokeCap.Round,
        )
    }
}
