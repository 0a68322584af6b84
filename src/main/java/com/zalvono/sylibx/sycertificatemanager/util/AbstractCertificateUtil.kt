package com.zalvono.sylibx.sycertificatemanager.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentActivity
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.sycertificatemanager.core.R
import com.zalvono.sylibx.sycertificatemanager.helper.NotificationHelper
import com.zalvono.sylibx.sycertificatemanager.model.NotificationAttribute
import com.zalvono.sylibx.sycertificatemanager.plugins.PluginManager
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity
import com.zalvono.sylibx.sycertificatemanager.ui.span.CertificateSpan
import com.zalvono.sylibx.sycertificatemanager.ui.span.CertificateURLSpan
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Manage and provide utility functions for the certificate
 */
interface AbstractCertificateUtil {

    /**
     * Handle the certificate error
     *
     * @param userInputAddress   The user input address
     * @param throwable The throwable
     * @param activity The activity
     * @param callBack The call back
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun handleCertificateError(
        userInputAddress: String?,
        throwable: Throwable,
        activity: FragmentActivity,
        callBack: CallBack?,
        buttonCallBack: ButtonCallBack?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ) {
        // Only these two SSL exception types open a dialog, and only when the throwable itself has
        // that type. A wrapped SSL exception or any other error does nothing.
        if (throwable is SSLHandshakeException || throwable is SSLPeerUnverifiedException) {
            showCertificateAlertDialogIfNecessary(
                userInputAddress,
                activity,
                callBack,
                buttonCallBack,
                certificateManageActivityClass,
                throwable
            )
        }
    }

    /**
     * Handle the certificate error
     *
     * @param throwable The throwable
     * @param activity The activity
     * @param callBack The call back
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun handleCertificateError(
        throwable: Throwable,
        activity: FragmentActivity,
        callBack: CallBack?,
        buttonCallBack: ButtonCallBack?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ) {
        // This is the same as the full overload with no user input address.
        handleCertificateError(
            null,
            throwable,
            activity,
            callBack,
            buttonCallBack,
            certificateManageActivityClass
        )
    }

    /**
     * Handle the certificate error
     *
     * @param userInputAddress   The user input address
     * @param throwable The throwable
     * @param activity The activity
     * @param callBack The call back
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun handleCertificateError(
        userInputAddress: String?,
        throwable: Throwable,
        activity: FragmentActivity,
        callBack: CallBack?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ) {
        // This is the same as the full overload with no button callback.
        handleCertificateError(
            userInputAddress,
            throwable,
            activity,
            callBack,
            null,
            certificateManageActivityClass
        )
    }

    /**
     * Handle the certificate error
     *
     * @param throwable The throwable
     * @param activity The activity
     * @param callBack The call back
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun handleCertificateError(
        throwable: Throwable,
        activity: FragmentActivity,
        callBack: CallBack?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ) {
        handleCertificateError(
            null,
            throwable,
            activity,
            callBack,
            null,
            certificateManageActivityClass
        )
    }

    /**
     * Handle the certificate error
     *
     * @param userInputAddress   The user input address
     * @param throwable The throwable
     * @param context The context
     * @param notificationAttribute The NotificationAttribute
     */
    fun handleCertificateError(
        userInputAddress: String?,
        throwable: Throwable,
        context: Context,
        notificationAttribute: NotificationAttribute
    ) {
        // The notification path uses the same SSL type filter but does not check the activity
        // state or existing dialogs.
        if (throwable is SSLHandshakeException || throwable is SSLPeerUnverifiedException) {
            showCertificateAlertNotification(userInputAddress, context, notificationAttribute)
        }
    }

    /**
     * Handle the certificate error
     *
     * @param throwable The throwable
     * @param context The context
     * @param notificationAttribute The NotificationAttribute
     */
    fun handleCertificateError(
        throwable: Throwable,
        context: Context,
        notificationAttribute: NotificationAttribute
    ) {
        handleCertificateError(null, throwable, context, notificationAttribute)
    }

