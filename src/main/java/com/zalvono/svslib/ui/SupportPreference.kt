/*
 * Adds a preference that asks the user to choose a support region and then opens the
 * ContactSupportUtil intent for that region. Clicking it shows a two-button dialog. Each button
 * starts the matching support activity.
 */
package com.zalvono.svslib.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import com.zalvono.svslib.ui.preference.base.SVSPreference
import com.zalvono.sylibx.ui.documents.util.ContactSupportUtil

/**
 * Preference for direct to ContactSupport activity
 */
class SupportPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle, defStyleRes: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * The title is set at construction, so the preference needs no title in XML.
     */
    init {
        setTitle(com.zalvono.sylib.core.R.string.str_support)
    }

    /**
     * The positive button picks GLOBAL and the negative button picks CHINA. Dismissing the dialog
     * any other way opens nothing.
     */
    override fun onClick() {
        context.also { ctx ->
            fun startSupportActivity(region: ContactSupportUtil.Region) {
                // If no installed activity can handle the intent, the exception is caught and the
                // click has no visible effect.
                try {
                    ctx.startActivity(ContactSupportUtil.getContactSupportIntent(ctx, region))
                } catch (exp: ActivityNotFoundException) {
                }
            }

            AlertDialog.Builder(ctx, com.zalvono.sylibx.ui.documents.R.style.UiDoc_ContactSupportDialogTheme)
                .setTitle(com.zalvono.sylibx.ui.documents.R.string.ui_doc_contact_support)
                .setMessage(com.zalvono.sylibx.ui.documents.R.string.ui_doc_contact_support_title)
                .setPositiveButton(com.zalvono.sylibx.ui.documents.R.string.ui_doc_location_global) { _, _ ->
                    startSupportActivity(ContactSupportUtil.Region.GLOBAL)
                }
                .setNegativeButton(com.zalvono.sylibx.ui.documents.R.string.ui_doc_location_china) { _, _ ->
                    startSupportActivity(ContactSupportUtil.Region.CHINA)
                }
                .show()
        }
    }
}
