/*
 * A loading dialog that cannot be cancelled. Its text is kept in the arguments bundle, so a
 * re-created view shows it again; updateLoadingText writes the new text both there and into the
 * live view when one exists.
 */
package com.zalvono.bee.cam.ui.component.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalvono.svslib.ui.databinding.BcDialogLoadingBinding

/**
 * A dialog that cannot be cancelled, with a spinner and a text; its owner dismisses it.
 */
class LoadingDialogFragment : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so updates while no view exists go
     * only to the arguments.
     */
    private var binding: BcDialogLoadingBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and taps outside do not dismiss it.
        isCancelable = false
        return BcDialogLoadingBinding.inflate(inflater, container, false).also {
            binding = it
            it.tvLoading.text = arguments?.getString(KEY_LOADING_TEXT)
        }.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun updateLoadingText(text: String) {
        // Saved in the arguments so a later view shows the latest text; setting arguments after
        // the fragment's state has been saved throws.
        arguments = bundleOf(KEY_LOADING_TEXT to text)
        binding?.tvLoading?.text = text
    }

    companion object {
        private const val KEY_LOADING_TEXT = "loading_text"

        fun newInstance(text: String): LoadingDialogFragment =
            LoadingDialogFragment().apply { arguments = bundleOf(KEY_LOADING_TEXT to text) }
    }
}