    /**
     * Handle untrusted certificate
     *
     * @param certificateItem  The certificate item
     * @param callBack The call back
     * @param activity The activity
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun handleCertificateError(
        certificateItem: CertificateItem,
        callBack: CallBack?,
        activity: FragmentActivity,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ) {
        // This overload skips the SSL filter and the storage lookup and shows the dialog for the
        // given item directly. A destroyed or finishing activity cannot host a dialog, and an
        // already showing one is never stacked.
        if (activity.isDestroyed || activity.isFinishing || isDialogAlreadyShown(activity)) {
            return
        }
        showCertificateAlertDialog(
            activity,
            callBack,
            null,
            certificateItem,
            certificateManageActivityClass
        )
    }

    /**
     * Show certificate alert dialog if necessary
     *
     * @param userInputAddress   The user input address
     * @param activity The activity
     * @param callBack The call back
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     * @param throwable The throwable
     */
    private fun showCertificateAlertDialogIfNecessary(
        userInputAddress: String?,
        activity: FragmentActivity,
        callBack: CallBack?,
        buttonCallBack: ButtonCallBack?,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>,
        throwable: Throwable
    ) {
        // Same guard as above. It runs before the storage lookup, so nothing is read when no
        // dialog can be shown.
        if (activity.isDestroyed || activity.isFinishing || isDialogAlreadyShown(activity)) {
            return
        }
        val certificateItem =
            CertificateStorageManager.getCurrentUsedCertificateItem(userInputAddress)
        // No stored certificate for the address means there is nothing specific to show, so the
        // generic dialog is built from the throwable.
        if (certificateItem == null) {
            showGeneralCertificateAlertDialog(activity, throwable, callBack)
            return
        }
        // A stored certificate that passes isLegalCertificate shows no dialog at all.
        if (!CertificateStorageManager.isLegalCertificate()) {
            showCertificateAlertDialog(
                activity,
                callBack,
                buttonCallBack,
                certificateItem,
                certificateManageActivityClass
            )
        }
    }

    /**
     * Show the certificate alert notification if necessary
     *
     * @param userInputAddress   The user input address
     * @param context The context
     * @param notificationAttribute The NotificationAttribute
     */
    private fun showCertificateAlertNotification(
        userInputAddress: String?,
        context: Context,
        notificationAttribute: NotificationAttribute
    ) {
        // The item may be null here, and then the message falls back to the generic SSL error
        // text.
        val certificateItem =
            CertificateStorageManager.getCurrentUsedCertificateItem(userInputAddress)
        val title =
            context.getString(R.string.str_certificate_not_trust_alert_subject)
        var text: CharSequence? =
            getCertificateAlertMessage(context, certificateItem)
        val defaultText = text
        // A plugin may replace the message. With no plugin, or a null result, the default text is
        // kept.
        text = PluginManager.getCustomMessagePlugin()
            ?.onCreateCertNotificationMessage(defaultText, context, certificateItem)
        if (text == null) {
            text = defaultText
        }
        val builder = NotificationCompat.Builder(context)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(text)
        // A small icon of 0 is treated as unset and not applied.
        if (notificationAttribute.smallIcon != 0) {
            builder.setSmallIcon(notificationAttribute.smallIcon)
        }
        if (notificationAttribute.intent != null) {
            builder.setContentIntent(notificationAttribute.intent)
        }
        // Every alert from this path is posted with the same fixed id, 2541.
        NotificationHelper.getInstance(context)
            .showNotification(builder, 2541)
    }

    /**
     * Get certificate alert message
     *
     * @param certificateItem The certificate item
     * @param context         The context
     * @return The CharSequence
     */
    private fun getCertificateAlertMessage(
        context: Context,
        certificateItem: CertificateItem?
    ): CharSequence {
        if (certificateItem == null) {
            return context.getString(R.string.error_ssl)
        }
        try {
            val address = certificateItem.userInputAddress
            val fmt =
                context.getString(R.string.str_android_certificate_not_trust_alert_content)
            val viewCertificateDetailText = context.getString(R.string.str_view_certificate_detail)
            val trustTheCertificateText =
                context.getString(R.string.str_how_to_create_trusted_certificate)
            // Placeholders {0}, {1} and {2} are replaced by plain text substitution. A null
            // address becomes an empty string, so "{0}" never appears in the result.
            return fmt.replace("{0}", if (address == null) "" else address)
                .replace("{1}", viewCertificateDetailText)
                .replace("{2}", trustTheCertificateText)
        } catch (exception: Exception) {
            // Any failure while building the text gives an empty message rather than an exception.
            exception.printStackTrace()
        }
        return ""
    }

