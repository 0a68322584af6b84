/*
 * Shows certificate trust alerts through AlertDialogHelper, using request code 9487 and a
 * non-cancellable dialog in both cases. Because the code is not -1, the click callback survives
 * into the dialog, and because the dialog cannot be cancelled, a button press is the only way out.
 * The general alert offers one OK button, and pressing it always reports unTrust. The certificate
 * alert offers accept and reject buttons; accepting first stores the certificate as trusted
 * through CertificateStorageManager and then reports trust.
 */
package com.zalvono.sylibx.sycertificatemanager.util

import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.sycertificatemanager.R
import com.zalvono.sylibx.sycertificatemanager.plugins.PluginManager
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity
import javax.net.ssl.SSLPeerUnverifiedException

object CertificateUtil : AbstractCertificateUtil {

    /**
     * The value is constant.
     */
    override fun isMobile(): Boolean = true

    override fun showGeneralCertificateAlertDialog(
        activity: FragmentActivity,
        throwable: Throwable,
        callBack: AbstractCertificateUtil.CallBack?,
    ) {
        var message = activity.getString(R.string.str_connection_ssl_error)

        // Only SSLPeerUnverifiedException switches to the certificate-replaced text; any other
        // throwable keeps the generic SSL error.
        if (throwable is SSLPeerUnverifiedException) {
            message = activity.getString(R.string.error_certificate_is_replaced)
        }

        AlertDialogHelper.Builder(activity, 9487)
            .setTitle(R.string.str_certificate_not_trust_alert_subject)
            .setMessage(message)
            .setPositiveButton(R.string.str_ok)
            .setCancelable(false)
            .setCallBack(object : AbstractAlertDialogHelper.ClickCallbacks {
                // Only one button exists, so buttonType is not checked.
                override fun onDialogButtonClicked(requestCode: Int, buttonType: Int) {
                    callBack?.unTrust()
                }
            })
            .setFragmentManger(activity.supportFragmentManager)
            .build()
            .show()
    }

    override fun showCertificateAlertDialog(
        activity: FragmentActivity,
        callBack: AbstractCertificateUtil.CallBack?,
        buttonCallBack: AbstractCertificateUtil.ButtonCallBack?,
        certificateItem: CertificateItem,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>,
    ) {
        val applicationContext = activity.applicationContext
        val certificateStorageManager =
            CertificateStorageManager.getInstance(applicationContext)

        // A resource id of 0 means the caller set none. For example, a null buttonCallBack yields
        // str_certificate_accept and str_cancel.
        val positiveButtonRes = if (buttonCallBack != null && buttonCallBack.positiveButtonRes != 0)
            buttonCallBack.positiveButtonRes
        else
            R.string.str_certificate_accept
        val negativeButtonRes = if (buttonCallBack != null && buttonCallBack.negativeButtonRes != 0)
            buttonCallBack.negativeButtonRes
        else
            R.string.str_cancel

        var message = getCertificateAlertMessage(activity, certificateItem, certificateManageActivityClass)
        val customMessagePlugin = PluginManager.getCustomMessagePlugin()
        // A plugin returning null keeps the built message.
        if (customMessagePlugin != null) {
            message = customMessagePlugin.onCreateCertAlertDialogMessage(
                message,
                activity,
                certificateItem,
                certificateManageActivityClass
            ) ?: message
        }

        // The Builder gets the application context, but onCreateDialog builds the dialog from the
        // hosting activity.
        AlertDialogHelper.Builder(applicationContext, 9487)
            .setTitle(R.string.str_certificate_not_trust_alert_subject)
            .setMessage(message)
            .setPositiveButton(positiveButtonRes)
            .setNegativeButton(negativeButtonRes)
            .setCancelable(false)
            .setCallBack(object : AbstractAlertDialogHelper.ClickCallbacks {
                override fun onDialogButtonClicked(requestCode: Int, buttonType: Int) {
                    // 0 is the positive button, 1 the negative one
                    when (buttonType) {
                        0 -> {
                            // If getInstance returns null, nothing is stored, yet trust() is still
                            // reported.
                            certificateStorageManager?.addTrustedCertificate(certificateItem)
                            callBack?.trust()
                        }
                        // Type 2 (neutral) is ignored; no neutral button is set here.
                        1 -> callBack?.unTrust()
                    }
                }
            })
            .setFragmentManger(activity.supportFragmentManager)
            .build()
            .show()
    }
}
