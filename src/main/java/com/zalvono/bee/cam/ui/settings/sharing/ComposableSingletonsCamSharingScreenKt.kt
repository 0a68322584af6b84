/*
 * Holds fixed composable lambdas for the camera sharing screen: an image slot that shows a loaded
 * Glide painter cropped to fill its box, an empty slot for a failed load, two dialog titles, and
 * two lazy-list section headers. Each lambda is a stored val in an object, so every caller reuses
 * the same instance. None of them holds state.
 */
package com.zalvono.bee.cam.ui.settings.sharing

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.skydoves.landscapist.glide.GlideImageState
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.dialog.DialogTitle

@Suppress("ktlint")
object `ComposableSingletons$CamSharingScreenKt` {
    /**
     * Ignores the success state and uses only its painter. Crop with fillMaxSize scales the image
     * to cover the whole box and trims any overflow instead of leaving empty bands.
     */
    internal val lambda_1: @Composable (BoxScope.(GlideImageState.Success, Painter) -> Unit) =
        { _, painter ->
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }

    /**
     * Draws nothing on failure, so the box stays empty where the image would be.
     */
    internal val lambda_2: @Composable (BoxScope.(GlideImageState.Failure) -> Unit) =
        { state -> }

    /**
     * The title text is read from a string resource during composition, so it follows the current
     * locale.
     */
    internal val lambda_3: @Composable (() -> Unit) =
        { DialogTitle(text = stringResource(id = R.string.camera_sharing_select_permissions_dialog_title)) }

    internal val lambda_4: @Composable (() -> Unit) =
        { DialogTitle(text = stringResource(id = R.string.camera_sharing_remove_user_dialog_title)) }

    /**
     * Header for the owner section. It uses the same padding, color and style as lambda_6, so the
     * two headers line up and differ only in text.
     */
    internal val lambda_5: @Composable (LazyItemScope.() -> Unit) =
        {
            Text(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 10.dp,
                    end = 16.dp,
                    bottom = 6.dp
                ),
                text = stringResource(R.string.camera_sharing_owner_section_title),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall
            )
        }

    /**
     * Header for the users section. If its padding or style changes without a matching change in
     * lambda_5, the two section headers will no longer line up.
     */
    internal val lambda_6: @Composable (LazyItemScope.() -> Unit) =
        {
            Text(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 10.dp,
                    end = 16.dp,
                    bottom = 6.dp
                ),
                text = stringResource(R.string.camera_sharing_users_section_title),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall
            )
        }
}
