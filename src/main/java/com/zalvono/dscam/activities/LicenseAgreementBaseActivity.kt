/*
 * Provides the terms-and-conditions page for license activation flows. The fragment hides the
 * host's action button, maps Disagree to goPrevious and maps Agree to goNext, which each subclass
 * defines.
 */
package com.zalvono.dscam.activities

import android.os.Bundle
import android.view.View
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentLicenseAddAgreementBinding

abstract class LicenseAgreementBaseActivity : LicenseActivationBaseActivity() {
    override fun createFragment(): AgreementFragment = AgreementFragment()
    class AgreementFragment : PageFragment() {
        override fun getLayoutId(): Int = R.layout.fragment_license_add_agreement
        override fun getTitleId(): Int = R.string.terms_and_conditions
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // If the fragment sits in any other activity, it returns early and the buttons stay
            // unwired.
            val activity = activity as? LicenseActivationBaseActivity ?: return
            val binding = FragmentLicenseAddAgreementBinding.bind(view)

            // Hide the action button
            activity.setActionBtnVisibility(View.INVISIBLE)
            binding.disagree.setOnClickListener {
                activity.goPrevious()
            }
            binding.agree.setOnClickListener {
                activity.goNext()
            }
        }
    }
}
