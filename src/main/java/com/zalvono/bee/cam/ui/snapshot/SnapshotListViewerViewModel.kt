/*
 * Connects the snapshot list screen to SnapshotListViewController. Action methods forward delete,
 * lock, unlock and download to the controller. Steps that need user input are emitted as
 * SnapshotUiAction values on uiAction for the UI to show as dialogs. The delete flow starts with
 * prepareDelete, and the unlock flow starts with doUnlockAndShowTipIfNeeded, which uses
 * SnapshotPreference so the unlock tip is shown only once.
 */
package com.zalvono.bee.cam.ui.snapshot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zalvono.bee.cam.data.local.preference.SnapshotPreference
import com.zalvono.bee.cam.ui.snapshot.model.SnapshotUiAction
import com.zalvono.dscam.snapshot.SnapshotListViewController
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SnapshotListViewerViewModel(
    private val snapshotListViewController: SnapshotListViewController,
    private val snapshotPreference: SnapshotPreference
) : ViewModel() {
    companion object {
        private const val TAG = "SnapshotListViewerViewModel"
        /**
         * Builds the ViewModel with the shared controller and preference instances.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                SnapshotListViewerViewModel(
                    snapshotListViewController = SnapshotListViewController.getInstance(),
                    snapshotPreference = SnapshotPreference.getInstance()
                )
            }
        }
    }

    private val coroutineName = CoroutineName(TAG)

    /**
     * There is no replay, so actions emitted while nothing collects are dropped. The one-slot
     * buffer lets emit return without waiting for a slow collector.
     */
    private val _uiAction = MutableSharedFlow<SnapshotUiAction>(extraBufferCapacity = 1)
    internal val uiAction: SharedFlow<SnapshotUiAction> = _uiAction.asSharedFlow()


    fun prepareDelete() {
        // If the single selected snapshot is downloading, deletion is blocked and the user sees
        // the downloading notice instead of a confirmation.
        val isSingleSelectedSnapshotDownloading =
            snapshotListViewController.isSingleSelectedSnapshotDownloading()
        if (isSingleSelectedSnapshotDownloading) {
            showDownloadingDialog()
        } else {
            val selectedCount = snapshotListViewController.selectedSize
            val unlockedCount = snapshotListViewController.unlockSelectedSize
            showDeleteConfirmDialog(selectedSize = selectedCount, unlockedSize = unlockedCount)
        }
    }

    fun doUnlockAndShowTipIfNeeded() {
        viewModelScope.launch(coroutineName) {
            val isUnlockTipShown = isUnlockTipShown()
            if (isUnlockTipShown) {
                // Once the tip has been seen, unlocking starts right away.
                doUnlock()
            } else {
                // First unlock: show the tip once and remember it was shown
                showUnlockTip()
                // This path starts no unlock itself; that is left to whatever handles
                // ShowUnlockTip. The flag is written only after the tip has been emitted.
                setUnlockTipShown()
            }
        }
    }

    fun doDelete() {
        snapshotListViewController.doDelete()
    }

    fun doLock() {
        snapshotListViewController.doLockUnlock(lock = true)
        // For both lock and unlock, the loading mask is shown right after the request is issued.
        snapshotListViewController.setOperatingLoadingMaskVisible(true)
    }

    fun doUnlock() {
        snapshotListViewController.doLockUnlock(lock = false)
        snapshotListViewController.setOperatingLoadingMaskVisible(true)
    }

    fun doDownload() {
        snapshotListViewController.doDownload()
    }

    private fun showDownloadingDialog() {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(SnapshotUiAction.ShowDownloadingDialog)
        }
    }

    private fun showDeleteConfirmDialog(selectedSize: Int, unlockedSize: Int) {
        viewModelScope.launch(coroutineName + Dispatchers.Default) {
            _uiAction.emit(
                SnapshotUiAction.ShowDeleteConfirmDialog(
                    selectedCount = selectedSize,
                    unlockedCount = unlockedSize
                )
            )
        }
    }

    private suspend fun isUnlockTipShown(): Boolean {
        // Preference access runs on the IO dispatcher so the caller's thread does not block on
        // storage.
        return withContext(Dispatchers.IO) {
            snapshotPreference.isUnlockTipShown
        }
    }

    private suspend fun setUnlockTipShown() {
        withContext(Dispatchers.IO) {
            snapshotPreference.setUnlockTipShown()
        }
    }

    private suspend fun showUnlockTip() {
        _uiAction.emit(SnapshotUiAction.ShowUnlockTip(1))
    }
}
