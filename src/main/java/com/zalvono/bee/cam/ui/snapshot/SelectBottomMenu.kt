/*
 * Shows a full-width bottom sheet with delete, download and lock/unlock buttons for a snapshot
 * selection, and passes taps to an OnItemClickListener. onCreate inflates the layout, wires the
 * buttons and styles the window. Callers then use show(lockCnt, unlockCnt) or updateItemStatus to
 * enable, tint and swap the buttons based on the selection counts and the user's privileges. The
 * back key goes to onBackClick instead of closing the dialog.
 */
package com.zalvono.bee.cam.ui.snapshot

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager

class SelectBottomMenu(
    context: Context,
    private val onBackClick: () -> Unit,
    private val listener: OnItemClickListener
) : Dialog(
    context,
    R.style.SelectBottomMenuStyle
) {

    /**
     * onLockClick and onUnlockClick share one button, and updateItemStatus decides which of the
     * two it fires.
     */
    interface OnItemClickListener {
        fun onDeleteClick()
        fun onLockClick()
        fun onUnlockClick()
        fun onDownloadClick()
    }

    private var deleteView: ImageView? = null
    private var lockView: ImageView? = null
    private var downloadView: ImageView? = null

    /**
     * True while the shared button acts as lock. Only updateItemStatus sets it.
     */
    private var isShowLock: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.bc_bottom_menu_select)

        deleteView = findViewById(R.id.delete)
        downloadView = findViewById(R.id.download)
        lockView = findViewById(R.id.lock)

        deleteView?.setOnClickListener { listener.onDeleteClick() }
        downloadView?.setOnClickListener { listener.onDownloadClick() }
        // This is the first wiring of the shared button. updateItemStatus replaces this listener
        // once it picks lock or unlock.
        lockView?.setOnClickListener { listener.onLockClick() }

        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(R.drawable.bc_bg_bottom_menu_rounded)
            // With no dim and a non-touch-modal window, the list behind stays visible and still
            // gets touches outside the menu, so the selection can change while the menu is open.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )

            // Ensure no elevation and shadow for full-width dialog
            decorView.elevation = 0f
        }

        // Only the key-up is consumed, which stops Dialog's default back handling from cancelling
        // the menu. onBackClick decides what happens instead.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackClick()
                return@OnKeyListener true
            }
            false
        })
    }

    fun show(lockCnt: Int, unlockCnt: Int) {
        // show() runs onCreate on first display, so the views exist before updateItemStatus reads
        // them. If updateItemStatus is called earlier, the safe calls make it do nothing.
        show()
        updateItemStatus(lockCnt, unlockCnt)
    }

    fun updateItemStatus(lockCnt: Int, unlockCnt: Int) {
        val totalSize = lockCnt + unlockCnt

        // Permission logic for enabling/disabling menu items
        val allowDelete = totalSize > 0 && totalSize != lockCnt && BCPrivilegeManager.userPrivilege.allowSnapshotDelete
        val allowDownload = totalSize > 0 && BCPrivilegeManager.userPrivilege.allowSnapshotDownload
        val allowLock = unlockCnt > 0 && BCPrivilegeManager.userPrivilege.allowSnapshotLock
        val allowUnlock = lockCnt > 0 && BCPrivilegeManager.userPrivilege.allowSnapshotLock


        val colorEnable = ContextCompat.getColor(context, R.color.AC4)
        val colorDisable = ContextCompat.getColor(context, R.color.LC6)

        deleteView?.let {
            it.isEnabled = allowDelete
            it.alpha = if (allowDelete) 1f else 0.4f
            it.imageTintList = ColorStateList.valueOf(if (allowDelete) colorEnable else colorDisable)
        }
        downloadView?.let {
            it.isEnabled = allowDownload
            it.alpha = if (allowDownload) 1f else 0.4f
            it.imageTintList = ColorStateList.valueOf(if (allowDownload) colorEnable else colorDisable)
        }

        // The button shows lock when nothing is selected or any item is unlocked, and shows unlock
        // only when every selected item is locked. For example, 2 locked and 1 unlocked shows
        // lock, while 3 locked and 0 unlocked shows unlock, enabled when allowSnapshotLock holds.
        isShowLock = (totalSize == 0 || unlockCnt > 0)
        lockView?.apply {
            if (isShowLock) {
                setImageResource(R.drawable.bc_ic_certificate)
                this.isEnabled = allowLock
                setOnClickListener { listener.onLockClick() }
            } else {
                setImageResource(R.drawable.bc_ic_unlock)
                this.isEnabled = allowUnlock
                setOnClickListener { listener.onUnlockClick() }
            }
            // Alpha and tint follow the enabled state set by whichever branch ran.
            alpha = if (this.isEnabled) 1f else 0.4f
            imageTintList = ColorStateList.valueOf(if (this.isEnabled) colorEnable else colorDisable)
        }
    }
}
