/*
 * Asks the user to confirm removing an event from the collected list, and passes the answer to a
 * callback.
 */
package com.zalvono.bee.cam.ui.event

import android.app.AlertDialog
import android.content.Context
import com.zalvono.bee.cam.R

internal object EventDialog {
    /**
     * The remove button calls block with true and the cancel button with false. A back press or an
     * outside touch dismisses the dialog without calling block.
     */
    fun showUnFavoriteTipDialog(context: Context, block: (Boolean) -> Unit) {
        AlertDialog.Builder(context).setTitle(context.getString(R.string.events_remove_from_collected))
            .setMessage(context.getString(R.string.warning_remove_event_from_collected))
            .setPositiveButton(R.string.str_remove) { _, _ ->
                block(true)
            }.setNegativeButton(R.string.str_cancel) { _, _ ->
                block(false)
            }.show()
    }
}
