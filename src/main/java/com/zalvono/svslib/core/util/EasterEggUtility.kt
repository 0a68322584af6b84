/*
 * Adds two hidden triggers for settings screens: bindPref runs an action once an EasterEggHandler
 * bound to a preference reports a count of zero, and showHint checks dialog input against a set of
 * accepted words.
 */
package com.zalvono.svslib.core.util

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.zalvono.sylib.core.R
import com.zalvono.sylibx.applog.ui.util.EasterEggHandler
import java.util.Locale

object EasterEggUtility {
    fun bindPref(triggerPref: Preference, onTriggered: () -> Unit) {
        val handler = EasterEggHandler(5, 2000L) { count: Int ->
            if (count == 0)
                onTriggered()
        }
        handler.bind(triggerPref)
    }

    fun showHint(activity: Activity?, passwordSet: HashSet<String>, callback: (String) -> Unit) {
        if (activity == null)
            return
        val editText = EditText(activity)
        AlertDialog.Builder(activity)
            .setView(editText)
            .setPositiveButton(R.string.str_ok) { _, _ ->
                val password = editText.text.trim().toString().lowercase(Locale.getDefault())
                // The input is trimmed and lowercased in the default locale first, so only
                // lowercase entries in the set can ever match.
                if (password in passwordSet)
                    callback(password)
            }
            .setCancelable(false)
            .show()
    }
}
