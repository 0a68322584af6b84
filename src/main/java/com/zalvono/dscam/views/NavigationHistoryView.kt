package com.zalvono.dscam.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of the latest login history entry (layout login_history_latest): an icon and two lines.
 */
class NavigationHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
