/*
 * Base screen for one step of the camera-add flow. It inflates a shared layout, swaps in a child
 * fragment if a subclass supplies one, and inflates a menu when menuId is set. Subclasses provide
 * the title and next-step text. All steps share one activity-scoped CameraAddViewModel, and by
 * default enterNextPage moves that model forward.
 */
package com.zalvono.dscam.cameraadd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslibx.log.SLog

abstract class CameraAddBaseFragment : FragmentWithLifecycleLog() {
    /**
     * Scoped to the activity, so every step fragment hosted by the same activity reads and writes
     * the same instance.
     */
    val viewModel: CameraAddViewModel by activityViewModels()
    open var isLoading = false
        set(value) {
            // The field is always stored, but the flag reaches the host's loading indicator only
            // when the host is an SVSBaseActivity.
            field = value

            (activity as? SVSBaseActivity)?.setLoading(value, true)
        }

    open val menuId: Int? = null
    abstract val title: CharSequence
    open val footerText: CharSequence? = null
    abstract val nextStepText: CharSequence
    protected open val childFragment: Fragment? = null
    protected open val childFragmentContainer: Int = R.id.camera_add_content_container

    open fun onLeave() {
        SLog.d(LogCategory.AddCam, "onLeave")
    }

    open fun enterNextPage() {
        viewModel.nextPage(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Enables options-menu callbacks; without this onCreateOptionsMenu is not called and
        // menuId has no effect.
        setHasOptionsMenu(true)

        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_add_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // commitNow attaches the child synchronously, so it is already in the container when
        // onViewCreated returns; the fully qualified class name serves as its tag.
        childFragment?.let {
            childFragmentManager.beginTransaction()
                .replace(childFragmentContainer, it, it::class.qualifiedName)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menuId?.let { inflater.inflate(it, menu) }
    }

    fun updateTitle() {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(title)
    }
}
