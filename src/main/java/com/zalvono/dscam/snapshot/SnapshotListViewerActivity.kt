/*
 * Hosts the snapshot viewer screen by wiring the layout's views and bottom action menu into the
 * shared SnapshotViewerController instance, forwarding menu clicks to SnapshotListViewerViewModel,
 * and turning the view model's UI actions into dialogs. onCreate inflates the layout, hands every
 * view to the controller, applies the starting position from the launch intent, and starts
 * collecting UI actions. onStart builds a snackbar controller whose callback maps operation states
 * to messages, and onResume asks the controller to refresh its bottom menu items. Going back,
 * whether by the system or the up button, releases the controller, and Glide's memory cache
 * follows the system's trim and low-memory signals.
 */
package com.zalvono.dscam.snapshot

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.snapshot.SnapshotDialog
import com.zalvono.bee.cam.ui.snapshot.SnapshotListViewerViewModel
import com.zalvono.bee.cam.ui.snapshot.model.SnapshotUiAction
import com.zalvono.dscam.R
import com.zalvono.svslib.ui.component.activity.ActivityWithLifecycleLog
import kotlinx.coroutines.launch

class SnapshotListViewerActivity : ActivityWithLifecycleLog() {
    private var upButton: ImageButton? = null
    private var mMenu: ActionMenuView? = null
    /**
     * Created lazily on first access through the supplied factory and scoped to this activity.
     */
    private val viewModel: SnapshotListViewerViewModel by viewModels { SnapshotListViewerViewModel.FACTORY }
    /**
     * Assigned only in onStart, so any use before the first onStart would throw.
     */
    private lateinit var snackbarController: SnackbarController

    companion object {
        const val EXTRA_VIEWER_SNAPSHOT_POS = "viewer_snapshot_pos"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.snapshot_viewer)

