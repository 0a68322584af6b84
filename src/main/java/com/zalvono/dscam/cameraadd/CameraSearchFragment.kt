/*
 * Drives the camera search step of the add flow. It starts a search in onResume when the shared
 * view model has needSearch set, and copies the searching state into the child list fragment's
 * loading flag. It also shows a searching toast on the host CameraAddActivity only while a search
 * runs and results already exist. The title follows changes to the selected cameras, and the toast
 * follows both the searching flow and changes to the search result. The footer link opens
 * CameraAlternateAddWindow, and leaving the step hides the toast and passes onLeave to the child
 * list.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.CameraAlternateAddWindow
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.utils.SVSUiUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CameraSearchFragment : CameraAddBaseFragment() {
    override val menuId = R.menu.menu_camera_search

    override val title: CharSequence
        get() = when (viewModel.selectedCameraSize) {
            0 -> getString(R.string.select_camera)
            1 -> R.string.camera_selected_singular.synoStr(requireContext(), viewModel.selectedCameraSize.toString())
            else -> R.string.camera_selected.synoStr(requireContext(), viewModel.selectedCameraSize.toString())
        }

    override val nextStepText: String
        get() = getString(R.string.str_next)

    override val footerText: CharSequence
        get() =
            TextUtils.concat(
                getString(R.string.cannot_find_device),
                "\n",
                SVSUiUtils.createClickableLink(getString(R.string.try_another_way)) {
                    showTryAnotherWayWindow()
                },
            )

    /**
     * Created on first access and kept for the fragment's lifetime, so each call returns the same
     * list fragment.
     */
    override val childFragment by lazy { CameraSearchListFragment() }

    override var isLoading: Boolean = false
        set(value) {
            // The value is stored and also pushed to the child list, so both fragments show the
            // same loading state.
            field = value
            childFragment.isLoading = value
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called once at the start so the toast matches the current state before the flow emits
        // anything.
        updateSearchingToast()

        lifecycleScope.launch {
            // collectLatest cancels the handling of an older value when a newer one arrives; each
            // value sets the loading flag and refreshes the toast.
            viewModel.searchViewModel.isSearchingFlow.collectLatest {
                isLoading = it
                updateSearchingToast()
            }
        }

        viewModel.searchViewModel.observeSearchResult(this) {
            updateSearchingToast()
        }

        viewModel.observeSelectedCamera(this) {
            updateTitle()
        }
    }

    override fun onResume() {
        super.onResume()
        // needSearch is cleared before the search starts, so coming back to this screen starts no
        // new search unless the flag is set again.
        if (viewModel.searchViewModel.needSearch) {
            viewModel.searchViewModel.needSearch = false
            viewModel.searchViewModel.startSearch(this)
        }
    }

    override fun onLeave() {
        super.onLeave()
        (activity as? CameraAddActivity)?.hideToast()
        childFragment.onLeave()
    }

    private fun updateSearchingToast() {
        (activity as? CameraAddActivity)?.let {
            // The toast shows only while searching with at least one result; an empty result list
            // or a finished search hides it.
            if (viewModel.searchViewModel.isSearching && !viewModel.searchViewModel.searchResult.isEmpty()) {
                val stringRes = R.string.searching_local_lan
                it.showToast(getString(stringRes))
            } else {
                it.hideToast()
            }
        }
    }

    private fun showTryAnotherWayWindow() {
        val window = CameraAlternateAddWindow(requireActivity())
        window.showPopupWindow()
    }

    /**
     * Each filter option carries the string resource for its label.
     */
    enum class SearchResultFilterOptions(@StringRes val stringResId: Int) {
        FILTER_ON(R.string.dev_filter_enable),
        FILTER_OFF(R.string.dev_filter_disable),
    }
}
