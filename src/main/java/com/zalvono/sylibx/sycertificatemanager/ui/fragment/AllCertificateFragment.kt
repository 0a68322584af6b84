/*
 * Shows certificates in two lists, each in its own RecyclerView with a divider and an adapter
 * whose row click passes the item to callBack.onShowCertificateInfo. The in-use list passes false
 * and the trusted list passes true. onViewCreated has to run before invalidateCertificateList,
 * because that method returns early while the adapters are still null. invalidateCertificateList
 * switches between the empty view and the content, shows or hides each section based on its list,
 * and then gives both lists to the adapters. The header and empty-state links share
 * urlClickListener, and an optional message plugin can set their text.
 */
package com.zalvono.sylibx.sycertificatemanager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.R
import com.zalvono.sylibx.sycertificatemanager.plugins.PluginManager
import com.zalvono.sylibx.sycertificatemanager.ui.DividerItemDecoration
import com.zalvono.sylibx.sycertificatemanager.ui.adapter.AllCertificateAdapter
import com.zalvono.sylibx.sycertificatemanager.util.ThemeUtil
import com.zalvono.sylibx.ui.style.InsetsHelper

/**
 * A simple [Fragment] subclass.
 * Use the [AllCertificateFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AllCertificateFragment : AbstractAllCertificateFragment() {

    /**
     * Null until onViewCreated creates it; invalidateCertificateList checks both adapter fields
     * and ignores calls made before then.
     */
    private var mUsingCertificateAdapter: AllCertificateAdapter? = null
    private var mNotUsingCertificateAdapter: AllCertificateAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_all_certificate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).let {
            it.setNavigationOnClickListener {
                // Going through the dispatcher means registered back callbacks run; while
                // detached, activity is null and the click does nothing.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            ThemeUtil.setToolbarTint(it)
        }

        setupHeaderTitle(view)
        setupEmpty(view)

        val usingRecyclerView =
            view.findViewById<RecyclerView>(R.id.using_certificates)
        usingRecyclerView.addItemDecoration(
            DividerItemDecoration(
                view.context,
                R.drawable.divider
            )
        )
        usingRecyclerView.layoutManager =
            LinearLayoutManager(context)
        mUsingCertificateAdapter =
            AllCertificateAdapter(callback = {
                it?.let {
                    // A null item is dropped, so the callback only ever gets a real certificate,
                    // flagged false for this list.
                    callBack?.onShowCertificateInfo(
                        it,
                        false
                    )
                }
            })
        usingRecyclerView.adapter =
            mUsingCertificateAdapter

        val notUsingRecyclerView =
            view.findViewById<RecyclerView>(R.id.trusted_certificates)
        notUsingRecyclerView.addItemDecoration(
            DividerItemDecoration(
                view.context,
                R.drawable.divider
            )
        )
        notUsingRecyclerView.layoutManager =
            LinearLayoutManager(context)
        mNotUsingCertificateAdapter =
            AllCertificateAdapter(callback = {
                it?.let {
                    // Same forwarding as the in-use list, but flagged true, so the receiver can
                    // tell which list the row came from.
                    callBack?.onShowCertificateInfo(
                        it,
                        true
                    )
                }
            })
        notUsingRecyclerView.adapter =
            mNotUsingCertificateAdapter

        // Ensure content is never cut off at the bottom
        with(InsetsHelper) {
            // The helper handles only the top and horizontal insets for the root view; the lambda
            // puts the bottom inset on the trusted list instead.
            view.applyWindowInsets(
                (InsetsHelper.Direction.TOP or InsetsHelper.Direction.HORIZONTAL)
            ) {
                // Add the bottom inset as padding of the scrolling list
                notUsingRecyclerView.setPadding(
                    notUsingRecyclerView.paddingLeft,
                    notUsingRecyclerView.paddingTop,
                    notUsingRecyclerView.paddingRight,
                    it.bottom
                )
                // With clipping off, rows scroll into the bottom padding and are not cut off above
                // it, so the last row can still scroll clear of the inset.
                notUsingRecyclerView.clipToPadding = false
            }
        }
    }

    override fun setupHeaderTitle(rootView: View) {
        val textInfo =
            rootView.findViewById<TextView>(R.id.content_info)
        val learnMore =
            rootView.findViewById<TextView>(R.id.link)
        learnMore.setOnClickListener(urlClickListener)
        // When no plugin is registered the call is skipped and both views keep the text from the
        // layout.
        PluginManager.getCustomMessagePlugin()?.onSetupAllCertListContentMessage(textInfo, learnMore)
    }

    override fun setupEmpty(rootView: View) {
        val learnMore = rootView.findViewById<TextView>(R.id.learn_more)
        learnMore.setOnClickListener(urlClickListener)
        // The link gets its click listener even when no plugin is present, so it stays usable.
        PluginManager.getCustomMessagePlugin()?.onSetupAllCertListEmptyLearnMore(learnMore)
    }

    override fun invalidateCertificateList(
        usingCertificates: MutableList<CertificateItem>,
        notUsingCertificates: MutableList<CertificateItem>
    ) {
        // view is null outside the view lifecycle, and then the update is dropped.
        view?.let {
            val isEmpty =
                usingCertificates.isEmpty() && notUsingCertificates.isEmpty()

            val usingCertificatesLayout =
                it.findViewById<View>(R.id.using_certificates_layout)

            val notUsingCertificationsLayout =
                it.findViewById<View>(R.id.trusted_certificates_layout)

            val contentLayout =
                it.findViewById<View>(R.id.content_layout)

            val emptyView =
                it.findViewById<View>(R.id.empty_view)

            // let is inline, so this return leaves invalidateCertificateList itself and no
            // visibility or adapter changes take place.
            if (mUsingCertificateAdapter == null
                || mNotUsingCertificateAdapter == null
                || notUsingCertificationsLayout == null
                || usingCertificatesLayout == null
                || emptyView == null
            ) {
                return
            }

            // For example, if both lists are empty, the empty view shows and the content hides. If
            // only the in-use list is empty and the trusted list holds 3 items, the content shows,
            // the in-use section is gone and the trusted section is visible.
            emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            contentLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE

            usingCertificatesLayout.visibility = if (usingCertificates.isEmpty()) View.GONE else View.VISIBLE
            notUsingCertificationsLayout.visibility = if (notUsingCertificates.isEmpty()) View.GONE else View.VISIBLE

            // Each adapter gets its own list, so one section can be filled while the other is
            // empty and hidden.
            mUsingCertificateAdapter?.addAll(usingCertificates)
            mNotUsingCertificateAdapter?.addAll(notUsingCertificates)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment AllCertificateFragment.
         */
        fun newInstance(
            userInputAddress: String?
        ) =
            AllCertificateFragment().apply {
                // Fragment arguments survive recreation, so the address is still there after a
                // configuration change.
                arguments = getArg(userInputAddress)
            }
    }
}
