package com.zalvono.sylibx.sycertificatemanager.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.R
import com.zalvono.sylibx.sycertificatemanager.util.ThemeUtil
import com.zalvono.sylibx.ui.style.InsetsHelper

class CertificateInfoFragment : AbstractCertificateInfoFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            setNavigationOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            // The title is null when no certificate item is set, which leaves the toolbar title
            // blank.
            title = certificateItem?.commonName

            with(InsetsHelper) {
                // The toolbar takes the top and side insets and the scroll view below takes the
                // bottom. Each edge inset is therefore applied once.
                toolbar.applyWindowInsets(
                    InsetsHelper.Direction.TOP or InsetsHelper.Direction.HORIZONTAL
                )
            }
            ThemeUtil.setToolbarTint(this)
        }

        // Ensure content is never cut off at the bottom
        val scrollView = view.findViewById<ScrollView>(R.id.scrollView)
        with(InsetsHelper) {
            scrollView.applyWindowInsets(
                (InsetsHelper.Direction.BOTTOM or InsetsHelper.Direction.HORIZONTAL)
            ) {
                // Turning clipping off lets content scroll through the bottom inset padding
                // instead of stopping short of it.
                scrollView.clipToPadding = false
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param item Certificate entity.
         * @param canRemove Whether the certificate can be removed.
         * @return A new instance of fragment CertificateInfoFragment.
         */
        fun newInstance(item: CertificateItem, canRemove: Boolean) =
            CertificateInfoFragment().apply {
                arguments =
                    getArg(item, canRemove)
            }
    }
}