        initView()
        initMenuView()
        initCtrlView()
        observeViewModels()
    }

    override fun onStart() {
        super.onStart()

        val container = findViewById<View>(R.id.snapshot_viewer_container)
        // Runs on every start, so each return to the foreground replaces the snackbar controller
        // with one bound to the current container.
        initSnackbarController(container)
    }

    override fun onResume() {
        super.onResume()
        
        // Lets the controller update the bottom menu items on every resume, including the first
        // one after onCreate.
        SnapshotViewerController.instance?.updateBottomMenuItemStatus()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after the superclass handles back, so the shared controller is released as the
        // screen is leaving.
        SnapshotViewerController.instance?.release()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A reused activity receives a fresh intent here, so the viewer jumps to the position
        // carried by that intent.
        setDefaultPosition(intent)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the system trim level through so Glide can decide how much of its cache to drop.
        Glide.get(applicationContext).trimMemory(level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(applicationContext).clearMemory()
    }

    private fun initView() {
        upButton = findViewById(R.id.snapshot_viewer_up_button)
        // The up button takes the same path as system back, so it also releases the controller.
        upButton?.setOnClickListener { onBackPressed() }
    }

    private fun initMenuView() {
        mMenu = findViewById(R.id.snapshot_action_bottom_menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_snapshot_action, mMenu?.menu)

        // Every action icon is given the same tint, whatever colour the menu resource defines.
        val color = ContextCompat.getColor(this, R.color.LC4)
        mMenu?.menu?.findItem(R.id.menu_item_delete)?.icon?.setTint(color)
        mMenu?.menu?.findItem(R.id.menu_item_download)?.icon?.setTint(color)
        mMenu?.menu?.findItem(R.id.menu_item_lock)?.icon?.setTint(color)
        mMenu?.menu?.findItem(R.id.menu_item_unlock)?.icon?.setTint(color)

        mMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_item_delete -> viewModel.prepareDelete()
                R.id.menu_item_download -> viewModel.doDownload()
                R.id.menu_item_lock -> viewModel.doUnlockAndShowTipIfNeeded()
                R.id.menu_item_unlock -> viewModel.doLock()
            }
            // Returning false reports the click as not consumed by this listener.
            false
        }
    }

    private fun initCtrlView() {
        // Every controller call below uses a null-safe call, so with no instance the views are
        // simply not wired.
        val controller = SnapshotViewerController.instance
        controller?.setActivity(this)
        controller?.setOverlayLayout(findViewById(R.id.snapshot_viewer_overlay))
        controller?.setTitleView(findViewById(R.id.snapshot_viewer_title))
        controller?.setSubTitle(findViewById(R.id.snapshot_viewer_sub_title))
        controller?.setFullViewList(findViewById(R.id.snapshot_viewer_full_view_list))
        controller?.setThumbnailViewList(findViewById(R.id.snapshot_viewer_thumbnail_view_list))
        // setBottomMenu needs a non-null menu, and because mMenu is a mutable property both checks
        // are done explicitly before the forced unwrap.
        if (mMenu != null && controller != null) {
            controller.setBottomMenu(mMenu!!)
        }

        // The default position is applied only after all views have been handed to the controller.
        setDefaultPosition(intent)
    }

    private fun initSnackbarController(container: View) {
        // The callback refers to snackbarController itself, which is safe because it runs only
        // after this assignment completes.
        snackbarController = SnackbarController(this, container) { snackbarState ->
            when (snackbarState) {
                is BCSnackbarState.Download -> {
                    val str = container.context.getString(R.string.str_downloading)
                    snackbarController.show(str)
                }
                is BCSnackbarState.SnapshotOperation.Lock -> {
                    // A count of 1 uses the fixed singular text, and any other count fills the
                    // plural format, so a count of 3 produces the items-locked string formatted
                    // with 3.
                    val str = if (snackbarState.count == 1) {
                        container.context.getString(R.string.str_one_item_locked)
                    } else {
                        String.format(container.context.getString(R.string.str_items_locked), snackbarState.count)
                    }
                    snackbarController.show(str)
                }
                is BCSnackbarState.SnapshotOperation.Unlock -> {
                    val str = if (snackbarState.count == 1) {
                        container.context.getString(R.string.str_one_item_unlocked)
                    } else {
                        String.format(container.context.getString(R.string.str_items_unlocked), snackbarState.count)
                    }
                    snackbarController.show(str)
                }
                is BCSnackbarState.SnapshotOperation.Delete -> {
                    val str = if (snackbarState.count == 1) {
                        container.context.getString(R.string.str_one_item_deleted)
                    } else {
                        String.format(container.context.getString(R.string.str_items_deleted), snackbarState.count)
                    }
                    snackbarController.show(str)
                }
                is BCSnackbarState.SnapshotOperation.DeleteFailedBecauseLocked -> {
                    val str = if (snackbarState.count == 1) {
                        container.context.getString(R.string.error_delete_one_locked_item)
                    } else {
                        String.format(container.context.getString(R.string.error_delete_locked_items), snackbarState.count)
                    }
                    snackbarController.show(str)
                }
                else -> {}
            }
        }
    }

    private fun setDefaultPosition(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing extra falls back to position 0.
        val viewerItemPosition = intent.getIntExtra(EXTRA_VIEWER_SNAPSHOT_POS, 0)
        val controller = SnapshotViewerController.instance
        // The intent position is converted by getNoHeaderPosition before it is set, so the stored
        // position skips header rows.
        controller?.setCurPosition(controller.getNoHeaderPosition(viewerItemPosition), true)
    }

    private fun observeViewModels() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and restarts on each new
            // start, so actions are not handled while the activity is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiAction.collect { action ->
                    handleUiAction(action)
                }
            }
        }
    }

    private fun handleUiAction(action: SnapshotUiAction) {
        when (action) {
            is SnapshotUiAction.ShowUnlockTip -> {
                SnapshotDialog.showUnlockTipDialog(this, action.count) { isConfirmed ->
                    if (isConfirmed) {
                        viewModel.doUnlock()
                    }
                }
            }
            is SnapshotUiAction.ShowDeleteConfirmDialog -> {
                // Both the selected and unlocked counts go to the dialog, and doDelete runs only
                // from the dialog's confirm callback.
                SnapshotDialog.showDeleteConfirmDialog(
                    this,
                    action.selectedCount,
                    action.unlockedCount
                ) { viewModel.doDelete() }
            }
            is SnapshotUiAction.ShowDownloadingDialog -> {
                SnapshotDialog.showDownloadingDialog(this)
            }
        }
    }
}
