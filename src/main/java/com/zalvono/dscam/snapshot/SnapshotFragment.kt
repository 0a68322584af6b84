/*
 * Runs the snapshot list screen for an optional camera, combining a classic list view, a Compose
 * header and a bottom menu for batch actions. The view model is shared with the activity, and a
 * controller from getInstance is pointed at this fragment in onCreateView. onCreate reads the
 * camera id and starts loading. onCreateView builds the list and Compose content, and
 * onViewCreated adds the selection menu, snackbars and the UI-action collector. Snackbars come
 * from operation-result events, while dialogs come from one-shot UI actions. onDestroyView clears
 * the shared filter and the controller's list, so the next visit starts fresh.
 */
package com.zalvono.dscam.snapshot

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.bee.cam.ui.component.snackbar.BCSnackbarState
import com.zalvono.bee.cam.ui.component.snackbar.SnackbarController
import com.zalvono.bee.cam.ui.snapshot.SelectBottomMenu
import com.zalvono.bee.cam.ui.snapshot.SnapshotDialog
import com.zalvono.bee.cam.ui.snapshot.SnapshotViewModel
import com.zalvono.bee.cam.ui.snapshot.model.SnapshotUiAction
import com.zalvono.bee.cam.ui.theme.BeeCamTheme
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.BaseFragment
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.ui.BaseListView
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.launch

class SnapshotFragment : BaseFragment(R.string.snapshot_page_title, R.id.nav_snapshots) {
  companion object {
    /**
     * Argument key for the camera id; when it is absent, loadAll receives null instead of an id.
     */
    const val ARG_CAMERA_ID = "camera_id"
  }

  /**
   * Scoped to the activity, so its filter and state outlive this fragment's view, which is why
   * onDestroyView resets the filter.
   */
  internal val viewModel: SnapshotViewModel by activityViewModels { SnapshotViewModel.FACTORY }
  private val mCtrl: SnapshotListViewController

  private var cameraId: Int? = null
  private var composeView: ComposeView? = null
  private var headerDesc: TextView? = null
  private var bottomSheet: SelectBottomMenu? = null
  private lateinit var snackbarController: SnackbarController

  override fun getFragmentInfo(): FragmentInfo = SecondaryFragmentInfo.SNAPSHOT

  init {
    // Assigned during construction, so the controller exists before any lifecycle callback uses
    // it.
    mCtrl = SnapshotListViewController.getInstance()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before loadAll, which reads cameraId.
    iniCameraId()
    viewModel.loadAll(cameraId)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    mCtrl.setFragment(this)
    val view = inflater.inflate(R.layout.fragment_snapshot_list, container, false)
    // Assigns the inherited list field; if the id is missing from the layout, the list stays null
    // and is not linked to the view model.
    mListView = view.findViewById<BaseListView>(R.id.snapshot_list)?.also { listView ->
      listView.setFragment(this)
      listView.setViewModel(viewModel)
    }
    headerDesc = view.findViewById(R.id.snapshot_header_desc)
    composeView = view.findViewById<ComposeView>(R.id.bc_compose_view)?.also { composeView ->
      composeView.setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      composeView.setContent {
        // Recomposes the content each time uiState emits a new value.
        val state = viewModel.uiState.collectAsState()
        BeeCamTheme {
          SnapshotContent(
            snapshotFragment = this,
            state = state.value
          )
        }
      }
    }
    return view
  }

