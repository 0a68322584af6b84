/*
 * Builds the snapshot screen's alert dialogs: a notice when a download blocks a delete, a delete
 * confirmation whose wording depends on how many selected items are unlocked, and an unlock
 * warning that reports the user's choice. Each call creates and shows a new dialog on the given
 * context.
 */
package com.zalvono.bee.cam.ui.snapshot

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalvono.bee.cam.R
import com.zalvono.svslib.core.util.synoStr

object SnapshotDialog {
    fun showDownloadingDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.abort_delete_since_downloading_dialog_title)
            .setMessage(R.string.str_abort_delete_since_downloading)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    fun showDeleteConfirmDialog(
        context: Context,
        selectedCount: Int,
        unlockedCount: Int,
        onConfirm: () -> Unit
    ) {
        // Title and message switch to the keep-locked variants whenever some selected items are
        // locked. For example, 3 unlocked of 5 selected gives the unlocked-items title and the
        // plural hint formatted with 3. Counts of 1 or 0 use the singular text.
        val titleId =
            if (unlockedCount == selectedCount) R.string.confirm_delete_items_dialog_title
            else R.string.confirm_delete_unlocked_items_dialog_title
        val message =
            if (unlockedCount == selectedCount) {
                if (unlockedCount > 1) R.string.str_confirm_delete_items.synoStr(
                    context,
                    "$unlockedCount"
                )
                else context.getString(R.string.str_confirm_delete_one_item)
            } else {
                if (unlockedCount > 1) context.getString(
                    R.string.str_confirm_delete_items_hint_keep_locked_items,
                    unlockedCount
                )
                else context.getString(R.string.str_confirm_delete_one_item_hint_keep_locked_items)
            }

        AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()

    }
    /**
     * block receives true for Unlock and false for Cancel. Dismissing with back or an outside
     * touch calls neither.
     */
    fun showUnlockTipDialog(context: Context, count: Int, block: (Boolean) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.unlock_snapshot_dialog_title))
            .setMessage(
                if (count == 1)
                    context.getString(R.string.warning_unlock_one_snapshot)
                else
                    context.getString(R.string.warning_unlock_snapshots, count)
            )
            .setPositiveButton(R.string.str_unlock) { _, _ ->
                block(true)
            }
            .setNegativeButton(R.string.str_cancel) { _, _ ->
                block(false)
            }
            .show()
    }
}