    /**
     * Gets certificate alert message.
     *
     * @param activity                       The Activity
     * @param certificateItem                The CertificateItem
     * @param certificateManageActivityClass The activity which will clicked on view certificate detail
     * which may open another certificate activity
     * @return The CharSequence
     */
    open fun getCertificateAlertMessage(
        activity: FragmentActivity,
        certificateItem: CertificateItem,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    ): CharSequence {
        // The spans get the application context, so they do not keep a reference to the activity.
        val context = activity.applicationContext
        val address = certificateItem.userInputAddress
        try {
            val fmt =
                context.getString(R.string.str_android_certificate_not_trust_alert_content)
            val viewCertificateDetailText =
                context.getString(R.string.str_view_certificate_detail)
            // Off mobile, the {2} placeholder is replaced with empty text and no link is attached
            // to it.
            val trustTheCertificateText = if (isMobile()) {
                context.getString(R.string.str_how_to_create_trusted_certificate)
            } else {
                ""
            }
            val text =
                fmt.replace("{0}", if (address == null) "" else address)
                    .replace("{1}", viewCertificateDetailText)
                    .replace(
                        "{2}", trustTheCertificateText
                    )
            val ssb = SpannableStringBuilder(text)
            // indexOf finds the first match. If the text is absent, start is -1, setSpan throws,
            // and the catch below returns an empty message.
            val start = text.indexOf(viewCertificateDetailText)
            ssb.setSpan(
                CertificateSpan(
                    context, certificateItem,
                    certificateManageActivityClass
                ),
                start, start + viewCertificateDetailText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // This guard is needed because on non-mobile the search text is empty, and indexOf("")
            // would return 0.
            if (isMobile()) {
                val start2 = text.indexOf(trustTheCertificateText)
                ssb.setSpan(
                    CertificateURLSpan(
                        "https://help.example/tutorial/enable_https_and_create_certificate",
                        context
                    ),
                    start2, start2 + trustTheCertificateText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return ssb
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return ""
    }

    /**
     * This decides whether the message includes the "how to create a trusted certificate" text and
     * its link.
     */
    fun isMobile(): Boolean

    /**
     * Show certificate alert dialog
     *
     * @param activity The activity
     * @param callBack The call back
     * @param certificateItem  The certificate item
     * @param certificateManageActivityClass The activity which will be used on specific certificate
     * which may open another certificate activity
     */
    fun showCertificateAlertDialog(
        activity: FragmentActivity,
        callBack: CallBack?,
        buttonCallBack: ButtonCallBack?,
        certificateItem: CertificateItem,
        certificateManageActivityClass: Class<out BaseAbstractCertificateManageActivity>
    )

    /**
     * Show general certificate alert dialog
     *
     * @param activity  The activity
     * @param throwable Throwable
     * @param callBack  The call back
     */
    fun showGeneralCertificateAlertDialog(
        activity: FragmentActivity,
        throwable: Throwable,
        callBack: CallBack?
    )

    /**
     * Check whether dialog already shown.
     *
     * @param activity The activity
     * @return True if the dialog already shown, else false
     */
    private fun isDialogAlreadyShown(activity: FragmentActivity): Boolean {
        // The tag must match the one used when the alert dialog is added. Otherwise this check
        // never finds it and dialogs can stack.
        return activity.supportFragmentManager.findFragmentByTag("AlertDialogHelper") != null
    }

    /**
     * The dialog reports the user's trust decision through these methods.
     */
    interface CallBack {
        /**
         * Callback for widget after the certificate is trusted.
         */
        fun trust()

        /**
         * Callback for widget after the certificate isn't trusted.
         */
        fun unTrust()
    }

    /**
     * These are string resource ids for the dialog buttons. Only the first error overload passes
     * one through, and the others pass null.
     */
    interface ButtonCallBack {
        /**
         * Callback for negative button text resource id.
         * @return The text resources
         */
        val negativeButtonRes: Int

        /**
         * Callback for positive button text resource id.
         * @return The text resources
         */
        val positiveButtonRes: Int
    }
}
