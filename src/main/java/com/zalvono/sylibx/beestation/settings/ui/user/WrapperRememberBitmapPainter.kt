package com.zalvono.sylibx.beestation.settings.ui.user

import android.graphics.Bitmap
import androidx.compose.ui.graphics.painter.BitmapPainter

/**
 * Keeps a bitmap and its painter together as one value.
 */
internal class WrapperRememberBitmapPainter(val image: Bitmap, val painter: BitmapPainter)
