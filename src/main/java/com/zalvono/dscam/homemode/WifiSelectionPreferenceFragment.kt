/*
 * Shows two preference categories of Wi-Fi access points, each kept in step with one of the view
 * model's list flows. Each emission goes to updateSectionContent, which reuses, trims or appends
 * WifiTextPreference rows tracked in a per-section list. Subclasses supply the view model, the
 * empty texts, the end icons and the suspend click handlers; the shared listener picks a handler
 * by comparing the category with primarySection.
 */
package com.zalvono.dscam.homemode

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.children
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.views.WifiTextPreference
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import kotlinx.coroutines.launch

@Suppress("unused")
abstract class WifiSelectionPreferenceFragment : PreferenceFragmentWithLifecycleLog() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_wifi_selection)

        // flowWithLifecycle stops collecting when the lifecycle falls below STARTED and restarts
        // above it; since the source is a StateFlow, the latest list is delivered again on
        // restart.
        lifecycleScope.launch {
            viewModel.primaryWifiListFlow
                .flowWithLifecycle(lifecycle)
                .collect { primaryList -> updateSectionContent(primarySection, primaryCurrentPrefList, primaryList) }
        }

        lifecycleScope.launch {
            viewModel.secondaryWifiListFlow
                .flowWithLifecycle(lifecycle)
                .collect { secondaryList -> updateSectionContent(secondarySection, secondaryCurrentPrefList, secondaryList) }
        }

        primarySection.setTitle(primarySectionTitleResId)
        secondarySection.setTitle(secondarySectionTitleResId)
    }

    protected open val primarySectionTitleResId: Int = R.string.home_wifi_section_home

    protected open val secondarySectionTitleResId: Int = R.string.home_wifi_section_others

    protected abstract val primarySectionEmptyString: String

    protected abstract val secondarySectionEmptyString: String

    protected abstract val viewModel: TwoSectionWifiViewModel

    /**
     * Reuses rows by index, drops surplus rows from the end and appends missing ones;
     * currentPrefList must hold exactly this category's WifiTextPreferences, in the same order.
     */
    protected open fun updateSectionContent(prefCategory: SVSPreferenceCategory,
                                            currentPrefList: ArrayList<WifiTextPreference>,
                                            newList: List<ApInfo>) {
        val currentLastElementIndex = currentPrefList.lastIndex
        val newLastElementIndex = newList.lastIndex

        // Example: 5 current rows (last index 4) and 3 new items (last index 2) remove 4 - 2 = 2
        // rows, leaving 3; an empty newList (last index -1) removes all 5.
        if (currentLastElementIndex > newLastElementIndex) {
            // repeat for curIndex - newIndex times
            for (i in 0 until (currentLastElementIndex - newList.lastIndex)) {
                currentPrefList.removeLastOrNull()?.let { pref ->
                    prefCategory.removePreference(pref)
                }
            }
        }

        newList.forEachIndexed { index, apInfo ->
            // Try to modify existing entries
            // 0 1 2 3 4
            // 0 1 2
            if (index <= currentLastElementIndex) {
                currentPrefList[index].data = apInfo
            } else {
                // Create preference
                createWifiOptionPref(
                    apInfo,
                    getIcon(prefCategory, apInfo),
                    getOnClickListener(prefCategory)
                ).also { pref ->
                    currentPrefList.add(pref)
                    prefCategory.addPreference(pref)
                }
            }
        }
    }

    /**
     * -1 means no custom end icon, so customEndIcon and endIconId are left untouched.
     */
    protected open fun createWifiOptionPref(apInfo: ApInfo,
                                            @DrawableRes endIcon: Int = -1,
                                            onClickListener: Preference.OnPreferenceClickListener
    ): WifiTextPreference {
        return WifiTextPreference(requireContext()).apply {
            data = apInfo
            if (endIcon != -1) {
                customEndIcon = true
                endIconId = endIcon
            }
            setOnPreferenceClickListener(onClickListener)
        }
    }

    val primarySection by pref<SVSPreferenceCategory>("paired")

    val secondarySection by pref<SVSPreferenceCategory>("unpaired")

    val primaryCurrentPrefList = arrayListOf<WifiTextPreference>()

    val secondaryCurrentPrefList = arrayListOf<WifiTextPreference>()

    /**
     * Adds a non-selectable placeholder row titled with the category's empty text when isEmpty is
     * true and none exists, and removes it when isEmpty is false; otherwise nothing changes.
     */
    open fun updateEmptyStyle(pref: SVSPreferenceCategory, isEmpty: Boolean) {
        // The placeholder is found by its title and by not being a WifiTextPreference, so a Wi-Fi
        // row with a matching title is never taken for it.
        val hasEmptyPref = pref.children.firstOrNull {
            it.title == getEmptyText(pref) && it !is WifiTextPreference
        }

        when {
            isEmpty && hasEmptyPref == null -> {
                Preference(requireActivity()).apply {
                    title = getEmptyText(pref)
                    isSelectable = false
                }.let { setNoItemPreference ->
                    pref.addPreference(setNoItemPreference)
                }
            }
            !isEmpty && hasEmptyPref != null -> {
                pref.removePreference(hasEmptyPref)
            }
        }
    }

    private fun getEmptyText(prefCategory: SVSPreferenceCategory): String {
        return if (prefCategory == primarySection) {
            primarySectionEmptyString
        } else {
            secondarySectionEmptyString
        }
    }

    private fun getIcon(prefCategory: SVSPreferenceCategory, apInfo: ApInfo): Int {
        return if (prefCategory == primarySection) {
            getPrimaryEndIcon(apInfo)
        } else {
            getSecondaryEndIcon(apInfo)
        }
    }

    /**
     * Returns true at once, marking the click handled while the suspend handler runs in
     * lifecycleScope; the clicked preference is cast to WifiTextPreference.
     */
    private fun getOnClickListener(prefCategory: SVSPreferenceCategory): Preference.OnPreferenceClickListener {
        return Preference.OnPreferenceClickListener {
            lifecycleScope.launch {
                if (prefCategory == primarySection) {
                    onPrimaryClicked(it as WifiTextPreference)
                } else {
                    onSecondaryClicked(it as WifiTextPreference)
                }
            }
            true
        }
    }

    protected abstract suspend fun onPrimaryClicked(pref: WifiTextPreference)

    protected abstract suspend fun onSecondaryClicked(pref: WifiTextPreference)

    /**
     * -1 is the no-icon value that createWifiOptionPref checks; override to return a drawable
     * resource per access point.
     */
    @DrawableRes
    open fun getPrimaryEndIcon(apInfo: ApInfo): Int = -1

    @DrawableRes
    open fun getSecondaryEndIcon(apInfo: ApInfo): Int = -1
}
