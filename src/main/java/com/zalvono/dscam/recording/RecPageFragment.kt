/*
 * Shows the recording list and its toolbar search and select actions, and tracks data changes
 * through the shared RecPageController only while the fragment is resumed. onResume either shows a
 * busy page until polling data is ready or registers as a listener and reloads the list when
 * needed, and onPause unregisters it. A filter screen result only sets blApplyFilter in
 * onActivityResult, and the next onResume reloads the list and clears the flag. Bottom-bar actions
 * are enabled or disabled from the lock and recording state of the selected recordings and the
 * user's privileges.
 */
package com.zalvono.dscam.recording

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager
import com.zalvono.bee.cam.domain.polling.PollingDataManager
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.BaseFilterActivity
import com.zalvono.dscam.fragments.BaseFragment
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.RecDefine
import com.zalvono.svslib.core.model.LoginModel
import com.zalvono.svslib.core.model.RecModel
import com.zalvono.svslib.core.model.Swipeable

class RecPageFragment :
    BaseFragment(R.string.str_recording_list, R.id.nav_recording_list),
    RecPageController.RecDataListener,
    MenuProvider {

    /**
     * Shared singleton, so its listener list and filter state outlive this fragment; registration
     * is paired in onResume and onPause.
     */
    private val mController: RecPageController = RecPageController.getInstance()
    /**
     * Bottom-bar action items, passed as nullable values to SynoUtils.setMenuItemEnabled by
     * updateBottomMenuItemStatus and setAllMenuItemDisabled.
     */
    private var mMenuItemDelete: MenuItem? = null
    private var mMenuItemLock: MenuItem? = null
    private var mMenuItemUnlock: MenuItem? = null
    private var mMenuItemDownload: MenuItem? = null
    /**
     * Set by onActivityResult, then consumed and reset by onResume, so one filter result triggers
     * exactly one reload.
     */
    private var blApplyFilter: Boolean = false

    override fun getFragmentInfo(): FragmentInfo {
        return SecondaryFragmentInfo.RECORDING
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_rec_list, container, false)
        mListView = view.findViewById<BaseListView>(R.id.rec_list)?.apply {
            setFragment(this@RecPageFragment)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMenuHost()
    }

    private fun initMenuHost() {
        // Tied to the view lifecycle at RESUMED, so the menu is added while the view is resumed
        // and removed when it leaves that state or is destroyed.
        toolbar?.addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun initSelectionMode() {
        super.initSelectionMode()
    }

    override fun onResume() {
        super.onResume()

        // While polling data is not ready the listener is not registered, so no reload callbacks
        // arrive and the page stays busy until a later resume.
        if (!PollingDataManager.getInstance().isDataReady.value) {
            mListView?.updatePageView(BaseListView.PAGE_STATE.BUSY)
        } else {
            mController.addRecDataListener(this)

            // Reload when the rec list is empty or a filter was just applied
            if (RecPageDataManager.getInstance().getRecList().isEmpty() || blApplyFilter) {
                val recPageView: RecPageListView? = mListView as? RecPageListView
                recPageView?.refreshRecording()
                blApplyFilter = false
            } else if (mController.isRecListFiltered()) {
                mController.updateSearchResultBar()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Unregisters so controller callbacks do not reach a paused fragment; this also runs when
        // onResume skipped registration.
        mController.removeRecDataListener(this)
    }

    fun setSearchBtnEnabled(blEnabled: Boolean) {
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_rec_list, menu)
        updateSelectionBtnStauts((mListView?.childCount ?: 0) != 0)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_item_rec_search -> {
                openFilterActivity()
                return true
            }
            R.id.menu_item_rec_select -> {
                enterSelectionMode()
                return true
            }
        }

        // False leaves unhandled items to other menu providers.
        return false
    }

    override fun openFilterActivity() {
        super.openFilterActivity()

        val intent = Intent(activity, RecPageFilterActivity::class.java)
        SynoUtils.startActivityForResultWithFlag(
            tagName,
            this,
            intent,
            BaseFilterActivity.REQUEST_FILTER
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // REQUEST_FILTER is the request code passed in openFilterActivity.
        if (BaseFilterActivity.REQUEST_FILTER == requestCode) {
            // RESULT_RESET always marks a reload; RESULT_APPLY_FILTER marks one only while the list
            // is filtered.
            // The reload itself runs in onResume, after this result is delivered.
            if ((BaseFilterActivity.RESULT_APPLY_FILTER == resultCode && mController.isRecListFiltered()) ||
                BaseFilterActivity.RESULT_RESET == resultCode
            ) {
                blApplyFilter = true
            }
        }
    }

    override fun enterSelectionMode() {
        super.enterSelectionMode()
        // A new selection starts empty, so every action stays disabled until
        // updateBottomMenuItemStatus sees a selection.
        setAllMenuItemDisabled()
    }

    fun updateSelectionBtnStauts(blEnabled: Boolean) {
        BCPrivilegeManager.hasRecPrivilege()
    }

    /**
     * Every element must be a RecModel, or the cast throws. Example: three selected, one locked,
     * one unlocked and recording, one plain gives lockStatusCount 1 and bLRecording true, so
     * delete is enabled (1 != 3) but lock and unlock are disabled.
     */
    fun updateBottomMenuItemStatus(selectedSet: MutableSet<Swipeable>) {
        val userPrivilege: LoginModel = BCPrivilegeManager.userPrivilege
        if (selectedSet.isEmpty()) {
            setAllMenuItemDisabled()
            return
        }

        var lockStatusCount = 0
        var bLRecording = false

        for (recModel in selectedSet) {
            val recItemModel = recModel as RecModel
            if (recItemModel.isLocked) {
                lockStatusCount++
            } else if (RecDefine.RecStatus.RECORDING.ordinal == recItemModel.status) {
                bLRecording = true
            }
        }

        // Delete and lock need at least one unlocked item; an all-locked selection disables both.
        val bEnableDelete =
                lockStatusCount != selectedSet.size &&
                userPrivilege.allowDeleteRec
        val bEnableLock =
                lockStatusCount != selectedSet.size && !bLRecording &&
                userPrivilege.allowLockRec
        // Unlock needs at least one locked item and no unlocked item that is recording.
        val bEnableUnlock =
                1 <= lockStatusCount && !bLRecording &&
                userPrivilege.allowLockRec

        SynoUtils.setMenuItemEnabled(mMenuItemDelete, bEnableDelete)
        SynoUtils.setMenuItemEnabled(mMenuItemLock, bEnableLock)
        SynoUtils.setMenuItemEnabled(mMenuItemUnlock, bEnableUnlock)
        SynoUtils.setMenuItemEnabled(
            mMenuItemDownload,
            !selectedSet.isEmpty() && userPrivilege.allowDownloadRec
        )
    }

    fun setAllMenuItemDisabled() {
        SynoUtils.setMenuItemEnabled(mMenuItemDelete, false)
        SynoUtils.setMenuItemEnabled(mMenuItemLock, false)
        SynoUtils.setMenuItemEnabled(mMenuItemUnlock, false)
        SynoUtils.setMenuItemEnabled(mMenuItemDownload, false)
    }

    /* RecDataListener methods */

    override fun onReloadCompleted() {
        // The controller rebuilds the list after a reload this fragment asked for.
        mController.updateRecList()
    }

    override fun onDataStateChanged() {
        // Only redraws the current adapter contents; it does not reload.
        mController.getAdapter()?.notifyDataSetChanged()
    }

    companion object {
        private val TAG: String = RecPageFragment::class.java.name
    }

}
