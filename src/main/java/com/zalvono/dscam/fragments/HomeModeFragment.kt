package com.zalvono.dscam.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.HomeModeBinding
import com.zalvono.dscam.fragments.info.FragmentInfo
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo
import com.zalvono.dscam.homemode.HomeModePreferenceFragment

/**
 * The Home mode page of More: the empty style while no customized home-mode setting is enabled,
 * else the home-mode preferences (HomeModePreferenceFragment switches between the two).
 */
class HomeModeFragment : BaseFragment(R.string.home_mode, R.id.nav_home_mode) {

    override fun getFragmentInfo(): FragmentInfo = SecondaryFragmentInfo.HOMEMODE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = HomeModeBinding.inflate(inflater, container, false)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.preference_container, HomeModePreferenceFragment())
                .commit()
        }
        return binding.root
    }
}
