/*
 * A fragment screen in the camera edit flow that shows a connection-test view.
 * TestConnectionUIHelper builds the whole view.
 */
package com.zalvono.dscam.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.camera.TestConnectionUIHelper
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog

class CamEditTestConnectionFragment : FragmentWithLifecycleLog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireContext throws when the fragment is detached, but onCreateView runs only while it
        // is attached.
        return TestConnectionUIHelper.createTestConnectionView(requireContext())
    }
}