  override fun onResume() {
    super.onResume()
    if (mCtrl.isWaitToFilter) {
      mCtrl.isWaitToFilter = false
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewModel.resetFilter()
    mCtrl.resetList()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initSelectionMode()
    initSnackbarController(view)
    observeViewModels()
  }

  private fun iniCameraId() {
    // Checks containsKey because getInt returns 0 for a missing key, so a missing key (null) can
    // be told apart from camera id 0.
    cameraId = arguments?.let {
      if (it.containsKey(ARG_CAMERA_ID)) {
        it.getInt(ARG_CAMERA_ID)
      } else null
    }
  }

  private fun initSelectBottomMenu() {
    // Each menu button forwards to one view-model call, and the back button leaves selection mode.
    bottomSheet = SelectBottomMenu(
      context = requireContext(),
      onBackClick = { leaveSelectionMode() },
      listener = object : SelectBottomMenu.OnItemClickListener {
        override fun onLockClick() = viewModel.doLock()
        override fun onUnlockClick() = viewModel.doUnlockAndShowTipIfNeeded()
        override fun onDownloadClick() = viewModel.doDownload()
        override fun onDeleteClick() = viewModel.prepareDelete()
      }
    )
  }

  private fun initSnackbarController(view: View) {
    // The lambda reads snackbarController when an event arrives, and by then the lateinit property
    // is already assigned.
    snackbarController =
      SnackbarController(viewLifecycleOwner, view) { event ->
        when (event) {
          is BCSnackbarState.Download -> {
            snackbarController.show(
              message = view.context.getString(R.string.str_downloading)
            )
          }
          is BCSnackbarState.SnapshotOperation.Lock -> {
            // Exactly one item uses the singular string; any other count, such as 3, or even 0, is
            // formatted into the plural string.
            val message = if (event.count == 1) {
                view.context.getString(R.string.str_one_item_locked)
            } else {
                String.format(view.context.getString(R.string.str_items_locked), event.count)
            }
            snackbarController.show(
              message = message
            )
          }
          is BCSnackbarState.SnapshotOperation.Unlock -> {
            val message = if (event.count == 1) {
                view.context.getString(R.string.str_one_item_unlocked)
            } else {
                String.format(view.context.getString(R.string.str_items_unlocked), event.count)
            }
            snackbarController.show(
              message = message
            )
          }
          is BCSnackbarState.SnapshotOperation.Delete -> {
            val message = if (event.count == 1) {
              view.context.getString(R.string.str_one_item_deleted)
            } else {
              String.format(view.context.getString(R.string.str_items_deleted), event.count)
            }
            snackbarController.show(
              message = message
            )
          }
          is BCSnackbarState.SnapshotOperation.DeleteFailedBecauseLocked -> {
            val message = if (event.count == 1) {
              view.context.getString(R.string.error_delete_one_locked_item)
            } else {
              String.format(view.context.getString(R.string.error_delete_locked_items), event.count)
            }
            snackbarController.show(
              message = message
            )
          }
          else -> {}
        }
      }
  }

  override fun initSelectionMode() {
    super.initSelectionMode()
    // Runs from onViewCreated, so the menu exists before selection mode can be entered; later
    // calls use null-safe access in case it does not.
    initSelectBottomMenu()
  }

  override fun enterSelectionMode() {
    super.enterSelectionMode()
    // Hides the Compose header and description while selecting, then opens the menu with the
    // controller's locked and unlocked counts so it can set button states.
    composeView?.visibility = View.GONE
    headerDesc?.visibility = View.GONE
    mCtrl.setAllDataInSelectionMode(true)
    bottomSheet?.show(mCtrl.lockSelectedSize, mCtrl.unlockSelectedSize)
  }

  override fun leaveSelectionMode() {
    super.leaveSelectionMode()
    composeView?.visibility = View.VISIBLE
    headerDesc?.visibility = View.VISIBLE
    mCtrl.setAllDataInSelectionMode(false)
    bottomSheet?.dismiss()
  }

  private fun observeViewModels() {
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection pauses below STARTED and restarts on start, so dialogs are never shown to a
      // stopped fragment.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.uiAction.collect { action ->
          handleUiAction(action)
        }
      }
    }
  }

  internal fun handleUiAction(action: SnapshotUiAction) {
        when (action) {
            is SnapshotUiAction.ShowDownloadingDialog -> {
                SnapshotDialog.showDownloadingDialog(requireContext())
            }

            is SnapshotUiAction.ShowDeleteConfirmDialog -> {
              SnapshotDialog.showDeleteConfirmDialog(
                    requireContext(),
                    action.selectedCount,
                    action.unlockedCount
                ) {
                // The view model runs the delete before selection mode is left.
                viewModel.doDelete()
                leaveSelectionMode()
                }
            }

            is SnapshotUiAction.ShowUnlockTip -> {
                SnapshotDialog.showUnlockTipDialog(
                    requireContext(),
                    action.count
                ) { confirmed ->
                    if (confirmed) {
                        // Unlocks only when the user confirms; a dismissal does nothing.
                        viewModel.doUnlock()
                    }
                }
            }
        }
    }

  fun updateBottomMenuItemStatus(lockCnt: Int, unlockCnt: Int) {
    // Has no effect if the menu has not been created yet.
    bottomSheet?.updateItemStatus(lockCnt, unlockCnt)
  }

  fun openSnapshotViewer(pos: Int) {
    // The viewer gets the tapped position under "viewer_snapshot_pos" and is started through
    // SynoUtils, tagged with this fragment's name.
    Intent(activity, SnapshotListViewerActivity::class.java).apply {
      putExtra(
        "viewer_snapshot_pos",
        pos
      )
    }.let { intent ->
      SynoUtils.startActivityWithFlag("SnapshotFragment", this, intent)
    }
  }
}
