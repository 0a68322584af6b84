package com.zalvono.bee.cam.ui.snapshot

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The mask layer that the snapshot viewer layout (snapshot_viewer) lays over its full view; nothing
 * draws on it or looks it up.
 */
class OverlayMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
