/*
 * Holds one app-wide CustomMessagePlugin that the certificate prompt, the notification and the
 * list screens can consult to change their texts. Every hook has a default that changes nothing.
 */
package com.zalvono.sylibx.sycertificatemanager.plugins

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity

/**
 * Lets an app change the texts of the certificate prompt, notification and list.
 */
object PluginManager {
    /** Each hook may return null to keep the default text. */
    interface CustomMessagePlugin {
        /**
         * Receives the prompt's default message along with the certificate and the manager
         * activity class. Returning null keeps the default message.
         */
        fun onCreateCertAlertDialogMessage(
            message: CharSequence, activity: FragmentActivity, certificateItem: CertificateItem,
            certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>,
        ): CharSequence? = null

        fun onCreateCertNotificationMessage(message: CharSequence?, context: Context, certificateItem: CertificateItem?): CharSequence? = null

        /**
         * Lets the plugin edit the list's info and learn-more views directly; the default leaves
         * them as they are.
         */
        fun onSetupAllCertListContentMessage(textInfo: TextView, learnMore: TextView) {}

        fun onSetupAllCertListEmptyLearnMore(learnMore: TextView) {}
    }

    /**
     * A plain, non-volatile field. Setting it again replaces the plugin, and setting null removes
     * it.
     */
    private var customMessagePlugin: CustomMessagePlugin? = null

    fun setCustomMessagePlugin(plugin: CustomMessagePlugin?) {
        customMessagePlugin = plugin
    }

    fun getCustomMessagePlugin(): CustomMessagePlugin? = customMessagePlugin
}
