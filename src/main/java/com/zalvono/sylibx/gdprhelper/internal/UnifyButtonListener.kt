/*
 * Handles the positive and negative buttons of the GDPR dialog. On a China app type, a negative
 * click only shows a dialog demanding privacy acceptance and saves nothing. On a global type, a
 * negative click first asks for confirmation when GDPRHelper.sPreviousAgreeUdc is set. Otherwise
 * the choice is saved at once. Each follow-up dialog uses the TV variant when isTV is true and a
 * FragmentManager is available, and the standard one otherwise.
 */
package com.zalvono.sylibx.gdprhelper.internal

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.zalvono.sylibx.gdprhelper.GDPRHelper

internal object UnifyButtonListener {

    internal fun onButtonClicked(
        context: Context,
        fragmentManager: FragmentManager?,
        dialog: IDialog,
        callbacks: GDPRHelper.Callbacks,
        isPositiveBtn: Boolean
    ) {
        val appType = GDPRHelper.getAppType(context)

        // True only for a negative click on a global app type. Together with sPreviousAgreeUdc, it
        // decides whether confirmation is needed.
        val shouldShowConfirmDisableUdcDialog = isPositiveBtn.not() && appType.isGlobal
        if (!isPositiveBtn && appType.isChina) {
            showRequireAcceptPrivacyDialog(appType.isTV, context, fragmentManager)
            return
        }

        if (shouldShowConfirmDisableUdcDialog && GDPRHelper.sPreviousAgreeUdc) {
            showConfirmDisableUdcDialog(
                appType.isTV,
                context,
                fragmentManager,
                dialog,
                callbacks
            )
        } else {
            // Reached by a positive click, or a negative click when UDC was not previously agreed.
            // The button result becomes the stored UDC flag.
            agreeAndFinishGdprDialog(context, dialog, callbacks, isPositiveBtn)
        }
    }

    internal fun showRequireAcceptPrivacyDialog(
        isTV: Boolean,
        context: Context,
        fragmentManager: FragmentManager?
    ) {
        if (isTV && fragmentManager != null) {
            ViewGeneratorTV.showRequireAcceptPrivacyDialog(fragmentManager)
        } else {
            ViewGenerator.showRequireAcceptPrivacyDialog(context)
        }
    }

    internal fun showConfirmDisableUdcDialog(
        isTV: Boolean,
        context: Context,
        fragmentManager: FragmentManager?,
        iDialog: IDialog,
        callbacks: GDPRHelper.Callbacks
    ) {
        if (isTV && fragmentManager != null) {
            ViewGeneratorTV.showConfirmDisableUdcDialog(fragmentManager
            ) {
                // Runs only when the user confirms, and always saves UDC as disabled.
                agreeAndFinishGdprDialog(context, iDialog, callbacks, false)
            }
        } else {
            ViewGenerator.showConfirmDisableUdcDialog(context) { _: DialogInterface, _: Int ->
                agreeAndFinishGdprDialog(
                    context, iDialog, callbacks, false)
            }
        }
    }

    private fun agreeAndFinishGdprDialog(
        context: Context,
        activityDialog: IDialog,
        universalGdprHelper: GDPRHelper.Callbacks,
        isInstallFirebase: Boolean
    ) {
        // The order matters: the agreement is saved first, so the AgreementInfo read for the
        // callback already reflects this choice. The dialog is dismissed last.
        GDPRHelper.setAgreePrivacyStatement(context, isInstallFirebase)
        tryRestoreActivityOrientation(activityDialog)
        // Always reports true, along with the dialog's bundle.
        universalGdprHelper.onGDPRAgreed(true, GDPRHelper.getAgreementInfo(context), activityDialog.bundle)
        activityDialog.dismiss()
    }

    private fun tryRestoreActivityOrientation(activityDialog: IDialog) {
        try {
            val dialogArgument = activityDialog.arguments
            val activity = activityDialog.activity
            // Orientation is restored only when the arguments flag change_orientation is true.
            if (activity != null && dialogArgument != null &&
                dialogArgument.getBoolean("change_orientation")
            ) {
                activity.requestedOrientation = dialogArgument.getInt("orientation")
            }
        } catch (e: Exception) {
            Log.w("GDPRHelper", "Can not restore orientation : $e")
        }

    }
}
