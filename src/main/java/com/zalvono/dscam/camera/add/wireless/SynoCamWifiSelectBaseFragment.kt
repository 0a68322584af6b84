/*
 * Base fragment for picking the Wi-Fi network a camera should join. It wraps the superclass's
 * preference list in a swipe-to-refresh container. Search state and both network lists from
 * viewModel drive each section's loading and empty styles. Tapping a network, or the "add another
 * network" row, opens WifiNetworkConfigActivity. The returned bundle is parsed into an ApInfo and
 * a NetworkConfiguration and handed to the subclass's onReceiveWifiDetailResult. Subclasses supply
 * the viewModel and may override refresh and createNetworkConfigIntent.
 */
package com.zalvono.dscam.camera.add.wireless

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.FragmentRefreshContainerBinding
import com.zalvono.dscam.homemode.WifiSelectionPreferenceFragment
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.views.DecorateTextPreference
import com.zalvono.dscam.views.WifiTextPreference
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.preference.SVSFooterPreference
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

abstract class SynoCamWifiSelectBaseFragment : WifiSelectionPreferenceFragment(), TagName {

    abstract override val viewModel: SynoCamWifiConfigBaseViewModel

    override val primarySectionTitleResId: Int = R.string.current_network_section_title

    override suspend fun onPrimaryClicked(pref: WifiTextPreference) {
        // Rows in both sections carry an ApInfo in data, and both sections follow the same
        // navigation path.
        val apInfo = pref.data as ApInfo
        tryNavigateToNetworkConfig(apInfo)
    }

    override val primarySectionEmptyString: String get() {
        return this.getString(R.string.no_available_network)
    }

    override val secondarySectionTitleResId: Int = R.string.other_networks_section_title

    override suspend fun onSecondaryClicked(pref: WifiTextPreference) {
        val apInfo = pref.data as ApInfo
        tryNavigateToNetworkConfig(apInfo)
    }

    override val secondarySectionEmptyString: String get() {
        return this.getString(R.string.no_available_network)
    }

