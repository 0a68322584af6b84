/*
 * Shows the CMS servers that pass a status check, lets the user pick one, and starts the online
 * license-key step with the chosen server's id. The visible rows and the id lookup both come from
 * the same filtered map, so a row position maps back to the key in that map. The chosen id is kept
 * on the fragment and read by goNext.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentLicenseAddServerBinding
import com.zalvono.dscam.models.CmsListModel
import com.zalvono.dscam.models.CmsModel
import com.zalvono.dscam.utils.SynoUtils

class LicenseOnlineServerActivity : LicenseActivationBaseActivity() {

    /**
     * A single instance shared by createFragment and goNext, so goNext reads the selection the
     * user made.
     */
    private val serverFragment = ServerFragment()

    class ServerFragment : LicenseActivationBaseActivity.PageFragment() {
        private val binding by lazy { FragmentLicenseAddServerBinding.bind(requireView()) }

        override fun getLayoutId() = R.layout.fragment_license_add_server

        override fun getTitleId() = R.string.server_selection

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            (activity as? LicenseOnlineServerActivity)?.setActionBtnVisibility(0)

            initServerList()
        }

        private fun initServerList() {
            val cmsMap = CmsListModel.getInstance().cmsMap

            // filter CMS list
            val legalServerMap = cmsMap.filterValues(this::isCMSModelLegal)

            // Create Server List
            val stringList = legalServerMap.map {
                // Key 0 is shown with the localhost string instead of its model name.
                if (it.key == 0) {
                    getString(R.string.localhost)
                } else {
                    it.value.name
                }
            }

            // Prepare ListView adapter
            binding.serverList.apply {
                adapter = ArrayAdapter(
                    binding.serverList.context,
                    R.layout.item_license_server_list,
                    R.id.item_text,
                    stringList
                )
                // Works because stringList was built from legalServerMap in the same iteration
                // order, so a position matches the entry at that index.
                onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    selectedDsId = legalServerMap.entries.elementAt(position).key
                }
                // Set first item as default selection
                setItemChecked(0, true)
            }
        }

        // A server is listed only if its status equals the NORMAL ordinal, it is not in failover,
        // and its slaveMode is not 1.
        private fun isCMSModelLegal(cmsModel: CmsModel): Boolean {
            return (cmsModel.status == CmsModel.SlaveStatus.NORMAL.ordinal &&
                    !cmsModel.isRecDSInFailover &&
                    cmsModel.slaveMode != 1)
        }

        // Starts at 0 and changes only when a row is clicked; checking the first row does not set
        // it.
        var selectedDsId : Int = 0
            private set
    }

    override fun createFragment(): ServerFragment {
        return serverFragment
    }

    override fun goNext() {
        SynoUtils.startActivityWithFlag(
            tagName, this,
            Intent(this, LicenseKeyOnlineActivity::class.java).putExtra("selectedDsId", serverFragment.selectedDsId)
        )
    }

}
