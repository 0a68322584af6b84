package com.zalvono.dscam.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalvono.dscam.fragments.LoginSettingsFragment
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class LoginSettingsActivity : SVSBaseActivity() {

    override val childFragmentClass: Class<out Fragment> = LoginSettingsFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loads childFragmentClass after the base onCreate has run, on first creation only.
        if (savedInstanceState == null)
            loadChildFragment(savedInstanceState)
    }
}
