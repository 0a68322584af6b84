/*
 * Shows a home-mode Wi-Fi picker with a primary section that holds paired home networks and a
 * secondary section that holds other networks. The base fragment builds both sections, and this
 * subclass adds empty-state styling, a current-network summary and the click actions. The view
 * model's two list flows drive the empty styling. Tapping a primary entry unpairs it, and tapping
 * a secondary entry pairs it unless the bonded limit is reached. Regaining window focus reloads
 * the view model data.
 */
package com.zalvono.dscam.homemode

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.views.WifiTextPreference
import com.zalvono.svslib.core.util.StringDelegate
import com.zalvono.svslib.ui.component.activity.SVSToast
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import kotlinx.coroutines.launch

class HomeModeWiFiPreferenceFragment : WifiSelectionPreferenceFragment() {

  override val primarySectionTitleResId: Int = R.string.home_wifi_section_home
  private val currentWifiText: String by StringDelegate(R.string.home_wifi_current) { requireContext() }

  override val viewModel: HomeModeWifiViewModel by viewModels()

  override val primarySectionEmptyString get() = getString(R.string.home_wifi_no_home_wifi)
  override val secondarySectionEmptyString get() = getString(R.string.home_wifi_no_others_wifi)

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    super.onCreatePreferences(savedInstanceState, rootKey)

    // Each flow is collected only while the lifecycle is at least STARTED, so empty styling is not
    // updated in the background.
    lifecycleScope.launch {
      viewModel.primaryWifiListFlow.flowWithLifecycle(lifecycle).collect {
        updateEmptyStyle(primarySection, it.isEmpty())
      }
    }
    lifecycleScope.launch {
      viewModel.secondaryWifiListFlow.flowWithLifecycle(lifecycle).collect {
        updateEmptyStyle(secondarySection, it.isEmpty())
      }
    }
  }

  override fun updateSectionContent(
    prefCategory: SVSPreferenceCategory,
    currentPrefList: ArrayList<WifiTextPreference>,
    newList: List<ApInfo>,
  ) {
    super.updateSectionContent(prefCategory, currentPrefList, newList)
    // Every summary is rewritten after the base refresh, and entries that are not current get an
    // empty string so a stale label is cleared.
    for (preference in currentPrefList) {
      preference.summary = if (viewModel.isCurrentWifi(preference.data!!)) "($currentWifiText)" else ""
    }
  }

  override suspend fun onPrimaryClicked(pref: WifiTextPreference) {
    pref.data?.let { viewModel.unPairWifi(it as ApInfo) }
  }

  override suspend fun onSecondaryClicked(pref: WifiTextPreference) {
    val item = pref.data ?: return
    try {
      // The limit check throws before pairWifi runs, so a full list is never paired again. The
      // catch turns the throw into a toast, and a null message shows nothing.
      validateBondedWifiAmount()
      viewModel.pairWifi(item as ApInfo)
    } catch (uoe: UnsupportedOperationException) {
      uoe.message?.also {
        SVSToast(requireActivity()).setDuration(ToastDurationLong).setText(it).show()
      }
    }
  }

  override fun getPrimaryEndIcon(apInfo: ApInfo): Int = R.drawable.bt_remove
  override fun getSecondaryEndIcon(apInfo: ApInfo): Int = R.drawable.bt_add

  /**
   * Throws if the count of bonded home WI-FI has reached its limit.
   */
  @Throws(UnsupportedOperationException::class)
  private fun validateBondedWifiAmount() {
    if (viewModel.isBondedWifiReachLimit()) {
      throw UnsupportedOperationException(getString(R.string.home_wifi_max_limit))
    }
  }

  fun onWindowsFocusChanged(hasWindowFocus: Boolean) {
    if (hasWindowFocus) {
      // Reloading on focus gain refreshes both lists after the window was covered.
      viewModel.restoreData()
    }
  }

  companion object {
    private const val ToastDurationLong = 4000L
  }
}
