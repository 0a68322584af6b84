/*
 * Fills the video-editing content container with the child fragment that the activity-scoped view
 * model builds for its current page. Because the view model comes from activityViewModels, it is
 * the same instance that CamEditVideoActivity sets the page on.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivityCameraEditVideoBinding
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog

class CamEditVideoFragment : FragmentWithLifecycleLog() {
    val viewModel by activityViewModels<CamEditVideoViewModel>()

    /**
     * Lazy inflation keeps one binding per fragment instance, so onCreateView returns the same
     * root each time.
     */
    private val binding by lazy {
        ActivityCameraEditVideoBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    /**
     * replace drops any fragment already in the container; the page name serves as the tag.
     */
    private fun updateFragment() {
        childFragmentManager
            .beginTransaction()
            .replace(R.id.content_container, viewModel.createCurrentFragment(), viewModel.page.name)
            .commit()
    }
}
