/*
 * Supplies default behaviour for a selection mode over a list. Implementers provide the adapter
 * interface, fragment, list view, controller, normal toolbar and the isInSelectionMode flag. Every
 * other view and menu item is looked up by id on each access and never stored. initSelectionMode
 * wires the select-all and cancel buttons and inflates the bottom menu. enterSelectionMode and
 * leaveSelectionMode set the flag and then call updateStatus, which derives all visible state from
 * it. updateBottomMenuItemStatus enables each bottom action from the current selection and the
 * user's privileges.
 */
package com.zalvono.dscam.timeLapse

import android.animation.ValueAnimator
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.dscam.R
import com.zalvono.dscam.adapters.SwipeListSelectionModeInterface
import com.zalvono.dscam.fragments.BaseListFragment
import com.zalvono.dscam.reclist.ListViewWithEmptyStyle
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.Swipeable
import com.zalvono.svslib.core.util.synoStr

interface SelectionModeInterface<ListView : ListViewWithEmptyStyle<*>> {

    val adapterInterface: SwipeListSelectionModeInterface

    val fragment: Fragment

    val listView: ListView?

    val listController: TimeLapseController

    val toolbar: Toolbar?

    var isInSelectionMode: Boolean

    /**
     * Searched inside the list view, so it is null while listView is null or its layout has no
     * such id.
     */
    val bottomBar : LinearLayout?
        get() {
            return listView?.findViewById(R.id.selection_mode_bottom_bar) as LinearLayout?
        }

    val bottomMenu : ActionMenuView?
        get() {
            return listView?.findViewById(R.id.selection_mode_bottom_menu) as ActionMenuView?
        }

    /**
     * Searched in the hosting activity rather than the list view, so it is null whenever the
     * fragment has no activity.
     */
    val toolbarInSelection : LinearLayout?
        get() {
            return fragment.activity?.findViewById(R.id.selection_mode_toolbar) as LinearLayout?
        }

    val selectButton : ImageView?
        get() {
            return toolbarInSelection?.findViewById(R.id.selection_mode_select_all) as ImageView?
        }

    val cancelButton : TextView?
        get() {
            return toolbarInSelection?.findViewById(R.id.selection_mode_cancel) as TextView?
        }

    val selectedCountView: TextView?
        get() {
            return toolbarInSelection?.findViewById(R.id.selection_mode_selected_count) as TextView?
        }

    /**
     * These items exist only after initSelectionMenu has inflated the menu into bottomMenu; before
     * that, each getter returns null.
     */
    val menuItemDelete : MenuItem?
        get() {
            return bottomMenu?.menu?.findItem(R.id.menu_item_delete)
        }

    val menuItemLock : MenuItem?
        get() {
            return bottomMenu?.menu?.findItem(R.id.menu_item_lock)
        }

    val menuItemUnlock : MenuItem?
        get() {
            return bottomMenu?.menu?.findItem(R.id.menu_item_unlock)
        }

    val menuItemDownload : MenuItem?
        get() {
            return bottomMenu?.menu?.findItem(R.id.menu_item_download)
        }

    fun updateSelectedTextOnToolbar(count: Int) {
        selectedCountView?.apply {
            // Only a count of exactly 1 uses the singular title; 0 and larger counts use the
            // plural one.
            text = if (count == 1)
                R.string.one_selected_item_page_title.synoStr(context, count.toString())
            else
                R.string.selected_items_page_title.synoStr(context, count.toString())
        }
    }

    fun initSelectionMode() {
        selectButton?.apply {
            setOnClickListener {
                adapterInterface.toggleSelectAll()
            }
        }

        cancelButton?.apply {
            setOnClickListener {
                leaveSelectionMode()
            }
        }

        initSelectionMenu()
    }

    fun initSelectionMenu() {
        bottomMenu?.apply {
            val activity = fragment.activity
            activity?.menuInflater?.inflate(R.menu.menu_rec_action, menu)
            // Whichever item is clicked, including one not matched below, the click ends with
            // leaving selection mode and returns true to mark it handled.
            setOnMenuItemClickListener { menuItem ->
                when(menuItem.itemId) {
                    R.id.menu_item_lock -> {
                        listController.doMultiLockUnlock(true)
                    }
                    R.id.menu_item_unlock -> {
                        listController.doMultiLockUnlock(false)
                    }
                    R.id.menu_item_delete -> {
                        listController.doMultiDelete()
                    }
                }
                leaveSelectionMode()
                true
            }
        }
    }

    fun setSelectButtonEnabled(isEnabled: Boolean) {
        selectButton?.apply {
            // 77 out of 255 dims the icon to roughly 30% opacity while it is disabled.
            imageAlpha = if (isEnabled) 255 else 77
        }
        selectButton?.isEnabled = isEnabled
    }

