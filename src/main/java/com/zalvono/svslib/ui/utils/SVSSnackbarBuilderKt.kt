@file:JvmName("SVSSnackbarBuilderKt")

package com.zalvono.svslib.ui.utils

import android.view.View

/**
 * Creates a [SVSSnackbar] configured by [builderAction].
 * @param parentView The tree of views to find a suitable parent from.
 * @param builderAction The configure action for SVSSnackbar.
 */
@JvmOverloads
internal fun svsSnackbar(
    parentView: View,
    builderAction: SVSSnackbarBuilder.() -> Unit = {}
): SVSSnackbar {
    // builderAction runs before build(), so everything it sets is applied to the snackbar.
    return SVSSnackbarBuilder(parentView).apply(builderAction).build()
}
