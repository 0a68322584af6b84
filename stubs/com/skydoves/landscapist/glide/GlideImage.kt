// Stand-in for com.github.skydoves:landscapist-glide (GlideImage, GlideImageState), whose POM Maven
// can't read here: loads the model with Glide and shows the
// loading, success or failure slot, as the library does.
package com.skydoves.landscapist.glide

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.skydoves.landscapist.ImageOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

sealed class GlideImageState {
    data object None : GlideImageState()
    data object Loading : GlideImageState()
    data class Success(val data: Any?) : GlideImageState()
    data class Failure(val reason: Throwable?) : GlideImageState()
}

@Composable
fun GlideImage(
    imageModel: () -> Any?,
    modifier: Modifier = Modifier,
    requestOptions: @Composable () -> RequestOptions = { RequestOptions() },
    imageOptions: ImageOptions = ImageOptions(),
    clearTarget: Boolean = false,
    loading: @Composable (BoxScope.(GlideImageState.Loading) -> Unit)? = null,
    success: @Composable (BoxScope.(GlideImageState.Success, Painter) -> Unit)? = null,
    failure: @Composable (BoxScope.(GlideImageState.Failure) -> Unit)? = null,
) {
    val context = LocalContext.current
    val model = imageModel()
    val options = requestOptions()
    // Taken once, as the library does: clearing through it still works once the activity is destroyed.
    val requestManager = remember(context) { Glide.with(context) }
    var state by remember(model) { mutableStateOf<GlideImageState>(GlideImageState.Loading) }
    var painter by remember(model) { mutableStateOf<Painter?>(null) }
    var target by remember(model) { mutableStateOf<FutureTarget<Bitmap>?>(null) }

    LaunchedEffect(model, options) {
        state = GlideImageState.Loading
        state = runCatching {
            // The request is always decoded as a Bitmap at full size, since submit() is given no
            // target size. The library instead sizes the request to the composable's constraints
            // and by default loads a Drawable, so an animated image plays there but shows as one
            // still frame here.
            val future = requestManager.asBitmap().load(model).apply(options).submit()
            target = future
            val bitmap = withContext(Dispatchers.IO) { future.get() }
            painter = BitmapPainter(bitmap.asImageBitmap())
            GlideImageState.Success(bitmap)
        }.getOrElse { GlideImageState.Failure(it) }
    }
    if (clearTarget) {
        DisposableEffect(model) {
            onDispose { target?.let { requestManager.clear(it) } }
        }
    }

    Box(modifier = modifier) {
        when (val current = state) {
            is GlideImageState.Success -> {
                val loaded = painter ?: return@Box
                success?.invoke(this, current, loaded) ?: Image(
                    painter = loaded,
                    contentDescription = imageOptions.contentDescription,
                    alignment = imageOptions.alignment,
                    contentScale = imageOptions.contentScale,
                )
            }
            is GlideImageState.Failure -> failure?.invoke(this, current)
            is GlideImageState.Loading -> loading?.invoke(this, current)
            GlideImageState.None -> Unit
        }
    }
}