    /**
     * Reads isInSelectionMode for every step, so callers must set the flag first, as enter and
     * leave do. Pull-to-refresh is turned off while selecting, and the adapter is told of the new
     * mode.
     */
    fun updateStatus() {
        setSelectButtonEnabled(isInSelectionMode)
        setSelectionModeBottomBarVisibility(if (isInSelectionMode) View.VISIBLE else View.GONE)
        toolbarInSelection?.visibility = if (isInSelectionMode) View.VISIBLE else View.GONE
        toolbar?.visibility = if (isInSelectionMode) View.GONE else View.VISIBLE
        adapterInterface.onSelectionModeChanged(isInSelectionMode)
        listView?.setRefreshLayoutEnabled(!isInSelectionMode)
    }

    fun enterSelectionMode() {
        // invalidateOptionsMenu lets the activity rebuild its options menu for the new mode. The
        // title starts at 0 selected, and all actions are disabled because nothing is chosen yet.
        isInSelectionMode = true
        fragment.activity?.apply {
            invalidateOptionsMenu()
        }
        updateSelectedTextOnToolbar(0)
        updateStatus()
        setAllMenuItemDisabled()
    }

    fun leaveSelectionMode() {
        isInSelectionMode = false
        (fragment.activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        updateStatus()
        // Only fragments that are BaseListFragment get updateUI after leaving.
        if (fragment is BaseListFragment<*, *, *>) {
            (fragment as BaseListFragment<*, *, *>).updateUI()
        }
    }

    fun getBottomBarAnimatorUpdateListener(): ValueAnimator.AnimatorUpdateListener {
        // On each frame, writes the animated height into the bottom bar's layout params. It then
        // calls requestLayout so the new height takes effect. If layoutParams is null, only the
        // relayout is requested.
        return ValueAnimator.AnimatorUpdateListener {
            bottomBar?.apply {
                layoutParams?.apply {
                    height = it.animatedValue as Int
                }
            }
            bottomBar?.requestLayout()
        }
    }

    fun setSelectionModeBottomBarVisibility(visibleMode: Int) {
        val isShow = visibleMode == View.VISIBLE
        // Animates from 0 to the bar height when showing and from the bar height to 0 otherwise,
        // over 200 ms. The start value is fixed, so a call whose target equals the current state
        // still runs the full animation. The animated values are Ints, which matches the cast in
        // the update listener.
        ValueAnimator.ofInt(if (isShow) 0 else SynoUtils.getDimension(R.dimen.selection_mode_bottom_bar_height), if (isShow) SynoUtils.getDimension(R.dimen.selection_mode_bottom_bar_height) else 0).apply {
            duration = bottomBarAnimateDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener(getBottomBarAnimatorUpdateListener())
            start()
        }
    }

    fun setAllMenuItemDisabled() {
        SynoUtils.setMenuItemEnabled(menuItemDelete, false)
        SynoUtils.setMenuItemEnabled(menuItemLock, false)
        SynoUtils.setMenuItemEnabled(menuItemUnlock, false)
        SynoUtils.setMenuItemEnabled(menuItemDownload, false)
    }

    fun updateBottomMenuItemStatus(selectedSet: Set<Swipeable>) {
        if (selectedSet.isEmpty()) {
            setAllMenuItemDisabled()
        } else {
            // A locked item is never checked for recording status, and items that are not RecModel
            // count as neither. For example, take one locked, one recording and one other item.
            // That gives lockedCount 1 and recordingCount 1, so hasUnlockedRec is true. Delete
            // then depends only on privilege, while lock and unlock are both disabled because a
            // recording is selected.
            var lockedCount = 0
            var recordingCount = 0

            selectedSet.forEach {
                if (it is RecModel) {
                    if (it.isLocked)
                        lockedCount += 1
                    else if (RecDefine.RecStatus.RECORDING.ordinal == it.status)
                        recordingCount += 1
                }
            }

            // True when at least one selected item is not counted as locked, including any item
            // that is not a RecModel.
            val hasUnlockedRec = lockedCount != selectedSet.size
            val privilege = BCPrivilegeManager.userPrivilege
            SynoUtils.setMenuItemEnabled(menuItemDelete, hasUnlockedRec && privilege.allowDeleteRec)
            SynoUtils.setMenuItemEnabled(menuItemLock, hasUnlockedRec && (recordingCount == 0) && privilege.allowLockRec)
            SynoUtils.setMenuItemEnabled(menuItemUnlock, lockedCount > 0 && (recordingCount == 0) && privilege.allowLockRec)
            SynoUtils.setMenuItemEnabled(menuItemDownload, selectedSet.isNotEmpty() && privilege.allowDownloadRec)
        }
    }

    companion object {
        /**
         * Milliseconds, used for both showing and hiding the bottom bar.
         */
        const val bottomBarAnimateDuration = 200L
    }
}
