package com.zalvono.dscam.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container of a list's loading spinner (layout loading_progress_view); shown while a list loads.
 */
class LoadingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
