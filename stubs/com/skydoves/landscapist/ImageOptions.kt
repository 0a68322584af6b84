// Stand-in for com.github.skydoves:landscapist-android (ImageOptions), which no registry here
// serves with a readable POM: only the members the app uses.
package com.skydoves.landscapist

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale

/**
 * How [com.skydoves.landscapist.glide.GlideImage] draws the loaded image.
 */
data class ImageOptions(
    val alignment: Alignment = Alignment.Center,
    val contentDescription: String? = null,
    val contentScale: ContentScale = ContentScale.Crop,
)