    /**
     * A pull-to-refresh gesture calls this; it does nothing unless a subclass overrides it.
     */
    protected open fun refresh() {
        // no-op
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FrameLayout {
        val refreshView = FragmentRefreshContainerBinding.inflate(inflater).apply {
            swipeRefreshLayout.setColorSchemeResources(
                R.color.AC4,
            )
            // The superclass's list view is nested inside fragmentContainer, so the root returned
            // here is the swipe-refresh wrapper.
            fragmentContainer.addView(super.onCreateView(inflater, container, savedInstanceState))
        }
        return refreshView.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding works because view is the root built in onCreateView.
        val refreshView = FragmentRefreshContainerBinding.bind(view)
        refreshView.swipeRefreshLayout.apply {
            // Returning true tells SwipeRefreshLayout the child can still scroll up, which blocks
            // the pull gesture while a search is running.
            setOnChildScrollUpCallback { _, _ ->
                viewModel.isSearchingFlow.value
            }
            setOnRefreshListener {
                // The swipe spinner is cleared at once; search progress shows through
                // primarySection's loading state instead.
                isRefreshing = false
                refresh()
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)

        // This keeps the primary section's loading indicator in step with the search for as long
        // as lifecycleScope lives.
        lifecycleScope.launch {
            viewModel.isSearchingFlow.collect { isSearching ->
                primarySection.showLoading = isSearching
            }
        }

        lifecycleScope.launch {
            // A section counts as empty only when the search is finished and its list is empty.
            // For example, searching=true with both lists empty gives (false, false), so no empty
            // message shows mid-search. flowWithLifecycle collects only while the fragment is at
            // least STARTED.
            combine(
                viewModel.isSearchingFlow,
                viewModel.primaryWifiListFlow,
                viewModel.secondaryWifiListFlow,
            ) { isSearching, primaryWifiList, secondaryWifiList ->
                (!isSearching && primaryWifiList.isEmpty()) to (!isSearching && secondaryWifiList.isEmpty())
            }.flowWithLifecycle(lifecycle).collect { (isPrimaryListEmpty, isSecondaryListEmpty) ->
                updateEmptyStyle(primarySection, isPrimaryListEmpty)
                updateEmptyStyle(secondarySection, isSecondaryListEmpty)
            }
        }

        preferenceScreen.addPreference(
            DecorateTextPreference(requireContext()).apply {
                key = ADD_ANOTHER_NETWORK_KEY
                title = getString(R.string.add_another_network)
                // The largest possible order, so the network rows sort ahead of this one.
                order = Int.MAX_VALUE
                startIconId = R.drawable.bc_ic_add
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    val intent = Intent(requireActivity(), WifiNetworkConfigActivity::class.java)
                        .apply {
                            // This flag asks the config screen for manual entry. A result flagged
                            // ManualInput is parsed from its Ssid, Security and Password fields
                            // instead of wifiToConfig.
                            putExtra("ManualInput", true)
                        }
                    launcher.launch(intent)
                    true
                }
            },
        )
        preferenceScreen.addPreference(SVSFooterPreference(requireContext()))
    }

    /**
     * Registered as a property initializer, so registration happens at construction as AndroidX
     * requires. A result without extras, or one that yields no ApInfo or no NetworkConfiguration,
     * is dropped without notice.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { activityResult ->
        val extras = activityResult.data?.extras ?: return@registerForActivityResult
        val (apInfo, networkConf) = parseNetworkConfigResult(
            apToConfig = viewModel.wifiToConfig,
            bundle = extras,
        )
        if (apInfo == null || networkConf == null) return@registerForActivityResult
        SLog.i(LogCategory.SynoWifiCam, "Receive wifi detail result: $apInfo, $networkConf")
        onReceiveWifiDetailResult(apInfo, networkConf)
    }

    abstract fun onReceiveWifiDetailResult(apInfo: ApInfo, networkConf: NetworkConfiguration?)

    /**
     * Subclasses may add extras. A null apInfo gives an intent with no ApInfo extra.
     */
    protected open fun createNetworkConfigIntent(apInfo: ApInfo?): Intent {
        return Intent(requireActivity(), WifiNetworkConfigActivity::class.java).apply {
            apInfo?.let { putExtra("ApInfo", it) }
        }
    }

    private fun tryNavigateToNetworkConfig(apInfo: ApInfo) {
        // The value is stored before validation, so isWifiToConfigSupported checks this network
        // and the result callback can attach the returned password to it.
        viewModel.wifiToConfig = apInfo

        try {
            validateCompatibility()
            launcher.launch(createNetworkConfigIntent(apInfo))
        } catch (e: UnsupportedOperationException) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.wifi_not_supported_title)
                .setMessage(R.string.wifi_not_supported_desc)
                .setPositiveButton(R.string.str_ok, null)
                .show()
        }
    }

    private fun validateCompatibility() {
        if (!viewModel.isWifiToConfigSupported()) throw UnsupportedOperationException()
    }

    private fun getSecurityType(bundle: Bundle): SecurityMode {
        // The class-typed getSerializable is used on API 33 and above, and the deprecated form
        // below it. The non-null cast fails if Security is absent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(
                "Security",
                SecurityMode::class.java,
            )
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable("Security")
        } as SecurityMode
    }

    private fun parseNetworkConfigResult(
        apToConfig: ApInfo?,
        bundle: Bundle,
    ): Pair<ApInfo?, NetworkConfiguration?> {
        // Manual entry builds a fresh ApInfo, with blank defaults for a missing SSID or password.
        // Otherwise the stored apToConfig gets the returned password set in place, and the result
        // is null when nothing was stored.
        val apInfo = if (
            bundle.getBoolean("ManualInput", false)
        ) {
            val ssid = bundle.getString("Ssid", "")
            val securityMode = getSecurityType(bundle)
            val password = bundle.getString("Password", "")
            ApInfo(ssid, securityMode, password)
        } else {
            apToConfig?.apply { this.password = bundle.getString("Password", "") }
        }
        // This is null when NetworkConf is absent, which makes the launcher drop the result.
        val networkConf: NetworkConfiguration? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable(
                "NetworkConf",
                NetworkConfiguration::class.java,
            )
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable("NetworkConf")
        }
        return apInfo to networkConf
    }

    companion object {
        private const val ADD_ANOTHER_NETWORK_KEY = "add_other_network"
    }
}
