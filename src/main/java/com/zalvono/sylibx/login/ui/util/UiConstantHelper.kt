/*
 * Applies resource-based colors, tints, backgrounds and elevations from a UI constant object to
 * the login screens' generated bindings. Each public attach overload pairs one constant interface
 * with one binding. The two activity overloads also set the window's system bars from the
 * effective night mode, while the fragment overload only touches views. Bar handling depends on
 * the concrete constant class rather than the interface, so an unlisted implementation leaves the
 * bars as they were. Resource IDs from the constant are resolved against each view by extension
 * helpers.
 */
package com.zalvono.sylibx.login.ui.util

import android.content.Context
import android.content.res.Configuration
import android.view.Window
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowInsetsControllerCompat
import com.zalvono.sylibx.login.ui.constant.DefaultLoginPortalUiConstant
import com.zalvono.sylibx.login.ui.constant.DefaultLoginUiConstant
import com.zalvono.sylibx.login.ui.constant.EosLoginPortalUiConstant
import com.zalvono.sylibx.login.ui.constant.EosLoginUiConstant
import com.zalvono.sylibx.login.ui.constant.ILoginPortalUiConstant
import com.zalvono.sylibx.login.ui.constant.ILoginUiConstant
import com.zalvono.sylibx.login.ui.constant.IUiConstant
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginBinding
import com.zalvono.sylibx.login.ui.databinding.ActivityLoginPortalBinding
import com.zalvono.sylibx.login.ui.databinding.FragmentLoginAddressBinding
import com.zalvono.sylibx.login.ui.ext.getDimensionOrZero
import com.zalvono.sylibx.login.ui.ext.setBackgroundTintByRes
import com.zalvono.sylibx.login.ui.ext.setIndeterminateTintByRes
import com.zalvono.sylibx.login.ui.ext.setSwitchTint
import com.zalvono.sylibx.login.ui.ext.setTextColorByRes
import com.zalvono.sylibx.login.ui.ext.setTintColorByRes
import com.zalvono.sylibx.login.ui.ext.systemBarsToDark
import com.zalvono.sylibx.login.ui.ext.systemBarsToLight

object UiConstantHelper {
    fun attach(uiConstant: ILoginUiConstant, binding: ActivityLoginBinding, window: Window) {
        setByUiConstant(window, uiConstant)
        setByUiConstant(binding, uiConstant)
    }

    fun attach(uiConstant: ILoginPortalUiConstant, binding: ActivityLoginPortalBinding, window: Window) {
        setByUiConstant(window, uiConstant)
        setByUiConstant(binding, uiConstant)
    }

    fun attach(uiConstant: ILoginUiConstant, binding: FragmentLoginAddressBinding) {
        setByUiConstant(binding, uiConstant)
    }

    /**
     * A new WindowInsetsControllerCompat is built over the decor view on every call and nothing is
     * cached, so calling attach again re-reads the night mode.
     */
    private fun setByUiConstant(window: Window, constant: IUiConstant) {
        with(WindowInsetsControllerCompat(window, window.decorView)) {
            if (isNightModeActive(window.context)) {
                setDarkModeByUiConstant(this, constant)
            } else {
                setLightModeByUiConstant(this, constant)
            }
        }
    }

    // Night mode
    private fun setDarkModeByUiConstant(controller: WindowInsetsControllerCompat, constant: IUiConstant) {
        // The match is on concrete classes. A new IUiConstant implementation must be added here
        // and in setLightModeByUiConstant, or it falls into else and the bars are left untouched.
        when (constant) {
            is EosLoginUiConstant,
            is DefaultLoginUiConstant,
            is EosLoginPortalUiConstant,
            is DefaultLoginPortalUiConstant,
            -> {
                controller.systemBarsToDark()
            }
            else -> Unit
        }
    }

    // Non-night mode
    private fun setLightModeByUiConstant(controller: WindowInsetsControllerCompat, constant: IUiConstant) {
        // DefaultLoginPortalUiConstant gets systemBarsToDark in day mode too, so the default
        // portal screen uses the same bar call in both modes. The other three listed classes
        // switch to systemBarsToLight.
        when (constant) {
            is EosLoginUiConstant,
            is DefaultLoginUiConstant,
            is EosLoginPortalUiConstant,
            -> {
                controller.systemBarsToLight()
            }
            is DefaultLoginPortalUiConstant -> {
                controller.systemBarsToDark()
            }
            else -> Unit
        }
    }

