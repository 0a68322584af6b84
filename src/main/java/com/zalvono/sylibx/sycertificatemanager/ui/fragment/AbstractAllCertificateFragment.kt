package com.zalvono.sylibx.sycertificatemanager.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager

/**
 * The list of trusted certificates, split into the one the signed-in address uses (which cannot
 * be removed) and the others; refreshed whenever the screen shows.
 */
abstract class AbstractAllCertificateFragment : Fragment() {

    interface CallBack {
        fun onShowCertificateInfo(certificateItem: CertificateItem, canRemove: Boolean)
    }

    protected val callBack: CallBack?
        get() = activity as? CallBack

    protected val urlClickListener = View.OnClickListener {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL)))
    }

    /** The arguments naming the address whose certificate counts as in use. */
    fun getArg(userInputAddress: String?) = Bundle().apply { putString(ARG_ADDRESS, userInputAddress) }

    abstract fun setupHeaderTitle(rootView: View)
    abstract fun setupEmpty(rootView: View)
    abstract fun invalidateCertificateList(
        usingCertificates: MutableList<CertificateItem>,
        notUsingCertificates: MutableList<CertificateItem>,
    )

    override fun onResume() {
        super.onResume()
        val address = arguments?.getString(ARG_ADDRESS)
        val all = CertificateStorageManager.getInstance(requireContext())?.allTrustedCertificateItems.orEmpty()
        val (using, notUsing) = all.partition { !address.isNullOrEmpty() && it.userInputAddress == address }
        invalidateCertificateList(using.toMutableList(), notUsing.toMutableList())
    }

    companion object {
        private const val ARG_ADDRESS = "user_input_address"
        private const val HELP_URL = "https://help.example/tutorial/enable_https_and_create_certificate"
    }
}
