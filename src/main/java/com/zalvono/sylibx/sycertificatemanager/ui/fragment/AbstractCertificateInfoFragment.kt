/*
 * Shows one certificate read from its Parcelable argument. Address, names, validity dates and
 * fingerprint are formatted into a single text, and a second argument sets whether the remove
 * button is visible. Subclasses build their arguments with getArg. Removing untrusts the
 * certificate in storage and pops the back stack.
 */
package com.zalvono.sylibx.sycertificatemanager.ui.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.sycertificatemanager.R

/**
 * One certificate's details, with a button that stops trusting it when it may be removed.
 */
abstract class AbstractCertificateInfoFragment : Fragment() {

    /**
     * Null when there are no arguments or no item in them; onViewCreated then leaves the inflated
     * layout untouched.
     */
    val certificateItem: CertificateItem?
        get() = arguments?.let { BundleCompat.getParcelable(it, ARG_ITEM, CertificateItem::class.java) }

    fun getArg(item: CertificateItem, canRemove: Boolean) = Bundle().apply {
        putParcelable(ARG_ITEM, item)
        putBoolean(ARG_CAN_REMOVE, canRemove)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_certificate_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = certificateItem ?: return
        // Date-only format in the user's locale; the epoch-millisecond validity values are passed
        // to it directly.
        val format = DateFormat.getDateFormat(requireContext())
        view.findViewById<TextView>(R.id.certificate_detail).text = getString(
            R.string.str_certificate_detail, item.userInputAddress, item.commonName, item.issuer,
            format.format(item.notBefore), format.format(item.notAfter), item.sha256,
        )
        view.findViewById<View>(R.id.remove_certificate).apply {
            // Arguments are present at this point, since certificateItem was read from them. A
            // missing flag reads as false, which hides the button.
            visibility = if (requireArguments().getBoolean(ARG_CAN_REMOVE)) View.VISIBLE else View.GONE
            setOnClickListener {
                // Removes only the stored entry that matches both address and fingerprint, and the
                // storage callbacks are told. Popping the back stack returns to the list when the
                // details were pushed from it, and the list's onResume reloads the entries.
                CertificateStorageManager.getInstance(requireContext())?.removeTrustedCertificate(item)
                parentFragmentManager.popBackStack()
            }
        }
    }

    companion object {
        private const val ARG_ITEM = "certificate_item"
        private const val ARG_CAN_REMOVE = "can_remove"
    }
}