    private fun setByUiConstant(binding: ActivityLoginBinding, constant: ILoginUiConstant) {
        binding.root.setBackgroundTintByRes(constant.loginBackgroundColor)
        binding.toolbar.setBackgroundTintByRes(constant.toolbarBackgroundColor)
    }

    /**
     * Background, button, middle fields and bottom row each read their own constant fields and
     * write different views, so this order carries no dependency.
     */
    private fun setByUiConstant(binding: ActivityLoginPortalBinding, constant: ILoginPortalUiConstant) {
        val context = binding.root.context
        binding.portalMotionLayout.setBackgroundTintByRes(constant.loginPortalBackgroundColor)
        setLoginButtonByUiConstant(binding, constant, context)
        setLoginFieldsRelatedByUiConstant(binding, constant, context)
        setLoginBottomByUiConstant(binding, constant)
    }

    private fun setLoginButtonByUiConstant(
        binding: ActivityLoginPortalBinding,
        constant: ILoginPortalUiConstant,
        context: Context,
    ) {
        binding.loginButton.run {
            setBackgroundTintByRes(constant.loginButtonBackgroundColor)
            setTextColorByRes(constant.loginButtonTextColor)
            // Elevation comes from a dimension resource in the constant, resolved through
            // getDimensionOrZero with the root view's context.
            elevation = context.getDimensionOrZero(constant.loginButtonElevation)
        }
    }

    private fun setLoginFieldsRelatedByUiConstant(
        binding: ActivityLoginPortalBinding,
        constant: ILoginPortalUiConstant,
        context: Context,
    ) {
        binding.continueAs.setTextColorByRes(constant.continueAsTextColor)
        binding.loginFields.root.run {
            // Here setBackgroundResource replaces the whole background drawable, unlike the
            // tint-only calls on the surrounding views.
            setBackgroundResource(constant.recommendButtonBackground)
            elevation = context.getDimensionOrZero(constant.recommendButtonElevation)
        }
        binding.loginFields.account.setTextColorByRes(constant.recommendAccountTextColor)
        binding.loginFields.address.setTextColorByRes(constant.recommendAddressTextColor)
        binding.loginFields.http.setTextColorByRes(constant.recommendHttpTextColor)
        binding.allConnection.run {
            setBackgroundTintByRes(constant.allConnectionBackgroundColor)
            setTextColorByRes(constant.allConnectionTextColor)
        }
    }

    private fun setLoginBottomByUiConstant(
        binding: ActivityLoginPortalBinding,
        constant: ILoginPortalUiConstant,
    ) {
        binding.loginSetting.setTintColorByRes(constant.loginSettingTintColor)
        binding.loginOffline.run {
            setTextColorByRes(constant.loginOfflineTextColor)
            setBackgroundTintByRes(constant.loginOfflineBackgroundColor)
        }
        binding.loginHelp.setTintColorByRes(constant.loginHelpTintColor)
    }

    private fun setByUiConstant(binding: FragmentLoginAddressBinding, constant: ILoginUiConstant) {
        setSwitchByUiConstant(binding, constant)
        setLoginButtonByUiConstant(binding, constant)
        setProgressBarByUiConstant(binding, constant)
    }

    private fun setSwitchByUiConstant(binding: FragmentLoginAddressBinding, constant: ILoginUiConstant) {
        // post queues the tint on the switch's message queue, so it runs after the caller's
        // current synchronous work rather than during attach. The guest switch below is handled
        // the same way.
        binding.httpsSwitch.post {
            binding.httpsSwitch.setSwitchTint(constant.httpsSwitchButtonThumbColor)
        }
        binding.guestSwitch.post {
            binding.guestSwitch.setSwitchTint(constant.guestSwitchButtonThumbColor)
        }
    }

    private fun setLoginButtonByUiConstant(binding: FragmentLoginAddressBinding, constant: ILoginUiConstant) {
        binding.next.setBackgroundTintByRes(constant.loginButtonBackgroundColor)
    }

    private fun setProgressBarByUiConstant(binding: FragmentLoginAddressBinding, constant: ILoginUiConstant) {
        binding.progressBar.setIndeterminateTintByRes(constant.progressBarTintColor)
    }

    /**
     * An explicit app-wide MODE_NIGHT_NO or MODE_NIGHT_YES wins. Any other default, such as
     * follow-system, falls back to the context's uiMode: masking with UI_MODE_NIGHT_MASK and
     * comparing to UI_MODE_NIGHT_YES gives true only when the configuration is currently in night
     * mode.
     */
    private fun isNightModeActive(context: Context): Boolean {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> false
            AppCompatDelegate.MODE_NIGHT_YES -> true
            else -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
