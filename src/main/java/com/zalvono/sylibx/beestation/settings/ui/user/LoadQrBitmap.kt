/*
 * Builds a captioned QR bitmap through QrCodeUtils and stores it in a Compose state holder, so
 * composables that read that state redraw once the bitmap exists.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.zalvono.sylibx.beestation.settings.utils.QrCodeUtils

internal suspend fun loadQrBitmap(

    content: String,

    size: Dp,

    padding: Dp,

    text: String,

    textSize: TextUnit,

    textColor: Color,

    density: Density,

    bitmapState: MutableState<Bitmap?>

) {

    // The Compose color is converted to a packed ARGB int before it is passed on.
    val bitmap = QrCodeUtils.create(

        content,

        size,

        padding,

        text,

        textSize,

        textColor.toArgb(),

        density

    )

    bitmapState.value = bitmap

}
