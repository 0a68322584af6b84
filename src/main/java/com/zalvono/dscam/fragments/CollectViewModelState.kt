/*
 * Drives the multi-view screen from the view model's UI state stream. Every emission reapplies
 * admin button visibility, the loading mask and any error dialog, then switches the layout by
 * content kind.
 */
package com.zalvono.dscam.fragments

import android.view.View

import com.zalvono.bee.cam.ui.multiview.MultiViewUiState
import com.zalvono.dscam.R

/**
 * Suspends while collecting; the caller's coroutine scope decides when collection stops.
 */
internal suspend fun MultiViewFragment.collectViewModelState() {
        viewModel.uiState.collect { state ->

            addButton?.visibility = if (state.isAdmin) View.VISIBLE else View.GONE
            state.loadingMaskState?.let { handleLoadingMaskState(it) }
            state.errorDialogState?.let { showErrorDialog(it) }

            when (val uiState: MultiViewUiState.ContentState = state.content) {
                is MultiViewUiState.ContentState.ShowCameras -> {
                    mLoadingProgressView?.visibility = View.GONE
                    // Check whether the current camera list is the same with the saved one.
                    val newCamIds = uiState.camStatusList.map { it.first }.toSet()
                    val currCamIds = mCameraIdList.toSet()
                    if (newCamIds != currCamIds) {
                        initListAndRefresh()
                    }
                    setGetStartedView(false)
                    setGridButtonVisible(true)

                    // Reloads the visible page on every ShowCameras emission, even when the ID set
                    // is unchanged.
                    reloadCurrPage()
                }

                is MultiViewUiState.ContentState.NoCamera -> {
                    mCameraIdList = ArrayList()
                    mLoadingProgressView?.visibility = View.GONE
                    setGetStartedView(true)
                    setGridButtonVisible(false)
                }

                is MultiViewUiState.ContentState.Loading -> {
                    mLoadingProgressView?.visibility = View.VISIBLE
                    mainViewModel.updateNavigationBarBackgroundColor(R.color.LC15, true)
                }

            }
        }
    }
